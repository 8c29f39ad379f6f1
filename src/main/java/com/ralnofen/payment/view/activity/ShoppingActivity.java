/*
 * Hosts the shopping flow. It reads a ShoppingAdapter and a page referrer from the launch intent,
 * picks payment or cart mode, and hands the adapter to a ShoppingFragment placed in the shopping
 * container. The toolbar title follows the chosen mode, and back key presses are routed to the
 * fragment. Leaving through home or back sets RESULT_OK and may ask the adapter to retry. The
 * adapter's cart and session are cleared when the activity is destroyed.
 */
package com.ralnofen.payment.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.payment.R;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.entity.ShoppingTargetType;
import com.ralnofen.payment.util.PaymentDialogs;
import com.ralnofen.payment.util.PaymentPayloadBuilder;
import com.ralnofen.payment.view.shopping.ShoppingFragment;

public class ShoppingActivity extends PaymentBaseActivity {


  private ShoppingFragment shoppingFragment;
  private ShoppingAdapter shoppingAdapter;
  private PageReferrer activityReferrer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.debug("SHOPPING", "ShoppingActivity :: onCreate");
    setContentView(R.layout.activity_shopping);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      activityReferrer = (PageReferrer) extras.get("activityReferrer");
      shoppingAdapter = (ShoppingAdapter) extras.getSerializable("shopping_data");
      shoppingAdapter.open(activityReferrer, extras);
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.arrow_dark_gray);
    setSupportActionBar(toolbar);
    // This must run before the title is chosen below, because it sets the target type that the
    // title check reads.
    initFragments();

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    String title;
    if (shoppingAdapter.getTargetType() == ShoppingTargetType.CART) {
      title = getString(R.string.your_cart);
    } else {
      title = getString(R.string.payment);
    }
    Logger.debug("PAYMENT", "Payment url : " + shoppingAdapter.getUrl());
    applyToolbarTitle(toolbar, title);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int id = item.getItemId();

    // Home sets RESULT_OK and closes the screen; the item is still passed on to the superclass.
    if (id == android.R.id.home) {
      finishWithResult(RESULT_OK);
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  private void initFragments() {
    Logger.debug("SHOPPING", "ShoppingActivity :: initFragments");

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    shoppingFragment = new ShoppingFragment();

    // A non-blank URL means a payment page is to be opened. Otherwise the adapter shows the cart,
    // and its payload is built from the session payload and the current environment's name.
    if (!CommonUtils.isNullOrBlank(shoppingAdapter.getUrl())) {
      shoppingAdapter.setTargetType(ShoppingTargetType.PAYMENT);
    } else {
      shoppingAdapter.setTargetType(ShoppingTargetType.CART);
      shoppingAdapter.setPayload(PaymentPayloadBuilder.buildPayload(shoppingAdapter
          .getSessionPayload(), PaymentDialogs.getEnvironment().name()));
    }
    Bundle args = new Bundle();
    // The adapter goes to the fragment under the same key the activity read it from in its intent.
    args.putSerializable("shopping_data", shoppingAdapter);
    shoppingFragment.setArguments(args);
    transaction.replace(R.id.shopping_container, shoppingFragment);
    transaction.commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Logger.debug("BACK", "ShoppingActivity : onKeyDown");
    boolean isBackIntercepted = false;
    // Back key presses are consumed here and handed to the fragment; any other key returns false.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      isBackIntercepted = true;
      shoppingFragment.handleBack();
    }
    return isBackIntercepted;
  }

  @Override
  public void onBackPressed() {
    finishWithResult(RESULT_OK);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // The adapter stays null when the intent had no extras, so the cleanup is guarded.
    if (shoppingAdapter != null) {
      shoppingAdapter.clearCart();
      shoppingAdapter.clearSession();
    }
    super.onDestroy();
  }

  private void finishWithResult(int result) {
    setResult(result);
    // Retry runs only for the task's root activity whose referrer exists and is not a deep link;
    // with no referrer nothing is retried.
    if (isTaskRoot() && activityReferrer != null && activityReferrer.getReferrer() !=
        NhGenericReferrer.DEEP_LINK) {
      shoppingAdapter.retry(this);
    }
    finish();
  }

  @Override
  public void setToolbarTitle(final String title) {
    // Posts to the UI thread so callers on any thread can change the title; the toolbar is looked
    // up again on each call.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        applyToolbarTitle(toolbar, title);
      }
    });

  }
}
