/*
 * Shows one of three lists for a book: the study contents, the test contents, or the saved notes,
 * chosen by the pageType argument and read from the BookReader kept in the static dataSource.
 * onCreateView opens the SQLite status store and adds a study status row for each study chapter
 * that has none when a study count was passed. It then loads this user's test and study statuses
 * for the book and, 50 ms later on the UI thread, lets populateList rebuild the rows. Each
 * top-level row shows progress or a read mark from those statuses. Tapping a row may save study
 * progress, then returns the chosen item to the calling activity and finishes it.
 */
package com.privovan.epubreader.view.toc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privovan.epubreader.R;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.helper.PlayOrderComparator;
import com.privovan.epubreader.helper.TocBmItemComparator;
import com.privovan.epubreader.model.database.SqliteTestPrepStore;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.privovan.epubreader.model.entity.study.StudyStatusInfo;
import com.privovan.epubreader.model.entity.test.TestStatusInfo;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.BaseFragment;
import com.ralnofen.sso.SSOModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TocBookmarkFragment extends BaseFragment {

    /**
     * Study item count taken from the arguments. It is both the switch for seeding study rows in
     * onCreateView and the denominator of the progress percentage in returnSelected; it stays 0
     * when the argument is missing.
     */
    int totalItems = 0;

    /**
     * Filled in onCreateView and read by position or by id while rows are built. They stay empty
     * when the store could not be opened or a query throws.
     */
    List<TestStatusInfo> testStatuses = new ArrayList<TestStatusInfo>();
    List<StudyStatusInfo> studyStatuses = new ArrayList<StudyStatusInfo>();

    private LinearLayout bookmarkList;
    private String pageType;
    /**
     * Static, so it is shared by every instance and outlives any one of them. newInstance
     * overwrites it, and releaseResources clears it for all instances unless the activity is
     * being recreated.
     */
    private static BookReader dataSource;
    private String bookName;
    private String bookId;
    /**
     * Set only after the timer is scheduled in onCreateView; the delayed populateList reads it
     * from here, not from the local of the same name.
     */
    ScrollView scrollView = null;
    SqliteTestPrepStore statusStore;
    /**
     * Every addItemRow call overwrites these, so they hold the views of the most recently added
     * top-level row.
     */
    TextView itemTextView = null;
    TextView percentageView = null;
    ProgressBar progressBar = null;
    LinearLayout progressLayout = null;
    LinearLayout readLayout = null;
    /**
     * Shared by all three list modes. populateList clears it before each refill, but
     * initStudyStatus adds to it without clearing. releaseResources sets it to null.
     */
    private ArrayList<TocBmItem> items = new ArrayList<TocBmItem>();
    private boolean isStudyMode = false;


    public static TocBookmarkFragment newInstance(String pageType, BookReader reader,
                                                  boolean isStudyMode, String bookId, String bookName, int studyCount) {

        TocBookmarkFragment mInstance;
        mInstance = new TocBookmarkFragment();
        // The reader goes into the static field, not the Bundle, so it is absent after the process
        // is recreated; onResume then finishes the activity.
        dataSource = reader;
        Bundle bundle = new Bundle();
        bundle.putString("pageType", pageType);
        bundle.putString(AppConstants.BOOK_NAME_KEY, bookName);
        // isStudyMode is stored under IS_UNICODE_KEY, and onCreate reads it back from that same
        // key.
        bundle.putBoolean(AppConstants.IS_UNICODE_KEY, isStudyMode);
        bundle.putString(AppConstants.BOOK_ID_KEY, bookId);
        bundle.putInt(AppConstants.STUDY_COUNT_KEY, studyCount);
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance;
        // otherwise these reads throw.
        pageType = getArguments().getString("pageType");
        isStudyMode = getArguments().getBoolean(AppConstants.IS_UNICODE_KEY);
        bookId = getArguments().getString(AppConstants.BOOK_ID_KEY);
        bookName = getArguments().getString(AppConstants.BOOK_NAME_KEY);
        totalItems = getArguments().getInt(AppConstants.STUDY_COUNT_KEY, totalItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.fragment_toc_bm, container, false);

        // A failure here leaves statusStore null. Each later store call then throws inside its own
        // try, so the status lists stay empty.
        try {
            statusStore = new SqliteTestPrepStore(CommonUtils.getApplication().getApplicationContext());
        } catch (Exception ignored) {

        }
        // Runs before the study statuses are queried, so rows it adds show up in studyStatuses
        // below.
        try {
            if (totalItems > 0) {
                initStudyStatus();
            }
        } catch (Exception ignored) {

        }
        try {
            testStatuses = statusStore.getTestStatuses(SSOModels.getUserId(), bookId);
        } catch (Exception ignored) {

        }
        try {
            studyStatuses = statusStore.getStudyStatuses(SSOModels.getUserId(), bookId);
        } catch (Exception ignored) {

        }

        // The timer thread waits 50 ms, then posts populateList to the UI thread. The field
        // assignment after schedule runs at once, so the field is set by the time the runnable
        // reads it. A detached fragment has no activity and draws nothing.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateList(TocBookmarkFragment.this.scrollView);
                    }
                });
            }
        };
        new Timer().schedule(timerTask, 50);
        this.scrollView = scrollView;
        return scrollView;
    }


    /**
     * Collects the book's bookmarks in play order and, for each whose data_type matches the study
     * title text and has no stored result, saves a row keyed by the chapter index as text. The row
     * carries the display name, totalItems, 0 progress, not read and 0 percent.
     */
    private void initStudyStatus() {

        dataSource.collectBookmarks(items);
        Collections.sort(items, new PlayOrderComparator());

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).data_type.equalsIgnoreCase(getResources().getString(R.string.study_toc_title))) {
                if (!statusStore.hasStudyResult(SSOModels.getUserId(), bookId, Integer.toString(items.get(i).mChapterIndex))) {
                    //add to status data store
                    statusStore.saveStudyStatusDetails(SSOModels.getUserId(), bookId, bookName, Integer.toString(items.get(i).mChapterIndex), items.get(i).mDisplayName, totalItems, 0, false, 0);

                }
            }
        }
    }

    /**
     * Shows the waiting layout, empties the list, then refills items from the reader and builds
     * rows for the matching page type. pageType is compared case-insensitively with string
     * resources; an unmatched value leaves the list empty with no message. An exception skips the
     * final visibility swap, so the waiting layout stays shown and the list stays hidden.
     */
    private void populateList(ScrollView scrollView) {

        try {
            bookmarkList = (LinearLayout) scrollView.findViewById(R.id.toc_bm_bookmarkList);
            LinearLayout waitingLayout = (LinearLayout) scrollView.findViewById(R.id.toc_bm_waiting_layout);
            waitingLayout.setVisibility(View.VISIBLE);
            bookmarkList.setVisibility(View.GONE);
            bookmarkList.removeAllViews();

            if (pageType.equalsIgnoreCase(getResources().getString(R.string.study_toc_title))) {
                items.clear();
                dataSource.collectBookmarks(items);
                buildStudyList();
            } else if (pageType.equalsIgnoreCase(getResources().getString(R.string.tp_bookmark_title))) {
                items.clear();
                dataSource.collectNotes(items);
                buildBookmarkList();
            } else if (pageType.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                items.clear();
                dataSource.collectBookmarks(items);
                buildTestList();
            }

            waitingLayout.setVisibility(View.GONE);
            bookmarkList.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }


    /**
     * Builds the test contents. Level-0 test items become top rows. A deeper test item becomes a
     * top row only while none exists yet; after that it is nested in the latest top row's holder.
     * Non-test items are skipped. testIndex counts top rows and children together and serves as
     * both the position in testStatuses and the index passed on click.
     */
    public void buildTestList() {
        Collections.sort(items, new PlayOrderComparator());
        String split[] = null;
        try {
            // names are joined so the font conversion runs once, then split back per item
            StringBuilder builder = new StringBuilder();
            for (TocBmItem item : items) {
                builder.append(item.mDisplayName + "#####");
            }

            String nameList = FontUtils.convertFont(builder.toString());
            // split drops trailing empty strings. Names "A" and "" join to "A##########", which
            // splits to just "A"; the second item then reads past the end, the catch below ignores
            // it, and str keeps "A".
            split = nameList.split("#####");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout mainItem = null;
        int testIndex = 0;
        int j = 0;
        String str = "";
        for (final TocBmItem item : items) {
            try {
                // A failed conversion leaves split null; str then keeps its last value, starting
                // as "".
                str = split[j++];
            } catch (Exception ignored) {

            }

            // A level-0 item that is not a test adds no row and leaves mainItem unchanged, so
            // later children still nest under the previous top row.
            if (item.mLevelNo == 0) {
                if (item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                    mainItem = addItemRow(bookmarkList, item, str, false, testIndex);
                    testIndex++;
                }
            } else {
                if (mainItem == null) {
                    if (item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                        mainItem = addItemRow(bookmarkList, item, str, false, testIndex);
                        testIndex++;
                    }
                } else {
                    if (item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                        LinearLayout testItemContainer = (LinearLayout) mainItem.findViewById(R.id.toc_item_holder);
                        testItemContainer.setVisibility(View.VISIBLE);

                        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                        LinearLayout testItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.testprep_toc_child_item, null);
                        TextView itemTextView = (TextView) testItemLayout.findViewById(R.id.toc_child_item_name);
                        TextView percentageView = (TextView) testItemLayout.findViewById(R.id.percentageText);
                        ProgressBar progressBar = (ProgressBar) testItemLayout.findViewById(R.id.progressbar);
                        LinearLayout progressLayout = (LinearLayout) testItemLayout.findViewById(R.id.progressLayout);
                        LinearLayout readLayout = (LinearLayout) testItemLayout.findViewById(R.id.readLayout);

                        // fromHtml followed by toString keeps only the text, dropping markup.
                        Spanned styledText = Html.fromHtml("" + str);
                        itemTextView.setTextColor(Color.parseColor("#0080D9"));
                        FontUtils.applyFont(itemTextView, FontType.RALNOFEN_REGULAR);
                        FontUtils.applyFont(percentageView, FontType.RALNOFEN_REGULAR);
                        itemTextView.setText(styledText.toString());

                        try {
                            // The status is matched by position, not searched by id. It shows only
                            // when the entry at testIndex has this item's id; an index past the
                            // end throws and is logged.
                            if (testStatuses.get(testIndex).getTestId().equals(item.data_type_id)) {
                                progressLayout.setVisibility(View.VISIBLE);
                                percentageView.setText(Integer.toString((int) testStatuses.get(testIndex).getTestPercentage()) + "%");
                                progressBar.setProgress((int) testStatuses.get(testIndex).getTestPercentage());
                                this.itemTextView.setClickable(false);
                                this.progressLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                        // The listener needs a final copy; it keeps the value from before the
                        // increment below.
                        final int index = testIndex;
                        testItemLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                returnSelected(item, index);
                            }
                        });
                        testItemContainer.addView(testItemLayout);
                        testIndex++;
                    }
                }
            }
        }
        // Checks items, not the rows added, so a list whose items are all non-test shows neither
        // rows nor the empty message.
        showEmptyMessage(true);
    }

    /**
     * Mirrors buildTestList for every item that is not a test. i walks the converted names and j
     * counts rows. j is used as the position in studyStatuses and as the index passed on click.
     */
    public void buildStudyList() {
        Collections.sort(items, new PlayOrderComparator());
        String split[] = null;
        try {
            // names are joined so the font conversion runs once, then split back per item
            StringBuilder builder = new StringBuilder();
            for (TocBmItem item : items) {
                builder.append(item.mDisplayName + "#####");
            }

            String nameList = FontUtils.convertFont(builder.toString());
            split = nameList.split("#####");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int i = 0;
        LinearLayout mainItem = null;
        int j = 0;
        String str = "";
        for (final TocBmItem item : items) {
            try {
                str = split[i++];
            } catch (Exception ignored) {

            }

            if (item.mLevelNo == 0) {
                if (!item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                    mainItem = addItemRow(bookmarkList, item, str, true, j);
                    j++;
                }
            } else {
                if (mainItem == null) {
                    if (!item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                        mainItem = addItemRow(bookmarkList, item, str, false, j);
                        j++;
                    }
                } else {
                    if (!item.data_type.equalsIgnoreCase(getResources().getString(R.string.test_toc_title))) {
                        LinearLayout testItemContainer = (LinearLayout) mainItem.findViewById(R.id.toc_item_holder);
                        testItemContainer.setVisibility(View.VISIBLE);

                        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                        LinearLayout testItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.testprep_toc_child_item, null);
                        TextView itemTextView = (TextView) testItemLayout.findViewById(R.id.toc_child_item_name);
                        TextView percentageView = (TextView) testItemLayout.findViewById(R.id.percentageText);
                        ProgressBar progressBar = (ProgressBar) testItemLayout.findViewById(R.id.progressbar);
                        LinearLayout progressLayout = (LinearLayout) testItemLayout.findViewById(R.id.progressLayout);
                        LinearLayout readLayout = (LinearLayout) testItemLayout.findViewById(R.id.readLayout);

                        Spanned styledText = Html.fromHtml("" + str);
                        FontUtils.applyFont(itemTextView, FontType.RALNOFEN_REGULAR);
                        FontUtils.applyFont(percentageView, FontType.RALNOFEN_REGULAR);
                        itemTextView.setText(styledText.toString());

                        try {
                            // The progress area is hidden on child study rows, though its text and
                            // bar are still set.
                            progressLayout.setVisibility(View.GONE);

                            percentageView.setText(Integer.toString(item.mPercentage) + "%");
                            progressBar.setProgress(item.mPercentage);
                        } catch (Exception ignored) {

                        }

                        try {
                            // A chapter is marked read when the study status at position j has
                            // this chapter index and either some reading progress or the read
                            // flag.
                            if (item.mChapterIndex == Integer.parseInt(studyStatuses.get(j).getStudyId())) {
                                if (studyStatuses.get(j).getReadingPercentage() > 0 || studyStatuses.get(j).isRead()) {
                                    readLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                        final int index = j;
                        testItemLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClicked(index, item);
                            }
                        });
                        testItemContainer.addView(testItemLayout);
                        j++;
                    }
                }
            }
        }
        showEmptyMessage(true);
    }


    public void buildBookmarkList() {

        try {
            // If sorting fails, the reader's collection order is kept.
            Collections.sort(items, new TocBmItemComparator());
        } catch (Exception ignored) {

        }
        // Each note row shows the item's percentage, its text (hidden when blank) and its date. A
        // tap returns the item with its position in the sorted list.
        for (int i = 0; i < items.size(); i++) {

            final TocBmItem item = items.get(i);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.bookmarkitem, null);
            TextView chapterTextView = (TextView) mainLayout.findViewById(R.id.chapterNumber);
            TextView bookmarkTextView = (TextView) mainLayout.findViewById(R.id.bookmarkText);
            TextView bookmarkDate = (TextView) mainLayout.findViewById(R.id.bookmarkDate);

            FontUtils.applyFont(chapterTextView, FontType.RALNOFEN_REGULAR);
            chapterTextView.setText(item.mPercentage + "% ");

            FontUtils.applyFont(bookmarkTextView, FontType.RALNOFEN_REGULAR);
            FontUtils.applyFont(bookmarkDate, FontType.RALNOFEN_REGULAR);

            if (CommonUtils.isNullOrBlank(item.mDisplayName)) {
                bookmarkTextView.setVisibility(View.GONE);
            } else {
                Spanned styledText = Html.fromHtml("" + item.mDisplayName);
                FontUtils.applyFont(bookmarkTextView, FontType.RALNOFEN_REGULAR);
                bookmarkTextView.setText(styledText.toString());
            }
            FontUtils.applyFont(bookmarkDate, FontType.RALNOFEN_REGULAR);
            bookmarkDate.setText(item.mDate);
            bookmarkList.addView(mainLayout);

            final int index = i;
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelected(item, index);
                }
            });
        }
        showEmptyMessage(false);
    }

    /**
     * Adds the no-information row only when items is null or empty. tocMode picks the contents
     * text over the notes text.
     */
    private void showEmptyMessage(boolean tocMode) {
        if (items == null || items.size() == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.no_information_layout, null);
            TextView tvNoInformation = (TextView) linearLayout.findViewById(R.id.tv_no_information);
            FontUtils.applyFont(tvNoInformation, FontType.RALNOFEN_BOLD);
            if (tocMode)
                tvNoInformation.setText(getActivity().getResources().getString(R.string.tp_no_toc));
            else
                tvNoInformation.setText(getActivity().getResources().getString(R.string.no_bookmark_testprep));
            bookmarkList.addView(linearLayout);
        }
    }

    /**
     * Saves study progress, then puts item in the result intent under BOOKMARK_KEY and calls
     * finish on getActivity(). Any save failure is ignored, so the selection still goes through.
     */
    void returnSelected(TocBmItem item, int index) {

        try {
            if (item.data_type.equalsIgnoreCase("STUDY")) {
                // Positions become 1-based here, so the last of totalItems items counts as
                // complete. Above totalItems nothing is saved, and with totalItems 0 no division
                // is reached.
                index += 1;
                if (index == totalItems) {
                    statusStore.saveStudyStatusDetails(SSOModels.getUserId(), bookId, bookName, String.valueOf(item.mChapterIndex),
                            String.valueOf(item.mDisplayName), totalItems, totalItems, true, 100);
                } else if (index < totalItems) {
                    // Integer division happens before the float conversion. index 2 of 3 gives 200
                    // / 3 = 66, stored as 66.0; index 3 of 4 gives 75.0.
                    float percent = (index * 100) / totalItems;
                    statusStore.saveStudyStatusDetails(SSOModels.getUserId(), bookId, bookName, String.valueOf(item.mChapterIndex),
                            String.valueOf(item.mDisplayName), totalItems, index, true, percent);
                }
            }
        } catch (Exception ignored) {

        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AppConstants.BOOKMARK_KEY, item);
        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }


    /**
     * Inflates one top-level row, adds it to parentView and returns it, so the builders can nest
     * children in its toc_item_holder. m starts as the caller's running index; for TEST and STUDY
     * items it is replaced by the position of the matching status when one exists. That value is
     * the index the row's click handler passes on.
     */
    LinearLayout addItemRow(LinearLayout parentView,
                            final TocBmItem item, String str, boolean main, int m) {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        LinearLayout testItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.testprepitem, null);

        itemTextView = (TextView) testItemLayout.findViewById(R.id.bookmarkText);
        percentageView = (TextView) testItemLayout.findViewById(R.id.percentageText);
        progressBar = (ProgressBar) testItemLayout.findViewById(R.id.progressbar);
        progressLayout = (LinearLayout) testItemLayout.findViewById(R.id.progressLayout);
        readLayout = (LinearLayout) testItemLayout.findViewById(R.id.readLayout);

        Spanned styledText = Html.fromHtml("" + str);
        FontUtils.applyFont(itemTextView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentageView, FontType.RALNOFEN_BOLD);
        itemTextView.setText(styledText.toString());
        if (item.data_type.equalsIgnoreCase("TEST")) {
            // With several matches the last wins. With none, m keeps the caller's index, and the
            // id check below decides whether a percentage is shown.
            for (int j = 0; j < testStatuses.size(); ++j) {
                String testId = testStatuses.get(j).getTestId();
                if (item.data_type_id.equals(testId)) {
                    m = j;
                }
            }

            progressLayout.setVisibility(View.VISIBLE);
            readLayout.setVisibility(View.GONE);
            try {
                if (testStatuses.get(m).getTestId().equals(item.data_type_id)) {
                    percentageView.setText(Integer.toString((int) testStatuses.get(m).getTestPercentage()) + "%");
                    progressBar.setProgress((int) testStatuses.get(m).getTestPercentage());
                }
            } catch (Exception ignored) {

            }
        } else if (item.data_type.equalsIgnoreCase("STUDY")) {
            progressLayout.setVisibility(View.GONE);

            // parseInt here is outside the try, so a non-numeric study id escapes to
            // populateList's catch, which ends the build of the whole list.
            for (int j = 0; j < studyStatuses.size(); ++j) {
                String studyId = studyStatuses.get(j).getStudyId();
                if (item.mChapterIndex == Integer.parseInt(studyId)) {
                    m = j;
                }
            }
            try {
                if (item.mChapterIndex == Integer.parseInt(studyStatuses.get(m).getStudyId())) {
                    if (studyStatuses.get(m).getReadingPercentage() > 0 || studyStatuses.get(m).isRead()) {
                        readLayout.setVisibility(View.VISIBLE);
                    } else {
                        readLayout.setVisibility(View.GONE);
                    }
                } else {
                    readLayout.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {

            }

        } else {
            progressLayout.setVisibility(View.GONE);
            readLayout.setVisibility(View.GONE);
        }
        final int k = m;
        // Only the title text takes taps, not the whole row. Study rows go through onItemClicked,
        // which may swap in the auto bookmark; other types return the item at once.
        itemTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.data_type.equalsIgnoreCase("TEST")) {
                    returnSelected(item, k);
                } else if (item.data_type.equalsIgnoreCase("STUDY")) {
                    onItemClicked(k, item);
                } else {

                    returnSelected(item, k);
                }
            }
        });

        parentView.addView(testItemLayout);
        return testItemLayout;
    }

    /**
     * Looks up the user's auto bookmark for this book. If it lies in the tapped chapter, that
     * bookmark is returned instead of the chapter item. Any lookup failure leaves it null, and the
     * tapped item is returned. Whether progress is saved then depends on the data_type of the item
     * passed on.
     */
    private void onItemClicked(int k, TocBmItem item) {

        TocBmItem bookmarkItem = null;
        try {
            bookmarkItem = BookMarkUtils.toTocItem(TestPrepReader.bookmarkStore.findAutoBookmark(CommonUtils.getApplication(), bookId, SSOModels.getUserId()));
        } catch (Exception ignored) {

        }

        if (bookmarkItem != null && bookmarkItem.mChapterIndex == item.mChapterIndex) {
            returnSelected(bookmarkItem, k);
        } else {
            returnSelected(item, k);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataSource is null after releaseResources has run on any instance of a finished
        // activity, or when newInstance never set it. getActivity() is then finished instead of
        // drawing from a missing reader.
        if (dataSource == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super so the views and the shared reader are released while the activity is
        // still reachable.
        releaseResources();
        super.onDestroy();
    }

    /**
     * Also clears the shared static dataSource, not just this instance's views and items, unless
     * the activity is being recreated, whose restored fragments read it again.
     */
    public void releaseResources() {
        // A null activity also clears the reader.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            dataSource = null;
        }
        if (bookmarkList != null)
            bookmarkList.removeAllViews();
        bookmarkList = null;
        if (items != null)
            items.clear();
        // After this, showEmptyMessage treats the list as empty, and the builders that sort items
        // throw.
        items = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
