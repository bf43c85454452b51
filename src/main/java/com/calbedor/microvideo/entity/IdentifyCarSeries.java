/*
 * Groups a list of car info entries with one position for the whole series. Both are held by
 * reference: the setter keeps the list it is given and the getter returns it, so the list is
 * shared rather than copied, and either field may be null.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 识别车的信息
 */
public class IdentifyCarSeries implements Serializable {

    private ArrayList<CarInfo> carsInfoList; //车系信息集合
    private CarSeriesPosition position;      // 车系列的位置

    public ArrayList<CarInfo> getCarsInfoList() {
        return carsInfoList;
    }

    public void setCarsInfoList(ArrayList<CarInfo> carsInfoList) {
        this.carsInfoList = carsInfoList;
    }

    public CarSeriesPosition getPosition() {
        return position;
    }

    public void setPosition(CarSeriesPosition position) {
        this.position = position;
    }
}
