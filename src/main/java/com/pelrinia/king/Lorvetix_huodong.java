/*
 * Shows a server-fed, paged list of activities for the category named by the "gtype" extra, and
 * sends taps to detail, posting and moderation screens. getHuoDong sets up the list, footer and
 * listeners, creates a fresh mLYHandler and starts an LY_Thread. The thread posts the request and
 * stores the raw reply in LY_response, then sends HD_OK; the handler parses the reply on the UI
 * thread into list_LY rows. Pagely, list_LY, listAdapter_LY and LY_response are shared across
 * these steps. A new fetch is refused while the previous thread is alive or its HD_OK is still
 * queued.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;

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

public class Lorvetix_huodong extends Activity implements OnImgClickListener   {
	boolean exit=false;
	private Thread mLYThread = null;
	/**
	 * Written by LY_Thread and read by mLYHandler after HD_OK; a null value makes the handler show
	 * the network toast instead of parsing.
	 */
	public String LY_response;
	public Handler mLYHandler = null;
	/**
	 * Message codes for mLYHandler; only HD_OK is sent in this class and HD_ERR is handled as a
	 * no-op.
	 */
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	PullToRefreshListView pulltorefreshw;
	/**
	 * Footer row holding the "load more" text; it is inflated once and the same instance is added
	 * to or removed from the list after each page.
	 */
	View viewthread_footly;
	String gtype="";
	Intent intent;
	Bundle bunde;
	
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	ProgressDialog mywaitDialog =null;
	int mywaiti=0;
	
	private ImageAndTextListAdapter listAdapter_LY;
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	View viewthread_headly;
	/**
	 * Page number kept as a string: reset to "0" on refresh, read by LY_Thread when it builds the
	 * request, and incremented after each parsed reply.
	 */
	String Pagely="0";
	private Boolean isnextpage=true;
	
	private Button Buttonx=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.huodong);
		setTitle(R.string.hello);
		try{

			intent = getIntent();
			bunde = intent.getExtras();
			// If the intent has no extras this throws, and the outer catch shows the Exception
			// toast, so no list is loaded.
			gtype = bunde.getString("gtype");
			// Initialises the shared user settings when no user id is set yet, because the request
			// key and parameters depend on LorvetixDBSet.uid.
			if(LorvetixDBSet.uid==null){
				dbSet.init("");
			}
			Buttonx=(Button)findViewById(R.id.Buttonx);
			// Sets the header label for each known category; an unknown gtype keeps the label from
			// the layout.
			if(gtype.equals("huodong")){
				Buttonx.setText("聚会/活动/运动");
			}
			if(gtype.equals("yumao")){
				Buttonx.setText("羽毛球活动");
			}
			if(gtype.equals("zuqiu")){
				Buttonx.setText("足球活动");
			}
			if(gtype.equals("taiqiu")){
				Buttonx.setText("台球活动");
			}
			if(gtype.equals("lanqiu")){
				Buttonx.setText("篮球活动");
			}
			if(gtype.equals("kge")){
				Buttonx.setText("K歌活动");
			}
			if(gtype.equals("chihe")){
				Buttonx.setText("吃喝活动");
			}
			if(gtype.equals("huwai")){
				Buttonx.setText("户外活动");
			}

			ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
			ImageView_tou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					exitdialog();
					}catch(Exception e){
					e.printStackTrace();
					}
				}
			});
			
			ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
			ImageView_option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					Intent intent = new Intent();
					intent.setClass(Lorvetix_huodong.this, Lorvetix_posttc_ly.class);//设置要转向的具体Activity
					Bundle bundle = new Bundle();
					bundle.putString("ptype","huodong");//传送值的参数
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);//启动Intent
					}catch(Exception e){e.printStackTrace(); }
				}
			});
			// The empty mode does the one-time adapter and list setup before the first fetch.
			getHuoDong("");
		}catch(OutOfMemoryError e){ Toast.makeText(this, "Anzhuor会员king页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show(); }
		catch(Exception e){ Toast.makeText(this, "Anzhuor会员king页面异常Exception", Toast.LENGTH_SHORT).show(); }
	}
	
	/**
	 * Returns result code 0 with the intent this screen was started with, then closes.
	 */
	protected void exitdialog() {
		setResult(0,intent);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event finishes the screen; returning false leaves every key
		// unconsumed.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
			exitdialog();
		}
		return false;
	}
	@Override
	protected void onPause(){
		Log.i("Lorvetix_userking","onPause");
		super.onPause();
	}
	@Override
	protected void onResume(){
		Log.i("Lorvetix_userking","onResume");
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_userking", "onDestroy");
		try{
			exit=true;
		} catch (Exception e) {
			Log.e("Lorvetix_userking", "onDestroy");
		}
		super.onDestroy();
	}
	
	@Override
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		try{
			// If the child returns no data this throws; the catch skips the refresh checks and the
			// switch still runs.
			Bundle bunde = data.getExtras(); 
			String ispost=bunde.getString("ispost"); //读出数据  
			// A posted activity or a formhash other than "back" triggers a reload. If both are
			// set, the second call is turned away by the busy check in getHuoDong because the
			// first thread is still running.
			if(ispost!=null&&ispost.equals("yes")){
				//在重新刷新一次最新吐槽
				getHuoDong("refresh");
			}
			String formhash=bunde.getString("formhash");
			if(formhash!=null&&!formhash.equals("back")){
				//在重新刷新一次最新吐槽
				getHuoDong("refresh");
			}
		}catch(Exception e){e.printStackTrace();}
		
		switch (resultCode) {
    	
		case 0:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Url is a mode rather than an address: "" sets up the list, "refresh" reloads from page 0 and
	 * "nextpage" appends the next page. The return value is always "".
	 */
	public String getHuoDong(String Url){
		// mLYHandler is never null here, because it is assigned before mLYThread. The check stops
		// the pull animation so the gesture does not hang, then drops the request.
		if(mLYThread!=null&&(mLYThread.isAlive()||mLYHandler.hasMessages(HD_OK))){
			if(Url.equals("nextpage")){
				pulltorefreshw.onNextComplete();
			}else{
				pulltorefreshw.onRefreshComplete();
			}
			return "";
		}
		try{
			if(viewthread_footly==null){
				viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
			}
			pulltorefreshw = (PullToRefreshListView) findViewById(R.id.pulltorefreshw_userking);
			pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					try{
					Log.i("onRefresh()","下拉listview_onRefresh()");
					// Do work to refresh the list here.
					getHuoDong("refresh");
					}catch(Exception e){e.printStackTrace(); }
				}
			});
			ListView list_main=pulltorefreshw;
			// On hardware strings containing "/4.1" a separate plain ListView is shown and used
			// instead. That list has no leading header row, which is why the click handlers below
			// index positions differently.
			if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
				list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
				list_main.setVisibility(View.VISIBLE);
			}
	
			if(Url.equals("")){
		    	ProgressBar pg_Loading = (ProgressBar) findViewById(R.id.progressBar1);
		    	pg_Loading.setVisibility(View.VISIBLE); 
		    	
				if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
					// The footer is added before setAdapter on the plain list; on the
					// pull-to-refresh list it is only added after a full page arrives.
					list_main.addFooterView(viewthread_footly);
				}
				listAdapter_LY = new ImageAndTextListAdapter(this, list_LY,list_main);
				list_main.setAdapter(listAdapter_LY);
				listAdapter_LY.setOnImgClickListener(this);
				list_main.setDividerHeight(0);//不显示默认间隔线
				list_main.setCacheColorHint(Color.TRANSPARENT);//去掉滚动时候的黑色背景色
				list_main.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉焦点边框
			}else if(Url.equals("refresh")){
				ProgressBar pg_Loading = (ProgressBar) findViewById(R.id.progressBar1);
				pg_Loading.setVisibility(View.VISIBLE); 
				if(listAdapter_LY==null){
					list_main.setDividerHeight(0);//不显示默认间隔线
				}
				// Resetting to "0" makes the thread request the first page; the handler then
				// clears list_LY.
				Pagely="0";
			}else if(Url.equals("nextpage")){
				ProgressBar pg_Loading = (ProgressBar) findViewById(R.id.progressBar1);
				pg_Loading.setVisibility(View.VISIBLE); 
			}

			// Reattached on every call, so tapping the footer always starts a "nextpage" fetch.
			TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
			
			TextView_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					// 加载更多
					getHuoDong("nextpage");

					}catch(Exception e){e.printStackTrace(); }
				}
			});

			list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
		        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
					try{
						ImageAndText tIAT;

						if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
							tIAT=(ImageAndText) list_LY.get(position);
						}else{
							// The pull-to-refresh list puts a header row at position 0, so data
							// row n is at position n+1.
							tIAT=(ImageAndText) list_LY.get(position-1);//非4.1时列表位置偏移一项
						}
						// Moderation is offered only when the user name equals the fixed moderator
						// account; for other users a long press does nothing but is still
						// consumed.
						if(LorvetixDBSet.user.equals("moderator01")){
							final String[] item = new String[]{"上升这个贴子", "下降这个贴子","删除这个贴子","封号这个贴子"};
								 // 创建一个构造器，该构造器用于创建对话框
								final ImageAndText text=tIAT;
								new AlertDialog.Builder(
								    Lorvetix_huodong.this).setTitle("操作类型")	// 设置对话框的标题
									    .setItems(item,
								         new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													String DingCai="";
													// Maps the chosen item index 0 to 3 to the action
													// word sent as DingCai.
													if (which == 0) {
														DingCai="上升";
												    }
												    if (which == 1) {
														DingCai="下降";
												    }  
												    if (which == 2) {
														DingCai="删除";
												    }  
												    if (which == 3) {
														DingCai="封号";
												    }
													try{
														// Entry 9 of lists holds the record's url field
														// (sp[11]), which is sent as the post Number.
														String urlt=text.getlists().get(9);
												    	Calendar calendar = Calendar.getInstance();
												        Date d1 = calendar.getTime();
												        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												        String tctime =timeFormat.format(d1);
												        
												        // Uses the same key scheme as LY_Thread: MD5 of uid,
												        // the timestamp to the second and a fixed salt.
												        // ttime carries the same timestamp so the key can be
												        // recomputed from it.
												        String keytime = String.valueOf(LorvetixDBSet.uid) + tctime + "YOUR_API_SALT";
												        String tkey=JiaMi.getMD5(keytime);
												        String url="http://server.example/kingser.php";
												        List<NameValuePair> params = new ArrayList<NameValuePair>();
												        params.add(new BasicNameValuePair("mod","SetDingCai"));
												        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
				
														params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
														
												        params.add(new BasicNameValuePair("Number",urlt));
												        params.add(new BasicNameValuePair("TID","-1"));
														
														params.add(new BasicNameValuePair("DingCai",URLEncoder.encode(DingCai,"gbk")));
						
														params.add(new BasicNameValuePair("ttime",tctime));
												        params.add(new BasicNameValuePair("tkey",tkey));
												        Log.i("Lorvetix_管理贴子","UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user +",Number="+urlt+",DingCai="+DingCai);
												        ApacheHttpClient client = new ApacheHttpClient();
												    	String response = client.httpPost(url,params);
												    	// The raw server reply is shown as the toast text.
												    	Toast.makeText(Lorvetix_huodong.this, response, Toast.LENGTH_SHORT).show();
													}catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).show();		 
						}
					}catch(Exception e){e.printStackTrace(); }
			        // Consuming the long press keeps it from also firing onItemClick.
			        return true;//消费长按事件
				}
			});

			//当listview的内容项被选择时触发该事件。分别在用户选取和重新选取listview不同项事触发.
			list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView parent, View view, int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView parent) {}
			});
			
			//当listview的内容项被点击时触发该事件。分别在用户触摸和轨迹球选取listview项时触发。onListItemClick事件是属于Activity的。 
			//onItemClick事件是属于ListView的。
			list_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					try{
					ImageAndText tIAT;
	
					if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
						// Copies stored row fields into the detail screen's extras by index. For
						// example, 2 is the title, 4 the author, 11 the place, 12 and 13 the
						// capacity and applicant count, and 16 to 18 the contact fields. A tap on
						// the footer or header gives an out-of-range position, which the empty
						// catch ignores.
						tIAT=(ImageAndText) list_LY.get(position);
					}else{
						tIAT=(ImageAndText) list_LY.get(position-1);//非4.1时列表位置偏移一项
					}
					Intent intent = new Intent();
					intent.setClass(Lorvetix_huodong.this, Lorvetix_viewtd.class);//设置要转向的具体Activity
					
					Bundle bundle = new Bundle();
					bundle.putString("number", tIAT.getlists().get(9));
					bundle.putString("title", tIAT.getlists().get(2));
					bundle.putString("lianxir", tIAT.getlists().get(4));
					bundle.putString("shiji", tIAT.getlists().get(5));
					bundle.putString("didian", tIAT.getlists().get(11));
					bundle.putString("leixin", tIAT.getlists().get(6));
					bundle.putString("huafei", tIAT.getlists().get(14));
					bundle.putString("baominr", tIAT.getlists().get(13));

					// The remaining-places value is always sent as "0".
					bundle.putString("shenyur", "0");
					bundle.putString("neirong", tIAT.getlists().get(3));
					bundle.putString("baominm", tIAT.getlists().get(12));

					bundle.putString("pic", tIAT.getlists().get(15));

					bundle.putString("lianxi", tIAT.getlists().get(16));
					bundle.putString("shouji", tIAT.getlists().get(17));
					bundle.putString("QQ", tIAT.getlists().get(18));

					intent.putExtras(bundle);
					startActivityForResult(intent, 0);//启动Intent
					}catch(Exception e){}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		//创建一个匿名Handler类
		mLYHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					Log.i("Lorvetix_GetHuoDong","response=" + LY_response);
					if (mLYThread.isInterrupted()) {
						Log.i("mLYThread.isInterrupted","break");
						break;
					}
					ProgressBar pg_Loading = (ProgressBar) findViewById(R.id.progressBar1);
					pg_Loading.setVisibility(View.GONE);
					
					isnextpage=true;

					// A null reply stops the animation and shows a toast, and leaves the current
					// rows and page number unchanged.
					if(LY_response==null){
						if(Url.equals("nextpage")){
							pulltorefreshw.onNextComplete();
						}else{
							pulltorefreshw.onRefreshComplete();
						}
						Toast.makeText(Lorvetix_huodong.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
						break;
					}
					// A refresh binds a new adapter and clears list_LY before parsing, so page 0
					// replaces the old rows instead of being appended.
					if(Url.equals("refresh")){
						ListView list_main=pulltorefreshw;
						if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
							list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
						}
						listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_huodong.this, list_LY,list_main);
						list_main.setAdapter(listAdapter_LY);
						listAdapter_LY.setOnImgClickListener(Lorvetix_huodong.this);
						list_LY.clear();
					}
					
					try {
						String s_Result=LY_response;
		 	            // Each non-greedy <li>…</li> match is one record. DOTALL lets a record
		 	            // span line breaks, and the tags are stripped before GBK decoding.
		 	            Pattern p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL | Pattern.MULTILINE);  
		 	            Matcher m = p.matcher(s_Result);
		 	            int i1 = 0;
		 	            while (m.find()) {  
							// i1 counts every match, including records skipped below, so the
							// full-page test uses the raw record count.
							i1 +=1;
				 	        String s = m.group();  
				 	        s = s.replace("<li>", "");   
				 	        s = s.replace("</li>", "");   
				 	        
				 	        s = URLDecoder.decode(s,"gbk");
				 	        String[] sp=s.split("\\|"); 
				 	        // A record needs at least 19 '|'-separated fields, because indices 0
				 	        // to 18 are read. Fields 12 to 15 are not used.
				 	        if(sp.length<19){
								Log.i("活动数据字段异常",s);
							 	continue;
							}
				 	        String pic=sp[0];
						   	String time=sp[1];
						   	String author=sp[2];
						   	String authorid=sp[3];
						   	String category=sp[4];
						   	String place=sp[5];
						   	String cost=sp[6];//位置、花费
						   	String number=sp[7];
						   	String applynumber=sp[8];//人数、申请人数
						   	String title=sp[9];
						   	String summary=sp[10];
						   	String url=sp[11];						   	
						   	String baoming="报名>>";
						   	String LianXi=sp[16];
						   	String ShuoJi=sp[17];
						   	String QQ=sp[18];
						   	
						   	summary=summary.replace("\n", "");
						   	// Summaries are limited to 100 characters after newlines are removed.
						   	if(summary.length()>100){
						   		summary=summary.substring(0,100);
						   	}
						   	if(pic.equals("")){
						   		pic="http://";
						   	}else{
						   		pic=pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
						   		if(LorvetixDBSet.nopic.equals("yes")){
						   			pic="http://no"+pic;
						   		}
						   	}
						   	
						   	String statu="报名中..";
						   	// number is the capacity. For example, 8 of 8 applicants shows "满人了.."
						   	// and "查看...". A capacity of 0 means unlimited: the first test always
						   	// passes for it, so the next block restores the open state and shows
						   	// "不限". A non-numeric value throws and aborts the rest of the page.
						   	if(Integer.valueOf(number).intValue()<=Integer.valueOf(applynumber).intValue()){
					  		  statu="满人了..";
					  		  baoming="查看...";
					  	  	}
							if(Integer.valueOf(number).intValue()==0){
								statu="报名中..";
					  		  	baoming="报名>>";
					  		  number="不限";
					  	  	}
					        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");    
					        // Strict parsing makes a malformed time throw. That skips the
					        // remaining records, the notify call and the page increment, and shows
					        // the error toast.
					        formater.setLenient(false); 
							Date d1 = formater.parse(time);
							Calendar calendar = Calendar.getInstance();
			        		Date d2 = calendar.getTime();
							long diff = d2.getTime() - d1.getTime();//差值单位为毫秒
							// A start time already in the past overrides both earlier states and
							// marks the activity as finished.
							if(diff>0){
						  		statu="圆满结束了..";
						  		baoming="查看..";
						  	}
					        // Keeps "yyyy-MM-dd HH:mm" and removes the two hard-coded year
					        // prefixes for display.
					        String uptime=time.substring(0, 16);
					        uptime=uptime.replace("2012-", "");
					        uptime=uptime.replace("2013-", "");
							
							// Entries 0 to 8 line up with listi below, 0 being the layout and 1
							// the image. Entries 9 and above are not displayed and are read by the
							// click handlers.
							List<String> lists = new ArrayList<String>(); 
							lists.add("主xml布局");	
							lists.add("主img异步");	
							lists.add(title);	
							lists.add(summary);	
							lists.add(author);	
							lists.add(uptime.replace("2012-", ""));	
							
							lists.add(category);	
							lists.add(statu+"("+applynumber+"/"+number+")");	
							lists.add(baoming);	
							lists.add(url);
							lists.add(authorid);
							lists.add(place);
							
							lists.add(number);	
							lists.add(applynumber);	
							lists.add(cost);	
							lists.add(pic);	
							lists.add(LianXi);
							lists.add(ShuoJi);
							lists.add(QQ);
							
							int[] listi=new int[9];
							listi[0]=R.layout.tab_yundong_list;	//主xml布局
							listi[1]=R.id.yundong_img;	//显示图片的ResourceID
							listi[2]=R.id.yundong_title;
							listi[3]=R.id.yundong_neirong;
							listi[4]=R.id.yundong_zuzhi;
							listi[5]=R.id.yundong_time;
							listi[6]=R.id.yundong_leibie;
							listi[7]=R.id.yundong_statu;
							listi[8]=R.id.yundong_baoming;
							String pic1 = pic;
							// In no-picture mode the row gets no image URL, so only the category
							// icon is used.
							if(LorvetixDBSet.nopic.equals("yes")){
								pic1=null;
							}
					   	
							int huoi=R.drawable.huo2;
							// The category icon is chosen after the trailing "活动" is removed;
							// unknown categories use huo2.
							category=category.replace("活动", "");
							if(category.equals("足球")){huoi=R.drawable.huo4;}
							if(category.equals("羽毛球")){huoi=R.drawable.huo3;}
							if(category.equals("台球")){huoi=R.drawable.huo5;}
							if(category.equals("篮球")){huoi=R.drawable.huo6;}
							if(category.equals("K歌")){huoi=R.drawable.huo7;}
							if(category.equals("吃喝")){huoi=R.drawable.huo8;}
							if(category.equals("户外")){huoi=R.drawable.huo9;}

							ImageAndText Views=new ImageAndText(pic1, Integer.valueOf(huoi).intValue(), lists, listi);
								list_LY.add(Views);
						}
						
						Log.i("listAdapter_HD", String.valueOf(list_LY.size()));
						listAdapter_LY.notifyDataSetChanged();
					// After a refresh Pagely goes from "0" to "1", so the next "nextpage" request
					// asks for page 1.
					Pagely=String.valueOf(Integer.valueOf(Pagely).intValue()+1);
					//如果等于10就表示有下一页，所以Footer要继续存在,如果小于10，就表示是最后一页，就不显示FooterView
					if (i1 == 10){
						ListView list_main=pulltorefreshw;
						if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
							list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
						}
						if (list_main.getFooterViewsCount() == 0) {
							list_main.addFooterView(viewthread_footly);
						}
					}else{
						ListView list_main=pulltorefreshw;
						if(LorvetixDBSet.hardware.indexOf("/4.1")>=0){
							list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
						}
						list_main.removeFooterView(viewthread_footly);
					}
					
					if(Url.equals("nextpage")){
						pulltorefreshw.onNextComplete();
					}else{
						pulltorefreshw.onRefreshComplete();
					}
					// 拉取完数据后，动画停止
	
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Lorvetix_huodong.this, "getHuoDong页面异常！", Toast.LENGTH_SHORT).show();
				}	
				break;
				case HD_ERR:break;
				default:break;
				}
				super.handleMessage(msg);
			}
		};

		//启动Thread线程
		mLYThread = new LY_Thread();
		mLYThread.start();
		return "";
	}

	@Override
	public void OnImgClick(int viewnum, int position) {
		try{
			ImageAndText tIAT;
			// The position is used without the header offset applied in onItemClick. Only viewnum
			// 9 acts; other values are just logged.
			tIAT= (ImageAndText) list_LY.get(position);
			if(viewnum==9){//非整体点击
				String pic = tIAT.getlists().get(9);
				if(LorvetixDBSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0){
					pic=pic.replace("http://no", "");
					tIAT.getlists().set(9,pic);
					listAdapter_LY.notifyDataSetChanged();
				}else{
					Intent intent = new Intent();
					intent.setClass(Lorvetix_huodong.this, Lorvetix_viewtc_ly.class);//设置要转向的具体Activity
					Bundle bundle = new Bundle();
					bundle.putString("url", tIAT.getlists().get(10));
					bundle.putString("author", tIAT.getlists().get(3));
					bundle.putString("dateline", tIAT.getlists().get(4));

					bundle.putString("typename", tIAT.getlists().get(5));
					bundle.putString("views", tIAT.getlists().get(8));
					bundle.putString("ding", tIAT.getlists().get(6));
					bundle.putString("cai", tIAT.getlists().get(7));
					
					bundle.putString("pic", tIAT.getlists().get(9));
					bundle.putString("authorid", tIAT.getlists().get(11));
					bundle.putString("neirong", tIAT.getlists().get(2));

					bundle.putString("touxiang", tIAT.getlists().get(12));
					intent.putExtras(bundle);	//记得把Bundle塞进去哦
					startActivityForResult(intent, 0);//启动Intent
				}
			}
		}catch(Exception e){ e.printStackTrace();}
		Log.i("OnImgClick", "点击图片：viewnum="+viewnum+",position="+position);
	}

	/**
	 * Runs one request per getHuoDong call. It reads Pagely and gtype when it runs, not when it is
	 * created.
	 */
	class LY_Thread extends Thread {   
        public void run() {   
            super.run();   
	        try{

		        // 发送请求 获取返回值
		        	Calendar calendar = Calendar.getInstance();
			        Date d1 = calendar.getTime();
			        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        String tctime =timeFormat.format(d1);
			        
			        // The request key is the MD5 of uid, the current time to the second and a
			        // fixed salt. The same time string is sent as ttime.
			        String keytime =String.valueOf(LorvetixDBSet.uid)+tctime+"YOUR_API_SALT";
			        String tkey=JiaMi.getMD5(keytime);
			        

					String mod="Gethuodong";
					String Type=gtype;
					String url="http://server.example/kingser.php";
			        List<NameValuePair> params = new ArrayList<NameValuePair>();
			        
					params.add(new BasicNameValuePair("mod",mod));
			        params.add(new BasicNameValuePair("Type",Type));
			        
			        params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid));
			        params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk")));
					
					params.add(new BasicNameValuePair("Page",Pagely));
					// Latitude and longitude are sent with each request.
					params.add(new BasicNameValuePair("Didianx",String.valueOf(LorvetixDBSet.Latitude)));
					params.add(new BasicNameValuePair("Didiany",String.valueOf(LorvetixDBSet.Longitude)));
					
			        params.add(new BasicNameValuePair("ttime",tctime));
			        params.add(new BasicNameValuePair("tkey",tkey));
			        
			        ApacheHttpClient client = new ApacheHttpClient();
			    	String response=client.httpPost(url,params);
			    	LY_response=response;
			        Log.i("Lorvetix_GetHuoDong","UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user +",Page="+Pagely);
				 	Message m = new Message();
					m.what = HD_OK;
					// HD_OK is sent only when no exception occurred. On an exception no message is
					// posted, so the list, progress bar and pull state are not updated.
					mLYHandler.sendMessage(m);
		        
    		} catch (Exception e){ 
    			Log.e("LY_Thread", e.toString());
    			e.printStackTrace(); 
    		}
		}
	}

}
