/*
 * Holds log type codes for ANR and block reporting, plus an empty report entry point.
 */
package com.calbedor.microvideo.support.block;

class AHLogSystemUtil {
	
	
	/**
     * 日志
     * 
     */
    public static class LOG{
        /**
         * Base code; each subtype adds an offset, e.g. TYPE_ANR_SUCCESS is 138600 + 10 = 138610.
         * As a compile-time constant, it is already set when the other fields call
         * getSubErrorType.
         */
        public static final int TYPE_ERROR = 138600;
        public static final int TYPE_CATCH_ERROR = getSubErrorType(1);      //异常
        public static final int TYPE_ANR_SUCCESS = getSubErrorType(10);    //ANR日志上传成功
        public static final int TYPE_MIN_BLOCK_SUCCESS = getSubErrorType(11); //卡顿日志上传成功
        public static final int TYPE_MAX_BLOCK_SUCCESS = getSubErrorType(12); //卡死日志上传成功
       
        private static int getSubErrorType(int subType) {
            return TYPE_ERROR + subType;
        }
    }
    
    public static void reportAHSystemLog(int subType, final String message) {
    }

}
