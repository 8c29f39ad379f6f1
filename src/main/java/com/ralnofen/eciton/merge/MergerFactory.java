package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.consts.FieldType;

public abstract class MergerFactory {

  /**
   * Returns the shared instance for the field type; a type not listed here yields null.
   */
  public static Merger produce(FieldType fieldType) {
    Merger Merger = null;
    switch (fieldType) {
      case DIFFABLE:
        Merger = DiffableMerger.getInstance();
        break;

      case COLLECTION:
        Merger = CollectionMerger.getInstance();
        break;

      case MAP:
        Merger = MapMerger.getInstance();
        break;

      case NONDIFFABLE:
        Merger = NonDiffableMerger.getInstance();
        break;
    }
    return Merger;
  }

  /**
   * The no-argument form gives the Diffable merger.
   */
  public static Merger produce() {
    return produce(FieldType.DIFFABLE);
  }
}
