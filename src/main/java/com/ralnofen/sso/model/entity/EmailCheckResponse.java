package com.ralnofen.sso.model.entity;

/**
 * POJO to represent email check response
 * 
 */
public class EmailCheckResponse {

	/**
	 * Both flags start false, so a response object built here reports no existing account and no
	 * captcha.
	 */
	private boolean exist;
	private boolean captcha;
	private String name;

	public EmailCheckResponse() {
		super();
		exist = false;
		captcha = false;
	}

	/**
	 * Only exist has a getter; captcha and name are never read within this class.
	 */
	public boolean isExist() {
		return exist;
	}
}
