package com.braretia.microvideo.entrance;

/**
* 保存图片回调函数
* 
* 
*/
public interface onSavePicCompleteListener{
	/**
	* 保存图片结束
	* 
	*/
    public void onSavePicComplete();
}
