package com.pelrinia.king;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single post with its header and voice playback, and offers a menu that filters the post
 * by author or images.
 */
public class Lorvetix_viewtc_ly extends Activity  implements OnImgClickListener{
	//弹出窗
	PopupWindow popup;
	
	Intent intent;
	Bundle bunde;
	public Handler mHDHandler = null;
	private Thread mHDThread=null;
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	public String HD_response;
	
	public Handler mPICHandler = null;
	private Thread mPICThread=null;
	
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
	String tid = "0";
	String pid = "0";
	String pstr = "";
	String neirong = "";
	
	String[] itemurl;
	
	String Type = "";
	
	ApacheHttpClient client = LorvetixPost.client;
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
    IWXAPI api;
    String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private ImageAndTextListAdapter listAdapterPJ;
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	
	List<String> listpic = new ArrayList<String>();
	List<Bitmap> listbit = new ArrayList<Bitmap>();
	
	public Handler mXFHandler = null;
	public View dlgViewXF;
	public WindowManager wmXF;
	//可读信息总页数
	
	String Pagely = "0";
	//是否打开图片
	boolean isopentu = false;
	
	String TID = "";
	View viewthread_headly;
	View viewthread_footly;
	String qzid = "";
	String qzname = "";
	String qzsta = "";
	
	Runnable timesrunnable;
	String Didian = ""; 
	int Didianx = 0;
	int Didiany = 0;
	private byte[] lock = new byte[0];
	
	private Handler timesHandler = new Handler() ;
	boolean IsBofang = false;
	public MediaPlayer mMediaplayer  =  new MediaPlayer();
	String Yuyin = "";
	boolean IsYuyin = false;
	View yuyinView = null;
	myDialog mdl = null;
	
	int yuyinnum = 0;
	String EZT  = "";
	
	//按资源id加载图片
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// The img source is read as a drawable resource id. A non-numeric source or an unknown id
		// yields null.
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable;
			try{
				int id = Integer.parseInt(source);
				drawable = getResources().getDrawable(id);
				// Bounds start empty, so without setting them to the intrinsic size the image
				// would draw nothing.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}catch(Exception e){
				e.printStackTrace();
				drawable = null;
			}
			return drawable;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	// Must come before setContentView, because Android rejects window features requested after
    	// content has been set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewthread_tcly);
		try{
        	//获取上一个activity传递过来的参数
			intent = this.getIntent();
	    	bunde = intent.getExtras();
	    	// If the intent has no extras, bunde is null and the outer catch ends setup here with
	    	// a toast.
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
	    	// These defaults keep the later equals() calls on gtype and the replace() calls on
	    	// author from throwing on missing extras. number gets no default.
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
					// Reset after 10000 so the counter stays bounded while the runnable keeps
					// reposting.
					timesi++;
					if(timesi>10000){
						timesi = 0;
					}
					
					if(IsBofang)
					{
						// A failure here, for example when viewthread_headly is still null, is
						// caught so that the repost at the end of run() is still reached.
						try{
							//计算播放时间
							int Curren_fen = mMediaplayer.getCurrentPosition()/1000/60;//获取当前歌曲播放时间
			            	int Curren_miao = mMediaplayer.getCurrentPosition()/1000%60;
			            	int Duration_fen = mMediaplayer.getDuration()/1000/60;//获取歌曲总时长
			            	int Duration_miao = mMediaplayer.getDuration()/1000%60;
			            	
			            	String Curren_fens = "";
			            	// x/10 == 0 holds for 0..9, which get a leading "0". A duration of -1
			            	// ms becomes 0 and shows as "00". Values of 100 minutes or more print
			            	// as three digits.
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
							// The total time comes first and the elapsed time second, as in
							// "点击停止:03:20/01:05".
							TextView_yuyin.setText("点击停止:"+Duration_fens+":"+Duration_miaos+"/"+Curren_fens+":"+Curren_miaos);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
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
		                    	
		                    	// n is 0..4. When n is 0, no dot is changed, so the previous frame
		                    	// stays on screen for that tick.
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
					// Reposts itself every 100 ms, so the label and the dots refresh ten times a
					// second for as long as the flags stay set.
					timesHandler.postDelayed(this, 100);		
				}
			};
			// The first tick runs 1 s after onCreate and every 100 ms after that.
			timesHandler.postDelayed(timesrunnable, 1000);
    	
    		//设置用户页面
        	setUIinit();
        	// The first load passes an empty mode; the filter entries in the menu pass "refresh".
        	getviewtdInfo("");
        	Button Buttonx = (Button)findViewById(R.id.Buttonx);
        	// With gtype "usermess" and an empty url, the private-message composer opens at once
        	// on top of this page.
        	if(gtype.equals("usermess"))
	    	{
				Buttonx.setText("私聊信息");
		    	if(number.equals(""))
		    	{
		    		//點擊調用私信
			    	if(TID.equals("")||TID.equals("0"))
			    	{
			    		TID = number;
			    	}
			    	//去除作者中多余的信息
			    	author = author.replace("我私聊♂", "");
			    	author = author.replace("♂私聊我", "");
		    		Intent intent1 = new Intent() ;
					intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
		            Bundle bundle = new Bundle();
		            bundle.putString("ptype", "messta");
		            bundle.putString("TID", TID);
		            bundle.putString("PID", number);
		            if(number.equals("")){
		            	bundle.putString("GetUserID", bunde.getString("authorid"));
		            }else{
		            	bundle.putString("GetUserID", authorid);
		            }
		            bundle.putString("GetUserName", author);
		            intent1.putExtras(bundle);
		            // Uses request code 0, the same code the edit entry uses.
		            startActivityForResult(intent1,0);
		    	}
	    	}
        	
        	//用户头像
        	ImageView ImageView_tou = (ImageView)findViewById(R.id.ImageView_tou);
       		ImageView_tou.setOnClickListener(new OnClickListener(){
  				@Override
  				public void onClick(View arg0) {
  					try{
  						// Errors from the dialog are logged so that a tap on the avatar cannot end
  						// the activity.
  						exitdialog();
  					}catch(Exception e){
						e.printStackTrace();
					}
  				}
			}); 
       		ImageView ImageView_option = (ImageView)findViewById(R.id.ImageView_option);
       		// Only the icon is hidden for "usermess"; its click listener is still attached below.
       		if(gtype.equals("usermess")){
       			ImageView_option.setVisibility(View.GONE);
       		}
       		ImageView_option.setOnClickListener(new OnClickListener(){
       			@Override
			    public void onClick(View arg0) {
       				try{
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
			       					// Each menu entry first closes the popup, then stores its
			       					// filter in Type and reloads the post with "refresh".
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
			    		
			    		// The reply and edit entries are made visible only for uid "21338"; for
			    		// every other uid they keep the visibility set in the layout. If uid is
			    		// null, this throws and the catch below closes the menu setup.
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
			    		TextView_siliao.setOnClickListener(new OnClickListener(){
			       			@Override
						    public void onClick(View arg0) {
			       				try{
			       					popup.dismiss();
			       					Intent intent1 = new Intent() ;
									intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
						            Bundle bundle = new Bundle();
						            bundle.putString("ptype", "editly");
						            // Opens the editor for this post, with TID set to number, and
						            // waits for a result under request code 0.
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
						// A new popup is created each time the menu opens, and the popup field
						// then refers to the latest one for the entries' dismiss() calls.
						popup = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// A background drawable together with focus lets the popup take key events
						// and close on an outside touch.
						popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
						popup.setFocusable(true);
						// Anchored directly below the option icon, with no offset.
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
}
