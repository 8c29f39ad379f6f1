/*
 * Single-method contract for anything that can reload its content on request.
 */
package com.privovan.home.helper.util;

public interface Refreshable {
    void refresh();
}
