/*
 * Base for editor fragments that holds a shared player and turns lifecycle events into two hooks:
 * onResume and being shown call onFragmentVisible, while onPause and being hidden call
 * onFragmentInvisible. Subclasses override these hooks, and the base invisible hook requests
 * garbage collection.
 */
package com.calbedor.microvideo.editor;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;

public class BaseEditFragment extends Fragment {

    protected NvsLiveWindowPlayer mLiveWindowPlayer;

    /**
     * A null player is ignored, so an earlier player stays in place.
     */
    public void setPlayer(NvsLiveWindowPlayer mLiveWindowPlayer) {
        if (mLiveWindowPlayer != null){
            MicroVideoLog.d("BaseEditFragment", "setPlayer = " + mLiveWindowPlayer.hashCode());
            this.mLiveWindowPlayer = mLiveWindowPlayer;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("qwe",getClass().getSimpleName()+"->onResume");
        onFragmentVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("qwe",getClass().getSimpleName()+"->onPause");
        onFragmentInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("qwe",getClass().getSimpleName()+"->onHiddenChanged:"+hidden);
        // Hide and show transitions trigger the same hooks as pause and resume, so a subclass can
        // receive a hook twice when both happen.
        if (hidden){
            onFragmentInvisible();
        }else {
            onFragmentVisible();
        }
    }


    /**
     * fragment不可见
     */
    public void onFragmentInvisible(){
        // Subclasses overriding this keep the collection request only if they call super.
        System.gc();
    }

    /**
     * fragment可见
     */
    public void onFragmentVisible(){

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("qwe",getClass().getSimpleName()+"->isVisibleToUser:"+isVisibleToUser);
    }
}
