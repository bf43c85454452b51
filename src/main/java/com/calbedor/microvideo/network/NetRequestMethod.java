/*
 * Integer codes for the request methods that the default client handles: 1 for GET, 2 for POST.
 */
package com.calbedor.microvideo.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络请求方式
 *
 */
public class NetRequestMethod {

    public static final int METHOD_GET = 1;

    public static final int METHOD_POST = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetRequestMethodType {
    }
}
