/*
 * Reports the device's current Wi-Fi name and IPv4 address to the web layer under the plugin name
 * WifiInfo. getInfo first makes sure fine location permission is granted, asking for it when
 * needed, then both paths end in resolveWifiInfo. The address is read from the link properties of
 * a Wi-Fi network, with the legacy WifiInfo integer as a fallback. The call is always resolved,
 * never rejected.
 */
package com.sellefen.vpmgourmet;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.net.Inet4Address;

@CapacitorPlugin(
	name = "WifiInfo",
	permissions = {
		@Permission(alias = "location", strings = {Manifest.permission.ACCESS_FINE_LOCATION})
	}
)
public class WifiInfoPlugin extends Plugin {
	@PluginMethod
	public void getInfo(PluginCall call) {
		if (getPermissionState("location") != PermissionState.GRANTED) {
			// The last argument must match the name of the @PermissionCallback method below, which
			// Capacitor calls once the user answers.
			requestPermissionForAlias("location", call, "locationCallback");
			return;
		}
		resolveWifiInfo(call);
	}

	@PermissionCallback
	private void locationCallback(PluginCall call) {
		// Runs the same lookup whether or not permission was granted.
		resolveWifiInfo(call);
	}

	private void resolveWifiInfo(PluginCall call) {
		JSObject ret = new JSObject();

		try {
			WifiManager wifiManager = (WifiManager) getContext()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

			// With Wi-Fi off, the answer is disconnected without looking at any network.
			if (wifiManager == null || !wifiManager.isWifiEnabled()) {
				ret.put("connected", false);
				ret.put("ssid", null);
				ret.put("ip", null);
				call.resolve(ret);
				return;
			}

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;

			if (ssid != null) {
				// Strips one surrounding pair of quotes, so "\"Home\"" becomes Home; the unknown
				// placeholder and an empty name both become null.
				ssid = ssid.replaceAll("^\"|\"$", "");
				if ("<unknown ssid>".equals(ssid) || ssid.isEmpty()) {
					ssid = null;
				}
			}

			String ip = null;
			ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager != null) {
				Network network = null;
				// The first network with Wi-Fi transport wins.
				for (Network candidate : connectivityManager.getAllNetworks()) {
					NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(candidate);
					if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
						network = candidate;
						break;
					}
				}
				// The active network is used only when WifiInfo still reports a non-zero address.
				if (network == null && wifiInfo != null && wifiInfo.getIpAddress() != 0) {
					network = connectivityManager.getActiveNetwork();
				}

				if (network != null) {
					LinkProperties properties = connectivityManager.getLinkProperties(network);
					if (properties != null) {
						// Keeps the first non-loopback IPv4 address; IPv6 addresses are skipped.
						for (LinkAddress linkAddress : properties.getLinkAddresses()) {
							if (linkAddress.getAddress() instanceof Inet4Address
								&& !linkAddress.getAddress().isLoopbackAddress()) {
								ip = linkAddress.getAddress().getHostAddress();
								break;
							}
						}
					}
				}
			}

			if (ip == null && wifiInfo != null) {
				// WifiInfo fournit l'adresse IPv4 en ordre little-endian.
				int rawAddress = wifiInfo.getIpAddress();
				// Example: 0x0101A8C0 gives bytes C0, A8, 01, 01, printed as 192.168.1.1.
				if (rawAddress != 0) {
					ip = String.format(
						"%d.%d.%d.%d",
						(rawAddress & 0xff),
						(rawAddress >> 8 & 0xff),
						(rawAddress >> 16 & 0xff),
						(rawAddress >> 24 & 0xff)
					);
				}
			}

			// Connected depends only on finding an address, not on the SSID.
			ret.put("connected", ip != null);
			ret.put("ssid", ssid);
			ret.put("ip", ip);
			call.resolve(ret);
		} catch (Exception exception) {
			ret.put("connected", false);
			ret.put("ssid", null);
			ret.put("ip", null);
			call.resolve(ret);
		}
	}
}
