/*
 * Shows the worked answer for one question of a finished test. It reads positions, sku id, summary
 * payload and font flag from the intent, loads the cached answer-sheet summary, and hosts an
 * AnswerDescriptionFragment that gets those values as arguments. If the cache holds no summary,
 * the activity finishes without adding the fragment or the click listeners. Through
 * MessageListener, each position change updates the time-taken label from the payload. The last
 * shown question id is kept for the menu button, which opens the report-error screen for that
 * question.
 */
package com.privovan.epubexam.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovan.epubexam.R;
import com.privovan.epubexam.download.AnswerSheetCache;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.download.TimeFormatUtils;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.privovan.epubexam.model.entity.examModel.TestNavigator;
import com.privovan.epubexam.model.entity.examresult.AnswerPayload;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.examresult.SectionAnswerSummarySheetPayload;
import com.privovan.epubexam.view.callback.MessageListener;
import com.privovan.epubexam.view.fragment.AnswerDescriptionFragment;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnswerDetailActivity extends FragmentActivity implements MessageListener {

	NHTextView testNameView, headerView, timeTakenView;
	LinearLayout backLayout;
	ImageView menuButton;
	long skuId;
	AnswerDescriptionFragment resultFragment;
	List<Fragment> fragments;

	AnswerSheet answerSheet;
	AnswerSheetSummary summary;
	TestNavigator testNavigator;
	ArrayList<Object> items;

	boolean comingFromResult = false;
	/**
	 * Both default to 0, and the extras read in onCreate keep that value when the intent does not
	 * carry them.
	 */
	int sectionPosition = 0, questionPosition = 0;
	AnswerSheetSummaryPayload summaryPayload;
	
	String questionId = "";
	boolean embeddedFont = false;

	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_answer_description);
		backLayout = (LinearLayout)findViewById(R.id.llBackLayout);
		menuButton = (ImageView)findViewById(R.id.ivMenu);
		testNameView = (NHTextView) findViewById(R.id.testName);
		headerView = (NHTextView) findViewById(R.id.tvHeader);
		timeTakenView = (NHTextView) findViewById(R.id.tvTimeTaken);

		FontUtils.applyFont(headerView, FontType.RALNOFEN_BOLD);
		FontUtils.applyFont(timeTakenView, FontType.RALNOFEN_REGULAR);

		summaryPayload = (AnswerSheetSummaryPayload) getIntent().getSerializableExtra("Ans_Summary_Payload");
		sectionPosition = getIntent().getIntExtra("section_position", sectionPosition);
		questionPosition = getIntent().getIntExtra("question_position", questionPosition);
		skuId = getIntent().getLongExtra("sku-id-key", 0);
		comingFromResult = getIntent().getBooleanExtra("comingfromResult", comingFromResult);
		embeddedFont  = getIntent().getBooleanExtra("isEmbeddedFont", false);

		// Runs after the views are bound because it writes the test name into testNameView; it
		// also decides, through summary, which branch follows.
		loadAnswerSheet();

		// finish() does not end onCreate, so the method returns here with no fragment, no
		// listeners and summary still null.
		if (summary == null) {
			finish();

		} else {
			fragments = new Vector<Fragment>();
			resultFragment = new AnswerDescriptionFragment();

			// This transaction goes through the platform fragment manager, not the support one.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("question_position", questionPosition);
			bundle.putInt("section_position", sectionPosition);
			// Always true from this screen.
			bundle.putBoolean("competeMode", true);
			bundle.putLong("sku-id-key", skuId);
			bundle.putSerializable("Ans_Summary_Payload", summaryPayload);
			// The embedded-font flag travels to the fragment under the key "lang".
			bundle.putBoolean("lang", embeddedFont);

			resultFragment.setArguments(bundle);
			ft.replace(R.id.resultContentLayout, resultFragment);
			ft.commit();
						
			backLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exit();				}
			});
			
			menuButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// questionId holds the last id received through onQuestionShown, or "" if none
					// arrived. answerSheet is set here because this listener is only attached when
					// summary is non-null.
					QuizNavigator.openReportError(AnswerDetailActivity.this, skuId+"", answerSheet.getTest().getTestId(), questionId);
				}
			});

		}
	}

	/**
	 * Reads the summary from the shared AnswerSheetCache singleton. answerSheet, testNavigator and
	 * the title are set only when a summary exists; otherwise they stay unset and summary stays
	 * null.
	 */
	private void loadAnswerSheet() {
		items = new ArrayList<Object>();

		summary = AnswerSheetCache.getInstance().loadSummary();
		if (summary != null) {
			answerSheet = summary.getAnswerSheet();
			testNavigator = new TestNavigator(summary.getAnswerSheet().getTest());
			testNameView.setText(summary.getAnswerSheet().getTest().getTestName());
		}
	}

	/**
	 * Indexes the payload by section, then by question within it. The stored time is multiplied by
	 * 1000 before formatting, so 75 becomes 75000. The formatted string is parsed as HTML, so
	 * markup it contains is shown as styled text.
	 */
	public void showTimeTaken(int sectionPosition,int questionPosition) {
		AnswerPayload payload = summaryPayload.getSectionAnswerSheets().get(sectionPosition).getSectionAnswerSheet().getUserAnswers().get(questionPosition);
		long time = payload.getTimeTaken();
		String timeTaken = TimeFormatUtils.formatDuration(time * 1000);
		timeTakenView.setText(Html.fromHtml(timeTaken), TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onPositionChanged(int sectionPosition, int questionPosition) {
		showTimeTaken(sectionPosition, questionPosition);

	}

	/**
	 * The id is kept only to be handed to the report-error screen; it is never displayed.
	 */
	@Override
	public void onQuestionShown(String questionId) {
		this.questionId = questionId;
	}
	
}
