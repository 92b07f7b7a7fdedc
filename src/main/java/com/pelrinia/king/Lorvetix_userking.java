/*
 * Shows one user's list of posts, private messages or saved items, chosen by the "gtype" extra,
 * fetched page by page from a server and opened on tap. getliaoyouInfoA wires the list and its
 * listeners, then starts an LY_Thread that posts a signed request. The result comes back as a
 * message to the handler created in that same call, which parses <li> records into ImageAndText
 * rows in list_LY. Pagely, MenuMoreZ, gtype and GetUserID are read by the worker when it runs and
 * decide the page, sort order, server mode and target user. Long-presses open per-mode delete or
 * admin menus that post further signed requests, and circle assignment chains Getquanzi into
 * SetEditQzTh.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Registered with the list adapter through setOnImgClickListener, so image taps inside a row reach
 * OnImgClick with a view number and a row position.
 */
public class Lorvetix_userking extends Activity implements OnImgClickListener {
	/**
	 * Sort menu built by SetMenuMore; its entry handlers dismiss it through this field, so the
	 * field must be set before any of them can run.
	 */
	PopupWindow popup;
	/**
	 * quanzi_listi and quanzi_lists are parallel lists filled by Getquanzi, and quanzi_item copies
	 * the labels for the chooser dialog, so label n belongs to id n.
	 */
	String[] quanzi_item;
	List<String> quanzi_listi = new ArrayList<String>();
	List<String> quanzi_lists = new ArrayList<String>();
	private Button Buttonx = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.userking);
		setTitle(R.string.hello);
		
		try{
			
			
			intent=this.getIntent();       
			 bunde=intent.getExtras(); 
			 gtype=bunde.getString("gtype");
			 GetUserID=bunde.getString("GetUserID");
			 // A missing GetUserID becomes empty, so the equals checks below and in the long-press
			 // menu are not made on null.
			 if(GetUserID==null) GetUserID="";
			 // dbSet.init("") runs only while the static uid is unset, and it runs before uid is
			 // compared with GetUserID on the next lines.
			 if(LorvetixDBSet.uid==null) dbSet.init("");
			
			 Buttonx=(Button)findViewById(R.id.Buttonx);
			 ImageView ImageView_menumore=(ImageView)findViewById(R.id.ImageView_menumore);
			 // Labels are applied in order, so a later match wins: in "usermess" or "shoucang"
			 // mode the own-record label set here is overwritten. Matching ids also enable the
			 // delete-post option in the long-press menu.
			 if(GetUserID.equals(LorvetixDBSet.uid))Buttonx.setText("我king的记录");
			 // Private-message mode hides the sort icon, and SetMenuMore builds nothing in this
			 // mode either.
			 if(gtype.equals("usermess")){Buttonx.setText("我的私聊记录");ImageView_menumore.setVisibility(View.GONE);}
			 if(gtype.equals("shoucang"))Buttonx.setText("我的收藏记录");
			 // The title button and the sort icon both open the same sort popup.
			 Buttonx.setOnClickListener(new View.OnClickListener() {
		           @Override
		          public void onClick(View v) {
		            	try{
		            		SetMenuMore();
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}
		            }  
		        });
			 
			 
			 
			 ImageView_menumore.setOnClickListener(new View.OnClickListener() {
		           @Override
		          public void onClick(View v) {
		            	try{
		            		SetMenuMore();
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}
		            }  
		        });
			 
		        // The header image works as a back control and gives the caller the same result as
		        // the hardware back key.
		        ImageView ImageView_tou=(ImageView)findViewById(R.id.ImageView_tou);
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
		            
		// The empty mode string makes getliaoyouInfoA create the adapter and request page 0.
		getliaoyouInfoA("");
		
			
		
         }catch(OutOfMemoryError e) {
             Toast.makeText(this,"Anzhuor会员king页面异常OutOfMemoryError",Toast.LENGTH_SHORT).show();
         }catch(Exception e) {
             Toast.makeText(this,"Anzhuor会员king页面异常Exception",Toast.LENGTH_SHORT).show();
         }
	}
	
	/**
	 * In private-message mode the caller receives RESULT_OK with "usermess"="yes" in a fresh
	 * intent. In every other mode it receives RESULT_CANCELED with the intent this activity was
	 * started with. In both cases the activity finishes.
	 */
	protected void exitdialog() {
		if(gtype.equals("usermess")){
            Bundle bundle=new Bundle();
            bundle.putString("usermess", "yes");
            Intent intent = new Intent();
            intent.putExtras(bundle);
	    	this.setResult(RESULT_OK, intent); 
	    	finish();
		}else{
			this.setResult(RESULT_CANCELED, this.intent); 
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press acts, so auto-repeated events from a held key do
        // not call exitdialog again.
        if( keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
        	exitdialog();
        }
        return false;
    } 
	@Override
    protected void onPause(){
		Log.i("Lorvetix_userking", "onPause");
        super.onPause();
    }
	@Override
    protected void onResume(){
        Log.i("Lorvetix_userking", "onResume");
        super.onResume();
        
    }
	@Override
    protected void onDestroy(){
		Log.i("Lorvetix_userking", "onDestroy");
		try{
        	exit=true;
        }catch(Exception e){Log.e("Lorvetix_userking", "onDestroy");}
        
	    super.onDestroy();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				 
		try{
			String formhash=data.getExtras().getString("formhash");
			if(formhash!=null && formhash.equals("back")){
				this.setResult(RESULT_CANCELED, intent); 
				finish();
			}
		}catch(Exception e){e.printStackTrace();}
        
				switch (resultCode) {	
	            case RESULT_OK: 
	            	break; 
	            case RESULT_CANCELED:  
	            default: 
	            	break; 
	            } 
	                       
	        }  
	
	
	  

	boolean exit=false;
    /**
     * Handler of the most recent load. Each getliaoyouInfoA call replaces it, and a handler that
     * is no longer current drops its message.
     */
    public Handler mLYHandler = null;
	/**
	 * Worker of the most recent load; the handler checks its interrupted flag before applying a
	 * result.
	 */
	private Thread mLYThread = null;

	private ImageAndTextListAdapter listAdapter_LY;

	/**
	 * Default list view. On "/4.1" hardware the rows go to tc_liaoyou_list1 instead, but
	 * refresh-complete calls are still made on this view.
	 */
	PullToRefreshListView pulltorefreshw;
	Intent intent;
	Bundle bunde;
	/**
	 * Mode from the intent. "usermess" and "shoucang" select the message and saved-item modes, and
	 * any other value lists posts. The mode picks the server mod, the row layout and the
	 * long-press menu.
	 */
	String gtype="";
	String GetUserID="";
	LorvetixDBSet dbSet=new LorvetixDBSet(this);

	ProgressDialog mywaitDialog=null;
	int mywaiti=0;
	
	/**
	 * Raw text of the last list response, stored on the UI thread by the handler.
	 */
	public String LY_response;

	/**
	 * Row data shown by listAdapter_LY. Each load appends to it and refresh clears it. Every row's
	 * string list uses the fixed index layout built in the handler, and the click handlers read it
	 * by those indices.
	 */
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	/**
	 * Page number sent as "Page", kept as a decimal string. Refresh resets it to "0" and each
	 * non-null response that parses adds one, so the first load asks for page 0 and the next
	 * "more" press asks for page 1.
	 */
	String Pagely="0";
	private Boolean isnextpage=true;
	/**
	 * Footer holding the "more" text; it is inflated anew on every getliaoyouInfoA call.
	 */
	View viewthread_footly;
	View viewthread_headly;
	
        /**
         * Url is a mode, not an address: "" sets up the adapter, "refresh" resets paging, and
         * "nextpage" keeps the current page; each of these shows the progress bar. The call then
         * re-registers the list listeners, installs a new handler that closes over this Url, and
         * starts a worker. It always returns an empty string.
         */
        public String getliaoyouInfoA(String Url){
			try{
				viewthread_footly=LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
	        	pulltorefreshw=(PullToRefreshListView)this.findViewById(R.id.pulltorefreshw_userking);
	        	// Pulling down reloads from the first page through the "refresh" mode.
	        	pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						try{
							Log.i("onRefresh()", "下拉listview_onRefresh()");
							getliaoyouInfoA("refresh");
			        	}catch(Exception e){
			        		e.printStackTrace();
			        	}
					}
				 });
				 
				ListView list_main=pulltorefreshw;
				
				// On "/4.1" hardware a plain list replaces the pull-to-refresh list
				String Hardware=LorvetixDBSet.hardware;
				if(Hardware.indexOf("/4.1")>=0) {
					list_main=(ListView)this.findViewById(R.id.tc_liaoyou_list1);
					list_main.setVisibility(View.VISIBLE);
				}
				
				
				
				// Initial mode only: the adapter is created here over list_LY, and refresh later
				// replaces it in the handler.
				if(Url.equals("")){
					ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
		            progressBar1.setVisibility(View.VISIBLE);
		            
		            // The footer is added before setAdapter, because older ListView versions only
		            // accept footers that are added before an adapter is set.
		            if(Hardware.indexOf("/4.1")>=0)list_main.addFooterView(viewthread_footly); 
		            listAdapter_LY=new ImageAndTextListAdapter(this,list_LY,list_main); 
					list_main.setAdapter(listAdapter_LY);
					listAdapter_LY.setOnImgClickListener(this);
					// A zero divider, a transparent cache hint and a transparent selector leave
					// row spacing and highlight to the row layout.
					list_main.setDividerHeight(0);
					list_main.setCacheColorHint(0);
					list_main.setSelector(new ColorDrawable(0));
				}
				else if(Url.equals("refresh")){
					ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
		            progressBar1.setVisibility(View.VISIBLE);
		            
		           if(listAdapter_LY==null) list_main.setDividerHeight(0);
					// The page resets before the worker starts, so the request asks for page 0.
					// The list itself is cleared only when the response arrives.
					Pagely="0";
				}
				else if(Url.equals("nextpage")){
					ProgressBar progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);
		            progressBar1.setVisibility(View.VISIBLE);
				}
				
				// The footer's "more" text requests the next page; Pagely already points one past
				// the last loaded page.
				TextView TextView_more=(TextView)viewthread_footly.findViewById(R.id.TextView_more);
				TextView_more.setOnClickListener(new View.OnClickListener() { 
			           @Override
			          public void onClick(View v) {
			            	try{
			            		getliaoyouInfoA("nextpage");
			            	}catch(Exception e){
			            		e.printStackTrace();
			            	}
			            }  
			        });
				// Maps the pressed row to list_LY and offers menus: the admin action menu for the
				// account "siteadmin01", and one delete option chosen by mode (saved item, private
				// message or own post). An admin in a mode with a delete option gets both dialogs.
				// Returning true consumes the press, so no click follows.
				list_main.setOnItemLongClickListener(new ListView.OnItemLongClickListener() { 
					@Override
		            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {  
						try{
							ImageAndText tIAT;
							// On "/4.1" hardware list positions equal list_LY indices. On the
							// pull-to-refresh list they are one higher, so position 1 is list_LY
							// index 0. An out-of-range press throws and is caught below.
							if(LorvetixDBSet.hardware.indexOf("/4.1")>=0) tIAT = list_LY.get(position);
							else tIAT = list_LY.get(position - 1);  
		                  
					    	if(LorvetixDBSet.user.equals("siteadmin01")){ 
					    		final ImageAndText text = tIAT;
					    		// The menu index picks the DingCai code in the handler below, so
					    		// this array and those branches must keep the same order. Index 14
					    		// goes to circle selection instead of a direct request.
					    		final String[] item={"上升这个贴子","下降这个贴子","删除这个贴子","封号这个贴子","加v这个贴子","永顶回复贴子","活动这个贴子","加精这个贴子","加荐这个贴子","加奖这个贴子","加vip给这人","设为新闻贴子","设为搞笑贴子","设为靓图贴子","设为某个圈子"};
					    		new AlertDialog.Builder(Lorvetix_userking.this) 
				    		       .setTitle("操作类型") 
				    		       .setItems(item, new DialogInterface.OnClickListener() {

										@Override 
				    		           public void onClick(DialogInterface dialog, int whichcountry) {
											String DingCai="";
											if(whichcountry==0)DingCai="上升";
											if(whichcountry==1)DingCai="下降";
											if(whichcountry==2)DingCai="删除";
											if(whichcountry==3)DingCai="封号";
											if(whichcountry==4)DingCai="加v";
											if(whichcountry==5)DingCai="永回";
											if(whichcountry==6)DingCai="加热";
											if(whichcountry==7)DingCai="加精";
											if(whichcountry==8)DingCai="加荐";
											if(whichcountry==9)DingCai="加奖";
											if(whichcountry==10)DingCai="加vip";
											if(whichcountry==11)DingCai="新闻";
											if(whichcountry==12)DingCai="搞笑";
											if(whichcountry==13)DingCai="靓图";
											// Index 14 first fetches the user's circles; the
											// chosen circle is then sent by SetEditQzTh with the
											// code "设圈".
											if(whichcountry==14)
												Getquanzi("设圈",text.getlists().get(14));
											else{
												try{
													// Index 14 of a row's list is the post identifier,
													// and it is sent as both Number and TID.
													String urlt=text.getlists().get(14);
													Calendar calendar = Calendar.getInstance();
											         Date d1 = calendar.getTime();
											         SimpleDateFormat timeFormat = new SimpleDateFormat(
											                 "yyyy-MM-dd HH:mm:ss");
											         String tctime = timeFormat.format(d1);
											         // The request is signed: tkey is JiaMi.getMD5 of the
											         // uid, the formatted timestamp and a fixed suffix,
											         // and the same timestamp goes out as ttime. Both
											         // values must therefore come from this one tctime.
											         String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
											         String tkey=JiaMi.getMD5(keytime);
													
													String url="http://api.service.example/kingser.php";
													List<NameValuePair> params = new ArrayList<NameValuePair>();
													params.add(new BasicNameValuePair("mod","SetDingCai"));
													params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
													// The user name and the action code are URL-encoded
													// as GBK before they are placed in the parameters.
													params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
													params.add(new BasicNameValuePair("Number",urlt));
													params.add(new BasicNameValuePair("TID",urlt));
													params.add(new BasicNameValuePair("DingCai",java.net.URLEncoder.encode(DingCai,"gbk")));
													params.add(new BasicNameValuePair("ttime",tctime));
													params.add(new BasicNameValuePair("tkey",tkey));
													Log.i("Lorvetix_管理贴子","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Number="+urlt+",DingCai="+DingCai);
													ApacheHttpClient client = new ApacheHttpClient();
													String response = client.httpPost(url, params);
													// The server's response text is shown as-is in a
													// toast.
													Toast.makeText(Lorvetix_userking.this, response, Toast.LENGTH_SHORT).show();
												}catch(Exception e){e.printStackTrace();}
											}
				    		           } 
				    		       })
				    		       .show();
					    		
						   	
					    	}
					    	
					    	
					    	// Saved-item mode sends the code "删藏" for the pressed row's
					    	// identifier; the request is otherwise built like the admin action.
					    	if(gtype.equals("shoucang")){
								final ImageAndText text = tIAT;
					    		final String[] item={"删除这条收藏"};
					    		new AlertDialog.Builder(Lorvetix_userking.this) 
				    		       .setTitle("操作类型") 
				    		       .setItems(item, new DialogInterface.OnClickListener() {

										@Override 
				    		           public void onClick(DialogInterface dialog, int whichcountry) {
											try{
												String urlt=text.getlists().get(14);
												Calendar calendar = Calendar.getInstance();
										         Date d1 = calendar.getTime();
										         SimpleDateFormat timeFormat = new SimpleDateFormat(
										                 "yyyy-MM-dd HH:mm:ss");
										         String tctime = timeFormat.format(d1);
										         String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
										         String tkey=JiaMi.getMD5(keytime);
												
												String url="http://api.service.example/kingser.php";
												List<NameValuePair> params = new ArrayList<NameValuePair>();
												params.add(new BasicNameValuePair("mod","SetDingCai"));
												params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
												params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
												params.add(new BasicNameValuePair("Number",urlt));
												params.add(new BasicNameValuePair("TID",urlt));
												params.add(new BasicNameValuePair("DingCai",java.net.URLEncoder.encode("删藏","gbk")));
												params.add(new BasicNameValuePair("ttime",tctime));
												params.add(new BasicNameValuePair("tkey",tkey));
												Log.i("Lorvetix_SetFans",
														"UserID="+LorvetixDBSet.uid
														+",UserName="+LorvetixDBSet.user
														+",Number="+urlt
														);
												ApacheHttpClient client = new ApacheHttpClient();
												String response = client.httpPost(url, params);
												Toast.makeText(Lorvetix_userking.this, response, Toast.LENGTH_SHORT).show();
											}catch(Exception e){e.printStackTrace();}
				    		           } 
				    		       })
				    		       .show();
								}else if(gtype.equals("usermess")){
									final ImageAndText text = tIAT;
						    		final String[] item={"删除这条私聊"};
						    		new AlertDialog.Builder(Lorvetix_userking.this) 
					    		       .setTitle("操作类型") 
					    		       .setItems(item, new DialogInterface.OnClickListener() {

											@Override 
					    		           public void onClick(DialogInterface dialog, int whichcountry) {
												try{
													String urlt=text.getlists().get(14);
													Calendar calendar = Calendar.getInstance();
											         Date d1 = calendar.getTime();
											         SimpleDateFormat timeFormat = new SimpleDateFormat(
											                 "yyyy-MM-dd HH:mm:ss");
											         String tctime = timeFormat.format(d1);
											         String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
											         String tkey=JiaMi.getMD5(keytime);
													
													String url="http://api.service.example/kingser.php";
													List<NameValuePair> params = new ArrayList<NameValuePair>();
													params.add(new BasicNameValuePair("mod","SetDingCai"));
													params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
													params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
													params.add(new BasicNameValuePair("Number",urlt));
													params.add(new BasicNameValuePair("TID",urlt));
													params.add(new BasicNameValuePair("DingCai",java.net.URLEncoder.encode("删私","gbk")));
													params.add(new BasicNameValuePair("ttime",tctime));
													params.add(new BasicNameValuePair("tkey",tkey));
													Log.i("Lorvetix_SetFans",
															"UserID="+LorvetixDBSet.uid
															+",UserName="+LorvetixDBSet.user
															+",Number="+urlt
															);
													ApacheHttpClient client = new ApacheHttpClient();
													String response = client.httpPost(url, params);
													Toast.makeText(Lorvetix_userking.this, response, Toast.LENGTH_SHORT).show();
												}catch(Exception e){e.printStackTrace();}
					    		           } 
					    		       })
					    		       .show();
									}else if(GetUserID.equals(LorvetixDBSet.uid)){
										final ImageAndText text = tIAT;
							    		final String[] item={"删除这条King"};
							    		new AlertDialog.Builder(Lorvetix_userking.this) 
						    		       .setTitle("操作类型") 
						    		       .setItems(item, new DialogInterface.OnClickListener() {
	
												@Override 
						    		           public void onClick(DialogInterface dialog, int whichcountry) {
													try{
														String urlt=text.getlists().get(14);
														Calendar calendar = Calendar.getInstance();
												         Date d1 = calendar.getTime();
												         SimpleDateFormat timeFormat = new SimpleDateFormat(
												                 "yyyy-MM-dd HH:mm:ss");
												         String tctime = timeFormat.format(d1);
												         String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
												         String tkey=JiaMi.getMD5(keytime);
														
														String url="http://api.service.example/kingser.php";
														List<NameValuePair> params = new ArrayList<NameValuePair>();
														params.add(new BasicNameValuePair("mod","SetDingCai"));
														params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
														params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
														params.add(new BasicNameValuePair("Number",urlt));
														params.add(new BasicNameValuePair("TID",urlt));
														params.add(new BasicNameValuePair("DingCai",java.net.URLEncoder.encode("删贴","gbk")));
														params.add(new BasicNameValuePair("ttime",tctime));
														params.add(new BasicNameValuePair("tkey",tkey));
														Log.i("Lorvetix_SetFans",
																"UserID="+LorvetixDBSet.uid
																+",UserName="+LorvetixDBSet.user
																+",Number="+urlt
																);
														ApacheHttpClient client = new ApacheHttpClient();
														String response = client.httpPost(url, params);
														Toast.makeText(Lorvetix_userking.this, response, Toast.LENGTH_SHORT).show();
													}catch(Exception e){e.printStackTrace();}
						    		           } 
						    		       })
						    		       .show();
										}
		          
						}catch(Exception e){e.printStackTrace();}
						return true; 
		            } 
		        }); 
				
				list_main.setOnItemSelectedListener(new ListView.OnItemSelectedListener() { 
					@Override 
		            public void onItemSelected(AdapterView parent, View view, int position,long id) { 
						
		            } 

		            @Override 
		            public void onNothingSelected(AdapterView parent) { 
		               
		            } 
		        }); 

				// Opens Lorvetix_viewtc_ly for the tapped row, using the same position offset as
				// the long-press handler; the result comes back through onActivityResult. Any
				// exception is swallowed, so a bad position does nothing.
				list_main.setOnItemClickListener(new ListView.OnItemClickListener() { 
		            @Override 
		            public void onItemClick(AdapterView parent, View view, int position,long id) { 
		            	try{
							ImageAndText tIAT;
							if(LorvetixDBSet.hardware.indexOf("/4.1")>=0) tIAT = list_LY.get(position);
							else tIAT = list_LY.get(position - 1);  

			            	// In message mode, opening a message strips any parenthesised text
			            	// from the reply field and redraws the row; for example "回复3(2)"
			            	// becomes "回复3".
			            	if(gtype.equals("usermess")){
								String ts=tIAT.getlists().get(6);
								Pattern p1 = Pattern.compile("\\((.+?)\\)");
						        Matcher m1 = p1.matcher(ts);
						        ts=m1.replaceAll("").trim();
								tIAT.getlists().set(6, ts);
								listAdapter_LY.notifyDataSetChanged();
							}
			            	
			            	Intent intent1 =new Intent();
			                intent1.setClass(Lorvetix_userking.this, Lorvetix_viewtc_ly.class);
			                
			                Bundle bundle=new Bundle();
			                // Keys are filled by index, not by meaning. In message mode "ding"
			                // receives the reply text and "views" is empty; in the other modes
			                // "views" receives it and "ding" is empty.
			                bundle.putString("url", tIAT.getlists().get(14));
							bundle.putString("author", tIAT.getlists().get(3));
							bundle.putString("dateline", tIAT.getlists().get(4));
							bundle.putString("typename", tIAT.getlists().get(5));
							bundle.putString("views", tIAT.getlists().get(8));
							bundle.putString("ding", tIAT.getlists().get(6));
							bundle.putString("cai", tIAT.getlists().get(7));
							bundle.putString("pic", tIAT.getlists().get(9));
							bundle.putString("authorid", tIAT.getlists().get(15));
							bundle.putString("neirong", tIAT.getlists().get(2));
							bundle.putString("touxiang", tIAT.getlists().get(16));
			              
							// Only message mode passes gtype on to the detail screen.
							if(gtype.equals("usermess")){
				                bundle.putString("gtype", "usermess");
							}
							
			                intent1.putExtras(bundle);
			                Lorvetix_userking.this.startActivityForResult(intent1, 0);
			               
			                
		            	}catch(Exception e){}
		            } 
		        }); 
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
				
	        	
	        	// Created on the UI thread before the worker, so LY_Thread can capture it. It acts
	        	// only on HD_OK messages, and only while it is still the current mLYHandler, so an
	        	// older load that finishes late cannot append stale rows.
	        	mLYHandler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						switch (msg.what)
						{
							case HD_OK:
							{
								if (mLYHandler != this) break;
								LY_response = (String) msg.obj;
								Log.i("Lorvetix_GetLiaoyou", "response="+LY_response);
								if (mLYThread.isInterrupted()) { Log.i("mLYThread.isInterrupted", "break");break; }
								ProgressBar progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
								progressBar1.setVisibility(View.GONE);  
									
								isnextpage=true;
								
								// A null response leaves the list and the page unchanged. The pull
								// indicator is closed for the mode this call started with, and a
								// network toast is shown.
								if(LY_response==null) {
									if(Url.equals("nextpage"))pulltorefreshw.onNextComplete();
									else pulltorefreshw.onRefreshComplete();
					                Toast.makeText(Lorvetix_userking.this,"网络现在不太给力哦！",Toast.LENGTH_SHORT).show();
									break;
								}
								
								// Refresh swaps in a fresh adapter and empties list_LY only at
								// this point, so the old rows stay visible until the new page has
								// arrived.
								if(Url.equals("refresh")){
									ListView list_main=pulltorefreshw;
									String Hardware=LorvetixDBSet.hardware;
									if(Hardware.indexOf("/4.1")>=0)list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
									
									listAdapter_LY=new ImageAndTextListAdapter(Lorvetix_userking.this,list_LY,list_main);  
						            list_main.setAdapter(listAdapter_LY);
						            listAdapter_LY.setOnImgClickListener(Lorvetix_userking.this);
									list_LY.clear();
								}
								
								try{
									String s_Result=LY_response;
									// Records are <li> elements matched lazily across lines; each
									// is GBK URL-decoded and split on '|', so "<li>a|b</li>"
									// yields the fields a and b. Records with fewer than 20 fields
									// are skipped but are still counted in i1.
									Pattern p = Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL);
									Matcher m = p.matcher(s_Result);  
									int i1=0; 
									while(m.find()){
										i1++; 
										String s = m.group();
										s=s.replace("<li>", "");
										s=s.replace("</li>", "");
										s=java.net.URLDecoder.decode(s, "gbk");
										String[] sp=s.split("\\|");  
										
										if(sp.length<20) {Log.i("聊友数据字段异常", s);continue;}
										
										// Fields used: 0 avatar, 1 date, 2 author, 3 author id, 5
										// and 6 the other party in message mode, 8 picture, 10
										// summary, 11 identifier, 12 reply count, 13 place, 18 VIP
										// level and 19 circle id.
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
										String vip=sp[18];
										String QzID=sp[19];
										
										// Removes literal backslash-n sequences and <BR> tags,
										// then cuts the summary to at most 50 characters.
										summary=summary.replace("\\n", "");
										summary=summary.replace("<BR>", "");
										if(summary.length()>50) summary=summary.substring(0,50);
										
										// After "&nbsp;" is removed, any tag is stripped, so
										// "<b>12:00</b>" becomes "12:00".
										dateline=dateline.replace("&nbsp;", "");
										Pattern p1 = Pattern.compile("<(.+?)>");
								         Matcher m1 = p1.matcher(dateline);
								         String s11 =m1.replaceAll("").trim();
								         dateline= s11;
										
										
										if(pic.equals("")) pic="http://";
										else{
											pic=pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
											if(LorvetixDBSet.nopic.equals("yes"))pic="http://no"+pic;
										}
										
										// The avatar gets the same rebase and prefix, but without
										// the empty check.
										avatar_middle=avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
										if(LorvetixDBSet.nopic.equals("yes"))avatar_middle="http://no"+ avatar_middle;
										
										String quanzi="http://";
										if(!QzID.equals("")) quanzi="http://new";
										
										String vip1="http://";
										String vip2="http://";
										String vip3="http://";
										if(vip.equals("vip1")) vip1="http://new";
										if(vip.equals("vip2")) vip2="http://new";
										if(vip.equals("vip3")) vip3="http://new";
										
										// In message mode, when the current user is the record's
										// author, the row shows the name and id from fields 6 and
										// 5 instead.
										if(gtype.equals("usermess")){
											if(authorid.equals(LorvetixDBSet.uid)){
												author=""+sp[6];
												authorid=sp[5];
											}else{
												if(sp[5].equals(LorvetixDBSet.uid))
													author=""+author;
											}
											
											// Row layout by index: 0 and 1 constant strings, 2
											// summary, 3 author, 4 date, 5 place, 6 reply text, 7
											// and 8 empty, 9 picture, 10 circle flag, 11 to 13 VIP
											// flags, 14 identifier, 15 author id, 16 avatar.
											List<String> lists = new ArrayList<String>();
							    			lists.add("主xml布局");
							    			lists.add("主img异步");
											lists.add(summary);
											lists.add(author);
											lists.add(dateline);
											lists.add(didian);
											lists.add(hui);
											lists.add("");
											lists.add("");
											lists.add(pic);
											
											lists.add(quanzi);
											lists.add(vip1);
											lists.add(vip2);
											lists.add(vip3);
											lists.add(url);
											lists.add(authorid);
											lists.add(avatar_middle);
											list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,
													new int[]{R.layout.tc_liaoyou_list,R.id.liaoyou_img,R.id.liaoyou_neirong,R.id.liaoyou_zuzhi,R.id.liaoyou_time,R.id.liaoyou_leibie,
													R.id.liaoyou_ding,R.id.liaoyou_cai,R.id.liaoyou_views,R.id.liaoyou_pic,
													R.id.ImageView_quanzi,R.id.ImageView_vip1,R.id.ImageView_vip2,R.id.ImageView_vip3}));
											
										}else{
											// Post and saved-item rows use the same layout, except
											// that 6 and 7 hold the empty view and heat values and
											// 8 holds the reply text.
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
											lists.add(pic);
											
											lists.add(quanzi);
											lists.add(vip1);
											lists.add(vip2);
											lists.add(vip3);
											lists.add(url);
											lists.add(authorid);
											lists.add(avatar_middle);
											list_LY.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,
													new int[]{R.layout.tc_liaoyou_list,R.id.liaoyou_img,R.id.liaoyou_neirong,R.id.liaoyou_zuzhi,R.id.liaoyou_time,R.id.liaoyou_leibie,
													R.id.liaoyou_ding,R.id.liaoyou_cai,R.id.liaoyou_views,R.id.liaoyou_pic,
													R.id.ImageView_quanzi,R.id.ImageView_vip1,R.id.ImageView_vip2,R.id.ImageView_vip3}));
											
										}
										
									}
									
									Log.i("listAdapter_LY", String.valueOf(list_LY.size()));
					            	listAdapter_LY.notifyDataSetChanged();
					            	
					            	
					            	// The page counts as loaded even when every record was
					            	// skipped; with Pagely "2", the next request asks for page 3.
					            	Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
					            	// A full page of 10 means more may follow: show the "more" footer
					            	if(i1==10){
					            		ListView list_main=pulltorefreshw;
										String Hardware=LorvetixDBSet.hardware;
										if(Hardware.indexOf("/4.1")>=0)list_main = (ListView)findViewById(R.id.tc_liaoyou_list1);
					            		
										// The footer is added only when none is attached, so
										// repeated full pages do not stack footers.
										if(list_main.getFooterViewsCount()==0){
					            			list_main.addFooterView(viewthread_footly); 
					            		}
					            	}					            
									
									// Completion goes to pulltorefreshw even when tc_liaoyou_list1
									// shows the rows.
									if(Url.equals("nextpage")) pulltorefreshw.onNextComplete();
									else pulltorefreshw.onRefreshComplete();
									// i1 is 0 only when the response held no <li> records at all.
									if(i1==0) Toast.makeText(Lorvetix_userking.this,"亲，暂时没有记录哦！",Toast.LENGTH_SHORT).show();	
					            	
									
									
								}catch(Exception e){
									// On a parse or decode failure, rows added before the failure
									// stay in list_LY and a generic toast is shown.
									e.printStackTrace();
									Log.e("getLiaoyouInfo", e.toString());
									Toast.makeText(Lorvetix_userking.this,"getLiaoyouInfo异常！",Toast.LENGTH_SHORT).show();
								}
								
								break;
							}
							
						}
						super.handleMessage(msg);
					}
	        	};
	        	
	        	// The worker is created after mLYHandler is assigned, because LY_Thread copies the
	        	// handler field when it is constructed.
	        	mLYThread = new LY_Thread();
				mLYThread.start();
	        	
			return "";
			
			
	}

   /**
    * Runs the list request off the UI thread and posts the response string, which may be null, as
    * an HD_OK message to the handler captured at construction. It reads gtype, GetUserID, Pagely
    * and MenuMoreZ when it runs, so these must be set before start.
    */
   class LY_Thread extends Thread
   {    
       /**
        * Captured at construction. If a later getliaoyouInfoA call replaces mLYHandler, this
        * thread's result still goes to the old handler, which discards it.
        */
       private final Handler handler = mLYHandler;
       public LY_Thread()
       {
           super();
       }

       @Override
       public void run()
       {
           super.run();
           try
           {  
        	   Calendar calendar = Calendar.getInstance();
		    	Date d1 = calendar.getTime();
		    	SimpleDateFormat timeFormat = new SimpleDateFormat(
		    	"yyyy-MM-dd HH:mm:ss");
		    	String tctime = timeFormat.format(d1);
		    	String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
		    	String tkey=JiaMi.getMD5(keytime);
		    	// The server mod follows the mode: "Getlymess" for messages, "Getshoucang" for
		    	// saved items, and "Getlypost" otherwise.
		    	String mod="Getlypost";
		    	if(gtype.equals("usermess")) mod="Getlymess";
		    	if(gtype.equals("shoucang")) mod="Getshoucang";
		    	String url="http://api.service.example/kingser.php";
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	
		    	 params.add(new BasicNameValuePair("mod",mod));
		    	 params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
		    	 params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
		    	 params.add(new BasicNameValuePair("GetUserID",GetUserID));
		    	 params.add(new BasicNameValuePair("Page",Pagely));
		    	 // MenuMoreZ carries the chosen sort order; it stays empty until the user picks
		    	 // one in SetMenuMore.
		    	 params.add(new BasicNameValuePair("MenuMore",java.net.URLEncoder.encode(MenuMoreZ,"gbk")));
		    	 params.add(new BasicNameValuePair("ttime",tctime));
		    	 params.add(new BasicNameValuePair("tkey",tkey));
		    	 ApacheHttpClient client = new ApacheHttpClient();
		    	 String response = client.httpPost(url, params);
		    	
	              Log.i("Lorvetix_GetLiaoyou", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+LorvetixDBSet.uid+",Page="+Pagely);
	              
	              // If the request throws, no message is sent and the handler does nothing for
	              // this load.
	              Message m = new Message();
	                  m.what = HD_OK;
	              m.obj = response;
	              handler.sendMessage(m);
           }
           catch(Exception e)
           {
             Log.e("LY_Thread", e.toString());
             e.printStackTrace();
           }
       }
   }
   /**
    * Message codes; the list handler acts only on HD_OK.
    */
   protected static final int HD_ERR = 0x1234;
   protected static final int HD_OK = 0x1235;
   
	
	@Override
	public void OnImgClick(int viewnum, int position) {
		try{
			ImageAndText tIAT = list_LY.get(position);
			if (viewnum == 9){
		    		String pic=tIAT.getlists().get(9);
		    		if(LorvetixDBSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0){
		    			pic=pic.replace("http://no", "");
		    			tIAT.getlists().set(9, pic);
		    			listAdapter_LY.notifyDataSetChanged();
		    		}else{
		    			Intent intent1 =new Intent();
		                intent1.setClass(Lorvetix_userking.this, Lorvetix_picview.class);
		                
		                String Pic1=tIAT.getlists().get(9);
			         		// The replaces run in sequence, so a small image reaches the large
			         		// size: "a_s.png" becomes "a_m.png", which the next line turns into
			         		// "a_l.png".
			         		Pic1=Pic1.replace("s.png", "m.png");
			         		Pic1=Pic1.replace("m.png", "l.png");
			         		Pic1=Pic1.replace("s.jpg", "m.jpg");
			         		Pic1=Pic1.replace("m.jpg", "l.jpg");
			         		Log.i("picview","picview Pic1="+Pic1);
			         		
		                Bundle bundle=new Bundle();
		                bundle.putString("gtype", "picview");
		                bundle.putString("pic", Pic1);
		                intent1.putExtras(bundle);
		                startActivityForResult(intent1, 0);
		    		}
				
			}else if (viewnum == 1){
				Intent intent1 =new Intent();
                intent1.setClass(Lorvetix_userking.this, Lorvetix_user.class);
                Bundle bundle=new Bundle();
                
                bundle.putString("author", tIAT.getlists().get(3));
				// The avatar tap opens Lorvetix_user with the row's author name and id from
				// indices 3 and 15.
				bundle.putString("authorid", tIAT.getlists().get(15));
                
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 0);
			}
		}catch(Exception e){e.printStackTrace();}
		
		
		Log.i("OnImgClick", "点击图片：viewnum="+viewnum+",position="+position);
	}
	

	/**
	 * Fetches the user's circles on a background thread and lets the user pick one from a dialog;
	 * the choice goes to SetEditQzTh with CType and the post id tid. Call it on a thread with a
	 * Looper, because the no-argument Handler binds to the calling thread.
	 */
	public void Getquanzi(final String CType,final String tid){
		 ProgressDialog myDialog=new ProgressDialog(this); 
	    myDialog.setMessage("获取我的圈子..."); 
	    myDialog.show(); 
	    Handler mHandler = new Handler() { 
			String XFstr="";
			@Override 
			public void handleMessage(Message msg) { 
				XFstr=(String)msg.obj;
				Log.i("Lorvetix_SetQuanzi","handleMessage处理！\n"+XFstr);
				if(XFstr!=null){
			        try{
			        	// Both lists are cleared first, so labels and ids stay aligned with the
			        	// latest response.
			        	quanzi_listi.clear();
			        	quanzi_lists.clear();
					    	
					    	String s_Result=XFstr;
							Pattern p = Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL|Pattern.MULTILINE);
							
							Matcher m = p.matcher(s_Result);  
							int i1=0; 
							while(m.find()){
								i1++; 
								String s = m.group();
								s=s.replace("<li>", "");
								s=s.replace("</li>", "");
								s=java.net.URLDecoder.decode(s, "gbk");
								String[] sp=s.split("\\|");  
								
								// Records need at least 15 fields; field 14 is the circle id and
								// field 6 is shown as its label.
								if(sp.length<15) {Log.i("圈子数据字段异常", s);continue;}
								
								 String QzMasterID=sp[0];
						         String QzMasterName=sp[1];
						         String QzMasterTouxiang=sp[2];
						         String newzc=sp[3]; 
						         String goodzc=sp[4];
						         String vipzc=sp[5];
						         String Didian=sp[6]; 
						         String Latitude=sp[7];
						         String Longitude=sp[8];
						         String intro=sp[9];
						         String sj=sp[10];
						         String Open=sp[11];
								 String Title=sp[13];
								 String Number=sp[14];
								 quanzi_listi.add(Number);
								 quanzi_lists.add(Didian);

									
								
						  }
				    	
						
						quanzi_item=new String[quanzi_lists.size()];
							for(int n = 0;n < quanzi_lists.size();n ++){
								quanzi_item[n] = quanzi_lists.get(n);
							}
						// When no usable record was found, the user gets a toast instead of an
						// empty dialog.
						if(quanzi_listi.size()>0){
				            new AlertDialog.Builder(Lorvetix_userking.this) 
			                .setTitle("邀请TA加入圈子") 
			                .setItems(quanzi_item, new DialogInterface.OnClickListener() { 
			
			                   @Override 
			                   public void onClick(DialogInterface dialog, int whichcountry) {
			                	   
			                	   // Dialog index n picks the id at index n in quanzi_listi, which
			                	   // runs parallel to the labels.
			                	   SetEditQzTh(CType,quanzi_listi.get(whichcountry),tid);

			                   } 
			               })
			                .show();
						}else{
							Toast.makeText(Lorvetix_userking.this, "您还未加入任何圈子哦！", Toast.LENGTH_SHORT).show();
						}
			        }catch(Exception e) { 
			            e.printStackTrace(); 
			        }
				} 
	
				super.handleMessage(msg); 
			} 
	
	    }; 
	    new Thread() { 
	        @Override 
	        public void run() { 
	        	try{ 
	        		Calendar calendar = Calendar.getInstance();
			     	Date d1 = calendar.getTime();
			     	SimpleDateFormat timeFormat = new SimpleDateFormat(
			     	"yyyy-MM-dd HH:mm:ss");
			     	String tctime = timeFormat.format(d1);
			     	String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
			     	String tkey=JiaMi.getMD5(keytime);
			     	String mod="GetQuanzi";
			     	String Type="我的圈子";
	        		String url="http://api.service.example/kingser.php";
	        		List<NameValuePair> params = new ArrayList<NameValuePair>();
	        		
	        		 params.add(new BasicNameValuePair("mod",mod));
	        		 params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
	        		 params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
	        		 params.add(new BasicNameValuePair("Type",java.net.URLEncoder.encode(Type,"gbk")));
	        		 params.add(new BasicNameValuePair("Gall",java.net.URLEncoder.encode("yes","gbk")));
	        		 // The latitude and longitude stored in LorvetixDBSet are sent as Didianx and
	        		 // Didiany.
	        		 params.add(new BasicNameValuePair("Didianx",String.valueOf(LorvetixDBSet.Latitude)));
	        		 params.add(new BasicNameValuePair("Didiany",String.valueOf(LorvetixDBSet.Longitude)));
	        		 params.add(new BasicNameValuePair("ttime",tctime));
	        		 params.add(new BasicNameValuePair("tkey",tkey));
	        		 ApacheHttpClient client = new ApacheHttpClient();
	        		 String response = client.httpPost(url, params);
					 Log.i("Lorvetix_GetQuanzi",
								"UserID="+LorvetixDBSet.uid
								+",UserName="+LorvetixDBSet.user
								);
	        	 String Result =response;	
	        	 // The result may be null, in which case the handler skips parsing and shows
	        	 // nothing.
	        	 Message msg = mHandler.obtainMessage(0, Result); 
	             mHandler.sendMessage(msg);
	         } catch (Exception e) { 
	                 e.printStackTrace(); 
	         }finally{
	        	 // The progress dialog is closed whether the request succeeded or threw.
	        	 myDialog.dismiss();
	         }
	       } 
	    }.start(); 
	
	
	}
	/**
	 * Posts the SetDingCai request with CType as the action, tid as the post and CStr as QzID,
	 * then shows the server reply as a toast, or a network message when the reply is null.
	 */
	public void SetEditQzTh(final String CType,final String CStr,final String tid){
		ProgressDialog myDialog=new ProgressDialog(this); 
	    
	    myDialog.setMessage("请稍等..."); 
	    myDialog.show(); 
	    Handler mHandler = new Handler() { 
			String XFstr=""; 
			@Override 
			public void handleMessage(Message msg) { 
				XFstr=(String)msg.obj;
				Log.i("Lorvetix_SetQuanzi","handleMessage处理！\n"+XFstr);
				
			        try{
			        	try{
			        		if(XFstr==null) Toast.makeText(Lorvetix_userking.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
			        		else Toast.makeText(Lorvetix_userking.this, XFstr, Toast.LENGTH_LONG).show();
			        	}catch(Exception ef){ef.printStackTrace();}
			        	
			        }catch(Exception e) { 
			            e.printStackTrace(); 
			        }
			    
	
				super.handleMessage(msg); 
			} 
	
	    }; 
	    new Thread() { 
	        @Override 
	        public void run() { 
	        	try{ 
	        		Calendar calendar = Calendar.getInstance();
			     	Date d1 = calendar.getTime();
			     	SimpleDateFormat timeFormat = new SimpleDateFormat(
			     	"yyyy-MM-dd HH:mm:ss");
			     	String tctime = timeFormat.format(d1);
			     	String keytime=LorvetixDBSet.uid+tctime+"YOUR_SIGN_SALT";
			     	String tkey=JiaMi.getMD5(keytime);
	        		String url="http://api.service.example/kingser.php";
	        		List<NameValuePair> params = new ArrayList<NameValuePair>();
	        		
	        		 params.add(new BasicNameValuePair("mod","SetDingCai"));
	        		 params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
	        		 params.add(new BasicNameValuePair("UserName",java.net.URLEncoder.encode(LorvetixDBSet.user,"gbk")));
	        		 params.add(new BasicNameValuePair("Number",tid));
	        		 params.add(new BasicNameValuePair("TID",tid));
	        		 params.add(new BasicNameValuePair("DingCai",java.net.URLEncoder.encode(CType,"gbk")));
	        		 params.add(new BasicNameValuePair("QzID",java.net.URLEncoder.encode(CStr,"gbk")));
	        		 params.add(new BasicNameValuePair("ttime",tctime));
	        		 params.add(new BasicNameValuePair("tkey",tkey));
						Log.i("Lorvetix_管理贴子","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Number="+tid+",DingCai="+CType);
						ApacheHttpClient client = new ApacheHttpClient();
						String response = client.httpPost(url, params);
	        	 String Result =response;	
	        	 Message msg = mHandler.obtainMessage(0, Result); 
	             mHandler.sendMessage(msg);
	         } catch (Exception e) { 
	                 e.printStackTrace(); 
	         }finally{
	        	 myDialog.dismiss();
	         }
	       } 
	    }.start(); 
	
	
	}
	
		/**
		 * MenuMoreZ is the sort label sent with each list request, and MenuMore is set alongside
		 * it.
		 */
		String MenuMore="";
		String MenuMoreZ="";
		/**
		 * Builds the sort popup and shows it below the sort icon; in private-message mode nothing
		 * is built or shown. Picking one of the four sort entries stores its label and reloads
		 * from page 0, while the other four entries only close the popup.
		 */
		public void SetMenuMore(){
			try{
				View dlgView = LayoutInflater.from(this).inflate(R.layout.cmenumoreselete, null); 
				TextView TextView_suoyou=(TextView)dlgView.findViewById(R.id.TextView_suoyou);
				TextView TextView_guanfang=(TextView)dlgView.findViewById(R.id.TextView_guanfang);
				TextView TextView_haoyou=(TextView)dlgView.findViewById(R.id.TextView_haoyou);
				TextView TextView_fujin=(TextView)dlgView.findViewById(R.id.TextView_fujin);
				TextView TextView_huifu=(TextView)dlgView.findViewById(R.id.TextView_huifu);
				TextView TextView_siliao=(TextView)dlgView.findViewById(R.id.TextView_siliao);
				TextView TextView_huodong=(TextView)dlgView.findViewById(R.id.TextView_huodong);
				TextView TextView_shouye=(TextView)dlgView.findViewById(R.id.TextView_shouye);
				if(!gtype.equals("usermess")){
					if(MenuMoreZ.equals("最新回复"))TextView_suoyou.setText("√最新回复      ");
					// An empty MenuMoreZ is treated as the default, so before any choice the
					// "最新发表" entry is checked.
					if(MenuMoreZ.equals("最新发表")||MenuMoreZ.equals(""))TextView_guanfang.setText("√最新发表      ");
					if(MenuMoreZ.equals("最多回复"))TextView_haoyou.setText("√最多回复      ");
					if(MenuMoreZ.equals("最多查看"))TextView_fujin.setText("√最多查看      ");
				}
				
				if(!gtype.equals("usermess")){
				TextView_suoyou.setVisibility(View.VISIBLE);
				TextView_guanfang.setVisibility(View.VISIBLE);
				TextView_haoyou.setVisibility(View.VISIBLE);
				TextView_fujin.setVisibility(View.VISIBLE);
				TextView_suoyou.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				   				 popup.dismiss();
				   				MenuMore="最新回复";
				   				MenuMoreZ="最新回复";
				   				getliaoyouInfoA("refresh");
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
				TextView_guanfang.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				   				 popup.dismiss();
				   				MenuMore="最新发表";
				   				MenuMoreZ="最新发表";
				   				getliaoyouInfoA("refresh");
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
				TextView_haoyou.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				   				 popup.dismiss();
				   				MenuMore="最多回复";
				   				MenuMoreZ="最多回复";
				   				getliaoyouInfoA("refresh");
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
				
				TextView_fujin.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				   				 popup.dismiss();
				   				MenuMore="最多查看";
				   				MenuMoreZ="最多查看";
				   				getliaoyouInfoA("refresh");
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
					TextView_huifu.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				            		 popup.dismiss();
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
					TextView_siliao.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				            		 popup.dismiss();
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
					
					TextView_huodong.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				            		 popup.dismiss();
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
					TextView_shouye.setOnClickListener(new View.OnClickListener() { 
				           @Override
				          public void onClick(View v) {
				            	try{
				            		 popup.dismiss();
				            	}catch(Exception e){
				            		e.printStackTrace();
				            	}
				            }  
				        });
				
				DisplayMetrics dm=new DisplayMetrics();   
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				Log.i("手机屏幕分辨率为：", String.valueOf(String.valueOf(dm.widthPixels))+"/"+String.valueOf(dm.heightPixels));
				 // The popup is shifted left by half of 80% of the screen width; on a
				 // 720-pixel-wide screen tWi is 576 and the x offset is -288.
				 int tWi=(int)(dm.widthPixels*0.8);

				// Created after the listeners above, which dismiss it through the popup field when
				// they are clicked.
				popup=new PopupWindow(dlgView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
				popup.setFocusable(true);
				popup.showAsDropDown(findViewById(R.id.ImageView_menumore),tWi*-1/2, 0);
				popup.update();
				
				
				
				
				Log.i("Lorvetix_chongz_tab", "创建Popup菜单");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
}
