/*
 * Merges a source collection s into a target collection t for a collection field, choosing
 * behaviour by MergePolicy and by whether the element type is Diffable and freezable. When both
 * are present, the target is changed in place and returned, except that ABSORBED_WINS on
 * non-Diffable elements returns the source. When only one is present, it is returned whatever the
 * policy. Diffable elements are matched by get_ID and merged through the DIFFABLE merger, which
 * updates the target element in place, so its return value is not stored.
 */
package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonMergeRegistry;
import com.ralnofen.eciton.EcitonUtil;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.MergePolicy;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Iterator;

public class CollectionMerger implements Merger {

  private static final class SingletonHolder {
    private static final CollectionMerger INSTANCE = new CollectionMerger();
  }

  private CollectionMerger() {
  }

  public static CollectionMerger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Object merge(Field f, Object tColl, Object sColl, MergePolicy policy, EcitonMergeRegistry mergeRegistry)
    throws EcitonException {

    Object mergedColl = null;

    if (sColl == null && tColl == null) {

    } else if (sColl != null && tColl != null) {
      Collection tgtColl = (Collection)tColl;
      Collection srcColl = (Collection)sColl;
      mergedColl = tgtColl;

      // The element type is the first generic argument, e.g. Item for List<Item>.
      ParameterizedType setType = (ParameterizedType) f.getGenericType();
      Class<?> elemType =  (Class<?>)setType.getActualTypeArguments()[0];

      boolean elemFreezable = mergeRegistry.isFreezable(elemType);

      boolean elemDiffable = false;
      Merger merger = null;
      if (Diffable.class.isAssignableFrom(elemType)) {
        elemDiffable = true;
        merger = MergerFactory.produce(FieldType.DIFFABLE);
      }

      switch (policy) {
        case ABSORBER_WINS:
          // Only frozen source elements are used: each updates the target element with the same
          // ID, or is appended if none matches; with non-Diffable or non-freezable elements the
          // target is returned unchanged.
          if (elemDiffable && elemFreezable) {
            for (Object se : srcColl) {
              boolean videxists = false;
              Diffable sVid = (Diffable) se;
              if (((Freezable)sVid).isFrozen()) {
                for (Object te : tgtColl) {
                  Diffable vid = (Diffable) te;
                  if (sVid.get_ID().equals(vid.get_ID())) {
                    videxists = true;
                    merger.merge(null, te, se, MergePolicy.ABSORBED_WINS, mergeRegistry);
                    break;
                  }
                }
                if (!videxists) {
                  tgtColl.add(se);
                }
              }
            }
          }
          break;

        case ABSORBED_WINS:
          // Every target element is removed except frozen ones of a freezable type, then each
          // source element is merged into a surviving element with its ID or appended. Example:
          // target [A1 frozen, B2], source [B2', C3] leaves [A1, B2', C3]. The target must support
          // Iterator.remove.
          if (elemDiffable) {
            for (Iterator itr = tgtColl.iterator(); itr.hasNext(); ) {
              Diffable e = (Diffable) itr.next();
              if (elemFreezable && ((Freezable)e).isFrozen()) {

              } else {
                itr.remove();
              }
            }
            for (Object se : srcColl) {
              boolean videxists = false;
              Diffable sVid = (Diffable) se;
              String id = sVid.get_ID();
              // The source ID goes through EcitonUtil.validate_ID before it is used for matching.
              EcitonUtil.validate_ID(se, id);
              for (Object te : tgtColl) {
                Diffable tVid = (Diffable) te;
                if (id.equals(tVid.get_ID())) {
                  videxists = true;
                  merger.merge(null, te, se, MergePolicy.ABSORBED_WINS, mergeRegistry);
                  break;
                }
              }
              if (! videxists) {
                tgtColl.add(se);
              }
            }
          } else {
            mergedColl = srcColl;
            break;
          }
          break;

        case COMBINE:
          if (elemDiffable) {
            for (Object se : srcColl) {
              boolean videxists = false;
              Diffable sVid = (Diffable) se;
              for (Object te : tgtColl) {
                Diffable tVid = (Diffable) te;
                if (sVid.get_ID().equals(tVid.get_ID())) {
                  videxists = true;
                  // Matched pairs use ABSORBER_WINS here, but DiffableMerger reads the policy only
                  // to reject COMBINE; each field follows its own registered policy.
                  merger.merge(f, te, se, MergePolicy.ABSORBER_WINS, mergeRegistry);
                  break;
                }
              }
              if (! videxists) {
                tgtColl.add(se);
              }
            }
          } else {
            // Plain elements are appended; whether duplicates stay depends on the collection type,
            // e.g. a Set drops them and a List keeps them.
            tgtColl.addAll(srcColl);
          }
          break;

        default:
          break;
      }

    } else if (tColl == null) {
      mergedColl = sColl;

    } else {
      mergedColl = tColl;
    }

    return mergedColl;
  }
}
