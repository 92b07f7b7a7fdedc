/*
 * Displays one thread or private-message conversation. onCreate reads the launching extras,
 * setUIinit builds the header view, list and listeners, and getviewtdInfo starts HD_Thread, whose
 * signed POST answer is parsed on the main thread into header fields, reply rows and a local cache
 * of the first two pages written by Setbendily and read back by Getbendily. Pic_Thread and
 * Getxianpian fetch images through a file cache under the app folder, take turns on the shared
 * lock object, and hand bitmaps back through handlers. Voice playback shares one MediaPlayer whose
 * time text a 100 ms timer on timesHandler refreshes. Actions such as report, favourite and follow
 * run SetDingCai or SetFans on worker threads and answer through per-call handlers.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a single post with its header and voice playback, and offers a menu that filters the post
 * by author or images.
 *
 * Detail screen whose bottom toolbar offers share, favourite, location, report and reply, or only
 * report and reply when gtype is "usermess".
 *
 * Screen for one thread: a header view for the main post, a reply list and a "load more" footer,
 * all filled in from one server response.
 *
 * Shows a post with its replies. Background threads fetch the post, send replies and load images,
 * and report back through handlers with what=HD_OK.
 */
public class Lorvetix_viewtc_ly extends Activity  implements OnImgClickListener{
	//弹出窗
	PopupWindow popup;
	
	/**
	 * Launching intent, kept so that exitdialog can hand the same intent back with RESULT_CANCELED
	 * when the screen closes.
	 */
	Intent intent;
	/**
	 * Extras of the launching intent. After onCreate, HD_Thread, the toolbar, the reply routing
	 * and the event button read keys such as authorid and from out of it again, so it has to stay
	 * set. A launch without extras makes the first getString throw, and onCreate then shows only
	 * its error toast.
	 */
	Bundle bunde;
	//线程
	public Handler mHDHandler = null;
	/**
	 * Worker for the current page load or reply post. getviewtdInfo and post_PJ each replace it,
	 * and their handlers test its interrupted flag, which onDestroy sets, before touching any
	 * view.
	 */
	private Thread mHDThread=null;
	protected static final int HD_ERR = 0x1234;
	/**
	 * The what value that HD_Thread, PJ_Thread and Pic_Thread put on their messages and that each
	 * handler's switch matches.
	 */
	protected static final int HD_OK = 0x1235;
	//返回内容
	public String HD_response;
	
	//刷图片
	// 定义接收消息对象
	public Handler mPICHandler = null;
	/**
	 * Image worker started by Getwebpic. Pic_Thread reads this field to test for interruption
	 * after each decode, so it must be assigned before the thread runs; Getwebpic assigns it
	 * before start().
	 */
	private Thread mPICThread=null;
	
	/**
	 * Mode flag from the extras. The value "usermess" makes HD_Thread ask for the message mod,
	 * shrinks the toolbar to two items, hides the filter icon and routes replies to the message
	 * composer; any other value, the empty default included, means an ordinary thread.
	 */
	String gtype = "";
	//地址 
	String number;
	//作者名字
	String author;
	String dateline;
	String typename;
	//查看次数
	String views;
	//信息作者id
	String piduserid = "0";	
	//顶次数
	String ding;
	//彩次数
	String cai;
	String pic;
	//作者id
	String authorid;
	//头像地址
	String touxiang;
	//版块与帖子id
	String fid = "0";
	//回复
	String tid = "0";
	/**
	 * Paging id sent as pid by HD_Thread. A refresh sets it to "0"; a missing extra becomes "" in
	 * onCreate.
	 */
	String pid = "0";
	/**
	 * Reply text typed in showpjdlg and posted by PJ_Thread; it lives in a field because the
	 * thread reads it after the dialog has closed.
	 */
	String pstr = "";
	/**
	 * Text of the main post. It starts as the neirong extra and is replaced by the summary of each
	 * parsed main-post record, so sharing, copying and reply quoting use the server's version once
	 * the load has finished.
	 */
	String neirong = "";
	
	/**
	 * Items of the most recent reply long-press menu. The menu's click listener reads entry 2, the
	 * first address found in the reply, from this field when an item is chosen.
	 */
	String[] itemurl;
	
	/**
	 * Filter label sent URL-encoded in GBK as Type by HD_Thread. The popup menu sets one of its
	 * fixed labels and reloads with refresh; until then the empty default is sent.
	 */
	String Type = "";
	
	/**
	 * HTTP client shared with LorvetixPost. onActivityResult re-reads it after a child screen
	 * returns, and setXXnew and PJ_Thread use it, while HD_Thread, SetDingCai, SetFans and the
	 * moderator menu each create a client of their own.
	 */
	ApacheHttpClient client = LorvetixPost.client;
	/**
	 * Settings and table helper bound to this activity; it stores the BfMode playback choice,
	 * inserts rows through ITable and writes the noXfxx flag.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
    /**
     * WeChat API handle; WeiXing creates and registers it again on every share.
     */
    IWXAPI api;
    /**
     * Application id passed to WXAPIFactory and registerApp in WeiXing.
     */
    String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Adapter over listPJ. setUIinit replaces it on each call, and its null state before the first
	 * call decides whether header and footer views are inflated.
	 */
	private ImageAndTextListAdapter listAdapterPJ;
	// 定义列表内容
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	
	/**
	 * Image addresses queued for Pic_Thread. Only the first getviewtdInfo call adds to it: the
	 * avatar first when touxiang holds a real address and the mode is not usermess, then the post
	 * image. Getwebpic's handler relies on that order to send the first bitmap to the avatar view.
	 */
	List<String> listpic = new ArrayList<String>();
	/**
	 * Bitmaps decoded by Pic_Thread in listpic order, minus entries it skipped or failed to load.
	 * The worker fills it, and the main thread reads it only after the HD_OK message arrives, then
	 * clears it.
	 */
	List<Bitmap> listbit = new ArrayList<Bitmap>();
	
	//提醒消息
	public Handler mXFHandler = null;
	/**
	 * Floating reminder view; setXFxiaoxi adds it through wmXF, and onPause or its own buttons
	 * remove it.
	 */
	public View dlgViewXF;
	public WindowManager wmXF;
	//可读信息总页数
	
	String Pagely = "0";
	//是否打开图片
	boolean isopentu = false;
	
	//主题帖子id
	String TID = "";
	// 视图对象
	View viewthread_headly;
	/**
	 * List footer holding the load-more text. It is inflated once and added to the list only after
	 * a page returns exactly ten replies.
	 */
	View viewthread_footly;
	/**
	 * Circle of the thread, copied from the main-post record. A non-empty qzid makes replies
	 * depend on qzsta: "0" and "-1" stop the composer with a toast, any other status lets it open.
	 */
	String qzid = "";
	String qzname = "";
	String qzsta = "";
	
	/**
	 * Timer task started in onCreate and removed in onDestroy; it reposts itself every 100 ms on
	 * timesHandler to refresh the playback texts.
	 */
	Runnable timesrunnable;
	String Didian = ""; 
	/**
	 * Coordinates parsed as integers from the Latitude and Longitude fields. The location toolbar
	 * item treats a zero in either as no position and shows a toast instead of asking the server.
	 */
	int Didianx = 0;
	int Didiany = 0;
	/**
	 * Empty array used only as a monitor. Pic_Thread and every Getxianpian worker hold it for
	 * their whole run, so image loads happen one at a time, each including its 500 ms pause.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * Created while the activity object is constructed on the main thread, so timesrunnable runs
	 * on that thread and may touch views.
	 */
	private Handler timesHandler = new Handler() ;
	/**
	 * True while the main post's voice plays in the header. SetBoFangth sets it after a successful
	 * start with an empty argument and StopBoFang clears it; while it is true a tap on any reply
	 * only stops playback.
	 */
	boolean IsBofang = false;
	/**
	 * Single player shared by the header and the reply dialog. Many paths stop, release and null
	 * it, and SetBoFangth always creates a fresh one, so code that may run after playback ends
	 * tests it for null or sits inside a try.
	 */
	public MediaPlayer mMediaplayer  =  new MediaPlayer();
	/**
	 * Audio path of the main post, taken from field 24 of the parsed record. Relative paths get
	 * LorvetixDBSet.HostPicUrl in front when played; the dialog's left arrow plays it when
	 * stepping before the first reply.
	 */
	String Yuyin = "";
	/**
	 * True while a reply's voice plays in the dialog; the timer then animates the dots and the
	 * time inside yuyinView.
	 */
	boolean IsYuyin = false;
	/**
	 * Content view of the reply-audio dialog, rebuilt on every reply tap that has audio and read
	 * by the timer and the completion listener.
	 */
	View yuyinView = null;
	myDialog mdl = null;
	
	/**
	 * Index in listPJ of the reply whose voice the dialog plays. The arrows move it to the next or
	 * previous reply with audio; -1 stands for the main post.
	 */
	int yuyinnum = 0;
	/**
	 * Cache token from field 25 of the last main-post record; Setbendily stores it in pid_, the
	 * key Getbendily looks records up by.
	 */
	String EZT  = "";
	
	//按资源id加载图片
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// Html image hook for emoticon markup: the src attribute must be a decimal resource id.
		// The drawable gets its intrinsic size as bounds so the layout can place it; a non-numeric
		// or unknown id is caught and null is returned.
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable;
			try{
				int id = Integer.parseInt(source);
				drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}catch(Exception e){
				e.printStackTrace();
				drawable = null;
			}
			return drawable;
		}
	};
	
	/**
	 * Reads the extras, starts the playback timer, builds the views, starts the first load, and in
	 * message mode with an empty url opens the message composer at once. Everything sits in one
	 * try, so a failure anywhere, missing extras included, skips the rest of the setup and leaves
	 * one of two toasts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewthread_tcly);
		try{
        	//获取上一个activity传递过来的参数
			intent = this.getIntent();
	    	bunde = intent.getExtras();
	    	gtype = bunde.getString("gtype");
	    	number = bunde.getString("url");
	    	author = bunde.getString("author");
	    	dateline = bunde.getString("dateline");
	    	typename = bunde.getString("typename");
	    	views = bunde.getString("views");
	    	ding = bunde.getString("ding");
	    	cai = bunde.getString("cai");
	    	pic = bunde.getString("pic");
	    	authorid = bunde.getString("authorid");
	    	neirong = bunde.getString("neirong");
	    	touxiang = bunde.getString("touxiang");
	    	// Only gtype, author, pid and piduserid get empty-string defaults; the other extras
	    	// stay null when their key is missing, and later calls such as touxiang.equals then
	    	// throw inside the caller's try.
	    	if(gtype==null)
	    	{
	    		gtype = "";
	    	}
	    	if(author==null)
	    	{
	    		author = "";
	    	}
	    	//初始化操作
	    	pid = bunde.getString("pid");
	    	if(pid==null)
	    	{
	    		pid = "";
	    	}
	    	piduserid = bunde.getString("GetUserID");
	    	if(piduserid==null)
	    	{
	    		piduserid = "";
	    	}
	    	//判断是否登陆
	    	if(LorvetixDBSet.uid == null) 
 		    {
 			   dbSet.init("");
 		    }
	    	
	    	timesrunnable = new Runnable() {
				int timesi = 0;
				
				public void run()
				{
					timesi++;
					if(timesi>10000){
						timesi = 0;
					}
					
					// Header playback text as "duration/current" in mm:ss. For a 125000 ms clip at
					// position 75000 ms it shows 02:05/01:15; a minute or second value below ten
					// gets a leading zero because dividing it by 10 gives 0.
					if(IsBofang)
					{
						try{
							//计算播放时间
							int Curren_fen = mMediaplayer.getCurrentPosition()/1000/60;//获取当前歌曲播放时间
			            	int Curren_miao = mMediaplayer.getCurrentPosition()/1000%60;
			            	int Duration_fen = mMediaplayer.getDuration()/1000/60;//获取歌曲总时长
			            	int Duration_miao = mMediaplayer.getDuration()/1000%60;
			            	
			            	String Curren_fens = "";
			            	if(Curren_fen/10==0){
			            		Curren_fens = "0"+Curren_fen;
			            	}else{
			            		Curren_fens = Curren_fen+"";
			            	}
			            	String Curren_miaos = "";
			            	if(Curren_miao/10==0){
			            		Curren_miaos = "0"+Curren_miao;
			            	}else{
			            		Curren_miaos = Curren_miao+"";
			            	}
			            	
			            	String Duration_fens = "";
			            	if(Duration_fen/10==0){
			            		Duration_fens = "0"+Duration_fen;
			            	}else{
			            		Duration_fens = Duration_fen+"";
			            	}
			            	String Duration_miaos = "";
			            	if(Duration_miao/10==0){
			            		Duration_miaos = "0"+Duration_miao;
			            	}else{
			            		Duration_miaos = Duration_miao+"";
			            	}
							TextView TextView_yuyin = (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
							TextView_yuyin.setText("点击停止:"+Duration_fens+":"+Duration_miaos+"/"+Curren_fens+":"+Curren_miaos);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// Reply playback: on each tick one of five dots is lit at random to show
					// activity, then the same mm:ss pair is written into the dialog. Exceptions,
					// for example after the player was released and set to null, are swallowed.
					if(IsYuyin){
						//打开语音
						if(yuyinView!=null)
	                    {
	                    	try{
	                    		//显示语音播放的效果
	                    		ImageView ImageView_jindu1 = (ImageView)yuyinView.findViewById(R.id.ImageView_jindu1);
		                    	ImageView ImageView_jindu2 = (ImageView)yuyinView.findViewById(R.id.ImageView_jindu2);
		                    	ImageView ImageView_jindu3 = (ImageView)yuyinView.findViewById(R.id.ImageView_jindu3);
		                    	ImageView ImageView_jindu4 = (ImageView)yuyinView.findViewById(R.id.ImageView_jindu4);
		                    	ImageView ImageView_jindu5 = (ImageView)yuyinView.findViewById(R.id.ImageView_jindu5);
		                    	
		                    	// (int)(Math.random()*5) gives 0 to 4; a 0 leaves the dots as they
		                    	// were.
		                    	int n = Integer.valueOf((int)(Math.random() *5));
		                    	if(n==1)
		                    	{
		                    		ImageView_jindu1.setImageResource(R.drawable.g_voice_point_s);
				                    ImageView_jindu2.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu3.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu4.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu5.setImageResource(R.drawable.g_voice_point_n);
		                    	}
		                    	
		                    	if(n==2)
		                    	{
		                    		ImageView_jindu1.setImageResource(R.drawable.g_voice_point_n);
				                    ImageView_jindu2.setImageResource(R.drawable.g_voice_point_s);
				        			ImageView_jindu3.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu4.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu5.setImageResource(R.drawable.g_voice_point_n);
		                    	}
		                    	
		                    	if(n==3)
		                    	{
		                    		ImageView_jindu1.setImageResource(R.drawable.g_voice_point_n);
				                    ImageView_jindu2.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu3.setImageResource(R.drawable.g_voice_point_s);
				        			ImageView_jindu4.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu5.setImageResource(R.drawable.g_voice_point_n);
		                    	}
		                    	
		                    	if(n==4)
		                    	{
		                    		ImageView_jindu1.setImageResource(R.drawable.g_voice_point_n);
				                    ImageView_jindu2.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu3.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu4.setImageResource(R.drawable.g_voice_point_s);
				        			ImageView_jindu5.setImageResource(R.drawable.g_voice_point_n);
		                    	}
		                    	
		                    	if(n==4)
		                    	{
		                    		ImageView_jindu1.setImageResource(R.drawable.g_voice_point_n);
				                    ImageView_jindu2.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu3.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu4.setImageResource(R.drawable.g_voice_point_n);
				        			ImageView_jindu5.setImageResource(R.drawable.g_voice_point_s);
		                    	}
		                    	
		                    	//计算播放时间
		                    	int Curren_fen = mMediaplayer.getCurrentPosition()/1000/60;//获取当前歌曲播放时间
				            	int Curren_miao = mMediaplayer.getCurrentPosition()/1000%60;
				            	int Duration_fen = mMediaplayer.getDuration()/1000/60;//获取歌曲总时长
				            	int Duration_miao = mMediaplayer.getDuration()/1000%60;
				            	
				            	String Curren_fens = "";
				            	if(Curren_fen/10==0){
				            		Curren_fens = "0"+Curren_fen;
				            	}else{
				            		Curren_fens = Curren_fen+"";
				            	}
				            	String Curren_miaos = "";
				            	if(Curren_miao/10==0){
				            		Curren_miaos = "0"+Curren_miao;
				            	}else{
				            		Curren_miaos = Curren_miao+"";
				            	}
				            	
				            	String Duration_fens = "";
				            	if(Duration_fen/10==0){
				            		Duration_fens = "0"+Duration_fen;
				            	}else{
				            		Duration_fens = Duration_fen+"";
				            	}
				            	String Duration_miaos = "";
				            	if(Duration_miao/10==0){
				            		Duration_miaos = "0"+Duration_miao;
				            	}else{
				            		Duration_miaos = Duration_miao+"";
				            	}
				            	TextView TextView1 = (TextView)yuyinView.findViewById(R.id.TextView1);
								TextView1.setText(""+Duration_fens+":"+Duration_miaos+"/"+Curren_fens+":"+Curren_miaos);
	                    	}
	                    	catch(Exception e)
	                    	{
	                    		
	                    	}
	                	}
					}
					// Reschedules itself, so the loop keeps running until onDestroy removes the
					// callback; both branches rely on their try blocks when mMediaplayer is null.
					timesHandler.postDelayed(this, 100);		
				}
			};
			// The first tick comes after one second; later ones follow every 100 ms.
			timesHandler.postDelayed(timesrunnable, 1000);
    	
    		//设置用户页面
        	setUIinit();
        	// setUIinit must run before this: getviewtdInfo writes into viewthread_headly, which
        	// only exists after setUIinit inflated it.
        	getviewtdInfo("");
        	Button Buttonx = (Button)findViewById(R.id.Buttonx);
        	// Message mode with an empty url has no conversation to show, so the composer opens at
        	// once. If it comes back with RESULT_CANCELED while number and TID are still empty,
        	// onActivityResult closes this screen as well.
        	if(gtype.equals("usermess"))
	    	{
				Buttonx.setText("私聊信息");
		    	if(number.equals(""))
		    	{
		    		//點擊調用私信
			    	if(TID.equals("")||TID.equals("0"))
			    	{
			    		// Nothing has set TID yet at this point, so it takes the empty number and
			    		// keeps the close condition in onActivityResult true.
			    		TID = number;
			    	}
			    	//去除作者中多余的信息
			    	author = author.replace("我私聊♂", "");
			    	// Strips the two fixed decorations that may surround the name before it is
			    	// passed as the recipient name.
			    	author = author.replace("♂私聊我", "");
		    		Intent intent1 = new Intent() ;
					intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
		            Bundle bundle = new Bundle();
		            bundle.putString("ptype", "messta");
		            bundle.putString("TID", TID);
		            bundle.putString("PID", number);
		            // Inside this branch number is always empty, so the recipient id comes from
		            // the authorid extra.
		            if(number.equals("")){
		            	bundle.putString("GetUserID", bunde.getString("authorid"));
		            }else{
		            	bundle.putString("GetUserID", authorid);
		            }
		            bundle.putString("GetUserName", author);
		            intent1.putExtras(bundle);
		            startActivityForResult(intent1,0);
		    	}
	    	}
        	
        	//用户头像
        	ImageView ImageView_tou = (ImageView)findViewById(R.id.ImageView_tou);
       		// The avatar icon at the top closes the screen through exitdialog.
       		ImageView_tou.setOnClickListener(new OnClickListener(){
  				@Override
  				public void onClick(View arg0) {
  					try{
  						exitdialog();
  					}catch(Exception e){
						e.printStackTrace();
					}
  				}
			}); 
       		ImageView ImageView_option = (ImageView)findViewById(R.id.ImageView_option);
       		// The filter icon is hidden in message mode; its listener is still attached below.
       		if(gtype.equals("usermess")){
       			ImageView_option.setVisibility(View.GONE);
       		}
       		ImageView_option.setOnClickListener(new OnClickListener(){
       			@Override
			    public void onClick(View arg0) {
       				try{
			    		// Each tap inflates a fresh menu and popup. The four filter rows set Type
			    		// and reload with refresh, which resets pid and the page counter so the
			    		// list starts again under the new filter.
			    		LayoutInflater factory = LayoutInflater.from(Lorvetix_viewtc_ly.this);
						View dlgView = factory.inflate(R.layout.clyselete, null);
						
						TextView TextView_suoyou = (TextView)dlgView.findViewById(R.id.TextView_suoyou);
						TextView TextView_guanfang = (TextView)dlgView.findViewById(R.id.TextView_guanfang);
						TextView TextView_haoyou = (TextView)dlgView.findViewById(R.id.TextView_haoyou);
			    		TextView TextView_fujin = (TextView)dlgView.findViewById(R.id.TextView_fujin);
			    		TextView TextView_huifu = (TextView)dlgView.findViewById(R.id.TextView_huifu);
			    		TextView TextView_siliao = (TextView)dlgView.findViewById(R.id.TextView_siliao);
			    		TextView TextView_huodong = (TextView)dlgView.findViewById(R.id.TextView_huodong);
			    		TextView TextView_shouye = (TextView)dlgView.findViewById(R.id.TextView_shouye);
			    		TextView_suoyou.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Type = "全部显示";
			       					getviewtdInfo("refresh");
			       				}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		TextView_guanfang.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Type = "显示楼主";
			       					getviewtdInfo("refresh");
			       				}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		
			    		TextView_haoyou.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Type = "楼主图片";
			       					getviewtdInfo("refresh");
			       				}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		
			    		TextView_fujin.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Type = "所有图片";
			       					getviewtdInfo("refresh");
			       				}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		
			    		// Two extra rows become visible only when the logged-in uid equals one
			    		// fixed id; otherwise they keep the visibility given in the layout. A null
			    		// uid throws here and the surrounding catch prints it.
			    		if(LorvetixDBSet.uid.equals("21338"))
			    		{
			    			TextView_huifu.setVisibility(View.VISIBLE);
			    			TextView_siliao.setVisibility(View.VISIBLE);
			    		}
			    		TextView_huifu.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Type = "上升贴子";
			       					getviewtdInfo("refresh");
			       				}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		// Opens the post editor for this thread with the same editly request the
			    		// follow button sends for the post's own author.
			    		TextView_siliao.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Intent intent1 = new Intent() ;
									intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
						            Bundle bundle = new Bundle();
						            bundle.putString("ptype", "editly");
						            bundle.putString("TID", number);
						            intent1.putExtras(bundle);
						            startActivityForResult(intent1,0);
								}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		TextView_huodong.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
									
								}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		TextView_shouye.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
			       			}
			       		});
			    		DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						Log.i("手机屏幕分辨率为：",""+String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));
						int i1 = (int) (dm.widthPixels*0.8);
						popup = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// PopupWindow closes on an outside touch or the back key only when it has
						// a background, so one is set; setFocusable(true) lets the popup take key
						// input.
						popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
						popup.setFocusable(true);
						// Anchored directly under the option icon, with no offset.
						popup.showAsDropDown(findViewById(R.id.ImageView_option), 0, 0);
						popup.update();
						Log.i("Lorvetix_chongz_tab", "创建Popup菜单");
       				}catch(Exception e){
						e.printStackTrace();
					}
       			}
       		});
        }
        catch (OutOfMemoryError e) {
        	e.printStackTrace();
		    Toast.makeText(Lorvetix_viewtc_ly.this, "Anzhuor聊友页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
		    
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(Lorvetix_viewtc_ly.this, "Anzhuor聊友页面异常Exception", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds the bottom grid from scratch, replacing adapter and listener, on every load and
	 * after each successful SetDingCai. Positions mean different actions by mode: in message mode
	 * 0 is report and 1 is reply, otherwise 0 share, 1 favourite, 2 location, 3 report and 4
	 * reply, which is why cases 0 and 1 test gtype again.
	 */
	public void SettoolbarGrid() {// 底部菜单栏
		int[] menu_toolbar_image_array = { R.drawable.g_forward,
				R.drawable.g_fav, R.drawable.g_location, R.drawable.g_dislike,
				R.drawable.g_reply };
		String strBM = "回复";
		String strDing = "收藏";
		String strCai = "位置";
		String[] menu_toolbar_name_array = { "分享", strDing, strCai, "举报",
				strBM };
		// The column count equals the item count so all items share one row.
		int NumColumns = 5;
		if (gtype.equals("usermess")) {
			menu_toolbar_image_array = new int[] { R.drawable.g_dislike,
					R.drawable.g_reply };
			menu_toolbar_name_array = new String[] { "举报", "回复" };
			NumColumns = 2;
		}
		GridView toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.g_setting_list_bg);
		toolbarGrid.setNumColumns(NumColumns);// 你要分成多少份
		// 设置居中
		toolbarGrid.setGravity(Gravity.CENTER);
		// 设置垂直间距
		toolbarGrid.setVerticalSpacing(0);
		// 设置水平间距
		toolbarGrid.setHorizontalSpacing(0);
		// 在SimpleAdapter中关联图片，图片的名字数组，文字的名字数组，再关联文字
		SimpleAdapter sim_adapter = getMenuAdapter(menu_toolbar_name_array,
				menu_toolbar_image_array);
		toolbarGrid.setAdapter(sim_adapter);

		toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					try {
						// Two-column message mode: position 0 is report, confirmed first and sent
						// to SetDingCai as "举私".
						if (gtype.equals("usermess")) {// 举报
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Lorvetix_viewtc_ly.this);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle("举报提醒");
							builder.setMessage("您确定要举报Ta吗？");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											SetDingCai("举私");
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else {
							// Normal mode: position 0 is sharing, with two WeChat targets and the
							// system chooser.
							String[] item = { "分享到微信好友", "分享到微信朋友圈",
									"分享到更多..." };
							new AlertDialog.Builder(Lorvetix_viewtc_ly.this)
									.setTitle("选择分享类型")
									.setItems(
											item,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichcountry) {
													// Only the chooser target uses the 14-character
													// SUBJECT; the message text is the whole post.
													String SUBJECT = neirong;
													if (SUBJECT.length() > 14)
														SUBJECT = SUBJECT
																.substring(
																		0, 14);
													String TEXT = neirong;
													// When the post has an image its large address is
													// appended. The chained replaces turn a_s.png into
													// a_m.png and then a_l.png, so any s or m suffix
													// ends as l, and the field keeps the rewritten
													// address.
													if (!pic.equals("")
															&& !pic.equals("http://")
															&& !pic.equals("http://no")) {

														pic = pic.replace(
																"s.png",
																"m.png");
														pic = pic.replace(
																"m.png",
																"l.png");
														pic = pic.replace(
																"s.jpg",
																"m.jpg");
														pic = pic.replace(
																"m.jpg",
																"l.jpg");
														TEXT += " 图" + pic;
													}

													// The two WeChat targets call WeiXing without a
													// bitmap, so it sends a text message.
													if (whichcountry == 0)
														WeiXing("好友", TEXT,
																null);
													if (whichcountry == 1)
														WeiXing("朋友圈", TEXT,
																null);
													// The third target appends a signature line and
													// opens the system share chooser with ACTION_SEND.
													if (whichcountry == 2) {
														TEXT += " \n来自手机南宁King：http://app.example";
														Intent share = new Intent(
																Intent.ACTION_SEND);
														share.setType("text/plain");
														share.putExtra(
																Intent.EXTRA_SUBJECT,
																SUBJECT);
														share.putExtra(
																Intent.EXTRA_TEXT,
																TEXT);
														startActivity(Intent
																.createChooser(
																		share,
																		"分享南宁King"));
													}
												}
											}).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						// Message mode: position 1 is reply. TID falls back to number so the
						// composer gets a conversation id, and the recipient id comes from the
						// extras only when number is empty.
						if (gtype.equals("usermess")) {
							if (TID.equals("") || TID.equals("0"))
								TID = number;
							author = author.replace("我私聊♂", "");
							author = author.replace("♂私聊我", "");
							Intent intent0 = new Intent();
							intent0.setClass(Lorvetix_viewtc_ly.this,
									Lorvetix_posttc_ly.class);
							Bundle budle = new Bundle();
							budle.putString("ptype", "messta");
							budle.putString("TID", TID);
							budle.putString("PID", number);

							if (number.equals(""))
								budle.putString("GetUserID",
										bunde.getString("authorid"));
							else
								budle.putString("GetUserID", authorid);

							budle.putString("GetUserName", author);
							intent0.putExtras(budle);
							startActivityForResult(intent0, 0);
						} else {
							// Normal mode: position 1 is favourite, decided entirely by the
							// server's answer to SetDingCai.
							SetDingCai("收藏");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// A zero in either coordinate means no position was parsed.
						// LorvetixDBSet.IsOpenditu set to "yes" refuses a second map; otherwise
						// SetDingCai asks the server, and only an OK:exit answer opens the map.
						// The literal duration 0 equals Toast.LENGTH_SHORT.
						if (Didianx == 0 || Didiany == 0)
							Toast.makeText(Lorvetix_viewtc_ly.this,
									"现在无法查看TA的地图位置！", 0).show();
						else {
							if (LorvetixDBSet.IsOpenditu.equals("yes"))
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"您已经打开过一个地图了！", 0).show();
							else
								SetDingCai("位置");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Report is always confirmed in a dialog before the request goes out.
				case 3:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Lorvetix_viewtc_ly.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("举报提醒");
					builder.setMessage("您确定要举报Ta吗？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									SetDingCai("举报");
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
					break;
				case 4:
					try {

						// Reply: for a circle thread the stored status decides; "0" and "-1" show
						// a toast and return from onItemClick, so the composer is not started.
						if (!qzid.equals("")) {// 是圈子的回复
							if (qzsta.equals("0")) {
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"点击上方先加入圈子才能回复哦！", 0).show();
								return;
							} else if (qzsta.equals("-1")) {
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"您申请加入该圈子还在审核中！", 0).show();
								return;
							}
						}
						Intent intent0 = new Intent();
						intent0.setClass(Lorvetix_viewtc_ly.this,
								Lorvetix_posttc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("ptype", "huifu");
						bundle.putString("TID", number);
						// The composer gets the post text, prefixed with a space, as the quoted
						// text.
						bundle.putString("huitext", " " + neirong);

						intent0.putExtras(bundle);
						startActivityForResult(intent0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});// 菜单监听
	}

	/**
	 * Builds one map per item with keys itemImage and itemText, bound to item_image and item_text
	 * of item_menu. The image array is indexed by the name array's positions, so it must be at
	 * least as long or the loop throws.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	/**
	 * Puts the header into the list, attaches a new adapter and wires every header and list
	 * listener. The header sits at list position 0, so the item listeners ignore position 0 and
	 * subtract one to index listPJ.
	 */
	public void setUIinit() {
		// 取标签
		ListView list_main = (ListView) findViewById(R.id.listview_PJ);
		
		// Header and footer are inflated only while no adapter exists, so they are created once;
		// addHeaderView runs before setAdapter, the order ListView requires on older platform
		// versions.
		if (listAdapterPJ == null) {
			viewthread_headly = LayoutInflater.from(this).inflate(R.layout.viewthread_headly, null);
			list_main.addHeaderView(viewthread_headly);
			viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
		}
		
		
		// Each call makes a new adapter over the same listPJ list.
		listAdapterPJ = new ImageAndTextListAdapter(this, listPJ, list_main);
		list_main.setAdapter(listAdapterPJ);
		// 设置图片事件-头像
		listAdapterPJ.setOnImgClickListener(this);

		// The header avatar opens the author's profile with author and authorid as they are at tap
		// time; the parsed main-post record overwrites both.
		ImageView liaoyou_img = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
		liaoyou_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
					Bundle bundle = new Bundle();
					bundle.putString("author", author); // 文章作者
					bundle.putString("authorid", authorid);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView liaoyou_img1 = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img1);
		liaoyou_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isopentu turns true once a post image has been shown; then a tap opens the
					// viewer with the large version. Before that the tap loads the medium version
					// into the header through Getxianpian, whose empty name selects the picture
					// slot.
					if (isopentu) {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);
						pic = pic.replace("s.png", "m.png");
						pic = pic.replace("m.png", "l.png");
						pic = pic.replace("s.jpg", "m.jpg");
						pic = pic.replace("m.jpg", "l.jpg");
						Log.i("picview", "picview pic=" + pic);
						Bundle bundle = new Bundle();
						bundle.putString("gtype", "picview");
						bundle.putString("pic", pic);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else {
						pic = pic.replace("s.png", "m.png");
						pic = pic.replace("s.jpg", "m.jpg");
						Log.i("picview", "picview pic=" + pic);
						Getxianpian("", pic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView TextView_liaoyou_didian = (TextView) viewthread_headly.findViewById(R.id.liaoyou_didian);
		TextView_liaoyou_didian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
		TextView_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Load more sends the current Pagely, which the handler already advanced after
					// the previous page.
					getviewtdInfo("nextpage");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button Button_followa = (Button) viewthread_headly.findViewById(R.id.Button_followa);
		Button_followa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The post's own author gets the editor instead of a follow request; the
					// button shows the edit background under the same condition below.
					if (LorvetixDBSet.uid.equals(authorid)) {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("ptype", "editly");
						bundle.putString("TID", number);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else {
						SetFans("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (LorvetixDBSet.uid.equals(authorid)) {
			Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
		}
		
		TextView TextView_nei = (TextView) viewthread_headly.findViewById(R.id.liaoyou_neirong);
		TextView_nei.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// A long press on the post text offers copying the text or a short link built
					// from number; message mode offers only the text.
					String[] item = { "复制内容", "复制本贴链接http://short.example/n?di=" + number };
					if (gtype.equals("usermess")) {
						item = new String[] { "复制内容" };
					}
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							if (whichcountry == 0) {
								// 复制内容
								String SUBJECT = neirong;
								if (SUBJECT.length() > 14) SUBJECT = SUBJECT.substring(0, 14);
								String TEXT = neirong;
								// The copied text gets the large image address appended as in
								// sharing and, outside message mode, a signature line.
								if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no")) {
									pic = pic.replace("s.png", "m.png");
									pic = pic.replace("m.png", "l.png");
									pic = pic.replace("s.jpg", "m.jpg");
									pic = pic.replace("m.jpg", "l.jpg");
									TEXT = TEXT + " 图" + pic;
								}
								if (!gtype.equals("usermess")) TEXT = TEXT + " \n来自手机南宁King：http://home.example";
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
							}
							if (whichcountry == 1) {
								// 复制本帖链接
								String TEXT = "http://short.example/n?di=" + number;
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "已经复制本贴的king链接\nhttp://short.example/n?di=" + number, Toast.LENGTH_SHORT).show();
							}

						}
					}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		TextView TextView_huodong = (TextView) viewthread_headly.findViewById(R.id.TextView_huodong);
		TextView_huodong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// When the launching extras carry a from key the tap only closes this screen;
					// otherwise Lorvetix_viewtd starts with this number and text, zeros or empty
					// strings for its other keys, and from set to a fixed value.
					if (bunde.getString("from") != null) {
						exitdialog();
					} else {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtd.class);
						Bundle bundle = new Bundle();
						bundle.putString("number", number);
						bundle.putString("title", "");
						bundle.putString("lianxir", "");
						bundle.putString("shiji", "");
						bundle.putString("didian", "");
						bundle.putString("leixin", "");
						bundle.putString("huafei", "0");
						bundle.putString("baominr", "0");
						bundle.putString("shenyur", "0");
						bundle.putString("neirong", neirong);
						bundle.putString("baominm", "0");
						bundle.putString("pic", "");
						bundle.putString("lianxi", "");
						bundle.putString("shouji", "");
						bundle.putString("QQ", "");
						bundle.putString("from", "liaotian");
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 语音
		TextView TextView_yuyin = (TextView) viewthread_headly.findViewById(R.id.TextView_yuyin);
		// Tapping the header voice text calls SetBoFangth with an empty argument, which plays the
		// main post's audio, or stops it when it is already playing.
		TextView_yuyin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					SetBoFangth("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton ImageButton_yuyin = (ImageButton) viewthread_headly.findViewById(R.id.ImageButton_yuyin);
		ImageButton_yuyin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// BfMode "TT" marks earpiece playback and is applied as
					// AudioManager.MODE_IN_CALL; an empty value means speaker playback with
					// MODE_NORMAL. The stored choice gets a check mark in the list.
					String BfMode = dbSet.GetIniName("BfMode", "");
					Log.i("BfMode", "BfMode=" + BfMode);
					String[] item = { "设置播放为听筒模式", "设置播放为喇叭模式" };
					if (BfMode.equals("TT")) {
						item[0] = "设置播放为听筒模式  √";
					} else {
						item[1] = "设置播放为喇叭模式  √";
					}
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							try {
								if (whichcountry == 0) {
									// 播放切换设置为听筒模式
									AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
									am.setMode(AudioManager.MODE_IN_CALL);
									dbSet.SetIniName("BfMode", "TT");
									Toast.makeText(Lorvetix_viewtc_ly.this, "设为听筒模式成功。", Toast.LENGTH_SHORT).show();
								}
								if (whichcountry == 1) {
									// 播放切换设置为喇叭模式
									AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
									am.setMode(AudioManager.MODE_NORMAL);
									dbSet.SetIniName("BfMode", "");
									Toast.makeText(Lorvetix_viewtc_ly.this, "设为喇叭模式成功。。", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(Lorvetix_viewtc_ly.this, "打开异常了，您可以发送异常通知我们！", Toast.LENGTH_SHORT).show();
							}
						}
					}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 圈子
		TextView TextView_quanzi = (TextView) viewthread_headly.findViewById(R.id.TextView_quanzi);
		TextView_quanzi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzivi.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", qzid); // 圈子id
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 设置长按事件
		list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Long press on a reply: a menu to copy, report or follow a link, plus a second
				// menu of moderation codes for one account.
				try {
					// Position 0 is the header; returning false leaves that long press unhandled.
					if (arg2 == 0) {
						return false;
					}
					// Reply rows keep their fields by index, as built in setpjInfo: 2 is the text,
					// 3 the author, 14 the reply id, 15 the author id and 16 the voice address.
					final ImageAndText tIAT = (ImageAndText) listPJ.get(arg2 - 1);
					
					itemurl = new String[] { "复制内容", "举报回复" };
					String s_Result = tIAT.getlists().get(2);
					// The first http or https address in the reply text becomes a third menu item.
					// The character class stops at anything other than letters, digits and . - / :
					// ? = & % _, so a comma or space after the address ends the match.
					Pattern p = Pattern.compile("(http://|https://){1}[a-zA-Z0-9\\.\\-/:\\?=&%_]+");
					Matcher m = p.matcher(s_Result);
					if (m.find()) {
						String s = m.group();
						itemurl = new String[] { "复制内容", "举报回复", s };
					}
					
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(itemurl, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							if (whichcountry == 0) {
								// 复制内容
								String SUBJECT = tIAT.getlists().get(2);
								if (SUBJECT.length() > 14) SUBJECT = SUBJECT.substring(0, 14);
								String TEXT = tIAT.getlists().get(2);
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
							}
							if (whichcountry == 1) {
								// 举报回复
								AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_viewtc_ly.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("举报提醒");
								builder.setMessage("您确定要举报Ta吗？");
								builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Outside message mode the report code is "举回"; for
										// messages it is the same "举私" code the toolbar uses.
										if (!gtype.equals("usermess")) {
											SetDingCai("举回");
										} else {
											// 私信设置
											SetDingCai("举私");
										}
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}
							if (whichcountry == 2) {
								// 打开回复中的链接
								try {
									String mUrl = itemurl[whichcountry];
									// Short links are routed by their query key: wb to
									// Lorvetix_gsf through the service address, us to
									// Lorvetix_user, di to another copy of this screen, hd to
									// Lorvetix_viewtd, hl to Lorvetix_huodong, qz to
									// Lorvetix_quanzivi and ql to Lorvetix_quanzi; anything else
									// goes to the system browser through ACTION_VIEW.
									if (mUrl.indexOf("http://short.example/n?wb=") >= 0) {
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_gsf.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "geturl");
										bundle.putString("title", "南宁King...");
										bundle.putString("gurl", "http://api.example/service.php?mod=" + mUrl.replace("http://short.example/n?wb=", "") + "&");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?us=") >= 0) {
										// 查看用户
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
										Bundle bundle = new Bundle();
										bundle.putString("authorid", mUrl.replace("http://short.example/n?us=", ""));
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?di=") >= 0) {
										// 查看贴子
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtc_ly.class);
										Bundle bundle = new Bundle();
										// The new instance gets the id after the di= key and
										// neutral values for every other extra, so its onCreate
										// finds non-null strings.
										bundle.putString("url", mUrl.replace("http://short.example/n?di=", ""));
										bundle.putString("author", "");
										bundle.putString("dateline", "");
										bundle.putString("typename", "");
										bundle.putString("views", "0");
										bundle.putString("ding", "0");
										bundle.putString("cai", "0");
										bundle.putString("pic", "");
										bundle.putString("authorid", "");
										bundle.putString("neirong", "");
										bundle.putString("touxiang", "");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?hd=") >= 0) {
										// 查看活动
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtd.class);
										Bundle bundle = new Bundle();
										bundle.putString("number", mUrl.replace("http://short.example/n?hd=", ""));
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
										bundle.putString("pic", "");
										bundle.putString("lianxi", "");
										bundle.putString("shouji", "");
										bundle.putString("QQ", "");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?hl=") >= 0) {
										// 查看活动列表
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_huodong.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "huodong");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?qz=") >= 0) {
										// 查看圈子
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzivi.class);
										Bundle bundle = new Bundle();
										bundle.putString("number", mUrl.replace("http://short.example/n?qz=", ""));
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?ql=") >= 0) {
										// 查看圈子列表
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzi.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "quanzi");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else {
										// 调用浏览器打开链接
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(mUrl);
										intent.setData(content_url);
										startActivity(intent);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}).show();
					
					// 管理员才有的操作菜单
					if (!LorvetixDBSet.user.equals("moderator01")) return false;
					
					// Only one fixed user name reaches this second menu; for anyone else the
					// method has already returned false, after the first dialog was shown.
					String[] item = { "上回这个贴子", "下回这个贴子", "删除这个回复", "封号这个贴子" };

					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("操作类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							// Menu positions map to four fixed action codes sent as DingCai.
							String DingCai = "";
							if (whichcountry == 0) DingCai = "上回";
							if (whichcountry == 1) DingCai = "下回";
							if (whichcountry == 2) DingCai = "删回";
							if (whichcountry == 3) DingCai = "封回";
							try {
								// Index 14 is the reply's id, sent as Number together with the
								// thread id. tkey is the MD5 of uid, the formatted time and a
								// fixed salt, and the same time string goes out as ttime, so both
								// must come from this one tctime.
								String urlt = tIAT.getlists().get(14);
								Calendar calendar = Calendar.getInstance();
								Date d1 = calendar.getTime();
								SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String tctime = timeFormat.format(d1);
								// 签名：用户id + 时间 + 固定盐值 的 MD5
								String keytime = LorvetixDBSet.uid + tctime + "YOUR_KEY_SALT";
								String tkey = JiaMi.getMD5(keytime);
								String url = "http://api.example/service.php";
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("mod", "SetDingCai"));
								params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
								params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
								params.add(new BasicNameValuePair("Number", urlt));
								params.add(new BasicNameValuePair("TID", number));
								params.add(new BasicNameValuePair("DingCai", URLEncoder.encode(DingCai, "gbk")));
								params.add(new BasicNameValuePair("ttime", tctime));
								params.add(new BasicNameValuePair("tkey", tkey));

								Log.i("Moderation_管理贴子", "UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user + ",Number=" + urlt + ",DingCai=" + DingCai);
								ApacheHttpClient client = new ApacheHttpClient();
								// The POST runs inside the dialog click on the main thread, and
								// its raw answer is shown as a toast; failures only print a stack
								// trace.
								String response = client.httpPost(url, params);
								Toast.makeText(Lorvetix_viewtc_ly.this, response, Toast.LENGTH_SHORT).show();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});
		// 设置点击事件
		list_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				try {
					// Position 0 is the header and is ignored.
					if (arg2 == 0) {
						return;
					}
					final ImageAndText tIAT = (ImageAndText) listPJ.get(arg2 - 1);
					// 正在播放时先停止
					if (IsBofang) {
						// While the header voice plays, any reply tap only stops it.
						StopBoFang();
					} else {
						// Remembers which reply the dialog starts from so the arrows can step away
						// from it.
						yuyinnum = arg2 - 1;
						// Index 16 is the reply's voice address; a non-empty one opens the
						// playback dialog and starts the audio, otherwise the tap goes to reply.
						if (!(tIAT.getlists().get(16)).equals("")) {
							LayoutInflater factory = LayoutInflater.from(Lorvetix_viewtc_ly.this); // 提示框
							yuyinView = factory.inflate(R.layout.cyuyinselete, null);
							SetBoFangth(tIAT.getlists().get(16));
							Button Button1 = (Button) yuyinView.findViewById(R.id.Button1);
							Button1.setText("回复TA");
							Button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// Replying first dismisses the dialog and releases the
										// player, so the audio stops before the composer opens.
										mdl.dismiss();
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
										}
										IsYuyin = false;
										// 判断是否要加入圈子
										if (!qzid.equals("")) {
											if (qzsta.equals("0")) {
												Toast.makeText(Lorvetix_viewtc_ly.this, "点击上方先加入圈子才能回复哦！", Toast.LENGTH_SHORT).show();
												return;
											}
											if (qzsta.equals("-1")) {
												Toast.makeText(Lorvetix_viewtc_ly.this, "您申请加入该圈子还在审核中！", Toast.LENGTH_SHORT).show();
												return;
											}
										}
										// 回复本帖和回复别人不一样
										if (gtype.equals("usermess")) {
											// In message mode the reply goes to the conversation;
											// otherwise it quotes the tapped reply as " @author
											// text" and passes its id as PID.
											if (TID.equals("") || TID.equals("0")) {
												TID = number;
											}
											author = author.replace("我私聊♂", "");
											author = author.replace("♂私聊我", "");
											Intent intent = new Intent();
											intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
											Bundle bundle = new Bundle();
											bundle.putString("ptype", "messta");
											bundle.putString("TID", TID);
											bundle.putString("PID", number);
											if (number.equals("")) bundle.putString("GetUserID", bunde.getString("authorid"));
											else bundle.putString("GetUserID", authorid);
											bundle.putString("GetUserName", author);
											intent.putExtras(bundle);
											startActivityForResult(intent, 0);
										} else {
											Intent intent = new Intent();
											intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
											Bundle bundle = new Bundle();
											bundle.putString("ptype", "huifuta");
											bundle.putString("TID", number);
											bundle.putString("PID", tIAT.getlists().get(14));
											bundle.putString("huitext", " @" + tIAT.getlists().get(3) + " " + tIAT.getlists().get(2));
											intent.putExtras(bundle);
											startActivityForResult(intent, 0);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							Button Button2 = (Button) yuyinView.findViewById(R.id.Button2);
							Button2.setText("关闭");
							Button2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										mdl.dismiss();
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
										}
										IsYuyin = false;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							// 停止或重新播放当前语音
							ImageView ImageView_laba = (ImageView) yuyinView.findViewById(R.id.ImageView_laba);
							ImageView_laba.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// Toggles: a live player is released, which also ends the
										// dot animation; with none, the same reply's audio is
										// loaded again.
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
											TextView1.setText("正在重新加载...");
											SetBoFangth(tIAT.getlists().get(16));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// 播放下个语音文件
							ImageView ImageView_right = (ImageView) yuyinView.findViewById(R.id.ImageView_right);
							ImageView_right.setVisibility(View.VISIBLE);
							ImageView_right.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											// Scans forward up to 99 rows for the next reply with
											// audio. From yuyinnum 2, with row 3 silent and row 4
											// voiced, it plays row 4 and stores 4. Running past
											// the list end throws inside listPJ.get, and the catch
											// shows the same no-more toast.
											for (int i = 1; i < 100; i++) {
												if ((yuyinnum + i) == -1) {
													return;
												}
												ImageAndText tIATme = (ImageAndText) listPJ.get(yuyinnum + i);
												if (!(tIATme.getlists().get(16)).equals("")) {
													TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
													TextView1.setText("加载下个语音...");
													SetBoFangth(tIATme.getlists().get(16));
													yuyinnum = yuyinnum + i;
													return;
												}
											}
											Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
									}
								}
							});
							// 播放上个语音文件
							ImageView ImageView_left = (ImageView) yuyinView.findViewById(R.id.ImageView_left);
							ImageView_left.setVisibility(View.VISIBLE);
							ImageView_left.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											// Scans backward. Reaching index -1 plays the main
											// post's Yuyin, if any, and stores -1; a later left
											// tap reads index -2, whose exception ends in the
											// no-more toast. From yuyinnum 1 with row 0 silent,
											// i=1 checks row 0 and i=2 reaches -1 and plays the
											// main post.
											for (int i = 1; i < 100; i++) {
												if ((yuyinnum - i) == -1) {
													// 到了列表开头，播放主贴的语音
													if (!Yuyin.equals("")) {
														TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
														TextView1.setText("加载上个语音...");
														SetBoFangth(Yuyin);
														yuyinnum = yuyinnum - i;
														return;
													}
												} else {
													ImageAndText tIATme = (ImageAndText) listPJ.get(yuyinnum - i);
													if (!(tIATme.getlists().get(16)).equals("")) {
														TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
														TextView1.setText("加载上个语音...");
														SetBoFangth(tIATme.getlists().get(16));
														yuyinnum = yuyinnum - i;
														return;
													}
												}
											}
											Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
									}
								}
							});

							// 显示听筒和喇叭模式
							final ImageView ImageView_tingtong = (ImageView) yuyinView.findViewById(R.id.ImageView_tingtong);
							ImageView_tingtong.setVisibility(View.VISIBLE);
							ImageView_tingtong.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										String BfMode = dbSet.GetIniName("BfMode", "");
										Log.i("BfMode", "BfMode=" + BfMode);
										// Switches to the other mode, applies it to the
										// AudioManager at once, swaps the icon and stores the
										// choice for later SetBoFangth calls.
										if (BfMode.equals("TT")) {
											// 播放切换设置为喇叭模式
											AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
											am.setMode(AudioManager.MODE_NORMAL);
											ImageView_tingtong.setImageResource(R.drawable.g_tingtong);
											dbSet.SetIniName("BfMode", "");
											Toast.makeText(Lorvetix_viewtc_ly.this, "设为喇叭模式成功。。", Toast.LENGTH_SHORT).show();
										} else {
											// 播放切换设置为听筒模式
											AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
											am.setMode(AudioManager.MODE_IN_CALL);
											ImageView_tingtong.setImageResource(R.drawable.g_tingtong1);
											dbSet.SetIniName("BfMode", "TT");
											Toast.makeText(Lorvetix_viewtc_ly.this, "设为听筒模式成功。", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// 判断模式
							String BfMode = dbSet.GetIniName("BfMode", "");
							Log.i("BfMode", "BfMode=" + BfMode);
							// The icon shows the stored mode when the dialog opens.
							if (BfMode.equals("TT")) ImageView_tingtong.setImageResource(R.drawable.g_tingtong1);
							else ImageView_tingtong.setImageResource(R.drawable.g_tingtong);

							// Zero offsets keep the system's default placement; windowDeploy sets
							// the width.
							mdl = new myDialog(Lorvetix_viewtc_ly.this);
							mdl.showDialog(yuyinView, 0, 0, true);
						} else if (!gtype.equals("usermess")) {
							// 判断是否要加入圈子
							if (!qzid.equals("")) {
								// A reply without audio outside message mode goes to the composer
								// after the circle check; in message mode such a tap does nothing.
								if (qzsta.equals("0")) {
									Toast.makeText(Lorvetix_viewtc_ly.this, "点击上方先加入圈子才能回复哦！", Toast.LENGTH_SHORT).show();
									return;
								}
								if (qzsta.equals("-1")) {
									Toast.makeText(Lorvetix_viewtc_ly.this, "您申请加入该圈子还在审核中！", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// 正常点击
							Intent intent = new Intent();
							intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
							Bundle bundle = new Bundle();
							bundle.putString("ptype", "huifuta");
							bundle.putString("TID", number);
							bundle.putString("PID", tIAT.getlists().get(14));
							bundle.putString("huitext", " @" + tIAT.getlists().get(3) + " " + tIAT.getlists().get(2));
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

  /**
   * Starts a load of the thread. The argument is "" for the first load, "refresh" to restart at
   * page 0 and "nextpage" to append; it decides which counters reset, whether header images are
   * queued and whether the list is cleared. The call shows the passed-in text at once, installs a
   * new mHDHandler that parses the answer and starts HD_Thread; it always returns "".
   */
  public String getviewtdInfo(String Url){
  try {
		if(Url.equals("")){
			Pagely ="0";
		}
		if(Url.equals("refresh")){
			pid ="0";
			Pagely="0";
		}
	// Images are queued only on the first load, so refresh and nextpage do not add the same
	// addresses again.
	if(!Url.equals("refresh")&&!Url.equals("nextpage")){
		// The avatar is queued first; Getwebpic's handler tells the avatar bitmap from the picture
		// by this position.
		if(!touxiang.equals("http://")&&!touxiang.equals("")&&!gtype.equals("usermess")){
			listpic.add(touxiang);
		}
		
    	if(!pic.equals("http://")&&!pic.equals("")){
    		pic =pic.replace("http://no", "");
    		pic =pic.replace("s.png", "m.png");
    		pic =pic.replace("s.jpg", "m.jpg");
    		android.util.Log.i("pic","pic="+pic);
    		listpic.add(pic);
    		RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
    		RelativeLayout_img1.setVisibility(View.VISIBLE);
    	}
	}
    //设置底部导航栏
    SettoolbarGrid();
    // Runs on every call, so each refresh or next page fetches the queued header images again.
    Getwebpic();
    
    // The spinner is hidden when the handler's HD_OK arrives; when HD_Thread throws it sends
    // nothing and the spinner stays visible.
    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    progressBar.setVisibility(View.VISIBLE);   
    TextView TextView_liaoyou_zuzhi = (TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
    // Shows the author and text passed in by the caller until the server's version replaces them.
    // Setbiaoqing output goes through Html.fromHtml with imageGetter so numeric img sources become
    // drawables.
    TextView_liaoyou_zuzhi.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author),imageGetter,null));
    TextView TextView_nei = (TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
    TextView_nei.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(neirong),imageGetter,null));
    TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new handler per load; HD_Thread copies the field when it is constructed, so the thread
		// started below answers this handler and no other.
		mHDHandler = new Handler() {			
        public void handleMessage(Message msg) {
                switch ( msg.what ) {        
                      // Only message code HD_OK is handled. Every other code falls through to
                      // default and is ignored.
                      case HD_OK: {
                    	
                    	// Example: tapping a filter while the first load still runs installs a
                    	// second handler; the first load's answer then reaches a handler that is
                    	// no longer current and is dropped instead of being parsed alongside the
                    	// second load's answer.
                    	if (mHDHandler != this) break;
                    	HD_response = (String) msg.obj;
                    	Log.i("Lorvetix_getviewtdInfo","response="+HD_response);
                    	
                    	// onDestroy interrupts the worker; a late answer then leaves the views
                    	// alone.
                    	if(mHDThread.isInterrupted()){Log.i("mHDThread.isInterrupted","break");break;}
                    	 ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
                         progressBar.setVisibility(View.GONE);
                                        	 
                          if( HD_response== null) {
                        	  Toast toast = Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，网络不太给力了！",Toast.LENGTH_SHORT);
                              toast.show();
                          }else{ 
                        	  
                        	  try {
                        		  // The deletion notice must appear after the first character,
                        		  // since indexOf has to exceed 0; when found, the text is toasted
                        		  // and the screen closes.
                        		  if(HD_response.indexOf("记录可能被删除了！")>0){
                        			  Toast toast = Toast.makeText(Lorvetix_viewtc_ly.this, HD_response,Toast.LENGTH_SHORT);
                                      toast.show();
                        			  exitdialog();
                        			  return;
                        		  }
                        		  
                            	// A first load or a refresh clears the list before parsing;
                            	// nextpage appends to it.
                            	if( Url.equals("refresh")||Url.equals("")){
                          			Pagely ="0";
                    				listPJ.clear();
                    			}
                            	
                            	 	String s_Result =HD_response;
                                 	Pattern p;
                                 	Matcher m;
                                 	// Main-post records sit between <ll> tags, URL-encoded in GBK,
                                 	// with DOTALL letting a record span lines. Each decoded record
                                 	// is a list of fields separated by '|'.
                                 	p = Pattern.compile("<ll>(.+?)</ll>", Pattern.MULTILINE | Pattern.DOTALL);
                                    m = p.matcher(s_Result);
                                    while (m.find()) {
                                    	String s =m.group();
                                    	s =s.replace("<ll>","");
                                    	s =s.replace("</ll>","");
                            			s =URLDecoder.decode(s, "gbk");
                            			boolean isezt =false;
                            			// A record containing EZT= refers to a cached copy: field
                            			// 0 minus the marker is the cache token, and fields 1 to 4
                            			// are passed as time_, hui_, isfans_ and qzsta_ to
                            			// Getbendily, which rebuilds a full 27-field record from
                            			// the bendily table. isezt keeps that rebuilt record from
                            			// being written back.
                            			if (s.indexOf("EZT=")>=0){
                            				String[] sp = s.split("\\|");
                            			    s =Getbendily("贴子",sp[0].replace("EZT=", ""),sp[1],sp[2],sp[3],sp[4]);
                            			    isezt =true;
                            			}
                                    	String[] sp=s.split("\\|");
                                    	// Records with fewer than 26 fields are logged and
                                    	// skipped.
                                    	if(sp.length<26){
                                    		Log.i("获取内容字段异常",s);
                                    		continue;
                                    	}
                                    	// Field 14 is skipped; the rest map by position, so a
                                    	// change in the answer's field order shifts every value
                                    	// here.
                                    	String avatar_middle =sp[0]; 	String dateline =sp[1];String author =sp[2]; 	String authorid =sp[3];String typename =sp[4]; 
                                    	String s1 =sp[5];                		String views =sp[6]; 	String heats =sp[7];String pic =sp[8]; 
                                    	String title =sp[9]; 	String summary =sp[10]; 	String url =sp[11];  	String hui =sp[12]; 
                                    	String didian =sp[13];                     	   	String Leve =sp[15];String QianMing =sp[16];
                                    	String Latitude =sp[17]; String Longitude =sp[18];String IsFans =sp[19];
                                    	String vip =sp[20];
                                    	String QzID =sp[21];String QzName =sp[22];String QzSta =sp[23];
                                    	  Yuyin =sp[24];EZT =sp[25];
                                    	// Pagely "0" and "1" are cached: Setbendily stores the
                                    	// record with url as tid_ and the EZT token as pid_,
                                    	// stamped with the current time in milliseconds for its
                                    	// one-day purge. Records rebuilt from cache are not stored
                                    	// again.
                                    	if(Integer.valueOf(Pagely)<2&&!isezt){//只保存两页
                                    		Date d  = Calendar.getInstance().getTime();
                                    	Setbendily("贴子", "",url, EZT, authorid,title,summary, pic, didian, hui, vip, QzID, "", dateline, IsFans, avatar_middle, author,Latitude,Longitude,Leve,Yuyin,QianMing,String.valueOf(d.getTime()), typename, QzName, QzSta);}
                                        // The relative attachpic/ prefix is replaced only after
                                        // caching, so the cache keeps relative paths.
                                        pic =pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
                                        avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
                                        Yuyin =Yuyin.replace("attachpic/", LorvetixDBSet.HostPicUrl);
                                        summary =summary.replace("<BR>", "\n");
                                        //主题帖内容
                                        neirong =summary;
                                        // TID takes field 7, and the record's author and authorid
                                        // replace the fields, so follow, profile and reply use the
                                        // server's values from here on.
                                        TID =sp[7]; Lorvetix_viewtc_ly.this.authorid =authorid;Lorvetix_viewtc_ly.this.author =author;
                                        // Coordinates must be integer strings; anything else
                                        // throws, and the outer catch then skips the rest of this
                                        // answer, replies included.
                                        if(!Latitude.equals("")){
                                        		Didianx =Integer.valueOf(Latitude);
                                        	}
                                        	if(!Longitude.equals("")){
                                        		Didiany =Integer.valueOf(Longitude);
                                        	}
                                        TextView TextView_liaoyou_zuzhi = (TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
                                        TextView_liaoyou_zuzhi.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author),imageGetter,null));
                                        TextView TextView_nei = (TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
                                         // Setclickurl output is rendered without imageGetter;
                                         // SetURLSpan then turns [img src=…/] tags into images and
                                         // the links into MyURLSpan.
                                         TextView_nei.setText(Html.fromHtml(LorvetixPost.Setclickurl(summary)));
                                         SetURLSpan(TextView_nei);
                                        TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());  
                                        
                                        TextView TextView_liaoyou_time = (TextView)viewthread_headly.findViewById(R.id.liaoyou_time);
                                        TextView_liaoyou_time.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(dateline),imageGetter,null));
                                        TextView TextView_liaoyou_views = (TextView)viewthread_headly.findViewById(R.id.liaoyou_views);
                                        TextView_liaoyou_views.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("回复"+hui),imageGetter,null));
                                        TextView TextView_liaoyou_denji = (TextView)viewthread_headly.findViewById(R.id.liaoyou_denji);
                                        TextView_liaoyou_denji.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("Lv"+Leve),imageGetter,null));
                                        
                                        if(QianMing.equals("")){QianMing ="TA还没有签名呢...";}
                                        TextView TextView_liaoyou_QianMing = (TextView)viewthread_headly.findViewById(R.id.liaoyou_QianMing);
                                        TextView_liaoyou_QianMing.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(QianMing),imageGetter,null));
                                        
                                        if(!didian.equals("")){
                                        	TextView TextView_liaoyou_didian = (TextView)viewthread_headly.findViewById(R.id.liaoyou_didian);
                                            TextView_liaoyou_didian.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("发布地点："+didian),imageGetter,null));
                                        }
                                        
                                        if(!views.equals("")){
                                        	ding =ding.replace("顶","");
                                        	if(!ding.equals("")){ding =views;}
                                        	}
                                        if(!heats.equals("")){
                                        	cai =cai.replace("踩","");
                                        	 if(!cai.equals("")){cai =heats;}
                                        	}
                                        //是否关注
                                        Log.i("是否是自己的好友","IsFans="+IsFans+",number="+number);
                                        // Own posts show the edit background on the follow button,
                                        // matching the edit branch of its listener.
                                        if(LorvetixDBSet.uid.equals(authorid)){
                                        	Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                       		       	    Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
                                        }
                       		       	//设置圈子
                       		       	if(!QzID.equals("")){
                          		       	   // A circle id stores the id, name and status used by
                          		       	   // the reply checks and shows the circle row; without
                          		       	   // one the row and text are hidden.
                          		       	   qzid =QzID;qzname =QzName;qzsta =QzSta;
                        		       		RelativeLayout RelativeLayout_quanzi = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_quanzi);
                                            RelativeLayout_quanzi.setVisibility(View.VISIBLE);
                         		       		
                        		       	  	 TextView TextView_quanzi = (TextView)viewthread_headly.findViewById(R.id.TextView_quanzi);
                        		       	  	 TextView_quanzi.setVisibility(View.VISIBLE);
                        		       		TextView_quanzi.setText("来自圈子:" + QzName + "，点击进入吧!");
                        		       	}else{
                        		       		RelativeLayout RelativeLayout_quanzi = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_quanzi);
                                            RelativeLayout_quanzi.setVisibility(View.GONE);
                                            TextView TextView_quanzi = (TextView)viewthread_headly.findViewById(R.id.TextView_quanzi);
                       		       	  	    TextView_quanzi.setVisibility(View.GONE);
                          		       	}
                       		       	
                      //设置语音
                       		       	if(!Yuyin.equals("")){
                        		       	// The voice row appears only when the record carries
                        		       	// audio.
                        		       	RelativeLayout RelativeLayout_yuyin = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_yuyin);
                        		       	RelativeLayout_yuyin.setVisibility(View.VISIBLE);
                       		       	  	 TextView TextView_yuyin = (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
                       		       	  	 TextView_yuyin.setVisibility(View.VISIBLE);
                       		       		TextView_yuyin.setText("点击播放语音信息!");
                       		       	}else{
                       		       		RelativeLayout RelativeLayout_yuyin = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_yuyin);
                       		       	RelativeLayout_yuyin.setVisibility(View.GONE);
                        		       	  	TextView TextView_yuyin = (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
                        		       	  	TextView_yuyin.setVisibility(View.GONE);
                         		       	}
                       		       	
                       		       	//是否是活动
                       		       	if(typename.indexOf("活动")>=0){
                       		       		// For an event thread the event row is shown and the
                       		       		// follow button is hidden on the author's own post. In
                       		       		// both branches IsFans "1" hides it, and message mode
                       		       		// hides it on one's own conversation.
                       		       		RelativeLayout RelativeLayout_huodong = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_huodong);
                       		    		RelativeLayout_huodong.setVisibility(View.VISIBLE);
                       		    		if(LorvetixDBSet.uid.equals(authorid)){
                                        	Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        	Button_followa.setVisibility(View.GONE);
                       		    		}else
                       		    			//关注了TA就不显示关注按钮了
                                        	if(IsFans.equals("1")){
                                        		Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        		Button_followa.setVisibility(View.GONE);
                                        	}else{Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                           		       	    Button_followa.setVisibility(View.VISIBLE);
                           		       	    //个人我的信息不显示
                           		       	    if(gtype.equals("usermess")&&LorvetixDBSet.uid.equals(authorid)){
                           		       	    Button_followa.setVisibility(View.GONE);	
                           		       	    }
                                        	}
                       		       	}else{
                       		       		
                       		            	if(IsFans.equals("1")){
                                        		Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        		Button_followa.setVisibility(View.GONE);
                                        	}else{Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        	Button_followa.setVisibility(View.VISIBLE);
                                       	  //个人我的信息不显示
                       		       	    if(gtype.equals("usermess")&&LorvetixDBSet.uid.equals(authorid)){
                       		       	    Button_followa.setVisibility(View.GONE);	
                       		       	    }
                                        	}
                                        	                       		       		            	
                       		       	}

                       		       //设置底部导航栏
                       		   SettoolbarGrid();

                       		   //获取主题图片
                       			 if(!Url.equals("")){
                       			// On refresh or next page the avatar and picture are fetched again
                       			// through Getxianpian; with LorvetixDBSet.nopic "yes" the picture
                       			// area is only made visible, so a tap loads it.
                       			Getxianpian("touxiang",avatar_middle);
                       			pic =pic.replace("s.png", "m.png");
                       	    	pic =pic.replace("s.jpg", "m.jpg");
                       			if(!pic.equals("http://")&&!pic.equals("")){
                       					if(LorvetixDBSet.nopic.equals("yes")){
                       						RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                       		        		RelativeLayout_img1.setVisibility(View.VISIBLE);
                       		        	 }else{
                       		        		 Getxianpian("pic",pic);
                       		        	 		}
                       		     	}
                       			}
                       		    //自定义头像和帖子图片
                       			if(touxiang.equals("")||gtype.equals("usermess")){
                       			// The avatar from the answer is loaded when the caller passed
                       			// none, and always in message mode, since Pic_Thread did not queue
                       			// one in those cases.
                       			Getxianpian("touxiang",avatar_middle);}
                     			// When the caller passed no image, the answer's image becomes the
                     			// field, full address included, and is loaded the same way.
                     			if(Lorvetix_viewtc_ly.this.pic.equals("")){
                     				Lorvetix_viewtc_ly.this.pic =pic;
                     				pic =pic.replace("s.png", "m.png");
                           	    	pic =pic.replace("s.jpg", "m.jpg");
                     				if(!pic.equals("http://")&&!pic.equals("")){
                     					if(LorvetixDBSet.nopic.equals("yes")){
                     						RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                     		        		RelativeLayout_img1.setVisibility(View.VISIBLE);
                     		        	 }else{    		
                     		        		 Getxianpian("pic",pic);
                     		        	 		}
                     		     	}
                     			}
                       			
             //显示VIP标示
                     			if(vip.equals("vip1")){
                     				// vip1 to vip3 each select one badge; any other value leaves
                     				// the badge as the layout set it.
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_hz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			if(vip.equals("vip2")){
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_fz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			if(vip.equals("vip3")){
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_lz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			
                     			// Without an image address the picture area is hidden.
                     			if(pic.equals("http://")||pic.equals("")){
                     				RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                        			RelativeLayout_img1.setVisibility(View.GONE);
                        		}                     			
                                    }
                        //评价信息
                                    s_Result =HD_response.replace("\n", "");
                                    s_Result =s_Result.replace("\r", "");
                                    
                                   	p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);
                                   	m = p.matcher(s_Result);
                                   	// i counts every <li> match, malformed ones skipped below
                                   	// included, and decides whether the load-more footer appears.
                                   	int i=0;
                                       while (m.find()) {
                                       	i++;
                                       	String s =m.group();
                               			s =s.replace("<li>","");
                                       	s =s.replace("</li>","");
                                       	s =URLDecoder.decode(s, "gbk");
                                       	// Cached replies are rebuilt from the token and time;
                                       	// Getbendily returns 21 fields, with the voice empty and
                                       	// OK in the EZT slot.
                                       	if(s.indexOf("EZT=")>=0){
                        					String[] sp = s.split("\\|");
                        				    s =Getbendily("贴回",sp[0].replace("EZT=", ""),sp[1],sp[2],"","");
                        					}
                                        String[] sp=s.split("\\|");
                                    	// Records with fewer than 21 fields are logged and
                                    	// skipped.
                                    	if(sp.length<21){
                                    		Log.i("获取评价字段异常",s);
                                    		continue;
                                    	}
                                    	String avatar_middle =sp[0]; 
                            			String dateline =sp[1];
                                    	String author =sp[2]; 
                                    	String authorid =sp[3];
                                    	String s1 =sp[4];
                                    	String replies =sp[5]; 
                                    	String views =sp[6]; 
                                    	String heats =sp[7];
                                    	String pic =sp[8]; 
                                    	String title =sp[9]; 
                                    	String summary =sp[10]; 
                                    	String url =sp[11];  
                                    	String hui =sp[12]; 
                                    	String didian =sp[13];                     	   	
                                    	String vip =sp[18];
                                    	String Yuyin =sp[19];
                                    	String EZT =sp[20];
                                    	// Replies on the first two pages are cached with their EZT
                                    	// token as pid_ and number as fid_, the column
                                    	// Getbendily's reply list query matches.
                                    	if(Integer.valueOf(Pagely)<2){//只保存两页
                                    		Date d  = Calendar.getInstance().getTime();
                                    		Setbendily("贴回", number,url, EZT, authorid,title,summary, pic, didian, hui, vip, "", "", dateline, "", avatar_middle, author,"","","","","",String.valueOf(d.getTime()), "", "", "");}
                                       	// setpjInfo receives url as the reply id, and replies,
                                       	// views and heats in its kang, ding and cai parameters.
                                       	setpjInfo(url,avatar_middle,authorid,author,didian,replies,views,heats,hui,pic,title,summary,dateline, vip,Yuyin);
                                       }
                                       // Advanced once per parsed answer, so the next nextpage
                                       // asks for the following page; "0" becomes "1" after the
                                       // first load.
                                       Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
                                       	//说明还有更多的加载按钮
                                   		if(i==10){
                                   			ListView list_main = (ListView)findViewById(R.id.listview_PJ);
                                   			if(list_main.getFooterViewsCount()==0){
                                   				list_main.addFooterView(viewthread_footly);
                                   			}
                                   		}
                            	
                       		} catch (Exception e) {
                       			e.printStackTrace();
                       			}
                          
                          						 }
                                    		                           }
                       break;

                      default:
                            break;
                }
                super.handleMessage(msg);
        		}
        };
		// Must follow the handler assignment, because HD_Thread captures mHDHandler when it is
		// constructed.
		mHDThread = new HD_Thread();
		mHDThread.start();

		return "";
   }

	public void getgallery(){
	}

	/**
	 * Turns one reply into an ImageAndText row and appends it. The row's string list has 17
	 * entries: 0 and 1 fixed labels, 2 text, 3 author, 4 time, 5 place, 6 views, 7 heats, 8
	 * reply-count label, 9 image address, 10 circle flag, 11 to 13 vip flags, 14 reply id, 15
	 * author id, 16 voice address. Other code reads 2, 3, 9, 14, 15 and 16 by position. Returns
	 * true even when an exception was caught.
	 */
	public boolean setpjInfo(String number,String avatar, String uid,String user,String didian,
			String kang, String ding, String cai,String huif, String pic ,String piaoti,String neirong,String time,String vip,String yuyin) {
		try {
				String avatar_middle = avatar;
				String dateline = time;
				String author = user;
				String authorid = uid;
				String views = "";
				String heats = "";
				String url = number;

				//解析txt
				String summary = neirong;
				String hui = "回复"+huif;

				// Line breaks and <BR> are removed, so the row shows its text on one line.
				summary = summary.replace("\n","");
				summary = summary.replace("<BR>","");
				dateline = dateline.replace("&nbsp;","");

				// Strips any leftover tags after the &nbsp; removal, so "<b>3&nbsp;min</b>"
				// becomes "3min".
				Pattern p1 = Pattern.compile("<(.+?)>");
				Matcher m1 = p1.matcher(dateline); 
				dateline = m1.replaceAll("");//过滤多余的
				dateline = dateline.trim();

				String s = "http://";
				if(!pic.equals("")){
					s = pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
					if(LorvetixDBSet.nopic.equals("yes")){
						s = "http://no"+s;
					}
				}
				
				avatar_middle = avatar_middle.replace("attachpic/",LorvetixDBSet.HostPicUrl);
				if(LorvetixDBSet.nopic.equals("yes")){
					avatar_middle = "http://no"+avatar_middle;
				}

				String s2 = yuyin.replace("attachpic/",LorvetixDBSet.HostPicUrl);

				String quanzi = "http://";
				String vip1 = "http://";
				String vip2 = "http://";
				String vip3 = "http://";
				
				if(vip.equals("vip1")){
					vip1 = "http://new";
				}
				if(vip.equals("vip2")){
					vip2 = "http://new";
				}
				if(vip.equals("vip3")){
					vip3 = "http://new";
				}

				// In message mode the place value moves to the views slot, and place, heats and
				// the reply label are blanked.
				if(gtype.equals("usermess")){
					views = didian;
					heats = "";
					hui = "";
					didian = "";
				}

				List<String> lists = new ArrayList<String>();
				lists.add("主xml布局");
				lists.add("主img异步");
				lists.add(summary);
				lists.add(author);
				lists.add(dateline);
				lists.add(didian);
				lists.add(views);
				lists.add(heats);
				lists.add(hui);
				lists.add(s);//增加图片
				lists.add(quanzi);
				lists.add(vip1);
				lists.add(vip2);
				lists.add(vip3);
				lists.add(url);
				lists.add(authorid);
				lists.add(s2);

				// The avatar address is the row's main image, with notou as the fallback resource.
				// OnImgClick treats viewnum 1 as the avatar and 9 as the picture, the positions
				// liaoyou_img and liaoyou_pic hold in this id array.
				listPJ.add(new ImageAndText(avatar_middle, R.drawable.notou, lists,
						new int[] { R.layout.tc_liaoyou_list,R.id.liaoyou_img, R.id.liaoyou_neirong, R.id.liaoyou_zuzhi, R.id.liaoyou_time, 
						R.id.liaoyou_leibie, R.id.liaoyou_ding, R.id.liaoyou_cai, R.id.liaoyou_views, R.id.liaoyou_pic,R.id.ImageView_quanzi,
						R.id.ImageView_vip1,R.id.ImageView_vip2,R.id.ImageView_vip3} ));

				// Notifies after each row, so a page of ten replies redraws the list ten times.
				listAdapterPJ.notifyDataSetChanged();//将数组内容发送到界面显示

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;     
	}

	/**
	 * Sends users without a uid to the login screen; otherwise asks for reply text and posts
	 * non-blank text through post_PJ.
	 */
	public void showpjdlg(){
		if (LorvetixDBSet.uid.equals("")) {
			Intent intent = new Intent();
			intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_login.class);
			Bundle bundle = new Bundle();
			bundle.putString("gtype","login");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			return;
		}
		final EditText et = new EditText(this);
		et.setHeight(150);
		AlertDialog inputDlg = new AlertDialog.Builder(this).setTitle("回复内容")
		.setView(et)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String Str_PJ = et.getText().toString();
				if (Str_PJ.trim().equals("")) {
					Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，评价内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					pstr = Str_PJ;
					post_PJ("");
				}

			}
		}).create();
		inputDlg.show();
	}
	
	/**
	 * Posts pstr as a forum reply through PJ_Thread. The handler reads the answer from the
	 * HD_response field, which PJ_Thread fills, not from the message object, and judges it by
	 * three failure phrases; anything else counts as success.
	 */
	public String post_PJ(String Url) {

		// The handler is created before the thread starts, so that message HD_OK always finds one.
		// Because it is created here, its toasts run on this thread's looper.
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HD_OK:
						if (mHDThread.isInterrupted()) {
							Log.i("mHDThread.isInterrupted", "break");
							break;
						}

					if (HD_response == null) {
						// 网络异常
						Toast.makeText(Lorvetix_viewtc_ly.this, "连接网络异常，请稍后再试吧！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Each phrase must occur after position 0; an answer starting with one would
					// count as success.
					try {
						// 未登录
						if (HD_response.indexOf("抱歉，您尚未登录") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，您尚未登录！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						
						if (HD_response.indexOf("抱歉，您的请求来路不正确") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，评价不成功哦！",
									Toast.LENGTH_SHORT).show();
							break;
						}

						if (HD_response.indexOf("<title>提示信息") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，评价不成功哦！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						
						Toast.makeText(Lorvetix_viewtc_ly.this, "评价成功了！",
								Toast.LENGTH_SHORT).show();

					} catch (Exception e) {
						Log.e("get_login", e.toString());
						Toast.makeText(Lorvetix_viewtc_ly.this, e.toString(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		mHDThread = new PJ_Thread(); // 创建一个线程
		mHDThread.start();// 开启线程
		return "";
	}

	/**
	 * Installs a new picture handler and starts Pic_Thread over listpic. The thread reads
	 * mPICHandler only when it finishes, so the newest handler receives the message.
	 */
	public void Getwebpic() { // 去网上获取图片
		listpic.size();
		mPICHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					// After onDestroy interrupts the worker, its late message changes nothing.
					if (mPICThread.isInterrupted()) {
						Log.i("mPICThread.isInterrupted", "break");
						break;
					}
					try {
						Log.i("Getwebpic","Getwebpic touxiang="+touxiang);
						boolean istouxiang = false;
						// When touxiang holds a real address and was queued (not for "usermess"), the
						// first bitmap goes to the avatar view and every later one to liaoyou_img1.
						// Otherwise all of them go to liaoyou_img1.
						for (int l = 0; l < listbit.size(); l++) {
							if (!touxiang.equals("http://") && !touxiang.equals("")&& !gtype.equals("usermess")&& l==0) {
								ImageView imgTx = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
								imgTx.setVisibility(View.VISIBLE);
								imgTx.setImageBitmap(listbit.get(l));
								istouxiang = true;
								Log.i("Getwebpic","Getwebpic istouxiang=true;");
							}
							if(!istouxiang || l != 0){
								isopentu = true;
								ImageView imgPicPT = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img1);
								imgPicPT.setVisibility(View.VISIBLE);
								imgPicPT.setImageBitmap(listbit.get(l));
								Log.i("Getwebpic","Getwebpic 显示图片"+l);
							}
							if (listbit.get(l).isRecycled()) {
								listbit.get(l).recycle();
							}
							System.gc();
						}
						// Cleared after display so the next Pic_Thread run starts from an empty
						// list.
						listbit.clear();

					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					break;
				}
				super.handleMessage(msg);
			}
		};

		mPICThread = new Pic_Thread(); // 创建一个线程
		mPICThread.start();// 开启线程
	}
	
	/**
	 * Copy or share dialog. The first item copies neirong; the others cut it to 100 characters,
	 * URL-encode it and a thread address built from tid in UTF-8, and open a share page in the
	 * stock browser by explicit component. Only UnsupportedEncodingException is caught.
	 */
	public void lianxi_dlg(){
	    final String[] items = new String[]
	    {
	    	"复制全文","分享到新浪微薄","分享到腾讯微薄","分享到腾讯空间"
	    };
	    new AlertDialog.Builder(Lorvetix_viewtc_ly.this)
	    .setTitle("操作类型")
	    .setItems(items, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichcountry)
	        {
	        	if(whichcountry == 0){
	        		ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	                clip.setText(neirong);
	        		Toast.makeText(Lorvetix_viewtc_ly.this, "复制成功了！", Toast.LENGTH_SHORT).show();
	        	}
	        	if(whichcountry == 1){
	        		try {
	        			String str = neirong;
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://service.weibo.com/share/share.php?title="+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);
	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	if(whichcountry == 2){
	        		try {
	        			String str = neirong;
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://v.t.qq.com/share/share.php?title="+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);

	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}       	
	        	if(whichcountry == 3){
	        		try {
	        			String str = neirong;
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?title="
	        				+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);   
	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}  	
	        } 	
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface d, int which) 
	        {
	            d.dismiss();
	        }
	    })
	    .show();
	}

	/**
	 * Every child screen is started with request code 0, so only resultCode is examined. RESULT_OK
	 * with ispost "yes" reloads from page 0; a missing data intent throws and is caught.
	 * RESULT_CANCELED closes a message screen that never got a conversation, pairing with the
	 * composer opened in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			try {
				// Re-reads the shared client so later requests use whatever LorvetixPost holds
				// now.
				client = LorvetixPost.client;
				Bundle bundle = data.getExtras();
				String ispost = bundle.getString("ispost");
				if(ispost != null && ispost.equals("yes")){
					Pagely = "0";
					getviewtdInfo("refresh");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Activity.RESULT_CANCELED:
			try {
				if (gtype.equals("usermess") && number.equals("") && TID.equals("")) {
					exitdialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the launching intent back with RESULT_CANCELED and finishes; the back key, the avatar
	 * icon and several close paths all go through here.
	 */
	protected void exitdialog() { // 返回并关闭页面
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	/** 点击返回键时触发 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes through exitdialog; every key returns false without calling
		// super, so Activity's own key handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitdialog();
			return false;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		// Restores MODE_NORMAL so an earpiece choice does not outlast the screen, and removes the
		// floating reminder if one was added; removing it a second time throws and is caught.
		Log.i("Lorvetix_viewtc_ly","onPause");
		try{
			AudioManager localAudioManager = (AudioManager) getSystemService("audio");
			localAudioManager.setMode(AudioManager.MODE_NORMAL);
			if(wmXF!=null)
			{
				wmXF.removeView(dlgViewXF);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();        
	}
	
	@Override
	protected void onResume() {
		Log.i("Lorvetix_viewtc_ly","onResume");
		super.onResume();
	}



	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_viewtc_ly","onDestroy");
		try{

			// Stops the timer before releasing the player so no later tick reads it, then recycles
			// kept bitmaps and interrupts both workers. Interruption only sets a flag, which the
			// workers and handlers check at fixed points.
			timesHandler.removeCallbacks(timesrunnable);
			if (mMediaplayer != null) {
				mMediaplayer.stop();
				mMediaplayer.release();
				mMediaplayer = null;

			}
			for (int l = 0; l < listbit.size(); l++) {
				if (!listbit.get(l).isRecycled()) {
					listbit.get(l).recycle();
				}
			}
			
			if(mPICThread != null){
				mPICThread.interrupt();
			}
			
			if(mHDThread != null){
				mHDThread.interrupt();
			}
			
		}catch (Exception e) {
			Log.e("Lorvetix_viewtc_ly","onPause");
		}
		super.onDestroy();
	}

	/**
	 * Creates mXFHandler, which setXXnew sends to, so this must be called first; otherwise
	 * setXXnew's send throws inside its catch. Each message object is one row joined with '|' and
	 * needs at least 12 fields.
	 */
	public boolean setXFxiaoxi(final String Sstr)    //创建显示悬浮提醒窗口的Handler
	{
		mXFHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
	            final String XFstr = (String) msg.obj;
	            Log.i("lorvetix_user","handleMessage处理！");
	            try
				{
	            final String[] xf=XFstr.split("\\|");
	            // Rows with fewer than 12 fields, the empty string setXXnew sends when no unread
	            // row exists included, are ignored.
	            if(xf.length<12){return;}
	            DisplayMetrics dm = new DisplayMetrics(); 
	            getWindowManager().getDefaultDisplay().getMetrics(dm);
	            Log.i("DisplayMetrics",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));	   
	            // The window is 82 pixels high and 99 percent of the screen width, placed at the
	            // top, and takes no focus.
	            int h=82;
	            int w=(int)(dm.widthPixels*0.99);
	            LayoutInflater factory = LayoutInflater.from(getApplicationContext());
				WindowManager.LayoutParams wmParams ;
				dlgViewXF = factory.inflate(R.layout.wmxfxiaoxi, null);
				ImageView ImageView1 = (ImageView) dlgViewXF.findViewById(R.id.ImageView1);
				ImageView ImageView2 = (ImageView) dlgViewXF.findViewById(R.id.ImageView2);
				Button Buttonx = (Button) dlgViewXF.findViewById(R.id.Buttonx);
				wmXF = (WindowManager)getApplicationContext().getSystemService("window");
				wmParams = new WindowManager.LayoutParams();
		        // TYPE_PHONE puts the view above other apps through the application's
		        // WindowManager, which needs the system alert window permission.
		        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		        wmParams.format = 1;
		        wmParams.gravity= Gravity.TOP;
		        wmParams.alpha=0.95f;
		        wmParams.flags =WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		        wmParams.width = w;
		        wmParams.height = h;
		        ImageView1.setBackgroundResource(R.drawable.no);
		        // Field 7 of the row is shown as the reminder text.
		        Buttonx.setText("提醒："+xf[7]);
		        Buttonx.setGravity(Gravity.LEFT);
		        wmXF.addView(dlgViewXF,wmParams);	        
		        Buttonx.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						try
						{
						// Tapping removes the window and deletes the reminder row whose id_ equals
						// field 0, then opens a target: a non-empty field 6 opens a thread screen
						// whose class is chosen by field 8.
						wmXF.removeView(dlgViewXF);
						LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
						String where="id_ = ?";
						String[] whereValue={xf[0]};
						myToDoDB.delete("xiaoxi",where ,whereValue);
						myToDoDB.close();						
				    	Log.i("悬浮窗口按钮","如果是短信提醒"+xf[2]);
				    	if(xf[2].equals("chongz"))
				        {
				        Intent intent1=new Intent();		
				        Bundle bundle=new Bundle();
				        bundle.putString("gtype","czjl");
				    	intent1.putExtras(bundle); 
				        startActivity(intent1);
				    	finish();	
				        }
				    	if(!xf[6].equals(""))
				    	{
					        Intent intent1=new Intent();
					        intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtc_ly.class);
							if(xf[8].equals("商品")){
					        	intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewgz.class);
					        }
							if(xf[8].equals("活动")){
					        	intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewqy.class);
					        }
					        String turl="forum.php?mod=viewthread&tid="+xf[6];
						    Bundle bundle=new Bundle();
						    bundle.putString("url",turl);
						    intent1.putExtras(bundle);
						    startActivityForResult(intent1,0);
				    	}
						}
						catch(Exception e)
						{
							Toast.makeText(Lorvetix_viewtc_ly.this, "悬浮窗口："+e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
					});
		        ImageView2.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// The close icon deletes the row and removes the window without opening
						// anything.
						LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
						String where="id_ = ?";
						String[] whereValue={xf[0]};
						myToDoDB.delete("xiaoxi",where ,whereValue);
						myToDoDB.close();
						wmXF.removeView(dlgViewXF);
					}
					});
		        ImageView2.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View arg0) {
						try{
			   				String[] item={"标示所有为已读","停止所有的悬浮"};
			   				new AlertDialog.Builder(Lorvetix_viewtc_ly.this)   
			                .setTitle("操作类型")    
			                .setItems(item, new DialogInterface.OnClickListener() 
			                {
			                    public void onClick(DialogInterface dialog, int whichcountry) 
			                    {	
			                    	// Option 0 deletes every row still marked "no". Option 1
			                    	// stores noXfxx as "yes"; setXXnew stops fetching while
			                    	// LorvetixDBSet.noXfxx reads "yes".
			                    	if(whichcountry==0)
			                    	{
			                    	LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
									String where="isread_ = ?";
									String[] whereValue={"no"};
									myToDoDB.delete("xiaoxi",where ,whereValue);
									myToDoDB.close();
									wmXF.removeView(dlgViewXF);
			                    	}
			                    	if(whichcountry==1)
			                    	{
			                    	dbSet.ETable("noXfxx","yes");
			                    	wmXF.removeView(dlgViewXF);
			                    	}
			                    }   
			                }).show(); 	
						} 
						catch(Exception e)
						{
							Toast.makeText(Lorvetix_viewtc_ly.this, "悬浮窗口1："+e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						return true;
					}
					});
	            }
	            catch(Exception e)
	            {
	            e.printStackTrace();
	            }

			super.handleMessage(msg);
			}
		};
		return true;
	}
	/**
	 * Downloads the notice page with the shared client, turns each notice block into an unread row
	 * of xiaoxi, and sends the newest unread row to mXFHandler. Network and database work run on
	 * the calling thread; it returns false only when the noXfxx flag is "yes".
	 */
	public boolean setXXnew()    //获取新提醒并存入数据库
	{		
			try {
				if(LorvetixDBSet.noXfxx.equals("yes"))
				{
					return false;
				}
			  String url="http://www.forum.example/home.php?mod=space&uid="+LorvetixDBSet.uid+"&do=notice&mobile=no";
		      String response = client.httpGet(url);
		      String s_Result = response;
		      // Line breaks are removed because the ".+?" patterns below do not cross newlines.
		      // "&amp;" is decoded so the "uid=(.+?)&" style patterns find their closing "&".
		      s_Result=s_Result.replace("\n","");
		      s_Result=s_Result.replace("\r","");
		      s_Result=s_Result.replace("&amp;","&");
		      s_Result=s_Result.replace("&nbsp;","");
		      s_Result=s_Result.replace("&rsaquo;","");
		      String pic="";
		      // Each notice is one <dl class="cl…>…</dl> block; the non-greedy match stops at the
		      // first closing tag.
		      Pattern p= Pattern.compile("<dl class=\"cl(.+?)</dl>");
			   Matcher m = p.matcher(s_Result);
			   int r=0;
			     while(m.find())
			     {
			    	String s = m.group();
			    	r=r+1;
			    	String tzurl="";
			    	String tztid="";
			    	String tztitle="";
			    	String tztime="";
			    	String tztype="";
			    	String tzuid="";
			    	String tzpid="";
				  	    	// Phrases in the block set the class: two mark events, three mark
				  	    	// goods, and none leaves it empty.
				  	    	if(s.indexOf("申请加入您举办的活动")>0){tztype="活动";}
				  	    	if(s.indexOf("取消了参加")>0){tztype="活动";}
				  	    	if(s.indexOf("购买您的商品")>0){tztype="商品";}
				  	    	if(s.indexOf("您购买的商品")>0){tztype="商品";}
				  	    	if(s.indexOf("已交易成功")>0){tztype="商品";}
				  	    	// Example: after the &amp; decode, a block containing uid=42&do yields
				  	    	// "uid=42&" and then 42.
				  	    	Pattern p_= Pattern.compile("uid=(.+?)&");
							   Matcher m_ = p_.matcher(s);
							   if(m_.find())
							     {
						    	String s_= m_.group();
								s_=s_.replace("uid=","");
								s_=s_.replace("&","");
								tzuid=s_;
							     }
				  	    	p_= Pattern.compile("<img src=\"(.+?)\"");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
							s_=s_.replace("<img src=\"","");
							s_=s_.replace("\"","");
							pic=s_;
						     }
						   p_= Pattern.compile("href=\"forum.php(.+?)\"  target=\"_blank\" class=\"lit\">查看");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
							s_=s_.replace("href=\"","");
							s_=s_.replace("\"  target=\"_blank\" class=\"lit\">查看","");
							tzurl=s_;
						     }					   
						   // tid comes from a tid= parameter; failing that, from a path such as
						   // thread-45-1-1.html, which yields 45.
						   p_= Pattern.compile("tid=(.+?)&");
						     m_ = p_.matcher(s);
						     if(m_.find())
						     {
					    	String s_= m_.group();
					    	Pattern p1 = Pattern.compile("<(.+?)>"); 
					    	String s1=p1.matcher(s_).replaceAll("").trim();
				        	s1=s1.replace("tid=","");
				        	s1=s1.replace("&","");
				        	tztid=s1;
						     }
						  if(tztid.equals(""))
						  {
						     p_= Pattern.compile("thread-(.+?)-");
						     m_ = p_.matcher(s);
						     if(m_.find())
						     {
					    		String s_= m_.group();
					    		Pattern p1 = Pattern.compile("<(.+?)>"); 
					    		String s1=p1.matcher(s_).replaceAll("").trim();
				        		s1=s1.replace("thread-","");
				        		s1=s1.replace("-","");
				        		tztid=s1;
						     }
						  }
						   p_= Pattern.compile("pid=(.+?)&");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
					    	Pattern p1 = Pattern.compile("<(.+?)>"); 
					    	String s1=p1.matcher(s_).replaceAll("").trim();
				        	s1=s1.replace("pid=","");
				        	s1=s1.replace("&","");
				        	tzpid=s1;
					    	}
					     p_= Pattern.compile("<dd class=\"ntc_body(.+?)</dd>");
					     m_ = p_.matcher(s);
					     if(m_.find())
					     {
				        	String s_= m_.group();
				        	Pattern p1 = Pattern.compile("<(.+?)>"); 
				        	String s1=p1.matcher(s_).replaceAll("").trim();
				        	tztitle=s1;
					     }
					     p_= Pattern.compile("<span(.+?)</span>");
					     m_ = p_.matcher(s);
					     if(m_.find())
					     {
						    String s_= m_.group();
						    Pattern p1 = Pattern.compile("<(.+?)>"); 
						    String s1=p1.matcher(s_).replaceAll("").trim();
						    tztime=s1;
					     }	
					     // Read rows are deleted before each insert, so the table holds only
					     // unread reminders plus the new ones.
					     String where="isread_ = ?";
				    	 String[] whereValue={"yes"};
				    	 LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
				    	 myToDoDB.delete("xiaoxi",where ,whereValue);
				    	 myToDoDB.close(); 
				    	 ContentValues cv = new ContentValues();
					     cv.put("uid_",LorvetixDBSet.uid);
					     cv.put("type_","huifu");
					     cv.put("isread_","no");
					     cv.put("zhuzhe_","");
					     cv.put("zhuzheid_",tzuid);
					     cv.put("tid_",tztid);
					     cv.put("title_",tztitle);
					     cv.put("class_",tztype);
					     cv.put("url_",tzurl);
					     cv.put("pic_",pic);
					     cv.put("time_",tztime);	
					     cv.put("pid_",tzpid);
					     cv.put("b1_","");
					     cv.put("b2_","");
					     cv.put("b3_","");
					     cv.put("b4_","");
					     cv.put("b5_","");
					     cv.put("mark_","");
					     dbSet.ITable("xiaoxi",cv);	
					     Log.i("lorvetix_user","成功添加新提醒到数据库！");
					   }
					     LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
					     String sendstr="";
						 String selection = "isread_=?";
					  	 String[] selectionArgs ={"no"}; 
					  	 String orderBy = "id_ DESC";
					  		// Unread rows, newest first by id_ DESC.
					  		Cursor myCursor = myToDoDB.select("xiaoxi", null, selection, selectionArgs, null, null, orderBy);
					  		sendstr="";
					  		if(myCursor != null){ 
					  		//使游标指向第一条记录 
					  		myCursor.moveToFirst(); 
					  		// The loop ends after the first row whose 17 columns read, joined by
					  		// '|'; a row that throws is skipped and the next tried, with sendstr
					  		// reset at each attempt so no partial row is sent.
					  		while(!myCursor.isAfterLast()){
					  			try{
					  			sendstr="";
					  			sendstr=sendstr+String.valueOf(myCursor.getInt(0));
					  			sendstr=sendstr+"|"+myCursor.getString(1);	
					  			sendstr=sendstr+"|"+myCursor.getString(2);	
					  			sendstr=sendstr+"|"+myCursor.getString(3);
					  			sendstr=sendstr+"|"+myCursor.getString(4);
					  			sendstr=sendstr+"|"+myCursor.getString(5);
					  			sendstr=sendstr+"|"+myCursor.getString(6);
					  			sendstr=sendstr+"|"+myCursor.getString(7);
					  			sendstr=sendstr+"|"+myCursor.getString(8);
					  			sendstr=sendstr+"|"+myCursor.getString(9);
					  			sendstr=sendstr+"|"+myCursor.getString(10);
					  			sendstr=sendstr+"|"+myCursor.getString(11);
					  			sendstr=sendstr+"|"+myCursor.getString(12);
					  			sendstr=sendstr+"|"+myCursor.getString(13);
					  			sendstr=sendstr+"|"+myCursor.getString(14);	
					  			sendstr=sendstr+"|"+myCursor.getString(15);
					  			sendstr=sendstr+"|"+myCursor.getString(16);
								myCursor.moveToNext();
								break;
					  			}
					  			catch (Exception e)
								{
								myCursor.moveToNext();
								Log.e("Lorvetix_user","myCursor.getString..err");
								}
					  		} 
					  		myCursor.close(); 
					  		} 
					  		myToDoDB.close();
					     Log.i("lorvetix_user","添加新提醒到数据库结束！");
					     // An empty sendstr is still sent when no row could be read.
					     Message message = mXFHandler.obtainMessage(0,sendstr);
					     mXFHandler.sendMessage(message);
						}
				    catch (Exception e) {
				      e.printStackTrace();
				       }
		return true;
		} 

	/**
	 * Called by the adapter with the tapped view's slot and the row position; position indexes
	 * listPJ directly, without the header offset the list listeners subtract. Slot 9 is the
	 * picture and slot 1 the avatar.
	 */
	@Override
	public void OnImgClick(int viewnum,int position) //图片被点击
	{
  		try
		{
  			ImageAndText tIAT = listPJ.get(position);
  			
  			if(viewnum==9)
  			{
  				String pic=tIAT.getlists().get(9);
  				if(LorvetixDBSet.nopic.equals("yes"))
  				{
  					if(pic.indexOf("http://no")>=0)
  					{
  						pic=pic.replace("http://no","");
  						tIAT.getlists().set(9,pic);
  						listAdapterPJ.notifyDataSetChanged();
  					}
  					else
  					{
  						 Intent intent1=new Intent();
 				         intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);			         
 				         // The viewer gets the large name: the chained replaces turn s or m
 				         // suffixes into l.
 				         String Pic1=(tIAT.getlists().get(9)).replace("s.png","m.png").replace("m.png","l.png").replace("s.jpg","m.jpg").replace("m.jpg","l.jpg");
 				         Log.i("picview","picview Pic1="+Pic1);
 				         Bundle bundle=new Bundle();
 				         bundle.putString("gtype","picview");
 				         bundle.putString("pic", Pic1);
 				         intent1.putExtras(bundle); 		
 				         startActivityForResult(intent1,0);
  					}
  				}
  				else
  				{
		         Intent intent1=new Intent();
		         intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);			         
		         String Pic1=(tIAT.getlists().get(9)).replace("s.png","m.png").replace("m.png","l.png").replace("s.jpg","m.jpg").replace("m.jpg","l.jpg");
		         Log.i("picview","picview Pic1="+Pic1);
		         Bundle bundle=new Bundle();
		         bundle.putString("gtype","picview");
		         bundle.putString("pic", Pic1);
		         intent1.putExtras(bundle); 		
		         startActivityForResult(intent1,0);
  				}
  			}
  			else if(viewnum==1)
  			{
  				Intent intent1=new Intent();		
		        intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("author", tIAT.getlists().get(3));	
		        bundle.putString("authorid", tIAT.getlists().get(15));	
		        intent1.putExtras(bundle); 
		        startActivityForResult(intent1,0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
  		Log.i("OnImgClick","viewnum="+viewnum+",position="+position);
	}

    /**
     * Sends one action code for this thread behind a progress dialog. The worker signs with uid,
     * time and a salt, posts, and hands the raw answer to a handler made on the calling thread. An
     * answer containing OK:exit counts as success: "位置" then opens the map with the coordinates
     * and shows any text after the marker, other codes show a success toast and rebuild the
     * toolbar. Anything else is shown verbatim.
     */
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
		
		// The dialog is dismissed in finally, so it closes even when the request throws; no
		// message is sent then and the handler never runs.
		Thread t = new Thread() {
		    public void run() {
		    	 try {
		    		 // FID and PID are always "0"; the thread id sent is number.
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
    /**
     * Writes a bitmap as PNG to path plus name, creating missing parent directories, and returns
     * true only after the stream is closed; a null bitmap returns false. Quality 100 has no effect
     * on lossless PNG, and the file keeps whatever extension the caller chose, such as .nnk.
     * Example: "/sd/app/data/a.nnk" with name "" creates "/sd/app/data/" first.
     */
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
    /**
     * Loads one image into the header: pname "touxiang" targets the avatar view, any other value
     * the picture view and sets isopentu. The worker tries the copy in the app folder, then its
     * .nnk variant, then downloads and stores the download as .nnk. A null bitmap only hides the
     * spinner.
     */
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
			    	 
			        // Holding lock keeps this load from overlapping Pic_Thread and other
			        // Getxianpian calls; the 500 ms pause happens inside it.
			        synchronized (lock) {
			          try {
			        	sleep(500);//延时
		           } catch (InterruptedException e) {
		        	e.printStackTrace();
		         }
			         
			          byte[] data;//二进制数组
			          try{
			        	  // Only addresses containing /data/ are cached: the part from data/
			        	  // onward is appended to the app folder, so …/x/data/att/a_m.jpg maps to
			        	  // the app folder plus /data/att/a_m.jpg. A mapped path that
			        	  // canonicalizes outside the folder, for example through .. segments,
			        	  // gets a null bitmap instead.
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
					         		 
					         		 // The second candidate swaps .jpg, .png and .gif, in either
					         		 // case, for .nnk, the name downloads are saved under.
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
						                    // The bitmap is sent before the cache write, so
						                    // display does not wait for storage.
						                    mHandler.sendMessage(message);
						                     
						                     tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path);
				        		             tpath=tpath+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
				        		             
				        		     		 tpath=tpath.replace(".jpg", ".nnk");
				        		     		 tpath=tpath.replace(".JPG", ".nnk");
				        		     		 tpath=tpath.replace(".png", ".nnk");
				        		     		 tpath=tpath.replace(".PNG", ".nnk");
				        		     		 tpath=tpath.replace(".gif", ".nnk");
				        		     		 tpath=tpath.replace(".GIF", ".nnk");
				        		     		 
				        		             // The .nnk copy is written only when its path stays
				        		             // inside the app folder.
				        		             if (isInsideFolder(tbase, tpath)){
				        		                 ImageToFile(bm,tpath,"");//写软件目录中
				        		             }
				        							
						                 }catch (OutOfMemoryError e){
						                  	Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError"); 
						                 	}
							        	  }else{  
				         		                 // A status other than 200 ends the thread without a
				         		                 // message, so the header spinner stays visible.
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
    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * target to start with the folder plus a separator. So /sd/app/x passes for /sd/app, while
     * /sd/app itself and /sd/appdata/x do not. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Follows the current author behind a cancelable spinner. Success requires the answer, with
     * line breaks removed, to equal OK:exit exactly, and then reloads the thread with refresh; any
     * other answer is shown as a toast.
     */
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
				         // Signed like the other requests: MD5 of uid, the same time string sent
				         // as ttime, and a salt.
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
    /**
     * Rebuilds the TextView's text with images and app links, and does nothing unless the text is
     * Spannable. clearSpans drops every copied span; then each [img src="id" /] tag is covered by
     * an ImageSpan of that resource, and each URLSpan range of the original text gets a MyURLSpan.
     */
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
		        	 
		        	  // The tag syntax must match exactly, quote and " /]" included; otherwise
		        	  // parseInt throws and that tag stays plain text.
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
	          // Link ranges are read from the TextView's own text, because clearSpans removed them
	          // from style; both share the same character positions.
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
    /**
     * Releases the player and resets the header label. IsYuyin is left as it is, so a dialog
     * playback stopped here keeps that flag until the dialog code clears it.
     */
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

	//点击语音播放
	public void SetBoFangth(final String mp3){


		// While the header voice plays, the call only stops it, whatever the argument.
		if(IsBofang){
			StopBoFang();
		}else{
			// Earpiece mode is applied before playback; speaker mode is not set here, while
			// onPause and the mode menus restore MODE_NORMAL.
			String BfMode=dbSet.GetIniName("BfMode", "");
			
			Log.i("BfMode","BfMode="+BfMode);
			
			if(BfMode.equals("TT")){
				AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			
			
			 // Each playback gets a fresh player after the old one is released.
			 if(mMediaplayer!=null){
			    mMediaplayer.stop();
			    mMediaplayer.release();
			    mMediaplayer = null;
			 }
			
			mMediaplayer = new MediaPlayer(); // 创建音频播放对象
			
			
			            
		    final ProgressDialog myDialog = new ProgressDialog(this);
		    
		    // The wait dialog is shown only for header playback, though the worker dismisses it in
		    // every case.
		    if(mp3.equals("")){
		    	myDialog.setMessage("获取语音信息...");
		    	myDialog.show();
		    }

		    
		    Handler mHandler = new Handler(){
			    @Override
				public void handleMessage(Message msg) {
			    	
			    	try{
			    	
			    	// null means setDataSource or prepare failed; "OK" means the player is
			    	// prepared.
			    	String XFstr=(String) msg.obj;
			    	
			    	Log.i("Lorvetix_SetBoFangth", "handleMessage处理！\n"+XFstr);
			    	if(XFstr==null){
			    		Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，当前语音无法播放！",Toast.LENGTH_SHORT).show();
			    		
			    		// A header failure stops and resets the header; a dialog failure closes
			    		// the dialog and clears IsYuyin.
			    		if(mp3.equals("")){
			    			if(mMediaplayer != null){
			    				if(mMediaplayer.isPlaying()){
				    				mMediaplayer.pause();
				    			}
				    			mMediaplayer.stop();
				    			mMediaplayer.release();
				    			mMediaplayer = null;
			    			}
			    			StopBoFang();
			    		}else{
			    			mdl.dismiss();
				    		IsYuyin=false;
			    		}
			    		
			    	}else{
			    		 mMediaplayer.start(); // 开始播放或恢复播放
			 			
					     mMediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){    
					      
					      @Override    
					    	public void onCompletion(MediaPlayer arg0) {
					    	try{
					    		if(mp3.equals("")){
					    			if(mMediaplayer != null){
						    			if(mMediaplayer.isPlaying()){
						    				mMediaplayer.pause();
						    			}
						    			mMediaplayer.stop();
						    			mMediaplayer.release();
						    			mMediaplayer = null;
					    			}
					    			StopBoFang();
					    		}else{
					    			IsYuyin=false;
					    			TextView TextView_yuyin=(TextView) yuyinView.findViewById(R.id.TextView1);
						    		TextView_yuyin.setText("播放完毕");
					    		}
					    	}catch(Exception e){
					    		e.printStackTrace();
					    		Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，播出完毕出现异常！",Toast.LENGTH_SHORT).show();
					    	}
					    } 
					    
					 });   
			    		 
			    		 
					     // Writes the first time label at once; the timer keeps it current
					     // afterwards.
					     if(mp3.equals("")){
					    	IsBofang=true;
					    	int Curren_fen=(mMediaplayer.getCurrentPosition()/1000)/60;
							int Curren_miao=(mMediaplayer.getCurrentPosition()/1000)%60;
							String str1,str2;
							
							if((Curren_fen / 10) == 0){
								str1 = "0" + Curren_fen;
					         }else{
						         str1 = Curren_fen + "";
					         }
							
							if((Curren_miao / 10) == 0){
							    str2 = "0" + Curren_miao;
							}else{
								str2 = Curren_miao + "";
							}
							
							int Duration_fen=(mMediaplayer.getDuration()/1000)/60;
							int Duration_miao=(mMediaplayer.getDuration()/1000)%60;
							String str3,str4;
							
							if((Duration_fen / 10) == 0){
								str3 = "0" + Duration_fen;
					         }else{
						         str3 = Duration_fen + "";
					         }
							
							if((Duration_miao / 10) == 0){
							    str4 = "0" + Duration_miao;
							}else{
								str4 = Duration_miao + "";
							}
							TextView TextView_yuyin=(TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
							TextView_yuyin.setText("点击停止:"+str3+":"+str4+"/"+str1+":"+str2);
					     }else{
					    	 IsYuyin=true;
					     }
			    	}
			    	
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}
			    
			        super.handleMessage(msg);
			    }
		    };
		    
		    
			new Thread(){   
		        public void run() {
		        	try{
		        		try{
		        			if(mp3.equals("")){
		    					Log.i("SetBoFangth", "mp3="+Yuyin);
		    					if(Yuyin.indexOf("http://")>=0){
		    						mMediaplayer.setDataSource(Yuyin);
		    					}else{
		       					    mMediaplayer.setDataSource(LorvetixDBSet.HostPicUrl+Yuyin);
		    					}
		    				}else{
		    					Log.i("SetBoFangth", "mp3="+mp3);
		    					if(mp3.indexOf("http://")>=0){
		    						mMediaplayer.setDataSource(mp3);
		    					}else{
		       					    mMediaplayer.setDataSource(LorvetixDBSet.HostPicUrl+mp3);
		    					}
		    				}
		    			
							mMediaplayer.prepare();
							
							Message message = mHandler.obtainMessage(0, "OK");  
							
							mHandler.sendMessage(message);
							
							return;
							
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		} catch (IllegalArgumentException e) {
		        			e.printStackTrace();
		        		} catch (IllegalStateException e) {
		        			e.printStackTrace();
		        		}
		        
		        		// Each of the three caught failures falls through to a null message.
		        		Message message = mHandler.obtainMessage(0, null);  
		        
						mHandler.sendMessage(message);
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}finally{
		        		myDialog.dismiss();
		        	}
		        	return;
		        }   
		    }.start(); 	
		}
		
	}
	
	
	
	/**
	 * Reads the local bendily table. With a non-empty time_ it rebuilds one record for the handler
	 * from the newest row whose pid_ equals tid_: 27 fields for "贴子", 21 for "贴回", with the
	 * arguments filled in and OK last. With an empty time_ it returns column 5 of up to 20 newest
	 * matching rows, each followed by a comma, such as "a,b,". No match gives "".
	 */
	public String Getbendily(String type_,String tid_,String time_,String hui_,String isfans_,String qzsta_){
		//本地数据库
		LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
		
		String sendstr="";
		String avatar_middle,dateline,authorid;
		String views,heats,pic,title,summary,url,hui,didian,IsFans,vip,EZT;
		String replies,typename,author,QianMing,Latitude,Longitude,Leve,QzID,QzName,QzSta;
		String sqlstr=" type_=? AND tid_=? ";
		String [] sqlorder={type_,tid_};
		// For "贴回" the list query matches fid_, where Setbendily stores the thread number.
		if(type_.equals("贴回")){
			sqlstr=" type_=? AND fid_=? ";
			sqlorder=new String[]{type_,tid_};

		}
		
		// A non-empty time_ switches the key to pid_, where Setbendily stores the EZT token.
		if(!time_.equals("")){
			sqlstr=" type_=? AND pid_=? ";
			sqlorder=new String[]{type_,tid_};
		}
		
		
		Cursor myCursor=myToDoDB.select("bendily", null, sqlstr , sqlorder, null, null, "id_ DESC");
		if(myCursor!=null){
			int row=0;
			for (myCursor.moveToFirst(); !myCursor.isAfterLast(); myCursor.moveToNext()) {
				row=row+1;
				try{
					
					if(!time_.equals("")){
						if(type_.equals("贴子")){
							avatar_middle=myCursor.getString(17);

							dateline=time_;

							author=myCursor.getString(18);

							authorid=myCursor.getString(6);

							typename=myCursor.getString(25);
							
							replies="";

							views="";

							heats="";

							pic=myCursor.getString(9);
							
							title=myCursor.getString(7);

							summary=myCursor.getString(8);

							url=myCursor.getString(4);
							hui=hui_;

							didian=myCursor.getString(10);
							
							Leve=myCursor.getString(21);
							
							QianMing=myCursor.getString(23);
							
							Latitude=myCursor.getString(19);
							Longitude=myCursor.getString(20);
							IsFans=isfans_;
							vip=myCursor.getString(12);
							
							QzID=myCursor.getString(13);
							QzName=myCursor.getString(26);
							
							QzSta=qzsta_;
							// This writes the activity's Yuyin field, not a local.
							Yuyin=myCursor.getString(22);
							EZT=myCursor.getString(4);
				
							
							sendstr=sendstr+avatar_middle ;
							sendstr=sendstr+"|"+dateline;
							sendstr=sendstr+"|"+author;
							sendstr=sendstr+"|"+authorid;
							sendstr=sendstr+"|"+typename;
							sendstr=sendstr+"|"+replies;
							sendstr=sendstr+"|"+views;
							sendstr=sendstr+"|"+heats;
							sendstr=sendstr+"|"+pic;
							sendstr=sendstr+"|"+title;
							sendstr=sendstr+"|"+summary ;
							sendstr=sendstr+"|"+url;
							sendstr=sendstr+"|"+hui ;
							sendstr=sendstr+"|"+didian ;
							
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+Leve;
							sendstr=sendstr+"|"+QianMing;
							sendstr=sendstr+"|"+Latitude;
							sendstr=sendstr+"|"+Longitude;
							sendstr=sendstr+"|"+IsFans;
							sendstr=sendstr+"|"+vip;
							
							sendstr=sendstr+"|"+QzID;
							sendstr=sendstr+"|"+QzName;
							sendstr=sendstr+"|"+QzSta;
							
							sendstr=sendstr+"|"+Yuyin;
							
							sendstr=sendstr+"|"+EZT;
							
							sendstr=sendstr+"|OK";
						}
						if(type_.equals("贴回")){
							
							avatar_middle=myCursor.getString(17);

							dateline=time_;

							author=myCursor.getString(18);

							authorid=myCursor.getString(6);

							typename="";
							
							replies="";

							views="";

							heats="";

							pic=myCursor.getString(9);
							
							
							title=myCursor.getString(10);

							summary=myCursor.getString(8);

							url=myCursor.getString(4);
							hui=hui_;

							didian=myCursor.getString(10);
							
							
							vip=myCursor.getString(12);
							
							sendstr=sendstr+avatar_middle ;
							sendstr=sendstr+"|"+dateline;
							sendstr=sendstr+"|"+author;
							sendstr=sendstr+"|"+authorid;
							sendstr=sendstr+"|"+typename;
							sendstr=sendstr+"|"+replies;
							sendstr=sendstr+"|"+views;
							sendstr=sendstr+"|"+heats;
							sendstr=sendstr+"|"+pic;
							sendstr=sendstr+"|"+title;
							sendstr=sendstr+"|"+summary ;
							sendstr=sendstr+"|"+url;
							sendstr=sendstr+"|"+hui ;
							sendstr=sendstr+"|"+didian ;
							
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+vip;
							sendstr=sendstr+"|";
							
							sendstr=sendstr+"|OK";
						}
						
						// Only the first readable row is used for a single entry
						break;
					}else{
						// The 21st row ends the list.
						if(row<=20){
							sendstr=sendstr+myCursor.getString(5)+",";
						}else{
							break;
						} 
					}

				}catch(Exception e){
					Log.e("Setbendily", "myCursor.getString..err");
				}
			}
			
			Log.i("Getbendily", "myCursor="+myCursor.getCount()+"/"+sendstr);
			
			myCursor.close();
			
		}

		myToDoDB.close();
		
		return sendstr;
	}
	
	/**
	 * Replaces the cached copy of one record and purges old ones, then inserts. Rows of the same
	 * type keyed by tid_ for posts or by pid_ for replies are deleted, together with rows of that
	 * type whose time_ is more than one day old.
	 */
	public void Setbendily(String type_,String fid_,String tid_,String pid_,String userid_,String subject_,
			String neirong_,String pic_,String didian_,String view_,String ding_,String cai_,
			String mid_,String starttime_,String status_,String remark_,String RecordKey_,
			String latitude_,String longitude_,String huiTime_,String yuyin_,String Huifu_,
			String time_,String b1_,String b2_,String b3_){
		try {
			Calendar c = Calendar.getInstance();
			// 86400000 ms is one day: at a current time of 1,000,000,000,000 ms the cutoff is
			// 999,913,600,000.
			long santian=(c.getTime().getTime()-(86400000));
			
			LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
	
			String sqlstr="(type_ = ? AND tid_ = ?) OR (type_ = ? AND time_ < ?)";
			String [] sqlorder={type_,tid_,type_,santian+""};
			if(type_.equals("贴回")){
				sqlstr="(type_ = ? AND pid_ = ?) OR (type_ = ? AND time_ < ?)";
				sqlorder=new String[]{type_,pid_,type_,santian+""};
			}
	
			myToDoDB.delete("bendily", sqlstr, sqlorder);
			
			myToDoDB.close();
			
			// The handler's call maps a main post onto these columns as follows: view_ gets hui,
			// ding_ vip, cai_ QzID, status_ IsFans, remark_ avatar_middle, RecordKey_ author,
			// huiTime_ Leve, yuyin_ Yuyin, Huifu_ QianMing, and b1_ to b3_ typename, QzName and
			// QzSta.
			ContentValues cv = new ContentValues();
			cv.put("uid_", LorvetixDBSet.uid);
			cv.put("type_", type_);
			cv.put("fid_", fid_);
			cv.put("tid_", tid_);
			cv.put("pid_", pid_);
			
			cv.put("userid_", userid_);
			cv.put("subject_", subject_);
			cv.put("neirong_", neirong_);
			cv.put("pic_", pic_);
			cv.put("didian_", didian_);
			cv.put("view_", view_);
			
			
			cv.put("ding_", ding_);
			cv.put("cai_", cai_);
			cv.put("mid_", mid_);
			cv.put("starttime_", mid_);
			cv.put("status_", status_);
			cv.put("remark_", remark_);
			
			
			cv.put("RecordKey_", RecordKey_);
			cv.put("latitude_", latitude_);
			cv.put("longitude_", longitude_);
			cv.put("huiTime_", huiTime_);
			cv.put("yuyin_", yuyin_);
			cv.put("Huifu_", Huifu_);
			// time_ must be a number string; otherwise Long.valueOf throws after the delete has
			// already run, and nothing is inserted.
			cv.put("time_", Long.valueOf(time_));
			
			cv.put("b1_", b1_);
			cv.put("b2_", b2_);
			cv.put("b3_", b3_);
			
			dbSet.ITable("bendily", cv);
			
			Log.i("Setbendily", "成功添加新提醒到数据库！");
			
			myToDoDB.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click handler for links in the post text. It keeps the Context it was built with and casts
	 * it to Activity to start screens, so it must be built with an Activity, as SetURLSpan does.
	 */
	private static class MyURLSpan extends ClickableSpan {
		// hd==活动，qz==圈子，wb==news，us==user
		private Context mContext;
		private String mUrl;

		MyURLSpan(String url, Context c_) {
			mUrl = url;
			mContext = c_;
		}

		@Override
		public void onClick(View widget) {
			Log.i("MyURLSpan_onClick", "mUrl=" + mUrl);
			// hd==活动，qz==圈子，wb==news，us==user，di==看帖...
			try {
				// Routing by query key mirrors the reply long-press menu, but under this class's
				// own link prefix; anything else opens the system browser.
				if (mUrl.indexOf("http://link.example/n?wb=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_gsf.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "geturl");
					bundle.putString("title", "南宁King...");
					bundle.putString("gurl","http://" + "server.example/kingser.php?mod="
									+ mUrl.replace("http://link.example/n?wb=",
											"") + "&");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?us=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_user.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("authorid",
							mUrl.replace("http://link.example/n?us=", ""));
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?di=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_viewtc_ly.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("url",
							mUrl.replace("http://link.example/n?di=", ""));
					bunde.putString("author", "");
					bunde.putString("dateline", "");
					bunde.putString("typename", "");
					bunde.putString("views", "0");
					bunde.putString("ding", "0");
					bunde.putString("cai", "0");
					bunde.putString("pic", "");
					bunde.putString("authorid", "");
					bunde.putString("neirong", "");
					bunde.putString("touxiang", "");
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?hd=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_viewtd.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("number",
							mUrl.replace("http://link.example/n?hd=", ""));
					bunde.putString("title", "");
					bunde.putString("lianxir", "");
					bunde.putString("shiji", "");
					bunde.putString("didian", "");
					bunde.putString("leixin", "");
					bunde.putString("huafei", "0");

					bunde.putString("baominr", "0");
					bunde.putString("shenyur", "0");
					bunde.putString("neirong", "");
					bunde.putString("baominm", "0");
					bunde.putString("pic", "");
					bunde.putString("lianxi", "");
					bunde.putString("shouji", "");
					bunde.putString("QQ", "");

					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?hl=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_huodong.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "huodong");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?qz=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_quanzivi.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("number",
							mUrl.replace("http://link.example/n?qz=", ""));
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?ql=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_quanzi.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "quanzi");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(mUrl);
					intent.setData(content_url);
					( (Activity)(mContext) ).startActivity(intent);
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Shares to WeChat, creating and registering the API on every call. Timeline sharing needs the
	 * installed app's support level to reach the fixed constant, else a toast explains. A bitmap
	 * is sent as an image with an 80×80 thumbnail; otherwise the text is sent with a description
	 * cut to 20 characters plus "...", so a 25-character text keeps its first 20.
	 */
	public void WeiXing(String type,String str,Bitmap pic) {
		try {
			api = WXAPIFactory.createWXAPI( this, APP_ID ,true);
			api.registerApp(APP_ID);
			if(!api.isWXAppInstalled()){
				Toast.makeText(this, "您还未安装微信呢！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (type.equals("朋友圈") && api.getWXAppSupportAPI() < 0x21020001) {
					Toast.makeText(this, "您的微信版本不支持分享到朋友圈！", Toast.LENGTH_SHORT)
							.show();
			}else{
				if(pic != null){
					Bitmap bmp = pic;
					WXImageObject imgObj = new WXImageObject(bmp);   
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The scene is set only for the timeline; other shares keep the request's
					// default scene.
					if(type.equals("朋友圈")){
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// The transaction id is the current time in milliseconds.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					api.sendReq(req);
				}else{
					WXTextObject textObj = new WXTextObject();
					textObj.text = str;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					if(str.length() > 20){
						msg.description = str.substring(0, 20) + "..."; 
					}else{
						msg.description = str;
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					if(type.equals("朋友圈")){
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					api.sendReq(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page. The handler field is copied when the thread object is created, before
	 * start.
	 */
	class HD_Thread extends Thread {
		private final Handler handler = mHDHandler;
		@Override
		public void run() {
			super.run();
			try {
				Calendar calendar = Calendar.getInstance();
				Date d1 = calendar.getTime();
				SimpleDateFormat timeFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String tctime = timeFormat.format(d1);
				String tkey = JiaMi
						.getMD5(LorvetixDBSet.uid + tctime + "YOUR_TKEY_SALT");
				String mod = "Getlypostitem";
				// Message mode asks for a different mod and takes the other party's id from the
				// launch extras.
				if(gtype.equals("usermess")){
					mod = "Getlymessitem";
					piduserid = bunde.getString("authorid");
					Log.i("私聊", "私聊ID=" + bunde.getString("authorid"));
				}
				String url = "http://" + "server.example/kingser.php";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mod", mod));
				params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
				params.add(new BasicNameValuePair("UserName", URLEncoder
						.encode(LorvetixDBSet.user, "gbk")));
				params.add(new BasicNameValuePair("TID", number));

				params.add(new BasicNameValuePair("pid", pid));
				params.add(new BasicNameValuePair("GetUserID", piduserid));
				params.add(new BasicNameValuePair("Type", URLEncoder.encode(Type,
						"gbk")));

				params.add(new BasicNameValuePair("Page", Pagely));
				params.add(new BasicNameValuePair("ttime", tctime));
				params.add(new BasicNameValuePair("tkey", tkey));
				params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
				// On the first two pages it also sends the cached ids from Getbendily as EZT and
				// EZH.
				if (Integer.valueOf(Pagely) < 2) {
					params.add(new BasicNameValuePair("EZT",
							Getbendily("贴子", number, "", "", "", "")));
				}
				if (Integer.valueOf(Pagely) < 2) {
					params.add(new BasicNameValuePair("EZH",
							Getbendily("回贴", number, "", "", "", "")));
				}

				ApacheHttpClient client = new ApacheHttpClient();
				String response = client.httpPost(url, params);

				Log.i("Lorvetix_getviewtdInfo", "UserID=" + LorvetixDBSet.uid
						+ ",UserName=" + LorvetixDBSet.user + ",TID=" + number
						+ ",pid=" + pid + ",Type=" + Type);
				// Sent even when the client returned null, which the handler reports as a network
				// problem; an exception sends nothing.
				Message m = new Message();
				m.what = HD_OK;
				// The answer goes in the message to the handler of the load that started this
				// thread; once a newer load has replaced mHDHandler, that handler drops it.
				m.obj = response;
				handler.sendMessage(m);
			} catch (Exception e) {
				Log.e("HD_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the reply form with formhash from LorvetixDBSet and the text followed by a signature.
	 */
	class PJ_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				String url = "http://" + "forum.example/forum.php?mod=post&action=reply&fid="
						+ fid + "&tid=" + tid + "&extra=&replysubmit=yes&mobile=yes";
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("formhash",
						LorvetixDBSet.formhash));
				params.add(new BasicNameValuePair("message", pstr + "\n\n..来自安卓手机app.example"));
				params.add(new BasicNameValuePair("replysubmit", "回复"));

				// Cleared first so an older answer is not taken for this one.
				HD_response = null;
				// Reuses the shared LorvetixPost client when one exists.
				if(client == null){
					client = new ApacheHttpClient();
				}
				String response = client.httpPost(url, params);
				HD_response = response;

				Message m = new Message();
				m.what = HD_OK;
				mHDHandler.sendMessage(m);
			} catch (Exception e) {
				Log.e("getlogin_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	class Pic_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			// Loads every queued header image one at a time under lock, 500 ms apart.
			synchronized (lock) {
				try {
					int l= 0;
					for (; l < listpic.size(); l++) {
						// 无图模式下只在有头像时取第一张图
						if ((touxiang.equals("") && LorvetixDBSet.nopic.equals("yes") )
								|| LorvetixDBSet.nopic.equals("yes") && l > 0) {
							// In no-picture mode at most entry 0 is loaded, and nothing when
							// touxiang is empty. Example: listpic [avatar, picture] with nopic
							// "yes" loads only index 0.
							continue;
						}
						Log.i("pic", "dbSet.nopic=" + LorvetixDBSet.nopic
								+ "，listpic.get(l)=" + listpic.get(l));
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
						// The cache path is the part from data/ onward under the app folder; the
						// original name is tried first, then the .nnk variant.
						String purl = listpic.get(l);
						String tpath = Environment.getExternalStorageDirectory()
								.toString()
								+ "/"
								+ getString(R.string.app_path)
								+ "/"
								+ purl.substring(purl.lastIndexOf("/data/")+1);
						// Cache reads happen only for paths inside the app folder.
						boolean inAppFolder = isInsideAppFolder(tpath);
						// 检测本地数据
						if (inAppFolder && new File(tpath).exists()) {
							Log.i("Getwebpic_获取本地图片", "获取本地图片="
									+ tpath);
							Bitmap image = BitmapFactory
									.decodeFile(tpath);
							listbit.add(image);
							continue;
						} else if (inAppFolder) {
							tpath = tpath.replace(".jpg", ".nnk");
							tpath = tpath.replace(".JPG", ".nnk");
							tpath = tpath.replace(".png", ".nnk");
							tpath = tpath.replace(".PNG", ".nnk");
							tpath = tpath.replace(".gif", ".nnk");
							tpath = tpath.replace(".GIF", ".nnk");
							if (new File(tpath).exists()) {
								Log.i("Getwebpic_获取本地图片",
										"获取本地图片=" + tpath);
								Bitmap image = BitmapFactory
										.decodeFile(tpath);
								listbit.add(image);
								continue;
							}
						}
						// 没下载过
						URL url = new URL(listpic.get(l));
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(6000);
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();
							ByteArrayOutputStream outstream = new ByteArrayOutputStream();// 字节输出流
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inputStream.read(buffer)) != -1) {
								outstream.write(buffer, 0, len);
							}

							outstream.close();
							inputStream.close();

							try {
								byte[] data = outstream.toByteArray();
								// 字节输出流写入字节数组，生成位图
								Bitmap bm = BitmapFactory.decodeByteArray(
										data, 0, data.length);
								// Interruption is checked after each decode; the loop stops, but
								// the HD_OK message below is still sent.
								if (mPICThread.isInterrupted()) {
									Log.i("mPICThread.isInterrupted",
											"break");
									break;
								}
								listbit.add(bm);

								tpath = Environment.getExternalStorageDirectory()
										.toString()
										+ "/"
										+ getString(R.string.app_path)
										+ "/"
										+ purl.substring(purl.lastIndexOf("/data/")+1);
								tpath = tpath.replace(".jpg", ".nnk");
								tpath = tpath.replace(".JPG", ".nnk");
								tpath = tpath.replace(".png", ".nnk");
								tpath = tpath.replace(".PNG", ".nnk");
								tpath = tpath.replace(".gif", ".nnk");
								tpath = tpath.replace(".GIF", ".nnk");
								if (isInsideAppFolder(tpath)) {
									ImageToFile(bm, tpath, "");
								}
							} catch (OutOfMemoryError e) {
								Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError");
							}
						}
					}
					// mPICHandler is read at send time, so the latest Getwebpic handler receives
					// the message.
					Message m = new Message();
					m.what = HD_OK;
					mPICHandler.sendMessage(m);
				} catch (Exception e) {
					Log.e("pic_Thread", e.toString());
				}
			}
		}
	}

	/**
	 * Same test as isInsideFolder, with the app folder on external storage as the base.
	 */
	private boolean isInsideAppFolder(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_path)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Dialog for reply audio; showDialog sets the content, sizes the window through windowDeploy
	 * and shows it.
	 */
	class myDialog extends Dialog {

		private Window window = null;

		public myDialog(Context context) {
			super(context);
		}

		public void showDialog(View dlgView, int x, int y, boolean OutKill) {
			setContentView(dlgView);
			windowDeploy(x, y);
			show();
		}

		/**
		 * Non-zero x and y move the window; zero keeps the default. The width is 90 percent of the
		 * shorter screen side, so 720×1280 and 1280×720 both give 648; the height wraps the
		 * content.
		 */
		public void windowDeploy(int x, int y) {

			window = getWindow(); // 得到对话框
			window.setBackgroundDrawableResource(R.color.vifrification); // 设置窗口背景
			WindowManager.LayoutParams wl = window.getAttributes();
			if (x != 0) {
				wl.x = x; // 这两句设置了对话框的位置
			}
			if (y != 0) {
				wl.y = y;
			}
			DisplayMetrics dm = new DisplayMetrics(); // 取得屏幕尺寸
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.i("手机屏幕分辨率为：", String.valueOf(dm.widthPixels) + "/"
					+ String.valueOf(dm.heightPixels));

			int tWi = (int) (dm.widthPixels * 0.9);
			if(dm.widthPixels > dm.heightPixels){
				tWi = (int) (dm.heightPixels * 0.9);
			}
			// 窗口的宽度
			wl.width = tWi;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(wl);
		}

		/**
		 * Returns false for every key without calling Dialog's own onKeyDown.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				event.getRepeatCount();
			}
			return false;
		}
	}
}
