package com.ralnofen.eciton.consts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks void instance field as non diffable and hence, no diff generates for this field
 * irrespective of field type.
 * 
 * Important: Applied only to @Freezable instance field
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FrozenField {

	// marker annotation
}
