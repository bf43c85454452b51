/*
 * Carries two batches of guide tip strings as a serializable holder; both lists are null until
 * set.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**********************************************************************************************
 * <p>录制引导提示信息</p>
 **********************************************************************************************/
public class RecordGuideTipInfo implements Serializable {
	/** 第一批数据*/
	private ArrayList<String> firstContentList;

	/** 第二批数据*/
	private ArrayList<String> secondContentList;

	/**
	 * Returns the stored list itself rather than a copy, so callers share it and can change it.
	 */
	public ArrayList<String> getFirstContentList() {
		return firstContentList;
	}

	public void setFirstContentList(ArrayList<String> firstContentList) {
		this.firstContentList = firstContentList;
	}

	public ArrayList<String> getSecondContentList() {
		return secondContentList;
	}

	public void setSecondContentList(ArrayList<String> secondContentList) {
		this.secondContentList = secondContentList;
	}
}
