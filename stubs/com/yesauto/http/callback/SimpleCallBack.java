// Stand-in for the RxHttp library's SimpleCallBack: the callback type the app subclasses.
package com.yesauto.http.callback;

/** A CallBack with only onSuccess and onError to implement. */
public abstract class SimpleCallBack<T> extends CallBack<T> {
}
