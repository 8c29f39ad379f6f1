package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.PatchMode;

import java.lang.reflect.Field;

/**
 * This is the interface which all Patchr should implement.
 *
 */
public interface Patchr {

  /**
   * Applies the patch {@code p} on the object {@code d}
   *
   * @param type Type of the field. Required only when field is null otherwise can be passed a null
   * @param field The field on which the patch has to be applied
   * @param d The object which is to be patched
   * @param p The patch to be applied
   * @param mode The patch mode. One of PatchMode can be passed. 
   * @return the patched object
   * @throws EcitonException if patch can not be applied
   */
  public Object patch(Class<?> type, Field field, Object d, Patch p, PatchMode mode)
      throws EcitonException;
}
