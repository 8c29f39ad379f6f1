/*
 * Drives the test-taking screen: a ViewPager shows every question of every section as one flat
 * list, with previous and next buttons, a mark-for-review toggle, a hint dialog and an
 * attempted-questions progress bar. onCreateView binds the views and reads the arguments, which
 * set readOnly. onActivityCreated then pulls the test, answer sheet, navigator and persistence
 * manager from the hosting activity and builds the pager. Each page change or answer selection
 * charges elapsed time and any pending selection to the answer the navigator points at, so the
 * navigator is moved only after that bookkeeping. Answer changes are saved in batches on a
 * persistence thread under the fragment's own lock, which the synchronized methods also take.
 */
package com.privovan.epubexam.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.view.customviews.FontedButton;
import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.anim.AvatarAnimator;
import com.privovan.epubexam.R;
import com.privovan.epubexam.download.TestPrepPersistenceThread;
import com.privovan.epubexam.model.entity.exam.Answer;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.Question;
import com.privovan.epubexam.model.entity.exam.SectionAnswerSheet;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.AnswerSheetSectionQuestion;
import com.privovan.epubexam.model.entity.examModel.PersistenceException;
import com.privovan.epubexam.model.entity.examModel.PersistenceManager;
import com.privovan.epubexam.model.entity.examModel.TestNavigator;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubexam.view.answerdetail.TestTakingPagerAdapter;
import com.privovan.epubexam.view.callback.Refreshable;
import com.privovan.epubexam.view.callback.TestScreen;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

import java.util.ArrayList;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class QuestionFragment extends Fragment implements TestTakingPagerAdapter.AnswerListener {

    private static final String TAG = QuestionFragment.class.getName();

    // Test metadata

    Test test;
    AnswerSheet answerSheet;

    // Test current state
    TestNavigator navigator;
    // Position of the displayed question, as section and question within the section; set from the
    // navigator on load and from the flat list on each page change.
    int sectionIndex;
    int questionInSection;
    // HTML hint of the displayed question, refreshed by updateHintButton and passed to the dialog
    // by the hint button.
    String hint;

    // Configuration parameters for this Test
    private boolean competeMode;

    // True unless compete mode is on; it hides the mark control and the progress bar, and it turns
    // off marking.
    private boolean readOnly;
    private String userId;

    // responsible for keeping the progress
    PersistenceManager persistence;

    // UI views
    RelativeLayout sectionInfoLayout;
    TextView sectionNameView;
    TextView questionIndexView;
    TextView markTextView;

    TextView previousLabel;
    TextView nextLabel;
    TextView instructionsView;
    FloatingActionButton hintButton;
    RelativeLayout previousLayout;
    RelativeLayout nextLayout;
    RelativeLayout markLayout;
    LinearLayout questionScreenLayout;
    FrameLayout questionDisplay;
    ProgressBar attemptedProgress;
    ViewPager pager;
    TestTakingPagerAdapter pagerAdapter;

    // Manage interaction between Question Screen and Navigation Callbacks/Interfaces
    // DO NOT USE FOR ANY OTHER PURPOSE
    TestScreen host;
    Refreshable completionListener;

    // Wall-clock start of the time slice not yet charged to an answer; recordTime charges the
    // slice and starts a new one.
    long startTime;
    // Set when the scroll state changes while the last page is shown, so the next scroll callback
    // there ends the test.
    boolean atLastPage;

    // root view
    View questionView = null;
    // Number of attempted answers shown by the progress bar; recordTime adjusts it as selections
    // are made or cleared.
    int answeredCount = 0;
    // Pending selection for the current answer: empty means nothing to record, the deselection
    // sentinel means clear the answer, and anything else is the chosen option id.
    String selectedOption = "";
    // Position of the displayed page in questions, the flat list.
    int questionIndex = 0;
    // Bound to the looper of the thread that creates the fragment, and used to run button and
    // counter updates back on that thread.
    Handler handler = new Handler();

    // Milliseconds carried over from earlier elapsedSeconds calls; it can go negative after a
    // round-up.
    long remainderMillis = 0L;
    // One entry per question across all sections in order, pairing the section position with the
    // position inside the section.
    private ArrayList<AnswerSheetSectionQuestion> questions = new ArrayList<AnswerSheetSectionQuestion>();
    private TestType testType = TestType.PRACTICE;

    // instance variables which are used to
    // accumulate changes to test state in question screen
    // so that persistence cost is amortized across multiple questions
    private int pendingSaveCount = 0;

    private boolean embeddedFont;
    // Mark-for-review state of the displayed question, reset and reloaded from its answer on each
    // page change.
    private boolean marked = false;

    // Runs after onCreateView, so readOnly and the bound views are already set when the progress
    // bar, mark control and pager are configured here. A failed cast to the host interfaces is
    // only logged.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            host = (TestScreen) getActivity();
            completionListener = (Refreshable) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
        try {
            test = host.getTest();
            answerSheet = host.getAnswerSheet();
            answerSheet = host.getAnswerSheet();
            navigator = host.getTestNavigator();
            persistence = host.getPersistenceManager();

            // Seeds answeredCount from the sheet so the progress bar starts at the saved count.
            answeredCount = answerSheet.getTotalQuestionCount();
            updateProgress(navigator.countTotalQuestions(), answeredCount);

            if (readOnly) {
                markLayout.setVisibility(View.INVISIBLE);
            }
            initQuestions();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionView = inflater.inflate(R.layout.question_screen, container, false);
        bindViews();

        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager fires onPageSelected, which records time and moves the
                // navigator.
                if (questionIndex > 0) {
                    questionIndex--;
                    pager.setCurrentItem(questionIndex);
                }
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last question, next finishes the test instead of paging.
                if (questionIndex < questions.size() - 1) {
                    questionIndex++;
                    pager.setCurrentItem(questionIndex);
                } else {
                    // user clicking next from last question
                    onTestComplete();
                }
            }
        });

        FontUtils.applyFont(instructionsView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(sectionNameView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(questionIndexView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(markTextView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(previousLabel, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(nextLabel, FontType.RALNOFEN_BOLD);

        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMark();
            }
        });

        // Expects an arguments bundle whose testType entry is a TestMetaData; competeMode defaults
        // to false when absent.
        competeMode = getArguments().getBoolean("competeMode", false);
        embeddedFont = getArguments().getBoolean("lang");
        testType = ((TestMetaData) getArguments().getSerializable("testType")).getTestType();
        userId = getArguments().getString("user-id-key");

        // Treat as readonly, if not in compete mode
        readOnly = !competeMode;

        return questionView;
    }

    private void enablePrevious() {
        previousLayout.setEnabled(true);
        previousLayout.setAlpha(1f);
        previousLayout.setClickable(true);
    }

    private void disablePrevious() {
        previousLayout.setEnabled(false);
        previousLayout.setAlpha(0.2f);
        previousLayout.setClickable(false);
    }

    // Rebuilds the flat question list, finds the flat position of the navigator's current
    // question, sets up the header, buttons and mark state for it, and attaches the adapter and
    // page listener.
    private void initQuestions() {
        questions.clear();
        int index = 0;
        for (int i = 0; i < test.getSections().size(); i++) {
            for (int j = 0; j < test.getSections().get(i).getQuestions().size(); j++) {
                index++;

                // only called on init
                if (i == navigator.getCurrentSectionIndex() && j == navigator.getCurrentQuestionIndex()) {

                    // index counts from 1, so one is taken off. Example: sections with 3 and 4
                    // questions and the navigator at section 1, question 2 give index 6 here, so
                    // questionIndex becomes 5.
                    questionIndex = index;
                    questionIndex--;
                }

                questions.add(new AnswerSheetSectionQuestion(i, j));
            }
        }

        // only initialized on load
        sectionIndex = navigator.getCurrentSectionIndex();
        questionInSection = navigator.getCurrentQuestionIndex();

        startTime = System.currentTimeMillis();
        updateHeader(test.getQuestion(sectionIndex, questionInSection));

        // disable the previous buttons on init
        if (questionIndex == 0) {
            disablePrevious();
        } else {
            enablePrevious();
        }

        marked = false;
        // In read-only mode the saved mark is read only for questions not yet attempted.
        if (!readOnly || !currentAnswer().isAttempted()) {
            loadMarkState();
        }

        updateHintButton();

        // The adapter reports selections back through onAnswerSelected.
        pagerAdapter = new TestTakingPagerAdapter(this, getActivity(), test, answerSheet, questions, embeddedFont, readOnly);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(questionIndex);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // current position
                questionIndex = position;
                sectionIndex = questions.get(position).getSectionPosition();
                questionInSection = questions.get(position).getQuestionPosition();

                // recordTime runs before the navigator moves, so the time and any pending
                // selection are charged to the question being left; a new slice then starts.
                recordTime();
                startTime = System.currentTimeMillis();

                //Updating Navigator
                synchronized (QuestionFragment.this) {
                    // Changed under the fragment lock because the persistence thread saves the
                    // navigator while holding the same lock.
                    navigator.setCurrentSectionIndex(sectionIndex);
                    navigator.setCurrentQuestionIndex(questionInSection);
                }
                updateHeader(test.getQuestion(sectionIndex, questionInSection));

                if (questionIndex == 0) {
                    disablePrevious();
                } else {
                    enablePrevious();
                }

                // Cleared first because loadMarkState only ever sets the flag to true.
                marked = false;
                if (!readOnly || !currentAnswer().isAttempted()) {
                    loadMarkState();
                }

                updateHintButton();

                AvatarAnimator.getInstance().dismissAvatar();
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Ends the test when the user drags on the last page: onPageScrollStateChanged
                // sets the flag, and the next scroll callback at the last position fires
                // onTestComplete once. Any other scroll callback clears the flag.
                if (atLastPage && position == pagerAdapter.getCount() - 1) {
                    onTestComplete();
                    atLastPage = false;
                } else {
                    atLastPage = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (questionIndex == pagerAdapter.getCount() - 1)
                    atLastPage = true;
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintDialog(hint);
            }
        });
    }

    private void updateHintButton() {
        // Reads the hint through the answer sheet's test using the fragment's section fields, so
        // those must be updated first; a null or blank hint hides the button.
        hint = answerSheet.getTest().getQuestion(sectionIndex, questionInSection).getQuestionHintHtml();
        if(!CommonUtils.isNullOrBlank(hint)) {
            hintButton.setVisibility(View.VISIBLE);
        } else {
            hintButton.setVisibility(View.GONE);
        }
    }

    // Renders the hint HTML in a WebView with JavaScript on, resolved against the module's base
    // file URL; the dialog window background is cleared so only the inflated layout shows.
    private void showHintDialog(final String html) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_hint_layout, null);
        FontedTextView title = (FontedTextView) dialogLayout.findViewById(R.id.hint_dialog_title);
        WebView webview = (WebView) dialogLayout.findViewById(R.id.hint_dialog_webview);
        FontedButton done = (FontedButton) dialogLayout.findViewById(R.id.hint_dialog_done);

        FontUtils.applyFont(title, FontType.RALNOFEN_BOLD);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, html, "text/html", "UTF-8", null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(null);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void bindViews() {
        questionIndexView = (TextView) questionView.findViewById(R.id.tvQuestionIndex);
        sectionNameView = (TextView) questionView.findViewById(R.id.tvSectionName);
        sectionInfoLayout = (RelativeLayout) questionView.findViewById(R.id.llSectionInfo);
        markTextView = (TextView) questionView.findViewById(R.id.tvMarkText);
        questionDisplay = (FrameLayout) questionView.findViewById(R.id.rlQuestionDisplay);

        previousLabel = (TextView) questionView.findViewById(R.id.tvPrevious);
        nextLabel = (TextView) questionView.findViewById(R.id.tvNext);
        attemptedProgress = (ProgressBar) questionView.findViewById(R.id.pbAttemptedQuestion);
        pager = (ViewPager) questionView.findViewById(R.id.vpQuestionScreen);
        instructionsView = (TextView) questionView.findViewById(R.id.tvInstructonsText);

        questionScreenLayout = (LinearLayout) questionView.findViewById(R.id.llQuestionScreen);
        previousLayout = (RelativeLayout) questionView.findViewById(R.id.rlPreviousLayout);
        nextLayout = (RelativeLayout) questionView.findViewById(R.id.rlNextLayout);
        markLayout = (RelativeLayout) questionView.findViewById(R.id.rlMarkLayout);
        hintButton = (FloatingActionButton) questionView.findViewById(R.id.floating_hint_button);
    }

    // Charges the current time slice and any pending selection, then asks the activity to refresh.
    private void onTestComplete() {
        saveStateOnLeave();
        completionListener.refresh();
    }

    // Called from outside the fragment; charges the time since the last slice to the current
    // answer and applies any pending selection.
    public void updateTimeSpent() {
        recordTime();
    }

    public void saveStateOnLeave() {
        recordTime();
    }

    // Starts a new slice without charging the time that has passed.
    public void restartTimer() {
        startTime = System.currentTimeMillis();
    }

    // Marking stores the mark and then moves one page on, unless on the last question; unmarking
    // stays put. The mark is stored before the pager moves because storeMark writes to the
    // navigator's current answer, which the page change replaces.
    private void toggleMark() {
        if (!readOnly) {
            if (marked) {
                marked = false;
                storeMark();
            } else {
                marked = true;
                storeMark();
                if (questionIndex < questions.size() - 1) {
                    questionIndex++;
                    pager.setCurrentItem(questionIndex);
                }
            }
            updateMarkButton();
        }
    }

    // Only ever sets marked to true, so callers clear it first.
    private void loadMarkState() {
        Answer answer = currentAnswer();

        if (answer != null && answer.isReviewMarked()) {
            marked = true;
        }
        updateMarkButton();
    }

    // Looks the answer up by the navigator's indices, not the fragment's fields, so it follows
    // whichever question the navigator points at.
    private Answer currentAnswer() {
        int sectionIndex = navigator.getCurrentSectionIndex();
        int questionIndex = navigator.getCurrentQuestionIndex();
        SectionAnswerSheet sectionAnswerSheet = answerSheet.getSectionAnswerSheets().get(sectionIndex);
        return sectionAnswerSheet.getAnswers().get(questionIndex);
    }

    private synchronized void storeMark() {
        Answer answer = currentAnswer();

        if (answer != null) {
            answer.setMarkedForRevisit(marked);
        }
    }

    // Does nothing when the bar isn't bound; in read-only mode the bar is hidden.
    private void updateProgress(int totalQuestionCount, int answeredCount) {
        if (attemptedProgress != null) {
            if (!readOnly) {
                attemptedProgress.setVisibility(View.VISIBLE);
                attemptedProgress.setMax(totalQuestionCount);
                attemptedProgress.setProgress(answeredCount);
            } else {
                attemptedProgress.setVisibility(View.GONE);
            }
        }
    }

    private void updateHeader(Question question) {
        // Number shown is the questions in earlier sections plus the question's running number
        // plus one. Example: 10 earlier questions, running number 2 and 40 in total show 13 / 40.
        // The section name comes from the navigator's current section, not from the question
        // passed in.
        String sectionName = navigator.getSection(navigator.getCurrentSectionIndex()).getSectionName();
        sectionNameView.setText(sectionName);
        sectionNameView.setIncludeFontPadding(false);
        questionIndexView.setIncludeFontPadding(false);
        String headerText = Integer.toString(navigator.countQuestionsBeforeCurrentSection() + question.getRunningQuestionNumber() + 1) + " / " +
                navigator.countTotalQuestions();
        questionIndexView.setText(headerText);
    }

    // Obtain the elapsed second intervals
    // Accounting for rounding errors
    long elapsedSeconds(long millis) {
        // Converts millis to whole seconds while carrying the leftover. With up to 500 ms carried
        // it truncates and adds the rest to the carry; above that it rounds, so a round-up leaves
        // a negative rest that pays the carry back. Example: carry 0 and 2700 ms give 2 s and
        // carry 700; then 1600 ms give round(1.6) = 2 s, rest -400, carry 300.
        long seconds;
        if (remainderMillis <= 500) {
            seconds = millis / 1000;
            millis = millis - seconds * 1000;
        } else {
            seconds = Math.round(millis / 1000.00);
            millis = millis - seconds * 1000;
        }
        remainderMillis = millis + remainderMillis;
        return seconds;
    }

    // A new selection on an answer already attempted leaves answeredCount unchanged, one off and
    // one on, and it clears the mark flag. The sentinel empties the answer and takes one off the
    // count if it was attempted. Clearing selectedOption afterwards means repeated calls only add
    // time.
    private synchronized void recordTime() {
        long timeTaken = System.currentTimeMillis() - startTime;
        startTime = System.currentTimeMillis();
        Answer answer = currentAnswer();
        answer.setTimeTaken((int) elapsedSeconds(timeTaken) + answer.getTimeTaken());
        if (!selectedOption.equals("")) {
            if (!selectedOption.equals("-- De Selected -- jdjsjd --")) {
                // an answer was selected
                if (answer.isAttempted()) {
                    // this is an update operation
                    // so discount the old value
                    answeredCount--;
                }
                answer.setAttempted(true);
                answeredCount++;
                answer.setSelectedAnswer(selectedOption);
                clearSelection();
                marked = false;

                updateProgress(navigator.countTotalQuestions(), answeredCount);
            } else {
                if (answer.isAttempted()) {
                    answeredCount--;
                }
                answer.setAttempted(false);
                answer.setSelectedAnswer("");
                clearSelection();

                updateProgress(navigator.countTotalQuestions(), answeredCount);
            }
        }
        // Stamps the answer with the navigator's current ids and the test id every time it is
        // touched.
        answer.setQuestionId(navigator.getCurrentQuestionId());
        answer.setSectionId(navigator.getCurrentSectionId());
        answer.setTestId(test.getTestId());
    }

    // Copies the mark flag into the answer and then resets the flag; the button text is refreshed
    // through handler. After a new selection recordTime has already cleared the flag, so the
    // answer ends up unmarked.
    public synchronized void markAndPost() {
        Answer answer = currentAnswer();
        if (marked) {
            marked = false;
            answer.setMarkedForRevisit(true);
        } else {
            answer.setMarkedForRevisit(false);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateMarkButton();
            }
        });
    }

    // An empty id means the option was deselected and is stored as the sentinel, because an empty
    // selectedOption means nothing is pending.
    public void setSelectedOption(String str) {
        if (!str.equals("")) {
            selectedOption = str;
        } else {
            selectedOption = "-- De Selected -- jdjsjd --";
        }
    }

    private void clearSelection() {
        selectedOption = "";
    }

    // No-op in read-only mode; any exception while setting the text is logged.
    private void updateMarkButton() {
        if (!readOnly) {
            try {
                if (marked) {
                    markTextView.setText(getActivity().getResources().getString(R.string.unmarkreview));
                } else {
                    markTextView.setText(getActivity().getResources().getString(R.string.markforreattempt));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Called by the pager adapter: records the selection and time, stores the mark, then tells the
    // host. Outside quizzes, each selection that leaves the answer attempted counts toward a
    // batch; at 5 the count is taken, reset and a save is posted to the persistence thread.
    @Override
    public void onAnswerSelected(String id) {
        setSelectedOption(id);
        recordTime();
        markAndPost();
        host.onAnswerRecorded();
        if (testType == TestType.QUIZ) {
            Logger.debug(TAG, "Its Quiz , Nothing to do here");
        } else {
            if (currentAnswer().isAttempted()) {
                pendingSaveCount++;
            }
            if (pendingSaveCount >= 5) {
                final int savedCount = pendingSaveCount;
                pendingSaveCount = 0;
                // ensure that persistence happens only
                // in background thread
                Runnable saveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (QuestionFragment.this) {
                                // Runs on the persistence thread while holding the fragment lock,
                                // which recordTime, storeMark, markAndPost and the navigator
                                // update also take.
                                persistence.saveState(getActivity(), userId, test.getTestId(), answerSheet, navigator);
                            }
                        } catch (PersistenceException e) {
                            Logger.logException(e);
                            // If saveState throws, the count is restored on the main thread, so
                            // the next attempted selection posts another save.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pendingSaveCount += savedCount;
                                }
                            });
                        }
                    }
                };
                // post the request to the persistence thread
                TestPrepPersistenceThread.getInstance().post(saveRunnable);
            }
        }
    }
}
