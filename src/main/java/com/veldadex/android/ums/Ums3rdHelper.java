package com.veldadex.android.ums;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversion events for the third-party marketing analytics. That service is not part of this
 * build, so the events go to the app's own analytics client under the same ids.
 */
public class Ums3rdHelper {
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        HashMap<String, String> map = params == null ? new HashMap<>() : new HashMap<>(params);
        UmsHelper.onEvent(context, eventId, "third_party", map);
    }
}
