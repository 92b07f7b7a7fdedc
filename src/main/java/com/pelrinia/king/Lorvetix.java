/*
 * Shows a four-page home screen in a ScrollerView, offers several dialogs that open other
 * activities, and runs a notice path that fetches a forum notice page over HTTP and shows one
 * unread notice in a floating window. setXFxiaoxi has to run before setXXnew, because setXXnew
 * posts its result to mXFHandler and setXFxiaoxi is what creates that handler before it starts
 * HD_Thread. setXXnew stores each notice block of the fetched HTML as a row of the "xiaoxi" table,
 * then reads one unread row back and sends it as a pipe-joined string. The handler splits that
 * string, adds dlgViewXF through wmXF and wires buttons that delete the row and open a viewer.
 * onPause removes the floating view, and OnViewChanged updates the page indicator as pages change.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.http.ApacheHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnViewChangedListener so that the ScrollerView set up in initView can report page
 * changes to OnViewChanged.
 */
public class Lorvetix extends Activity implements
		OnViewChangedListener {
	/**
	 * Holds the four home pages; initView assigns it and registers this activity as its
	 * page-change listener.
	 */
	private ScrollerView container;
	private GridView mTitleGridView;  
	private View view_1,view_2,view_3,view_4;
	private ImageAndTextListAdapter listAdapter;
	private GridView mGridView;
	private PopupWindow popup;
	Runnable timesrunnable;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	/**
	 * The handler in setXFxiaoxi assigns this and adds dlgViewXF through it; onPause and the
	 * floating view's listeners remove the view through the same reference, and onPause checks for
	 * null in case no notice was ever shown.
	 */
	public WindowManager wmXF;
	/**
	 * This shares the client held in LorvetixPost.client, so requests made here reuse its state.
	 * setXXnew creates its own client when this is null.
	 */
	ApacheHttpClient client = LorvetixPost.client;
	String gtype = "";
	private List<ImageAndText> list = new ArrayList<ImageAndText>();
	private float downx = 0.0f;
	private float downy = 0.0f;
	private float upx = 0.0f;
	private float upy = 0.0f;
	private boolean isup = false;
	private boolean ismove = false;
	private Handler timesHandler = new Handler();
	int page = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView because Android needs window
		// features set before any content is added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		 
		// initView runs inside a try, so an OutOfMemoryError or an exception while inflating the
		// pages shows a toast and keeps the activity alive; any pages added before the failure
		// stay in place.
		try {
			setTitle(R.string.hello);
			initView();

		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Anzhuor页面异常OutOfMemoryError", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} catch (Exception e1) {
			Toast.makeText(this, "Anzhuor页面异常Exception", Toast.LENGTH_LONG)
			.show();
			e1.printStackTrace();
		}

	}

    private int titleIndex;
    /**
     * Marks the tapped title at position arg2 as selected by making its background transparent and
     * resetting the other two to R.drawable.no, then fills mGridView with that title's four menu
     * entries. A title TextView is captured only when it is tapped, so titles that were never
     * tapped are still null and are skipped. Positions outside 0 to 2 change nothing, and
     * mGridView must already be assigned.
     */
    private void onChangeItem(View arg1, int arg2) {  
        titleIndex = arg2;  
        switch (titleIndex) {
        case 0:  
            title1 = (TextView) arg1;  
            title1.setBackgroundColor(0x00000000);  
            if(title2 != null){  
            	title2.setBackgroundResource(R.drawable.no); 
            }
            if(title3 != null){  
            	title3.setBackgroundResource(R.drawable.no); 
            }
            mGridView.setAdapter(getMenuAdapter(new String[]{"常用1","常用2","常用3","常用4"}, new int[]{R.drawable.no,R.drawable.no,R.drawable.no,R.drawable.no}));   
            break;

        case 1:  
            title2 = (TextView) arg1;  
            title2.setBackgroundColor(0x00000000);  
            if(title1 != null){  
            	title1.setBackgroundResource(R.drawable.no); 
            }
            if(title3 != null){  
            	title3.setBackgroundResource(R.drawable.no); 
            }
            mGridView.setAdapter(getMenuAdapter(new String[]{"设置1","设置2","设置3","设置4"}, new int[]{R.drawable.no,R.drawable.no,R.drawable.no,R.drawable.no}));  
            break;

        case 2:  
            title3 = (TextView) arg1;  
            title3.setBackgroundColor(0x00000000);  
            if(title2 != null){
            	title2.setBackgroundResource(R.drawable.no);  
            }
            if(title1 != null){  
            	title1.setBackgroundResource(R.drawable.no); 
            }
            mGridView.setAdapter(getMenuAdapter(new String[]{"工具1","工具2","工具3","关闭"}, new int[]{R.drawable.no,R.drawable.no,R.drawable.no,R.drawable.no}));  
            break;
        }  
    }  

	/**
	 * Builds one map per entry under the keys itemImage and itemText, which SimpleAdapter binds to
	 * R.id.item_image and R.id.item_text in R.layout.item_menu. imageResourceArray is read at
	 * every index of menuNameArray, so it needs at least as many entries; four names with four
	 * drawables give four grid cells.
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
	 * Prebuilds one TextView per title with centered text, 10 px padding and R.drawable.no as the
	 * unselected background that onChangeItem later swaps. Because the views are prebuilt, getView
	 * hands out the same object for a position instead of inflating a new one.
	 */
	public class MenuTitleAdapter extends BaseAdapter {
		private Context mContext;
		private TextView[] title;
		private int fontColor;  

		public MenuTitleAdapter(Context context, String[] titles, int fontSize, int color) {  
            mContext = context;  
            fontColor = color;  
            title = new TextView[titles.length];  
            for (int i = 0; i < titles.length; i++) {  
                title[i] = new TextView(mContext);  
                title[i].setText(titles[i]);  
                title[i].setTextSize(fontSize);  
                title[i].setTextColor(fontColor);  
                title[i].setGravity(Gravity.CENTER);  
                title[i].setPadding(10, 10, 10, 10);  
                title[i].setBackgroundResource(R.drawable.no);  
            }  
        }  

		public int getCount() {
			return title.length;
		}

		public Object getItem(int position) {
			return title[position];
		}

		public long getItemId(int position) {
			return title[position].getId();
		}

		/**
		 * A convertView passed in for reuse is returned unchanged, so a position shows its own
		 * prebuilt TextView only when the list has no view to recycle.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = title[position];
			} else {
				v = convertView;
			}
			return v;
		}
	}

 
	public ProgressDialog myDialog = null;

	/**
	 * Shows an indeterminate progress dialog with an empty title, and a worker thread dismisses it
	 * after about 3000 ms; the dismiss is in finally, so it also runs when the sleep is
	 * interrupted.
	 */
	public void waitdlg(int dlg){
		myDialog = ProgressDialog.show(this, "",
				"正在加载数据，等待一下哦", true);

		// 等待3秒后关闭对话框

		new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}

		}.start();

	}
	private ProgressDialog mProgressDialog = null;

	/**
	 * Shows a horizontal progress dialog with a maximum of 100 and a 取消 button that only dismisses
	 * it. A worker thread then adds 1 every 100 ms, so the bar fills after 100 steps, about 10
	 * seconds, and the dialog is closed. The finally block dismisses the dialog again, so it also
	 * closes if the loop stops on an exception.
	 */
	public void Progressdlg(int dlg){
		// 生成ProgressDialog进度条
		
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("程序正在加载……");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(100);
			mProgressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
			});
			mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					int Progress = 0;
					while (Progress < 100) {
						Progress++;
						mProgressDialog.incrementProgressBy(1);
						sleep(100);
					}
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mProgressDialog.dismiss();
				}
			}

		}.start();

	}
	/**
	 * Inflates R.layout.tongyi, puts neirong into TextView_tongyi and shows that view in an
	 * info-icon dialog titled with title. The 确定 listener is empty because AlertDialog closes
	 * itself after any button press.
	 */
	public void tongyidlg(String title,String neirong) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.tongyi, null);
		TextView etPl = (TextView) textEntryView
				.findViewById(R.id.TextView_tongyi);
		etPl.setText(neirong);; 

		new AlertDialog.Builder(this).setTitle(title).setIcon(
				android.R.drawable.ic_dialog_info).setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}
 
	/**
	 * Asks for confirmation: 确认 closes the dialog and finishes this activity, while 取消 only closes
	 * the dialog.
	 */
	protected  void exitdialog(){
   	 	AlertDialog.Builder builder = new AlertDialog.Builder(this);
   	 	builder.setMessage("确认退出吗？");
   	 	builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
   		 	@Override
   		 	public void onClick(DialogInterface dialog, int which) {
   		 		dialog.dismiss();
   		 		Lorvetix.this.finish();
   		 		}});
   	 		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
   		 	@Override
   		 	public void onClick(DialogInterface dialog, int which) {
   		 		dialog.dismiss();
    			 	}});
   	 			builder.create().show();
   	 		}
	/**
	 * The first press of Back, with repeat count 0, finishes the activity directly without calling
	 * exitdialog, and held-key repeats are ignored. Returning false leaves every key event
	 * unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断按下的是否是回退键  
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {   		 			     
			finish();
		}

		return false;
	}
 /**
  * Settings helper built around this activity. setXXnew passes each new notice row to its ITable,
  * and the floating view's long-press menu and the ImageView_htiyan tap write values through its
  * ETable.
  */
 LorvetixDBSet dbSet = new LorvetixDBSet(this);//声明数据库设置文件
 	/**
 	 * Removes the floating notice view every time the activity pauses, so the TYPE_SYSTEM_ALERT
 	 * window does not outlast the paused screen. removeView throws when dlgViewXF was already
 	 * removed by one of its own listeners or was never added, and the catch absorbs that.
 	 */
 	protected void onPause() {
		Log.i("Lorvetix","onPause");
		try{
		if(wmXF != null)
			wmXF.removeView(dlgViewXF);
 		} catch (Exception e) {
 		// 重复移除 
 			e.printStackTrace();
 		}
		super.onPause();
	}
	 
 	protected void onResume() {
 		Log.i("Lorvetix","onResume");
		super.onResume();
 		}
 	protected void onDestroy() {
 		Log.i("Lorvetix","onDestroy");
 		super.onDestroy();
 		}
 	/**
 	 * Builds a ListView of six rows, each showing link text and an img drawable through
 	 * R.layout.listview_tab_riji, and shows it in a dialog whose only button, 取消, just closes it.
 	 */
 	public void Sharedlg() {  
 	    //构造一个ListView和一个List数据源，通过simpleAdpter把数据格式化到ListView中  
 	    ListView listview = new ListView(this);  
 	    List listt = new ArrayList();  
 	 
 	    Map<String, Object> map = new HashMap<String, Object>();  
 	    Map<String, Object> map1 = new HashMap<String, Object>();  
 	    Map<String, Object> map2 = new HashMap<String, Object>();  
  	    Map<String, Object> map3 = new HashMap<String, Object>();  
 	    Map<String, Object> map4 = new HashMap<String, Object>();  
 	    Map<String, Object> map5 = new HashMap<String, Object>();  
 	  
 	    map.put("img", R.drawable.no);  
 	    map.put("link", "我要聊天聊朋友？");  
 	    map1.put("img", R.drawable.no);  
 	    map1.put("link", "我要发布同城活动？");  
 	    map2.put("img", R.drawable.no);  
 	    map2.put("link", "我要发布格子商品？");  
  	    map3.put("img", R.drawable.no);  
 	    map3.put("link", "个人帐户登陆管理！");  
 	    map4.put("img", R.drawable.no);  
 	    map4.put("link", "手机赚钱、挂机/任务！");  
 	    map5.put("img", R.drawable.no);  
 	    map5.put("link", "公告/聊天/交流/投诉！");  
 	 
 	    listt.add(map);  
 	    listt.add(map1);  
 	    listt.add(map2);  
  	    listt.add(map3);  
 	    listt.add(map4);  
 	    listt.add(map5);  
  	   
 	    SimpleAdapter adapter = new SimpleAdapter(this, listt,R.layout.listview_tab_riji, 
 	                                     new String[]{"link","img"}, 
 	                                     new int[]{R.id.link_tab_riji,R.id.img_tab_riji}  
 	    );  
 	    listview.setAdapter(adapter);  
 	 
 	    //为ListView添加点击事件  
 	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
 	                    // Each row closes the dialog before starting its target. Rows 0 to 2 open
 	                    // Lorvetix_posttc_ly with ptype liaoyou, huodong or gezi, row 3 opens
 	                    // Lorvetix_user with gtype login, and rows 4 and 5 start Lorvetix_wz_guaji
 	                    // or Lorvetix_tcheng and then finish this activity.
 	                    public void onItemClick(AdapterView<?> arg0, View arg1,   
 	                                                            int arg2, long arg3) {  
 	      if(arg2==0){ 
 	    	 fileSharedlg.dismiss();  
         	 Intent intent = new Intent();
         	 intent.setClass(Lorvetix.this, Lorvetix_posttc_ly.class);
  		     Bundle bundle = new Bundle();
  		     bundle.putString("ptype", "liaoyou");
  		     intent.putExtras(bundle);
         	 startActivityForResult(intent, 0);  
 	      } 
 	      if(arg2==1){ 
 	    	  fileSharedlg.dismiss();  
	        	 Intent intent = new Intent();
	        	 intent.setClass(Lorvetix.this, Lorvetix_posttc_ly.class);
	 		     Bundle bundle = new Bundle();
	 		     bundle.putString("ptype", "huodong");
	 		     intent.putExtras(bundle);
	        	 startActivityForResult(intent, 0);  
	 	      }
 	      if(arg2==2){ 
 	    	 fileSharedlg.dismiss();  
       	 Intent intent = new Intent();
       	 intent.setClass(Lorvetix.this, Lorvetix_posttc_ly.class);
		     Bundle bundle = new Bundle();
		     bundle.putString("ptype", "gezi");
		     intent.putExtras(bundle);
       	 startActivityForResult(intent, 0);  
	      }
 	      if(arg2==3){ 
 	    	 fileSharedlg.dismiss();  
       	 Intent intent = new Intent();
	       	 intent.setClass(Lorvetix.this, Lorvetix_user.class);
	     	       	Bundle bundle1 = new Bundle();
	        	bundle1.putString("gtype", "login");
	        	intent.putExtras(bundle1);
	        	startActivityForResult(intent, 0);  
	      }
 	      if(arg2==4){ 
 	    	 fileSharedlg.dismiss();  
	       	 Intent intent = new Intent();
	       	 intent.setClass(Lorvetix.this, Lorvetix_wz_guaji.class);
	     	Bundle bundle1 = new Bundle();
	        	bundle1.putString("gtype", "wangz");
	        	intent.putExtras(bundle1);
	        	startActivity(intent);
			    finish();
		
	      } 
 	      if(arg2==5){ 
  	    	fileSharedlg.dismiss();  
	    	Intent intent = new Intent();
	    	intent.setClass(Lorvetix.this, Lorvetix_tcheng.class);
	 	     Bundle bundle1 = new Bundle();
	 	     bundle1.putString("gtype", "liaoyou");
	 	     intent.putExtras(bundle1);
	    	startActivity(intent);  
	 	   	finish();
     	  
 	      } 
 	  }         
 	    });  
 	    //构建dialog  
 	  fileSharedlg= new AlertDialog.Builder(this).setTitle("发布、分享快乐！")
 	                .setView(listview)  
 	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
 	                    public void onClick(DialogInterface dialog, int which) {  
 	                    // 点击“取消”后的操作,这里不设置没有任何操作  
 	                    }  
 	                }).create();  

 	 	fileSharedlg.show();
 	} 
 	/**
 	 * Assigned by Sharedlg after the listener is attached. The listener reads this field at click
 	 * time, and the dialog exists by then because no row can be tapped until it is shown.
 	 */
 	private AlertDialog fileSharedlg = null;
	
 	
 	/**
 	 * Runs on HD_Thread rather than the UI thread because it makes a blocking HTTP GET. Returns
 	 * false without parsing when LorvetixDBSet.noXfxx is "yes" or the GET returns null. Otherwise
 	 * it returns true, including when a parse or database step throws, because the outer catch
 	 * only logs.
 	 */
 	public boolean setXXnew() {
	  
			try { 
  				if(LorvetixDBSet.noXfxx.equals("yes")){
	  				return false;
	  			}
 	    	  // The notice page URL contains LorvetixDBSet.uid, the same uid written into each new
 	    	  // row's uid_ column.
 	    	  String urlvercun = "http://www.forum.example/home.php?mod=space&uid="+LorvetixDBSet.uid+"&do=notice&mobile=no"; 
 			if(client == null){
 				client = new ApacheHttpClient();
 			}
 			String response = client.httpGet(urlvercun); 
 			if (response==null) { 
 				return false; 	
 			} 
 			String s_Result = response;
 			// Line breaks are removed first because the patterns below use .+? without DOTALL, so
 			// a match could not cross a newline in the raw HTML.
 			s_Result = s_Result.replace("\n", "");
 			s_Result = s_Result.replace("\r", "");
 			// &amp; is decoded so the "uid=...&" style patterns can end on a literal &.
 			s_Result = s_Result.replace("&amp;", "&");
 			// &nbsp; and &rsaquo; are dropped rather than decoded, so the title and time text
 			// taken later carry no entity names.
 			s_Result = s_Result.replace("&nbsp;", "");
   			s_Result = s_Result.replace("&rsaquo;", "");
  			 
         // Each non-greedy match is one notice block, running from <dl class="cl to the first
         // </dl> after it; a page with two such blocks gives two loop passes and two inserted
         // rows.
         Pattern p = java.util.regex.Pattern 
		            .compile("<dl class=\"cl(.+?)</dl>");
		     
		    	Matcher m = p.matcher(s_Result); 
  		    	int r = 0;
  		    	// Declared outside the loop, so a block with no <img src> keeps the picture URL
  		    	// found in the previous block.
  		    	String pic = "";
  		    	while (m.find()) {  
 		        	String s = m.group(); 
 		        	r ++;  
 		 		   	String tzurl = "";
 		        	String tztid = "";  
 		        	String tztitle = ""; 
 		        	String tztime = "";
 		        	String tztype = "";
 		        	String tzuid = "";
 		        	String tzpid = "";
 		        	// The class comes from keywords: the first two phrases give 活动, the last three
 		        	// give 商品, and a block matching none keeps an empty class. indexOf > 0 skips a
 		        	// phrase at position 0, which cannot occur because every block starts with
 		        	// <dl.
 		        	if(s.indexOf("申请加入您举办的活动")>0){	
 		        		tztype = "活动"; 
 		        	}
 		        	if(s.indexOf("取消了参加")>0){	
 		        		tztype = "活动"; 
 		        	} 
 		        	if(s.indexOf("购买您的商品")>0){	
 		        		tztype = "商品"; 
 		        	} 
 		        	if(s.indexOf("您购买的商品")>0){	
 		        		tztype = "商品"; 
 		        	} 
 		        	if(s.indexOf("已交易成功")>0){	
 		        		tztype = "商品"; 
 		        	}
 		        	
 		        
 		        	
 		        	// Takes the first uid=...& in the block, so "uid=123&" gives "123"; because
 		        	// &amp; was decoded earlier, links written with &amp; also end the match.
 		        	Pattern p_ = Pattern.compile("uid=(.+?)&"); 
 		        	Matcher m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		s_ = s_.replace("uid=", "");
 		        		s_ = s_.replace("&", "");
 		        		tzuid = s_;
 		        	}

   		        	// The first <img src="..."> value becomes pic; the prefix is cut off and every
   		        	// double quote is removed.
   		        	p_ = Pattern.compile("<img src=\"(.+?)\""); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		s_ = s_.replace("<img src=\"", "");
 		        		s_ = s_.replace("\"", "");
 		        		pic = s_;
 		        	}
 		        	
 		         
 		        	// Keeps the link of the anchor whose text starts with 查看, including its
 		        	// forum.php prefix, so tzurl is a site-relative path. The two spaces before
 		        	// target must appear exactly like that in the page.
 		        	p_ = Pattern.compile("href=\"forum.php(.+?)\"  target=\"_blank\" class=\"lit\">查看"); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		s_ = s_.replace("href=\"", "");
 		        		s_ = s_.replace("\"  target=\"_blank\" class=\"lit\">查看", "");
 		        		tzurl = s_;
 		        	}
 		        	  

 		        	// tid is the first tid=...& value in the block; any tags caught inside the
 		        	// match are stripped before the prefix and the & are removed.
 		        	p_ = Pattern.compile("tid=(.+?)&"); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		Pattern p1 = Pattern.compile("<(.+?)>");//利用正则表达式过滤所有的<>   
 		        		String s1 = p1.matcher(s_).replaceAll("");  //替换后得到的
 		        		s1 = s1.trim();  //得到去掉<>和内容的数据
 		        		
 		 		    	s1 = s1.replace("tid=", "");  
 		     		    s1 = s1.replace("&", "");   
  		        		tztid = s1;
 		        	}
 		        	
 		        	// Falls back to the rewritten link form: "thread-456-1-1.html" matches
 		        	// "thread-456-" because the non-greedy group stops at the next dash, which
 		        	// gives 456.
 		        	if(tztid.equals("")){
 		 		    	p_ = Pattern.compile("thread-(.+?)-"); 
  		 		    	m_ = p_.matcher(s);
 		 		    	if(m_.find()){
  		 		    		String s_ = m_.group();
  		 		    		Pattern p1 = Pattern.compile("<(.+?)>");//利用正则表达式过滤所有的<>   
 		 		    		String s1 = p1.matcher(s_).replaceAll("");  //替换后得到的
 		 		    		s1 = s1.trim();  //得到去掉<>和内容的数据
 	   		 		    	s1 = s1.replace("thread-", "");  
 			 		     	s1 = s1.replace("-", "");   
  		 	     	    	tztid = s1;
  		 		    	}
 		        	}
 		        	 
  		        	// pid is taken the same way as tid; a block without pid= keeps an empty
  		        	// string.
  		        	p_ = Pattern.compile("pid=(.+?)&"); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		Pattern p1 = Pattern.compile("<(.+?)>");//利用正则表达式过滤所有的<>   
 		        		String s1 = p1.matcher(s_).replaceAll("");  //替换后得到的
 		        		s1 = s1.trim();  //得到去掉<>和内容的数据
 		        		
 		 		    	s1 = s1.replace("pid=", "");  
 		     		    s1 = s1.replace("&", "");   
  		        		tzpid = s1;
 		        	
 		        	}
 		        	
 		        	// The notice text is the ntc_body dd with all tags removed and the result
 		        	// trimmed. It is stored as title_, and the floating view later shows it after
 		        	// 提醒：.
 		        	p_ = Pattern.compile("<dd class=\"ntc_body(.+?)</dd>"); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		Pattern p1 = Pattern.compile("<(.+?)>");//利用正则表达式过滤所有的<>   
 		        		String s1 = p1.matcher(s_).replaceAll("");  //替换后得到的
 		        		s1 = s1.trim();  //得到去掉<>和内容的数据
 		        	 
 		        		tztitle = s1;;
 		        	} 
 		        	
   		        	// Only the first span in the block is read, and its tag-free, trimmed text is
   		        	// stored as the time.
   		        	p_ = Pattern.compile("<span(.+?)</span>"); 
 		        	m_ = p_.matcher(s);
 		        	if(m_.find()){
 		        		String s_ = m_.group();
 		        		Pattern p1 = Pattern.compile("<(.+?)>");//利用正则表达式过滤所有的<>   
 		        		String s1 = p1.matcher(s_).replaceAll("");  //替换后得到的
 		        		s1 = s1.trim();  //得到去掉<>和内容的数据
 		        	 
 		        		tztime = s1;;
 		        	}
  		    		// Each pass first deletes the rows whose isread_ is yes, then adds this block
  		    		// as an unread row with type_ huifu.
  		    		LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1); 
 		    		String where = "isread_ = ?";
 		   			String[] whereValue = {"yes"};	
 		    		myToDoDB.delete("xiaoxi", where, whereValue );
 		    		myToDoDB.close(); 
 		    		
 		    		// Values not found in the block are stored as empty strings, and zhuzhe_, b1_
 		    		// to b5_ and mark_ are always empty here.
 		    		ContentValues cv = new ContentValues();
  		    		cv.put("uid_", LorvetixDBSet.uid);
 		    		cv.put("type_", "huifu");  
 		    		cv.put("isread_", "no"); 
 		    		cv.put("zhuzhe_", ""); 
 		    		cv.put("zhuzheid_", tzuid); 
 		    		cv.put("tid_", tztid); 
   		    		cv.put("title_", tztitle);
 		    		cv.put("class_", tztype);   
  		    		cv.put("url_", tzurl); 
 		    		cv.put("pic_", pic); 
 		    		cv.put("time_", tztime); 
 		    		cv.put("pid_", tzpid); 
   		    		cv.put("b1_", ""); 
 		     		cv.put("b2_", ""); 
 		     		cv.put("b3_", "");  
  		     		cv.put("b4_", "");
 		    		cv.put("b5_", ""); 
 		    		cv.put("mark_", "");  
 		    		dbSet.ITable("xiaoxi", cv);
 		     		
 		    		Log.i("Lorvetix","成功添加新提醒到数据库！"); 
  		        	
  		 		}
  		    	
  		    	
  		    	// Reads the unread rows in descending id_ order and joins the 17 columns of the
  		    	// first row that reads without error into sendstr with "|" separators; the break
  		    	// stops after that row. A row that throws is skipped with moveToNext. If there are
  		    	// no unread rows, sendstr stays empty.
  		    	String sendstr = "";
  		    	LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
	    		String selection = "isread_=?";
	    		String[] selectionArgs = { "no" };
 	    		Cursor myCursor = myToDoDB.select("xiaoxi", null, selection, selectionArgs, null, null,"id_ DESC");
 	    		if(myCursor!=null){
 	    			myCursor.moveToFirst();
 	 	    		while(!myCursor.isAfterLast()){
 	 	    			try{
 	 	    				sendstr = "";
 	 	    				sendstr += myCursor.getInt(0);//id
 	 	    				sendstr += "|"+myCursor.getString(1);//uid
 	 	    				sendstr += "|"+myCursor.getString(2);//type
 	 	    				sendstr += "|"+myCursor.getString(3);//isread
 	 	    				sendstr += "|"+myCursor.getString(4);//zhuzhe
 	 	    				sendstr += "|"+myCursor.getString(5);//zhuzheid
 	 	    				sendstr += "|"+myCursor.getString(6);//tid
 	 	    				sendstr += "|"+myCursor.getString(7);//title
 	 	    				sendstr += "|"+myCursor.getString(8);//class
 	 	    				sendstr += "|"+myCursor.getString(9);//url
 	 	    				sendstr += "|"+myCursor.getString(10);//pic
 	 	    				sendstr += "|"+myCursor.getString(11);//time
 	 	    				sendstr += "|"+myCursor.getString(12);//pid
 	 	    				sendstr += "|"+myCursor.getString(13);//b1
 	 	    				sendstr += "|"+myCursor.getString(14);//b2 
 	 	    				sendstr += "|"+myCursor.getString(15);//b3 
 	 	    				sendstr += "|"+myCursor.getString(16);//b4
 	 	    				myCursor.moveToNext();
	 	    				break;
 	 	    			}catch(Exception err1){
 	 	    				myCursor.moveToNext();
 	 	    				Log.e("Lorvetix","myCursor.getString..err");
 	 	    				continue;
 	 	    			}
 	 	    		}
 	 	    		myCursor.close();
 	    		}
	    		myToDoDB.close();
	    		Log.i("Lorvetix","添加新提醒到数据库结束！");
	    		
 	    		// The string is posted even when it is empty; in that case the handler's split
 	    		// gives one field and it returns without showing anything. If mXFHandler has not
 	    		// been created yet, obtainMessage throws and the catch below only logs it.
 	    		Message message = mXFHandler.obtainMessage(0, sendstr);
 	 	     	mXFHandler.sendMessage(message);
 	    		
	    	}  catch (Exception e) {
	 			// 系统自身的异常
	 			e.printStackTrace();
	 		}
 	    	return true;
 	 	}
	public Handler mHDHandler = null; 
	private Thread mHDThread = null;
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	/**
	 * Created by setXFxiaoxi on the thread that calls it, so its messages are handled on that
	 * thread's looper while setXXnew sends them from HD_Thread.
	 */
	public Handler mXFHandler = null; 
	public String HD_response; 
 
 	 
	private ViewFlipper mViewFlipper;
     Intent intent;
    Bundle bunde; 
        private LinearLayout mLayout;
       /**
        * Replaced on every message, so onPause and the listeners remove whichever view was added
        * most recently.
        */
       public View dlgViewXF;
      private GridView toolbarGrid;
      static boolean isrun = false;
      
    /**
     * Creates mXFHandler bound to the calling thread's looper, then starts a new HD_Thread to
     * fetch notices. Each call makes a new handler and a new thread, and the method returns true
     * once the thread is started.
     */
    public boolean setXFxiaoxi(String Sstr){   
    	   mXFHandler = new Handler(){
       @Override  
       public void handleMessage(Message msg) { 
    	   String XFstr = (String)msg.obj;
    	   Log.i("Lorvetix","handleMessage处理！"); 
    	    try{ 
    	   	 // The fields follow the column order of sendstr: xf[0] is id_, xf[2] type, xf[6] tid,
    	   	 // xf[7] title and xf[8] class. String.split drops trailing empty strings, and b1_ to
    	   	 // b4_ are stored empty, so the array reaches 12 fields only when time or pid is
    	   	 // non-empty; otherwise the handler returns without showing anything.
    	   	 String[] xf = XFstr.split("\\|");
	   		 if (xf.length < 12)
	   			 return;
		   		DisplayMetrics dm = new DisplayMetrics(); 
		   		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		   		Log.i("DisplayMetrics",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels)); 
		   		// The strip is a fixed 82 px tall and 99% of the screen width, so an 800 px wide
		   		// display gives (int)(800 × 0.99) = 792 px.
		   		int h = 82;
		   		int	w = (int) (dm.widthPixels *0.99); 
		   		 
		   		// The view is inflated and added through the application context rather than this
		   		// activity. It is added as a TYPE_SYSTEM_ALERT window, which requires the
		   		// SYSTEM_ALERT_WINDOW permission.
		   		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		    	 dlgViewXF = factory.inflate(R.layout.wmxfxiaoxi, null);
		    	 ImageView ImageView1 = (ImageView) dlgViewXF.findViewById(R.id.ImageView1);
		    	 ImageView1.setBackgroundResource(R.drawable.notou);
		    	 ImageView ImageView2 = (ImageView) dlgViewXF.findViewById(R.id.ImageView2);
		    	 Button Buttonx = (Button) dlgViewXF.findViewById(R.id.Buttonx); 
		    	 wmXF = (WindowManager) getApplicationContext().getSystemService("window");
		    	 WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
		    	 wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		    	 wmParams.format = PixelFormat.RGBA_8888;
		    	 wmParams.gravity = Gravity.TOP;
		    	 wmParams.alpha = 0.95f; 
		    	 // FLAG_NOT_TOUCH_MODAL together with FLAG_NOT_FOCUSABLE sends touches outside the
		    	 // strip, and all key input, to the windows beneath, so only taps on the strip
		    	 // reach these listeners.
		    	 wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		    	                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		    	 wmParams.width = w;
		    	 wmParams.height = h; 
		    	 Buttonx.setText("提醒："+xf[7]);
		    	 Buttonx.setGravity(0x3);
 		    	 wmXF.addView(dlgViewXF, wmParams);
		    	 // A tap on the notice text first deletes its row by id_ (xf[0]) so it is not
		    	 // shown again, then removes the floating view. When a tid is present, it opens a
		    	 // viewer with a viewthread URL; tid 456 gives forum.php?mod=viewthread&tid=456.
		    	 Buttonx.setOnClickListener(new View.OnClickListener(){
		       		 @Override
					public void onClick(View v) {
		       			 try{
				   		 		LorvetixDB myToDoDB = new LorvetixDB(Lorvetix.this, "an_db", 1);
			    	    	    String where = "id_ = ?";
								String[] whereValue = {xf[0]};
			    		 		myToDoDB.delete("xiaoxi", where, whereValue);
			    		 		myToDoDB.close();
			    		 	 
			    		 		Log.i("悬浮窗口按钮","如果是短信提醒"+xf[2]);
		   		 			 if(xf[2].equals("chongz")){         	
		                           	Intent intent = new Intent();
		                       	   	Bundle bunde = new Bundle();
		                         	bunde.putString("gtype", "czjl");
		                         	intent.putExtras(bunde);
		                         	startActivity(intent);
		                              finish();	           			        
	                            } 
		       				 wmXF.removeView(dlgViewXF);  
		       				 if(!xf[6].equals("")){ 
		       				Intent intent = new Intent();
		       				intent.setClass(Lorvetix.this, Lorvetix_viewtc_ly.class);
		       				// The viewer defaults to Lorvetix_viewtc_ly. The class field switches
		       				// it to Lorvetix_viewgz for 商品 or Lorvetix_viewqy for 活动.
		       				if(xf[8].equals("商品")){
		       					intent.setClass(Lorvetix.this, Lorvetix_viewgz.class);
			       			}
		       				if(xf[8].equals("活动")){
			       				intent.setClass(Lorvetix.this, Lorvetix_viewqy.class);
					       	}
		       				String turl = "forum.php?mod=viewthread&tid="+xf[6];
		       				Bundle bundle = new Bundle();
		       				bundle.putString("url", turl);
		       				intent.putExtras(bundle);
		       				startActivityForResult(intent, 0);  
		       				 } 
				    	 } catch (Exception e) {
 			 				Toast.makeText(Lorvetix.this, "悬浮异常"+e.toString(),
 								Toast.LENGTH_LONG).show();
 			 				e.printStackTrace();
 			 			 } 
		       		 }
		       	 }); 
		    	 // A tap on the small image dismisses only this notice: its row is deleted by id_
		    	 // and the view is removed, with no navigation.
		    	 ImageView2.setOnClickListener(new View.OnClickListener(){
		       		 @Override
					public void onClick(View v) { 
		       			 try{
				   		 		LorvetixDB myToDoDB = new LorvetixDB(Lorvetix.this, "an_db", 1);
			    	    	    String where = "id_ = ?";
								String[] whereValue = {xf[0]};
			    		 		myToDoDB.delete("xiaoxi", where, whereValue);
			    		 		myToDoDB.close();
		       				 wmXF.removeView(dlgViewXF);  
		       		 	 } catch (Exception e) {
	 			 				Toast.makeText(Lorvetix.this, "悬浮异常"+e.toString(),
	 								Toast.LENGTH_LONG).show();
	 			 				e.printStackTrace();
	 			 			 } 
		       		 }
		       	 });
		    	 // A long press offers two actions: item 0 deletes every unread row and removes
		    	 // the view, and item 1 stores yes under noXfxx and removes the view. Returning
		    	 // true consumes the long press, so the click listener does not also fire.
		    	 ImageView2.setOnLongClickListener(new View.OnLongClickListener(){
			    		@Override
				    	public boolean onLongClick(View v) { 
				    		 try{ 
								 String[] item={"标示所有为已读","停止所有的悬浮"};
					    		 new AlertDialog.Builder(Lorvetix.this).setTitle("操作类型").setItems(item,new DialogInterface.OnClickListener()
					    		 {
					    				public void onClick(DialogInterface dialog, int whichcountry){
					    					 
					    					   try{
							    				   if(whichcountry==0){
								    					  
								    					LorvetixDB myToDoDB = new LorvetixDB(Lorvetix.this, "an_db", 1); 
										    	 		String where = "isread_ = ?";
														String[] whereValue = {"no"};
									    		 		myToDoDB.delete("xiaoxi", where, whereValue);
									    		 		myToDoDB.close();
									    		 		wmXF.removeView(dlgViewXF); 
									    				 }
					    					   		if(whichcountry==1){ 
					    					   			// setXXnew returns early while LorvetixDBSet.noXfxx
					    					   			// equals "yes".
					    					   			dbSet.ETable("noXfxx", "yes"); 
					    					   			wmXF.removeView(dlgViewXF);
					    					   		}
								    			 } catch (Exception e) {
			   			 				Toast.makeText(Lorvetix.this, "悬浮异常"+e.toString(),
			   								Toast.LENGTH_LONG).show();
			   			 				 
			   			 				e.printStackTrace();
			   			 			 } 
					    				 }
					    		 }).show();
				    		 } catch (Exception e) {
				    			 Toast.makeText(Lorvetix.this, "悬浮窗口1："+e.toString(),
				    						Toast.LENGTH_LONG).show();

				    					e.printStackTrace();

				    		 }
				    		return true;
				    	}}); 
	
    	   } 
    	   catch (Exception e) {
    	    e.printStackTrace();
    	   }
    	   super.handleMessage(msg);  
    	   } 
    	   };  
    	   // HD_Thread starts only after mXFHandler has been assigned above, because setXXnew
    	   // posts its result to that handler.
    	   mHDThread = new HD_Thread();
    	   mHDThread.start(); 
    	   return true;
    	   }
	
	/**
	 * Adds the four inflated pages to the ScrollerView in order, so indices 0 to 3 in
	 * OnViewChanged match view_1 to view_4. ImageView_htiyan is looked up only after the pages are
	 * added, so the lookup also finds it if it sits inside one of them.
	 */
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		container = (ScrollerView) findViewById(R.id.main_container);
		container.setOnViewChangedListener(this);
		
		view_1 = inflater.inflate(R.layout.home_view_1, null);
		view_2 = inflater.inflate(R.layout.home_view_2, null);
		view_3=inflater.inflate(R.layout.home_view_3, null); 
		view_4 = inflater.inflate(R.layout.home_view_4, null);  
 	 
		container.addView(view_1);
		container.addView(view_2);
		container.addView(view_3);
		container.addView(view_4);
	 
		ImageView ImageView_htiyan = (ImageView) findViewById(R.id.ImageView_htiyan);
		 // The existing comment describes the tap; any exception from that step is only logged,
		 // and the activity then stays open.
		 ImageView_htiyan.setOnClickListener(new View.OnClickListener() {
	        	@Override
	    		public void onClick(View v) {
				 try {
					  
		 				// Stores the current LorvetixDBSet.vercun under "verold", then closes the
		 				// activity.
		 				dbSet.ETable("verold", LorvetixDBSet.vercun);
 		 				finish();	
		        	
		      	} catch (Exception e) {
		      		Log.e("Lorvetix", e.toString());
		      		e.printStackTrace();
		      		}
		        }
		     });
		
	}

	/**
	 * Called by the ScrollerView with the index of the page now shown. It sets the matching
	 * indicator image and makes ImageView_htiyan visible only on the last page, index 3; other
	 * indices change nothing.
	 */
	@Override
	public void OnViewChanged(int viewId) {
		 
		ImageView ImageView_tjpage = (ImageView) findViewById(R.id.ImageView_tjpage);

		ImageView ImageView_htiyan = (ImageView) findViewById(R.id.ImageView_htiyan);

		switch (viewId) {

		case 0:
			ImageView_htiyan.setVisibility(View.GONE);
			ImageView_tjpage.setImageResource(R.drawable.q_hpage1);
			break;
		case 1:
			ImageView_htiyan.setVisibility(View.GONE);
			ImageView_tjpage.setImageResource(R.drawable.q_hpage2);
			break;
		case 2:
			ImageView_htiyan.setVisibility(View.GONE);
			ImageView_tjpage.setImageResource(R.drawable.q_hpage3); 
			break;
		case 3:
			ImageView_htiyan.setVisibility(View.VISIBLE);
			ImageView_tjpage.setImageResource(R.drawable.q_hpage4);
			break;

		}
	}

	/**
	 * Runs setXXnew off the UI thread. Its boolean result is discarded, and the catch only logs
	 * anything that escapes setXXnew's own handler.
	 */
	class HD_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				setXXnew();
			} catch (Exception e) {
				Log.e("HD_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gallery adapter over eight entries of R.drawable.no, each paired with a 165 × 60 size.
	 * getView creates a new ImageView on every call, scales the image with FIT_XY and gives it
	 * Gallery.LayoutParams(165, 60).
	 */
	private class ImageAdapterMe extends BaseAdapter {
		private Context mContext;
		private ArrayList<Integer> imgList = new ArrayList<Integer>();
		private ArrayList<Object> imgSizes = new ArrayList<Object>();
		int mGalleryItemBackground;

		public ImageAdapterMe(Context c) throws IllegalArgumentException,
				IllegalAccessException {
			mContext = c;
			// Reads the gallery item background from the R.styleable.Gallery attributes of the
			// current theme, at index 0 with 0 as the default, then recycles the TypedArray as
			// Android requires.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = typedArray.getResourceId(0, 0);
			// 释放typedArray
			typedArray.recycle();
			int[] size = { 165, 60 };
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);
			imgList.add(R.drawable.no);
			imgSizes.add(size);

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

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(imgList.get(position));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			int[] is = (int[]) (imgSizes.get(position));
			i.setLayoutParams(new Gallery.LayoutParams(165, 60));
			return i;
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

		/**
		 * For each image resource, builds a bitmap 1.5 times the original height, with the
		 * original on top and its lower half, flipped vertically, drawn 4 px below it. For a 100 ×
		 * 80 image, rows 40 to 79 are flipped, the new bitmap is 100 × 120, and the reflection
		 * starts at y = 84.
		 */
		public boolean createReflectedImages() {
			// 倒影图和原图之间的距离
			final int reflectionGap = 4;

			for (Integer integer : imgList) {
				int imageId = integer;
				// 获得原图
				Bitmap originalImage = BitmapFactory.decodeResource(
						mContext.getResources(), imageId);

				int width = originalImage.getWidth();
				int height = originalImage.getHeight();

				// 创建矩阵对象
				Matrix matrix = new Matrix();
				// 指定矩阵参数
				matrix.preScale(1, -1);

				Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
						height / 2, width, height / 2, matrix, false);

				// 创建新的位图
				Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
						(height + height / 2), Bitmap.Config.ARGB_8888);
				// 创建画布
				Canvas canvas = new Canvas(bitmapWithReflection);
				// 画入原始图片
				canvas.drawBitmap(originalImage, 0, 0, null);

				Paint deafaultPaint = new Paint();
				// 是否使用抗锯齿功能
				deafaultPaint.setAntiAlias(false);
				// 在原图下方隔开间隙画入倒影图
				canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

				Paint paint = new Paint();
				// 是否使用抗锯齿功能
				paint.setAntiAlias(false);
				// 创建线性渐变LinearGradient对象
				LinearGradient shader = new LinearGradient(0,
						originalImage.getHeight(), 0,
						bitmapWithReflection.getHeight() + reflectionGap,
						0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);

				paint.setShader(shader);
				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
						+ reflectionGap, paint);

				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmapWithReflection);
				imageView.setLayoutParams(new Gallery.LayoutParams(300, 400));
				
			}
			return true;
		}
	}
	
	

}
