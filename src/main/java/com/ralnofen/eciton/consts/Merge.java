package com.ralnofen.eciton.consts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks field or collection field for the merge
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Merge {

	/**
	 * Specifies the merge policy of the field or the collection field
	 * 
	 * @return {@link MergePolicy}
	 */
	MergePolicy policy() default MergePolicy.ABSORBER_WINS;

}
