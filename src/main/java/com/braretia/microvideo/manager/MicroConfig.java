/*
 * Lazily creates one process-wide holder for an Android Context, using double-checked locking on a
 * volatile field.
 */
package com.braretia.microvideo.manager;

import android.content.Context;

public class MicroConfig {


    /**
     * Volatile so a thread outside the lock sees a fully built instance.
     */
    private  volatile static MicroConfig  microConfig;
    private Context mContext;

    private MicroConfig(){

    }

    public static MicroConfig getInstance() {
        if (microConfig == null) {
            synchronized (MicroConfig.class) {
                if (microConfig == null) {
                    microConfig = new MicroConfig();

                }
            }
        }

        return microConfig;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * getContext returns null until this is called.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }




}
