/*
 * Shows a paged, pull-to-refresh feed of activity entries for the signed-in user, fetched over
 * HTTP and filtered by the Type chosen from five tab buttons or a popup menu. Every filter change
 * calls getliaoyouInfoA, which wires the list, creates a fresh result handler and starts
 * LY_Thread; the thread posts the request and hands the raw response back to that handler on the
 * UI thread. The handler splits the response into pipe-separated records, fills list_LY for the
 * shared adapter, and stores the first two pages of the "all" feed in the local bendily table
 * through Setbendily. Getbendily reads those rows back, both to send known ids with the request
 * and to rebuild records the response gives only as EZT= references. Tapping a row, or launching
 * with item extras, routes to another screen by the entry's type text, and Setlydong reports read
 * state to the server.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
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

public class Lorvetix_userdong extends Activity implements OnImgClickListener{
	
	/**
	 * Message codes for the feed handler. The worker reports both success and failure as HD_OK; a
	 * failure carries a null obj, which the handler treats as a network error.
	 */
	protected static final int HD_ERR = 4660;
	protected static final int HD_OK = 4661;
    boolean exit=false;  
    Intent intent;
    /**
     * Raw text of the most recent feed response, set by the handler just before it is parsed.
     */
    public String LY_response;
	Bundle bunde;
	PullToRefreshListView pulltorefreshw;
	/**
	 * Replaced on every getliaoyouInfoA call. Each handler compares itself with this field and
	 * drops its result if a newer call has already replaced it.
	 */
	public Handler mLYHandler = null;//"获取聊友Handler"
	private Thread mLYThread = null; 
	String gtype = "";
	/**
	 * Id taken from the launch extras, with null turned into "". It only matters in onCreate,
	 * where a match with the signed-in uid changes the header label.
	 */
	String GetUserID = "";
	/**
	 * Id of an entry the caller asked to open. When a fetched record's url equals it, that row is
	 * shown as read and Setlydong is told so.
	 */
	String Number="" ;
	/**
	 * Filter sent as the request's Type parameter. Both "" and "suoyou" mean the all-updates feed,
	 * the only mode whose first two pages are cached locally and sent with cached ids.
	 */
	String Type ="";
	
	/**
	 * Built during field initialisation with this activity as context. It is used for single-value
	 * writes (ETable) and for inserting bendily rows (ITable).
	 */
	LorvetixDBSet dbSet= new LorvetixDBSet(this); //申请SQLite数据库
	
	ProgressDialog mywaitDialog=null; //进程条、等待框  
	int mywaiti=0;
	/**
	 * Backing list shared with listAdapter_LY. Only the UI-thread handler and the click paths
	 * change it; a refresh clears it right after a new adapter is attached.
	 */
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>(); 
	/**
	 * Page counter kept as a decimal string. A refresh resets it to "0", and every successful
	 * parse adds one. LY_Thread and Setlydong read it, and values 0 and 1 turn on local caching.
	 */
	String Pagely ="0";  //中间listview计数
	private ImageAndTextListAdapter listAdapter_LY;     
	 
	private Boolean isnextpage=true; 	//列表翻页控制
    View viewthread_headly;//中间listview上方
	View viewthread_footly;//中间listview下方查看更多
	/**
	 * Created each time the option icon is tapped and dismissed by whichever menu item is chosen.
	 */
	PopupWindow popup;  
	/**
	 * Header label that names the current filter; every tab and menu item rewrites it.
	 */
	private Button Buttonx=null;  //动态切换显示切换
	
	/**
	 * WeChat application id, used by WeiXing both to create the API object and to register the
	 * app.
	 */
	String APP_ID="YOUR_WECHAT_APP_ID";  
	IWXAPI api; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title window feature has to be requested before setContentView, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题 
        setContentView(R.layout.userdong);
        setTitle(R.string.hello);
        
    	try{
    		intent = getIntent();//声明intent
    		// If the activity starts with no extras, bunde is null and the next line throws. The
    		// outer catch then shows the error toast, and the listeners and the first load below
    		// never run.
    		bunde=intent.getExtras();//声明
            gtype = bunde.getString("gtype");
            GetUserID= bunde.getString("GetUserID");
            if(GetUserID == null){GetUserID="";};//友聊对方userid    		
            
    		// A null uid means the shared session fields have not been loaded in this process, so
    		// they are loaded again before any request uses them.
    		if(LorvetixDBSet.uid == null){dbSet.init("");}  //用户未初始化时重新初始化
    		
    		Buttonx=(Button) findViewById(R.id.Buttonx); 
    		// When the profile being viewed is the user's own, the header reads "所有动态" (all
    		// updates).
    		if(GetUserID.equals(LorvetixDBSet.uid)){
    			Buttonx.setText("所有动态");
    		}
        
			ImageView ImageView_tou=(ImageView) findViewById(R.id.ImageView_tou);
			// The header image leaves through exitdialog, the same path as the Back key, so the
			// caller always gets the dongtai result.
			ImageView_tou.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {
						exitdialog();  
					
					} catch (Exception e) { 
						e.printStackTrace();  //在控制台中打印出错误   
					}  				
				} 
			});  
			
			final Button Button1=(Button) findViewById(R.id.Button1);
			final Button Button2=(Button) findViewById(R.id.Button2);
			final Button Button3=(Button) findViewById(R.id.Button3);
			final Button Button4=(Button) findViewById(R.id.Button4);
			final Button Button5=(Button) findViewById(R.id.Button5);
			
			// The five tabs act as a single-choice group. Each click handler below selects its own
			// button, clears the other four, sets the label and Type, and reloads from page 0 with
			// "refresh".
			Button1.setSelected(true);  //只有一个被选中
			Button2.setSelected(false);
			Button3.setSelected(false);
			Button4.setSelected(false);
			Button5.setSelected(false);
			
			Button1.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {  
						Button1.setSelected(true);
						Button2.setSelected(false);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(false);
						Buttonx.setText("所有动态");
						// "suoyou" is one of the two Type values (with "") that turn on local
						// caching and send cached ids with the request.
						Type="suoyou";
						getliaoyouInfoA("refresh"); 						
					} catch (Exception e) {  
				    	Log.e("Lorvetix_chongzmo", e.toString());  
						e.printStackTrace();  //在控制台中打印出错误   
					}
				}   
			});  
			Button2.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(true);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(false);
						Buttonx.setText("关注动态");
						Type="haoyou";
						getliaoyouInfoA("refresh"); 						
					} catch (Exception e) {
				    	Log.e("Lorvetix_chongzmo", e.toString());  
						e.printStackTrace();  //在控制台中打印出错误   
					}  				
				} 
			});  
			Button3.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try { 
							Button1.setSelected(false);
							Button2.setSelected(false);
							Button3.setSelected(true);
							Button4.setSelected(false);
							Button5.setSelected(false);
							Buttonx.setText("附近动态");
							Type="fujin";
							getliaoyouInfoA("refresh"); 
						
					} catch (Exception e) {
				    	Log.e("Lorvetix_chongzmo", e.toString());  
						e.printStackTrace();  //在控制台中打印出错误   
					}  				
				} 
			});  
			Button4.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {
							Button1.setSelected(false);
							Button2.setSelected(false);
							Button3.setSelected(false);
							Button4.setSelected(true);
							Button5.setSelected(false);
							Buttonx.setText("回复消息");
							Type="huifu";
							getliaoyouInfoA("refresh"); 
						
					} catch (Exception e) {
				    	Log.e("Lorvetix_chongzmo", e.toString());  
						e.printStackTrace();  //在控制台中打印出错误   
					}  				
				} 
			});  
			Button5.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(false);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(true);
						    Buttonx.setText("圈子消息");
							Type="quanzi";
							getliaoyouInfoA("refresh");
							
					} catch (Exception e) {
				    	Log.e("Lorvetix_chongzmo", e.toString());  
						e.printStackTrace();  //在控制台中打印出错误   
					}  				
				} 
			});  
			
			ImageView ImageView_option=(ImageView) findViewById(R.id.ImageView_option);
			// Builds the filter popup from the cdongselete layout. Most items set Type and refresh
			// like the tabs do, but "suoyou" marks everything read, "haoyou" opens the circle
			// screen, and "shouye" goes home.
			ImageView_option.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try {
	    	        	LayoutInflater factory = LayoutInflater.from(Lorvetix_userdong.this);
	    	    		View dlgView = factory.inflate(R.layout.cdongselete, null);  
	    	    		
	    	    		TextView TextView_suoyou=(TextView)dlgView.findViewById(R.id.TextView_suoyou);
	    	    		TextView TextView_guanfang=(TextView)dlgView.findViewById(R.id.TextView_guanfang);
	    	    		TextView TextView_haoyou=(TextView)dlgView.findViewById(R.id.TextView_haoyou);
	    	    		TextView TextView_fujin=(TextView)dlgView.findViewById(R.id.TextView_fujin);
	    	    		TextView TextView_huifu=(TextView)dlgView.findViewById(R.id.TextView_huifu);
	    	    		TextView TextView_siliao=(TextView)dlgView.findViewById(R.id.TextView_siliao);
	    	    		TextView TextView_huodong=(TextView)dlgView.findViewById(R.id.TextView_huodong);
	    	    		TextView TextView_shouye=(TextView)dlgView.findViewById(R.id.TextView_shouye);
	    	    		
	    	    		TextView_suoyou.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    	        		// An empty Number is the mark-all-read case of Setlydong. On a
	    	    	        		// success reply its handler clears the new-flag column of
	    	    	        		// every row.
	    	    	        		Setlydong("","");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				} 
	    	    			}  
	    	    		});  
	    	    		TextView_guanfang.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    					Buttonx.setText("官方动态");
	    	    					Type="guanfang";
	    	    					getliaoyouInfoA("refresh");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				} 
	    	    			}  
	    	    		});	
	    	    		TextView_haoyou.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try {
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	        	     		// This item opens the circle list with gtype "quanzi" and does
	    	        	     		// not change the feed filter.
	    	        	     		Intent intent = new Intent();      
	    	        	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_quanzi.class);      
	    	        	     		Bundle bunde=new Bundle();
	    	        	     		bunde.putString("gtype", "quanzi");
	    	        	     		intent.putExtras(bunde);
	    	        	     		startActivityForResult(intent,0); 
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				} 
	    	    			}  
	    	    		});	
	    	    		TextView_fujin.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    					Buttonx.setText("附近动态");
	    	    					Type="fujin";
	    	    					getliaoyouInfoA("refresh");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				} 
	    	    			}  
	    	    		});		
	    	    		TextView_huifu.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    					Buttonx.setText("回复消息");
	    	    					Type="huifu";
	    	    					getliaoyouInfoA("refresh");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				}    
	    	    			}  
	    	    		});	
	    	    		TextView_siliao.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    					Buttonx.setText("私聊消息");
	    	    					Type="siliao";
	    	    					getliaoyouInfoA("refresh");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				}   
	    	    			}  
	    	    		});	
	    	    		TextView_huodong.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try {
	    	    	        		popup.dismiss();     //取消掉Popup菜单 
	    	    					Buttonx.setText("活动消息");
	    	    					Type="huodong";
	    	    					getliaoyouInfoA("refresh");
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				}    
	    	    			}  
	    	    		});
	    	    		TextView_shouye.setOnClickListener(new View.OnClickListener() {
	    	    			public void onClick(View arg0) {
	    	    				try { 
	    	    	        		popup.dismiss();     //取消掉Popup菜单  
	    	        	    		// Lorvetix_tcheng is started only when no running task's base
	    	        	    		// activity matches its class name. This activity finishes in
	    	        	    		// both cases, so it never stays under the home screen.
	    	        	    		if(!GetActivityManager("Task","com.pelrinia.king.Lorvetix_tcheng")){
	    	        	    			Intent intent = new Intent();      
	    	        	    			intent.setClass(Lorvetix_userdong.this, Lorvetix_tcheng.class);   
	    	        	        		Bundle bunde=new Bundle();
	    	        	        		bunde.putString("gtype", "wangz");
	    	        	        		intent.putExtras(bunde);
	    	        	        		startActivity(intent);	     
	    	        	    		}
	    	        	     		Lorvetix_userdong.this.finish();  //关闭Activity
	    	    				} catch (Exception e) {
	    	    					e.printStackTrace();  //在控制台中打印出错误   
	    	    				}     
	    	    			}  
	    	    		});
	    	        	DisplayMetrics dm = new DisplayMetrics(); 
	    	        	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	        	Log.i("手机屏幕分辨率为：",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels)); 
	    	        	
	    	        	int popW= (int) (dm.widthPixels*0.8);
	    	        	// The popup wraps its content and is focusable, so it takes key input
	    	        	// while shown. It is anchored under the option icon with no offset.
	    	        	popup = new PopupWindow(dlgView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); //新建Popup菜单  
	    	        	popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no)); //背景色
	    	        	popup.setFocusable(true);//让它获得焦点
	    	          	popup.showAsDropDown(findViewById(R.id.ImageView_option), 0, 0);
	    	          	popup.update();
	    	          	Log.i("Lorvetix_chongz_tab","创建Popup菜单");  
					} catch (Exception e) {
						e.printStackTrace();  //在控制台中打印出错误   
					}    
				} 
			});
			
			String xiaoxi= bunde.getString("xiaoxi");
			if(xiaoxi == null){xiaoxi="";}; 	
			// The option icon stays hidden unless the caller passes xiaoxi="yes".
			if(xiaoxi.equals("yes")){   
				ImageView_option.setVisibility(View.VISIBLE);
			} 
			
			// First load: the empty Url tells getliaoyouInfoA to create the adapter and attach it
			// to the list.
			getliaoyouInfoA("");  //获取聊友Httpget请求 
			
			// The extras read here describe one entry to open at once. They stand in for row
			// columns 7 (TID), 8 (PID), 27 (UserID) and 2 (Str), so the branches below match the
			// row-click routing in getliaoyouInfoA.
			Number= bunde.getString("Number"); //打开动态界面的详细内容
			if(Number == null){Number="";}; 
			// This local Type only chooses the branch below; the Type field that requests send is
			// not changed.
			String Type= bunde.getString("Type");
			if(Type == null){Type="";}; 
			String UserID= bunde.getString("UserID");
			if(UserID == null){UserID="";}; 
			bunde.getString("FID");
			String TID= bunde.getString("TID");
			if(TID == null){TID="";};  
			String PID= bunde.getString("PID");  
			if(PID == null){PID="";}; 
			String Str= bunde.getString("Str");
			if(Str == null){Str="";}; 
 
	        String ttype=Type;
	        // Reply, King and favourite entries open the thread view, with TID as url, PID as pid
	        // and UserID as GetUserID. The other keys are filled with empty or zero values.
	        if(ttype.equals("回复消息")||ttype.equals("King消息")||ttype.equals("收藏消息")){ 
	     		Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtc_ly.class);      
	     		Bundle bunde=new Bundle();
	     		bunde.putString("url",TID);//TID
	     		bunde.putString("author","");//取消
	     		bunde.putString("dateline","");//取消
	     		bunde.putString("typename","");//取消
	     		bunde.putString("views","0");//取消
	     		bunde.putString("ding","0");//取消
	     		bunde.putString("cai","0");//取消
	     		bunde.putString("pic","");//取消
	     		bunde.putString("authorid","");//取消
	     		bunde.putString("neirong","");
	     		bunde.putString("touxiang","");
	     		bunde.putString("pid",PID);
	     		bunde.putString("GetUserID",UserID);
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);  
	        }else if(ttype.equals("私聊消息")){
	     		Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtc_ly.class);      
	     		Bundle bunde=new Bundle();
	     		bunde.putString("url",TID);
	     		bunde.putString("author","");//取消
	     		bunde.putString("dateline","");//取消
	     		bunde.putString("typename","");//取消
	     		bunde.putString("views","0");//取消
	     		bunde.putString("ding","0");//取消
	     		bunde.putString("cai","0");//取消
	     		bunde.putString("pic","");//取消
	     		bunde.putString("authorid","");//取消
	     		bunde.putString("neirong","");
	     		bunde.putString("touxiang","");
	     		bunde.putString("gtype", "usermess");
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);  
	        }else if(ttype.equals("报名消息")||ttype.equals("活动消息")||ttype.equals("拒绝消息")){
	     		Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtd.class);      
	     		Bundle bunde=new Bundle();
		        bunde.putString("number",TID);  
	     		bunde.putString("title","");//取消
	     		bunde.putString("lianxir","");//取消
	     		bunde.putString("shiji","");//取消
	     		bunde.putString("didian","");//取消
	     		bunde.putString("leixin","");//取消   
	     		bunde.putString("huafei","0");//取消
	     		bunde.putString("baominr","0");//取消
	     		bunde.putString("shenyur","0");//取消
	     		bunde.putString("neirong","");
	     		bunde.putString("baominm","0");//取消
	     		bunde.putString("pic","");//取消
	     		bunde.putString("lianxi","");//取消
	     		bunde.putString("shouji","");//取消
	     		bunde.putString("QQ","");//取消
	 	        intent.putExtras(bunde);
	     		startActivityForResult(intent,0);  
	        }else if(ttype.equals("资料消息")){
		        Intent intent = new Intent();
	    		intent.setClass(Lorvetix_userdong.this, Lorvetix_userinfo.class);
	    		Bundle bunde=new Bundle();
	     		bunde.putString("gtype", "info");//修改信息
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);
 
	        }else if(ttype.equals("微博绑定")){
	            // The two items switch to unbind text when the matching stored secret is
	            // non-empty. Choosing an unbind item clears that value through ETable; otherwise
	            // the binding screen opens with gtype "qqweibo" or "weibo".
	            final String[] item = new String[2];
	            item[0]= "绑定腾讯QQ微博";
	            item[1]= "绑定到新浪微博";
	            if(!LorvetixDBSet.QQSecret.equals("")){item[0]= "取消绑定腾讯QQ微博";}
	            if(!LorvetixDBSet.Secret.equals("")){item[1]= "取消绑定新浪微博";}
	     		new AlertDialog.Builder(this)      
	     		.setTitle("选择绑定方式")      
	     		.setItems(item,new DialogInterface.OnClickListener(){  
					public void onClick(DialogInterface dialog,int whichcountry) { 
						if(whichcountry==0){
							if(!LorvetixDBSet.QQSecret.equals("")){
								dbSet.ETable("QQSecret","");
								Toast.makeText(Lorvetix_userdong.this,"取消绑定腾讯QQ微博成功了！",Toast.LENGTH_SHORT).show();
							}else{
					    		Intent intent = new Intent();      
					     		intent.setClass(Lorvetix_userdong.this, Lorvetix_userweibo.class);
					     		Bundle bunde=new Bundle();
					     		bunde.putString("gtype", "qqweibo");//绑定腾讯QQ微博
					     		intent.putExtras(bunde);
					     		startActivityForResult(intent,0);				
							}
						} 
						if(whichcountry==1){
							if(!LorvetixDBSet.Secret.equals("")){
								dbSet.ETable("Secret","");
								Toast.makeText(Lorvetix_userdong.this,"取消绑定新浪微博成功了！",Toast.LENGTH_SHORT).show();
							}else{ 				
					    		Intent intent = new Intent();      
					     		intent.setClass(Lorvetix_userdong.this, Lorvetix_userweibo.class);
					     		Bundle bunde=new Bundle();
					     		bunde.putString("gtype", "weibo");//绑定到新浪微博
					     		intent.putExtras(bunde);
					     		startActivityForResult(intent,0);				
							}
						}   
					}  
				}).show();
	     		
	     		
	     		
		        
		        
	        }else if(ttype.equals("分享我们")){ 
	        	String SUBJECT="南宁人都在用的智能手机应用《南宁King》，您今天上了吗？";
	        	String TEXT="南宁人都在用的智能手机应用《南宁King》，您今天上了吗？南宁King是南宁本地一款基于GPS定位的聊天、交友、聚会、活动、运动的手机应用。\n来自手机南宁King：http://site.example";
	      		// Sends a plain-text ACTION_SEND through the system chooser, so the user picks the
	      		// target app.
	      		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	     		intent.setType("text/plain");
	     		intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
	     		intent.putExtra(Intent.EXTRA_TEXT, TEXT);
	     		startActivity(Intent.createChooser(intent, "分享南宁King"));  
        	
	        }else if(ttype.equals("网页消息")){ 
	        	String nei =Str;
	        	String turl="";
	        	int f1 = nei.indexOf("url=");
	    	    int f2 = nei.indexOf(";",f1+4); 
	    	    if(f1>0){
	    	    	if(f2>0){
	    	    		turl=nei.substring(f1+4,f2); 
	    	    	}else{
	    	    		turl=nei.substring(f1+4); 
	    	    	}
	    	    } 
	    	    Uri content_url = Uri.parse(turl);
	    	    String scheme = content_url.getScheme();
	    	    // Only http or https targets are opened in a browser. An empty or other-scheme
	    	    // turl opens nothing.
	    	    if("http".equalsIgnoreCase(scheme)||"https".equalsIgnoreCase(scheme)){
	    	    	Intent intent2 = new Intent();
	    	    	intent2.setAction("android.intent.action.VIEW");
	    	    	intent2.addCategory(Intent.CATEGORY_BROWSABLE);
	    	    	intent2.setData(content_url);
	    	    	startActivity(intent2);
	    	    }
	        
	        }else if(ttype.equals("加入圈子")||ttype.equals("圈子会员")){
	     		Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_quanzivi.class);      
	     		Bundle bunde=new Bundle();
	     		// Join-circle and circle-member entries open the circle view with UserList="yes".
	     		// Plain circle messages, in the next branch, leave UserList out.
	     		bunde.putString("number",TID);//通过TID传递圈子id
		        bunde.putString("UserList","yes");  
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);     
   
	        }else if(ttype.equals("圈子消息")){
	     		Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_quanzivi.class);      
	     		Bundle bunde=new Bundle();
		        bunde.putString("number",TID);  
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);       
   
		        
		        
	        }else if(ttype.equals("king链接")){
	        	String nei =Str;
	        	String turl="";
	        	// Same url= extraction as for web entries. A fixed short-link prefix is then
	        	// stripped, and the rest becomes the mod value of an API query that Lorvetix_gsf
	        	// opens in "geturl" mode.
	        	int f1 = nei.indexOf("url=");
	    	    int f2 = nei.indexOf(";",f1+4); 
	    	    if(f1>0){
	    	    	if(f2>0){
	    	    		turl=nei.substring(f1+4,f2); 
	    	    	}else{
	    	    		turl=nei.substring(f1+4); 
	    	    	}
	    	    } 
	    	    Intent intent = new Intent();      
	     		intent.setClass(Lorvetix_userdong.this, Lorvetix_gsf.class);      
	     		Bundle bunde=new Bundle();
	     		bunde.putString("gtype", "geturl");
	     		bunde.putString("title", "南宁King...");
	     		bunde.putString("gurl", "http://server.example/api.php?mod="+turl.replace("http://short.example/n?wb=","")+"&"); 
	     		intent.putExtras(bunde);
	     		startActivityForResult(intent,0);       
	     		
		        
		        
	        }else if(ttype.equals("微信分享")){ 
		        
	        }else if(!UserID.equals("")){
			 	Intent intent = new Intent();   
				intent.setClass(Lorvetix_userdong.this, Lorvetix_user.class);
				Bundle bunde=new Bundle(); 
				bunde.putString("authorid",UserID);//只为取到友聊的参数查看对方资料
				intent.putExtras(bunde);
				startActivityForResult(intent,0); 
	        } 
	         
	        
			
			  
		}catch (OutOfMemoryError e) {
            Toast.makeText(this,"App空间动态页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this,"App空间动态页面异常Exception", Toast.LENGTH_SHORT).show();
        }
	}	
 
	
    /**
     * Returns RESULT_OK with dongtai="yes" to the caller and finishes. The header image and the
     * Back key both use it.
     */
    protected void exitdialog(){ //退出 
    	Bundle bunde=new Bundle();
 		bunde.putString("dongtai", "yes");
 		Intent intent=new Intent();
 		intent.putExtras(bunde);
 		setResult(RESULT_OK,intent);  
 		finish();
    } 
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   //自定义返回 
    	// Only the first Back event counts, so a held key does not call exitdialog again. The
    	// method returns false for every key, which reports the key as not consumed.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
    		exitdialog();
    	} 
    	return false;
    }  

	@Override
	protected void onPause() {  // 应用被置后台 
		Log.i("Lorvetix_userking","onPause");
		super.onPause();
	}
	@Override
	protected void onResume() { //重新打开时候调用
		Log.i("Lorvetix_userking","onResume");
		try{ 
			// Writes "no" under the Tixing key through ETable every time the screen returns to the
			// foreground; onDestroy writes "out" to the same key.
			dbSet.ETable("Tixing","no");	
		}catch (Exception e) {
		       e.printStackTrace();  //在控制台中打印出错误   
		      }  
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_userking","onDestroy");   
		try{
			dbSet.ETable("Tixing","out");
			exit = true;
		}catch (Exception e) {  
			Log.e("Lorvetix_userking","onDestroy");  
		}
		super.onDestroy();
	
	}
	 
	 
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data){
		try{
			// A child screen that returns formhash="back" makes this activity cancel as well, so
			// the back chain passes up to the caller. A null data intent throws here and is only
			// logged.
			String formhash =data.getExtras().getString("formhash"); //获得formhash的值 
			if(formhash!= null){	
				if(formhash.equals("back")){ 
					setResult(RESULT_CANCELED,intent);
					finish();
				}
			} 
		}catch (Exception e) { 
			e.printStackTrace();  //在控制台中打印出错误   
		} 
		switch(resultCode){ 
		case 0: 
			break;
		case RESULT_OK:  
			break;
		default:
			break;
		}
	}
	
	
	/*获取聊友*/
	public String getliaoyouInfoA(final String Url){ 
		try{  
		    // A new footer is inflated on every call, and the "more" listener set below is
		    // attached to this instance.
		    viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null); //下方查看更多
			pulltorefreshw = (PullToRefreshListView) findViewById(R.id.pulltorefreshw_userking);
			// Pulling the list down reloads from page 0, the same as tapping a filter.
			pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() { 
					try{
				          Log.i("onRefresh()","下拉listview_onRefresh()"); 
				          getliaoyouInfoA("refresh");  
				    }catch (Exception e) {
				    	e.printStackTrace();  //在控制台中打印出错误   
				       }  
				} 
			}); 
			ListView list_main=pulltorefreshw;  
			// When the hardware string contains "/4.1", a plain ListView (tc_liaoyou_list1) is
			// shown and used in place of the pull-to-refresh list. The handler repeats this choice
			// so both paths use the same view.
			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
				list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
				list_main.setVisibility(View.VISIBLE); 
			}  
			
			// Url picks the mode. "" creates the adapter and shows the progress bar; "refresh"
			// resets Pagely to "0" and leaves the adapter rebuild to the handler; "nextpage" keeps
			// Pagely, so the next page is requested.
			if(Url.equals("")){ 
				ProgressBar progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(View.VISIBLE); 
				if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
					// Only the plain list gets the footer at once. The pull-to-refresh list gets
					// it later, when a full page of 10 records arrives.
					list_main.addFooterView(viewthread_footly);//最下方加入"查看更多"
				}
				listAdapter_LY = new ImageAndTextListAdapter(this, list_LY, list_main); 
				list_main.setAdapter(listAdapter_LY); 
				listAdapter_LY.setOnImgClickListener(this);
				list_main.setDividerHeight(0);//去掉listview中间的线 
				list_main.setCacheColorHint(0);
				list_main.setSelector(new ColorDrawable(0));  //去掉选中的时候背景色
			}else if(Url.equals("refresh")){ 
		    	ProgressBar progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(View.VISIBLE); 	
			    if(listAdapter_LY==null){list_main.setDividerHeight(0);}//去掉listview中间的线
			    Pagely ="0";
			}else if(Url.equals("nextpage")){ 
				ProgressBar progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(View.VISIBLE); 	 
			} 
			
			TextView TextView_more=(TextView) viewthread_footly.findViewById(R.id.TextView_more);
			// The footer's "more" text loads the next page with the current Type and Pagely.
			TextView_more.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v) {
					try{
						getliaoyouInfoA("nextpage"); 
				     }catch (Exception e) { 
					   e.printStackTrace();  //在控制台中打印出错误   
				    } 	  
				} 
			}); 
			
			// Returning true consumes long presses, so a long press never also fires the item
			// click.
			list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){ 
				//listview对item长按事件的事件响应
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					//返回True的时候便只响应长按事件  

					//返回False的时候也响应点击事件  
					return true;
				}
				
			});  
			list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				//listview对item选中ItemSelected事件的事件响应
				public void onItemSelected(AdapterView arg0, View arg1,
						int arg2, long arg3) {
					
				} 
				public void onNothingSelected(AdapterView arg0) {
					
				}  
			});
			list_main.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
				public void onItemClick(AdapterView arg0, View arg1, int arg2,
						long arg3) {
					try{
					
						ImageAndText tIAT=null;
						// In the pull-to-refresh list, positions are one higher than list_LY
						// indexes, so 1 is subtracted; tapping position 3 opens list_LY.get(2). In
						// the plain list, positions match directly.
						if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
							tIAT=(ImageAndText)list_LY.get(arg2);
						}else{
							tIAT=(ImageAndText)list_LY.get(arg2-1);
						}
						// Column 3 holds the record's author field, and that text is the type name
						// the branches below compare against.
						String ttype =tIAT.getlists().get(3);
						
						tIAT.getlists().set(10,"http://");
						listAdapter_LY.notifyDataSetChanged(); 
						
						//设置已读状态
						Setlydong(tIAT.getlists().get(26),tIAT.getlists().get(29));  
				        if(ttype.equals("回复消息")||ttype.equals("King消息")||ttype.equals("收藏消息")){ 
				     		Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtc_ly.class);      
				     		Bundle bunde=new Bundle();
				     		bunde.putString("url",tIAT.getlists().get(7));//TID
				     		bunde.putString("author","");//取消
				     		bunde.putString("dateline","");//取消
				     		bunde.putString("typename","");//取消
				     		bunde.putString("views","0");//取消
				     		bunde.putString("ding","0");//取消
				     		bunde.putString("cai","0");//取消
				     		bunde.putString("pic","");//取消
				     		bunde.putString("authorid","");//取消
				     		bunde.putString("neirong","");
				     		bunde.putString("touxiang","");
				     		bunde.putString("pid",tIAT.getlists().get(8));
				     		bunde.putString("GetUserID",tIAT.getlists().get(27));
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);  
				        }else if(ttype.equals("私聊消息")){
				     		Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtc_ly.class);      
				     		Bundle bunde=new Bundle();
				     		bunde.putString("url",tIAT.getlists().get(7));//TID
				     		bunde.putString("author","");//取消
				     		bunde.putString("dateline","");//取消
				     		bunde.putString("typename","");//取消
				     		bunde.putString("views","0");//取消
				     		bunde.putString("ding","0");//取消
				     		bunde.putString("cai","0");//取消
				     		bunde.putString("pic","");//取消
				     		bunde.putString("authorid","");//取消
				     		bunde.putString("neirong","");
				     		bunde.putString("touxiang","");
				     		bunde.putString("gtype", "usermess");
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);  
				        }else if(ttype.equals("报名消息")||ttype.equals("活动消息")||ttype.equals("拒绝消息")){
				     		Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_viewtd.class);      
				     		Bundle bunde=new Bundle();
					        bunde.putString("number",tIAT.getlists().get(7));  
				     		bunde.putString("title","");//取消
				     		bunde.putString("lianxir","");//取消
				     		bunde.putString("shiji","");//取消
				     		bunde.putString("didian","");//取消
				     		bunde.putString("leixin","");//取消   
				     		bunde.putString("huafei","0");//取消
				     		bunde.putString("baominr","0");//取消
				     		bunde.putString("shenyur","0");//取消
				     		bunde.putString("neirong","");
				     		bunde.putString("baominm","0");//取消
				     		bunde.putString("pic","");//取消
				     		bunde.putString("lianxi","");//取消
				     		bunde.putString("shouji","");//取消
				     		bunde.putString("QQ","");//取消  
				 	        intent.putExtras(bunde);
				     		startActivityForResult(intent,0);  
				        }else if(ttype.equals("资料消息")){
					        Intent intent = new Intent();
				    		intent.setClass(Lorvetix_userdong.this, Lorvetix_userinfo.class);
				    		Bundle bunde=new Bundle();
				     		bunde.putString("gtype", "info");//修改信息
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);
			 
				        }else if(ttype.equals("微博绑定")){
				            final String[] item = new String[2];
				            item[0]= "绑定腾讯QQ微博";
				            item[1]= "绑定到新浪微博";
				            if(!LorvetixDBSet.QQSecret.equals("")){item[0]= "取消绑定腾讯QQ微博";}
				            if(!LorvetixDBSet.Secret.equals("")){item[1]= "取消绑定新浪微博";}
				     		new AlertDialog.Builder(Lorvetix_userdong.this)      
				     		.setTitle("选择绑定方式")      
				     		.setItems(item,new DialogInterface.OnClickListener(){  
				     			public void onClick(DialogInterface dialog,int whichcountry) { 
				     				if(whichcountry==0){
				     					if(!LorvetixDBSet.QQSecret.equals("")){
				     						dbSet.ETable("QQSecret","");
				     						Toast.makeText(Lorvetix_userdong.this,"取消绑定腾讯QQ微博成功了！",Toast.LENGTH_SHORT).show();
				    					}else{
				    			    		Intent intent = new Intent();      
				    			     		intent.setClass(Lorvetix_userdong.this, Lorvetix_userweibo.class);
				    			     		Bundle bunde=new Bundle();
				    			     		bunde.putString("gtype", "qqweibo");//绑定腾讯QQ微博
				    			     		intent.putExtras(bunde);
				    			     		startActivityForResult(intent,0);				
				     					}
				     				} 
				     				if(whichcountry==1){
				     					if(!LorvetixDBSet.Secret.equals("")){
				     						dbSet.ETable("Secret","");
				     						Toast.makeText(Lorvetix_userdong.this,"取消绑定新浪微博成功了！",Toast.LENGTH_SHORT).show();
				     					}else{ 				
				    			    		Intent intent = new Intent();      
				    			     		intent.setClass(Lorvetix_userdong.this, Lorvetix_userweibo.class);
				    			     		Bundle bunde=new Bundle();
				    			     		bunde.putString("gtype", "weibo");//绑定到新浪微博
				    			     		intent.putExtras(bunde);
				    			     		startActivityForResult(intent,0);				
				     					}
				     				}   
				     			}  
				     		}).show();
				     		
				     		
				     		
					        
					        
				        }else if(ttype.equals("分享我们")){ 
				        	String SUBJECT="南宁人都在用的智能手机应用《南宁King》，您今天上了吗？";
				        	String TEXT="南宁人都在用的智能手机应用《南宁King》，您今天上了吗？南宁King是南宁本地一款基于GPS定位的聊天、交友、聚会、活动、运动的手机应用。\n来自手机南宁King：http://site.example";
				      		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				     		intent.setType("text/plain");
				     		intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
				     		intent.putExtra(Intent.EXTRA_TEXT, TEXT);
				     		startActivity(Intent.createChooser(intent, "分享南宁King"));  
				        	
					        
					        
				        }else if(ttype.equals("网页消息")){ 
				        	// Web entries take their link from column 2, the summary text, using
				        	// the same url= extraction and http/https check as in onCreate.
				        	String nei =tIAT.getlists().get(2);
				        	String turl="";
				        	int f1 = nei.indexOf("url=");
				    	    int f2 = nei.indexOf(";",f1+4); 
				    	    if(f1>0){
				    	    	if(f2>0){
				    	    		turl=nei.substring(f1+4,f2); 
				    	    	}else{
				    	    		turl=nei.substring(f1+4); 
				    	    	}
				    	    } 
				    	    Uri content_url = Uri.parse(turl);
				    	    String scheme = content_url.getScheme();
				    	    if("http".equalsIgnoreCase(scheme)||"https".equalsIgnoreCase(scheme)){
				    	    	Intent intent2 = new Intent();
				    	    	intent2.setAction("android.intent.action.VIEW");
				    	    	intent2.addCategory(Intent.CATEGORY_BROWSABLE);
				    	    	intent2.setData(content_url);
				    	    	startActivity(intent2);
				    	    }
					        
					        
				        }else if(ttype.equals("加入圈子")||ttype.equals("圈子会员")){
				     		Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_quanzivi.class);      
				     		Bundle bunde=new Bundle();
				     		bunde.putString("number",tIAT.getlists().get(7));//通过TID传递圈子id
					        bunde.putString("UserList","yes");  
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);     
		   
				        }else if(ttype.equals("圈子消息")){
				     		Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_quanzivi.class);      
				     		Bundle bunde=new Bundle();
					        bunde.putString("number",tIAT.getlists().get(7));  
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);       
		   
					        
					        
				        }else if(ttype.equals("king链接")){
				        	String nei =tIAT.getlists().get(2);
				        	String turl="";
				        	int f1 = nei.indexOf("url=");
				    	    int f2 = nei.indexOf(";",f1+4); 
				    	    if(f1>0){
				    	    	if(f2>0){
				    	    		turl=nei.substring(f1+4,f2); 
				    	    	}else{
				    	    		turl=nei.substring(f1+4); 
				    	    	}
				    	    } 
				    	    Intent intent = new Intent();      
				     		intent.setClass(Lorvetix_userdong.this, Lorvetix_gsf.class);      
				     		Bundle bunde=new Bundle();
				     		bunde.putString("gtype", "geturl");
				     		bunde.putString("title", "南宁King...");
				     		bunde.putString("gurl", "http://server.example/api.php?mod="+turl.replace("http://short.example/n?wb=","")+"&"); 
				     		intent.putExtras(bunde);
				     		startActivityForResult(intent,0);       
				     		
					        
					        
				        }else if(ttype.equals("微信分享")){ 
				        	String nei =tIAT.getlists().get(2);
				        	String turl="";
				        	int f1 = nei.indexOf("url=");
				    	    int f2 = nei.indexOf(";",f1+4); 
				    	    if(f1>0){
				    	    	if(f2>0){
				    	    		turl=nei.substring(f1+4,f2); 
				    	    	}else{
				    	    		turl=nei.substring(f1+4); 
				    	    	}
				    	    } 
				        	if(turl.equals("")){turl=nei;}
				        	WeiXing("朋友圈",turl,null);
					        
					        
				        }else {
						 	// Fallback for every other type: open the profile of the row's author
						 	// id (column 27).
						 	Intent intent = new Intent();   
							intent.setClass(Lorvetix_userdong.this, Lorvetix_user.class);
							Bundle bunde=new Bundle(); 
							bunde.putString("authorid",tIAT.getlists().get(27));//只为取到友聊的参数查看对方资料
							intent.putExtras(bunde);
							startActivityForResult(intent,0); 
				        } 
					}catch (Exception e) {  
						Log.e("Lorvetix_userdong", e.toString());
						e.printStackTrace();  //在控制台中打印出错误   
				    }
				} 
			}); 
			NotificationManager nm=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
			// Cancels the status-bar notification with id 51253 on every list load.
			nm.cancel(51253);//取消
		}catch (Exception e) { 
		   e.printStackTrace();  //在控制台中打印出错误   
		   } 	
		  
		/*获取聊友Handler定义*/
		mLYHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case HD_ERR:

					break;
				case HD_OK: 
					// Drops a result from an older request whose handler has since been replaced,
					// so a slow earlier reply cannot overwrite a newer filter.
					if(this!=mLYHandler){break;}//只处理最新一次请求的结果
					LY_response=(String)msg.obj;
					Log.i("Lorvetix_GetLiaoyou","response="+LY_response);
					if(mLYThread.isInterrupted()){Log.i("mLYThread.isInterrupted", "break");break;}
					ProgressBar progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.GONE);
		        	isnextpage=true; 
		        	// A null response means the request failed. The pull animation is ended to
		        	// match the mode (onNextComplete for "nextpage", onRefreshComplete otherwise)
		        	// and nothing is parsed.
		        	if(LY_response==null)	{
		        		if(Url.equals("nextpage")){pulltorefreshw.onNextComplete();  }else{pulltorefreshw.onRefreshComplete();  } 
		        		Toast.makeText(Lorvetix_userdong.this,"网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
		        		break;}
		            // A refresh attaches a new adapter over the same list_LY and then clears it,
		            // so the parse below starts from empty rows.
		            if(Url.equals("refresh")){//刷新时重建列表
		    			ListView list_main=pulltorefreshw;
		    			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
		    				list_main=(ListView)findViewById(R.id.tc_liaoyou_list1); 
		    			} 
		    			listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_userdong.this, list_LY, list_main); 
		    			list_main.setAdapter(listAdapter_LY); 
		    			listAdapter_LY.setOnImgClickListener(Lorvetix_userdong.this);
		            	list_LY.clear();
		            }
		            try{  
		            	String s_Result=LY_response;  
						// Each non-greedy, DOTALL <li>...</li> match is one record. For
						// "<li>a|b</li><li>c</li>", the loop sees "a|b" and then "c", and each is
						// URL-decoded as GBK.
						Pattern p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);  
						Matcher m = p.matcher(s_Result);  
						int i1=0;
        				while(m.find()){
        					i1++;
        					String s = m.group();
        					s=s.replace("<li>", "");
        					s=s.replace("</li>", "");
        					s = URLDecoder.decode(s, "gbk"); //解码输出中文GBK
        					
        					//EZT=开头的记录从本地读取
        					if(s.indexOf("EZT=")>=0){ 
        						String [] sp0=s.split("\\|");
        						s=Getbendily("动态",sp0[0].replace("EZT=",""),sp0[1],sp0[2]);
        					}
        					
        					//过滤掉字段不足的数据
        					String[] sp=s.split("\\|"); 
        					// At least 19 pipe fields are required, with vip at index 18; indexes
        					// 15 to 17 are not read. Shorter records are only logged, though they
        					// still count toward i1.
        					if(sp.length>=19){
        					String avatar_middle=sp[0];
            				String dateline=sp[1];
            				String author=sp[2];//作者
            				String authorid =sp[3]; //作者id  
            				String typename =sp[4]; //种类 
            				String replies =sp[5];//回复数
            				String views =sp[6]; //可点击数 
            				String heats =sp[7]; //活跃数 
        					String pic =sp[8];//图片 
            				String title =sp[9]; //标题 
            				String summary =sp[10]; //内容
            				String url =sp[11]; //地址
            				String hui =sp[12]; //辉0:1
            				String didian=sp[13]; //地点
            				String Status=sp[14]; //阅读状态
            				String vip =sp[18]; //vip
            				
            				//所有动态的前两页先存到本地
            				if(Type.equals("suoyou")||Type.equals("")){
            					if(Integer.valueOf(Pagely)<2){
	            					Date d1 = Calendar.getInstance().getTime();  
	            					String type_=(String)"动态"; // 提醒类别
	            					String fid_=(String)""; // 版块fid
	            					String tid_=(String)url; // 帖子tid，未读内容tid
	            					String pid_=(String)""; // 帖子pid
	            					String userid_=(String)authorid; // 作者id
	            					String subject_=(String)title; // 标题
	            					String neirong_=(String)summary; // 内容
	            					String pic_=(String)pic; // 图片string
	            					String didian_=(String)replies; // replies
	            					String view_=(String)views; // views
	            					String ding_=(String)heats; // heats
	            					String cai_=(String)hui; // hui
	            					String mid_=(String)vip; // vip
	            					String starttime_=(String)didian; // 地点
	            					String status_=(String)Status;  // 阅读状态
	            					String remark_=(String)avatar_middle; // 头像
	            					String RecordKey_=(String)author;//未读内容author
	            					String latitude_="";
	            					String longitude_="";
	            					String huiTime_=(String)dateline;//未读内容时间
	            					String yuyin_="";//语音voice
	            					String Huifu_ ="";
	            					String time_=String.valueOf(d1.getTime()); //设置时间          
	            					String b1_=(String)typename;//种类     
	            					String b2_=(String)""; 
	            					String b3_=(String)"";  
	        	    				Setbendily(type_,fid_,tid_,pid_,userid_,subject_,neirong_,pic_
	            								,didian_,view_,ding_,cai_,mid_,starttime_
	            								,status_,remark_,RecordKey_,latitude_,longitude_,huiTime_,yuyin_
	            								,Huifu_,time_,b1_,b2_,b3_);//更新到本地
            					}
        					}
            				
            				// Removes the literal two-character sequence backslash-n and <BR>
            				// tags, then cuts the summary to 300 characters.
            				summary=summary.replace("\\n","");//去除换行 
            				summary=summary.replace("<BR>","");//去除换行 
            				if(summary.length()>300){summary=summary.substring(0, 300);}//截取300长度
            				   
            				// Removes &nbsp; and any tags, then trims, so "<b>3&nbsp;min</b> "
            				// becomes "3min".
            				dateline = dateline.replace("&nbsp;", ""); //把"&nbsp;"替换成""，相当于去空格(英).
            				Pattern p1 = Pattern.compile("<(.+?)>"); //正则表达式去掉标签
            				Matcher m1 = p1.matcher(dateline); 
            				String s1 = m1.replaceAll("");
            				s1 = s1.trim();//返回字符串的一个副本，忽略前导空白和尾部空白
            				dateline=s1;
            				
            				if(pic.equals("")){
            					pic="http://"; 
            				}else{//加载图片
            					pic=pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
            					if(LorvetixDBSet.nopic.equals("yes")){pic="http://no"+pic;}
            				}  
            				
            				avatar_middle=avatar_middle.replace("attachpic/",LorvetixDBSet.HostPicUrl);
            				if(LorvetixDBSet.nopic.equals("yes")){avatar_middle="http://no"+avatar_middle;}
               				
            				if(Status.equals("1")){//0无提示，1提示
            					Status="http://new";//新消息提醒
           					}else{
            	    			Status="http://";
           					}

            				// The entry named in the launch extras is shown as read and reported
            				// through Setlydong while the feed is parsed.
            				if(url.equals(Number)){//设置已读状态
            					Status="http://";
            					Setlydong(Number,replies); 
            				}
            				 

            				String chiliao="http://";
            				String fenxiang="http://";
            				String huifu="http://";
            				String huiyuan="http://";
            				String huodong="http://";
            				String qujue="http://";
            				String shuocang="http://";
            				String siliao="http://";
            				String wangye="http://";
            				String weibo="http://";
            				String xiaoxi="http://";
							// Exactly one of the eleven type-icon flags is switched on, chosen by
							// the author text. "登陆消息" and any author not listed both switch on
							// huiyuan.
							if(author.equals("资料消息")){
								chiliao="http://new";
							}else if(author.equals("分享我们")){ 
								fenxiang="http://new";
							}else if(author.equals("回复消息")){ 
								huifu="http://new";
							}else if(author.equals("登陆消息")){ 
								huiyuan="http://new";
							}else if(author.equals("活动消息")){ 
								huodong="http://new";
							}else if(author.equals("拒绝消息")){ 
								qujue="http://new";
							}else if(author.equals("收藏消息")){ 
								shuocang="http://new";
							}else if(author.equals("私聊消息")){
								siliao="http://new";
							}else if(author.equals("网页消息")){
								wangye="http://new";
							}else if(author.equals("微博绑定")){ 
								weibo="http://new";
							}else if(author.equals("King消息")){
								xiaoxi="http://new";
							}else{
								huiyuan="http://new";
							}	
							
							String quanzi="http://";
							
							
							String vip1="http://"; 
							String vip2="http://"; 
							String vip3="http://"; 
            				// At most one vip flag is on, and only for the exact values vip1, vip2
            				// or vip3.
            				if(vip.equals("vip1")){ 
            					vip1="http://new";
            				}
            				if(vip.equals("vip2")){ 
            					vip2="http://new";
            				}
            				if(vip.equals("vip3")){ 
            					vip3="http://new"; 
            				}
            				
            				// Row layout: columns 0 and 1 are fixed labels, and 2 to 29 hold data.
            				// Indexes 2 to 25 line up with the view ids in listi. Click paths read
            				// 3 (type), 7, 8, 10 (new flag), 26 (url), 27 (author id) and 29
            				// (replies), so these positions must not move.
            				List<String> lists = new ArrayList<String>();
            				lists.add("主xml布局");//int0
            				lists.add("主img异步");//int1
            				lists.add(summary);//string2
            				lists.add(author);//string3
            				lists.add(dateline);//string4
            				lists.add(didian);//string5
            				lists.add(views);//string6
            				lists.add(heats);//string7
            				lists.add(hui);//string8
            				lists.add(pic);//string9
            				lists.add(Status);//string10 
            				lists.add(chiliao);//string11
            				lists.add(fenxiang);//string12
            				lists.add(huifu);//string13
            				lists.add(huiyuan);//string14
            				lists.add(huodong);//string15
            				lists.add(qujue);//string16
            				lists.add(shuocang);//string17
            				lists.add(siliao);//string18
            				lists.add(wangye);//string19
            				lists.add(weibo);//string20
            				
            				lists.add(xiaoxi);//string21
            				lists.add(quanzi);//string22
            				lists.add(vip1);//string23
            				lists.add(vip2);//string24
            				lists.add(vip3);//string25
            				lists.add(url);//string26
            				lists.add(authorid);//string27
            				lists.add(avatar_middle);//string28
            				
            				lists.add(replies);//string29
            				// Slot 0 holds the row layout and slots 1 to 25 hold view ids at the
            				// same indexes as lists; listi has 26 slots while lists has 30.
            				int listi[] = new int[26];
            				listi[0]=R.layout.tc_dongtai_list;//列表项布局文件
            				listi[1]=R.id.liaoyou_img; //头像
            				listi[2]=R.id.liaoyou_neirong; //内容
            				listi[3]=R.id.liaoyou_zuzhi; //作者
            				listi[4]=R.id.liaoyou_time; //时间
            				listi[5]=R.id.liaoyou_leibie; //种类
            				listi[6]=R.id.liaoyou_ding;
            				listi[7]=R.id.liaoyou_cai;
            				listi[8]=R.id.liaoyou_views;
            				listi[9]=R.id.liaoyou_pic; //内容图片
            				listi[10]=R.id.ImageView_new; //新消息标记
            				
            				listi[11]=R.id.ImageView_chiliao; //资料   
            				listi[12]=R.id.ImageView_fenxiang; //分享  
            				listi[13]=R.id.ImageView_huifu; //回复   
            				listi[14]=R.id.ImageView_huiyuan; //会员  
            				listi[15]=R.id.ImageView_huodong; //活动     
            				listi[16]=R.id.ImageView_qujue; //拒绝  
            				listi[17]=R.id.ImageView_shuocang; //收藏 
            				listi[18]=R.id.ImageView_siliao; //私聊   
            				listi[19]=R.id.ImageView_wangye; //网页   
            				listi[20]=R.id.ImageView_weibo; //微博  
            				listi[21]=R.id.ImageView_xiaoxi; //KING消息
            				
            				listi[22]=R.id.ImageView_quanzi; //圈子 

            				listi[23]=R.id.ImageView_vip1; //vip1
            				listi[24]=R.id.ImageView_vip2; //vip2
            				listi[25]=R.id.ImageView_vip3; //vip3
            				// The avatar url loads into the row image, and notou is the
            				// placeholder drawable.
            				list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,listi)); 
        					}else{
        						Log.i("聊友数据字段异常",s);
        					}
        				}   
        				Log.i("listAdapter_LY",String.valueOf(list_LY.size()));
       				    listAdapter_LY.notifyDataSetChanged();
       				    // Pagely goes up after every parse, even an empty one, so the next "more"
       				    // asks for the following page.
       				    Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
       				    
       				    
						// Exactly 10 <li> matches, skipped ones included, count as a full page.
						// The footer is added only if the list has none yet, so repeated full
						// pages do not stack footers.
						if(i1==10){//满一页时加入"查看更多"
		            		ListView list_main=pulltorefreshw;
		        			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
		        				list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
		        			}
		        			if(list_main.getFooterViewsCount()==0){
		        				//添加查看更多
		        				list_main.addFooterView(viewthread_footly);
		        			}   
						} 
						//通知listview刷新完成
						if(Url.equals("nextpage")){pulltorefreshw.onNextComplete();  }else{pulltorefreshw.onRefreshComplete();  }
				  	    
						// Zero matches on any load shows a "no records yet" toast.
						if(i1==0){ 
       						Toast.makeText(Lorvetix_userdong.this,"亲，暂时没有记录哦！", Toast.LENGTH_SHORT).show();} 
					}catch(Exception e){
						e.printStackTrace();
						Log.e("getLiaoyouInfo", e.toString());
						Toast.makeText(Lorvetix_userdong.this,"getLiaoyouInfo异常！", Toast.LENGTH_SHORT).show();
					}
		          	break;
				}
		        super.handleMessage(msg);
			}
		};
		// The thread is created after mLYHandler is set, so its captured handler is the one made
		// in this call. The method always returns "".
		mLYThread = new LY_Thread();
		mLYThread.start();
		return "";
	}
	class LY_Thread extends Thread{
		/**
		 * Captures the handler current at construction; later calls that replace mLYHandler do not
		 * redirect this thread's reply.
		 */
		private final Handler mThreadHandler = mLYHandler;
 		@Override
 		public void run() {
			super.run(); 
			try{ 
  			    String mPath ="http://server.example/api.php";
				Calendar calendar = Calendar.getInstance(); 
				Date d1 = calendar.getTime();//当前时间 
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				String tctime = timeFormat.format(d1);
				// The digest is MD5 over uid, the second-resolution timestamp and a fixed suffix.
				// The timestamp and the digest are sent together as ttime and tkey.
				String keytime=LorvetixDBSet.uid+tctime+"YOUR_API_SALT";
				String tkey = JiaMi.getMD5(keytime);//用于md5加密 
				String mod="Getlydong";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("mod", mod));
		        params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
		        // The user name is GBK URL-encoded here, before it becomes a form value.
		        params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));
		        params.add(new BasicNameValuePair("GetUserID", LorvetixDBSet.uid));
		        params.add(new BasicNameValuePair("Type",Type));
		        params.add(new BasicNameValuePair("Page",Pagely));
		        params.add(new BasicNameValuePair("Read","no"));
		        params.add(new BasicNameValuePair("ttime", tctime));
		        params.add(new BasicNameValuePair("tkey", tkey));
		        
		        //所有动态的前两页附带本地记录
        		if(Type.equals("suoyou")||Type.equals("")){
        			if(Integer.valueOf(Pagely)<2){
		        		String GetType_="动态";
		        		String EZT = Getbendily(GetType_,"","","");
		        		params.add(new BasicNameValuePair("EZT", EZT));
		        	}
        		}
	        	ApacheHttpClient client = new ApacheHttpClient();
	        	String response =client.httpPost(mPath, params);
	        	Log.i("Lorvetix_GetLiaoyou","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+LorvetixDBSet.uid+",Type="+Type);
			    android.os.Message m=new android.os.Message(); 
			    m.what=HD_OK;
			    m.obj=response;
			    mThreadHandler.sendMessage(m);
			}catch(Exception e){ 
				Log.e("LY_Thread", e.toString());   
				e.printStackTrace(); 
				// Any failure, including a null response in the logging above, still sends HD_OK
				// with a null obj, so the UI ends its spinner and shows the network toast.
				mThreadHandler.sendEmptyMessage(HD_OK);
			}
		}
    }
	
	@Override
	public void OnImgClick(final int viewnum, final int position) {  
		try{ 
			// Here position indexes list_LY directly, with no offset.
			ImageAndText tIAT=(ImageAndText)list_LY.get(position);
			if(viewnum==9){ //内容图片
				String pic =tIAT.getlists().get(9);
				if(LorvetixDBSet.nopic.equals("yes")){//加载无图模式
					if(pic.indexOf("http://no")>=0){//无图模式 
					
					}else{//显示内容图片
					
					}
				}else{//内容图模式
					
				}
				
			}else if(viewnum==1){ //用户头像
				// View 1 is the avatar; tapping it opens the profile of the author in column 27.
				Intent intent = new Intent();   
				intent.setClass(Lorvetix_userdong.this, Lorvetix_user.class);
				Bundle bunde=new Bundle();   
				bunde.putString("authorid",tIAT.getlists().get(27));//只为取到友聊的参数查看对方资料
				intent.putExtras(bunde);
				startActivityForResult(intent,0);
			}
		}catch (Exception e) {
			e.printStackTrace();  //在控制台中打印出错误  
		}
		Log.i("OnImgClick", "点击图片：viewnum="+viewnum+",position="+position);

	}
	
	
	//查看正在运行的Activity
	public boolean GetActivityManager(final String type,final String name){  
		//other permission android.permission.GET_TASKS
		ActivityManager am;
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String info;
		if(type.equals("Task")){
			// Looks at up to 40 running tasks. For each it builds a log line that ends with the
			// base activity's class and package names, and returns true when name appears in that
			// line.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(40);    
			for (ActivityManager.RunningTaskInfo taskInfo : taskList) { 
			info = "  taskInfo数目:"+taskInfo.numRunning;  
			info = info +" activity数目: "+taskInfo.numActivities;
			info = info +" activity类名:"+taskInfo.baseActivity.getClassName();
			info = info +" activity名称:"+taskInfo.baseActivity.getPackageName();
			
			Log.i("ActivityManager",info);
			// The line always starts with other text, so a match is always above index 0; for
			// example "com.pelrinia.king.Lorvetix_tcheng" is found after the class-name label.
			if(info.indexOf(name)>0){ return true;}
			}
		}  
		// The "Process" mode looks up each launchable process's application info but never returns
		// true.
		if(type.equals("Process")){  
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses(); 
			PackageManager pm = getApplicationContext().getPackageManager(); 
			for(ActivityManager.RunningAppProcessInfo pi : list){ 
				if (pm.getLaunchIntentForPackage(pi.processName) != null) { 
				// ok non-system application 
					try{ 
					pm.getApplicationInfo(pi.processName, PackageManager.GET_META_DATA);  
					}catch(PackageManager.NameNotFoundException e){  
					e.printStackTrace();  
					}
				 } 
			    } 
		} 
		
		if(type.equals("Services")){
			// Looks at up to 100 running services and matches name the same way against each
			// service's description line.
			List<ActivityManager.RunningServiceInfo> ListInfo=am.getRunningServices(100);
			for (ActivityManager.RunningServiceInfo Services : ListInfo) {
			info = " pid:"+Services.pid;
			info = info +" process:"+Services.process;
			info = info +" service:"+Services.service;
			info = info +" crashCount:"+Services.crashCount; 
			info = info +" clicentCount:"+Services.clientCount; 
		 	Log.i("ActivityManager",info);
		 	if(info.indexOf(name)>0){ return true;}
			}
			
		} 
		// Reached when no mode matched, or the type is not one of the three names.
		return false;
	} 
	
	//设置聊友动态已读状态
	public void Setlydong(final String Number,final String Quanzi){
		// This handler is built on the calling UI thread, so the worker's reply is handled there.
		// A null reply shows a network toast.
		Handler mHandler = new Handler(){
			@Override    
			public void handleMessage(Message msg) {  
		    	String XFstr =(String)msg.obj;
		    	Log.i("Lorvetix_Setlydong", "handleMessage处理！\n"+XFstr);  
		        try{
		    		if(XFstr==null){    
						Toast.makeText(Lorvetix_userdong.this,"对不起，网络不给力了！",Toast.LENGTH_LONG).show(); return;    
		    		}    
		        	// Feedback is given only in the mark-all case (empty Number). The success text
		        	// must appear after index 0 before every row's new flag (column 10) is
		        	// cleared, and the reply is always shown as a toast.
		        	if(Number.equals("")){ 
		        		if(XFstr.indexOf("标为已读成功")>0){
							for(int i1=0; i1<list_LY.size();i1++){
								ImageAndText tIAT=(ImageAndText)list_LY.get(i1);
								tIAT.getlists().set(10,"http://");  
							} 
			    			listAdapter_LY.notifyDataSetChanged();
		        		} 
		    			Toast.makeText(Lorvetix_userdong.this,XFstr,Toast.LENGTH_LONG).show();
		    		}
		         
		        } catch (Exception e) { 
		        	e.printStackTrace(); 
		        } 
		    	
		        super.handleMessage(msg);
			}   
		}; 
		new Thread(){ 
			public void run() {
		        try {   
		        	Calendar calendar = Calendar.getInstance(); 
					Date d1 = calendar.getTime();//当前时间 
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1);
					String keytime=LorvetixDBSet.uid+tctime+"YOUR_API_SALT";
					// The digest is built the same way as in LY_Thread: MD5 of uid, the formatted
					// time and the fixed suffix.
					String tkey = JiaMi.getMD5(keytime);//用于md5加密 
		    		String mod="Setlydong";
	    	    	String url="http://server.example/api.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
			        params.add(new BasicNameValuePair("mod", mod));
			        params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
			        params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));
			        params.add(new BasicNameValuePair("GetUserID", LorvetixDBSet.uid));
			        params.add(new BasicNameValuePair("Type",Type));
			        params.add(new BasicNameValuePair("Page",Pagely));
			        // Number is the entry id and Quanzi its replies count, as passed from the
			        // row-click path; both are empty for mark-all.
			        params.add(new BasicNameValuePair("Number",Number));
			        params.add(new BasicNameValuePair("Quanzi",Quanzi));
			        params.add(new BasicNameValuePair("ttime", tctime));
			        params.add(new BasicNameValuePair("tkey", tkey));
		        	ApacheHttpClient client = new ApacheHttpClient();
		        	String response =client.httpPost(url, params);
		        	Log.i("Lorvetix_Setlydong","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+LorvetixDBSet.uid+",Type="+Type+",Number="+Number+",Quanzi="+Quanzi);
		        	// A reply, null included, is sent back to the handler; an exception in this
		        	// thread sends nothing.
		        	Message message = mHandler.obtainMessage(0, response);
		        	mHandler.sendMessage(message);  
		        	 
		        }catch (Exception e) {
					e.printStackTrace();  //在控制台中打印出错误   	 
		        }
		    } 
		}.start();		 
	} 
	
	//返回动态内容本地信息
	public String Getbendily(String type_,String tid_,String time_ ,String read_){  
	      	// Opens the an_db database at version 1 and reads bendily rows of the given type,
	      	// narrowed to one tid when tid_ is non-empty, newest id_ first.
	      	LorvetixDB myToDoDB = new LorvetixDB(this, "an_db",1);//建立数据库，并连接
		  	String id_="";
		  	String selection = "type_=?";
			String[] selectionArgs = { type_};
			  if(!tid_.equals("")){
				  selection = "type_=? AND tid_=?";
				  selectionArgs = new String[]{type_,tid_};
			  }
		 	Cursor myCursor = myToDoDB.select("bendily", null, selection, selectionArgs, null, null, "id_ DESC"); 
		    //从本地数据库中取出数据
			int i=0;
			if (myCursor != null){
			myCursor.moveToFirst(); //moveToFirst() 就是从第一条记录开始查询	
				while( !(myCursor.isAfterLast()) ){
				i=i+1; 
				try{ 
					// The column indexes read below are positional and must match the bendily
					// column order.
					if(!tid_.equals("")){ 
	        	    	String avatar_middle =myCursor.getString(17);
	        	    	String dateline =myCursor.getString(21);
	        	    	String author =myCursor.getString(18);//作者
	        	    	String authorid =myCursor.getString(6); //作者id  
	        	    	String typename =myCursor.getString(25); //种类 
	        	    	String replies =myCursor.getString(10);//回复数
	        	    	String views =myCursor.getString(11); //可点击数 
	        	    	String heats =myCursor.getString(12); //活跃数 
	    	        	String pic =myCursor.getString(9);//图片 
		        	    String title =myCursor.getString(7); //标题 
		        	    String summary =myCursor.getString(8); //内容
		        	    String url =myCursor.getString(4); //地址
		        	    String hui =myCursor.getString(13); //辉0:1
		        	    // Place and status come from the caller's EZT time and read values, not
		        	    // from the cache. The result has 20 pipe fields: 15 data fields, three
		        	    // empty ones, vip at index 18 and a final "OK", which meets the handler's
		        	    // 19-field minimum.
		        	    String didian=time_; //地点
		        	    String Status=read_; //阅读状态
		        	    String vip =myCursor.getString(14); //vip
	        	    	
	        			id_=id_+avatar_middle;
	            		id_=id_+"|"+dateline;
	            		id_=id_+"|"+author;
	            		id_=id_+"|"+authorid;
	            		id_=id_+"|"+typename;
	            		id_=id_+"|"+replies;
	            		id_=id_+"|"+views;
	            		id_=id_+"|"+heats;
	               		id_=id_+"|"+pic;
	                	id_=id_+"|"+title;
	                 	id_=id_+"|"+summary;
	                 	id_=id_+"|"+url;
	                	id_=id_+"|"+hui;
	                	id_=id_+"|"+didian;
	                	id_=id_+"|"+Status;
	                  	id_=id_+"|"; 
	                   	id_=id_+"|";
	                   	id_=id_+"|";
	                	id_=id_+"|"+vip;
	            		id_=id_+"|OK";
	            		
	            		// Only the newest matching row is used in tid mode.
	            		break;
					}else{
						// Without a tid, up to 20 tids are collected, each followed by a comma; a
						// 21st row ends the loop.
						if(i<=20){//最多取20条tid
							id_ = id_+myCursor.getString(4)+",";//获取tid
						}else{
							break;
						}
					}
				}catch (Exception e) { myCursor.moveToNext(); Log.e("Setbendily","myCursor.getString..err"); continue;}
				myCursor.moveToNext();
			}  
			Log.i("Getbendily","myCursor="+myCursor.getCount()+"/"+id_); 
			myCursor.close();//关闭游标
			}     
			myToDoDB.close();//关闭数据库操作
			 
			// Returns "" when nothing matches.
			return id_;//返回本地记录或tid列表
	}
	//设置动态内容本地信息
	public void Setbendily(String type_,String fid_,String tid_
			,String pid_,String userid_,String subject_
			,String neirong_,String pic_,String didian_
			,String view_,String ding_,String cai_,String mid_
			,String starttime_,String status_,String remark_
			,String RecordKey_,String latitude_,String longitude_
			,String huiTime_,String yuyin_,String Huifu_,String time_
			,String b1_,String b2_,String b3_){ 
      	try{  
    		Calendar calendar = Calendar.getInstance(); 
			Date d1 = calendar.getTime();//当前时间  
			// The purge cutoff is one day before now: now minus 86,400,000 ms. Rows of the same
			// type whose time_ is below it are deleted.
			long santian=d1.getTime()-(long)(1*24*3600*1000); 
          	//删除掉tid已存在本地的信息，以及1天前的信息
        	LorvetixDB myToDoDB = new LorvetixDB(this, "an_db",1);//建立数据库，并连接
          	// Deleting any row with the same type and tid before the insert keeps one cached copy
          	// per entry.
          	String where = "(type_ = ? AND tid_ = ?) OR (type_ = ? AND time_ < ?)";
            String[] whereValue = { type_,tid_,type_,String.valueOf(santian) };  
        	myToDoDB.delete("bendily",where, whereValue);
        	myToDoDB.close();//关闭数据库操作    
        	
        	
    		ContentValues cv=new ContentValues();
    		cv.put("uid_",LorvetixDBSet.uid);//放进内容  
    		cv.put("type_",type_); // 提醒类别
    		cv.put("fid_",fid_); // 版块fid
    		cv.put("tid_",tid_); // 帖子tid，未读内容tid
    		cv.put("pid_",pid_); // 帖子pid
    		cv.put("userid_",userid_); // 作者id
    		cv.put("subject_",subject_); // 标题
    		cv.put("neirong_",neirong_); // 内容
    		cv.put("pic_",pic_); // 图片string
    		cv.put("didian_",didian_); // replies
    		cv.put("view_",view_); // views
    		cv.put("ding_",ding_); // heats
    		cv.put("cai_",cai_); // hui
    		cv.put("mid_",mid_); // vip
    		cv.put("starttime_",starttime_); // 地点
    		cv.put("status_",status_); // 阅读状态
    		cv.put("remark_",remark_);//头像
    		cv.put("RecordKey_",RecordKey_);//未读内容author
    		cv.put("latitude_",latitude_);
    		cv.put("longitude_",longitude_);
    		cv.put("huiTime_",huiTime_);//未读内容时间
    		cv.put("yuyin_",yuyin_);//语音voice         
    		cv.put("Huifu_",Huifu_);
    		// time_ must be a decimal number of milliseconds; otherwise Long.valueOf throws and
    		// the catch below skips the insert.
    		cv.put("time_",Long.valueOf(time_)); //设置时间
    		cv.put("b1_",b1_);//种类     
    		cv.put("b2_",b2_); 
    		cv.put("b3_",b3_);     
    		// The insert goes through dbSet and not through the myToDoDB handle used for the
    		// delete.
    		dbSet.ITable("bendily",cv);//写入数据
    		Log.i("Setbendily","成功添加新提醒到数据库！");
    		myToDoDB.close();//关闭数据库操作
    		
    	}catch (Exception e) {
    		e.printStackTrace();  //在控制台中打印出错误  
    	}  
	}  

	//微信  
	public void WeiXing(String type,String str,Bitmap pic){
		try{
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
	        api = WXAPIFactory.createWXAPI(this, APP_ID, true);   
			// 将该app注册到微信
	        api.registerApp(APP_ID);
	        // Without WeChat installed, a toast is shown and nothing is sent.
	        if( !api.isWXAppInstalled() ){
	        	 Toast.makeText(this,"您还未安装微信呢！",Toast.LENGTH_SHORT).show();
	        	 return; 
	        }
	        
	        //判断当前版本是否支持朋友圈
	        if( type.equals("朋友圈") && api.getWXAppSupportAPI() < 0x21020001 ){
	        	Toast.makeText(this,"您的微信版本不支持分享到朋友圈！",Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        
	        if(str.indexOf("http://")==0){
			     URL myFileUrl = null;  //初始化一个URL对象
			     myFileUrl = new URL(str); //实例化这个URL对象，传入指定的路径给它 
			     InputStream is=myFileUrl.openStream();
		    	 Bitmap bmp = BitmapFactory.decodeStream(is);
		    	 is.close();
			    // 这里我们用一个WXImageObject对象来封装图片数据
			     WXImageObject imgObj = new WXImageObject(bmp); 
				 WXMediaMessage msg = new WXMediaMessage();
				 msg.mediaObject = imgObj; //设置消息的多媒体数据。

				// 设置消息的缩略图，缩小到80*80
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
		        
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// 生成一个请求，将消息封装进该请求对象。
				if(type.equals("朋友圈")){
					// The timeline scene is set only for "朋友圈"; any other type leaves the
					// request's default scene.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
				}
				// The current time in milliseconds is used as the transaction tag for the request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				
	    		api.sendReq(req); //调用api接口发送数据到微信
	        }else{
				// 初始化一个 WXTextObject 对象
				WXTextObject textObj = new WXTextObject(); 
				textObj.text = str;//设置文本   
				 
	        	// 将该媒体对象装载到消息对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				// The preview description is the first 20 characters plus "..." for longer text,
				// so a 25-character message shows 20 characters and the ellipsis; text of 20
				// characters or fewer is used as it is.
				if(str.length()>20){
					msg.description = str.substring(0, 20)+"..."; 
				}else{
					msg.description = str;
				}
				
				//将消息装载到请求对象  
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				//发送到朋友圈
				if(type.equals("朋友圈")){
					req.scene=SendMessageToWX.Req.WXSceneTimeline;
				}
				req.transaction=String.valueOf(System.currentTimeMillis());
				//调用Api接口发送到微信
				api.sendReq(req); 
	        } 
			 
			 
		 }catch (Exception e) {
				e.printStackTrace();  //在控制台中打印出错误   
		 }        
	}
	
	
}
