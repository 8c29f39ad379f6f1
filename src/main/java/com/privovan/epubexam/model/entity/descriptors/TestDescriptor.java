/*
 * Descriptor subtype with no added state, built from a test's HTML and directory path.
 */
package com.privovan.epubexam.model.entity.descriptors;

import java.io.Serializable;

public class TestDescriptor extends Descriptor implements Serializable {

    private static final long serialVersionUID = -5054667257506716650L;
  public TestDescriptor(String descriptorHTML, String dirPath) {
        super(descriptorHTML, dirPath);
    }

}
