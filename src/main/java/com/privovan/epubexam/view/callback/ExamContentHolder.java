/*
 * Gives access to the parsed HTML content of an exam.
 */
package com.privovan.epubexam.view.callback;

import com.privovan.epubexam.parser.HtmlTestParser;

public interface ExamContentHolder {
    public HtmlTestParser getExamContent();
}
