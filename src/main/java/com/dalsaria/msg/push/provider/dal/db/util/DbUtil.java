package com.dalsaria.msg.push.provider.dal.db.util;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.dalsaria.msg.push.provider.dal.db.model.MessageBean;

/**
 * db util
 *
 */
public final class DbUtil {

    private DbUtil() {
    }

    public static void closeCursor(Cursor c) {
        try {
            if (null != c && !c.isClosed()) {
                c.close();
            }
        } catch (Throwable t) {
        }
    }

    @Nullable
    public static MessageBean parseMessageBean(@Nullable Cursor cursor) {
        MessageBean messageBean;
        if (null == cursor || cursor.getCount() <= 0) {
            messageBean = null;
        } else {
            messageBean = new MessageBean();
            int columnIndex = cursor.getColumnIndex(MessageBean.MID);
            if (-1 != columnIndex) {
                messageBean.setId(cursor.isNull(columnIndex) ? 0L : cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.TYPE);
            if (-1 != columnIndex) {
                messageBean.setType(cursor.isNull(columnIndex) ? 0 : cursor.getInt(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.UNINSTALL_PACKAGE);
            if (-1 != columnIndex) {
                messageBean.setUninstallPackage(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.RECOM_PACKAGE);
            if (-1 != columnIndex) {
                messageBean.setRecomPackage(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.RECOM_URL);
            if (-1 != columnIndex) {
                messageBean.setRecomUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.RECOM_TEXT);
            if (-1 != columnIndex) {
                messageBean.setRecomText(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(MessageBean.RECOM_JUMP);
            if (-1 != columnIndex) {
                messageBean.setRecomJump(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
            }
        }
        return messageBean;
    }
}
