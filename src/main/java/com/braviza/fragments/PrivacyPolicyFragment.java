/*
 * Shows the privacy policy page in a WebView, or a no-internet layout with a try-again link when
 * offline. The host activity decides the setup: under DashboardActivity the toolbar is expanded
 * and back removes this fragment, while under SlugActivity back finishes the activity. A progress
 * dialog is shown while pages load. Taps on mail or web links are handed to outside apps through a
 * chooser instead of loading inside the view.
 */
package com.braviza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    /**
     * Set in initActionBar on each resume and read by onClick to choose how back behaves.
     */
    private Activity baseActivity;
    private LinearLayout noInternetLayout;
    /**
     * Kept so setWebData can change the root background when it is called again from the try-again
     * link.
     */
    private View rootView;
    /**
     * Created in initViews before setWebData runs, so the WebViewClient callbacks have a dialog to
     * show.
     */
    private ChachiProgressDialog chachiProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    /**
     * Only DashboardActivity and SlugActivity hosts get an action bar set up. Any other host
     * leaves the action bar untouched.
     */
    private void initActionBar() {
        baseActivity = getActivity();
        if (baseActivity instanceof DashboardActivity) {
            ((DashboardActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.PRIVACY, R.string
                    .actionbar_title_privacy);
            ((DashboardActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener
                    (this);
            ((DashboardActivity) baseActivity).expandToolbar();
        } else if (baseActivity instanceof SlugActivity) {
            ((SlugActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.SLUG_PRIVACY, R.string
                    .actionbar_title_privacy);
            ((SlugActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        }
    }

    private void initViews(View rootView) {
        TextView txtViewTryAgain = (TextView) rootView.findViewById(R.id.text_view_try_again);
        TextView emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_internet);
        webView = (WebView) rootView.findViewById(R.id.webView);
        chachiProgressDialog = new ChachiProgressDialog(getActivity());
        emptyView.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        txtViewTryAgain.setOnClickListener(this);
        // The first load attempt. Later attempts come only from the try-again link.
        setWebData();
    }

    /**
     * Rebuilds the online or offline state from scratch on each call, so it can be called again
     * after a failure.
     */
    private void setWebData() {
        if (Utils.isInternetConnected(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings();
            webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("mailto:")) {
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(Intent.createChooser(email, getString(R.string.txt_open_with) + ":"));
                    } else if (url.contains("http")) {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(Intent.createChooser(browser, getString(R.string.txt_open_with) + ":"));
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (chachiProgressDialog != null && !chachiProgressDialog.isShowing()) {
                        chachiProgressDialog.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (chachiProgressDialog.isShowing()) {
                        chachiProgressDialog.dismiss();
                    }
                }
            });
            // Loading starts only after the client is attached, so the first page already triggers
            // the dialog.
            webView.loadUrl(Constants.HTTP_PRIVACY_POLICY_URL);
        } else {
            // The offline state switches to a white background and shows the retry layout in place
            // of the WebView.
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
            noInternetLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            MyToast.showToast(getActivity(), R.string.internet_connection_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isMultiClicked(getActivity())) {
            switch (view.getId()) {
                case R.id.actionbar_back_btn:
                    // If initActionBar has not yet run, baseActivity is null and neither branch
                    // handles back.
                    if (baseActivity instanceof DashboardActivity) {
                        FragmentUtils.removeFragment(getActivity(), this);
                    } else if (baseActivity instanceof SlugActivity) {
                        baseActivity.finish();
                    }
                    break;
                case R.id.text_view_try_again:
                    setWebData();
                    break;
            }
        }
    }
}
