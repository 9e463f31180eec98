/*
 * Reads a file from the app's assets whole and decodes it as UTF-8 text.
 */
package com.my.freight.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GetJsonDataUtil {

    /** The asset file's text; "" when it is missing or cannot be read. */
    public String getJson(Context context, String fileName) {
        // The try-with-resources block closes the asset stream on both the normal and the failing
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 only at end of stream, and it may fill less than the buffer, so only
            // the first n bytes are copied.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all chunks are joined, keeps intact any multi-byte character
            // that straddles a 4096-byte boundary.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
