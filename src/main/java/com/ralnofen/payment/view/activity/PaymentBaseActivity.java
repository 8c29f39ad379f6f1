/*
 * Base screen for payment activities. On creation it applies the saved locale. If the SSO
 * controller reports no sign-in but a session token exists, it starts a login in the background
 * only. Subclasses style their toolbar title through applyToolbarTitle and may override
 * setToolbarTitle, which does nothing here.
 */
package com.ralnofen.payment.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleHelper;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.session.SessionInfo;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.payment.R;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

public class PaymentBaseActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    LocaleHelper.setLocaleFromPreference();

    boolean isSignedIn = SSOModels.getController().isSignedIn(true);
    String sessionToken = SessionInfo.getSessionToken();

    // Login runs only when the user is not signed in and a non-blank token is present; a null or
    // blank token skips it.
    boolean canLogin = !isSignedIn && !CommonUtils.isNullOrBlank(sessionToken);

    if (canLogin) {
      SSOModels.getController().login(this, LoginMode.BACKGROUND_ONLY,
          SSOLoginSourceType.BOOKS_BASE_VIEW);
    }
  }

  protected void applyToolbarTitle(Toolbar toolbar, String title) {
    if (toolbar != null) {
      toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
      TextView textView = (TextView) toolbar.findViewById(R.id.custom_toolbar_title);
      // A null or blank title leaves the existing text as it is, though the toolbar background is
      // still set.
      if (!CommonUtils.isNullOrBlank(title)) {
        textView.setText(FontUtils.convertFont(title));
        FontUtils.applyFont(textView, FontType.RALNOFEN_BOLD);
        textView.setEllipsize(null);
      }
    }
  }

  public void setToolbarTitle(String title) {

  }
}
