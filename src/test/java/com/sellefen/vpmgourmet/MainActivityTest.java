package com.sellefen.vpmgourmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

// MainActivity started as the launcher does, on a Robolectric device.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {
	// The device's service worker controller, which Capacitor's bridge asks for and Robolectric lacks.
	@Implements(ServiceWorkerController.class)
	public static class ShadowServiceWorkerController {
		@Implementation
		protected static ServiceWorkerController getInstance() {
			return new ServiceWorkerController() {
				@Override
				public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
					return null;
				}

				@Override
				public void setServiceWorkerClient(ServiceWorkerClient client) {
				}
			};
		}
	}

	private MainActivity activity;

	@Before
	public void start() {
		PackageInfo webView = new PackageInfo();
		webView.packageName = "com.google.android.webview";
		webView.versionName = "120.0";
		ShadowWebView.setCurrentWebViewPackage(webView);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startLoadsTheAppPageWithWifiInfo() throws Exception {
		assertNotNull(activity.getBridge().getPlugin("WifiInfo"));
		assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
		assertNotNull(activity.getAssets().open("public/index.html"));
	}
}
