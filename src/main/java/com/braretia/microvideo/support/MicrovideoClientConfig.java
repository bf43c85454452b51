/*
 * Process-wide singleton holding the optional ILogReporter; getLogReporter returns null until
 * setLogReporter is called.
 */
package com.braretia.microvideo.support;

public class MicrovideoClientConfig {
    /**
     * volatile keeps the unlocked first check from seeing a partly built instance; the locked
     * second check stops two threads both creating one.
     */
    private static volatile MicrovideoClientConfig mInstance = null;
    private ILogReporter mLogReporter ;

    private MicrovideoClientConfig(){
    }
    public static MicrovideoClientConfig getInstance() {
        if (mInstance == null) {
            synchronized (MicrovideoClientConfig.class) {
                if (mInstance == null) {
                    mInstance = new MicrovideoClientConfig();
                }
            }
        }
        return mInstance;
    }
    public ILogReporter getLogReporter() {
        return mLogReporter;
    }
    public void setLogReporter(ILogReporter logReporter) {
        this.mLogReporter = logReporter;
    }


}
