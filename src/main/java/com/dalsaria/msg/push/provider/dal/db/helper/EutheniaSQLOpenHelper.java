package com.dalsaria.msg.push.provider.dal.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;

public class EutheniaSQLOpenHelper extends SQLiteOpenHelper {

    public EutheniaSQLOpenHelper(Context context) {
        super(context, ".D2C593128F43E2D009A968D7C663FCC8", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createMessageBeanTable(db);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MessageBean.TABLE_NAME);
        onCreate(db);
    }

    private void createMessageBeanTable(SQLiteDatabase db) throws Throwable {
        executeSql(db, sqlCreateTable(MessageBean.TABLE_NAME) +
                "\n(\n" +
                MessageBean.MID + " long PRIMARY KEY NOT NULL, \n" +
                MessageBean.TYPE + " int, \n" +
                MessageBean.UNINSTALL_PACKAGE + " text, \n" +
                MessageBean.RECOM_PACKAGE + " text, \n" +
                MessageBean.RECOM_TEXT + " text, \n" +
                MessageBean.RECOM_URL + " text NOT NULL, \n" +
                MessageBean.RECOM_JUMP + " text NOT NULL \n" +
                ")");
    }

    private void executeSql(SQLiteDatabase db, String sql) throws Throwable {
        db.execSQL(sql);
    }

    private String sqlCreateTable(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName;
    }
}
