package com.sellefen.vpmgourmet;

import android.os.Bundle;

import androidx.core.view.WindowCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Enregistre le lecteur natif de reseau local avant le chargement de Capacitor.
		registerPlugin(WifiInfoPlugin.class);

		// Keeps the web view laid out inside the status and navigation bars.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

		super.onCreate(savedInstanceState);
	}
}
