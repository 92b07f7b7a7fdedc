/*
 * Shows another user's profile page, fetches its data from the service and offers follow, block,
 * private-message and circle-invite actions on it. onCreate reads author and authorid from the
 * launching intent, wires the click listeners and calls GetUserInfo. GetUserInfo posts a request
 * on a worker thread and hands the pipe-separated reply to a Handler, which fills the views and
 * starts Getxianpian for the avatar and up to three photos. Getxianpian serves an image from a
 * cache folder on external storage when present, otherwise downloads it and stores a copy through
 * ImageToFile. SetFans, SetBlack, Getquanzi and SetEditQzTh use the same spinner, worker-thread
 * and Handler pattern. The handlers write the fields Tou, Pic1-3, the isopenPic flags, IsFans and
 * the quanzi lists, and the click listeners read them.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_user extends Activity {

	boolean exit = false; 

	protected static final int HD_OK = 0x1235; //handler消息标识，好的回复
	protected static final int HD_ERR = 0x1234; //handler消息标识，错误
	public String HD_response;  //记录回复
	public Handler mHDHandler = null; //Handler 申明
	private Thread mHDThread = null; //Thread 申明

	
	public Handler mXFHandler = null; //Handler 申明
	
	Intent intent;
	Bundle bunde;
	
	String gtype = "";
	String uid = "";
	
	
	/**
	 * Built with this activity as its context. Its uid, user, HostPicUrl, nopic, txgongklist,
	 * Latitude and Longitude are read across the class, and onCreate runs init("") on it when uid
	 * is still null.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this); 
	/**
	 * onPause removes this view from wmXF, but only once wmXF has been given a value.
	 */
	public View dlgViewXF;//对话框视图
	public WindowManager wmXF; 
	/**
	 * Copied from LorvetixPost.client when the activity is built and again in onActivityResult.
	 * The request methods below each create their own local ApacheHttpClient instead of using this
	 * field.
	 */
	ApacheHttpClient client = LorvetixPost.client;
	
	ProgressDialog mywaitDialog = null; // 等待提示状态
	int mywaiti = 0; //等待时间
		
	/**
	 * After GetUserInfo these four fields hold full image URLs, with the "attachpic/" prefix
	 * replaced by dbSet.HostPicUrl. An empty string means there is no image, and the photo click
	 * listeners test for exactly that.
	 */
	String Tou = ""; //头像
	String Pic1 = ""; //相片1
	String Pic2 = ""; //相片2
	String Pic3 = ""; //相片3
	
	/**
	 * Only Getxianpian's handler sets these flags to true, and only after it has shown a non-null
	 * bitmap. While a flag is false, a tap on that photo retries the load instead of opening a
	 * viewer.
	 */
	boolean isopenPic1 = false; 
	boolean isopenPic2 = false; 
	boolean isopenPic3 = false; 
	
	/**
	 * Filled from the intent extras, with null turned into an empty string. authorid is compared
	 * with dbSet.uid throughout to decide whether the page belongs to the signed-in user.
	 */
	String author = ""; //作者
	String authorid = ""; //作者ID
	/**
	 * Taken from field 26 of the GetUserInfo reply. Only the exact value "1" is treated as
	 * "already following", both when the page is drawn and in the listener on TextView_huodong.
	 */
	String IsFans = ""; //是否关注
	
	/**
	 * Getquanzi fills quanzi_listi and quanzi_lists in step, so the same index refers to the same
	 * circle in both lists. quanzi_item copies the names for the picker dialog, and the index of
	 * the picked row is then used to look up the number in quanzi_listi.
	 */
	String quanzi_item[]; //圈子名称列表
	List<String> quanzi_listi = new ArrayList<String>();  //圈子编号
	List<String> quanzi_lists = new ArrayList<String>(); //圈子名称
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.userpage); 
		setTitle(R.string.hello);
	
		try{
			
			intent = this.getIntent(); //初始化 Intent
			bunde = intent.getExtras(); //初始化 传值
			// If the activity is started without extras, bunde is null and this line throws. The
			// outer catch then shows a toast, and no listener is wired and GetUserInfo is not
			// called.
			gtype = bunde.getString("gtype"); //获取传值
			
			author = bunde.getString("author"); //获取传值
			authorid = bunde.getString("authorid"); //获取传值
			if(author == null) author = "";
			if(authorid == null) authorid = "";
					
			// init runs only while uid is still null, so a dbSet that is already set up is not
			// initialised again. Several listeners below call dbSet.uid.equals(...).
			if(dbSet.uid == null)
			{	
				dbSet.init("");
			}
			
			
			//标题左按键
			ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
			// The title-bar arrow closes the page through exitdialog, the same path the back key
			// takes.
			ImageView_tou.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
			try{
				
				exitdialog();
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			}
			});
			
			//头像
			ImageView ImageView_User = (ImageView) findViewById(R.id.ImageView_User);
			ImageView_User.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					Intent intent = new Intent();
					intent.setClass(Lorvetix_user.this, Lorvetix_picview.class);
					
					// Replaces every "s.png" in the field itself with "m.png" before the URL goes
					// to the viewer, so ".../a_s.png" becomes ".../a_m.png". Later reads of Tou
					// therefore see the rewritten URL.
					Tou = Tou.replace("s.png", "m.png");
					Log.i("picview", "picview Tou="+Tou);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "picview");
					bunde.putString("pic", Tou);
					intent.putExtras(bunde);
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//相片1
			ImageView ImageView_Photo1 = (ImageView) findViewById(R.id.ImageView_Photo1);
			ImageView_Photo1.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					// A tap takes one of three branches. With no URL a toast is shown. With an
					// image already loaded a viewer opens. Otherwise the image is requested again
					// through Getxianpian.
					if(Pic1.equals(""))
					{
						Toast.makeText(Lorvetix_user.this, "TA还没有上传图片哦", Toast.LENGTH_SHORT).show();
					}
					else if(isopenPic1)
					{
						
						// A URL with no "?" opens the picture viewer. A URL with a "?" is treated
						// as pointing to a post, and the post screen is opened instead.
						if(Pic1.indexOf("?") < 0)
						{
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_picview.class);
							
							Pic1 = Pic1.replace("s.png", "m.png");
							Log.i("picview", "picview Pic1="+Pic1);
							Bundle bunde = new Bundle();
							bunde.putString("gtype", "picview");
							bunde.putString("pic", Pic1);
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						else
						{
							// Keeps the text after the last "?tid". For example, "x.png?tid123"
							// gives substring "tid123", and removing "?" and "tid" leaves "123".
							// If the URL has a "?" but no "?tid", lastIndexOf returns -1,
							// substring(0) keeps the whole URL, and only the "?" and "tid"
							// characters are removed.
							String num = Pic1.substring(Pic1.lastIndexOf("?tid")+1).replace("?","").replace("tid","");
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_viewtc_ly.class);
							Bundle bunde = new Bundle();
							bunde.putString("url", num);
							// Each of the other keys the post screen is given is filled with an
							// empty string rather than left out.
							bunde.putString("author", "");
							bunde.putString("dateline", "");
							bunde.putString("typename", "");
							bunde.putString("views", "");
							bunde.putString("ding", "");
							bunde.putString("cai", "");
							bunde.putString("pic", "");
							bunde.putString("authorid", "");
							bunde.putString("neirong", "");
							bunde.putString("touxiang", "");
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						
					}
					else if(!Pic1.equals(""))
					{
						Getxianpian("Pic1",Pic1);
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//相片2
			ImageView ImageView_Photo2 = (ImageView) findViewById(R.id.ImageView_Photo2);
			// Same three-way handling as photo 1, but using Pic2, isopenPic2 and the "Pic2" label
			// in Getxianpian.
			ImageView_Photo2.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					if(Pic2.equals(""))
					{
						Toast.makeText(Lorvetix_user.this, "TA还没有上传图片哦", Toast.LENGTH_SHORT).show();
					}
					else if(isopenPic2)
					{
						
						if(Pic2.indexOf("?") < 0)
						{
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_picview.class);
							
							Pic2 = Pic2.replace("s.png", "m.png");
							Log.i("picview", "picview Pic2="+Pic2);
							Bundle bunde = new Bundle();
							bunde.putString("gtype", "picview");
							bunde.putString("pic", Pic2);
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						else
						{
							String num = Pic2.substring(Pic2.lastIndexOf("?tid")+1).replace("?","").replace("tid","");
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_viewtc_ly.class);
							Bundle bunde = new Bundle();
							bunde.putString("url", num);
							bunde.putString("author", "");
							bunde.putString("dateline", "");
							bunde.putString("typename", "");
							bunde.putString("views", "");
							bunde.putString("ding", "");
							bunde.putString("cai", "");
							bunde.putString("pic", "");
							bunde.putString("authorid", "");
							bunde.putString("neirong", "");
							bunde.putString("touxiang", "");
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						
					}
					else if(!Pic2.equals(""))
					{
						Getxianpian("Pic2",Pic2);
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			

			//相片3
			ImageView ImageView_Photo3 = (ImageView) findViewById(R.id.ImageView_Photo3);
			// Same three-way handling as photo 1, but using Pic3, isopenPic3 and the "Pic3" label
			// in Getxianpian.
			ImageView_Photo3.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					if(Pic3.equals(""))
					{
						Toast.makeText(Lorvetix_user.this, "TA还没有上传图片哦", Toast.LENGTH_SHORT).show();
					}
					else if(isopenPic3)
					{
						
						if(Pic3.indexOf("?") < 0)
						{
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_picview.class);
							
							Pic3 = Pic3.replace("s.png", "m.png");
							Log.i("picview", "picview Pic3="+Pic3);
							Bundle bunde = new Bundle();
							bunde.putString("gtype", "picview");
							bunde.putString("pic", Pic3);
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						else
						{
							String num = Pic3.substring(Pic3.lastIndexOf("?tid")+1).replace("?","").replace("tid","");
							Intent intent = new Intent();
							intent.setClass(Lorvetix_user.this, Lorvetix_viewtc_ly.class);
							Bundle bunde = new Bundle();
							bunde.putString("url", num);
							bunde.putString("author", "");
							bunde.putString("dateline", "");
							bunde.putString("typename", "");
							bunde.putString("views", "");
							bunde.putString("ding", "");
							bunde.putString("cai", "");
							bunde.putString("pic", "");
							bunde.putString("authorid", "");
							bunde.putString("neirong", "");
							bunde.putString("touxiang", "");
							intent.putExtras(bunde);
							startActivityForResult(intent,0);
						}
						
					}
					else if(!Pic3.equals(""))
					{
						Getxianpian("Pic3",Pic3);
					}
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//签名
			final TextView TextView__qianm = (TextView) findViewById(R.id.TextView_qianm);
			TextView__qianm.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
				    // Reads the label GetUserInfo filled in. When the user has no signature, that
				    // label holds the placeholder text, and the placeholder is what the dialog
				    // shows.
				    String Text = TextView__qianm.getText().toString().trim();
					
				    EditText EditText_qiangming =  new EditText(Lorvetix_user.this);
				    EditText_qiangming.setText(Text);
			 		// The dialog has an info icon, a title and the EditText, and no buttons.
			 		// Nothing reads the EditText's text back after it is shown.
			 		new AlertDialog.Builder(Lorvetix_user.this).setTitle("查看签名")  
	                .setIcon(android.R.drawable.ic_dialog_info)  
	                .setView(EditText_qiangming)
	                .show();	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			});
			
			//活动
			TextView TextView_huodong = (TextView) findViewById(R.id.TextView_huodong);
			TextView_huodong.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					// The branch order matches the prompt GetUserInfo writes into this view. The
					// user's own page opens the info screen, a followed user opens a private
					// message, and anyone else triggers a follow request.
					if(dbSet.uid.equals(authorid))
					{
						Intent intent = new Intent();
						intent.setClass(Lorvetix_user.this, Lorvetix_userinfo.class);
						Bundle bunde = new Bundle();
						bunde.putString("gtype", "info");
						intent.putExtras(bunde);
						startActivityForResult(intent,0);
					}
					else if(IsFans.equals("1"))
					{
						Intent intent = new Intent();
						intent.setClass(Lorvetix_user.this, Lorvetix_viewtc_ly.class);
						Bundle bunde = new Bundle();
						bunde.putString("url", "");
						bunde.putString("author", "");
						bunde.putString("dateline", "");
						bunde.putString("typename", "");
						bunde.putString("views", "");
						bunde.putString("ding", "");
						bunde.putString("cai", "");
						bunde.putString("pic", "");
						bunde.putString("authorid", authorid);
						bunde.putString("neirong", "");
						bunde.putString("touxiang", "");
						bunde.putString("gtype", "usermess");
						intent.putExtras(bunde);
						startActivityForResult(intent,0);
					}
					else
					{
						SetFans("");
					}
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			});
			
			
			//邀请入圈
			TextView TextView_qzyaoqing = (TextView) findViewById(R.id.TextView_qzyaoqing);
			TextView_qzyaoqing.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					// The circle list is fetched first. The invitation is sent only after the user
					// picks a row in the dialog that Getquanzi opens.
					Getquanzi();
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//发布
			ImageView ImageView_fabu = (ImageView) findViewById(R.id.ImageView_fabu);
			// This listener and the four after it each pass authorid as GetUserID. They differ
			// only in the target activity and the gtype value, so the receiving screen shows that
			// user's data and not the signed-in user's.
			ImageView_fabu.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					Intent intent = new Intent();
					intent.setClass(Lorvetix_user.this, Lorvetix_userking.class);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "userking");
					bunde.putString("GetUserID", authorid);
					intent.putExtras(bunde);
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//关注
			ImageView ImageView_follow = (ImageView) findViewById(R.id.ImageView_follow);
			ImageView_follow.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					Intent intent = new Intent();
					// Follow, fans and visitor lists share Lorvetix_userlist and are told apart
					// only by gtype: "follow", "fans" or "fangke".
					intent.setClass(Lorvetix_user.this, Lorvetix_userlist.class);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "follow");
					bunde.putString("GetUserID", authorid);
					intent.putExtras(bunde);
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//粉丝
			ImageView ImageView_fans = (ImageView) findViewById(R.id.ImageView_fans);
			ImageView_fans.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					Intent intent = new Intent();
					intent.setClass(Lorvetix_user.this, Lorvetix_userlist.class);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "fans");
					bunde.putString("GetUserID", authorid);
					intent.putExtras(bunde);
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//访客
			ImageView ImageView_visit = (ImageView) findViewById(R.id.ImageView_visit);
			ImageView_visit.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					Intent intent = new Intent();
					intent.setClass(Lorvetix_user.this, Lorvetix_userlist.class);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "fangke");
					bunde.putString("GetUserID", authorid);
					intent.putExtras(bunde);
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//圈子
			ImageView ImageView_quanzi = (ImageView) findViewById(R.id.ImageView_quanzi);
			ImageView_quanzi.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{

					Intent intent = new Intent();
					intent.setClass(Lorvetix_user.this, Lorvetix_quanzi.class);
					Bundle bunde = new Bundle();
					bunde.putString("gtype", "quanzi");
					bunde.putString("GetUserID", authorid);
					intent.putExtras(bunde); 
					startActivityForResult(intent,0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//关注（本人时查看个人信息）
			Button Button_followa = (Button) findViewById(R.id.Button_followa);
			Button_followa.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					// On someone else's page this sends SetFans even when IsFans is "1". The
					// server's reply decides the outcome, and the page is reloaded afterwards in
					// either case.
					if(dbSet.uid.equals(authorid))
					{
						Intent intent = new Intent();
						intent.setClass(Lorvetix_user.this, Lorvetix_userinfo.class);
						Bundle bunde1 = new Bundle();
						bunde1.putString("gtype", "info");
						intent.putExtras(bunde1);
						startActivityForResult(intent,0);
					}
					else
					{
						SetFans("");
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
		


			//拉黑
			Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
			Button_home_edit.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					// Always sends the SetBlack request, even when GetUserInfo has relabelled the
					// button for a user who is already blocked. The server reply decides what
					// changes.
					SetBlack("拉黑");

				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			//私聊
			ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
			ImageView_option.setOnClickListener(new OnClickListener(){public void onClick(View v) {
				
				try{
					
					// The own-page check repeats the rule in GetUserInfo, which already hides this
					// icon when dbSet.uid equals authorid.
					if(dbSet.uid.equals(authorid))
					{
						Toast.makeText(Lorvetix_user.this, "您不能私聊自己哦。", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(Lorvetix_user.this, Lorvetix_viewtc_ly.class);
						Bundle bunde = new Bundle();
						bunde.putString("url", "");
						bunde.putString("author", "");
						bunde.putString("dateline", "");
						bunde.putString("typename", "");
						bunde.putString("views", "");
						bunde.putString("ding", "");
						bunde.putString("cai", "");
						bunde.putString("pic", "");
						bunde.putString("authorid", authorid);
						bunde.putString("neirong", "");
						bunde.putString("touxiang", "");
						bunde.putString("gtype", "usermess");
						intent.putExtras(bunde);
						startActivityForResult(intent,0);
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			});
			
			
			
			// An empty mode is neither "refresh" nor "NoPic". The first load therefore shows the
			// spinner and fetches the avatar and photos.
			this.GetUserInfo("");
			
			
			
			
		}
		catch (OutOfMemoryError e) {
			Toast.makeText(this, "App会员页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			Toast.makeText(this, "App会员页面异常Exception", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	//返回
	protected void exitdialog() { 
		//关闭页面 
		setResult(0,intent);
		// The launching intent is handed back with result code 0 just before closing, so the
		// calling screen always gets a result from this page.
		finish(); 

	} 
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 

		// Only the first back press is handled, because a held key produces repeats with a count
		// above zero. Every key returns false, and since super.onKeyDown is never called, other
		// keys get no handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			exitdialog();
		} 
		return false; 
	}
	
	@Override
	protected void onPause() {
		
		Log.i("Lorvetix_user", "onPause");
		try{
			
			// removeView is attempted only once a window manager has been stored. Any exception
			// from it, for example when the view is not attached, is caught so that super.onPause
			// still runs.
			if (wmXF != null) {
				wmXF.removeView(dlgViewXF);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		
		Log.i("Lorvetix_user", "onResume");
		
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		
		Log.i("Lorvetix_user", "onDestroy");
		
		 
		try{

			exit = true;

		}
		catch (Exception e) {
			Log.e("Lorvetix_user", "onDestroy");
		}

		super.onDestroy();
	}

	



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		try {
			// The client field is refreshed from LorvetixPost.client each time a child screen
			// returns.
			client = LorvetixPost.client;
		} catch (Exception e) {
			Log.e("Lorvetix_user", "onActivityResult");
			Toast.makeText(this, "onActivityResult_err", Toast.LENGTH_SHORT).show();
		}
		
		try{
			
			// data is null when a child screen finishes without setting a result intent. getExtras
			// then throws, and the catch skips both checks below.
			Bundle bunde = data.getExtras();
			String formhash = bunde.getString("formhash");
			// A child screen that returns formhash "back" closes this page as well, passing the
			// same result code 0 on up to the screen that opened it.
			if(formhash != null) if(formhash.equals("back")) 
			{
				this.setResult(0,intent);
				finish(); 
			}

			String  ispost = bunde.getString("ispost");
			// When a child screen reports ispost "yes", the profile is reloaded in "refresh" mode,
			// so no spinner is shown.
			if(ispost != null) if(ispost.equals("yes"))
			{
				this.GetUserInfo("refresh");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		switch(resultCode)
		{
			default:
		}
		
		
	}

	
	/**
	 * 获取TA的用户信息并刷新页面
	 * @param Mode "refresh" 时不显示等待框，"NoPic" 时不加载图片
	 */
	public void GetUserInfo(final String Mode)
	{
		String text = "请稍等...";
		// Chooses a random tip from txgongklist for the spinner. With 5 entries, Math.random()*5
		// lies in [0,5) and the int cast gives an index from 0 to 4. With an empty list, the
		// default text is kept.
		if(dbSet.txgongklist.size() > 0)
		{
			Integer n = (int) (Math.random()*dbSet.txgongklist.size()); //随机获取
			text = dbSet.txgongklist.get(n);
		}
		
		//等待对话框
		ProgressDialog myDialog = new ProgressDialog(this);
		// In "refresh" mode the dialog is created but never shown. The worker's finally still
		// calls dismiss on it.
		if(!Mode.equals("refresh"))
		{	
			myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myDialog.setMessage(text);
			myDialog.show();
		}
		 
			
		// A Handler built without a Looper is bound to the thread that creates it. GetUserInfo is
		// called from onCreate and from other handlers, so handleMessage runs on the UI thread,
		// where the views may be changed.
		Handler mHandler = new Handler() { //处理返回结果
			public void handleMessage(Message msg) {		
				String XFstr = (String) msg.obj;
				Log.i("Lorvetix_GetUserInfo", "handleMessage处理！\n"+XFstr);
				try{
					
					//验证是否有数据呢
					if(XFstr != null)
					{
						 // Line breaks are stripped first, so a trailing newline does not end up
						 // inside the last field. split takes a regex, so the pipe has to be
						 // escaped.
						 XFstr = XFstr.replace("\n","");
	    				 XFstr = XFstr.replace("\r","");
	    				 String[] xf = XFstr.split("\\|");
	    				 // Only replies with fewer than 2 fields are rejected here. String.split
	    				 // also drops trailing empty fields. Any reply that yields fewer than 32
	    				 // fields throws ArrayIndexOutOfBoundsException at xf[2] or later, and the
	    				 // catch below ends handling before any view is touched.
	    				 if(xf.length < 2) return;
				
	    				 URLDecoder.decode(xf[0], "gbk");
	    				 // Each field is percent-decoded as GBK. A malformed % sequence throws
	    				 // IllegalArgumentException, which the catch below handles the same way as
	    				 // a short reply.
	    				 String Quanli = URLDecoder.decode(xf[1], "gbk");//当前经验值
	    				 String Gongbi = URLDecoder.decode(xf[2], "gbk");//最高经验值
	    				 String Leve = URLDecoder.decode(xf[3], "gbk");//等级
	    				 URLDecoder.decode(xf[4], "gbk");
	    				 Tou = URLDecoder.decode(xf[5], "gbk");//头像
	    				 Pic1 = URLDecoder.decode(xf[6], "gbk");//相片1
	    				 Pic2 = URLDecoder.decode(xf[7], "gbk");//相片2
	    				 Pic3 = URLDecoder.decode(xf[8], "gbk");//相片3
	    				 String QianMing = URLDecoder.decode(xf[9], "gbk");//签名
	    				 String Fabu = URLDecoder.decode(xf[10], "gbk");//发布
	    				 String Fllow = URLDecoder.decode(xf[11], "gbk");//关注
	    				 String Fans = URLDecoder.decode(xf[12], "gbk");//粉丝
	    				 String Fangke = URLDecoder.decode(xf[13], "gbk");//访客
	    				 URLDecoder.decode(xf[14], "gbk");
	    				 String NiCheng = URLDecoder.decode(xf[15], "gbk");//昵称
	    				 String XingBie = URLDecoder.decode(xf[16], "gbk");//性别
	    				 String ShengRi = URLDecoder.decode(xf[17], "gbk");//生日
	    				 URLDecoder.decode(xf[18], "gbk");
	    				 URLDecoder.decode(xf[19], "gbk");
	    				 String ZhiYe = URLDecoder.decode(xf[20], "gbk");//职业
	    				 String AiHao = URLDecoder.decode(xf[21], "gbk");//爱好
	    				 String GuXiang = URLDecoder.decode(xf[22], "gbk");//故乡
	    				 URLDecoder.decode(xf[23], "gbk");
	    				 URLDecoder.decode(xf[24], "gbk");
	    				 URLDecoder.decode(xf[25], "gbk");
	    				 IsFans = URLDecoder.decode(xf[26], "gbk");//是否关注
	    				 URLDecoder.decode(xf[27], "gbk");
	    				 String IsBlack = URLDecoder.decode(xf[28], "gbk");//是否黑名单
	    				 String LastTime = URLDecoder.decode(xf[29], "gbk");//最近在线时间
	    				 String vip = URLDecoder.decode(xf[30], "gbk");//VIP
	    				 String qznum = URLDecoder.decode(xf[31], "gbk");//圈子数量
	    				
	    				 // Relative image paths become absolute. For example,
	    				 // "attachpic/u/1_s.png" becomes HostPicUrl followed by "u/1_s.png".
	    				 Tou = Tou.replace("attachpic/", dbSet.HostPicUrl);
	    				 Pic1 = Pic1.replace("attachpic/", dbSet.HostPicUrl);
	    				 Pic2 = Pic2.replace("attachpic/", dbSet.HostPicUrl);
	    				 Pic3 = Pic3.replace("attachpic/", dbSet.HostPicUrl);
	    				 
	    				 // "NoPic" skips every image. Otherwise the avatar is loaded regardless of
	    				 // settings, and the three photos are loaded only when dbSet.nopic is not
	    				 // "yes".
	    				 if(!Mode.equals("NoPic"))
	    				 {
	    					 if(!Tou.equals(""))Getxianpian("touxiang",Tou);
	    					 
	    					 if(!dbSet.nopic.equals("yes"))
	    					 {
	    						 if(!Pic1.equals(""))Getxianpian("Pic1",Pic1);
	    						 if(!Pic2.equals(""))Getxianpian("Pic2",Pic2);
	    						 if(!Pic3.equals(""))Getxianpian("Pic3",Pic3);   	
	    					 }
	    				 }
	    
	    				 TextView TextView_UserName = (TextView) findViewById(R.id.TextView_UserName);
	    				 // Setbiaoqing's output is parsed as HTML. Any img tags are resolved
	    				 // through imageGetter, which reads their src as a drawable resource id.
	    				 TextView_UserName.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(NiCheng), imageGetter, null)); 
	    				 
	    				 if(QianMing.equals("")) QianMing = "TA还没有签名呢...";
	    				 TextView TextView__qianm = (TextView) findViewById(R.id.TextView_qianm);
	    				 TextView__qianm.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(QianMing), imageGetter, null)); 
	    				 
	    				 TextView TextView_denji = (TextView) findViewById(R.id.TextView_denji);
	    				 TextView_denji.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("Lv"+Leve), imageGetter, null)); 
	    				 
	    				 TextView TextView_fabu_num = (TextView) findViewById(R.id.TextView_fabu_num);
	    				 TextView_fabu_num.setText(Fabu+"篇"); 
	    				 
	    				 TextView TextView_follow_num = (TextView) findViewById(R.id.TextView_follow_num);
	    				 TextView_follow_num.setText(Fllow+"个"); 

	    				 TextView TextView_fans_num = (TextView) findViewById(R.id.TextView_fans_num);
	    				 TextView_fans_num.setText(Fans+"人"); 
	    				 
	    				 TextView TextView_visit_num = (TextView) findViewById(R.id.TextView_visit_num);
	    				 TextView_visit_num.setText(Fangke+"次"); 
	    				 
	    				 
	    				 TextView TextView_quanzi_num = (TextView) findViewById(R.id.TextView_quanzi_num);
	    				 TextView_quanzi_num.setText(qznum+"圈");
	    			
	    				 //设置等级
	    				 if(!Gongbi.equals("") && !Quanli.equals(""))
	    				 {
	    					 ProgressBar ProgressBar_denji = (ProgressBar) findViewById(R.id.ProgressBar_denji);
	    					 ProgressBar_denji.setMax(Integer.valueOf(Gongbi));
	    					 ProgressBar_denji.setProgress(Integer.valueOf(Quanli));
	    				 }
	    				 
	    				 // Only the empty case is handled here. When an avatar exists,
	    				 // Getxianpian's handler sets the bitmap once it arrives.
	    				 if(Tou.equals(""))
	    				 {
	    					 ImageView ImageView_User = (ImageView) findViewById(R.id.ImageView_User);
	    					 ImageView_User.setImageResource(R.drawable.notou);
	    				 }
	    				 
	    				 TextView TextView_xingbie = (TextView) findViewById(R.id.TextView_xingbie);
	    				 TextView_xingbie.setText("性别："+XingBie); 
	    				 TextView TextView_shengri = (TextView) findViewById(R.id.TextView_shengri);
	    				 TextView_shengri.setText("生日："+ShengRi); 
	    				 TextView TextView_ZhiYe = (TextView) findViewById(R.id.TextView_ZhiYe);
	    				 TextView_ZhiYe.setText("职业："+ZhiYe); 
	    				 TextView TextView_aihao = (TextView) findViewById(R.id.TextView_aihao);
	    				 TextView_aihao.setText("爱好："+AiHao); 
	    				 TextView TextView_guxiang = (TextView) findViewById(R.id.TextView_guxiang);
	    				 TextView_guxiang.setText("故乡："+GuXiang); 
	    				 
	    				 TextView TextView_slide = (TextView) findViewById(R.id.TextView_slide);
	    				 TextView_slide.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("Ta最近在线时间："+LastTime), imageGetter, null)); 
	    				 
	    				 // Three states drive the follow button and the prompt row: own page,
	    				 // already following (IsFans "1"), and not following. The click listeners
	    				 // in onCreate branch on the same tests in the same order.
	    				 if(dbSet.uid.equals(authorid))
	    				 {
	    					 //本人
	    					 Button Button_followa = (Button) findViewById(R.id.Button_followa);
	    					 Button_followa.setVisibility(View.VISIBLE);
	    					 Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
	    					 
	    					 TextView TextView_huodong = (TextView) findViewById(R.id.TextView_huodong);
	    					 ImageView ImageView_huodong = (ImageView) findViewById(R.id.ImageView_huodong);
	    					 TextView_huodong.setText("点击查看您自己的个人详细信息!");
	    					 ImageView_huodong.setImageResource(R.drawable.g_detail_info);
	    				 }
	    				 else if(IsFans.equals("1"))
	    				 {
	    					 //已关注
	    					 Button Button_followa = (Button) findViewById(R.id.Button_followa);
	    					 Button_followa.setVisibility(View.VISIBLE);
	    					 Button_followa.setBackgroundResource(R.drawable.g_unfollowxml);
	    					 
	    					 //拉黑按钮
	    					 Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
	    					 Button_home_edit.setVisibility(View.GONE);
	    					 
	    					 TextView TextView_huodong = (TextView) findViewById(R.id.TextView_huodong);
	    					 ImageView ImageView_huodong = (ImageView) findViewById(R.id.ImageView_huodong);
	    					 TextView_huodong.setText("点击私聊TA，向Ta打个招呼问候吧!");
	    					 ImageView_huodong.setImageResource(R.drawable.g_user_home_im);
	    				 }
	    				 else
	    				 {
	    					 //未关注
	    					 Button Button_followa = (Button) findViewById(R.id.Button_followa);
	    					 Button_followa.setVisibility(View.VISIBLE);
	    					 Button_followa.setBackgroundResource(R.drawable.g_followaxml);
	    					 
	    					 //拉黑按钮
	    					 Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
	    					 Button_home_edit.setVisibility(View.VISIBLE);
	    				 }
	    				 
	    				 // On the user's own page the private-message icon is hidden. For other
	    				 // users the block button's label follows IsBlack.
	    				 if(dbSet.uid.equals(authorid)) 
	    				 {   
	    					 //自己  
	    					 ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
	    					 ImageView_option.setVisibility(View.GONE);
	    				 }
	    				 else
	    				 {
	    					 //他人
	    					 if(IsBlack.equals("1"))
	    					 {
	    						 //黑名单
	    						 Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
	    						 // Passed through Html.fromHtml so the label is drawn with the
	    						 // white font colour given in the tag.
	    						 Button_home_edit.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("<font color=white>不黑</font>"), imageGetter, null));
	    						 Button_home_edit.setVisibility(View.VISIBLE);
	    					 }
	    					 else
	    					 {
	    						//拉黑按钮
	    						Button Button_home_edit = (Button) findViewById(R.id.Button_home_edit);
		    					Button_home_edit.setText("拉黑");
		    					Button_home_edit.setVisibility(View.VISIBLE);
	    					 }
	    					 
	    				 }
	    				 
	    				 // Only "vip1", "vip2" and "vip3" pick a badge. Any other value leaves
	    				 // ImageView_vip as the layout defines it.
	    				 if(vip.equals("vip1"))
	    				 {
	    					 ImageView ImageView_vip = (ImageView) findViewById(R.id.ImageView_vip);
	    					 ImageView_vip.setImageResource(R.drawable.hot_hz);
	    					 ImageView_vip.setVisibility(View.VISIBLE);
	    				 }
	    				 
	    				 if(vip.equals("vip2"))
	    				 {
	    					 ImageView ImageView_vip = (ImageView) findViewById(R.id.ImageView_vip);
	    					 ImageView_vip.setImageResource(R.drawable.hot_fz);
	    					 ImageView_vip.setVisibility(View.VISIBLE);
	    				 }
	    				 
	    				 if(vip.equals("vip3"))
	    				 {
	    					 ImageView ImageView_vip = (ImageView) findViewById(R.id.ImageView_vip);
	    					 ImageView_vip.setImageResource(R.drawable.hot_lz);
	    					 ImageView_vip.setVisibility(View.VISIBLE);
	    				 }
	    				
						
					}
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

		new Thread() {
			public void run() {
				try{
					
					// The request is signed with the current local time as "yyyy-MM-dd HH:mm:ss",
					// sent as ttime. JiaMi.getMD5 is applied to authorid, then that time, then a
					// fixed suffix, and the result is sent as tkey. The other request methods put
					// dbSet.uid first instead of authorid.
					Calendar calendar = Calendar.getInstance();
					java.util.Date d1 = calendar.getTime(); 
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1); 
					String keytime = authorid+tctime+"YOUR_TKEY_SALT";
					String tkey = JiaMi.getMD5(keytime);
					
					String url = "http://api.example/service.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("mod", "GetUserInfoTa"));
					params.add(new BasicNameValuePair("UserID", dbSet.uid));
					// Both user names are GBK-encoded before being added, and the reply fields are
					// decoded as GBK in the handler.
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
					params.add(new BasicNameValuePair("GetUserID", authorid));
					params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(author,"gbk")));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
					Log.i("Lorvetix_GetUserInfo","UserID="+authorid+",UserName="+author);
					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					
					// The reply string, which may be null, goes to the UI thread as msg.obj, and
					// the handler ignores null.
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message);  
				
				}
				catch (Exception e) {
					// If the request throws, no message is sent and the page keeps its previous
					// content. The finally still closes the spinner.
					e.printStackTrace();
				}
				finally
				{	
					myDialog.dismiss();//关闭等待对话框
				}
				
			}
		}.start();
		
		
	}
	
	/**
	 * 控制显示表情
	 */  
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
	  
	  
		// The source string is parsed as a decimal resource id. Non-numeric text or an unknown id
		// lands in the catch and returns null. The bounds are set to the drawable's own width and
		// height so it is drawn at its natural size inside the text.
		public Drawable getDrawable(String source) {
			Drawable drawable = null;  

		    try{    

				   int id = Integer.parseInt(source);//获取表情
				   drawable = getResources().getDrawable(id);  
				   drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
		
		    }
		    catch(Exception e)
		    {
				e.printStackTrace();
				drawable = null;
		    } 
			return drawable;  
		}  
	};
	
	/**
	 * 加载图片（先找本地缓存，没有则下载并缓存）并显示到对应的控件
	 * @param pname 控件标识：touxiang、Pic1、Pic2、Pic3
	 * @param turl 图片地址
	 */
	public void Getxianpian(final String pname , final String turl)
	{

		
		// This Handler is also created on the calling UI thread. pname chooses the target view,
		// and for the three photos it also sets the isopenPic flag the click listeners check.
		Handler mHandler = new Handler() { //显示图片

			public void handleMessage(Message msg) {
					
					// A null bitmap is ignored, so that photo's flag stays false and the next tap
					// tries the load again.
					Bitmap bitmap = (Bitmap) msg.obj;
					Log.i("Lorvetix_Getxianpian","handleMessage处理！\n"+pname);
					try{
						
						//验证是否有数据呢
						if(bitmap != null)
						{
							if(pname.equals("touxiang"))
							{
								ImageView ImageView_User = (ImageView) findViewById(R.id.ImageView_User);
								ImageView_User.setVisibility(View.VISIBLE);
								ImageView_User.setImageBitmap(bitmap);
							}
							
							if(pname.equals("Pic1"))
							{
								isopenPic1 = true;
								ImageView ImageView_Photo1 = (ImageView) findViewById(R.id.ImageView_Photo1);
								ImageView_Photo1.setVisibility(View.VISIBLE);
								ImageView_Photo1.setImageBitmap(bitmap);
							}
							
							if(pname.equals("Pic2"))
							{
								isopenPic2 = true;
								ImageView ImageView_Photo2 = (ImageView) findViewById(R.id.ImageView_Photo2);
								ImageView_Photo2.setVisibility(View.VISIBLE);
								ImageView_Photo2.setImageBitmap(bitmap);
							}
							
							if(pname.equals("Pic3"))
							{
								isopenPic3 = true;
								ImageView ImageView_Photo3 = (ImageView) findViewById(R.id.ImageView_Photo3);
								ImageView_Photo3.setVisibility(View.VISIBLE);
								ImageView_Photo3.setImageBitmap(bitmap);
							}

	
						}	
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					super.handleMessage(msg);
			}
		};

		new Thread() {

			public void run() {
				try{

					Pattern pt=Pattern.compile("\\?(.+)");

					Matcher mt=pt.matcher(turl);
					String purl = mt.replaceAll("").trim();
					String tbase = Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path);
					String tpath = tbase+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
					// Cache files are read or written only when the canonical cache path stays
					// inside the app folder. Otherwise the image is simply downloaded each time.
					boolean cacheable = isInsideFolder(new File(tbase), new File(tpath));
					
					//判断本地缓存文件是否存在
					File dirFile = new File(tpath);
					// The cache is checked in two steps: first a file with the URL's own
					// extension, then the same path with the extension changed to .nnk, which is
					// the name downloads are saved under.
					if(cacheable && dirFile.exists())
					{
						Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
						Bitmap image = BitmapFactory.decodeFile(tpath);
						Message message = mHandler.obtainMessage(0, image);
						mHandler.sendMessage(message); 
					}
					else
					{
						// replace acts on the whole path string, so every ".jpg", ".png" or ".gif"
						// in it changes, not only the last one. For example, "data/u/1.png"
						// becomes "data/u/1.nnk".
						tpath = tpath.replace(".jpg", ".nnk");
						tpath = tpath.replace(".JPG", ".nnk");
						tpath = tpath.replace(".png", ".nnk");
						tpath = tpath.replace(".PNG", ".nnk");
						tpath = tpath.replace(".gif", ".nnk");
						tpath = tpath.replace(".GIF", ".nnk");
						
						File dirFile1 = new File(tpath);
						
						if(cacheable && dirFile1.exists())
						{
							Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
							Bitmap image = BitmapFactory.decodeFile(tpath);
							Message message = mHandler.obtainMessage(0, image);
							mHandler.sendMessage(message); 
						}
						else
						{
							URL url = new URL(purl);
							HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
							conn.setRequestMethod("GET"); 
							// Only a connect timeout of 6 seconds is set here. Anything other than
							// HTTP 200 sends no message and caches nothing.
							conn.setConnectTimeout(6000); 
							if(conn.getResponseCode() == 200)
							{
								InputStream inputStream = conn.getInputStream(); 
								ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
								byte[] buffer=new byte[1024];
								int len = 0;
								try {
								// The whole body is buffered in memory in 1 KB reads before it is
								// decoded.
								while( (len = inputStream.read(buffer) )!=-1){ 
									outstream.write(buffer, 0, len); 
								}
								} finally {
									// The stream is closed and the connection dropped even if a
									// read fails partway through.
									inputStream.close();
									conn.disconnect();
								}
								outstream.close(); 
								
								try
								{
									byte[] data=outstream.toByteArray();  
							        // decodeByteArray returns null for bytes it cannot decode. The
							        // null is still sent, the handler ignores it, and ImageToFile
							        // writes nothing for it.
							        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length); 
							        
									Message message = mHandler.obtainMessage(0, bm);
									mHandler.sendMessage(message); 
									
									//图片转储
									String tpath1 = Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/"+purl.substring(purl.lastIndexOf("/data/")+1);
									tpath1 = tpath1.replace(".jpg", ".nnk");
									tpath1 = tpath1.replace(".JPG", ".nnk");
									tpath1 = tpath1.replace(".png", ".nnk");
									tpath1 = tpath1.replace(".PNG", ".nnk");
									tpath1 = tpath1.replace(".gif", ".nnk");
									tpath1 = tpath1.replace(".GIF", ".nnk");
									
									if(cacheable && isInsideFolder(new File(tbase), new File(tpath1)))
									{
										// An empty name means the .nnk path is used as is. The
										// file is written as PNG whatever the source format was,
										// and BitmapFactory later decodes it by its content, not
										// by its name.
										ImageToFile(bm,tpath1,"");
									}
									 
								}
								catch(OutOfMemoryError e)
								{
									// Only an out-of-memory error during decoding is caught here.
									// It is logged, and no file is written.
									Log.e("Lorvetix_viewtc_ly/Pic_Thread","OutOfMemoryError");
								}
							
							}
							
						}
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check. Adding
	 * the separator stops a sibling folder from matching: with base "/sd/app", "/sd/app2/x" fails
	 * while "/sd/app/x" passes. The base folder itself also fails. Any IOException gives false.
	 */
	private static boolean isInsideFolder(File base, File file)
	{
		try{
			String b = base.getCanonicalPath();
			String f = file.getCanonicalPath();
			return f.startsWith(b + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 将图片以PNG格式保存到 path+name
	 * @return boolean 是否保存成功
	 */
	public static boolean ImageToFile(Bitmap bitmap , String path, String name)
	{
		// The full file name is path plus name. Everything up to and including the last "/" is
		// treated as the folder and created when missing. For example, "/sd/app/data/u/1.nnk" with
		// name "" creates "/sd/app/data/u/".
		boolean ret = false;
		String tpath = path;
		try{
			
			// A null bitmap returns false without touching the disk.
			if (bitmap != null) {
				path = path+name;
				tpath = path.substring(0, path.lastIndexOf("/")+1);

				//判断sd卡上的文件夹是否存在
				File dirFile = new File(tpath);
				if( !dirFile.exists())
				{
					dirFile.mkdirs();//如果不存在则新建一个
				}

				File myCaptureFile = new File(path);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				try {
				// PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
				// format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush(); 
				} finally {
				bos.close(); 
				}
				// true is returned only after the stream has been flushed and closed without an
				// exception.
				ret = true;
				Log.i("Lorvetix_ImageToFile_path",path);
			}
			
		}
		catch (Exception e) {
			// Any exception, such as a failed open, is logged along with the path, and the method
			// returns false.
			e.printStackTrace();
			Log.e("Lorvetix_ImageToFile_path",path);
		}
		return ret;
	}
	
	/**
	 * 关注TA
	 */
	public void SetFans(final String Text)
	{
		//等待对话框
		ProgressDialog myDialog = new ProgressDialog(this);
			
		// The spinner can be cancelled with back. The request keeps running, and its handler still
		// shows the reply and reloads the page.
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setMessage("请稍后...");
		myDialog.setCancelable(true);
		myDialog.show();
			
		Handler mHandler = new Handler() { //处理返回结果

			public void handleMessage(Message msg) {
					
					String XFstr = (String) msg.obj;
					Log.i("Lorvetix_SetFans","handleMessage处理！\n"+XFstr);
					try{
						
						if(XFstr == null)
						{
							Toast.makeText(Lorvetix_user.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show(); 
						}
						else
						{
							XFstr = XFstr.replace("\n","").replace("\r","");
		    				// "OK:exit" produces a fixed success toast, and any other reply is
		    				// shown word for word. Both cases then reload the page in "refresh"
		    				// mode, so the button and prompt show the server's new state.
		    				if(XFstr.equals("OK:exit"))
		    				{
		    					Toast.makeText(Lorvetix_user.this, "恭喜您关注TA成功了。", Toast.LENGTH_SHORT).show(); 
		    					GetUserInfo("refresh");
		    				}
		    				else
		    				{
		    					Toast.makeText(Lorvetix_user.this, XFstr, Toast.LENGTH_SHORT).show(); 
		    					GetUserInfo("refresh");
		    				}
						}
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					super.handleMessage(msg);
			}
		};

		new Thread() {

			public void run() {
				try{
					
					Calendar calendar = Calendar.getInstance();
					java.util.Date d1 = calendar.getTime(); 
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1); 
					// This signature puts the signed-in user's id first, and GetUserID names the
					// user being followed.
					String keytime = dbSet.uid+tctime+"YOUR_TKEY_SALT";
					String tkey = JiaMi.getMD5(keytime);
					
					String url = "http://api.example/service.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					
					params.add(new BasicNameValuePair("mod", "SetFans"));
					params.add(new BasicNameValuePair("UserID", dbSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
					params.add(new BasicNameValuePair("GetUserID", authorid));
					params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(author,"gbk")));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
					Log.i("Lorvetix_SetFans","UserID="+dbSet.uid+",UserName="+dbSet.user+",GetUserID="+authorid+",GetUserName="+author);
					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message); 
						
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{	
					myDialog.dismiss();//关闭等待对话框
				}
			}
		}.start();
		
	}
	

	/**
	 * 拉黑TA
	 */
	public void SetBlack(final String Text)
	{
		//等待对话框
		ProgressDialog myDialog = new ProgressDialog(this);
			
		// The same cancellable spinner as in SetFans. Cancelling it does not stop the request.
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setMessage("请稍后...");
		myDialog.setCancelable(true);
		myDialog.show();
			
		Handler mHandler = new Handler() { //处理返回结果

			public void handleMessage(Message msg) {
					
					String XFstr = (String) msg.obj;
					Log.i("Lorvetix_SetFans","handleMessage处理！\n"+XFstr);
					try{
						
						if(XFstr == null)
						{
							Toast.makeText(Lorvetix_user.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show(); 
						}
						else
						{
							XFstr = XFstr.replace("\n","").replace("\r","");
		    				// "OK:exit" produces the fixed blocked message, and any other reply is
		    				// shown as received. Both cases reload, so the button label changes
		    				// according to IsBlack in the new data.
		    				if(XFstr.equals("OK:exit"))
		    				{
		    					Toast.makeText(Lorvetix_user.this, "恭喜您已经拉黑了TA。", Toast.LENGTH_SHORT).show(); 
		    					GetUserInfo("refresh");
		    				}
		    				else
		    				{
		    					Toast.makeText(Lorvetix_user.this, XFstr, Toast.LENGTH_SHORT).show(); 
		    					GetUserInfo("refresh");
		    				}
						}
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					super.handleMessage(msg);
			}
		};

		new Thread() {

			public void run() {
				try{
					
					Calendar calendar = Calendar.getInstance();
					java.util.Date d1 = calendar.getTime(); 
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1); 
					String keytime = dbSet.uid+tctime+"YOUR_TKEY_SALT";
					String tkey = JiaMi.getMD5(keytime);
					
					String url = "http://api.example/service.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					
					// This request is the same as SetFans except for mod "SetBlack". The Text
					// argument is not sent.
					params.add(new BasicNameValuePair("mod", "SetBlack"));
					params.add(new BasicNameValuePair("UserID", dbSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
					params.add(new BasicNameValuePair("GetUserID", authorid));
					params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(author,"gbk")));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
					Log.i("Lorvetix_SetBlak","UserID="+dbSet.uid+",UserName="+dbSet.user+",GetUserID="+authorid+",GetUserName="+author);
					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message); 
						
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{	
					myDialog.dismiss();//关闭等待对话框
				}
			}
		}.start();
		
	}
	
	/**
	 * 获取我的圈子，并弹出列表选择邀请TA加入的圈子
	 */
	public void Getquanzi()
	{

		//等待对话框
		ProgressDialog myDialog = new ProgressDialog(this);
        myDialog.setMessage("获取我的圈子...");
        myDialog.show();	
			
		Handler mHandler = new Handler() { //处理返回结果

			public void handleMessage(Message msg) {
					
					String XFstr = (String) msg.obj;
					Log.i("Lorvetix_SetQuanzi","handleMessage处理！\n"+XFstr);
					//验证是否有数据呢
					if(XFstr != null)
					{
						try
						{
							
							//清空数据
							quanzi_listi.clear(); //圈子编号
							quanzi_lists.clear(); //圈子名称
							
							//处理数据
							String s_Result = XFstr;
	        		        
	        		        Pattern p;
	        		        Matcher m;
	        		        
	        		        //逐条取得圈子
	        		        p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL | Pattern.MULTILINE);  
	        		        m = p.matcher(s_Result);  
	        		        int i = 0;                       
	        		        while(m.find()) {
	        		        	i++;
	        		        	
	        		        	s_Result = m.group();
	        		        	s_Result = s_Result.replace("<li>","");
	        		        	s_Result = s_Result.replace("</li>","");
	        		        	
	        		        	// Each record is percent-decoded as GBK after its tags are removed
	        		        	// and before it is split on "|".
	        		        	s_Result = URLDecoder.decode(s_Result, "gbk");
	        		        	
		        		        String[] sp = s_Result.split("\\|");
		        		        // Records with fewer than 15 fields are logged and skipped. In a
		        		        // valid record, index 6 is the name shown to the user and index 14
		        		        // is the number sent with the invitation.
		        		        if(sp.length < 15)
		        		        {
		        		        	Log.i("圈子数据字段异常",s_Result);
		        		        }
		        		        else
		        		        {
		        		        	String s1 = sp[0];
			        		        String s2 = sp[1];
			        		        String s3 = sp[2];
			        		        String s4 = sp[3];
			        		        String s5 = sp[4];
			        		        String s6 = sp[5];
			        		        String Didian = sp[6];
			        		        String s7 = sp[7];
			        		        String s8 = sp[8];
			        		        String s9 = sp[9];
			        		        String s10 = sp[10];
			        		        String s11 = sp[11];
			        		        String s12 = sp[13];
			        		        String Number = sp[14];
	
			        		        quanzi_listi.add(Number); //圈子编号
			        		        quanzi_lists.add(Didian); //圈子名称
	
			        		        
		        		        }
	        		        }	        		       
	        				
	        				// setItems takes an array, so the names are copied in the same order
	        				// as quanzi_listi.
	        				quanzi_item = new String[quanzi_lists.size()];
	        				for(int n=0;n < quanzi_lists.size();n++) { 
	        					quanzi_item[n] =  quanzi_lists.get(n).toString();
	        				}
	        				
	        				if(quanzi_listi.size() <= 0)
	        				{
	        					Toast.makeText(Lorvetix_user.this, "您还未加入任何圈子哦！", Toast.LENGTH_SHORT).show(); 
	        				}
	        				else
	        				{
	        					
	        					new AlertDialog.Builder(Lorvetix_user.this).setTitle("邀请TA加入圈子")  
	        		                .setItems(quanzi_item, new DialogInterface.OnClickListener() {  
	        		                    public void onClick(DialogInterface dialog, int whichcountry) {  
	        		                    	// The index of the tapped row is used directly in
	        		                    	// quanzi_listi, which works because both lists were
	        		                    	// filled in step.
	        		                    	SetEditQzTh("邀请入圈",quanzi_listi.get(whichcountry));
	        		                    }  
	        		                }).show();
	        				}
	        				
	        				
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						super.handleMessage(msg);
					}

			}
		};

		new Thread() {

			public void run() {
				try{
					
					//取得时间和验证串
					Calendar calendar = Calendar.getInstance();
					java.util.Date d1 = calendar.getTime(); 
					
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1); 
					
					String keytime = dbSet.uid+tctime+"YOUR_TKEY_SALT";
					String tkey = JiaMi.getMD5(keytime);
					
					String mod = "GetQuanzi";
					// The type label and "yes" are GBK-encoded, and the stored latitude and
					// longitude are sent as Didianx and Didiany.
					String Type = "我的圈子";
					String url = "http://api.example/service.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();

						
					params.add(new BasicNameValuePair("mod", mod));
					params.add(new BasicNameValuePair("UserID", dbSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
					params.add(new BasicNameValuePair("Type", URLEncoder.encode(Type,"gbk")));
					params.add(new BasicNameValuePair("Gall", URLEncoder.encode("yes","gbk")));
					params.add(new BasicNameValuePair("Didianx", String.valueOf(dbSet.Latitude)));
					params.add(new BasicNameValuePair("Didiany", String.valueOf(dbSet.Longitude)));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
						
					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					Log.i("Lorvetix_GetQuanzi","UserID="+dbSet.uid+",UserName="+dbSet.user);
					
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message); 
						
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{	
					myDialog.dismiss();//关闭等待对话框
				}
			}
		}.start();
		 
		
	}
	
	/**
	 * 圈子操作（如邀请TA入圈）
	 * @param CType 操作类型
	 * @param CStr 圈子编号
	 */
	public void SetEditQzTh(final String  CType, final String CStr)
	{
		//等待对话框
		ProgressDialog myDialog = new ProgressDialog(this);
			
		// The spinner here is not set as cancellable and is closed by the worker's finally,
		// whatever the outcome.
		myDialog.setMessage("请稍等...");
		myDialog.show();
			
		Handler mHandler = new Handler() { //处理返回结果

			public void handleMessage(Message msg) {
					
					String XFstr = (String) msg.obj;
					Log.i("Lorvetix_SetQuanzi","handleMessage处理！\n"+XFstr);

					try{
						
						if(XFstr == null)
						{
							Toast.makeText(Lorvetix_user.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show(); 
						}
						else
						{
        				
		    				// A non-null reply is shown word for word in a long toast, and nothing
		    				// on the page is reloaded.
		    				Toast.makeText(Lorvetix_user.this, XFstr, Toast.LENGTH_LONG).show();
						}
						
						
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);
			}
		};

		new Thread() {

			public void run() {
				try{
					
					//取得时间和验证串
					Calendar calendar = Calendar.getInstance();
					java.util.Date d1 = calendar.getTime(); 
					
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String tctime = timeFormat.format(d1); 
					
					String keytime = dbSet.uid+tctime+"YOUR_TKEY_SALT";
					String tkey = JiaMi.getMD5(keytime);
				
					String mod = "SetQuanziEdit";
					String url = "http://api.example/service.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("mod", mod));
					params.add(new BasicNameValuePair("UserID", dbSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
					// The action label and circle number are GBK-encoded. GetUserID sends
					// authorid, the user whose page is open, as the person the action concerns.
					params.add(new BasicNameValuePair("CType", URLEncoder.encode(CType,"gbk")));
					params.add(new BasicNameValuePair("CStr", URLEncoder.encode(CStr,"gbk")));
					params.add(new BasicNameValuePair("GetUserID", authorid));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));

					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					Log.i("Lorvetix_SetQuanzi","UserID="+dbSet.uid+",UserName="+dbSet.user+",CType="+CType+",CStr="+CStr);
					
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message); 
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{	
					myDialog.dismiss();//关闭等待对话框
				}
				
			}
		}.start();
		
	}
	

	
	
}
