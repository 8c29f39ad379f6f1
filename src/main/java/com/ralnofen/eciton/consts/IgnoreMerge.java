package com.ralnofen.eciton.consts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks any field or collection field as ignoring for merge This helps to
 * filter out some fields that are not to be included in merge process
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreMerge {

}
