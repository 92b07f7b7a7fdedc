/*
 * Shows one circle's page: a header with the circle's avatar, name, notice and summary, a tabbed
 * list of posts or members, and menus to join, leave, post, moderate rows or edit the circle.
 * getliaoyouInfoA starts an LY_Thread that posts a signed request, and that call's own Handler
 * parses the reply on the UI thread. The header comes from <ll> blocks and the rows from <li>
 * blocks, which are added to list_LY for ImageAndTextListAdapter. State shared by the handlers,
 * threads and menus lives in fields such as Type, MenuMoreZ, Pagely, IsFans and Number. Edits go
 * through SetEditQzTh, which posts the change and then reloads the page. Getbendily and Setbendily
 * keep a local cache of first-page post rows in the bendily table, and their ids are sent back
 * with the next default request.
 */
package com.pelrinia.king;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Also receives the list adapter's OnImgClick callbacks for taps on a row's avatar or picture.
 */
public class Lorvetix_quanzivi extends Activity implements OnImgClickListener{

	boolean exit = false;
    
    /**
     * Raw text of the latest list reply, set on the UI thread inside mLYHandler before parsing; it
     * is null when the HTTP call returned nothing.
     */
    public String LY_response;
	PopupWindow popup;
	/**
	 * Replaced on every getliaoyouInfoA call, so only the newest request's handler is current. A
	 * reply reaching an older handler is dropped.
	 */
	public Handler mLYHandler = null;
	private Thread mLYThread = null;
	/**
	 * Message codes for mLYHandler. LY_Thread only ever sends HD_OK, possibly with a null reply,
	 * and HD_ERR is handled as a no-op.
	 */
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	
    String gtype = "";
    String GetUserID = "";
    /**
     * Circle id from the "number" extra, defaulting to "". It is sent as FID or Number on every
     * request, used as fid_ in the local cache and appended to the copied share link.
     */
    String Number = "";
    /**
     * Current list tab. It is "" until a tab is chosen, or "fujin" when opened with UserList
     * "yes". A value of "fujin" switches parsing, clicks and long presses to member rows instead
     * of post rows.
     */
    String Type = "";
    
    View viewthread_footly;
    View viewthread_headly;
	PullToRefreshListView pulltorefreshw;
	private ImageAndTextListAdapter listAdapter_LY;
	
    LorvetixDBSet dbSet = new LorvetixDBSet(this);
    Intent intent;
	Bundle bunde;
    ProgressDialog mywaitDialog = null;
    int mywaiti = 0;
    
	/**
	 * Rows backing the adapter. They are cleared only when a refresh reply arrives, so next-page
	 * replies append to them.
	 */
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	/**
	 * Page number kept as a decimal string. A refresh request resets it to "0" and each parsed
	 * reply adds one, e.g. "0" becomes "1". LY_Thread, SetEditQzTh and the long-press requests
	 * send it as Page.
	 */
	String Pagely = "0";
       
	/**
	 * Set back to true each time a reply is handled.
	 */
	private Boolean isnextpage = true;
	private Button Buttonx = null;	
	
	/**
	 * Zero-length array used only as a monitor, so Getxianpian loads run one at a time.
	 */
	private byte[] lock=new byte[0];
	/**
	 * Whether the user header block is visible; the options popup toggles it.
	 */
	Boolean isshowtou = true;
	/**
	 * Membership code from header field 19 of the last reply. "0" gets the join flow, "-1" a
	 * pending toast, "2" and "3" may moderate rows and edit the notice, and only "3" can rename
	 * the circle, change its avatar and see the money, manager and transfer entries.
	 */
	String IsFans="0";
	String QzName = "";
	String authorid = "";
	String avatar_middle = "";
	String ShenHe = "";
	String TiXing = "";
	/**
	 * Joining fee text from header field 6. An empty value or "0" means joining needs no confirm
	 * dialog.
	 */
	String JinQian = "";
	String UserList = "";
	/**
	 * MenuMoreZ is the sort option sent as MenuMore with each list request; switching tabs resets
	 * it to that tab's default.
	 */
	String MenuMore = "",MenuMoreZ = "";
    
	/** Called when the activity is first created. */
    @SuppressLint("ShowToast")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.quanzivi);  
    	setTitle(R.string.hello); 	        
    	
        // Everything below runs inside one try. A missing extras bundle or view throws, shows a
        // toast and leaves the screen without listeners or data.
        try{
			intent = getIntent();
			bunde = intent.getExtras();
            gtype = bunde.getString("gtype");
            Number = bunde.getString("number");
            if(Number==null){Number="";}
            GetUserID = bunde.getString("GetUserID");
            if(GetUserID==null){GetUserID="";}   
            UserList = bunde.getString("UserList");
            if(UserList==null){UserList="";}             
          	//数据库
            if(LorvetixDBSet.uid==null){dbSet.init("");}

        	// Buttonx shows the circle name; like the sort icon, it opens the sort popup.
        	Buttonx = (Button) findViewById(R.id.Buttonx);
        	Buttonx.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{SetMenuMore();}catch(Exception e){e.printStackTrace();}
    			}});
            final ImageView ImageView_menumore = (ImageView) findViewById(R.id.ImageView_menumore);
            ImageView_menumore.setOnClickListener(new ImageView.OnClickListener(){
    			public void onClick(View v) {
    				try{SetMenuMore();}catch(Exception e){e.printStackTrace();}
    			}});			
            final ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
            // Tapping the head image leaves the screen the same way Back does.
            ImageView_tou.setOnClickListener(new ImageView.OnClickListener(){
    			public void onClick(View v) {
    				try{exitdialog();}catch(Exception e){e.printStackTrace();}
    			}});			
        	
    		final Button Button1 = (Button) findViewById(R.id.Button1);
    		final Button Button2 = (Button) findViewById(R.id.Button2);
    		final Button Button3 = (Button) findViewById(R.id.Button3);
    		final Button Button4 = (Button) findViewById(R.id.Button4);
    		final Button Button5 = (Button) findViewById(R.id.Button5);
    		
    		// Button1 starts selected; when UserList is "yes", the block below overrides this with
    		// Button3 and the member tab.
    		Button1.setSelected(true);
    		Button2.setSelected(false); 
    		Button3.setSelected(false);
    		Button4.setSelected(false);
    		Button5.setSelected(false);
        	
            // Each tab button follows the same pattern. Coming from another tab resets MenuMoreZ
            // to that tab's default sort. The button shows the sort icon only on tabs that sort,
            // marks itself alone as selected, sets Type and reloads from page 0.
            Button1.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{
    					// Tapping the current tab again keeps the chosen sort; only a real switch
    					// restores the default.
    					if(!Type.equals("suoyou")){MenuMoreZ = "最新回复";}
    					ImageView_menumore.setVisibility(View.VISIBLE);
    		    		Button1.setSelected(true);
    		    		Button2.setSelected(false); 
    		    		Button3.setSelected(false);
    		    		Button4.setSelected(false);
    		    		Button5.setSelected(false);
    		    		Type = "suoyou";
    		    		getliaoyouInfoA("refresh");
    				}catch(Exception e){Log.e("Lorvetix_chongzmo",e.toString());e.printStackTrace();}
    			}});
    		
            Button2.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{
    					if(!Type.equals("haoyou")){MenuMoreZ = "";}
    					ImageView_menumore.setVisibility(View.GONE);
    		    		Button1.setSelected(false);
    		    		Button2.setSelected(true); 
    		    		Button3.setSelected(false);
    		    		Button4.setSelected(false);
    		    		Button5.setSelected(false);  
    		    		Type = "haoyou";
    		    		getliaoyouInfoA("refresh");
    				}catch(Exception e){Log.e("Lorvetix_chongzmo",e.toString());e.printStackTrace();}
    			}});
            
            // Opening with UserList "yes" preselects the member tab, so the first load,
            // getliaoyouInfoA(""), requests Type "fujin".
            if(UserList.equals("yes")){
        		Button1.setSelected(false);
        		Button2.setSelected(false); 
        		Button3.setSelected(true);
        		Button4.setSelected(false);
        		Button5.setSelected(false); 
        		Type = "fujin";
            }
            Button3.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{
    					if(!Type.equals("fujin")){MenuMoreZ = "";}
    					ImageView_menumore.setVisibility(View.GONE);
    		    		Button1.setSelected(false);
    		    		Button2.setSelected(false); 
    		    		Button3.setSelected(true);
    		    		Button4.setSelected(false);
    		    		Button5.setSelected(false); 
    		    		Type = "fujin";
    		    		getliaoyouInfoA("refresh");
    				}catch(Exception e){Log.e("Lorvetix_chongzmo",e.toString());e.printStackTrace();}
    			}});
            
            Button4.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{
    					if(!Type.equals("huifu")){MenuMoreZ = "最新回复";}
    					ImageView_menumore.setVisibility(View.VISIBLE);
    		    		Button1.setSelected(false);
    		    		Button2.setSelected(false); 
    		    		Button3.setSelected(false);
    		    		Button4.setSelected(true);
    		    		Button5.setSelected(false); 
    		    		Type = "huifu";
    		    		getliaoyouInfoA("refresh");
    				}catch(Exception e){Log.e("Lorvetix_chongzmo",e.toString());e.printStackTrace();}
    			}});
            
            Button5.setOnClickListener(new Button.OnClickListener() {  
    			public void onClick(View v) {
    				try{
    					if(!Type.equals("huodong")){MenuMoreZ = "最新发表";}
    					ImageView_menumore.setVisibility(View.VISIBLE);
    		    		Button1.setSelected(false);
    		    		Button2.setSelected(false); 
    		    		Button3.setSelected(false);
    		    		Button4.setSelected(false);
    		    		Button5.setSelected(true);
    		    		Type = "huodong";
    		    		getliaoyouInfoA("refresh");
    				}catch(Exception e){Log.e("Lorvetix_chongzmo",e.toString());e.printStackTrace();}
    			}});
        	
            final ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
            // The options popup is built anew on each tap. Its entries are shown, hidden or
            // relabelled from IsFans, isshowtou, ShenHe and TiXing as they stood after the last
            // reply.
            ImageView_option.setOnClickListener(new ImageView.OnClickListener(){
    			public void onClick(View v) {
					try{
	                    LayoutInflater factory = LayoutInflater.from(Lorvetix_quanzivi.this);
	                    final View dlgView = factory.inflate(R.layout.cquanziviselete, null);
	                    
	      				final TextView TextView_suoyou = (TextView) dlgView.findViewById(R.id.TextView_suoyou);
	      				final TextView TextView_guanfang = (TextView) dlgView.findViewById(R.id.TextView_guanfang);
	      				final TextView TextView_haoyou = (TextView) dlgView.findViewById(R.id.TextView_haoyou);
	      				final TextView TextView_fujin = (TextView) dlgView.findViewById(R.id.TextView_fujin);	      				
	      				final TextView TextView_huifu = (TextView) dlgView.findViewById(R.id.TextView_huifu);
	      				final TextView TextView_siliao = (TextView) dlgView.findViewById(R.id.TextView_siliao);
	      				final TextView TextView_huodong = (TextView) dlgView.findViewById(R.id.TextView_huodong);
	      				final TextView TextView_shouye = (TextView) dlgView.findViewById(R.id.TextView_shouye);
	      				
	      				// Non-members do not get the reminder entry.
	      				if(IsFans.equals("0")){
	      					TextView_guanfang.setVisibility(View.GONE);
	      				}
	      				// Only IsFans "3" makes the four owner entries visible; otherwise their
	      				// visibility is whatever the layout sets.
	      				if(IsFans.equals("3")){
	      					TextView_haoyou.setVisibility(View.VISIBLE);
	      					TextView_fujin.setVisibility(View.VISIBLE);
	      					TextView_huifu.setVisibility(View.VISIBLE);
	      					TextView_siliao.setVisibility(View.VISIBLE);
	      				}
	      				// Each label flips to the opposite action when the current state is
	      				// already off or on.
	      				if(!isshowtou){TextView_suoyou.setText("显示顶部      ");}
	      				if(ShenHe.equals("1")){TextView_huifu.setText("不设审核      ");}
	      				if(TiXing.equals("1")){TextView_guanfang.setText("打开提醒      ");}
	      				
	      				//隐藏或显示头部
	      				TextView_suoyou.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							// popup is shared with SetMenuMore, so each handler dismisses
	      							// whichever popup was created last, which is this one while it
	      							// is open.
	      							popup.dismiss();
	      							if(isshowtou){
			      						isshowtou = false;
			      						RelativeLayout RelativeLayout_Usertou = (RelativeLayout) findViewById(R.id.RelativeLayout_Usertou);
			      						RelativeLayout_Usertou.setVisibility(View.GONE);
	      							}else{
	      								isshowtou = true;
	      								RelativeLayout RelativeLayout_Usertou = (RelativeLayout) findViewById(R.id.RelativeLayout_Usertou);
	      								RelativeLayout_Usertou.setVisibility(View.VISIBLE);
	      							}
	      						}catch(Exception e){e.printStackTrace();}
	      				}});
	      				
	      				//设置提醒
	      				TextView_guanfang.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							// Sends the opposite of the current TiXing: "0" when it is
	      							// "1", and "1" for any other value. The reply triggers a
	      							// refresh that reloads TiXing.
	      							if(TiXing.equals("1")){
	      								SetEditQzTh("\u8BBE\u7F6E\u63D0\u9192","0");
	      							}else{
	      								SetEditQzTh("\u8BBE\u7F6E\u63D0\u9192","1");
	      							}
	      						}catch(Exception e){e.printStackTrace();}
	      				}});
	      				
	      				//金钱特色
	      				TextView_haoyou.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							// The trimmed text is sent as CStr with the escaped CType, and
	      							// the server's reply text is shown as a toast.
	      							final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	      		    				EditText_qiangming.setHint("只能为数字");
	      		    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	      		    				.setTitle("加入要缴纳的金钱")
	      		    				.setIcon(android.R.drawable.ic_dialog_info)
	      		    				.setView(EditText_qiangming)
	      		    				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	      		    					public void onClick(DialogInterface dialog, int which) {
		      		    					try{
		      		    						SetEditQzTh("\u91D1\u94B1\u8BBE\u7F6E",EditText_qiangming.getText().toString().trim());
		      		    					}catch(Exception e){e.printStackTrace();}
	      		    				}})
	      				    		.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	      				    			public void onClick(DialogInterface dialog,int which){
	      				    		}	 
	      		    				}).show();
	      						}catch(Exception e){e.printStackTrace();}
		      				}});
	      				
	      				//设置管理员
	      				TextView_fujin.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	      		    				EditText_qiangming.setHint("管理员将享有平分金钱");
	      		    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	      		    				.setTitle("输入管理员名称")
	      		    				.setIcon(android.R.drawable.ic_dialog_info)
	      		    				.setView(EditText_qiangming)
	      		    				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	      		    					public void onClick(DialogInterface dialog, int which) {
		      		    					try{
		      		    						SetEditQzTh("\u91D1\u94B1\u5206\u914D",EditText_qiangming.getText().toString().trim());
		      		    					}catch(Exception e){e.printStackTrace();}
	      		    				}})
	      				    		.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	      				    			public void onClick(DialogInterface dialog,int which){
	      				    		}	 
	      		    				}).show();
	      						}catch(Exception e){e.printStackTrace();}
		      				}});
	      				
	      				//审核开关
	      				TextView_huifu.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							// Same toggle pattern as the reminder entry, applied to
	      							// ShenHe.
	      							if(ShenHe.equals("1")){
	      								SetEditQzTh("\u8BBE\u7F6E\u5BA1\u6838","0");
	      							}else{
	      								SetEditQzTh("\u8BBE\u7F6E\u5BA1\u6838","1");
	      							}
	      						}catch(Exception e){e.printStackTrace();}
	      				}});
	      				
	      				//转让
	      				TextView_siliao.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	      		    				EditText_qiangming.setHint("");
	      		    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	      		    				.setTitle("输入转给的用户")
	      		    				.setIcon(android.R.drawable.ic_dialog_info)
	      		    				.setView(EditText_qiangming)
	      		    				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	      		    					public void onClick(DialogInterface dialog, int which) {
	      		    						try{
	      		    							SetEditQzTh("\u8F6C\u8BA9\u5708\u5B50",EditText_qiangming.getText().toString().trim());
	      		    						}catch(Exception e){e.printStackTrace();}
	      		    				}})
	      				    		.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	      				    			public void onClick(DialogInterface dialog,int which){
	      				    		}	 
	      		    				}).show();
	      						}catch(Exception e){e.printStackTrace();}
		      				}});
	      				
	      				//复制圈子链接
	      				TextView_huodong.setOnClickListener(new TextView.OnClickListener() {
	      					public void onClick(View v) {
	      						try{
	      							popup.dismiss();
	      							// The copied text is a fixed share address with the circle
	      							// Number appended; the toast repeats it.
	      							String TEXT = "http://share.example/n?qz="+Number;
	      		    				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
	      		    				clip.setText(TEXT); 
	      		    				Toast.makeText(Lorvetix_quanzivi.this, "已经复制圈子的king链接\n"+"http://share.example/n?qz="+Number, Toast.LENGTH_SHORT).show();
	      						}catch(Exception e){e.printStackTrace();}
		      				}});	      				
	      				  
          				//返回首页
        				TextView_shouye.setOnClickListener(new TextView.OnClickListener(){
        					public void onClick(View v){
	    						try{
		  							popup.dismiss();
        		    				// Starts the home activity only when no running task
        		    				// description mentions its class name. This screen finishes
        		    				// either way.
        		    				if(!GetActivityManager("Task","com.pelrinia.king.Lorvetix_tcheng")){
	        		    				Intent intent = new Intent();
	        		    				intent.setClass(Lorvetix_quanzivi.this, Lorvetix_tcheng.class);
	        		    		        Bundle bundle = new Bundle();
	        		    		        bundle.putString("gtype","wangz");
	        		    		        intent.putExtras(bundle);
	        		    		    	startActivity(intent);  
        		    				}
        		    				finish();
    							}catch(Exception e){e.printStackTrace();}
        				}});
	      				
	                    DisplayMetrics dm = new DisplayMetrics();
	                    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	                    Log.i("手机屏幕分辨率为：",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));
	                    int i1 = (int)(dm.widthPixels*0.8);
	                    
	                	// A background drawable and the focusable flag are set so the popup takes
	                	// key input and can be dismissed by touches outside it.
	                	popup = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                	popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
	                	popup.setFocusable(true);

	                	// Anchored directly under the options icon with no offset.
	                	popup.showAsDropDown(findViewById(R.id.ImageView_option), 0, 0);
	                	popup.update();
	                	Log.i("Lorvetix_chongz_tab", "创建Popup菜单");
	                    
					}catch(Exception e){e.printStackTrace();}
    			}});
            
            //--------------------------------跳转至个人主页
            TextView TextView_UserName = (TextView) findViewById(R.id.TextView_UserName);
            TextView_UserName.setOnClickListener(new ImageView.OnClickListener(){
    			public void onClick(View v) {
    				try{
    					// Opens the owner's profile only after a reply has filled authorid.
    					if(!authorid.equals("")){
    						Intent intent = new Intent();
    						intent.setClass(Lorvetix_quanzivi.this, Lorvetix_user.class);
    				        Bundle bundle = new Bundle();
    				        bundle.putString("authorid", authorid);
    				        intent.putExtras(bundle);
    				    	startActivityForResult(intent,0);   				    	
    					}
    				}catch(Exception e){e.printStackTrace();}
    			}});
            
            final TextView TextView_denji = (TextView) findViewById(R.id.TextView_denji);
            TextView_denji.setOnClickListener(new TextView.OnClickListener(){
            	public void onClick(View v){
		      }});
            
            final TextView TextView_qianm = (TextView) findViewById(R.id.TextView_qianm);
            TextView_qianm.setOnClickListener(new TextView.OnClickListener(){
            	public void onClick(View v){
            		try{
    					// IsFans values other than "2" and "3" get a dialog that only shows the
    					// notice, with no buttons. "2" and "3" get an editable dialog whose OK
    					// sends the new notice.
    					if(!IsFans.equals("2") && !IsFans.equals("3")){
    						String Text = TextView_qianm.getText().toString().trim();
	  						final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	  						EditText_qiangming.setText(Text);
	  	    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	  	    				.setTitle("查看公告")
	  	    				.setIcon(android.R.drawable.ic_dialog_info)
	  	    				.setView(EditText_qiangming).show();    						
    					}else{
    						String Text = TextView_qianm.getText().toString().trim();
	  						final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	  						// Placeholder texts are not copied into the editor, so editing an
	  						// empty notice starts blank.
	  						if(!Text.equals("圈子还没有公告呢...") && !Text.equals("...")){EditText_qiangming.setText(Text);}
	  	    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	  	    				.setTitle("设置公告")
	  	    				.setIcon(android.R.drawable.ic_dialog_info)
	  	    				.setView(EditText_qiangming)
	  	    				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	  	    					public void onClick(DialogInterface dialog, int which) {
	  	    						try{
	  	    							SetEditQzTh("\u4FEE\u6539\u516C\u544A",EditText_qiangming.getText().toString().trim());
	  	    						}catch(Exception e){e.printStackTrace();}
	  	    				}}) 
	  	    				.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	  	    					public void onClick(DialogInterface dialog,int which){
	  	    				}}).show(); 
    					}
    				}catch(Exception e){e.printStackTrace();}
    			}});  
            
            //加入圈子
            final Button Button_followa = (Button) findViewById(R.id.Button_followa);
            // The same button renames the circle for IsFans "3", joins for "0", and offers to
            // leave for every other code, including "-1".
            Button_followa.setOnClickListener(new ImageView.OnClickListener(){
    			public void onClick(View v) {
    				try{
    					if(IsFans.equals("3")){
    						String Text = Buttonx.getText().toString().trim();
	  						final EditText EditText_qiangming = new EditText(Lorvetix_quanzivi.this);
	  						if(!Text.equals("")){EditText_qiangming.setText(Text);}
	  	    				new AlertDialog.Builder(Lorvetix_quanzivi.this)
	  	    				.setTitle("修改圈名")
	  	    				.setIcon(android.R.drawable.ic_dialog_info)
	  	    				.setView(EditText_qiangming)
	  	    				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	  	    					public void onClick(DialogInterface dialog, int which) {
	  	    						try{
	  	    							SetEditQzTh("\u4FEE\u6539\u5708\u540D",EditText_qiangming.getText().toString().trim());
	  	    						}catch(Exception e){e.printStackTrace();}
	  	    				}}) 
	  	    				.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	  	    					public void onClick(DialogInterface dialog,int which){
	  	    				}}).show(); 
    					}else{
	    					if(IsFans.equals("0")){
	    						// A fee of "" or "0" joins at once. Any other value first asks for
	    						// confirmation and shows the fee.
	    						if(JinQian.equals("")||JinQian.equals("0")){
	    							// Join and leave requests send the user's own uid as CStr.
	    							SetEditQzTh("\u52A0\u5165\u5708\u5B50",LorvetixDBSet.uid);
	    						}else{
	        				        AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_quanzivi.this);
	        				        builder.setIcon(android.R.drawable.ic_dialog_info);
	        				        builder.setTitle("加入圈子提醒");
	        				        builder.setMessage("加入需要"+JinQian+"金钱，确定吗？");	        				        
	        				        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
	        				        	public void onClick(DialogInterface dialog,int which){
	        				        		dialog.dismiss();
	        				        		SetEditQzTh("\u52A0\u5165\u5708\u5B50",LorvetixDBSet.uid);
	        				        	}
	        				        });
	        				        
	        				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
	        				        	public void onClick(DialogInterface dialog,int which){
	        				        		dialog.dismiss();
	        				        	}
	        				        });
	        				        
	        				        builder.create().show();
	    						}	    						
	    					}else{
		    			        AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_quanzivi.this);
		    			        builder.setIcon(android.R.drawable.ic_dialog_info);
		    			        builder.setTitle("退出圈子提醒");
		    			        builder.setMessage("您确定要退出该圈子吗？");	        				        
		    			        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
		    			        	public void onClick(DialogInterface dialog,int which){
		    			        		dialog.dismiss();		    			        		
		    			        		SetEditQzTh("\u9000\u51FA\u5708\u5B50",LorvetixDBSet.uid);
		    			        	}
		    			        });
		    			        
		    			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
		    			        	public void onClick(DialogInterface dialog,int which){
		    			        		dialog.dismiss();
		    			        	}
		    			        });
		    			        
		    			        builder.create().show();
	    					}
    					}
    				}catch(Exception e){e.printStackTrace();}
    			}});  
            
            //发帖
            Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
            // Posting needs membership. "0" routes to the join flow, "-1" only gets a pending
            // toast, and any other code opens the post editor for this circle.
            Button_home_edit.setOnClickListener(new ImageView.OnClickListener(){
            	public void onClick(View v){
            		try{
    					if(IsFans.equals("0")){
    						if(JinQian.equals("")||JinQian.equals("0")){
    							SetEditQzTh("\u52A0\u5165\u5708\u5B50",LorvetixDBSet.uid);
    						}else{
        				        AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_quanzivi.this);
        				        builder.setIcon(android.R.drawable.ic_dialog_info);
        				        builder.setTitle("加入圈子提醒");
        				        builder.setMessage("加入需要"+JinQian+"金钱，确定吗？");	        				        
        				        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
        				        	public void onClick(DialogInterface dialog,int which){
        				        		dialog.dismiss();
        				        		SetEditQzTh("\u52A0\u5165\u5708\u5B50",LorvetixDBSet.uid);
        				        	}
        				        });
        				        
        				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
        				        	public void onClick(DialogInterface dialog,int which){
        				        		dialog.dismiss();
        				        	}
        				        });
        				        
        				        builder.create().show();
    						}
    					}else{
    						if(IsFans.equals("-1")){
			        			Toast.makeText(Lorvetix_quanzivi.this, "您申请加入该圈子还在审核中！", Toast.LENGTH_SHORT).show();
    						}else{
		            			Intent intent = new Intent();
		                        intent.setClass(Lorvetix_quanzivi.this, Lorvetix_posttc_ly.class);
		                		Bundle bundle = new Bundle();
		                		bundle.putString("ptype","liaoyou");
		                		bundle.putString("qzid",Number);
		                		bundle.putString("qzname",QzName);
		                		intent.putExtras(bundle);
		                		startActivityForResult(intent,0);
    						}
    					}
    				}catch(Exception e){e.printStackTrace();}
            }});
            
            
          //修改头像
            RelativeLayout RelativeLayout_User = (RelativeLayout) findViewById(R.id.RelativeLayout_User);
            RelativeLayout_User.setOnClickListener(new RelativeLayout.OnClickListener(){
            	public void onClick(View v){
                    try{
                    	// Only IsFans "3" can edit the avatar. The picture passed on is the avatar
                    	// name with "m.png" replaced, e.g. "a/7m.png" becomes "a/7.png".
                    	if(IsFans.equals("3")){
        					String tp = avatar_middle.replace("m.png", ".png");
                			Intent intent = new Intent();
                			intent.setClass(Lorvetix_quanzivi.this, Lorvetix_postup.class);
                			Bundle bundle = new Bundle();
                			bundle.putString("ptype", "quanzi");
                			bundle.putString("paction", "xuanze");
                			bundle.putString("pic",tp);
                			bundle.putString("QzID", Number);
                			intent.putExtras(bundle);
                			startActivityForResult(intent, 0);                    		
                    	}
                    }catch(Exception e){e.printStackTrace();}
            }});
            // Initial load: the "" mode builds the adapter, then fetches page "0" for the current
            // Type.
            getliaoyouInfoA("");
    	}catch(OutOfMemoryError e){
    		Toast.makeText(this, "Anzhuor空间动态页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
    	}catch(Exception e){
    		Toast.makeText(this, "Anzhuor空间动态页面异常Exception", Toast.LENGTH_SHORT).show();
    	}    	
    }
    
    /**
     * Returns to the caller with RESULT_OK and a "dongtai" extra of "yes", then finishes. Both
     * Back and the head image use it.
     */
    protected void exitdialog(){
      	Bundle bundle = new Bundle();  
        bundle.putString("dongtai", "yes");    
    	Intent intent = new Intent();
    	intent.putExtras(bundle);
    	setResult(RESULT_OK, intent);
    	finish();	
    }	
    
	/**
	 * 单机物理键事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press exits; auto-repeat events are ignored. Every key returns
		// false, so none is reported as handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitdialog();
		}
		return false;
	}
	
    @Override
    protected void onPause() {
    	Log.i("Lorvetix_userking","onPause");
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	Log.i("Lorvetix_userking","onResume");
    	super.onResume();
    }  
    
    @Override
    protected void onDestroy() {
    	Log.i("Lorvetix_userking","onDestroy");
    	try{
    		exit = true;
    	}catch(Exception e){Log.e("Lorvetix_userking","onDestroy");}
    	super.onDestroy();
    }
        
    @SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	try{
            // A null data Intent throws here and is swallowed, so results without extras have no
            // effect.
            Bundle bunde = data.getExtras();
            String formhash = bunde.getString("formhash");
            if(formhash!=null){
            	// A "back" formhash from a child is passed on: this screen returns RESULT_CANCELED
            	// with its own launch Intent and finishes.
            	if(formhash.equals("back")){
            		setResult(RESULT_CANCELED, intent);
            		finish();
            	}
            }
            String ispost = bunde.getString("ispost");
            if(ispost!=null){
            	// A child reporting a new post reloads from page 0.
            	if(ispost.equals("yes")){
            		getliaoyouInfoA("refresh");
            	}
            }
    	}catch(Exception e){e.printStackTrace();}
    	
            switch(resultCode){    
            default:
            	break;
         }
    }
     
    @SuppressWarnings("unchecked")
	public  String getliaoyouInfoA(final String Url){
    	try{
			// A fresh footer view is inflated on each call; the label inside it asks for the next
			// page.
			viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
			pulltorefreshw = (PullToRefreshListView) findViewById(R.id.pulltorefreshw_userking);
			pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		        public void onRefresh() {
		            try{
		            	Log.i("onRefresh()","下拉listview_onRefresh()");
		            	getliaoyouInfoA("refresh");
		            }catch(Exception e){e.printStackTrace();}
		        }
		    });
			ListView list_main = pulltorefreshw;
	    	// When LorvetixDBSet.hardware contains "/4.1", the plain tc_liaoyou_list1 list is
	    	// shown and used instead of the pull-to-refresh list. The pull-to-refresh view still
	    	// receives the completion calls.
	    	if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
	   		 	list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
	   		 	list_main.setVisibility(View.VISIBLE);
	    	}  
	    	if(Url.equals("")){
            	ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
            	progressBar1.setVisibility(View.VISIBLE);
            	// On the plain list, the footer is added before setAdapter.
            	if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){list_main.addFooterView(viewthread_footly);}
    			listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_quanzivi.this, list_LY, list_main);
    			list_main.setAdapter(listAdapter_LY);
    			listAdapter_LY.setOnImgClickListener(Lorvetix_quanzivi.this);
    			list_main.setDividerHeight(0);
        		list_main.setCacheColorHint(0);
        		list_main.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    	}else if(Url.equals("refresh")){
            	ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
            	progressBar1.setVisibility(View.VISIBLE);
    			if(listAdapter_LY==null){list_main.setDividerHeight(0);}
	    		// The page resets now so LY_Thread sends Page "0"; the old rows stay until the
	    		// reply clears them.
	    		Pagely = "0";
	    	}else if(Url.equals("nextpage")){
            	ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
            	progressBar1.setVisibility(View.VISIBLE);
	    	}
	    	
	    	final TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
	    	TextView_more.setOnClickListener(new Button.OnClickListener() {  
				public void onClick(View v) {
		    		try{
			    		getliaoyouInfoA("nextpage");
		    		}catch(Exception e){e.printStackTrace();}
	    	}});
	    	
    		// Long-press moderation is only for IsFans "2" or "3"; for any other value the handler
    		// returns false and does not consume the press.
    		list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        			try{
        				if(IsFans.equals("2") || IsFans.equals("3")){
 	   		        		ImageAndText tIAT;
    		       			// Positions on the pull-to-refresh list are one higher than list_LY
    		       			// indexes, so one is subtracted; on the plain list they match. For
    		       			// example, position 1 on the pull list reads list_LY index 0.
    		       			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
    		       				tIAT = (ImageAndText)list_LY.get(arg2);
    		       		 	}else{
    		       		 		tIAT = (ImageAndText)list_LY.get(arg2-1);
    		       		 	}  
        				 	// On the member tab, CStr is the member's authorid, row field 12. On
        				 	// post tabs it is the post url, row field 14.
        				 	if(Type.equals("fujin")){
	        				 	String item[] ={"踢出这个圈子","审核通过处理"};
	        				 	if(IsFans.equals("3")){item = new String[]{"踢出这个圈子","审核通过处理","设置为管理员"};}
	        	    			final ImageAndText text;
	        	    			text = tIAT;
	        					new AlertDialog.Builder(Lorvetix_quanzivi.this)
	        					.setTitle("操作类型")
	        					.setItems(item, new DialogInterface.OnClickListener(){
	        						public void onClick(DialogInterface dialog,final int whichcountry){
	        		    				String CType = "";
	        		    				// The tapped item's index picks the CType; index 2 exists
	        		    				// only for IsFans "3".
	        		    				if(whichcountry==0){CType = "踢人";}
	        		    				if(whichcountry==1){CType = "审核";}
	        		    				if(whichcountry==2){CType = "管理";}	        		    				
	        							try{
	        								final String CStr = text.getlists().get(12);
	    		        	        		 	Calendar calendar = Calendar.getInstance();
	    		     				        	Date d1 = calendar.getTime();   	
	    		     				            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		     				        	String tctime = timeFormat.format(d1);
	    		     				        	// The signature hashes the uid, the formatted time
	    		     				        	// and a fixed suffix; ttime carries the same time
	    		     				        	// string so the server can recompute tkey. For
	    		     				        	// example, uid "5" at time T hashes "5"+T+suffix.
	    		     				        	String keytime = LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
	    		     				        	String tkey = JiaMi.getMD5(keytime);
		        							
		        	       					String mod = "SetQuanziEdit";
		        	        		        String url = "http://api.example/server.php";
		        	        		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        	        		        params.add(new BasicNameValuePair("mod",mod));
		        	        		        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
		        	        		        // Text values are URL-encoded as GBK before sending;
		        	        		        // Number and Page go unencoded.
		        	        		        params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user, "gbk")));
		        	        		        params.add(new BasicNameValuePair("CType",URLEncoder.encode(CType, "gbk")));
		        	        		        params.add(new BasicNameValuePair("CStr",URLEncoder.encode(CStr, "gbk")));
		        	        		        params.add(new BasicNameValuePair("Number",Number));
		        	        		        params.add(new BasicNameValuePair("Page",Pagely));
		        							params.add(new BasicNameValuePair("ttime",tctime));
		        							params.add(new BasicNameValuePair("tkey",tkey));
		        	        				
		        	        		        ApacheHttpClient client = new ApacheHttpClient();
		        	        		        String response = client.httpPost(url, params);    
		        	        		        // The reply text is shown as a toast; the list is not
		        	        		        // reloaded afterwards.
		        	        		        Toast.makeText(Lorvetix_quanzivi.this, response, Toast.LENGTH_SHORT).show();    
	        							}catch(Exception e){e.printStackTrace();}
	        					}}).show();
        				 	}else{
	        				 	// Item indexes 0 to 5 map in order to the six CType values below.
	        				 	String item[] ={"置顶这个贴 子","下降这个贴子",
	        				 					"删除这个贴子","踢出这个圈子",
	        				 					"动态这个贴子","精华这个贴子"};
	        	    			final ImageAndText text;
	        	    			text = tIAT;
	        					new AlertDialog.Builder(Lorvetix_quanzivi.this)
	        					.setTitle("操作类型")
	        					.setItems(item, new DialogInterface.OnClickListener(){
	        						public void onClick(DialogInterface dialog,final int whichcountry){
	        		    				String CType = "";
	        		    				if(whichcountry==0){CType = "置顶";}
	        		    				if(whichcountry==1){CType = "下降";}	        		    				
	        		    				if(whichcountry==2){CType = "删除";}	        		    				
	        		    				if(whichcountry==3){CType = "踢出";}	        		    				
	        		    				if(whichcountry==4){CType = "动态";}	        		    				
	        		    				if(whichcountry==5){CType = "精华";}
	        							try{
	        								final String CStr = text.getlists().get(14);
	    		        	        		 	Calendar calendar = Calendar.getInstance();
	    		     				        	Date d1 = calendar.getTime();   	
	    		     				            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		     				        	String tctime = timeFormat.format(d1);
	    		     				        	String keytime = LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
	    		     				        	String tkey = JiaMi.getMD5(keytime);
		        							
		        	       					String mod = "SetQuanziEdit";
		        	        		        String url = "http://api.example/server.php";
		        	        		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        	        		        params.add(new BasicNameValuePair("mod",mod));
		        	        		        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
		        	        		        params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user, "gbk")));
		        	        		        params.add(new BasicNameValuePair("CType",URLEncoder.encode(CType, "gbk")));
		        	        		        params.add(new BasicNameValuePair("CStr",URLEncoder.encode(CStr, "gbk")));
		        	        		        params.add(new BasicNameValuePair("Number",Number));
		        	        		        params.add(new BasicNameValuePair("Page",Pagely));
		        							params.add(new BasicNameValuePair("ttime",tctime));
		        							params.add(new BasicNameValuePair("tkey",tkey));
		        	        				
		        	        		        ApacheHttpClient client = new ApacheHttpClient();
		        	        		        String response = client.httpPost(url, params);    
		        	        		        Toast.makeText(Lorvetix_quanzivi.this, response, Toast.LENGTH_SHORT).show();    
	        							}catch(Exception e){e.printStackTrace();}
	        					}}).show();
        				 	}
        				}else{
        					return false;
        				}
        			}catch(Exception e){e.printStackTrace();}
        			return true;
    		}});
	    	
	    	list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView arg0, View arg1, int arg2,long arg3) {
			}
			public void onNothingSelected(AdapterView arg0) {}});
			
	        // Tapping a member row opens that profile. Tapping a post opens the thread viewer with
	        // extras taken by row index: "typename" gets the place at 5, "views" the reply text at
	        // 8, and "ding" and "cai" the empty fields 6 and 7.
	        list_main.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView arg0, View arg1, int arg2,long arg3) { 
					try{
	   		        	ImageAndText tIAT;
	   		       		if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
	   		       		 	tIAT = (ImageAndText)list_LY.get(arg2);
	   		       		}else{
	   		       		 	tIAT = (ImageAndText)list_LY.get(arg2-1);
	   		       		}
	   		       		
	        			if(Type.equals("fujin")){
	   		        		Intent intent = new Intent();
	   		        		intent.setClass(Lorvetix_quanzivi.this, Lorvetix_user.class);
	   				        Bundle bundle = new Bundle();
	   				        bundle.putString("author",tIAT.getlists().get(2));
	   				        bundle.putString("authorid",tIAT.getlists().get(12));
	   				        intent.putExtras(bundle);   				    	
	   				    	startActivityForResult(intent,0);
	        			}else{
	   		        		Intent intent = new Intent();
	   		        		intent.setClass(Lorvetix_quanzivi.this, Lorvetix_viewtc_ly.class);
	   				        Bundle bundle = new Bundle();
	   				        bundle.putString("url",tIAT.getlists().get(14));
	   				        bundle.putString("author",tIAT.getlists().get(3));
	   				        bundle.putString("dateline",tIAT.getlists().get(4));
	   				        bundle.putString("typename",tIAT.getlists().get(5));
	   				        bundle.putString("views",tIAT.getlists().get(8));
	   				        bundle.putString("ding",tIAT.getlists().get(6));
	   				        bundle.putString("cai",tIAT.getlists().get(7));
	   				        bundle.putString("pic",tIAT.getlists().get(9));
	   				        bundle.putString("authorid",tIAT.getlists().get(15));	   				        
	   				        bundle.putString("neirong",tIAT.getlists().get(2));
	   				        bundle.putString("touxiang",tIAT.getlists().get(16));
	   				        intent.putExtras(bundle);   				    	
	   				    	startActivityForResult(intent,0);   
	        			}
					}catch(Exception e){e.printStackTrace();}
				}}); 
	    	
    	}catch(Exception e){e.printStackTrace();}
    	
    	// Created on the calling thread, which is the UI thread for every caller here. It captures
    	// Url, so completion handling follows this call's mode.
    	mLYHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case HD_ERR:
					break;
				case HD_OK:
					// Stale-reply guard: if a later call has replaced mLYHandler, this reply is
					// dropped.
					if(mLYHandler!=this) break;
					LY_response = (String) msg.obj;
					Log.i("Lorvetix_GetLiaoyou","response="+LY_response);
					if(mLYThread.isInterrupted()){
		            	Log.i("mLYThread.isInterrupted","break");
		            	break;
		            }
	            	ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	            	progressBar1.setVisibility(View.GONE);
	            	isnextpage = true;
	            	
		            // A null reply stops the spinners and shows a network toast; Pagely and the
		            // existing rows are left unchanged.
		            if(LY_response == null){
		            	if(Url.equals("nextpage")){
	              			pulltorefreshw.onNextComplete();
	              		}else{//刷新数据
	              			pulltorefreshw.onRefreshComplete();
    	    			}
		            	Toast.makeText(Lorvetix_quanzivi.this,"网络现在不太给力哦！",Toast.LENGTH_SHORT).show();
		            	break;
		            }
		    		// On refresh, a new adapter is set on the active list and list_LY is cleared
		    		// before parsing, so this page replaces the old rows. nextpage skips this and
		    		// appends.
		    		if(Url.equals("refresh")){
		    			ListView list_main = pulltorefreshw;
		    	    	if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
		    	    		list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
		    	    	}
	        			listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_quanzivi.this, list_LY, list_main);
	        			list_main.setAdapter(listAdapter_LY);
	        			listAdapter_LY.setOnImgClickListener(Lorvetix_quanzivi.this);
	                	list_LY.clear();
	                }
	            	
                    try{
			            String s_Result = LY_response;
			            //圈资料简介
			            Pattern p = Pattern.compile("<ll>(.+?)</ll>",Pattern.DOTALL | Pattern.MULTILINE);
			            Matcher m = p.matcher(s_Result);
			            while(m.find()){
				            String s = m.group();
				            s = s.replace("<ll>", "");
				            s = s.replace("</ll>", "");
				            s = URLDecoder.decode(s, "gbk");
				            String sp[] = s.split("\\|");
				            // String.split drops trailing empty strings, so a record ending in
				            // empty fields can count fewer than 21 and be skipped; for example
				            // "a|b||" splits into 2.
				            if(sp.length<21){Log.i("获取内容字段异常", s);continue;}
				            avatar_middle = sp[0];
				            String s1 = sp[1];
				            String author = sp[2];
				            authorid = sp[3];
				            String s2 = sp[4];
				            String s3 = sp[5];
				            JinQian = sp[6];
				            TiXing = sp[7];
				            String pic = sp[8];
				            String s4 = sp[9];
				            String summary = sp[10];
				            String s5 = sp[11];
				            String s6 = sp[12];
				            String didian = sp[13];
				            ShenHe = sp[14];
				            String s7 = sp[15];
				            String QianMing = sp[16];
				            String s8 = sp[17];
				            String s9 = sp[18];
				            IsFans = sp[19];
				            String s10 = sp[20];
				            
				            pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
				            // A relative picture path starting with attachpic/ becomes a full
				            // address by swapping in LorvetixDBSet.HostPicUrl.
				            avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
				            summary = summary.replace("<BR>", "\n");
				            TextView TextView_UserName = (TextView) findViewById(R.id.TextView_UserName);
				            // Text goes through LorvetixPost.Setbiaoqing and then Html.fromHtml
				            // with imageGetter, so <img> sources it produces resolve to drawables.
				            TextView_UserName.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author),imageGetter,null));		                   
				            if(QianMing.equals("")){QianMing = "圈子还没有公告呢...";}
				            final TextView TextView_qianm = (TextView) findViewById(R.id.TextView_qianm);
				            TextView_qianm.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(QianMing),imageGetter,null));
				            TextView TextView_denji = (TextView) findViewById(R.id.TextView_denji);
				            TextView_denji.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(""+summary),imageGetter,null));
				            
				            // QzName and the Buttonx title change only when field 13 is non-empty.
				            if(!didian.equals("")){QzName = didian;Buttonx.setText(didian);}
				            
				            Log.i("是否是-1审核1成员2管理3圈主", "IsFans="+IsFans+",number="+Number);
				            final Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
				            Button_home_edit.setVisibility(View.VISIBLE);
				            Button_home_edit.setText("发布");
    						// The post button's label depends on IsFans: one text for "-1",
    						// another for any unlisted code such as "0", and "1", "2" and "3" keep
    						// the default. Only "3" gets the edit background on the follow button,
    						// and unlisted codes get the join background.
    						if(IsFans.equals("-1")){
		            			final Button Button_followa = (Button) findViewById(R.id.Button_followa);
		            			Button_followa.setVisibility(View.VISIBLE);
		                        Button_followa.setBackgroundResource(R.drawable.g_circle_unattendxml);
    							Button_home_edit.setText("审核");
    						}else if(IsFans.equals("1")){
		            			final Button Button_followa = (Button) findViewById(R.id.Button_followa);
		            			Button_followa.setVisibility(View.VISIBLE);
		                        Button_followa.setBackgroundResource(R.drawable.g_circle_unattendxml);
    						}else if(IsFans.equals("2")){
		            			final Button Button_followa = (Button) findViewById(R.id.Button_followa);
		            			Button_followa.setVisibility(View.VISIBLE);
		                        Button_followa.setBackgroundResource(R.drawable.g_circle_unattendxml);
    						}else if(IsFans.equals("3")){
		            			final Button Button_followa = (Button) findViewById(R.id.Button_followa);
		            			Button_followa.setVisibility(View.VISIBLE);
		                        Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
    						}else{
		            			final Button Button_followa = (Button) findViewById(R.id.Button_followa);
		            			Button_followa.setVisibility(View.VISIBLE);
		                        Button_followa.setBackgroundResource(R.drawable.g_circlexml);
    							Button_home_edit.setText("加入");
    						}
    						// The header avatar loads in the background; Getxianpian only shows it
    						// when the address contains "/data/".
    						Getxianpian("touxiang",avatar_middle);				            
	                    }
			            
			            // Rows are parsed from the whole reply again after line breaks are
			            // removed. The <li> pattern is non-greedy, so each block ends at its first
			            // </li>.
			            s_Result = LY_response;
			            s_Result = s_Result.replace("\n", "");
			            s_Result = s_Result.replace("\r", "");
			            p = Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL);
                		m = p.matcher(s_Result);
			            // i1 counts every matched <li> block, including those skipped as too
			            // short; it decides the footer and the empty-list toast below.
			            int i1 = 0;
			            if(Type.equals("fujin")){
 			            while(m.find()){
				            i1++;
				            String s = m.group();
				            s = s.replace("<li>", "");
				            s = s.replace("</li>", "");
				            s = URLDecoder.decode(s, "gbk");
				            String sp[] = s.split("\\|");
				            // Member records need at least 14 fields; field 12 is not read, and
				            // field 13 holds the vip tag.
				            if(sp.length<14){Log.i("聊友数据字段异常", s);continue;}
				            String avatar_middle = sp[0];
				            String dateline = sp[1];
				            String author = sp[2];
				            String authorid = sp[3];
				            String Leve = sp[4];
				            String QianMing = sp[5];
				            String Didian = sp[6];
				            String Latitude = sp[7];
				            String Longitude = sp[8];
				            String Fabu = sp[9];
				            String Follow = sp[10];
				            String Fans = sp[11];
				            String vip = sp[13];
				            
	    		            // Strips &nbsp; and any tags from the time text, e.g.
	    		            // "<b>10:30</b>&nbsp;" becomes "10:30".
	    		            dateline = dateline.replace("&nbsp;", "");
                            Pattern p1 = Pattern.compile("<(.+?)>");
                            Matcher m1 = p1.matcher(dateline);
                            dateline = m1.replaceAll("");
                            dateline = dateline.trim();
	                		            
	    		            avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
	    		            if(LorvetixDBSet.nopic.equals("yes")){avatar_middle = "http://no"+avatar_middle;}		    		            
		    		        String vip1 = "";String vip2 = "";String vip3 = "";
    		            	vip1 = "http://";vip2 = "http://";vip3 = "http://";
	    		            if(vip.equals("vip1"))vip1 = "http://new";
	    		            if(vip.equals("vip2"))vip2 = "http://new";
	    		            if(vip.equals("vip3"))vip3 = "http://new";
	    		            
                            // Member row fields by index: 0 and 1 are fixed markers, 2 author, 3
                            // level, 4 and 5 labelled place and signature, 6 to 8 counts, 9 to 11
                            // vip slots, 12 authorid, 13 and 14 coordinates. Clicks and long
                            // presses read 2 and 12.
                            List<String> lists =new ArrayList<String>();
                            lists.add("主xml布局");
                            lists.add("主img异步");	                            
                            lists.add(author);
                            lists.add(""+Leve);
                            lists.add("地点："+Didian);
                            lists.add("签名："+QianMing);
                            lists.add(""+Fabu);
                            lists.add(""+Follow);
                            lists.add(""+Fans);
		    				lists.add(vip1);										//9
		    				lists.add(vip2);										//10
		    				lists.add(vip3);										//11
		    				lists.add(authorid);									//12
		    				lists.add(Latitude);									//13
		    				lists.add(Longitude);									//14
		    				
       		            	//头部内容Leve
    	       		    	int[] listi = new int[12];
    	       		    	// listi[0] is the row layout, and listi[1..11] are view ids listed in
    	       		    	// the same order as lists entries 1..11.
    	       		    	listi[0] = R.layout.tc_userlist;
    	       		    	listi[1] = R.id.liaoyou_img;
    	       		    	listi[2] = R.id.liaoyou_author;
    	       		    	listi[3] = R.id.liaoyou_Leve;
    	       		    	listi[4] = R.id.liaoyou_Didian;
    	       		    	listi[5] = R.id.liaoyou_QianMing;
    	       		    	listi[6] = R.id.liaoyou_Fabu;
    	       		    	listi[7] = R.id.liaoyou_Follow;
    	       		    	listi[8] = R.id.liaoyou_Fans;
		    				listi[9] = R.id.ImageView_vip1;
		    				listi[10] = R.id.ImageView_vip2;
		    				listi[11] = R.id.ImageView_vip3;
	    					list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,listi));	
                        }
			            }else{
 			            while(m.find()){
				            i1++;
				            String s = m.group();
				            s = s.replace("<li>", "");
				            s = s.replace("</li>", "");
				            s = URLDecoder.decode(s, "gbk");
				            // A record containing "EZT=" stands for a cached row. Its first three
				            // fields, the id after removing "EZT=", the time and the reply text,
				            // go to Getbendily, whose rebuilt record replaces it. When no cached
				            // row matches, the result is "" and the record is skipped as too
				            // short.
				            if(s.indexOf("EZT=")>=0){
				            	String sp[] = s.split("\\|");
			            		s = Getbendily("圈子",sp[0].replace("EZT=", ""),sp[1],sp[2]);
				            }
				            String sp[] = s.split("\\|");
				            // Post records need at least 20 fields; views and heats are left empty
				            // here.
				            if(sp.length<20){Log.i("聊友数据字段异常", s);continue;}
				            String avatar_middle = sp[0];
				            String dateline = sp[1];
				            String author = ""+sp[2];
				            String authorid = sp[3];
				            String s1 = sp[4];
				            String s2 = sp[5];
				            String views = "";
				            String heats = "";
				            String pic = sp[8];
				            String title = sp[9];
				            String summary = ""+sp[10];
				            String url = sp[11];
				            String hui = "回复"+sp[12];
 				            String didian = sp[13];
				            String vip = sp[18];
				            String EZT = sp[19];
				            
	    				    // Only the default sort ("最新回复" or empty) on the suoyou tab, or before
	    				    // any tab is chosen, on pages 0 and 1 is written to the bendily cache,
	    				    // with the current time in milliseconds as time_. LY_Thread sends
	    				    // cached ids under the same condition.
	    				    if((MenuMoreZ.equals("最新回复")||MenuMoreZ.equals("")) && (Type.equals("suoyou")||Type.equals("")) && Integer.valueOf(Pagely)<2){
		    				    Date d1 = Calendar.getInstance().getTime();
		    			        Setbendily("圈子",Number,url,EZT,authorid,title,summary,pic,didian,hui,vip,"","",dateline,"",avatar_middle,author,"","","","","",""+d1.getTime(),"","","");
	    				    }
				            summary = summary.replace("\n", "");
				            summary = summary.replace("<BR>", "");
				            // The summary loses its line breaks and is cut to 50 characters; a
				            // 120-character summary keeps characters 0 to 49.
				            if(summary.length()>50){summary = summary.substring(0,50);}
				            
    		            //去掉时间中的标签
	    		            dateline = dateline.replace("&nbsp;", "");
                            Pattern p1 = Pattern.compile("<(.+?)>");
                            Matcher m1 = p1.matcher(dateline);
                            dateline = m1.replaceAll("");
                            dateline = dateline.trim();
	                		            
	    		            if(pic.equals("")){
	    		            	pic = "http://";
	    		            }else{
	    		            	pic = pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
	    		            	if(LorvetixDBSet.nopic.equals("yes")){pic = "http://no"+pic;}
	    		            }
	    		            avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
	    		            if(LorvetixDBSet.nopic.equals("yes")){avatar_middle = "http://no"+avatar_middle;}
	    		            
		    		        String quanzi = "";String vip1 = "";String vip2 = "";String vip3 = "";
    		            	quanzi = "http://";vip1 = "http://";vip2 = "http://";vip3 = "http://";
	    		            if(vip.equals("vip1"))vip1 = "http://new";
	    		            if(vip.equals("vip2"))vip2 = "http://new";
	    		            if(vip.equals("vip3"))vip3 = "http://new";
	    		            
    						// Post row fields by index: 2 summary, 3 author, 4 time, 5 place, 6
    						// and 7 empty, 8 reply text, 9 picture, 10 placeholder, 11 to 13 vip
    						// slots, 14 url, 15 authorid, 16 avatar. Clicks, long presses and
    						// OnImgClick read these indexes.
    						List<String> lists =new ArrayList<String>();
                            lists.add("主xml布局");
                            lists.add("主img异步");
		    				lists.add(summary);										//2	    				
		    				lists.add(author);										//3
		    				lists.add(dateline);									//4
			    			lists.add(didian);									//5
		    				lists.add(views);										//6
		    				lists.add(heats);										//7
		    				lists.add(hui);				//8
		    				lists.add(pic);										//9
		    				lists.add(quanzi);										//10
		    				lists.add(vip1);										//11
		    				lists.add(vip2);										//12
		    				lists.add(vip3);										//13
		    				lists.add(url);										//14
		    				lists.add(authorid);									//15
		    				lists.add(avatar_middle);									//16
    	       		    	//头部内容Listi
    	       		    	int[] listi = new int[14];
    	       		    	listi[0] = R.layout.tc_liaoyou_list;
    	       		    	listi[1] = R.id.liaoyou_img;
    	       		    	listi[2] = R.id.liaoyou_neirong;
    	       		    	listi[3] = R.id.liaoyou_zuzhi;
    	       		    	listi[4] = R.id.liaoyou_time;
    	       		    	listi[5] = R.id.liaoyou_leibie;
    	       		    	listi[6] = R.id.liaoyou_ding;
    	       		    	listi[7] = R.id.liaoyou_cai;
    	       		    	listi[8] = R.id.liaoyou_views;
    	       		    	listi[9] = R.id.liaoyou_pic;
    	       		    	listi[10] = R.id.ImageView_quanzi;
		    				listi[11] = R.id.ImageView_vip1;
		    				listi[12] = R.id.ImageView_vip2;
		    				listi[13] = R.id.ImageView_vip3;
		    				// The huodong tab uses the tc_quanzi_tp layout with the same view ids.
		    				if(Type.equals("huodong")){
		    					listi = new int[14];
	    	       		    	listi[0] = R.layout.tc_quanzi_tp;
	    	       		    	listi[1] = R.id.liaoyou_img;
	    	       		    	listi[2] = R.id.liaoyou_neirong;
	    	       		    	listi[3] = R.id.liaoyou_zuzhi;
	    	       		    	listi[4] = R.id.liaoyou_time;
	    	       		    	listi[5] = R.id.liaoyou_leibie;
	    	       		    	listi[6] = R.id.liaoyou_ding;
	    	       		    	listi[7] = R.id.liaoyou_cai;
	    	       		    	listi[8] = R.id.liaoyou_views;
	    	       		    	listi[9] = R.id.liaoyou_pic;
	    	       		    	listi[10] = R.id.ImageView_quanzi;
			    				listi[11] = R.id.ImageView_vip1;
			    				listi[12] = R.id.ImageView_vip2;
			    				listi[13] = R.id.ImageView_vip3;
		    				}
		    				list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,listi));	                            
                        }
			            }
			            Log.i("listAdapter_LY",String.valueOf(list_LY.size())+"/"+String.valueOf(i1));
			            listAdapter_LY.notifyDataSetChanged();
			            // Advances even when no rows matched, so the next nextpage asks for the
			            // following page.
			            Pagely = String.valueOf(Integer.valueOf(Pagely)+1);
			            
				    	// A full page means exactly 10 blocks; only then is the footer added, and
				    	// only if the list has none yet.
				    	if(i1==10){
				    		ListView list_main = pulltorefreshw;
				        	if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
				        		list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
				        	}
				        	if(list_main.getFooterViewsCount()==0){list_main.addFooterView(viewthread_footly);}	
				    	}
				    	
	              		// Completion goes to the pull-to-refresh view for every mode, matching the
	              		// kind of load this call started.
	              		if(Url.equals("nextpage")){//加载更多数据
		              		pulltorefreshw.onNextComplete();
		              	}else{//刷新数据
	              			pulltorefreshw.onRefreshComplete();
    	    			}
	              		// The toast uses i1, so a page whose blocks were all skipped does not show
	              		// it.
	              		if(i1==0){Toast.makeText(Lorvetix_quanzivi.this, "亲，暂时没有记录哦！", Toast.LENGTH_SHORT).show();}		              		
					}catch(Exception e){
						e.printStackTrace();
	            		Log.e("getLiaoyouInfo",e.toString());
	            		Toast.makeText(Lorvetix_quanzivi.this, "getLiaoyouInfo异常！", Toast.LENGTH_SHORT).show();
					}
					break;
				}				
				super.handleMessage(msg);
			}
		};
		// Stored so the handler can check the newest thread's interrupt flag.
		mLYThread = new LY_Thread();
		mLYThread.start();
		return "";
    }    
    
	/**
	 * Fetches one list page in the background. The handler field is captured when the thread is
	 * constructed, right after getliaoyouInfoA has set mLYHandler, so the reply goes to that
	 * call's handler even if another call follows. Type, Pagely and MenuMoreZ are read when run()
	 * executes, not at construction.
	 */
	class LY_Thread extends Thread{
		private final Handler handler = mLYHandler;
		@Override
		public void run(){
			super.run();
			try{
				Calendar calendar = Calendar.getInstance();
		    	Date d1 = calendar.getTime();   	
		        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	String tctime = timeFormat.format(d1);
		    	String keytime = LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
		    	String tkey = JiaMi.getMD5(keytime);
	        	
				String mod = "GetQuanzivi";
		        String url = "http://api.example/server.php";
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("mod",mod));
		        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
		        params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user, "gbk")));
		        // UserID and GetUserID both carry the logged-in uid; FID selects the circle.
		        params.add(new BasicNameValuePair("GetUserID",LorvetixDBSet.uid));
		        params.add(new BasicNameValuePair("FID",Number));
		        params.add(new BasicNameValuePair("Type",URLEncoder.encode(Type, "gbk")));
		        params.add(new BasicNameValuePair("Page",Pagely));
		        params.add(new BasicNameValuePair("Read","no"));
		        params.add(new BasicNameValuePair("MenuMore",URLEncoder.encode(MenuMoreZ, "gbk")));
				params.add(new BasicNameValuePair("ttime",tctime));
				params.add(new BasicNameValuePair("tkey",tkey));
    			params.add(new BasicNameValuePair("Version",LorvetixDBSet.vercun));
    			// On the default first pages, the cached ids from Getbendily are sent as EZT: up
    			// to 20, each followed by a comma. The condition matches the one under which the
    			// handler writes to the cache.
    			if((MenuMoreZ.equals("最新回复")||MenuMoreZ.equals("")) && (Type.equals("suoyou")||Type.equals("")) && Integer.valueOf(Pagely)<2){
    				params.add(new BasicNameValuePair("EZT",Getbendily("圈子","","","")));
    			}
		        ApacheHttpClient client = new ApacheHttpClient();
		        String response = client.httpPost(url, params);    
				Log.i("Lorvetix_GetLiaoyou","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+LorvetixDBSet.uid+",Type="+Type);
				// A null response is still sent as HD_OK. An exception means no message is sent at
				// all, so the progress bar stays visible.
				Message m = new Message();
				m.what = HD_OK;				
				m.obj = response;
				handler.sendMessage(m);
			}catch(Exception e){
				Log.e("LY_Thread",e.toString());
        		e.printStackTrace();
			}					
		}
	}
  	
	@Override
	public void OnImgClick(int viewnum,int position) {
		try{
	      	ImageAndText tIAT = list_LY.get(position);
	      	if(viewnum==9){
	    		String pic = tIAT.getlists().get(9);
	    		if(LorvetixDBSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0){
					pic = pic.replace("http://no", "");
					tIAT.getlists().set(9,pic);
					listAdapter_LY.notifyDataSetChanged();    		
	    		}else{
		      		Intent intent = new Intent();
		    		intent.setClass(this, Lorvetix_picview.class);
		    		// Asks the viewer for the large variant. The chained replaces turn small and
		    		// medium names into large ones, e.g. "p/3s.png" → "p/3m.png" → "p/3l.png".
		    		final String Pic1 = (tIAT.getlists().get(9)).replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
		    		Log.i("picview", "picview Pic1="+Pic1);
		            Bundle bundle = new Bundle();
		            bundle.putString("gtype","picview");
		            bundle.putString("pic", Pic1);
		            intent.putExtras(bundle);
		        	startActivityForResult(intent, 0);	
	    		}
	      	}else if(viewnum==1){
       			// Member rows keep author and id at indexes 2 and 12; post rows keep them at 3 and
       			// 15.
       			if(Type.equals("fujin")){
   		        	Intent intent = new Intent();
   		        	intent.setClass(this, Lorvetix_user.class);
   		        	Bundle bundle = new Bundle();
   		        	bundle.putString("author",tIAT.getlists().get(2));
   		        	bundle.putString("authorid",tIAT.getlists().get(12));
   		        	intent.putExtras(bundle);   				    	
   		        	startActivityForResult(intent,0);	        				
       			}else{
   		        	Intent intent = new Intent();
   		        	intent.setClass(this, Lorvetix_user.class);
   		        	Bundle bundle = new Bundle();
   		        	bundle.putString("author",tIAT.getlists().get(3));
   		        	bundle.putString("authorid",tIAT.getlists().get(15));
   		        	intent.putExtras(bundle);    				    	
   		        	startActivityForResult(intent,0);
       			}
	      	}
		}catch(Exception e){e.printStackTrace();}
		Log.i("OnImgClick", "点击图片：viewnum="+viewnum+",position="+position);
	}
	
  	/**
  	 * Turns an <img> source that is a decimal resource id into that drawable at its natural size.
  	 * A non-numeric source or a missing resource yields null.
  	 */
  	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
  		public Drawable getDrawable(String source) {   
  			Drawable drawable = null;   
  			try{   
  				int id = Integer.parseInt(source);    
  				drawable = getResources().getDrawable(id);
  				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  			}catch(Exception e){
  				e.printStackTrace();    
  				drawable = null;
  			}
  			return drawable;    
  	}};
  	
  	/**
  	 * Returns true when type is "Task" and one of up to 40 running tasks' descriptions contains
  	 * name, or when type is "Services" and one of up to 100 running services' descriptions does.
  	 * The "Process" branch only walks running processes, so that type returns false.
  	 */
  	public boolean GetActivityManager(String type,String name){
  		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		if(type.equals("Task")){
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(40);
			for(ActivityManager.RunningTaskInfo taskInfo:runningTasks){
				String info = "";
				info += "  taskInfo数目:"+taskInfo.numRunning;
				info += " activity数目: "+taskInfo.numActivities;
				info += " activity类名:"+taskInfo.baseActivity.getClassName();
				info += " activity名称:"+taskInfo.baseActivity.getPackageName();
				Log.i("ActivityManager",info);
				// indexOf > 0 works as a contains test because label text always comes before the
				// class name.
				if(info.indexOf(name)>0){ return true; }
			}
		}
		if(type.equals("Process")){
			List<ActivityManager.RunningAppProcessInfo>lists = activityManager.getRunningAppProcesses();				 
			PackageManager pm = getApplicationContext().getPackageManager();
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = lists.iterator(); 
			while(iterator.hasNext()){ 
				ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
				if(pm.getLaunchIntentForPackage(appProcessInfo.processName)!=null){
					try {
						pm.getApplicationInfo(appProcessInfo.processName, 128);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(type.equals("Services")){
			List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100); 
			for(ActivityManager.RunningServiceInfo Services:runningServices){
				String info = "";
				info += " pid:"+Services.pid;
				info += " process:"+Services.process;
				info += " service:"+Services.service;
				info += " crashCount:"+Services.crashCount;
				info += " clicentCount:"+Services.clientCount;
				Log.i("ActivityManager",info);
				if(info.indexOf(name)>0){ return true; }
			}
		}
		return false;
  	}
  	
	/**
	 * Writes bitmap as PNG to path+name, creating missing parent folders. Returns true on success,
	 * and false for a null bitmap or any exception.
	 */
	public static  boolean ImageToFile(Bitmap bitmap,String path,String name){
    	boolean x = false;
    	if(bitmap!=null){
			try{
    	    	path = path +name;
    	    	// The parent folder is the text up to the last slash, e.g. "/sd/app/data/a.nnk"
    	    	// gives "/sd/app/data/".
    	    	final String tpath = path.substring(0,path.lastIndexOf("/")+1);
    	    	File dirFile = new File(tpath);
    	    	if (!dirFile.exists()) {dirFile.mkdirs();}
    	    	File myCaptureFile = new File(path);
    	    	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
    	    	// PNG is lossless, so the quality 100 has no effect; the file holds PNG data
    	    	// whatever extension path has.
    	    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
    	    	bos.flush();
    	    	bos.close(); 
    	    	Log.i("Lorvetix_ImageToFile_path", path);
    	    	x = true;
			}catch(Exception e){
				e.printStackTrace();
				Log.e("Lorvetix_ImageToFile_path", path);
			}
    	}
    	return x;
	}	
  	
	/**
	 * Loads an image for pname in the background and, for "touxiang", puts it into the liaoyou_img
	 * view. It tries a local copy first, then a .nnk copy, then downloads purl and saves it under
	 * the .nnk name.
	 */
	public void Getxianpian(final String pname,final String purl){
			// Created on the caller's thread, the UI thread here, so the bitmap is applied there;
			// a null bitmap leaves the view unchanged.
			final Handler mHandler = new Handler(){
				public void handleMessage(Message msg){
					Bitmap bitmap = (Bitmap)msg.obj;
					Log.i("Lorvetix_Getxianpian","handleMessage处理！\n"+pname);
					if(bitmap != null){
						try{
							if(pname.equals("touxiang")){
								ImageView ImageView_User = (ImageView) findViewById(R.id.liaoyou_img);
		    					ImageView_User.setVisibility(View.VISIBLE); 
		    					ImageView_User.setImageBitmap(bitmap);
							}		    						
						}catch(Exception e){e.printStackTrace();}
					}
					super.handleMessage(msg);
				}
			};
			new Thread(){
				public void run(){
					// Holding lock makes loads from different calls run one after another; the 500
					// ms sleep happens inside it.
					synchronized (lock){
						try{
							try{
								sleep(500);
							} catch (InterruptedException e){
								e.printStackTrace();
							}
							
							// Addresses without "/data/" are neither cached nor downloaded; the
							// handler just receives null.
							if (purl.indexOf("/data/") < 0) {
								Message message = mHandler.obtainMessage(0, null);
								mHandler.sendMessage(message);
							} else {
								String basePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_path);
								// The cache path keeps the address from "data/" onward under the
								// app folder, e.g. ".../x/data/a/7.png" maps to base +
								// "/data/a/7.png".
								String tpath = basePath + "/" + purl.substring(purl.lastIndexOf("/data/") + 1);
								File dirFile = new File(tpath);
								// Paths that resolve outside the app folder after
								// canonicalisation, such as ones with ".." segments, are refused.
								if (!isInsideFolder(basePath, tpath)) {
									Message message = mHandler.obtainMessage(0, null);
									mHandler.sendMessage(message);
								} else if (dirFile.exists()) {
									Log.i("Getxianpian_获取本地图片", "获取本地图片=" + tpath);
									Bitmap image = BitmapFactory.decodeFile(tpath);
									Message message = mHandler.obtainMessage(0, image);
									mHandler.sendMessage(message);
								} else {
				            		// Second lookup under the cache name: every occurrence of the
				            		// listed image extensions in the path becomes ".nnk".
				            		tpath = tpath.replace(".jpg",".nnk");
				            		tpath = tpath.replace(".JPG",".nnk");
				            		tpath = tpath.replace(".png",".nnk");
				            		tpath = tpath.replace(".PNG",".nnk");
				            		tpath = tpath.replace(".gif",".nnk");
				            		tpath = tpath.replace(".GIF",".nnk");
									dirFile = new File(tpath);
									if (dirFile.exists()) {
										Log.i("Getxianpian_获取本地图片", "获取本地图片=" + tpath);
										Bitmap image = BitmapFactory.decodeFile(tpath);
										Message message = mHandler.obtainMessage(0, image);
										mHandler.sendMessage(message);
									}else{
										URL url = new URL(purl);  
										HttpURLConnection conn = (HttpURLConnection)url.openConnection();      
										conn.setRequestMethod("GET");      
										// Uses a 6000 ms connect timeout. Only status 200 is read;
										// any other status ends without a message.
										conn.setConnectTimeout(6000);  
										if(conn.getResponseCode() == 200){
											InputStream inputStream = conn.getInputStream();
											ByteArrayOutputStream outstream = new ByteArrayOutputStream();  
				               				byte[] buffer = new byte[1024];  
				               				int len = -1;             
				               				while((len = inputStream.read(buffer)) != -1){
				               					outstream.write(buffer, 0, len);      
				               				}
				               				outstream.close();
				               				inputStream.close();
				               				try{
				               					byte[] data = outstream.toByteArray();              
				               					Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				               					Message message = mHandler.obtainMessage(0, bm);
												mHandler.sendMessage(message);
												tpath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_path) + "/" + purl.substring(purl.lastIndexOf("/data/") + 1);
												tpath = tpath.replace(".jpg",".nnk");
												tpath = tpath.replace(".JPG",".nnk");
												tpath = tpath.replace(".png",".nnk");
												tpath = tpath.replace(".PNG",".nnk");
												tpath = tpath.replace(".gif",".nnk");
												tpath = tpath.replace(".GIF",".nnk");
												// The downloaded bitmap is saved under the .nnk
												// name, so the next call finds it in the second
												// lookup.
												if(isInsideFolder(basePath, tpath)){ImageToFile(bm,tpath,"");}
				               				}catch(OutOfMemoryError e){
				               					Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError");
				               				}
										}
									}
								}
							}
						}catch(Exception e){e.printStackTrace();}
					}
				}
			}.start();
	}
  	
  	/**
  	 * True when path resolves to base or to something under it. Canonical paths are compared with
  	 * a trailing separator, so "/sd/app2/x" is not inside "/sd/app". An IOException gives false.
  	 */
  	private static boolean isInsideFolder(String base, String path){
  		try{
  			String b = new File(base).getCanonicalPath();
  			String p = new File(path).getCanonicalPath();
  			return p.equals(b) || p.startsWith(b + File.separator);
  		}catch(IOException e){
  			return false;
  		}
  	}
  	
  	/**
  	 * Sends one circle edit, CType with its value CStr, as a signed SetQuanziEdit request on a
  	 * background thread. It shows the server's reply text and reloads the page from page 0.
  	 */
  	public void SetEditQzTh(final String CType,final String CStr){
		// The progress dialog is shown by the caller and dismissed in finally once the request
		// ends, whether or not it succeeded.
		final ProgressDialog myDialog = new ProgressDialog(this);
		myDialog.setMessage("请稍等...");
		myDialog.show();
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				String XFstr = (String)msg.obj;
				Log.i("Lorvetix_SetQuanzi","handleMessage处理！\n"+XFstr);
				try{
					// A null reply shows a network toast and skips the refresh.
					if(XFstr==null){
						Toast.makeText(Lorvetix_quanzivi.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(Lorvetix_quanzivi.this, XFstr, Toast.LENGTH_LONG).show();
					// Any reply text is shown and the page is reloaded, so IsFans, ShenHe, TiXing
					// and the header reflect the change.
					getliaoyouInfoA("refresh");
				}catch(Exception e){e.printStackTrace();}
				super.handleMessage(msg);
			}
		};
		new Thread(){
			public void run(){
				try{
					Calendar calendar = Calendar.getInstance();
			    	Date d1 = calendar.getTime();   	
			        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    	String tctime = timeFormat.format(d1);
				    String keytime = LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
				    String tkey = JiaMi.getMD5(keytime);
		    		
					String mod = "SetQuanziEdit";
			        String url = "http://api.example/server.php";
			        List<NameValuePair> params = new ArrayList<NameValuePair>();
			        params.add(new BasicNameValuePair("mod",mod));
			        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
			        params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user, "gbk")));
	        		params.add(new BasicNameValuePair("CType",URLEncoder.encode(CType, "gbk")));
	        		params.add(new BasicNameValuePair("CStr",URLEncoder.encode(CStr, "gbk")));
			        params.add(new BasicNameValuePair("Number",Number));
			        params.add(new BasicNameValuePair("Page",Pagely));
					params.add(new BasicNameValuePair("ttime",tctime));
					params.add(new BasicNameValuePair("tkey",tkey));
			        
			        ApacheHttpClient client = new ApacheHttpClient();
			        String response = client.httpPost(url, params);    
					Log.i("Lorvetix_SetQuanzi","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",CType="+CType+",CStr="+CStr);
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message);
				}catch(Exception e){e.printStackTrace();}
				finally{myDialog.dismiss();}
			}
		}.start();
  	}
  	
  	/**
  	 * Builds the sort popup under the sort icon. A choice stores the option in MenuMoreZ and
  	 * reloads from page 0.
  	 */
  	public void SetMenuMore(){
  		try{
            View dlgView = LayoutInflater.from(this).inflate(R.layout.cmenumoreselete, null);
            
			final TextView TextView_suoyou = (TextView) dlgView.findViewById(R.id.TextView_suoyou);
			final TextView TextView_guanfang = (TextView) dlgView.findViewById(R.id.TextView_guanfang);
			final TextView TextView_haoyou = (TextView) dlgView.findViewById(R.id.TextView_haoyou);
			final TextView TextView_fujin = (TextView) dlgView.findViewById(R.id.TextView_fujin);	      				
			final TextView TextView_huifu = (TextView) dlgView.findViewById(R.id.TextView_huifu);
			final TextView TextView_siliao = (TextView) dlgView.findViewById(R.id.TextView_siliao);
			final TextView TextView_huodong = (TextView) dlgView.findViewById(R.id.TextView_huodong);
			final TextView TextView_shouye = (TextView) dlgView.findViewById(R.id.TextView_shouye);
			
			// Sort options apply only outside the haoyou and fujin tabs; on those tabs nothing is
			// shown.
			if(!Type.equals("haoyou") && !Type.equals("fujin")){
				// An empty MenuMoreZ counts as the first option, so that option gets the check
				// mark.
				if(MenuMoreZ.equals("最新回复") || MenuMoreZ.equals("")){TextView_suoyou.setText("√最新回复      ");}
				if(MenuMoreZ.equals("最新发表")){TextView_guanfang.setText("√最新发表      ");}
				if(MenuMoreZ.equals("最多回复")){TextView_haoyou.setText("√最多回复      ");}
				if(MenuMoreZ.equals("最多查看")){TextView_fujin.setText("√最多查看      ");}
				TextView_suoyou.setVisibility(View.VISIBLE);
				TextView_guanfang.setVisibility(View.VISIBLE);
				TextView_haoyou.setVisibility(View.VISIBLE);
				TextView_fujin.setVisibility(View.VISIBLE);
				//检索
				TextView_suoyou.setOnClickListener(new TextView.OnClickListener() {
					public void onClick(View v) {
						try{
							popup.dismiss();
							MenuMore = "最新回复";
							MenuMoreZ = "最新回复";
							getliaoyouInfoA("refresh");
						}catch(Exception e){e.printStackTrace();}
				}});	
	      		
				//检索
				TextView_guanfang.setOnClickListener(new TextView.OnClickListener() {
					public void onClick(View v) {
						try{
							popup.dismiss();
							MenuMore = "最新发表";
							MenuMoreZ = "最新发表";
							getliaoyouInfoA("refresh");
						}catch(Exception e){e.printStackTrace();}
				}});	
				
				//检索
				TextView_haoyou.setOnClickListener(new TextView.OnClickListener() {
					public void onClick(View v) {
						try{
							popup.dismiss();
							MenuMore = "最多回复";
							MenuMoreZ = "最多回复";
							getliaoyouInfoA("refresh");
						}catch(Exception e){e.printStackTrace();}
				}});	
				
				//检索
				TextView_fujin.setOnClickListener(new TextView.OnClickListener() {
					public void onClick(View v) {
						try{
							popup.dismiss();
							MenuMore = "最多查看";
							MenuMoreZ = "最多查看";
							getliaoyouInfoA("refresh");
						}catch(Exception e){e.printStackTrace();}
				}});	
				// The remaining four entries only close the popup.
				TextView_huifu.setOnClickListener(new TextView.OnClickListener() {public void onClick(View v) {try{popup.dismiss();}catch(Exception e){e.printStackTrace();}}});					      				
				TextView_siliao.setOnClickListener(new TextView.OnClickListener() {public void onClick(View v) {try{popup.dismiss();}catch(Exception e){e.printStackTrace();}}});			      				
				TextView_huodong.setOnClickListener(new TextView.OnClickListener() {public void onClick(View v) {try{popup.dismiss();}catch(Exception e){e.printStackTrace();}}});			      				
				TextView_shouye.setOnClickListener(new TextView.OnClickListener() {public void onClick(View v) {try{popup.dismiss();}catch(Exception e){e.printStackTrace();}}});	
				
	            DisplayMetrics dm = new DisplayMetrics();
	            getWindowManager().getDefaultDisplay().getMetrics(dm); 
	            Log.i("手机屏幕分辨率为：",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));
	            int tWi = (int)(dm.widthPixels*0.8);
	            
	        	popup = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        	popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
	        	popup.setFocusable(true);

	        	// Shifted left by 40% of the screen width: a 1080 px screen gives tWi 864 and an x
	        	// offset of -432.
	        	popup.showAsDropDown(findViewById(R.id.ImageView_menumore), tWi*-1/2, 0);
	        	popup.update();
	        	Log.i("Lorvetix_chongz_tab", "创建Popup菜单");
			}
            
    	}catch(Exception e){e.printStackTrace();}
  	}	
	
  	/**
  	 * Reads the bendily cache in one of two modes. With an empty tid_, it returns the ids of this
  	 * circle's rows of type_, newest first, up to 20, each followed by a comma. With a tid_, it
  	 * rebuilds one post record from the newest row whose pid_ equals tid_.
  	 */
  	public String Getbendily(String type_,String tid_,String time_,String hui_){
		final LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);	
		String sendstr = "";
		String selection = "type_=? AND fid_=?";
		String[] selectionArgs = {type_,Number};
		// With a tid_, the lookup switches from the circle's fid_ to pid_.
		if(!tid_.equals("")){
			selection = "type_=? AND pid_=?";
			selectionArgs = new String[] {type_,tid_}; 
		}		
		// id_ DESC puts the newest inserts first.
		Cursor myCursor = myToDoDB.select("bendily", null, selection, selectionArgs, null, null, "id_ DESC");
		if(myCursor!=null){
			int i = 0;
			myCursor.moveToFirst();
			while(!myCursor.isAfterLast()){
				i++;
				try{
					if(!tid_.equals("")){
						// Columns are read by position in the bendily table, not by name.
						String avatar_middle = myCursor.getString(17);
						String dateline = time_;
						String author = myCursor.getString(18);
						String authorid = myCursor.getString(6);
						String typename = "";
						String replies = "";
						String views = "";
						String heats = "";
						String pic = myCursor.getString(9);
						String title = myCursor.getString(7);
						String summary = myCursor.getString(8);
						String url = myCursor.getString(4);
						String hui = hui_;
						String didian = myCursor.getString(10);
						String vip = myCursor.getString(12);
						String EZT = myCursor.getString(5);
						// Rebuilds the 20-field post record the parser expects, using the server's
						// time and reply text, then appends an "OK" field.
						sendstr += avatar_middle;								//0
						sendstr += "|"+dateline;								//1
						sendstr += "|"+author;									//2
						sendstr += "|"+authorid;								//3
						sendstr += "|"+typename;								//4
						sendstr += "|"+replies;									//5
						sendstr += "|"+views;									//6
						sendstr += "|"+heats;									//7
						sendstr += "|"+pic;										//8
						sendstr += "|"+title;									//9
						sendstr += "|"+summary;									//10
						sendstr += "|"+url;										//11
						sendstr += "|"+hui;										//12
						sendstr += "|"+didian;									//13
						sendstr += "|";											//14
						sendstr += "|";											//15
						sendstr += "|";											//16
						sendstr += "|";											//17
						sendstr += "|"+vip;										//18
						sendstr += "|"+EZT;										//19	
						sendstr += "|OK";
						// Only the first, newest matching row is used.
						break;
					}else if(i>20){
						break;
					}
					// Each id from column 5 is followed by a comma, so two rows give "a,b,".
					sendstr += myCursor.getString(5)+",";
				}catch(Exception e){
					// A row that fails to read is skipped by advancing here, because continue
					// jumps past the moveToNext below.
					myCursor.moveToNext();
					Log.e("Setbendily", "myCursor.getString..err");
					continue;
				}
				myCursor.moveToNext();
			}
    		Log.i("Getbendily", "myCursor="+myCursor.getCount()+"/"+sendstr);
    		myCursor.close();    		
		}
		// Returns "" when nothing matches or the cursor is null; the parser then skips that record
		// as too short.
		myToDoDB.close();
  		return sendstr;
  	}
  	
	/**
	 * Replaces a cached row: it deletes older entries, then inserts the given values into bendily
	 * with uid_ taken from the current user.
	 */
	public void Setbendily(String type_,String fid_,String tid_,String pid_,String userid_,String subject_,String neirong_,
			String pic_,String didian_,String view_,String ding_,String cai_,String mid_,String starttime_,String status_,String remark_,String RecordKey_,
			String latitude_,String longitude_,String huiTime_,String yuyin_,String Huifu_,String time_,String b1_,String b2_,String b3_){
		try{
			//清除一天前的
    		Calendar calendar = Calendar.getInstance();
	    	// The cutoff is now minus 86,400,000 ms, which is 24 hours.
	    	long santian = calendar.getTime().getTime()-1000*3600*24;
			final LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);	
			// Deletes rows of this type whose pid_ equals the tid_ argument, and rows of this type
			// older than the cutoff, before inserting.
			String where = "(type_ = ? AND pid_ = ?) OR (type_ = ? AND time_ < ?)";
    		String[] whereValue = {type_,tid_,type_,String.valueOf(santian)};
			myToDoDB.delete("bendily", where, whereValue);
			myToDoDB.close();
			//写入数据
			final ContentValues cv = new ContentValues(); 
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
			cv.put("starttime_", starttime_); 
			cv.put("status_", status_); 
			cv.put("remark_", remark_); 
			cv.put("RecordKey_", RecordKey_); 
			cv.put("latitude_", latitude_); 
			cv.put("longitude_", longitude_); 
			cv.put("huiTime_", huiTime_);
			cv.put("yuyin_", yuyin_); 
			cv.put("Huifu_", Huifu_); 
			// time_ must be a decimal number; a non-numeric string throws, and the row is not
			// written.
			cv.put("time_", Long.valueOf(time_));
			cv.put("b1_", b1_); 
			cv.put("b2_", b2_); 
			cv.put("b3_", b3_); 
			// The insert goes through dbSet, not through the LorvetixDB instance opened above.
			dbSet.ITable("bendily",cv);
			
			Log.i("Setbendily", "成功添加新提醒到数据库！");
			myToDoDB.close();					
		}catch(Exception e){e.printStackTrace();}
  	}
}
