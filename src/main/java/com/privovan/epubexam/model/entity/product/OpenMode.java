/*
 * The two ways a product can be opened: directly, or from the library.
 */
package com.privovan.epubexam.model.entity.product;

public enum OpenMode {
	DIRECT_OPEN,
	OPEN_FROM_LIB
}
