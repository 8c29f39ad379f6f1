package com.ralnofen.sso.model.entity;

/**
 * DTO for logout response; callers only need to know that it came.
 *
 */
public class UserLogoutResponse {
}
