/*
 * Raw resources are read into memory in 8192-byte chunks and decoded once at the end.
 */
package com.caltafen.beta.betabaselibrary.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class BetaStringUtils {

    private BetaStringUtils() {
    }

    /**
     * The whole text of a raw resource (UTF-8), or "" when it cannot be read.
     */
    public static String getStringFromRawResource(Context context, int resId) {
        // try-with-resources closes the stream on both the success and the failure path.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding the whole byte array, rather than each chunk, keeps intact a multi-byte
            // UTF-8 character that is split across a chunk boundary.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Timber.e(e, "Could not read raw resource %d", resId);
            return "";
        }
    }
}
