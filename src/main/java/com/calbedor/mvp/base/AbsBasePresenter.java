package com.calbedor.mvp.base;

import java.lang.ref.WeakReference;

/**
 * Base of a screen's presenter. It holds its view weakly, makes its model once, and carries a tag
 * unique to the instance under which its tasks run on TaskExecuteScheduler.
 *
 * @param <V> the view
 * @param <M> the model
 */
public abstract class AbsBasePresenter<V extends IBaseUI, M extends IBaseModel> {

    protected final String mPresenterTag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    protected M mModel;

    private WeakReference<V> mViewRef;

    public AbsBasePresenter() {
        mModel = createModel();
    }

    public abstract M createModel();

    public void attachView(V view) {
        mViewRef = view == null ? null : new WeakReference<V>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * The attached view, or null once it is detached or gone.
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    /**
     * Detaches the view and cancels the tasks started under this presenter's tag.
     */
    public void onDestroy() {
        detachView();
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
    }
}
