/*
 * Serializable base that keeps a descriptor's HTML and directory path exactly as passed. Every
 * subclass shown forwards both unchanged to this constructor, and only the HTML has a getter.
 */
package com.privovan.epubexam.model.entity.descriptors;

import java.io.Serializable;

public class Descriptor implements Serializable {
    private static final long serialVersionUID = -5054667257506716650L;

    String mDirPath;
    String mDescriptorHtml;

    public Descriptor(String descriptorHTML, String inDirPath) {
        this.mDescriptorHtml = descriptorHTML;
        this.mDirPath = inDirPath;

    }

    public String getDescriptorHtml() {
        return mDescriptorHtml;
    }

}
