/*
 * Hosts a web page in a WebView and lets that page drive native screens through a JavaScript
 * bridge. onCreate reads the launch extras and builds the start URL from the extras' base address
 * plus user id, device IMEI, app version, model and two MD5 keys, then loads it. While pages load,
 * a WebViewClient shows a progress bar and hands media, image and APK links to an external player,
 * the image viewer or the system. The bridge method gethtm first checks that the current page's
 * host and scheme match the start address, then scans the string the page sends for marker phrases
 * and acts on each one found: it starts activities, shows dialogs, writes an encrypted file or
 * changes window state. Closing goes through exitdialog, which returns result code 99, while a
 * child screen that returns RESULT_OK makes the page reload; shared state lives in static
 * LorvetixDBSet fields and in the url, otime and mHDHandler fields.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_gsf extends Activity {
	
	/**
	 * Assigned in onCreate only after both toolbar listeners are registered; those listeners read
	 * it only on a click, by which point it is set, and if onCreate failed first, their own
	 * try/catch absorbs the null access.
	 */
	private WebView webView1;
	Intent intent;
	/**
	 * Start address built in onCreate. The bridge's reset-address branch replaces it and the
	 * reload-page branch loads whatever it holds, so it tracks the page to return to rather than
	 * the page on screen.
	 */
	private String url;

	//全局handler处理
    public  Handler mHDHandler=null;
    private Thread mHDThread = null;
    public  String HD_response;
    protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
    ApacheHttpClient client = LorvetixPost.client; 
    /**
     * Launch extras. isTrustedPage reads gurl from it on every bridge call, so it must keep the
     * base address the page was first built from.
     */
    Bundle bunde;
    /**
     * Built during field initialisation, before onCreate runs, with this activity as its argument;
     * it initialises the shared LorvetixDBSet fields and writes single values through ETable.
     */
    LorvetixDBSet dbSet = new LorvetixDBSet(this);
    /**
     * Only "renwu" changes behaviour here, starting the background list request at the end of
     * onCreate. If the extras lack gtype, getString returns null and that final equals check
     * throws into the outer catch.
     */
    String gtype = "";
    public ProgressDialog myDialog = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after super.onCreate runs inside one try. An exception at any step, such as
        // missing extras or a refused device-id lookup, skips the remaining steps, so the page may
        // never load and only the error toast appears.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题 
        setContentView(R.layout.gshifen);
        try{
	        this.setTitle(R.string.hello);
	        //获取Intent传入的数据
	        intent = getIntent();
	        // getExtras returns null when the caller passed no extras, and the next line then
	        // throws into the outer catch, so callers must supply gtype, title and gurl.
	        bunde=intent.getExtras();
	        gtype = bunde.getString("gtype");
	        String title=bunde.getString("title");
	        String gurl=bunde.getString("gurl");
	        // LorvetixDBSet keeps uid in a static field; a null value means nothing in this
	        // process has initialised it yet, so init runs before uid is used in the URL and key
	        // below.
	        if(LorvetixDBSet.uid==null){
	        	//初始化变量
	        	dbSet.init("");
	        }
	        //设置标题
	        Button Buttonx=(Button)findViewById(R.id.Buttonx); 
	        Buttonx.setText(title);
	        //返回按钮
	        ImageView ImageView_tou = (ImageView)findViewById(R.id.ImageView_tou);
	        ImageView_tou.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v) {
	        	    try {
	        	    	// The back arrow walks the WebView history first and leaves through
	        	    	// exitdialog only when there is no earlier page, matching the hardware
	        	    	// back key in onKeyDown.
	        	    	if (webView1.canGoBack()) {
	        	    		webView1.goBack();
	        			}else{
	        				exitdialog();
	        			}
	        	    	
	        	    } catch(Exception e) {   
	        	      Log.e("Lorvetix_gsf", e.toString());
	        	      e.printStackTrace();
	        	    }
	        	}
	        });
	        //菜单按钮
	        ImageView ImageView_option = (ImageView)findViewById(R.id.ImageView_option);
	        // The menu icon is forced visible and, unlike the back arrow, leaves at once without
	        // consulting the history.
	        ImageView_option.setVisibility(View.VISIBLE);
	        ImageView_option.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v) {
	        	    try {
	        	    	exitdialog();
	        	    } catch(Exception e) {   
	        	      Log.e("Lorvetix_gsf", e.toString());
	        	      e.printStackTrace();
	        	    }
	        	}
	        });
	        
	        // The settings below apply to this view only; JavaScript must be on, or pages cannot
	        // reach the anyouxiw bridge registered further down.
	        webView1 = (WebView)findViewById(R.id.webview_1); 
	        
	        //启用JavaScript
	        webView1.getSettings().setJavaScriptEnabled(true); 
	     // 隐藏横向滚动条
	        webView1.setHorizontalScrollBarEnabled(false);
	        // 显示纵向滚动条
	        webView1.setVerticalScrollBarEnabled(true);
	    
	        webView1.requestFocus(); 
	        
	        //获取系统IMEI相关参数
	        TelephonyManager phoneMgr=(TelephonyManager)getSystemService(this.TELEPHONY_SERVICE);   
	 		String PhoneModel =Build.MODEL; // 手机型号
	 		// getDeviceId needs the phone-state permission. A SecurityException here lands in the
	 		// outer catch and the page is never loaded.
	 		String IMEI=phoneMgr.getDeviceId(); 
	 		PackageManager manager = this.getPackageManager();
	 		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	        String appVersion = info.versionName; //获取应用程序版本
	        
	        //md5值
	        String md5uid="";
	        // JiaMi.getMD5 hashes uid, IMEI and a salt joined with no separator; Java string
	        // concatenation appends a null uid or IMEI as the text null.
	        String key=LorvetixDBSet.uid+IMEI+"YOUR_KEY_SALT";
	        md5uid=JiaMi.getMD5(key);
	        //得到系统现在时间
			Calendar calendar = Calendar.getInstance();
			Date d1 = calendar.getTime();
			SimpleDateFormat m_timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式
			// tctime is local device time at second precision, with date and time separated by a
			// space. Ptimekey is the MD5 of that text plus a salt, so the page receives the time
			// and its hash as a pair.
			String tctime = m_timeformat.format(d1);//系统时间
			//Key密钥
			String Ptimekey=tctime+"YOUR_TIME_SALT";
			String keyPtimekey=JiaMi.getMD5(Ptimekey);
			// gurl is used as a prefix with nothing inserted, so it has to end in ? or & for uid
			// to start a query pair. Only PhoneModel and hardware are URL-encoded, in GBK, and a
			// null hardware value makes URLEncoder.encode throw, which ends onCreate through the
			// outer catch.
			url = gurl+"uid="+LorvetixDBSet.uid+"&hardware="+IMEI+"&key="+md5uid+"&appVersion="+appVersion+
			"&PhoneModel="+URLEncoder.encode(PhoneModel,"gbk")+"&hardwareA="+URLEncoder.encode(LorvetixDBSet.hardware,"gbk")
		    +"&tctime="+tctime+"&Ptimekey="+keyPtimekey;
	        webView1.loadUrl(url); 
	        webView1.setWebViewClient(new WebViewClient()
            {
                @Override
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.loadUrl(url);
                    return true;
                }
            }); 
	        //网页加载调用本地方法
	        webView1.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon){
	            	 //加载进度滚动
	            	try{
	            		 Log.i("WebView onPageStarted", "url="+url); 
	            		 final ProgressBar p1 = (ProgressBar)findViewById(R.id.progressBar1);
		            	 // Extensions are matched anywhere in the lowercased URL, not only at its
		            	 // end, so a query such as ?f=a.mp4 also counts. Video is tested first,
		            	 // then images, then .apk, and only the first matching group acts.
		            	 p1.setVisibility(View.VISIBLE);
		            	 
		            	//打开视频
			            if(url.toLowerCase().indexOf(".mp4")>0 ||url.toLowerCase().indexOf(".3gp")>0 
			            		||url.toLowerCase().indexOf(".flv")>0 || url.toLowerCase().indexOf(".rm")>0 
			            		|| url.toLowerCase().indexOf(".wmv")>0 || url.toLowerCase().indexOf(".avi")>0 
			            		|| url.toLowerCase().indexOf(".dat")>0 || url.toLowerCase().indexOf(".swf")>0 
			            		|| url.toLowerCase().indexOf(".mov")>0 || url.toLowerCase().indexOf(".dvd")>0  
			         			|| url.toLowerCase().indexOf(".vob")>0 || url.toLowerCase().indexOf(".mpg")>0
			         			|| url.toLowerCase().indexOf(".mpe")>0 ){
			            	
			        		//防止重复打开视频网址
			        		Calendar calendar = Calendar.getInstance();
			            	Date d2 = calendar.getTime();
			            	// otime is a static millisecond timestamp shared by all three groups
			            	// and every instance; a link opens only when at least 3000 ms have
			            	// passed since the last one. With otime at 10000, a start at 12500
			            	// gives 9500 and is skipped, while one at 13000 gives 10000, opens,
			            	// and sets otime to 13000. The initial 0 lets the first link through.
			            	if(d2.getTime()-3000>=otime){
			            		otime=d2.getTime();
			            		Intent it = new Intent(Intent.ACTION_VIEW);
			            	    it.setDataAndType(Uri.parse(url),"video/*");
			            	    startActivity(it);//启动外部程序播放
			            	}
			                
			            }else if(url.toLowerCase().indexOf(".jpg")>0 ||url.toLowerCase().indexOf(".gif")>0 
			            		||url.toLowerCase().indexOf(".png")>0 || url.toLowerCase().indexOf(".bmp")>0 
			            		|| url.toLowerCase().indexOf(".jpeg")>0  ){
			            	
			            	//防止重复打开图片网址
			        		Calendar calendar = Calendar.getInstance();
			            	Date d2 = calendar.getTime();
			            	// Same three-second window as the video group, using the same otime,
			            	// so a video followed quickly by an image opens only the first.
			            	if(d2.getTime()-3000>=otime){
			            		otime=d2.getTime();
			            		
				            	//打开图片显示页面
				            	Intent intent1 = new Intent();
				            	intent1.setClass(Lorvetix_gsf.this, Lorvetix_picview.class);
				            	//传递参数
				            	String Pic1=url;
				            	// The replacements run in sequence, so a small or medium suffix
				            	// both end as large: a_s.jpg becomes a_m.jpg and then a_l.jpg, and
				            	// a_m.png becomes a_l.png. gif, bmp and jpeg addresses pass
				            	// unchanged.
				            	Pic1=Pic1.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
				            	Log.i("picview", "picview Pic1="+Pic1);
				            	Bundle bundle = new Bundle();
				            	bundle.putString("gtype", "picview");
				            	bundle.putString("pic", Pic1);
				            	intent1.putExtras(bundle);
				                // Started for a result, so a RESULT_OK return from the viewer
				                // reloads this page in onActivityResult.
				                startActivityForResult(intent1,0);
			            	}
		            	
			            }else if(url.toLowerCase().indexOf(".apk")>0 ){
			        		//防止重复打开安装包网址
			        		Calendar calendar = Calendar.getInstance();
			            	Date d2 = calendar.getTime();
			            	// APK links share the same debounce, so a repeated start of the same
			            	// download within three seconds is ignored.
			            	if(d2.getTime()-3000>=otime){
			            		otime=d2.getTime();
			            		//安装APK
						        Intent intent = new Intent();
						        intent.setAction("android.intent.action.VIEW");
						        Uri content_url = Uri.parse(url);
						        intent.setData(content_url);
						        // A plain ACTION_VIEW on the package address leaves the choice of
						        // handler to the system.
						        startActivity(intent);					    
			            	}
		            	
			            }
			            	
	            	}catch (Exception e) {
	        			 // Any failure in routing, such as no matching app, is printed and the
	        			 // page load is left to continue.
	        			 e.printStackTrace();
	        		}
	            	
	            }
	            @Override
	            public void onPageFinished(WebView view, String url){
	            	try{
	            		ProgressBar p2 = (ProgressBar)findViewById(R.id.progressBar1);
		            	// Only hides the bar; the bridge's show and hide branches toggle the same
		            	// view for pages that want to control it.
		            	p2.setVisibility(View.GONE);
	            	}catch (Exception e) {
	        			 e.printStackTrace();
	        		}
	            }
	        });
	      //本地函数AndroidtoJS  这样就可以在JS代码里面调用本地函数了
	        webView1.addJavascriptInterface(new Object() {
	            // Created while onCreate runs on the main thread, so this Handler posts to the
	            // main looper, where UI calls are allowed.
	            Handler handler = new Handler();

	            public void onClick() {
	                   // Test hook: shows a fixed toast on the main thread.
	                   handler.post(new Runnable() {
	                public void run() {
	                	Toast.makeText(getApplicationContext(),
		                        "跳用了该方法！", Toast.LENGTH_LONG).show();   
	                }
	                });
	             }
	            // gethtm takes one free-form string from the page. Every branch below is an
	            // independent if, so a string that carries several marker phrases triggers several
	            // actions in source order.
	            public void gethtm(String str) {  
	              handler.post(new Runnable() {
            	    public void run() {
            	    	// The check sits inside the posted Runnable because getUrl has to be read
            	    	// on the main thread. A page whose host or scheme differs from the launch
            	    	// gurl gets no action at all.
            	    	if(!isTrustedPage(webView1.getUrl())){
            	    		return;
            	    	}
       	    
            	    	 Log.i("网页返回来的数据", str); 
            	    	// indexOf(...)>0 requires the marker to appear after at least one
            	    	// character, so a string that begins with the marker is ignored by that
            	    	// branch.
            	    	if(str.indexOf("打开圈子首页")>0){//圈子首页
			            	final Intent intent = new Intent();
 			                intent.setClass(Lorvetix_gsf.this, Lorvetix_quanzi.class);
 			               //传递参数，使用Bundle进行值传递
 			                Bundle bundle = new Bundle();
 			               bundle.putString("gtype", "quanzi");
 			                intent.putExtras(bundle);
 			                startActivityForResult(intent,0);
			            }
            	    	
            	    	if(str.indexOf("打开指定圈子")>0 ){//打开指定圈子
            	    		//解析url参数
			            	String turl=""; 
			            	
			            	// Parameter extraction, repeated in most branches: the value starts
			            	// right after the first url= and runs to the next ; or to the end of
			            	// the string. For x打开指定圈子;url=42; the key sits at 8, the search for ;
			            	// starts at 12 and finds 14, giving 42. Without url=, f is -1 and turl
			            	// stays empty; a value can never itself contain ;.
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_quanzivi.class);
			               //传递参数，使用Bundle进行值传递
			                Bundle bundle = new Bundle();
			               	// The parsed value is sent under the key number.
			               	bundle.putString("number", turl);
			               	intent.putExtras(bundle);
			               	startActivityForResult(intent,0);
			            }
            	    	
            	    	if(str.indexOf("打开赚钱中心")>0 ){//赚钱中心
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
			               //传递参数，使用Bundle进行值传递
			                Bundle bundle = new Bundle();
			               	bundle.putString("gtype", "xiazai");
			               	intent.putExtras(bundle);
			               	startActivityForResult(intent,0);
			            }
            	    	
            	    	// Same screen and gtype as the branch above, plus setlist=yes; a string
            	    	// containing both markers starts the screen twice.
            	    	if(str.indexOf("打开赚钱列表")>0 ){//赚钱列表
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
			               //传递参数，使用Bundle进行值传递
			                Bundle bundle = new Bundle();
			               	bundle.putString("gtype", "xiazai");
			               	bundle.putString("setlist", "yes");
			               	intent.putExtras(bundle);
			               	startActivityForResult(intent,0);
			            }
            	    	
            	    	// Reads no parameters; the posting screen opens with ptype liaoyou.
            	    	if(str.indexOf("发表一个king")>0 ){//发表留言
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_posttc_ly.class);
			               //传递参数，使用Bundle进行值传递
			                Bundle bundle = new Bundle();
			               	bundle.putString("ptype", "liaoyou");
			               	intent.putExtras(bundle);
			               	startActivityForResult(intent,0);
			            }
            	    	
            	    	if(str.indexOf("打开一个视频")>0){//视频文件
			            	String turl=""; //打开视频的文件
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	try{
				            	Intent it = new Intent(Intent.ACTION_VIEW);
				        	    it.setDataAndType(Uri.parse(turl),"video/*");
				        	    startActivity(it);//启动外部程序播放	
			            	}catch (Exception e) {
			        			Toast.makeText(getApplicationContext(),
				                        "请您先安装视频播放软件！", Toast.LENGTH_LONG).show();  
			        		}
			            }
            	    	if(str.indexOf("打开一张图片")>0){//图片文件
			            	String turl=""; //打开图片的文件
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_picview.class);
			               //传递参数，使用Bundle进行值传递
			            	
			            	String Pic1=turl;
			            	// Same suffix upgrade as in onPageStarted, so the bridge route and the
			            	// link route hand the viewer the same large-image address.
			            	Pic1=Pic1.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
			            	Log.i("picview", "picview Pic1="+Pic1);
			                Bundle bundle = new Bundle();
			                bundle.putString("gtype", "picview");
			                bundle.putString("pic",Pic1);
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);
			            	
			            }
            	    	// Here the parsed value becomes the gtype extra itself, and Number is sent
            	    	// empty.
            	    	if(str.indexOf("打开分类页面")>0){//打开分类页面
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_tupian.class);
			                Bundle bundle = new Bundle();
			                bundle.putString("gtype", turl);
			                bundle.putString("Number", "");
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);	            	
			            }
            	    	if(str.indexOf("打开king页面")>0){//king页面
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// Only url carries data; the remaining keys are supplied as empty
			            	// strings or "0".
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_viewtc_ly.class);
			                Bundle bundle = new Bundle();
			                bundle.putString("url", turl);
			                bundle.putString("author", "");
			                bundle.putString("dateline", "");
			                bundle.putString("typename", "");
			                bundle.putString("views", "0");
			                bundle.putString("ding", "0");
			                bundle.putString("cai", "0");
			                bundle.putString("pic", "");//图片
			                bundle.putString("authorid","");//作者ID
			                bundle.putString("neirong", "");
			                bundle.putString("touxiang", "");//头像
			                
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);	            	
			            }
            	    	
            	    	if(str.indexOf("打开私聊页面")>0){//私聊页面
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// Same screen and placeholder extras as the king-page branch; gtype
			            	// usermess is the only addition.
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_viewtc_ly.class);
			                Bundle bundle = new Bundle();
			                bundle.putString("url", turl);
			                bundle.putString("author", "");
			                bundle.putString("dateline", "");
			                bundle.putString("typename", "");
			                bundle.putString("views", "0");
			                bundle.putString("ding", "0");
			                bundle.putString("cai", "0");
			                bundle.putString("pic", "");//图片
			                bundle.putString("authorid","");//作者ID
			                bundle.putString("neirong", "");
			                bundle.putString("touxiang", "");//头像
			                bundle.putString("gtype", "usermess");
			                
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);	            	
			            }
            	    	if(str.indexOf("打开活动页面")>0){//打开活动页面
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// number holds the parsed value; every other field is an empty or "0"
			            	// placeholder.
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_viewtd.class);
			                Bundle bundle = new Bundle();
			                bundle.putString("number", turl);
			                bundle.putString("title", "");
			                bundle.putString("lianxir", "");
			                bundle.putString("shiji", "");
			                bundle.putString("didian", "");
			                bundle.putString("leixin", "");
			                bundle.putString("huafei", "0");
			                bundle.putString("baominr", "0");
			                bundle.putString("shenyur", "0");
			                bundle.putString("neirong", "");
			                bundle.putString("baominm", "0");
			                bundle.putString("pic", "");//图片
			                bundle.putString("lianxi", "");
			                bundle.putString("shouji", "");
			                bundle.putString("QQ", "");
			                
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);	            	
			            }
            	    	
            	    	if(str.indexOf("打开资料页面")>0){//资料页面
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_userinfo.class);
			               //传递参数，使用Bundle进行值传递
			                Bundle bundle = new Bundle();
			                bundle.putString("gtype", "info");
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);
			            }
            	    	
            	    	// The value after url= is passed on as authorid.
            	    	if(str.indexOf("打开会员页面")>0){//会员页面
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	final Intent intent = new Intent();
			            	intent.setClass(Lorvetix_gsf.this, Lorvetix_user.class);
			                Bundle bundle = new Bundle();
			                bundle.putString("authorid", turl);
			                intent.putExtras(bundle);
			                startActivityForResult(intent,0);	            	
			            }
            	    	if(str.indexOf("打开微博绑定")>0){//微博绑定
            	    		// Labels are chosen when the dialog opens: a non-empty QQSecret or
            	    		// Secret switches the matching entry to its unbind wording.
            	    		String[] item = new String[]{"绑定腾讯QQ微博","绑定到新浪微博"};
            	    		if(!LorvetixDBSet.QQSecret.equals("")){
            	    			item[0]="取消绑定腾讯QQ微博";
            	    		}
            	    		if(!LorvetixDBSet.Secret.equals("")){
            	    			item[1]="取消绑定新浪微博";
            	    		}
            	    		new AlertDialog.Builder(Lorvetix_gsf.this)
	    		            .setTitle("选择绑定方式") 
	    		            .setItems(item, 
	    		        		new DialogInterface.OnClickListener(){
	    		        			public void onClick(DialogInterface dialog, int whichcountry) {
	    		        				// The stored field is read again at click time, so the
	    		        				// action follows its current value. If it is non-empty,
	    		        				// ETable clears it; if it is empty, the binding screen
	    		        				// opens with gtype qqweibo for index 0 or weibo for index
	    		        				// 1.
	    		        				if(whichcountry==0){
	    		        					if(!LorvetixDBSet.QQSecret.equals("")){
	    		        						//取消绑定
	    		        						dbSet.ETable("QQSecret","");
					    		        		Toast.makeText(Lorvetix_gsf.this, "取消绑定腾讯QQ微博成功了！", Toast.LENGTH_SHORT).show(); 
	    		        					}else{
	    		        						//打开微博绑定页面
	    		        						final Intent intent = new Intent();
		    		        	                intent.setClass(Lorvetix_gsf.this, Lorvetix_userweibo.class);
		    		        	               //传递参数，使用Bundle进行值传递
		    		        	                Bundle bundle = new Bundle();
		    		        	               	bundle.putString("gtype", "qqweibo");
		    		        	            	intent.putExtras(bundle);
		    		        	            	startActivityForResult(intent,0);
	    		        					}
	    		        				}
	    		        				if(whichcountry==1){
	    		        					if(!LorvetixDBSet.Secret.equals("")){
	    		        						//取消绑定
	    		        						dbSet.ETable("Secret","");
    		        							Toast.makeText(Lorvetix_gsf.this, "取消绑定新浪微博成功了！", Toast.LENGTH_SHORT).show(); 
    		        						}else{
    		        							//打开微博绑定页面
    		        							final Intent intent = new Intent();
	    		        	                	intent.setClass(Lorvetix_gsf.this, Lorvetix_userweibo.class);
	    		        	               		//传递参数，使用Bundle进行值传递
	    		        	                	Bundle bundle = new Bundle();
	    		        	               		bundle.putString("gtype", "weibo");
	    		        	               		intent.putExtras(bundle);
	    		        	               		startActivityForResult(intent,0);
    		        						}
	    		        				}
	    		        			}
	    		                }
	    		            )
	    		            .show();
            	    		
            	    	}
            	    	
            	    	// Writes the TEX value, encrypted, under the app folder on external
            	    	// storage, at the relative path given by NAME.
            	    	if(str.indexOf("写入本地文件")>0){//写入本地文件
			            	String NAME=""; //文件存放地址
			            	//解析NAME参数
			            	int f=str.indexOf("NAME=");
			            	// NAME= is five characters, hence the +5 offsets; TEX= is four, hence
			            	// the +4 offsets below.
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			NAME=str.substring(f+5,f2);	
			            		}else{
			            			NAME=str.substring(f+5);//后面为去掉NAME=
			            		}
			            	}
			            	String TEX=""; //文件内容
			            	//解析TEX参数
			            	int f3=str.indexOf("TEX=");
			            	int f4=str.indexOf(";",f3+4);
			            	if(f3>0){
			            		if(f4>0){
			            			TEX=str.substring(f3+4,f4);	
			            		}else{
			            			TEX=str.substring(f3+4);//后面为去掉TEX=
			            		}
			                }
			            	try {
								// Only the encrypted text is written; the decrypt round trip feeds
								// the log lines alone.
								String encode = JiaMi.encrypt("YOUR_AES_KEY", TEX);
								String decode = JiaMi.decrypt("YOUR_AES_KEY", encode);
								Log.i("aes", encode);
								Log.i("aes", decode);
								TEX=encode;
								//写入本地文件(先创建文件)
								String tp="/"+Lorvetix_gsf.this.getString(R.string.app_path)+"/"+NAME;
								String basePath=Environment.getExternalStorageDirectory().toString()+"/"+Lorvetix_gsf.this.getString(R.string.app_path);
								String tpath=Environment.getExternalStorageDirectory().toString()+ tp.substring(0, tp.lastIndexOf("/")+1);//读取和保存文件的路径
								String ypath=Environment.getExternalStorageDirectory().toString()+tp;//文件存放的路径
								// isInsideDir compares canonical paths, so a NAME such as ../x
								// that climbs out of the app folder is refused, nothing is written
								// and the page gets no message.
								if (isInsideDir(new File(basePath), new File(ypath))) {
									File dirFile = new File(tpath);
									// mkdirs creates any missing parent folders. Its boolean
									// result is not checked, so a failure surfaces as an exception
									// from the FileOutputStream below, printed by the outer catch.
									if (!dirFile.exists()) {
										dirFile.mkdirs();
									}
									FileOutputStream fout = new FileOutputStream(ypath);
									try {
										// getBytes uses the platform default charset, and the
										// finally block closes the stream even when write throws.
										byte[] bytes = TEX.getBytes();
										fout.write(bytes);
									} finally {
										fout.close(); 
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
			                            	
			            }
            	    	
            	    	// Reads SUB1 to SUB4 with the same first-occurrence rule and forwards them
            	    	// to Lorvetix with gtype hutui; a missing key arrives as an empty string.
            	    	if(str.indexOf("打开帮助向导")>0){//打开帮助向导
			            	String SUB1="";
			            	//解析SUB1参数
			            	int f=str.indexOf("SUB1=");
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			SUB1=str.substring(f+5,f2);	
			            		}else{
			            			SUB1=str.substring(f+5);//后面为去掉SUB1=
			            		}
			            	}
			            	String SUB2="";
			            	//解析SUB2参数
			            	int f10=str.indexOf("SUB2=");
			            	int f20=str.indexOf(";",f10+5);
			            	if(f10>0){
			            		if(f20>0){
			            			SUB2=str.substring(f10+5,f20);	
			            		}else{
			            			SUB2=str.substring(f10+5);//后面为去掉SUB2=
			            		}
			            	}
			            	
			            	String SUB3="";
			            	//解析SUB3参数
			            	int f30=str.indexOf("SUB3=");
			            	int f40=str.indexOf(";",f30+5);
			            	if(f30>0){
			            		if(f40>0){
			            			SUB3=str.substring(f30+5,f40);	
			            		}else{
			            			SUB3=str.substring(f30+5);//后面为去掉SUB3=
			            		}
			            	}
			            	
			            	String SUB4="";
			            	//解析SUB4参数
			            	int f50=str.indexOf("SUB4=");
			            	int f60=str.indexOf(";",f50+5);
			            	if(f50>0){
			            		if(f60>0){
			            			SUB4=str.substring(f50+5,f60);	
			            		}else{
			            			SUB4=str.substring(f50+5);//后面为去掉SUB4=
			            		}
			            	}
			            	//打开帮助向导页面
				        	final Intent intent = new Intent();
				        	// Started for a result, like most child screens here, so a RESULT_OK
				        	// return reloads the page.
				        	intent.setClass(Lorvetix_gsf.this, Lorvetix.class);
				            Bundle bundle = new Bundle();
				            bundle.putString("gtype", "hutui");
				            bundle.putString("SUB1", SUB1);
				            bundle.putString("SUB2", SUB2);
				            bundle.putString("SUB3", SUB3);
				            bundle.putString("SUB4", SUB4);
				        	intent.putExtras(bundle);
				        	startActivityForResult(intent,0);
					    }
            	    	
            	    	// Download task: SUBJ, JFen, TEX and gnid are parsed and handed to
            	    	// Lorvetix_wz_guaji with gtype xiazai.
            	    	if(str.indexOf("下载赚钱任务")>0){//下载赚钱任务(参数,下载地址,积分,任务ID
			            	String SUBJ="";
			            	//解析SUBJ参数
			            	int f=str.indexOf("SUBJ=");
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			SUBJ=str.substring(f+5,f2);	
			            		}else{
			            			SUBJ=str.substring(f+5);//后面为去掉SUBJ=
			            		}
			            	}
			            	String JFen="";
			            	//解析JFen参数
			            	int f10=str.indexOf("JFen=");
			            	int f20=str.indexOf(";",f10+5);
			            	if(f10>0){
			            		if(f20>0){
			            			JFen=str.substring(f10+5,f20);	
			            		}else{
			            			JFen=str.substring(f10+5);//后面为去掉JFen=
			            		}
			            	}
			            	
			            	String TEX="";
			            	//解析TEX参数
			            	int f30=str.indexOf("TEX=");
			            	int f40=str.indexOf(";",f30+4);
			            	if(f30>0){
			            		if(f40>0){
			            			TEX=str.substring(f30+4,f40);	
			            		}else{
			            			TEX=str.substring(f30+4);//后面为去掉TEX=
			            		}
			            	}
			            	
			            	String gnid="";
			            	//解析gnid参数
			            	int f50=str.indexOf("gnid=");
			            	int f60=str.indexOf(";",f50+5);
			            	if(f50>0){
			            		if(f60>0){
			            			gnid=str.substring(f50+5,f60);	
			            		}else{
			            			gnid=str.substring(f50+5);//后面为去掉gnid=
			            		}
			            	}
			            	//打开赚钱中心页面
				        	final Intent intent = new Intent();
				        	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
				            Bundle bundle = new Bundle();
				            bundle.putString("gtype", "xiazai");
				            bundle.putString("SUBJ", SUBJ);
				            bundle.putString("JFen", JFen);
				            bundle.putString("TEX", TEX);
				            bundle.putString("gnid", gnid);
				        	intent.putExtras(bundle);
				        	startActivityForResult(intent,0);
					    }
            	    	
            	    	// Same four fields as the download task, sent to the same screen with
            	    	// gtype hutui.
            	    	if(str.indexOf("互推点击任务")>0){//互推点击任务 (gk_title,gk_jifen,gk_neirong,gk_id)
			            	String SUBJ="";
			            	//解析SUBJ参数
			            	int f=str.indexOf("SUBJ=");
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			SUBJ=str.substring(f+5,f2);	
			            		}else{
			            			SUBJ=str.substring(f+5);//后面为去掉SUBJ=
			            		}
			            	}
			            	String JFen="";
			            	//解析JFen参数
			            	int f10=str.indexOf("JFen=");
			            	int f20=str.indexOf(";",f10+5);
			            	if(f10>0){
			            		if(f20>0){
			            			JFen=str.substring(f10+5,f20);	
			            		}else{
			            			JFen=str.substring(f10+5);//后面为去掉JFen=
			            		}
			            	}
			            	
			            	String TEX="";
			            	//解析TEX参数
			            	int f30=str.indexOf("TEX=");
			            	int f40=str.indexOf(";",f30+4);
			            	if(f30>0){
			            		if(f40>0){
			            			TEX=str.substring(f30+4,f40);	
			            		}else{
			            			TEX=str.substring(f30+4);//后面为去掉TEX=
			            		}
			            	}
			            	
			            	String gnid="";
			            	//解析gnid参数
			            	int f50=str.indexOf("gnid=");
			            	int f60=str.indexOf(";",f50+5);
			            	if(f50>0){
			            		if(f60>0){
			            			gnid=str.substring(f50+5,f60);	
			            		}else{
			            			gnid=str.substring(f50+5);//后面为去掉gnid=
			            		}
			            	}
			            	//打开赚钱中心页面
				        	final Intent intent = new Intent();
				        	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
				            Bundle bundle = new Bundle();
				            bundle.putString("gtype", "hutui");
				            bundle.putString("SUBJ", SUBJ);
				            bundle.putString("JFen", JFen);
				            bundle.putString("TEX", TEX);
				            bundle.putString("gnid", gnid);
				        	intent.putExtras(bundle);
				        	startActivityForResult(intent,0);
					    }
            	    	
            	    	// Extends the task fields with Gjif, Gurl and pack, sent with gtype
            	    	// donggk.
            	    	if(str.indexOf("动态赚钱任务")>0){//动态赚钱任务(参数,下载地址,积分,任务ID
			            	String SUBJ="";
			            	//解析SUBJ参数
			            	int f=str.indexOf("SUBJ=");
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			SUBJ=str.substring(f+5,f2);	
			            		}else{
			            			SUBJ=str.substring(f+5);//后面为去掉SUBJ=
			            		}
			            	}
			            	String JFen="";
			            	//解析JFen参数
			            	int f10=str.indexOf("JFen=");
			            	int f20=str.indexOf(";",f10+5);
			            	if(f10>0){
			            		if(f20>0){
			            			JFen=str.substring(f10+5,f20);	
			            		}else{
			            			JFen=str.substring(f10+5);//后面为去掉JFen=
			            		}
			            	}
			            	
			            	String TEX="";
			            	//解析TEX参数
			            	int f30=str.indexOf("TEX=");
			            	int f40=str.indexOf(";",f30+4);
			            	if(f30>0){
			            		if(f40>0){
			            			TEX=str.substring(f30+4,f40);	
			            		}else{
			            			TEX=str.substring(f30+4);//后面为去掉TEX=
			            		}
			            	}
			            	
			            	String gnid="";
			            	//解析gnid参数
			            	int f50=str.indexOf("gnid=");
			            	int f60=str.indexOf(";",f50+5);
			            	if(f50>0){
			            		if(f60>0){
			            			gnid=str.substring(f50+5,f60);	
			            		}else{
			            			gnid=str.substring(f50+5);//后面为去掉gnid=
			            		}
			            	}
			            	
			            	String Gjif="";
			            	//解析Gjif参数
			            	int f100=str.indexOf("Gjif=");
			            	int f200=str.indexOf(";",f100+5);
			            	if(f100>0){
			            		if(f200>0){
			            			Gjif=str.substring(f100+5,f200);	
			            		}else{
			            			Gjif=str.substring(f100+5);//后面为去掉Gjif=
			            		}
			            	}
			            	
			            	String Gurl="";
			            	//解析Gurl参数
			            	int f104=str.indexOf("Gurl=");
			            	int f204=str.indexOf(";",f104+5);
			            	if(f104>0){
			            		if(f204>0){
			            			Gurl=str.substring(f104+5,f204);	
			            		}else{
			            			Gurl=str.substring(f104+5);//后面为去掉Gurl=
			            		}
			            	}
			            	
			            	String pack="";
			            	//解析pack参数
			            	int f105=str.indexOf("pack=");
			            	int f205=str.indexOf(";",f105+5);
			            	if(f105>0){
			            		if(f205>0){
			            			pack=str.substring(f105+5,f205);	
			            		}else{
			            			pack=str.substring(f105+5);//后面为去掉pack=
			            		}
			            	}
			            	
			            	//打开赚钱中心页面
				        	final Intent intent = new Intent();
				        	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
				            Bundle bundle = new Bundle();
				            bundle.putString("gtype", "donggk");
				            bundle.putString("SUBJ", SUBJ);
				            bundle.putString("JFen", JFen);
				            bundle.putString("TEX", TEX);
				            bundle.putString("gnid", gnid);
				            
				            bundle.putString("Gurl", Gurl);
				            // The outgoing keys differ from the parsed names: Gjif goes out as
				            // Gjifen and pack as Gpackage.
				            bundle.putString("Gjifen", Gjif);
				            bundle.putString("Gpackage", pack);
				            
				        	intent.putExtras(bundle);
				        	startActivityForResult(intent,0);
					    }
            	    	
            	    	if(str.indexOf("分享到其它应用程序")>0){//分享到其它应用程序(SUBJ,TEX)
			            	String SUBJ="";
			            	//解析SUBJ参数
			            	int f=str.indexOf("SUBJ=");
			            	int f2=str.indexOf(";",f+5);
			            	if(f>0){
			            		if(f2>0){
			            			SUBJ=str.substring(f+5,f2);	
			            		}else{
			            			SUBJ=str.substring(f+5);//后面为去掉SUBJ=
			            		}
			            	}
			            	String TEX="";
			            	//解析TEX参数
			            	int f30=str.indexOf("TEX=");
			            	int f40=str.indexOf(";",f30+4);
			            	if(f30>0){
			            		if(f40>0){
			            			TEX=str.substring(f30+4,f40);	
			            		}else{
			            			TEX=str.substring(f30+4);//后面为去掉TEX=
			            		}
			            	}
			            	
			            	// ACTION_SEND with text/plain lets the user pick the target app
			            	// through a chooser; SUBJ becomes the subject and TEX the body.
			            	Intent intent = new Intent(android.content.Intent.ACTION_SEND);   
			                intent.setType("text/plain"); // 纯文本   
			                intent.putExtra(Intent.EXTRA_SUBJECT, SUBJ);   
			                intent.putExtra(Intent.EXTRA_TEXT, TEX);   
			                startActivity(Intent.createChooser(intent, "分享南宁King"));

					    }
            	    	
            	    	if(str.indexOf("重新设置新的网址")>0){//重新设置新的网址
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// Only the stored url changes. Nothing loads until a reload-page
			            	// string arrives, which then loads this address.
			            	url=turl;
			            	
			            }
            	    	
            	    	if(str.indexOf("显示提示消息")>0){//显示提示消息
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
	            	    	 // The url value is shown as toast text, not treated as an address.
	            	    	 Toast.makeText(getApplicationContext(),
			                        turl, Toast.LENGTH_LONG).show();   
			            }
            	    	
            	    	if(str.indexOf("弹出提示消息")>0){//弹出提示消息
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// The url value becomes the message of a dialog with a single dismiss
			            	// button.
			            	AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_gsf.this);
					 		builder.setMessage(turl);
					 	
					 		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					 			public void onClick(DialogInterface dialog, int which) {
					 				dialog.dismiss();
					 				
					 			}
					 		});
					 		builder.create().show();
			            }
            	    	
            	    	if(str.indexOf("设置提示使用wifi")>0){//设置提示使用wifi
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// The toast with the given text appears only when IsStartWifi reports
			            	// no connected Wi-Fi network.
			            	if(!IsStartWifi(Lorvetix_gsf.this)){
	            	    		Toast.makeText(Lorvetix_gsf.this, turl, Toast.LENGTH_LONG).show();   
	            	    	}

			            }
            	    	
            	    	if(str.indexOf("设置文本标题")>0){//设置文本标题
			            	String turl="";
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// Updates both the activity title and the header button; Buttonx is
			            	// the local captured from onCreate.
			            	setTitle(turl);
			            	Buttonx.setText(turl);
			            }
            	    	
            	    	if(str.indexOf("下载其它安卓程序")>0){//下载其它安卓程序
			            	String turl=""; //下载地址
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	
			            	// Hands the parsed address to DownSoft with a progress text and an
			            	// icon; any exception from its construction is printed.
			            	try{  	
			            		//打开下载应用
			    	    		new DownSoft(Lorvetix_gsf.this, turl, "正在下载应用...", "",R.drawable.g_save_down);
			            		
						    } catch(Exception e) {
						     e.printStackTrace();
						    }
			            }
            	    	
            	    	if(str.indexOf("浏览器打开一个网址")>0){//浏览器打开一个网址
			            	String turl=""; //网址
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
			            	// Opens the address with ACTION_VIEW so another app handles it; a
			            	// missing handler or an unparsable address is caught and printed.
			            	try{  	
			            		//创建Intent

						        Intent intent = new Intent();
						        intent.setAction("android.intent.action.VIEW");
						        Uri content_url = Uri.parse(turl);
						        intent.setData(content_url);
						        startActivity(intent);
						    } catch(Exception e) {
						     e.printStackTrace();
						    }
			            }
            	    	
            	    	if(str.indexOf("设置更新本软件")>0){//设置更新本软件
            	    		String turl=""; //下载地址
			            	//解析url参数
			            	int f=str.indexOf("url=");
			            	int f2=str.indexOf(";",f+4);
			            	if(f>0){
			            		if(f2>0){
			            			turl=str.substring(f+4,f2);	
			            		}else{
			            			turl=str.substring(f+4);//后面为去掉url=
			            		}
			                }
	
							//打开软件更新页面
							Intent intent = new Intent();
	 		            	// UpdateSoft receives the download address as urldown with an empty
	 		            	// gtype, and starts without waiting for a result.
	 		            	intent.setClass(Lorvetix_gsf.this, UpdateSoft.class);
	 		            	Bundle bundle = new Bundle();
	 		            	bundle.putString("gtype", "");
	 		            	bundle.putString("urldown", turl);
	 		            	intent.putExtras(bundle);
	 		            	startActivity(intent);
        	    			
			            }
            	    	
            	    	if(str.indexOf("设置防止手机休眠")>0){//设置防止手机休眠
            	    		// FLAG_KEEP_SCREEN_ON applies to this activity's window, so the screen
            	    		// stays on while it is shown; nothing in this class clears the flag.
            	    		Lorvetix_gsf.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置防止手机休眠
            	    	}
            	    	
            	    	if(str.indexOf("启动外部程序")>0){//启动外部程序
			            	try {
			            		String pack=""; //包名(启动打开安卓程序程序)
				            	//解析pack参数
				            	int f=str.indexOf("pack=");
				            	int f2=str.indexOf(";",f+5);
				            	if(f>0){
				            		if(f2>0){
				            			pack=str.substring(f+5,f2);	
				            		}else{
				            			pack=str.substring(f+5);//后面为去掉pack=
				            		}
				                }
				            	//启动打开外部安卓程序
								Intent intent=new Intent();
						        // getLaunchIntentForPackage returns null when no launchable app
						        // has that package name, and startActivity then throws; the catch
						        // turns that into a download offer.
						        intent=getPackageManager().getLaunchIntentForPackage(pack);
						        startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								//如果出错，弹出下载提示
								AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_gsf.this);
        	    				// Confirm and cancel both dismiss the dialog; only confirm starts
        	    				// a download.
        	    				builder.setMessage("马上为您下载使用？");
        	    			
        	    				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
        	    					public void onClick(DialogInterface dialog, int which) {
        	    						dialog.dismiss();
        	    						String turl=""; //下载地址
        	    		            	//解析url参数
        	    		            	int f=str.indexOf("url=");
        	    		            	int f2=str.indexOf(";",f+4);
        	    		            	if(f>0){
        	    		            		if(f2>0){
        	    		            			turl=str.substring(f+4,f2);	
        	    		            		}else{
        	    		            			turl=str.substring(f+4);//后面为去掉url=
        	    		            		}
        	    		                }
        	    						//打开下载应用
    	        	    	    		new DownSoft(Lorvetix_gsf.this, turl, "正在下载应用...", "",R.drawable.g_save_down);
        	    		            
        	    					}
        	    				});
        	    	           	builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
        	    		 			public void onClick(DialogInterface dialog, int which) {
        	    		 				dialog.dismiss();
        	    		 				
        	    		 			}
        	    	           	});
        	    	           	
        	    	           	builder.create().show();
        	    			
							}
		            	
			            }
            	    	
            	    	// An orientation request can recreate the activity, rerunning onCreate and
            	    	// reloading the start URL, unless the manifest declares that it handles
            	    	// orientation changes.
            	    	if(str.indexOf("设置手机横屏")>0){//设置手机横屏
	        	    		//屏幕横屏
	        	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			            }
            	    	
            	    	if(str.indexOf("设置手机坚屏")>0){//设置手机坚屏
            	    		//屏幕坚屏
            	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			            }
            	    	
            	    	// The show and hide branches act on the same progressBar1 as the page
            	    	// callbacks, so a later onPageStarted or onPageFinished can reverse them.
            	    	if(str.indexOf("关闭加载进度")>0){//关闭页面加载窗口
            	    		try {
	        	    			//加载进度
				            	final ProgressBar p1 = (ProgressBar)findViewById(R.id.progressBar1);
				            	p1.setVisibility(View.GONE);
	        	    		} catch (Exception e) {
	        	    			e.printStackTrace();
	        	    		} 
			            }
            	    	
            	    	if(str.indexOf("显示加载进度")>0){//显示页面加载窗口
            	    		try {
	        	    			//加载进度
				            	final ProgressBar p1 = (ProgressBar)findViewById(R.id.progressBar1);
				            	p1.setVisibility(View.VISIBLE);
	        	    		} catch (Exception e) {
	        	    			e.printStackTrace();
	        	    		} 
			            }
            	    	
            	    	if(str.indexOf("重新载入页面")>0){//重新载入页面
            	    		try {
	        	    			//加载进度
				            	final ProgressBar p1 = (ProgressBar)findViewById(R.id.progressBar1);
				            	p1.setVisibility(View.VISIBLE);
				            	// Loads the stored url, which the reset-address branch may have
				            	// replaced, while the refresh branch below reloads whatever page
				            	// is on screen.
				            	webView1.loadUrl(Lorvetix_gsf.this.url);
	        	    		} catch (Exception e) {
	        	    			e.printStackTrace();
	        	    		} 
			            }
            	    	
            	    	if(str.indexOf("重新刷新页面")>0){//重新刷新页面
            	    		try {
				            	webView1.reload();
	        	    		} catch (Exception e) {
	        	    			e.printStackTrace();
	        	    		} 
			            }
            	    	
            	    	// Leaves through exitdialog, so the caller gets result 99 with back=yes.
            	    	if(str.indexOf("关闭当前页面")>0){//关闭当前页面
            	    		exitdialog();
			            }
            	    	
            	    	if(str.indexOf("对不起您的余额不足")>0){//对不起您的余额不足
			            	
			            	AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_gsf.this);
					 		builder.setMessage("前往赚钱中心？");
					 	
					 		// Confirming opens the earning screen without waiting for a result and
					 		// finishes this activity without setResult, so the caller sees
					 		// RESULT_CANCELED rather than 99.
					 		builder.setPositiveButton("赚钱", new android.content.DialogInterface.OnClickListener() {
					 			public void onClick(DialogInterface dialog, int which) {
					 				dialog.dismiss();
					 				//跳转到赚钱页面
					 				final Intent intent = new Intent();
				           		 	intent.setClass(Lorvetix_gsf.this, Lorvetix_wz_guaji.class);
				           		 	Bundle bundle = new Bundle();
				                	bundle.putString("gtype", "xiazai");
						        	intent.putExtras(bundle);
						        	startActivity(intent);
						        	Lorvetix_gsf.this.finish();
					 			}
					 		});
					 		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					 			public void onClick(DialogInterface dialog, int which) {
					 				dialog.dismiss();
					 			}
					 		});
					 		builder.create().show();
					 		
					 	
			            }
            	    	if(str.indexOf("切换当前帐户")>0){//切换当前帐户
			            	AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_gsf.this);
					 		builder.setMessage("请先注册/登陆吧？");
					 	
					 		// Both choices open Lorvetix_login for a result, differing only in
					 		// gtype reguser or login; a RESULT_OK return reloads the page.
					 		builder.setPositiveButton("免费注册", new android.content.DialogInterface.OnClickListener() {
					 			public void onClick(DialogInterface dialog, int which) {
					 				dialog.dismiss();
					 				//跳转到注册页面
					 				final Intent intent = new Intent();
              		 	            intent.setClass(Lorvetix_gsf.this, Lorvetix_login.class);
              		 	           //传递参数，使用Bundle进行值传递
              		 	            Bundle bundle = new Bundle();
              		 	           	bundle.putString("gtype", "reguser");
              		             	intent.putExtras(bundle);
              		             	startActivityForResult(intent,0);
					 			}
					 		});
					 		builder.setNegativeButton("前往登陆", new android.content.DialogInterface.OnClickListener() {
					 			public void onClick(DialogInterface dialog, int which) {
					 				dialog.dismiss();
					 			    //跳转到登陆页面
					 				final Intent intent = new Intent();
              		 	            intent.setClass(Lorvetix_gsf.this, Lorvetix_login.class);
              		 	           //传递参数，使用Bundle进行值传递
              		 	            Bundle bundle = new Bundle();
              		 	           	bundle.putString("gtype", "login");
              		             	intent.putExtras(bundle);
              		             	startActivityForResult(intent,0);
					 			}
					 		});
					 		builder.create().show();
			            }
            	      }
	              });
	            }
	            
	        }, "anyouxiw");
		    
	        //发送连接请求(连接获取方法)
		  	if(gtype.equals("renwu")){
		    	// Only for gtype renwu: a one-off background POST whose response is posted to this
		    	// main-thread handler, which logs on receipt.
		    	mHDHandler=new Handler() { 
		    		@Override  
		            public void handleMessage(Message msg) {  
		    			String XFstr =  (String)msg.obj; 
		    			 Log.i("Lorvetix_gsf","handleMessage处理！");
		    			 
		    			if(XFstr!= null)
		    			{ 
					        super.handleMessage(msg); 
		    			} 
		            } 
		        }; 
		        new Thread() { 
		            @Override 
		            public void run() { 
		                // Runs off the main thread because the HTTP call blocks. The url declared
		                // inside is a separate local and leaves the page-address field untouched.
		                try { 
		                	//加载网络参数
		                    String url="http://portal.app.example/wangz.php"; 
		                    List<NameValuePair> params=new ArrayList<NameValuePair>();
				        	params.add(new BasicNameValuePair("Gview", "yes")); 
		                    params.add(new BasicNameValuePair("mod", "getguangklist")); 
		                    params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
		                    ApacheHttpClient client = new ApacheHttpClient();
		                    // A failed request throws into the catch below, and no message is
		                    // sent.
		                    String response =  client.httpPost(url, params); 
		                    // obtainMessage(0, response) carries the body in obj. mHDHandler is
		                    // read when this line runs, so if a Postjifen call has replaced the
		                    // field by then, its handler receives the message instead.
		                    Message message = mHDHandler.obtainMessage(0, response); 
		                    mHDHandler.sendMessage(message); 
		                    } catch (Exception e) { 
		                        e.printStackTrace(); 
		                    } 
		                }}.start();
		        }
	        
		    }catch(OutOfMemoryError e){
			   // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
			   // reach a toast.
			   Toast.makeText(this, "Anzhuor游戏页面异常OutOfMemoryError", Toast.LENGTH_LONG).show();
			   e.printStackTrace();
			}catch(Exception e) {
			   Toast.makeText(this, "Anzhuor游戏页面异常Exception", Toast.LENGTH_LONG).show();
			   e.printStackTrace();
		    }
    }
    
    /**
     * Clears the page, adds back=yes to the launching Intent and returns that Intent with result
     * code 99 before finishing. putExtras merges, so the caller also gets back the extras it sent.
     */
    protected void exitdialog() {
		//结束页面
    	webView1.loadUrl("about:blank");
    	Bundle bundle = new Bundle();
     	bundle.putString("back", "yes");

     	intent.putExtras(bundle);
		Lorvetix_gsf.this.setResult(99, intent);
		Lorvetix_gsf.this.finish();
	}

	//返回之前页面,需要处理事件和响应back退出程序
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back with WebView history goes back one page and consumes the key. Without history, only
        // the first event of a press (repeat count 0) calls exitdialog, so holding the key does
        // not run it again; every other case returns false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView1.canGoBack()) { 
        	webView1.goBack(); 
            // goBack()表示返回webView的上一页面 
          	return true; 
        } else if(keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount()== 0){ //判断是否按了1次  
        	exitdialog();
        }
        return false; 
    } 
    
    //实现onPause方法
    @Override
    protected void onPause() { 
       Log.i("Lorvetix_gsf", "onPause"); 
       super.onPause(); 
    } 
    //实现onResume方法
    @Override
    protected void onResume() { 
       // Lifecycle hooks only log and defer to the superclass; the WebView is not paused or
       // resumed here.
       Log.i("Lorvetix_gsf", "onResume"); 
       super.onResume(); 
    }
    
    //实现onDestroy方法
    @Override
    protected void onDestroy() { 
       Log.i("Lorvetix_gsf", "onDestroy"); 
       super.onDestroy(); 
    }
    //关闭子Activity时调用
    static long otime=0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
         // data, its extras or the formhash value can be missing; the resulting exception is
         // caught and printed, so control still reaches the switch.
         try{
        	 data.getExtras().getString("formhash").equals("back");
         }catch (Exception e) {
        	 e.printStackTrace();
         }
         // RESULT_OK (-1) reloads the current page; codes such as 0 from a cancelled child or 99
         // from a screen that exits like exitdialog leave it as it is.
         switch(resultCode){
         case Activity.RESULT_OK: 
        	//点击过积分需要刷新当前页面
            webView1.reload();
            break; 
         default: 
            break; 
         } 
    }
    
    /**
     * Asks for a referrer number in a three-button dialog; the buttons read et, so a fresh
     * EditText is made on each call.
     */
    public void tuijianren(){
    	try{
    		EditText et = new EditText(this);
    		
            et.setSingleLine(); //单行输入  
            AlertDialog inputDlg = new AlertDialog.Builder(Lorvetix_gsf.this)
            .setTitle("填写推荐人编号")
            .setView(et) 
            .setNegativeButton("从不", new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int which) 
		               { 
		            	   // The never button stores 0 under w_istui through ETable.
		            	   dbSet.ETable("w_istui", "0");
		               }  
		            }) 
		            .setNeutralButton("其它", new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int which) 
		               {
		            	    // The neutral button passes gtype liulan and a Gurl address in the
		            	    // extras; any exception from starting it is caught and printed.
		            	    final Intent intent1 = new Intent();
		            	    Bundle bundle1 = new Bundle();
		            	    bundle1.putString("gtype", "liulan");
		            	    bundle1.putString("Gurl", "http://share.app.example/hut.php");
		            	    intent1.putExtras(bundle1);
		            	    try {
		            	    	Lorvetix_gsf.this.startActivityForResult(intent1, 0);
		            	    } catch (Exception e) {
		            	    	e.printStackTrace();
		            	    }
		   	            	
		               }  
		            })
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int which) 
		               {
		            	   String Str_PJ = et.getText().toString();
		            	   
		            	   // trim() means an entry of spaces alone also counts as empty and shows
		            	   // the toast.
		            	   if(Str_PJ.trim().equals("")){
		            		   Toast.makeText(Lorvetix_gsf.this, "对不起，推荐人编号不能为空！", Toast.LENGTH_LONG).show(); 
		            	   }
		            	   
		               }  
		            }) 
		            .create();
   			inputDlg.show();
   			
    	}catch (Exception e) {
    			e.printStackTrace();
    		}
        
    }
    /**
     * Records earned points on the server for type and jifen. It must be called on a thread with a
     * Looper, since it creates a Handler, and it replaces the shared mHDHandler field.
     */
    public void Postjifen(final String type,final String jifen){
    	
		//登陆判断
		LorvetixPost apost = new LorvetixPost(this);
   		//获取本地md5uid
   		if(!(LorvetixDBSet.uidmd5.equals( apost.Setuidmd5("")))){
   			// Goes on only when the stored uidmd5 equals what LorvetixPost.Setuidmd5("") returns;
   			// otherwise the user is asked to log in again and nothing is sent.
   			Toast.makeText(Lorvetix_gsf.this, "对不起md5异常，请重新登陆一次！", Toast.LENGTH_LONG).show();  
   			return;
   		}else{//登陆成功
   			//开始发表
   			mHDHandler=new Handler() { 
          		 @Override  
                 public void handleMessage(Message msg) { 
          			 String XFstr =  (String)msg.obj;
          			 Log.i("Lorvetix_wzrw_","handleMessage处理！");
          			 try{
          				 Log.i("Postjifen",XFstr);
          			 }catch (Exception e) {
          				 e.printStackTrace();
          			 }
     				 super.handleMessage(msg); 
          			 }	
                  
                };
                
                
                // The POST runs on a background thread, and its result goes to the handler above.
                new Thread() {
                	@Override
                	public void run() {
                	try {
   					
   					//当前时间
   					Calendar calendar = Calendar.getInstance();
   					Date d1 = calendar.getTime();
   					SimpleDateFormat m_timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式
   					String tctime = m_timeformat.format(d1);
   					SimpleDateFormat m_timeformat11 = new SimpleDateFormat("yyyyMMddHHmmss");//时间格式
   					String torder = m_timeformat11.format(d1);
   					String ordid = LorvetixDBSet.uid+torder;
   					
   					String url= "http://points.app.example/kingser.php";
   					
   					// Type and UserName are GBK URL-encoded before going into the form, and
   					// ShuoMin joins those encoded parts with an encoded phrase that contains the
   					// points value.
   					String Type=URLEncoder.encode(type,"gbk");
   					String UserName=URLEncoder.encode(LorvetixDBSet.user,"gbk");
   					String UserID=LorvetixDBSet.uid;
   					String JiFen=jifen;
   					String StartTime=tctime;
   					String ShuoMin=UserName+Type+URLEncoder.encode("获得"+JiFen+"金币","gbk");
   					String Status="0";
   					String Remark=LorvetixDBSet.vercun;
   					String b1="";
   					String b2=LorvetixDBSet.hardware;
   					
   					// RecordKey is the MD5 of the raw type, user id and points with a salt
   					// appended, not of the encoded Type.
   					String RecordKey=JiaMi.getMD5(type+UserID+JiFen+"YOUR_RECORD_SALT");
   					String TimeKey=JiaMi.getMD5(tctime+"YOUR_RECORD_SALT");
   					
   					List<NameValuePair> params=new ArrayList<NameValuePair>();
   					params.add(new BasicNameValuePair("mod", "intowzJifen"));
   					params.add(new BasicNameValuePair("Type", Type));
   				 	params.add(new BasicNameValuePair("UserName", UserName));
   				 	params.add(new BasicNameValuePair("UserID", UserID));
   				 	params.add(new BasicNameValuePair("JiFen", JiFen));
   				 	params.add(new BasicNameValuePair("StartTime", StartTime));
   				 	params.add(new BasicNameValuePair("ShuoMin", ShuoMin));
   				 	params.add(new BasicNameValuePair("Status", Status));
   					params.add(new BasicNameValuePair("Remark", Remark));
   				 	params.add(new BasicNameValuePair("RecordKey", RecordKey));
   				 	params.add(new BasicNameValuePair("b1", b1));
   				 	params.add(new BasicNameValuePair("b2", b2));
   				    //发送结果
   				 	ApacheHttpClient client = new ApacheHttpClient();
   					// If the request throws, neither the points refresh nor the message below
   					// runs.
   					String response = client.httpPost(url, params);
   				 	
   				 	  //更新积分
   					new LorvetixPost(Lorvetix_gsf.this).GetJifen();
   						   
   					Message message = mHDHandler.obtainMessage(0, response); 
   					mHDHandler.sendMessage(message); 
   					} catch (Exception e) {
   					e.printStackTrace();
   					}
   	        		}
   	            }.start();
   		}
    }
    
    
    
	private boolean isTrustedPage(String pageUrl) {
		// bunde is null if onCreate never reached the extras, and a missing gurl also yields
		// false.
		String gurl = (bunde == null) ? null : bunde.getString("gurl");
		if (pageUrl == null || gurl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(gurl);
		// Host and scheme are compared case-insensitively against gurl; port, path and query are
		// ignored. A page on the same host loaded over https when gurl uses http returns false,
		// while any path on the same host and scheme returns true.
		return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links before the comparison; a thrown
	 * IOException propagates to the caller's catch.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is appended to base so a sibling such as /sd/app2 is not taken as inside
		// /sd/app; the base folder itself also returns false.
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	//检测当前是否使用wifi
    public boolean IsStartWifi(Context context){
		 boolean result=false;
		 // Returns true only when the Wi-Fi service exists, the radio is enabled and the
		 // connection info carries a network id other than -1; any exception yields false.
		 try{
		  //获得Wifi管理器
		 WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		    //此为开启wifi状态时的操作
		    if ( null != wm && WifiManager.WIFI_STATE_ENABLED == wm.getWifiState()
		    		&& wm.getConnectionInfo() != null && wm.getConnectionInfo().getNetworkId() != -1){ 
		    	result=true;
		    };
		  }catch(Exception e){
			  result=false;
		  }
		return result;
	}
	
}
