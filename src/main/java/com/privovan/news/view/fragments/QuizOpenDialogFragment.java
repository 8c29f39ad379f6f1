/*
 * Downloads a quiz unit named by a SKU id in the arguments and opens its test, while a
 * non-cancelable loading dialog is shown. onCreateView reads the arguments, starts the download
 * and posts CHECK_UNIT_MSG. checkDownloadStatus polls every second until the unit is COMPLETED
 * with non-empty license and content files, then opens a QuizProductEntity in a BookReader that
 * posts message 0 back through the same handler. openTestIfAvailable opens the first chapter whose
 * dataType is TEST and dismisses the dialog, or shows an error when no such chapter exists. Each
 * dismissal stops the polling, marks the dialog dismissed so a late reader message is ignored, and
 * tells the host activity to refresh if it implements RefreshCallback.
 */
package com.privovan.news.view.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.download.DownloadManager2;
import com.privovan.download.DownloadUnitStore;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.task.FileDownloadTaskType;
import com.privovan.epubexam.download.QuizAnalytics;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.helper.StorageConstants;
import com.privovan.epubreader.model.database.BookmarkDao;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.privovan.news.R;
import com.privovan.news.helper.quiz.QuizProductEntity;
import com.privovan.news.view.callbacks.RefreshCallback;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;

public class QuizOpenDialogFragment extends DialogFragment {

    private final String TAG = QuizOpenDialogFragment.class.getName();
    /**
     * A "what" code other than 0, so the download polling and the reader's open message can share
     * one handler.
     */
    private final int CHECK_UNIT_MSG = 1945678;
    private final long checkDelayMillis = 1000;
    private String skuId;
    private String skuLang;
    /**
     * Together with skuLang and mathSupported, this comes from the arguments and is passed into
     * QuizProductEntity.
     */
    private boolean embedded;
    private boolean mathSupported;
    private Context context;
    private BookReader readerHelper;

    private MyTestPrepProductEntity productEntity;
    /**
     * Host activity callback, or null when the activity does not implement RefreshCallback.
     */
    private RefreshCallback listener;
    /**
     * Set by onDismiss and never cleared, so this dialog instance ignores any reader message that
     * arrives afterwards.
     */
    private boolean dismissed;

    /**
     * A null bundle leaves the arguments unset, so onCreateView shows the error toast and starts
     * no download.
     */
    public static QuizOpenDialogFragment newInstance(Bundle bundle) {
        QuizOpenDialogFragment frag = new QuizOpenDialogFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.dialog_open_quiz_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog. It ends through the close
        // button, onPause, an error toast or a successful open.
        setCancelable(false);
        NHTextView loadingText = (FontedTextView) topView.findViewById(R.id.quiz_loading_text);
        ImageView close = (ImageView) topView.findViewById(R.id.quiz_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        loadingText.setText(getResources().getString(R.string.loading_quiz));
        FontUtils.applyFont(loadingText, FontType.RALNOFEN_REGULAR);
        readArguments();
        // readArguments has already shown the error and dismissed, so the download is skipped.
        if (getArguments() == null) {
            return topView;
        }

        // Clears any queued check so that only one polling chain runs, then checks at once.
        handler.removeMessages(CHECK_UNIT_MSG);
        DownloadManager2.getInstance()
                .startDownload(skuId, DownloadableUnitType.QUIZ, FileDownloadTaskType.USER_EXPLICIT);
        handler.sendEmptyMessage(CHECK_UNIT_MSG);
        return topView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        try {
            // A host that does not implement RefreshCallback throws ClassCastException here. The
            // exception is logged and listener stays null.
            listener = (RefreshCallback) activity;
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in attaching dialog");
            Logger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the one-second polling chain.
        handler.removeMessages(CHECK_UNIT_MSG);
        // The reader's open message may still arrive from its loading thread; it is then ignored.
        dismissed = true;
        if (listener != null) {
            // The refresh runs on every dismissal, whether the quiz opened, failed or was closed.
            listener.refresh();
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            showLoadError();
            return;
        }

        // Missing keys fall back to the defaults given here.
        skuId = arguments.getString("sku_id_key", "");
        embedded = arguments.getBoolean("isEmbedded", false);
        mathSupported = arguments.getBoolean("isMathSupported", false);
        skuLang = arguments.getString("skuLang", "en");
    }

    private void showLoadError() {
        FontUtils
                .showToast(getActivity(), getString(R.string.quiz_load_error), Toast.LENGTH_SHORT);
        dismiss();
    }

    private void checkDownloadStatus() {
        String unitId = this.skuId;
        DownloadableUnit downloadableUnit = DownloadUnitStore.getInstance().findUnit(unitId);
        // An unknown unit returns without re-posting, so polling stops and the dialog stays open
        // until it is closed.
        if (downloadableUnit == null) {
            Logger.debug(TAG, "Unit is null :" + unitId);
            return;
        }
        Logger.debug(TAG, "Unit state : " + downloadableUnit.getDownloadState());

        // Each unfinished check schedules the next one about a second later.
        if (downloadableUnit.getDownloadState() != DownloadState.COMPLETED) {
            handler.sendEmptyMessageDelayed(CHECK_UNIT_MSG, checkDelayMillis);
            return;
        }
        String licPath = downloadableUnit.getLicensePath();
        String filePath = downloadableUnit.getFilePath();
        // Both files must exist and be non-empty. Otherwise polling stops without an error toast.
        if (!FileUtil.isNonEmptyFile(licPath) || !FileUtil.isNonEmptyFile(filePath)) {
            Logger.verbose(TAG, "Lic OR File doesn't exist .. " + unitId);
            return;
        }
        // The product carries the language, math support and embedded flags read from the
        // arguments.
        productEntity = new QuizProductEntity(downloadableUnit, skuLang, mathSupported, embedded);
        openReader(productEntity);
    }

    private void openReader(MyTestPrepProductEntity myTestPrepProductEntity) {
        // The reader's static fields are set before the book opens.
        TestPrepReader.bookmarkStore = new BookmarkDao(CommonUtils.getApplication());
        DeviceInfo.pendingValue = SSOModels.getUserId();
        DeviceInfo.loadDeviceInfo(CommonUtils.getApplication());
        DeviceInfo.nullString = AppContextHolder.getClientId();
        if (myTestPrepProductEntity != null &&
                StorageConstants.fileExists(myTestPrepProductEntity.getDownloadFilePath())) {
            // The handler is passed to BookReader, which is how message 0 reaches this dialog.
            readerHelper = new BookReader(context, handler, false);
            BookmarkDao.setTocBookId(myTestPrepProductEntity.getId());
            TestPrepReader.bookController = readerHelper;
            BookMarkUtils.isRateShown = true;
            DeviceInfo.flag = true;
            DeviceInfo.colorMode = PreferenceHelper
                    .getInt(CommonUtils.getApplication(), "book_reader_color_mode",
                            0);
            DeviceInfo.textSizeMode = PreferenceHelper.getInt(CommonUtils.getApplication(),
                    "book_reader_txt_size_mode", 1);
            readerHelper.openBook(myTestPrepProductEntity);
        } else {
            showLoadError();
        }
    }

    private void openTestIfAvailable() {
        try {
            // Needs at least one chapter and a positive sum of practice and full mock tests. For
            // example, 0 + 0 shows the error toast.
            if (readerHelper.getChapterCount() <= 0 ||
                    (productEntity.getPracticeTestCount() + productEntity.getFullMockTestCount())
                            <= 0) {
                showLoadError();
                return;
            }

            // The first chapter whose dataType is "TEST", in any case, is opened. The method
            // returns at once so the error below is not shown.
            for (int i = 0; i < readerHelper.getChapterCount(); i++) {
                if (!CommonUtils.isNullOrBlank(readerHelper.getChapterStructure(i).dataType) &&
                        readerHelper.getChapterStructure(i).dataType
                                .equalsIgnoreCase("TEST")) {
                    openTest(i);
                    return;
                }
            }
            // Reached only when no chapter is a TEST, which is reported as a load error.
            showLoadError();
        } catch (Exception e) {
            Logger.logException(e);
            showLoadError();
        }
    }

    private void openTest(int testChapterIndex) {
        try {
            // The exam opens, and the dialog closes, only when the chapter structure exists.
            if (readerHelper.getChapterStructure(testChapterIndex) != null) {
                QuizAnalytics.trackQuizOpened(productEntity.getId());
                QuizNavigator.openExamModule(context, testChapterIndex, false,
                        productEntity.getTitle(), productEntity.getId(), productEntity,
                        SSOModels.getUserId());
                dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
            showLoadError();
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs this fragment, and
     * both message kinds arrive through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the book reader once the book is open
                case 0: {
                    if (!dismissed) {
                        openTestIfAvailable();
                    }
                    break;
                }
                case CHECK_UNIT_MSG: {
                    checkDownloadStatus();
                    break;
                }
                default:
                    Logger.debug(TAG, "Other Msg's not handled here");
                    break;
            }
        }
    };

}
