/*
 * Shows the detail page of one group activity: a header with contact details, a category icon and
 * a description, a five-button toolbar, and a list of signed-up members that is loaded from the
 * server one page at a time. onCreate copies the launch extras into fields, setUIinit builds the
 * list, header and listeners, and getviewtdInfo starts an HD_Thread whose POST response comes back
 * through mHDHandler on the UI thread. That handler parses `<ll>` records into the header fields
 * and `<li>` records into list rows, then rebuilds the toolbar. Header images are downloaded by
 * Pic_Thread, cached under the app folder on external storage, and handed over through the
 * synchronized listbit to mPICHandler. Sign-up, follow, reject and toolbar actions each post on
 * their own thread with a time-stamped MD5 key and report back through a one-off Handler.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity for one activity's detail page; it also implements OnImgClickListener, so
 * ImageAndTextListAdapter reports avatar taps in member rows back to OnImgClick.
 */
public class Lorvetix_viewtd extends Activity implements OnImgClickListener {
	
	/**
	 * The URL to load is fixed inside HD_Thread, and this field is not read by the code here.
	 */
	public String gourl;
	/**
	 * Replaced on every getviewtdInfo call; HD_Thread sends HD_OK to whichever handler is current
	 * when its request finishes.
	 */
	public Handler mHDHandler = null;
	private Thread mHDThread = null;
	/**
	 * Message codes that the handlers switch on. HD_Thread and Pic_Thread both send HD_OK when
	 * they finish, and neither sends HD_ERR.
	 */
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	/**
	 * Raw server text written by HD_Thread just before it sends HD_OK; a null value makes
	 * mHDHandler show the network-failure toast and skip parsing.
	 */
	public String HD_response;
	public String gtype;
	/**
	 * Launch intent and its extras. bunde is read again in toolbar case 3 to check for a "from"
	 * extra, and exitdialog returns intent as the result data.
	 */
	Intent intent;
	Bundle bunde;
	/**
	 * fid goes into the saved sign-up row; tid is used only in the forum links built by
	 * lianxi_dlg.
	 */
	String fid="0";
	String tid="0";
	String pid="0";
	String pstr="";
	/**
	 * Sign-up form values sent by SetBaoMing. Post_BMdlg fills them from the last saved row and
	 * from the dialog inputs.
	 */
	String MB_realname="";
	String MB_gender="1";
	String MB_mobile="";
	String MB_qq="";
	String MB_message="";
	/**
	 * Sign-up state that drives the fifth toolbar button: 1 when the current user appears among
	 * the members or a sign-up succeeded, 0 after a cancel, -1 when the start time has passed, and
	 * -2 when the member count has reached the limit.
	 */
	int isMB=0;
	/**
	 * Display strings taken from the launch extras. Several of them (shiji, title, neirong,
	 * baominm, baominr, shouji) are overwritten later by the parsed `<ll>` record.
	 */
	String hdtime="2011-01-01 00:00:00";
	String title="";
	String lianxir="";
	String shiji="";
	String didian="";
	String leixin="";
	String huafei="";
	/**
	 * baominr is the current member count and baominm is the limit. Both are kept as strings and
	 * compared numerically in SettoolbarGrid; "0" or "" for the limit means no cap is checked.
	 */
	String baominr="0";
	String shenyur="0";
	String neirong="";
	String baominm="";
	String lianxi="";
	String shouji="";
	String activityaid="";
	String activityaid_path="";
	/**
	 * After a response, pic holds the activity image URL from field 0; on a first load it is moved
	 * into touxiang and pic is then cleared.
	 */
	String pic="";
	String touxiang="";
	/**
	 * Activity id: sent as TID in every request and embedded in the copied activity link.
	 */
	String number="";
	String QQ="";
	/**
	 * Multi-line summary (type, time, place, cost, members) rebuilt in getviewtdInfo and reused by
	 * the share and copy actions.
	 */
	String dou="";
	/**
	 * Author id of the activity, empty until the first `<ll>` record is parsed; several buttons do
	 * nothing while it is empty.
	 */
	String authorid="";
	/**
	 * Money required to sign up, from field 20 of the `<ll>` record; any value other than "" or
	 * "0" shows a reminder before the form.
	 */
	String JinQian="";
	/**
	 * Copied from the shared LorvetixPost client and refreshed in onActivityResult; the request
	 * threads here each create their own ApacheHttpClient.
	 */
	ApacheHttpClient client=LorvetixPost.client;
	/**
	 * Built during field initialization with this activity as context, so it exists before
	 * onCreate runs.
	 */
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	/**
	 * The header is added to the list once in setUIinit. The footer ("more" row) is added only
	 * when a page returns exactly ten members.
	 */
	View viewthread_footly;
	View viewthread_headly;
	private ImageAndTextListAdapter listAdapterPJ;
	/**
	 * Rows shown by listAdapterPJ. Header position 0 is not part of this list, so list positions
	 * map to index position-1.
	 */
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	public Handler mPICHandler = null;
	private Thread mPICThread = null;
    /**
     * Image URLs queued for Pic_Thread. The handler appends the header image on a first load; the
     * list itself is never cleared here.
     */
    List<String> listpic=new ArrayList<String>();
    /**
     * Bitmaps decoded by Pic_Thread and consumed, then cleared, by mPICHandler; it is synchronized
     * because the worker adds while the UI thread reads.
     */
    List<Bitmap> listbit=Collections.synchronizedList(new ArrayList<Bitmap>());
    public Handler mXFHandler = null; 
    /**
     * Page number sent as "Page", kept as a decimal string: it is reset to "0" on refresh and
     * increased by one after each parsed response, so "0" becomes "1".
     */
    String Pagely="0";
    boolean isopentu=false;
    public View dlgViewXF;
    public WindowManager wmXF;
    String TID="";
    String Didian="";
    /**
     * Integer coordinates from fields 14 and 15 of the `<ll>` record; 0 means not set, and the
     * location button needs both to be non-zero.
     */
    int Didianx=0;
    int Didiany=0;
    /**
     * Zero-length array used only as a monitor so that at most one Pic_Thread downloads at a time,
     * even when several are started.
     */
    private byte[] lock = new byte[0];
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewthread);
	    try
	    {
	    // If the activity was started without extras, bunde is null and the first getString
	    // throws; the generic catch below then shows an error toast and leaves the page half
	    // built.
	    intent=this.getIntent();	    
		bunde=intent.getExtras();
		gtype=bunde.getString("gtype");
		number=bunde.getString("number");
        title=bunde.getString("title");
        lianxir=bunde.getString("lianxir");
        shiji=bunde.getString("shiji");
        didian=bunde.getString("didian");
        leixin=bunde.getString("leixin");
        huafei=bunde.getString("huafei");
        baominr=bunde.getString("baominr");
        shenyur=bunde.getString("shenyur");
        neirong=bunde.getString("neirong");
        baominm=bunde.getString("baominm");
        lianxi=bunde.getString("lianxi");
        shouji=bunde.getString("shouji");
        QQ=bunde.getString("QQ");
        touxiang=bunde.getString("pic");
        // gtype is compared with equals in setpjInfo, so a missing extra is replaced by "".
        if (gtype==null){gtype="";}
        // When the static uid has not been loaded, dbSet.init runs first, because later code calls
        // LorvetixDBSet.uid.equals directly.
        if (LorvetixDBSet.uid==null){dbSet.init("");}
        // Order matters: setUIinit creates viewthread_headly and listAdapterPJ, and getviewtdInfo
        // writes into both.
        setUIinit();
        getviewtdInfo("");
	    // Tapping the top image closes the page through exitdialog.
	    ImageView ImageView_tou=(ImageView)this.findViewById(R.id.ImageView_tou);
	    ImageView_tou.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					exitdialog();
				}catch (Exception e)
				{e.printStackTrace();}
			}
	    });	    
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(this, "Anzhuor活动页面异常OutOfMemoryError", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Anzhuor活动页面异常Exception", Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Rebuilds the toolbar grid and its click handling. The fifth label and isMB come from the
     * sign-up state, the start time and the member counts, so this runs again after every load and
     * after successful actions.
     */
    public  void SettoolbarGrid(){	    
	        int[] menu_toolbar_image_array = { 
	            	R.drawable.g_forward,
	            	R.drawable.g_location,
	            	R.drawable.g_dislike,
	            	R.drawable.g_reply,
	            	R.drawable.g_fav
	              };
	        String strBM="我要报名";
	        // The label starts from isMB, which may itself have been set to -1 or -2 by an earlier
	        // call. In that case the default label stays unless the checks below fire again.
	        if (isMB==1){strBM="取消报名";}
	        try
	        {
		        // Runs only for a "yyyy-MM-dd HH:mm" value of at least 16 characters.
		        // parse(String) ignores trailing text, so "2011-05-01 18:30:00" also parses.
		        // Non-lenient parsing rejects values such as month 13 with ParseException, which
		        // leaves the label unchanged. Example: shiji "2011-05-01 18:30" with a current
		        // time after it gives the "ended" label and isMB -1.
		        if (!shiji.equals("") && shiji.length()>=16)
		        {
		        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm" );   
		        formater.setLenient(false); 
		        Date d1=formater.parse(shiji); 
		        Calendar calendar = Calendar.getInstance();  
		        Date d2 = calendar.getTime();  
			      if(d2.getTime()  > d1.getTime()){  
			    	  strBM="活动结束";
			    	  isMB=-1;
			      } 
		        }
		        // The capacity check runs after the time check, so a full activity overrides
		        // "ended". Example: baominm "20", baominr "20" gives 20<=20, so the label is
		        // "full" and isMB is -2. A non-numeric count throws NumberFormatException, which
		        // is caught below.
		        if (!baominm.equals("0") && !baominm.equals(""))
		        {
		        if(Integer.valueOf(baominm)<=Integer.valueOf(baominr)){
			    	  strBM="活动满人";
			    	  isMB=-2;
			      }
		        }
	        } catch (ParseException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Label order must match the image array and the switch indexes 0 to 4 below.
	        String [] menu_toolbar_name_array={"分享","位置","举报","查看回复",strBM};	     
	        GridView toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);  
	        toolbarGrid.setBackgroundResource(R.drawable.g_setting_list_bg);  
	        toolbarGrid.setNumColumns(5);  
	        toolbarGrid.setGravity(Gravity.CENTER);  
	        toolbarGrid.setVerticalSpacing(0);  	        
	        toolbarGrid.setHorizontalSpacing(0);  	        
	        // getMenuAdapter indexes both arrays by the length of the name array, so they must
	        // stay the same length.
	        toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array, menu_toolbar_image_array));  	    	
	        toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
		          switch (arg2) {   
                     // Share: sends the subject (first 14 characters of the title), the summary,
                     // the description and, if there is one, a larger image URL through the system
                     // chooser.
                     case 0:
                     try
                     {
                         String SUBJECT = title;
                         if (title.length()>14){SUBJECT = title.substring(0,14);}
                         String TEXT = SUBJECT+"\n"+dou+"\n"+neirong;
                         String pic=touxiang;
                         if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no"))
                         {
                         // The chained replaces turn both small and medium names into the large
                         // one. Example: "a_s.png" becomes "a_m.png" and then "a_l.png".
                         pic=pic.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
                         TEXT+=" 图"+pic;
                         }                     	 
                         TEXT = TEXT + " \n来自手机南宁King：http://home.example";
                         Intent Freeif = new Intent(android.content.Intent.ACTION_SEND);
                         Freeif.setType("text/plain");
                         Freeif.putExtra(android.content.Intent.EXTRA_SUBJECT, SUBJECT);
                         Freeif.putExtra(android.content.Intent.EXTRA_TEXT, TEXT);
                         startActivity(Intent.createChooser(Freeif, "分享南宁King"));                  	 
                     }
                     catch (Exception e)
                     {e.printStackTrace();}
						break;
                     case 1:
                     // Location: ignored until both coordinates are known. It refuses when
                     // LorvetixDBSet.IsOpenditu is "yes"; otherwise SetDingCai posts the request,
                     // and its handler opens the map on success.
                     if (Didianx!=0 && Didiany!=0){try{if (LorvetixDBSet.IsOpenditu.equals("yes")){Toast.makeText(Lorvetix_viewtd.this, "您已经打开过一个地图了！",Toast.LENGTH_SHORT).show();}else{SetDingCai("位置","");}}catch (Exception e){e.printStackTrace();}}
						break;
                     case 2:
	                	 // Report: posts through SetDingCai with that label and an empty PID;
	                	 // success shows a toast and rebuilds the toolbar.
	                	 SetDingCai("举活","");
						break;
                     case 3:
						try
						{
						// Replies: needs authorid, so it does nothing before the first response.
						// When the page was launched with a "from" extra it just closes, returning
						// to the caller instead of stacking another reply page.
						if (!authorid.equals(""))
						{
						if (bunde.getString("from")!=null){exitdialog();return;}
			      	    Intent intent = new Intent();  
		                intent.setClass(Lorvetix_viewtd.this, Lorvetix_viewtc_ly.class);  
		                Bundle bundle=new Bundle ();
	        			bundle.putString("url", number);
	        			bundle.putString("author", lianxir);
	        			bundle.putString("dateline", shiji);
	        			bundle.putString("typename", leixin);
	        			bundle.putString("views", "0");
	        			bundle.putString("ding", "0");
	        			bundle.putString("cai", "0");
	        			// This is the pic field, not the local pic from case 0. After a first load
	        			// the handler has set the field to "".
	        			bundle.putString("pic", pic);
	        			bundle.putString("authorid", authorid);
	        			bundle.putString("neirong", neirong);
	        			bundle.putString("touxiang", "");
	        			// The "from" marker passed to the reply page; the same key is what case 3
	        			// checks on this page.
	        			bundle.putString("from", "liaotian");
	        			intent.putExtras(bundle);	                
		                Lorvetix_viewtd.this.startActivityForResult(intent, 0);  
						}
						}
						catch (Exception e)
						{e.printStackTrace();}
						break;
                     case 4:
  	                	// Sign-up button: not logged in opens the login page; already signed up
  	                	// asks to confirm a cancel; ended or full shows a toast; a money
  	                	// requirement shows a reminder and then the form; otherwise the form
  	                	// opens.
  	                	if (LorvetixDBSet.uid.equals(""))
  	                	{
  		      	    	     Intent intent = new Intent(); 
		  	      	    	 intent.setClass(Lorvetix_viewtd.this, Lorvetix_login.class); 		                
			                 Bundle bundle=new Bundle (); 
			                 bundle.putString("gtype", "login");
			                 intent.putExtras(bundle);	                
			                 Lorvetix_viewtd.this.startActivityForResult(intent, 0);    
  	                	}
  	                	else if (isMB==1)
  	                	{
	                		 AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_viewtd.this);  
	                         builder.setMessage("确认取消报名吗？");  
	                         builder.setPositiveButton("确认",  
	                                 new android.content.DialogInterface.OnClickListener() {  
	                                     @Override  
	                                     public void onClick(DialogInterface dialog, int which) {
	                                    	 // Cancel and sign-up post the same SetBaoMing
	                                    	 // request; the server's reply text decides which
	                                    	 // outcome the handler reports.
	                                    	 SetBaoMing("");
	                                     }  
	                                 });  
	                         builder.setNegativeButton("取消",  
	                                 new android.content.DialogInterface.OnClickListener() {  
	                                     @Override  
	                                     public void onClick(DialogInterface dialog, int which) {  
	                                     }  
	                                 });  
	                         builder.create().show();
  	                	}
  	                	else if (isMB==-1)
  	                	{
  	                		Toast.makeText(Lorvetix_viewtd.this, "本活动结束了！",Toast.LENGTH_LONG).show();
  	                	}
  	                	else if (isMB==-2)
  	                	{
  	                		Toast.makeText(Lorvetix_viewtd.this, "本活动满人了！",Toast.LENGTH_LONG).show();
  	                	}
  	                	else if (!JinQian.equals("") && !JinQian.equals("0"))
  	                	{
  	                		Toast.makeText(Lorvetix_viewtd.this, "提醒：报名本活动需要"+JinQian+"金钱哦！",Toast.LENGTH_LONG).show();
		                	Post_BMdlg();
  	                	}
  	                	else
  	                	{
		                	Post_BMdlg();
  	                	}
						break;
		             default:  
		                 break;  
			      }
				}  
	        });  
	        
	   }
    /**
     * Builds one map per cell with keys itemImage and itemText bound to item_image and item_text
     * in item_menu. A shorter image array would throw ArrayIndexOutOfBoundsException.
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
     * Creates the list adapter and attaches every header, footer and list listener. On the first
     * call (adapter still null) it inflates the header and footer and adds the header; the header
     * must be added before setAdapter, which older platform versions require.
     */
    public void setUIinit()
    {
	  ListView list_main = (ListView) findViewById(R.id.listview_PJ); 
      if( listAdapterPJ == null){	    	  
	        viewthread_headly = LayoutInflater.from(this).inflate(R.layout.viewthread_headly_hd,null);
	        list_main.addHeaderView(viewthread_headly);
	        viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
      }	       
        // A new adapter over the shared listPJ is created on every call, and this activity is
        // registered for avatar taps.
        listAdapterPJ=new ImageAndTextListAdapter(this, listPJ, list_main);
        list_main.setAdapter(listAdapterPJ);
        listAdapterPJ.setOnImgClickListener(this); 
        
        // The header image opens the author's profile, but only once authorid has arrived from the
        // server.
        ImageView liaoyou_img=(ImageView)viewthread_headly.findViewById(R.id.liaoyou_img);
        liaoyou_img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try
				{   
                	if (!authorid.equals(""))
                	{
    	      	    Intent intent = new Intent();  
          	      	intent.setClass(Lorvetix_viewtd.this, Lorvetix_user.class);
	                Bundle bundle=new Bundle ();
	                bundle.putString("author", lianxir);
	                bundle.putString("authorid", authorid);
	                intent.putExtras(bundle);
		        	Lorvetix_viewtd.this.startActivityForResult(intent, 0);	
                	}
	
		        }
				catch (Exception e){e.printStackTrace();}	 			
	  		}	
        });
        TextView liaoyou_qianming=(TextView)viewthread_headly.findViewById(R.id.liaoyou_qianming);
        // Tapping the phone line opens an SMS composer addressed to shouji with an empty body.
        liaoyou_qianming.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try
				{   
	                Intent intent = new Intent(); 
	                 intent.setAction(Intent.ACTION_SENDTO);  
	                 intent.setData(Uri.parse("smsto:"+shouji));  
	                 intent.putExtra("sms_body","");  
	                 startActivity(intent); 
                } catch (Exception e) {e.printStackTrace();}
	  		}
        });
	    // The "more" footer asks for the next page. getviewtdInfo ignores the tap while a load is
	    // still running.
	    TextView TextView_more=(TextView)viewthread_footly.findViewById(R.id.TextView_more);
	    TextView_more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try
				{    
					getviewtdInfo("nextpage");
		        }
				catch (Exception e){e.printStackTrace();}	 			
	  		}
	    });

		// Long-press menu on the summary. Item 0 copies the share text, 1 copies the QQ value, 2
		// opens an SMS to shouji, and 3 copies the activity link built from number. The title and
		// description views below attach the same menu.
		TextView TextView_dou=(TextView)viewthread_headly.findViewById(R.id.TextView_dou);
		TextView_dou.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				try
				{
				String[] item = {"复制内容","复制QQ号","发短信/打电话给TA","复制活动链接http://link.example/n?hd="+number};
				 new AlertDialog.Builder(Lorvetix_viewtd.this)
			     .setTitle("选择类型")
			     .setItems(item, new DialogInterface.OnClickListener() {
		 		  public void onClick(DialogInterface dialog, int whichcountry) {	
		 			 if (whichcountry==0)
		 			 {
				         String SUBJECT = title;
				         if (title.length()>14){SUBJECT = title.substring(0,14);}
				         String TEXT = SUBJECT+"\n"+dou+"\n"+neirong;
				         String pic=touxiang;
				         if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no"))
				         {
				         pic=pic.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
				         TEXT+=" 图"+pic;
				         }				        
				         TEXT = TEXT + " \n来自手机南宁King：http://home.example";
				            ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
		 			 }
	   				 if (whichcountry==1){
		   					ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		   					clip.setText(QQ);
		   					Toast.makeText(Lorvetix_viewtd.this, QQ+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
	                 }
	   				 if(whichcountry==2) {
						try
						{   
			                Intent intent = new Intent();  
			                intent.setAction(Intent.ACTION_SENDTO);  
			                intent.setData(Uri.parse("smsto:"+shouji));  
			                intent.putExtra("sms_body","");  
			                startActivity(intent); 
		                } catch (Exception e) {e.printStackTrace();}
	   				}
	   				 if(whichcountry==3) {
		   					String TEXT="http://link.example/n?hd="+number;
			   				ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "已经复制本活动的king链接\nhttp://link.example/n?hd="+number, Toast.LENGTH_SHORT).show();
	   				}	
		 		  }
			     }).show();
				}
				catch (Exception e){e.printStackTrace();}	 
				return true;
			}
		});
		// Same four-item long-press menu as the summary view, attached to the title.
		TextView TextView_title=(TextView)viewthread_headly.findViewById(R.id.TextView_title);
		TextView_title.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				try
				{
				String[] item = {"复制内容","复制QQ号","发短信/打电话给TA","复制活动链接http://link.example/n?hd="+number};
				 new AlertDialog.Builder(Lorvetix_viewtd.this)
			     .setTitle("选择类型")
			     .setItems(item, new DialogInterface.OnClickListener() {
		 		  public void onClick(DialogInterface dialog, int whichcountry) {	
		 			 if (whichcountry==0)
		 			 {
				         String SUBJECT = title;
				         if (title.length()>14){SUBJECT = title.substring(0,14);}
				         String TEXT = SUBJECT+"\n"+dou+"\n"+neirong;
				         String pic=touxiang;
				         if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no"))
				         {
				         pic=pic.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
				         TEXT+=" 图"+pic;
				         }				        
				         TEXT = TEXT + " \n来自手机南宁King：http://home.example";
				            ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
		 			 }
	   				 if (whichcountry==1){
		   					ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		   					clip.setText(QQ);
		   					Toast.makeText(Lorvetix_viewtd.this, QQ+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
	                 }
	   				 if(whichcountry==2) {
						try
						{   
			                Intent intent = new Intent();  
			                intent.setAction(Intent.ACTION_SENDTO);  
			                intent.setData(Uri.parse("smsto:"+shouji));  
			                intent.putExtra("sms_body","");  
			                startActivity(intent); 
		                } catch (Exception e) {e.printStackTrace();}
	   				}
	   				 if(whichcountry==3) {
		   					String TEXT="http://link.example/n?hd="+number;
			   				ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "已经复制本活动的king链接\nhttp://link.example/n?hd="+number, Toast.LENGTH_SHORT).show();
	   				}	
		 		  }
			     }).show();
				}
				catch (Exception e){e.printStackTrace();}	 
				return true;
			}
		});
	    
	    // Same four-item long-press menu again, attached to the description.
	    TextView TextView_nei=(TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
	    TextView_nei.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				try
				{
				String[] item = {"复制内容","复制QQ号","发短信/打电话给TA","复制活动链接http://link.example/n?hd="+number};
				 new AlertDialog.Builder(Lorvetix_viewtd.this)
			     .setTitle("选择类型")
			     .setItems(item, new DialogInterface.OnClickListener() {
		 		  public void onClick(DialogInterface dialog, int whichcountry) {	
		 			 if (whichcountry==0)
		 			 {
				         String SUBJECT = title;
				         if (title.length()>14){SUBJECT = title.substring(0,14);}
				         String TEXT = SUBJECT+"\n"+dou+"\n"+neirong;
				         String pic=touxiang;
				         if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no"))
				         {
				         pic=pic.replace("s.png", "m.png").replace("m.png", "l.png").replace("s.jpg", "m.jpg").replace("m.jpg", "l.jpg");
				         TEXT+=" 图"+pic;
				         }				        
				         TEXT = TEXT + " \n来自手机南宁King：http://home.example";
				            ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
		 			 }
	   				 if (whichcountry==1){
		   					ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		   					clip.setText(QQ);
		   					Toast.makeText(Lorvetix_viewtd.this, QQ+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
	                 }
	   				 if(whichcountry==2) {
						try
						{   	   					
			                Intent intent = new Intent();  
			                intent.setAction(Intent.ACTION_SENDTO);  
			                intent.setData(Uri.parse("smsto:"+shouji));  
			                intent.putExtra("sms_body","");  
			                startActivity(intent); 
		                } catch (Exception e) {e.printStackTrace();}
	   				}
	   				 if(whichcountry==3) {
		   					String TEXT="http://link.example/n?hd="+number;
			   				ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(TEXT);
				            Toast.makeText(Lorvetix_viewtd.this, "已经复制本活动的king链接\nhttp://link.example/n?hd="+number, Toast.LENGTH_SHORT).show();
	   				}	
		 		  }
			     }).show();
				}
				catch (Exception e){e.printStackTrace();}	 
				return true;
			}
		});
        
        // For the author or one fixed user id, the button opens an owner menu: edit the activity
        // (Lorvetix_posttc_ly with ptype "edithd") or set the sign-up money. Anyone else follows
        // the author through SetFans.
        Button Button_followa=(Button)viewthread_headly.findViewById(R.id.Button_followa);
        Button_followa.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try
				{   	
        	     	if (LorvetixDBSet.uid.equals(authorid) || LorvetixDBSet.uid.equals("21338"))
	      	    	{
                		String[] item = {"修改活动信息","设置报名金钱"};
                		new AlertDialog.Builder(Lorvetix_viewtd.this)
            		     .setTitle("选择类型")
            		     .setItems(item, new DialogInterface.OnClickListener() {
            	 		  public void onClick(DialogInterface dialog, int whichcountry) {	   
            				 try
            				 {
            					 if (whichcountry==0)
            					 {
	          	      	    	Intent intent = new Intent();	          	          	      	
	  		                	intent.setClass(Lorvetix_viewtd.this, Lorvetix_posttc_ly.class);	  		                
	  		                	Bundle bundle=new Bundle ();
	          			        bundle.putString("ptype", "edithd");
	          			        bundle.putString("TID", number);
	          			        intent.putExtras(bundle);
	          			        Lorvetix_viewtd.this.startActivityForResult(intent, 0);			
            					 }
            					 if (whichcountry==1)
            					 {
             		                 // The amount typed here is passed as the second argument of
             		                 // SetDingCai, which sends it as PID; "numbers only" is a
             		                 // hint, not a check.
             		                 final EditText EditText_qiangming = new EditText(Lorvetix_viewtd.this);
             		                 EditText_qiangming.setHint("只能为数字");
			                    	 new AlertDialog.Builder(Lorvetix_viewtd.this)  
					                  .setTitle("报名要缴纳的金钱").setIcon(android.R.drawable.ic_dialog_info)  
					                  .setView(EditText_qiangming)  
					                  .setPositiveButton("确定",   
					                    new DialogInterface.OnClickListener()   
					                    {  
							                  public void onClick(DialogInterface dialog, int which)   
							                  {  
							                	  try{
							                	      SetDingCai("设置金钱",EditText_qiangming.getText().toString());
			                		              }
			                		              catch (Exception e){e.printStackTrace();}
							                  }  
					                    })  
					                    .setNegativeButton("取消",   
					                    new DialogInterface.OnClickListener()  
					                    {  
							                  public void onClick(DialogInterface dialog, int which)   
							                  {  
							                  }  
					                    }).show();
            					 }
            				 }
		                	 catch (Exception e){Toast.makeText(Lorvetix_viewtd.this, "打开异常了，您可以发送异常通知我们！",Toast.LENGTH_SHORT).show();}
            	 		  }
            		     }).show();
	      	    	}else{SetFans("");}
		        }
				catch (Exception e){e.printStackTrace();}	 			
	  		}
        });
		// At this point authorid is still "", so this only matches while uid is also "". The
		// response handler sets the button again once authorid is known.
		if (LorvetixDBSet.uid.equals(authorid)){Button_followa.setBackgroundResource(R.drawable.g_text_editxml);}
	    // Long-press on a member row gives the author a menu: reject (row values 12 and 2, the id
	    // and name), copy value 4, or SMS to value 15. Position 0 is the header, and non-authors
	    // get false, so the press is not consumed.
	    list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				if (arg2!=0)
				{
				try
				{
					if (LorvetixDBSet.uid.equals(authorid))
					{
						 if (arg2==0){return false;}
							final ImageAndText tIAT=listPJ.get((int) arg2-1);	
	                        String[] item = {"拒绝TA报名","复制联系方式","发短信/打电话给TA"};
	                        new AlertDialog.Builder(Lorvetix_viewtd.this)
	                        .setTitle("选择类型")
	                        .setItems(item, new DialogInterface.OnClickListener() {
					 		  public void onClick(DialogInterface dialog, int whichcountry) {	
					 			 if (whichcountry==0)
					 			 {SetJuQue(tIAT.getlists().get(12),tIAT.getlists().get(2));}
					 			 if (whichcountry==1){
				   					ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				   					clip.setText(tIAT.getlists().get(4));
				   					Toast.makeText(Lorvetix_viewtd.this, tIAT.getlists().get(4)+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
				                 }
			                     if(whichcountry==2) {
									try
									{
						                Intent intent = new Intent();  
						                intent.setAction(Intent.ACTION_SENDTO);  
						                intent.setData(Uri.parse("smsto:"+tIAT.getlists().get(15)));  
						                intent.putExtra("sms_body","");  
						                startActivity(intent);						  					
				                     } catch (Exception e) {e.printStackTrace();}
			   				    }		 					 			
					 		  }
	                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface d, int which) {
	                                d.dismiss();
	                            }
	                        }).show();
				    	// Returning true consumes the long press, so the row's click listener does
				    	// not also fire.
				    	return true;
					}
					else
					{
				    	return false;	
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return true;
				}
    			}else{return false;}
            }
        });

        list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}
			public void onNothingSelected(AdapterView arg0) {
			}

        });
		// Tapping a member row opens that member's profile. Position 0 is the header, so the row
		// is listPJ index arg2-1; for the author's view the name value also contains the member's
		// contact suffix.
		list_main.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView arg0, View arg1,int arg2, long arg3)
			{
				if (arg2!=0)
				{
				try
				{   
					ImageAndText tIAT=listPJ.get((int) arg2-1);				
		            Intent intent = new Intent();   
		            intent.setClass(Lorvetix_viewtd.this, Lorvetix_user.class);
                    Bundle bundle=new Bundle ();
                    bundle.putString("author", tIAT.getlists().get(2));
                    bundle.putString("authorid", tIAT.getlists().get(12));
                    intent.putExtras(bundle);
    		        Lorvetix_viewtd.this.startActivityForResult(intent, 0);	  			
	            }
				catch (Exception e){e.printStackTrace();}	
				}
			}
		});		
    }
    	
	/**
	 * Fills the header from the current fields, starts HD_Thread, and installs a handler that
	 * parses its response. Url "" (first load) or "refresh" clears the rows first, and "nextpage"
	 * appends. The toolbar is rebuilt at the start, and the method always returns "".
	 */
	public String getviewtdInfo(final String Url) {
		try
		{
			SettoolbarGrid();
			// While a previous load is still running the call returns after rebuilding the
			// toolbar, so repeated "more" taps do not start parallel requests.
			if (mHDThread!=null && mHDThread.isAlive()){return "";}
			 if(Url.equals("refresh")){Pagely="0";}
			 if(Url.equals("nextpage")){}
			  ProgressBar  progressBar1=(ProgressBar)this.findViewById(R.id.progressBar1);	
			  progressBar1.setVisibility(View.VISIBLE);		
		        TextView TextView_liaoyou_zuzhi=(TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
		        TextView_liaoyou_zuzhi.setText("联系人:"+lianxi);
		        TextView liaoyou_leve=(TextView)viewthread_headly.findViewById(R.id.liaoyou_leve);
		        liaoyou_leve.setText("联系QQ："+QQ);
		        TextView liaoyou_qianming=(TextView)viewthread_headly.findViewById(R.id.liaoyou_qianming);
		        liaoyou_qianming.setText("联系电话："+shouji);
		        TextView TextView_title=(TextView)viewthread_headly.findViewById(R.id.TextView_title);
		        TextView_title.setText(title);
		        dou="";
		        dou+="类型："+leixin+"\n";
		        dou+="时间："+shiji+"\n";
		        dou+="地点："+didian+"\n";
		        dou+="花费："+huafei+"元"+"\n";
		        dou+="人数："+baominr+"/"+baominm+"\n";
		        TextView TextView_dou=(TextView)viewthread_headly.findViewById(R.id.TextView_dou);
		        TextView_dou.setText(dou);
		        TextView TextView_nei=(TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
	            // The first draw of the description runs it through Setbiaoqing, and imageGetter
	            // turns numeric img sources into drawables. The response handler later redraws it
	            // through Setclickurl and SetURLSpan instead.
	            TextView_nei.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(neirong),imageGetter,null));
	            TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());
            // Picks a category icon after removing the word for "activity" from the type name; an
            // unmatched type keeps huo2.
            String class_=leixin.replace("活动", "");		        	
	        int huoi=R.drawable.huo2;
	        if (class_.equals("足球")){huoi=R.drawable.huo4;}
	        if (class_.equals("羽毛球")){huoi=R.drawable.huo3;}
	        if (class_.equals("台球")){huoi=R.drawable.huo5;}
	        if (class_.equals("篮球")){huoi=R.drawable.huo6;}
	        if (class_.equals("K歌")){huoi=R.drawable.huo7;}
	        if (class_.equals("吃喝")){huoi=R.drawable.huo8;}
	        if (class_.equals("户外")){huoi=R.drawable.huo9;}
            ImageView imageView  = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(huoi);            
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	Log.i("Lorvetix_viewtd","getviewtdInfo开始");
        }
        // Created on the UI thread, so handleMessage runs there and may touch views. The Url
        // argument is captured here, which decides whether the rows are cleared.
        mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					Log.i("Lorvetix_getviewtdInfo", "response="+HD_response);
					// onDestroy interrupts mHDThread; this check skips UI work for a page that is
					// being torn down.
					if (mHDThread.isInterrupted()){Log.i("mHDThread.isInterrupted", "break");break;}
					ProgressBar  progressBar1=(ProgressBar)findViewById(R.id.progressBar1);	
					progressBar1.setVisibility(View.GONE);
					if (HD_response==null)
					{
						Toast.makeText(Lorvetix_viewtd.this, "对不起，网络不太给力了！", Toast.LENGTH_LONG).show();
						break;	 
					}
			try
			{
	                             String s="";
	                             String[] sp;
	                             if (Url.equals("refresh") || Url.equals("")){listPJ.clear();}
       	   		                 String s_Result = HD_response;
       	   		                // Activity records sit between `<ll>` tags. DOTALL lets a record
       	   		                // span lines; each one is GBK URL-decoded and split on "|" with
       	   		                // limit -1, which keeps trailing empty fields ("a|b||" gives four
       	   		                // parts, not two). Records with fewer than 21 parts are logged and
       	   		                // skipped.
       	   		                Pattern p = Pattern.compile("<ll>(.+?)</ll>",Pattern.DOTALL | Pattern.MULTILINE);  
       	    	                 Matcher m = p.matcher(s_Result);
       	    	                 while(m.find())
       	    	                 {    	    	                	 
       	    	                	 s=m.group();
       	    	                	 s=s.replace("<ll>", "");
       	    	                	 s=s.replace("</ll>", "");
       	    	                	 s=URLDecoder.decode(s,"gbk");
       	    	                	 sp=s.split("\\|",-1);
       	    	                	 if (sp.length<21){Log.i("获取内容字段异常", s);continue;}
       	    	                	 // Fields used: 0 image, 1 time, 3 author id, 4 type, 5 place,
       	    	                	 // 6 cost, 7 limit, 8 count, 9 title, 10 description, 14 and
       	    	                	 // 15 coordinates, 16 to 18 contact name, phone and QQ, 19
       	    	                	 // follow flag, 20 money.
       	    	                	 pic=sp[0];
			                		 shiji=sp[1];
	 		            	         authorid=sp[3];
			                		 String typename=sp[4];
			                  		 String didian=sp[5];
			                		 String huafei=sp[6];
			                		 String baominm=sp[7];
			                		 String baominr=sp[8];
			                		 title=sp[9];
			                		 String neirong=sp[10];
			                		 String Lat=sp[14];
			                		 String Lng=sp[15];
		                  		     String lxxm=sp[16];
		                  		     String lxdh=sp[17];
		                  		     String lxqq=sp[18];
		                  		     String FansUserID=sp[19];
		                  		     JinQian=sp[20];
		                  		     
		                  		   // The locals above shadow these fields, so this. is needed to
		                  		   // store the parsed counts and description for SettoolbarGrid
		                  		   // and the share texts.
		                  		   Lorvetix_viewtd.this.baominm=baominm;
		                  		   Lorvetix_viewtd.this.baominr=baominr;
		                  		   Lorvetix_viewtd.this.neirong=neirong;	
		                  		   shouji=lxdh;
		                  		
			                		 if (pic.equals(""))
				                	 {pic="http://";}
				                	 else
				                	 {
				                	 pic=pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
				                	 if (LorvetixDBSet.nopic.equals("yes")){pic="http://no"+pic;}
				                	 }		                		 
				                	 // Integer.valueOf throws on non-integer text. The outer catch
				                	 // then shows the load-error toast and stops parsing the rest
				                	 // of the response.
				                	 if (!Lat.equals("")){Didianx=Integer.valueOf(Lat);}
				                	 if (!Lng.equals("")){Didiany=Integer.valueOf(Lng);}
		                  		 
			                		 TextView TextView_liaoyou_zuzhi=(TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
			     			         TextView_liaoyou_zuzhi.setText("联系人:"+lxxm);
			     			        TextView liaoyou_leve=(TextView)viewthread_headly.findViewById(R.id.liaoyou_leve);
			     			        liaoyou_leve.setText("联系QQ："+lxqq);
			     			        TextView liaoyou_qianming=(TextView)viewthread_headly.findViewById(R.id.liaoyou_qianming);
			     			        liaoyou_qianming.setText("联系电话："+lxdh);
				                		        TextView TextView_title=(TextView)viewthread_headly.findViewById(R.id.TextView_title);
				     			                TextView_title.setText(title);
				     			                dou="";
				     			                dou+="类型："+typename+"\n";
				     			                dou+="时间："+shiji+"\n";
				     			                dou+="地点："+didian+"\n";
				     			                dou+="花费："+huafei+"元"+"\n";
				     			                dou+="人数："+baominr+"/"+baominm+"\n";
				     			                TextView TextView_dou=(TextView)viewthread_headly.findViewById(R.id.TextView_dou);
				     			                TextView_dou.setText(dou);
				     			                TextView TextView_nei = (TextView) viewthread_headly.findViewById(R.id.liaoyou_neirong);
			            	                    // The description is redrawn with Setclickurl
			            	                    // output. SetURLSpan then swaps its links for in-app
			            	                    // MyURLSpan handlers, and the movement method makes
			            	                    // them clickable.
			            	                    TextView_nei.setText(Html.fromHtml(LorvetixPost.Setclickurl(neirong)));
			            	                    SetURLSpan(TextView_nei);
			            	                    TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());
			                                    // The edit button is shown for the author and the
			                                    // fixed user id. For others it is hidden when field
			                                    // 19 is "1" and shown otherwise.
			                                    if (LorvetixDBSet.uid.equals(authorid) || LorvetixDBSet.uid.equals("21338"))
			                                    {
			                                    	Button Button_followa=(Button)viewthread_headly.findViewById(R.id.Button_followa);
			                                		Button_followa.setBackgroundResource(R.drawable.g_text_editxml);  
			                                		Button_followa.setVisibility(View.VISIBLE);
			                                    }				                                
			                                    else
			                                    {
			            							if (FansUserID.equals("1"))
			            							{
			                                    	Button Button_followa=(Button)viewthread_headly.findViewById(R.id.Button_followa);
			                                		Button_followa.setVisibility(View.GONE);			            							
			            							}
			            							else
			            							{
			                                    	Button Button_followa=(Button)viewthread_headly.findViewById(R.id.Button_followa);
			                                		Button_followa.setVisibility(View.VISIBLE);			            						
			            							}		                                    	
			                                    }
			     			                  	
				                		 typename=typename.replace("活动","");		        	
					        	   	     int huoi=R.drawable.huo2;
					        	         if (typename.equals("足球")){huoi=R.drawable.huo4;}
					        	         if (typename.equals("羽毛球")){huoi=R.drawable.huo3;}
					        	         if (typename.equals("台球")){huoi=R.drawable.huo5;}
					        	         if (typename.equals("篮球")){huoi=R.drawable.huo6;}
					        	         if (typename.equals("K歌")){huoi=R.drawable.huo7;}
					        	         if (typename.equals("吃喝")){huoi=R.drawable.huo8;}
					        	         if (typename.equals("户外")){huoi=R.drawable.huo9;}
					                     ImageView imageView  = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
					                     imageView.setVisibility(View.VISIBLE);
					                     imageView.setImageResource(huoi);		
					                  	
                    	         // Only a first load (Url "") queues an image: the header URL
                    	         // moves into touxiang and is queued unless it is the no-image
                    	         // marker, and pic is left empty.
                    	         if (Url.equals("refresh") || Url.equals("nextpage")){}else{
		                		    touxiang=pic;
				                	pic="";
				                	if (!touxiang.equals("http://") && !touxiang.equals("")){listpic.add(touxiang);}
				                	if (!pic.equals("http://") && !pic.equals("")){pic=pic.replace("http://no", "");pic=pic.replace("s.png", "m.png");Log.i("pic", "pic="+pic);listpic.add(pic);}
						        	}

	                		// Runs once for each parsed record on every load, including refresh
	                		// and next page. Each call makes a new handler and Pic_Thread, and the
	                		// lock keeps them from downloading at the same time.
	                		Getwebpic();
       	    	                 }
                     
	                             // A second pass over the same response, with line breaks removed,
	                             // reads the member records between `<li>` tags. i2 is increased
	                             // before the length check, so it also counts records skipped for
	                             // having fewer than 18 parts.
	                             s_Result=HD_response;
                                 s_Result = s_Result.replace("\n", "");
                                 s_Result = s_Result.replace("\r", "");  
    	   		                 p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL );  
       	    	                 m = p.matcher(s_Result);
       	    	                 int i2=0;
       	    	                 while(m.find())
       	    	                 {
       	    	                	 i2=i2+1;
       	    	                	 s=m.group();
       	    	                	 s=s.replace("<li>", "");
       	    	                	 s=s.replace("</li>", "");
       	    	                	 s=URLDecoder.decode(s,"gbk");
       	    	                	 sp=s.split("\\|",-1);
       	    	                	 if (sp.length<18){Log.i("聊友数据字段异常", s);continue;}
       	    	                	 String avatar_middle=sp[0];
			                		 String dateline=sp[1];
	 		        	       		 String author=sp[2];
	 		            	         String authorid=sp[3];
			                		 String Leve=sp[4];
			                  		 String QianMing=sp[5];
			                		 String Didian=sp[6];
			                		 String Latitude=sp[7];
			                		 String Longitude=sp[8];
			                		 String Fabu=sp[9];
			                		 String Follow=sp[10];
			                		 String Fans=sp[11];
			                		 String LiuYan=sp[12];
			                		 String LianXi=sp[13];
			                		 String ShouJi=sp[14];
		                  		     String QQ=sp[15];
		                  		     String vip=sp[17];
		                  		   
	                	         // Finding the current user among the members marks them as signed
	                	         // up. This pass never sets isMB back to 0; only a successful
	                	         // cancel in SetBaoMing does.
	                	         if (authorid.equals(LorvetixDBSet.uid)){isMB=1;}

	                	         // Removes "&nbsp;" and any tags from the date, then trims it.
	                	         dateline=dateline.replace("&nbsp;", "");
	                     		 Pattern p1 = Pattern.compile("<(.+?)>");
	                    		 Matcher m1 = p1.matcher(dateline);
	                    		 dateline = m1.replaceAll("");
	                    		 dateline = dateline.trim();
		                		 avatar_middle=avatar_middle.replace("attachpic/",LorvetixDBSet.HostPicUrl);
		                		 if (LorvetixDBSet.nopic.equals("yes")){avatar_middle="http://no"+avatar_middle;}	
		                		
				                String vip1="http://";
				                String vip2="http://";
				                String vip3="http://";	
				                if (vip.equals("vip1")){vip1="http://new";}
				                if (vip.equals("vip2")){vip2="http://new";}	
				                if (vip.equals("vip3")){vip3="http://new";}
  	
					            // Row values by index: 0 and 1 fixed markers, 2 name, 3 level, 4
					            // place, 5 signature, 6 to 8 counts, 9 to 11 vip slots, 12 id, 13
					            // and 14 coordinates, 15 phone. The click handlers read 2, 4, 12
					            // and 15, so the positions must not move.
					            List<String> lists = new ArrayList<String>(); 
					            lists.add("主xml布局");
					            lists.add("主img异步");
					            lists.add(author);
					            lists.add("Lv"+Leve+"级");
					            lists.add("地点："+Didian);
					            lists.add("签名："+QianMing);
					            lists.add(""+Fabu);
					            lists.add(""+Follow);
					            lists.add(""+Fans);
					            lists.add(vip1);
					            lists.add(vip2);
					            lists.add(vip3);
					            lists.add(authorid);
					            lists.add(Latitude);
					            lists.add(Longitude);
					            lists.add(ShouJi);
                           
       	          		        // When the viewer is the activity's author, the row keeps the same
       	          		        // positions but shows the contact name with the member's name, QQ
       	          		        // and phone in slot 4, and the message in slot 5.
       	          		        if (Lorvetix_viewtd.this.authorid.equals(LorvetixDBSet.uid))
       	          		        {
						            lists = new ArrayList<String>(); 
						            lists.add("主xml布局");
						            lists.add("主img异步");
						            lists.add(author+"  "+LianXi);
						            lists.add("Lv"+Leve+"级");
						            lists.add("QQ："+QQ+"\n手机："+ShouJi);
						            lists.add("留言："+LiuYan);
						            lists.add(""+Fabu);
						            lists.add(""+Follow);
						            lists.add(""+Fans);
						            lists.add(vip1);
						            lists.add(vip2);
						            lists.add(vip3);
						            lists.add(authorid);
						            lists.add(Latitude);
						            lists.add(Longitude);
						            lists.add(ShouJi);
						        }	  
		                		 // Slot 0 is the row layout and slots 1 to 11 are the views for
		                		 // row values 1 to 11; values 12 to 15 are data only.
		                		 int[] listi=new int[12];
		                		 listi[0]=R.layout.tc_userlist;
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
       		                     listPJ.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,listi));

       	    	                 }
						         listAdapterPJ.notifyDataSetChanged();
						         // The page counter advances after every parsed response, even one
						         // with no rows.
						         Pagely=String.valueOf(Integer.valueOf(Pagely)+1);  
						         // Exactly ten member records is taken to mean another page may
						         // follow. The footer is added only if none is present yet, and
						         // once added it stays.
						         if (i2 == 10)
						         { 
	                	   		  ListView list_main = (ListView) findViewById(R.id.listview_PJ);  
	                	   		  if (list_main.getFooterViewsCount() == 0)  
	                	   		  {  
	                	   		   list_main.addFooterView(viewthread_footly);  
	                	   		  }  
						         }
                      
						         // Rebuilt last so that the new counts, JinQian and isMB decide
						         // the fifth button.
						         SettoolbarGrid();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(Lorvetix_viewtd.this, "活动页面加载异常", Toast.LENGTH_LONG).show();
			}
					break;
				case HD_ERR:
					break;
				}
				super.handleMessage(msg);
			}
		};
					
	     mHDThread = new HD_Thread();
	     mHDThread.start();
		return "";
		
	}


	    /**
	     * Adds one post-style row (summary, author, date, place, views, reply count, image, id) to
	     * listPJ and refreshes the list. The summary loses line breaks and "<BR>" and is cut to
	     * 100 characters. The method always returns true.
	     */
	    public boolean setpjInfo(String number,String avatar,String uid,String user,String didian,String kang,String ding,String cai,String huif,String pic,String piaoti,String neirong,String time) {
	    	try
	    	{
		        String avatar_middle=avatar;
				String dateline=time;
				String author=user;
				String authorid=uid;
				String views="";
				String heats="";
				String summary=neirong;
				String url=number;
				String hui="回复"+huif;
				summary=summary.replace("\n", "");
				summary=summary.replace("<BR>", "");
				if (summary.length()>100){summary=summary.substring(0, 100);}

				dateline=dateline.replace("&nbsp;", "");
				Pattern p1 = Pattern.compile("<(.+?)>");
       		    Matcher m1 = p1.matcher(dateline);
       		    dateline = m1.replaceAll("");
       		    dateline = dateline.trim();
                if (pic.equals("")){pic="http://";}
                else
                {
                pic=pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
                if (LorvetixDBSet.nopic.equals("yes")){pic="http://no"+pic;}
                }
                avatar_middle=avatar_middle.replace("attachpic/",LorvetixDBSet.HostPicUrl);
                if (LorvetixDBSet.nopic.equals("yes")){avatar_middle="http://no"+avatar_middle;}	

                
			    // For gtype "usermess" the place value moves into the views slot, and the heat,
			    // reply and place slots are blanked.
			    if (gtype.equals("usermess")){views=didian;heats="";hui="";didian="";} 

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
                 lists.add(url);
                 lists.add(authorid);
		         // Layout first, then nine view ids bound to the row values in order from index 1.
		         listPJ.add(new ImageAndText(avatar_middle,R.drawable.notou,lists,new int[]{R.layout.tc_liaoyou_list,R.id.liaoyou_img,R.id.liaoyou_neirong,R.id.liaoyou_zuzhi,R.id.liaoyou_time,R.id.liaoyou_leibie,R.id.liaoyou_ding,R.id.liaoyou_cai,R.id.liaoyou_views,R.id.liaoyou_pic}));
		         listAdapterPJ.notifyDataSetChanged();

		         
	    	} catch (Exception e) {e.printStackTrace();}
			return true;

	    }	    
	 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Only resultCode -1 (Activity.RESULT_OK) from a child page matters: it takes the
			// shared client again, resets the page to "0" and reloads from scratch.
			switch (resultCode)
			{
			case -1:
				 client=LorvetixPost.client;
				 data.getExtras(); 
				 Pagely="0";
				 getviewtdInfo("refresh");
				break;
			}	
		}	
		
	     /**
	      * Returns resultCode 0 (RESULT_CANCELED) with the launch intent and closes the page.
	      */
	     protected void exitdialog() 
	     {
	    	setResult(0, intent);
			finish();   			
	     }
	     
	     @Override
	     public boolean onKeyDown(int keyCode, KeyEvent event) {
	         // The first Back press (repeat count 0) closes through exitdialog; the method returns
	         // false for every key, reporting it as not handled.
	         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	         {
	         exitdialog();
	         }
	         
	         return false;
	     }
	     
			/**
			 * Posts a sign-up or cancel for this activity with the stored MB_* form values, GBK
			 * URL-encoded, behind a spinner. The reply text decides the outcome: the
			 * cancel-success phrase sets isMB to 0 and reloads, the success phrase sets it to 1
			 * and reloads, and anything else is shown as a toast.
			 */
			public void SetBaoMing(final String Text) {
			    final ProgressDialog myDialog = new ProgressDialog(Lorvetix_viewtd.this);
			    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    myDialog.setMessage("请稍后...");
			    myDialog.setCancelable(true); 
			    myDialog.show(); 
			    // Created on the UI thread, so the background thread's message is handled there. A
			    // null reply (httpPost returned null) gives the network toast.
			    final Handler mHandler = new Handler(){
					public void handleMessage(Message msg) {
						final String XFstr = (String)msg.obj;
						final String mtip = XFstr;
						Log.i("Lorvetix_SetBaoMing", "handleMessage处理！\n"+mtip);
						try
						{
							if(mtip==null){
								Toast.makeText(Lorvetix_viewtd.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
		    					return;
							}
							else
							{
								String m=mtip.replace("\n", "").replace("\r", "");
								if (m.indexOf("活动报名取消成功")>=0)
								{
									isMB=0;
									getviewtdInfo("refresh");
									Toast.makeText(Lorvetix_viewtd.this, "恭喜，您取消成功了！", Toast.LENGTH_LONG).show();
				        		    return; 								}
								else if (m.indexOf("活动申请成功")>=0)
								{
									isMB=1;
									getviewtdInfo("refresh");
									Toast.makeText(Lorvetix_viewtd.this, "恭喜，您报名成功了！", Toast.LENGTH_LONG).show();
				        		    return;					        		    
								}
								else
								{
		        		         Toast.makeText(Lorvetix_viewtd.this, m,Toast.LENGTH_LONG).show();
		        		        }
							}

														
	        		     }
	        			 catch (Exception e){e.printStackTrace();}
	        				super.handleMessage(msg);
	        			}
	        			};
	        			new Thread(){
	        				public void run() {
	        					try {
	        	                  Message message;	        	                     
					            Calendar calendar = Calendar.getInstance();
			                	Date d1= calendar.getTime();  
			                	SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			                	String tctime=timeFormat.format(d1);
			                	// The request key is the MD5 of uid, the formatted time and a
			                	// fixed salt string. ttime carries the exact time string that went
			                	// into the hash.
			                	String keytime=LorvetixDBSet.uid+tctime+"SECRET_SALT";
			                	String tkey=JiaMi.getMD5(keytime);			                	
	        	                String url = "http://api.example/server.php";
	        	                List<NameValuePair> params = new ArrayList<NameValuePair>();
	        	                params.add(new BasicNameValuePair("mod", "SetBaoMing"));
	        	                params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
	        	                params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));	
	        	                params.add(new BasicNameValuePair("TID", number));
				       	        params.add(new BasicNameValuePair("realname", URLEncoder.encode(MB_realname,"gbk")));
				                params.add(new BasicNameValuePair("gender", URLEncoder.encode(MB_gender,"gbk")));
				                params.add(new BasicNameValuePair("mobile", URLEncoder.encode(MB_mobile,"gbk")));
				                params.add(new BasicNameValuePair("qq", URLEncoder.encode(MB_qq,"gbk")));
				       	        params.add(new BasicNameValuePair("message", URLEncoder.encode(MB_message,"gbk")));
				       	        params.add(new BasicNameValuePair("ttime", tctime));
				       	        params.add(new BasicNameValuePair("tkey", tkey));
				       	        Log.i("Lorvetix_SetBaoMing", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",TID="+number);
							    ApacheHttpClient client=new ApacheHttpClient();
								String response = client.httpPost(url, params);
						        // Nothing is sent if an exception occurs before this line. The
						        // finally block still dismisses the spinner, but no toast appears.
						        message= mHandler.obtainMessage(0,response);
			                	mHandler.sendMessage(message);
							}
	        				catch (Exception e){e.printStackTrace();}
				                  finally{myDialog.dismiss();}			
	        				}
	        			}.start();
	        				
			}
			
			
		/**
		 * Opens the sign-up form. The fields are prefilled from the most recent saved "baoming"
		 * row (columns 4 to 8, newest id_ first). On confirm it stores the new values and calls
		 * SetBaoMing.
		 */
		public void Post_BMdlg() {
	 		LayoutInflater factory = LayoutInflater.from(Lorvetix_viewtd.this);
	    	View dlgView=factory.inflate(R.layout.viewthread_dlg, null);
        	final EditText EditText_realname=(EditText)dlgView.findViewById(R.id.EditText_realname);
        	final EditText EditText_gender=(EditText)dlgView.findViewById(R.id.EditText_gender);
        	final EditText EditText_mobile=(EditText)dlgView.findViewById(R.id.EditText_mobile);
        	final EditText EditText_qq=(EditText)dlgView.findViewById(R.id.EditText_qq);
        	final EditText EditText_message=(EditText)dlgView.findViewById(R.id.EditText_message);
        	final TextView TextView_mobile=(TextView)dlgView.findViewById(R.id.TextView_mobile);
        	final TextView TextView_qq=(TextView)dlgView.findViewById(R.id.TextView_qq);
    		EditText_mobile.setVisibility(View.VISIBLE);
    		TextView_mobile.setVisibility(View.VISIBLE);
    		EditText_qq.setVisibility(View.VISIBLE);
    		TextView_qq.setVisibility(View.VISIBLE);    		
    		List<String> lists=dbSet.GetListTable("baoming", null, null, null, null, null, "id_ DESC");
    		if (lists!=null)
    		{
        	 MB_realname=lists.get(4);
        	 MB_gender=lists.get(5);
        	 MB_mobile=lists.get(6);
        	 MB_qq=lists.get(7);
        	 MB_message=lists.get(8);
        	 
        	 EditText_realname.setText(MB_realname);
        	 EditText_gender.setText(MB_gender);
        	 EditText_mobile.setText(MB_mobile);
        	 EditText_qq.setText(MB_qq);
        	 EditText_message.setText(MB_message);
    		}
    		
    		
			// The neutral button cancels and the negative button confirms.
			new AlertDialog.Builder(Lorvetix_viewtd.this)
			.setTitle("填写信息")
			.setView(dlgView)
			.setNeutralButton("取消", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
				}
				}			)	
		    .setNegativeButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface d, int which) {
                 
        	         // Name and gender are reset to fixed values rather than read from their
        	         // inputs; only mobile, QQ and message come from the form.
        	         MB_realname="";
        	         MB_gender="1";
        	         MB_mobile=EditText_mobile.getText().toString();
        	         MB_qq=EditText_qq.getText().toString();
        	         MB_message=EditText_message.getText().toString();
			            LorvetixDB myToDoDB=new LorvetixDB(Lorvetix_viewtd.this,"an_db",1);
			            String where="type_ = ?";
			     		String[] whereValue={"报名"};
			     		// Deletes earlier rows of type "报名" before inserting, so one saved sign-up
			     		// row remains for the next prefill.
			     		myToDoDB.delete("baoming", where, whereValue);
	                    myToDoDB.close();
		        	 ContentValues cv=new ContentValues();
		        	 cv.put("uid_",LorvetixDBSet.uid);
		        	 cv.put("type_","报名");
		        	 cv.put("fid_", fid);
		        	 cv.put("realname_",MB_realname);
		        	 cv.put("gender_",MB_gender);
		        	 cv.put("mobile_",MB_mobile);
		        	 cv.put("qq_",MB_qq);
		        	 cv.put("message_",MB_message);
		        	 dbSet.ITable("baoming", cv);

		     	    // The row is saved before this check, so an empty mobile is still stored.
		     	    // AlertDialog closes on any button press, so the return does not keep the form
		     	    // open.
		     	    if (MB_mobile.trim().equals(""))
		     	    {
		     	    	Toast.makeText(Lorvetix_viewtd.this, "对不起，手机号码不能为空！", Toast.LENGTH_LONG).show();
		                return;	 
		         	}
		     	    else
		     	    {
		    			SetBaoMing("");
		    			d.dismiss();
		              }
		 			}
				 	}	 
			    ).show();   
		   }
	     
				/**
				 * Contact and share menu built on shouji after removing its "phone" label and
				 * colons. Item 0 opens a send chooser and copies the number, item 1 copies it, and
				 * items 2 to 4 open three external share pages in the stock browser. Those pages
				 * get the first 100 characters of title plus description and a forum link built
				 * from tid.
				 */
				public void lianxi_dlg() {
					shouji=shouji.replace("手机号", "");
					shouji=shouji.replace("：", "");
					shouji=shouji.replace(":", "");
	                String[] item = {"短信"+shouji,"复制"+shouji,"分享到新浪微薄","分享到腾讯微薄","分享到腾讯空间"};
	                new AlertDialog.Builder(Lorvetix_viewtd.this)
	                .setTitle("操作类型")
	                .setItems(item, new DialogInterface.OnClickListener() {
         		  public void onClick(DialogInterface dialog, int whichcountry) {	   
         			 if (whichcountry==0){
         				if (shouji.equals("")){Toast.makeText(Lorvetix_viewtd.this, "对方没有留下联系方式！", Toast.LENGTH_SHORT).show();return;}
         				try
         				{
   	       	             String str=title+neirong;
   	       	             if (str.length()>100){str=str.substring(0, 100);}  
                         Intent intent = new Intent(Intent.ACTION_SEND);
                         intent.setType("text/plain");
                         intent.putExtra(Intent.EXTRA_SUBJECT, shouji);
                         intent.putExtra(Intent.EXTRA_TEXT, str);
                         startActivity(Intent.createChooser(intent, shouji));
                         
                         ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                         clip.setText(shouji);
                         Toast.makeText(Lorvetix_viewtd.this, shouji+"已复制到剪贴板", Toast.LENGTH_SHORT).show();
         				} catch (Exception e) {e.printStackTrace();}
         			   }
         			   
        				if (whichcountry==1){
        					if (shouji.equals("")){Toast.makeText(Lorvetix_viewtd.this, "对方没有留下联系方式！", Toast.LENGTH_SHORT).show();return;}
        					ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				            clip.setText(shouji);
				            Toast.makeText(Lorvetix_viewtd.this, "复制成功了！", Toast.LENGTH_SHORT).show();
        				}
        				
        				if (whichcountry==2){
        					try
        					{
			 		        String str=title+neirong;
			 		        if (str.length()>100){str=str.substring(0, 100);}
			 		        // Both the text and the thread link are UTF-8 URL-encoded because they
			 		        // go into query parameters of the share URL.
			 		        String htm=URLEncoder.encode(str,"utf-8"); 
			 		        String url=URLEncoder.encode("http://forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	                        htm="http://service.weibo.com/share/share.php?title="+htm+"&url="+url;
	                        Intent intent = new Intent(); 
				   			intent.setAction("android.intent.action.VIEW"); 
				   			Uri content_uri_browsers = Uri.parse(htm); 
				   			intent.setData(content_uri_browsers); 
				   			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
				   			startActivity(intent);  
					        }
        					catch (UnsupportedEncodingException e)
        					{e.printStackTrace();}				 			 			 		       			 			        					
        				}
        				
         				if (whichcountry==3){
        					try
        					{
			 		        String str=title+neirong;
			 		        if (str.length()>100){str=str.substring(0, 100);}
			 		        String htm=URLEncoder.encode(str,"utf-8"); 			 		        
			 		        String url=URLEncoder.encode("http://forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	                        htm="http://v.t.qq.com/share/share.php?title="+htm+"&url="+url;  			 	  
	                        Intent intent = new Intent(); 
				   			intent.setAction("android.intent.action.VIEW"); 
				   			Uri content_uri_browsers = Uri.parse(htm); 
				   			intent.setData(content_uri_browsers); 
				   			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
				   			startActivity(intent);  
					        }
        					catch (UnsupportedEncodingException e)
        					{e.printStackTrace();}
        				}

       				    if (whichcountry==4){
        					try
        					{   
			 		        String str=title+neirong;
			 		        if (str.length()>100){str=str.substring(0, 100);}
			 		        String htm=URLEncoder.encode(str,"utf-8"); 		 		        
			 		        String url=URLEncoder.encode("http://forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	                        htm="http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?title="+htm+"&url="+url;		 			 		  
	                        Intent intent = new Intent(); 
				   			intent.setAction("android.intent.action.VIEW"); 
				   			Uri content_uri_browsers = Uri.parse(htm); 
				   			intent.setData(content_uri_browsers); 
				   			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
				   			startActivity(intent);  
					        }
        					catch (UnsupportedEncodingException e)
        					{e.printStackTrace();}
        				}
        				
         		  } 			   
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				         public void onClick(DialogInterface d, int which) {
				        	 d.dismiss();
				         }
					}).show();  
				}			
					


	        /**
	         * Starts one image round: the handler shows the first bitmap in the header image when
	         * touxiang is set, marks isopentu when any other bitmap arrived, and clears listbit.
	         * Pic_Thread supplies the bitmaps.
	         */
	        public void Getwebpic(){
				listpic.size();
		   		 mPICHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case HD_OK:
										if (mPICThread.isInterrupted()){Log.i("mPICThread.isInterrupted", "break");break;}
										try
										{
											Log.i("Getwebpic", "Getwebpic touxiang="+touxiang);
											boolean istouxiang=false;
											// Locks listbit because the synchronizedList only
											// guards single calls, and this loop reads, indexes
											// and then clears it as one step.
											synchronized (listbit) {
					                		for (int l = 0; l < listbit.size(); l++) 
											{
					                			if (!touxiang.equals("http://") && !touxiang.equals("") && l==0)
					                			{
								            	ImageView imageView  = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
								            	imageView.setVisibility(View.VISIBLE);
								            	imageView.setImageBitmap(listbit.get(l));
								            	istouxiang=true;
								            	Log.i("Getwebpic", "Getwebpic istouxiang=true;");
					                			}
					                			
					                			// isopentu becomes true for any bitmap other than a
					                			// header image shown at index 0.
					                			if (!(istouxiang && l==0)){isopentu=true;}

						                	    if (listbit.get(l).isRecycled()) {
						                		listbit.get(l).recycle();  }
							                	System.gc();
											}
					                		// Cleared after each round so that the next
					                		// Pic_Thread's bitmaps start again at index 0, which
					                		// the header check relies on.
					                		listbit.clear();
											}
										}
										catch (Exception e)
										{e.printStackTrace();}
								break;
							default:
								break;
							}
							super.handleMessage(msg);
						}
					};	
					mPICThread = new Pic_Thread();
					mPICThread.start();

	        }
	    	   /**
	    	    * Writes the bitmap as PNG to path+name, creating parent folders first. It returns
	    	    * true only after the stream is flushed and closed, and false for a null bitmap or
	    	    * any exception. PNG is lossless, so the quality argument 100 has no effect.
	    	    */
	    	   public boolean ImageToFile(Bitmap bitmap,String path,String name){
	    		   boolean imgControl = false;
	    		   if(bitmap != null){
	    		   try{
	    		   String storage = Environment.getExternalStorageDirectory().toString();
	    		   Log.i("sdcard", storage);

	 			  path=path+name;
	    			   // Everything up to and including the last "/" is the folder. Example:
	    			   // "/sd/app/data/a.nnk" gives "/sd/app/data/".
	    			   String tpath=path.substring(0, path.lastIndexOf("/")+1);
	    			   File dirFile=new File(tpath);
	    			   if(!dirFile.exists()){
	    				   dirFile.mkdirs();
	    			   }
	    			   Log.i("Lorvetix_viewtd_ImageToFile_path", tpath);
	    			   File myCaptureFile = new File(path);
	    			   BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	    			   bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    			   bos.flush();

	    			   bos.close();
		    		   imgControl = true;	    			   

	    		   }catch(Exception e){
	    			   Log.e("Lorvetix_viewtd_ImageToFile_write", path);
	    			   e.printStackTrace();
	    		   }
	    		   }
	    		   return imgControl;
	    	     }
				 
				 
					   /**
					    * Resolves `<img>` sources that are decimal resource ids, such as
					    * "2130837504", into drawables sized to their intrinsic bounds. Any other
					    * source, or a missing resource, gives null.
					    */
					   Html.ImageGetter imageGetter = new Html.ImageGetter() 
					   {     
						   public Drawable getDrawable(String source)  
						   {  
							   Drawable drawable;
							   try
							   {  
									int id=Integer.parseInt(source);
									drawable = getResources().getDrawable(id);
									drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
							   }
							   catch (Exception e)
							   {
								   e.printStackTrace();
								   drawable =null;
							   } 
							   return drawable;  
				  }
				};    	
				
				
				/**
				 * Click handler that replaces plain link spans. Links on the app's own short-link
				 * page are routed by query key: wb opens the web-page screen with the rest as an
				 * API mod, us opens a profile, di a reply page, hd another copy of this page, hl
				 * the activity list, qz a group page, ql the group list. Any other URL goes to
				 * ACTION_VIEW. Checks use indexOf, so the first matching key wins.
				 */
				private static class MyURLSpan extends ClickableSpan {   
				        private String mUrl;   
				        private Context mContext;   
				        
				        /**
				         * mContext must be an Activity, since onClick casts it to call
				         * startActivityForResult.
				         */
				        MyURLSpan(String url,Context context) {   
				            mUrl = url;
				            mContext=context;
				        }   
				  
				        @Override   
				        public void onClick(View widget){
				    		Log.i("MyURLSpan_onClick", "mUrl="+mUrl);     	
				    		try
				    		{
				                if (mUrl.indexOf("http://link.example/n?wb=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_gsf.class);
			            	        Bundle bundle=new Bundle ();
			    				    bundle.putString("gtype", "geturl");
			    				    bundle.putString("title", "南宁King...");
			            			bundle.putString("gurl", "http://api.example/server.php?mod="+mUrl.replace("http://link.example/n?wb=", "")+"&");
			    				    intent.putExtras(bundle);	  					                       
			    				    ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?us=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_user.class);
	        			            Bundle bundle=new Bundle();
	        			            // The part after the prefix becomes the id. Example: a link
	        			            // ending "?us=123" opens the profile with authorid "123".
	        			            bundle.putString("authorid", mUrl.replace("http://link.example/n?us=", ""));
	                                intent.putExtras(bundle);
	    				            ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?di=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_viewtc_ly.class);
		        	      	        Bundle bundle=new Bundle ();
        			       			bundle.putString("url", mUrl.replace("http://link.example/n?di=", ""));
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
    			                    ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?hd=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_viewtd.class);
	  		                        Bundle bundle=new Bundle (); 
	  		                        // Opens a new instance of this page carrying only the activity
	  		                        // number. The other extras are blank or "0" and get filled by
	  		                        // that page's own server load.
	  		                        bundle.putString("number", mUrl.replace("http://link.example/n?hd=", ""));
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
	    				            ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?hl=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_huodong.class);
                                    Bundle bundle=new Bundle ();
                                    bundle.putString("gtype", "huodong"); 
                                    intent.putExtras(bundle);
    				                ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?qz=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_quanzivi.class);
                                    Bundle bundle=new Bundle ();
                                    bundle.putString("number", mUrl.replace("http://link.example/n?qz=", ""));
                                    intent.putExtras(bundle);
                                    ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else if (mUrl.indexOf("http://link.example/n?ql=")>=0)
				                {
			        			    Intent intent = new Intent();  
			        			    intent.setClass(mContext, Lorvetix_quanzi.class);
                                    Bundle bundle=new Bundle ();	
                                    bundle.putString("gtype", "quanzi"); 
                                    intent.putExtras(bundle);
    				                ((Activity) mContext).startActivityForResult(intent, 0);				                	
				                }
				                else
				                {
					                Intent intent = new Intent(); 
						   			intent.setAction("android.intent.action.VIEW"); 
						   			Uri content_url = Uri.parse(mUrl); 
						   			intent.setData(content_url); 
						   			((Activity) mContext).startActivity(intent); 
				                }
				    		}
				    		catch (Exception e)
				    		{e.printStackTrace();}
				        }   
				    }
		
		      /**
		       * Works only when the TextView holds Spannable text. It copies that text, removes
		       * every span from the copy, turns `[img src="id" /]` tags into ImageSpans for that
		       * resource id, and re-attaches each original URLSpan range as a MyURLSpan before
		       * setting the copy back.
		       */
		      public void SetURLSpan(TextView tv) {  
			        try{
			        CharSequence text = tv.getText();
			        if (text instanceof Spannable) {
			          SpannableStringBuilder style = new SpannableStringBuilder(text); 
			          style.clearSpans();
					    Pattern mPattern = Pattern.compile("\\[img src=(.+?)/\\]",Pattern.DOTALL | Pattern.MULTILINE); 
					    Matcher matcher = mPattern.matcher(text);  		                	    
						   while (matcher.find())
						   {
							 try
							 {
								String s=matcher.group();
								// Stripping the quoted prefix and suffix leaves the id. A tag
								// written without those exact quotes fails parseInt and is left as
								// plain text.
								s=s.replace("[img src=\"","");
								s=s.replace("\" /]","");
								int id=Integer.parseInt(s);
			 					Drawable d = getResources().getDrawable(id);
			 					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			 					ImageSpan imgspan = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
			 					style.setSpan(imgspan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							 }
							 catch (Exception e){e.printStackTrace();}						   
						   }			          
			          int end = text.length();   
			         
					  Spannable spa =(Spannable) tv.getText();  
					  URLSpan[] urls = spa.getSpans(0, end, URLSpan.class);   
					        for(URLSpan urlt:urls) {   
                        			MyURLSpan myURLSpan = new MyURLSpan(urlt.getURL(),this);   
				            // Start and end positions come from the original text, which the copy
				            // mirrors character for character.
				            style.setSpan(myURLSpan, spa.getSpanStart(urlt),spa.getSpanEnd(urlt),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
					        }  
				          
					  tv.setText(style);   				          
			        }
				    }
				    catch (Exception e)
				    {e.printStackTrace();}	
				}  
		
		
		    /**
		     * Follows the activity's author (authorid, with the name from lianxir) behind a
		     * spinner. Only a reply equal to "OK:exit" after removing line breaks counts as
		     * success and reloads the page; any other reply is shown as a toast.
		     */
		    public void SetFans(final String Text) {
		        final ProgressDialog myDialog = new ProgressDialog(Lorvetix_viewtd.this);
		        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        myDialog.setMessage("请稍后...");
		        myDialog.setCancelable(true); 
		        myDialog.show(); 
		        final Handler mHandler = new Handler(){
						public void handleMessage(Message msg) {
							final String XFstr = (String)msg.obj;
							final String mtip = XFstr;
							Log.i("Lorvetix_SetFans", "handleMessage处理！\n"+mtip);
							try
							{
								if(mtip==null){
									Toast.makeText(Lorvetix_viewtd.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
			    					return;
								}
								else
								{
									String m=mtip.replace("\n", "").replace("\r", "");
									if (m.equals("OK:exit"))
									{
										Toast.makeText(Lorvetix_viewtd.this, "恭喜您关注TA成功了。", Toast.LENGTH_SHORT).show();
										getviewtdInfo("refresh");
									}
									else
									{
			        		         Toast.makeText(Lorvetix_viewtd.this, m,Toast.LENGTH_SHORT).show();
			        		        }
								}
							}
							catch (Exception e){e.printStackTrace();}
		        			super.handleMessage(msg);
		        			}
		        			};
		        			new Thread(){
		        				public void run() {
		        					try {
		        	                  Message message;	        	                     
						            Calendar calendar = Calendar.getInstance();
				                	Date d1= calendar.getTime();  
				                	SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				                	String tctime=timeFormat.format(d1);
				                	String keytime=LorvetixDBSet.uid+tctime+"SECRET_SALT";
				                	String tkey=JiaMi.getMD5(keytime);			                	
		        	                String url = "http://api.example/server.php";
		        	                List<NameValuePair> params = new ArrayList<NameValuePair>();
		        	                params.add(new BasicNameValuePair("mod", "SetFans"));
		        	                params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
		        	                params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));	
		        	                params.add(new BasicNameValuePair("GetUserID", authorid));
		        	                params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(lianxir,"gbk")));
		        	                params.add(new BasicNameValuePair("ttime", tctime));
		        	                params.add(new BasicNameValuePair("tkey", tkey));
					       	        Log.i("Lorvetix_SetFans", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+authorid+",GetUserName="+lianxir);

								    ApacheHttpClient client=new ApacheHttpClient();
									String response = client.httpPost(url, params);
							        message= mHandler.obtainMessage(0,response);
				                	mHandler.sendMessage(message);

		        				}
		        				catch (Exception e){e.printStackTrace();}
				                  finally{myDialog.dismiss();}			
		        				}
		        			}.start();  				
		      }
		    
			    /**
			     * Rejects one member's sign-up for this activity. uid and name come from row
			     * values 12 and 2. An exact "OK:exit" reply reloads the member list, and anything
			     * else is shown as a toast.
			     */
			    public void SetJuQue(final String uid,final String name) {
			        final ProgressDialog myDialog = new ProgressDialog(Lorvetix_viewtd.this);
			        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        myDialog.setMessage("请稍后...");
			        myDialog.setCancelable(true); 
			        myDialog.show(); 
			        final Handler mHandler = new Handler(){
							public void handleMessage(Message msg) {
								final String XFstr = (String)msg.obj;
								final String mtip = XFstr;
								Log.i("Lorvetix_SetJuQue", "handleMessage处理！\n"+mtip);
								try
								{
									if(mtip==null){
										Toast.makeText(Lorvetix_viewtd.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
				    					return;
									}
									else
									{
										String m=mtip.replace("\n", "").replace("\r", "");
										if (m.equals("OK:exit"))
										{
											Toast.makeText(Lorvetix_viewtd.this, "已经拒绝了TA报名。", Toast.LENGTH_SHORT).show();
											getviewtdInfo("refresh");
										}
										else
										{
				        		         Toast.makeText(Lorvetix_viewtd.this, m,Toast.LENGTH_SHORT).show();
				        		        }
									}
								}
								catch (Exception e){e.printStackTrace();}
			        			super.handleMessage(msg);
			        			}
			        			};
			        			new Thread(){
			        				public void run() {
			        					try {
			        	                  Message message;	        	                     
							            Calendar calendar = Calendar.getInstance();
					                	Date d1= calendar.getTime();  
					                	SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
					                	String tctime=timeFormat.format(d1);
					                	String keytime=LorvetixDBSet.uid+tctime+"SECRET_SALT";
					                	String tkey=JiaMi.getMD5(keytime);			                	
			        	                String url = "http://api.example/server.php";
			        	                List<NameValuePair> params = new ArrayList<NameValuePair>();
			        	                params.add(new BasicNameValuePair("mod", "SetJuQue"));
			        	                params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
			        	                params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));	
			        	                params.add(new BasicNameValuePair("TID", number));
			        	                params.add(new BasicNameValuePair("GetUserID", uid));
			        	                params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(name,"gbk")));
			        	                params.add(new BasicNameValuePair("ttime", tctime));
			        	                params.add(new BasicNameValuePair("tkey", tkey));
						       	        Log.i("Lorvetix_SetJuQue", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",GetUserID="+uid+",GetUserName="+name);

									    ApacheHttpClient client=new ApacheHttpClient();
										String response = client.httpPost(url, params);
								        message= mHandler.obtainMessage(0,response);
					                	mHandler.sendMessage(message);

			        				}
			        				catch (Exception e){e.printStackTrace();}
					                  finally{myDialog.dismiss();}			
			        				}
			        			}.start();  				
			      }
			
				/**
				 * Sends a labelled action for this activity: dc goes as DingCai (GBK-encoded),
				 * qian as PID, FID is fixed at "0", and the app version is included. Unlike the
				 * other posts, success here is any reply containing "OK:exit". A location request
				 * then opens the map with the stored coordinates and shows any extra reply text;
				 * other labels show a success toast and rebuild the toolbar.
				 */
				public void SetDingCai(final String dc,final String qian) {
			        final ProgressDialog myDialog = new ProgressDialog(this);
			        myDialog.setTitle("");
			        myDialog.setMessage("请稍等...");
			        myDialog.show(); 
			        final Handler mHandler = new Handler(){
							public void handleMessage(Message msg) {
								final String XFstr = (String)msg.obj;
								final String mtip = XFstr;
								Log.i("Lorvetix_SetDingCai", "handleMessage处理！\n"+mtip);
								try
								{
									if(mtip==null){
										Toast.makeText(Lorvetix_viewtd.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
				    					return;
									}
									else
									{
										if (mtip.indexOf("OK:exit")>=0)
										{

		         		    		    	  if (dc.equals("位置"))
		         		    		    	  {
		         		    		    	  		 Intent intent = new Intent(); 
					            	                 intent.setClass(Lorvetix_viewtd.this, BmapItemizedOverlay.class);  
						     	            		 Bundle bundle=new Bundle ();
						     	            		 bundle.putString("gtype", "ghuodong");
						    	     	             bundle.putString("Didianx", String.valueOf(Didianx));
						    	     	             bundle.putString("Didiany", String.valueOf(Didiany));
			         		    			         intent.putExtras(bundle);	          			         	
					            	                 Lorvetix_viewtd.this.startActivityForResult(intent, 0); 		         		    				    	  		  
						         		    		 if (!mtip.replace("OK:exit", "").equals("")){Toast.makeText(Lorvetix_viewtd.this, mtip.replace("OK:exit", ""), Toast.LENGTH_SHORT).show();}
					            	        		 return;
		         		    		    	  }
		         		    		    	  else
		         		    		    	  {
											 Toast.makeText(Lorvetix_viewtd.this, "您"+dc+"成功了！", Toast.LENGTH_SHORT).show();
											 SettoolbarGrid();
	         		    		    	  }
										}
										else
										{
				        		         Toast.makeText(Lorvetix_viewtd.this, mtip,Toast.LENGTH_SHORT).show();
				        		        }
									}
								}
								catch (Exception e){e.printStackTrace();}
			        			super.handleMessage(msg);
			        			}
			        			};
			        			new Thread(){
			        				public void run() {
			        					try {
											 	 String FID="0";
												 String TID=number;
												 String PID=qian;
												 String DingCai=dc;
        	                     		    		     
			        	                  Message message;	        	                     
							            Calendar calendar = Calendar.getInstance();
					                	Date d1= calendar.getTime();  
					                	SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
					                	String tctime=timeFormat.format(d1);
					                	String keytime=LorvetixDBSet.uid+tctime+"SECRET_SALT";
					                	String tkey=JiaMi.getMD5(keytime);			                	
			        	                String url = "http://api.example/server.php";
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
						       	        Log.i("Lorvetix_SetDingCai", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",DingCai="+DingCai+",FID="+FID+",TID="+TID+",PID="+PID);

									    ApacheHttpClient client=new ApacheHttpClient();
										String response = client.httpPost(url, params);
								        message= mHandler.obtainMessage(0,response);
					                	mHandler.sendMessage(message);

			        				}
			        				catch (Exception e){e.printStackTrace();}
					                  finally{myDialog.dismiss();}			
			        				}
			        			}.start();
				        				
			}

		    /**
		     * Posts a Gethuodongitem request for this activity and the current page with the
		     * time-stamped key, stores the reply in HD_response, then sends HD_OK. If an exception
		     * occurs no message is sent, so the progress bar stays visible and nothing is parsed.
		     */
		    class HD_Thread extends Thread {
				@Override
				public void run() {
					super.run();
					try {
						
						  Calendar calendar = Calendar.getInstance();
					      Date d1= calendar.getTime();  
					      SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
					      String tctime=timeFormat.format(d1);				           

						String keytime = LorvetixDBSet.uid + tctime + "SECRET_SALT";
						String tkey=JiaMi.getMD5(keytime);
						String mod = "Gethuodongitem";
						String url = "http://api.example/server.php";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("mod", mod));
						params.add(new BasicNameValuePair("UserID",
								LorvetixDBSet.uid));
						params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user, "gbk")));
						params.add(new BasicNameValuePair("TID", number));
						// Pagely is read when the request is built, so the handler must increase
						// it only after parsing, before the next page is asked for.
						params.add(new BasicNameValuePair("Page", Pagely));
						params.add(new BasicNameValuePair("ttime", tctime));
						params.add(new BasicNameValuePair("tkey", tkey));
					    params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
						ApacheHttpClient client=new ApacheHttpClient();
						final String response = client.httpPost(url, params);
						HD_response=response;
			        	Log.i("Lorvetix_getviewtdInfo", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",TID="+number);
			        	Message m = new Message();
			        	m.what = HD_OK;
			        	mHDHandler.sendMessage(m);
			        		        	
					} catch (Exception e) {
			        		Log.e("HD_Thread", e.toString());
			        		e.printStackTrace();
					}

				}
			}  		      
		    /**
		     * Gallery adapter sized by listbit at construction, with one placeholder per bitmap.
		     * getView shows the bitmap at that position and falls back to the placeholder on
		     * OutOfMemoryError or any exception, for example when listbit was cleared and the
		     * index is out of range.
		     */
		    private class ImageAdapterGallery extends BaseAdapter {  
		    	  
		        private Context mContext;
		        private ArrayList<Integer> imgList=new ArrayList<Integer>();    
		        public ImageAdapterGallery(Context c) throws IllegalArgumentException, IllegalAccessException {  

		        	mContext=c;
		        	for (int l = 0; l < listbit.size(); l++) 
					{	     
		        	imgList.add(R.drawable.no);		        	
					}	
		        }  
		      
		        @Override
		        public int getCount() {  
		            return imgList.size();  
		        }  
		      
		        @Override
		        public Object getItem(int position) {  
		            return position;  
		        }  
		      
		        @Override
		        public long getItemId(int position) {  
		            return position;  
		        }  
		      
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {  
		            try{
		            ImageView i = new ImageView(mContext);   
		            i.setImageBitmap(listbit.get(position));
		            i.setScaleType(ImageView.ScaleType.FIT_XY);  
		            i.setLayoutParams(new Gallery.LayoutParams(200,200));
		            return i;  
		            }
		            catch (OutOfMemoryError e){
		            	Log.e("Android_viewtd", "ImageAdapterGallery_getView");
		            }
		            catch (Exception e){
		            	Log.e("Android_viewtd", "ImageAdapterGallery_getView");
		            }
		            ImageView i = new ImageView(mContext);   
		            i.setImageResource(R.drawable.no);
		            i.setScaleType(ImageView.ScaleType.FIT_XY);  
		            i.setLayoutParams(new Gallery.LayoutParams(200,200));
                    return i;
		        }  
		    }  
			 /**
			  * Works through listpic while holding the activity's lock. Each image is first looked
			  * up as a cached file under the app folder, then under its ".nnk" name, and otherwise
			  * downloaded, decoded and saved as ".nnk". Bitmaps go into listbit and one HD_OK
			  * tells mPICHandler to show them.
			  */
			 class Pic_Thread extends Thread{
					@Override
					public void run() {
						super.run(); 
					    synchronized(Lorvetix_viewtd.this.lock) {
					try { 
					for (int l = 0; l < listpic.size(); l++) 
					{ 
		            	  // With the no-picture setting on, only the first URL (the header image)
		            	  // is processed.
		            	  if (LorvetixDBSet.nopic.equals("yes") && l > 0){}else{
		            	  
		            	  Log.i("pic", "dbSet.nopic="+LorvetixDBSet.nopic+"，listpic.get(l)="+listpic.get(l));
		                  try {
							// Waits 500 ms before each image. An interrupt during the wait returns
							// at once without sending any message.
							Thread.sleep(500);
		                  } catch (InterruptedException e) {
							e.printStackTrace();
							return;
		                  }
		
						String purl=listpic.get(l);		
					    // The cache path keeps the URL from its last "/data/" onward. Example:
					    // ".../data/att/a.jpg" gives "<storage>/<app_path>/data/att/a.jpg".
					    // Without "/data/", lastIndexOf gives -1, so the whole URL is appended.
					    String tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
					    // Cached files are read, and downloads written, only when the resolved
					    // path stays inside the app folder.
					    boolean inAppPath=isUnderAppPath(tpath);
		    			   if (inAppPath && new File(tpath).exists()){
			    				Log.i("Getwebpic_获取本地图片", "获取本地图片="+tpath);
		   					    Bitmap image = BitmapFactory.decodeFile(tpath);
					            listbit.add(image);
		    			   }
                           else
                           {
                        	   // Saved copies use a ".nnk" extension. Every occurrence of these
                        	   // image extensions anywhere in the path is replaced, so "a.jpg"
                        	   // becomes "a.nnk".
                        	   tpath=tpath.replace(".jpg", ".nnk");
                        	   tpath=tpath.replace(".JPG", ".nnk");
                        	   tpath=tpath.replace(".png", ".nnk");
                        	   tpath=tpath.replace(".PNG", ".nnk");
                        	   tpath=tpath.replace(".gif", ".nnk");
                        	   tpath=tpath.replace(".GIF", ".nnk");
   		    				   if (inAppPath && new File(tpath).exists()){
   		    				   Log.i("Getwebpic_获取本地图片", "获取本地图片="+tpath);
   		   					   Bitmap image = BitmapFactory.decodeFile(tpath);
   						       listbit.add(image);
   		    				   }
   		    				   else{
	                		  URL url = new URL(listpic.get(l));
				              HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		            		  conn.setRequestMethod("GET");
				              conn.setConnectTimeout(6 * 1000);
				              // Only a 200 response is read. Other codes add nothing for this URL,
				              // and the connect timeout is 6 seconds.
				              if (conn.getResponseCode() == 200) {
						      InputStream inputStream = conn.getInputStream();
						      ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						      int len = 0;
						      byte buffer[] = new byte[1024 ];
						      try {
						      while((len = inputStream.read(buffer)) != -1){
							     outstream.write(buffer,0 , len);
	   					      }
						      } finally {
		     				  outstream.close();
						      inputStream.close();
						      conn.disconnect();
						      }
						      try
						      {
						      byte[] data = outstream.toByteArray();
						      Bitmap bm = BitmapFactory.decodeByteArray(data, 0 , data.length);
					// A break here leaves the whole loop, but the HD_OK message below is still
					// sent for the bitmaps gathered so far.
					if (mPICThread.isInterrupted()){Log.i("mPICThread.isInterrupted", "break");break;}
						      listbit.add(bm);
						      tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
						      tpath=tpath.replace(".jpg", ".nnk");
						      tpath=tpath.replace(".JPG", ".nnk");
						      tpath=tpath.replace(".png", ".nnk");
						      tpath=tpath.replace(".PNG", ".nnk");
						      tpath=tpath.replace(".gif", ".nnk");
						      tpath=tpath.replace(".GIF", ".nnk");
		                	  // The fresh download is re-saved under the ".nnk" path. The file
		                	  // holds PNG data whatever the original format was.
		                	  if (isUnderAppPath(tpath)){ImageToFile(bm,tpath,"");}
						      }
						      catch (OutOfMemoryError e){
	    				    	Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError");
	    				      }
				              }
                               }
                           }
			              }
					}
					
		                	// An exception in the loop skips this message, and bitmaps added so
		                	// far stay in listbit until the next round's handler runs.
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
         * Resolves both paths canonically, so "..", "." and links are handled, then checks that
         * the target starts with the app folder plus a separator. Example: base "/sd/app" and
         * target "/sd/app2/x" fails, because "/sd/app2/x" does not start with "/sd/app/". An
         * IOException gives false.
         */
        private boolean isUnderAppPath(String path) {
			try {
				String base = new File(Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

        @Override
		protected void onPause()
		{
			Log.i("Lorvetix_viewtc_ly", "onPause");
			try{
			// Removes the floating view from the window manager while paused; a failure such as a
			// view that is not attached is only logged.
			if (wmXF!=null){wmXF.removeView(dlgViewXF);}
			} catch (Exception e) {e.printStackTrace();}			
			super.onPause();
		}

        
        @Override
		protected void onResume()
		{
			Log.i("Lorvetix_viewtc_ly", "onResume");
			super.onResume();
		}		
		
		@Override
		protected void onDestroy()
		{
			Log.i("Lorvetix_viewtc_ly", "onDestroy");
			try{
			// Recycles the bitmaps still held, then interrupts both worker threads so their
			// handlers' isInterrupted checks can skip UI work after the page is gone.
			for (int l = 0; l < listbit.size(); l++) 
			{   
        	    if (!listbit.get(l).isRecycled()) {
        		listbit.get(l).recycle();
        	                                         }
			}
	   		 if(mPICThread!=null){mPICThread.interrupt();}	   		 
	   		 if(mHDThread!=null){mHDThread.interrupt();}			
			
			
			}catch (Exception e){Log.e("Lorvetix_viewtc_ly", "onDestroy");}
			super.onDestroy();
		}

	/**
	 * Avatar tap from ImageAndTextListAdapter. Here the position is already a listPJ index with no
	 * header offset, unlike the row click. It opens that member's profile using row values 2 and
	 * 12.
	 */
	@Override
	public void OnImgClick(int viewnum, int position) {
		
		try
		{
        ImageAndText tIAT=listPJ.get((int) position);	
        Intent intent = new Intent();   
        intent.setClass(Lorvetix_viewtd.this, Lorvetix_user.class);
        Bundle bundle=new Bundle ();
        bundle.putString("author", tIAT.getlists().get(2));
        bundle.putString("authorid", tIAT.getlists().get(12));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);	  			
        }
		catch (Exception e){e.printStackTrace();}
		Log.i("OnImgClick", "viewnum=" + viewnum + ",position=" + position);
	}	 
	
}
