/*
 * Shows a loading dialog while it opens a purchased product. A product with no practice or mock
 * tests opens in the reader activity. Any other product opens its downloaded file through a
 * BookReader built with this dialog's handler, and message 0 on that handler runs openTargetTest
 * to pick a test chapter. On a normal launch that chapter opens in the exam module. When the
 * dialog is made by newResultInstance, the chapter is instead loaded by TestLoader, and
 * onTestLoaded caches a new answer sheet summary and starts AnswerDetailActivity at the given
 * section and question. Error paths show a toast and dismiss the dialog.
 */
package com.privovan.epubexam.view.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.R;
import com.privovan.epubexam.parser.TestLoader;
import com.privovan.epubexam.download.AnswerSheetCache;
import com.privovan.epubexam.download.QuizAnalytics;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.activity.AnswerDetailActivity;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.helper.StorageConstants;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.privovan.epubreader.model.database.BookmarkDao;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.sso.SSOModels;

public class OpenProductDialog extends DialogFragment implements TestLoader.TestLoadListener {

    private final String tag = OpenProductDialog.class.getName();
    private TextView loadingText;
    /**
     * Message 0 triggers openTargetTest; any other message code is only logged. The handler is
     * handed to BookReader in openDownloadedTest.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    openTargetTest();
                    break;
                default:
                    Logger.debug(tag, "Other Msg's not handled here");
                    break;
            }
        }
    };
    private MyTestPrepProductEntity productEntity;
    /**
     * Set only in openDownloadedTest, when the downloaded file exists; openTargetTest and
     * openTestAt read chapters from it.
     */
    private BookReader dataSource;
    private String bookId;
    private String title;
    private boolean preferredLandscape;
    private Context context;
    /**
     * True only for instances made by newResultInstance; it selects the TestLoader path in
     * openTestAt and the result-mode loading text.
     */
    private boolean fromResult;
    /**
     * The test to open; when it is null or blank, the first TEST chapter is opened.
     */
    private String testId;
    /**
     * Start positions passed on to AnswerDetailActivity; they stay 0 when absent from the
     * arguments.
     */
    private int sectionPosition = 0;
    private int questionPosition = 0;
    private AnswerSheetSummaryPayload payload;

    /**
     * Arguments for opening a product normally; fromResult stays false because "comingfromResult"
     * is never set here.
     */
    public static OpenProductDialog newInstance(MyTestPrepProductEntity myTestPrepProductEntity) {
        OpenProductDialog openProductDialog = new OpenProductDialog();
        Bundle args = new Bundle();
        args.putSerializable("myTestPrepProductEntity", myTestPrepProductEntity);
        args.putString("user-id-key", SSOModels.getUserId());
        openProductDialog.setArguments(args);
        return openProductDialog;
    }

    /**
     * Arguments for reopening a test's answers from a result screen; the payload must not be null,
     * because onTestLoaded reads its sku id.
     */
    public static OpenProductDialog newResultInstance(String skuId, String testID, int sectionPosition,
                                                      int questionPosition, AnswerSheetSummaryPayload payload, MyTestPrepProductEntity productEntity) {
        OpenProductDialog openProductDialog = new OpenProductDialog();
        Bundle args = new Bundle();
        args.putString("user-id-key", SSOModels.getUserId());
        args.putBoolean("comingfromResult", true);
        args.putString("testID", testID);
        args.putInt("section_position", sectionPosition);
        args.putSerializable("Ans_Summary_Payload", payload);
        args.putInt("question_position", questionPosition);
        args.putString("Book_id", skuId);
        args.putSerializable("myTestPrepProductEntity", productEntity);
        openProductDialog.setArguments(args);
        return openProductDialog;
    }

    /**
     * Reads the arguments and starts opening the product during creation, before any view exists;
     * a missing product entity shows a toast and dismisses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        context = getActivity();
        readArguments(bundle);

        if (productEntity != null) {
            openProduct(productEntity);
        } else {
            FontUtils.showToast(CommonUtils.getApplication(), getResources().getString(R.string.unknown_skuIderror), Toast.LENGTH_LONG);
            OpenProductDialog.this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.dialog_fragment_open_product,
                container,
                false);
        OpenProductDialog.this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingText = (FontedTextView) view.findViewById(R.id.tv_open_product_loading);
        // The loading text tells whether results or a test are being opened.
        if (fromResult) {
            loadingText.setText(getResources().getString(R.string.open_results));
        } else {
            loadingText.setText(getResources().getString(R.string.loading_test));
        }
        FontUtils.applyFont(loadingText, FontType.RALNOFEN_REGULAR);
        return view;
    }

    /**
     * Missing int keys keep the current defaults of 0; missing strings and objects become null.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            productEntity = (MyTestPrepProductEntity) bundle.getSerializable("myTestPrepProductEntity");
            fromResult = bundle.getBoolean("comingfromResult");
            testId = bundle.getString("testID");
            bookId = bundle.getString("Book_id");
            sectionPosition = bundle.getInt("section_position", sectionPosition);
            questionPosition = bundle.getInt("question_position", questionPosition);
            payload = (AnswerSheetSummaryPayload) bundle.getSerializable(
                    "Ans_Summary_Payload");
        }
    }


    /**
     * A product with zero full mock tests and zero practice tests is treated as a plain book and
     * opened in the reader; otherwise its downloaded file is opened as a test.
     */
    private void openProduct(MyTestPrepProductEntity productEntity) {
        if (productEntity == null) {
            showError(getString(R.string.unexpected_error_message));
        } else if (productEntity.getFullMockTestCount() == 0
                && productEntity.getPracticeTestCount() == 0
                ) {
            Logger.debug(tag, "Reader Screens");
            openReader(productEntity);
        } else {
            Logger.debug(tag, "Test Extraction interesting ?");
            openDownloadedTest(productEntity);
        }
    }

    private void showError(String message) {
        FontUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT);
        OpenProductDialog.this.dismiss();
    }

    /**
     * Starts the reader with the product, user id and client id, then dismisses.
     */
    private void openReader(MyTestPrepProductEntity productEntity) {
        Intent intent = new Intent(context, TestPrepReader.class);
        intent.putExtra(AppConstants.USER_CLICKED_KEY, productEntity);
        intent.putExtra(AppConstants.USER_ID_KEY, SSOModels.getUserId());
        intent.putExtra(DeviceInfo.clientIdKey, AppContextHolder.getClientId());
        context.startActivity(intent);
        OpenProductDialog.this.dismiss();
    }

    /**
     * Fills static fields of TestPrepReader, DeviceInfo and BookMarkUtils, then opens the
     * downloaded file with a BookReader tied to this dialog's handler; if the file is missing, it
     * shows an error and dismisses.
     */
    private void openDownloadedTest(MyTestPrepProductEntity productEntity) {
        TestPrepReader.bookmarkStore = new BookmarkDao(CommonUtils.getApplication());
        title = productEntity.getTitle();
        bookId = productEntity.getId();
        DeviceInfo.pendingValue = SSOModels.getUserId();
        DeviceInfo.loadDeviceInfo(CommonUtils.getApplication());
        DeviceInfo.nullString = AppContextHolder.getClientId();
        preferredLandscape = productEntity.isPreferredInLandScapeMode();
        if (productEntity != null && StorageConstants.fileExists
                (productEntity.getDownloadFilePath())) {

            dataSource = new BookReader(context, handler, preferredLandscape);
            BookmarkDao.setTocBookId(productEntity.getId());
            TestPrepReader.bookController = dataSource;
            BookMarkUtils.isRateShown = true;
            DeviceInfo.flag = true;
            // Colour mode and text size mode come from preferences, with defaults of 0 and 1.
            DeviceInfo.colorMode = PreferenceHelper.getInt(
                    CommonUtils.getApplication(), "book_reader_color_mode", 0);
            DeviceInfo.textSizeMode = PreferenceHelper.getInt(
                    CommonUtils.getApplication(), "book_reader_txt_size_mode", 1);
            dataSource.openBook(productEntity);

        } else {
            showError(CommonUtils.getApplication().getResources().getString(R.string.unknown_skuIderror));
        }

    }

    private void openTargetTest() {
        // Opens the first test when no test id is given, otherwise the matching test,
        // falling back to the first test found
        try {
            if (dataSource.getChapterCount() > 0 &&
                    (productEntity.getPracticeTestCount() + productEntity.getFullMockTestCount() > 0)) {
                boolean testOpened = false;

                // Index of the first TEST chapter, kept as the fallback when testId matches no
                // chapter.
                int prevIndex = -1;
                for (int i = 0; i <= dataSource.getChapterCount(); i++) {
                    // Only chapters whose dataType is TEST count. For example, with chapters 0
                    // INTRO, 1 TEST with id a and 2 TEST with id b, testId b opens chapter 2,
                    // while testId c matches nothing and opens chapter 1.
                    if (!CommonUtils.isNullOrBlank(dataSource.getChapterStructure(i).dataType)
                            && dataSource.getChapterStructure(i).dataType.equalsIgnoreCase("TEST")) {
                        if (CommonUtils.isNullOrBlank(testId)) {
                            openTestAt(i);
                            testOpened = true;
                            break;
                        } else {
                            if (prevIndex == -1) {
                                prevIndex = i;
                            }
                        }

                        if (testId.equalsIgnoreCase(dataSource.getChapterStructure(i).testId)) {
                            openTestAt(i);
                            testOpened = true;
                            break;
                        }
                    }
                }
                if (!testOpened) {
                    openTestAt(prevIndex);
                }
            } else {
                showError("Not able to open test");
            }
        } catch (Exception e) {
            showError("Not able to open test");
        }


    }

    /**
     * In normal mode, quizzes open without the launcher and are tracked, while other tests show
     * the launcher only for MOCK or COMPETE chapters. In result mode, the chapter content goes to
     * TestLoader with this dialog as listener, and the dialog stays open until onTestLoaded or an
     * error callback dismisses it.
     */
    private void openTestAt(int index) {
        try {
            if (!fromResult) {
                if (dataSource.getChapterStructure(index) == null)
                    return;
                boolean showLauncher = false;
                switch (productEntity.getTestMetaData().getTestType()) {
                    case QUIZ:
                        showLauncher = false;
                        QuizAnalytics.trackQuizOpened(bookId);
                        break;
                    default:
                        if (dataSource.getChapterStructure(index).dataMode.
                                equalsIgnoreCase("MOCK")
                                || dataSource.getChapterStructure(index).dataMode.
                                equalsIgnoreCase("COMPETE")) {
                            showLauncher = true;
                        } else {
                            showLauncher = false;
                        }
                        break;
                }
                QuizNavigator.openExamModule(context,
                        index, showLauncher, title, bookId, productEntity, SSOModels.getUserId());
                OpenProductDialog.this.dismiss();
            } else {
                String xmlFile = dataSource.getChapterContent(index);
                // Stored statically for ExamModuleWrapperActivity as a file URL of the chapter's
                // base path.
                ExamModuleWrapperActivity.baseFileUrl = "file://"+dataSource.getChapterBasePath(index);
                TestLoader.getInstance().load(getActivity(), xmlFile, this);
            }
        } catch (Exception e) {
            showError(e.getMessage());
        }
    }

    /**
     * Builds a fresh answer sheet and summary from the loaded test and caches them in
     * AnswerSheetCache. It then starts AnswerDetailActivity with the positions, payload, sku id
     * and embedded-font flag.
     */
    @Override
    public void onTestLoaded(Test test) {
        if (test != null) {
            AnswerSheet answerSheet = new AnswerSheet(test);
            AnswerSheetSummary answerSheetSummary = new AnswerSheetSummary(
                    answerSheet);
            AnswerSheetCache.getInstance().saveSummary(answerSheetSummary);
            Intent intent = new Intent(context,
                    AnswerDetailActivity.class);
            intent.putExtra("section_position", sectionPosition);
            intent.putExtra("question_position", questionPosition);
            intent.putExtra("user-id-key",
                    SSOModels.getUserId());
            intent.putExtra("Ans_Summary_Payload",
                    payload);
            intent.putExtra("sku-id-key",
                    payload.getSkuId());
            intent.putExtra("isEmbeddedFont", productEntity.isEmbeddedFontBook());
            context.startActivity(intent);
            OpenProductDialog.this.dismiss();
        } else {
            showError(getString(R.string.unexpected_error_message));
        }
    }

    /**
     * Parse errors and create errors both show the loader's message and dismiss.
     */
    @Override
    public void onParseError(String message) {
        showError(message);
    }

    @Override
    public void onCreateError(String message) {
        showError(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (fromResult) {
            TestLoader.getInstance().cancel(true);
        }
    }
}
