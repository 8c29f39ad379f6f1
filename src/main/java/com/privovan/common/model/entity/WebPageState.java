/*
 * Enum with two states, PAGE_OK and PAGE_NOT_OK.
 */
package com.privovan.common.model.entity;

public enum WebPageState {
    PAGE_OK,
    PAGE_NOT_OK
}
