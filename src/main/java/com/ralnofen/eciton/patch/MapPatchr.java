/*
 * Applies a map patch to a Map field and returns the map to store back in the field. The top-level
 * command D clears the map, R clears it and falls through to A/U, and A/U run the key-level
 * sub-commands P (put) and R (remove) in order against the existing map or a new one. Values of a
 * Diffable type are built or updated through the DIFFABLE Patchr. Values the registry marks
 * freezable, and that are frozen, survive clears and removes.
 */
package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.MapPatch;
import com.ralnofen.eciton.MapPatchCommand;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles patching of maps
 *
 */
public class MapPatchr implements Patchr {

  private MapPatchr() {}

  /**
   * Creates and returns instance of this class
   * @return MapPatchr instance
   */
  public static MapPatchr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Patch the request item. Handles the sequence of commands
   * @param type Type of the field. Required only when field is null otherwise can be passed a null
   * @param field The field on which the patch has to be applied
   * @param dOrP The item on which the patch has to be applied
   * @param patch The patch to be applied
   * @return Patched object
   * @throws EcitonException if patch can not be applied
   */
  @Override
  public Object patch(Class<?> type, Field field, Object dOrP, Patch patch, PatchMode mode) throws EcitonException {
    Object result = dOrP;
    if (patch != null) {
      result = null;
      // Key and value types come from the field's generic arguments, so field must be non-null and
      // declare a parameterized Map such as Map<String, Item>.
      ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
      Class<?> mapKeyType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
      if (Diffable.class.isAssignableFrom(mapKeyType)) {
        throw new UnsupportedOperationException("Maps with Diffable types keys are not supported");
      }

      Class<?> mapValType = (Class<?>) parameterizedType.getActualTypeArguments()[1];
      boolean diffable = false;
      Patchr diffPatchr = null;
      if (Diffable.class.isAssignableFrom(mapValType)) {
        diffPatchr = PatchrFactory.produce(FieldType.DIFFABLE);
        diffable = true;
      }

      boolean freezable = EcitonDiffPatchRegistry.getInstance().isFreezable(mapValType);

      PatchCommand command = patch.get_C();
      switch (command) {
        case D:
          result = deleteAllItems(dOrP, freezable);
          break;
        // R deliberately falls through: unfrozen entries are cleared, then the sub-commands
        // rebuild the map; a null from deleteAllItems makes A/U create a new map.
        case R:
          if (dOrP != null) {
            dOrP = deleteAllItems(dOrP, freezable);
          }
        case A:
        case U:
          Object finalSourceObj = dOrP != null ? dOrP :
              getMapObject(type != null ? type : field.getType());
          result = finalSourceObj;

          MapPatch mapPatch = (MapPatch) patch;
          for (MapPatchCommand subPatch : (List<MapPatchCommand>) mapPatch.getCmds()) {
            Object key = subPatch.getK();
            @SuppressWarnings("unchecked")
            Map<Object, Object> p = (Map<Object, Object>) finalSourceObj;
            switch (subPatch.getO()) {
              case P:
                Object obj = subPatch.getV();
                // An existing Diffable value is patched and the result replaces it; a non-diffable
                // value is replaced by the patch value as given.
                if (p.containsKey(key)) {
                  if (diffable) {
                    obj = diffPatchr.patch(mapValType, null, p.get(key), (DiffablePatch) obj, mode);
                  }
                } else if (diffable) {
                  // A missing Diffable value is created with the patch's ID and filled from the
                  // patch, so the map stores the built object.
                  @SuppressWarnings("unchecked") Diffable d = (Diffable) EcitonDiffPatchRegistry.getInstance().newInstanceFromDefaultConstructor(
                      mapValType);
                  d.set_ID(((DiffablePatch) obj).get_ID());
                  obj = diffPatchr.patch(mapValType, null, d, (DiffablePatch) obj, mode);
                }
                p.put(key, obj);
                break;
              case R:
                // A frozen value keeps its key; a missing key or unfrozen value is removed, and
                // removing an absent key does nothing.
                if (freezable) {
                  Freezable f = (Freezable) p.get(key);
                  if (f != null && f.isFrozen()) {
                    break;
                  }
                }
                p.remove(key);
                break;
            }
          }
          break;
      }
    }
    return result;
  }



  /**
   * Keys are collected first and removed after the keySet loop, since removing while iterating
   * keySet would disturb the iteration; returns null when the map is null or values are not
   * freezable.
   */
  private Object deleteAllItems(Object dOrP, boolean freezable) {
    List<Object> keysToRemove = new ArrayList<Object>();
    Map<Object, Object> p = null;
    if (dOrP != null && freezable) {
      p = (Map<Object, Object>) dOrP;
      for (Object key : p.keySet()) {
        Freezable f = (Freezable) p.get(key);
        if (!f.isFrozen()) {
          keysToRemove.add(key);
        }
      }
      for (Object key : keysToRemove) {
        p.remove(key);
      }
    }

    return p;
  }

  /**
   * Interfaces and abstract types get a HashMap; a concrete type is built from its default
   * constructor, and a HashMap is used instead if that throws EcitonException.
   */
  private Object getMapObject(Class<?> type) throws EcitonException {
    Object object = null;
    if (Modifier.isAbstract(type.getModifiers()) ||
        Modifier.isInterface(type.getModifiers())) {
      object = new HashMap<>();
    } else {
      try {
        object = EcitonDiffPatchRegistry.getInstance().newInstanceFromDefaultConstructor(type);
      } catch (EcitonException e) {
        object = new HashMap<>();
      }
    }
    return object;
  }

  /**
   * The holder class creates the single instance lazily, on the first getInstance call.
   */
  private static final class SingletonHolder {
    private static final MapPatchr INSTANCE = new MapPatchr();
  }
}
