package com.lorvetix.asynclist;

import android.view.View;

/**
 * One instance is attached to each newly inflated row through setTag.
 */
public class ViewCache {
    // Base view which contains all other views
    private View baseView;

    public ViewCache(View baseView) {
      this.baseView = baseView;
    }

    // Get the base view
    public View Getimg() {       
        return baseView;
    }
}
