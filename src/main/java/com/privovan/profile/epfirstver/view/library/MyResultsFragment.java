/*
 * Lists the user's test results and opens a chosen result in the quiz result screen.
 * MyTestSyncPresenter is created in the constructor and registered from onStart to onStop. It
 * supplies results through showTests and toggles the progress layout through showLoading. A click
 * opens the result directly when its product is already on the device. Otherwise a
 * TestPrepProductPresenter fetches the product behind a modal dialog and answers with showProduct
 * on success or refresh on failure. Empty lists show a sign-in prompt to guest users.
 */
package com.privovan.profile.epfirstver.view.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.myproduct.MyTestPrepHelper;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.presenter.TestPrepProductPresenter;
import com.privovan.epubexam.view.result.ProductView;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.TestResultClickListener;
import com.privovan.profile.epfirstver.presenter.MyTestSyncPresenter;
import com.privovan.profile.epfirstver.view.adapter.TestResultAdapter;
import com.privovan.profile.epfirstver.view.callback.TestListView;
import com.privovan.profile.helper.SettingToggleListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

import java.util.ArrayList;
import java.util.List;

public class MyResultsFragment extends CompatFragment implements ProductView, TestResultClickListener, TestListView {

    private NHTextView promoText;
    private View guestSignInView;
    private RecyclerView resultsList;
    private TestResultAdapter resultsAdapter;
    /**
     * Both hold the last clicked result. showProduct reads testId only when a fetch completes, so
     * it always uses the most recent click.
     */
    private String productId, testId;
    private RelativeLayout emptyLayout;
    private NHTextView emptyMessage;
    private android.support.v7.app.AlertDialog progressDialog;
    /**
     * At most one product fetch is kept registered: each new fetch unregisters the previous one,
     * and onStop unregisters it too.
     */
    private TestPrepProductPresenter skuFetchTask;
    private RelativeLayout progressBarLayout;
    private SwipeRefreshLayout refreshLayout;

    private final String logTag = MyResultsFragment.class.getSimpleName();
    /**
     * Starts empty in initViews and is rebuilt as a copy on each non-empty showTests.
     */
    private ArrayList<MyLibTestResponse> results;

    public MyResultsFragment(){
        // An exception here is only printed and leaves presenter null; onStart() and onStop() check for
        // that.
        try {
            presenter = new MyTestSyncPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This field has no initializer, so it keeps the value the constructor body assigns even
     * though it is declared after the constructor.
     */
    private MyTestSyncPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is cast to SettingToggleListener. A non-implementing host throws
            // ClassCastException, and a null presenter throws NullPointerException; either one is
            // logged.
            presenter.setListener((SettingToggleListener) context);
        } catch (Exception e){
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_myresults, null, false);

        initViews(view);
        // The dialog is built once here and reused by every fetchProduct. Both showProduct and
        // refresh dismiss it.
        initProgressDialog();

        return view;
    }

    private void initViews(final View view) {
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_layout);
        resultsList = (RecyclerView) view.findViewById(R.id.all_results);
        resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        guestSignInView = view.findViewById(R.id.empty_vw_guests_sign_in_msg);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.tp_myResults_emptyScrollView);
        emptyMessage = (NHTextView) view.findViewById(R.id.tv_my_books_empty_msg);
        promoText = (NHTextView) guestSignInView.findViewById(R.id.tv_book_promotional_text);
        FontUtils.applyFont(emptyMessage, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(promoText, FontType.RALNOFEN_REGULAR);

        initRefreshLayout(view);
        results = new ArrayList<>();
        // reload is called last, after the result list is reset and every view the callbacks use
        // is bound.
        presenter.reload();
    }

    private void initProgressDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View promptsView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_open_product, null);
        TextView openProductLoadingText = (FontedTextView) promptsView.findViewById(R.id.tv_open_product_loading);
        // The dialog's loading text is set once here and is the same for every fetch.
        openProductLoadingText.setText(getResources().getString(R.string.downloading_unit));
        FontUtils.applyFont(openProductLoadingText, FontType.RALNOFEN_REGULAR);
        alertDialogBuilder.setView(promptsView);
        progressDialog = alertDialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            // Dismissed here so the dialog's window is not left attached after the fragment is
            // destroyed.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.register();
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Does nothing while isAdded() is false or before the progress layout is bound.
        if (isAdded() && progressBarLayout != null) {
            progressBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // The product fetch is stopped along with the result sync, but onStart re-registers
            // only the sync presenter.
            presenter.unregister();
        }
        if (skuFetchTask != null) {
            skuFetchTask.unregister();
        }
    }

    private void showEmptyState(boolean isEmpty) {

        if (isEmpty) {
            resultsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            updateGuestMessage(true);
        } else {
            resultsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            updateGuestMessage(false);
        }
        guestSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SSOModels.getInstance().login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.TESTPREP_RESULTS_VIEW);
            }
        });
    }

    private void initRefreshLayout(View view){
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_my_results);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyTestPrepManager.getInstance().startMyTestSync(MyTestPrepProductEvent.SyncType.BACKGROUND);
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void showTests(List<MyLibTestResponse> testList) {

        // A null or empty list hides the list and shows the empty state, keeping the previous
        // results and adapter.
        if (testList != null && !testList.isEmpty()) {
            showEmptyState(false);
            // The entries are copied into a fresh list, so the adapter holds its own list rather
            // than the caller's.
            results = new ArrayList<>();
            for(MyLibTestResponse testResponse:testList){
                results.add(testResponse);
            }

            resultsAdapter = new TestResultAdapter(getActivity(), results, this);
            resultsList.setAdapter(resultsAdapter);
        } else {
            resultsList.setVisibility(View.GONE);
            showEmptyState(true);
        }
    }

    @Override
    public void onTestResultClick(View view, MyLibTestResponse entity) {
        // The SKU id becomes its decimal string, so 42 becomes "42". The test id is kept for
        // whichever path opens the result.
        productId = Long.toString(entity.getSkuId());
        testId = entity.getTestId();
        openResultProduct();
    }

    private void openResultProduct() {
        MyTestPrepProductEntity entity = null;
        // Example: for sku 42, an entity found with status ONDEVICE opens at once. An entity that
        // is not on the device, or no entity at all, leads to fetchProduct("42"). Only a blank
        // productId reaches the error toast.
        if (!CommonUtils.isNullOrBlank(productId)) {
            entity = MyTestPrepHelper.getEntity(productId);
        }
        if (entity != null && entity.getProductStatus() == ProductStatus.ONDEVICE) {
            QuizNavigator.openResult(getActivity(), testId, entity, ResultNavType.DH_RESULT);
        } else if (!CommonUtils.isNullOrBlank(productId)) {
            fetchProduct(productId);
        } else {
            FontUtils.showToast(getActivity(), getResources().getString(R.string.unknown_skuIderror), Toast.LENGTH_LONG);
        }
    }

    private void fetchProduct(String skuId) {
        // The dialog is shown before the presenter registers. showProduct and refresh
        // both dismiss it.
        progressDialog.show();
        // The previous fetch is unregistered so only the newest one stays registered for
        // callbacks.
        if (skuFetchTask != null) {
            skuFetchTask.unregister();
        }
        skuFetchTask = new TestPrepProductPresenter(this, getActivity(), skuId);
        skuFetchTask.register();
    }

    private void updateGuestMessage(boolean noData) {
        // The prompt appears only when there are no results and the user's login type is GUEST.
        if (noData && SSOModels.getInstance().getUserDetails().getLoginType().equals(LoginType.GUEST)) {
            promoText.setText(getString(R.string.my_results_guests_sign_in_msg_with_no_data));
            guestSignInView.setVisibility(View.VISIBLE);
        } else {
            guestSignInView.setVisibility(View.GONE);
        }
    }

    public void filterResults(String query) {
        if (resultsAdapter != null) {
            // The adapter's Filter runs on a worker thread and publishes its result on the main
            // thread. Nothing happens before the first non-empty showTests.
            resultsAdapter.getFilter().filter(query);
        }
    }

    @Override
    public void showProduct(MyTestPrepProductEntity productEntity) {
        // Closes the dialog that fetchProduct opened, then navigates with the fetched entity.
        progressDialog.dismiss();
        // testId is the value stored by the last click.
        QuizNavigator.openResult(getActivity(), testId, productEntity, ResultNavType.DH_RESULT);
    }

    @Override
    public void refresh() {
        // A failed fetch closes the dialog and shows a download-error toast. productId and testId
        // stay set until the next click.
        progressDialog.dismiss();
        FontUtils.showToast(getActivity(), getResources().getString(R.string.unit_download_error), Toast.LENGTH_LONG);
    }


}
