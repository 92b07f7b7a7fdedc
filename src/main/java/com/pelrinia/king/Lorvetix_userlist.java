/*
 * Shows a paged list of users fetched from a server API, where the gtype extra chooses the list
 * kind (fans, follows, visitors, name search, nearby users, blacklist). onCreate reads the extras
 * and titles the header, then either asks for a search name, waits for a location fix, or loads at
 * once; every path ends in getliaoyouInfoA. That method wires the list view and starts an
 * LY_Thread, whose HTTP POST reply comes back to mLYHandler on the UI thread. The handler parses
 * the reply's <li> records into ImageAndText rows in list_LY, advances Pagely, and adds a "more"
 * footer after a page of ten. The worker reads the shared fields Type, findname, gtype, Pagely and
 * Didianx/Didiany when it builds the request, so they must be set before getliaoyouInfoA is
 * called.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.location.LocationManagerProxy;
import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import com.pelrinia.king.PullToRefreshListView.OnRefreshListener;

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

public class Lorvetix_userlist extends Activity implements LocationListener,OnImgClickListener{
	Bundle bunde;
	boolean exit=false;
	Intent intent;
	protected static final int HD_ERR = 0x1234;
	/**
	 * Message code the worker posts to mLYHandler when its request returns; the handler only acts
	 * on this code.
	 */
	protected static final int HD_OK = 0x1235;
	/**
	 * Replaced by a new Handler on every getliaoyouInfoA call, so it always carries the Url mode
	 * of the latest request.
	 */
	public Handler mLYHandler=null;
	/**
	 * Latest worker thread; the handler ignores any HD_OK message whose obj is not this thread, so
	 * only the newest request's reply is applied.
	 */
	private Thread mLYThread = null;
	/**
	 * List kind taken from the intent; it picks the header text and is sent to the server as the
	 * Leixin parameter.
	 */
	String gtype="";
	String GetUserID="";  //要查看的用户的id
	/**
	 * Filter label chosen from the popup menu, sent GBK URL-encoded as Type; it stays empty until
	 * the user picks a filter.
	 */
	String Type="";
	/**
	 * Shared settings object supplying uid, user name, hardware string, picture host, nopic flag,
	 * admin flag and stored coordinates.
	 */
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	ProgressDialog mywaitDialog=null;
	int mywaiti=0;
	public String LY_response;
	private ImageAndTextListAdapter listAdapter_LY;
	PullToRefreshListView pulltorefreshw;
	View viewthread_footly;
	View viewthread_headly;
	/**
	 * Backing list shared with listAdapter_LY; the handler appends parsed rows, clears it on
	 * refresh, and click handlers index into it.
	 */
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	/**
	 * Page counter kept as a string for the request; reset to "0" by refresh and incremented after
	 * each parsed reply.
	 */
	String Pagely="0";
	private Boolean isnextpage=true;
	private Button Buttonx=null;
	/**
	 * Name typed in the search dialog, sent as FindName only when gtype is "finduser"; an empty
	 * value searches everyone.
	 */
	String findname="";
	
	PopupWindow popup ;
	
	/*------------定位------------*/
	String Didian="";
	/**
	 * Coordinates in integer microdegrees (degrees × 1e6), e.g. latitude 39.9 becomes 39900000;
	 * sent as Didianx/Didiany for nearby lists.
	 */
	int Didianx=0,Didiany=0;
	boolean isone;//列表是否已载入过，载入过之后只刷新
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.userlist);
		this.setTitle(R.string.hello);
		
		try {
			//-----取得包裹里的参数------------
			intent = getIntent();
			// With no extras, bunde is null and the next line throws; the outer catch turns that
			// into a toast.
			bunde = intent.getExtras();
			gtype=bunde.getString("gtype");
			GetUserID=bunde.getString("GetUserID");
			// Null is replaced by an empty string so the equals calls below cannot throw.
			if(GetUserID==null)GetUserID="";
			// Loads the settings when no user id is present yet, so dbSet.uid is set before it is
			// compared and sent.
			if(dbSet.uid==null)dbSet.init("");
		
		
	
		//--------GUI控件初始化---------
		ImageView ImageView_tou=   (ImageView)      this.findViewById(R.id.ImageView_tou);
		ImageView ImageView_option=(ImageView)      this.findViewById(R.id.ImageView_option);
		Buttonx =          (Button)findViewById(R.id.Buttonx);
		
		//-----判断是在访问自己的还是他人的----------
		if(GetUserID.equals(dbSet.uid)){

			if(gtype.equals("fans")){Buttonx.setText("我的粉丝");}
			if(gtype.equals("follow")){Buttonx.setText("我的关注");}
			if(gtype.equals("fangke")){Buttonx.setText("我的访客");}
			if(gtype.equals("finduser")){
				Buttonx.setText("查找King友");
				ImageView_option.setVisibility(View.VISIBLE);
				}
			if(gtype.equals("fujinuser")){
				Buttonx.setText("附近King友");
				ImageView_option.setVisibility(View.VISIBLE);
				}
			if(gtype.equals("black")){Buttonx.setText("我的黑名单");}
		}else{
			if(gtype.equals("fans")){Buttonx.setText("TA的粉丝");}
			if(gtype.equals("follow")){Buttonx.setText("TA的追随");}
			if(gtype.equals("fangke")){Buttonx.setText("TA的访客");}
		}
		//----------事件------------------
		ImageView_tou.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The header back image leaves the screen the same way as the back key.
				try{exitdialog();
				}catch(Exception e){e.printStackTrace();}
			}
		})	;
		//--------------弹出筛选菜单------------
		 ImageView_option.setOnClickListener(new Button.OnClickListener(){
			 @Override
				public void onClick(View v) {
				  try{
					// 自定义一个布局文件
					   LayoutInflater factory = LayoutInflater.from(Lorvetix_userlist.this);
					   final View dlgView = factory.inflate(R.layout.cfuserselete, null);
					   
					   TextView TextView_suoyou=(TextView)dlgView.findViewById(R.id.TextView_suoyou);
					   TextView TextView_guanfang=(TextView)dlgView.findViewById(R.id.TextView_guanfang);
					   TextView TextView_haoyou=(TextView)dlgView.findViewById(R.id.TextView_haoyou);
					   TextView TextView_fujin=(TextView)dlgView.findViewById(R.id.TextView_fujin);
					   TextView TextView_huifu=(TextView)dlgView.findViewById(R.id.TextView_huifu);
					   TextView TextView_siliao=(TextView)dlgView.findViewById(R.id.TextView_siliao);
					   TextView TextView_huodong=(TextView)dlgView.findViewById(R.id.TextView_huodong);
					   TextView TextView_shouye=(TextView)dlgView.findViewById(R.id.TextView_shouye);
					 
					   // Each filter item dismisses the popup, sets Type, and reloads with
					   // "refresh", which resets the page to "0". For any list but nearby,
					   // findname is also cleared, so a filtered search is sent without the name
					   // typed earlier.
					   TextView_suoyou.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  findname="";
									  Type="全部显示";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_guanfang.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="显示女生";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_haoyou.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="显示男生";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_fujin.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="钻石会员";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_huifu.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="有头像的";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_siliao.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="有相片的";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_huodong.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="加n的女生";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					  TextView_shouye.setOnClickListener(new Button.OnClickListener(){
							 @Override
								public void onClick(View v) {
								  try{
									  popup.dismiss();
									  Type="加v的男生";
									  if(gtype.equals("fujinuser"))getliaoyouInfoA("refresh");
									  else {findname="";getliaoyouInfoA("refresh");}
								  }catch(Exception e){e.printStackTrace();}
							 }
					   });
					   
				       //DisplayMetrics类来获取屏幕的分辨率
				       DisplayMetrics dm = new DisplayMetrics(); 
				      //取得窗口属性 
				      Lorvetix_userlist.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				      Log.i("手机屏幕分辨率为：",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));
				      
				      int i_width=(int) ((dm.widthPixels)*0.8);//屏幕宽的80%
				      
				      	
				      //主要通过pop.showAsDropDown控制自定义的pop在屏幕中的位置      		  				
				      popup = new PopupWindow(dlgView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);   					  			

				      popup.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.no));
				      popup.setFocusable(true); 
				      
				      popup.showAsDropDown(Lorvetix_userlist.this.findViewById(R.id.ImageView_option),0,0);
				      popup.update();
				  
				  Log.i("Lorvetix_chongz_tab", "创建Popup菜单");  
				  }
				  catch(Exception e){e.printStackTrace();}
			 }
		 });
		//--------如果是查找就要选择名字--------
		 if(gtype.equals("finduser")){
			 LayoutInflater factory = LayoutInflater.from(Lorvetix_userlist.this);
			 final View dlgView = factory.inflate(R.layout.cselete, null);	
			 final EditText EditText_qiangming =new EditText(this); 
			 EditText_qiangming.setHint("不填则为所有人");
			 new AlertDialog.Builder(this)
			 .setTitle("填写名称")
			 .setIcon(android.R.drawable.ic_dialog_info)
			 .setView(EditText_qiangming)
			 .setPositiveButton("确定", new DialogInterface.OnClickListener(){
			     public void onClick(DialogInterface dialogInterface,int i){
			    	 try{
			    	 findname=EditText_qiangming.getText().toString().trim();	   
				 		if(findname.equals("")){
				 			Toast.makeText(Lorvetix_userlist.this, "正在查找，右上角可筛选分类！", Toast.LENGTH_SHORT).show();
				 		}
				 		gtype="finduser";
				 		getliaoyouInfoA("refresh");
			    	 }catch(Exception e){e.printStackTrace();}
			     }
			  })		 
			 .setNegativeButton("取消", new DialogInterface.OnClickListener(){
			     public void onClick(DialogInterface dialogInterface,int i){
			   	  Lorvetix_userlist.this.finish();
			    }
			  })
			 .show();		
		 }else{
			
			if(gtype.equals("fujinuser")){
						gtype="fujinuser";
						//------1管理员且已有坐标时直接使用--------
						if(dbSet.IsAdmin&&dbSet.Latitude>0){
							Didianx=dbSet.Latitude;Didiany=dbSet.Longitude;
							// isone picks the mode: the first load uses "" so the adapter is
							// built; later loads use "refresh".
							if(isone)getliaoyouInfoA("refresh");
							else {getliaoyouInfoA("");isone=true;}
						}else{
						//------2使用GPS定位-------------------------
							//获取LocationManager对象  
						        if (locationManager == null) {  
						        	locationManager =LocationManagerProxy.getInstance(this);  
						        }  
						        //创建一个Criteria对象  
						        Criteria cri = new Criteria();  
						        //设置定位精确度  
						        cri.setAccuracy(Criteria.ACCURACY_COARSE);  
						        //设置是否要求海拔  
						        cri.setAltitudeRequired(false);  
						        //设置是否要求方位  
						        cri.setBearingRequired(false); 
						        //设置是否允许运营商收费  
						        cri.setCostAllowed(false);  
						        
						        //按查询条件取得最佳的定位提供者  
						        String bestProvider =locationManager.getBestProvider(cri,true);  
						        //设置监听器，最小间隔2秒或最小位移超过10米时更新  
						        locationManager.requestLocationUpdates(bestProvider, 2000,10,this);  
						        
						}
						
			}else{		
				// Every other list kind loads immediately in first-load mode.
				getliaoyouInfoA("");
			}
			
		 }
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Demo会员list页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			Toast.makeText(this, "Demo会员list页面异常Exception", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Pairs each name with the image at the same index into rows for item_menu; imageResourceArray
	 * must be at least as long as menuNameArray or the loop throws.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray){ 
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>(); 
        for(int i=0; i<menuNameArray.length; i++){ 
                HashMap<String, Object> map = new HashMap<String, Object>(); 
                map.put("itemImage", imageResourceArray[i]); 
                map.put("itemText", menuNameArray[i]); 
                data.add(map); 
        } 
        SimpleAdapter simperAdapter= new SimpleAdapter(this,data,R.layout.item_menu,new String[]{"itemImage","itemText"},new int[]{R.id.item_image,R.id.item_text});
        return simperAdapter; 
  }

	
	
	/**
	 * Returns result code 0 with the original intent, then closes the activity.
	 */
	protected void exitdialog() {
		
			this.setResult(0, intent);
			this.finish();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press (repeat count 0) closes the screen; the method returns false
        // for every key, so the event is not marked handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	exitdialog();
        }
        return false;
    }
	@Override
	protected void onPause() {
		Log.i("Lorvetix_userlist", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Lorvetix_userlist", "onResume");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_userlist", "onDestroy");
		try{
		// Stops location updates and releases the proxy; exceptions are logged, so super.onDestroy
		// still runs.
		exit=true;
		if (locationManager != null) {  
			locationManager.removeUpdates(this);  
			locationManager.destory();
		}  
		locationManager = null; 
		} catch(Exception e){
			Log.e("Lorvetix_userlist", "onDestroy");
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
	   // Reads formhash from the returned extras; a null data intent throws inside the try and is
	   // swallowed, and result code 0 takes no action.
	   String ok="";
        try{
        	Bundle b = data.getExtras();  //data为回传的Intent
			ok=b.getString("formhash");//回传的值
        }catch(Exception e){e.printStackTrace();}
        switch (resultCode)  
        {  
        case 0:  
        	 break;  
                   
        }  
    }  
	 /**
	  * Url selects the mode: "" builds the adapter on first load, "refresh" resets Pagely to "0"
	  * and rebuilds the adapter when the reply arrives, and "nextpage" keeps the page counter.
	  * Each call rewires the list listeners, creates a new handler and starts a new LY_Thread. It
	  * always returns an empty string.
	  */
	 public String getliaoyouInfoA(String Url) {
		  try{	
			  	//--------上拉读取更多-----------------
		 viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);	
			//==============下拉更新控件===============
			 pulltorefreshw=(PullToRefreshListView)this.findViewById(R.id.pulltorefreshw_userking);
				pulltorefreshw.setOnRefreshListener(new OnRefreshListener(){
			    @Override
			    public void onRefresh(){
			        try{Log.i("onRefresh()","下拉listview_onRefresh()");
			        getliaoyouInfoA("refresh");
			        }catch(Exception e){e.printStackTrace();}
			    }
			    });
			//=========================================
			 
			 ListView list_main=pulltorefreshw;
				 //华为平板这个控件也要放开注释------------
				if(dbSet.hardware.indexOf("/4.1")>=0){
					list_main = (ListView) this.findViewById(R.id.tc_liaoyou_list1);
					list_main.setVisibility(View.VISIBLE);
				}
			 
			 //----加载中的加载条状态--------------------
			 if(Url.equals("")){	
				 ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.VISIBLE);
					//------华为平板会不显示加载中----需要注意------------
					if(dbSet.hardware.indexOf("/4.1")>=0)list_main.addFooterView(viewthread_footly);
					//----------------------------------------------
					listAdapter_LY=new ImageAndTextListAdapter(this, list_LY,list_main);  //注意list_main与被设置的listview_main一致                 
			        list_main.setAdapter(listAdapter_LY);
			        listAdapter_LY.setOnImgClickListener(this);
			      //-----隐藏分割线-----DividerHeight-----
					list_main.setDividerHeight(0);
	    			//----隐藏黄色默认点击背景色-------------------
					list_main.setCacheColorHint(0);
					list_main.setSelector(new ColorDrawable(0));
					
			 }else if(Url.equals("refresh")){
				 ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.VISIBLE);
				 //--------------------------------------
				 if(listAdapter_LY==null){list_main.setDividerHeight(0);}
				 // The adapter itself is replaced in the handler once the refresh reply arrives.
				 Pagely="0";
			 }else if(Url.equals("nextpage")){
				 ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.VISIBLE);
			 }
			 
			//===============end======================
			
				TextView TextView_more=(TextView)viewthread_footly.findViewById(R.id.TextView_more);
				TextView_more.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							try{
								getliaoyouInfoA("nextpage");							
								}catch(Exception e){e.printStackTrace();
								}
						}
				});
			 //===============END======================
		 
		
		 //===============list_main列表点击事件===========================
		   list_main.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}});
			  
		   list_main.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView arg0, View arg1, int arg2,
						long arg3) {
					
				}

				@Override
				public void onNothingSelected(AdapterView arg0) {
					
				}});
			  
			  list_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView arg0, View arg1, int arg2,
						long arg3) {
					try {
						ImageAndText tIAT;
						// The alternate list maps the clicked position straight onto list_LY; the
						// pull list subtracts one. The row's lists slot 2 holds the author and
						// slot 12 the author id; any failure is silently ignored.
						if(dbSet.hardware.indexOf("/4.1")>=0) tIAT=(ImageAndText)list_LY.get(arg2);
						else tIAT=(ImageAndText)list_LY.get(arg2-1); 	  
						Intent intent=new Intent();
						intent.setClass(Lorvetix_userlist.this, Lorvetix_user.class); 
						 Bundle bundle=new Bundle();       
						 bundle.putString("author", tIAT.getlists().get(2));   
						 bundle.putString("authorid", tIAT.getlists().get(12));   
						 intent.putExtras(bundle);
						 Lorvetix_userlist.this.startActivityForResult(intent, 0);      
					} catch (Exception e) { 
						
					}
				}	  
			  });
				}catch(Exception e){
					e.printStackTrace();
				}
			  
			  
		  // The handler captures this call's Url, so it ends the pull gesture with onNextComplete
		  // for "nextpage" and onRefreshComplete otherwise.
		  mLYHandler=new Handler(){
				public void handleMessage(Message msg){
				    switch (msg.what) {
				    	case HD_OK:
				    		// Replies from superseded threads are dropped by comparing identity
				    		// with mLYThread.
				    		if(msg.obj!=mLYThread){break;}
				    		LY_response=((LY_Thread)msg.obj).response;
				    		Log.i("Demo_GetUserlist", "response=" + LY_response);
				    		if( mLYThread.isInterrupted()){ Log.i("mLYThread.isInterrupted", "break");break;}
				    			    							ProgressBar progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
				    							progressBar1.setVisibility(View.GONE);
				    							 
				    							isnextpage=true;
				    							// A null response ends the gesture, hides the
				    							// spinner and shows a network toast without touching
				    							// the list.
				    							if(LY_response==null){  
				    							if(Url.equals("nextpage")){pulltorefreshw.onNextComplete();}
				    							else pulltorefreshw.onRefreshComplete();
				    							 Toast.makeText(Lorvetix_userlist.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
				    							 break;
				    							}  
				    		
				    			// On refresh a new adapter is bound and list_LY is cleared before
				    			// parsing, so the reply replaces the old rows.
				    			if(Url.equals("refresh")){
					    			ListView list_main=pulltorefreshw;
					    			 if(dbSet.hardware.indexOf("/4.1")>=0){
					    				 list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
					    			 }
					    			 listAdapter_LY=new ImageAndTextListAdapter(Lorvetix_userlist.this, list_LY,list_main);                 
						             list_main.setAdapter(listAdapter_LY);
						             listAdapter_LY.setOnImgClickListener(Lorvetix_userlist.this);
						           
				    			 list_LY.clear();
				    			}
				    	
				    		try{
				    			 String  s_Result=LY_response;      
						        // Each non-greedy <li>…</li> match is one record; DOTALL lets a
						        // record span lines. Tags are stripped, the text is URL-decoded as
						        // GBK and split on "|". Records with fewer than 14 fields are
						        // logged and skipped, but are still counted in i1.
						        Pattern p=Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);
						        Matcher m=p.matcher(s_Result);
				    			int i1=0;
						        //解释HTML            
						        while (m.find()){ 
						        	i1++;
						        	String s= m.group();
						        	s=s.replace("<li>", "");
						        	s=s.replace("</li>", "");
						        	s=URLDecoder.decode(s,"gbk");
						        	
						        	String[] sp=s.split("\\|");
						        	if(sp.length<14){Log.i("聊友数据字段异常",s);continue;}
						        	String avatar_middle=sp[0];//头像
						        	String dateline=sp[1];//时间
						        	String author=sp[2];//作者
						        	String authorid=sp[3];//id
						        	String Leve=sp[4];//等级
						        	String QianMing=sp[5];//签名
						        	String Didian=sp[6];//地点
						        	String Latitude=sp[7];//Latitude
						        	String Longitude=sp[8];//Longitude
						        	String Fabu=sp[9];//发布数量
						        	String Follow=sp[10];//追随数量
						        	String Fans=sp[11];//粉丝数量
						        	String vip=sp[13];//vip
						        	dateline=dateline.replace("&nbsp;", "");
						        	 Pattern p1=Pattern.compile("<(.+?)>");
						        	 Matcher m1=p1.matcher(dateline);
						        	dateline=m1.replaceAll("").trim();
						        	avatar_middle=avatar_middle.replace("attachpic/", dbSet.HostPicUrl);
						        	if(dbSet.nopic.equals("yes")) avatar_middle="http://no"+avatar_middle;
						        	String vip1="http://";String vip2="http://";String vip3="http://";
						        	if(vip.equals("vip1"))vip1="http://new";if(vip.equals("vip2"))vip2="http://new";if(vip.equals("vip3"))vip3="http://new";
						        	 // Slot order matters: 2 author, 3 level, 4 place, 5
						        	 // signature, 6–8 counts, 9–11 vip, 12 author id, 13–14
						        	 // coordinates. The click handlers read slots 2, 9 and 12.
						        	 List<String> lists=new ArrayList<String>();
									 lists.add("主xml布局");
									 lists.add("主img异步");
									 lists.add(author);  
									 lists.add(Leve+""); 
									 lists.add("地点："+Didian);
									 lists.add("签名："+QianMing); 
									 lists.add(Fabu+"");
									 lists.add(Follow+"");
									 lists.add(Fans+"");
									 lists.add(vip1);
									 lists.add(vip2);
									 lists.add(vip3);
									 lists.add(authorid);
									 lists.add(Latitude);
									 lists.add(Longitude);
									
									  //将图片、文字和拼装资源文件组合成ImageAndText对象  
									 int[]  listi=new int[12]; 
									 listi[0]=R.layout.tc_userlist;//页面layout
									 listi[1]=R.id.liaoyou_img;
									 listi[2]=R.id.liaoyou_author;   
									 listi[3]=R.id.liaoyou_Leve; 
									 listi[4]=R.id.liaoyou_Didian;
									 listi[5]=R.id.liaoyou_QianMing; 
									 listi[6]=R.id.liaoyou_Fabu;
									 listi[7]=R.id.liaoyou_Follow;
									 listi[8]=R.id.liaoyou_Fans;
									 listi[9]=R.id.ImageView_vip1;
									 listi[10]=R.id.ImageView_vip2;
									 listi[11]=R.id.ImageView_vip3;
									 						    
									 list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,listi));   
						        
						        
						        }
						        Log.i("listAdapter_LY", String.valueOf(list_LY.size()));
						       //通知适配器
						        listAdapter_LY.notifyDataSetChanged();
						        // The page counter advances after every parsed reply, even when it
						        // held no records.
						        Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
						        // Exactly ten records (skipped ones included) are treated as a
						        // full page, so the footer is added if the list has none; fewer
						        // records add no footer.
						        if(i1==10){
						        	ListView list_main=pulltorefreshw;
						        	 if(dbSet.hardware.indexOf("/4.1")>=0){
						        		 list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
						        	 }
						        	  if(list_main.getFooterViewsCount()==0){
						        		  list_main.addFooterView(viewthread_footly);
						        	  }
						        	  }
						        // Ends the pull-to-refresh or load-more gesture that started this
						        // request.
						        if(Url.equals("nextpage")){pulltorefreshw.onNextComplete();}
		    					else pulltorefreshw.onRefreshComplete();
						        // Zero matched records means an empty page, which shows a "no
						        // records" toast.
						        if(i1==0){
						        	Toast.makeText(Lorvetix_userlist.this, "亲，暂时没有记录哦！", Toast.LENGTH_SHORT).show();
						        }
				    		}catch(Exception e){
				    			e.printStackTrace();
				    			Log.e("getLiaoyouInfo", e.toString());
				    			Toast.makeText(Lorvetix_userlist.this, "getLiaoyouInfo异常！", Toast.LENGTH_SHORT).show();
				    		}  
			    break;}
			        super.handleMessage(msg);
			    }
			};
			 // Any earlier worker keeps running, but its reply is ignored by the identity check in
			 // the handler.
			 mLYThread =new LY_Thread();
			 mLYThread.start();
	  	return "";
	     }

	 /**
	  * Builds and sends the signed POST for one page on a background thread, then hands itself to
	  * mLYHandler so the UI thread reads its response.
	  */
	 class LY_Thread extends Thread{
		 String response;
		 public void run(){
			 super.run();
			 try {
					Calendar calendar = Calendar.getInstance();
					Date d1 = calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String tctime=timeFormat.format(d1);
					// tkey is the MD5 of uid + the formatted local time + a fixed suffix; ttime is
					// sent too, so the server can recompute the same key.
					String keytime=dbSet.uid+tctime+"YOUR_SIGN_SALT";
					String tkey=JiaMi.getMD5(keytime);
					
			 	String url="http://service.example/api.php";
			 	List<NameValuePair> params = new ArrayList<NameValuePair>();
			 	params.add(new BasicNameValuePair("mod", "GetUserlist"));
			 	params.add(new BasicNameValuePair("UserID", dbSet.uid));
			 	// Text values are URL-encoded as GBK, matching the GBK decoding of the reply.
			 	params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
			 	params.add(new BasicNameValuePair("GetUserID", GetUserID));
			 	params.add(new BasicNameValuePair("Type", URLEncoder.encode(Type,"gbk")));
			 	params.add(new BasicNameValuePair("Page", Pagely));
			 	params.add(new BasicNameValuePair("Leixin", gtype));
			 	params.add(new BasicNameValuePair("ttime", tctime));
			 	params.add(new BasicNameValuePair("tkey", tkey));
			 	if(gtype.equals("finduser"))params.add(new BasicNameValuePair("FindName", URLEncoder.encode(findname,"gbk")));
				if(gtype.equals("fujinuser")){	
					// When no fix has filled Didianx/Didiany, the stored dbSet coordinates are
					// used if both are non-zero.
					if(Didianx==0&&Didiany==0&&dbSet.Latitude!=0&&dbSet.Longitude!=0){
						Didianx=dbSet.Latitude;Didiany=dbSet.Longitude;
					}
					params.add(new BasicNameValuePair("Didian", URLEncoder.encode(Didian,"gbk")));
					params.add(new BasicNameValuePair("Didianx", String.valueOf(Didianx)));
					params.add(new BasicNameValuePair("Didiany", String.valueOf(Didiany)));
				}
				
				ApacheHttpClient client = new ApacheHttpClient();
				// The response may be null, and the handler then shows the network toast.
				response =client.httpPost(url, params);
				LY_response=response;
					Log.i("Demo_GetUserlist", "UserID=" + dbSet.uid + ",UserName=" + dbSet.user
							+ ",GetUserID=" + dbSet.uid + ",Page=" + Pagely + ",Leixin="+gtype+",Type="+Type);
				
			      Message m=new Message();
				m.what=HD_OK;
				// The thread itself is the payload, so the handler can check it is the latest
				// request and read response from it.
				m.obj=this;
				mLYHandler.sendMessage(m); 
			} catch (Exception e) {
				Log.e("LY_Thread", e.toString());
				e.printStackTrace();
			} 	 
	 }
	 }

	
	
		@Override public void OnImgClick(int viewnum, int position) {
			try{
			ImageAndText tIAT=(ImageAndText)list_LY.get(position);//取得点击的项
			if(viewnum==9){	
				String pic=tIAT.getlists().get(9);
				if(dbSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0){
					pic=pic.replace("http://no", "");
					tIAT.getlists().set(9, pic);
					listAdapter_LY.notifyDataSetChanged();
				}else {
					Intent intent=new Intent();
					intent.setClass(Lorvetix_userlist.this, Lorvetix_user.class); 
					 Bundle bundle=new Bundle();       
					 bundle.putString("author", tIAT.getlists().get(2));   
					 bundle.putString("authorid", tIAT.getlists().get(12));   
					 intent.putExtras(bundle);
					 Lorvetix_userlist.this.startActivityForResult(intent, 0); 
				}
			}else if(viewnum==1){	
				Intent intent=new Intent();
				intent.setClass(Lorvetix_userlist.this, Lorvetix_user.class); 
				 Bundle bundle=new Bundle();       
				 bundle.putString("author", tIAT.getlists().get(2));   
				 bundle.putString("authorid", tIAT.getlists().get(12));   
				 intent.putExtras(bundle);
				 Lorvetix_userlist.this.startActivityForResult(intent, 0); 
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			Log.i("OnImgClick", "点击图片：viewnum="+viewnum+",position="+position);}

		/**
		 * Created in onCreate for nearby lists; released after the first fix in onLocationChanged
		 * or in onDestroy.
		 */
		private LocationManagerProxy locationManager =null;
		private Geocoder coder =null;
		/**
		 * Reverse-geocodes dbSet.Didianx/Didiany (microdegrees ÷ 1e6 gives degrees) on a
		 * background thread, asking for up to 3 addresses and using the first. The address becomes
		 * Didian and the coordinates go back into the fields and dbSet.Latitude/Longitude.
		 * mHandler then writes Didian into TextView02.
		 */
		public void GetAmaplocation() 
		  { 
			 final Handler mHandler=new Handler(){
			 	public void handleMessage(Message msg1){
			 		String XFstr=(String)msg1.obj;
			 		Log.i("Demo_GetBaidulocation", "handleMessage处理！\n"+XFstr);
			 		try{
			 				TextView TextView02 = (TextView)Lorvetix_userlist.this.findViewById(R.id.TextView02);			 		
			 				TextView02.setText(Didian);
			 				
			 			}catch(Exception e){e.printStackTrace();}	
			 			super.handleMessage(msg1);
			 	}
			 };
				 new Thread() {
					 @Override public void  run() {          	  
		
						try{
							//根据坐标反查地址
							coder = new Geocoder(Lorvetix_userlist.this) ;
							List<Address> address = coder.getFromLocation(dbSet.Didianx/1e6, dbSet.Didiany/1e6,3) ;
							if(address!=null&&address.size()>0){
								Address addres=address.get(0);
								String city = addres.getLocality();
								String street = addres.getThoroughfare();
								String streetNumber = addres.getSubThoroughfare();
								String district = addres.getSubLocality();
								String province = addres.getAdminArea();
								Log.i("onGetAddrResult", "province= " + province
										+ ",city= " + city + ",street= "
										+ street + ",streetNumber= " + streetNumber+ ",district= " + district);
								String Location = "province= " + province
												+ ",city= " + city + ",district= " + district+ ",street= "
												+ street + ",streetNumber= " + streetNumber;
								Log.i("Location", "Location= " + Location);
								// Missing address parts become empty strings so the joined place
								// name never contains "null".
								if(city==null)city="";
								if(district==null)district="";
								if(street==null)street="";
								if(streetNumber==null)streetNumber="";
								Didian = city + district
										+ street + streetNumber;
								// Degrees are scaled back to microdegrees, e.g. 31.2304 becomes
								// 31230400.
								Didianx = (int) (addres.getLatitude()*1e6);
								Didiany = (int) (addres.getLongitude()*1e6);
								dbSet.Latitude=Didianx;
								dbSet.Longitude=Didiany;
								Message m0=mHandler.obtainMessage(0,Location);
								mHandler.sendMessage(m0);
							}
							// This message is sent in every case; the handler only logs its text
							// and shows the current Didian.
							Message m1=mHandler.obtainMessage(0,"无法定位");
							mHandler.sendMessage(m1);
							
						  }catch(Exception e){
							  e.printStackTrace();
							  
						  }
					 }
				 }.start();
			 
	  }

		@Override
		public void onLocationChanged(Location location) {
			try {
				if (location != null) {  
					Double geoLat = location.getLatitude();  
		            Double geoLng =location.getLongitude(); 
		            dbSet.Didianx = (int)(location.getLatitude()*1E6);
		        	dbSet.Didiany = (int)(location.getLongitude()*1E6);
		            Didianx=(int)(location.getLatitude()*1E6);
		            Didiany=(int)(location.getLongitude()*1E6);
		            if(isone)getliaoyouInfoA("refresh");
					else {getliaoyouInfoA("");isone=true;}
		           
		        	if (locationManager != null) {  
		                locationManager.removeUpdates(this);  
		                locationManager.destory();
		            }  
		        	locationManager = null; 
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}	
}
