package com.ralnofen.eciton.consts;

/**
 * Denotes type of fields of POJOs those are annotated with Diffable
 * 
 * 
 */
public enum FieldType {
	
	/**
	 * Field that is not @Diffable
	 * 
	 * example : int , float, string
	 */
	NONDIFFABLE,
	/**
	 * Field that is @Diffable
	 * 
	 * arbitrary @Diffable POJO.
	 */
	DIFFABLE,
	/**
	 * Field that is implementation of {@link Collection} interface
	 * 
	 * example : List,Set
	 */
	COLLECTION,
	/**
	 * Field that is implementation of {@link Map} interface
	 */
	MAP;

}
