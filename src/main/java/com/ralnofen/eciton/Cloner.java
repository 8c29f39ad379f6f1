/*
 * Contract for cloning an object, which may fail with IOException.
 */
package com.ralnofen.eciton;

import java.io.IOException;

public interface Cloner {

    Object clone(Object object) throws IOException;
}
