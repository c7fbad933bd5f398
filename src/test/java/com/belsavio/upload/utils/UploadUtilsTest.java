/*
 * Robolectric tests for the upload utilities: device id building and its stored uid, device info
 * read through a shell command, saved settings, the installed-app list, and HttpUtil.post. The
 * post tests run against a local HttpServer that counts hits and can fail the first requests with
 * 500. Results that arrive through callbacks are awaited with a CountDownLatch so each test can
 * assert on them.
 */
package com.belsavio.upload.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannedString;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilsTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * Name-based MD5 UUID of the UTF-8 bytes, used to build each expected id.
	 */
	private static String uuid(String s) throws Exception {
		return UUID.nameUUIDFromBytes(s.getBytes("utf-8")).toString();
	}

	/** Serial + Wi-Fi MAC, or serial + ANDROID_ID when the MAC is "NULL", then the uid file. */
	@Test
	public void deviceId() throws Exception {
		WifiInfo wi = ShadowWifiInfo.newInstance();
		shadowOf(wi).setMacAddress("aa:bb:cc:dd:ee:ff");
		// The shadow WifiManager now reports this connection info, so the factory sees the MAC set
		// above.
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
		String id = new DeviceUuidFactory().getDeviceId(ctx);
		// The uid file sits in the LocalStoragePaths root and holds digits only; the id is the
		// UUID with that uid appended.
		String uid = new String(Files.readAllBytes(new File(LocalStoragePaths.getInstance().getSDPath(ctx), "uuid").toPath()));
		assertTrue(uid.matches("\\d+"));
		assertEquals(uuid(Build.SERIAL + "aa:bb:cc:dd:ee:ff") + uid, id);
		// A second factory gives the same id, so the id stays stable across instances.
		assertEquals(id, new DeviceUuidFactory().getDeviceId(ctx));

		// Clears the saved id so the next factory builds it again instead of returning the first
		// one.
		ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(wi).setMacAddress("02:00:00:00:00:00");
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals(uuid(Build.SERIAL + "a1b2") + uid, new DeviceUuidFactory().getDeviceId(ctx));
	}

	/** Name, SDK, storage in GB, cpu/mem lines through a command, launchable apps, storage root. */
	@Test
	public void deviceInfo() throws Exception {
		DeviceInfoUtil d = DeviceInfoUtil.getInstance();
		assertEquals(Build.MODEL, d.getDevName());
		assertEquals(Build.VERSION.RELEASE, d.getSdkVer());
		String data = Environment.getDataDirectory().getAbsolutePath();
		// 2621440 blocks of the shadow's 4096-byte block size make 10 GiB, which gives "10.00";
		// String.format uses the default locale, so the decimal separator matches.
		ShadowStatFs.registerStats(data, 2621440, 0, 0);
		assertEquals(String.format("%.2f", 10f), d.getStorage(ctx).get(data));

		File f = File.createTempFile("info", ".txt");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		// A tab-separated cpu line and space-padded mem lines; MemFree's value is not a number.
		out.write("processor\t: 0\nMemTotal:   2048000 kB\nMemFree:   x kB\n".getBytes());
		out.close();
		assertEquals("{processor= 0}", info("cat " + f, DeviceInfoUtil.DeviceType.cpu).toString());
		Map<String, String> mem = info("cat " + f, DeviceInfoUtil.DeviceType.mem);
		// 2048000 kB divided by 1024 gives "2000", a whole number.
		assertEquals("2000", mem.get("MemTotal"));
		// A value that is not a number comes back as this placeholder instead of causing an error.
		assertEquals("未知", mem.get("MemFree"));
		assertTrue(new AppManage().getApp2(ctx, false).toString().contains("PackageName=" + ctx.getPackageName()));
		String root = LocalStoragePaths.getInstance().getSDPath(ctx);
		assertTrue(root.endsWith("/") && new File(root).isDirectory());
	}

	/** Settings saved and read back; a post answered on the first try. */
	@Test
	public void settingsAndPost() throws Exception {
		SaveSet.save(ctx, "cfg", "{\"a\":1}");
		assertEquals("{\"a\":1}", SaveSet.get(ctx, "cfg"));
		assertNull(SaveSet.get(ctx, "none"));
		AtomicInteger hits = new AtomicInteger();
		// With failures at 0 the first request already gets 200, so there is one hit and the
		// echoed body.
		HttpServer s = server(hits, 0);
		assertEquals("echo:x=1", post(s, 0));
		assertEquals(1, hits.get());
	}

	/** getApp2: launchable only, labels as text (styled too), no com.android.* (but com.android.letv.browser), updated system apps always, user apps first. */
	@Test
	public void appListFilterAndOrder() {
		install("a.sys", ApplicationInfo.FLAG_SYSTEM, true);
		install("b.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
		install("com.android.letv.browser", ApplicationInfo.FLAG_SYSTEM, true);
		install("com.android.settings", 0, true);
		install("y.nolauncher", 0, false);
		install("z.user", 0, true);
		// The user app comes first; com.android.settings is dropped by its prefix although it is
		// not a system app, and y.nolauncher is dropped for having no launcher activity.
		assertEquals("[z.user, a.sys, b.updated, com.android.letv.browser]", names(false));
		// With uninstall set to true, only the user app and the updated system app remain.
		assertEquals("[z.user, b.updated]", names(true));
	}

	/** HttpUtil.post tries times+1 times and hands null to the listener after the last. */
	@Test
	public void postRetries() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// With failures at 99 every request gets 500; with times at 1, post makes two attempts and
		// then hands null to the listener.
		HttpServer s = server(hits, 99);
		assertNull(post(s, 1));
		assertEquals(2, hits.get());
	}

	private static Map<String, String> info(String cmd, DeviceInfoUtil.DeviceType type) throws Exception {
		// The callback may run on another thread; the AtomicReference and the latch carry its
		// result to the test thread.
		final AtomicReference<Map<String, String>> res = new AtomicReference<Map<String, String>>();
		final CountDownLatch done = new CountDownLatch(1);
		DeviceInfoUtil.getInstance().getDevInfo(cmd, new DeviceInfoUtil.DeviceInfoListener() {
			public void onCallBack(Map<String, String> result) {
				res.set(result);
				done.countDown();
			}
		}, type);
		// Fails the test instead of hanging when no callback arrives within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return res.get();
	}

	private String names(boolean uninstall) {
		List<String> r = new ArrayList<String>();
		for (Object o : new AppManage().getApp2(ctx, uninstall)) {
			Map m = (Map) o;
			String n = (String) m.get("PackageName");
			if (!n.equals(ctx.getPackageName())) {
				// isSystem must be false only for the z. user app, and loadLabel must equal the
				// package name, so the styled label was turned into plain text.
				assertEquals(n, !n.startsWith("z."), m.get("isSystem"));
				assertEquals(n, m.get("loadLabel"));
				r.add(n);
			}
		}
		return r.toString();
	}

	private void install(String pkg, int flags, boolean launcher) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.flags = flags;
		// A styled label, as some apps have: loadLabel gives a Spanned, not a String.
		p.applicationInfo.nonLocalizedLabel = new SpannedString(Html.fromHtml("<b>" + pkg + "</b>"));
		shadowOf(ctx.getPackageManager()).installPackage(p);
		// Only packages given a MAIN/LAUNCHER filter count as launchable for getApp2.
		if (launcher) {
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName c = new ComponentName(pkg, pkg + ".Main");
			shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
			shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
		}
	}

	/** Answers "echo:" + body, or 500 to the first failures requests. */
	private static HttpServer server(final AtomicInteger hits, final int failures) throws Exception {
		// Port 0 lets the system pick a free port; post reads it back through getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// The \A delimiter makes next() return the whole request body as one token.
			String body = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] b = ("echo:" + body).getBytes("UTF-8");
			// The counter rises before the check, so requests 1 to failures get 500 and later ones
			// get 200; for example, failures 1 gives 500 and then 200.
			ex.sendResponseHeaders(hits.incrementAndGet() > failures ? 200 : 500, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	private static String post(HttpServer s, int times) throws Exception {
		// "unset" tells a callback that never ran apart from one that was handed null.
		final AtomicReference<String> res = new AtomicReference<String>("unset");
		final CountDownLatch done = new CountDownLatch(1);
		HttpUtil.post("http://127.0.0.1:" + s.getAddress().getPort() + "/up", "x=1", new HttpUtil.Complete() {
			public void complete(String result) {
				res.set(result);
				done.countDown();
			}
		}, times);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Stops the server once a result has arrived, so each test's server is closed here.
		s.stop(0);
		return res.get();
	}
}
