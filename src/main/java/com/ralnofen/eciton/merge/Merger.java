/*
 * Contract shared by the mergers: merge combines a source value s into a target t under a
 * MergePolicy and returns the merged value.
 */
package com.ralnofen.eciton.merge;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonMergeRegistry;
import com.ralnofen.eciton.consts.MergePolicy;

import java.lang.reflect.Field;

public interface Merger {

  Object merge(Field field, Object t, Object s, MergePolicy policy, EcitonMergeRegistry mergeRegistry)
    throws EcitonException;
}
