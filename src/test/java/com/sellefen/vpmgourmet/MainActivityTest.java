/*
 * Robolectric tests check that MainActivity starts a Capacitor bridge carrying the WifiInfo
 * plugin, and how that plugin's getInfo reports connection state, SSID and IPv4 address. Before
 * each test, start builds the activity, grants fine location and installs a WifiInfo named Cafe.
 * Tests then shape the networks with link, call getInfo and compare the text form of what the
 * plugin resolved. The shared result field carries the resolved data between the fake call and the
 * assertions.
 */
package com.sellefen.vpmgourmet;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

// MainActivity started as the launcher does, on a Robolectric device that is on Wi-Fi.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {
	// The device's service worker controller, which Capacitor's bridge asks for and Robolectric lacks.
	@Implements(ServiceWorkerController.class)
	public static class ShadowServiceWorkerController {
		@Implementation
		protected static ServiceWorkerController getInstance() {
			// Stands in for the controller: it gives no settings and ignores any client.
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
	private WifiInfo wifiInfo;
	/**
	 * Stays null until some call resolves, and keeps its value across several getInfo calls in one
	 * test.
	 */
	private JSObject result;

	@Before
	public void start() {
		// Registered before the activity is built, so that it is in place when setup creates the
		// bridge.
		PackageInfo webView = new PackageInfo();
		webView.packageName = "com.google.android.webview";
		webView.versionName = "120.0";
		ShadowWebView.setCurrentWebViewPackage(webView);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Granted after setup; the denial test takes it away again.
		shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
		wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setSSID("Cafe");
		shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
	}

	// Calls getInfo as the web page does; gives what it resolved, with ' for quotes.
	private String getInfo() throws Exception {
		// The overridden resolve keeps the data in result instead of sending it to a page.
		activity.getBridge().getPlugin("WifiInfo").invoke("getInfo", new PluginCall(null, "WifiInfo", "1", "getInfo", new JSObject()) {
			@Override
			public void resolve(JSObject data) {
				result = data;
			}
		});
		// A call that never resolved gives "null". Single quotes keep the expected JSON literals
		// readable.
		return String.valueOf(result).replace('"', '\'');
	}

	// Sets the addresses of the active (mobile) network, or of the Wi-Fi one.
	private void link(boolean active, String... addresses) {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		for (Network network : connectivity.getAllNetworks()) {
			// Each match gets a fresh LinkProperties, so addresses from an earlier call on that
			// network are replaced.
			if (network.equals(connectivity.getActiveNetwork()) == active) {
				LinkProperties properties = new LinkProperties();
				for (String address : addresses) {
					properties.addLinkAddress(new LinkAddress(address));
				}
				shadowOf(connectivity).setLinkProperties(network, properties);
			}
		}
	}

	@Test
	public void startLoadsTheAppPageWithWifiInfo() throws Exception {
		assertNotNull(activity.getBridge().getPlugin("WifiInfo"));
		assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
		assertNotNull(activity.getAssets().open("public/index.html"));
	}

	@Test
	public void getInfoGivesTheSsidAndTheWifiAddress() throws Exception {
		link(false, "10.0.0.7/24");
		assertEquals("{'connected':true,'ssid':'Cafe','ip':'10.0.0.7'}", getInfo());
	}

	@Test
	public void getInfoAsksForLocationThenResolvesOnTheAnswer() throws Exception {
		shadowOf(activity.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
		// With the permission denied, the call asks for it and does not resolve yet.
		assertEquals("null", getInfo());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

		// -1 is PERMISSION_DENIED; idling the main looper runs the work that this answer posts, so
		// the call resolves even on a refusal.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(result);
	}

	@Test
	public void getInfoWithWifiOffGivesDisconnected() throws Exception {
		activity.getApplicationContext().getSystemService(WifiManager.class).setWifiEnabled(false);
		// With Wi-Fi off, neither ssid nor ip is given.
		assertEquals("{'connected':false}", getInfo());
	}

	@Test
	public void getInfoTakesTheWifiNetworksFirstIpv4AndDropsAnUnknownSsid() throws Exception {
		shadowOf(wifiInfo).setSSID("<unknown ssid>");
		link(true, "100.64.0.9/10");
		link(false, "fe80::1/64", "127.0.0.1/8", "10.0.0.7/24", "10.0.0.8/24");
		assertEquals("{'connected':true,'ip':'10.0.0.7'}", getInfo());
	}

	@Test
	public void getInfoFallsBackToTheWifiInfoAddressThenToDisconnected() throws Exception {
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.1"));
		// No link addresses are set, so the ip comes from the WifiInfo address.
		assertEquals("{'connected':true,'ssid':'Cafe','ip':'192.168.1.1'}", getInfo());

		// Unassociated, on mobile data.
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("0.0.0.0"));
		link(true, "100.64.0.9/10");
		shadowOf(activity.getSystemService(ConnectivityManager.class)).removeNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI));
		assertEquals("{'connected':false,'ssid':'Cafe'}", getInfo());
	}
}
