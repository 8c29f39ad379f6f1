/*
 * Downloads a MathJax zip through Android's DownloadManager, unpacks it into the app's external
 * files folder, and injects MathJax script tags into HTML pages once it is installed.
 * startDownload enqueues the request and shows a non-cancelable progress dialog, and a background
 * looper thread polls the download row every 500 ms until it succeeds or fails. Success unzips the
 * archive and deletes the zip. Failure or cancel deletes the zip and stops polling. Both outcomes
 * post a MathJaxEvent to the local bus on the main thread while notifyOnResult is set, and dismiss
 * the dialog. The shared downloadInProgress and dialogShowing flags keep a second startDownload
 * from enqueueing another download.
 */
package com.privovan.epubexam.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.FontedButton;
import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.R;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings("deprecation")
public class MathJaxManager {

    private static MathJaxManager instance = null;
    private static final String TAG = MathJaxManager.class.getName();
    /**
     * Built once at class initialisation from the image base URL, so a later change to that base
     * is not picked up.
     */
    private static final String MATHJAX_ZIP_URL = PrivoVanBaseUrlContainer.getImageUrl() + "/data/MathJax.zip";
    /**
     * Static guard against enqueueing a second download; set in tryBeginDownload and cleared in
     * onDownloadFailed and onDownloadSucceeded.
     */
    private static boolean downloadInProgress = false;


    private final DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the poll thread's query and the cancel button's remove both filter
     * on it, so startDownload assigns it before starting or waking the poll thread.
     */
    private long downloadId;
    /**
     * Result posted on the local bus: code 0 is success; other codes come from onDownloadFailed:
     * -2 after the cancel button, -9998 when no row exists for downloadId, -9999 when unzipping
     * fails, otherwise the DownloadManager reason column. A message is set only on failure.
     */
    public class MathJaxEvent {

        int code;
        String message;
        public MathJaxEvent(int newCode) {
            code = newCode;
        }

        public int getCode() {
            return code ;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Runs its own Looper so status checks happen off the main thread; pollHandler exists only
     * after run() has executed, so schedulePoll and cancelPolling need the thread started first.
     */
    private class MathJaxPollThread extends Thread {
        private final int pollMessageWhat = 121;
        private final int pollDelayMs = 500;

        private Handler pollHandler;

        @Override
        public void run() {
            // Looper.prepare must come before the no-argument Handler constructor, which binds to
            // the current thread's looper; Looper.loop then blocks and keeps the thread alive for
            // later polls.
            Looper.prepare();
            pollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    checkDownloadStatus();
                }
            };
            // The first check runs at once; each later check is queued by the previous one.
            schedulePoll();
            Looper.loop();
        }

        /**
         * Drops every queued poll so no further check runs; it is reached from onDownloadFailed,
         * which can run on this thread or on the main thread through the cancel button.
         */
        public void cancelPolling(){
            pollHandler.removeCallbacksAndMessages(null);

        }
        public void schedulePoll() {
            pollHandler.sendEmptyMessage(pollMessageWhat);
        }

        /**
         * Reads status and reason for downloadId and dispatches: success unzips via
         * onDownloadSucceeded on this thread, paused, pending, running and unknown statuses poll
         * again, and failure statuses call onDownloadFailed with the reason.
         */
        private void checkDownloadStatus() {

            boolean schedulePoll = false;
            Cursor c = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                c = downloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                    switch(status) {
                        case (DownloadManager.STATUS_SUCCESSFUL):
                            onDownloadSucceeded();
                            break;
                        case (DownloadManager.STATUS_PAUSED):
                        case (DownloadManager.STATUS_PENDING):
                        case (DownloadManager.STATUS_RUNNING):
                            schedulePoll = true;
                            break;
                        case DownloadManager.ERROR_CANNOT_RESUME:
                        case DownloadManager.ERROR_FILE_ERROR:
                            onDownloadFailed(reason);
                            break;
                        case (DownloadManager.STATUS_FAILED):
                            onDownloadFailed(reason);
                            break;
                        default:
                            schedulePoll = true;
                            break;
                    }
                } else {
                    // A query with no row for downloadId is reported as failure code -9998.
                    onDownloadFailed(-9998);
                }
                // Clearing the queue before re-posting keeps at most one poll pending, even when
                // startDownload also called schedulePoll.
                pollHandler.removeCallbacksAndMessages(null);
                if (schedulePoll) {
                    // A running download is rechecked every 500 ms, so a ten-second download is
                    // checked about twenty times.
                    pollHandler.sendEmptyMessageDelayed(pollMessageWhat, pollDelayMs);
                }
            } catch(Exception e) {
                Logger.logException(e);
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }


    /**
     * Thread.start may be called only once; later downloads reuse the running looper by posting a
     * new poll instead.
     */
    private boolean pollThreadStarted;
    private final MathJaxPollThread pollThread;

    /**
     * A page already containing this text, compared on the lowercased page, keeps its own MathJax
     * configuration and only gets the loader script.
     */
    private final String CONFIG_MARKER = "x-mathjax-config";
    /**
     * Inserted before the loader script so MathJax reads it at startup: TeX and MathML input,
     * HTML-CSS output, no menu or loading message, and \( \) as inline delimiters. The Java text
     * '\\\\(' becomes '\\(' in the script, which is \( at runtime.
     */
    private final String mathJaxConfigScript =
            "<script type=\"text/x-mathjax-config\">" +
                    "MathJax.Hub.Config({" +
                    "showMathMenu: false, "+                        // dont show menu
                    "messageStyle: 'none', "+                       // dont show loading message
                    "jax: ['input/TeX', 'input/MathML','output/HTML-CSS'], "+
                    "extensions: ['tex2jax.js', 'mml2jax.js'], "+
                    "TeX:{extensions: ['AMSmath.js','AMSsymbols.js', 'noErrors.js','noUndefined.js']}, "+
                    "tex2jax:{inlineMath: [['\\\\(','\\\\)']], "+
                    "processEscapes: true},"+
                    "});</script>";


    private final String scriptTagFormat = "<script type=\"text/javascript\" src=\"%s\" ></script>";

    /**
     * Created on the caller's thread in startDownload and dismissed by the result handlers, which
     * may run on the poll thread.
     */
    AlertDialog progressDialog = null;
    /**
     * Set by each startDownload and cleared by the first result, so one result event is posted per
     * armed call.
     */
    private boolean notifyOnResult = false;

    /**
     * The poll thread is only created here; startDownload starts it the first time.
     */
    private MathJaxManager() {
        downloadManager = (DownloadManager)CommonUtils.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        pollThread = new MathJaxPollThread();
    }

    /**
     * Double-checked lock on the class so only one manager and one poll thread are created.
     */
    public static MathJaxManager getInstance() {
        if (instance == null) {
            synchronized (MathJaxManager.class) {
                if (instance == null)
                    instance = new MathJaxManager();
            }
        }
        return instance;
    }

    /**
     * Only MathJax.js is checked, not the rest of the unpacked files.
     */
    public boolean isMathJaxInstalled() {
        return new File(getMathJaxPath()).exists();
    }

    /**
     * The zip is unpacked into <external files>/MathJax/, so the archive's own MathJax folder puts
     * the entry point at .../MathJax/MathJax/MathJax.js.
     */
    private String getMathJaxPath() {
        return CommonUtils.getApplication().getExternalFilesDir("/MathJax").getAbsolutePath() + "/MathJax/MathJax.js";
    }

    /**
     * Returns null when not installed; injectMathJax formats it only after checking installation.
     */
    public String getMathJaxUrl() {
        return isMathJaxInstalled() ? "file://" + getMathJaxPath() : null;
    }

    /**
     * True while a progress dialog for the current download is shown; lets a later startDownload
     * during an active download add a dialog only when none is marked as showing.
     */
    private boolean dialogShowing = false;
    /**
     * Synchronized so two callers cannot both see downloadInProgress false and enqueue two
     * downloads; the caller that wins also marks its dialog as showing.
     */
    private synchronized boolean tryBeginDownload() {
        if (downloadInProgress) {
            return false;
        } else {
            downloadInProgress = true;
            dialogShowing = true;
            return true;
        }
    }

    /**
     * If no download is running, shows the dialog, enqueues the zip and starts or wakes the poll
     * thread; if one is running and no dialog is marked showing, only a new dialog is shown for
     * the same download. It builds and shows a dialog from context, so call it from the UI thread.
     */
    public void startDownload(Context context) {

        // Set before the check so a caller joining a running download also gets the result event.
        notifyOnResult = true;
        if (tryBeginDownload()) {

            progressDialog = createProgressDialog(context,
                    context.getResources().getString(R.string.math_support),
                    context.getResources().getString(R.string.math_support_downloading),
                    context.getResources().getString(R.string.cancel1));

            if(progressDialog != null)
                progressDialog.show();

            Uri downloadUri = Uri.parse(MATHJAX_ZIP_URL);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setTitle(context.getResources().getString(R.string.math_support));
            request.setDescription(context.getResources().getString(R.string.app_name));
            // Keeps the download out of the system downloads list.
            request.setVisibleInDownloadsUi(false);
            // Must match the path used by deleteZipFile and onDownloadSucceeded: <external
            // files>/MathJax/mathjax.zip.
            request.setDestinationInExternalFilesDir(CommonUtils.getApplication(), "/MathJax", "mathjax.zip");

            // remove any zip left over from an earlier attempt
            deleteZipFile();
            // Assigned before polling begins so the first query filters on this download's id.
            downloadId = downloadManager.enqueue(request);
            // The first download starts the thread, whose run posts the first poll; later
            // downloads post a poll on the existing looper.
            if (!pollThreadStarted) {
                pollThread.start();
                pollThreadStarted = true;
            } else {
                pollThread.schedulePoll();
            }
        } else if (!dialogShowing) {
            progressDialog = createProgressDialog(context,
                    context.getResources().getString(R.string.math_support),
                    context.getResources().getString(R.string.math_support_downloading),
                    context.getResources().getString(R.string.cancel1));

            if(progressDialog != null) {
                dialogShowing = true;
                progressDialog.show();
            }
        }
    }

    /**
     * Inserts the config block, unless the page has its own, and then the loader script just
     * before the first </head>, found case-insensitively on a lowercased copy while the original
     * text is edited. For "<HTML><HEAD></HEAD>", index is 12: the config goes in at 12, index
     * moves past it, and the script follows, so the config comes before the loader. A page without
     * </head>, with it at index 0, or with MathJax not installed is returned unchanged.
     */
    public String injectMathJax(final String page) {
        String htmlTag = "</head>";
        String html = page.toLowerCase();
        int index = html.indexOf(htmlTag);

        if (index > 0 && isMathJaxInstalled()) {
            StringBuilder builder = new StringBuilder(page);
            if (!html.contains(CONFIG_MARKER)) {
                builder.insert(index, mathJaxConfigScript);
                index += mathJaxConfigScript.length();
            }

            String script = String.format(scriptTagFormat, getMathJaxUrl());
            builder.insert(index, script);
            return builder.toString();
        } else {
            return page;
        }
    }

    /**
     * Inflates the shared dialog layout with a visible spinner, one cancel button and the second
     * button hidden; setCancelable(false) blocks back and outside touches, so in this code the
     * cancel button or a download result closes it.
     */
    protected AlertDialog createProgressDialog(Context context, String title, String message, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R
                .layout.custom_testprep_dialog_layout, null);

        FontedTextView dialogTitle = (FontedTextView) layout.findViewById(R.id.dialog_title);
        FontedTextView dialogMessage = (FontedTextView) layout.findViewById(R.id.dialog_description);
        FontedButton button1 = (FontedButton) layout.findViewById(R.id.dialog_option1);
        FontedButton button2 = (FontedButton) layout.findViewById(R.id.dialog_option2);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pbDialog);

        FontUtils.applyFont(dialogTitle, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(dialogMessage, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(button1, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(button2, FontType.RALNOFEN_REGULAR);

        progressBar.setVisibility(View.VISIBLE);
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        button1.setText(cancelText.toUpperCase());

        button2.setVisibility(View.GONE);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Removes the window's own background so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(null);
        // Cancel removes the download from DownloadManager and reports code -2 through the failure
        // path, which deletes the zip, stops polling, posts the event and dismisses the dialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop the download
                downloadManager.remove(downloadId);
                onDownloadFailed(-2);
            }
        });
        return alertDialog;
    }

    /**
     * Synchronized on the manager like tryBeginDownload, so clearing downloadInProgress here does
     * not interleave with a new download beginning.
     */
    private synchronized void onDownloadFailed(final int code) {
        deleteZipFile();

        // Stops further status checks for the finished or removed download.
        pollThread.cancelPolling();

        if (notifyOnResult) {
            notifyOnResult = false;
            final MathJaxEvent event = new MathJaxEvent(code);
            event.setMessage(CommonUtils.getString(R.string.math_support_failure_msg));

            // Posted through the main looper because this method can run on the poll thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        }

        // Clearing the dialog reference and dialogShowing lets the next startDownload create a
        // fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            dialogShowing = false;
            progressDialog = null;
        }

        // Cleared last, after cleanup, so a new download can begin.
        downloadInProgress = false;
    }

    /**
     * Runs on the poll thread and queues no further poll. It switches the dialog text to the
     * loading message on the main thread, unzips the archive in place, deletes the zip and posts a
     * code-0 event; an unzip that returns false or throws goes through onDownloadFailed with -9999
     * instead.
     */
    private void onDownloadSucceeded() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    // The runnable reads progressDialog when it runs, which can be after a result
                    // handler has set it to null.
                    FontedTextView dialogMessage = (FontedTextView) progressDialog.findViewById(R.id.dialog_description);
                    dialogMessage.setText(R.string.loading_test);
                }
            }
        });

        try {
            // The trailing "/" is needed because unzip and resolveEntry join path and names by
            // plain concatenation.
            if (!unzip(CommonUtils.getApplication().getExternalFilesDir("/MathJax").getAbsolutePath() + "/", "mathjax.zip")) {
                onDownloadFailed(-9999);
                return;
            }
        } catch(Exception e) {
            onDownloadFailed(-9999);
            return;
        }

        try {
            // A failed delete is only logged; the result still counts as success.
            deleteZipFile();
        } catch(Exception e) {
            Logger.logException(e);
        }

        // fire download succeeded
        if (notifyOnResult) {
            notifyOnResult = false;
            // Code 0 with no message marks success.
            final MathJaxEvent event = new MathJaxEvent(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        }

        if (progressDialog != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                dialogShowing = false;
                progressDialog = null;
            }
            downloadInProgress = false;
        }

    }

    /**
     * File.delete returns false rather than throwing when the file is absent, so this is called
     * before each enqueue and after each outcome.
     */
    private void deleteZipFile() {
        File f = new File(CommonUtils.getApplication().getExternalFilesDir("/MathJax").getAbsolutePath(), "mathjax.zip");
        f.delete();
    }


    /**
     * Walks the entries in order: directory entries become folders, and file entries are read
     * fully into memory and then written to their resolved target. A file entry needs its parent
     * folder to exist already, which an earlier directory entry provides. Any exception is logged
     * and returns false; files written before it stay on disk.
     */
    private boolean unzip(String path, String filename) {
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try  {
            FileInputStream fis = new FileInputStream(path + filename);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            // A 4 KB read buffer reused for every entry.
            byte[] buffer = new byte[4096];
            while((entry = zis.getNextEntry()) != null) {
                // A fresh buffer per entry so each file gets only its own bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                String fileName = entry.getName();
                // resolveEntry throws for names that escape the target folder, such as "../x",
                // which ends the whole unzip with false.
                File target = resolveEntry(path, fileName);
                if(entry.isDirectory()) {
                    File file = target;
                    file.mkdirs();
                }
                else {
                    fos = new FileOutputStream(target);
                    int byteCount;
                    // read returns -1 at the end of the current entry, not of the archive.
                    while ((byteCount = zis.read(buffer)) != -1) {
                        baos.write(buffer, 0, byteCount);
                    }
                    byte[] bytes = baos.toByteArray();
                    fos.write(bytes);
                    fos.close();
                    zis.closeEntry();
                }
            }

            zis.close();
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            // Closes whatever the exception path left open; closing again after the normal path is
            // harmless.
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(zis);
        }

        return true;
    }

    /**
     * Canonicalizes both paths so ".." parts and symlinks are resolved before comparing. With base
     * /x/MathJax, the entry "a/../../evil" resolves to /x/evil, which does not start with
     * "/x/MathJax/", so it throws. The trailing separator keeps a sibling such as /x/MathJaxOther
     * from passing.
     */
    private File resolveEntry(String path, String entryName) throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

}
