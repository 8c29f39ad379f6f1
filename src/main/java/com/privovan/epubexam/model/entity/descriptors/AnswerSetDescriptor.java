/*
 * Descriptor subtype for an answer set. The constructor never sets its range fields or its nested
 * descriptor, so they start at 0, 0 and null.
 */
package com.privovan.epubexam.model.entity.descriptors;

import java.io.Serializable;

public class AnswerSetDescriptor extends Descriptor implements Serializable {
    private static final long serialVersionUID = -5054667257506716650L;

    int mQuestionRangeMin;
    int mQuestionRangeMax;

    AnswerSetDescriptor mQuestionSetDescriptor;

    public AnswerSetDescriptor(String descriptorHTML, String inDirPath) {
        super(descriptorHTML, inDirPath);
    }

}
