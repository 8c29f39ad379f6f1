/*
 * Lists the extra units that can be added to one course step, loaded from a URL built from the
 * launching intent's "step_id" and "extra_id" extras. Each load creates a fresh MoreUnitAdapter
 * bound to that URL and to the shared CourseMoreUnitPresenter, then starts the presenter. The
 * presenter's callbacks replace or append the adapter's items, or switch the screen to its error
 * layout. The sort button opens a filter popup, and picking a filter rebuilds the URL with a sort
 * parameter and reloads. Tapping a unit offers the step purchase, queues a free unit for download,
 * or opens the shop, and the last two close the screen.
 */
package com.privovan.home.view.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.privovan.home.customview.UnitFilterPopup;
import com.privovan.home.helper.CourseNavState;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.helper.shopping.ShoppingUrls;
import com.privovan.home.helper.shopping.StepUnitCache;
import com.privovan.home.helper.steps.StepDownloader;
import com.privovan.home.helper.util.UnitSortHelper;
import com.privovan.home.model.entity.UnitFilter;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.presenter.CourseMoreUnitPresenter;
import com.privovan.home.view.adapter.MoreUnitAdapter;
import com.privovan.home.view.callback.MoreUnitListener;
import com.privovan.home.view.callback.UnitFilterListener;
import com.privovan.home.view.fragment.InfoDialogFragment;
import com.privovan.home.view.fragment.StepPurchaseDialog;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.List;

/**
 * Both MoreUnitListener interfaces are implemented; one is written with its full package because
 * the two simple names clash.
 */
public class MoreUnitActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener, MoreUnitListener, UnitFilterListener, com.privovan.home.view.callback2.MoreUnitListener {

    private final String TAG = MoreUnitActivity.class.getSimpleName();
    private EPListView unitList;
    private LinearLayout errorLayout;
    private NHTextView titleView;
    private String stepId;
    private String extraId;
    private ImageView backButton;
    private CourseMoreUnitPresenter presenter;
    private ErrorLayoutHelper errorHandler;
    private UnitFilterPopup filterPopup;
    private FloatingActionButton sortFab;
    private List<UnitFilter> filters;
    /**
     * Starts empty and is passed as the first argument when the product URL is built in
     * onMoreUnitSelected.
     */
    private String sortOrder = "";
    private FrameLayout overlayLayout;
    /**
     * Looked up once in setupViews; its lock state decides which branch a tapped unit takes.
     */
    private CourseUserStepMem step;
    /**
     * Replaced on every load, so items held by an earlier adapter are dropped.
     */
    private MoreUnitAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_more_units);
        Bundle bundle = getIntent().getExtras();

        // Without extras, stepId and extraId stay null, and string concatenation puts the text
        // null into the URL.
        if (bundle != null) {
            stepId = bundle.getString("step_id", "");
            extraId = bundle.getString("extra_id", "");
            // StepDetailActivity opens this screen whenever its stored extra id is non-blank after
            // it sets up its pager, so clearing the id here makes that jump happen once per value.
            CourseNavState.getInstance().setExtraId("");
        }
        // Views must be bound before setupViews attaches listeners and starts the first load.
        bindViews();
        setupViews();
        trackView();
    }

    private void trackView() {
        HomeAnalyticsHelper.trackMoreUnitsView(CourseManager.getInstance().getCourseId(), CourseManager.getInstance().getCourseStep(stepId));
    }

    private void bindViews() {
        backButton = findViewById(R.id.toolbar_back_button);
        titleView = findViewById(R.id.toolbar_title);
        errorLayout = findViewById(R.id.course_add_more_errorLayout);
        unitList = findViewById(R.id.course_add_more_list);
        overlayLayout = findViewById(R.id.add_more_content_overlayLayout);
        sortFab = findViewById(R.id.course_add_more_tab);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
    }


    private void setupViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sortFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPopup();
            }
        });

        unitList.setLayoutManager(new LinearLayoutManager(this));
        errorHandler = new ErrorLayoutHelper(errorLayout, this, this);
        // Resolved before any load so that a unit tap can read the step's lock state.
        step = CourseManager.getInstance().getCourseStep(stepId);
        // One presenter serves every adapter that loadUnits creates, including those created after
        // a retry or a sort.
        presenter = new CourseMoreUnitPresenter(this);
        String url = getStepUrl();
        loadUnits(url);
    }

    @Override
    public void onMoreUnitsLoaded(MultiValueResponse<MoreUnitItem> response) {
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.MORE_UNITS);
        // The sort button appears only after a successful load and is hidden again by onError.
        sortFab.setVisibility(View.VISIBLE);
        // Replaces the list contents with the new response, as after the first load or a sort
        // change.
        unitAdapter.replaceUnits(response);
    }

    @Override
    public void onMoreUnitsAppended(MultiValueResponse<MoreUnitItem> response) {
        // Adds a further batch after the current items without clearing them.
        unitAdapter.appendUnits(response);
    }

    @Override
    public void onError(Status status) {
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.MORE_UNITS);
        ErrorUtils.showStatusError(this, errorHandler, status);
        ErrorUtils.setGroupVisible(errorLayout, true);
        // The list is hidden here and shown again by loadUnits on the next attempt.
        unitList.setVisibility(View.GONE);
        sortFab.setVisibility(View.GONE);
    }

    @Override
    public void onRetryClicked(View v) {
        // Retry reloads the plain step URL, so a sort chosen before the failure is not kept.
        ErrorUtils.setGroupVisible(errorLayout, false);
        String url = getStepUrl();
        loadUnits(url);
    }

    /**
     * Shows the list, swaps in a new adapter for the given URL and starts the presenter; the old
     * adapter and its items are discarded.
     */
    private void loadUnits(String url) {
        unitList.setVisibility(View.VISIBLE);
        unitAdapter = new MoreUnitAdapter(this, unitList, url, presenter, this);
        unitList.setAdapter(unitAdapter);
        presenter.start();
    }

    private String getStepUrl() {
        // For example, stepId "12" and extraId "7" give "step/12/extra/7", relative to the
        // application URL like the other paths.
        return "step/" + stepId + "/extra/" + extraId;
    }

    private void toggleFilterPopup() {
        // The filter list is rebuilt on every toggle. An open popup is closed; otherwise a new
        // popup is anchored to the button, and its dismiss listener restores the sort icon and
        // removes the dim overlay, so a popup closed by any other path also cleans up.
        filters = UnitSortHelper.buildSortFilters();
        if (filterPopup != null && filterPopup.isShowing()) {
            sortFab.setImageResource(R.drawable.open_sort);
            filterPopup.dismiss();
        } else {
            sortFab.setImageResource(R.drawable.close_filter);
            filterPopup = new UnitFilterPopup(this, filters, this);
            filterPopup.setAnchorView(sortFab);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortFab.setImageResource(R.drawable.open_sort);
                    overlayLayout.setForeground(null);
                }
            });
            filterPopup.show();
            // Dim the content behind the popup
            overlayLayout.setForeground(getResources().getDrawable(R.color.grey_dim_background));
        }
    }

    @Override
    public void onUnitFilterSelected(UnitFilter filter) {
        // The overlay is cleared before dismissing, then the chosen filter's sort parameter is
        // appended to the base step URL and the list reloads from scratch.
        overlayLayout.setForeground(null);
        filterPopup.dismiss();
        String url = getStepUrl();
        url = UnitSortHelper.appendSortParam(filter, url);
        loadUnits(url);
    }

    @Override
    public void onUnitSelected(String desc, String title) {
        // Shows the unit's description in an info dialog and leaves this screen open.
        Bundle bundle = new Bundle();
        bundle.putString("desc", desc);
        bundle.putString("title", title);
        InfoDialogFragment.newInstance(bundle).show(getFragmentManager(), TAG);
    }


    @Override
    public void onMoreUnitSelected(MoreUnitItem item) {
        // Every tapped unit is recorded in StepUnitCache against this step first, whichever branch
        // follows.
        StepUnitCache.getInstance().addUnit(item, stepId);

        // A locked step offers its purchase dialog instead, and the screen stays open.
        if (!step.isUnLocked()) {
            Bundle bundle = new Bundle();
            bundle.putString("step_id", stepId);
            bundle.putString("step_img_url", UnitSortHelper.buildBaseUrl(step.getIconUrl()));
            StepPurchaseDialog.newInstance(bundle).show(getSupportFragmentManager(), TAG);
        } else if (item.isFree()) {
            // A free unit on an unlocked step is queued for download, a background network sync of
            // the step is started, a toast names the unit, and the screen closes.
            StepUnitCache.getInstance().queueDownload(item.getId(), stepId);
            StepDownloader.updateStepData(stepId, SyncDataMode.NET_BG, true);
            FontUtils.showToast(this, String.format(getString(R.string.free_unit_added), item.getTitleUni()), Toast.LENGTH_SHORT);
            this.finish();
        } else {
            // A paid unit opens the shop with a product URL built from the sort order, item id,
            // currency name, a cover image under the image base URL and the step id; the click is
            // tracked and the screen closes.
            String cover = PrivoVanBaseUrlContainer.getImageUrl() + "/data/assets/cover.png";
            HomeNavigator.openShopping(this, ShoppingUrls.buildProductUrl(sortOrder, item.getId(), ShoppingUrls.getCurrency(this).name(), cover, stepId));
            HomeAnalyticsHelper.trackMoreUnitsClick(stepId, item);
            finish();
        }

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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter that loadUnits started.
        if (presenter != null) presenter.stop();
    }
}
