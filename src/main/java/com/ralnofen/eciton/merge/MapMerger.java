/*
 * Merges a source map s into a target map t for a map field under a MergePolicy. If only one map
 * is present, ABSORBED_WINS returns the source (possibly null), ABSORBER_WINS the target and
 * COMBINE the present one. With both present, Diffable values are matched by key and get_ID and
 * merged through the DIFFABLE merger, and the target map is changed in place and returned, except
 * ABSORBED_WINS with plain values, which returns the source.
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
import java.util.Iterator;
import java.util.Map;

public class MapMerger implements Merger  {

  private static final class SingletonHolder {
    private static final MapMerger INSTANCE = new MapMerger();
  }

  private MapMerger() {
  }

  public static MapMerger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @SuppressWarnings({"unchecked", "GroovyFallthrough","rawtypes"})
  @Override
  public Object merge(Field f, Object tMap, Object sMap, MergePolicy policy, EcitonMergeRegistry mergeRegistry)
    throws EcitonException {
    Object mergedMap = null;

    if (sMap == null && tMap == null) {

    } else {

      if (sMap == null || tMap == null) {

        if (MergePolicy.ABSORBED_WINS.equals(policy)) {
          return sMap;

        } else if (MergePolicy.ABSORBER_WINS.equals(policy)) {
          return tMap;

        } else if (MergePolicy.COMBINE.equals(policy)) {
          return tMap != null ? tMap : sMap;
        }
        // Any other policy continues with the full merge below
      }

      Merger merger = null;
      boolean valDiffable = false;

      // Maps with Diffable keys are rejected before the value type is read; both type arguments
      // must be classes, e.g. Map<String, Item>.
      ParameterizedType setType = (ParameterizedType) f.getGenericType();
      if (Diffable.class.isAssignableFrom((Class<?>)setType.getActualTypeArguments()[0])) {
        throw new UnsupportedOperationException("Maps with diffable types keys are not supported");
      }
      Class<?> valType  = (Class<?>)setType.getActualTypeArguments()[1];

      if (Diffable.class.isAssignableFrom(valType)) {
        valDiffable = true;
        merger = MergerFactory.produce(FieldType.DIFFABLE);
      }

      boolean valFreezable = mergeRegistry.isFreezable(valType);

      Map tgtMap = (Map) tMap;
      Map srcMap = (Map) sMap;

      switch (policy) {
        case ABSORBED_WINS:

          if (valDiffable) {
            // Every target entry is removed except frozen values of a freezable type, so
            // afterwards only those keys can match a source key. Example: target {a: A1 frozen, b:
            // B2}, source {a: A1', b: B2'} merges A1' into A1 and puts B2' under b.
            for (Iterator itr = tgtMap.keySet().iterator(); itr.hasNext(); ) {
              Object key = itr.next();
              Object val = tgtMap.get(key);
              if (valFreezable && ((Freezable)val).isFrozen()) {

              } else {
                itr.remove();
              }
            }

            for (Iterator itr = srcMap.keySet().iterator(); itr.hasNext(); ) {
              Object k = itr.next();
              Object v = srcMap.get(k);

              if (tgtMap.containsKey(k)) {
                Object mv = tgtMap.get(k);
                String vid = ((Diffable)mv).get_ID();
                EcitonUtil.validate_ID(tgtMap, vid);
                // A kept frozen value whose ID differs from the source value's stays unchanged.
                if (vid.equals(((Diffable)v).get_ID())) {
                  tgtMap.put(k, merger.merge(null, mv, v, MergePolicy.ABSORBED_WINS, mergeRegistry));
                }
              } else {
                tgtMap.put(k, v);
              }
            }
          } else {
            mergedMap = sMap;
            break;
          }
        // ABSORBED_WINS with Diffable values falls through to here, so its result is the updated
        // target map.
        case ABSORBER_WINS:
          mergedMap = tMap;
          break;

        case COMBINE:
          if (valDiffable) {
            for (Iterator itr = srcMap.keySet().iterator(); itr.hasNext(); ) {
              Object k = itr.next();
              Object v = srcMap.get(k);
              if (tgtMap.containsKey(k)) {
                Object mv = tgtMap.get(k);
                // A target value that is freezable but not frozen is replaced outright; otherwise
                // it is merged only when IDs match and left as is when they differ.
                if (!valFreezable || ((Freezable)mv).isFrozen()) {
                  if (((Diffable)mv).get_ID().equals(((Diffable)v).get_ID())) {
                    tgtMap.put(k, merger.merge(null, mv, v, MergePolicy.ABSORBED_WINS, mergeRegistry));
                  }
                } else {
                  tgtMap.put(k, v);
                }
              } else {
                tgtMap.put(k, v);
              }
            }
          } else {
            // Plain values: on shared keys the source value replaces the target's.
            tgtMap.putAll(srcMap);
          }
          mergedMap = tMap;
      }
    }

    return mergedMap;
  }
}
