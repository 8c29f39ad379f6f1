package com.ralnofen.sso.model.entity;

/**
 * DTO for forgot password response; callers only need to know that it came.
 *
 */
public class EmailForgotPasswordResponse {
}
