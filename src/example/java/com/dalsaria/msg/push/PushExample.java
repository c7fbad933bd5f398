/*
 * Drives the push message dialog under Robolectric on a 1280x720 landscape screen, first as a pure
 * message and then as a download offer, and finally stores and reads back a message row. A
 * loopback server serves the download file. In the non-pure case the code idles the main looper
 * until an activity start shows up, then prints the saved path, its size and the intent type.
 */
package com.dalsaria.msg.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalsaria.msg.push.provider.dal.db.dao.impl.MessageBeanDaoImpl;
import com.dalsaria.msg.push.provider.dal.db.helper.ContextDbHelper;
import com.dalsaria.msg.push.provider.dal.db.helper.EutheniaSQLOpenHelper;
import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;
import com.dalsaria.msg.push.ui.DBMessageActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Push SDK: the message dialog (both kinds) and the message store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PushExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted before any dialog runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The body is 4096 zero bytes, so the printed file length shows whether the whole
                // download reached disk.
                byte[] body = new byte[4096];
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";

        // true gives the text-only dialog, false the one whose button acts on url and packageName.
        for (boolean pure : new boolean[]{true, false}) {
            Intent intent = new Intent(app, DBMessageActivity.class).putExtra("isPureMessage", pure)
                    .putExtra("text", pure ? "Welcome back!" : "A new game is out").putExtra("url", url)
                    .putExtra("packageName", "com.example.game");
            DBMessageActivity activity = Robolectric.buildActivity(DBMessageActivity.class, intent).setup().get();
            // The panel sits two levels below the content frame. The casts below take its child 0
            // as the text and child 1 as the button.
            ViewGroup panel = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            Button btn = (Button) panel.getChildAt(1);
            System.out.println("Dialog " + panel.getLayoutParams().width + "x" + panel.getLayoutParams().height + "px: \""
                    + ((TextView) panel.getChildAt(0)).getText() + "\", button \"" + btn.getText() + "\" focused=" + btn.isFocused());
            btn.performClick();
            System.out.println("  pressed the button, dialog closing=" + activity.isFinishing());
            Intent started = null;
            // Only the non-pure pass waits, for up to 10 s. Every 20 ms it idles the main looper
            // so work posted there runs and a started activity can be collected. For pure the
            // condition fails at once.
            for (long end = System.currentTimeMillis() + 10000; !pure && started == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
            }
            // started stays null when nothing was started in time, and then no download line is
            // printed.
            if (started != null) {
                System.out.println("  downloaded " + url + " to " + started.getData().getPath()
                        + " (" + new File(started.getData().getPath()).length() + " bytes), installer opened: " + started.getType());
            }
        }
        server.stop(0);

        SQLiteDatabase db = new EutheniaSQLOpenHelper(new ContextDbHelper(app)).getWritableDatabase();
        // The JSON repeats the second dialog's fields. recom_url is only stored as text, since the
        // server is already stopped.
        MessageBean bean = MessageBean.toMessageBean("{\"id\":1,\"type\":1,\"recom_package\":\"com.example.game\","
                + "\"recom_url\":\"" + url + "\",\"recom_text\":\"A new game is out\",\"recom_jump\":\"\"}");
        MessageBeanDaoImpl dao = new MessageBeanDaoImpl();
        dao.insert(db, bean);
        // queryAll lists every stored row, and query then looks the same bean up by its key.
        System.out.println("Stored in " + db.getPath() + ": " + dao.queryAll(db));
        System.out.println("Read by id 1: " + dao.query(db, bean));
        db.close();
    }
}
