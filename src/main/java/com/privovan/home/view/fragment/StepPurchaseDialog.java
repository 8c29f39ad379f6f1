/*
 * Shows a payment dialog for one course step and hands the user on to a shopping page when an item
 * is picked. onCreateView reads the arguments, and bindViews takes the step id, tracks the view
 * and dismisses when the id is blank. startPurchase then builds a presenter that is given this
 * fragment and a stable request code. The fragment handles the onMessage, onError and
 * setCanLoadMore callbacks: HTML content goes into a WebView with a JavaScript bridge, and a 401
 * or AUTH02 status starts an SSO login. The login result arrives on the local Otto bus and
 * restarts the purchase, and awaitingSsoLogin records whether the fragment is registered there so
 * onDismiss can unregister it.
 */
package com.privovan.home.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.common.util.ErrorUtils;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.steps.PurchaseBridge;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.helper.shopping.ShoppingUrls;
import com.privovan.home.model.entity.payment.StepPaymentType;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.presenter.StepPurchasePresenter;
import com.privovan.home.view.callback2.ItemClickListener;
import com.privovan.home.view.callback2.PagingListener;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;

import pl.droidsonroids.gif.GifImageView;

public class StepPurchaseDialog extends DialogFragment implements ItemClickListener, PagingListener {

    private final String TAG = StepPurchaseDialog.class.getSimpleName();
    private final com.squareup.otto.Bus eventBus = BusProvider.getLocalBus();
    private StepPurchasePresenter presenter;
    /**
     * Taken once, when the fragment instance is built, so every presenter created by
     * startPurchase, including those from retries and after login, gets the same value.
     */
    private final int requestCode = UniqueIdHelper.getInstance().generateUniqueId();
    private WebView webView;
    private GifImageView loadingView;

    private String stepImageUrl;
    private String stepId;

    /**
     * True only while this fragment is registered on the local bus waiting for an SSO result.
     * onError sets it, and ssoLoginResult clears it on failure or on a successful PRIVOVAN_PAYMENT
     * login.
     */
    private boolean awaitingSsoLogin = false;
    private int dialogWidth;
    private int dialogHeight;

    private Button refreshButton;
    private LinearLayout errorLayout;

    /**
     * A null bundle leaves the fragment without arguments, so stepId stays null and bindViews
     * dismisses the dialog.
     */
    public static StepPurchaseDialog newInstance(Bundle args) {
        StepPurchaseDialog fragment = new StepPurchaseDialog();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);

        // Read once here. onResume() applies both sizes to the dialog window and centres it.
        dialogWidth = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.step_purchase_dialog_width);
        dialogHeight = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.step_purchase_dialog_height);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_purchase_dialog, container, false);
        if (getArguments() != null) {
            // Falls back to an empty string when the key is absent. The value is only used as the
            // image argument of the product URL in onItemClick.
            stepImageUrl = getArguments().getString("step_img_url", "");
        }

        // bindViews must run first because it sets stepId, which startPurchase passes to the
        // presenter. A dismiss() inside bindViews does not stop this method, which still goes on
        // to call startPurchase().
        bindViews(view);
        startPurchase();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        window.setLayout(dialogWidth, dialogHeight);
        window.setGravity(Gravity.CENTER);
    }

    private void bindViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.step_purchase_webView);

        loadingView = (GifImageView) rootView.findViewById(R.id.step_purchase_progress);

        refreshButton = (Button) rootView.findViewById(R.id.refresh_button);
        // A retry hides the error group and calls startPurchase, which replaces the previous
        // presenter with a fresh one.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorUtils.setGroupVisible(errorLayout, false);
                startPurchase();
            }
        });

        errorLayout = (LinearLayout) rootView.findViewById(R.id.step_purchase_error);

        // The course id and step object for the analytics call come from CourseManager, looked up
        // by the step id from the arguments.
        if (getArguments() != null && getArguments().containsKey("step_id")) {
            stepId = getArguments().getString("step_id");
            HomeAnalyticsHelper.trackStepPaymentDialogueView(CourseManager.getInstance().getCourseId(),
                    CourseManager.getInstance().getCourseStep(stepId));
        }

        if (CommonUtils.isNullOrBlank(stepId)) {
            Logger.debug(TAG, "Step id to purchase is EMpty / null ..");
            dismiss();
        }

    }

    private void startPurchase() {
        presenter = new StepPurchasePresenter(this,
                requestCode,
                stepId);
        presenter.purchase();
    }

    @Override
    public void onMessage(String data) {
        errorLayout.setVisibility(View.GONE);

        // JavaScript is enabled and a PurchaseBridge bound to this fragment is exposed to page
        // scripts under the name "Android". Both happen each time content arrives.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PurchaseBridge(this), "Android");

        // The data string is the full HTML document. It is loaded directly rather than from a URL.
        webView.loadData(data, "text/html", "UTF-8");
        webView.setVisibility(View.VISIBLE);

        // The WebView is switched to software rendering after the content load is requested.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    public void onError(Status error) {
        // A missing status shows the error group, and the refresh button can then start a new
        // purchase.
        if (error == null) {
            Logger.debug(TAG, "Status code is empty , what to do ?");
            ErrorUtils.setGroupVisible(errorLayout, true);
            return;
        }

        // The code is compared ignoring case, so "auth02" also starts a login. Any other code,
        // such as "500", shows the error group instead.
        if ("401".equalsIgnoreCase(error.getCode()) ||
                "AUTH02".equalsIgnoreCase(error.getCode())) {
            eventBus.register(this);
            awaitingSsoLogin = true;
            SSOModels.getInstance().login(getActivity(), LoginMode.NORMAL, SSOLoginSourceType.PRIVOVAN_PAYMENT);
        } else {
            ErrorUtils.setGroupVisible(errorLayout, true);
        }

    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // The GIF loading view is shown while the presenter reports that loading is in progress
        // and hidden otherwise.
        if (canLoadMore) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(String stepId,
                                   String productUuid) {
        // The URL is built from the clicked product and step ids, the currency enum name for the
        // current activity and stepImageUrl, with an empty final argument. The page opens before
        // the SINGLE click is tracked and the dialog is dismissed.
        String url = ShoppingUrls.buildProductUrl(productUuid,
                stepId,
                ShoppingUrls.getCurrency(getActivity()).name(),
                stepImageUrl,
                "");
        HomeNavigator.openShopping(getActivity(), url);
        HomeAnalyticsHelper.trackStepPaymentDialogueClick(stepId, StepPaymentType.SINGLE.name());

        dismiss();
    }

    @Override
    public void onItemActionWithFlag(String stepId, String cartId, boolean flag) {
        String url = ShoppingUrls.buildCartUrl(cartId, stepId);
        HomeNavigator.openShopping(getActivity(), url);
        // The flag picks the tracked payment type: true records ALL and false records MULTIPLE.
        if (flag) {
            HomeAnalyticsHelper.trackStepPaymentDialogueClick(stepId, StepPaymentType.ALL.name());
        } else {
            HomeAnalyticsHelper.trackStepPaymentDialogueClick(stepId, StepPaymentType.MULTIPLE.name());
        }

        dismiss();
    }


    @com.squareup.otto.Subscribe
    public void ssoLoginResult(LoginResult result) {
        // Any result other than SUCCESS, whatever its source, ends the wait and shows the
        // no-connection toast.
        if (!result.getResult().equals(SSOResult.SUCCESS)) {
            eventBus.unregister(this);
            awaitingSsoLogin = false;
            FontUtils.showToast(getActivity(),
                    getString(R.string.no_connection_error),
                    Toast.LENGTH_SHORT);
        } else {
            // A successful login from another source is ignored, and the dialog stays registered
            // until its own PRIVOVAN_PAYMENT result arrives.
            if (result.getLoginSourceTypes().contains(SSOLoginSourceType.PRIVOVAN_PAYMENT)) {
                eventBus.unregister(this);
                awaitingSsoLogin = false;
                // A new presenter repeats the purchase request once the payment login has
                // succeeded.
                startPurchase();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (presenter != null) {
            // presenter is null when the dialog is dismissed before startPurchase has run.
            // Otherwise only the most recent presenter is told to hide its loading state.
            presenter.hideLoading();
        }
        // Unregisters only while a login is pending, so every unregister follows an earlier register.
        if (awaitingSsoLogin)
            eventBus.unregister(this);

        super.onDismiss(dialog);
    }
}
