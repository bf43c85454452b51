/*
 * Appends app, network and device tokens to an existing user-agent string. getUAString adds the
 * name and version tokens plus the block from getAppInfoValue. That block encrypts a device-id
 * payload through secret, encryptMode and build3DesKey, and encodes it as URL-safe Base64 without
 * padding.
 */
package com.veldadex.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UserAgentHelper {
    private static final String UA_VERSION = "1.0";
    /**
     * Only the algorithm label of the SecretKeySpec; the cipher itself is chosen by the "DESede"
     * name in encryptMode.
     */
    private static final String Algorithm = "AHWEBSEC";
    private static final String PASSWORD_CRYPT_KEY = "PLACEHOLDER_3DES_KEY_24B";
    private static final String SEPARATE = " ";
    /**
     * 获取app信息
     * yesauto_android/Version
     * nettype/网络是否可用
     * autohomeapp/1.0 (eu_android;Version;加密信息;osversion;deviceproduct)
     */
    public static String getUAString(Context context, String oldUA) {
        // oldUA must not be null, since StringBuilder rejects a null String. The nettype token
        // carries true or false.
        StringBuilder sb = new StringBuilder(oldUA);
        sb.append(UserAgentHelper.SEPARATE)
                .append("yesauto_android")
                .append("/")
                .append("1.4.4")
                .append(UserAgentHelper.SEPARATE)
                .append("nettype")
                .append("/")
                .append(NetUtil.isNetworkAvailable(context))
                .append(UserAgentHelper.SEPARATE)
                .append("autohomeapp")
                .append("/")
                .append(UserAgentHelper.getAppInfoValue(context));
        return sb.toString();
    }

    /**
     * 获取app信息中的 "1.0 (eu_android;Version;加密信息;osversion;deviceproduct)"
     */
    private static String getAppInfoValue(Context context) {
        StringBuilder sb = new StringBuilder(UserAgentHelper.UA_VERSION);
        sb.append(" (eu_android;")
                .append("1.4.4").append(";");
        StringBuilder appInfoBase = new StringBuilder();
        // The plaintext is "0;0;0;0;<deviceId>;0", so only the device id varies.
        appInfoBase.append("0").append(";")
                .append("0").append(";")
                .append("0").append(";")
                .append("0").append(";")
                .append(DeviceIdUtil.getDeviceId(context)).append(";")
                .append("0");
        String secret = UserAgentHelper.secret(appInfoBase.toString());
        sb.append(secret).append(";");
        try {
            // URL-encoding keeps spaces and separators in these fields from breaking the block,
            // e.g. a model "A B" becomes "A+B". On failure both fields are skipped, but the
            // closing parenthesis is still added.
            sb.append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")).append(";")
                    .append(URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns an empty string when encryption fails. In the Base64 text, "+" and "/" become "-"
     * and "_" and "=" padding is removed, e.g. "ab+c/d==" becomes "ab-c_d".
     */
    public static String secret(String clearText) {
        byte[] src = encryptMode(clearText.getBytes());
        String secretText = "";
        if (null != src) {
            secretText = Base64.encodeToString(src, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(secretText)) {
                secretText = secretText.replace("+", "-").replace("/", "_").replace("=", "");
            }
        }
        return secretText;
    }

    /**
     * 转换成3DES算法用的二进制数组
     *
     * @param key 原始密钥字符数组
     * @return 转换后的密钥字符数组
     * @throws UnsupportedEncodingException
     */
    public static byte[] build3DesKey(String key) throws UnsupportedEncodingException {
        // DESede takes a 24-byte key. Shorter key bytes are zero-padded and longer ones cut, e.g.
        // a 10-byte key fills bytes 0–9 and leaves 10–23 zero.
        byte[] desKey = new byte[24];
        byte[] temp = key.getBytes();
        boolean isRpl = 24 > temp.length;
        System.arraycopy(temp, 0, desKey, 0, isRpl ? temp.length : 24);
        return desKey;
    }

    /**
     * 加密byte[]
     * 使用3DES密钥对明文进行加密
     *
     * @param src 需要加密的byte[]
     */
    public static byte[] encryptMode(byte[] src) {
        try {
            SecretKey deskey = new SecretKeySpec(build3DesKey(UserAgentHelper.PASSWORD_CRYPT_KEY), Algorithm);
            // No mode or padding is named, so the provider's default for DESede applies.
            Cipher c1 = Cipher.getInstance("DESede");
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Every failure returns null, which secret turns into an empty string.
        return null;
    }
}
