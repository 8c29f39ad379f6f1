/*
 * Displays a test's metadata, either alone or together with the percentile result achieved.
 */
package com.privovan.epubexam.view.callback;

import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.product.TestMetaData;

public interface TestResultView {
    void showResult(TestMetaData metaData, Percentile percentile);

    void showMetaData(TestMetaData metaData);
}
