package com.veldadex.android.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.veldadex.android.App;
import com.veldadex.android.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Checks that the installed app is signed with the publisher's key: the SHA-256 of its signing
 * certificate must be one of those listed in R.array.app_signature_sha256. A build whose list is
 * empty records no release key, so no signature can match it.
 */
public class SignHelper {
    public static boolean checkSignature() {
        Context context = App.getContext();
        List<String> allowed = Arrays.asList(context.getResources().getStringArray(R.array.app_signature_sha256));
        if (allowed.isEmpty()) {
            return false;
        }
        try {
            @SuppressWarnings("deprecation")
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            for (Signature signature : info.signatures) {
                if (!allowed.contains(sha256(signature.toByteArray()))) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    static String sha256(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return sb.toString();
    }
}
