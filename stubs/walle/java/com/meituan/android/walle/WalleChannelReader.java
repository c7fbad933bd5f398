/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry here serves.
 * It reads the channel that Walle writes into the APK signing block: the ID-value pair
 * 0x71777777 holding JSON with "channel".
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /** The channel of the app's APK, or null when none is written or the file can't be read. */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer block = signingBlock(apk);
            while (block != null && block.remaining() >= 12) {
                long length = block.getLong();
                int id = block.getInt();
                byte[] value = new byte[(int) length - 4];
                block.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, "UTF-8")).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // no readable APK or no channel
        }
        return null;
    }

    /** The ID-value pairs of the signing block, or null when the APK has none. */
    private static ByteBuffer signingBlock(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
            if (read(apk, eocd, 4).getInt() != 0x06054b50) {
                continue;
            }
            long centralDir = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            long size = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI) {
                return null;
            }
            return read(apk, centralDir - size, (int) size - 24);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int count) throws Exception {
        byte[] bytes = new byte[count];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
