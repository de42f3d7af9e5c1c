/*
 * Hashes a string with Bouncy Castle MD5 and renders the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * MD5 of a string's UTF-8 bytes, as lowercase hex.
 */
public final class Digest {
    public static String hexDigest(String text) {
        byte[] data;
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the default encoding, which may hash non-ASCII text differently.
            data = text.getBytes();
        }
        MD5Digest md5 = new MD5Digest();
        md5.update(data, 0, data.length);
        byte[] out = new byte[md5.getDigestSize()];
        md5.doFinal(out, 0);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < out.length; i++) {
            // The mask drops a negative byte's sign bits after the shift, so byte -1 gives "ff".
            sb.append("0123456789abcdef".charAt((out[i] >> 4) & 0x0f));
            sb.append("0123456789abcdef".charAt(out[i] & 0x0f));
        }
        return sb.toString();
    }
}
