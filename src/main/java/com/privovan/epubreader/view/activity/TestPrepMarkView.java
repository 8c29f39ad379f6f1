/*
 * Hosts a swipeable tab screen of up to three pages (test, study, bookmark) for a book, each page
 * a TocBookmarkFragment built from the static book and the intent extras. The two counts read in
 * setupViews choose the page set. Both positive gives test, study and bookmark at pages 0, 1 and
 * 2. Only bookmarkCount positive gives study and bookmark at 0 and 1, only testCount positive
 * gives a single test page, and neither gives no pages. Tab headers are bound first and the pager
 * is built 200 ms later through the handler, so tab taps before then do nothing.
 */
package com.privovan.epubreader.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovan.epubreader.R;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.view.toc.TocBookmarkFragment;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

public class TestPrepMarkView extends FragmentActivity {

    /**
     * Shared by every instance and handed to each page fragment; setBook must be called before
     * this activity's pages are created, because getItem reads it at that point.
     */
    private static BookReader sBook;

    private ViewPager pager;
    private PagerAdapter adapter;
    View studyJoiner, bookmarkJoiner, testJoiner;
    TextView studyTitle, bookmarkTitle, testTitle;
    LinearLayout tocTitleLayout;
    String subtitle;
    LinearLayout backLayout;
    ImageView backButton;

    /**
     * Also the message code the handler answers by building the pager, and the page index
     * openStudy moves to.
     */
    private final int NO_TAB = 0;
    private final int MESSAGE_DELAY_MS = 200;

    LinearLayout bookmarkTab = null, testTab = null, studyTab = null;
    /**
     * These two counts decide the page layout everywhere in this class; bookmarkCount is filled
     * from the STUDY_COUNT_KEY extra, and the default 0 means a missing extra counts as not
     * present.
     */
    int bookmarkCount = 0, testCount = 0;
    private String bookName = null;
    /**
     * Read from the IS_UNICODE_KEY extra and passed unchanged to every page fragment.
     */
    private boolean fromTest = false;

    public static void setBook(final BookReader book) {
        sBook = book;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.testprepbookmarklist);
        tocTitleLayout = (LinearLayout) findViewById(R.id.toc_bm_title_layOut);
        setupViews();
        // Defers pager creation by MESSAGE_DELAY_MS; until the message is handled, pager and
        // adapter stay null and the open methods return without effect.
        handler.sendEmptyMessageDelayed(0, MESSAGE_DELAY_MS);
    }

    private void setupViews() {
        // Without extras the activity finishes at once and no header gets a listener.
        final Bundle b = this.getIntent().getExtras();
        if (b != null) {
            bookName = b.getString(AppConstants.BOOK_NAME_KEY);
            fromTest = b.getBoolean(AppConstants.IS_UNICODE_KEY);
            subtitle = this.getIntent().getStringExtra(AppConstants.BOOK_ID_KEY);
            bookmarkCount = this.getIntent().getIntExtra(AppConstants.STUDY_COUNT_KEY, bookmarkCount);
            testCount = this.getIntent().getIntExtra(AppConstants.TEST_COUNT_KEY, testCount);

            // Get the top book title View
            final TextView tocTitleText = (TextView) findViewById(R.id.toc_bm_tv_title);
            backLayout = (LinearLayout) findViewById(R.id.llBackLayout);
            backButton = (ImageView) findViewById(R.id.toc_bm_backbtn);

            studyTab = (LinearLayout) findViewById(R.id.lv_toc_bm_toc_tab);
            bookmarkTab = (LinearLayout) findViewById(R.id.lv_toc_bm_bookmark_tab);
            testTab = (LinearLayout) findViewById(R.id.lv_toc_bm_test_tab);

            studyJoiner = studyTab.findViewById(R.id.tabjoiner);
            bookmarkJoiner = bookmarkTab.findViewById(R.id.tabjoiner);
            testJoiner = testTab.findViewById(R.id.tabjoiner);

            studyJoiner.setBackgroundColor(this.getResources().getColor(R.color.blue_color_4b72cb));
            bookmarkJoiner.setBackgroundColor(this.getResources().getColor(R.color.blue_color_4b72cb));
            testJoiner.setBackgroundColor(this.getResources().getColor(R.color.blue_color_4b72cb));

            studyTitle = (TextView) studyTab.findViewById(R.id.tabtitle);
            bookmarkTitle = (TextView) bookmarkTab.findViewById(R.id.tabtitle);
            testTitle = (TextView) testTab.findViewById(R.id.tabtitle);

            studyTitle.setText(this.getResources().getString(R.string.study_toc_title));
            bookmarkTitle.setText(this.getResources().getString(R.string.bookmark_toc_title));
            testTitle.setText(this.getResources().getString(R.string.test_toc_title));

            // Header visibility mirrors getCount, so for example bookmarkCount 4 with testCount 0
            // hides the test header and leaves two pages. When neither count is positive, no
            // branch runs and the layout's own visibility stays.
            if (bookmarkCount > 0 && testCount > 0) {
                testTab.setVisibility(View.VISIBLE);
                bookmarkTab.setVisibility(View.VISIBLE);
                studyTab.setVisibility(View.VISIBLE);
            } else if (bookmarkCount > 0 && testCount <= 0) {
                hideTestTab();
            } else if (bookmarkCount <= 0 && testCount > 0) {
                showTestOnly();
            }

            // The row and the title text of each header both get listeners, so a tap on either
            // switches page.
            studyTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openToc();

                }
            });
            bookmarkTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openBookmarks();

                }
            });

            // The test header and its title both route to openStudy, which moves to page 0.
            testTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openStudy();
                }
            });

            testTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openStudy();

                }
            });
            studyTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openToc();
                }
            });
            bookmarkTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    openBookmarks();

                }
            });


            backLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    finishWithResult();
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    finishWithResult();
                }
            });

            FontUtils.applyFont(tocTitleText, FontType.RALNOFEN_REGULAR);
            FontUtils.applyFont(testTitle, FontType.RALNOFEN_BOLD);
            FontUtils.applyFont(studyTitle, FontType.RALNOFEN_BOLD);
            FontUtils.applyFont(bookmarkTitle, FontType.RALNOFEN_BOLD);
            // Concatenating with an empty string turns a missing name into the text null instead
            // of passing null to setText.
            tocTitleText.setText("" + bookName);

            if (adapter != null) {
                if (adapter.getCount() == 3) {
                    selectTestTab();
                } else if (adapter.getCount() == 2) {
                    selectStudyTab();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Page 0 holds the test page in both the three-page and the one-page layout, so the test
     * header is highlighted.
     */
    private void openStudy() {
        if (pager != null) {
            pager.setCurrentItem(NO_TAB, true);
            selectTestTab();
        }
    }

    /**
     * The bookmark page is always last: index 2 with three pages, 1 with two. With any other count
     * the page does not move, but the bookmark header is still highlighted.
     */
    private void openBookmarks() {
        if (pager != null) {
            if (adapter != null) {
                if (adapter.getCount() == 3) {
                    pager.setCurrentItem(2, true);
                } else if (adapter.getCount() == 2) {
                    pager.setCurrentItem(1, true);
                }
            }
            selectBookmarkTab();
        }
    }

    /**
     * The study page is index 1 with three pages and index 0 with two.
     */
    private void openToc() {
        if (pager != null) {
            if (adapter != null) {
                if (adapter.getCount() == 3) {
                    pager.setCurrentItem(1, true);
                } else if (adapter.getCount() == 2) {
                    pager.setCurrentItem(0, true);
                }
            }
            selectStudyTab();
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages run there and
     * setupPager may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case NO_TAB:
                    setupPager();
                    break;
            }
        }
    };

    /**
     * Builds and attaches the adapter, then shows page 0 with the matching header highlighted. The
     * offscreen limit equals the page count, so with three pages every fragment stays alive while
     * swiping.
     */
    void setupPager() {
        pager = (ViewPager) this.findViewById(R.id.vp_bmToc_holder);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            // Reapplies header visibility and moves the highlight to the header of the new page,
            // using the same index mapping as getItem.
            @Override
            public void onPageSelected(final int position) {
                if (bookmarkCount > 0 && testCount > 0) {
                    testTab.setVisibility(View.VISIBLE);
                    bookmarkTab.setVisibility(View.VISIBLE);
                    studyTab.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        selectTestTab();
                    } else if (position == 1) {
                        selectStudyTab();
                    } else if (position == 2) {
                        selectBookmarkTab();
                    }
                } else if (bookmarkCount > 0 && testCount <= 0) {
                    hideTestTab();
                    if (position == 0) {
                        selectStudyTab();
                    } else if (position == 1) {
                        selectBookmarkTab();
                    }
                } else if (bookmarkCount <= 0 && testCount > 0) {
                    showTestOnly();
                }
            }
        });
        if (bookmarkCount > 0 && testCount > 0) {
            pager.setCurrentItem(0);
            selectTestTab();
            pager.setOffscreenPageLimit(3);
        } else if (bookmarkCount > 0 && testCount <= 0) {
            pager.setCurrentItem(0);
            selectStudyTab();
            pager.setOffscreenPageLimit(2);
        } else if (bookmarkCount <= 0 && testCount > 0) {
            pager.setCurrentItem(0);
            selectTestTab();
            pager.setOffscreenPageLimit(1);
        }
    }

    /**
     * Each select method shows one joiner bar, hides the other two and colours only the chosen
     * title blue; all of them need the views bound in setupViews.
     */
    void selectStudyTab() {
        bookmarkJoiner.setVisibility(View.GONE);
        studyJoiner.setVisibility(View.VISIBLE);
        testJoiner.setVisibility(View.GONE);

        bookmarkTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
        studyTitle.setTextColor(this.getResources().getColor(R.color.blue_color_4b72cb));
        testTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
    }

    void selectBookmarkTab() {
        bookmarkJoiner.setVisibility(View.VISIBLE);
        studyJoiner.setVisibility(View.GONE);
        testJoiner.setVisibility(View.GONE);

        bookmarkTitle.setTextColor(this.getResources().getColor(R.color.blue_color_4b72cb));
        studyTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
        testTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
    }

    void selectTestTab() {
        bookmarkJoiner.setVisibility(View.GONE);
        studyJoiner.setVisibility(View.GONE);
        testJoiner.setVisibility(View.VISIBLE);

        bookmarkTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
        studyTitle.setTextColor(this.getResources().getColor(R.color.light_grey_color_bbbbbb));
        testTitle.setTextColor(this.getResources().getColor(R.color.blue_color_4b72cb));
    }

    /**
     * Leaves only the test header, for the layout where testCount is positive and bookmarkCount is
     * not.
     */
    void showTestOnly() {
        testTab.setVisibility(View.VISIBLE);
        bookmarkTab.setVisibility(View.GONE);
        studyTab.setVisibility(View.GONE);
    }

    private void hideTestTab() {
        testTab.setVisibility(View.GONE);
        bookmarkTab.setVisibility(View.VISIBLE);
        studyTab.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the highlight; the pager stays on its current page.
     */
    public void onTocClicked(final View v) {

        selectStudyTab();

    }

    public void bookmarkOnBackClicked(final View v) {
        finishWithResult();
    }

    /**
     * The result tells the caller this screen was closed. The back layout, the back button, system
     * back and bookmarkOnBackClicked all end here.
     */
    private void finishWithResult() {
        final Intent intent = new Intent();
        intent.putExtra(AppConstants.BOOKMARK_CLOSED_KEY, true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);

        }

        /**
         * Chooses the fragment title from the position with the same mapping as the headers; a
         * position outside the current layout leaves the title empty.
         */
        @Override
        public Fragment getItem(final int position) {
            String title = "";
            if (bookmarkCount > 0 && testCount > 0) {
                if (position == 0) {
                    title = TestPrepMarkView.this.getResources().getString(R.string.test_toc_title);
                } else if (position == 1) {
                    title = TestPrepMarkView.this.getResources().getString(R.string.study_toc_title);
                } else if (position == 2) {
                    title = TestPrepMarkView.this.getResources().getString(R.string.bookmark_title);
                }
            } else if (bookmarkCount > 0 && testCount <= 0) {
                if (position == 0) {
                    title = TestPrepMarkView.this.getResources().getString(R.string.study_toc_title);
                } else if (position == 1) {
                    title = TestPrepMarkView.this.getResources().getString(R.string.bookmark_title);
                }
            } else if (bookmarkCount <= 0 && testCount > 0) {
                title = TestPrepMarkView.this.getResources().getString(R.string.test_toc_title);
            }
            return TocBookmarkFragment.newInstance(title, sBook, fromTest, subtitle, bookName, bookmarkCount);
        }

        // Number of pages depends on which of the two counts are positive
        @Override
        public int getCount() {
            if (bookmarkCount > 0 && testCount > 0) {
                return 3;
            } else if (bookmarkCount > 0 && testCount <= 0) {
                return 2;
            } else if (bookmarkCount <= 0 && testCount > 0) {
                return 1;
            }
            return 0;
        }

    }
}
