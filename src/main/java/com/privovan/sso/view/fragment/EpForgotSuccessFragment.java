/*
 * Static confirmation screen shown after a reset request succeeds. It inflates its layout, applies
 * the regular font to the title and description, and records the forgot-success screen as the
 * analytics referrer when created; it takes no input and has no callbacks.
 */
package com.privovan.sso.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.sso.R;
import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.analytics.EPSSOReferrer;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class EpForgotSuccessFragment extends BaseFragment {

    NHTextView titleView;
    NHTextView descriptionView;

    public EpForgotSuccessFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EpForgotSuccessFragment.
     */
    public static EpForgotSuccessFragment newInstance(Bundle bundle) {
        EpForgotSuccessFragment fragment = new EpForgotSuccessFragment();
        // Arguments are attached only when non-null; nothing in this fragment reads them.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_epforgot_succes, container, false);
        // bindViews needs the inflated view, so it runs before the view is returned.
        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EPSSOAnalyticsUtility.setReferrer(EPSSOReferrer.FORGOT_SUCCESS_SCREEN);
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.ep_success_title);
        descriptionView = (NHTextView) view.findViewById(R.id.ep_success_desc);

        // Both text views get the same regular font after they are looked up.
        FontUtils.applyFont(descriptionView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
    }

}
