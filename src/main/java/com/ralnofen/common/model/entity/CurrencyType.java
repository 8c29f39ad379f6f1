package com.ralnofen.common.model.entity;

/**
 * Supported currency in app.
 *
 */
public enum CurrencyType {
    INR, USD
}
