/*
 * Downloads a news quiz unit and then opens its test, while a non-cancelable loading dialog is
 * shown. readArguments turns the passed asset into a quiz entity, starts the download and posts
 * CHECK_UNIT_MSG. checkDownloadStatus re-posts that message every second until the unit is
 * COMPLETED and its license and content files are non-empty. It then builds a QuizProductEntity
 * and opens it in a BookReader, which posts message 0 back through the same handler.
 * openTestIfAvailable then opens the first chapter whose dataType is TEST through QuizNavigator
 * and dismisses the dialog. openReader also sets shared static reader state before opening the
 * book.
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
import com.privovan.news.helper.NewsAssetHelper;
import com.privovan.news.helper.quiz.QuizProductEntity;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsQuizEntity;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;

public class QuizLoadingDialogFragment extends DialogFragment {

    private final String TAG = QuizLoadingDialogFragment.class.getName();
    /**
     * A "what" code other than 0, so the download polling and the reader's open message can share
     * one handler.
     */
    private final int CHECK_UNIT_MSG = 123789;
    /**
     * Interval in milliseconds between download status checks.
     */
    private final long checkDelayMillis = 1000;
    private Context context;
    private BookReader readerHelper;
    /**
     * Built only after the download completes. openTestIfAvailable and openTest read its test
     * counts, id and title.
     */
    private MyTestPrepProductEntity productEntity;

    private ImageView closeButton;
    private NHTextView titleView;
    private NewsQuizEntity quizEntity;
    private int quizPosition;

    /**
     * The position is boxed into an Integer when stored. readArguments reads it back with getInt,
     * defaulting to 0.
     */
    public static QuizLoadingDialogFragment newInstance(BaseContentAsset asset, int pos) {
        QuizLoadingDialogFragment frag = new QuizLoadingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("quizContent", asset);
        args.putSerializable("quizPos", pos);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_open_quiz_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog. It ends through the close
        // button, onPause, an error toast or a successful open.
        setCancelable(false);

        titleView = (FontedTextView) rootView.findViewById(R.id.quiz_loading_text);
        closeButton = (ImageView) rootView.findViewById(R.id.quiz_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleView.setText(getResources().getString(R.string.loading_quiz));
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        readArguments();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for BookReader and QuizNavigator, which run later
        // from handler messages.
        context = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog, and onDismiss then stops the polling.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes any queued status check, which ends the one-second polling chain.
        handler.removeMessages(CHECK_UNIT_MSG);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // A missing bundle or asset shows the error toast and dismisses before any download
        // starts.
        if (arguments == null || !arguments.containsKey("quizContent")) {
            showLoadError();
            return;
        }

        BaseContentAsset asset =
                (BaseContentAsset) arguments.getSerializable("quizContent");
        quizPosition = arguments.getInt("quizPos", 0);

        // Clears any queued check so that only one polling chain runs.
        handler.removeMessages(CHECK_UNIT_MSG);
        quizEntity = NewsAssetHelper.toQuizEntity(asset);
        DownloadManager2.getInstance().startDownload(quizEntity.getUnitId(),
                DownloadableUnitType.QUIZ, FileDownloadTaskType.USER_EXPLICIT);
        // The first check runs at once, and later checks are spaced by checkDelayMillis.
        handler.sendEmptyMessage(CHECK_UNIT_MSG);
    }

    private void showLoadError() {
        FontUtils
                .showToast(getActivity(), getString(R.string.quiz_load_error), Toast.LENGTH_SHORT);
        dismiss();
    }

    private void checkDownloadStatus() {
        String unitId = quizEntity.getUnitId();
        DownloadableUnit downloadableUnit = DownloadUnitStore.getInstance().findUnit(unitId);
        // An unknown unit returns without re-posting, so polling stops and the dialog keeps
        // showing the loading text until it is closed.
        if (downloadableUnit == null) {
            Logger.debug(TAG, "Unit is null :" + unitId);
            return;
        }
        Logger.debug(TAG, "Unit state : " + downloadableUnit.getDownloadState());

        // Each unfinished check schedules the next one about a second later. For example, a
        // download that finishes at 3.5 s is noticed at roughly the 4 s check.
        if (downloadableUnit.getDownloadState() != DownloadState.COMPLETED) {
            handler.sendEmptyMessageDelayed(CHECK_UNIT_MSG, checkDelayMillis);
            return;
        }
        String licPath = downloadableUnit.getLicensePath();
        String filePath = downloadableUnit.getFilePath();
        // Both the license and the content file must exist and be non-empty. Otherwise polling
        // stops without an error toast.
        if (!FileUtil.isNonEmptyFile(licPath) || !FileUtil.isNonEmptyFile(filePath)) {
            Logger.verbose(TAG, "Lic OR File doesn't exist .. " + unitId);
            return;
        }
        productEntity = new QuizProductEntity(downloadableUnit, quizEntity, quizPosition);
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
            // The handler is passed to BookReader, which is how message 0 reaches this dialog once
            // the book is open.
            readerHelper = new BookReader(context, handler, false);
            BookmarkDao.setTocBookId(myTestPrepProductEntity.getId());
            TestPrepReader.bookController = readerHelper;
            BookMarkUtils.isRateShown = true;
            DeviceInfo.flag = true;
            // Preferences supply the reader's modes, with 0 as the default color mode and 1 as the
            // default text size mode.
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

            // Chapters with a blank dataType are skipped, and the first one whose dataType is
            // "TEST", in any case, is opened.
            for (int i = 0; i < readerHelper.getChapterCount(); i++) {
                if (!CommonUtils.isNullOrBlank(readerHelper.getChapterStructure(i).dataType) &&
                        readerHelper.getChapterStructure(i).dataType
                                .equalsIgnoreCase("TEST")) {
                    openTest(i);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while inspecting chapters is logged and reported with the error toast.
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
     * The no-argument Handler uses the Looper of the thread that constructs this fragment. It
     * receives both the polling messages and the reader's message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the book reader once the book is open
                case 0: {
                    openTestIfAvailable();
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
