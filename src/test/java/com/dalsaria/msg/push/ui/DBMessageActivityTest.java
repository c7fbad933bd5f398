/*
 * Drives the push message activity through its launch extras. A pure message shows its text with a
 * focused button that closes the activity. An install message finishes on the click and later
 * opens the system package installer on an APK fetched from its URL. A local HttpServer serves
 * fixed bytes, and the test polls the main looper because the installer intent arrives only after
 * the click has returned.
 */
package com.dalsaria.msg.push.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBMessageActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views exist when the test
     * looks them up. Only the message kind, text and URL vary between calls.
     */
    static DBMessageActivity open(boolean pure, String text, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DBMessageActivity.class)
                .putExtra("isPureMessage", pure).putExtra("text", text)
                .putExtra("url", url).putExtra("packageName", "com.example.app");
        return Robolectric.buildActivity(DBMessageActivity.class, intent).setup().get();
    }

    // [0] the text, [1] the button
    static ViewGroup panel(DBMessageActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The text and the button are reached two container levels below the content root. If the
        // layout's nesting changes, these casts break.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void pureMessageClosesAndInstallDownloadsThenOpensInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final byte[] apk = "APK-BYTES".getBytes("UTF-8");
        // Port 0 takes a free port, which is read back later through getAddress to build the
        // download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The exact length is sent, so the client receives a fixed-length body.
                ex.sendResponseHeaders(200, apk.length);
                OutputStream out = ex.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
        try {
            // A pure message carries no URL.
            DBMessageActivity pure = open(true, "Hello", null);
            ViewGroup panel = panel(pure);
            assertEquals("Hello", ((TextView) panel.getChildAt(0)).getText().toString());
            Button ok = (Button) panel.getChildAt(1);
            // The pure message's button carries a different label from the install button checked
            // further down.
            assertEquals("确定", ok.getText().toString());
            // The button holds focus as soon as the activity opens, so a remote's centre key
            // reaches it without any navigation.
            assertTrue(ok.isFocused());
            ok.performClick();
            // isFinishing being true right after the click means the click called finish.
            assertTrue(pure.isFinishing());

            DBMessageActivity install = open(false, "New app", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            Button btn = (Button) panel(install).getChildAt(1);
            assertEquals("安装", btn.getText().toString());
            btn.performClick();
            // The install activity also finishes at the click, before the installer intent
            // appears.
            assertTrue(install.isFinishing());
            Intent started = null;
            // Polls for up to 10 s. Every 20 ms it runs pending main-looper tasks and then takes
            // the next started activity, and the loop ends at the first intent or at the deadline.
            for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("application/vnd.android.package-archive", started.getType());
            // The flag is tested through a mask because other flags may also be set.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The intent's data path points at the saved file. Matching its bytes against the
            // served bytes shows the whole body was written.
            assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(started.getData().getPath()).toPath())));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
