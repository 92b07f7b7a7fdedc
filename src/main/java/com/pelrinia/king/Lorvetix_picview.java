/*
 * Shows one picture full screen. onCreate reads the picture address and topic extras, wires the
 * buttons and touch dragging, then calls Getxianpian, which loads the bitmap on a worker thread
 * from a local copy or over HTTP and passes it to a main-thread Handler. That handler stores the
 * bitmap in mybitmap and mebitmap, fits it to the screen and centers it with center. The rotate,
 * zoom, share and drag handlers check mybitmap, so they do nothing until then. Downloads are
 * cached under the external-storage app folder with an .nnk extension, and inAppFolder is
 * consulted before that cache path is read, written or shared.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Lorvetix_picview extends Activity  { 
	protected  static final int HD_ERR = 0x1234; 	
	protected  static final int HD_OK = 0X1235; 	
	public  String LY_response;  //请求回应
	public  Handler mLYHandler = null; //接收后台处理的结果
	private Thread mLYThread = null; 	
	String gtype = ""; // 子话题类型
	String paction = ""; // include  posttc_ly.jsp 参数
	String pic=""; // 图片完整地址
	/**
	 * Created with this activity as its context; onCreate calls its init only while the static
	 * LorvetixDBSet.uid is still null.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	Intent intent; 
	Bundle bunde; 
	ProgressDialog mywaitDialog = null ;
	int mywaiti =0;
	/**
	 * Holds whichever factor was applied last: the fit factor computed when the image loads, or
	 * 1.2 or 0.8 after a zoom button; each zoom press overwrites it rather than accumulating it.
	 */
	float minScaleR = 1.0f;// 最小缩放比例
	Matrix matrix= new Matrix();
	/**
	 * Bitmap currently on screen; rotation replaces it with a new rotated copy, and it stays null
	 * until Getxianpian's handler receives a decodable image.
	 */
	Bitmap mybitmap ; 
	/**
	 * Set to the same bitmap as mybitmap when the image loads and not reassigned by rotation, so
	 * saving writes the image in its loaded orientation.
	 */
	Bitmap mebitmap ; // 保存时使用的原始位图
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    // 隐藏状态栏
	    Window myWindow = this.getWindow(); 
	    myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    // 显示你需要显示的界面 
		setContentView(R.layout.picview); 
		// Any failure below, including a launch without extras (bunde null), lands in the catch
		// blocks at the end and shows a toast instead of the picture.
		try{	
			intent = this.getIntent(); 
			bunde = intent.getExtras(); 
			gtype= bunde.getString("gtype"); 
			paction = bunde.getString("paction"); 
			pic = bunde.getString("pic"); 	
			// Null extras become empty strings so later substring and replace calls on pic do not
			// throw.
			if (gtype==null) gtype=""; 	
			if (paction==null) paction=""; 	
			if (pic==null) pic=""; 	
			// 初始化
		  if (LorvetixDBSet.uid == null) 
			dbSet.init("");   		
			// Tapping the header image closes the page through exitdialog, the same as the back
			// key.
			ImageView ImageView_tou=(ImageView)findViewById(R.id.ImageView_tou); 
			ImageView_tou.setOnClickListener(new  Button.OnClickListener(){ 
							public void onClick(View v) { // 退出
								try{
									exitdialog(); 
								}catch(Exception e){ 
									e.printStackTrace(); 
								}
							}
						});
			// Setting a click listener, even an empty one, makes the view clickable, so its own
			// touch handling consumes ACTION_DOWN and the drag listener below keeps receiving the
			// move and up events even though it returns false.
			ImageView ImageView_Disp=(ImageView)findViewById(R.id.ImageView_Disp); 
			ImageView_Disp.setOnClickListener(
						new  Button.OnClickListener(){ 
							public void onClick(View v) {}
						});
			// 保存图片
			Button Button_xiazai=(Button)findViewById(R.id.Button_xiazai); 
			Button_xiazai.setOnClickListener(
						new Button.OnClickListener() {
							public void onClick(View v) {
								try{	
									// The saved file takes only the last path segment of pic, so
									// it lands directly in the app folder: a pic ending in
									// /data/img/7l.jpg is offered as <storage>/<app_path>/7l.jpg.
									// By the time this runs, pic has already been rewritten
									// further down in onCreate.
									final String path=Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_path)+ "/" 
											+ pic.substring(pic.lastIndexOf("/")+1);
									// A one-item list serves as the confirmation; tapping it
									// (which == 0) performs the save, and dismissing the dialog
									// does nothing.
									String[] item = { "是否保存到"+path }; 
									new AlertDialog.Builder(Lorvetix_picview.this) .setItems(item, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											if (which == 0) {
												try{
													String tpath=path.substring(0,path.lastIndexOf("/")+1); 
													File dirFile = new File(tpath); 
													if(!dirFile.exists()) { 
														dirFile.mkdirs(); 
													}	
													Log.i("Lorvetix_posttc_ly_ImageToFile_path",path); 
													// mebitmap is round-tripped through PNG bytes and
													// decoded into a separate bitmap before writing; if
													// no image has loaded, mebitmap is null and the
													// resulting exception is only logged, with no toast.
													ByteArrayOutputStream bos = new ByteArrayOutputStream( );
													mebitmap.compress( Bitmap.CompressFormat.PNG, 100, bos); 
													bos.flush( );
													bos.close( );
													byte[] data = bos.toByteArray( );
													Bitmap bitmap = BitmapFactory.decodeByteArray( data, 0, data.length );				
													if (ImageToFile(bitmap,path,"")) 
														Toast.makeText(Lorvetix_picview.this, "恭喜，已保存到"+path , Toast.LENGTH_SHORT).show();
													else
														Toast.makeText(Lorvetix_picview.this, "对不起，保存失败！" , Toast.LENGTH_SHORT).show();
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										} 
									}).show()	; 
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
			// 旋转图片
			Button Button_xuanzhuan=(Button)findViewById(R.id.Button_xuanzhuan); 
			Button_xuanzhuan.setOnClickListener(
						new Button.OnClickListener() {
							public void onClick(View v) {
								try{
									if(	mybitmap !=null) {	
					    	   			// rotate returns null on failure, so the old bitmap stays
					    	   			// in place; each press turns the current image a further
					    	   			// 90 degrees.
					    	   			Bitmap tp =  rotate(mybitmap,90);  	
					    	   			if(tp !=null) mybitmap = tp ;		
					    	   			ImageView ImageView_Disp=(ImageView)findViewById(R.id.ImageView_Disp);                             
										ImageView_Disp.setVisibility(View.VISIBLE); 
										ImageView_Disp.setImageBitmap(mybitmap); 
									}
								}catch(Exception e){
									e.printStackTrace();
								} 
							}
						});
			// 分享
			Button Button_fenxiang=(Button)findViewById(R.id.Button_fenxiang); 
			Button_fenxiang.setOnClickListener(
						new Button.OnClickListener() {
							public void onClick(View v) {
								try{
									if(mybitmap !=null){
										
										// Item positions map to which: 0 calls WeiXing with the
										// default scene, 1 with the timeline scene, and 2 hands
										// the cached file to a system share chooser.
										String[] item = { "分享到微信好友","分享到微信朋友圈" ,"分享到更多..." } ;
										new AlertDialog.Builder(Lorvetix_picview.this).setTitle("选择分享类型").setItems(item, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												
												if (which == 0) {
													// The empty string is the text WeiXing would send
													// only for a null bitmap; mybitmap was checked
													// before this dialog opened.
													WeiXing("好友","",mybitmap);												
												}
												if (which ==1 ) {
													WeiXing("朋友圈","",mybitmap);	
												}
												if (which == 2) {
													// Builds the same cache path as Getxianpian:
													// everything from the last /data/ onward is appended
													// under the app folder and .jpg, .png and .gif in
													// either case become .nnk, so /data/img/7l.jpg maps
													// to <storage>/<app_path>/data/img/7l.nnk. The file
													// exists once Getxianpian has saved a downloaded
													// copy under that name.
													final String path=new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/").append(getString(R.string.app_path)).append("/").append(pic.substring(pic.lastIndexOf("/data/")+1)).toString().replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk");
												
											        File file = new File(path);
											        // The file is offered to other apps only if it
											        // exists and its canonical path lies inside the app
											        // folder; otherwise the missing-file toast is shown.
											        if(file.exists() && inAppFolder(path)){
												        Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
												        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
												        intent.setType("image/*");  
												        Lorvetix_picview.this.startActivity(Intent.createChooser(intent, "分享南宁King")); 
											        }else{
														Toast.makeText(Lorvetix_picview.this, "对不起，图片文件不存在！" , Toast.LENGTH_SHORT).show();
											        }
												}
												
											} 
										}).show()	; 
										
									}


								}catch(Exception e){
									e.printStackTrace();
								} 
							}
						});
            // 移动触屏事件
			ImageView_Disp.setOnTouchListener (new ImageView.OnTouchListener () {
						// This matrix and savedMatrix belong to the listener and shadow the
						// activity's matrix field; each gesture works from the view's current
						// image matrix, so zoom-button changes are picked up at the next
						// touch-down.
						private Matrix matrix = new Matrix();
						private Matrix savedMatrix = new Matrix();
						static final int NONE = 0;
			            static final int DRAG = 1;
			            static final int ZOOM = 2;
						int mode = NONE;
						PointF start = new PointF();
						PointF mid = new PointF();
						float oldDist = 1f;
						public boolean onTouch(View v, MotionEvent event) {
							try{
								if(	mybitmap !=null){
									switch (event.getAction()) {
					                case MotionEvent.ACTION_DOWN:
					                        // Starting from whatever matrix the view currently has
					                        // lets drags compose with earlier zooms, fits and
					                        // drags.
					                        matrix.set(ImageView_Disp.getImageMatrix());
					                        savedMatrix.set(matrix);
					                        start.set(event.getX(), event.getY());
					                        mode = DRAG;
					                    break;                                                                                     
					                case MotionEvent.ACTION_UP:    
					                    mode = NONE;
					                    break;
					                case MotionEvent.ACTION_MOVE:
					                        // The matrix is reset to the touch-down baseline
					                        // before translating by the total offset from the
					                        // start point, so offsets are never added twice: a
					                        // down at (100,200) and a move to (130,180) give a
					                        // shift of (30,-20) from the baseline.
					                        if (mode == DRAG) {
					                                matrix.set(savedMatrix);
					                                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					                        } 
					                        ImageView_Disp.setImageMatrix(matrix);
					                        break;                                        
					                }
								}
	                        
								
							}catch(Exception e){
								e.printStackTrace();
							} 
	                        // Returning false leaves the event to the view's own handling as well.
	                        return false;
						}
						
						private float spacing(MotionEvent event) {
							float x = event.getX() - event.getX();   
							float y = event.getY() - event.getY();
							return FloatMath.sqrt(x * x + y * y);
						}

						private void midPoint(PointF point, MotionEvent event) {   
								float x = event.getX() + event.getX();   
			                    float y = event.getY() + event.getY();   
			                    point.set(x / 2, y / 2); 
						}                         
					});
			
			
			// 放大 1.2倍
			Button Button_xuanze=(Button)findViewById(R.id.Button_xuanze); 
			Button_xuanze.setOnClickListener(
						new Button.OnClickListener() {
							public void onClick(View v) {
								try{
									if(	mybitmap !=null) {	
						    	   			// Zoom-in is refused when the bitmap's pixel data
						    	   			// exceeds 2048*1024 bytes; for example, an 800-row
						    	   			// bitmap with 2400-byte rows uses 1,920,000 bytes and
						    	   			// is allowed.
						    	   			if((mybitmap.getRowBytes() * mybitmap.getHeight()) <= (2048 * 1024)) {
													ImageView ImageView_Disp=(ImageView)findViewById(R.id.ImageView_Disp);                             
													ImageView_Disp.setVisibility(View.VISIBLE); 
													Matrix mt = new Matrix();
													mt.set(ImageView_Disp.getImageMatrix());
													minScaleR = 1.2f ;												
													Log.i("minScaleR","minScaleR="+minScaleR); 
													// postScale without a pivot scales about the view's
													// top-left corner, so the image grows toward the
													// right and bottom; each press multiplies the
													// current scale, and two presses give 1.44.
													mt.postScale(minScaleR, minScaleR);
													ImageView_Disp.setImageMatrix(mt);
										 } else {
													Toast.makeText(Lorvetix_picview.this, "图片不能再放大了！" , Toast.LENGTH_SHORT).show();
										}

									}
								}catch(Exception e){
									e.printStackTrace();
								} 
							}
						});
			
			// 缩小 0.8倍
			Button Button_quxiao=(Button)findViewById(R.id.Button_quxiao); 
			Button_quxiao.setOnClickListener(
						new Button.OnClickListener() {
							public void onClick(View v) {
								try{		
									if(	mybitmap !=null) {
												ImageView ImageView_Disp=(ImageView)findViewById(R.id.ImageView_Disp);                             
												ImageView_Disp.setVisibility(View.VISIBLE); 
												Matrix mt = new Matrix();
												mt.set(ImageView_Disp.getImageMatrix());
												minScaleR = 0.8f;
												Log.i("minScaleR","minScaleR="+minScaleR); 
												// Same scaling about the top-left corner as zoom-in,
												// with no lower limit: three presses from 1.0 give
												// 0.512.
												mt.postScale(minScaleR, minScaleR);
												ImageView_Disp.setImageMatrix(mt);
									}
								}catch(Exception e){
									e.printStackTrace();
								} 
							}
						});
			
			// The order of these replacements matters: a small name goes from s to m and then from
			// m to l, so both 7s.jpg and 7m.jpg end up as 7l.jpg; swapping the pairs would stop
			// small names at m.
			pic = pic.replace("s.png", "m.png");
			pic = pic.replace("m.png", "l.png");// 显示大图
			pic = pic.replace("s.jpg", "m.jpg");
			pic = pic.replace("m.jpg", "l.jpg");// 显示大图
			// The listeners above read pic at click time, so they see this rewritten address too.
			Getxianpian("picview", pic); 
		}catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(this, "Anzhuor图片页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
    	}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "Anzhuor图片页面异常Exception", Toast.LENGTH_SHORT).show();
    	}		
	}
 	
	protected void exitdialog(){ 	
		// Result code 0 is Activity.RESULT_CANCELED; the launching intent is passed back as the
		// result data.
		setResult(0,intent);// 带结果返回
		finish();
	} 	
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
			// Only the first back event of a press closes the page, and auto-repeated events are
			// ignored; false is returned for every key, so default key handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {				
				exitdialog();
			} 
			return false;
	} 	
	protected void onPause() {   
			Log.i("Lorvetix_picview","onPause"); 
			super.onPause();   
	} 	
	protected void onResume() {   
			Log.i("Lorvetix_picview","onResume"); 
			super.onResume();   
	} 
	protected void onDestroy() {   
			Log.i("Lorvetix_picview","onDestroy"); 
			super.onDestroy();   
	}

	// 将位图以PNG格式保存到 path+name
	public  boolean ImageToFile(Bitmap bitmap, String path,String name) { 
			// Returns true only when the PNG write finished without an exception; a null bitmap
			// returns false without touching the disk.
			boolean result = false; 
			if (bitmap!=null){ 	
				   	try { 	
				   		// path and name are simply concatenated; the callers in this class pass
				   		// the full path and an empty name.
				   		path =path+name; 
					   // Everything up to and including the last slash is the directory, which is
					   // created with any missing parents before writing.
					   String tpath=path.substring(0,path.lastIndexOf("/")+1); 
					   File dirFile = new File(tpath); 
					   if(!dirFile.exists()) { 
						   dirFile.mkdirs(); 
					   } 						   	
					     Log.i("Lorvetix_posttc_ly_ImageToFile_path",path); 
						   File myCaptureFile = new File(path); 
						   BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(myCaptureFile)); 
						 // PNG is lossless, so the quality argument 100 has no effect; the file
						 // keeps its given name, such as .nnk, while holding PNG data.
						 bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); 
						 bos.flush( );
						 bos.close( );
					   result = true; 
				   }catch (Exception e) { 
					   e.printStackTrace(); 
					   Log.e("Lorvetix_posttc_ly_ImageToFile_path",path);
				   }
			}
			return result ;
	}
	
	/**
	 * A worker thread tries the exact local copy, then the .nnk copy, then an HTTP download, and
	 * posts the result or null to mHandler; pname is used only in the handler's log line.
	 */
	public  void Getxianpian (final String pname, final String purl){ 
			final ProgressDialog myDialog = new ProgressDialog(this);
			myDialog.setTitle(""); 
			myDialog.setMessage("请稍等...");
			myDialog.show();			
			// Created on the calling thread, which is the main thread when called from onCreate,
			// so handleMessage can touch views; the worker puts the bitmap, or null on failure, in
			// obj.
			Handler mHandler = new Handler() {
			        @Override 
			        public void handleMessage(Message msg) {
			                Bitmap bitmap = (Bitmap) msg.obj;    
			                Log.i("Lorvetix_Getxianpian","handleMessage处理！\n"+pname); 
			                try{
				                // A null bitmap covers the failures: a path outside the app
				                // folder, an undecodable file, a non-200 response or an exception.
				                if(bitmap==null) {
									Toast.makeText(Lorvetix_picview.this, "对不起，打开图片失败！" , Toast.LENGTH_SHORT).show();
									return ; 
				                }
				                mybitmap = bitmap;
				                mebitmap = mybitmap; 
				                
								ImageView ImageView_Disp=(ImageView)findViewById(R.id.ImageView_Disp);                             
								ImageView_Disp.setVisibility(View.VISIBLE); 
				                ImageView_Disp.setImageBitmap(mybitmap); 
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);    
								Log.i("DisplayMetrics",new StringBuilder(String.valueOf(String.valueOf(dm.widthPixels))).append("/").append(String.valueOf(dm.heightPixels)).toString()); 
												
								Matrix mt = new Matrix(ImageView_Disp.getImageMatrix());
			    	   		   // 根据手机频幕和位图的大小计算缩放比例。  
				    		   minScaleR = Math.max((float) dm.widthPixels /mybitmap.getWidth(), (float) dm.heightPixels / mybitmap.getHeight());
				    		   if (minScaleR <1) 	mt.postScale(minScaleR, minScaleR);
							   ImageView_Disp.setImageMatrix(mt);
				               // 根据当前的变换矩阵以及图片的大小将图片进行移动居中。  
							    center(true, true, mt,ImageView_Disp);  
							    ImageView_Disp.setImageMatrix(mt);
								matrix = mt;
			                }catch(Exception e){
									e.printStackTrace();
						    } 
			                super.handleMessage(msg);  
			        }  
			};  
			
			new Thread() {
			@Override
				public void run() {
						try {
							// The local cache path is everything from the last /data/ in purl,
							// appended under the app folder; if purl contains no /data/,
							// lastIndexOf gives -1 and the whole of purl is appended.
							final String tpath=new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/").append(getString(R.string.app_path)).append("/").append(purl.substring(purl.lastIndexOf("/data/")+1)).toString();
							// A path that resolves outside the app folder, for example through ..
							// segments, is refused with a null message before anything is read.
							if(!inAppFolder(tpath)){
									Message message = mHandler.obtainMessage(0, null);
									mHandler.sendMessage(message);
									return ; 
							}
					        File dirFile = new File(tpath);   //本地缓存图片的路径  
							// The exact-name file is preferred over the .nnk copy; decodeFile
							// returns null for an unreadable file, which the handler reports as a
							// failure.
							if(dirFile.exists()){
									Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath); 
									Bitmap image = BitmapFactory.decodeFile(tpath);	
									Message message = mHandler.obtainMessage(0, image);
									mHandler.sendMessage(message);
									return ; 
							}
							
							// The .nnk name is the one a previous download of the same purl was
							// saved under.
							File dirFile1 = new File(tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"));   //本地缓存图片的路径  
							if(dirFile1.exists()){
									Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk")); 
									Bitmap image = BitmapFactory.decodeFile(tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"));	
									Message message = mHandler.obtainMessage(0, image);
									mHandler.sendMessage(message);
									return ; 
							}					

							URL url = new URL(purl); 
							HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
							try {
							conn.setRequestMethod("GET"); 
							conn.setConnectTimeout(6000); 
							// On any status other than 200, or on an exception, a null message is
							// sent, so the handler shows the failure toast.
							if(conn.getResponseCode()==200)
							{  
								InputStream inputStream = conn.getInputStream(); 
								// The whole response body is buffered in memory in 1024-byte reads
								// before decoding.
								ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
								try {
								byte[] buffer = new byte[1024]; 
								int len = -1; 
								while( (len = inputStream.read(buffer)) != -1){ 
									outstream.write(buffer, 0, len); 
								} 
								outstream.close(); 
								} finally {
								inputStream.close(); 
								}
								byte[] data = outstream.toByteArray(); 
								try {  
									Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);									
									// The bitmap is posted before it is cached, so the screen
									// updates without waiting for the disk write; the same bitmap
									// object is then written as PNG under the .nnk name.
									Message message = mHandler.obtainMessage(0, bitmap);
									mHandler.sendMessage(message);
									String path=new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/").append(getString(R.string.app_path)).append("/").append(purl.substring(purl.lastIndexOf("/data/")+1)).toString();
									path = path.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"); 
									if (inAppFolder(path)) ImageToFile(bitmap,path,"");   									
								} catch (java.lang.OutOfMemoryError e) {     
									Log.e("Lorvetix_viewtc_ly/Pic_Thread","OutOfMemoryError"); 
			                    } 
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(0, null));
						}
							} finally {
								conn.disconnect();
							}
					} catch (Exception e) {       
							e.printStackTrace(); 
							mHandler.sendMessage(mHandler.obtainMessage(0, null));
					} finally{
						// The wait dialog is dismissed whichever path the worker takes, including
						// the early returns.
						myDialog.dismiss();
					}
				} 
			}.start();
	} 	
	
	private boolean inAppFolder(String path) {
			// Canonical paths resolve .. segments and symbolic links, and the target must start
			// with the base plus a separator, so the folder itself and a sibling whose name merely
			// begins with the same text both return false; an IOException also returns false.
			try {
				String base = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_path)).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
	}

   // 把当前的图片放大为原来1.5倍 
	public  Bitmap big(Bitmap bitmap) { 
			// Returns a new bitmap 1.5 times the size, so 400x300 becomes 600x450, or null when
			// memory runs out or createBitmap throws.
			Bitmap bp = null; 
			try { 
				Matrix matrix = new Matrix(); 
				matrix.postScale(1.5f, 1.5f); //长和宽放大缩小的比例
				bp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap 
						.getHeight(), matrix, true); 
			}catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
			return bp; 
	} 
	// 把当前的图片缩小为原来0.8倍 
	public  Bitmap small(Bitmap bitmap) { 
			// Works like big with factor 0.8: 400x300 becomes 320x240, and the result is null on
			// failure.
			Bitmap bp = null; 
			try { 
				Matrix matrix = new Matrix(); 
				matrix.postScale(0.8f, 0.8f); // 长和宽放大缩小的比例 
				bp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap 
						.getHeight(), matrix, true); 
			}catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
			return bp; 
	} 
	// 图片居中
    public  void center(boolean horizontal, boolean vertical,Matrix matrix,ImageView imgView) { 
					try{
				            DisplayMetrics dm = new DisplayMetrics();
				            getWindowManager().getDefaultDisplay().getMetrics(dm);    
			                Log.i("DisplayMetrics",new StringBuilder(String.valueOf(String.valueOf(dm.widthPixels))).append("/").append(String.valueOf(dm.heightPixels)).toString()); 
				               
			                // m is a copy used only to measure where the bitmap lands; only the
			                // passed matrix receives the final translation.
			                Matrix m = new Matrix(); 
				            m.set(matrix); 
				            // The bounds come from mybitmap mapped through the matrix, so the
				            // bitmap must be loaded first; a null mybitmap throws and is caught,
				            // leaving the matrix unchanged.
				            RectF rect = new RectF(0, 0, mybitmap.getWidth(), mybitmap.getHeight()); 
				            m.mapRect(rect); 
				            float height = rect.height(); 
				            float width = rect.width(); 
				            float deltaX = 0, deltaY = 0; 
				            if (vertical) { 
				                    // 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移 
				            	    int screenHeight = dm.heightPixels; 
				                    // An image shorter than the screen is centered: height 480 on
				                    // a 1280-pixel screen with top 0 gives deltaY = (1280-480)/2 -
				                    // 0 = 400. A taller image is only moved to close a gap at the
				                    // top or bottom.
				                    if (height < screenHeight) { 
				                            deltaY = (screenHeight - height) / 2 - rect.top; 
				                    } else if (rect.top > 0) { 
				                            deltaY = -rect.top; 
				                    } else if (rect.bottom < screenHeight) { 
				                            deltaY = imgView.getHeight() - rect.bottom; 
				                    } 
				            } 
				            if (horizontal) { 
				            	// 图片小于屏幕大小，则居中显示。大于屏幕，左边留空则往左边移，右边留空则往右边移 
				            	     int screenWidth = dm.widthPixels; 
				                    // Width follows the same rule: a 360-wide image at left 0 on a
				                    // 720-wide screen gets deltaX = 180, and a wider image with
				                    // its left edge at 50 gets deltaX = -50.
				                    if (width < screenWidth) { 
				                            deltaX = (screenWidth - width) / 2 - rect.left; 
				                    } else if (rect.left > 0) { 
				                            deltaX = -rect.left; 
				                    } else if (rect.right < screenWidth) { 
				                            deltaX = screenWidth - rect.right; 
				                    } 
				            } 
				            matrix.postTranslate(deltaX, deltaY); 
					}catch(Exception e){ 
							e.printStackTrace(); 
					}
	} 
	// 旋转图片
	public  Bitmap rotate(Bitmap rsrcBitmap, int degree) {
			// Returns null when degree is 0, the bitmap is null, memory runs out or createBitmap
			// throws, so callers must keep the old bitmap in those cases.
			if (degree != 0 && rsrcBitmap != null) {
				try{
					   Matrix m = new Matrix();
					   // Rotating about the centre and letting createBitmap size the result to the
					   // rotated bounds swaps width and height for 90 degrees: 400x300 becomes
					   // 300x400.
					   m.setRotate(degree, (float) rsrcBitmap.getWidth() / 2, (float) rsrcBitmap.getHeight() / 2);
					   try {
							return Bitmap.createBitmap(rsrcBitmap, 0, 0, rsrcBitmap.getWidth(), rsrcBitmap.getHeight(), m, true);
					   } catch (java.lang.OutOfMemoryError e) {
							e.printStackTrace();
					   }
				}catch(Exception e){
					e.printStackTrace(); 
				}
			}
			return null;

	}
	
				IWXAPI api; 
				String APP_ID = "YOUR_WECHAT_APP_ID"; 
				
				 /**
				  * Creates and registers the WeChat API on every call, then sends pic as an image
				  * message, or str as a text message when pic is null; type 朋友圈 selects the
				  * timeline scene, and any other value leaves the request's default scene.
				  */
				 public void WeiXing ( final String type,final String str,Bitmap pic) {
				                try{
				                	api =    WXAPIFactory.createWXAPI(this, APP_ID,true); 
				    				api.registerApp(APP_ID);
				    				
				    				if(!api.isWXAppInstalled())
				    				{											
				    					Toast.makeText(this,"您还未安装微信呢！", Toast.LENGTH_SHORT).show();
				    				}
				    				else if (type.equals("朋友圈") && (api.getWXAppSupportAPI() < 0x21020001)) 
				    				{
				    					// The timeline requires getWXAppSupportAPI to report at
				    					// least 0x21020001; a lower value only gets this toast.
				    					Toast.makeText(this, "您的微信版本不支持分享到朋友圈！", Toast.LENGTH_SHORT).show();
				    				}
				    				else if (pic!=null){
				    					
								               Bitmap bmp =  pic ;
								 
								              WXImageObject imgObj = new WXImageObject(bmp);
								 
								              WXMediaMessage msg = new WXMediaMessage();
								              msg.mediaObject = imgObj;
								 
								              // The message carries an 80x80 thumbnail as a byte
								              // array, scaled without keeping the aspect ratio.
								              Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
								              msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
								          
								 
								              SendMessageToWX.Req req = new SendMessageToWX.Req();
								              if  (type.equals("朋友圈")) req.scene = SendMessageToWX.Req.WXSceneTimeline;
								              req.transaction = String.valueOf(System.currentTimeMillis());
								              req.message = msg;
								              api.sendReq(req);
								          		
				    				}else {
				    							WXTextObject textObj = new WXTextObject();
								             	textObj.text = str; 
												WXMediaMessage msg = new WXMediaMessage();
												msg.mediaObject = textObj;
												  // The description is cut to the first 20 characters
												  // plus ..., so a 25-character text becomes 20
												  // characters followed by ...; texts of 20 characters
												  // or fewer are kept whole.
												  if(str.length() >20)  msg.description = str.substring(0,20)+"...";
												  else msg.description=str;
												SendMessageToWX.Req req = new SendMessageToWX.Req();
												if  (type.equals("朋友圈")) req.scene = SendMessageToWX.Req.WXSceneTimeline;
												req.transaction = String.valueOf(System.currentTimeMillis()); 
												req.message = msg;
												api.sendReq(req);
				    				}
				    				
				                }catch(Exception e){
										e.printStackTrace(); 
							    }   
				    }
}
