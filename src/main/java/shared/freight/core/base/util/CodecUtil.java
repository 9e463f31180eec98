package shared.freight.core.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtil {

    /**
     * The text's UTF-8 bytes in Base64 on one line, so a code such as a bill code travels in a
     * QR code as plain ASCII.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
