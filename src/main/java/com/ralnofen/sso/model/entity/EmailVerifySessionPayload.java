package com.ralnofen.sso.model.entity;

/**
 * Body of the resend verification request, which no caller sends.
 *
 */
public class EmailVerifySessionPayload {
}
