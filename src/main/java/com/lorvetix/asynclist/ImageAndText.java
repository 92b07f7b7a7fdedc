/*
 * Holds one list row's data: image URL, default local image resource id, a text list and an id
 * array, kept as passed in and returned by the getters.
 */
package com.lorvetix.asynclist;

import java.util.List;

public class ImageAndText {
	private String imageUrl; // 文件
	private int ico; // 本地资源
	private List<String> lists;
	private int[] listi;

	public ImageAndText(String imageUrl1, int ico1, List<String> list2,
			int[] list3) {
		this.imageUrl = imageUrl1; // 文件
		this.ico = ico1; // 本地默认图片
		this.lists = list2; // 文本组
		this.listi = list3; // 布局及控件id组
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getico() {
		return ico;
	}

	public List<String> getlists() {
		return lists;
	}

	public int[] getlisti() {
		return listi;
	}

}
