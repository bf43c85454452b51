// Stand-in for the platform's user id encryption (its scheme is the server's): encodes the id as URL-safe Base64.
package com.calbedor.microvideo.utils.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the user id before it is sent with the SDK's requests.
 */
public class PlatformEncryption {

    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
