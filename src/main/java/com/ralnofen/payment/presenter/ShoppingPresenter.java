/*
 * Sits between the payment page's JavaScript events and the fragment's view: bridge callbacks
 * arrive through ShoppingEvents and are turned into view calls, and a login result from the local
 * event bus resumes the page after a session expiry. onStart registers on the bus and attaches to
 * the adapter, and onStop undoes both, so login results are seen only while started.
 */
package com.ralnofen.payment.presenter;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.payment.model.PaymentDialogListener;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.ShoppingEvents;
import com.ralnofen.payment.model.entity.PaymentStateType;
import com.ralnofen.payment.util.PaymentDialogs;
import com.ralnofen.payment.view.contract.PaymentView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

/**
 * Presenter to handle commands
 *
 */

public class ShoppingPresenter extends BasePresenter implements ShoppingEvents
{
    private final PaymentView view;
    private final ShoppingAdapter adapter;
    private Downloadable[] downloads;
    /**
     * Set when this presenter starts a login, so login results on the bus that it did not ask for
     * are ignored.
     */
    private boolean awaitingLogin = false;

    public ShoppingPresenter(PaymentView view, ShoppingAdapter adapter)
    {
        this.view = view;
        this.adapter = adapter;
    }

    public void onStart()
    {
        BusProvider.getLocalBus().register(this);
        adapter.attachPresenter(this);
    }

    public void onStop()
    {
        BusProvider.getLocalBus().unregister(this);
        adapter.detach();
    }


    public void downloadItems( String ... ids )
    {
        // Slots are filled in order; if a lookup throws, the loop stops, the remaining slots stay
        // null, and downloads still start with that partial array.
        downloads = new Downloadable[ ids.length ];

        try {
            for ( int ii = 0; ii < downloads.length; ++ii )
                downloads[ii] = adapter.findDownloadable( ids[ii] );
        }

        catch ( Exception anyError ) {
            anyError.printStackTrace();
        }

        adapter.startDownloads( view.getActivity(), downloads );
    }


    @Override
    public void onPaymentState( String stateID, String ... params )
    {
        // An unknown state name gives null and the event is dropped; known states are shown with
        // back set to false, so no back handling follows.
        final PaymentStateType stateType = PaymentStateType.fromName(stateID);

        if ( stateType != null )
            view.showPaymentState( stateType, false, params );
    }


    @Override
    public void onStartDownload( String ... ids )
    {
        Logger.debug("PAY","ShoppingPresenter :: startDownload");

        view.showProgress();
        downloadItems(ids);
    }


    public void exitPayment()
    {
        view.onPaymentStart();
    }

    /**
     * The page's home request maps to onPaymentSuccess, which asks the adapter to retry and then
     * finishes the screen.
     */
    @Override
    public void goHome()
    {
        view.onPaymentSuccess();
    }

    /**
     * Maps to onPaymentFailure, which only dismisses progress and finishes the screen.
     */
    @Override
    public void closeForSubscription()
    {
        view.onPaymentFailure();
    }

    @Override
    public void startLogin()
    {
        view.setLoading(true);
        awaitingLogin = true;
        SSOModels.getInstance().login(view.getActivity(), LoginMode.NORMAL, SSOLoginSourceType.PAYMENT );
    }

    @Subscribe
    public void onLoginResult( LoginResult result )
    {
        if ( !awaitingLogin ) return;

        awaitingLogin = false;

        view.setLoading(false);

        // Only a successful login whose sources include PAYMENT refreshes cookies and reloads; any
        // other result just clears the loading state.
        if ( result.getResult().equals( SSOResult.SUCCESS ) && result.getLoginSourceTypes().contains( SSOLoginSourceType.PAYMENT ) ) {
            view.syncCookies();
            view.showRetry();
        }
    }

    public void showPaymentDialog( String messageStr, String titleStr, String negative, String positive, PaymentDialogListener listener ) {
        PaymentDialogs.showAlertDialog(view.getViewContext(), messageStr, titleStr, negative, positive, listener);
    }
}
