package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Encodes one name=value pair of a query string: '=', letters, digits and "-_.*" stay, every other
 * character becomes %XX of its bytes in the given charset.
 */
public final class UrlEncoder {
    public static String encode(String text, String charset) {
        byte[] data;
        try {
            data = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to the platform's default encoding instead of failing.
            data = text.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking turns a signed byte into 0..255: byte -27 becomes 229 and is written %E5.
            int b = data[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '=' || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else {
                sb.append('%');
                // High nibble, then low nibble. A space (32) becomes %20, not '+'.
                sb.append("0123456789ABCDEF".charAt(b >> 4));
                sb.append("0123456789ABCDEF".charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }
}
