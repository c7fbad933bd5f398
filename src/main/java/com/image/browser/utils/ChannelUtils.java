/*
 * Sets up Umeng analytics with the APK's embedded channel. setUmengApkAndChannel reads the channel
 * through getChannel, which falls back to "znds" when none is embedded, and the app key from the
 * UMENG_APPKEY manifest meta-data, then starts MobclickAgent with both. Since getChannel never
 * returns null, the start call is always reached.
 */
package com.image.browser.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class ChannelUtils {

    /**
     * 检测是否含有内置渠道号，有的话直接设置为统计的渠道
     *
     * @param context 上下文
     */
    public static void setUmengApkAndChannel(Context context) {
        String channel = ChannelUtils.getChannel(context);
        if (channel != null) {
            MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
                    context,
                    ChannelUtils.getUmengMeta(context),
                    channel);
            MobclickAgent.startWithConfigure(config);
        }
    }

    /**
     * 获取渠道号
     * 默认转为znds
     */
    public static String getChannel(Context context) {
        // Walle reads the channel written into the installed APK's signing block.
        String channel = WalleChannelReader.getChannel(context);
        if (channel == null) {
            channel = "znds";
        }
        return channel;
    }

    /**
     * 从meta-data读取UMENG_APPKEY
     *
     * @return Umeng AppKey，读取失败时为空字符串
     */
    public static String getUmengMeta(Context context) {
        // Returned unchanged when the lookup throws, including when the app has no meta-data
        // bundle.
        String key = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString yields null, not an empty string, when the key is absent.
            key = ai.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
