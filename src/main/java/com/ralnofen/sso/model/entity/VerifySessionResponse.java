package com.ralnofen.sso.model.entity;

/**
 * DTO for session verification response; callers only need to know that it came.
 *
 */
public class VerifySessionResponse {
}
