/*
 * Full-screen WebView page that loads one URL given to launcher, with a back button, a title bar
 * filled from the page title, and pull-to-refresh. Navigations to any scheme other than http or
 * https become payments: their query parameters are handed to PayActivity. The package-prefixed
 * PAY_OK, PAY_CANCEL or PAY_ERROR local broadcasts make the page go back one step, or close it
 * when the WebView has no history. The URL survives recreation through the saved instance state
 * and can be replaced through onNewIntent.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelia.ss.R;

import java.util.HashMap;

public class H5WebActivity extends Activity  implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Ignores a null activity or an empty URL; otherwise starts this activity with the URL under
     * the "uri" extra that onCreate reads.
     */
    public static void launcher(Activity activity, String uri) {
        if ( null == activity || TextUtils.isEmpty(uri) ) {
            return;
        }
        Intent intent = new Intent(activity,H5WebActivity.class);
        intent.putExtra("uri",uri);
        activity.startActivity(intent);
    }

    private String uri;
    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Any payment result acts like a back press: one step back in web history, or closing the
     * activity when there is none.
     */
    private BroadcastReceiver mPayCallbackBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBackPressed();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_h5_web);
        mWebView = findViewById(R.id.WebView);
        mSwipeRefreshLayout = findViewById(R.id.SwipeRefreshLayout);
        // A recreated activity takes the URL from the saved state, which may hold a URL set by
        // onNewIntent, rather than from the original intent.
        uri = null == savedInstanceState ? getIntent().getStringExtra("uri") : savedInstanceState.getString("uri");
        // An empty URL closes the activity at once with a toast, skipping the rest of the setup,
        // including the receiver registration.
        if ( TextUtils.isEmpty(uri) ) {
            Toast.makeText(getApplicationContext(), "地址为空！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mWebView.loadUrl(uri);
        findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // The chrome client stops the refresh spinner at full progress; the view client routes
        // payment links and updates the title.
        mWebView.setWebChromeClient(new WCC());
        mWebView.setWebViewClient(new WVC());
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".PAY_OK");
        filter.addAction(getPackageName() + ".PAY_CANCEL");
        filter.addAction(getPackageName() + ".PAY_ERROR");
        // Registered on the local broadcast manager, which is where PayActivity sends its results;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mPayCallbackBroadcastReceiver, filter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Copies every query parameter with a non-empty value into a map and starts PayActivity with
     * it. For example the query order=A1&amount=100&attach= gives only order=A1 and amount=100;
     * for a repeated key getQueryParameter yields the first value.
     */
    private void launcherPay(Uri uri) {
        HashMap<String,String> map = new HashMap<String,String>();
        for (String param : uri.getQueryParameterNames() ) {
            String value = uri.getQueryParameter(param);
            if ( !TextUtils.isEmpty(value) ) {
                map.put(param,value);
            }
        }
        PayActivity.launcher(this,map);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and leaves the activity only when there is none;
        // mWebView is null after onDestroy.
        if (null != mWebView && mWebView.canGoBack())  {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
    }

    /**
     * Called when this activity is reused for another launcher call. An empty URL is ignored;
     * otherwise the new URL replaces uri, so a later save keeps it, and is loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUri = intent.getStringExtra("uri");
        if ( TextUtils.isEmpty(newUri) ) {
            return;
        }
        uri = newUri;
        if ( null != mWebView) {
            mWebView.loadUrl(newUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before teardown; the WebView is then detached, destroyed
        // and the field nulled, which onBackPressed and onRefresh check for.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mPayCallbackBroadcastReceiver);
        ((ViewGroup)mWebView.getParent()).removeAllViews();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Ends the pull-to-refresh spinner once loading reports 100.
     */
    private class WCC extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if ( 100 <= newProgress ) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    private class WVC extends WebViewClient {
        /**
         * Returning true keeps the WebView from navigating to the payment link; http and https
         * links get the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // A link that is neither http nor https is the page asking to pay.
            if ( !"http".equals(url.getScheme()) && !"https".equals(url.getScheme()) ) {
                launcherPay(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
        /**
         * The title bar is set from view.getTitle() both when a load starts and when it finishes.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            TextView webTitle = findViewById(R.id.WebTitle);
            webTitle.setText(view.getTitle());
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            TextView webTitle = findViewById(R.id.WebTitle);
            webTitle.setText(view.getTitle());
        }
    }
    /**
     * The spinner turns on only when there is a WebView to reload; WCC turns it off when progress
     * reaches 100.
     */
    @Override
    public void onRefresh()  {
        mSwipeRefreshLayout.setRefreshing(null!=mWebView);
        if ( null != mWebView ) {
            mWebView.reload();
        }
    }
}
