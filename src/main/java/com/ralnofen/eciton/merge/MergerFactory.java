/*
 * Maps a FieldType to the shared singleton merger for it; the no-argument form gives the Diffable
 * merger.
 */
package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.consts.FieldType;

public abstract class MergerFactory {

  public static Merger produce(FieldType fieldType) {
    Merger merger = null;
    switch (fieldType) {
      case DIFFABLE:
        merger = DiffableMerger.getInstance();
        break;

      case COLLECTION:
        merger = CollectionMerger.getInstance();
        break;

      case MAP:
        merger = MapMerger.getInstance();
        break;

      case NONDIFFABLE:
        merger = NonDiffableMerger.getInstance();
        break;
    }
    return merger;
  }

  public static Merger produce() {
    return produce(FieldType.DIFFABLE);
  }
}
