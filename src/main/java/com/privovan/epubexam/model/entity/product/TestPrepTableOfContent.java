/*
 * Serializable table of contents for a test-prep book. It holds study entries and test entries as
 * untyped lists with no accessors.
 */
package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;
import java.util.List;

public class TestPrepTableOfContent implements Serializable {

	private static final long serialVersionUID = -3755563678989363366L;

	List<Object> study;
	List<Object> test;

}
