/*
 * Merges values that are not Diffable by picking one side whole: ABSORBED_WINS returns the source
 * and ABSORBER_WINS the target, even when that side is null.
 */
package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonMergeRegistry;
import com.ralnofen.eciton.consts.MergePolicy;

import java.lang.reflect.Field;

public class NonDiffableMerger implements Merger {

  private static final class SingletonHolder {
    private static final NonDiffableMerger INSTANCE = new NonDiffableMerger();
  }

  private NonDiffableMerger() {
  }

  public static NonDiffableMerger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"all"})
  @Override
  public Object merge(Field field, Object t, Object s, MergePolicy policy, EcitonMergeRegistry mergeRegistry)
    throws EcitonException {

    Object merged = null;

    // Two nulls give null before the policy is looked at, so COMBINE throws only when some value
    // is present.
    if (s != null || t != null) {

      switch (policy) {
        case COMBINE:
          throw new UnsupportedOperationException("COMBINE IS NOT SUPPORTED FOR NONDIFFABLE");

        case ABSORBED_WINS:
          merged = s;
          break;

        case ABSORBER_WINS:
          merged = t;
          break;

        // Any other policy yields null.
        default:
          merged = null;
      }
    }
    return merged;
  }
}
