/*
 * Shows the terms of use page in a WebView, or a no-internet panel with a try-again link when
 * offline. The fragment can be hosted by DashboardActivity or SlugActivity. initActionBar and the
 * back button check which host is present, and back either removes the fragment or finishes the
 * activity. setWebData runs when the view is created and again on try-again; a progress dialog
 * opens when a page starts loading and closes when it finishes.
 */
package com.braviza.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.SlugActivity;
import com.braviza.dialogs.ChachiProgressDialog;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

public class TermsConditionFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in initActionBar on each resume; onClick reads it to decide how back behaves.
     */
    private Activity baseActivity;
    private WebView webView;
    private View rootView;
    private ChachiProgressDialog chachiProgressDialog;
    private LinearLayout noInternetLayout;

    public TermsConditionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = getActivity();
        // If the host is neither activity type, no action bar is set up and the back button gets
        // no listener.
        if (baseActivity instanceof DashboardActivity) {
            ((DashboardActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.TERMS_CONDITION, R.string.actionbar_title_terms);
            ((DashboardActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
            ((DashboardActivity) baseActivity).expandToolbar();
        } else if (baseActivity instanceof SlugActivity) {
            ((SlugActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.SLUG_PRIVACY, R.string.actionbar_title_terms);
            ((SlugActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        }
    }

    private void initViews() {
        TextView txtViewTryAgain = (TextView) rootView.findViewById(R.id.text_view_try_again);
        TextView emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_internet);
        webView = (WebView) rootView.findViewById(R.id.webView);
        // A new dialog is made each time the view is created; the WebView client shows and
        // dismisses it.
        chachiProgressDialog = new ChachiProgressDialog(getActivity());
        emptyView.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        txtViewTryAgain.setOnClickListener(this);
        setWebData();
    }


    private void setWebData() {
        // Connectivity is checked once per call; the online branch sets a fresh client and reloads
        // the URL each time.
        if (Utils.isInternetConnected(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings();
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // Links inside the page are not followed
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Shown only when not already visible, so repeated page starts do not stack
                    // dialogs.
                    if (chachiProgressDialog != null && !chachiProgressDialog.isShowing()) {
                        chachiProgressDialog.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Dismissed only if showing, so a finish without a matching start does
                    // nothing.
                    if (chachiProgressDialog.isShowing()) {
                        chachiProgressDialog.dismiss();
                    }
                }
            });

            webView.loadUrl(Constants.HTTP_TERMS_OF_USE_URL);
        } else {
            // Offline: white background, the no-internet panel is shown, the WebView is hidden,
            // and a toast explains why.
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
            noInternetLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            MyToast.showToast(getActivity(), R.string.internet_connection_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isMultiClicked(getActivity())) {
            switch (v.getId()) {
                case R.id.actionbar_back_btn:
                    // Under the dashboard only this fragment is removed; under SlugActivity the
                    // whole activity is closed.
                    if (baseActivity instanceof DashboardActivity) {
                        FragmentUtils.removeFragment(getActivity(), TermsConditionFragment.this);
                    } else if (baseActivity instanceof SlugActivity) {
                        baseActivity.finish();
                    }
                    break;

                case R.id.text_view_try_again:
                    // Retrying re-runs the connectivity check and, when online, reloads the terms
                    // page.
                    setWebData();
                    break;
            }
        }
    }
}
