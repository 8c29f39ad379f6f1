package com.ralnofen.download.model.entity;

/**
 * States of a download. Brought in by the payment part, which needs only the type (through
 * Downloadable); the download part writes its values.
 */
public enum DownloadState {
}
