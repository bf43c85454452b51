// Stand-in for the runtime-permission library: asks the platform for permissions through a headless Fragment and reports the result.
package com.yxp.permission.util.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Permissions that are all held are reported at once as granted. Otherwise the missing ones are
 * requested from the given activity (or, without one, the activity in front); afterwards the
 * callback hears onPermissionGranted() when all are held, else onPermissionGranted(granted...),
 * onRationalShow(denied, may ask again...) and onPermissionDenied(denied for good...) for the
 * non-empty groups. With no activity to ask from, the missing ones count as denied.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x7e51;
    private static final String FRAGMENT_TAG = "stub_permission_request";
    private static volatile PermissionUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean tracking;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void request(String[] permissions, PermissionResultCallBack callBack) {
        request(null, permissions, callBack);
    }

    public void request(Context context, String[] permissions, PermissionResultCallBack callBack) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> request(context, permissions, callBack));
            return;
        }
        Activity activity = findActivity(context);
        startTracking(activity != null ? activity : context);
        if (activity == null) {
            activity = currentActivity.get();
        }
        Context checkContext = activity != null ? activity : (context != null ? context : currentApplication());
        String[] requested = permissions == null ? new String[0] : permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (!isGranted(checkContext, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < 23) {
            dispatch(activity, requested, missing.toArray(new String[0]), callBack);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.requested = requested;
        fragment.callBack = callBack;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            return context != null
                    && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Sorts the requested permissions into granted, denied-with-rationale and denied, and reports them. */
    static void dispatch(Activity activity, String[] requested, String[] denied, PermissionResultCallBack callBack) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : denied) {
            deniedList.add(permission);
        }
        if (deniedList.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        List<String> granted = new ArrayList<>();
        for (String permission : requested) {
            if (!deniedList.contains(permission)) {
                granted.add(permission);
            }
        }
        List<String> rational = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (String permission : deniedList) {
            if (activity != null && Build.VERSION.SDK_INT >= 23
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                rational.add(permission);
            } else {
                refused.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callBack.onPermissionGranted(granted.toArray(new String[0]));
        }
        if (!rational.isEmpty()) {
            callBack.onRationalShow(rational.toArray(new String[0]));
        }
        if (!refused.isEmpty()) {
            callBack.onPermissionDenied(refused.toArray(new String[0]));
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Follows which activity is in front, so a request without one can be asked from it. */
    private void startTracking(Object from) {
        if (from instanceof Activity && currentActivity.get() == null) {
            currentActivity = new WeakReference<>((Activity) from);
        }
        if (tracking) {
            return;
        }
        Application application = from instanceof Context
                && ((Context) from).getApplicationContext() instanceof Application
                ? (Application) ((Context) from).getApplicationContext() : currentApplication();
        if (application == null) {
            return;
        }
        tracking = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** Asks the platform for the permissions once it is attached, and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        String[] requested;
        PermissionResultCallBack callBack;
        private boolean asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callBack == null) {
                // Re-created by the system after the request that made it: nobody waits for it.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (!asked) {
                asked = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callBack == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            if (perms.length == 0) {
                // An interrupted request comes back empty: nothing was granted.
                for (String permission : permissions) {
                    denied.add(permission);
                }
            }
            PermissionResultCallBack target = callBack;
            callBack = null;
            Activity activity = getActivity();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            dispatch(activity, requested, denied.toArray(new String[0]), target);
        }
    }
}
