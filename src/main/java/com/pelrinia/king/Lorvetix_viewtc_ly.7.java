package com.pelrinia.king;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener {
    String author;
    String authorid;
    String number;
    View viewthread_headly;
    ApacheHttpClient client=LorvetixPost.client;
    
    boolean isopentu=false;//开启了图片。
    String TID="";
    int Didianx=0;
	int Didiany=0;
	private byte[] lock =new byte[0];    
	boolean  IsBofang=false;
    public MediaPlayer mMediaplayer = new MediaPlayer();

    public void SetDingCai(final String dc)
    {
			final ProgressDialog myDialog= new ProgressDialog(Lorvetix_viewtc_ly.this);
			myDialog.setTitle("");
			myDialog.setMessage("请稍等...");
			myDialog.show();
			
		Handler mHandler = new Handler() { 
	        //在主线程中处理从子线程发送过来的消息 
	        @Override 
	        public void handleMessage(Message msg) {
	                String XFstr = (String)msg.obj;
	                Log.i("Lorvetix_SetDingCai", "handleMessage处理！\n"+XFstr);
	                try { 	                
	                	if (XFstr==null){
	                       	Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
	                       	return;
	                    }
	                	if (XFstr.indexOf("OK:exit")>=0){
	                		if (dc.equals("位置")){
	                			//打开地图显示该地点
	                			Intent intent1 = new Intent();
	                			intent1.setClass(Lorvetix_viewtc_ly.this, BmapItemizedOverlay.class);
	                			Bundle bundle1 = new Bundle();
	                			bundle1.putString("gtype", "gdidian");
	                			bundle1.putString("Didianx", String.valueOf(Didianx));
	                			bundle1.putString("Didiany", String.valueOf(Didiany));
	                			intent1.putExtras(bundle1);
	                			startActivityForResult(intent1, 0);
	                			if (!XFstr.replace("OK:exit", "").equals("")){
	                				Toast.makeText(Lorvetix_viewtc_ly.this, XFstr.replace("OK:exit", ""), Toast.LENGTH_SHORT).show();
	                			}
	                			return;
	                		}
	                		Toast.makeText(Lorvetix_viewtc_ly.this, "您"+dc+"成功了！", Toast.LENGTH_SHORT).show();
	                		SettoolbarGrid();//刷新
	                	}else{
	                		Toast.makeText(Lorvetix_viewtc_ly.this, XFstr, Toast.LENGTH_SHORT).show();
	                	}
					} catch (Exception e) {
						e.printStackTrace();
					}
	                super.handleMessage(msg); 
	        } 
		};
		
		Thread t = new Thread() {
		    public void run() {
		    	 try {
		    		 String FID="0";
		    		 String TID=number;
		    		 String PID="0";
		    		 String DingCai=dc;
		    		 	 Calendar cal = Calendar.getInstance();//使用日历类 
				         Date d1 = cal.getTime();
				         SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				         String tctime = timeFormat.format(d1);
				         String tkey=JiaMi.getMD5(LorvetixDBSet.uid+tctime+"TKEY_SALT_PLACEHOLDER");

				         String url = "http://api.example/service.php";
				         List<NameValuePair> params = new ArrayList<NameValuePair>();
			                 params.add(new BasicNameValuePair("mod", "SetDingCai"));
			                 params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
			                 params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));    
			                 params.add(new BasicNameValuePair("FID", FID));
			                 params.add(new BasicNameValuePair("TID", TID));
			                 params.add(new BasicNameValuePair("PID", PID));
			                 params.add(new BasicNameValuePair("DingCai", URLEncoder.encode(DingCai,"gbk")));
			                 params.add(new BasicNameValuePair("ttime", tctime));
			                 params.add(new BasicNameValuePair("tkey", tkey));
			                 params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
			                 
	                    Log.i("Lorvetix_SetDingCai","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",DingCai="+DingCai+",FID="+FID+",TID="+TID+",PID="+PID);
	                    
	                    ApacheHttpClient client = new ApacheHttpClient();   
				        String response = client.httpPost(url, params);

	                   Message message = mHandler.obtainMessage(0,response); 
	                    mHandler.sendMessage(message);

	                  } catch (Exception e) {
			        	e.printStackTrace();
			        	return;
			         }finally{ 
			        		 myDialog.dismiss(); 
			         }  
		        }
			 };
		 t.start();     
    }
    public static boolean ImageToFile(Bitmap mbitmap,String path ,String name){
		boolean tb=false;
	
		try {
		    if (mbitmap!=null){
		        path=path+name;
		    	String tpath=path.substring(0, path.lastIndexOf("/")+1);
		    	File dirFile = new File(tpath);
				if (!dirFile.exists()) {          
				    dirFile.mkdirs();
				}

				File myCaptureFile = new File(path);
				BufferedOutputStream bos;
				
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					mbitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
					tb=true;
					Log.i("Lorvetix_ImageToFile_path",path);
				}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Lorvetix_ImageToFile_path",path);
		}
	return tb;
}
    public void Getxianpian(final String pname,final String purl)
	    {
	    	ProgressBar mprogressBar_pic = (ProgressBar)viewthread_headly.findViewById(R.id.progressBar_pic); 
			mprogressBar_pic.setVisibility(View.VISIBLE); //显示
			
	    	Handler mHandler = new Handler() { 
	            //创建消息处理器对象 
	            @Override 
	            //在主线程中处理从子线程发送过来的消息 
	            public void handleMessage(Message msg) { 
	                    //获得从子线程传过来的bitmap图片 
	                    Bitmap bitmap = (Bitmap)msg.obj; 
	                    Log.i("Lorvetix_Getxianpian", "handleMessage处理！\n"+pname); 
	                    try { 
	                        ProgressBar mprogressBar_pic = (ProgressBar)viewthread_headly.findViewById(R.id.progressBar_pic); 
							mprogressBar_pic.setVisibility(View.GONE); //隐藏
	                      
	                        if (bitmap==null){
	                           	return;
	                           }
	                        
	                         if (pname.equals("touxiang")){
	                        	   ImageView ImageView_User =(ImageView) Lorvetix_viewtc_ly.this.findViewById(R.id.liaoyou_img);
	                        	   ImageView_User.setVisibility(View.VISIBLE);
	 							   ImageView_User.setImageBitmap(bitmap);
	                          	  }else{
	                        		  isopentu=true;
	                          		  RelativeLayout mRelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
	                                  mRelativeLayout_img1.setVisibility(View.VISIBLE);//显示
	                        	   ImageView ImageView_User =(ImageView) Lorvetix_viewtc_ly.this.findViewById(R.id.liaoyou_img1);
	                        	   ImageView_User.setVisibility(View.VISIBLE);
	 							   ImageView_User.setImageBitmap(bitmap);
	                          		  }
							} catch (Exception e) {
								e.printStackTrace();
							}
	                        super.handleMessage(msg); 
	                } 
	        };    
	
	         //启动一个子线程，加载图片信息 
			Thread mthread=new Thread() { 
			    public void run() {
			    	 
			        synchronized (lock) {
			          try {
			        	sleep(500);//延时
		           } catch (InterruptedException e) {
		        	e.printStackTrace();
		         }
			         
			          byte[] data;//二进制数组
			          try{
			        	  String tbase=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path);
			        	  if (purl.indexOf("/data/")<0 || !isInsideFolder(tbase, tbase+"/"+purl.substring(purl.lastIndexOf("/data/")+1))){
			        		  //不是数据目录下的图片，发送空图片。
			        		  Message message = mHandler.obtainMessage(0,null); 
				                  mHandler.sendMessage(message);
			        	  }else{
			        		      //优先取本地数据。
			        		      String tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path);
			        		      tpath=tpath+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
			                      File dirFile = new File(tpath);
			                      if (dirFile.exists()){//如果存在本地目录中。
			                      	Log.i("Getxianpian_获取本地图片", "获取本地图片="+tpath);
				                    Bitmap image = BitmapFactory.decodeFile(tpath);
				                    
				                    Message message = mHandler.obtainMessage(0,image); 
				                    mHandler.sendMessage(message);
			         
					         	 }else{
					         		 
					         		 tpath=tpath.replace(".jpg", ".nnk");
					         		 tpath=tpath.replace(".JPG", ".nnk");
					         		 tpath=tpath.replace(".png", ".nnk");
					         		 tpath=tpath.replace(".PNG", ".nnk");
					         		 tpath=tpath.replace(".gif", ".nnk");
					         		 tpath=tpath.replace(".GIF", ".nnk");
					         		 dirFile = new File(tpath);
							         if (dirFile.exists()){//如果存在本地目录中。
							         	Log.i("Getxianpian_获取本地图片", "获取本地图片="+tpath);
					        			 Bitmap image = BitmapFactory.decodeFile(tpath);
						                    
						                 Message message = mHandler.obtainMessage(0,image); 
						                 mHandler.sendMessage(message);
									 }else{
					         		 		//向服务器发出HttpGet方法 
					         		 		URL url=new URL(purl);
					         		 
					         		 //打开连接
					         		 HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
					         		 //设置请求方式为get                            
					         		 conn.setRequestMethod("GET");                                           
					         		 //设置请求时间
					         		 conn.setConnectTimeout(6000);                                           
					         		 //连接服务器，获取返回状态码                              
					         		 if (conn.getResponseCode()==200) { 
					         		                 //接收图片数据
					         		                 InputStream inputStream = conn.getInputStream();
					         		                 ByteArrayOutputStream outstream = new ByteArrayOutputStream();
					         		                 data = new byte[1024];
					         		                 int len = 0;
					            while (true) {
			                      	  len = inputStream.read(data);
			                      	  if (len== -1)
			                      		  break;

						                outstream.write(data, 0, len);
						                }

						                outstream.close();
						                inputStream.close();
						                try{
						                    data = outstream.toByteArray();
						                    //此时拿到二进制数组转换成位图
						                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
						                    //将bitmap图片发送到handler中处理 
						                    Message message = mHandler.obtainMessage(0,bm); 
						                    mHandler.sendMessage(message);
						                     
						                     tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path);
				        		             tpath=tpath+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
				        		             
				        		     		 tpath=tpath.replace(".jpg", ".nnk");
				        		     		 tpath=tpath.replace(".JPG", ".nnk");
				        		     		 tpath=tpath.replace(".png", ".nnk");
				        		     		 tpath=tpath.replace(".PNG", ".nnk");
				        		     		 tpath=tpath.replace(".gif", ".nnk");
				        		     		 tpath=tpath.replace(".GIF", ".nnk");
				        		     		 
				        		             if (isInsideFolder(tbase, tpath)){
				        		                 ImageToFile(bm,tpath,"");//写软件目录中
				        		             }
				        							
						                 }catch (OutOfMemoryError e){
						                  	Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError"); 
						                 	}
							        	  }else{  
				         		                 return;//终止线程
				       		                 }
								         
			                           }
								
				                      }
			         	 }
			          }catch (Exception e) {//如果产生图片异常了。
			        	e.printStackTrace();
			         }
			    	}
	            }
	        }; 
		 	mthread.start();
			
	    }
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    public void SetFans(final String Text)
    {
    	
		  //新建一个ProgressDialog进度条 
			final ProgressDialog myDialog= new ProgressDialog(Lorvetix_viewtc_ly.this);
			myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	        //设置进度条风格，风格为转圈，无进度显示 
	        
			myDialog.setMessage("请稍后...");
	        //设置ProgressDialog 进度条显示的文字内容 
			
			myDialog.setCancelable(true); 
			myDialog.show();
			
		Handler mHandler = new Handler() { 
	        //创建消息处理器对象 
	        @Override 
	        //在主线程中处理从子线程发送过来的消息 
	        public void handleMessage(Message msg) {
	                String XFstr = (String)msg.obj;
	                Log.i("Lorvetix_SetFans", "handleMessage处理！\n"+XFstr);
	                try { 	                
	                	if (XFstr==null){
	                       	Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
	                       	return;
	                    }else{
	                    	XFstr=XFstr.replace("\n", "");
	                    	XFstr=XFstr.replace("\r", "");
	                    	if (XFstr.equals("OK:exit")){
	                    		Toast.makeText(Lorvetix_viewtc_ly.this, "恭喜您关注TA成功了。", Toast.LENGTH_SHORT).show();
	                    		getviewtdInfo("refresh");//刷新
	                    	}else{
	                    		Toast.makeText(Lorvetix_viewtc_ly.this, XFstr, Toast.LENGTH_SHORT).show();
	                    	}
	                    }
					} catch (Exception e) {
						e.printStackTrace();
					}
	                super.handleMessage(msg); 
	        } 
		};
		
		Thread t = new Thread() {
		    public void run() {
		        //在子线程中请求服务器，再通过handler把结果发送给主线程 
		    	 try {
		    		 String nnstr="";//字符串
		    		 	 Calendar cal = Calendar.getInstance();//使用日历类 
				         Date d1 = cal.getTime();
				         SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				         String tctime = timeFormat.format(d1);
				         String keytime=LorvetixDBSet.uid+tctime+"TKEY_SALT_PLACEHOLDER";
				         String tkey=JiaMi.getMD5(keytime);

				         String url = "http://api.example/service.php";
				         List<NameValuePair> params = new ArrayList<NameValuePair>();
							//UserID,UserName,GetUserID
			                 params.add(new BasicNameValuePair("mod", "SetFans"));
			                 params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
			                 params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));    
			                 params.add(new BasicNameValuePair("GetUserID", authorid));    
			                 params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(author,"gbk")));        
			                 params.add(new BasicNameValuePair("ttime", tctime));
			                 params.add(new BasicNameValuePair("tkey", tkey));
			                 
	                    Log.i("Lorvetix_SetFans","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+authorid+",GetUserName="+author);
	                    
	                    ApacheHttpClient client = new ApacheHttpClient();   
				        nnstr = client.httpPost(url, params);

	                   Message message = mHandler.obtainMessage(0,nnstr); 
	                    mHandler.sendMessage(message);

	                  } catch (Exception e) {
			        	e.printStackTrace();
			        	return;
			         }finally{ 
			        		 myDialog.dismiss(); 
			        	         	 
			         }  
		        }
			
			 };
		 t.start();     
    }
    public void SetURLSpan(TextView tv)
    {
    	
    	try {
    	//设置图点
    	    CharSequence text = tv.getText();
    	    
            if (text instanceof Spannable) { 
              SpannableStringBuilder style = new SpannableStringBuilder(text); 
              style.clearSpans();//去掉链接中的样式。
              
              Pattern mPattern = Pattern.compile("\\[img src=(.+?)/\\]",Pattern.DOTALL | Pattern.MULTILINE);
	          Matcher matcher = mPattern.matcher(text);
	          
	          while (matcher.find()) {
	        	  try {
	        		  String s= matcher.group();//获得了一个图片内容
		        	 
		        	  s=s.replace("[img src=\"", "");
		        	  s=s.replace("\" /]", "");
		        	  
		        	  int id = Integer.parseInt(s);//不能有空格
		        	  Drawable d = getResources().getDrawable(id);
		        	  
		        	  d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
		        	    // 创建一个新的ImageSpan 
		        	  ImageSpan imgspan = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM); 
		        	    // 设置Span替换要显示文本的类型 
		        	    style.setSpan(imgspan,matcher.start(),matcher.end(), 
		        	    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	 
				} catch (Exception e) {
					e.printStackTrace();
				} 
	           }
	          
	          //替换链接 
	          int end = text.length(); 
	          Spannable spa = (Spannable)tv.getText(); 
	          // URLSpan类的实例，当中封装了一个URL的连接  
	          URLSpan[] urls = spa.getSpans(0, end, URLSpan.class);   
	          for(URLSpan urlt : urls){ 
	        	  //处理超级连接。
		           MyURLSpan   myURLSpan = new MyURLSpan(urlt.getURL(),Lorvetix_viewtc_ly.this );  
	              
	               style.setSpan(myURLSpan, 
	                             spa.getSpanStart(urlt),  
	                             spa.getSpanEnd(urlt),  
	                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  
	               );  
	
	          } 
            // 将style赋值给tv 
            tv.setText(style);
            }
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    public void StopBoFang(){
    	try {
			if (mMediaplayer!=null){
				if (mMediaplayer.isPlaying()){
					mMediaplayer.pause();
				}
				mMediaplayer.stop();
				mMediaplayer.release();
				mMediaplayer=null;
			}
			IsBofang=false;
			TextView TextView_yuyin= (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
			TextView_yuyin.setText("点击播放语音信息!");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "对不起，停止播放出现异常！", Toast.LENGTH_SHORT).show();
		}

    	
    }

}
