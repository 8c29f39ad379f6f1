package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Handles patching of Diffable objects
 *
 */
public class DiffablePatchr implements Patchr {

  /**
   * Constructor
   */
  private DiffablePatchr() {
  }

  /**
   * Creates and returns instance of this class
   * @return DiffablePatchr instance
   */
  public static DiffablePatchr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Patches the model by applying the {@code patch}. This method is called for each property of the object which is of FieldType.DIFFABLE
   *
   * @param type Type of the field. Required only when field is null otherwise can be passed a null
   * @param field The field on which the patch has to be applied
   * @param dOrP The object which is to be patched
   * @param pObj The patch to be applied
   * @throws EcitonException if patch can not be applied
   *
   * @return The patched object
   */
   @Override
  public Object patch(Class<?> type, Field field, Object dOrP, Patch pObj, PatchMode mode) throws EcitonException {
      Object result = dOrP;
      if (pObj != null) {
          // Throws when both type and field are null.
          Class<?> objType = getType(type, field);
          EcitonDiffPatchRegistry reg = EcitonDiffPatchRegistry.getInstance();
          // The type must be registered, because its fields, patch fields and default constructor
          // come from the registry.
          if (!reg.isRegistered((Class<? extends Diffable>) objType)) {
              throw new EcitonException(objType + " is not registered");
          }
          DiffablePatch objPatch = (DiffablePatch) pObj;
          PatchCommand command = objPatch.get_C();
          if (command == null) {
          throw new EcitonException("Command is null for patch " + objPatch);
          }
          Diffable myCopy = null;
          boolean freezable = false;
          if (dOrP != null) {
              // Only an existing instance whose type the registry marks freezable and which
              // reports itself frozen is treated as frozen.
              freezable = reg.isFreezable(type) && ((Freezable)dOrP).isFrozen();
              myCopy = (Diffable)dOrP;
          }

          switch(command) {
              case A:
                  // Add discards the old content and builds a new object from the patch. A frozen
                  // object is left as it is.
                  if(!freezable) {
                      myCopy = createNewObject(objType, reg);
                      myCopy = (Diffable) doPatch(pObj, reg, myCopy, type, freezable, mode);
                      result = myCopy;
                  }
                  break;
              case D:
                  // In STRICT mode a delete must carry the existing object's ID. A frozen object
                  // is never deleted.
                  if(!freezable) {
                      if (myCopy != null) {
                          if (PatchMode.STRICT.equals(mode)) {
                              validateIds(objPatch, myCopy);
                          }
                      }
                      myCopy = null;
                      result = myCopy;
                  }
                  break;
              case U:
                  // STRICT mode requires an existing object with the same ID. Other modes create
                  // one when it is missing. Update also applies to frozen objects, but doPatch
                  // skips their frozen fields.
                  if (PatchMode.STRICT.equals(mode)) {
                      if (myCopy == null) {
                          throw new EcitonException("Can not update a null object");
                      }
                      validateIds(pObj, myCopy);
                  } else {
                      if (myCopy == null) {
                          myCopy = createNewObject(objType, reg);
                      }
                  }
                  myCopy = (Diffable) doPatch(pObj, reg, myCopy, type, freezable, mode);
                  result = myCopy;
                  break;
              case R:
                  // Replace behaves like add: a new object is built, except when the existing one
                  // is frozen.
                  if (!freezable) {
                      myCopy = createNewObject(objType, reg);
                      myCopy = (Diffable) doPatch(pObj, reg, myCopy, type, freezable, mode);
                      result = myCopy;
                      break;
                  }
                  break;
              default:
                  result = null;
                  break;
          }
      }
      return result;
  }

    private void validateIds(Patch pObj, Diffable myCopy) throws EcitonException {
        if (!myCopy.get_ID().equals(((DiffablePatch) pObj).get_ID())) {
            throw new EcitonException("IDs of myCopy " + myCopy.get_ID() + " and Patch " + ((DiffablePatch)pObj).get_ID() + " does not match.");
        }
    }

    /**
     * Copies the patch ID onto myCopy, then patches each registered field. Fields whose sub-patch
     * is null keep their current value. Any failure, including reflection errors, is wrapped in
     * EcitonException.
     */
    private Object doPatch(Patch pObj, EcitonDiffPatchRegistry reg, Diffable myCopy, Class classType, boolean freezable, PatchMode mode) throws EcitonException {
        try {
            // set myCopy id to the one from the patch
            myCopy.set_ID(((DiffablePatch) pObj).get_ID());

            // loop through all fields, apply the patch and set on myCopy
            Field[] fields = reg.getFields(classType);
            Set<Field> frozenFields = null;
            if (freezable) {
                frozenFields = reg.getFrozenFields(classType);
            }
            for (Field field : fields) {
                // Frozen fields keep their current value whatever the patch holds.
                if (freezable && frozenFields != null && frozenFields.contains(field)) {
                    // Don't apply the patch for frozen fields
                    continue;
                }
                FieldType fieldType = reg.getFieldType(field);
                Field pField = reg.getPatchField(field); // Get corresponding patch field from patch object
                Patch fPatch = (Patch) pField.get(pObj);
                // Get the patch sub object
                if (fPatch != null) {
                    // A FieldType with no patcher leaves the field unchanged.
                    Patchr patchr = PatchrFactory.produce(fieldType);
                    if (patchr != null) {
                        Object oldValue = field.get(myCopy);
                        // Nested values are patched recursively by the patcher for their field
                        // type.
                        Object newValue = patchr.patch(field.getType(), field, oldValue, fPatch, mode);
                        field.set(myCopy, newValue);
                    }
                }
            }
            return myCopy;
        } catch (Exception ex) {
            throw new EcitonException(ex);
        }
    }

    private Diffable createNewObject(Class<?> objType, EcitonDiffPatchRegistry reg) throws EcitonException {
        return (Diffable) reg.newInstanceFromDefaultConstructor(objType);
    }

    private Class<?> getType(Class<?> type, Field field) throws EcitonException {
        if (type == null) {
            if (field == null) {
                throw new EcitonException("Can not create a patch. Both type and field are null");
            }
            type = field.getType();
        }
        return type;
    }

    private static final class SingletonHolder {
        private static final DiffablePatchr INSTANCE = new DiffablePatchr();
    }
}
