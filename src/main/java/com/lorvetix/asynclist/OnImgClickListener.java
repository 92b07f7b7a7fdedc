package com.lorvetix.asynclist;

/**
 * imgnum is the index i used in getView for lists and listi; 1 is the avatar.
 */
public interface OnImgClickListener { 
	// imgnum 与lists相关联的图片序号，1为头像
	// poi listview中的item信息序号
	public void OnImgClick(int imgnum,int poi);	
}
