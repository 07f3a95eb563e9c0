package com.valbelia.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.mytian.appstore.ph.UnityPlayerActivity;
import com.valbelia.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest {
    private UnityPlayerActivity game;

    @Before
    public void startGameScreen() throws Exception {
        Unity.newProcess();
        game = Unity.startGameScreen().get();
    }

    /** Opens the page as Unity does, from the game screen. */
    private ActivityController<H5WebActivity> open(String uri) {
        H5WebActivity.launcher(game, uri);
        // Building from the recorded intent gives the page exactly the extras that launcher put
        // there.
        return Robolectric.buildActivity(H5WebActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static ShadowWebView web(H5WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.WebView));
    }

    @Test
    public void pageShowsTitleGoesBackRefreshesAndKeepsItsAddress() {
        ActivityController<H5WebActivity> controller = open("https://learn.example/a");
        H5WebActivity page = controller.get();
        ShadowWebView web = web(page);
        assertEquals("https://learn.example/a", web.getLastLoadedUrl());
        // The test fires onPageFinished itself and expects the title view to show the URL it
        // passed.
        web.getWebViewClient().onPageFinished(page.findViewById(R.id.WebView), "https://learn.example/a");
        assertEquals("https://learn.example/a", ((TextView) page.findViewById(R.id.WebTitle)).getText().toString());

        SwipeRefreshLayout refresh = page.findViewById(R.id.SwipeRefreshLayout);
        // A refresh reloads once, and the spinner stays on until progress reaches 100.
        page.onRefresh();
        assertEquals(1, web.getReloadInvocations());
        assertTrue(refresh.isRefreshing());
        web.getWebChromeClient().onProgressChanged(page.findViewById(R.id.WebView), 100);
        assertFalse(refresh.isRefreshing());

        // With history, the back button goes back in the WebView and the page stays open; at the
        // end, with no history, back finishes the page.
        web.setCanGoBack(true);
        page.findViewById(R.id.ButtonBack).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        controller.newIntent(new Intent().putExtra("uri", "https://learn.example/b"));
        // An intent without a uri must keep the address from the intent before it, and recreate
        // must keep that address too.
        controller.newIntent(new Intent());
        assertEquals("https://learn.example/b", web.getLastLoadedUrl());
        controller.recreate();
        assertEquals("https://learn.example/b", web(controller.get()).getLastLoadedUrl());

        web(controller.get()).setCanGoBack(false);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anEmptyAddressStartsNothingOrClosesWithAToast() {
        // An empty address and a null activity each start nothing.
        H5WebActivity.launcher(game, "");
        H5WebActivity.launcher(null, "https://learn.example/a");
        assertNull(shadowOf(game).getNextStartedActivity());
        // Built with no uri extra at all, the page shows a toast and finishes.
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class).setup().get();
        assertEquals("地址为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPayLinkPaysThroughTheSdkAndThePageStepsBackWithUnityHearing() {
        H5WebActivity page = open("https://learn.example/shop").get();
        // An ordinary link returns false and is left to the WebView; the pay link returns true and
        // is taken over.
        assertFalse(load(page, "https://learn.example/next"));
        assertTrue(load(page, "app://pay?order=A1&amount=100&productName=x&attach="));
        Intent pay = shadowOf(page).getNextStartedActivity();
        HashMap<String, String> order = new HashMap<>();
        order.put("order", "A1");
        order.put("amount", "100");
        order.put("productName", "x");
        // The query turns into a map of its parameters. attach is empty in the link and must be
        // absent, since HashMap equality needs exactly these three entries.
        assertEquals(order, pay.getSerializableExtra("data"));

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // No payment is made, so Unity gets PAY_ERROR with the message, and both PayActivity and
        // the page finish.
        assertEquals(Arrays.asList("Public.OnAndroidPayCallback: PAY_ERROR#未支付"), Unity.received());
        assertTrue(payActivity.isFinishing());
        assertTrue(page.isFinishing());
    }

    /**
     * Returns whether the page's WebViewClient takes over url. The request is a dynamic proxy
     * whose every method returns the parsed Uri, which holds only while the client calls nothing
     * but getUrl.
     */
    private static boolean load(H5WebActivity page, final String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(H5WebActivityTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        WebView view = page.findViewById(R.id.WebView);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
    }
}
