/*
 * Builds a MapPatch describing how a map field differs between two values. Keys present only in
 * newMap get R commands, and keys whose oldMap value is missing from or different in newMap get P
 * commands carrying the oldMap value, or its nested patch when values are Diffable. A null oldMap
 * with a present newMap gives D (or a U of removals when some values are frozen), a null newMap
 * gives A, and two maps give U, which becomes R when every newMap key is absent from oldMap and
 * removable. A null result means nothing to record.
 */
package com.ralnofen.eciton.diff;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.MapPatch;
import com.ralnofen.eciton.MapPatchCommand;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.MapOp;
import com.ralnofen.eciton.consts.PatchCommand;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class MapDiffr implements Diffr {

  /**
   * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class initialisation
   * makes that creation happen once.
   */
  private static final class SingletonHolder {
    private static final MapDiffr INSTANCE = new MapDiffr();
  }

  private MapDiffr() {
  }

  public static MapDiffr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Patch diff(Field field, Object oldMap, Object newMap) throws EcitonException {
    MapPatch patch = null;

    // Both null returns null; otherwise exactly one flag is set: del for a null oldMap (patch D),
    // put for a null newMap (patch A), update when both are present.
    if (oldMap != null || newMap != null) {
      boolean put = false, del = false, update = false;
      if (oldMap != null) {
        if (newMap != null) {
          update = true;
        } else {
          put = true;
        }
      } else {
        del = true;
      }

      // The field must be declared with a parameterized map type whose arguments are classes, e.g.
      // Map<String, Item> gives keyType String and valType Item; a wildcard or type-variable
      // argument fails the cast.
      ParameterizedType setType = (ParameterizedType) field.getGenericType();
      Class<?> keyType = (Class<?>)setType.getActualTypeArguments()[0];
      Class<?> valType = (Class<?>)setType.getActualTypeArguments()[1];

      Diffr valueDiffr = null;
      boolean valueDiffable = false;

      // This check runs before either map is read, so even a one-sided diff throws for Diffable
      // keys.
      if (Diffable.class.isAssignableFrom(keyType)) {
        throw new UnsupportedOperationException("Maps with diffable types keys are not supported");
      }

      if (Diffable.class.isAssignableFrom(valType)) {
        valueDiffable = true;
        valueDiffr = DiffrFactory.produce(FieldType.DIFFABLE);
      }

      // Freezability comes from the registry, not from the Freezable interface; when true, every
      // value looked at below is cast to Freezable.
      boolean valFreezable = EcitonDiffPatchRegistry.getInstance().isFreezable(valType);

      Map<Object, Object> oldMaps = (Map)oldMap;
      Map<Object, Object> newMaps = (Map)newMap;

      if (del) {
        boolean delAll = true;

        // Example: newMap {a: frozen, b: unfrozen} yields U with one R for b. If every value is
        // unfrozen the R commands are added and the command then becomes D; if all are frozen no
        // patch is returned; an empty newMap gives D.
        if (valFreezable) {
          Map<Object, Object> notFrozen = new HashMap<>();
          for (java.util.Iterator<Object> itr = newMaps.keySet().iterator(); itr.hasNext(); ) {
            Object mk = itr.next();
            Object mv = newMaps.get(mk);
            if (((Freezable)mv).isFrozen()) {
              delAll = false;
              continue;
            }
            notFrozen.put(mk, mv);
          }
          if (notFrozen.size() > 0) {
            if (patch == null) {
              patch = new MapPatch();
            }
            patch.set_C(PatchCommand.U);
            for (java.util.Iterator<Object> itr = notFrozen.keySet().iterator();
                 itr.hasNext(); ) {
              Object mk = itr.next();
              patch.addCmd(new MapPatchCommand<>(MapOp.R, mk, null));
            }
          }
        }
        // Values of a non-freezable type always give a bare D.
        if (!valFreezable || delAll) {
          if (patch == null) {
            patch = new MapPatch();
          }
          patch.set_C(PatchCommand.D);
        }

      } else if (put) {
        if (patch == null) {
          patch = new MapPatch();
        }
        patch.set_C(PatchCommand.A);

        // Each oldMap entry becomes a P command; a Diffable value is first diffed against null,
        // and a null result or a null map value adds nothing.
        for (java.util.Iterator<Object> itr = oldMaps.keySet().iterator(); itr.hasNext(); ) {
          Object mk = itr.next();
          Object mv = oldMaps.get(mk);

          if (valueDiffable) {
            mv = valueDiffr.diff(null, mv, null);
          }
          if (mv != null) {
            ((MapPatch<Object, Object>)patch).addCmd(new MapPatchCommand<>(MapOp.P, mk, mv));
          }
        }

        // An A patch with no commands, e.g. from an empty oldMap, is dropped.
        if (patch != null && (patch.getCmds() == null || patch.getCmds().size() == 0)) {
          patch = null;
        }

      } else if (update) {
        if (patch == null) {
          patch = new MapPatch();
        }
        patch.set_C(PatchCommand.U);

        // If all the existing entries to be deleted
        addDeletedCommands(patch, oldMaps, newMaps, valFreezable);

        // Worked case: oldMap {a:1}, newMap {b:2} gives one R for b, matching newMap.size() of 1,
        // so the patch becomes R with its removals cleared and then gets P a:1. The count test
        // works because addDeletedCommands is the only source of commands so far.
        if (patch.getCmds() != null && patch.getCmds().size() == newMaps.size()) {
          patch.set_C(PatchCommand.R);
          patch.getCmds().clear();
        }
        addAddAndUpdateCommands(patch, oldMaps, newMaps, valueDiffable, valueDiffr);

        // With no commands left the result is null, unless the patch is an R.
        if (patch.get_C() != PatchCommand.R && (patch.getCmds() == null || patch.getCmds().size() == 0)) {
          patch = null;
        }

      }
    }

    return patch;
  }

  /**
   * For each oldMap key, adds a P command when the key is absent from newMap or its value differs
   * by null-safe equals. The value is oldMap's, or for Diffable values the nested patch from
   * valueDiffr, and a null nested patch adds nothing. Example: oldMap {a:1, b:2}, newMap {a:1,
   * b:3} adds only P b:2.
   */
  private void addAddAndUpdateCommands(MapPatch patch, Map<Object, Object> oldMaps, Map<Object, Object> newMaps,
                                       boolean valDiffable, Diffr valueDiffr) throws EcitonException {
    for (java.util.Iterator<Object> itr = oldMaps.keySet().iterator(); itr.hasNext(); ) {
      Object mk = itr.next();
      Object mv = oldMaps.get(mk);

      if (newMaps.containsKey(mk)) {
        Object nmv = newMaps.get(mk);
        if (mv == null ? nmv != null : !mv.equals(nmv)) {
          if (valDiffable) {
            // Diffable values reach the nested diff only after equals reports a difference, and
            // the field argument is passed as null.
            mv = valueDiffr.diff(null, mv, nmv);
          }
          if (mv != null) {
            ((MapPatch<Object, Object>)patch).addCmd(new MapPatchCommand<>(MapOp.P, mk, mv));
          }
        }
      } else {
        if (valDiffable) {
          mv = valueDiffr.diff(null, mv, null);
        }
        if (mv != null) {
          ((MapPatch<Object, Object>)patch).addCmd(new MapPatchCommand<>(MapOp.P, mk, mv));
        }
      }
    }
  }

  /**
   * Emits R for each newMap key missing from oldMap. With freezable values only unfrozen entries
   * count, and frozen ones get no command.
   */
  private void addDeletedCommands(MapPatch patch, Map<Object,Object> oldMaps, Map<Object,Object> newMaps,
                                  boolean freezable) {
    // Frozen state is read from newMap's value, and the Freezable cast happens for every key,
    // including keys also found in oldMap.
    for (java.util.Iterator<Object> itr = newMaps.keySet().iterator(); itr.hasNext(); ) {
      Object mk = itr.next();

      // For freezable values only unfrozen entries are removed
      boolean removable = true;
      if (freezable) {
        Object mv = newMaps.get(mk);
        removable = !((Freezable)mv).isFrozen();
      }

      if (!oldMaps.containsKey(mk) && removable) {
        ((MapPatch<Object, Object>)patch).addCmd(new MapPatchCommand<>(MapOp.R, mk, null));
      }
    }
  }
}
