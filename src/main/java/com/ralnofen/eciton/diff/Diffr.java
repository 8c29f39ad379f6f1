package com.ralnofen.eciton.diff;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Patch;

import java.lang.reflect.Field;

/**
 * Common interface of the diffrs for all types of {@link FieldType}
 * 
 * 
 */
public interface Diffr {

	/**
	 * Generate diff between two same {@link FieldType} objects.
	 *  
	 * @param field The field for which the diff is generated
	 * @param origObj Original Object before update
	 * @param modiObj Updated Object after the update
	 * 
	 * @return {@link Patch} describing the difference
	 * @throws EcitonException 
	 * 
	 */
	Patch diff(Field field, Object origObj, Object modiObj) throws EcitonException;

}
