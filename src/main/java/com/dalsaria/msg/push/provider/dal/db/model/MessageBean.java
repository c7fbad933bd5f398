package com.dalsaria.msg.push.provider.dal.db.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Message
 *
 */
public class MessageBean implements Serializable {
    private long id;
    private int type;
    private String uninstall_package;
    private String recom_package, recom_url, recom_text, recom_jump;
    // table name
    public static final String TABLE_NAME = "messages";
    // column names
    public static final String MID = "id";
    public static final String TYPE = "type";
    public static final String UNINSTALL_PACKAGE = "uninstall_package";
    public static final String RECOM_PACKAGE = "recom_package";
    public static final String RECOM_URL = "recom_url";
    public static final String RECOM_TEXT = "recom_text";
    public static final String RECOM_JUMP = "recom_jump";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUninstallPackage() {
        return uninstall_package;
    }

    public void setUninstallPackage(String uninstall_package) {
        this.uninstall_package = uninstall_package;
    }

    public String getRecomPackage() {
        return recom_package;
    }

    public void setRecomPackage(String recom_package) {
        this.recom_package = recom_package;
    }

    public String getRecomUrl() {
        return recom_url;
    }

    public void setRecomUrl(String recom_url) {
        this.recom_url = recom_url;
    }

    public String getRecomText() {
        return recom_text;
    }

    public void setRecomText(String recom_text) {
        this.recom_text = recom_text;
    }

    public String getRecomJump() {
        return recom_jump;
    }

    public void setRecomJump(String recom_jump) {
        this.recom_jump = recom_jump;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "id=" + id +
                ", type=" + type +
                ", uninstall_package='" + uninstall_package + '\'' +
                ", recom_package='" + recom_package + '\'' +
                ", recom_url='" + recom_url + '\'' +
                ", recom_text='" + recom_text + '\'' +
                ", recom_jump='" + recom_jump + '\'' +
                '}';
    }

    public static MessageBean toMessageBean(String message) {
        if (message == null) {
            return null;
        }
        MessageBean mMessageBean = new MessageBean();
        try {
            JSONObject object = new JSONObject(message);
            mMessageBean.setId(object.optLong(MessageBean.MID));
            mMessageBean.setType(object.optInt(MessageBean.TYPE));
            mMessageBean.setRecomPackage(object.optString(MessageBean.RECOM_PACKAGE));
            mMessageBean.setRecomUrl(object.optString(MessageBean.RECOM_URL));
            mMessageBean.setRecomText(object.optString(MessageBean.RECOM_TEXT));
            mMessageBean.setRecomJump(object.optString(MessageBean.RECOM_JUMP));
            mMessageBean.setUninstallPackage(object.optString(MessageBean.UNINSTALL_PACKAGE));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mMessageBean;
    }

}
