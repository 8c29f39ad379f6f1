/*
 * Enum naming the stages of writing a book's table of contents.
 */
package com.privovan.epubreader.model.entity;

public enum BookTocWriteState
{
    WRITE_STOPPED,
    WRITE_IN_PROGRESS,
    WRITE_COMPLETE,
    WRITE_FORCE_STOP,
    WRITE_INVALID
}
