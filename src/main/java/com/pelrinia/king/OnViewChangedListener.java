/*
 * Declares a callback that receives an int position.
 */
package com.pelrinia.king;

public interface OnViewChangedListener {
	public void OnViewChanged(int pos);
}
