/*
 * Tests static helpers: request parameter encryption in CacheManager, device facts from
 * SystemInfo, URL building in ServerUrls, and the MD5 helpers. ApiConfig keys, SystemInfo.memTotal
 * and ServerUrls.baseUrl are static state shared across tests. The test sets them where it needs
 * known values and resets the keys and base URL afterwards.
 */
package com.db.android.api.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.db.android.api.ApiConfig;
import com.db.android.api.bitmap.core.CacheManager;
import com.db.android.api.bitmap.core.HashUtils;
import com.db.android.api.url.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

	/** Job 11: "{k:v,...}" encrypted under the shared key, with the appkey; no key leaves the map empty. */
	@Test
	public void encryptsRequestParameters() throws Exception {
		// LinkedHashMap keeps insertion order, so the string lists a before b.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1");
		params.put("b", null);
		// Entries are joined with commas and no spaces or quotes, and a null value is written as
		// null.
		assertEquals("{a:1,b:null}", CacheManager.mapToString(params));
		ApiConfig.encryptKey = "secret";
		ApiConfig.appKey = "app-1";
		try {
			Map<String, String> sent = CacheManager.encryptParams(params);
			// encryptParams changes the map it is given and returns it.
			assertSame(params, sent);
			// Afterwards only the appkey and the encrypted key entries remain.
			assertEquals(2, sent.size());
			assertEquals("app-1", sent.get("appkey"));
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The test decrypts on its own side. The AES key is the 16-byte MD5 of the shared key,
			// the mode is AES/ECB/PKCS5Padding, and Base64 uses default flags. The plaintext is
			// the mapToString form of the original entries.
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
					MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8")), "AES"));
			assertEquals("{a:1,b:null}", new String(aes.doFinal(Base64.decode(sent.get("key"), 0)), "UTF-8"));

			ApiConfig.encryptKey = null;
			// Without an encrypt key, the map is emptied instead of being sent unencrypted.
			assertTrue(CacheManager.encryptParams(sent).isEmpty());
		} finally {
			ApiConfig.encryptKey = null;
			ApiConfig.appKey = null;
		}
	}

	@Test
	public void readsDeviceAndSystemFacts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(Build.BRAND, SystemInfo.getBrand());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected Wi-Fi network reports "1", and no active network reports "0".
		assertEquals("1", SystemInfo.getNetworkType(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("0", SystemInfo.getNetworkType(context));

		// memTotal is cleared first because loadMemInfo fills it asynchronously. The loop polls
		// for up to 100 × 50 ms = 5 s.
		SystemInfo.memTotal = "";
		SystemInfo.loadMemInfo();
		for (int i = 0; i < 100 && SystemInfo.memTotal.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// The value is passed as the message so that a failure shows it. It must be digits
		// followed by MB.
		assertTrue(SystemInfo.memTotal, SystemInfo.memTotal.matches("\\d+MB"));
		assertNotNull(SystemInfo.readCpuInfo());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 0, 0);
		// With external storage unmounted, only the data directory's blocks are expected in the
		// total.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Dividing by 1024 * 1024 gives just under 7812.5, which is rounded to two decimals.
		assertEquals("7812.50MB", SystemInfo.getTotalStorage(context)); // 4096 * 2000000 - 1 bytes

		// With an empty base URL, the post-activity URL is only the path.
		ServerUrls.baseUrl = "";
		assertEquals("/dbGold/postActivityInfo.do", ServerUrls.getPostActivityUrl());
		// The transmit URL is built from its argument every time. The first call also sets the
		// empty base, so the second host does not replace it, and the post-activity URL then uses
		// the first.
		assertEquals("http://a/dbGold/transmitResult.do", ServerUrls.getTransmitResultUrl("http://a"));
		assertEquals("http://b/dbGold/transmitResult.do", ServerUrls.getTransmitResultUrl("http://b"));
		assertEquals("http://a/dbGold/postActivityInfo.do", ServerUrls.getPostActivityUrl());
		// The base is reset so that later tests start from empty again.
		ServerUrls.baseUrl = "";

		// All four MD5 helpers, for strings and for streams, must give this digest of "abc".
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(md5, Md5Utils.md5String("abc"));
		assertEquals(md5, Md5Utils.md5Stream(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
		assertEquals(md5, HashUtils.md5("abc"));
		assertEquals(md5, HashUtils.md5Stream(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
	}
}
