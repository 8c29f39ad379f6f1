/*
 * Builds one answer-review page per entry of sectionQuestions for a ViewPager, each showing a
 * question, its correct answer and the user's answer. instantiateItem inflates the page and sets
 * the attempted/correct status line. It then calls bindQuestionInfo, which fills the collapsible
 * header with question-set and section descriptor HTML, comparing it with the previous page's
 * entry to decide whether the header starts open. The main WebView gets the question, answer and
 * answer-set HTML; once it finishes loading, DetailWebViewClient calls loadAnswer, which runs the
 * page's showAnswer script with the correct and user answers. A tapped image in any of the three
 * WebViews reaches a script bridge that opens a full-screen image viewer.
 */
package com.privovan.epubexam.view.answerdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.epubexam.R;
import com.privovan.epubexam.download.ContentViewUtils;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.privovan.epubexam.model.entity.exam.Section;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.AnswerSheetSectionQuestion;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.view.activity.ImageFullScreenView;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * Page positions map to section/question pairs through sectionQuestions; the same index pairs
 * address the test's sections, their question lists and the payload's user answers, so all must
 * line up.
 */
public class AnswerDetailPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Reassigned on every instantiateItem call.
     */
    LayoutInflater inflater;
    /**
     * Overwritten by each instantiateItem, so it only ever holds the HTML of the most recently
     * built page.
     */
    String html;
    AnswerSheetSummaryPayload summaryPayload;
    AnswerSheet answerSheet;
    /**
     * Taken from summary in the constructor; section descriptors and answer sets come from here,
     * while question and answer descriptors and correct answers come from answerSheet.getTest().
     */
    Test test;
    AnswerSheetSummary summary;
    /**
     * One entry per page; its size is the page count.
     */
    ArrayList<AnswerSheetSectionQuestion> sectionQuestions;
    boolean embeddedFont;

    public AnswerDetailPagerAdapter(Context context, AnswerSheetSummaryPayload summaryPayload, AnswerSheet answerSheet, AnswerSheetSummary summary,
            ArrayList<AnswerSheetSectionQuestion> sectionQuestions, boolean embeddedFont) {
        this.context = context;
        this.answerSheet = answerSheet;
        this.summaryPayload = summaryPayload;
        this.summary = summary;
        this.sectionQuestions = sectionQuestions;
        this.embeddedFont = embeddedFont;
        // summary and its answer sheet must be non-null, or construction fails with a
        // NullPointerException.
        test = summary.getAnswerSheet().getTest();
    }

    @Override
    public int getCount() {
        return sectionQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated root view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_test_answer_detail_screen, container, false);
        TextView tvInstructonsText = (TextView) v.findViewById(R.id.tvInstructonsText);
        FontUtils.applyFont(tvInstructonsText, FontType.RALNOFEN_REGULAR);
        // Both indices must be in range for the test's sections and questions and for the
        // payload's user answers, or the list lookups below throw.
        final int sectionIndex = sectionQuestions.get(position).getSectionPosition();
        int questionIndex = sectionQuestions.get(position).getQuestionPosition();
        final RelativeLayout sectionDescLayout = (RelativeLayout) v.findViewById(R.id.rlSectonDesc);
        final LinearLayout instructionsLayout = (LinearLayout) v.findViewById(R.id.rlInstructionsScreen);
        final ImageView arrowView = (ImageView) v.findViewById(R.id.ivInstructionsArrow);
        NHTextView tvAnswerInfoText = (NHTextView) v.findViewById(R.id.tvAnswerInfoText);
        ImageView ivAnswerInfoLine = (ImageView) v.findViewById(R.id.ivAnswerInfoLine);
        final WebView sectionWebView = (WebView) v.findViewById(R.id.wvSectionInfo);
        final WebView descriptorWebView = (WebView) v.findViewById(R.id.wvQuestionInfo);
        WebView webview = (WebView) v.findViewById(R.id.wvAnswerDisplay);
        // The Boolean tag records whether the header is expanded (true) or collapsed (false); the
        // click listener reads it, and bindQuestionInfo may overwrite this initial value.
        arrowView.setTag(false);

        descriptorWebView.getSettings().setJavaScriptEnabled(true);
        // The comparison is strict, so API 14 itself takes the else branch and gets a fixed
        // default font size from dpToPx(15) instead of a pinned 100 percent text zoom.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            descriptorWebView.getSettings().setTextZoom(100);
        } else {
            descriptorWebView.getSettings().setDefaultFontSize(dpToPx(15));
        }
        // The header pages' injected imgClick script calls Tpjsl.expandImage, so this name must
        // match that script.
        descriptorWebView.addJavascriptInterface(new TpjslImageBridge(context), "Tpjsl");

        sectionWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sectionWebView.getSettings().setTextZoom(100);
        } else {
            sectionWebView.getSettings().setDefaultFontSize(dpToPx(15));
        }
        sectionWebView.addJavascriptInterface(new TpjslImageBridge(context), "Tpjsl");

        // Returning true consumes the long press on each of the three WebViews, so their default
        // long-press handling does not run.
        descriptorWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        sectionWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        FontUtils.applyFont(tvAnswerInfoText, FontType.RALNOFEN_BOLD);
        setAnswerStatus(tvAnswerInfoText, ivAnswerInfoLine, sectionIndex, questionIndex);

        // The third argument is true on the first page, or when the previous page is in a different
        // section. bindQuestionInfo only loads the section descriptor when it is true.
        if (position != 0) {
            if (sectionQuestions.get(position).getSectionPosition() != sectionQuestions.get(position - 1).getSectionPosition()) {
                bindQuestionInfo(descriptorWebView, sectionWebView, true, sectionIndex, questionIndex, position, sectionDescLayout, instructionsLayout, arrowView);
            } else {
                bindQuestionInfo(descriptorWebView, sectionWebView, false, sectionIndex, questionIndex, position, sectionDescLayout, instructionsLayout, arrowView);
            }
        } else {
            bindQuestionInfo(descriptorWebView, sectionWebView, true, sectionIndex, questionIndex, position, sectionDescLayout, instructionsLayout, arrowView);
        }

        // Set before the page is loaded so onPageFinished fires and loadAnswer can use this page's
        // indices.
        webview.setWebViewClient(new DetailWebViewClient(webview, sectionIndex, questionIndex));
        WebSettings s = webview.getSettings();
        s.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            s.setTextZoom(100);
        } else {
            s.setDefaultFontSize(dpToPx(15));
        }
        // The main page's imgClick script calls Android.expandImage, so this name must match it.
        webview.addJavascriptInterface(new AndroidImageBridge(context), "Android");

        // The page is two fragments glued together: head + question descriptor + foot, then head +
        // answer descriptor + foot + "</p></div>", then the answer set if any.
        html = answerSheet.getTest().getHeadHtml() + answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getQDescriptor().getDescriptorHtml()
                + answerSheet.getTest().getFootHtml();

        String aHtml = answerSheet.getTest().getHeadHtml() + answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getADescriptor().getDescriptorHtml()
                + answerSheet.getTest().getFootHtml() + "</p></div>";

        html = html + aHtml;

        // Uses the summary's test rather than answerSheet's; skipped when null or empty.
        String aSet = test.getSection(sectionIndex).getAnswerSetHtml(questionIndex, false);
        if (aSet != null && !aSet.equals("")) {
            html = html + aSet;
        }

        // Fonts go in first, then the imgClick script in the head, then the click handlers on
        // images; this script stops the event from propagating before calling the bridge.
        html = ContentViewUtils.injectFontStyles(html, embeddedFont);
        html = ContentViewUtils.insertIntoHead(html, " <script type=\"text/javascript\">function imgClick(event, imgsrc) {disabledEventPropagation(event);Android.expandImage(imgsrc);}" +
                "function disabledEventPropagation(event){if (event.stopPropagation){ event.stopPropagation(); } else if(window.event){ window.event.cancelBubble=true; } }</script>");
        html = ContentViewUtils.addImageClickHandler(html);
        // The base URL lets relative image and resource paths in the HTML resolve.
        webview.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);
        // Toggles the header by the arrow's tag: expanded collapses, collapsed expands.
        sectionDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) arrowView.getTag()) {
                    collapse(instructionsLayout, arrowView);
                } else {
                    expand(instructionsLayout, arrowView);
                }
            }
        });
        // The view must be added to the container here; the pager only receives it as the key.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to LinearLayout, so the inflated layout's root must be a LinearLayout or this
        // throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

    /**
     * Scales by the screen's horizontal physical dpi over 160; with xdpi 320, dp 15 gives 15 × 2 =
     * 30 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Holds the page's indices so the answer can be shown once the page is ready.
     */
    public class DetailWebViewClient extends WebViewClient {

        int sectionIndex, questionIndex;
        WebView webView;

        DetailWebViewClient(WebView webView, int sectionIndex, int questionIndex) {
            this.webView = webView;
            this.sectionIndex = sectionIndex;
            this.questionIndex = questionIndex;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after loading so the page's script functions exist when loadAnswer calls them.
            loadAnswer(webView, sectionIndex, questionIndex);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "http" anywhere is handed to an external ACTION_VIEW activity;
            // every URL returns true, so the WebView itself never navigates.
            if (url != null && url.contains("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                context.startActivity(intent);
            }
            return true;
        }
    }

    /**
     * Attempted and correct gives the right-answer text in green, attempted and wrong gives red,
     * and not attempted gives grey; the line image is set to the same colour resource.
     */
    private void setAnswerStatus(NHTextView tvStatus, ImageView answerStatusIcon, int sectionIndex, int questionIndex) {
        if (summaryPayload.getSectionAnswerSheets().get(sectionIndex).getSectionAnswerSheet().getUserAnswers().get(questionIndex).isAttempted()) {
            if (summaryPayload.getSectionAnswerSheets().get(sectionIndex).getSectionAnswerSheet().getUserAnswers().get(questionIndex).isCorrect()) {
                tvStatus.setText(context.getResources().getString(R.string.right_answer_text));
                tvStatus.setTextColor(context.getResources().getColor(R.color.light_green_color));
                answerStatusIcon.setImageResource(R.color.light_green_color);
            } else {
                tvStatus.setText(context.getResources().getString(R.string.wrong_answer_text));
                tvStatus.setTextColor(context.getResources().getColor(R.color.red_color));
                answerStatusIcon.setImageResource(R.color.red_color);
            }
        } else {
            tvStatus.setText(context.getResources().getString(R.string.not_answered_text));
            tvStatus.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
            answerStatusIcon.setImageResource(R.color.light_grey_color_bbbbbb);
        }
    }

    /**
     * For an unattempted question the correct answers are passed as both arguments of showAnswer;
     * afterwards, selection is cleared and answering is disabled in the page.
     */
    private void loadAnswer(WebView webView, int sectionIndex, int questionIndex) {
        if (summaryPayload.getSectionAnswerSheets().get(sectionIndex).getSectionAnswerSheet().getUserAnswers().get(questionIndex).isAttempted()) {
            webView.loadUrl("javascript:showAnswer('" + escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) +
                    "','" + escapeJs(summaryPayload.getSectionAnswerSheets().get(sectionIndex).getSectionAnswerSheet().getUserAnswers().get(questionIndex).getAnswer()) + "');");
        } else {
            webView.loadUrl("javascript:showAnswer('" + escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) +
                    "','" + escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) + "');");
        }
        webView.loadUrl("javascript:setSelectedAnswer('');");
        webView.loadUrl("javascript:disableAnswering('');");
    }

    /** Escapes a value for a single-quoted script string; the test-taking pager uses it too. */
    static String escapeJs(Object value) {
        // String.valueOf turns null into "null". Backslashes are escaped before quotes; otherwise
        // the backslash added before a quote would be doubled too, and the quote would end the
        // string. Example: it's becomes it\'s, and a\b becomes a\\b.
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Shows the collapse arrow, records the collapsed state in the tag and hides the instructions.
     */
    private void collapse(LinearLayout layout, ImageView arrowView) {
        arrowView.setImageResource(R.drawable.collapse_exam);
        arrowView.setTag(false);
        layout.setVisibility(View.GONE);
    }

    /**
     * If either HTML is present, the header opens expanded; if both are null, the instructions,
     * header row and both WebViews passed in are hidden.
     */
    private void showOrHideSection(LinearLayout layout, ImageView arrowView, String sectionHtml, String descriptorHtml, RelativeLayout sectionDescLayout, WebView sectionWebView, WebView descriptorWebView) {
        if (sectionHtml != null || descriptorHtml != null) {
            arrowView.setImageResource(R.drawable.expand_exam);
            arrowView.setTag(true);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            sectionDescLayout.setVisibility(View.GONE);
            sectionWebView.setVisibility(View.GONE);
            descriptorWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the expand arrow, records the expanded state in the tag and shows the instructions.
     */
    private void expand(LinearLayout layout, ImageView arrowView) {
        arrowView.setImageResource(R.drawable.expand_exam);
        arrowView.setTag(true);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the question-set HTML into webView and, when sectionChanged, the section descriptor
     * into sectionWebView, then sets the header state. Each is marked as matching when it equals
     * the previous page's HTML, or when both are absent; if both match, the header starts
     * collapsed, otherwise it starts expanded. Example: pages (s0,q0) then (s0,q1) with identical
     * question-set HTML give sectionChanged false and both matches, so the second page starts
     * collapsed.
     */
    private void bindQuestionInfo(WebView webView, WebView sectionWebView, boolean sectionChanged, int sectionIndex, int questionIndex, int position, RelativeLayout sectionDescLayout, LinearLayout layout, ImageView arrowView) {
        Section currentSection = test.getSection(sectionIndex);
        Section previousSection = null;
        // -1 marks that there is no previous page, which happens only at position 0.
        int prevSectionIndex = -1;
        int prevQuestionIndex = -1;
        if (position != 0) {
            prevSectionIndex = sectionQuestions.get(position - 1).getSectionPosition();
            prevQuestionIndex = sectionQuestions.get(position - 1).getQuestionPosition();
        }

        if (prevSectionIndex != -1) {
            previousSection = test.getSection(prevSectionIndex);
        }

        if (currentSection != null) {
            String sHtml = null;
            String qHtml = null;
            String prevSectionHtml = null;
            String prevQuestionHtml = null;
            boolean sectionDescMatch = false;
            boolean questionDescMatch = false;

            if (previousSection != null && prevQuestionIndex != -1) {
                prevQuestionHtml = previousSection.getQuestionSetHtml(prevQuestionIndex, false);
            }

            // Whitespace-only HTML counts as absent in both checks.
            qHtml = currentSection.getQuestionSetHtml(questionIndex, false);
            // Blank HTML counts as absent. qHtml is then nulled, so the check at the end sees it as
            // missing.
            if (qHtml != null && !qHtml.trim().equals("")) {
                if (prevQuestionHtml != null && prevQuestionHtml.equals(qHtml)) {
                    questionDescMatch = true;
                }
                webView.setVisibility(View.VISIBLE);
                String data = test.getHeadHtml();
                data = data + qHtml + test.getFootHtml();
                data = ContentViewUtils.injectFontStyles(data, embeddedFont);
                data = ContentViewUtils.insertIntoHead(data, " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>");
                data = ContentViewUtils.addImageClickHandler(data);
                webView.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, data, "text/html", "UTF-8", null);
            } else {
                qHtml = null;
                webView.setVisibility(View.GONE);
                // A blank current question set matches only when the previous one was null;
                // otherwise questionDescMatch stays false.
                if (prevQuestionHtml == null) {
                    questionDescMatch = true;
                }
            }

            // Within the same section the descriptor is never shown and counts as matching.
            if (sectionChanged) {
                if (previousSection != null) {
                    prevSectionHtml = previousSection.getSectionDescriptorHtml();
                }
                sHtml = currentSection.getSectionDescriptorHtml();
                if (sHtml != null && !sHtml.trim().equals("")) {
                    // Both branches load the same content; the only difference is whether
                    // sectionDescMatch is set.
                    if (prevSectionHtml != null && prevSectionHtml.equals(sHtml)) {
                        sectionDescMatch = true;
                        sectionWebView.setVisibility(View.VISIBLE);
                        String data = test.getHeadHtml();
                        data = data + sHtml + test.getFootHtml();
                        data = ContentViewUtils.injectFontStyles(data, embeddedFont);
                        data = ContentViewUtils.insertIntoHead(data, " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>");
                        data = ContentViewUtils.addImageClickHandler(data);
                        sectionWebView.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, data, "text/html", "UTF-8", null);
                    } else {
                        sectionWebView.setVisibility(View.VISIBLE);
                        String data = test.getHeadHtml();
                        data = data + sHtml + test.getFootHtml();
                        data = ContentViewUtils.injectFontStyles(data, embeddedFont);
                        data = ContentViewUtils.insertIntoHead(data, " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>");
                        data = ContentViewUtils.addImageClickHandler(data);
                        sectionWebView.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, data, "text/html", "UTF-8", null);
                    }
                } else {
                    sHtml = null;
                    sectionWebView.setVisibility(View.GONE);
                    // A blank descriptor matches only when the previous section's descriptor was
                    // null.
                    if (prevSectionHtml == null) {
                        sectionDescMatch = true;
                    }
                }
            } else {
                sectionWebView.setVisibility(View.GONE);
                sectionDescMatch = true;
            }
            // The header row is hidden when neither the question set nor the section descriptor is
            // shown.
            if (qHtml == null && sHtml == null) {
                sectionDescLayout.setVisibility(View.GONE);
            } else {
                sectionDescLayout.setVisibility(View.VISIBLE);
            }
            //Show expand icon on arrow if it is a new section or question
            if (questionDescMatch && sectionDescMatch) {
                collapse(layout, arrowView);
            } else {
                showOrHideSection(layout, arrowView, qHtml, sHtml, sectionDescLayout, webView, sectionWebView);
            }
        }
    }

    /**
     * Bridge for the header WebViews; it opens ImageFullScreenView with the image URL, the base
     * URL and BookReader's landscape flag.
     */
    public class TpjslImageBridge {
        Context mContext;

        TpjslImageBridge(Context c) {
            mContext = c;
        }

        /**
         * The annotation is needed for the script to call this method on API 17 and above.
         */
        @JavascriptInterface
        public void expandImage(String url) {
            Intent intent = new Intent(mContext, ImageFullScreenView.class);
            intent.putExtra("URL", url);
            intent.putExtra("BASE_URL", ExamModuleWrapperActivity.baseFileUrl);
            intent.putExtra("LANDSCAPE", BookReader.landscape);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same behaviour as TpjslImageBridge, registered under the name the main answer page's script
     * uses.
     */
    public class AndroidImageBridge {
        Context mContext;

        AndroidImageBridge(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void expandImage(String url) {
            Intent intent = new Intent(mContext, ImageFullScreenView.class);
            intent.putExtra("URL", url);
            intent.putExtra("BASE_URL", ExamModuleWrapperActivity.baseFileUrl);
            intent.putExtra("LANDSCAPE", BookReader.landscape);
            mContext.startActivity(intent);
        }
    }
}
