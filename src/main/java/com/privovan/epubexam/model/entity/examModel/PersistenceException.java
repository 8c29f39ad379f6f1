/*
 * A checked exception that carries a numeric error code alongside its message. The constants 1, 2
 * and 3 separate missing data, null inputs and other failures, and the constructor always replaces
 * the default of 0.
 */
package com.privovan.epubexam.model.entity.examModel;

@SuppressWarnings("serial")
public class PersistenceException extends Exception {

	public static final int PERSISTED_DATA_NOT_FOUND = 1;
	public static final int CANNOT_PERSIST_NULL_OBJECTS = 2;
	public static final int OTHER_ERROR = 3;
	
	int errorCode = 0;
	
	public PersistenceException (String message,int errorCode){
		super(message);
		this.errorCode = errorCode;
	}
}
