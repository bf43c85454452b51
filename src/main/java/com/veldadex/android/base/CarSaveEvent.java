package com.veldadex.android.base;

/**
 * EventBus payload: the car at position in the search list was saved (like true) or unsaved.
 */
public class CarSaveEvent {
    private int position;
    private boolean like;

    public CarSaveEvent(int position, boolean like) {
        this.position = position;
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLike() {
        return like;
    }
}
