/*
 * Wraps a cell's root view, stored as its tag, and returns it from Getimg.
 */
package com.lorvetix.asyncgrid;

import android.view.View;

public class ViewCache {

	private View baseView;

	public ViewCache(View baseView1) {
		this.baseView = baseView1;

	}

	public View Getimg() {

		return baseView;
	}

}
