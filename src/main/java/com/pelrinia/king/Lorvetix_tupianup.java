/*
 * Shows a pull-to-refresh list of picture posts fetched from a server for the category passed in
 * the launch extras, and lets the admin user mark or re-file posts. getHuoDong sets up the list,
 * footer and click handlers, installs a new mLYHandler and starts LY_Thread, which posts the query
 * off the UI thread and sends the raw response back to that handler. The handler splits the
 * response into `<li>` records of `|`-separated fields, turns each into an ImageAndText row and
 * advances Pagely. The long-press menu posts a SetMeitu action and, for category choices, calls
 * post_liaoyou, which reuses mLYHandler and mLYThread for liaoyou_Thread: an optional multipart
 * upload through uploadFile, then a Setmtpost form. Worker threads and handlers share state
 * through fields (LY_response, Pagely, fpath, upid, nei, leixing), so each field must be set
 * before the thread that reads it starts.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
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
 * Also implements OnImgClickListener, so the list adapter can report taps on image slots back to
 * OnImgClick.
 */
public class Lorvetix_tupianup extends Activity implements OnImgClickListener{
	boolean exit=false;
	Bundle bunde;
	Intent intent;
	View viewthread_footly;
	View viewthread_headly;
	PullToRefreshListView pulltorefreshw;
	
	/**
	 * HD_OK is the only message code that the worker threads send and the handlers act on.
	 */
	protected final static int HD_ERR = 0x1234;
	protected final static int HD_OK = 0x1235;
	/**
	 * Replaced on every getHuoDong and post_liaoyou call. LY_Thread copies it when the thread
	 * object is built, and liaoyou_Thread reads it when it sends.
	 */
	public Handler mLYHandler = null;
	/**
	 * Set from msg.obj by the list handler. liaoyou_Thread writes it directly before sending, and
	 * the post handler reads it from here.
	 */
	public String LY_response;	
	/**
	 * Holds the most recently started worker. Both handlers check its interrupt flag before
	 * touching the UI.
	 */
	private Thread mLYThread = null;
	
    private ImageAndTextListAdapter listAdapter_LY; 
	String gtype="";
    LorvetixDBSet dbSet =new LorvetixDBSet(this);
    ProgressDialog mywaitDialog=null;
    int mywaiti=0;
    /**
     * Backing list shared with listAdapter_LY. A refresh clears it before parsing; a next-page
     * load appends to it.
     */
    private List<ImageAndText> list_LY=new ArrayList<ImageAndText>();
  	/**
  	 * Page number kept as a decimal string. It is reset to "0" on refresh, sent as Page by
  	 * LY_Thread and incremented after each parsed response.
  	 */
  	String Pagely="0";
  	private Boolean isnextpage=true;
	private Button Buttonx =null;
	/**
	 * Comes from the "Number" extra and is sent as TID with each list query. A missing extra
	 * becomes "".
	 */
	String TID="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.meitu);
		setTitle(R.string.hello);
		try
		{
			// If the intent has no extras or no "gtype" string, the NullPointerException that
			// follows falls into the generic catch below and only a toast is shown.
			intent = this.getIntent();
			bunde = intent.getExtras();
			gtype = bunde.getString("gtype");
	        TID=bunde.getString("Number");
	        if(TID==null){TID="";}

	        // LorvetixDBSet.uid is static. It is initialised here only when still null, because
	        // every request built below sends it.
	        if (LorvetixDBSet.uid==null)
	        {
	          	dbSet.init("");
	        }
	    
	        Buttonx = (Button) findViewById(R.id.Buttonx);   
	        // Each gtype value selects one header label. A gtype matching none of these keeps the
	        // label from the layout.
	        if (gtype.equals("up")){Buttonx.setText("美图好文上传...");}
	        if (gtype.equals("xinshi")){Buttonx.setText("南宁新事");}
	        if (gtype.equals("liang")){Buttonx.setText("靓女正妹");}
	        if (gtype.equals("gaoxiao")){Buttonx.setText("搞笑糗图");}
	        if (gtype.equals("meng")){Buttonx.setText("萌图物语");}
	        if (gtype.equals("chihuo")){Buttonx.setText("吃货一族");}
	        if (gtype.equals("fengche")){Buttonx.setText("风景靓车");}
	      
	        ImageView ImageView_tou= (ImageView) findViewById(R.id.ImageView_tou);
	        // Tapping the header image leaves through exitdialog, like the back key.
	        ImageView_tou.setOnClickListener(new OnClickListener() {
			
				public void onClick(View v) {
					try{
						exitdialog();

					}catch (Exception e) {e.printStackTrace();	}				
				}
			});   
	      
	        ImageView ImageView_option= (ImageView) findViewById(R.id.ImageView_option);
	        // Opens the posting activity with ptype "huodong", whose result is handled in
	        // onActivityResult. The view is hidden right after this, so the listener only fires if
	        // the view is shown again.
	        ImageView_option.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) { 					
					try{
						Intent intent = new Intent();
						intent.setClass(Lorvetix_tupianup.this, Lorvetix_posttc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("ptype", "huodong");
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);

					}catch (Exception e) {e.printStackTrace();	}
				}

			});   
	        ImageView_option.setVisibility(View.GONE); 
	       
	        //向服务器提交获取数据的请求
			String result = getHuoDong("");
			
		}catch(OutOfMemoryError e){Toast.makeText(Lorvetix_tupianup.this, "Demoapp官方页面异常OutOfMemoryError",Toast.LENGTH_SHORT).show();}
		catch(Exception e){Toast.makeText(Lorvetix_tupianup.this, "Demoapp官方页面异常Exception",Toast.LENGTH_SHORT).show();}


    }
    /**
     * Returns RESULT_CANCELED to the caller, with the intent this activity was started with as the
     * data, then finishes.
     */
    protected  void exitdialog(){
 		setResult(RESULT_CANCELED, intent); 
 		finish();
 	}
 	/**
 	 * Only a first back press (repeat count 0) calls exitdialog. The method returns false in every
 	 * case, so it never reports the key as consumed.
 	 */
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event)
 	{
 		 // 是否触发按键为back键  
 	    if (keyCode == KeyEvent.KEYCODE_BACK  
 	            && event.getRepeatCount() == 0)  
 	    {  
 	       exitdialog();
 	    }  
 	    return false;
 	}
 	
 	@Override
 	protected void onPause() {
		   Log.i("Demoapp_userking", "onPause");
		   super.onPause();
			}
		
		@Override
		protected void onResume() {
			Log.i("Demoapp_userking", "onResume");
		    super.onResume();
		  }
		@Override
		protected void onDestroy() {
			Log.i("Demoapp_userking", "onDestroy");
			try{
					exit=true;
		 
			}catch(Exception e){ Log.e("Demoapp_userking","onDestroy");}
			super.onDestroy();
		}	
	    /**
	     * If the child activity returned no data, data.getExtras() throws and the catch skips both
	     * checks. Example: ispost "yes" together with formhash "abc" triggers two refreshes, one
	     * for each check.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	      try{
	      	// Shadows the field bunde, so this bundle is used only inside this method.
	      	Bundle bunde = data.getExtras();
	      	String ispost = bunde.getString("ispost");
	      	if (ispost!=null)
	    	{
	      		if (ispost.equals("yes"))
	      		{
	      			String result = getHuoDong("refresh");
	      		}
	    	}
	      	String formhash = bunde.getString("formhash");
  			if (formhash!=null)
  			{
  				if (formhash.equals("back"))
  				{
  				}else{
  					String result = getHuoDong("refresh");
  				}
  			}
	      }catch(Exception e){e.printStackTrace();}
	     
	    	
	      switch (resultCode)
	      {
	        default:
	          break;
	      }

	    }
	    
		/**
		 * Url selects a mode: "" for the first setup, "refresh" to reload from page 0, "nextpage"
		 * to append. Every call re-inflates the footer, re-registers all listeners, builds a new
		 * handler and starts a new LY_Thread. It always returns "".
		 */
		public String getHuoDong(String Url)
		{
			try{
				// An empty gtype uses the viewthread_footmei footer; any other gtype uses
				// viewthread_footly, whose views are looked up further down.
				if(gtype.equals("")){viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footmei, null);	}
				else{					
					viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);					
				}
			   
				pulltorefreshw = (PullToRefreshListView) findViewById(R.id.pulltorefreshw_userking);
				
				// A pull gesture re-enters this method in refresh mode, which resets Pagely and
				// clears the list once the response arrives.
				pulltorefreshw.setOnRefreshListener(new OnRefreshListener() {
				    public void onRefresh() {
				        // Do work to refresh the list here.
				    	try{
							Log.i("onRefresh()", "下拉listview_onRefresh()");
				    		String result = getHuoDong("refresh");		    		
						}catch (Exception e) {e.printStackTrace();
						}
				    }
				});
				ListView list_main = pulltorefreshw;       
				
				// When LorvetixDBSet.hardware contains "/4.1", the separate ListView
				// tc_liaoyou_list1 is shown and used instead of the pull-to-refresh view. The
				// click handlers index list_LY with the raw position on this path and with
				// position minus one on the other.
				if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
			    {
					list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
					list_main.setVisibility(View.VISIBLE);
			    }
	
				
				// The adapter is created and attached only in setup mode. The footer is added here
				// only on the "/4.1" path; on the other path it is added later by the response
				// handler.
				if(Url.equals("")){
					ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
					progressbar.setVisibility(View.VISIBLE);

					if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
				    {
						list_main.addFooterView(viewthread_footly);
				    }
				    
					listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_tupianup.this, list_LY,list_main);
					list_main.setAdapter(listAdapter_LY); 
					listAdapter_LY.setOnImgClickListener(this);
					
					list_main.setDividerHeight(0);
					list_main.setCacheColorHint(0); 
					list_main.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));//被点中的item的背景色
				}else if(Url.equals("refresh")){
					ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
					progressbar.setVisibility(View.VISIBLE);	

					// On refresh the adapter is normally already set. The handler replaces it and
					// clears list_LY after the response arrives.
					if (listAdapter_LY==null){
						list_main.setDividerHeight(0);//去掉底部分割线
					}					
					// The reset must happen before LY_Thread starts, because the thread reads
					// Pagely when it builds the request.
					Pagely="0";

				}else if(Url.equals("nextpage")){
					ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
					progressbar.setVisibility(View.VISIBLE);
				}
				
				// For gtype "up", the footer's "more" text loads the next page. For other types,
				// the footer holds six category images, each of which starts a new instance of
				// this activity with that gtype and an empty Number.
				if (gtype.equals("up"))
				{
					TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
					TextView_more.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								String result = getHuoDong("nextpage");

							}catch (Exception e) {e.printStackTrace();	}
						}
					});   
				}else{
					ImageView ImageView_xinshi = (ImageView) viewthread_footly.findViewById(R.id.ImageView_xinshi);
					ImageView_xinshi.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "xinshi");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});   
					
					ImageView ImageView_liang = (ImageView) viewthread_footly.findViewById(R.id.ImageView_liang);
					ImageView_liang.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "liang");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});   
					
					ImageView ImageView_gaoxiao = (ImageView) viewthread_footly.findViewById(R.id.ImageView_gaoxiao);
					ImageView_gaoxiao.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "gaoxiao");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});   
					
					ImageView ImageView_meng = (ImageView) viewthread_footly.findViewById(R.id.ImageView_meng);
					ImageView_meng.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "meng");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});   
					
					ImageView ImageView_chihuo = (ImageView) viewthread_footly.findViewById(R.id.ImageView_chihuo);
					ImageView_chihuo.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "chihuo");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});  
					
					ImageView ImageView_fengche = (ImageView) viewthread_footly.findViewById(R.id.ImageView_fengche);
					ImageView_fengche.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							try{
								Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_tupianup.class);
								Bundle bundle = new Bundle();
								bundle.putString("gtype", "fengche");
								bundle.putString("Number", "");
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);

							}catch (Exception e) {e.printStackTrace();	}
						}
					});  
				}
				

				//监听用户长按list中的项
				list_main.setOnItemLongClickListener(new OnItemLongClickListener() {
					// Only when LorvetixDBSet.user equals "admin_user" does a long press open the
					// action menu. For anyone else it returns false, so the long press is not
					// consumed.
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {
						try{
							if (LorvetixDBSet.user.equals("admin_user"))
							{
								ImageAndText tIAT;
								if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
							    {
									tIAT = list_LY.get(position); 
							    }else{
							    	tIAT = list_LY.get(position-1); 
							    }

								 // Index 10 holds the post url, 9 the picture and 2 the summary
								 // text, following the list layout built in the response handler.
								 final String urlt = tIAT.getlists().get(10);
								 final String pic = tIAT.getlists().get(9);
								 nei = tIAT.getlists().get(2);
								// Choices 0 to 2 send their own label as DingCai. Choices 3 to 8
								// send the label at index 1 and also store their own label in
								// leixing for the later re-post.
								String[] item = {"上传","取消","提醒","南宁新事","靓女正妹","搞笑囧图","萌图物语","吃货一族","风景靓车"};


								AlertDialog alertDialog = new AlertDialog.Builder(Lorvetix_tupianup.this).  
									                setTitle("操作类型").  
									                setItems(item, new DialogInterface.OnClickListener() {  
									                    public void onClick(DialogInterface dialog, int whichcountry) {  
									                        String DingCai="";
									                        // Example: choosing index 4 sets DingCai to item[1]
									                        // and leixing to item[4], and then the
									                        // whichcountry>2 branch below re-posts the picture.
									                        if (whichcountry==0){DingCai="上传";}
									                        if (whichcountry==1){DingCai="取消";}
									                        if (whichcountry==2){DingCai="提醒";}
									                        if (whichcountry==3)
									                        {
									                        	DingCai="取消";
									                        	leixing="南宁新事";
									                        }
									                        if (whichcountry==4)
									                        {
									     
									                        	DingCai="取消";
									                        	leixing="靓女正妹";
									                        }
									                        if (whichcountry==5)
									                        {
									     
									                        	DingCai="取消";
									                        	leixing="搞笑囧图";
									                        }
									                        if (whichcountry==6)
									                        {
									                       
									                        	DingCai="取消";
									                        	leixing="萌图物语";
									                        }
									                        if (whichcountry==7)
									                        {
									                        
									                        	DingCai="取消";
									                        	leixing="吃货一族";
									                        }
									                        if (whichcountry==8)
									                        {
									     
									                        	DingCai="取消";
									                        	leixing="风景靓车";
									                        }
									                        

             
												             // This SetMeitu post runs inside the dialog click
												             // itself and then shows the server's reply as a
												             // toast. The key is JiaMi.getMD5 applied to uid, the
												             // current timestamp and a fixed suffix; the same
												             // timestamp is sent as ttime.
												             try{
																Calendar calendar = java.util.Calendar.getInstance() ;
																Date d1 = calendar.getTime();
																SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
																String tctime = timeFormat.format(d1);
																
																String keytime = LorvetixDBSet.uid+tctime+"SALT_PLACEHOLDER";//记录加密的中间值。
																String tkey = JiaMi.getMD5(keytime);//对收集到的用户参数传递加密验证 
																
																
																String url="http://service.example/kingser.php";
																List<NameValuePair> params = new ArrayList<NameValuePair>();
																params.add(new BasicNameValuePair("mod", "SetMeitu"));
																params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
																params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk"))); 
																params.add(new BasicNameValuePair("Number", urlt));
																// Number and TID both carry the same value, urlt.
																params.add(new BasicNameValuePair("TID", urlt));
																params.add(new BasicNameValuePair("DingCai", URLEncoder.encode(DingCai, "gbk")));
													
																params.add(new BasicNameValuePair("ttime", tctime));
																params.add(new BasicNameValuePair("tkey", tkey));
																
																
																Log.i("Demoapp_管理贴子", "UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Number="+urlt+",DingCai="+DingCai);
																ApacheHttpClient client = new ApacheHttpClient();
																String response = client.httpPost(url, params);
							
																Toast.makeText(Lorvetix_tupianup.this, response,Toast.LENGTH_SHORT).show();

								 
								             }catch (Exception e) {e.printStackTrace();	}								                            
								                      
								                        // For category choices, a local file path is derived
								                        // from the picture URL and stored in fpath.
								                        // post_liaoyou then uploads that file and posts nei
								                        // under the leixing category.
								                        if (whichcountry>2)
								                        {
								                        	try{
									                        	fpath="";
									                        	if (!pic.equals(""))
									                        	{
									                        		fpath=Environment.getExternalStorageDirectory().toString()+"/NNking/"+(pic.indexOf("/data/")<0?"UPtemp/"+pic.replace("http://", ""):pic.substring(pic.lastIndexOf("/data/")+1).replaceAll("\\.(jpg|JPG|png|PNG|gif|GIF)", ".nnk"));//要特别注意，这里应该是/,而不是\\。
									                        	}
									              			 	Log.i("fpath",fpath+"/"+pic);
									              				// upid is cleared first so that liaoyou_Thread can
									              				// only see an id returned by this upload.
									              				upid="";//重新上传的图片
									              				String result = post_liaoyou("");
								                        	}catch(Exception e){ e.printStackTrace();}
								                        	
								                        }							                    						              							                   
									                }  
												
									            }).create();  
								
								alertDialog.show();

							}else{
								return false;
							}
						}catch (Exception e) {e.printStackTrace();	}
						return true;
				
					}

				});
				list_main.setOnItemSelectedListener(new OnItemSelectedListener() {
			
					public void onItemSelected(AdapterView parent, View view, int position,long id) {
					}

					public void onNothingSelected(AdapterView parent) {
			
					}
				});

				// Opens the post view for the tapped row. typename carries index 5 (sp[13]) and
				// views carries index 8 (the reply text); ding and cai carry indexes 6 and 7,
				// which the parser fills with empty strings.
				list_main.setOnItemClickListener(new OnItemClickListener() { 
					@SuppressWarnings("unchecked")	
					public void onItemClick(AdapterView<?> l, View v, int Index, long id) {
						try{
							
							ImageAndText tIAT;
							if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
						    {
								tIAT = list_LY.get(Index); 
						    }else{
						    	tIAT = list_LY.get(Index-1); 
						    }
							

							Intent intent = new Intent();
								intent.setClass(Lorvetix_tupianup.this, Lorvetix_viewtc_ly.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", tIAT.getlists().get(10));
								bundle.putString("author", tIAT.getlists().get(3));
								bundle.putString("dateline", tIAT.getlists().get(4));//时间
								bundle.putString("typename", tIAT.getlists().get(5));
								bundle.putString("views", tIAT.getlists().get(8));
								bundle.putString("ding", tIAT.getlists().get(6));
								bundle.putString("cai", tIAT.getlists().get(7));
								bundle.putString("pic", tIAT.getlists().get(9));
								bundle.putString("authorid", tIAT.getlists().get(11));//用户编号
								bundle.putString("neirong", tIAT.getlists().get(2));//微博内容
								bundle.putString("touxiang", tIAT.getlists().get(12));
								

								intent.putExtras(bundle);
								startActivityForResult(intent, 0);


						}catch (Exception e) {e.printStackTrace();	}
					}
				});
				
				
			}catch(Exception e){	e.printStackTrace();}
			
			// Created on the calling thread, which is the UI thread in every shown caller, so
			// handleMessage runs there. It must be assigned before the LY_Thread below is
			// constructed, because the thread copies it at that point.
			mLYHandler = new Handler()
			{
				public void handleMessage(Message msg) 
				{ 	
					switch(msg.what)
					{
						case HD_OK:
						{	
							// A handler that has since been replaced by a later call ignores its
							// own late result, so only the most recent request updates the list.
							if (mLYHandler != this) break;
							LY_response = (String) msg.obj;
							Log.i("Demoapp_GetHuoDong","response="+LY_response);	
							if (mLYThread.isInterrupted()) {
								Log.i("mLYThread.isInterrupted","break");
								break;
							}
							ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
							progressbar.setVisibility(View.GONE);
				    		isnextpage=true;//刷新完毕，未超时，翻页可用。
							// A null response only stops the matching refresh or next-page
							// indicator and shows a network toast. list_LY and Pagely stay
							// unchanged.
							if (LY_response==null)
							{
								if (Url.equals("nextpage")){pulltorefreshw.onNextComplete();} else{pulltorefreshw.onRefreshComplete();}
								Toast.makeText(Lorvetix_tupianup.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
								break;
							}
							// In refresh mode, a new adapter is attached and the old rows are
							// dropped here, after the response arrives, so the list is not empty
							// while waiting.
							if (Url.equals("refresh"))
							{
						    	ListView list_main = pulltorefreshw;       
								if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
							    {
									list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
							    }
								
								listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_tupianup.this, list_LY,list_main);
								list_main.setAdapter(listAdapter_LY);  
								
								listAdapter_LY.setOnImgClickListener(Lorvetix_tupianup.this);

								list_LY.clear();
							}
							
	
							try{

							    
								String s_Result=LY_response;
								// Line breaks are removed so that a record split across lines
								// still matches as one `<li>` block.
								s_Result=s_Result.replace("\n", "");
								s_Result=s_Result.replace("\r", "");
								
								Pattern p = null;
								Matcher m = null;
								
								int ii=0;

								
								// Non-greedy, so each `<li>…</li>` pair is a separate record even
								// when several appear on one line.
								p= Pattern.compile("<li>(.+?)</li>",Pattern.DOTALL);
								
								m= p.matcher(s_Result);
								ii=0;
								
								while(m.find()){ii++;
									String s = m.group(); 
									s=s.replace("<li>", "");
									s=s.replace("</li>", "");
									// Each record is URL-decoded as GBK before splitting. A record
									// with fewer than 14 `|`-separated fields is logged and
									// skipped.
									s = URLDecoder.decode(s,"gbk");

									String[] sp=s.split("\\|");

									if (sp.length<14)
									{
										Log.i("聊友数据字段异常", s);
										continue;
									};
									
									
									// Field order in a record: 0 avatar, 1 date, 2 author, 3
									// author id, 4 type name, 5 type id, 6 ding, 7 cai, 8 picture,
									// 9 rate, 10 summary, 11 url, 12 reply count, 13 place.
									String avatar_middle=sp[0];//头像图片
									String dateline=sp[1];	
									
									String author=sp[2];//发帖人名称	

									String authorid=sp[3];
									String typename=sp[4];
									 String typeid=sp[5];
									 String ding=sp[6];
									 String cai=sp[7];
									 
									String views=""; 
												 String heats="";
									String pic=sp[8];
									String rate=sp[9];
									String summary=sp[10];//微博内容
				
									String url=sp[11];
									String hui="回复"+sp[12];
									String didian=sp[13];
									
									// Example: "<span>2 min</span>&nbsp;" becomes "2 min" once the
									// entity and every tag are removed and the result is trimmed.
									dateline=dateline.replace("&nbsp;", "");
									 Pattern p1 = Pattern.compile("<(.+?)>");
									 Matcher m1 = p1.matcher(dateline);
									dateline=m1.replaceAll("").trim();

									 if (pic.equals("")){pic="http://";}else{pic=pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
									 
										 if (LorvetixDBSet.nopic.equals("yes"))//我不要图
										  {
										  	pic="http://no"+pic;
									     }
									 
									 }
									 avatar_middle=avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);

									// Slots 0 and 1 are fixed markers. Slots 2 to 12 are the
									// indexes that the click handlers and OnImgClick read.
									List<String>  lists= new ArrayList<String>();
									lists.add("主xml布局");//0
									lists.add("主img异步");//1
									lists.add(summary);//2
									lists.add(author);//3
									lists.add(dateline);//4
									lists.add(didian);//5
									lists.add(views);//6
									lists.add(heats);//7
									lists.add(hui);//8
									lists.add(pic);//9
									lists.add(url);//10
									lists.add(authorid);//11
									lists.add(avatar_middle);//12-头像
									
									// The int array starts with the row layout, followed by the
									// view ids the adapter fills.
									list_LY.add(new  ImageAndText(avatar_middle, R.drawable.iconl, lists, new int[] {R.layout.tc_meitu_list,  R.id.liaoyou_img,R.id.liaoyou_neirong, R.id.liaoyou_zuzhi,  R.id.liaoyou_time, R.id.liaoyou_leibie, R.id.liaoyou_ding, R.id.liaoyou_cai, R.id.liaoyou_views,R.id.liaoyou_pic}));
								}	
	
								Log.i("listAdapter_LY", list_LY.size()+"");	
								
		
								listAdapter_LY.notifyDataSetChanged();
		
								// Example: "0" becomes "1", so the next LY_Thread asks for page 1.
								// This runs after every parsed response, even one with no records.
								Pagely=(Integer.valueOf(Pagely)+1)+"";
								
								// The footer is added at most once, checked through
								// getFooterViewsCount. That happens when exactly one record
								// matched and gtype is empty, or when exactly ten records matched.
								if (ii==1 && gtype.equals(""))
								{									
									ListView list_main = pulltorefreshw;		
									if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
								    {
										list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
								    }
									if(list_main.getFooterViewsCount()==0){list_main.addFooterView(viewthread_footly);}
								}
								if(ii==10 ){
									ListView list_main = pulltorefreshw;		
									if (LorvetixDBSet.hardware.indexOf("/4.1")>=0)
								    {
										list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
								    }
									if(list_main.getFooterViewsCount()==0){list_main.addFooterView(viewthread_footly);}}
								
								// The indicator stopped here matches the mode this handler was
								// created for.
								if (Url.equals("nextpage")){pulltorefreshw.onNextComplete();}else{pulltorefreshw.onRefreshComplete();}
	        					
	
							}catch(Exception e){e.printStackTrace();
								Toast.makeText(Lorvetix_tupianup.this, "getHuoDong页面异常！", Toast.LENGTH_SHORT).show();
							}
							
						}break;	
					}
					super.handleMessage(msg);	    		 
				}
				
			};
			// LY_Thread copies mLYHandler in its field initialiser, so the handler just assigned
			// above is the one that receives its result.
			mLYThread = new LY_Thread();
			mLYThread.start();
		
			return "";
		}
		/**
		 * position indexes list_LY directly, with no header offset. viewnum 9 is the picture slot.
		 */
		public void OnImgClick(int viewnum,int position) {
			try{
				Intent intent = new Intent();
				ImageAndText tIAT = list_LY.get(position);
				
				if (viewnum==9)
				{

					String pic=tIAT.getlists().get(9);
			 
				    if (LorvetixDBSet.nopic.equals("yes")&&pic.indexOf("http://no")>=0)
					{
				    	pic=pic.replace("http://no", "");
						tIAT.getlists().set(9, pic);	
						listAdapter_LY.notifyDataSetChanged();
					}else{
					//转入帖子浏览页.Lorvetix_viewtc_ly
					intent.setClass(this, Lorvetix_viewtc_ly.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", tIAT.getlists().get(10));
					bundle.putString("author", tIAT.getlists().get(3));
					bundle.putString("dateline", tIAT.getlists().get(4));//时间
					bundle.putString("typename", tIAT.getlists().get(5));
					bundle.putString("views", tIAT.getlists().get(8));
					bundle.putString("ding", tIAT.getlists().get(6));
					bundle.putString("cai", tIAT.getlists().get(7));
					bundle.putString("pic", tIAT.getlists().get(9));
					bundle.putString("authorid", tIAT.getlists().get(11));//用户编号
					bundle.putString("neirong", tIAT.getlists().get(2));//微博内容
					bundle.putString("touxiang", tIAT.getlists().get(12));
					

					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				
					}
					
				}
				
			}catch (Exception e) {e.printStackTrace();	}
			Log.i("OnImgClick","点击图片：viewnum="+viewnum+",position="+position);
		}	

		/**
		 * fpath, upid, nei, title and leixing are written on the UI thread and read by
		 * liaoyou_Thread. They must be set before post_liaoyou starts it.
		 */
		String fpath="";
		String upid="";
		String nei="";
		String title="";
		String leixing="";
		/**
		 * Shows a modal progress dialog, replaces mLYHandler with a post-result handler and starts
		 * liaoyou_Thread in mLYThread. It always returns "".
		 */
		public String post_liaoyou(String Url)
		{
			final ProgressDialog myDialog = new ProgressDialog(this);
			myDialog.setTitle("");
			myDialog.setMessage("请稍等...");
			myDialog.show();

			// This handler reads the LY_response field rather than msg.obj, because liaoyou_Thread
			// sends its messages without an obj.
			mLYHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case HD_OK:
							

							Log.i("Lorvetix_posttc_ly","response="+LY_response);	
							try{

								// The dialog is dismissed before the interrupt check, so it closes
								// even when the result is then ignored.
								myDialog.dismiss();
								if (mLYThread.isInterrupted()) {break;}
								ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
								progressbar.setVisibility(View.GONE);
								
								
								if (LY_response==null)
								{
									mywaiti=1;
									Toast.makeText(Lorvetix_tupianup.this, "网络不给力，再试一下吧！", Toast.LENGTH_SHORT).show();
									break;
								}
								
								Toast.makeText(Lorvetix_tupianup.this, LY_response, Toast.LENGTH_SHORT).show();
			
							}catch(Exception e){  Log.e("post_liaoyou", e.toString());
								Toast.makeText(Lorvetix_tupianup.this, e.toString(), Toast.LENGTH_SHORT).show();
							}
							mywaiti=1;
							break;
	
					}
					super.handleMessage(msg);
				}
	
			};
			mLYThread = new liaoyou_Thread();
			mLYThread.start();
			
			return "";
		}	
		// 提交用户上传过来的图片
	    public boolean uploadFile(String srcPath,String uploadUrl) {
	    	
	    	try{
	    		
					// Runs on liaoyou_Thread. It gives up before any network work if mLYThread has
					// been interrupted.
					if ( mLYThread.isInterrupted()) {
						return false;
					}
					Calendar calendar = java.util.Calendar.getInstance() ;
					Date d1 = calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String tctime = timeFormat.format(d1);

					// The key is built from the raw timestamp, before it is URL-encoded below. The
					// URL and the form field carry the encoded form.
					String tkey = JiaMi.getMD5(LorvetixDBSet.uid+tctime+"SALT_PLACEHOLDER");//对收集到的用户参数传递加密验证 
					
					String twoHyphens = "--";
					// The same boundary appears in the Content-Type header and before each part.
					// The body ends with the boundary wrapped in "--" on both sides.
					String boundary = "----------Ef1GI3gL6KM7ae0ei4GI3GI3cH2Ij5";//等同header中的参数boundary
					
										String mod="meitu";
										// 编码后的时间同时用于地址和表单字段
										tctime=URLEncoder.encode(tctime, "gbk");
										String url="http://service.example/upimage.php?mod="+mod+"&tctime="+tctime+"&tkey="+tkey;
										
										String end = "\r\n";
										// The file name is the last path segment, encoded with the
										// one-argument URLEncoder.encode, which uses the platform
										// default charset.
										String Filename=URLEncoder.encode(srcPath.substring(srcPath.lastIndexOf("/")+1));
										
										HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
										con.setDoInput(true);
										con.setDoOutput(true);
										con.setUseCaches(false);										
										
										con.setRequestMethod("POST");
										con.setRequestProperty("Connection","Keep-Alive");
										con.setRequestProperty("Charset", "GBK");
										con.setRequestProperty("Content-Type",
										"multipart/form-data; boundary=" + boundary);
										
										
										DataOutputStream ds = new DataOutputStream(con.getOutputStream());
										ds.writeBytes(twoHyphens + boundary + end);	
										
										// Each text part is its header line, a blank line, then
										// the value and CRLF, followed by the next boundary line.
										ds.writeBytes("Content-Disposition: form-data; name=\"mod\""+ end + end+ mod + end);
										ds.writeBytes(twoHyphens + boundary + end);
										
										ds.writeBytes("Content-Disposition: form-data; name=\"tctime\""+ end + end+ tctime + end);
										ds.writeBytes(twoHyphens + boundary + end);
										
										ds.writeBytes("Content-Disposition: form-data; name=\"tkey\""+ end + end+ tkey + end);
										ds.writeBytes(twoHyphens + boundary + end);
										
										// The file part always declares image/x-png, whatever the
										// file's extension.
										ds.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\""+ Filename + "\"" + end);
										ds.writeBytes("Content-Type: image/x-png"+ end);
										ds.writeBytes(end);
										
										/* 取得文件的FileInputStream */
										FileInputStream fStream = new FileInputStream(srcPath);
										/* 设置每次写入8192bytes */
										int bufferSize = 8192;
										// The file is copied in chunks of up to 8192 bytes; length
										// is the count actually read in each pass.
										byte[] buffer = new byte[bufferSize];
										int length = -1;
											/* 从文件读取数据至缓冲区 */
							            while ((length = fStream.read(buffer)) != -1) {
							            /* 将资料写入DataOutputStream中 */
							             ds.write(buffer, 0, length);
							            	
							            }
									    fStream.close();
								        // Two CRLFs go after the file bytes, then the closing
								        // boundary.
								        ds.writeBytes(end);
										ds.writeBytes(end);
										ds.writeBytes(twoHyphens + boundary + twoHyphens+ end);
										ds.flush();
										
										
										String  result="";

									    InputStream inp = con.getInputStream();
									    
								        BufferedReader reader =null;
								        reader = new BufferedReader(new InputStreamReader(inp,"gbk"));
								        String strLine = null;									        
										// readLine strips line endings, so the reply is joined
										// into one string.
										while (( strLine = reader.readLine()) != null){
											result=result+strLine;					 		    
										}	
										
										if (result==null) {return false;}
										result=result.replace("\n", "");
										result=result.replace("\r", "");	
										result=result.replace("\t", "");
										
										// Example: a reply of "OK|57" sets upid to "57". Any other
										// reply leaves upid as it was. The method still returns
										// true, so callers rely on upid rather than the return
										// value.
										String[] sp=result.split("\\|");//0:OK,1:upid
										if (sp.length>1) {if (sp[0].equals("OK")){upid=sp[1];}}
										Log.i("上传返回","上传返回result="+result);
										
					
										inp.close();
							        	
										ds.close();
										
										return true;
			
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}

	    }
		/**
		 * Runs the list query. handler is copied from mLYHandler when the thread object is built,
		 * which pins the result to the handler of the call that created it.
		 */
		class LY_Thread extends Thread{
			private final Handler handler = mLYHandler;
			public void run(){
				super.run();

				try{

							Calendar calendar = java.util.Calendar.getInstance() ;
							Date d1 = calendar.getTime();
							SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String tctime = timeFormat.format(d1);
							
							String keytime = LorvetixDBSet.uid+tctime+"SALT_PLACEHOLDER";//记录加密的中间值。
						    String tkey = JiaMi.getMD5(keytime);//对收集到的用户参数传递加密验证 

							String mod="Gettupianup";	
							String Type="";
							// Type carries gtype unchanged; an empty gtype sends an empty Type.
							if (gtype.equals("")){Type="";}else{
								Type=gtype;
							}
				
							String url="http://service.example/kingser.php";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("mod", mod));
							params.add(new BasicNameValuePair("Type", Type));
							params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
							params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk") )); 
							params.add(new BasicNameValuePair("TID", TID));
							// Pagely is read when the thread runs, after any reset done by
							// getHuoDong.
							params.add(new BasicNameValuePair("Page", Pagely));
							params.add(new BasicNameValuePair("Didianx", String.valueOf(LorvetixDBSet.Latitude)));
							params.add(new BasicNameValuePair("Didiany", String.valueOf(LorvetixDBSet.Longitude)));
							params.add(new BasicNameValuePair("ttime", tctime));
							params.add(new BasicNameValuePair("tkey", tkey));

							ApacheHttpClient client = new ApacheHttpClient();
							String response = client.httpPost(url, params);
							Log.i("Demoapp_GetHuoDong","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Page="+Pagely);	
							
							// The response is sent as-is, and the handler treats null as a network
							// failure. An exception here is only logged, no message is sent, and
							// the progress bar stays visible.
							Message m = new Message();
							m.what = HD_OK;//成功
							m.obj = response;
							handler.sendMessage(m);


				}catch(Exception e){

					  Log.e("LY_Thread", e.toString());
					  e.printStackTrace();
				}

			 
			}
		};
		/**
		 * Posts a re-filed item: it uploads the file at fpath when one is set, then sends the
		 * Setmtpost form. Results go to whatever mLYHandler holds at send time.
		 */
		class liaoyou_Thread extends Thread{
			
			public void run(){
				super.run();
				
				try{
					
					// 有图片时先上传图片，取得upid后再提交内容
	 				if(!fpath.equals("")){
						// The upload has to finish first, because the form below sends the upid it
						// sets.
						boolean result=uploadFile(fpath,"");
					}
					// Cleared so that the skip branch below reaches the handler with a null
					// response, which the handler reports as a network failure.
					LY_response=null;
					// If a file was set but no upid came back, the post is skipped.
					if(!(fpath.equals("")) && (upid.equals(""))){Message m = new Message();m.what = HD_OK;mLYHandler.sendMessage(m);}else{
					
						Calendar calendar = java.util.Calendar.getInstance() ;
						Date d1 = calendar.getTime();
						
						// FID is the GBK-encoded category label from leixing. TID and PID are
						// fixed at "0".
						String FID=URLEncoder.encode(leixing, "gbk");
	                    String TID="0";
	                    String PID="0";
					
						String Pic=upid;
					
						// Example: a 45-character nei gives a 30-character subject. A non-empty
						// title replaces it.
						String subject=nei.length()>30?nei.substring(0, 30):nei;
						if (!title.equals("")){subject=title;}
						String Neirong=nei;
		
						SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String tctime = timeFormat.format(d1);
						
						String tkey = JiaMi.getMD5(LorvetixDBSet.uid+tctime+"SALT_PLACEHOLDER");//对收集到的用户参数传递加密验证  
						String url="http://service.example/kingser.php";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("mod", "Setmtpost"));
						params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
						params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk") ));
						params.add(new BasicNameValuePair("FID", FID));
						params.add(new BasicNameValuePair("TID", TID));
						params.add(new BasicNameValuePair("PID", PID));
						// Subject, Neirong and Pic are GBK URL-encoded here, and FID was already
						// encoded above.
						params.add(new BasicNameValuePair("Subject", URLEncoder.encode(subject, "gbk")));
						params.add(new BasicNameValuePair("Neirong", URLEncoder.encode(Neirong, "gbk")));
						params.add(new BasicNameValuePair("Pic", URLEncoder.encode(Pic, "gbk")));

						params.add(new BasicNameValuePair("ttime", tctime));
						params.add(new BasicNameValuePair("tkey", tkey));
							
						Log.i("Demoapp_Setlypost","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",Subject="+subject+",nei="+nei+",Pic="+Pic+",Didian="+",FID="+FID+",TID="+TID+",PID="+PID);	

						ApacheHttpClient client = new ApacheHttpClient();
						String response = client.httpPost(url, params);
						// The field is set before the message is sent, so the handler on the UI
						// thread sees this response.
						LY_response=response;
						Message m = new Message();
						m.what = HD_OK;//成功
						mLYHandler.sendMessage(m);
					
					}

				}catch(Exception e){
					Log.e("Post_liaoyou_Thread", e.toString());
					e.printStackTrace();
				}

			}
		}
}
