package com.veldadex.android.news.bean;

/**
 * EventBus event of the review flow: close set asks the screens before it to finish.
 */
public class MessageEvent {
    private boolean close;

    public MessageEvent(boolean close) {
        this.close = close;
    }

    public boolean getClose() {
        return close;
    }
}
