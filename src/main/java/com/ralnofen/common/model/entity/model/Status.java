package com.ralnofen.common.model.entity.model;

import java.io.Serializable;

/**
 * The Class Status.
 *
 */
public class Status implements Serializable {
	
	private static final long serialVersionUID = 3201935778952169221L;

	private String code;

	private String message;
    
    private StatusError codeType;

    /**
     * Instantiates a new status.
     */
    public Status(){
    }

    /**
     * Instantiates a new status.
     *
     * @param code the code
     * @param message the message
     */
    public Status(String code, String message){
        this(code, message, StatusError.fromCode(code));
    }
    
    public Status(String code, String message, StatusError statusError){
        this.code = code;
        this.message = message;
        this.codeType = statusError;
    }
    
	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 *
	 * @param code the new code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	public StatusError getCodeType() {
		return codeType;
	}

	public void setCodeType(StatusError codeType) {
		this.codeType = codeType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass() + " [code=" + code + ", message=" + message + ", description=" + "]";
	}
}
