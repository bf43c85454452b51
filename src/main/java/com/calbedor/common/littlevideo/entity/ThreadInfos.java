/*
 * Holds four thread count figures as public fields; maxNum defaults to 230, the others to 0, and
 * toString prints all four.
 */
package com.calbedor.common.littlevideo.entity;

public class ThreadInfos {

    public int maxNum = 230;
    public int usedNum;
    public int activeNum;
    public int freeNum;

    @Override
    public String toString() {
        return "ThreadInfos{" +
                "maxNum=" + maxNum +
                ", usedNum=" + usedNum +
                ", activeNum=" + activeNum +
                ", freeNum=" + freeNum +
                '}';
    }
}
