package com.dalsaria.msg.push.provider.dal.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;

import java.util.List;

/**
 * CRUD contract for MessageBean rows, with the same signatures as BaseDaoImpl's public methods,
 * always given an open SQLiteDatabase.
 */
public interface MessageBeanDao {

    long insert(SQLiteDatabase db, MessageBean model);

    int delete(SQLiteDatabase db, MessageBean model);

    MessageBean query(SQLiteDatabase db, MessageBean model);

    List<MessageBean> queryAll(SQLiteDatabase db);
}
