// Stand-in for the RxHttp library's CallBack: receives a request's parsed result or its error on the main thread.
package com.yesauto.http.callback;

import com.yesauto.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type argument decides how the answer is read: String gets the raw body; ApiResult gets the
 * whole envelope; any other type gets the envelope's result, read by Gson as that type.
 */
public abstract class CallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    /** The type argument the subclass gave to CallBack or SimpleCallBack, or String if none. */
    public Type getType() {
        Class<?> cls = getClass();
        while (cls != null && cls != CallBack.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                Type raw = parameterized.getRawType();
                if (raw == SimpleCallBack.class || raw == CallBack.class) {
                    Type arg = parameterized.getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                    break;
                }
            }
            cls = cls.getSuperclass();
        }
        return String.class;
    }
}
