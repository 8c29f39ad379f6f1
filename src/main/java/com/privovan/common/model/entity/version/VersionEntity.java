package com.privovan.common.model.entity.version;

/**
 * Entity types that can be sent as versioned API entities
 */

public enum VersionEntity {
  /**
   * VersionedApiEntity sends name(), so renaming a constant changes the transmitted type.
   */
  CATEGORIES,
  NEWS_GROUPS,
  DISCUSS_TAGS;
}
