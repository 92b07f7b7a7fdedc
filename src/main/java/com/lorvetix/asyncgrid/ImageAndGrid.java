/*
 * Holds one grid cell's data: image URL, fallback drawable resource, texts, and ids where index 0
 * is the layout, 1 the ImageView and 2 onward text views.
 */
package com.lorvetix.asyncgrid;

import java.util.List;

public class ImageAndGrid {
	private String imageUrl;
	private int ico;
	private List<String> lists;
	private int[] listi;

	public ImageAndGrid(String imageUrl1, int ico1, List<String> list2,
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
