package com.ralnofen.eciton.consts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks any field or collection field as ignoring for diff generation This
 * helps to filter out some fields that are not to be included in diff
 * generation
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreDiff {

}
