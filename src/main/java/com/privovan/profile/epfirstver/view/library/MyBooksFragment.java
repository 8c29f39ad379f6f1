/*
 * Shows the user's test-prep products in a RecyclerView, with an empty state and a guest sign-in
 * prompt when there are none. MyTestProductPresenter is asked to load in initViews and answers
 * through the MyTestPrepProductView callbacks. showProducts replaces the list and adapter,
 * showProduct rebinds one row, and openProduct launches either a dialog or the reader. Row actions
 * from the adapter arrive through ProductActionListener and go back to the presenter or to a
 * delete and re-download popup. The presenter is registered in onStart and unregistered in
 * onDestroyView.
 */
package com.privovan.profile.epfirstver.view.library;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.view.customviews.FontedButton;
import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.myproduct.MyTestPrepHelper;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.view.fragment.OpenProductDialog;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.ProductActionListener;
import com.privovan.profile.epfirstver.presenter.MyTestProductPresenter;
import com.privovan.profile.epfirstver.view.adapter.ProductListAdapter;
import com.privovan.profile.epfirstver.view.callback.MyTestPrepProductView;
import com.privovan.profile.helper.SettingToggleListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

import java.util.ArrayList;
import java.util.List;

public class MyBooksFragment extends CompatFragment implements ProductActionListener, MyTestPrepProductView {

    private RecyclerView productList;
    /**
     * Starts as an empty list in initViews and is replaced by the list passed to showProducts;
     * indexOfProduct searches it.
     */
    private List<MyTestPrepProductEntity> products;
    private ProductListAdapter adapter;
    private RelativeLayout emptyLayout, progressBarLayout;
    private NHTextView emptyMessage, promoText;
    private View guestSignInView;
    private SwipeRefreshLayout refreshLayout;
    private TextView reDownloadView, deleteView;

    private final String logTag = MyBooksFragment.class.getSimpleName();
    /**
     * Built with this fragment as its view at construction, so it already exists when onAttach
     * hands it the host listener.
     */
    private MyTestProductPresenter presenter = new MyTestProductPresenter(this);

    // Matches only products present in the library; the flag is not consulted.
    public static MyTestPrepProductEntity findPresentProduct(List<MyTestPrepProductEntity> products, String productId, boolean presentInLibrary) {
        // A null list or no match gives null; when several entries match, the first in list order
        // wins.
        if (products != null) {
            for (MyTestPrepProductEntity product : products) {
                if (product.getId().equals(productId) && product.isPresentInLibrary()) {
                    return product;
                }
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is cast to SettingToggleListener. A host that does not implement
            // it throws ClassCastException, which is logged, and setListener is then not called.
            presenter.setListener((SettingToggleListener) context);
        } catch (Exception e){
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_myunits, null, false);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Rebinds every row on onResume(), not only the changed ones.
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView(), pairing with the register after
        // super.onStart().
        if (presenter!=null)
            presenter.unregister();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter!=null)
            presenter.register();
    }

    private void initViews(final View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.tp_myBooks_emptyView);
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_layout);
        productList = (RecyclerView) view.findViewById(R.id.all_purchased_view);
        productList.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyMessage = (NHTextView) view.findViewById(R.id.tv_my_books_empty_msg);
        guestSignInView = view.findViewById(R.id.empty_vw_guests_sign_in_msg);
        promoText = (NHTextView) guestSignInView.findViewById(R.id.tv_book_promotional_text);
        FontUtils.applyFont(emptyMessage, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(promoText, FontType.RALNOFEN_REGULAR);
        initRefreshLayout(view);
        products = new ArrayList<>();
        // reload is called last, after the list is reset and every view used by the show callbacks
        // is bound.
        presenter.reload();
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_my_books);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyTestPrepManager.getInstance().startMyProductsSync(MyTestPrepProductEvent.SyncType.BACKGROUND);
                // The spinner stops right away rather than when the sync ends.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showProducts(List<MyTestPrepProductEntity> products) {
        // A null or empty list shows the empty state but keeps the previous list and adapter in
        // place.
        if (products != null && !products.isEmpty()) {
            showEmptyState(false);
            this.products = products;
            // A fresh adapter is built over the new list on every call, with this fragment as its
            // row-action listener.
            adapter = new ProductListAdapter(getActivity(), this.products, this);
            productList.setAdapter(adapter);
        } else {
            showEmptyState(true);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Ignored once the fragment is detached, or before initViews has bound the progress
        // layout.
        if (isAdded() && progressBarLayout != null)
            progressBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProduct(MyTestPrepProductEntity entity) {
        // Does nothing while isAdded() is false.
        if (isAdded()) {
            refreshItem(entity);
        }
    }

    private void refreshItem(MyTestPrepProductEntity entity) {
        try {
            if (adapter != null && entity != null) {
                // indexOfProduct gives -1 when the entity is not a library product in the current
                // list. Any exception from the lookup or the notify is logged, not thrown.
                int index = indexOfProduct(entity);
                adapter.notifyItemChanged(index);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public int indexOfProduct(MyTestPrepProductEntity product) {
        // The lookup is by id, not by the passed object, and then the position of the matching
        // list element is taken. Example: for list [A with id "7", B with id "9"] and an entity
        // with id "9", B is found and 1 is returned, provided B is present in the library.
        MyTestPrepProductEntity tp = findPresentProduct(this.products, product.getId(), true);
        if (tp == null)
            return -1;
        else
            return products.indexOf(tp);
    }

    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            productList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            updateGuestMessage(true);
        } else {
            productList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            updateGuestMessage(false);
        }
        // The sign-in listener is set on every call, whether or not the prompt is visible.
        guestSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SSOModels.getInstance().login(getActivity(), LoginMode.USER_EXPLICIT, SSOLoginSourceType.TESTPREP_UNITS_VIEW);
            }
        });
    }

    @Override
    public void onProductOpen(View view, MyTestPrepProductEntity entity) {
        // Only products the helper reports as present in the library go on. The access time is
        // written to the database before the presenter is asked to select the product.
        if (entity != null && MyTestPrepHelper.isPresentInLibrary(entity.getId())) {
            entity.setLastModifiedTime(System.currentTimeMillis());
            entity.updateInDB();
            presenter.selectProduct(entity);
        }
    }

    @Override
    public void onProductSelect(View view, MyTestPrepProductEntity entity) {
        if (entity != null)
            presenter.resumeProduct(entity);
    }

    @Override
    public void onProductRemove(View view, final MyTestPrepProductEntity entity) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_lib_option, null);
        // The focusable flag lets the popup take input. Together with the outside-touchable flag,
        // a tap outside the popup dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        deleteView = (TextView) popupView.findViewById(R.id.tv_delete);
        reDownloadView = (TextView) popupView.findViewById(R.id.tv_re_download);

        FontUtils.applyFont(deleteView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(reDownloadView, FontType.RALNOFEN_REGULAR);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set because older platform versions need one before outside
        // taps can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // The delete dialog appears only for a product stored on the device. Otherwise the
                // tap just closes the popup.
                if (MyTestPrepHelper.isOnDevice(entity.getId()))
                    showDeleteDialog(getActivity().getResources().getString(R.string.delete_option),
                            getActivity().getResources().getString(R.string.delete_message),
                            getActivity().getResources().getString(R.string.yes),
                            getActivity().getResources().getString(R.string.no), entity);
            }
        });

        reDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Re-download closes the popup first and then hands the same entity to the
                // presenter's enrollProduct.
                presenter.enrollProduct(entity);
            }
        });
    }

    @Override
    public void openProduct(MyTestPrepProductEntity productEntity) {
        if (productEntity != null) {
            productEntity.setLastModifiedTime(System.currentTimeMillis());
            productEntity.updateInDB();
            // Example: 1 full mock test plus 0 practice tests gives a count of 1. With no study
            // material this opens OpenProductDialog. With 2 study-material items, or with any
            // count other than 1, the reader opens instead.
            int count = productEntity.getFullMockTestCount() + productEntity.getPracticeTestCount();
            if (count == 1 && productEntity.getStudyMaterialCount() <= 0) {
                OpenProductDialog.newInstance(productEntity).show(getActivity().getFragmentManager(), logTag);
            } else {
                // The reader is started from the host activity and receives the current user's
                // info.
                TestPrepReader.startReader(getViewContext(), productEntity, SSOModels.getUserInfo());
            }
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    /**
     * The caller passes "yes" as downloadOption and "no" as streamOption. As a result option2
     * shows "yes" and deletes, and option1 shows "no" and only dismisses.
     */
    private void showDeleteDialog(String title, String message, String downloadOption, String streamOption, final MyTestPrepProductEntity entity) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.custom_testprep_dialog_layout, null);

        FontedTextView dialogTitle = (FontedTextView) promptsView.findViewById(R.id.dialog_title);
        FontedTextView dialogDescription = (FontedTextView) promptsView.findViewById(R.id.dialog_description);
        FontedButton dialogOption1 = (FontedButton) promptsView.findViewById(R.id.dialog_option1);
        FontedButton dialogOption2 = (FontedButton) promptsView.findViewById(R.id.dialog_option2);

        FontUtils.applyFont(dialogTitle, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(dialogDescription, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(dialogOption1, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(dialogOption2, FontType.RALNOFEN_REGULAR);

        dialogTitle.setText(title);
        dialogDescription.setText(message);
        dialogOption1.setText(streamOption);
        dialogOption2.setText(downloadOption);

        alertDialogBuilder.setView(promptsView);
        final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(true);
        // Clearing the window background leaves only the custom layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(null);

        dialogOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTestPrepManager.getInstance().deleteFromDevice(entity, false);
                // The row is rebound after the device copy is removed, so its on-screen state
                // reflects the delete.
                refreshItem(entity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateGuestMessage(boolean noData) {
        // The prompt appears only when the list is empty and the user's login type is GUEST; in
        // every other case it is hidden.
        if (noData && SSOModels.getInstance().getUserDetails().getLoginType().equals(LoginType.GUEST)) {
            promoText.setText(getString(R.string.my_books_guests_sign_in_msg_no_data_tp));
            guestSignInView.setVisibility(View.VISIBLE);
        } else {
            guestSignInView.setVisibility(View.GONE);
        }
    }

    public void filterProducts(String query) {
        // Does nothing before the first non-empty showProducts. The adapter's Filter runs on a
        // worker thread and publishes its result on the main thread.
        if (adapter != null)
            adapter.getFilter().filter(query);

    }
}
