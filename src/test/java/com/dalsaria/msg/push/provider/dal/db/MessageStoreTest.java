/*
 * Tests the message database layer under Robolectric. An open helper built on a ContextDbHelper
 * opens the database, and MessageBeanDaoImpl writes and reads MessageBean rows parsed from JSON.
 * The shadowed external storage state is set before each open because it decides whether the file
 * goes to the share folder or to the app's own database folder. The parsers are also checked on
 * bad input, where they give null.
 */
package com.dalsaria.msg.push.provider.dal.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalsaria.msg.push.provider.dal.db.dao.MessageBeanDao;
import com.dalsaria.msg.push.provider.dal.db.dao.impl.MessageBeanDaoImpl;
import com.dalsaria.msg.push.provider.dal.db.helper.Constants;
import com.dalsaria.msg.push.provider.dal.db.helper.ContextDbHelper;
import com.dalsaria.msg.push.provider.dal.db.helper.EutheniaSQLOpenHelper;
import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;
import com.dalsaria.msg.push.provider.dal.db.util.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a type-2 message whose id and text vary. The text is spliced into the JSON unescaped,
     * so it must not contain a quote or a backslash.
     */
    private static MessageBean bean(long id, String text) {
        return MessageBean.toMessageBean("{\"id\":" + id + ",\"type\":2,\"recom_package\":\"com.example.app\","
                + "\"recom_url\":\"http://127.0.0.1/app.apk\",\"recom_text\":\"" + text + "\",\"recom_jump\":\"\"}");
    }

    @Test
    public void messagesInsertQueryQueryAllDelete() {
        // Mounted storage is set before the open so that the database goes to the share folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQLiteDatabase db = new EutheniaSQLOpenHelper(new ContextDbHelper(app)).getWritableDatabase();
        MessageBeanDao dao = new MessageBeanDaoImpl();
        MessageBean first = bean(7, "Try");
        assertEquals(2, first.getType());
        dao.insert(db, first);
        // The second insert repeats id 7. The later query returns "Again" and queryAll counts two
        // rows after three inserts, so a repeated id replaces the earlier row.
        dao.insert(db, bean(7, "Again"));
        dao.insert(db, bean(8, "Other"));
        // The lookup goes by the bean's id, so passing first finds the row written by the second
        // insert.
        MessageBean read = dao.query(db, first);
        assertEquals("Again", read.getRecomText());
        assertEquals("com.example.app", read.getRecomPackage());
        assertEquals(2, dao.queryAll(db).size());
        // delete returns the number of rows removed, here one. After it only the row for id 8
        // remains.
        assertEquals(1, dao.delete(db, first));
        assertNull(dao.query(db, first));
        assertEquals(8, dao.queryAll(db).get(0).getId());
        db.close();
    }

    @Test
    public void databaseInShareFolderWhenMountedElseAppFolder() throws Exception {
        // A single helper is reused for all three opens. Its database name is the file looked for
        // in both folders.
        EutheniaSQLOpenHelper helper = new EutheniaSQLOpenHelper(new ContextDbHelper(app));
        String name = helper.getDatabaseName();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        helper.getWritableDatabase().close();
        // A length above zero shows that a real database was written there. The app folder stays
        // empty while storage is mounted.
        assertTrue(new File(Constants.obtainShareDir(), name).length() > 0);
        assertFalse(app.getDatabasePath(name).exists());

        // With storage removed, the same helper instance now opens under the app's database path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        helper.getWritableDatabase().close();
        assertTrue(app.getDatabasePath(name).length() > 0);

        // mounted, but the share folder can't be made: app folder
        File shareDir = Constants.obtainShareDir();
        // The database file is removed first because deleting the directory fails while it still
        // holds a file.
        new File(shareDir, name).delete();
        // A plain file now sits where the share folder belongs, so that folder cannot be created.
        assertTrue(shareDir.delete() && shareDir.createNewFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The path is checked on a fresh wrapper through getDatabasePath alone, without opening a
        // database.
        assertEquals(app.getDatabasePath(name), new ContextDbHelper(app).getDatabasePath(name));
    }

    @Test
    public void badInputGivesNull() {
        // Null and malformed JSON give null instead of throwing.
        assertNull(MessageBean.toMessageBean(null));
        assertNull(MessageBean.toMessageBean("not json"));
        // A cursor that has the columns but no rows also parses to null.
        assertNull(DbUtil.parseMessageBean(new MatrixCursor(new String[]{MessageBean.MID, MessageBean.TYPE})));
    }
}
