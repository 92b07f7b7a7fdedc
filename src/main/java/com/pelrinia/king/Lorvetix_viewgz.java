/*
 * Shows one forum trade listing in a two-tab screen: the first tab holds the item details and
 * pictures, the second holds reviews and a box for posting a new one. Loading is chained: onCreate
 * calls getPJInfo, whose fetch parses the reviews and then calls getviewtdInfo, whose fetch fills
 * the detail fields and then starts Getwebpic and builds the toolbar. Each worker Thread stores
 * its page in a String field and posts HD_OK to a Handler created just before it, so all parsing
 * and view updates run on the main thread. Purchases go through post_BMdlg and post_BM, reviews
 * through post_PJ, and a sideways swipe on the main views flips between the tabs.
 */
package com.pelrinia.king;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.http.ApacheHttpClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * getTabHost() from TabActivity provides the two tabs built in onCreate. Most fields below are
 * written by worker threads and read by handlers on the main thread, or the other way round.
 */
public class Lorvetix_viewgz extends TabActivity {
	/**
	 * Raw HTML of the thread page fetched by gPJ_Thread. It is null while a request runs, and the
	 * handler reports a null value as a network problem.
	 */
	public String PJ_response;
	/**
	 * The launch URL with literal backslash-n sequences removed. onCreate cuts tid and pid out of
	 * it.
	 */
	public String gourl;
	private TabHost tabhost;	
	Intent intent;
	Bundle bunde;
	/**
	 * HD_OK is the only message code any worker thread sends, and every handler in this class
	 * switches on it.
	 */
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	/**
	 * Both getviewtdInfo and post_BM replace this handler, and mHDThread too. A detail fetch or a
	 * purchase request therefore reports to whichever of them was created last.
	 */
	public Handler mHDHandler = null;
	public String HD_response;
	private Thread mHDThread = null;
	public Handler mPJHandler = null;
	private Thread mPJThread = null;
	private Handler mPJPostHandler = null;
	private String PJPost_response;
	private Thread mPJPostThread = null;
	
	/**
	 * These ids go into every request URL. tid and pid come from the launch URL, pid is
	 * overwritten from the thread page, and fid comes from the trade-info page. Each keeps "0"
	 * when nothing matched. pstr holds the review text being posted.
	 */
	String fid = "0";
	String tid = "0";
	String pid = "0";
	String pstr = "";
	
	/**
	 * Text pieces parsed from the trade-info page, each still carrying its label and a trailing
	 * separator. They feed the detail TextView and the share dialog, and, once the labels are
	 * stripped, the edit screen.
	 */
	String title = "";
	String lianxir = "";
	String shiji = "";
	String didian = "";
	String leixin = "";
	String price = "";
	String maichu = "";
	String shuliang = "";
	String neirong = "";
	String shouji = "";
	String city = "";
	/**
	 * activityaid_path is the relative path of the first forum attachment image. activityaid is
	 * the id that Pic_Thread reads for that image from the post's edit page.
	 */
	String activityaid = "";
	String activityaid_path = "";
	
	/**
	 * Buyer details sent with a purchase. These defaults apply unless post_BMdlg finds a saved row
	 * or the user types new values.
	 */
	String MB_realname = "安卓手机";
	String MB_gender = "1";
	String MB_mobile = "12345678901";
	String MB_qq = "88888888";
	String MB_message = "..来自app.example";
	/**
	 * Purchase state read by the toolbar. 1 shows an already-bought notice, -1 a sold-out notice,
	 * and any other value opens the purchase dialog. post_BM sets it to 1 on success.
	 */
	int isMB = 0;
	String hdtime = "2011-01-01 00:00:00";
	
    /**
     * Shared HTTP client taken from LorvetixPost, so requests go out through that client and its
     * state. Each worker creates a new one only when the field is null.
     */
    ApacheHttpClient client = LorvetixPost.client;
    
    LorvetixDBSet dbSet = new LorvetixDBSet(this);
    private ImageAndTextListAdapter listAdapterPJ;
    private ImageAndTextListAdapter listAdapterBM;
    /**
     * Backing lists for the review and buyer list adapters. Rows are only ever appended to them.
     */
    private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
    private List<ImageAndText> listBM = new ArrayList<ImageAndText>();
    public Handler mPICHandler = null;
	private Thread mPICThread = null;
	/**
	 * listpic holds the picture URLs found on the page, and listbit holds the decoded bitmaps the
	 * gallery shows. getviewtdInfo recycles the bitmaps and replaces both lists before each
	 * reload.
	 */
	List<String> listpic = new ArrayList<String>();
	List<Bitmap> listbit = new ArrayList<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
      
		setContentView(R.layout.viewthread_gz);	
		
		setTitle(R.string.hello);  
		
		// An exception or out-of-memory error during setup becomes a toast instead of closing the
		// screen. Setup stops at the failing step, so the listeners after it are not installed.
		try{
			
			intent = getIntent();  
			bunde = intent.getExtras();  
				// The caller must pass a "url" extra. Without extras the lookup throws and the
				// catch below shows the toast.
				String url = bunde.getString("url");
				gourl = url.replace("\\n", "");
				
				// Takes the text after "tid=" up to the next '&', or to the end of the URL. For
				// "a.php?tid=42&pid=7", f1 points at "tid=", f2 at the following '&', and tid
				// becomes "42". The f1>0 test also ignores a match at index 0, which leaves the
				// default "0".
				int f1 = gourl.indexOf("tid=");
				int f2 = gourl.indexOf("&",f1+4);
				if(f1>0)
				{
					if (f2>0)
					{
						tid=gourl.substring(f1+4,f2);
					}
					else
					{
						tid=gourl.substring(f1+4);
					}
				}
				// Same cut for pid. In "a.php?tid=42&pid=7" no '&' follows it, so f2 is -1 and pid
				// becomes "7".
				f1 = gourl.indexOf("pid=");
				f2 = gourl.indexOf("&",f1+4);
				if(f1>0)
				{
					if (f2>0)
					{
						pid=gourl.substring(f1+4,f2);
					}
					else
					{
						pid=gourl.substring(f1+4);
					}
				}
		        // The three scrolling views and onTouchEvent share downx, downy, upx, upy and
		        // isup, so a gesture is judged by the same fields whichever view reports it.
		        ScrollView ScrollView1 = (ScrollView)findViewById(R.id.ScrollView1);
		        ScrollView1.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x;
						float y;
						switch (event.getAction()) {
						 
			            // A new press clears isup, so the tests below cannot fire again until the
			            // finger lifts.
			            case MotionEvent.ACTION_DOWN:
			 
			                x = event.getX();
			                y = event.getY();
			                downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
			                break;
			 
			            case MotionEvent.ACTION_MOVE:
			 
			                x = event.getX();
			                y = event.getY();
			                break;
			 
			            case MotionEvent. ACTION_UP:
			 
			                x = event.getX();
			                y = event.getY();
							upx = event.getX();
							upy = event.getY();
							isup = true;
			                break;
			            }
			 
						// A swipe counts when the finger moved more than 100 px sideways and less
						// than 50 px vertically. Down at x=300 and up at x=150 gives 150, which
						// flips the tab. tabi is read once, so after switching from 0 to 1 the
						// second test still sees 0 and does not switch back.
						if((downx - upx) > 100 && isup == true&& Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "左边");
							ismove = true;	
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}
						// The rightward test flips the tab the same way, so a swipe in either
						// direction just toggles between the two tabs.
						if((upx - downx) > 100 && isup == true && Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "右边");
							ismove = true;
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}

						// Returning false leaves the event to the view, so scrolling keeps working
						// while the swipe is tracked.
						return false;
					}
		        	
		        });
		        // Same swipe handling on the buyer list, so swipes that start over the list also
		        // switch tabs.
		        ListView ListView1 = (ListView)findViewById(R.id.listview_BM);
		        ListView1.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x;
						float y;
						switch (event.getAction()) {
						 
			            case MotionEvent.ACTION_DOWN:
			 
			                x = event.getX();
			                y = event.getY();
			                downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
			                break;
			 
			            case MotionEvent.ACTION_MOVE:
			 
			                x = event.getX();
			                y = event.getY();
			                break;
			 
			            case MotionEvent. ACTION_UP:
			 
			                x = event.getX();
			                y = event.getY();
							upx = event.getX();
							upy = event.getY();
							isup = true;
			                break;
			            }
			 
						if((downx - upx) > 100 && isup == true&& Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "左边");
							ismove = true;	
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}
						if((upx - downx) > 100 && isup == true && Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "右边");
							ismove = true;
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}

						return false;
					}
		        	
		        });
		        // Same swipe handling on the review list.
		        ListView ListView2 = (ListView)findViewById(R.id.listview_PJ);
		        ListView2.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x;
						float y;
						switch (event.getAction()) {
						 
			            case MotionEvent.ACTION_DOWN:
			 
			                x = event.getX();
			                y = event.getY();
			                downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
			                break;
			 
			            case MotionEvent.ACTION_MOVE:
			 
			                x = event.getX();
			                y = event.getY();
			                break;
			 
			            case MotionEvent. ACTION_UP:
			 
			                x = event.getX();
			                y = event.getY();
							upx = event.getX();
							upy = event.getY();
							isup = true;
			                break;
			            }
			 
						if((downx - upx) > 100 && isup == true&& Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "左边");
							ismove = true;	
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}
						if((upx - downx) > 100 && isup == true && Math.abs(downy - upy)<50){
							Log.i("MotionEvent", "右边");
							ismove = true;
							int tabi = tabhost.getCurrentTab();
							if (tabi == 0)
							{
								tabhost.setCurrentTab(1);
							}
							if (tabi == 1)
							{
								tabhost.setCurrentTab(0);
							}
						}

						return false;
					}
		        	
		        });
		        // The gallery's listener returns false without tracking anything. Swipes over the
		        // pictures therefore scroll the gallery and never switch tabs.
		        Gallery Gallery1 = (Gallery)findViewById(R.id.gallery_pic);
		        Gallery1.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
		        	
		        });
		        // Tab index 0 is the details page and index 1 the reviews page; the swipe code
		        // toggles between exactly these two.
		        tabhost = getTabHost();       
		        tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator("格子介绍").setContent(R.id.tab_riji1));
		        tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator("我爱评论").setContent(R.id.tab_riji2));
		        TabWidget tabwidget = tabhost.getTabWidget();   
		        // Gives each indicator a 40 px height and small, black, centred title text. Both
		        // branches apply the same background.
		        for(int i=0;i<tabwidget.getChildCount();i++){   
		            //获得每个TAB   
		            tabwidget.getChildAt(i).getLayoutParams().height =40;    
		            tabwidget.getChildAt(i).getLayoutParams().width = 1;
		            TextView tv = (TextView)tabwidget.getChildAt(i).findViewById(android.R.id.title);    
		            tv.setTextSize(12);    
		            tv.setTextColor(Color.BLACK);    
		            tv.setGravity(Gravity.CENTER_HORIZONTAL);   
		            View vvv=tabwidget.getChildAt(i);   
		            if(tabhost.getCurrentTab() == i){
		            	vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
		            }else{   
		            	vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
		            }   
		        }
		        // SDK 7 and older name the strips mBottomLeftStrip/mBottomRightStrip, newer ones mLeftStrip/mRightStrip
		        int i2 = Integer.valueOf(Build.VERSION.SDK);
		        
		        // The indicator strips are private TabWidget fields reached by reflection, under
		        // names that differ by SDK. If a field is absent, getDeclaredField throws and the
		        // catch only prints the error, so the default strips stay.
		        if (i2 <= 7)
		        {
		        	try {  
		                Field mBottomLeftStrip;   
		                Field mBottomRightStrip;   
		                mBottomLeftStrip    = tabwidget.getClass().getDeclaredField("mBottomLeftStrip");   
		                mBottomRightStrip   = tabwidget.getClass().getDeclaredField("mBottomRightStrip");   
		                if (!mBottomLeftStrip.isAccessible()){   
		                    mBottomLeftStrip.setAccessible(true);   
		                }   
		                if (!mBottomRightStrip.isAccessible()){   
		                    mBottomRightStrip.setAccessible(true);   
		                }   
		                mBottomLeftStrip.set(tabwidget, this.getResources().getDrawable(R.drawable.no));   
		                mBottomRightStrip.set(tabwidget, this.getResources().getDrawable(R.drawable.no));   
		            } catch (Exception e) {  
		                e.printStackTrace();  
		            } 
		        }
		        else
		        {
	                try {  
	                    Field mBottomLeftStrip;   
	                    Field mBottomRightStrip;   
	                    mBottomLeftStrip    = tabwidget.getClass().getDeclaredField("mLeftStrip");   
	                    mBottomRightStrip   = tabwidget.getClass().getDeclaredField("mRightStrip");   
	                    if (!mBottomLeftStrip.isAccessible()){   
	                        mBottomLeftStrip.setAccessible(true);   
	                    }   
	                    if (!mBottomRightStrip.isAccessible()){   
	                        mBottomRightStrip.setAccessible(true);   
	                    }   
	                    mBottomLeftStrip.set(tabwidget, this.getResources().getDrawable(R.drawable.no));   
	                    mBottomRightStrip.set(tabwidget, this.getResources().getDrawable(R.drawable.no));   
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                } 
		        }
		        // Reapplies the indicator backgrounds on every tab change. Both branches use the
		        // same drawable.
		        tabhost.setOnTabChangedListener(new OnTabChangeListener() {   
		            @Override
		            public void onTabChanged(String tabId) {   
		                for(int i=0;i<tabwidget.getChildCount();i++){   
		                    View vvv=tabwidget.getChildAt(i);   
		                    if(tabhost.getCurrentTab() == i){   
		                        vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));   
		                    }else{   
		                        vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));   
		                    }   
		                }   
		            }   
		        }); 
		        // Starts the loading chain. The review fetch runs first, and its handler then
		        // triggers the trade-detail fetch.
		        getPJInfo("");
		        TextView T1 = (TextView)findViewById(R.id.TextView_dou);
		        // A long press on the detail text opens the contact and share menu, built from the
		        // parsed phone, title and body.
		        T1.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						lianxi_dlg();
						return true;
					}
		        	
		        });
		        Button b1 = (Button) findViewById(R.id.Button_PJ);
		        b1.setOnClickListener(new Button.OnClickListener(){
		
					public void onClick(View arg0) {
						// An empty LorvetixDBSet.ison means nobody is logged in. The login screen
						// is opened for a result, and onActivityResult reloads the details when it
						// returns RESULT_OK.
						if (LorvetixDBSet.ison.equals(""))
						{
							Intent i = new Intent();
							i.setClass(Lorvetix_viewgz.this, Lorvetix_login.class);
							Bundle b=new Bundle(); 
							b.putString("gtype", "login");
							i.putExtras(b);
							startActivityForResult(i,0);
						}
						else
						{
							EditText EditText_PJ = (EditText) findViewById(R.id.EditText_PJ);
							String Str_PJ = EditText_PJ.getText().toString();
							// A review made only of whitespace is refused. Otherwise the text is
							// stored in pstr, which PJ_Thread reads.
							if (Str_PJ.trim().equals(""))
							{
								Toast.makeText(Lorvetix_viewgz.this, "对不起，评价内容不能为空！", Toast.LENGTH_LONG).show();
							}
							else
							{
								pstr = Str_PJ;
								post_PJ("");
							}
						}
					}
					
				  });
			}catch (OutOfMemoryError e) {    
				Toast.makeText(this, "Anzhuor格子页面异常OutOfMemoryError", Toast.LENGTH_LONG).show();
			}catch (Exception e) {    
				Toast.makeText(this, "Anzhuor格子页面异常Exception", Toast.LENGTH_LONG).show();
			}
	}
	
	/**
	 * Builds the two-cell toolbar with a new adapter and listener each time it runs. It runs after
	 * every detail load, even a failed one, and after a successful purchase. The listener reads
	 * login state and isMB at tap time.
	 */
	public void SettoolbarGrid()
	{
        String strBM="购买服务";
		String[] menu_toolbar_name_array = {"返回",strBM};
		GridView toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.no);
		toolbarGrid.setNumColumns(2);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(5);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array,new int[]{R.drawable.no,R.drawable.no}));
		toolbarGrid.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the cell position. 0 returns RESULT_OK with the launch intent and closes
				// the screen; 1 starts the purchase flow.
				switch(arg2){
				    case 0:
						setResult(RESULT_OK,intent);  
				        finish(); 
				    	break;
				    case 1:
				    	if (LorvetixDBSet.ison.equals(""))
						{
						    Intent i = new Intent();
							i.setClass(Lorvetix_viewgz.this, Lorvetix_login.class);
							Bundle b=new Bundle(); 
							b.putString("gtype", "login");
							i.putExtras(b);
							startActivityForResult(i,0);
				    	}
				    	else
				    	{
				    		if (isMB==1)
				    		{
					    		Toast.makeText(Lorvetix_viewgz.this, "您已经购买了本服务！", Toast.LENGTH_LONG).show();
					    	}
				        	else if(isMB==-1)
				        	{
				        		Toast.makeText(Lorvetix_viewgz.this, "本格子已经下架或卖完了！", Toast.LENGTH_LONG).show();
				        	}
				        	else
				        	{
				        		post_BMdlg();
				        	}
				    	}
				    	break;
				    default:
				    	break;
				    }
			  }
			});
		  
	  }
	/**
	 * Pairs names and icons by index into rows for the item_menu layout. imageResourceArray must
	 * be at least as long as menuNameArray, or the loop throws.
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
	 * Parses buyer rows from HTML. The first <tr> is consumed before the loop and never listed;
	 * each later row gives its href, the text of its first <a> and the text of its first <span>.
	 * Rows are appended to listBM without clearing it. If no later row exists, one placeholder row
	 * with a null URL is added, so the list is never empty. Always returns true.
	 */
	public boolean setbmInfo(String bmstr)
	{
		String bmurl="";
		String bmname="";
		String bmtime="";
		Pattern p = Pattern.compile("<tr>(.+?)</tr>");
		Matcher m = p.matcher(bmstr);
		m.find();
		int r=0;
 		while(m.find()){	
 			String s= m.group();
			r++;
 			Pattern p_ = Pattern.compile("href=\"(.+?)\"");
 			Matcher m_ = p_.matcher(s);
 			if(m_.find())
 			{					
 				String s_= m_.group();
 				// Stripping the attribute name and the quotes leaves the raw URL. Entities are not
 				// decoded here.
 				s_=s_.replace("href=\"", "");
 				s_=s_.replace("\"", "");
 				bmurl = s_;
 			}
 			p_ = Pattern.compile("<a(.+?)</a>");
 			m_ = p_.matcher(s);
 			if(m_.find())
 			{					
 				String s_= m_.group();
 				// A non-greedy <...> match removes every tag, leaving only the visible link text.
 				Pattern p1 = Pattern.compile("<(.+?)>"); 					
 				Matcher m1 = p1.matcher(s_); 					
 				String s1 = m1.replaceAll(""); 
 				s1=s1.trim();
 				bmname = s1 ;
 			}
 			p_ = Pattern.compile("<span(.+?)</span>");
 			m_ = p_.matcher(s);
 			if(m_.find())
 			{					
 				String s_= m_.group();
 				Pattern p1 = Pattern.compile("<(.+?)>"); 					
 				Matcher m1 = p1.matcher(s_); 					
 				String s1 = m1.replaceAll("");
 				s1=s1.trim();
 				bmtime = s1 ;
 			}
 			// Each row holds two fixed marker strings, then name, time and URL. The int array
 			// passed with it names the row layout, its image view and its two text views.
 			List<String> lists=new ArrayList<String>();
 			lists.add("主xml布局");
 			lists.add("主img异步");
 			lists.add(bmname);
 			lists.add(bmtime);
 			lists.add(bmurl);
 			listBM.add(new ImageAndText(null,R.drawable.notou,lists,
 					new int[]{R.layout.viewthread_bm,R.id.image_bm,R.id.text_bm,R.id.text_bm1}));
 		}
 		if (r<=0)
		{
			bmurl=null;
			bmname="暂时没有记录哦..";
			bmtime="";
			List<String> lists=new ArrayList<String>();
 			lists.add("主xml布局");
 			lists.add("主img异步");
 			lists.add(bmname);
 			lists.add(bmtime);
 			lists.add(bmurl);
 			listBM.add(new ImageAndText(null,R.drawable.notou,lists,
 					new int[]{R.layout.viewthread_bm,R.id.image_bm,R.id.text_bm,R.id.text_bm1}));
		}
		// A new adapter is created and attached on every call; both list listeners are empty.
		ListView list_main = (ListView) findViewById(R.id.listview_BM);
        listAdapterBM = new ImageAndTextListAdapter(this, listBM,list_main);
        list_main.setAdapter(listAdapterBM);
        list_main.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
        });
        list_main.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}
        });
        return true;
	}
	/**
	 * Shows the page progress bar, discards the pictures of the previous load, and starts
	 * HD_Thread to fetch the trade-info view of tid and pid. Parsing happens in the handler
	 * created here, and the method itself always returns the empty string.
	 */
	public String getviewtdInfo(String Url)
	{
		ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	    progressBar1.setVisibility(View.VISIBLE); 
	    try{
				// The running picture thread is interrupted and the gallery detached before the
				// bitmaps are recycled, so no gallery view is left drawing a recycled bitmap.
				if (mPICThread != null)
				{
					mPICThread.interrupt();
				}
				((Gallery)findViewById(R.id.gallery_pic)).setAdapter(null);
				if (listbit.size()>0)
				{
					for(int l=0;l<listbit.size();l++)
					{
						if (!listbit.get(l).isRecycled())
						{
							listbit.get(l).recycle();
						}
					}
				
				}
			// New lists are created instead of calling clear(). A Pic_Thread that is still running
			// holds the old lists and keeps writing only to those.
			listpic = new ArrayList<String>();
			listbit = new ArrayList<Bitmap>();
		}catch (Exception e) {    
			  Log.e("Lorvetix_viewgz","listbit.size清空");
		}
		mHDHandler = new Handler()
	    {
	      public void handleMessage(Message msg)
	      {
	        switch (msg.what)
	        {
	          case HD_OK:
	          {
	        	// A result from an interrupted fetch is dropped, and the progress bar stays
	        	// visible.
	        	if (mHDThread.isInterrupted()) {    
	      	  		Log.i("mHDThread.isInterrupted","break");
	      	  		break;    
	      	  	} 
	        	ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	     	    progressBar1.setVisibility(View.GONE); 
	            
	     	  // The toolbar is built even when the page is null, so the back cell stays usable.
	     	  if (HD_response==null)
	          {
	        	  SettoolbarGrid();
	        	  Toast.makeText(Lorvetix_viewgz.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
	        	  break;
	          }
	          try
				{
		
				  // Newlines are removed first so each .+? pattern below can span what were
				  // separate lines. &amp; becomes &, so the fid= pattern finds its plain '&'
				  // terminator.
				  String s_Result=HD_response;
				  s_Result=s_Result.replace("\n", "");
				  s_Result=s_Result.replace("\r", "");
				  s_Result=s_Result.replace("&amp;", "&");
				  s_Result=s_Result.replace("&nbsp;", "");
				  s_Result=s_Result.replace("&yen;", "");
				  s_Result=s_Result.replace("请您使用非手机版管理活动", "");
							
					// Removes the last-edited notice, from its opening words up to its closing
					// word.
					Pattern pt = Pattern.compile("本帖最后由(.+?)编辑"); 					
					Matcher mt = pt.matcher(s_Result); 					
					s_Result = mt.replaceAll("").trim();
					
					// Each while loop keeps only its last match, because the field is assigned,
					// not appended. Tags are stripped but the label text stays, which is why the
					// edit action strips labels later.
					Pattern p = Pattern.compile("<h1 class=(.+?)</h1>");
					Matcher m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						title=s1+"\n";
					}
					p = Pattern.compile("<dt>商品类型(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						leixin=leixin.replace(" ", "");
						leixin=s1+"    ";
					}
					// The contact is the shortest stretch after the contact label that reaches an
					// 11-digit run. The label and both colon forms are then removed.
					p = Pattern.compile("联系人(.+?)\\d{11}");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim();
						s1 = s1.replace("联系人", "").trim();
						s1 = s1.replace(":", "").trim();
						s1 = s1.replace("：", "").trim();
						lianxir="联系人："+s1+"\n";
					}
					// Every 11-digit run in the page overwrites shouji, so the last one wins. Each
					// run is also cut out of lianxir, so the contact line does not repeat the
					// number.
					p = Pattern.compile("\\d{11}");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim();
						shouji="手机号："+s1+"\n";
						lianxir = lianxir.replace(s1, "");
						lianxir = lianxir.replace("手机号", "");
					}

					// The contact block is then removed from the page text, so the later patterns
					// cannot match inside it.
					pt = Pattern.compile("联系人(.+?)\\d{11}");
					mt = pt.matcher(s_Result);
					s_Result = mt.replaceAll("").trim();

					p = Pattern.compile("<dt>剩余时间(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						shiji=shiji.replace(" ", "");
						shiji=s1+"\n";
					}
					p = Pattern.compile("<dt>地点(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						didian=s1+"\n";
					}
					// city is the last bracketed part of didian, brackets included. The edit
					// action removes it from didian and then strips the brackets.
					p = Pattern.compile("\\[(.+?)\\]");
					m = p.matcher(didian);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						city=s1;
					}
					p = Pattern.compile("<dt>现价(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						price=s1+"\n";
					}
					p = Pattern.compile("<dt>累计售出(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						maichu=s1+"    ";
					}
					p = Pattern.compile("<dt>商品数量(.+?)</dd>");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						shuliang=s1+"\n";
					}
					// Only the first attachment image is taken. Its relative path becomes
					// activityaid_path and its full URL the first entry of listpic.
					p = Pattern.compile("<img src=\"data/attachment/forum/(.+?)\"");
					m = p.matcher(s_Result);
					while(m.find()){	
						String s= m.group();
						s=s.replace("<img src=\"data/attachment/forum/", "");
						s=s.replace("\"", "");
						activityaid_path = s.trim();
						listpic.add("http://www.forum.example/data/attachment/forum/"+s.trim());
						break;
					}
					// Zoomed attachment images are appended only when the no-picture setting is
					// not "yes".
					if (!LorvetixDBSet.nopic.equals("yes"))
					{
						p = Pattern.compile("zoomfile=\"data/attachment/(.+?)\"");
						m = p.matcher(s_Result);
						while(m.find()){
							String s= m.group();
							s=s.replace("zoomfile=\"", "");
							s=s.replace("\"", "");
							listpic.add("http://www.forum.example/"+s.trim());
						} 
					}
					// The post body runs from the message div to the first </table>. <br />
					// becomes a newline, runs of newlines are collapsed, attachment blocks are
					// dropped, and the remaining tags are removed. For example, six newlines
					// become two after the 5-to-1 pass and one after the 2-to-1 pass. Newlines
					// here come only from <br />, since the raw ones were removed earlier.
					p = Pattern.compile("<div class=\"c pbm(.+?)</table>");
					m = p.matcher(s_Result);
					if(m.find()){	
						String s= m.group();
						s=s.replace("<br />", "\n");
						s=s.replace("\n\n\n\n\n", "\n");
						s=s.replace("\n\n\n\n", "\n");
						s=s.replace("\n\n\n", "\n");
						s=s.replace("\n\n", "\n");
						Pattern p1 = Pattern.compile("<ignore_js_op>(.+?)</ignore_js_op>");
						Matcher m1 = p1.matcher(s);
						String s1 = m1.replaceAll("").trim();
						Pattern p2 = Pattern.compile("<(.+?)>");
						Matcher m2 = p2.matcher(s1); 					
						String s2 = m2.replaceAll("").trim();
						neirong=s2+"\n";
					}
					// fid is the text between the first "fid=" and the next '&' in the page. The
					// reply and edit URLs need it.
					p = Pattern.compile("fid=(.+?)&");
					m = p.matcher(s_Result);
					if(m.find()){	
						String s= m.group();
						s=s.replace("fid=", "");
						s=s.replace("&", "");
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
						fid=s1;
					}
					p = Pattern.compile("formhash=(.+?)&");
					m = p.matcher(s_Result);
					if(m.find()){	
						String s= m.group();
						s=s.replace("formhash=", "");
						s=s.replace("&", "");
						Pattern p1 = Pattern.compile("<(.+?)>"); 					
						Matcher m1 = p1.matcher(s); 					
						String s1 = m1.replaceAll("").trim(); 
					}
					// Display order is contact, phone, time left, place, type with price, and sold
					// count with quantity. The pieces that end in four spaces share a line with
					// the piece after them.
					String shows =lianxir+shouji+shiji+didian+leixin+price+maichu+shuliang;
					TextView TextView_1 = (TextView)findViewById(R.id.TextView1);
					TextView_1.setVisibility(View.VISIBLE);
					TextView TextView_3 = (TextView)findViewById(R.id.TextView3);
					TextView_3.setVisibility(View.VISIBLE);
					TextView TextView_title = (TextView)findViewById(R.id.TextView_title);
					TextView_title.setText(title);
					TextView TextView_dou = (TextView)findViewById(R.id.TextView_dou);
					TextView_dou.setText(shows);
					TextView TextView_nei = (TextView)findViewById(R.id.TextView_nei);
					TextView_nei.setText(neirong);
					// Pictures load only after parsing, because Getwebpic reads listpic and
					// activityaid_path, which are filled above.
					Getwebpic();
					SettoolbarGrid();
				}
				catch(Exception e)
				{
					// If parsing fails, the toolbar is still built and the exception text is
					// shown.
					SettoolbarGrid();
					Log.e("getviewtdInfo", e.toString());
					Toast.makeText(Lorvetix_viewgz.this, e.toString(), Toast.LENGTH_LONG).show();
				}
	        	break;
	          }
	        }
	 
	        super.handleMessage(msg);
	      }
	    };

	    mHDThread = new HD_Thread();
	    mHDThread.start(); 
		
		return "";	
	}
	
	/**
	 * Fetches the trade-info page for the current tid and pid on a worker thread. On success the
	 * page goes into HD_response and HD_OK is posted to mHDHandler. If the request throws, nothing
	 * is posted.
	 */
	class HD_Thread extends Thread {
		public void run() {
			super.run();
			try {
				
				String urlStr= "http://www.forum.example/forum.php?mod=viewthread&do=tradeinfo&tid="+tid+"&pid="+pid+"&mobile=no";

				// Cleared before the request, so an earlier page is never parsed as this fetch's
				// result.
				HD_response=null;
				if (client==null)
					client = new ApacheHttpClient();
				String response = client.httpGet(urlStr);
				HD_response = response;
				Message m = new Message();
				m.what = Lorvetix_viewgz.HD_OK;	
				Lorvetix_viewgz.this.mHDHandler.sendMessage(m);
				
			} catch (Exception e) {
				Log.e("HD_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns RESULT_OK with the launch intent to the caller and closes the screen.
	 */
	protected void exitdialog()    
	{     
	 setResult(RESULT_OK,intent);  
	 finish(); 
	}
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		switch(resultCode)  
		{            
			case RESULT_OK:           
				client = LorvetixPost.client;
	    		data.getExtras();
		    	getviewtdInfo("");
			break;            
			default:    			
				break;        
		} 
	}
	 /**
	  * Back with no key repeat closes through exitdialog. Every key returns false.
	  */
	 @Override    
	     public boolean onKeyDown(int keyCode, KeyEvent event) {    
	         if ((keyCode == KeyEvent.KEYCODE_BACK) &&    
	                 event.getRepeatCount() == 0) {    
	        	 exitdialog();  
	             return false;      
	         } 
	         return false;      
	}

	 
		/**
		 * Posts the review in pstr as a reply to the thread. The handler looks for a not-logged-in
		 * marker, a bad-referrer marker or a notice-page title; because the test is
		 * indexOf(...)>0, a marker at index 0 is not counted. Otherwise it clears the input box
		 * and appends a local row, without refetching the reviews.
		 */
		public String post_PJ(String Url)
		{
			mPJPostHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
						case HD_OK:
						{
							// A result from an interrupted posting thread is ignored.
							if (mPJPostThread.isInterrupted()) {    
								Log.i("mHDThread.isInterrupted","break");
								break;    
							} 
							
							if (PJPost_response==null)
							{
								Toast.makeText(Lorvetix_viewgz.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
								break;
							}
							try
							{
								String s_Result=PJPost_response;												
								if (s_Result.indexOf("抱歉，您尚未登录")>0)
								{								
									Toast.makeText(Lorvetix_viewgz.this, "抱歉，您尚未登录！", Toast.LENGTH_LONG).show();
								}
								else if (s_Result.indexOf("抱歉，您的请求来路不正确")>0)
								{
									Toast.makeText(Lorvetix_viewgz.this, "抱歉，评价不成功哦！", Toast.LENGTH_LONG).show();
								}
								else if (s_Result.indexOf("<title>提示信息")>0)
								{
									Toast.makeText(Lorvetix_viewgz.this, "抱歉，评价不成功哦！", Toast.LENGTH_LONG).show();
								}
								else
								{
									EditText EditText_PJ = (EditText) findViewById(R.id.EditText_PJ);
									EditText_PJ.setText("");
									// The local row uses the logged-in uid and name from
									// LorvetixDBSet, the posted text and a fixed one-second-ago
									// label.
									setpjInfo(LorvetixDBSet.uid,LorvetixDBSet.user,pstr,"1秒前");
									Toast.makeText(Lorvetix_viewgz.this, "评价成功了！", Toast.LENGTH_LONG).show();
								}
							}
							catch(Exception e)
							{
								Log.e("post_PJ", e.toString());
								Toast.makeText(Lorvetix_viewgz.this, e.toString(), Toast.LENGTH_LONG).show();
							}
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			mPJPostThread = new PJ_Thread();
			mPJPostThread.start(); 
			
			return "";	
		}
		/**
		 * Sends the reply form with the saved formhash. The message is pstr followed by two
		 * newlines and a fixed signature line. fid must already be parsed, or "0" is sent.
		 */
		class PJ_Thread extends Thread {
			public void run() {
				super.run();
				try {

					String url;
					url = "http://www.forum.example/forum.php?mod=post&action=reply&fid="+fid+"&tid="+tid+"&extra=&replysubmit=yes&mobile=yes";

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("formhash", LorvetixDBSet.formhash));
					params.add(new BasicNameValuePair("message", pstr+"\n\n..来自app.example"));
					params.add(new BasicNameValuePair("replysubmit", "回复"));
					
					// Cleared before posting, so a null response is reported as a network problem.
					PJPost_response=null;
					if (client==null)
						client = new ApacheHttpClient();			
					String response = client.httpPost(url, params);
					PJPost_response = response;
					Message m = new Message();
					m.what = Lorvetix_viewgz.HD_OK;	
					Lorvetix_viewgz.this.mPJPostHandler.sendMessage(m);
					
				} catch (Exception e) {
					Log.e("getlogin_Thread", e.toString());
					e.printStackTrace();
				}
			}
		}
		/**
		 * Replaces mHDHandler and mHDThread with a purchase handler and BM_Thread. A response
		 * containing the status-updated marker sets isMB to 1 and rebuilds the toolbar. For any
		 * other response, each message div is reduced to its text, the spaces and the
		 * redirect-link hint are removed, and the result is shown as a toast.
		 */
		public String post_BM(String Url)
		{
			mHDHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
						case HD_OK:
						{
							// An interrupted purchase thread's result is dropped.
							if (mHDThread.isInterrupted()) {    
								Log.i("mHDThread.isInterrupted","break");
								break;    
							} 
							
							if (HD_response==null)
							{
								Toast.makeText(Lorvetix_viewgz.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
								break;
							}
							try
							{
								String s_;
								String s_Result = HD_response;
								if (s_Result.indexOf("交易单状态更新成功")>0)
								{
									isMB=1;
									SettoolbarGrid();
									
									Toast.makeText(Lorvetix_viewgz.this, "恭喜，您定购成功了，等侍卖家处理吧！", Toast.LENGTH_LONG).show();
								}
								else {
									s_Result=s_Result.replace("\n", "");
									s_Result=s_Result.replace("\r", "");
									s_Result=s_Result.replace("&amp;", "&");
									s_Result=s_Result.replace("&nbsp;", "");
								
									Pattern p = Pattern.compile("<div id=\"messagetext(.+?)</div>");
									Matcher m = p.matcher(s_Result);
									while(m.find()){	
										String s= m.group();
										Pattern p1 = Pattern.compile("<(.+?)>"); 					
										Matcher m1 = p1.matcher(s); 					
										s_ = m1.replaceAll("").trim();
										s_=s_.replace(" ", "");
										s_=s_.replace("点击此链接进行跳转", "");
										
										Toast.makeText(Lorvetix_viewgz.this, s_, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch(Exception e)
							{
								Log.e("get_login", e.toString());
								Toast.makeText(Lorvetix_viewgz.this, e.toString(), Toast.LENGTH_LONG).show();
							}
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			mHDThread = new BM_Thread();
			mHDThread.start(); 
			
			return "";	
		}
		/**
		 * A purchase takes two requests when isMB is 0. The first is the trade form for one unit
		 * with offline payment and the buyer details; the second, sent only if a response came
		 * back, is an order update to the order id found in it. Any value other than 0 or -1
		 * clears the response, so the handler shows the null-response toast. With -1 no request is
		 * made. HD_OK is posted unless a request throws.
		 */
		class BM_Thread extends Thread {
			public void run() {
				super.run();
				try {
		
					String url;
					
					if (isMB != -1){
						if (isMB == 0){
							url="http://www.forum.example/forum.php?mod=trade&action=trade&tid="+tid+"&pid="+pid+"&mobile=yes";
							
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("formhash", LorvetixDBSet.formhash));
							params.add(new BasicNameValuePair("number", "1"));
							params.add(new BasicNameValuePair("offline", "1"));	
					        params.add(new BasicNameValuePair("buyername", MB_realname));        
					        params.add(new BasicNameValuePair("buyercontact", ""));        
					        params.add(new BasicNameValuePair("buyerzip", ""));        
					        params.add(new BasicNameValuePair("buyerphone", MB_mobile));        
					        params.add(new BasicNameValuePair("buyermobile", MB_mobile));        
					        params.add(new BasicNameValuePair("buyermsg", MB_message));
							params.add(new BasicNameValuePair("tradesubmit", "<SPAN>确认购买</SPAN>"));
							
							HD_response=null;
							if (client==null)
								client = new ApacheHttpClient();			
							String response = client.httpPost(url, params);
							HD_response = response;
							
							if (response != null)
							{
								Log.e("1234567890","");
								String s_Result=HD_response;
								s_Result=s_Result.replace("\n", "");
								s_Result=s_Result.replace("\r", "");
								s_Result=s_Result.replace("&amp;", "&");
								s_Result=s_Result.replace("&nbsp;", "");
								String orderid="";
								// orderid keeps the last "orderid=..." match, with tags and quotes
								// removed. With no match, the second request goes to a URL ending
								// in "orderid=".
								Pattern p = Pattern.compile("orderid=(.+?)\"");
								Matcher m = p.matcher(s_Result);
								while(m.find()){	
									String s= m.group();
									Pattern p1 = Pattern.compile("<(.+?)>"); 					
									Matcher m1 = p1.matcher(s); 					
									String s1 = m1.replaceAll("").trim(); 
									s1=s1.replace("orderid=", "");
									s1=s1.replace("\"", "");
									orderid=s1;
								}
								url="http://www.forum.example/forum.php?mod=trade&orderid="+orderid;
								
								List<NameValuePair> params1 = new ArrayList<NameValuePair>();
								params1.add(new BasicNameValuePair("formhash", LorvetixDBSet.formhash));
								// The second form carries the stored account password and offline
								// status "4", along with the same buyer details under new field
								// names.
								params1.add(new BasicNameValuePair("password", LorvetixDBSet.pass));
								params1.add(new BasicNameValuePair("message", MB_message));
								params1.add(new BasicNameValuePair("offlinestatus", "4"));
								params1.add(new BasicNameValuePair("offlinesubmit", "提交查询内容"));							
								params1.add(new BasicNameValuePair("newnumber", "1"));
								params1.add(new BasicNameValuePair("newbuyername", MB_realname));
								params1.add(new BasicNameValuePair("newbuyercontact", ""));
								params1.add(new BasicNameValuePair("newbuyerzip", ""));
								params1.add(new BasicNameValuePair("newbuyerphone", MB_mobile));
								params1.add(new BasicNameValuePair("newbuyermobile", MB_mobile));
								params1.add(new BasicNameValuePair("newbuyermsg", MB_message));						
								
								HD_response=null;
								if (client==null)
									client = new ApacheHttpClient();			
								response = client.httpPost(url, params1);
								// Only the second response reaches the handler, so the success
								// marker has to appear in the order-update page.
								HD_response = response;	
							}
						}
						else
						{
							HD_response=null;
						}
					}
					
					Message m = new Message();
					m.what = Lorvetix_viewgz.HD_OK;	
					Lorvetix_viewgz.this.mHDHandler.sendMessage(m);
					
				} catch (Exception e) {
					Log.e("BM_Thread", e.toString());
					e.printStackTrace();
				}
			}
		}
		/**
		 * Appends one review row and notifies the adapter. The avatar URL is built from uid; the
		 * row also holds the name, text and time. listAdapterPJ must already exist, so getPJInfo
		 * has to run first. With the no-picture setting the avatar URL is null, and the notou
		 * drawable is passed either way.
		 */
		public boolean setpjInfo(String uid,String user,String neirong,String time)
		{
			String pic = "http://www.forum.example/uc_server/avatar.php?uid="+uid+"&size=middle";
			List<String> lists=new ArrayList<String>();
	      	lists.add("主xml布局");
	      	lists.add("主img异步");
	      	lists.add(user);
	      	lists.add(neirong);
	      	lists.add(time);
	     	int[] listi= new int[]{R.layout.viewthread_pj,R.id.PJ_img,R.id.PJ_user,R.id.PJ_neirong,R.id.PJ_time}; 
	      	if (LorvetixDBSet.nopic.equals("yes"))
	      	{
	      		pic=null;
	      	}
	      	listPJ.add(new ImageAndText(pic,R.drawable.notou,lists,
							listi));
	      	listAdapterPJ.notifyDataSetChanged();
	      	return true;
		}
		/**
		 * Attaches the review adapter, then fetches the full thread page with gPJ_Thread. Its
		 * handler reads pid, turns each post table after the first into a review row, and then
		 * calls getviewtdInfo. If the page is null or parsing throws, the details are never
		 * requested.
		 */
		public String getPJInfo(String Url)
		{
			  
				  ListView list_main = (ListView) findViewById(R.id.listview_PJ);
			        listAdapterPJ = new ImageAndTextListAdapter(this, listPJ,list_main);
			        list_main.setAdapter(listAdapterPJ);
			        list_main.setOnItemSelectedListener(new OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView arg0, View arg1, int arg2,
								long arg3) {
						}

						@Override
						public void onNothingSelected(AdapterView arg0) {
						}
			        });
			        list_main.setOnItemClickListener(new OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView arg0, View arg1, int arg2,
								long arg3) {
						}
			        });
			        
			 mPJHandler = new Handler()
			    {
			      public void handleMessage(Message msg)
			      {
			        switch (msg.what)
			        {
			          case HD_OK:
			          {
			        	  if (mPJThread.isInterrupted()) {    
			      	  		Log.i("mHDThread.isInterrupted","break");
			      	  		break;    
			      		  }
			        	  // Hides the page progress bar that getviewtdInfo shows again right after
			        	  // parsing.
			        	  ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
			    	      progressBar1.setVisibility(View.GONE); 
			    	      if (PJ_response==null)
			    	      {
			    	    	  Toast.makeText(Lorvetix_viewgz.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
			    	    	  break;
			    	      }
			    	      try
							{
			
							  String s_Result=PJ_response;
							  s_Result=s_Result.replace("\n", "");
							  s_Result=s_Result.replace("\r", "");
							  s_Result=s_Result.replace("&amp;", "&");
							  s_Result=s_Result.replace("&nbsp;", "");
							  s_Result=s_Result.replace("&yen;", "");
							  
							  // When this matches, pid is overwritten with the id from the first
							  // trade div. The trade-info, purchase and edit requests then use the
							  // page's own post id instead of the one from the launch URL.
							  Pattern p = Pattern.compile("<div id=\"trade(.+?)\"");
							  Matcher m = p.matcher(s_Result);
							  if(m.find())
							  {	
								  String s= m.group();
								  Pattern p1 = Pattern.compile("<(.+?)>"); 					
								  Matcher m1 = p1.matcher(s); 					
								  String s1 = m1.replaceAll("").trim(); 
								  pid=s1;
								  pid=pid.replace("<div id=\"trade", "");
								  pid=pid.replace("\"", "");
							  }
							  
				        	  // A page with a single post table produces no review rows.
				        	  p = Pattern.compile("<table id=\"pid(.+?)</table>");
				        	  m = p.matcher(s_Result);
				        	  m.find();//跳过第一个匹配
				        	  while(m.find()){	
									String userid="";
									
							    	String s= m.group();
									// uid is the text between the first "uid=" and the next '&' in
									// the table. It is used only to build the avatar URL.
									Pattern p1 = Pattern.compile("uid=(.+?)&"); 					
									Matcher m1 = p1.matcher(s); 
									if(m1.find())
									{
										String s1 = m1.group(); 
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1); 					
										String s_ = m_.replaceAll("").trim(); 
										s_=s_.replace("uid=","");
										s_=s_.replace("&","");
										userid = s_.trim();
									}
									String userstr="";
									p1 = Pattern.compile("<a href=\"space-uid-(.+?)</a>");
									m1 = p1.matcher(s); 
									if(m1.find())
									{
										String s1 = m1.group(); 
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1); 					
										String s_ = m_.replaceAll("").trim(); 
										userstr = s_.trim();
									}
									
									String timestr="";
									// The time loop and the message loop each keep their last
									// match within the table.
									p1 = Pattern.compile("发表于(.+?)</em>");
									m1 = p1.matcher(s); 
									while(m1.find())
									{
										String s1 = m1.group(); 
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1); 					
										String s_ = m_.replaceAll("").trim(); 
										s_=s_.replace("发表于","");
										timestr = s_.trim();
									}
									
									String messstr="";
									p1 = Pattern.compile("<td class=\"t_f\" id=\"postmessage(.+?)</td>");
									m1 = p1.matcher(s); 
									while(m1.find())
									{
										String s1 = m1.group();
										
										s1=s1.replace("<br />", "\n");
										s1=s1.replace("\n\n\n\n\n", "\n");
										s1=s1.replace("\n\n\n\n", "\n");
										s1=s1.replace("\n\n\n", "\n");
										s1=s1.replace("\n\n", "\n");
										s1=s1.replace("[查看图片]", "");
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1); 					
										String s_ = m_.replaceAll("").trim(); 
										
										// Messages are cut to 100 characters after the tags are
										// stripped, so a 250-character reply keeps its first 100.
										if (s_.length()>100)
								        {
								        	s_ = s_.substring(0, 100);
								        }
										messstr=s_;
									}
									setpjInfo(userid,userstr,messstr,timestr);
								}
				        	  // The trade details are requested only after the reviews are parsed,
				        	  // which keeps the two page fetches in sequence.
				        	  getviewtdInfo("");
							}
							catch(Exception e)
			        	{
							Log.e("getPJInfo", e.toString());
			        		Toast.makeText(Lorvetix_viewgz.this, e.toString(), Toast.LENGTH_LONG).show();
			        	}
			        	
			        	break;
			          }
			        }
			 
			        super.handleMessage(msg);
			      }
			    };

			    mPJThread = new gPJ_Thread();
			    mPJThread.start(); 
			
			return "";	
		}
		/**
		 * Fetches the full thread page for tid. On success it posts HD_OK to mPJHandler; if the
		 * request throws, nothing is posted.
		 */
		class gPJ_Thread extends Thread {
			public void run() {
				super.run();
				try {

					String urlStr= "http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no";
	 
					PJ_response = null;
					if (client==null)
						client = new ApacheHttpClient();
					String response = client.httpGet(urlStr);
					PJ_response = response;
					
					Message m = new Message();
					m.what = Lorvetix_viewgz.HD_OK;	
					Lorvetix_viewgz.this.mPJHandler.sendMessage(m);
					
				} catch (Exception e) {
					Log.e("gPJ_Thread", e.toString());
					e.printStackTrace();
				}
			}
		}
		   
	    /**
	     * Shows a buyer-detail form. When a saved row exists, the newest one in the baoming table
	     * prefills it, with columns 4 to 8 going to MB_realname, MB_gender, MB_mobile, MB_qq and
	     * MB_message. On confirm, the gender is fixed to "1", earlier rows of that type are
	     * deleted, and the new details are inserted. An empty mobile number then only shows a
	     * toast; otherwise post_BM starts.
	     */
	    public void post_BMdlg()
	    {
	    	LayoutInflater factory = LayoutInflater.from(this);
	    	View dlgView = factory.inflate(R.layout.viewthread_dlg, null);

            EditText EditText_realname = (EditText) dlgView.findViewById(R.id.EditText_realname);
    	    EditText EditText_gender = (EditText) dlgView.findViewById(R.id.EditText_gender);
    	    EditText EditText_mobile = (EditText) dlgView.findViewById(R.id.EditText_mobile);
    	    EditText EditText_qq = (EditText) dlgView.findViewById(R.id.EditText_qq);
    	    EditText EditText_message = (EditText) dlgView.findViewById(R.id.EditText_message);
    	    TextView TextView_realname = (TextView) dlgView.findViewById(R.id.TextView_realname);
    	    TextView TextView_mobile = (TextView) dlgView.findViewById(R.id.TextView_mobile);
    	    TextView TextView_qq = (TextView) dlgView.findViewById(R.id.TextView_qq);
    	    EditText_realname.setVisibility(View.VISIBLE);
    	    TextView_realname.setVisibility(View.VISIBLE);
    	    EditText_mobile.setVisibility(View.VISIBLE);
    	    TextView_mobile.setVisibility(View.VISIBLE);
    	    EditText_qq.setVisibility(View.VISIBLE);
    	    TextView_qq.setVisibility(View.VISIBLE);
    	    // A null result keeps the MB_ defaults in the fields and leaves the inputs empty.
    	    List<String> lists=dbSet.GetListTable("baoming",null,null,null,null,null,"id_ DESC");
    		if (lists != null)
    		{
    			MB_realname = lists.get(4);
    			MB_gender = lists.get(5);
    			MB_mobile = lists.get(6);
    			MB_qq = lists.get(7);
    			MB_message = lists.get(8);
    			
    			EditText_realname.setText(MB_realname);
    			EditText_gender.setText(MB_gender);
    			EditText_mobile.setText(MB_mobile);
    			EditText_qq.setText(MB_qq);
    			EditText_message.setText(MB_message);
    		}
      		
    		new AlertDialog.Builder(this).setTitle("填写信息").setView(dlgView)
    		.setNeutralButton("取消", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface d, int which) {
    				d.dismiss();
    			}
    		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
	        	
    			public void onClick(DialogInterface d, int which) {
   						//保存
   						MB_realname = EditText_realname.getText().toString();
   		    		    MB_gender = "1";
   		    		    MB_mobile = EditText_mobile.getText().toString();
   		    		    MB_qq = EditText_qq.getText().toString();
   		    		    MB_message = EditText_message.getText().toString();
   	        			
   	                	//(3)获取可写的数据库
   	        		    LorvetixDB myToDoDB =new LorvetixDB(Lorvetix_viewgz.this, "an_db",1);
   	        		    
   	                	//(4)根据提供的表名,删除表里面的数据
   	                	String where = "type_ = ?";
   	            		String[] whereValue ={ "报名" };
   	        		     // The delete goes through a separate LorvetixDB that is opened for this
   	        		     // call and closed straight after, before dbSet inserts the new row.
   	        		     myToDoDB.delete("baoming", where, whereValue);
   	        		     myToDoDB.close();
   					
   	            	    //(5)保存数据
		        		ContentValues cv = new ContentValues();
		        		
		        		cv.put("uid_",LorvetixDBSet.uid);
		        		cv.put("type_","报名");				
		        		cv.put("fid_",fid);				
		        		cv.put("realname_",MB_realname);
		        		cv.put("gender_",MB_gender);
		        		cv.put("mobile_",MB_mobile);
		        		cv.put("qq_",MB_qq);
		        		cv.put("message_",MB_message);
		        		dbSet.ITable("baoming", cv);
   	                	// The details are saved before this check, so an empty number is still
   	                	// stored.
   	                	if (MB_mobile.trim().equals(""))
   						{
   							Toast.makeText(Lorvetix_viewgz.this, "对不起，手机号码不能为空！", Toast.LENGTH_LONG).show();
   						}
   						else
   						{
   							//发表预约
   							post_BM("");
   							d.dismiss();
   						}
    			}
	        		}).show();
	    	}
	    
	  /**
	   * Gallery adapter over listbit. The item count is fixed when the adapter is built, one
	   * placeholder entry per decoded bitmap, and each view shows the bitmap at its position at
	   * 200 by 200 px.
	   */
	  private class ImageAdapterGallery extends BaseAdapter   
	    {  
	  	
	  		private Context mContext;
	      
	  		private ArrayList<Integer> imgList = new ArrayList<Integer>();
	     
	  		public ImageAdapterGallery(Context c) throws IllegalArgumentException,   
	  											IllegalAccessException {  
	  			mContext = c;    
	  			
	  			for( int l=0;l<listbit.size();l++)
	  		    {
		  		   imgList.add(R.drawable.no);
		  		}
	  		}  
	      
	  		public int getCount() {  
	  			return imgList.size();  
	  		}  
	      
	  		public Object getItem(int position) {  
	  			return position;  
	  		}  
	      
	  		public long getItemId(int position) {  
	  			return position;  
	  		}  
	          
	  		/**
	  		 * Creates a new ImageView on every call instead of reusing convertView. If reading or
	  		 * setting the bitmap fails, including out of memory, the placeholder drawable is shown
	  		 * at the same size.
	  		 */
	  		public View getView(int position, View convertView, ViewGroup parent)    		
	  		{
	  			try
	 	  		{
	 	  			ImageView i;
	 	   			i = new ImageView(mContext);
	 	   		    i.setImageBitmap(listbit.get(position));
	 	  			i.setScaleType(ImageView.ScaleType.FIT_XY);  
	 	  		    i.setLayoutParams(new Gallery.LayoutParams(200, 200));
	 	  			return i;
	 	  		}
	 	  		catch (OutOfMemoryError e) {   
	 	  			Log.e("Android_viewtd", "ImageAdapterGallery_getView");
	 	  		}
	 	  		catch (Exception e) {   
	 	  			Log.e("Android_viewtd", "ImageAdapterGallery_getView");
	 	  		} 
	 	  		
	  			ImageView i;
	  			i = new ImageView(mContext);
	  			i.setImageResource(R.drawable.no); 
	  			i.setScaleType(ImageView.ScaleType.FIT_XY);  
	  		    i.setLayoutParams(new Gallery.LayoutParams(200, 200));
	  			return i; 
	  		 }
	     
	  		  
	    }
	  	/**
	  	 * Shows the picture progress bar only when the gallery will get something: any URL when no
	  	 * primary image path was found, or more than one URL otherwise, because the primary image
	  	 * is never added to the gallery. It then starts Pic_Thread, whose handler attaches a new
	  	 * gallery adapter.
	  	 */
	  	public void Getwebpic() 
	  	{
	  		if(listpic.size()>0){
	  			if (activityaid_path.equals(""))
	  			{
		  			ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
		  	   		progressBar1.setVisibility(View.VISIBLE); 
		  	  
		  	   		TextView TextView_2 = (TextView)findViewById(R.id.TextView2);
		  	   		TextView_2.setVisibility(View.VISIBLE);
	  			}
	  			else
	  			{
	  				if (listpic.size()>1) {        	   	
	  					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
	  					progressBar1.setVisibility(View.VISIBLE); 
	  	   		  
	  					TextView TextView_2 = (TextView)findViewById(R.id.TextView2);
	  					TextView_2.setVisibility(View.VISIBLE);
	  		       }
	  			}
	  		}
	  	    mPICHandler = new Handler()
		      {
		        public void handleMessage(Message msg)
		        {
		          switch (msg.what)
		          {
		            case HD_OK:
		            {
		              // A result from an interrupted picture thread is dropped, and the picture
		              // progress bar stays as it was.
		              if (mPICThread.isInterrupted()) {    
		      	  		Log.i("mPICThread.isInterrupted","break");
		      	  		break;    
		      	  	  } 
		              ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
		      	      progressBar1.setVisibility(View.GONE); 
		      	      
		      	      try{
		      	    	  Gallery mGallery = (Gallery)findViewById(R.id.gallery_pic);
		      	    	  mGallery.setAdapter(new ImageAdapterGallery(Lorvetix_viewgz.this));
			      	      mGallery.setFadingEdgeLength(0);
			      	      mGallery.setSpacing(1);
			      	      if (listbit.size()>0)
			      	      {
			      	    	 // Selects the middle item: with 5 bitmaps, 5/2 gives position 2.
			      	    	 mGallery.setSelection(listbit.size()/2);
			      	      }
			      	      mGallery.setOnItemClickListener(new OnItemClickListener() {
					  					
			      	    	public void onItemClick(AdapterView parent, View v,final int position, long id) {
			      		    }
			      		 });
		      	      }
		      	      catch (Exception e) {    
					    	Log.e("getwebpic", e.toString());
	    					Toast.makeText(Lorvetix_viewgz.this, e.toString(), Toast.LENGTH_LONG).show();
					  }
		              break;
		            }
		          }
		   
		          super.handleMessage(msg);
		        }
		      };
		      
		      mPICThread = new Pic_Thread();
		      mPICThread.start(); 
	  	}	
	  	 /**
	  	  * Downloads each URL in listpic in order with a 6-second connect timeout, decodes HTTP
	  	  * 200 bodies, and appends the bitmaps to listbit. The image whose URL contains
	  	  * activityaid_path is not added; instead, the post's edit page is fetched to read the
	  	  * attachment id into activityaid. The lists are captured at construction, so a reload
	  	  * that replaces the fields leaves this thread writing to the old ones.
	  	  */
	  	 class Pic_Thread extends Thread {
	  	 		private final List<String> pics = listpic;
	  	 		private final List<Bitmap> bits = listbit;
		 		
		 		public void run() {
		 			super.run();
		 			try {
		 				Bitmap bitmap;
    					for( int l=0;l<pics.size();l++)
		 		        {
            				// The interrupt checks before each download and before posting let
            				// getviewtdInfo and onDestroy stop the thread without a late gallery
            				// update.
            				if (isInterrupted()) break;
            				// With the no-picture setting and a primary image path, only the first
            				// URL is downloaded.
            				if (LorvetixDBSet.nopic.equals("yes")&&l>0&&!activityaid_path.equals("")) break;
	        	  
	        	            InputStream is = null;           //声明字节流对象   
	        	                
	        	            URL mURL = new URL(pics.get(l));    // 根据URL字符串创建一个URL对象   
	        	            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();  //获得 http 连接   
	        	            try {
	        	            conn.setRequestMethod("GET");    //设置请求方法为GET   
	        	            conn.setConnectTimeout(6000);    //设置 6 秒连接超时
	        	            int r = conn.getResponseCode();  //获得返回码   
	        	            // A status other than 200 skips the image silently.
	        	            if (r == 200) {     //判断返回码是否等于 200  
	        	            	is = conn.getInputStream();    //得到字节流   
	        	                ByteArrayOutputStream outstream = new ByteArrayOutputStream();//字节数组输出流   
	        	                byte[] buffer = new byte[1024];    
	        	                int len = -1;    
	        	                while ((len = is.read(buffer)) != -1) {   //循环读取字节流   
	        	                	outstream.write(buffer, 0, len);   
	        	                }    
	        	                outstream.close();    
	        	                is.close();    

		        	            try {
									byte[] data = outstream.toByteArray();//最后得到的byte[]数据   
			 		                bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);	//将其解析成Bitmap对象  
								
									// indexOf(...)>0 holds for the primary image, because its path
									// always follows the host part in the listpic URL.
									if (!activityaid_path.equals("") && pics.get(l).indexOf(activityaid_path)>0)
									{
			 		                    Log.i("Lorvetix_viewgz_activityaid_path", activityaid_path);
			 		                    //从编辑页取附件id
			 		                    String urlStr= "http://www.forum.example/forum.php?mod=post&action=edit&fid="+fid+"&tid="+tid+"&pid="+pid+"&page=1&mobile=no";
			 		   					if (client==null)
			 		   						client = new ApacheHttpClient();
			 		   					String response = client.httpGet(urlStr);
			 		   					if (response != null)
			 		   					{
				                		  	String s_Result=response;
				                		  	s_Result=s_Result.replace("\n", "");
				                		  	s_Result=s_Result.replace("\r", "");
				                		  	// The attachment id is the value attribute that
				                		  	// follows "tradeaid". If it appears more than once,
				                		  	// the last match wins.
				                		  	Pattern p = Pattern.compile("tradeaid\" value=\"(.+?)\"");
					        				Matcher m = p.matcher(s_Result);
					        				while(m.find()){	
					        					String s= m.group();
					        					Pattern p1 = Pattern.compile("<(.+?)>"); 					
					        					Matcher m1 = p1.matcher(s); 					
					        					String s1 = m1.replaceAll("").trim();
					        					s1=s1.replace("tradeaid\" value=\"", "");
					        					s1=s1.replace("\"", "");
					        					activityaid = s1.trim();
					        		  		}
			 		   					}
			 		                    Log.i("Lorvetix_viewgz_activityaid", "activityaid"+activityaid);
									}
				        			else
				        			{
				        				bits.add(bitmap);
				        				Log.i("Lorvetix_viewgz_listbit", "listbit.add(bitmap)");
				        			}
		        	      } catch (OutOfMemoryError e) {    
		        	            	  Log.e("Lorvetix_viewgz/Pic_Thread", "OutOfMemoryError");  
		        	      }
	            			}	 	                     
	        	            } finally {
	        	            	// The stream and the connection are released even when reading
	        	            	// throws.
	        	            	if (is != null) try { is.close(); } catch (Exception e) { }
	        	            	conn.disconnect();
	        	            }
		        	     }	
        	   
		 			    if (isInterrupted()) return;
		 			    Message m = new Message();
		 				m.what = Lorvetix_viewgz.HD_OK;	
		 				Lorvetix_viewgz.this.mPICHandler.sendMessage(m);
		 				
		 			} catch (Exception e) {
		 				Log.e("pic_Thread", e.toString());
		 				e.printStackTrace();
		 			}
		 		}
		 	}
		 	
	    /**
	     * Writes the bitmap as PNG, quality 100, to path+name, creating the parent directories
	     * first. With path "/sdcard/pics/" and name "a.png", tpath is "/sdcard/pics/". Returns
	     * false for a null bitmap or when any step throws.
	     */
	    public boolean ImageToFile(Bitmap bitmap, String path,String name) {
	        boolean b = false;
	        if (bitmap == null) {
	        	return b;
	        }
	        try {
				
	            Log.i("sdcard", Environment.getExternalStorageDirectory().toString()); 
				path = path + name;
		        String tpath = path.substring(0, path.lastIndexOf("/") + 1);
		        File dirFile = new File(tpath); 
		        if (!dirFile.exists()) { 
		            dirFile.mkdirs(); 
		        } 
		        Log.i("Lorvetix_viewgz_ImageToFile_path", tpath);
				File myCaptureFile = new File(path);
	            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	            bos.flush();
	            bos.close();
		        b = true;
			} catch (Exception e) {
	            Log.e("Lorvetix_viewgz_ImageToFile_write", path);   
				e.printStackTrace();
			}
	        
	        return b;
	    }
	    @Override
	    protected void onPause() {
	    	Log.i("Lorvetix_viewgz", "onPause");
	    	super.onPause();
	    	
	    }
	    @Override
	    protected void onResume() {
	    	Log.i("Lorvetix_viewgz", "onResume");
	    	super.onResume();
	    }
	    
	    /**
	     * Recycles the decoded bitmaps and interrupts the worker threads. Each handler checks
	     * isInterrupted, so results that arrive later are dropped.
	     */
	    @Override
	    protected void onDestroy() {
	    	Log.i("Lorvetix_viewgz", "onDestroy");
	    	try {
	    		if (listbit.size()>0)
				{
					for(int l=0;l<listbit.size();l++)
					{
						if (!listbit.get(l).isRecycled())
						{
							listbit.get(l).recycle();
						}
					}
				
				}
	    		
		    	if (mPICThread!= null)
				{
					mPICThread.interrupt();
				}
		    	
				if (mHDThread!= null)
				{
					mHDThread.interrupt();
				}
				
				if (mPJThread!= null)
				{
					mPJThread.interrupt();
				}
				
				if (mPJPostThread!= null)
				{
					mPJPostThread.interrupt();
				}
	    	} catch (Exception e) {
	    		Log.e("Lorvetix_viewgz", "onDestroy");
	    	}
	    	super.onDestroy();	
	    	
	    }
     // 左右滑动手势切换标签页
     private float downx=0;  
     private float  downy=0;  
     private float  upx=0; 
     private float  upy=0;  
     private boolean isup=false;  
     private boolean ismove=false;  
     /**
      * Same swipe test as the view listeners, for touches that reach the activity itself. It
      * shares their fields and returns false.
      */
     @Override  
     public boolean onTouchEvent(MotionEvent event) {  
             
            float x;  
            float y;  
                     
            switch (event.getAction()) {  
             
            case MotionEvent.ACTION_DOWN:  
     			x = event.getX();
     			y = event.getY();
                downx = event.getX();  
                downy = event.getY(); 
                isup=false;
                ismove=false;
                break;  
             
            case MotionEvent.ACTION_MOVE:  
     			x = event.getX();
     			y = event.getY();
     			break;  
             
            case MotionEvent. ACTION_UP:  
             
     			x = event.getX();
     			y = event.getY();
     			upx = event.getX();  
                upy = event.getY();  
                isup=true;
     			break;  
     			}  
                     
     		if((downx - upx) > 100 && isup==true&& Math.abs(downy-upy)<50){                  		       

    			Log.i("MotionEvent", "左边");
    			ismove=true;	
    			int tabi=tabhost.getCurrentTab(); 
    	        if (tabi==0) tabhost.setCurrentTab(1); 	    
    	        if (tabi==1) tabhost.setCurrentTab(0); 		    
                }  
     		if((upx - downx) > 100 && isup==true && Math.abs(downy-upy)<50){                  		       

     			Log.i("MotionEvent", "右边");
     			ismove=true;
        		int tabi=tabhost.getCurrentTab(); 
        	    if (tabi==0) tabhost.setCurrentTab(1); 	    
        	    if (tabi==1) tabhost.setCurrentTab(0);
              }                                              
             return false;  
      }  
     
     @Override
 	 public boolean onCreateOptionsMenu(Menu menu) {    
 		 menu.add(Menu.NONE, 0, 0, "刷新");
 		 menu.add(Menu.NONE, 1, 1, "修改");
 	    	  
 	     return super.onCreateOptionsMenu(menu);     
 	 }
     /**
      * The edit action strips labels, colons, units and newlines from the parsed fields in place;
      * a price of "现价:12元" plus its newline becomes "12". It then passes the fields to the edit
      * screen. The fields stay stripped afterwards, so the contact dialog sees the bare values.
      */
     @Override
 	 public boolean onOptionsItemSelected(MenuItem item) {
 			  
 		 super.onOptionsItemSelected(item);  
 		  
 		 switch (item.getItemId()){   		  
 		     case 0:
 		    	getviewtdInfo("");
 		    	 break;    
 		     case 1: 		    	
 			try {
 		    	title = title.replace("\n","");
 		    	
 		     	neirong = neirong.trim();
 		     	
 		     	// city is removed from didian before its brackets are stripped, so the bracketed
 		     	// text is matched exactly as it appears in the place.
 		     	if (!city.equals(""))
 		     	{
 		     		
 		     		didian = didian.replace(city,"").trim();
 		     	}
 		     	didian = didian.replace("地点:","").trim();
 		     	didian = didian.replace("\n","").trim();
 		     	
 		     	shiji = shiji.replace("剩余时间:","").trim();
 		     	shiji = shiji.replace("\n","").trim();
 		     	
 		     	lianxir = lianxir.replace("联系人","").trim();
 		     	lianxir = lianxir.replace(":","").trim();
 		     	lianxir = lianxir.replace("：","").trim();
 		     	lianxir = lianxir.replace("\n","").trim();
 		     	
 		       	shouji = shouji.replace("手机号","").trim();
 		     	
 		     	shouji = shouji.replace(":","").trim();
 		     	shouji = shouji.replace("：","").trim();
 		     	shouji = shouji.replace("\n","").trim();
 		     	 city = city.replace("[","").trim();
 		     	 city = city.replace("]","").trim();
 		     	 city = city.replace("\n","").trim();
 		     	 
 		     	leixin = leixin.replace("商品类型:","").trim();
 		     	leixin = leixin.replace("\n","").trim();
 		     	
 		     	price = price.replace("现价:","").trim();
 		     	price = price.replace("元","").trim();
 		     	price = price.replace("\n","").trim();

 		     	shuliang = shuliang.replace("商品数量:","").trim();
 		     	shuliang = shuliang.replace("个","").trim();
 		     	shuliang = shuliang.replace("\n","").trim();
			   
			    String  nei = neirong;
				String fpath = activityaid;
			    String place = didian;
				String starttime = shiji;
				String class_ = leixin;
				String cost = price;
				String number = "";
				try
				{
					number = shuliang;
				} catch (Exception e) {
	 		     }
			    // The list is positional: fixed "id", the user id, "edit" and fid, then title,
			    // body, attachment id, place, time, contact, phone, city, type, price and
			    // quantity, 15 entries in all.
			    ArrayList<String> plist=new ArrayList<String>();
			    plist.add("id");
				plist.add(LorvetixDBSet.uid);
				plist.add("edit");
				plist.add(fid);
				
 		     	plist.add(title);
 		     	plist.add(nei);
 		     	plist.add(fpath);
 		     	plist.add(place);
 		     	plist.add(starttime);
 		     	plist.add(lianxir);
 		     	plist.add(shouji);
 		     	plist.add(city);
 		     	plist.add(class_);

 		     	plist.add(cost);
 		     	plist.add(number);
 			    
 				 Intent intent = new Intent();
                 intent.setClass(Lorvetix_viewgz.this, Lorvetix_posttc_ly.class);
 			     Bundle b=new Bundle(); 
 			     b.putString("ptype", "gezi");
 			     b.putString("paction","edit");
 				 b.putString("tid",tid);  
 			     b.putString("pid",pid);
 			     b.putStringArrayList("plist",plist);
 			     intent.putExtras(b);
 			     // Started for a result, so a RESULT_OK return reloads the details through
 			     // onActivityResult.
 			     startActivityForResult(intent,0);

                 }
 			  catch (Exception e) {   
  	  	    	  Log.e("Lorvetix_viewgz", "onOptionsItemSelected");
 			  }

 		    	 break;  
 		     default:         
 		    	 break;    
 		  }
 		  
 		 return true;
 	 }
 	/**
 	 * Strips the phone label and both colon forms from shouji in place, then lists five actions
 	 * whose indexes the click handler tests: send text, copy the number, or open one of three
 	 * share pages.
 	 */
 	public void lianxi_dlg()
 	{
 		shouji = shouji.replace("手机号", "");
 		shouji = shouji.replace("：", "");
 		shouji = shouji.replace(":", "");
		final String[] item = { "短信"+shouji,"复制"+shouji,"分享到新浪微薄","分享到腾讯微薄","分享到腾讯空间"};
 	     new AlertDialog.Builder(this).setTitle("操作类型").setItems(item,
 	    		 new DialogInterface.OnClickListener() {  

				@Override  
	            public void onClick(DialogInterface dialog, int whichcountry) {  
					if (whichcountry==0)
	            	{
	            		
	            		// An empty number means nothing was parsed, so both number actions stop at
	            		// a toast.
	            		if (shouji.equals(""))
	            		{
							Toast.makeText(Lorvetix_viewgz.this, "对方没有留下联系方式！", Toast.LENGTH_SHORT).show();
	            		}
	                    else{
	            		
	            		try {          
	            		// The shared text is title plus body, cut to 100 characters. The number
	            		// goes into the subject and the chooser title, and is also copied to the
	            		// clipboard.
	            		String str = title+neirong;
	            		if (str.length()>100)
	            		{
	            			str = str.substring(0, 100);
	            		}
	            		Intent intent = new Intent("android.intent.action.SEND");                    
	            		intent.setType("text/plain");
	            		intent.putExtra("android.intent.extra.SUBJECT", shouji);
	            		intent.putExtra("android.intent.extra.TEXT", str);
	                    startActivity(Intent.createChooser(intent, shouji));
	            		
	            		ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);    
	            		clip.setText(shouji);// 把文字添加到剪切板 
	            		Toast.makeText(Lorvetix_viewgz.this, shouji+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
	            		
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	                    }
	            	}
	            	if (whichcountry==1)
	            	{
            		if (shouji.equals(""))
            		{
						Toast.makeText(Lorvetix_viewgz.this, "对方没有留下联系方式！", Toast.LENGTH_SHORT).show();
            		}
                    else{
            		
            		ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);    
            		clip.setText(shouji);// 把文字添加到剪切板     	            		
            		            		
            		Toast.makeText(Lorvetix_viewgz.this, "复制成功了！", Toast.LENGTH_SHORT).show();
                    }
	            	}
	            	if (whichcountry==2)//新浪
	            	{
	            		try {          
		            		String str = title+neirong;
		            		if (str.length()>100)
		            		{
		            			str = str.substring(0, 100);
		            		}
		            		// The text and the thread URL are both URL-encoded as UTF-8 before
		            		// being appended as query parameters of the share page.
		            		String htm = URLEncoder.encode(str, "utf-8");
		            		String url =  URLEncoder.encode( "http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no", "utf-8");
		            		htm = "http://service.weibo.com/share/share.php?title=" + htm + "&url=" + url;
		            		
		            		Intent intent = new Intent();  
		                    intent.setAction("android.intent.action.VIEW");               
		                    Uri content_uri_browsers = Uri.parse( htm );    
		                    intent.setData(content_uri_browsers);  
		                    // The stock browser is named explicitly. If it is missing,
		                    // ActivityNotFoundException is caught and only printed.
		                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
		                    startActivity( intent );
		            		
	            		} catch (UnsupportedEncodingException e) {
	            			e.printStackTrace();
	            		} catch (ActivityNotFoundException e) {
	            			e.printStackTrace();
	            		}
	            	}
	            	// Same steps as the previous action, with a different share page.
	            	if (whichcountry==3)//腾讯微薄
	            	{
	            		try {          
		            		String str = title+neirong;
		            		if (str.length()>100)
		            		{
		            			str = str.substring(0, 100);
		            		}
		            		String htm = URLEncoder.encode(str, "utf-8");
		            		String url =  URLEncoder.encode( "http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no", "utf-8");
		            		htm = "http://v.t.qq.com/share/share.php?title=" + htm + "&url=" + url;
		            		
		            		Intent intent = new Intent();  
		                    intent.setAction("android.intent.action.VIEW");               
		                    Uri content_uri_browsers = Uri.parse( htm );    
		                    intent.setData(content_uri_browsers);  
		                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
		                    startActivity( intent );
		            		
	            		} catch (UnsupportedEncodingException e) {
	            			e.printStackTrace();
	            		} catch (ActivityNotFoundException e) {
	            			e.printStackTrace();
	            		}
	            	}
	            	// Same steps again, with a third share page.
	            	if (whichcountry==4)//腾讯空间
	            	{
	            		try {          
		            		String str = title+neirong;
		            		if (str.length()>100)
		            		{
		            			str = str.substring(0, 100);
		            		}
		            		String htm = URLEncoder.encode(str, "utf-8");
		            		String url =  URLEncoder.encode( "http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no", "utf-8");
		            		htm = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?title=" + htm + "&url=" + url;
		            		
		            		Intent intent = new Intent();  
		                    intent.setAction("android.intent.action.VIEW");               
		                    Uri content_uri_browsers = Uri.parse( htm );    
		                    intent.setData(content_uri_browsers);  
		                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
		                    startActivity( intent );
		            		
	            		} catch (UnsupportedEncodingException e) {
	            			e.printStackTrace();
	            		} catch (ActivityNotFoundException e) {
	            			e.printStackTrace();
	            		}
	            	}
				}             
			
			}).setNegativeButton("取消",  
				 	    		 new DialogInterface.OnClickListener() {  
								@Override  
				                public void onClick(DialogInterface d, int which) {
				                    d.dismiss();
								}}).show();
	 }
	  
}
