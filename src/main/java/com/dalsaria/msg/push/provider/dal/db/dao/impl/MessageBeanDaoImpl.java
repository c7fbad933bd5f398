package com.dalsaria.msg.push.provider.dal.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.msg.push.provider.dal.db.dao.BaseDaoImpl;
import com.dalsaria.msg.push.provider.dal.db.dao.MessageBeanDao;
import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;
import com.dalsaria.msg.push.provider.dal.db.util.DbUtil;

public class MessageBeanDaoImpl extends BaseDaoImpl<MessageBean> implements MessageBeanDao {
    @Override
    @NonNull
    protected String getTableName() {
        return MessageBean.TABLE_NAME;
    }

    @Override
    @NonNull
    protected ContentValues insertContentValues(MessageBean model) {
        ContentValues cv = new ContentValues();
        cv.put(MessageBean.MID, model.getId());
        cv.put(MessageBean.TYPE, model.getType());
        cv.put(MessageBean.UNINSTALL_PACKAGE, model.getUninstallPackage());
        cv.put(MessageBean.RECOM_PACKAGE, model.getRecomPackage());
        cv.put(MessageBean.RECOM_URL, model.getRecomUrl());
        cv.put(MessageBean.RECOM_TEXT, model.getRecomText());
        cv.put(MessageBean.RECOM_JUMP, model.getRecomJump());
        return cv;
    }

    @Override
    @Nullable
    protected ContentValues pkContentValues(MessageBean model) {
        ContentValues cv = new ContentValues();
        cv.put(MessageBean.MID, model.getId());
        return cv;
    }

    @Override
    protected MessageBean parseFromCursor(Cursor cursor) {
        return DbUtil.parseMessageBean(cursor);
    }
}
