/*
 * Keeps one process-wide selection count in a static field that every method reads or changes;
 * getInstance returns a new object that holds no state of its own.
 */
package com.veldadex.android.dialog.selectModel.bean;

public class DataSelectCount {
    private static int count=0;

    public static DataSelectCount getInstance(){
        return new DataSelectCount();
    }
    public static int getCount(){
        return count;
    }
    public static void setCount(int num){
        count=num;
    }
    public static void addNum(int num){
        count+=num;
    }
    public static void addOnce(){
        count+=1;
    }
    /**
     * The count stops at zero, so calling this at 0 leaves it at 0; addNum and setCount do no such
     * check.
     */
    public static void reduceOnce(){
        if (count>0){
            count-=1;
        }
    }
}
