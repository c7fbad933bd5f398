/*
 * Runs the upload utilities under Robolectric against a loopback HTTP server. It reads the device
 * id, storage root, device facts and launchable apps, stores the server URL through SaveSet and
 * posts device fields to it. The post only reaches the server through the URL read back from
 * SaveSet. CountDownLatch waits turn the callback-style calls into blocking ones.
 */
package com.belsavio.upload.utils;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upload utilities end to end: device id and info, settings, and a post to a local server. */
@RunWith(RobolectricTestRunner.class)
public class UploadExample {
	@Test
	public void run() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which getAddress then reports for building the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", ex -> {
			// The \A delimiter matches only the start of input, so next() returns the whole
			// request body as one token.
			String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			System.out.println("server got: " + body);
			byte[] b = "{\"code\":0}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";

		String id = new DeviceUuidFactory().getDeviceId(ctx);
		// A second factory is asked for the id so the two printed values can be compared.
		System.out.println("device id: " + id + " (again: " + new DeviceUuidFactory().getDeviceId(ctx) + ")");
		System.out.println("storage root: " + LocalStoragePaths.getInstance().getSDPath(ctx));
		DeviceInfoUtil info = DeviceInfoUtil.getInstance();
		System.out.println("device: " + info.getDevName() + ", Android " + info.getSdkVer() + ", storage GB " + info.getStorage(ctx));
		System.out.println("cpu: " + devInfo("cat /proc/cpuinfo", DeviceInfoUtil.DeviceType.cpu));
		System.out.println("memory MB: " + devInfo("cat /proc/meminfo", DeviceInfoUtil.DeviceType.mem));
		System.out.println("launchable apps: " + new AppManage().getApp2(ctx, false));

		SaveSet.save(ctx, "upload_url", url);
		System.out.println("saved setting upload_url = " + SaveSet.get(ctx, "upload_url"));

		final CountDownLatch done = new CountDownLatch(1);
		String pra = "id=" + id + "&name=" + info.getDevName() + "&sdk=" + info.getSdkVer();
		System.out.println("posting " + pra);
		// The post goes to the URL read back from SaveSet, not the local variable, so it only
		// reaches the server if the save worked.
		HttpUtil.post(SaveSet.get(ctx, "upload_url"), pra, new HttpUtil.Complete() {
			public void complete(String result) {
				System.out.println("answer: " + result);
				done.countDown();
			}
		}, 2);
		// The await result is not checked: after 20 s with no answer the server is stopped anyway.
		done.await(20, TimeUnit.SECONDS);
		server.stop(0);
	}

	private static Map<String, String> devInfo(String command, DeviceInfoUtil.DeviceType type) throws Exception {
		// A one-element array lets the anonymous listener hand its result back, since captured
		// locals must be effectively final.
		final Map<String, String>[] res = new Map[1];
		final CountDownLatch done = new CountDownLatch(1);
		DeviceInfoUtil.getInstance().getDevInfo(command, new DeviceInfoUtil.DeviceInfoListener() {
			public void onCallBack(Map<String, String> result) {
				res[0] = result;
				done.countDown();
			}
		}, type);
		// If no callback arrives within 10 s, res[0] is still null and null is returned.
		done.await(10, TimeUnit.SECONDS);
		return res[0];
	}
}
