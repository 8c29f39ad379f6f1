/*
 * Builds one ViewPager page per entry in the questions list, where each entry maps a page position
 * to a section index and a question index in the test. Each page shows section and question-set
 * instructions and the question HTML in one WebView, and can switch to a second WebView that shows
 * the answer. When the question page finishes loading, QuestionWebViewClient pushes the correct
 * answers and any saved selection into its script. The page script reports a pick through
 * AnswerJsInterface, which notifies the listener and, when showAnswers is set, grades the Answer
 * in answerSheet and loads the answer view. AnswerWebViewClient then calls showAnswer and swaps
 * the visible WebView. The collapsed or expanded state of the instructions header lives in the
 * arrow ImageView's tag as a Boolean.
 */
package com.privovan.epubexam.view.answerdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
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
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.R;
import com.privovan.epubexam.download.ContentViewUtils;
import com.privovan.epubexam.model.entity.exam.Answer;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.Question;
import com.privovan.epubexam.model.entity.exam.QuestionSetInfo;
import com.privovan.epubexam.model.entity.exam.Section;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.AnswerSheetSectionQuestion;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.view.activity.ImageFullScreenView;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

public class TestTakingPagerAdapter extends PagerAdapter {

	/**
	 * Callback for a picked option. AnswerJsInterface.selectedAnswer calls it directly from a
	 * JavascriptInterface method, so it runs on the WebView's bridge thread, not the UI thread.
	 */
	public interface AnswerListener {
		public void onAnswerSelected(String answer);
	}

    /**
     * Must be an Activity: AnswerJsInterface casts it to Activity to post work to the UI thread,
     * and it is also used to start activities.
     */
    Context context;
	/**
	 * Position-to-indices map for the pager: entry N gives the section and question shown on page
	 * N, and entry N-1 is what loadInstructions compares against.
	 */
	ArrayList<AnswerSheetSectionQuestion> questions;
    Test test;
    AnswerSheet answerSheet;
    /**
     * Reassigned on every instantiateItem call and not read anywhere else.
     */
    LayoutInflater inflater;
	/**
	 * With showAnswers, a pick is graded at once, and pages whose question was already attempted
	 * open straight on the answer view.
	 */
	boolean embeddedFont, showAnswers;
    AnswerListener listener;

    /**
     * Stores the references only. The Answer objects reached through answerSheet are later changed
     * in place by checkAnswer.
     */
    public TestTakingPagerAdapter(AnswerListener listener, Context context, Test test, AnswerSheet answerSheet, ArrayList<AnswerSheetSectionQuestion> questions, boolean embeddedFont, boolean showAnswers) {
        this.listener = listener;
        this.context = context;
        this.test = test;
        this.answerSheet = answerSheet;
        this.questions = questions;
        this.embeddedFont = embeddedFont;
		this.showAnswers = showAnswers;
    }

    @Override
    public int getCount() {
        // One page per mapped question, so an empty list gives a pager with no pages.
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so plain identity
        // is enough here.
        return view == object;
    }

    /**
     * Creates the page in order: wire up the views, fill the instructions, then load either the
     * answer view or the question view, and finally add the page to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

		// Inflate section view
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added by hand at the end of this method, after
        // it is fully set up.
        View itemView = inflater.inflate(R.layout.layout_test_taking_screen, container, false);

		// Get section index and question index
		final int sectionIndex = questions.get(position).getSectionPosition();
		// Both indices are used without bounds checks against test and answerSheet, so the list
		// must match their structure.
		final int questionIndex = questions.get(position).getQuestionPosition();

		// Get section layout
        final RelativeLayout rlAnswerInfo = (RelativeLayout) itemView.findViewById(R.id.rlAnswerInfoLayout);
        final RelativeLayout rlSectionDesc = (RelativeLayout) itemView.findViewById(R.id.rlSectonDesc);
        final LinearLayout rlInstructions = (LinearLayout) itemView.findViewById(R.id.rlInstructionsScreen);
        final ImageView ivInstructionsArrow = (ImageView) itemView.findViewById(R.id.ivInstructionsArrow);
        final NHTextView tvAnswerInfo = (NHTextView) itemView.findViewById(R.id.tvAnswerInfoText);
        final ImageView ivAnswerInfo = (ImageView) itemView.findViewById(R.id.ivAnswerInfoLine);
		final WebView wvSectionInfo = (WebView) itemView.findViewById(R.id.wvSectionInfo);
		final WebView wvQuestionInfo = (WebView) itemView.findViewById(R.id.wvQuestionInfo);
		final WebView wvQuestionContent = (WebView) itemView.findViewById(R.id.wvQuestionDisplay);
		final WebView wvAnswerContent = (WebView) itemView.findViewById(R.id.wvAnswerDisplay);
		final FontedTextView tvInstructions = (FontedTextView) itemView.findViewById(R.id.tvInstructonsText);

        // False means collapsed. The header click handler unboxes this tag, so it must hold a
        // Boolean before the first click. loadInstructions may overwrite it below.
        ivInstructionsArrow.setTag(Boolean.valueOf(false));

		// Fetch current question
		Question objQuestion = test.getQuestion(sectionIndex, questionIndex);

		// Set question
		WebSettings questionSettings = wvQuestionContent.getSettings();
		// JavaScript is needed for initializeQuestion, setSelectedAnswer and the imgClick handler
		// injected into the page.
		questionSettings.setJavaScriptEnabled(true);
		// Text is rendered at 95 percent of normal size; all four WebViews on the page use the
		// same value.
		questionSettings.setTextZoom(95);
		// The client waits for onPageFinished before calling loadQuestionPage, so the javascript:
		// calls reach a page whose functions are already defined.
		wvQuestionContent.setWebViewClient(new QuestionWebViewClient(objQuestion, wvQuestionContent, wvAnswerContent, rlAnswerInfo, sectionIndex, questionIndex));

		// Set answer
		WebSettings answerSettings = wvAnswerContent.getSettings();
		answerSettings.setJavaScriptEnabled(true);
		answerSettings.setTextZoom(95);
		// Loading into the answer view is what shows the result: its onPageFinished runs
		// showAnswer, which switches the page from question to answer.
		wvAnswerContent.setWebViewClient(new AnswerWebViewClient(wvQuestionContent, wvAnswerContent, rlAnswerInfo, sectionIndex, questionIndex));

		// Java/JS interfaces
		wvAnswerContent.addJavascriptInterface(new AndroidImageInterface(context), "Android");
		// The question view's "Android" object adds selectedAnswer to expandImage. The answer
		// view's object has only expandImage, so picks cannot be reported from the answer view.
		wvQuestionContent.addJavascriptInterface(new AnswerJsInterface(context, objQuestion, tvAnswerInfo, ivAnswerInfo, wvAnswerContent, sectionIndex, questionIndex), "Android");

		// Question info and section info
		WebSettings questionInfoSettings = wvQuestionInfo.getSettings();
		questionInfoSettings.setJavaScriptEnabled(true);
		questionInfoSettings.setTextZoom(95);
		// The name "Tpjsl" must match the imgClick script that loadInstructions injects into the
		// instruction pages.
		wvQuestionInfo.addJavascriptInterface(new TpjslInterface(context), "Tpjsl");

		WebSettings sectionInfoSettings = wvSectionInfo.getSettings();
		sectionInfoSettings.setJavaScriptEnabled(true);
		sectionInfoSettings.setTextZoom(95);
		wvSectionInfo.addJavascriptInterface(new TpjslInterface(context), "Tpjsl");

		// For not enabling action mode like copy and selection
		wvQuestionInfo.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		wvSectionInfo.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		wvQuestionContent.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		wvAnswerContent.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Set fonts
		FontUtils.applyFont(tvAnswerInfo, FontType.RALNOFEN_BOLD);
		FontUtils.applyFont(tvInstructions, FontType.RALNOFEN_REGULAR);

		// Set instructions text
		QuestionSetInfo objInfo = test.getSection(sectionIndex).findQuestionSetInfo(questionIndex);

		if (objInfo != null) {
			// The range values are offset by the question count of all earlier sections, plus 1.
			// Example: earlier sections of 10 and 8 questions (18 total) and a range of 0 to 4 in
			// section 2 give "(Q19 - Q23)".
			tvInstructions.setText(context.getResources().getString(R.string.testprep_instructions) + "  (Q" + (objInfo.getQuestionRangeMin() + getQuestionCountBefore(sectionIndex) + 1) + " - Q" + (objInfo.getQuestionRangeMax() + getQuestionCountBefore(sectionIndex) + 1) + ")");
		} else {
			tvInstructions.setText(context.getResources().getString(R.string.testprep_instructions));
		}

		// Load Question info and section info
		if (position != 0) {
			// sectionChanged is true when the previous page is in a different section, or on the
			// first page. When false, section info stays hidden for this page.
			if (questions.get(position).getSectionPosition() != questions.get(position - 1).getSectionPosition()) {
				// The previous page is in another section, so section info is loaded for this
				// page.
				loadInstructions(wvQuestionInfo, wvSectionInfo, true, sectionIndex, questionIndex, position, rlSectionDesc, rlInstructions, ivInstructionsArrow);
			} else {
				loadInstructions(wvQuestionInfo, wvSectionInfo, false, sectionIndex, questionIndex, position, rlSectionDesc, rlInstructions, ivInstructionsArrow);
			}
		} else {
			// The first page has no previous page, so it is always treated as a section change.
			loadInstructions(wvQuestionInfo, wvSectionInfo, true, sectionIndex, questionIndex, position, rlSectionDesc, rlInstructions, ivInstructionsArrow);
		}

		// If showAnswers is on, load answer page, otherwise load question page.
		if (showAnswers && getAnswer(sectionIndex, questionIndex).isAttempted()) {

			// Actually check the answer.
			checkAnswer(objQuestion, tvAnswerInfo, ivAnswerInfo, wvAnswerContent, sectionIndex, questionIndex, false);

		} else {

			// Get html.
			String html = test.getHeadHtml() + objQuestion.getQDescriptor().getDescriptorHtml() + test.getFootHtml();

			// Fonts are injected before the script and the image handler are added; the same order
			// is used for every HTML load in this class.
			html = ContentViewUtils.injectFontStyles(html, embeddedFont);

			// imgClick stops the click from bubbling up to the page's own handlers, then calls
			// Android.expandImage. In this view that object is AnswerJsInterface.
			String javascript = " <script type=\"text/javascript\">function imgClick(event, imgsrc) {disabledEventPropagation(event);Android.expandImage(imgsrc);}" +
					"function disabledEventPropagation(event){if (event.stopPropagation){ event.stopPropagation(); } else if(window.event){ window.event.cancelBubble=true; } }</script>";

			html = ContentViewUtils.insertIntoHead(html, javascript);
			// This step runs after the script is already in the head, so imgClick exists in the
			// page it changes.
			html = ContentViewUtils.addImageClickHandler(html);

			// Load data
			wvQuestionContent.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);
        }

		// Toggles the header according to the arrow tag: true collapses it, false expands it.
		rlSectionDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) ivInstructionsArrow.getTag()) {
					collapseInstructions(rlInstructions, ivInstructionsArrow);
				} else {
					expandInstructions(rlInstructions, ivInstructionsArrow);
				}
			}
		});

        // Required by the PagerAdapter contract: the item must be in the container before it is
        // returned.
        container.addView(itemView);

        return itemView;
    }

    // Destroy pager item
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added; the object here is that root
        // view.
        container.removeView((LinearLayout) object);
    }

	/**
	 * Runs only from QuestionWebViewClient.onPageFinished. It primes the loaded page's script,
	 * then makes the question view the visible one.
	 */
	private void loadQuestionPage(final Question question, final RelativeLayout answerLayout, final WebView questionContent, final WebView answerContent, final int sectionIndex, final int questionIndex) {

		if (question != null) {
			// Values are passed through escapeJs because they are placed inside single-quoted
			// JavaScript string literals in a javascript: URL.
			questionContent.loadUrl("javascript:initializeQuestion('" + AnswerDetailPagerAdapter.escapeJs(question.getCorrectAnswers()) + "');");
		}

		Answer objAnswer = getAnswer(sectionIndex, questionIndex);

		if (objAnswer != null) {
			// Restores the stored choice, so a page recreated after paging away shows the option
			// picked earlier.
			questionContent.loadUrl("javascript:setSelectedAnswer('" + AnswerDetailPagerAdapter.escapeJs(objAnswer.getSelectedAnswer()) + "');"); // Setting selected answer for this question
		}

		// Hides the answer view and the feedback bar, which may still be showing from an earlier
		// state of this page.
		showQuestionContent(answerLayout, questionContent, answerContent);

	}

	private void showQuestionContent(RelativeLayout answerLayout, WebView questionContent, WebView answerContent) {

		answerContent.setVisibility(View.GONE);
		answerLayout.setVisibility(View.GONE);
		questionContent.setVisibility(View.VISIBLE);

	}

	private void showAnswerContent(RelativeLayout answerLayout, WebView questionContent, WebView answerContent) {

		answerLayout.setVisibility(View.VISIBLE);

		questionContent.setVisibility(View.GONE);
		answerContent.setVisibility(View.VISIBLE);

	}

	/**
	 * Plain list access: indices outside the answer sheet throw IndexOutOfBoundsException rather
	 * than returning null.
	 */
	private Answer getAnswer(int sectionIndex, int questionIndex) {

		return answerSheet.getSectionAnswerSheets().get(sectionIndex).getAnswers().get(questionIndex);

	}

	/**
	 * Grades the stored answer, updates the feedback bar, and loads the combined
	 * question-and-answer HTML. The view switch happens later, in
	 * AnswerWebViewClient.onPageFinished.
	 */
	private void checkAnswer(final Question question, final NHTextView feedbackText, final ImageView feedbackIcon, final WebView answerContent, final int sectionIndex, final int questionIndex, final boolean animate) {

		Answer objAnswer = getAnswer(sectionIndex, questionIndex);

		// Exact string comparison of the whole answer string. A null selection compares unequal,
		// so it is marked incorrect.
		if (question.getCorrectAnswers().equals(objAnswer.getSelectedAnswer())) {
			objAnswer.setAnswerCorrect(true);
		} else {
			objAnswer.setAnswerCorrect(false);
		}

		// Must follow setAnswerCorrect, because updateAnswerStatus reads isAnswerCorrect to pick
		// the text and colour.
		updateAnswerStatus(feedbackText, feedbackIcon, sectionIndex, questionIndex);

		loadQuestionText(answerContent, sectionIndex, questionIndex);

		// After a live pick, the avatar animation gives the feedback and the text and icon are
		// hidden. When an answered page is rebuilt, no animation plays and the static feedback is
		// shown.
		if (animate) {

			if (objAnswer.isAnswerCorrect()) {
				AvatarAnimator.getInstance().showAvatar(AvatarEvent.RIGHT_ANSWER, feedbackIcon, "");
			} else {
				AvatarAnimator.getInstance().showAvatar(AvatarEvent.WRONG_ANSWER, feedbackIcon, "");
			}

			feedbackText.setVisibility(View.GONE);
			feedbackIcon.setVisibility(View.GONE);

		} else {
			feedbackText.setVisibility(View.VISIBLE);
			feedbackIcon.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds one page from the question HTML followed by the answer HTML, each wrapped in the
	 * test's head and foot, with the answer set HTML appended last when present.
	 */
	private void loadQuestionText(WebView answerContent, int sectionIndex, int questionIndex) {

		// Get html.
		String qDescriptor = answerSheet.getTest().getHeadHtml() + answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getQDescriptor().getDescriptorHtml() + answerSheet.getTest().getFootHtml();
		// The answer HTML is closed with extra "</p></div>" after the foot. Both descriptors come
		// from answerSheet.getTest(), while the answer set below comes from the test field.
		String aDescriptor = answerSheet.getTest().getHeadHtml() + answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getADescriptor().getDescriptorHtml() + answerSheet.getTest().getFootHtml() + "</p></div>";

		String html = qDescriptor + aDescriptor;

		// Add answer set
		String answerSetHtml = test.getSection(sectionIndex).getAnswerSetHtml(questionIndex, false);

		// A missing answer set adds nothing, so the page holds just the question and answer parts.
		if (answerSetHtml != null) {
			html = html + answerSetHtml;
		}

		html = ContentViewUtils.injectFontStyles(html, embeddedFont);

		// In the answer view, Android.expandImage resolves to AndroidImageInterface, which opens
		// the image full screen.
		String javascript = " <script type=\"text/javascript\">function imgClick(event, imgsrc) {disabledEventPropagation(event);Android.expandImage(imgsrc);}" +
				"function disabledEventPropagation(event){if (event.stopPropagation){ event.stopPropagation(); } else if(window.event){ window.event.cancelBubble=true; } }</script>";

		html = ContentViewUtils.insertIntoHead(html, javascript);
		html = ContentViewUtils.addImageClickHandler(html);

		// Load data
		answerContent.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);

	}

	/**
	 * Sets one of three states: attempted and correct (green), attempted and wrong (red), or not
	 * attempted (grey). The icon is filled with the same colour resource.
	 */
	private void updateAnswerStatus(final NHTextView feedbackText, final ImageView feedbackIcon, int sectionIndex, int questionIndex) {

		// Attempted is checked first, so a stale isAnswerCorrect on an unattempted answer never
		// shows as right or wrong.
		if (answerSheet.getSectionAnswerSheets().get(sectionIndex).getAnswers().get(questionIndex).isAttempted()) {

			if (answerSheet.getSectionAnswerSheets().get(sectionIndex).getAnswers().get(questionIndex).isAnswerCorrect()) {
				feedbackText.setText(context.getResources().getString(R.string.right_answer_text));
				feedbackText.setTextColor(context.getResources().getColor(R.color.light_green_color));
				feedbackIcon.setImageResource(R.color.light_green_color);
			} else {
				feedbackText.setText(context.getResources().getString(R.string.wrong_answer_text));
				feedbackText.setTextColor(context.getResources().getColor(R.color.red_color));
				feedbackIcon.setImageResource(R.color.red_color);
			}

		} else {

			feedbackText.setText(context.getResources().getString(R.string.not_answered_text));
			feedbackText.setTextColor(context.getResources().getColor(R.color.light_grey_color_bbbbbb));
			feedbackIcon.setImageResource(R.color.light_grey_color_bbbbbb);

		}

		feedbackText.refreshDrawableState();

	}

	/**
	 * Runs after the answer page has loaded. The arguments to the page's showAnswer are the
	 * correct answers and the answer to display as chosen.
	 */
	private void showAnswer(RelativeLayout answerLayout, WebView questionContent, WebView answerContent, int sectionIndex, int questionIndex) {

		if (answerSheet.getSectionAnswerSheets().get(sectionIndex).getAnswers().get(questionIndex).isAttempted()) {
			answerContent.loadUrl("javascript:showAnswer('" + AnswerDetailPagerAdapter.escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) + "','" + AnswerDetailPagerAdapter.escapeJs(answerSheet.getSectionAnswerSheets().get(sectionIndex).getAnswers().get(questionIndex).getSelectedAnswer()) + "');");
		} else {
			// When the question was not attempted, the correct answers fill both arguments, so the
			// page marks the correct option as the chosen one.
			answerContent.loadUrl("javascript:showAnswer('" + AnswerDetailPagerAdapter.escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) + "','" + AnswerDetailPagerAdapter.escapeJs(answerSheet.getTest().getSections().get(sectionIndex).getQuestions().get(questionIndex).getCorrectAnswers()) + "');");
		}

		// These two calls follow showAnswer, so the answer page ends up with no pending selection
		// and no way to pick a new answer.
		answerContent.loadUrl("javascript:setSelectedAnswer('');"); // Clear selected answer
		answerContent.loadUrl("javascript:disableAnswering('');"); // Disable answering

		// The view swap happens only now, after the answer page has content, so the page never
		// shows an empty answer view.
		showAnswerContent(answerLayout, questionContent, answerContent);

	}

	/**
	 * Sets the tag to false to match the collapsed state the click handler reads.
	 */
	private void collapseInstructions(LinearLayout innerLayoutSection, ImageView arrowImage) {

		arrowImage.setImageResource(R.drawable.collapse_exam);
		arrowImage.setTag(Boolean.valueOf(false));
		innerLayoutSection.setVisibility(View.GONE);

	}

	/**
	 * Called from loadInstructions only when at least one skip flag is true. If both texts are
	 * null, the whole header and both instruction views are hidden; otherwise the instructions are
	 * shown expanded.
	 */
	private void updateInstructionsVisibility(LinearLayout innerLayoutSection, ImageView arrowImage, String qSet, String sDesc, RelativeLayout outerLayoutSection, WebView wvQuestionInfo, WebView wvSectionInfo) {

		if (qSet == null && sDesc == null) {

			innerLayoutSection.setVisibility(View.GONE);
			outerLayoutSection.setVisibility(View.GONE);
			wvQuestionInfo.setVisibility(View.GONE);
			wvSectionInfo.setVisibility(View.GONE);


		} else {

			arrowImage.setImageResource(R.drawable.expand_exam);
			arrowImage.setTag(Boolean.valueOf(true));
			innerLayoutSection.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Sets the tag to true to match the expanded state the click handler reads.
	 */
	private void expandInstructions(LinearLayout innerLayoutSection, ImageView arrowImage) {

		arrowImage.setImageResource(R.drawable.expand_exam);
		arrowImage.setTag(Boolean.valueOf(true));
		innerLayoutSection.setVisibility(View.VISIBLE);

	}

	/**
	 * Fills the question-set and section instruction views, and decides whether the header starts
	 * expanded by comparing this page's HTML with the previous page's. Here "previous" means the
	 * previous pager entry, which may be in a different section.
	 */
	private void loadInstructions(WebView wvQuestionInfo, WebView wvSectionInfo, boolean sectionChanged, int sectionIndex, int questionIndex, int position, RelativeLayout outerLayoutSection, LinearLayout innerLayoutSection, ImageView arrowImage) {

		// Current Section
		Section objSection = test.getSection(sectionIndex);

		// Previous section and question
		int previousSection = -1;
		// -1 stands for "no previous page", which happens only at position 0.
		int previousQuestion = -1;

		Section objPreviousSection = null;

		// From data list
		if (position != 0) {
			previousSection = questions.get(position - 1).getSectionPosition();
			previousQuestion = questions.get(position - 1).getQuestionPosition();
		}

		if (previousSection != -1) {
			objPreviousSection = test.getSection(previousSection);
		}

		// Question info and section info not equal
		boolean shouldSkipSectionInfo = false;
		// Despite its name, true makes the instructions open expanded: it marks a question set
		// that starts or ends on this page.
		boolean shouldSkipQuestionInfo = false;

		// With no section object, the method does nothing and the instruction views keep their
		// inflated state.
		if (objSection != null) {

			// Previous question info
			String previousQuestionInfo = null;

			if (objPreviousSection != null && previousQuestion != -1) {
				previousQuestionInfo = objPreviousSection.getQuestionSetHtml(previousQuestion, false);
			}

			// Current question info
			String currentQuestionInfo = objSection.getQuestionSetHtml(questionIndex, false);

			// Null and whitespace-only HTML are both treated as "no question-set info".
			if (currentQuestionInfo != null && !currentQuestionInfo.trim().equals("")) {

				// Same HTML as the previous page means the question set continues, so the flag
				// stays false. Example: pages 3 and 4 share a set, so page 4 is false; page 5
				// starts a new set, so it is true.
				if (previousQuestionInfo != null && previousQuestionInfo.equals(currentQuestionInfo)) {
					shouldSkipQuestionInfo = false;
				} else {
					shouldSkipQuestionInfo = true;
				}

				wvQuestionInfo.setVisibility(View.VISIBLE);

				// Get html.
				String html = test.getHeadHtml() + currentQuestionInfo + test.getFootHtml();

				html = ContentViewUtils.injectFontStyles(html, embeddedFont);

				// Javascript
				String javascript = " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>";

				html = ContentViewUtils.insertIntoHead(html, javascript);
				html = ContentViewUtils.addImageClickHandler(html);

				// Load data
				wvQuestionInfo.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);

			} else {

				// Set to null so the header check below treats blank HTML the same as missing
				// HTML.
				currentQuestionInfo = null;
				shouldSkipQuestionInfo = false;

				wvQuestionInfo.setVisibility(View.GONE);

				// The previous page had a question set and this page has none, so the set just
				// ended; the flag is true even though nothing is shown.
				if (previousQuestionInfo != null) {
					shouldSkipQuestionInfo = true;
				}
			}

			// Previous section descriptor
			String previousSectionInfo = null;

			// Current section descriptor
			String currentSectionInfo = null;

			// Hide section info and show only if required
			if (sectionChanged) {

				// Reached only on a section change, so this reads the previous section's
				// descriptor, not the current one.
				if (objPreviousSection != null) {
					previousSectionInfo = objPreviousSection.getSectionDescriptorHtml();
				}

				currentSectionInfo = objSection.getSectionDescriptorHtml();

				// Load section info if available.
				if (currentSectionInfo != null && !currentSectionInfo.trim().equals("")) {

					// Both branches load the same HTML. They differ only in the flag, which is
					// true when the descriptor differs from the previous section's.
					if (previousSectionInfo != null && previousSectionInfo.equals(currentSectionInfo)) {

						wvSectionInfo.setVisibility(View.VISIBLE);

						// Get html.
						String html = test.getHeadHtml() + currentSectionInfo + test.getFootHtml();

						html = ContentViewUtils.injectFontStyles(html, embeddedFont);

						// Javascript
						String javascript = " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>";

						html = ContentViewUtils.insertIntoHead(html, javascript);
						html = ContentViewUtils.addImageClickHandler(html);

						// Load data
						wvSectionInfo.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);

						shouldSkipSectionInfo = false;

					} else {

						wvSectionInfo.setVisibility(View.VISIBLE);

						// Get html.
						String html = test.getHeadHtml() + currentSectionInfo + test.getFootHtml();

						html = ContentViewUtils.injectFontStyles(html, embeddedFont);

						// Javascript
						String javascript = " <script type=\"text/javascript\">function imgClick(event, imgsrc) {Tpjsl.expandImage(imgsrc);}</script>";

						html = ContentViewUtils.insertIntoHead(html, javascript);
						html = ContentViewUtils.addImageClickHandler(html);

						// Load data
						wvSectionInfo.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);

						shouldSkipSectionInfo = true;
					}

				} else {

					// Blank section HTML counts as absent. The flag becomes true only if the
					// previous section had a descriptor.
					currentSectionInfo = null;
					shouldSkipSectionInfo = false;
					wvSectionInfo.setVisibility(View.GONE);

					if (previousSectionInfo != null) {
						shouldSkipSectionInfo = true;
					}
				}

			} else {

				// Without a section change, currentSectionInfo stays null, so only the
				// question-set info can keep the header visible.
				wvSectionInfo.setVisibility(View.GONE);

			}

			// Show/Hide Instruction header
            if (currentQuestionInfo == null && currentSectionInfo == null) {
				// No instruction text at all on this page, so the whole header row is hidden.
				outerLayoutSection.setVisibility(View.GONE);
			} else {
				outerLayoutSection.setVisibility(View.VISIBLE);
			}

			// Should collapse instructions
			if (shouldSkipQuestionInfo == false && shouldSkipSectionInfo == false) {
				// Neither set nor section info changed from the previous page, so the header
				// starts collapsed.
				collapseInstructions(innerLayoutSection, arrowImage);
			} else {
				updateInstructionsVisibility(innerLayoutSection, arrowImage, currentQuestionInfo, currentSectionInfo, outerLayoutSection, wvQuestionInfo, wvSectionInfo);
			}

		}

	}

    /**
     * Adds up the question counts of sections 0 to sectionPosition-1. Example: sections of 10 and
     * 8 questions with sectionPosition 2 give 18. It returns 0 for position 0, a negative
     * position, or a null test.
     */
    public int getQuestionCountBefore(int sectionPosition) {

		int questionCount = 0;

		if (test != null) {

			for (int i = 0; i < sectionPosition; i++) {
				questionCount = questionCount + test.getSection(i).getQuestions().size();
			}

		}

		return questionCount;
	}

	/**
	 * Registered as "Android" on the question WebView only, and bound to that page's question,
	 * indices and feedback views.
	 */
	public class AnswerJsInterface {

		Context context;
		Question question;
		NHTextView feedbackText;
		ImageView feedbackIcon;
		int sectionIndex, questionIndex;
		WebView answerContent;

		AnswerJsInterface(Context context, Question question, NHTextView feedbackText, ImageView feedbackIcon, WebView answerContent, int sectionIndex, int questionIndex) {
			this.question = question;
			this.feedbackText = feedbackText;
			this.feedbackIcon = feedbackIcon;
			this.context = context;
			this.sectionIndex = sectionIndex;
			this.questionIndex = questionIndex;
			this.answerContent = answerContent;
		}

		@JavascriptInterface
		public void selectedAnswer(String answer) {

			// Called before the UI post, on the JavaScript bridge thread, and whether or not
			// showAnswers is set.
			listener.onAnswerSelected(answer);

			// Execute on UI thread
			((Activity) context).runOnUiThread(new Runnable() {
				// checkAnswer changes views and loads a WebView, so it must run on the UI thread
				// rather than the bridge thread.
				public void run() {

					if (showAnswers) {
						checkAnswer(question, feedbackText, feedbackIcon, answerContent, sectionIndex, questionIndex, true);
					}

				}
			});

		}

		/**
		 * Opens the tapped image full screen. Relative image URLs are resolved with the shared
		 * base URL, and the activity gets the reader's current landscape flag.
		 */
		@JavascriptInterface
		public void expandImage(String url) {

			// Intent to open full screen image
			Intent imageIntent = new Intent(context, ImageFullScreenView.class);
			imageIntent.putExtra("URL", url);
			imageIntent.putExtra("BASE_URL", ExamModuleWrapperActivity.baseFileUrl);
			imageIntent.putExtra("LANDSCAPE", BookReader.landscape);

			// Start activity
			context.startActivity(imageIntent);

		}

	}

	/**
	 * Registered as "Android" on the answer WebView; it exposes only image expansion.
	 */
	public class AndroidImageInterface {
		Context context;

		AndroidImageInterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void expandImage(String url) {

			// Intent to open full screen image
			Intent imageIntent = new Intent(context, ImageFullScreenView.class);
			imageIntent.putExtra("URL", url);
			imageIntent.putExtra("BASE_URL", ExamModuleWrapperActivity.baseFileUrl);
			imageIntent.putExtra("LANDSCAPE", BookReader.landscape);

			// Start activity
			context.startActivity(imageIntent);
		}
	}

	/**
	 * Registered as "Tpjsl" on the two instruction WebViews, matching the imgClick script injected
	 * by loadInstructions.
	 */
	public class TpjslInterface {
		Context context;

		TpjslInterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void expandImage(String url) {

			// Intent to open full screen image
			Intent imageIntent = new Intent(context, ImageFullScreenView.class);
			imageIntent.putExtra("URL", url);
			imageIntent.putExtra("BASE_URL", ExamModuleWrapperActivity.baseFileUrl);
			imageIntent.putExtra("LANDSCAPE", BookReader.landscape);

			// Start activity
			context.startActivity(imageIntent);
		}
	}

	/**
	 * Chains loading and priming: the page script is only called once its HTML has finished
	 * loading.
	 */
	public class QuestionWebViewClient extends WebViewClient {

		Question question;
		WebView questionContent;
		WebView answerContent;
		RelativeLayout answerLayout;
		int sectionIndex, questionIndex;

		QuestionWebViewClient(Question question, WebView questionContent, WebView answerContent, RelativeLayout answerLayout, int sectionIndex, int questionIndex) {

			this.question = question;
			this.sectionIndex = sectionIndex;
			this.questionIndex = questionIndex;

			this.questionContent = questionContent;
			this.answerContent = answerContent;
			this.answerLayout = answerLayout;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			loadQuestionPage(question, answerLayout, questionContent, answerContent, sectionIndex, questionIndex);
		}

		/**
		 * A load error only shows a long toast; the page is left as it is.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			FontUtils.showToast(context, "Unable to load question", Toast.LENGTH_LONG);

		}

	}

	/**
	 * Completes checkAnswer's flow: once the answer HTML has loaded, showAnswer runs and swaps the
	 * visible view.
	 */
	public class AnswerWebViewClient extends WebViewClient {

		WebView questionContent;
		WebView answerContent;
		RelativeLayout answerLayout;
		int sectionIndex, questionIndex;

		AnswerWebViewClient(WebView questionContent, WebView answerContent, RelativeLayout answerLayout, int sectionIndex, int questionIndex) {

			this.questionContent = questionContent;
			this.answerContent = answerContent;
			this.answerLayout = answerLayout;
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

			showAnswer(answerLayout, questionContent, answerContent, sectionIndex, questionIndex);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Any URL containing "http" is handed to an external viewer via ACTION_VIEW. Other
			// URLs are dropped without action.
			if (url != null && url.contains("http")) {
				Uri webpage = Uri.parse(url);

				Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
				context.startActivity(myIntent);
			}

			// Always true, so the answer WebView never navigates away from the loaded answer page.
			return true;
		}

	}

}
