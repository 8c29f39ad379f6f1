/*
 * Loads a test in two background steps and reports the outcome to one listener. load starts a
 * CreateParserTask that builds an HtmlTestParser on the thread-pool executor. When it finishes, a
 * ParseTestTask runs ensureParsed on that parser and reports through onTestLoaded or onParseError,
 * while a failed parser creation gives onCreateError. One shared instance holds the current
 * parser, tasks and listener, so a new load or a cancel replaces what the earlier call set.
 */
package com.privovan.epubexam.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.privovan.epubexam.model.entity.exam.Test;
import com.ralnofen.common.helper.common.Logger;

/**
 * Class to create test from string into test object
 */
public class TestLoader {

    private static final String logTag = TestLoader.class.getSimpleName();
    private static volatile TestLoader instance = null;
    Context context;
    TestLoadListener listener;
    String htmlPath;
    HtmlTestParser parser;
    Test test;
    CreateParserTask parserTask;
    ParseTestTask parseTask;

    /**
     * Creates the shared instance on first use; synchronized so that concurrent first calls get
     * the same object.
     */
    public static synchronized TestLoader getInstance() {
        if (instance == null) {
            instance = new TestLoader();
        }
        return instance;
    }

    public interface TestLoadListener {
        void onTestLoaded(Test test);

        void onParseError(String errMsg);

        void onCreateError(String errMsg);
    }

    /**
     * The string passed as htmlPath is handed directly to HtmlTestParser as the HTML markup, and
     * the parser is created as unencrypted, so no MathJax is injected into the head.
     */
    public void load(Context context, String htmlPath, TestLoadListener listener) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.htmlPath = htmlPath;
        this.listener = listener;
        // Cleared so that a parse task from an earlier load no longer counts as the current one in
        // notifyResult.
        parseTask = null;
        try {
            parserTask = new CreateParserTask(this.context);
            parserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, htmlPath);
        } catch (final Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Clearing the listener means that a task whose result still arrives finds no listener and
     * reports nothing.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (parserTask != null) {
            parserTask.cancel(mayInterruptIfRunning);
        }
        if (parseTask != null) {
            parseTask.cancel(mayInterruptIfRunning);
        }
        listener = null;
    }

    class CreateParserTask extends AsyncTask<String, Void, HtmlTestParser> {

        Context context;

        public CreateParserTask(final Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HtmlTestParser doInBackground(String... params) {
            return createParser(params);
        }

        @Override
        protected void onPostExecute(HtmlTestParser parser) {
            onParserCreated(parser);
        }

        protected HtmlTestParser createParser(String... param) {
            HtmlTestParser parser = null;
            try {
                parser = new HtmlTestParser(param[0], false);
            } catch (Exception ex) {
                parser = null;
                Logger.logException(ex);
            }
            return parser;
        }

        /**
         * Runs on the thread that delivers onPostExecute. parser.getTest() already runs
         * ensureParsed here, so the ParseTestTask's own ensureParsed does work only if this first
         * attempt failed.
         */
        protected void onParserCreated(HtmlTestParser parser) {
            TestLoader.this.parser = parser;
            if (TestLoader.this.parser != null) {
                test = parser.getTest();
                parseTask = new ParseTestTask();
                parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parser);
            } else {
                // The listener is read once and cleared before the call, so later results see
                // null. It is cleared only if this task is still the latest CreateParserTask,
                // which leaves a newer load's listener in place.
                TestLoadListener current = listener;
                if (parserTask == this) {
                    listener = null;
                }
                if (current != null) {
                    current.onCreateError("error");
                }
            }
        }
    }


    class ParseTestTask extends AsyncTask<HtmlTestParser, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HtmlTestParser... params) {
            return parseTest(params);
        }

        @Override
        protected void onPostExecute(String parseError) {
            notifyResult(parseError);
        }

        protected String parseTest(HtmlTestParser... param) {
            String errMsg = null;
            try {
                param[0].ensureParsed();
            } catch (Exception ex) {
                // Null means success. An exception without a message is reported as Parsing
                // Failure.
                errMsg = ex.getMessage() != null ? ex.getMessage() : "Parsing Failure";
            }
            return errMsg;
        }

        protected void notifyResult(String parseError) {
            // Same handoff as on creation: the listener is cleared only while this task is the
            // current parse task.
            TestLoadListener current = listener;
            if (parseTask == this) {
                listener = null;
            }
            if (current == null) {
                return;
            }
            if (parseError != null) {
                current.onParseError(parseError);
            } else {
                // Uses the loader's parser field, which holds the parser from the most recent
                // successful creation.
                current.onTestLoaded(parser.getTest());
            }
        }
    }
}
