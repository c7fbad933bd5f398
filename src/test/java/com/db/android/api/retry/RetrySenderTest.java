/*
 * Tests RetrySender, which requests a tracking URL taken from a DescriptorEntity after filling
 * identifier placeholders. It keeps a failure count for each URL in the RetryStore shared
 * preferences. A local server records the raw query and replies with a status the test can set.
 * Each descriptor is seeded into the store under its URL first, because a send either raises that
 * count or removes the key.
 */
package com.db.android.api.retry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.db.android.api.bitmap.core.HashUtils;
import com.db.android.api.entity.DescriptorEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class RetrySenderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preferences file the sender writes, so the test can read the counts back.
	 */
	private final SharedPreferences store = app.getSharedPreferences(RetryStore.PREFS_NAME, Context.MODE_PRIVATE);
	private HttpServer server;
	private String base;
	/**
	 * Both fields are volatile because the server thread writes query and reads status while the
	 * test thread does the reverse.
	 */
	private volatile String query;
	private volatile int status = 200;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			query = ex.getRequestURI().getRawQuery();
			// Length -1 sends the status with no body.
			ex.sendResponseHeaders(status, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private DescriptorEntity descriptor(String url, int times) {
		DescriptorEntity descriptor = new DescriptorEntity();
		descriptor.setURLTrackingCode(url);
		descriptor.setTimes(times);
		// commit is synchronous, so the seeded count is in place before send reads or replaces it.
		store.edit().putInt(url, times).commit();
		return descriptor;
	}

	/** Placeholders filled with the hashed identifiers; a success leaves the store. */
	@Test
	public void sendFillsPlaceholders() {
		// The shadowed Wi-Fi MAC and ANDROID_ID give the placeholders known values.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The four placeholder forms differ in style: lowercase __mac__, %dm%, uppercase
		// __ANDROIDID__ and __IMEI__.
		DescriptorEntity d = descriptor(base + "/t?m=__mac__&dm=%dm%&a=__ANDROIDID__&i=__IMEI__", 2);

		new RetrySender(app, d).send();
		// MAC and ANDROID_ID are sent as MD5 hashes and dm as the plain package name. IMEI is
		// unavailable here, so it becomes the MD5 of an empty string.
		assertEquals("m=" + HashUtils.md5("00:11:22:33:44:55") + "&dm=" + app.getPackageName()
				+ "&a=" + HashUtils.md5("a1b2") + "&i=" + HashUtils.md5(""), query);
		// A success removes the URL's count from the store.
		assertFalse(store.contains(d.getURLTrackingCode()));
	}

	/** 4xx/5xx and no connection count up and keep the request; 3xx is a success. */
	@Test
	public void failuresCountUp() throws Exception {
		DescriptorEntity d = descriptor(base + "/t", 0);
		// A 500 reply raises the count from 0 to 1 and keeps the key.
		status = 500;
		new RetrySender(app, d).send();
		assertEquals(1, store.getInt(d.getURLTrackingCode(), -1));

		int closedPort;
		// Binding port 0 and closing the socket leaves a port that is most likely unbound, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		DescriptorEntity offline = descriptor("http://127.0.0.1:" + closedPort + "/t", 3);
		new RetrySender(app, offline).send();
		// The refused connection raises the count from 3 to 4, both on the descriptor and in the
		// store.
		assertEquals(4, offline.getTimes());
		assertEquals(4, store.getInt(offline.getURLTrackingCode(), -1));

		// A 302 reply counts as a success and removes the key.
		status = 302;
		new RetrySender(app, d).send();
		assertFalse(store.contains(d.getURLTrackingCode()));
	}
}
