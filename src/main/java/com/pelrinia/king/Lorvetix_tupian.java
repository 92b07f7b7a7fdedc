/*
 * Shows a feed of picture posts for one category, loaded page by page from a remote service, and
 * lets the admin user moderate posts. onCreate reads the category (gtype) and an optional thread
 * id from the launching intent and calls getHuoDong. getHuoDong wires the list, footer and item
 * listeners, stores a fresh Handler in mLYHandler and starts an LY_Thread. The thread posts the
 * request and returns the raw text as an HD_OK message; the handler parses each <li> row into an
 * ImageAndText, appends it to list_LY, the list the adapter shows, and advances Pagely. Getquanzi
 * and SetEditQzTh use the same worker-thread-then-handler pattern to put a post into one of the
 * user's circles.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.pelrinia.king.PullToRefreshListView.OnRefreshListener;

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
 * Registers itself with its own adapter through setOnImgClickListener, so OnImgClick receives taps
 * on images inside rows.
 */
public class Lorvetix_tupian extends Activity implements OnImgClickListener {
	 
	 protected static final int HD_ERR = 0x1234;
	 /**
	  * Message code the fetch thread puts on its result; the handler in getHuoDong acts only on
	  * this code and passes every other message to the base Handler.
	  */
	 protected static final int HD_OK = 0x1235;
	 boolean exit=false;
	 /**
	  * Raw text of the most recent feed response, kept after the handler takes it from the
	  * message.
	  */
	 public  String LY_response;

	 /**
	  * Replaced by a new Handler on every getHuoDong call. The handler compares itself to this
	  * field, so a response for an older request, whose thread holds an older handler, is dropped.
	  */
	 public Handler mLYHandler=null;
	 /**
	  * Latest fetch thread; the handler checks its interrupted flag before using a response.
	  */
	 private Thread mLYThread=null;
	 
	 /**
	  * Pull-to-refresh list from the layout. It shows the feed unless the device string matches
	  * the /4.1 case, and it is always the list told that a refresh or next-page load has ended.
	  */
	 PullToRefreshListView pulltorefreshw;
	 
	  /**
	   * Footer row, inflated again on each getHuoDong call. It comes from viewthread_footmei
	   * (category icons) when gtype is empty and from viewthread_footly (a load-more text)
	   * otherwise.
	   */
	  View viewthread_footly;
	  View viewthread_headly;
	  
	  /**
	   * Category key sent as Type in the feed request; the empty string selects the mixed feed,
	   * whose footer links to the single categories.
	   */
	  String gtype="";
	  
	  /**
	   * Supplies the user id, user name, device string, picture host, no-picture setting and
	   * coordinates used throughout this class; built with this activity during field
	   * initialisation.
	   */
	  LorvetixDBSet dbSet=new LorvetixDBSet(this);
	  
	 ProgressDialog mywaitDialog=null;
	 int mywaiti=0;
	 
		/**
		 * Backing rows for listAdapter_LY. The adapter is given this same list object, so rows
		 * added or cleared here appear after notifyDataSetChanged.
		 */
		private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	 	private ImageAndTextListAdapter listAdapter_LY;
	 	
	 	/**
	 	 * Page number as a decimal string. LY_Thread sends it as Page, refresh resets it to "0"
	 	 * and each handled response adds one, so the first load asks for page 0 and the next-page
	 	 * load after it asks for page 1.
	 	 */
	 	String Pagely="0";
	 	/**
	 	 * Thread id passed in as the Number extra and sent as TID with every feed request; a
	 	 * missing extra becomes the empty string.
	 	 */
	 	String TID="";

		private Boolean isnextpage= true;

		private Button Buttonx = null;

		Intent intent;
		Bundle bunde;

		/**
		 * Labels for the circle chooser, copied from quanzi_lists. quanzi_listi holds the ids at
		 * the same indexes, so the index of a chosen label picks its id.
		 */
		String[] quanzi_item;
		List<String> quanzi_listi = new ArrayList<String>();
		List<String> quanzi_lists = new ArrayList<String>();
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Called before setContentView, because a window feature has to be requested before
	        // content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.meitu);
	        setTitle(R.string.hello);
	        
	    try{

	    	 //接收参数
	    	 intent = getIntent();
	    	 bunde = intent.getExtras();
	    	 gtype=bunde.getString("gtype");
	    	 TID=bunde.getString("Number");
	    	 if(TID==null){TID="";}
	    	 
	    	 // Initialises the shared settings only when no user id is loaded yet.
	    	 if(dbSet.uid==null){dbSet.init("");}
	    	 
	    	 Buttonx = (Button) findViewById(R.id.Buttonx);
	    	 // The title button's label follows gtype; a key not listed here keeps the label from
	    	 // the layout.
	    	 if(gtype.equals("")){Buttonx.setText("新事/正妹/搞笑/萌照/风景...");}
	    	 if(gtype.equals("xinshi")){Buttonx.setText("南宁新事");}
	    	 if(gtype.equals("liang")){Buttonx.setText("靓女正妹");}
	    	 if(gtype.equals("gaoxiao")){Buttonx.setText("搞笑糗图");}
	    	 if(gtype.equals("meng")){Buttonx.setText("萌图物语");}
	    	 if(gtype.equals("chihuo")){Buttonx.setText("吃货一族");}
	    	 if(gtype.equals("fengche")){Buttonx.setText("风景靓车");}
	    	 
		    //标题栏左侧按钮
			ImageView ImageView_tou=(ImageView) this.findViewById(R.id.ImageView_tou); 
			// The left title image closes the screen through exitdialog, the same path as the back
			// key.
			ImageView_tou.setOnClickListener(new OnClickListener()
		    {
		    @Override
		    public void onClick(View v) 
		     	{
                 
		    	   try{		    	 
		    	    exitdialog();		    	 
				   }
				   catch(Exception e)
		           {e.printStackTrace();}		    	 
		     	
		     	}
		    });
			
			//标题栏右侧按钮
			ImageView ImageView_option=(ImageView) this.findViewById(R.id.ImageView_option); 
			// Opens the posting screen with ptype huodong and waits for a result; onActivityResult
			// refreshes when that screen reports a post. The image is hidden just below, so this
			// runs only if it is shown again.
			ImageView_option.setOnClickListener(new OnClickListener()
		    {
		    @Override
		    public void onClick(View v) 
		     	{
                 
		    	   try{
		    		   
		    		    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_posttc_ly.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("ptype", "huodong");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);   
				   }
				   catch(Exception e)
		           {e.printStackTrace();}		    	 
		     	
		     	}
		    });		
			
			ImageView_option.setVisibility(View.GONE);//隐藏选项

		    
		   //调用获取
		   getHuoDong("");
		     

	    }
	    catch(OutOfMemoryError E)
	    {Toast.makeText(Lorvetix_tupian.this, "Demoapp官方页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();}
	     catch(Exception e)
	     {Toast.makeText(Lorvetix_tupian.this, "Demoapp官方页面异常Exception", Toast.LENGTH_SHORT).show();}
	    }

	    
        /**
         * Returns RESULT_CANCELED together with the intent that started this screen, then closes.
         * When this screen was opened from another feed's footer, that caller's onActivityResult
         * finds neither ispost nor formhash in the returned intent and does not refresh.
         */
        protected void exitdialog() { 	    	
	         setResult(RESULT_CANCELED, intent);
	         finish();
	    }
		
	    @Override  
        public boolean onKeyDown (int  keyCode, KeyEvent event) {  
      

            // Only the first press of back closes the screen, not auto-repeats; the method returns
            // false for every key, back included.
            if(keyCode == event.KEYCODE_BACK&& event.getRepeatCount()==0)   
            {exitdialog();}		
            
        return false;  
        }  

	      @Override
	      protected void onPause() {            
	     	 Log.i("Demoapp_userking","onPause");
	     	 super.onPause();
	      }
	     
	      @Override
	      protected void onResume() {      
	     	 Log.i("Demoapp_userking","onResume");
	       super.onResume();
	     }
	      
	      @Override
	      protected void onDestroy() {           
	      	 Log.i("Demoapp_userking","onDestroy");
	      	 try{	      	
	      	 exit=true; 
	      	 }
	      	 catch(Exception e)
	           {Log.e("Demoapp_userking","onDestroy");}
	      	 
	        super.onDestroy();
	     }
		
	     /**
	      * Refreshes the feed from page 0 when the child returns ispost yes, or any formhash other
	      * than back; when both hold, two refreshes start. A null data intent throws inside the
	      * try and is caught, so nothing refreshes.
	      */
	     @Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	     { 
	    	 //调取返回值
	  		try{
	  			
	  			Bundle bunded = data.getExtras(); //数据存放 
	  			String ispost = bunded.getString("ispost");
	  			if(ispost!=null)
	  			{if(ispost.equals("yes")){getHuoDong("refresh");};}
	  			
	  			String formhash = bunded.getString("formhash");
	  			if(formhash!=null)
	  			{if(!formhash.equals("back")){getHuoDong("refresh");};}
	  			
	  			
	  		}
	  		catch(Exception e)
	         {e.printStackTrace();}
	      	
	      
	      
	          switch(resultCode) 
	          {     
	              case RESULT_OK: 

	                  break;
	              default:      
	                  break;      
	          }
	     }


		/**
		 * Sets up the list for one of three modes and starts one fetch. "" builds the adapter for
		 * the first load, "refresh" resets the page to 0 and "nextpage" keeps the page count.
		 * Every mode re-registers the footer and item listeners, creates a new handler and starts
		 * a new LY_Thread. The return value is always the empty string.
		 */
		public String getHuoDong(String Url)
		 { 
			
			try{
				
				if(gtype.equals(""))
				{
					viewthread_footly= LayoutInflater.from(this).inflate(R.layout.viewthread_footmei,null);
				}
				else
				{
					viewthread_footly= LayoutInflater.from(this).inflate(R.layout.viewthread_footly,null);
				}
				
			    // The refresh listener calls back into this method with refresh, so a pull reloads
			    // from page 0.
			    pulltorefreshw=(PullToRefreshListView)findViewById(R.id.pulltorefreshw_userking);
				pulltorefreshw.setOnRefreshListener(new OnRefreshListener(){
					
		            public void onRefresh(){
		            	try{
		            	Log.i("onRefresh()", "下拉listview_onRefresh()");
		            	
		            	getHuoDong("refresh");
		            	}
		            	catch(Exception e)
		                 {e.printStackTrace();}
		            }

		        });
				
				ListView list_main = pulltorefreshw;
                
				// Devices whose hardware string contains /4.1 use the plain list tc_liaoyou_list1
				// and make it visible; all others keep the pull-to-refresh list. The same test
				// recurs wherever a list or a row position is needed, so every site has to agree.
				if(dbSet.hardware.indexOf("/4.1")>=0)
				{list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);list_main.setVisibility(View.VISIBLE);}
				else
				{}
					      
		    if(Url.equals(""))
		    {
		        //开始加载进度条
		        ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE); 
		        //添加数据
		    	if(dbSet.hardware.indexOf("/4.1")>=0)
				{
					// Here the footer is added only for the plain list, before setAdapter, which
					// older ListView versions require for footers; the handler may add one later.
					list_main.addFooterView(viewthread_footly);
				}
				else
				{}
		    	
		    	// The adapter receives list_LY itself and the list view it fills; the listener set
		    	// next routes image taps to OnImgClick.
		    	listAdapter_LY = new ImageAndTextListAdapter(this, list_LY,list_main);
		        list_main.setAdapter(listAdapter_LY);
		        listAdapter_LY.setOnImgClickListener(this);
		        list_main.setDividerHeight(0);
				list_main.setCacheColorHint(0);
				// Zero divider height, a transparent cache hint and a transparent selector remove
				// the separators and the press highlight.
				list_main.setSelector(new ColorDrawable(0));
		        			      	
		    }
		    else if(Url.equals("refresh"))
		    {
		    	//开始加载进度条
		        ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
		        // Refresh resets Pagely, so the thread started below requests page 0; the old rows
		        // are cleared only once the response arrives.
		        if(listAdapter_LY == null){list_main.setDividerHeight(0);}
		        Pagely="0";
		    	
		    }
		    else if(Url.equals("nextpage"))
		    {
		    //开始加载进度条
		    ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
		    }
		    
		    //单击脚部
		    if(!gtype.equals(""))
		    {
			    	// With a category set, the footer is a load-more text that fetches the next
			    	// page using the current Pagely.
			    	TextView TextView_more=(TextView) viewthread_footly.findViewById(R.id.TextView_more); 
			    	TextView_more.setOnClickListener(new OnClickListener()
				    {
				    @Override
				    public void onClick(View v) 
				     	{ 
			                 
			    		   try{		    		   
					        getHuoDong("nextpage");			    		    
					       }
					       catch(Exception e)
			               {e.printStackTrace();}		    	 
				     	
				     	}
				    });   
		    }		    
		    else
		    {
		    	// In the mixed feed the footer holds one image per category; each opens a new
		    	// instance of this activity with that gtype and an empty Number.
		    	ImageView ImageView_xinshi=(ImageView) viewthread_footly.findViewById(R.id.ImageView_xinshi); 
		    	ImageView_xinshi.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "xinshi");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	ImageView ImageView_liang=(ImageView) viewthread_footly.findViewById(R.id.ImageView_liang); 
		    	ImageView_liang.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "liang");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	ImageView ImageView_gaoxiao=(ImageView) viewthread_footly.findViewById(R.id.ImageView_gaoxiao); 
		    	ImageView_gaoxiao.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "gaoxiao");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	ImageView ImageView_meng=(ImageView) viewthread_footly.findViewById(R.id.ImageView_meng); 
		    	ImageView_meng.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "meng");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	ImageView ImageView_chihuo=(ImageView) viewthread_footly.findViewById(R.id.ImageView_chihuo); 
		    	ImageView_chihuo.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "chihuo");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	ImageView ImageView_fengche=(ImageView) viewthread_footly.findViewById(R.id.ImageView_fengche); 
		    	ImageView_fengche.setOnClickListener(new OnClickListener()
			    {
			    @Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    	    //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_tupian.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						bunde.putString("gtype", "fengche");
						bunde.putString("Number", "");
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);				 		    	    
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	
		    	// The last footer link opens the upload screen, and only when the user name equals
		    	// admin_user; for anyone else the tap does nothing.
		    	TextView TextView_lygongkao=(TextView) viewthread_footly.findViewById(R.id.TextView_lygongkao); 
		    	TextView_lygongkao.setOnClickListener(new OnClickListener()
			    {
			    @SuppressWarnings("unused")
				@Override
			    public void onClick(View v) 
			     	{
	                 
			    	   try{
			    		   
			    		   if(dbSet.user.equals("admin_user"))
			    		   {
			    		   //启动新的窗口
							Intent intent=new Intent();
							intent.setClass(Lorvetix_tupian.this,Lorvetix_tupianup.class); //从A类跳转到B类
							Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
							bunde.putString("gtype", "up");
							intent.putExtras(bunde);
							startActivityForResult(intent, 0);
			    		   }
					   }
					   catch(Exception e)
			           {e.printStackTrace();}		    	 
			     	
			     	}
			    });
		    	
		    	
		    }		    
		    
		    // Long press is for the admin user only. It returns false for other users, so the
		    // press falls through, and true otherwise, including when building the menu throws.
		    list_main.setOnItemLongClickListener(new OnItemLongClickListener(){
		        public boolean onItemLongClick(AdapterView<?> parent, View view,
		                int position, long id)
		                {
		        	
		        	try{
		        		
		                if(dbSet.user.equals("admin_user"))
		        	    {
		        		ImageAndText text;		        		
		        		
		        	    // Maps the list position to a row. On the plain list the positions match
		        	    // list_LY; on the pull-to-refresh list they are one higher, so one is
		        	    // subtracted (position 1 is row 0).
		        	    if(dbSet.hardware.indexOf("/4.1")>=0)
						{
		                 text = (ImageAndText) list_LY.get(position);
						}
						else
						{
			                 text = (ImageAndText) list_LY.get(position-1);
						}

		        	    // Menu order matters: the chosen index becomes the action word sent as
		        	    // DingCai, and index 14 opens the circle chooser instead.
		        	    String[] item = new String[] { "上升这个贴子", "下降这个贴子","删除这个贴子","封号这个贴子","加v这个贴子","永顶回复贴子","加热这个贴子","加精这个贴子","加荐这个贴子","加奖这个贴子","加vip给这人","设为新闻贴子","设为搞笑贴子","设为靓图贴子","设为某个圈子"};
		        		
		    		    final ImageAndText text_key=text;
		    		    
		        	    new AlertDialog.Builder(Lorvetix_tupian.this).setTitle("操作类型").setItems(item, 
                		new DialogInterface.OnClickListener(){ 
                   		  public void onClick(DialogInterface dialog, int whichcountry) 
                   		  { 
	                             
	                            // For indexes 0 to 13 each branch sets one word; for example,
	                            // choosing the third entry (index 2) sends the delete word.
	                            String DingCai = "";
	                            if (whichcountry == 0){DingCai = "上升";}
	                            if (whichcountry == 1){DingCai = "下降";}
	                            if (whichcountry == 2){DingCai = "删除";}
	                            if (whichcountry == 3){DingCai = "封号";}
	                            if (whichcountry == 4){DingCai = "加v";}
	                            if (whichcountry == 5){DingCai = "永回";}
	                            if (whichcountry == 6){DingCai = "加热";}
	                            if (whichcountry == 7){DingCai = "加精";}
	                            if (whichcountry == 8){DingCai = "加荐";}
	                            if (whichcountry == 9){DingCai = "加奖";}
	                            if (whichcountry == 10){DingCai = "加vip";}
	                            if (whichcountry == 11){DingCai = "新闻";}
	                            if (whichcountry == 12){DingCai = "搞笑";}
	                            if (whichcountry == 13){DingCai = "靓图";}
	                            
	                            // Index 14 fetches the user's circles and lets the admin pick one
	                            // for this post, whose id sits at position 10 of the row's fields.
	                            if (whichcountry == 14){
	                            	
	                            	//设置我的圈子
	   		        	        Getquanzi("设圈",text_key.getlists().get(10));
	                            	
	                            }
	                            else
	                            {

	            		        try{
	            		        	
	            		        	// The post id is the url field, stored at index 10 when the
	            		        	// row was built.
	            		        	final String urlt = text_key.getlists().get(10); 
	            		        	

                 	        	    // The request is signed: the current time is formatted to the
                 	        	    // second, appended to the user id with a fixed suffix and
                 	        	    // passed through JiaMi.getMD5 to make tkey. ttime carries the
                 	        	    // same formatted string, so both must come from this one
                 	        	    // value.
                 	        	    Calendar calendar = Calendar.getInstance();
            						Date d1 = calendar.getTime();
	            					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	            					final String tctime = timeFormat.format(d1);
	            					
	            					String keytime=dbSet.uid+tctime+"YOUR_KEY_SALT";
	            					final String tkey = JiaMi.getMD5(keytime);

	            		        	final String mod = "SetDingCai";
	            		        	final String UserID = dbSet.uid;
	            		        	// The user name and the action word are URL-encoded as GBK
	            		        	// before going into the parameters; the post id is sent twice,
	            		        	// as Number and as TID.
	            		        	final String UserName = URLEncoder.encode(dbSet.user,"gbk");
	            		        	final String Number = urlt;
	            		        	final String DingCai1 = DingCai;
	            		        	final String url = "http://app-server.example/service.php";
	            		        	
	            		            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            		            params.add(new BasicNameValuePair("mod", mod));
	            		            params.add(new BasicNameValuePair("UserID",UserID));
	            		            params.add(new BasicNameValuePair("UserName",UserName));
	            		            params.add(new BasicNameValuePair("Number",Number));
	            		            params.add(new BasicNameValuePair("TID",Number));
	            		            params.add(new BasicNameValuePair("DingCai",URLEncoder.encode(DingCai1,"gbk")));	
	            		            params.add(new BasicNameValuePair("ttime",tctime));
	            		        	params.add(new BasicNameValuePair("tkey",tkey));
	            		        	
	            		        	Log.i("Demoapp_管理贴子","UserID="+UserID+",UserName="+dbSet.user+",Number="+Number+",DingCai="+DingCai1);
	            		        	
	            		            ApacheHttpClient  client = new ApacheHttpClient();
	            		            // The post is made inside the dialog's click callback, and the
	            		            // server's reply text is shown as a toast.
	            		            String response = client.httpPost(url, params);
	            		            Toast.makeText(Lorvetix_tupian.this, response, Toast.LENGTH_SHORT).show();	            		            

	            		            }
	            		      catch(Exception e)
	                          {e.printStackTrace();} 		            		      
	                            }
	                              

	                     }
	             }).show();		        	    
		        	    }
		                else
		                {return false;}
		        	
		        	}
		        	catch(Exception e)
		            {e.printStackTrace();}	 
		        	
		        	return true;
		                }
		    });	

		    
		    
		    // Selection events are accepted and ignored.
		    list_main.setOnItemSelectedListener(new OnItemSelectedListener() {
		            public void onItemSelected(AdapterView parent, View view, int position, long id) {
		            }
		            public void onNothingSelected(AdapterView parent) {
		            }
		        });	 
		        
		        // A tap opens the detail screen for the row, using the same position mapping as
		        // the long press.
		        list_main.setOnItemClickListener( new OnItemClickListener() {  
		        	@SuppressWarnings("unused")
		        	public void onItemClick(AdapterView parent, View view, int position, long id)
		                {
		         
		                try{
		                	
		                ImageAndText text;
		                if(dbSet.hardware.indexOf("/4.1")>=0)
						{
		                 text = (ImageAndText) list_LY.get(position);
						}
						else
						{
			                 text = (ImageAndText) list_LY.get(position-1);
						}                    
		                    
		                  //启动新的窗口
						Intent intent=new Intent();
						intent.setClass(Lorvetix_tupian.this,Lorvetix_viewtc_ly.class); //从A类跳转到B类
						Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
						// Extras are copied from fixed field indexes: url 10, author 3, dateline
						// 4, the location at 5 under typename, the reply text at 8 under views,
						// the empty slots 6 and 7 under ding and cai, picture 9, author id 11,
						// summary 2 under neirong and avatar 12 under touxiang.
						bunde.putString("url", text.getlists().get(10));
						bunde.putString("author", text.getlists().get(3));
						bunde.putString("dateline", text.getlists().get(4));
						bunde.putString("typename", text.getlists().get(5));
						bunde.putString("views", text.getlists().get(8));
						bunde.putString("ding", text.getlists().get(6));
						bunde.putString("cai", text.getlists().get(7));
						bunde.putString("pic", text.getlists().get(9));
						bunde.putString("authorid", text.getlists().get(11));
						bunde.putString("neirong", text.getlists().get(2));
						bunde.putString("touxiang", text.getlists().get(12));
						intent.putExtras(bunde);
						startActivityForResult(intent, 0);	 
						
		                }
		                catch(Exception e)
		                {e.printStackTrace();}
		         
		                }  
		            }
		        );
			        
			      
			}
			catch(Exception e)
			{e.printStackTrace();}
			
	      // A new handler is made on every call and stored before the thread below is built,
	      // because LY_Thread copies mLYHandler when it is constructed. If the two steps were
	      // swapped, the thread would hold the previous handler, and its response would be
	      // discarded.
	      mLYHandler=new Handler()
	      {
					    @Override 
					    public void handleMessage(Message msg) 
					    {
										    	
										    	switch(msg.what) 
										    	{ 
										    	
		                                    	case HD_OK:
										    		try { 
										    			
										    			// Drops a response meant for a handler that a later
										    			// getHuoDong call has replaced, so only the newest
										    			// request's response is parsed.
										    			if (mLYHandler != this) break;
										    			LY_response = (String) msg.obj;
										    			Log.i("Demoapp_GetHuoDong","response="+LY_response);
										    			
	                                                    // A response from an interrupted thread is ignored
	                                                    // before any list change.
	                                                    if(mLYThread.isInterrupted()){
	                                                    	Log.i("mLYThread.isInterrupted","break");
	                                                        break;
	                                                        }
	                                                    
										    		    //停止加载进度条
												        ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.GONE);
												        isnextpage = true;
										    			
										    			
												        // A null response counts as no data: the
												        // pull-to-refresh list is told the load ended, in
												        // the matching mode, and a network toast appears.
												        // The rows and the page count stay as they were.
												        if(LY_response==null)//页面无数据
												        {
												        if(Url.equals("nextpage"))
													      {pulltorefreshw.onNextComplete();}
	                                                    else
	                                                      {pulltorefreshw.onRefreshComplete();}//调用刷新完成函数
												        Toast.makeText(Lorvetix_tupian.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
												        break;
												        }
	                                                    
										    			// On refresh a new adapter is attached and list_LY
										    			// is emptied before parsing, so the page 0 rows
										    			// replace the old ones instead of being appended to
										    			// them.
										    			if(Url.equals("refresh"))//如果为刷新
										    			{ 			    
										    			//显示ListView
										    			    
											    			ListView list_main = pulltorefreshw;
											                
										    				if(dbSet.hardware.indexOf("/4.1")>=0)
															{
															list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
															}
															else
															{}
											    			
											    			listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_tupian.this, list_LY,list_main);
											    	        list_main.setAdapter(listAdapter_LY);
											    	        listAdapter_LY.setOnImgClickListener(Lorvetix_tupian.this);
											    			        	
											    	        list_LY.clear();                              
										    			}	    
										    			//分析数据	    	    		    	 
										    			String s_Result =LY_response; 
											         
												         // Line breaks are removed so each <li>...</li> row
												         // sits on one line; the non-greedy pattern then
												         // takes exactly one row per match.
												         s_Result=s_Result.replace("\n", "");
												         s_Result=s_Result.replace("\r", "");
												         
												    	  //定义一个解析正则表达式 
												    	 Pattern p_script = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL); 
												    	 
											         Matcher m_script = p_script.matcher(s_Result); 	 
											      
											         int matchcount=0;
											    	  while (m_script.find())//获取所列
											          {	 
										    			 //读出一行
										    			 matchcount++;
												         String s =m_script.group();
												         //去掉<li></li>
												         s=s.replace("<li>","");
												         s=s.replace("</li>","");
	
												         // Each row is URL-decoded as GBK and split on |. A
												         // row with 14 fields gives sp[0] through sp[13]; a
												         // row with fewer fields is logged and skipped.
												         s= URLDecoder.decode(s, "gbk");
										    	         String []sp = s.split("\\|");
										    	         
										    	         if (sp.length < 14)
										                 {
										                  Log.i("聊友数据字段异常", s);	
										                  continue;
										                 }	            		    	         
	
	
										    	         String avatar_middle = sp[0]; 
										    	         String dateline = sp[1]; 
										    	         String author = sp[2]; 
										    	         String authorid = sp[3]; 
										    	         String s1 = sp[4]; 
										    	         String s2 = sp[5]; 
										    	         String views = ""; 
										    	         String heats = ""; 
										    	         String pic = sp[8]; 
										    	         String s3 = sp[9]; 
										    	         String summary = sp[10]; 
										    	         String url = sp[11];
										    	         String hui = "回复"+sp[12];
										    	         String didian = sp[13];
										    						    	         
												          //解释
							                              summary=summary.replace("\n",""); 
							                              summary=summary.replace("<BR>","");
							                              // The summary is cut to its first 50 characters; a
							                              // 120-character summary keeps characters 0 to 49.
							                              if(summary.length()>50){summary=summary.substring(0,50);}
							                              
							                              // The date loses its &nbsp; entities and every <...>
							                              // tag and is then trimmed, so <span>3
							                              // min</span>&nbsp; becomes 3 min.
							                              dateline=dateline.replace("&nbsp;","");
							                              // 过滤所有以<开头以>结尾的标签
							                              Pattern p1 = Pattern.compile("<(.+?)>"); 
							                              Matcher m1 = p1.matcher(dateline); 
							                              String s11 = m1.replaceAll("");
							                              s11= s11.trim(); // 返回文本字符串
							                              dateline=s11;
							                         
							                              if(pic.equals("")){pic="http://";}else{

								                       	       pic=pic.replace("attachpic/",dbSet.HostPicUrl);
								                       	       if(dbSet.nopic.equals("yes")){pic="http://no"+pic;}
								                              }
							                              
								                       	  // The avatar gets the same host substitution and the
								                       	  // same no-picture marker, but has no empty-string
								                       	  // case.
								                       	  avatar_middle=avatar_middle.replace("attachpic/",dbSet.HostPicUrl);
								                       	  if(dbSet.nopic.equals("yes")){avatar_middle="http://no"+avatar_middle;}
								                       	  
						    	            			  // Every reader of a row relies on this field order:
						    	            			  // index 2 summary, 3 author, 4 date, 5 location, 8
						    	            			  // reply text, 9 picture, 10 post id, 11 author id,
						    	            			  // 12 avatar.
						    	            			  List<String> lists=new ArrayList<String>();

						    	            			  lists.add("主xml布局");
							    	         			  lists.add("主img异步");
							    	         			  lists.add(summary);//标题
							    	         			  lists.add(author);
							    	         			  lists.add(dateline);
							    	         			  lists.add(didian);
							    	         			  lists.add(views);//浏览
							    	         			  lists.add(heats);
							    	         			  lists.add(hui);
							    	         			  lists.add(pic);
							    	         			  lists.add(url);
							    	         			  lists.add(authorid);
							    	         			  lists.add(avatar_middle);
										    	          
							    	         			  
							    	         			  
									    	         		list_LY.add(new ImageAndText(avatar_middle, R.drawable.iconl,lists, new int[]{    
									    	         				  R.layout.tc_meitu_list, 
									    	                          R.id.liaoyou_img, R.id.liaoyou_neirong, R.id.liaoyou_zuzhi,R.id.liaoyou_time, R.id.liaoyou_leibie,R.id.liaoyou_ding, R.id.liaoyou_cai, R.id.liaoyou_views,R.id.liaoyou_pic}));
								    	         		    
										    	          }
										    	      
										    	      Log.i("listAdapter_LY",String.valueOf(list_LY.size()));
										    	        //刷新
										    	      listAdapter_LY.notifyDataSetChanged();
										    	      
										    	      // The page counter advances after every non-null
										    	      // response, even one with no rows, so 0 becomes 1
										    	      // and the next load asks for page 1.
										    	      Pagely=String.valueOf((Integer.valueOf(Pagely)+1)); //计数

										    	      // The footer is added at most once: in the mixed
										    	      // feed when exactly one row arrived, and in any feed
										    	      // when exactly ten arrived. Any other count leaves
										    	      // the list as it is.
										    	      if(matchcount == 1&&gtype.equals(""))
											    	 {
										    		  
											    	  ListView list_main = pulltorefreshw;
											    	  if(dbSet.hardware.indexOf("/4.1")>=0)
														{
														list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
														}
											    	  
											          if(list_main.getFooterViewsCount() ==0) 
											          {
											          list_main.addFooterView(viewthread_footly);
											          }
											    	 }
										    		  
										    	  if(matchcount == 10)
										    	 {
											    	  ListView list_main = pulltorefreshw;
											    	  if(dbSet.hardware.indexOf("/4.1")>=0)
														{
														list_main=(ListView)findViewById(R.id.tc_liaoyou_list1);
														}
											    	  
										          if(list_main.getFooterViewsCount() ==0) 
										          {
										          list_main.addFooterView(viewthread_footly);
										          }
										    	 }
										    	  
										    	  // Ends the pull-to-refresh indicator for the mode
										    	  // that started this load; a parsing exception skips
										    	  // this step and shows a toast instead.
										    	  if(Url.equals("nextpage"))
											      {pulltorefreshw.onNextComplete();}
	                                          else
	                                          {pulltorefreshw.onRefreshComplete();}//调用刷新完成函数
											    	      
											    	} catch (Exception e) {
											    		e.printStackTrace();
											    		Toast.makeText(Lorvetix_tupian.this, "getHuoDong页面异常！", Toast.LENGTH_SHORT).show();
											    	}
										    						    		
										     break;                      
										    	}
										    	super.handleMessage(msg); 
					    	
					    }
			      };
	       
			// The thread reads gtype, TID and Pagely when it runs, so the values set above are the
			// ones it sends.
			mLYThread=new LY_Thread();
			mLYThread.start();
			
	    return "";
	  }
	 

	/**
	 * Handles taps on images in rows, and only view number 9 does anything. position indexes
	 * list_LY directly, without the header offset the list listeners apply.
	 */
	@Override
	public void OnImgClick(int viewnum, int position) 
	{
	 
		try{
			
//			点击tag 
//			 * @param viewnum   view ID 
//			 * @param position  view 所在listitem位置
			        		
            ImageAndText tIAT = null;
            tIAT =  list_LY.get(position);
                
            //判断点击内容
          	if(viewnum==9)
          	{

              //点击查看大图
                
                String pic = tIAT.getlists().get(9);
                
            	if(dbSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0)
            	{
        	    pic = pic.replace("http://no", "");
        	    tIAT.getlists().set(9,pic);
        	    listAdapter_LY.notifyDataSetChanged();//刷新数据
            	}
            	else
            	{
                	 //启动新的窗口
                	Intent intent=new Intent();
        			intent.setClass(Lorvetix_tupian.this, Lorvetix_picview.class); //从A类跳转到B类
        			
        			String Pic1=tIAT.getlists().get(9);
            		// Swaps size suffixes toward l. The s-to-m replacement runs before m-to-l, so
            		// a_s.jpg becomes a_m.jpg and then a_l.jpg, and a_m.jpg also ends as a_l.jpg.
            		Pic1=Pic1.replace("s.png", "m.png");
            		Pic1=Pic1.replace("m.png", "l.png");
            		Pic1=Pic1.replace("s.jpg", "m.jpg");
            		Pic1=Pic1.replace("m.jpg", "l.jpg");

        			Log.i("picview","picview Pic1="+Pic1);
        			
        			Bundle bunde=new Bundle(); //定义一个Bundle类处理数据
        			bunde.putString("gtype", "picview");
        			bunde.putString("pic", Pic1);
        			
        			intent.putExtras(bunde);
        			startActivityForResult(intent, 0);       
            	}         	
          	}
			
	  	}
        catch (Exception e) 
        {e.printStackTrace();}

			Log.i("OnImgClick","点击图片：viewnum="+viewnum+",position="+position);	
	}
	
	/**
	 * Fetches the user's circles on a worker thread and shows them as a chooser; picking one calls
	 * SetEditQzTh with the action word CType, the chosen circle id and the post id tid.
	 */
	public void Getquanzi(final String CType,final String tid)
	 {
 	    final ProgressDialog myDialog=new ProgressDialog(this);
	    myDialog.setMessage("获取我的圈子...");
	    myDialog.show();
	      
       	 // Created on the calling UI thread, so the parsing and the dialog run there once the
       	 // worker sends its message.
       	 Handler mHandler = new Handler() {
	       	        public void handleMessage(Message msg) {
	       	        String XFstr = (String) msg.obj;
	       	        Log.i("Demoapp_SetQuanzi","handleMessage处理！\n"+XFstr);
	       	        
		            	if (XFstr != null) {
		            		 
		            		try{

		            			// Both lists are cleared first so repeat calls start empty; they
		            			// stay parallel because each valid row adds to both.
		            			quanzi_listi.clear();
	        			        quanzi_lists.clear();
	        			        
	        			        String s_Result =XFstr;
	        			        Pattern p = Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL | Pattern.MULTILINE); //定义一个解析正则表达式 
	        			        Matcher m = p.matcher(s_Result);
	        			        	 
	        			        int i=0;
	        			        while (m.find())//获取所列
	        			        {
	        			        //读出一行
	        			        i=i+1;
	        			        String s =m.group();
	        			        //去掉<li></li>
	        			        s=s.replace("<li>","");
	        			        s=s.replace("</li>","");
	        			        s= URLDecoder.decode(s, "gbk");
	        		              	         
	        			        String []sp = s.split("\\|");
	        			        
	        			        // A circle row needs at least 15 |-separated fields; sp[14] is the
	        			        // id that is kept and sp[6] the label that is shown.
	        			        if (sp.length < 15)
	        	                {
	        	                 Log.i("圈子数据字段异常", s);	
	        	                 continue;
	        	                }	   
	        			        
	        			        String Show=sp[0];   
	        			        String lists2=sp[1];           
	        			        String zhuti=sp[2];
	        			        String heats = sp[3]; 
	        			        String Ren=sp[4];   
	        			        String benyue=sp[5];
	        			        String Didian=sp[6];
	        			        String NewTID=sp[7]; 
	        			        String avatar_middle=sp[8];
	        			        String WeiYi=sp[9]; 
	        			        String Type=sp[10]; 
	        			        String Gall=sp[11]; 
	        			        String Concern=sp[13];
	        			        String Number=sp[14];   

	        			        quanzi_listi.add(Number);
	        			        quanzi_lists.add(Didian);
		            			 
		            		}
	        			        
	        			     
							quanzi_item=new String[quanzi_lists.size()];
						    for(int n=0;n<quanzi_lists.size();n++)
	                        {quanzi_item[n] = quanzi_lists.get(n);}
	                         
						     // With no valid rows the user is told they have joined no circles; a
						     // null response shows nothing at all.
						     if(quanzi_listi.size()>0)
						      {
						     //显示选择选择框
	        			        	     final List<String> mWangqianli  =quanzi_listi;    				
										// The chooser lists the circle labels, and its listener
										// uses the id list captured here, so a chosen index maps
										// to the id at the same position.
										new AlertDialog.Builder(Lorvetix_tupian.this).setTitle("邀请TA加入圈子")
												.setItems(quanzi_item,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichcountry) {
																//设为圈子
																SetEditQzTh(CType,mWangqianli.get(whichcountry),tid);
																}
														}).show();	      
							        	}
						        	else
						        	{Toast.makeText(Lorvetix_tupian.this, "您还未加入任何圈子哦！", Toast.LENGTH_SHORT).show();}		        			        
	        			        
		                     } catch (Exception e) {
							e.printStackTrace();
		                    } 
		                    	
		            		
		            	}

	       	        super.handleMessage(msg);
        }
       };
       
       //匿名类,这是一个继承了Thread的匿名子类
       new Thread() {
           // Sends mod GetQuanzi with the user, a GBK-encoded type word, Gall yes, latitude as
           // Didianx, longitude as Didiany and the same time-based tkey as the other requests.
           public void run() {
        	   
        	   try {
               String mod = "GetQuanzi";
	      	   String UserID = dbSet.uid;
	      	   String UserName = URLEncoder.encode(dbSet.user,"gbk");
           	   String Type = URLEncoder.encode("我的圈子","gbk");
           	   String Gall = URLEncoder.encode("yes","gbk");

           	   String url ="http://app-server.example/service.php";
	      	   //因为HttpPost的参数为List<NameValuePair>类型,所以先建立List<NameValuePair>
	      	   List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	      	   params.add(new BasicNameValuePair("mod",mod));
	      	   params.add(new BasicNameValuePair("UserID",UserID)); 
	      	   params.add(new BasicNameValuePair("UserName",UserName));
	      	   params.add(new BasicNameValuePair("Type",Type));
	      	   params.add(new BasicNameValuePair("Gall",Gall));
	      	   params.add(new BasicNameValuePair("Didianx",String.valueOf(dbSet.Latitude)));
	      	   params.add(new BasicNameValuePair("Didiany",String.valueOf(dbSet.Longitude)));
      	 	   Calendar calendar = Calendar.getInstance();// 返回一个Calendar对象
       	 	   Date d1 = calendar.getTime();
 				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
 				String tctime = timeFormat.format(d1);
 				String keytime=dbSet.uid+tctime+"YOUR_KEY_SALT";
 				String tkey = JiaMi.getMD5(keytime);			
 				params.add(new BasicNameValuePair("ttime",tctime));
 				params.add(new BasicNameValuePair("tkey",tkey)); 	          
	          
	          ApacheHttpClient  client = new ApacheHttpClient();
	          String response = client.httpPost(url, params);
	          Log.i("Demoapp_GetQuanzi","UserID="+UserID+",UserName="+dbSet.user);
               //从网络获取数据,然后在下面发送一条消息					
					Message message = mHandler
							.obtainMessage(0, response);
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The progress dialog is dismissed in finally, so it closes even when the
					// request throws; in that case no message is sent and no chooser appears.
					myDialog.dismiss();
				}
           }
       }.start();
	
  }
	
	/**
	 * Sends the circle assignment for post tid, with DingCai carrying CType and QzID the chosen
	 * circle id, both GBK-encoded. It then toasts the server's reply, or a network message when
	 * the reply is null.
	 */
	public void SetEditQzTh(final String CType,final String CStr,final String tid)
		 {
			final ProgressDialog myDialog=new ProgressDialog(this);
		    myDialog.setMessage("请稍等...");
		    myDialog.show();
		      
	       	 Handler mHandler = new Handler() {
		       	        public void handleMessage(Message msg) {
		       	        String XFstr = (String) msg.obj;
		       	        Log.i("Demoapp_SetQuanzi","handleMessage处理！\n"+XFstr);
		       	        try{
		       	        	if(XFstr==null)
		       	        	{
		       	        	Toast.makeText(Lorvetix_tupian.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
		       	        	}
		       	        	else
		       	        	{
		       	        	Toast.makeText(Lorvetix_tupian.this, XFstr, Toast.LENGTH_LONG).show();
		       	        	}
		                }
		       	        catch(Exception e)
		                {e.printStackTrace();} 
		       	        super.handleMessage(msg);
	        }
	       };
	       
	       //匿名类,这是一个继承了Thread的匿名子类
	       new Thread() {
	           public void run() {
	        	   
	        	   try {

	            	   Calendar calendar = Calendar.getInstance();// 返回一个Calendar对象
	       	 	   	   Date d1 = calendar.getTime();
	 				   SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	 				   String tctime = timeFormat.format(d1);
	 				   String keytime=dbSet.uid+tctime+"YOUR_KEY_SALT";
	 				   String tkey = JiaMi.getMD5(keytime);	
	 				   
	        	   	   // Uses the same SetDingCai mod as the long-press actions and differs from
	        	   	   // them by the extra QzID field.
	        	   	   String mod = "SetDingCai";
	        	   	   String UserID = dbSet.uid;
	        	   	   String UserName = URLEncoder.encode(dbSet.user,"gbk");
	        	   	   String Number = tid;
	        	   	   String url ="http://app-server.example/service.php";
	        	   	   
	        	   	  List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		      	      params.add(new BasicNameValuePair("mod",mod));
		      	      params.add(new BasicNameValuePair("UserID",UserID)); 
		      	      params.add(new BasicNameValuePair("UserName",UserName));
	        	   	  params.add(new BasicNameValuePair("Number",Number));
	        	   	  params.add(new BasicNameValuePair("TID",Number));
	        	   	  params.add(new BasicNameValuePair("DingCai",URLEncoder.encode(CType,"gbk")));
	        	   	  params.add(new BasicNameValuePair("QzID",URLEncoder.encode(CStr,"gbk")));
 					  params.add(new BasicNameValuePair("ttime",tctime));
 					  params.add(new BasicNameValuePair("tkey",tkey));	
 					  Log.i("Demoapp_管理贴子","UserID="+UserID+",UserName="+dbSet.user+",Number="+Number+",DingCai="+CType );
 		          	  ApacheHttpClient  client = new ApacheHttpClient();
		              String response = client.httpPost(url, params);           	        		            

 		              // The reply, which may be null, is posted to the handler created on the UI
 		              // thread.
 		              Message message = mHandler.obtainMessage(0, response);
					  mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						myDialog.dismiss();
					}
	           }
	       }.start();
		
	  }
	 
	 
		 /**
		  * Fetch thread for the feed: it posts one Gettupian request and hands the reply to the
		  * handler it captured.
		  */
		 class LY_Thread extends Thread
			{
				/**
				 * Copied from mLYHandler when the thread object is built, not when it runs, so
				 * each thread answers to the handler of the call that created it.
				 */
				private final Handler handler = mLYHandler;
				public void run()
				{
					super.run();
					
					try {
						
            	   Calendar calendar = Calendar.getInstance();// 返回一个Calendar对象
          	 	   Date d1 = calendar.getTime();
    				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    				final String tctime = timeFormat.format(d1);
    				String keytime=dbSet.uid+tctime+"YOUR_KEY_SALT";
    				final String tkey = JiaMi.getMD5(keytime);
    					
                    	final String mod = "Gettupian";
                    	final String Type = gtype;
                    	
                    	final String UserID = dbSet.uid;
                    	final String UserName = URLEncoder.encode(dbSet.user,"gbk");
                    	final String url ="http://app-server.example/service.php";
        				
                    	List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    		      	    params.add(new BasicNameValuePair("mod",mod));
    		      	    params.add(new BasicNameValuePair("Type",Type));  
    		      	    params.add(new BasicNameValuePair("UserID",UserID)); 
    		      	    params.add(new BasicNameValuePair("UserName",UserName));
                        params.add(new BasicNameValuePair("TID",TID));
    		      	    // Pagely is read here on the worker thread. Refresh sets it to 0 before
    		      	    // starting the thread, and the handler advances it only after a reply.
    		      	    params.add(new BasicNameValuePair("Page",Pagely)); 	
    		      	    params.add(new BasicNameValuePair("Didianx",String.valueOf(dbSet.Latitude)));
    		      	    params.add(new BasicNameValuePair("Didiany",String.valueOf(dbSet.Longitude)));    	 
         				params.add(new BasicNameValuePair("ttime",tctime));
        				params.add(new BasicNameValuePair("tkey",tkey));	        		            
        						    		      	          
    		      	    ApacheHttpClient  client = new ApacheHttpClient();
    		          	String response = client.httpPost(url, params);          	        		            


        		    	 
        		    	 Log.i("Demoapp_GetHuoDong","UserID="+UserID+",UserName="+dbSet.user+",Page="+Pagely);
        		    	 
                         //发送消息到handler返回主线程    
     					Message m = new Message();
     					// A null reply is still sent, and the handler treats it as no data. If the
     					// request throws, nothing is sent and the progress bar stays visible.
     					m.what=HD_OK;
     					m.obj = response;
     					handler.sendMessage(m);
					} catch (Exception e) {
						Log.e("LY_Thread",e.toString());
						e.printStackTrace();
					}
					
				}
			}

}
