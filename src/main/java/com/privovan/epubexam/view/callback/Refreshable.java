/*
 * Lets a view be told to reload what it shows.
 */
package com.privovan.epubexam.view.callback;

public interface Refreshable {

    void refresh();
}
