/*
 * Activity that handles the WeChat SDK in both directions. When the app launches it with extras,
 * `gtype` ("tupian" for an image, "wenben" for text) and `paction` ("haoyou" for a friend,
 * "penyou" for the timeline) pick what `WeiXing` sends as a `SendMessageToWX` request. WeChat's
 * own requests and responses reach `onReq` and `onResp` through `handleIntent`. For a content
 * request, `getliaoyouInfoA` starts an `LY_Thread` that posts a signed page request, and a fresh
 * handler parses the reply's `<li>` rows into `list_LY` for the adapter. Tapping a row or its
 * picture sends that content back as a `GetMessageFromWX.Resp` and finishes. `Getquanzi` and
 * `SetEditQzTh` post other signed requests on background threads and report the replies through
 * dialogs or toasts.
 */
package com.pelrinia.king.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelrinia.king.LorvetixDBSet;
import com.pelrinia.king.JiaMi;
import com.pelrinia.king.PullToRefreshListView;
import com.pelrinia.king.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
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

/**
 * `onImgClick` callbacks come from the list adapter, and `onReq`/`onResp` callbacks come from
 * `api.handleIntent` in `onCreate`.
 */
public class WXEntryActivity extends Activity implements OnImgClickListener,IWXAPIEventHandler{
	
	Button Buttonx;
	Intent intent;
	Bundle bunde;
	
	protected  static  final  int  HD_ERR=0x1234;
	/**
	 * `what` code that `LY_Thread` puts on its result message; the list handler acts on this code
	 * only.
	 */
	protected  static  final  int  HD_OK=0x1235;
	/**
	 * Raw reply body stored by the list handler before parsing; a null value is treated as a
	 * network failure.
	 */
	public String LY_response;
	/**
	 * Replaced on every `getliaoyouInfoA` call, so a handler can tell whether it is still the
	 * current one and drop replies from older requests.
	 */
	public Handler mLYHandler=null;
	/**
	 * Thread from the latest `getliaoyouInfoA` call; the handler checks its interrupt flag before
	 * using a reply.
	 */
	private Thread mLYThread=null; 
	
	String gtype="";//文本、图片
	String paction="";//好友、朋友圈
	/**
	 * Built with this activity as its context; `onCreate` calls `init("")` only when the static
	 * `uid` has not been loaded yet.
	 */
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	PopupWindow popup;
	

	// IWXAPI是微信API的封装
	IWXAPI api;
	
	//应用在微信平台上的appid
	String APP_ID ="YOUR_WECHAT_APP_ID";
	
	/**
	 * Pull-to-refresh list used for the share rows unless the hardware string selects the plain
	 * `tc_liaoyou_list1` list instead.
	 */
	PullToRefreshListView pulltorefreshw;

	/**
	 * Rebuilt over `list_LY` on the initial load and on every refresh reply; rows appended to
	 * `list_LY` appear after `notifyDataSetChanged`.
	 */
	private ImageAndTextListAdapter listAdapter_LY;
	
	ProgressDialog mywaitDialog=null;

	int mywaiti=0;

	/**
	 * Rows behind the adapter. Index 9 of each row's string list holds the picture URL and index
	 * 14 holds the item URL, which the click handlers read back.
	 */
	private List<ImageAndText> list_LY =new ArrayList<ImageAndText>();
	
	/**
	 * Sent as `Page` by `LY_Thread`. A refresh resets it to "0", and each parsed reply increments
	 * it, e.g. "0" becomes "1", so the next "nextpage" call asks for page 1.
	 */
	String Pagely="0";//当前页码
	
	/**
	 * Names for the circle-picker dialog, filled from `quanzi_lists`; entry n pairs with id n in
	 * `quanzi_listi`.
	 */
	String[] quanzi_item;
	List<String> quanzi_listi=new ArrayList<String>();
	List<String> quanzi_lists=new ArrayList<String>();
	
	String MenuMore="";
	String MenuMoreZ="";
	
	//viewthread_footly.xml底部的布局View
	View viewthread_footly;
	View viewthread_headly;
	
	/**
	 * Search text sent as `Findstr` with every page request; it stays empty until the search
	 * dialog sets it, and an empty value is sent as is.
	 */
	String findname="";
	
	/**
	 * Reads the launch extras, wires the header buttons, registers with WeChat, dispatches any
	 * WeChat intent, and then sends the share described by `gtype` and `paction`.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.userking);
		
		try
		{
			intent=this.getIntent();
			bunde=intent.getExtras();
			gtype=bunde.getString("gtype");
			paction=bunde.getString("paction");
			// Absent extras are turned into "" so the `equals` checks below compare safely.
			if(gtype==null){gtype="";}
			if(paction==null){paction="";}
			// Loads user settings only when the static `uid` is still null, so later launches
			// reuse the already loaded values.
			if(LorvetixDBSet.uid==null) dbSet.init("");
			
			
			Buttonx=(Button)this.findViewById(R.id.Buttonx);
			Buttonx.setText("分享到微信...");
			
			
			 //通过WXAPIFactory工厂，获取IWXAPI的实例
	         api = WXAPIFactory.createWXAPI(this, APP_ID, true);

	         //将应用的appId注册到微信
	         api.registerApp(APP_ID);
	         
	         // Dispatches a request or response carried by the launching intent to
	         // `onReq`/`onResp`; it runs after `Buttonx` is found because `onReq` relabels that
	         // button.
	         api.handleIntent(getIntent(), this);
			
	         Buttonx.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
				}
			});
	         
	         //底部更多按钮
	         ImageView ImageView_menumore=(ImageView)WXEntryActivity.this.findViewById(R.id.ImageView_menumore);
	         // The bottom "more" button is hidden on this screen.
	         ImageView_menumore.setVisibility(View.GONE);
	         ImageView_menumore.setOnClickListener(new View.OnClickListener() {
	         	
	         	public void onClick(View arg0) {
	         	}
	         });

	         
	         //头像，点击后退出
	         ImageView ImageView_tou=(ImageView)WXEntryActivity.this.findViewById(R.id.ImageView_tou);
	         // The avatar acts as a close button, ending with result code 0 through `exitdialog`.
	         ImageView_tou.setOnClickListener(new View.OnClickListener() {
	 			
	 			public void onClick(View arg0) {
	 				try
	 				{
	 				exitdialog();
	 				}
		 				catch (Exception e) {
		 					e.printStackTrace();
		 				}
	 			}
	 		});
	         
	       //右上角搜索
	         ImageView ImageView_option=(ImageView)WXEntryActivity.this.findViewById(R.id.ImageView_option);
	         // The search dialog stores the trimmed text in `findname` and reloads through
	         // "refresh", which resets `Pagely` to "0" so the search starts from the first page.
	         ImageView_option.setOnClickListener(new View.OnClickListener() {
	 			
	 			public void onClick(View arg0) {
	 				try
	 				{
	 					final EditText EditText_qiangming=new EditText(WXEntryActivity.this);
	 					EditText_qiangming.setHint("不填则为推荐");
		        	    new  AlertDialog.Builder(WXEntryActivity.this)   
		        	        .setTitle("搜索内容")    
		        	        .setIcon(android.R.drawable.ic_dialog_info)   
		        	        .setView(EditText_qiangming)
		        	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {          
		        	            public void onClick(DialogInterface dialog, int which) {    
		        	            	try
		        	            	{
	 								findname=EditText_qiangming.getText().toString().trim();
	 								findname.equals("");
	 			        	    	getliaoyouInfoA("refresh");
		        	            	}
		        	            	catch (Exception e) {
		        	            		e.printStackTrace();
		        	            	}
		        	            	} 
		        	        })    
		        	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {          
		        	            public void onClick(DialogInterface dialog, int which) {   
		        	            }    
		        	        })    
		        	        .show();    
	         		}
		 				catch (Exception e) {
		 					e.printStackTrace();
		 				}
	 			}
	 		});
			
			// When `paction` matches neither "haoyou" nor "penyou", nothing is sent and the
			// activity stays open.
			if(gtype.equals("tupian"))
			{   
				File dirFile = new File(bunde.getString("path")); 
	            // A missing file ends the activity with a toast before any decode is attempted.
	            if(!dirFile.exists()){  
	            	Toast.makeText(WXEntryActivity.this, "对不起图片文件不存在！", Toast.LENGTH_SHORT).show(); 
	            	
	            	WXEntryActivity.this.finish();
	            	return;
	            }  
				// `decodeFile` returns null for a file it cannot decode, and `WeiXing` then takes
				// its text branch with an empty string.
				Bitmap bitmap=BitmapFactory.decodeFile(bunde.getString("path"));
				//发送给朋友
				if(paction.equals("haoyou"))
				{WeiXing("好友","",bitmap);}
				//发送到朋友圈
				if(paction.equals("penyou"))
				{WeiXing("朋友圈","",bitmap);}
			}
			else if(gtype.equals("wenben"))
			{
				if(paction.equals("haoyou"))
				{WeiXing("好友",bunde.getString("text"),null);}
				//发送到朋友圈
				if(paction.equals("penyou"))
				{WeiXing("朋友圈",bunde.getString("text"),null);}
			}
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}
	 
	 /**
	  * Handles requests WeChat sends to this app. Type 3 shows the share list for the user to pick
	  * from, and type 4 only displays the incoming message.
	  */
	 @Override
	public void onReq(BaseReq req) {		
	      try
	      {
		     switch (req.getType()) {
		     // The answer to this request is sent later, from `onItemClick` or `OnImgClick`, once
		     // the user picks an item; here the first page is only loaded.
		     case 3://COMMAND_GETMESSAGE_FROM_WX
		        Log.i("onReq", "onReq=COMMAND_GETMESSAGE_FROM_WX");
    	        Toast.makeText(WXEntryActivity.this, "加载分享数据...", Toast.LENGTH_SHORT).show(); 
    	        Buttonx.setText("南宁king分享...");
    	        
    	        getliaoyouInfoA("");//加载分享列表
    	        
	         // The search button is made visible only in this request mode.
	         ImageView ImageView_option=(ImageView)WXEntryActivity.this.findViewById(R.id.ImageView_option);
	         ImageView_option.setVisibility(View.VISIBLE);
		        break;
		     case 4://COMMAND_SHOWMESSAGE_FROM_WX
	            Log.i("onReq", "onReq=COMMAND_SHOWMESSAGE_FROM_WX");
		        ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
		        WXMediaMessage wxMsg = showReq.message;		
		        // The cast expects an app-extend object; any other media type throws, and the
		        // catch below then skips the toast and the `finish`.
		        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		                
		        StringBuffer msg = new StringBuffer(); 
		        msg.append("标题: ");
		        msg.append(wxMsg.title);
		        msg.append("\n");
		        msg.append("内容: ");
		        msg.append(wxMsg.description);
		        msg.append("\n");
		        msg.append("信息: ");
		        msg.append(obj.extInfo);
		        msg.append("\n");
		        msg.append("文件: ");
		        msg.append(obj.filePath);	        
		        
		        Toast.makeText(WXEntryActivity.this, msg.toString(), Toast.LENGTH_LONG).show();
		        finish();
		        break;
		     default:
		        break;
		     }
	      }
	      catch (Exception e) {
	    	  e.printStackTrace();
			}
	 }

	 /**
	  * Receives the result of a `SendMessageToWX` request. A success also posts a "微奖" action
	  * through `SetEditQzTh`, with an empty circle id and post id.
	  */
	 @Override
	 public void onResp(BaseResp resp) {
		 try
		 {
			 switch (resp.errCode) {
			 case BaseResp.ErrCode.ERR_OK:
				 Toast.makeText(WXEntryActivity.this, "恭喜，分享到微信成功了！", Toast.LENGTH_SHORT).show(); //分享成功
				 SetEditQzTh("微奖","","");
				 break;
			 case BaseResp.ErrCode.ERR_USER_CANCEL:
				 Toast.makeText(WXEntryActivity.this, "您取消了当前分享！", Toast.LENGTH_SHORT).show(); //分享取消
				 break;
			 case BaseResp.ErrCode.ERR_AUTH_DENIED:
				 Toast.makeText(WXEntryActivity.this, "对不起，当前分享失败！", Toast.LENGTH_SHORT).show(); //分享拒绝
				 break;
			 default:
				 Toast.makeText(WXEntryActivity.this, "对不起，分享异常了！", Toast.LENGTH_SHORT).show();
				 break;
		     }
		 }
		catch (Exception e) {
			 e.printStackTrace();
			}
		// Placed outside the try, so the activity closes for every result code, even if showing
		// the toast throws.
		finish();
    }
	 
	 /**
	  * `type` is "好友" or "朋友圈". A non-null `pic` sends an image and ignores `str`; otherwise `str`
	  * is sent as text. For "好友" the scene is left unset on the request.
	  */
	 public void WeiXing(String type,String str,Bitmap pic)
	 {
		 try
		 {
		 // Without WeChat installed, the activity closes with a toast and no request is built.
		 if(!api.isWXAppInstalled())
		    {
		    	Toast.makeText(WXEntryActivity.this, "您还未安装微信呢！", Toast.LENGTH_SHORT).show(); 
		    	
		    	WXEntryActivity.this.finish();
		    }
		    else if(type.equals("朋友圈")&&api.getWXAppSupportAPI() < 0x21020001)/** 判断手机微信的版本是否支持发送到朋友圈*/
		    {
		    	Toast.makeText(WXEntryActivity.this, "您的微信版本不支持分享到朋友圈！", Toast.LENGTH_SHORT).show();
				
				WXEntryActivity.this.finish();
		    }
		    else
		    {
		    	if(pic!=null)//分享图片
		    	{
		    		 Bitmap bmp = pic;
			    	
			    	 WXImageObject imgObj = new WXImageObject(bmp);
			    	
			        WXMediaMessage msg = new WXMediaMessage();
			        msg.mediaObject = imgObj;

			        // The thumbnail is fixed at 80×80 whatever the source aspect ratio.
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
			        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

			        SendMessageToWX.Req req = new SendMessageToWX.Req();
			        if(type.equals("朋友圈"))
			        {
			        req.scene = SendMessageToWX.Req.WXSceneTimeline;/**朋友圈*/
			        }
			        // The current time in milliseconds, as a string, serves as the request's
			        // transaction id.
			        req.transaction = String.valueOf(System.currentTimeMillis());
			        req.message = msg;
			        api.sendReq(req);
		    	}
		    	else//分享文字
		    	{
		    		WXTextObject textObj = new WXTextObject();
		    	 	textObj.text = str;
		    	 	
		    	 	WXMediaMessage msg = new WXMediaMessage();
		    	 	msg.mediaObject = textObj;
		    	 	
		    	 	// The description is capped at 20 characters plus "...". For example, a
		    	 	// 25-character text becomes its first 20 characters followed by "...", 23
		    	 	// characters in all.
		    	 	if(str.length()>20)
		    	 	{
		    	 	msg.description = str.substring(0, 20)+"...";
		    	 	}
		    	 	else
		    	 	{msg.description = str;}
		    	 	
		    	 	SendMessageToWX.Req req = new SendMessageToWX.Req();
			        if(type.equals("朋友圈"))
			        {
			        req.scene = SendMessageToWX.Req.WXSceneTimeline;/**朋友圈*/
			        }
		    	 	req.transaction = String.valueOf(System.currentTimeMillis());
		    	 	req.message = msg;
		    	 	api.sendReq(req);
		    	}
		    }
		 }
		catch (Exception e) {
			 e.printStackTrace();
			}
	 }
	  
	 
	 

		/**
		 * Returns result code 0 with the launching intent and closes; the avatar tap and the Back
		 * key both end here.
		 */
		protected void exitdialog()
		 {
			 setResult(0,intent);	//注意第一个参数的返回码  
			 finish();
		 }
		 
		 
		 /**
		  * Only the first Back press (repeat count 0) closes the activity; every key returns false
		  * and `super` is never called.
		  */
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) { 
				//按返回键关闭
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 

					exitdialog();
	                return false;
				}
				return false;
	    	} 


		 /**
		  * `onPause`, `onResume` and `onDestroy` only log before delegating to `super`.
		  */
		 @Override
		    protected void onPause()
		    {
		        Log.i("WXEntryActivity", "onPause");
		        super.onPause();
		    }
		 

	    @Override
	    protected void onResume()
	    {
	        Log.i("WXEntryActivity", "onResume");
	        super.onResume();
	    }
	    

	    @Override
	    protected void onDestroy()
	    {
	        Log.i("WXEntryActivity", "onDestroy");
	        super.onDestroy();
	    }

		 // 回传参数
		 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (resultCode) {
			default:
				break;
			}
	        }
	 
	 /**
	  * Each call rewires the list and its listeners, then always creates a new handler and a new
	  * `LY_Thread`, even if the UI setup in the try throws. The method always returns "".
	  */
	 public String  getliaoyouInfoA(String Url)//Url为""时初始化，"refresh"时刷新，"nextpage"时获取下一页
		{

		 try
		 {
		 // A new footer view is inflated on every call; the "more" click listener below is
		 // attached to this new instance.
		 viewthread_footly=LayoutInflater.from(this)//获取列表底部布局
		 		.inflate(R.layout.viewthread_footly, null);	
		 
		pulltorefreshw=(PullToRefreshListView)findViewById(R.id.pulltorefreshw_userking);
		pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {  
            @Override  
            public void onRefresh() {  
            	try
    			{
            	Log.i("onRefresh()", "下拉listview_onRefresh()");
            	getliaoyouInfoA("refresh");
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
            }  
        });
		ListView list_main=(ListView)pulltorefreshw;
		// On hardware whose string contains "/4.1", the plain `tc_liaoyou_list1` list is used.
		// Positions in that list index `list_LY` directly, while the pull-to-refresh list is read
		// at position-1.
		if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
		{
			list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
            list_main.setVisibility(View.VISIBLE);
		}
		
		// Initial load: adds the footer at once on the plain list, builds the adapter over
		// `list_LY`, and routes picture taps to this activity.
		if(Url.equals(""))//初始化
		{
         //显示等待进度条
		 ProgressBar progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		 progressBar1.setVisibility(View.VISIBLE);

		 //将底部布局添加到listview中
		 if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
			{list_main.addFooterView(viewthread_footly);}
		 listAdapter_LY=new ImageAndTextListAdapter(
				 	this,list_LY,list_main);
		 list_main.setAdapter(listAdapter_LY);
			listAdapter_LY.setOnImgClickListener(this);
			
			list_main.setDividerHeight(0);//取消框框
			//取消点击listview时拖黑效果
			list_main.setCacheColorHint(0);
			list_main.setSelector(new ColorDrawable(0));//取消listview按下后的黑色
		}
		else if(Url.equals("refresh"))//下拉刷新
		{
			ProgressBar progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
			progressBar1.setVisibility(View.VISIBLE);
			// A refresh before any adapter exists only clears the divider; the reply handler
			// builds the adapter.
			if(listAdapter_LY==null)
			{
			list_main.setDividerHeight(0);//取消框框
			}
			Pagely="0";//重置页码
		}
		else if(Url.equals("nextpage"))//上拉翻页
		{
			//显示等待进度条
            ProgressBar progressBar_LY_FlipperProgress1=(ProgressBar)findViewById(R.id.progressBar1);
            progressBar_LY_FlipperProgress1.setVisibility(View.VISIBLE);             
		}
		
		TextView TextView_more=(TextView)viewthread_footly.findViewById(R.id.TextView_more);
         
		//加载更多
		TextView_more.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				try{
					getliaoyouInfoA("nextpage");
					}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		


		list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			
		      public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id)
		      {
		    	try
		    	{
		    		ImageAndText tIAT = null;		    	
		    		if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
		    		{tIAT = list_LY.get(position);}
		    		else
		    		{tIAT = list_LY.get(position-1);}
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		        return true;
		      }
		});
		
		list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        public void onItemSelected(AdapterView parent,View view, int position, long id) {
	        }

	        public void onNothingSelected(AdapterView parent) {
	        }
		});
        
        //点击列表项时，把该项的服务器返回内容作为消息回传给微信
        list_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Posts a "微享" action for the tapped item, then returns the server's reply text to
			// WeChat as the answer to its content request and closes. Any exception leaves the
			// activity open with no reply sent.
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				try
					{
				         ImageAndText tIAT = null;		    	
				         if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
				          {tIAT = list_LY.get(position);}
				         else
				         {tIAT = list_LY.get(position-1);}
				         // Slot 14 is the `url` field (`sp[11]`) that the list handler stored for
				         // this row; it is sent as both `Number` and `TID`.
				         String urlt=tIAT.getlists().get(14);
                             //获取时间
                      		Calendar calendar = Calendar.getInstance();
                      		Date d1=calendar.getTime();
                      		SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                      		String tctime=timeFormat.format(d1);
                      		// The signature is `JiaMi.getMD5` of uid, the same timestamp sent as
                      		// `ttime`, and a fixed suffix, so the receiver can rebuild it from the
                      		// request fields. The other requests here build it the same way.
                      		String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGNING_SALT";
                      		String tkey=JiaMi.getMD5(keytime);
         					String url="http://api.example/kingser.php";
         					List<NameValuePair> params = new ArrayList<NameValuePair>();
         					params.add(new BasicNameValuePair("mod","SetDingCai"));
         					params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
         					params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
         					params.add(new BasicNameValuePair("Number",urlt));
         					params.add(new BasicNameValuePair("TID",urlt));
         					params.add(new BasicNameValuePair("DingCai",URLEncoder.encode("微享","gbk")));
         					params.add(new BasicNameValuePair("ttime",tctime));
         					params.add(new BasicNameValuePair("tkey",tkey));
        	                Log.i("App_SetFans","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Number="+urlt);
         					ApacheHttpClient client = new ApacheHttpClient();
        	                String response= client.httpPost(url, params);

        	                WXTextObject textObj = new WXTextObject();
        	                textObj.text = response;
        	                WXMediaMessage msg = new WXMediaMessage(textObj);
        	                // The description follows the same 20-character rule as `WeiXing`: a
        	                // longer reply is cut to 20 characters plus "...".
        	                if(response.length()>20)
        	                {
        	                msg.description = response.substring(0, 20)+"...";
        	                }
        	                else
        	                {msg.description = response;}

        	                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        	                resp.transaction = String.valueOf(System.currentTimeMillis());
        	                resp.message = msg;
        	                api.sendResp(resp);
                        finish();
					}
				catch (Exception e) {
			    }
			}
            
        });
			}
		catch (Exception e) {
    	e.printStackTrace();
    }
    		
	        //异步获取列表
	        mLYHandler = new Handler() {  
	            public void handleMessage(Message msg) {   
	                switch (msg.what) {   
	                case HD_OK: 
	                	
	                	// A reply from an earlier call reaches that call's handler, which no
	                	// longer equals the field, so it is dropped and the current list is left
	                	// untouched.
	                	if(mLYHandler!=this) break;
	                	LY_response=(String)msg.obj;
	                	Log.i("App_GetLiaoyou","response="+LY_response);
	                    
	                  //判断线程是否被打断
                		if(mLYThread.isInterrupted())
                		{Log.i("mLYThread.isInterrupted","break");break;}
                		
	                	//隐藏等待条
	           		    ProgressBar progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
	           		    progressBar1.setVisibility(View.GONE);
	           	     
	           		    // A null reply ends whichever pull indicator matches the mode and shows a
	           		    // network toast, leaving the list and `Pagely` unchanged.
	           		    if(LY_response==null)
	           		    {
	           		    	if(Url.equals("nextpage"))//点击的加载更多
	       	                {
	           		    		pulltorefreshw.onNextComplete();
	       	                }
	           		    	else//下拉刷新
	           		    	{
	           		    		pulltorefreshw.onRefreshComplete();  
	           		    	}
	           		    	
	           		    	Toast.makeText(WXEntryActivity.this,"网络现在不太给力哦！",Toast.LENGTH_SHORT).show();
	           		    	break;
	           		    }
	       				
	       				// A refresh builds a new adapter and empties `list_LY` before parsing, so
	       				// the page-0 rows replace the old ones instead of being appended.
	       				if(Url.equals("refresh"))//下拉刷新时重建适配器并清空数据
	               		{
	               			ListView list_main=(ListView)pulltorefreshw;
	               			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
	               			{
	               				list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
	               			}
	       		    		listAdapter_LY=new ImageAndTextListAdapter(
	       				 	WXEntryActivity.this,list_LY,list_main);
	       					list_main.setAdapter(listAdapter_LY);
	       					listAdapter_LY.setOnImgClickListener(WXEntryActivity.this);
	               			
	       					list_LY.clear();
	               		}
	       				
	                	try{
        				String s_Result=LY_response;


        				// The non-greedy pattern with `DOTALL` takes each `<li>…</li>` pair as one
        				// row, even across line breaks. For example, "<li>a|b</li><li>c</li>"
        				// yields "a|b" and then "c".
        				Pattern p=Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL);
        				Matcher m=p.matcher(s_Result);
        				int i1=0;
        				while(m.find()) {
        					// `i1` counts every matched row, including malformed rows skipped
        					// below, and this count drives the full-page check.
        					i1++;
        					String s=m.group();//读出某行数据
        					
        					s=s.replace("<li>","");
        					s=s.replace("</li>","");
        					
        					// Each row is URL-decoded as GBK after the tags are stripped.
        					s=URLDecoder.decode(s,"gbk");
        					
        					// `String.split` drops trailing empty strings, so a row whose last
        					// fields are empty can end up with fewer than 20 parts and be skipped.
        					String[] sp=s.split("\\|");
        					
        					// Fields 6, 7 and 14 to 17 are never read; `views` and `heats` stay
        					// empty strings.
        					if(sp.length<20){
        						Log.i("聊友数据字段异常",s);
        						continue;
        					}
        					
        					String avatar_middle=sp[0];
        					String dateline=sp[1];
        					String author=sp[2];
        					String authorid=sp[3];
        					String s1=sp[4];
        					String s2=sp[5];
        					
        					String views="";
        					String heats="";
        					
        					String pic=sp[8];
        					String s3=sp[9];
        					
        					String summary=sp[10];
        					String url=sp[11];
        					String hui="回复"+sp[12];
        					
        					String didian=sp[13];
        					
        					String vip="";
        					
        					vip=sp[18];
        					
        					String QzID=sp[19];
        					
        					// This removes the two-character sequence backslash-n, not a real line
        					// break, then "<BR>"; the summary is then cut to 50 characters.
        					summary=summary.replace("\\n", "");
        					summary=summary.replace("<BR>", "");
        					if(summary.length()>50)
        					{
        						summary=summary.substring(0, 50);
        					}
        			    	
        			    	//去掉日期中的空格实体和标签
        			    	dateline=dateline.replace("&nbsp;", "");
        			    	// Strips any remaining tags from the date text, so "<b>x</b>&nbsp;"
        			    	// becomes "x".
        			    	String regEx="<(.+?)>";
        			    	Pattern pa=Pattern.compile(regEx);
        			    	Matcher ma=pa.matcher(dateline);
        			    	String s11=ma.replaceAll("").trim();
        			    	dateline=s11;
        			    	
        			    	String pic1="http://";
        			    	if(pic.equals(""))
        			    	{pic1="http://";
        			    	}
        			    	else
        			    	{
        			    		pic1=pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
        			    		if(LorvetixDBSet.nopic.equals("yes"))
        			    		{
	           			    		pic1="http://no"+pic1;//无图模式
        			    		}
        			    	}
        			    	
        			    	// The avatar URL is rewritten the same way, but an empty avatar field
        			    	// still gets the no-picture prefix.
        			    	avatar_middle=avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
        			    	if(LorvetixDBSet.nopic.equals("yes"))
    			    		{
        			    		avatar_middle="http://no"+avatar_middle;//无图模式
    			    		}
        			    	
        			    	
        			    	//判断是否属于圈子贴子
        			    	String quanzi="http://";
        			    	if(!QzID.equals(""))
        			    	{
        			    		quanzi="http://new";
        			    	}
        			    	//判断vip等级
        			    	String vip1tx="http://";
        			    	String vip2tx="http://";
        			    	String vip3tx="http://";
        			    	if(vip.equals("vip1"))
        			    	{vip1tx="http://new";}
        			    	if(vip.equals("vip2"))
        			    	{vip2tx="http://new";}
        			    	if(vip.equals("vip3"))
        			    	{vip3tx="http://new";}
        			    	
        			    	// The order of this list is relied on elsewhere: `OnImgClick` reads
        			    	// index 9 (`pic1`) and `onItemClick` reads index 14 (`url`).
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
        			        lists.add(pic1);
        			        lists.add(quanzi);
        			        lists.add(vip1tx);
        			        lists.add(vip2tx);
        			        lists.add(vip3tx);
        			        lists.add(url);
        			        lists.add(authorid);
        			        lists.add(avatar_middle);
        					
        			        list_LY.add(new ImageAndText(avatar_middle, R.drawable.notou,
                            lists, new int[] { R.layout.tc_liaoyou_list, R.id.liaoyou_img,
                            R.id.liaoyou_neirong, R.id.liaoyou_zuzhi,R.id.liaoyou_time,
                            R.id.liaoyou_leibie, R.id.liaoyou_ding, R.id.liaoyou_cai,
                            R.id.liaoyou_views,R.id.liaoyou_pic,R.id.ImageView_quanzi,R.id.ImageView_vip1,R.id.ImageView_vip2,R.id.ImageView_vip3}));
        				}
        				Log.i("listAdapter_LY", String.valueOf(list_LY.size()));
      		    	    listAdapter_LY.notifyDataSetChanged();
      		    	    // `Pagely` is advanced only after a reply parses without an exception,
      		    	    // even when it held no rows.
      		    	    Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
      		    	
                	//满一页时在底部添加加载更多
                	if(i1==10)
                	{
                		ListView list_main=(ListView)pulltorefreshw;
            			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0)
            			{list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);}
                		
                		if(list_main.getFooterViewsCount()==0)
                		{
                			list_main.addFooterView(viewthread_footly);
                		}
                	}
                	
                	if(Url.equals("nextpage"))//点击的加载更多
	                {
                		pulltorefreshw.onNextComplete();
	                }
		    	    else//下拉刷新
		    	    {
		    	    	pulltorefreshw.onRefreshComplete();  
		    	    }
                	// The "no records" toast fires only when no `<li>` row matched at all, not
                	// when every matched row was malformed.
                	if(i1==0)
                	{
                		Toast.makeText(WXEntryActivity.this,"亲，暂时没有记录哦！",Toast.LENGTH_SHORT).show();
                	}
              	}	               		
               	
               	catch (Exception e) {
               		e.printStackTrace();
               		Log.e("getLiaoyouInfo", e.toString());
               		Toast.makeText(WXEntryActivity.this, "getLiaoyouInfo异常！", Toast.LENGTH_SHORT).show();
               	}

	                break;   
	                			 
	                }   
	                super.handleMessage(msg);   
	            }   
	               
	        };  
	        
	        // The handler must be assigned before this construction, because `LY_Thread` copies
	        // `mLYHandler` into its own field when it is created.
	        mLYThread = new LY_Thread();   
	        //启动线程  
	        mLYThread.start();
		
		return ""; 
		}

		
		 //listview中图片点击回调
		@Override
		public void OnImgClick(int viewnum,int position){
			try
			{
  		ImageAndText tIAT = null;
		// Unlike row clicks, `position` is used here as the `list_LY` index with no header offset.
		tIAT = list_LY.get(position);
  		    if(viewnum==9)//列表中的图片
			{
	            		String pic=tIAT.getlists().get(9);
	            		if(LorvetixDBSet.nopic.equals("yes")&&pic.indexOf( "http://no")>=0)//取消无图模式
	            		{
	            		pic=pic.replace("http://no", "");
	            		tIAT.getlists().set(9,pic);
	            		listAdapter_LY.notifyDataSetChanged();
	            		}
	            		else
	            		{
	            		String Pic1=tIAT.getlists().get(9);
		        		    	
	            		// The replacements run in sequence, so both "s" and "m" suffixes end as
	            		// "l": "x_s.jpg" becomes "x_m.jpg" and then "x_l.jpg".
	            		Pic1=Pic1.replace("s.png", "m.png");//转为大图png
		        		Pic1=Pic1.replace("m.png", "l.png");
		        		Pic1=Pic1.replace("s.jpg", "m.jpg");//转为大图jpg
		        		Pic1=Pic1.replace("m.jpg", "l.jpg");
		        		Log.i("picview","picview Pic1="+Pic1);
		    	    		
	            		Pic1=Pic1.replace("attachpic/", LorvetixDBSet.HostPicUrl);
	            		URL url=new URL(Pic1);
		        		InputStream is= url.openStream();
		        	    Bitmap bitmap=null;
		        	    bitmap=BitmapFactory.decodeStream(is);
		        	    is.close();
	            		
	            		WXImageObject imgObj = new WXImageObject(bitmap);
			        	
				        WXMediaMessage msg = new WXMediaMessage();
				        msg.mediaObject = imgObj;

				        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
				        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

				        // The image goes back as the answer to WeChat's content request, and the
				        // activity closes; an exception on the way keeps it open.
				        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				        resp.transaction = String.valueOf(System.currentTimeMillis());
				        resp.message = msg;
				        api.sendResp(resp);	
				        finish();
	            		}
			    	}
			}
			catch (Exception e) {
	    	e.printStackTrace();
	    }
			Log.i("OnImgClick","点击图片：viewnum="+viewnum+",position="+position);
		}

	        
	        
	      //获取自己的圈子列表，选择后提交
	      public  void Getquanzi(final String CType,final String tid) {
	   	  	
	       //显示等待信息
		      final ProgressDialog myDialog = new ProgressDialog(WXEntryActivity.this);
		      // The progress dialog is shown on the UI thread and dismissed in the worker's
		      // `finally`, so it closes whether or not the post succeeds.
		      myDialog.setMessage("获取我的圈子...");
		      myDialog.show();
		     //异步显示信息
		  	final Handler mHandler = new Handler() {
		      // A null reply shows nothing. Otherwise the rows are parsed into parallel id and
		      // name lists, and a dialog lets the user pick one circle, which is then passed to
		      // `SetEditQzTh`.
		      @Override
		      public void handleMessage(Message msg) {
		      	final String XFstr=(String) msg.obj;//取出字符串
		      	
		      	Log.i("App_SetQuanzi", "handleMessage处理！\n"+XFstr);
		      
		      if(XFstr!=null)
		      {
		    	  try
		    	  {
		    		    // Both lists are cleared first so a repeated call does not duplicate
		    		    // circles.
		    		    quanzi_listi.clear();
		        		quanzi_lists.clear();
		    	  
	        	String s_Result=XFstr;
				Pattern p=Pattern.compile("<li>(.+?)</li>",Pattern.MULTILINE|Pattern.DOTALL);
				Matcher m=p.matcher(s_Result);
				int i1=0;
				while(m.find()) {
					i1++;
					String s=m.group();//读出某行数据
					
					s=s.replace("<li>","");
					s=s.replace("</li>","");
					
					s=URLDecoder.decode(s,"gbk");
					
					String[] sp=s.split(("\\|"));
					
					// Rows with fewer than 15 fields are skipped; of the rest only field 6 (the
					// name) and field 14 (the id) are kept.
					if(sp.length<15){
						Log.i("圈子数据字段异常",s);
						continue;
					}
					
					String DengJi=sp[0];
					String dateline=sp[1];
					String UserID=sp[2];
					String JiFen=sp[3];
					String QzIN=sp[4];
					String s1=sp[5];
					String Didian=sp[6];//圈子名称
					String Title=sp[7];
					String Order1=sp[8];
					String Order2=sp[9];
					String s2=sp[10];
			    	String pic=sp[11];
			    	String HyJb=sp[13];
			    	String Number=sp[14];//圈子id
			    	
			    	// Ids and names are added together, so index n in each list describes the same
			    	// circle.
			    	quanzi_listi.add(Number);
	        		quanzi_lists.add(Didian);
				}
				
				quanzi_item=new  String[quanzi_lists.size()];
				//存储圈子名称
			    for(int n=0;n<quanzi_lists.size();n++)
			    {
			    	quanzi_item[n]=quanzi_lists.get(n);
			    }
			    
			    // With no valid rows, a toast is shown and the method returns before
			    // `super.handleMessage` is called.
			    if(quanzi_listi.size()<=0)
				{
					Toast.makeText(WXEntryActivity.this, "您还未加入任何圈子哦！", Toast.LENGTH_SHORT).show();
					return;
				}
			    new AlertDialog.Builder(WXEntryActivity.this)
					.setTitle("邀请TA加入圈子")
		    		.setItems(quanzi_item, new DialogInterface.OnClickListener(){
		    			public void onClick(DialogInterface dialog,int whichcountry){
		    				// The picked index into `quanzi_item` selects the matching id from
		    				// `quanzi_listi`.
		    				SetEditQzTh(CType, quanzi_listi.get(whichcountry), tid);
		    			}
		    		})
		    		.show();
		      }
		      catch (Exception e) {
		    	e.printStackTrace();
		    }
		      	super.handleMessage(msg);
		      }
		  	}
		  	
		  	};
		  	
	        //向服务器请求圈子数据
		  	new Thread()
		  	{
                @Override
                public void  run()
                { 
                	try
                {
	    			Calendar calendar = Calendar.getInstance();
	    			Date d1=calendar.getTime();
	    			SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	    			String tctime=timeFormat.format(d1);
	    			String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGNING_SALT";
	    			String tkey=JiaMi.getMD5(keytime);
	    			String mod="GetQuanzi";
	    			String Type="我的圈子";
	    			String url="http://api.example/kingser.php";
	    			List<NameValuePair> params = new ArrayList<NameValuePair>();
	    			params.add(new BasicNameValuePair("mod",mod));
	    			params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
	    			params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
	    			params.add(new BasicNameValuePair("Type",URLEncoder.encode(Type,"gbk")));
	    			params.add(new BasicNameValuePair("Gall",URLEncoder.encode("yes","gbk")));
	    			params.add(new BasicNameValuePair("Didianx",String.valueOf(LorvetixDBSet.Latitude)));
	    			params.add(new BasicNameValuePair("Didiany",String.valueOf(LorvetixDBSet.Longitude)));
	    			params.add(new BasicNameValuePair("ttime",tctime));
	    			params.add(new BasicNameValuePair("tkey",tkey));
	    			ApacheHttpClient client = new ApacheHttpClient();
	    			String response= client.httpPost(url, params);
	    			Log.i("App_GetQuanzi","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user);
	    			// `what` is 0 here; the handler reads only `obj`.
	    			Message message=mHandler.obtainMessage(0, response);
	    			mHandler.sendMessage(message);
                }
                catch (Exception e) {
                 	e.printStackTrace();
                 	// On an exception no message is posted, so the handler never runs, but the
                 	// `finally` block still dismisses the dialog.
                 	return;
  			         }
                finally
                {
                	myDialog.dismiss();
                }
                    }               
               	}.start();
	      }
	      
	      //向服务器提交操作，结果用Toast显示
	      public void SetEditQzTh(final String CType,final String CStr,final String tid) {
		  	// Posts a "SetDingCai" action with `DingCai`=`CType`, `QzID`=`CStr` and
		  	// `Number`/`TID`=`tid`, then toasts the reply. `onResp` calls it with ("微奖","",""),
		  	// and the circle picker calls it with a chosen circle id.
		  	final Handler mHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		      	String XFstr=(String) msg.obj;
		      	Log.i("App_SetQuanzi", "handleMessage处理！\n"+XFstr);
		      	try
		      	{
		      		// A null reply gets a network toast and returns before `super.handleMessage`.
		      		if(XFstr==null)
		      		{
		      			Toast.makeText(WXEntryActivity.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
		      			return;
		      		}
		      		// An empty reply shows nothing; any other reply text is shown as is.
		      		if(!XFstr.equals(""))
		      		{
		      			Toast.makeText(WXEntryActivity.this, XFstr, Toast.LENGTH_LONG).show();
		      		}
		      	}
		      	catch (Exception e) {
		      		e.printStackTrace();
		      	}
		      	super.handleMessage(msg);
		      }
		  	};
		  	
		  	new Thread()
		  	{
                @Override
                public void  run()
                { 
                	try
                {
	    			Calendar calendar = Calendar.getInstance();
	    			Date d1=calendar.getTime();
	    			SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	    			String tctime=timeFormat.format(d1);
	    			String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGNING_SALT";
	    			String tkey=JiaMi.getMD5(keytime);
	    			String url="http://api.example/kingser.php";
	    			List<NameValuePair> params = new ArrayList<NameValuePair>();
	    			params.add(new BasicNameValuePair("mod","SetDingCai"));
	    			params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
	    			params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
	    			params.add(new BasicNameValuePair("Number",tid));
	    			params.add(new BasicNameValuePair("TID",tid));
	    			params.add(new BasicNameValuePair("DingCai",URLEncoder.encode(CType,"gbk")));
	    			params.add(new BasicNameValuePair("QzID",URLEncoder.encode(CStr,"gbk")));
	    			params.add(new BasicNameValuePair("ttime",tctime));
	    			params.add(new BasicNameValuePair("tkey",tkey));
	    			Log.i("App_管理贴子","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Number="+tid+",DingCai="+CType);
	    			ApacheHttpClient client = new ApacheHttpClient();
	    			String response= client.httpPost(url, params);
	    			Message message=mHandler.obtainMessage(0, response);
	    			mHandler.sendMessage(message);
                }
                catch (Exception e) {
                 	// A failure here posts no message, so no toast appears.
                 	e.printStackTrace();
  			         }
                    }               
               	}.start();
	      }
	 
	 /**
	  * Performs the page request for `getliaoyouInfoA` off the UI thread and posts the raw reply
	  * back to the handler of the call that created it.
	  */
	 class LY_Thread extends Thread {   
	     /**
	      * Captured when the thread is created, so the reply goes to that call's handler even if a
	      * newer call has replaced `mLYHandler` in the meantime.
	      */
	     private final Handler mHandler=mLYHandler;

	     @Override  
	     public void run() {    
	         super.run();    
	         try { 
		    		Calendar calendar = Calendar.getInstance();
					Date d1=calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
					String tctime=timeFormat.format(d1);
					String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGNING_SALT";
					
					String tkey=JiaMi.getMD5(keytime);
					
			    	final String mod="Getfenxiang";
			    	
			    	final String url="http://api.example/kingser.php";
    				
    				List<NameValuePair> params = new ArrayList<NameValuePair>();

    				params.add(new BasicNameValuePair("mod",mod));
    				params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
    				params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
    				// `Pagely` and `findname` are read at run time from the shared fields, so they
    				// carry the values set before `start()`.
    				params.add(new BasicNameValuePair("Page",Pagely));
    				params.add(new BasicNameValuePair("Findstr",URLEncoder.encode(findname,"gbk")));
    				params.add(new BasicNameValuePair("ttime",tctime));
    				params.add(new BasicNameValuePair("tkey",tkey));
    				
    				ApacheHttpClient client = new ApacheHttpClient();
    				String response= client.httpPost(url, params);
		        	
		        		Log.i("App_GetLiaoyou","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+LorvetixDBSet.uid+",Page="+Pagely);
	            
	            // `HD_OK` is sent even when the reply is null; the handler treats null as a
	            // network failure.
	            Message m = new Message(); 
           		m.what=HD_OK;
           		m.obj=response;
    
          		mHandler.sendMessage(m);
	        } catch (Exception e) {    
	        	Log.e("LY_Thread", e.toString());
		    	 e.printStackTrace();    
	        }    
	          
	    }    
	       
	 }

}
