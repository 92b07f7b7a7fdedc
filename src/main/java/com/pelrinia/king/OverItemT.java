/*
 * An overlay on a map view that shows geo-tagged chat posts as markers with a red title label
 * above each one. Each item's snippet is a pipe-delimited record; tapping a marker splits it into
 * fields, fills a popup panel in the hosting Activity, and wires clicks that open a detail screen
 * and a user screen. Avatar and picture images load on a background thread, which tries a local
 * file under the external-storage "NNking" folder, then a cached ".nnk" variant, then an HTTP
 * download that it also saves. Results reach the UI through a Handler. Tapping empty map hides the
 * popup and may write the tapped coordinates into static fields of other classes. The context must
 * be an Activity, and `BmapItemizedOverlay` when `isbiaoji` is set.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class OverItemT extends ItemizedOverlay<OverlayItem> {

	// 用在OverlayItem上显示的图片.
	private Drawable marker;

	// 上下文.
	private Context mContext;

	/**
	 * Backing list read by createItem and size. Because it is public, code that adds to it must
	 * call updateOverlay afterwards, or drawing and taps will not see the new items.
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * A zero-length array used only as a monitor, so that image threads started by this overlay
	 * run one after another.
	 */
	private byte[] lock = new byte[0]; // 特殊的加锁对象
	
	/**
	 * Treats an img source in the HTML as an integer resource id. A non-numeric source throws, the
	 * exception is caught, and the method returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {				
				int id=Integer.parseInt(source);			
				drawable = mContext.getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());				
			} catch (Exception e) {				
				e.printStackTrace();				
			}
			return drawable;
		}
	};

	// 构造函数.
	public OverItemT(Drawable marker, Context context,double mLat1,double mLon1,String Title,String Message) {

	// boundCenterBottom puts the bottom-centre of the marker image on the item's point.
	super(boundCenterBottom(marker));

this.marker = marker;
mContext = context;

// 位置坐标.
GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));

// Coordinates are scaled to int microdegrees before this, so 39.9 becomes 39900000 and the cast
// truncates any further digits. Title is the drawn label; Message is the pipe-delimited record
// parsed in onTap.
mGeoList.add(new OverlayItem(p1, Title,Message)); // Title 图片的文字，Message是地点

// 描绘和处理OverlayItem的触发事件必须要调用这个方法
populate();
	}
	
	// 刷新OverlayItems分布图层.
		public void updateOverlay() {

		// populate rebuilds the item cache from size() and createItem. It must run after mGeoList
		// changes.
		populate();
		}

	// 描绘OverlayItem的标题文字
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		Projection projection = mapView.getProjection();
		OverlayItem overLayItem;
		int size = size();
		// Walks from the last item to the first, so labels of earlier items are painted last and
		// appear on top.
		for (int i = size - 1; i >= 0; i--) {
			overLayItem = getItem(i);
			String title = overLayItem.getTitle();
			Point p = projection.toPixels(overLayItem.getPoint(), null); // 将地理坐标转换成屏幕坐标
			Paint paintText = new Paint();
			paintText.setColor(Color.RED);
			paintText.setTextSize(8);
			int py=0;
			
			// Each test below overwrites the previous one, and a short title passes every later
			// test. A title of 3 characters goes -8, -12, -14 … and ends at -20. So any title of 8
			// characters or fewer is offset by -20, and longer titles keep -24.
			int wide=-24;				
			if (title.length() <= 1) {
				wide = -1;
			}
			if (title.length() <= 2) {
				wide = -4;
			}
			if (title.length() <= 3) {
				wide = -8;
			}
			if (title.length() <= 4) {
				wide = -12;
			}
			if (title.length() <= 5) {
				wide = -14;
			}
			if (title.length() <= 6) {

				wide = -16;
			}
			if (title.length() <= 7) {

				wide = -18;
			}
			if (title.length() <= 8) {

				wide = -20;
			}
			
			int x = p.x + wide;
			
			
			
			// Puts the text baseline 55 pixels above the item's screen point, clear of a
			// bottom-anchored marker.
			py=60-5;
			
			
			
			canvas.drawText(title, x , p.y -py,  paintText);
		}

		// Markers are drawn after the labels, so a marker paints over any text it overlaps.
		super.draw(canvas, mapView, shadow);
		// 防止在手机上画的点不随地图的移动而移动，是画地图上？？
		boundCenterBottom(marker);
		
	}

	// 为了使OverlayItem可以绘制地图
	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	// 返回全部的OverlayItem的个数
	@Override
	public int size() {
	return mGeoList.size();
	}

	// 处理当点击事件
	@Override
	protected boolean onTap(int i) {

	try {
	setFocus(mGeoList.get(i)); // 返回获得焦点的OverlayItem

	
	String text=mGeoList.get(i).getSnippet();//聊友内容
	// The pipe is escaped because split takes a regex. Java's split drops trailing empty strings,
	// so a record whose last fields are empty counts as short. Fewer than 18 fields shows the raw
	// text in a toast and returns false.
	String[] sp=text.split("\\|");
	if (sp.length<18) {

	Log.i("聊友数据字段异常onTap", text);
	Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	return false;
	}		

	// Assumes the context is the Activity that holds these views. A wrong cast or a missing view
	// is caught by the outer catch, and the method still returns true.
	RelativeLayout RelativeLayout_popview=(RelativeLayout)((Activity)mContext).findViewById(R.id.RelativeLayout_popview);
	RelativeLayout_popview.setVisibility(RelativeLayout.VISIBLE); 

	final String avatar_middle=sp[0];/*头像*/
	final String dateline=sp[1];/*时间*/
	final String author=sp[2];/*作者*/
	final String authorid=sp[3];/**作者id*/
	final String typename=sp[4];/**主题名*/
	final String field5=sp[5];/*主题id*/		
	final String views=sp[6];/*顶*/
	final String heats=sp[7];/*踩*/
	final String pic=sp[8];/*照片*/
	final String field9=sp[9];/*回复ID*/
	final String summary=sp[10];/*内容*/
	final String url=sp[11];/*跳转*/
	final String hui=sp[12];/*回数*/
	final String didian=sp[13];/**地点*/
	final String field14=sp[14];/**标题*/
	final String field15=sp[15];/**手机型号*/
	final String field16=sp[16];/**姓名*/
	final String vip=sp[17];/*vip类型*/
	

			

	ImageView liaoyou_img=(ImageView)((Activity)mContext).findViewById(R.id.liaoyou_img);/*头像*/
	TextView liaoyou_zuzhi=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_zuzhi);/*作者*/
	TextView liaoyou_leibie=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_leibie);/*地点*/
	TextView liaoyou_neirong=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_neirong);/*内容*/
	ImageView liaoyou_pic=(ImageView)((Activity)mContext).findViewById(R.id.liaoyou_pic);/*照片*/		
	TextView liaoyou_ding=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_ding);/*顶*/
	TextView liaoyou_cai=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_cai);/*踩*/
	TextView liaoyou_views=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_views);/*回数*/
	TextView liaoyou_time=(TextView)((Activity)mContext).findViewById(R.id.liaoyou_time);/*时间*/
	

	//设置文本
	liaoyou_zuzhi.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author), imageGetter, null));
	// Each text first goes through LorvetixPost.Setbiaoqing and then Html.fromHtml, with
	// imageGetter resolving numeric img sources.
	liaoyou_leibie.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(didian), imageGetter, null));
	liaoyou_neirong.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(summary),imageGetter, null));
			
	liaoyou_ding.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(views), imageGetter, null));

	liaoyou_cai.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(heats), imageGetter, null));

	liaoyou_views.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(hui), imageGetter, null));

	liaoyou_time.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(dateline), imageGetter, null));


	RelativeLayout RelativeLayout_neirong=(RelativeLayout)((Activity)mContext).findViewById(R.id.RelativeLayout_neirong);		

	// A new listener replaces the old one on each tap, so clicks always use the fields captured
	// from the latest tapped item.
	RelativeLayout_neirong.setOnClickListener(new View.OnClickListener() {

	@Override

	public void onClick(View v) {
	try {

	Intent intent1 = new Intent();
	intent1.setClass(mContext, Lorvetix_viewtc_ly.class);
	Bundle bundle1 = new Bundle();
	bundle1.putString("url", url);
	bundle1.putString("author", author);
	bundle1.putString("dateline", dateline);
	bundle1.putString("typename", typename);
	// The keys do not match the local names: "views" carries the reply count hui, and "ding"
	// carries the field named views.
	bundle1.putString("views", hui);
	bundle1.putString("ding", views);
	bundle1.putString("cai", heats);
	bundle1.putString("pic", pic);	
	bundle1.putString("authorid", authorid);	
	bundle1.putString("neirong", summary);		
	bundle1.putString("touxiang", avatar_middle);

	intent1.putExtras(bundle1);
	((Activity)mContext).startActivityForResult(intent1, 0);

	} catch (Exception e) {
	e.printStackTrace();

	}

	}
	});

	// Tapping the avatar opens the user screen with only author and authorid.
	liaoyou_img.setOnClickListener(new View.OnClickListener() {

	@Override

	public void onClick(View v) {
	try {

	Intent intent1 = new Intent();
	intent1.setClass(mContext, Lorvetix_user.class);
	Bundle bundle1 = new Bundle();
	bundle1.putString("author", author);				
	bundle1.putString("authorid", authorid);		
	intent1.putExtras(bundle1);
	((Activity)mContext).startActivityForResult(intent1, 0);


	} catch (Exception e) {
	e.printStackTrace();

	}

	}
	});

	if ((pic.equals("http://"))||(pic.equals(""))) {								
		liaoyou_pic.setVisibility(ImageView.GONE);								
	}		

	// The placeholder is set before the async load, so the previous item's avatar is not left
	// showing while the new one loads or if it fails.
	liaoyou_img.setImageResource(R.drawable.notou);
	//设置头像
	if (!((avatar_middle.equals("http://"))||(avatar_middle.equals("")))) {			
		Getxianpian(liaoyou_img,avatar_middle);					
	}

	liaoyou_pic.setImageResource(R.drawable.g_pic);
	// 设置主题图片
	if (!((pic.equals("http://"))||(pic.equals("")))) {			
		Getxianpian(liaoyou_pic,pic);					
	}
	((Activity)mContext).findViewById(R.id.ImageView_vip).setVisibility(View.GONE);
	// The badge was hidden just above. Only "vip1", "vip2" and "vip3" show one of the three badge
	// images; any other value leaves it hidden.
	if (vip.equals("vip1")) {

	ImageView ImageView_vip=(ImageView)((Activity)mContext).findViewById(R.id.ImageView_vip);
	ImageView_vip.setImageResource(R.drawable.hot_hz);	
	ImageView_vip.setVisibility(ImageView.VISIBLE);
	}
	if (vip.equals("vip2")) {

	ImageView ImageView_vip=(ImageView)((Activity)mContext).findViewById(R.id.ImageView_vip);
	ImageView_vip.setImageResource(R.drawable.hot_fz);	
	ImageView_vip.setVisibility(ImageView.VISIBLE);
	}
	if (vip.equals("vip3")) {

	ImageView ImageView_vip=(ImageView)((Activity)mContext).findViewById(R.id.ImageView_vip);
	ImageView_vip.setImageResource(R.drawable.hot_lz);	
	ImageView_vip.setVisibility(ImageView.VISIBLE);
	}
	Log.i("mMapView", "mMapView_view");


	} catch (Exception e) {
	e.printStackTrace();
	}

	return true;

	}

	// 处理地图上当前点击的坐标
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {

	try {			
		// A tap anywhere on the map first hides the popup.
		RelativeLayout RelativeLayout_popview=(RelativeLayout)((Activity)mContext).findViewById(R.id.RelativeLayout_popview);
	RelativeLayout_popview.setVisibility(RelativeLayout.GONE); 
	Log.i("onTap", "当前位置 纬度:" + geoPoint.getLatitudeE6() + "，经度:"
	+ geoPoint.getLongitudeE6());	
			// In admin mode the tap's microdegree coordinates go into static fields of
			// LorvetixDBSet.
			if (LorvetixDBSet.IsAdmin) {
				LorvetixDBSet.Latitude=geoPoint.getLatitudeE6();
				LorvetixDBSet.Longitude=geoPoint.getLongitudeE6();
				Log.i("onTap", "管理员点击 纬度:" + geoPoint.getLatitudeE6() + "，经度:"
						+ geoPoint.getLongitudeE6());	
			}					
			// Marking mode casts the context to BmapItemizedOverlay, stores the point there, and
			// asks it to resolve a place name.
			if (BmapItemizedOverlay.isbiaoji) {
				((BmapItemizedOverlay)mContext).Didianx=geoPoint.getLatitudeE6();
				((BmapItemizedOverlay)mContext).Didiany=geoPoint.getLongitudeE6();
		((BmapItemizedOverlay)mContext).GetlocationName();
			}
			
			

	} catch (Exception e) {
	e.printStackTrace();
	}
	// Returns the superclass result, so the tap still reaches the base overlay handling.
	return super.onTap(geoPoint, mapView);
	}



	/**
	 * The Handler is built on the calling thread's Looper, so this must be called from the UI
	 * thread. The worker thread posts one Bitmap, or null, to it.
	 */
	public void Getxianpian( final ImageView Pic,final String purl){

	final Handler mHandler = new Handler() {

	public void handleMessage(Message msg) {

	Bitmap bitmap = (Bitmap)msg.obj;

	Log.i("Lorvetix_Getxianpian", "handleMessage处理！\n"+purl);

	// A null bitmap changes nothing, so the placeholder stays in place.
	if (bitmap != null) {	

	try {

	Pic.setVisibility(ImageView.VISIBLE);
	Pic.setImageBitmap(bitmap); 		

	} catch(Exception e) 

	{

	e.printStackTrace();

	}


	super.handleMessage(msg);

	}	


	}

	};		


	new Thread() {

	public void run() {

	synchronized(lock){// 同步多个请求获取本地或网络图片的处理

	try {

	// 请求处理
	try {
	// The 500 ms pause sits inside the lock, so queued requests are spaced at least half a second
	// apart.
	sleep(500);
	} catch (InterruptedException e) {

	e.printStackTrace();
	}

	// URLs without "/data/" are never fetched; a null result is posted instead.
	if (purl.indexOf("/data/")<0) {
	Message message = Message.obtain(mHandler,0, null);
	mHandler.sendMessage(message);	

	}else{


	String basePath=Environment.getExternalStorageDirectory().toString()+"/NNking/";
	String tpath=basePath+purl.substring(purl.lastIndexOf("/data/")+1);
	// Rejects any mapped path that resolves outside the base folder, for example through "..".
	if (!isUnderFolder(basePath, tpath)) {
	Message message = Message.obtain(mHandler,0, null);
	mHandler.sendMessage(message);
	return;
	}
	File dirFile = new File(tpath);

	if (dirFile.exists()) {// 如果文件存在则显示

	Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
	Bitmap image = BitmapFactory.decodeFile(tpath);

	Message message = Message.obtain(mHandler,0, image);
	mHandler.sendMessage(message);

	}else{

	// 再按缓存后缀查找本地文件
	tpath=tpath.replace(".jpg", ".nnk");
	// replace changes every occurrence in the whole path, not only the suffix. A ".jpg" inside a
	// folder name is rewritten too.
	tpath=tpath.replace(".JPG", ".nnk");
	tpath=tpath.replace(".png", ".nnk");
	tpath=tpath.replace(".PNG", ".nnk");
	tpath=tpath.replace(".gif", ".nnk");
	tpath=tpath.replace(".GIF", ".nnk");

	dirFile = new File(tpath);

	if (dirFile.exists()) {// 如果文件存在则显示

	Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
	Bitmap image = BitmapFactory.decodeFile(tpath);

	Message message = Message.obtain(mHandler,0, image);
	mHandler.sendMessage(message);

	}else{

	URL url = new URL(purl);

	// 获得连接
	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	try {

	// 设置传送的method=GET
	conn.setRequestMethod("GET");
	conn.setConnectTimeout(6000);
	conn.setReadTimeout(6000);

	// Only HTTP 200 is read. Any other status posts nothing, so the placeholder remains.
	if (conn.getResponseCode() == 200) {

	InputStream inputStream = conn.getInputStream();

	// 将网络流数据转换成Bitmap 对象数据用到的流
	ByteArrayOutputStream outstream = new ByteArrayOutputStream();

	byte[] buffer = new byte[1024];

	int len = 0;

	try {
	// The whole response is buffered in memory before decoding.
	while ((len = inputStream.read(buffer)) != -1) {

	outstream.write(buffer, 0, len);
	}
	} finally {
	inputStream.close();
	}

	outstream.close();



	try{

	// 下载图片
	byte[] data = outstream.toByteArray();
	// byte[] 转换成位图数据
	final Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
	data.length);

	// If decodeByteArray cannot decode the data it yields null. The handler then ignores it, and
	// ImageToFile writes nothing.
	Message message = Message.obtain(mHandler,0, bm);
	mHandler.sendMessage(message);

	// 保存图片
	tpath=Environment.getExternalStorageDirectory().toString()+"/NNking/"+purl.substring(purl.lastIndexOf("/data/")+1);
	// The path is rebuilt with the same mapping and ".nnk" rewrite, so the next request for this
	// URL finds the cache file.
	tpath=tpath.replace(".jpg", ".nnk");
	tpath=tpath.replace(".JPG", ".nnk");
	tpath=tpath.replace(".png", ".nnk");
	tpath=tpath.replace(".PNG", ".nnk");
	tpath=tpath.replace(".gif", ".nnk");
	tpath=tpath.replace(".GIF", ".nnk");

	if (isUnderFolder(basePath, tpath)) {
	ImageToFile(bm, tpath, "");
	}

	}catch (OutOfMemoryError e) {
	// A large image can exhaust memory while decoding. That is logged, and nothing is posted or
	// saved.
	Log.e("BmapItemizedOverlay/Pic_Thread", "OutOfMemoryError");
	}




	}
	} finally {
	// The connection is released whether reading succeeded or threw.
	conn.disconnect();
	}

	}
	}

	}
	} catch (Exception e) {// 获取网络图片异常
	e.printStackTrace();

	}

	}// end synchronized
	}

	}.start();



	}




	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
	 * such as "/sd/NNkingX" from matching "/sd/NNking", and the base itself does not count as
	 * under itself. An IOException returns false.
	 */
	private static boolean isUnderFolder(String base, String path) {
	try {
	String b = new File(base).getCanonicalPath();
	String p = new File(path).getCanonicalPath();
	return p.startsWith(b + File.separator);
	} catch (IOException e) {
	return false;
	}
	}

	/** 保存方法 */
	public static boolean ImageToFile(Bitmap bitmap,String path,String name) {
	// Returns true only when the file was fully written. A null bitmap or any exception returns
	// false.
	boolean bREsult=false;
	if (bitmap!=null) {		
	try {

	path=path+name;
	// The parent folder is everything up to the last "/", created if missing.
	String tpath=path.substring(0,path.lastIndexOf("/")+1);
	File dirFile = new File(tpath);
	if (!dirFile.exists()) {
	dirFile.mkdirs();
	}	

	File myCaptureFile = new File(path);
	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	try {
	// The file is written as PNG whatever its name says, including the ".nnk" cache files; PNG
	// ignores the quality value of 100.
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	bos.flush();
	} finally {
	bos.close();
	}
	bREsult=true;
	Log.i("Lorvetix_ImageToFile_path", path);

	} catch (Exception e) {

	e.printStackTrace();		
	Log.e("Lorvetix_ImageToFile_path", path);
	}
	}
	return bREsult;
	}



}
