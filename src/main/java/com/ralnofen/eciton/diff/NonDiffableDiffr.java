/*
 * Diffs a value compared only with equals: both null or equal values give null, a null oldValue
 * gives a D patch, and otherwise the patch carries oldValue as its data.
 */
package com.ralnofen.eciton.diff;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.PatchCommand;

import java.lang.reflect.Field;

public class NonDiffableDiffr implements Diffr {

  private static final class SingletonHolder {
    private static final NonDiffableDiffr INSTANCE = new NonDiffableDiffr();
  }

  private NonDiffableDiffr() {
  }

  public static NonDiffableDiffr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Patch diff(Field field, Object oldValue, Object newValue) throws EcitonException {
    NonDiffablePatch patch = null;

    if (oldValue != null || newValue != null) {
      if (oldValue == null) {
        patch = new NonDiffablePatch<>();
        patch.set_C(PatchCommand.D);

      } else if (! oldValue.equals(newValue)) {
        patch = new NonDiffablePatch<>();
        // _C is not set here, so it keeps whatever NonDiffablePatch starts with; a null newValue
        // also lands here.
        patch.setD(oldValue);

      }
    }

    return patch;
  }
}
