package com.calbedor.common.littlevideo.entity;

/**
 * The app's heap figures, in MB, and the memory class the system grants it.
 */
public class MemoryInfos {

    public int memoryClass;
    public float maxMemory;
    public float totalMemory;
    public float freeMemory;
    public float usedMemory;
    public float totalFreeMemory;

    @Override
    public String toString() {
        return "MemoryInfos{" +
                "memoryClass=" + memoryClass +
                ", maxMemory=" + maxMemory +
                ", totalMemory=" + totalMemory +
                ", freeMemory=" + freeMemory +
                ", usedMemory=" + usedMemory +
                ", totalFreeMemory=" + totalFreeMemory +
                '}';
    }
}
