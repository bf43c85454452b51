/*
 * Base fragment that shows short custom toasts only while attached to an activity, and offers an
 * empty skin-change hook.
 */
package com.calbedor.microvideo.support;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calbedor.microvideo.common.view.AHCustomToast;

public  class CustomBaseFragment extends Fragment {

    public void showToastMsg(String msg) {
        if (getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, msg);
        }
    }

    public void onSkinChangedFragment() {
    }
}
