/*
 * Treats a null collection the same as an empty one.
 */
package com.veldadex.android.Utils;

import java.util.Collection;

public class CheckUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
