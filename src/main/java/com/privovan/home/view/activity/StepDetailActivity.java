/*
 * Shows one course step, found from the intent's "step_id", with its title, tip, index, progress
 * and a pager of its units. After binding views it starts a StepSyncPresenter for the step, which
 * reports back through setProgress, onError and setEmptyState; each of these moves its work onto
 * the UI thread. Once units are ready, setupUnitPager loads them from StepUnitManager, builds the
 * pager, marks the step unarchived, starts downloads for unlocked steps, refreshes progress and
 * the add-unit button, and may jump to the more-units screen. UnitOpener's callback is registered
 * while the screen is resumed and released on pause, and a new intent can move the pager to the
 * next unit and open it.
 */
package com.privovan.home.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.fragment.OpenProductDialog;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.privovan.home.customview.CourseDetailStepIcon;
import com.privovan.home.helper.CourseNavState;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.helper.steps.StepDownloader;
import com.privovan.home.helper.steps.UnitOpener;
import com.privovan.home.helper.util.UnitSortHelper;
import com.privovan.home.model.entity.ArchiveStepMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.presenter.StepSyncPresenter;
import com.privovan.home.view.adapter.StepUnitPagerAdapter;
import com.privovan.home.view.callback.ProductSelectionListener;
import com.privovan.home.view.callback.StepIdListener;
import com.privovan.home.view.callback2.ProgressListener;
import com.privovan.home.view.fragment.InfoDialogFragment;
import com.privovan.home.view.fragment.StepPurchaseDialog;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class StepDetailActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener, ProductSelectionListener, StepIdListener, ProgressListener {

    private final String TAG = StepDetailActivity.class.getSimpleName();
    /**
     * Number of pages the pager keeps alive on each side of the current page.
     */
    private final int pageLimit = 2;
    private CourseUserStepMem step;
    private RelativeLayout container;
    private NHTextView titleView;
    private NHTextView progressMsgView;
    private CourseDetailStepIcon stepIcon;
    private NHTextView labelView;
    private NHTextView messageView;
    private NHTextView indexView;
    private View backButton;
    private LinearLayout errorLayout;
    private ErrorLayoutHelper errorHandler;
    private ViewPager unitPager;
    /**
     * Starts empty and is refilled from StepUnitManager on pager setup, on resume and before
     * moving to the next unit.
     */
    private ArrayList<StepUnitMem> units = new ArrayList<>();
    private StepUnitPagerAdapter unitPagerAdapter;
    private GifImageView progressBar;
    private FloatingActionButton addUnitFab;
    private StepSyncPresenter presenter;
    /**
     * Holds the activity so Runnables, where this means the Runnable, can pass it to ErrorUtils.
     */
    private Context context;
    private ImageView infoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_detail);

        // Without step_id the screen returns with only its layout, leaving step, container,
        // adapter and presenter null; the null checks in onResume and onDestroy cover this case.
        if (!getIntent().hasExtra("step_id")) {
            Logger.debug(TAG, "There is no course step id in bundle . Return");
            return;
        }
        context = this;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String stepId = getIntent().getStringExtra("step_id");

            step = CourseManager.getInstance().getCourseStep(stepId);

            // An unknown step id closes the screen before any view is bound.
            if (step == null) {
                finish();
                return;
            }
        }

        // Views are bound and filled before the presenter starts, because its callbacks update
        // them.
        bindViews();
        populateViews();

        presenter = new StepSyncPresenter(step.getId(), this);
        presenter.start();


        HomeAnalyticsHelper.trackStepDetailView(CourseManager.getInstance().getCourseId(), step);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume because onPause unregisters it.
        UnitOpener.getInstance().registerCallback(this);
        // The adapter exists only after setupUnitPager, so on returning from a unit the list,
        // progress and pages are refreshed only once the pager has been built.
        if (unitPagerAdapter != null) {
            units = StepUnitManager.getInstance().getClientUnitData();
            refreshProgress();
            unitPagerAdapter.notifyDataSetChanged();
        }
        if (container != null) {
            // Posted so the avatar is shown after the container is attached, with the course
            // badge.
            container.post(new Runnable() {
                @Override
                public void run() {
                    AvatarAnimator.getInstance().showAvatar(AvatarEvent.PROFILE_UPGRADE, container, CourseManager.getInstance().getBadge());
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the flag defaults to false and changes nothing.
        navigateToNextUnit(intent.getBooleanExtra("navigateToNextUnit", false));
    }

    private void navigateToNextUnit(boolean navigate) {
        if (!navigate) {
            Logger.debug(TAG, "This is not for next unit , Ignore it");
            return;
        }

        // The unit list is reloaded before the bounds check so the check uses current data.
        units = StepUnitManager.getInstance().getClientUnitData();
        int pos = unitPager.getCurrentItem();

        // With 5 units, position 3 passes (3 < 4) and moves to 4, while position 4 stops here; an
        // empty list gives a limit of -1, so it also stops.
        if (pos >= units.size() - 1) {
            Logger.debug(TAG, "Current item is more than all items");
            return;
        }

        pos++;
        unitPager.setCurrentItem(pos);
        // Android pauses the activity before delivering a new intent, so onPause has already
        // unregistered the callback and onResume has not yet run; registering here lets openUnit
        // report to this screen.
        UnitOpener.getInstance().registerCallback(this);
        StepUnitMem unit = units.get(pos);

        // MORE_ITEM entries are paged to but never opened.
        if (unit.getType() != StepUnitType.MORE_ITEM) {
            UnitOpener.getInstance().openUnit(unit, false);
        }
    }

    private void showProgressText() {
        // Fills the string resource with StepUnitManager's completed-unit count and total unit
        // count.
        progressMsgView.setText(getString(R.string.step_progress_msg, StepUnitManager.getInstance().getCompletedCount(), StepUnitManager.getInstance().getUnitCount()));
        labelView.setVisibility(View.VISIBLE);
        progressMsgView.setVisibility(View.VISIBLE);
    }

    private void refreshProgress() {
        // A value of 100 counts as complete and adds the step-complete rate prompt; the icon is
        // reset in both branches.
        int progress = CourseManager.getInstance().getStepProgress(step.getId());

        if (progress == 100) {
            stepIcon.setStepId(step.getId());
            RateUsPrompts.showStepCompleteRateDialog(this);
        } else
            stepIcon.setStepId(step.getId());

        // The fresh value is stored on the cached step object so other readers of it stay current.
        step.setStepProgress(progress);

        showProgressText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnitOpener.getInstance().unregisterCallback();
        AvatarAnimator.getInstance().dismissAvatar();
    }

    private void bindViews() {
        container = findViewById(R.id.step_detail_container);
        titleView = findViewById(R.id.toolbar_title);
        progressMsgView = findViewById(R.id.step_progress_msg);
        labelView = findViewById(R.id.step_label);
        messageView = findViewById(R.id.step_msg);
        indexView = findViewById(R.id.step_index);
        backButton = findViewById(R.id.toolbar_back_button);
        stepIcon = findViewById(R.id.step_icon);
        // The icon needs the step id as soon as it is found, before the first progress refresh.
        stepIcon.setStepId(step.getId());
        progressBar = findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.errorlayout_step_detail);
        unitPager = findViewById(R.id.view_pager_units);
        unitPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.unit_view_pager_margin));
        unitPager.setOffscreenPageLimit(pageLimit);
        addUnitFab = findViewById(R.id.fab_add_unit);
        addUnitFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an unlocked step the button opens the more-units screen for the last
                // more-item id, or does nothing when there is none; on a locked step it shows the
                // purchase dialog.
                if (step.isUnLocked()) {
                    String id = StepUnitManager.getInstance().getLastMoreItemId();
                    if (!id.equals("-1")) {
                        HomeNavigator.openMoreUnits(StepDetailActivity.this, step.getId(), id);
                    }
                } else {
                    onStepIdSelected(step.getId());
                }
            }
        });

        infoButton = findViewById(R.id.toolbar_info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(step.getName(), step.getSubTxt());
            }
        });

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(progressMsgView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(labelView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(messageView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(indexView, FontType.RALNOFEN_BOLD);
    }

    private void showInfoDialog(String title, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        InfoDialogFragment.newInstance(bundle).show(getFragmentManager(), TAG);
    }

    private void populateViews() {
        titleView.setText(step.getName());
        // Stage builds prefix the tip with the step id; for example, id "12" and tip "Read
        // <b>this</b>" render as "12 Read this", with "this" in bold.
        if (PrivoVanBaseUrlContainer.BuildType.STAGE == PrivoVanBaseUrlContainer.getBuildType()) {
            messageView.setText(Html.fromHtml(step.getId() + " " + step.getTip()));
        } else {
            messageView.setText(Html.fromHtml(step.getTip()));
        }

        indexView.setText(String.valueOf(step.getIndex()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        errorHandler = new ErrorLayoutHelper(errorLayout, this, this);
    }

    @Override
    public void onRetryClicked(View v) {
        // The error layout is hidden, the presenter is told of a new sync attempt, and then it is
        // restarted.
        ErrorUtils.setGroupVisible(errorLayout, false);
        presenter.onSyncAttempt();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreate returned early.
        if (presenter != null) presenter.stop();
    }

    @Override
    public void onProductSelected(MyTestPrepProductEntity product, boolean showResult) {

        // A finished product opens its result screen; otherwise the open-product dialog is shown
        // and the unit open is tracked.
        if (showResult) {
            QuizNavigator.openResult(this, "", product, ResultNavType.STEP_RESULT);
        } else {
            OpenProductDialog.newInstance(product).show(getFragmentManager(), TAG);
            HomeAnalyticsHelper.trackUnitOpened(step, product.getId());
        }

    }

    @Override
    public void setProgress(final boolean show) {
        // Run on the UI thread so the presenter can call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) progressBar.setVisibility(View.VISIBLE);
                else progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void scrollToSyncedUnit() {
        // Matches on each unit's own index, not on its pager position; for example, units with
        // indices 3, 4 and 5 and a sync index of 4 select position 1. With no match the pager
        // stays where it is.
        int index = SyncProgressManager.getInstance().getSyncProgressIndex(step.getId());
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).getIndex() == index) {
                unitPager.setCurrentItem(i, true);
                return;
            }
        }
    }

    @Override
    public void onError(final Status status) {
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.STEP_DETAIL);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorUtils.showStatusError(context, errorHandler, status);
                ErrorUtils.setGroupVisible(errorLayout, true);
                updateFabVisibility();
            }
        });
    }

    @Override
    public void setEmptyState(final boolean showUnits) {
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.STEP_DETAIL);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showUnits) {
                    setupUnitPager();
                    scrollToSyncedUnit();
                } else {
                    handleNoUpdate();
                }
            }
        });
    }

    private void handleNoUpdate() {
        // Even without an update, data StepUnitManager has already loaded is shown; otherwise the
        // screen is left as it is.
        if (StepUnitManager.getInstance().getLoaded()) {
            setupUnitPager();
            scrollToSyncedUnit();
        } else {
            Logger.debug(TAG, "There is no update in data . NO UI indication required");
        }
    }


    private void setupUnitPager() {
        units = StepUnitManager.getInstance().getClientUnitData();
        // A new adapter is created on each call with the current unit list and step id.
        unitPagerAdapter = new StepUnitPagerAdapter(getSupportFragmentManager(), units, step.getId());
        unitPager.setAdapter(unitPagerAdapter);
        unitPager.setVisibility(View.VISIBLE);
        // The step is recorded as unarchived together with the ids of its real units; MORE_ITEM
        // entries are left out of the joined id list.
        ArchiveStepMem archiveStepMem = new ArchiveStepMem(step.getId());
        archiveStepMem.setArchived(false);

        ArrayList<String> ids = new ArrayList<>();
        for (StepUnitMem unit : units) {
            if (unit.getType() != StepUnitType.MORE_ITEM)
                ids.add(unit.getId());
        }
        archiveStepMem.setUnitIds(StringUtils.join(ids));
        ArchiveStepManager.getInstance().unarchiveStep(archiveStepMem);

        // Unit content is downloaded only for unlocked steps.
        if (step.isUnLocked()) {
            StepDownloader.downloadUnits(units);
        }

        refreshProgress();
        updateFabVisibility();

        // A non-blank extra id stored in CourseNavState sends the user straight to the more-units
        // screen; MoreUnitActivity clears that id on create, so the jump happens once.
        if (!CommonUtils.isNullOrBlank(CourseNavState.getInstance().getExtraId())) {
            String extraId = CourseNavState.getInstance().getExtraId();
            HomeNavigator.openMoreUnits(this, step.getId(), extraId);
        }
    }

    private void updateFabVisibility() {
        // "-1" means there is no more-item to add units from
        if (StepUnitManager.getInstance().getLastMoreItemId().equals("-1"))
            addUnitFab.setVisibility(View.GONE);
        else {
            addUnitFab.setVisibility(View.VISIBLE);
            showAddMoreCoach();
        }
    }

    private void showAddMoreCoach() {
        // The coach mark is placed from the bottom-right corner; for example, a 1080-pixel-wide
        // screen with a 120-pixel right offset gives x = 960.
        int x = CommonUtils.getScreenWidth() - CommonUtils.getDimensionPixelSize(R.dimen.home_addMore_right_x);
        int y = CommonUtils.getScreenHeight() - CommonUtils.getDimensionPixelSize(R.dimen.home_addMore_bottom_y);
        Point point = new Point(x, y);
        CoachMarkManager.getInstance().showCoachMark(this, CoachPreferences.STEP_ADD_MORE, point);
    }

    @Override
    public void onStepIdSelected(String stepId) {
        Bundle bundle = new Bundle();
        bundle.putString("step_id", stepId);
        bundle.putString("step_img_url", UnitSortHelper.buildBaseUrl(step.getIconUrl()));
        StepPurchaseDialog.newInstance(bundle).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onBackPressed() {
        // At the task root the home screen is opened first so that leaving does not exit the app;
        // super.onBackPressed still runs afterwards in both cases.
        if (isTaskRoot()) {
            AppNavigationHelper.openHomeScreen(this, null, true);
            finish();
        }
        super.onBackPressed();
    }


}
