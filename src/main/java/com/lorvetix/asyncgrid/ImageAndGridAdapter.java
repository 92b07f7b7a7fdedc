/*
 * Binds ImageAndGrid items to grid cells, inflating each new cell from the item's own layout id
 * and filling its image and text views. Images come from one AsyncImageLoader per adapter. A
 * cached image is shown at once; otherwise the item's default resource is shown until the loader's
 * callback finds the cell by its tag and swaps in the loaded image.
 */
package com.lorvetix.asyncgrid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageAndGridAdapter extends ArrayAdapter<ImageAndGrid> {
	private GridView gridView;
	public AsyncImageLoader asyncImageLoader;

	public ImageAndGridAdapter(Activity activity, List<ImageAndGrid> data,
			GridView grid) {
		super(activity, 0, data);
		this.gridView = grid;
		asyncImageLoader = new AsyncImageLoader();
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View imageAndText = convertView;
try{
		ImageAndGrid imageAndText1 = getItem(position);// [position]取回对象

		if (imageAndText == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			imageAndText = inflater.inflate(imageAndText1.getlisti()[0], null);
			ViewCache viewCache = new ViewCache(imageAndText);
			imageAndText.setTag(viewCache);
		} else {
			ViewCache viewCache1 = (ViewCache) imageAndText.getTag();
		}
		String imageUrl = imageAndText1.getImageUrl();
		int ico = imageAndText1.getico();

		final ImageView imageView = (ImageView) imageAndText
				.findViewById(imageAndText1.getlisti()[1]);
		// 如果没有这句话会乱加载其它的数据
		imageView.setTag(imageUrl + position);

		Drawable cachedImage = null;
		if (imageUrl == null || imageUrl.equals("")
				|| imageUrl.equals("http://") || imageUrl.indexOf("http://no") >=0) {
			
		} else {
			cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {

							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(imageUrl + position);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}

					});
		}
		if (cachedImage == null) {
			imageView.setImageResource(ico);  //使用本地默认图
		} else {
			imageView.setImageDrawable(cachedImage); 
			System.gc();
		}
		int[] li = imageAndText1.getlisti();
		// Text views start at id index 2 and read the string at the same index, so lists entries 0
		// and 1 are not shown and lists needs as many entries as the id array.
		for (int i = 2; i < li.length; i++) {
			TextView text = (TextView) imageAndText.findViewById(li[i]);
			text.setText(imageAndText1.getlists().get(i));
		}

		
}
catch(Exception e){
// Any failure, such as a missing view id or short text list, is only logged; the cell may be
// partly filled, or null if inflation failed.
Log.e("asyncgrid_getView", "imageAndText.getlisti");
}
return imageAndText;
	}
}
