/*
 * Mutable description of one clip to process: source path, position index, optional trim window,
 * speed and an output path that the constructor leaves null; toString prints every field.
 */
package com.calbedor.common.littlevideo.entity;

public class ClipEntity {

    public String inputFilePath;
    public int index = 0;
    /**
     * -1 marks the trim start and length as unset until a caller assigns them.
     */
    public float cutStart = -1f; //裁剪起始位置
    public float cutDuration = -1f; //裁剪时长
    /**
     * The default 2 is the index that LvVideo.getVideoSpeed maps to 1.0, normal speed.
     */
    public int speed = 2;//0.33， 0.5， 1.0， 2.0， 3.0
    public String outputFilePath;

    public ClipEntity(String inputFilePath, int index) {
        this.inputFilePath = inputFilePath;
        this.index = index;
    }

    @Override
    public String toString() {
        return "ClipEntity{" +
                "inputFilePath='" + inputFilePath + '\'' +
                ", index=" + index +
                ", cutStart=" + cutStart +
                ", cutDuration=" + cutDuration +
                ", speed=" + speed +
                ", outputFilePath='" + outputFilePath + '\'' +
                '}';
    }
}
