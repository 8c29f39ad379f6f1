/*
 * Merges two Diffable objects field by field. When both are present, each field the registry lists
 * for the target's class is merged with the merger for its FieldType under its own registered
 * MergePolicy, and the result is written back into the target, which is returned. The policy
 * argument is used only to reject COMBINE; a null side yields the other.
 */
package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonMergeRegistry;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.consts.MergePolicy;

import java.lang.reflect.Field;
import java.util.Set;

public class DiffableMerger implements Merger {

  private static final class SingletonHolder {
    private static final DiffableMerger INSTANCE = new DiffableMerger();
  }

  private DiffableMerger() {
  }

  public static DiffableMerger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"all"})
  @Override
  public Object merge(Field field, Object t, Object s, MergePolicy policy, EcitonMergeRegistry mergeRegistry)
    throws EcitonException {
    if (MergePolicy.COMBINE.equals(policy)) {
      throw new UnsupportedOperationException("Can not COMBINE two Diffable objects");
    }

    Object merged = null;

    if (s == null && t == null) {

    } else if (s != null) {
      if (t == null) {
        merged = s;
      } else {
        Field[] fields = mergeRegistry.getFields(((Diffable)t).getClass());
        if (fields != null && fields.length != 0) {
          Class<?> cls = t.getClass();

          // A frozen target of a freezable class keeps its registry-listed frozen fields
          // untouched.
          boolean freeze = mergeRegistry.isFreezable(cls) && ((Freezable)t).isFrozen();
          Set<Field> frozenFields = freeze ? mergeRegistry.getFrozenFields((Class<? extends Diffable>) cls) : null;
          try {
            // Values are read from s with the target class's Field objects, so s must have those
            // fields. Any exception from reading, writing or a child merge, including an
            // EcitonException, is wrapped in a new EcitonException.
            for (Field fld : fields) {

              if (! (frozenFields != null && frozenFields.contains(fld))) {
                MergePolicy childPolicy = mergeRegistry.getMergePolicy(fld);
                fld.set(t, MergerFactory.produce(mergeRegistry.getFieldType(fld)).merge(
                  fld, fld.get(t), fld.get(s), childPolicy, mergeRegistry));

              }
            }
            merged = t;
          } catch (Exception e) {
            throw new EcitonException(e);
          }
        } else {
          merged = t;
        }
      }
    } else {
      merged = t;
    }
    return merged;
  }
}
