/*
 * Shows a test's name and HTML description before the test starts, while the exam content is
 * parsed in the background and the start button reads as preparing and stays disabled.
 * onCreateView builds the views from the arguments and shows the preparing state;
 * onActivityCreated gets the host and content provider from the activity and starts
 * DescriptionParseTask. When parsing ends, an error shows a toast and closes the test; otherwise
 * the button is enabled with begin or continue text. Leaving through the back control, or
 * destroying the view, cancels a parse that is still running.
 */
package com.privovan.epubexam.view.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.epubexam.R;
import com.privovan.epubexam.parser.HtmlTestParser;
import com.privovan.epubexam.download.ContentViewUtils;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubexam.view.callback.ExamContentHolder;
import com.privovan.epubexam.view.callback.PageNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("SetJavaScriptEnabled")
public class TestInfoFragment extends Fragment {

    PageNavigationListener host;
    ExamContentHolder dataProvider;
    WebView descriptionView;
    GifImageView loadingGif;
    Button startButton;
    NHTextView testNameView;
    LinearLayout backLayout;
    private View rootView;
    /**
     * Read from test-persist; picks the continue text over the begin text once parsing succeeds.
     */
    private boolean resumeMode;

    boolean embeddedFont = false;
    /**
     * True from onPreExecute until onParsed or a cancel; it guards the cancel calls.
     */
    private boolean parsing = false;

    private DescriptionParseTask parseTask;

    /**
     * Returns null on success or an error message, and onPostExecute hands that to onParsed on the
     * UI thread. A cancelled AsyncTask doesn't call onPostExecute, so a cancelled parse never
     * changes the button or closes the test.
     */
    class DescriptionParseTask extends AsyncTask<HtmlTestParser, Void, String> {

        @Override
        protected String doInBackground(HtmlTestParser... params) {
            String parseError = parseDescription(params);
            return parseError;
        }

        @Override
        protected void onPostExecute(String result) {
            onParsed(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingGif.setVisibility(View.VISIBLE);
            parsing = true;
        }

        protected String parseDescription(HtmlTestParser... params) {
            String parseError = null;
            HtmlTestParser parser = params[0];
            try {
                parser.ensureParsed();
            } catch (Exception e) {
                // Falls back to fixed text when the exception has no message, so a failure is
                // never reported as null, which onParsed treats as success.
                parseError = e.getMessage() != null ? e.getMessage() : "Parsing Failure";
            }
            return parseError;
        }

        protected void onParsed(String parseError) {
            parsing = false;
            loadingGif.setVisibility(View.INVISIBLE);
            if (parseError != null) {
                FontUtils.showToast(getActivity(), getResources().getString(R.string.test_html_parsing_error), Toast.LENGTH_LONG);
                host.onCloseTest();
            } else {
                showStartState();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_info_fragment_layout,
                container, false);

        backLayout = (LinearLayout) rootView.findViewById(R.id.llBackLayout);
        startButton = (Button) rootView.findViewById(R.id.startTestButton);
        descriptionView = (WebView) rootView
                .findViewById(R.id.textDescriptionWebview);
        testNameView = (NHTextView) rootView.findViewById(R.id.testName);
        FontUtils.applyFont(testNameView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(startButton, FontType.RALNOFEN_REGULAR);

        loadingGif = (GifImageView) rootView.findViewById(R.id.startTestProgressBar);

        // Button text is not cut short with an ellipsis.
        startButton.setEllipsize(null);

        if (getArguments() != null) {
            String description = getArguments().getString("test-info");
            String name = getArguments().getString("test-name");
            resumeMode = getArguments().getBoolean("test-persist", false);
            // embeddedFont stays false when the "lang" argument is absent.
            embeddedFont = getArguments().getBoolean("lang",embeddedFont);
            WebSettings settings = descriptionView.getSettings();
            // Consumes long presses so the WebView's own long-press handling doesn't run.
            descriptionView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            settings.setTextZoom(95);

            if (description != null) {
                // Font styles are injected into the HTML according to embeddedFont before it is
                // loaded against the module's base file URL.
                String htmlDescription = ContentViewUtils.injectFontStyles(description, embeddedFont);
                descriptionView.loadDataWithBaseURL(ExamModuleWrapperActivity.baseFileUrl, htmlDescription, "text/html", "UTF-8", null);
            }
            testNameView.setText(name);
        }
        // Removing the transformation shows the button text as given rather than in the default
        // button all-caps style.
        startButton.setTransformationMethod(null);
        showPreparingState();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onStartTest();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a running parse before closing, so its result can't reach onParsed
                // afterwards.
                if (parsing) {
                    if (parseTask != null) {
                        parseTask.cancel(true);
                        parsing = false;
                    }
                }
                host.onCloseTest();
            }
        });
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the activity doesn't implement these interfaces, the cast failure is logged and the
        // parse never starts, so the button stays in the preparing state.
        try {
            host = (PageNavigationListener) getActivity();
            dataProvider = (ExamContentHolder) getActivity();
            parseTask = new DescriptionParseTask();
            // Uses the thread-pool executor rather than the default serial one, so other
            // AsyncTasks don't hold up this parse.
            parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataProvider.getExamContent());
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }
    @Override
    public void onDestroyView() {
        // Cancels a running parse so its result isn't delivered after the views are gone.
        if (parsing) {
            if (parseTask != null) {
                parseTask.cancel(true);
                parsing = false;
            }
        }
        super.onDestroyView();
    }

    private void showPreparingState() {
        startButton.setAlpha(1f);
        startButton.setText(getActivity().getResources().getString(R.string.preparing_qa));
        startButton.setEnabled(false);
    }

    /**
     * Runs only after a parse with no error; enabling the button here is what lets the user start.
     */
    private void showStartState() {
        startButton.setAlpha(1f);
        if (resumeMode) {
            startButton.setText(getActivity().getResources().getString(R.string.continueTest));
        } else {
            startButton.setText(getActivity().getResources().getString(R.string.begin));
        }
        startButton.setEnabled(true);
    }
}
