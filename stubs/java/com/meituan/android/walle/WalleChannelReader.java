// Stand-in for the Meituan Walle channel reader (outside SDK): reads the channel the way Walle
// stores it, as JSON {"channel": ...} under id 0x71777777 in the installed APK's signing block.
// Returns null when the APK has no signing block, no such entry or cannot be read.
package com.meituan.android.walle;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try {
            String json = readBlockValue(context.getApplicationInfo().sourceDir, CHANNEL_BLOCK_ID);
            String channel = json == null ? null : new JSONObject(json).optString("channel", null);
            Log.d("WalleChannelReader", "channel=" + channel);
            return channel;
        } catch (Exception e) {
            Log.d("WalleChannelReader", "no channel: " + e);
            return null;
        }
    }

    /**
     * The value stored under id in the APK Signing Block (which sits right before the central
     * directory), or null if absent.
     */
    static String readBlockValue(String apkPath, int id) throws Exception {
        RandomAccessFile f = new RandomAccessFile(apkPath, "r");
        try {
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes.
            long len = f.length();
            int tailLen = (int) Math.min(len, 22 + 0xFFFF);
            byte[] tail = new byte[tailLen];
            f.seek(len - tailLen);
            f.readFully(tail);
            ByteBuffer tb = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int p = tailLen - 22; p >= 0; p--) {
                if (tb.getInt(p) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) return null;
            long cdOffset = tb.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (cdOffset < 32) return null;
            // Block footer: size (uint64) + magic.
            byte[] footer = new byte[24];
            f.seek(cdOffset - 24);
            f.readFully(footer);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, "US-ASCII"))) return null;
            long blockSize = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
            if (blockSize < 24 || blockSize + 8 > cdOffset) return null;
            byte[] pairs = new byte[(int) (blockSize - 24)];
            f.seek(cdOffset - blockSize);
            f.readFully(pairs);
            // Sequence of (uint64 length, uint32 id, value) pairs.
            ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (pb.remaining() >= 12) {
                long pairLen = pb.getLong();
                int pairId = pb.getInt();
                int valueLen = (int) (pairLen - 4);
                if (valueLen < 0 || valueLen > pb.remaining()) return null;
                if (pairId == id) {
                    byte[] value = new byte[valueLen];
                    pb.get(value);
                    return new String(value, "UTF-8");
                }
                pb.position(pb.position() + valueLen);
            }
            return null;
        } finally {
            f.close();
        }
    }
}
