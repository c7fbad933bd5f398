/*
 * Implements insert, delete, key lookup and full listing over one SQLite table for any model type.
 * Subclasses supply the table name, the column values, the primary-key columns and the row parser.
 * delete and query build their WHERE clause from the key values and bind those values as
 * arguments. insert replaces a row whose key already exists.
 */
package com.dalsaria.msg.push.provider.dal.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.msg.push.provider.dal.db.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic dao: table, row values and primary key given by the subclass
 *
 */
public abstract class BaseDaoImpl<T> {

    @NonNull
    protected abstract String getTableName();

    @NonNull
    protected abstract ContentValues insertContentValues(T model);

    /**
     * May return null or an empty set; delete then returns 0 and query returns null without
     * touching the database.
     */
    @Nullable
    protected abstract ContentValues pkContentValues(T model);

    // reads the row the cursor is on
    protected abstract T parseFromCursor(Cursor cursor);

    // a row with the same key is replaced
    public long insert(SQLiteDatabase db, T model) {
        // CONFLICT_REPLACE deletes any row clashing on a unique key before inserting. The result
        // is the new row id, or -1 on failure.
        return db.insertWithOnConflict(getTableName(), null, insertContentValues(model), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(SQLiteDatabase db, T model) {
        ContentValues pk = pkContentValues(model);
        if (null == pk || pk.size() == 0) {
            return 0;
        }
        return db.delete(getTableName(), whereClause(pk), whereArgs(pk));
    }

    @Nullable
    public T query(SQLiteDatabase db, T model) {
        ContentValues pk = pkContentValues(model);
        if (null == pk || pk.size() == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, whereClause(pk), whereArgs(pk), null, null, null);
            // Only the first matching row is parsed; further matches are ignored.
            return cursor.moveToFirst() ? parseFromCursor(cursor) : null;
        } finally {
            DbUtil.closeCursor(cursor);
        }
    }

    @NonNull
    public List<T> queryAll(SQLiteDatabase db) {
        // Never null: an empty table gives an empty list.
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                list.add(parseFromCursor(cursor));
            }
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return list;
    }

    /**
     * For key values {id=1} this gives "id = ?"; with two keys it gives "id = ? AND type = ?".
     */
    private String whereClause(ContentValues pk) {
        StringBuilder sb = new StringBuilder();
        for (String key : pk.keySet()) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(key).append(" = ?");
        }
        return sb.toString();
    }

    /**
     * Iterates the same keySet as whereClause, so arguments line up with the placeholders, for
     * example ["1"] for {id=1}.
     */
    private String[] whereArgs(ContentValues pk) {
        String[] args = new String[pk.size()];
        int i = 0;
        for (String key : pk.keySet()) {
            args[i++] = pk.getAsString(key);
        }
        return args;
    }
}
