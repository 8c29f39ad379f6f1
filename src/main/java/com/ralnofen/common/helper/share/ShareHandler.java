/*
 * Single-method contract for sending a message and language titles through one share target.
 */
package com.ralnofen.common.helper.share;

public interface ShareHandler {
    void share(final String whatsAppMessage, final String langTitles);
}
