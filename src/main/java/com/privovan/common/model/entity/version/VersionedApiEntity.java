/*
 * Pairs an entity type name with an optional version string. Two instances match on type alone, so
 * a hash set keeps at most one entry per type.
 */
package com.privovan.common.model.entity.version;

import java.io.Serializable;

/**
 * To indicate whether a request has to be versioned and what's the version number.
 */
public class VersionedApiEntity implements Serializable {

  private String versionEntityType;
  private String version;

  public VersionedApiEntity() {
  }

  /**
   * Stores the enum's name, so CATEGORIES becomes "CATEGORIES"; a null argument throws
   * NullPointerException at name().
   */
  public VersionedApiEntity(VersionEntity versionEntity) {
    this();
    setVersionEntityType(versionEntity.name());
  }

  public String getVersionEntityType() {
    return versionEntityType;
  }

  public void setVersionEntityType(String versionEntityType) {
    this.versionEntityType = versionEntityType;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Turns an unset version into "" so callers can concatenate or compare without a null check.
   */
  public String getVersionOrEmpty() {
    return version == null ? "" : version;
  }

  // Equality is based on the entity type only
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof VersionedApiEntity)) return false;

    VersionedApiEntity that = (VersionedApiEntity) o;

    // Two null types count as equal, and differing versions never affect the result.
    if (getVersionEntityType() != null ? !getVersionEntityType().equals(that.getVersionEntityType()) : that.getVersionEntityType() != null)
      return false;

    return true;
  }

  // Kept consistent with equals
  @Override
  public int hashCode() {
    int result = getVersionEntityType() != null ? getVersionEntityType().hashCode() : 0;
    result = 31 * result;
    return result;
  }
}
