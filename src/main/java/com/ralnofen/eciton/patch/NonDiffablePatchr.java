package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;

import java.lang.reflect.Field;

/**
 * Handles patching of objects of FieldType.NONDIFFABLE type
 *
 */
public class NonDiffablePatchr implements Patchr {

  private NonDiffablePatchr() {}

  /**
   * Creates and returns instance of this class
   * @return NonDiffablePatchr instance
   */
  public static NonDiffablePatchr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Applies the patch {@code p} on the object {@code d}
   *
   * @param type Type of the field. Required only when field is null otherwise can be passed a null
   * @param field The field on which the patch has to be applied
   * @param d The object which is to be patched
   * @param p The patch to be applied
   * @return the data carried by the patch
   * @throws EcitonException if patch can not be applied
   */
  @Override
  public Object patch(Class<?> type, Field field, Object d, Patch p, PatchMode mode) throws EcitonException {
    // The patch's data becomes the new value and d is ignored. Unlike the other patchers, a null
    // patch yields null rather than d.
    Object dObj = null;
    if (p != null) {
      NonDiffablePatch dPatch = (NonDiffablePatch) p;
      PatchCommand cmd = dPatch.get_C();
      dObj = dPatch.getD();

      // Every command with no data, not just delete, yields null.
      if (dObj == null) {
        switch (cmd) {
          case D:
            dObj = null;
            break;
          default:
            dObj = null;
            break;
        }
      }
    }

    return dObj;
  }

  private static final class SingletonHolder {
    private static final NonDiffablePatchr INSTANCE = new NonDiffablePatchr();
  }
}
