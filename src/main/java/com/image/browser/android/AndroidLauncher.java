/*
 * Android activity that starts the libGDX StartGame with a default configuration and keeps itself
 * in a static field for getInstance.
 */
package com.image.browser.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.image.browser.StartGame;

public class AndroidLauncher extends AndroidApplication {

	private static AndroidLauncher instance;

	public static AndroidLauncher getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initialize(new StartGame(), new AndroidApplicationConfiguration());
	}

	/**
	 * True only when an active network exists and is connected; with no active network it returns
	 * false rather than failing.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
