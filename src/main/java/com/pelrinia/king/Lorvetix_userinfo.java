/*
 * Shows the signed-in user's profile page and lets the user edit it one field at a time. onCreate
 * reads the extras, makes sure the shared LorvetixDBSet.uid is set, and starts GetUserInfo.
 * GetUserInfo posts a signed request on a worker thread, and a main-thread Handler parses the
 * pipe-separated reply into the labels and the fields Tou, QQ and ShouJi. Each profile row opens a
 * dialog whose confirm calls SetInfoMore, which posts one field and updates the label only when
 * the server answers OK:exit. The avatar image comes from Getxianpian, which looks in a local
 * cache before downloading and then saves the download to that cache. Leaving the page, by the
 * back key or the header icon, goes through exitdialog.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_userinfo extends Activity{

    /**
     * Both start as null and are first set from a GetUserInfo reply, then changed by SetInfoMore
     * after a successful QQ or phone update; exitdialog reads them to decide whether to warn.
     */
    String QQ,ShouJi;
    /**
     * GetUserID is set to "" when the extra is missing, so later string checks never see null.
     */
    String gtype="",GetUserID=""; // 跟随按钮标记
    Intent intent;
    Bundle bunde;
    /**
     * Built with this Activity at field initialisation; its only use here is the init("") call
     * when the static uid is still unset.
     */
    LorvetixDBSet dbSet = new LorvetixDBSet(this);
    ProgressDialog mywaitDialog=null; //等待进度对话框
    int mywaiti=0;
    private Button Buttonx=null;

	
    public void onCreate(Bundle savedInstanceState) {
 	     super.onCreate(savedInstanceState);
 	     // The no-title feature must be requested before setContentView, otherwise Android throws
 	     // when the feature is added after the content.
 	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		 setContentView(R.layout.userinfo);		
 		 this.setTitle(R.string.hello);
 		try {
 			// 获取上一页面传来的列表类型和用户ID
			intent = this.getIntent();
			// If the Activity was started without extras, bunde is null and the next line throws;
			// the catch at the end of onCreate then shows a toast, and none of the row listeners
			// below get attached.
			bunde = intent.getExtras();
			gtype = bunde.getString("gtype");
			GetUserID = bunde.getString("GetUserID");
			if(GetUserID==null) GetUserID="";
			// Every request below signs and sends LorvetixDBSet.uid, so the shared settings are
			// initialised here when no uid has been loaded yet.
			if(LorvetixDBSet.uid==null) dbSet.init("");

			Buttonx  =(Button) findViewById(R.id.Buttonx); // 返回
		
			// The request runs in the background, so the listeners below are attached at once and
			// the labels are filled in later by the reply handler.
			GetUserInfo("");  // 初始获取我的模块信息

			
			ImageView  ImageView_tou  =(ImageView) findViewById(R.id.ImageView_tou); // IconView 返回上页
			// The header icon leaves the page the same way the back key does, so the missing QQ or
			// phone warning also applies here.
			ImageView_tou.setOnClickListener(new ImageView.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   exitdialog();														
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});
	
			RelativeLayout RelativeLayout_touxiang  =(RelativeLayout) findViewById(R.id.RelativeLayout_touxiang); // 头像设置
			RelativeLayout_touxiang.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   // Tou holds the absolute avatar URL once GetUserInfo has answered;
							   // the m.png ending becomes .png, for example .../12m.png gives
							   // .../12.png. Before the first reply Tou is "" and an empty pic is
							   // passed.
							   String tp=Tou.replace("m.png", ".png");
							   Intent intent=new Intent();  
							   intent.setClass(Lorvetix_userinfo.this,Lorvetix_postup.class); 
							   //通过Bundle对象存储需要传递的数据  
							   Bundle bundle=new Bundle();  
							   bundle.putString("ptype","touxiang");
							   bundle.putString("paction","xuanze");	 
							   bundle.putString("pic",tp);
							   intent.putExtras(bundle);  
							   // Request code 0; onActivityResult reloads the whole profile
							   // whenever this child returns, so a new avatar appears without
							   // extra handling here.
							   startActivityForResult(intent, 0);
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});					
			
			RelativeLayout RelativeLayout_nicheng  =(RelativeLayout) findViewById(R.id.RelativeLayout_nicheng); // 昵称
			RelativeLayout_nicheng.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_nicheng  =(TextView) findViewById(R.id.TextView_nicheng); // 昵称赋值
							   // The label reads "昵称：" followed by the value; the prefix is
							   // removed so the edit box is prefilled with the bare value only.
							   String Text=TextView_nicheng.getText().toString().trim();
					           final EditText EditText_nicheng = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("昵称：", "");
					           EditText_nicheng.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置昵称").setView(
					           EditText_nicheng).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // The trimmed text is sent with type key nicheng; the
					                	  // label changes only when the server reply is accepted,
					                	  // not at this point.
					                	  SetInfoMore("nicheng",EditText_nicheng.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	
			
			RelativeLayout RelativeLayout_qianming  =(RelativeLayout) findViewById(R.id.RelativeLayout_qianming); // 签名
			RelativeLayout_qianming.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_qianming  =(TextView) findViewById(R.id.TextView_qianming); // 签名赋值
							   // Same pattern as the nickname row: the "签名：" prefix written by
							   // GetUserInfo is removed to prefill the editor.
							   String Text=TextView_qianming.getText().toString().trim();
					           final EditText EditText_qiangming = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("签名：", "");
					           EditText_qiangming.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置签名").setView(
					           EditText_qiangming).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Sent with type key qianming; SetInfoMore matches this
					                	  // exact key when it updates the label.
					                	  SetInfoMore("qianming",EditText_qiangming.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});		
				
			RelativeLayout RelativeLayout_xingbie  =(RelativeLayout) findViewById(R.id.RelativeLayout_xingbie); // 性别
			RelativeLayout_xingbie.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
				            // The chosen label itself, not its index, is sent as the value;
				            // picking the second item sends "女".
				            final String[] item = {"男","女"}; // 选择性别
				            new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("选择性别").setItems( item,
				                            new DialogInterface.OnClickListener() {
				                                    public void onClick(DialogInterface dialog,int whichcountry) {
				                                    	// whichcountry is the index of the tapped item, from
				                                    	// 0 to 1 for this list.
				                                    	SetInfoMore("xingbie",item[whichcountry]);
				                                    }}).show();
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	
					
			RelativeLayout RelativeLayout_shengri  =(RelativeLayout) findViewById(R.id.RelativeLayout_shengri); // 生日
			RelativeLayout_shengri.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
				             // The birthday row uses a date-picker dialog instead of a text
				             // editor; see SetShengriTime for the value format.
				             SetShengriTime();
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	

			RelativeLayout RelativeLayout_xingzuo  =(RelativeLayout) findViewById(R.id.RelativeLayout_xingzuo); // 星座
			RelativeLayout_xingzuo.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
					            // Twelve choices; as with gender, the selected text is what gets
					            // stored, for example index 0 sends "白羊座".
					            final String[] item = {"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"}; // 选择星座
					            new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("选择星座").setItems( item,
					                            new DialogInterface.OnClickListener() {
					                                    public void onClick(DialogInterface dialog,int whichcountry) {
					                                    	SetInfoMore("xingzuo",item[whichcountry]);
					                                    }}).show();
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	

			RelativeLayout RelativeLayout_ZhiYe  =(RelativeLayout) findViewById(R.id.RelativeLayout_ZhiYe); // 职业
			RelativeLayout_ZhiYe.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_ZhiYe  =(TextView) findViewById(R.id.TextView_ZhiYe); // 职业赋值
							   // Prefix "职业：" removed before prefilling; it must match the prefix
							   // used when GetUserInfo and SetInfoMore write this label.
							   String Text=TextView_ZhiYe.getText().toString().trim();
					           final EditText EditText_ZhiYe = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("职业：", "");
					           EditText_ZhiYe.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置职业").setView(
					           EditText_ZhiYe).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Type key ZhiYe is case-sensitive; SetInfoMore compares
					                	  // it with equals, so it must be kept as written.
					                	  SetInfoMore("ZhiYe",EditText_ZhiYe.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	

			RelativeLayout RelativeLayout_lixiang  =(RelativeLayout) findViewById(R.id.RelativeLayout_lixiang); // 理想
			RelativeLayout_lixiang.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_lixiang  =(TextView) findViewById(R.id.TextView_lixiang); // 理想赋值
							   // Prefix "理想：" is removed before prefilling the editor.
							   String Text=TextView_lixiang.getText().toString().trim();
					           final EditText EditText_lixiang = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("理想：", "");
					           EditText_lixiang.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置理想").setView(
					           EditText_lixiang).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Sent with type key lixiang.
					                	  SetInfoMore("lixiang",EditText_lixiang.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	
			
			RelativeLayout RelativeLayout_aihao  =(RelativeLayout) findViewById(R.id.RelativeLayout_aihao); // 爱好
			RelativeLayout_aihao.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_aihao  =(TextView) findViewById(R.id.TextView_aihao); // 爱好赋值
							   // Prefix "爱好：" is removed before prefilling the editor.
							   String Text=TextView_aihao.getText().toString().trim();
					           final EditText EditText_aihao = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("爱好：", "");
					           EditText_aihao.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置爱好").setView(
					           EditText_aihao).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Sent with type key aihao.
					                	  SetInfoMore("aihao",EditText_aihao.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});						
			
			RelativeLayout RelativeLayout_guxiang  =(RelativeLayout) findViewById(R.id.RelativeLayout_guxiang); // 故乡
			RelativeLayout_guxiang.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_guxiang  =(TextView) findViewById(R.id.TextView_guxiang); // 故乡赋值
							   // Prefix "故乡：" is removed before prefilling the editor.
							   String Text=TextView_guxiang.getText().toString().trim();
					           final EditText EditText_guxiang = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("故乡：", "");
					           EditText_guxiang.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置故乡").setView(
					           EditText_guxiang).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Sent with type key guxiang.
					                	  SetInfoMore("guxiang",EditText_guxiang.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});						
			
			RelativeLayout RelativeLayout_Email  =(RelativeLayout) findViewById(R.id.RelativeLayout_Email); // 邮箱
			RelativeLayout_Email.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_Email  =(TextView) findViewById(R.id.TextView_Email); // 邮箱赋值
							   // Prefix "邮箱：" is removed before prefilling; the text goes to the
							   // server as typed after trimming, with no format check.
							   String Text=TextView_Email.getText().toString().trim();
					           final EditText EditText_Email = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("邮箱：", "");
					           EditText_Email.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置邮箱").setView(
					           EditText_Email).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // Sent with type key Email, capital E as SetInfoMore
					                	  // expects.
					                	  SetInfoMore("Email",EditText_Email.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});							
			
			RelativeLayout RelativeLayout_QQ  =(RelativeLayout) findViewById(R.id.RelativeLayout_QQ); // QQ
			RelativeLayout_QQ.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_QQ  =(TextView) findViewById(R.id.TextView_QQ); // QQ赋值
							   // The label prefix uses a full-width colon, "QQ：", and the replace
							   // must use the same character or the prefix stays in the editor.
							   String Text=TextView_QQ.getText().toString().trim();
					           final EditText EditText_QQ = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("QQ：", "");
					           EditText_QQ.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置QQ").setView(
					           EditText_QQ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // On success SetInfoMore also copies this value into the
					                	  // QQ field, which exitdialog then checks.
					                	  SetInfoMore("QQ",EditText_QQ.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});							
			
			RelativeLayout RelativeLayout_shouji  =(RelativeLayout) findViewById(R.id.RelativeLayout_shouji); // 手机
			RelativeLayout_shouji.setOnClickListener(new RelativeLayout.OnClickListener(){
					public void onClick(View v) {
						   try {	
							   TextView  TextView_shouji  =(TextView) findViewById(R.id.TextView_shouji); // 手机赋值
							   // Prefix "手机：" is removed before prefilling the editor.
							   String Text=TextView_shouji.getText().toString().trim();
					           final EditText EditText_shouji = new EditText(Lorvetix_userinfo.this);
					           Text=Text.replace("手机：", "");
					           EditText_shouji.setText(Text);
					           new AlertDialog.Builder(Lorvetix_userinfo.this).setTitle("设置手机").setView(
					           EditText_shouji).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					                  try {
					                	  // On success SetInfoMore copies the value into ShouJi,
					                	  // so an empty phone number set here brings back the
					                	  // warning on exit.
					                	  SetInfoMore("shouji",EditText_shouji.getText().toString().trim()); 
					                  } 
					                  catch (Exception e) {e.printStackTrace();}
					           }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					           }}).show();									
						   }
						   catch (Exception e){e.printStackTrace();}									
				}});	
		 }
	     catch(OutOfMemoryError e){
             // OutOfMemoryError is not an Exception, so it needs its own catch; either catch shows
             // a toast and leaves every listener after the failing step unattached.
             Toast.makeText(this, "Anzhuor会员list页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();}
	     catch(Exception e){
	         Toast.makeText(this, "Anzhuor会员list页面异常Exception", Toast.LENGTH_SHORT).show();}																								
	}

	/**
	 * Filled by the GetUserInfo handler with absolute URLs after the attachpic/ prefix has been
	 * replaced with LorvetixDBSet.HostPicUrl.
	 */
	String Tou="",Pic1="",Pic2="",Pic3="";
	// 显示提示对话框
	protected void exitdialog() 
		{
			     // The warning appears only when both values have been loaded and at least one is
			     // empty. With QQ "12345" and ShouJi "" the dialog shows; before the first reply
			     // both are null, so the page closes at once.
			     if(QQ!=null&&ShouJi!=null&&(QQ.equals("")||ShouJi.equals(""))){
		         AlertDialog.Builder builder = new AlertDialog.Builder(this);
		         builder.setIcon(R.drawable.icon);
		         builder.setTitle("提示");
		         builder.setMessage("对不起，您还未填写QQ或手机，没有则无法认证或加v哦？");
		         // Confirming still leaves, with the same ispost=yes result as the branch without
		         // the warning; only Cancel keeps the user on the page.
		         builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){
		                   public void onClick(DialogInterface dialog, int which) 
		                   { 
								dialog.dismiss();
								Bundle bundle=new Bundle();  
								bundle.putString("ispost", "yes");
								Intent intent=new Intent();  
								intent.putExtras(bundle); 
								setResult(RESULT_OK,intent); //RESULT_OK 只是一个常量
								finish();
		                   }});
		         builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
		                   public void onClick(DialogInterface dialog, int which) 
		                   { 
		                            dialog.dismiss();
		                   }});
		         builder.create().show();
			     }
			     else{
						// The caller always gets RESULT_OK with ispost=yes, whether or not
						// anything was edited.
						Bundle bundle=new Bundle();  
						bundle.putString("ispost", "yes");
						Intent intent=new Intent();  
						intent.putExtras(bundle); 
						setResult(RESULT_OK,intent); //RESULT_OK 只是一个常量
						finish();
			     }
	}	
    /**
     * A repeat count of 0 means only the first event of a held back key opens exitdialog. super is
     * never called and false is returned for every key, so this method leaves the key to other
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		  {       exitdialog();
		      }
		  return false;}
	
	protected void onPause(){// 焦点转移 
		// The log tag here differs from the class name; search logs by this tag.
		Log.i("Lorvetix_userking","onPause");  
	    super.onPause();
	}
	
	protected void onResume(){  
		Log.i("Lorvetix_userking","onResume");
	    super.onResume();
	  }
	
	protected void onDestroy(){
		Log.i("Lorvetix_userking","onDestroy");  		  
	    super.onDestroy();
	  }		
		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	 		// The profile is reloaded before data is touched, so the reload still starts when data
	 		// is null, for example after the child is closed without a result; the
	 		// NullPointerException that follows only logs and shows the error toast.
	 		try{	
	 			this.GetUserInfo("");
				String ispost=data.getExtras().getString("ispost"); // 接受发布页面传递过来的参数
				if(ispost!=null&&ispost.equals("yes")){ }
			}	
			catch (Exception e){
				Log.e("Lorvetix_userking","onActivityResult"); 
                Toast.makeText(this, "onActivityResult_err", Toast.LENGTH_SHORT).show();			
			}	
		 	try{
				// Read in its own try so that a missing extra here cannot interrupt the reload and
				// handling above.
				String formhash=data.getExtras().getString("formhash");
			}	
			catch (Exception e){e.printStackTrace();}		
	 		
		    switch (resultCode) {
			   default:   
						break;
		    }
	   }		

	
	// 用户信息相关工具函数
	public void GetUserInfo(String Mode){
		// Shown on the calling UI thread; the worker dismisses it in its finally block, so it
		// closes whether the post succeeds or throws.
		ProgressDialog myDialog= new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆圈
        myDialog.setMessage("请稍等...");
        myDialog.show();
        
        // Created on the UI thread that calls GetUserInfo, so handleMessage runs on the main
        // looper and may touch views.
        Handler mHandler = new Handler(){
			    @Override
			    public void handleMessage(Message msg) {// 接受返回的结果
                    String XFstr=(String) msg.obj;
                    Log.i("Lorvetix_GetUserInfo","handleMessage处理！\n"+XFstr);
                    try{
	   				    // Any reply, including a null one, hides the avatar progress bar.
	   				    ProgressBar progressBar1=(ProgressBar) findViewById(R.id.progressBar1);// 秀图片进度条
		           	    progressBar1.setVisibility(View.GONE);
				    	// A null reply means no usable response; exitdialog follows, and on the
				    	// first load QQ and ShouJi are still null, so the page closes straight
				    	// away.
				    	if(XFstr==null){
				    		 Toast.makeText(Lorvetix_userinfo.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
						     exitdialog();
				    		 return;
				    	}

						// CR and LF are removed first so that they do not end up inside the last
						// field.
						XFstr=XFstr.replace("\n", "");
						XFstr=XFstr.replace("\r", "");
						// The pipe is escaped because split takes a regex. Trailing empty fields
						// are dropped: "x|y||" gives 2 parts, not 4.
						String[] xf = XFstr.split("\\|"); 
						// A reply with fewer than two parts leaves the page unchanged. Reading
						// continues up to index 26, so a reply that is otherwise short stops at
						// the first missing index in the catch below, and fields assigned before
						// that point, such as Tou, keep their new values.
						if(xf.length<2) return;
						
							// Each field is percent-encoded GBK. Index 5 is the avatar, 6 to 8 are
							// pictures, 9 is the signature, 15 to 25 are the editable profile
							// fields, and 24 and 25 are QQ and phone.
							String UserName=URLDecoder.decode(xf[0], "gbk");
							String UserID=URLDecoder.decode(xf[1], "gbk");
							String jifen=URLDecoder.decode(xf[2], "gbk");
							String vip=URLDecoder.decode(xf[3], "gbk");
							String dengji=URLDecoder.decode(xf[4], "gbk");
							Tou=URLDecoder.decode(xf[5], "gbk");
							Pic1=URLDecoder.decode(xf[6], "gbk");
							Pic2=URLDecoder.decode(xf[7], "gbk");
							Pic3=URLDecoder.decode(xf[8], "gbk");
							String QianMing=URLDecoder.decode(xf[9], "gbk");
							String zongjingyan=URLDecoder.decode(xf[10], "gbk");
							String zhichi=URLDecoder.decode(xf[11], "gbk");
							String daima=URLDecoder.decode(xf[12], "gbk");
							String renqi=URLDecoder.decode(xf[13], "gbk");
							String goodat=URLDecoder.decode(xf[14], "gbk");

						String NiCheng=URLDecoder.decode(xf[15], "gbk");
						String XingBie=URLDecoder.decode(xf[16], "gbk");
						String ShengRi=URLDecoder.decode(xf[17], "gbk");
						String XingZuo=URLDecoder.decode(xf[18], "gbk");
						String LiXiang=URLDecoder.decode(xf[19], "gbk");
						String ZhiYe=URLDecoder.decode(xf[20], "gbk");
						String AiHao=URLDecoder.decode(xf[21], "gbk");
						String GuXiang=URLDecoder.decode(xf[22], "gbk");
						String Email=URLDecoder.decode(xf[23], "gbk");
						QQ=URLDecoder.decode(xf[24], "gbk");
						ShouJi=URLDecoder.decode(xf[25], "gbk");
							String test=URLDecoder.decode(xf[26], "gbk");

		        	   // Turns relative paths into absolute URLs: "attachpic/data/a.png" becomes
		        	   // HostPicUrl followed by "data/a.png", which Getxianpian later cuts at
		        	   // /data/ to build the cache path.
		        	   Tou=Tou.replace("attachpic/", LorvetixDBSet.HostPicUrl);// 将attachpic/替换为图片域名
		        	   Pic1=Pic1.replace("attachpic/", LorvetixDBSet.HostPicUrl);// 将attachpic/替换为图片域名
		        	   Pic2=Pic2.replace("attachpic/", LorvetixDBSet.HostPicUrl);// 将attachpic/替换为图片域名
		        	   Pic3=Pic3.replace("attachpic/", LorvetixDBSet.HostPicUrl);// 将attachpic/替换为图片域名
		        	   // With no avatar, no fetch starts and ImageView_touxiang keeps the
		        	   // visibility set in the layout.
		        	   if(!Tou.equals("")){
		        		   Getxianpian("touxiang", Tou);
				        }
			           TextView TextView_nicheng  =(TextView) findViewById(R.id.TextView_nicheng); // 昵称
				       // The prefix written here is the one each edit dialog removes before
				       // prefilling; changing a prefix means also changing the matching replace in
				       // onCreate and the label text in SetInfoMore.
				       TextView_nicheng.setText("昵称："+NiCheng);
				       TextView TextView_qianming  =(TextView) findViewById(R.id.TextView_qianming); // 签名
				       TextView_qianming.setText("签名："+QianMing);
				       TextView TextView_xingbie  =(TextView) findViewById(R.id.TextView_xingbie); // 性别
				       TextView_xingbie.setText("性别："+XingBie);
				       TextView TextView_shengri  =(TextView) findViewById(R.id.TextView_shengri); // 生日
				       TextView_shengri.setText("生日："+ShengRi);
				       TextView TextView_xingzuo  =(TextView) findViewById(R.id.TextView_xingzuo); // 星座
				       TextView_xingzuo.setText("星座："+XingZuo);
				       TextView TextView_ZhiYe  =(TextView) findViewById(R.id.TextView_ZhiYe); // 职业
				       TextView_ZhiYe.setText("职业："+ZhiYe);
				       TextView TextView_lixiang  =(TextView) findViewById(R.id.TextView_lixiang); // 理想
				       TextView_lixiang.setText("理想："+LiXiang);
				       TextView TextView_aihao  =(TextView) findViewById(R.id.TextView_aihao); // 爱好
				       TextView_aihao.setText("爱好："+AiHao);
				       TextView TextView_guxiang  =(TextView) findViewById(R.id.TextView_guxiang); // 故乡
				       TextView_guxiang.setText("故乡："+GuXiang);
				       TextView TextView_Email  =(TextView) findViewById(R.id.TextView_Email); // 邮箱
				       TextView_Email.setText("邮箱："+Email);
				       TextView TextView_QQ  =(TextView) findViewById(R.id.TextView_QQ); // QQ
				       TextView_QQ.setText("QQ："+QQ);
				       TextView TextView_shouji  =(TextView) findViewById(R.id.TextView_shouji); // 手机
				       TextView_shouji.setText("手机："+ShouJi);								
						
                 }
                 catch(Exception e){e.printStackTrace();}
            	 super.handleMessage(msg);
			 }
        };   
        new Thread(){
			 public void run(){ 
				 try { 
			         // The timestamp uses the device's default time zone and is sent as ttime, so
			         // the signature and ttime describe the same second.
			         long currentTime = System.currentTimeMillis(); //获取系统时间
			         SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式化时间
			         String tctime = timeFormat.format(currentTime); //String类型时间
			         // tkey is the MD5 of uid, then the timestamp, then a fixed suffix, joined
			         // with no separator; SetInfoMore builds its key the same way.
			         String keytime=LorvetixDBSet.uid+tctime+"SECRET_KEY_PLACEHOLDER"; // $key
			         String tkey=JiaMi.getMD5(keytime);
			         String url = "http://server.example/api.php";  
		             List<NameValuePair> params = new ArrayList<NameValuePair>();  
		             params.add(new BasicNameValuePair("mod","GetUserInfoTa")); 
		             params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); 
		             // The name is percent-encoded as GBK before going into the form, the same
		             // charset the reply fields are decoded with.
		             params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk"))); 
		             params.add(new BasicNameValuePair("ttime",tctime)); 
		             params.add(new BasicNameValuePair("tkey",tkey));           	   
		             Log.i("Lorvetix_GetUserInfo","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user); 
		             ApacheHttpClient client = new ApacheHttpClient();  
		             // If httpPost throws, no message is sent, so the handler never runs: the
		             // progress bar stays visible and no toast appears, and only the dialog closes
		             // in finally.
		             String response = client.httpPost(url, params);
		             Message message = mHandler.obtainMessage(0, response);  
		             mHandler.sendMessage(message);  // 发送消息
			      
				 } 
				 catch (Exception e){  
					e.printStackTrace(); 
				 }					 
	                finally {
	                	myDialog.dismiss();
	                } 
	        }  
	    }.start();	          	
	}   	
	/**
	 * Loads the image at purl into the view named by pname; the handler acts only on "touxiang".
	 * The lookup order is the original file name in the cache, then the .nnk cached name, then the
	 * network.
	 */
	public void Getxianpian(final String pname,final String purl){
        Handler mHandler = new Handler(){ // 更新图片
			    @Override  
			    public void handleMessage(Message msg) { 
			    	 Bitmap bitmap=(Bitmap) msg.obj;
			    	 Log.i("Lorvetix_Getxianpian","handleMessage处理！\n"+pname);
			    	 // decodeFile and decodeByteArray return null for missing or undecodable data;
			    	 // such messages are ignored and the view is not changed.
			    	 if(bitmap!=null) { // 成功了
					    	 try{	
					    		           if(pname.equals("touxiang")){	
				           	  ImageView ImageView_touxiang  =(ImageView) findViewById(R.id.ImageView_touxiang); // 头像
				           	  ImageView_touxiang.setVisibility(View.VISIBLE);
				           	  ImageView_touxiang.setImageBitmap(bitmap);
					    		  }		 					    		 					    			 
					    	 }
			                 catch(Exception e){e.printStackTrace();}
					    	 super.handleMessage(msg);
			    	 }
			    	 }
        };   
        new Thread(){
			 public void run(){ 
				 try { 
			          // Cache root is the external storage directory plus the app_path string
			          // resource plus a slash.
			          String tbase=Environment.getExternalStorageDirectory().toString()+"/";
			          tbase=tbase+getString(R.string.app_path)+"/";
			          String tpath=tbase;		                	 
			          // lastIndexOf+1 keeps the text from "data/" on: ".../x/data/a/b.png" becomes
			          // tbase+"data/a/b.png". Without "/data/" in the URL the index is 0 and the
			          // whole URL is appended.
			          tpath=tpath+purl.substring(purl.lastIndexOf("/data/")+1);       	  
			          File dirFile = new File(tpath);
			          // A path whose canonical form falls outside tbase, for example one holding
			          // "../", is treated as not cached and is never read from or written to.
			          if(isInDir(tbase,tpath)&&dirFile.exists()){ // 如果有图片取本地图片
							 Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
				   			 Bitmap image = BitmapFactory.decodeFile(tpath);
				  		     Message message = mHandler.obtainMessage(0, image);  
							 mHandler.sendMessage(message);  // 发送消息	
			          }
			          else{
				          // Downloads are saved under the .nnk name, so this is the second place
				          // to look: ".../b.png" becomes ".../b.nnk". The replace acts on the
				          // whole path, so a matching extension inside a folder name is changed
				          // too.
				          tpath=tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"); // 改用.nnk扩展名
				          dirFile = new File(tpath);
				          if(isInDir(tbase,tpath)&&dirFile.exists()){ // 如果有图片文件取本地图片
								 Log.i("Getxianpian_获取本地图片","获取本地图片="+tpath);
					   			 Bitmap image = BitmapFactory.decodeFile(tpath);
					  		     Message message = mHandler.obtainMessage(0, image);  
								 mHandler.sendMessage(message);  // 发送消息	
				          }
				          else{ // 如果都没有,就从网上下载
							   URL url = new URL(purl);  
							   HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
							   try {
							   conn.setRequestMethod("GET");  
							   // Only the connect timeout is set; a status other than 200 ends the
							   // download without a message, so the view keeps its current image.
							   conn.setConnectTimeout(6000);  
							   if (conn.getResponseCode() == 200) {  
							       InputStream inputStream = conn.getInputStream(); // 返回输入流
							       ByteArrayOutputStream outstream = new ByteArrayOutputStream();  
							       try {
							       // The whole body is read into memory in 1 KB chunks before
							       // decoding; the streams are closed in finally even if a read
							       // fails.
							       byte[] buffer = new byte[1024];  
							       int len = 0;  
							       while ( (len = inputStream.read(buffer)) != -1) {  
							           outstream.write(buffer, 0, len);  
							       }  
							       } finally {
							       outstream.close();  
							       inputStream.close();
							       }
									try {  
								        byte[] data = outstream.toByteArray();
								        // Large images can exhaust memory here, and that is caught
								        // by the OutOfMemoryError handler below, not the outer
								        // Exception catch.
								        Bitmap bm=BitmapFactory.decodeByteArray(data, 0, data.length);// 把解析的byte转化出来；
								  		Message message = mHandler.obtainMessage(0, bm);  
										mHandler.sendMessage(message);  // 发送通知更图片
										
							            // The path is rebuilt the same way as the .nnk path above,
							            // so the next call finds this file in its second lookup.
							            tpath=Environment.getExternalStorageDirectory().toString()+"/";
								        tpath=tpath+getString(R.string.app_path)+"/";		                	 
								        tpath=tpath+purl.substring(purl.lastIndexOf("/data/")+1);
								        tpath=tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"); // 改用.nnk扩展名
								        // The file is written as PNG whatever the original format,
								        // under the .nnk name; a null bitmap makes ImageToFile
								        // return false without writing.
								        if(isInDir(tbase,tpath)) ImageToFile(bm,tpath,"");// 保存到本地缓存
								    } 
									catch (OutOfMemoryError e) {
										Log.e("Lorvetix_viewtc_ly/Pic_Thread","OutOfMemoryError");}							               
							   }  
							   } finally {
							       // The connection is released in finally whether the status was
							       // 200 or not and whether decoding failed.
							       conn.disconnect();
							   }
				          }
			          }
				 } 
				 catch (Exception e){  
					e.printStackTrace();
				 }					 
	        }  
	    }.start();	          	
	}
	
	// 判断路径是否位于指定目录之内
	private static boolean isInDir(String base,String path){
		try{
			// The trailing separator stops sibling names from matching: base "/sd/app" with path
			// "/sd/appx/f" fails because "/sd/appx/f" does not start with "/sd/app/". The base
			// directory itself also fails.
			String b=new File(base).getCanonicalPath()+File.separator;
			String p=new File(path).getCanonicalPath();
			return p.startsWith(b);
		}catch(IOException e){
			// Paths that cannot be resolved count as outside the directory, so callers skip both
			// reading and writing.
			return false;
		}
	}

	// 保存图片到本地文件
	public static boolean ImageToFile(Bitmap bitmap,String path,String name){
		boolean rbool=false;
	    if(bitmap!=null){ // 成功了
	      try{
	        path=path+name;
	        // The parent is everything up to and including the last "/": "/sd/app/data/a/b.nnk"
	        // gives "/sd/app/data/a/".
	        String tpath=path.substring(0,path.lastIndexOf("/")+1);
	        File dirFile = new File(tpath);
	        if(!dirFile.exists() ) dirFile.mkdirs(); // 目录不存在就创建它
	        
	        File myCaptureFile = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			Log.i("Lorvetix_ImageToFile_path",path); 
			rbool=true; // 改为true
	      }catch(Exception e){
			       e.printStackTrace();
			       Log.e("Lorvetix_ImageToFile_path",path); 
	      }
	    }
	    return rbool;
	}		
	/**
	 * Posts one profile field, with Mode as the server's Type key and Text as its value. Both
	 * parameters are captured by the Handler and the thread, so they must stay effectively final.
	 */
	public void SetInfoMore(String  Mode,String Text){
        Handler mHandler = new Handler(){
			    @Override
			    public void handleMessage(Message msg) {// 接受返回的结果
                    String XFstr=(String) msg.obj;
                    Log.i("Lorvetix_SetQianMing","handleMessage处理！\n"+XFstr);
                    try{
				    	// A null reply is shown as a network error, and the label keeps its old
				    	// value.
				    	if(XFstr==null){
				    		 Toast.makeText(Lorvetix_userinfo.this, "对不起，网络不给力了！", Toast.LENGTH_SHORT).show();
				    		 return;
				    	}
						XFstr=XFstr.replace("\n", "");
						XFstr=XFstr.replace("\r", "");
						// Only the exact reply OK:exit, after CR and LF are removed, counts as
						// success; "OK:exit\r\n" qualifies, while any other text is shown to the
						// user as a toast.
						if(XFstr.equals("OK:exit")){
							// Each branch rewrites one label with the same prefix GetUserInfo
							// uses; a Mode with no branch is accepted silently and changes nothing
							// on screen.
							if(Mode.equals("nicheng")){
					           TextView TextView_nicheng  =(TextView) findViewById(R.id.TextView_nicheng); // 昵称
					           TextView_nicheng.setText("昵称："+Text);
							}
							if(Mode.equals("qianming")){
					           TextView TextView_qianming  =(TextView) findViewById(R.id.TextView_qianming); // 签名
					           TextView_qianming.setText("签名："+Text);
							}
							if(Mode.equals("xingbie")){
					           TextView TextView_xingbie  =(TextView) findViewById(R.id.TextView_xingbie); // 性别
					           TextView_xingbie.setText("性别："+Text);
							}						
							if(Mode.equals("shengri")){
					           TextView TextView_shengri  =(TextView) findViewById(R.id.TextView_shengri); // 生日
					           TextView_shengri.setText("生日："+Text);
							}		
							if(Mode.equals("xingzuo")){
					           TextView TextView_xingzuo  =(TextView) findViewById(R.id.TextView_xingzuo); // 星座
					           TextView_xingzuo.setText("星座："+Text);
							}		
							if(Mode.equals("ZhiYe")){
					           TextView TextView_ZhiYe  =(TextView) findViewById(R.id.TextView_ZhiYe); // 职业
					           TextView_ZhiYe.setText("职业："+Text);
							}		
							if(Mode.equals("lixiang")){
					           TextView TextView_lixiang  =(TextView) findViewById(R.id.TextView_lixiang); // 理想
					           TextView_lixiang.setText("理想："+Text);
							}	
							if(Mode.equals("aihao")){
					           TextView TextView_aihao  =(TextView) findViewById(R.id.TextView_aihao); // 爱好
					           TextView_aihao.setText("爱好："+Text);
							}	
							if(Mode.equals("guxiang")){
					           TextView TextView_guxiang  =(TextView) findViewById(R.id.TextView_guxiang); // 故乡
					           TextView_guxiang.setText("故乡："+Text);
							}	
							if(Mode.equals("Email")){ // 邮箱
					           TextView TextView_Email  =(TextView) findViewById(R.id.TextView_Email); // Email
					           TextView_Email.setText("邮箱："+Text);
							}	
							if(Mode.equals("QQ")){ // QQ
					           TextView TextView_QQ  =(TextView) findViewById(R.id.TextView_QQ); // QQ
					           TextView_QQ.setText("QQ："+Text);
					           // Keeping the field in step lets exitdialog see the new QQ without
					           // waiting for a reload.
					           QQ=Text;
							}							
							if(Mode.equals("shouji")){ // 手机
					           TextView TextView_shouji  =(TextView) findViewById(R.id.TextView_shouji); // 手机
					           TextView_shouji.setText("手机："+Text);
					           // Same as for QQ: exitdialog reads ShouJi, so it must follow the
					           // saved value.
					           ShouJi=Text;
							}														    						 
						} 
						else{
							 Toast.makeText(Lorvetix_userinfo.this, XFstr, Toast.LENGTH_SHORT).show();
						}
                    }
                    catch(Exception e){e.printStackTrace();}
            	    super.handleMessage(msg);
			 }
        };   
        new Thread(){
			 public void run(){ 
				 try { 
			         long currentTime = System.currentTimeMillis(); //获取系统时间
			         SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式化时间
			         String tctime = timeFormat.format(currentTime); //String类型时间
			         // Signed the same way as GetUserInfo: MD5 of uid, timestamp and a fixed
			         // suffix, with ttime sent beside it.
			         String keytime=LorvetixDBSet.uid+tctime+"SECRET_KEY_PLACEHOLDER"; // $key
			         String tkey=JiaMi.getMD5(keytime);
			         String url = "http://server.example/api.php"; 	
		             List<NameValuePair> params = new ArrayList<NameValuePair>();  
		             params.add(new BasicNameValuePair("mod","SetInfoMore")); 
		             params.add(new BasicNameValuePair("Type",Mode)); 
		             params.add(new BasicNameValuePair("UserID",LorvetixDBSet.uid)); // 把uid传给服务器
		             params.add(new BasicNameValuePair("UserName",URLEncoder.encode(LorvetixDBSet.user,"gbk"))); 
		             // The value is GBK percent-encoded like the user name; an empty Text is sent
		             // as an empty value.
		             params.add(new BasicNameValuePair("Text",URLEncoder.encode(Text,"gbk"))); 
		             params.add(new BasicNameValuePair("ttime",tctime)); 
		             params.add(new BasicNameValuePair("tkey",tkey));                 	   
		             Log.i("Lorvetix_SetQianMing","UserID="+LorvetixDBSet.uid+",UserName="+LorvetixDBSet.user+",QianMing="+Text); 
		             ApacheHttpClient client = new ApacheHttpClient();  
		             String response = client.httpPost(url, params);
		             Message message = mHandler.obtainMessage(0, response);  
		             // If the post throws, no message is sent and the user gets no feedback; there
		             // is no progress dialog in this method.
		             mHandler.sendMessage(message);  // 发送消息
				 } 
				 catch (Exception e){  
					e.printStackTrace(); 
				 }					 
	        }  
	    }.start();	          	
	}		
    
	public void SetShengriTime(){ 		
        // Inflates the shared date and time layout; only the date part is used, so the time picker
        // is hidden.
        final View datetimeView=LayoutInflater.from(this).inflate(R.layout.datetime, null); //时间对话框
        final DatePicker datepicker=(DatePicker) datetimeView.findViewById(R.id.datePicker1);
        final TimePicker timepicker=(TimePicker) datetimeView.findViewById(R.id.timePicker1);
        timepicker.setIs24HourView(true); // 24小时
        timepicker.setCurrentMinute(0);
        timepicker.setVisibility(View.GONE); // 隐藏时间控件
        //显示当前日期
        Calendar c=Calendar.getInstance();
        // Starts at today's date; the change listeners are empty, and the values are read only
        // when the button is pressed.
        datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
        c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener(){
        public void onDateChanged(DatePicker view, int year,
        int monthOfYear, int dayOfMonth) { } });
        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
        public void onTimeChanged(TimePicker view, int hourOfDay,
        int minute){ }});
            new AlertDialog.Builder(this).setTitle("选择时间").setView(
            datetimeView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface d, int which) {
	                d.dismiss();
	             }
            })
            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
            String minute=String.valueOf(timepicker.getCurrentMinute());
            if(minute.length()==1) minute="0"+minute;
            // DatePicker months start at 0, hence the +1, and nothing is zero-padded: 5 March 1990
            // is sent as "1990-3-5".
            SetInfoMore("shengri",datepicker.getYear()+"-"+(datepicker.getMonth()+1)+"-"+datepicker.getDayOfMonth());
	        d.dismiss();
              }
            }).show();
	}	

	
	public void Setclass(){
            // Writes the chosen label into EditText_class, looked up in this Activity's current
            // content view; nothing here sends the value to the server.
            final String[] item = {"足球","羽毛球","台球","篮球","骑行","聚会","K歌","瑜伽","户外","旅游","其它"};
            new AlertDialog.Builder(this).setTitle("选择类型").setItems( item,
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichcountry) {
                                    	    EditText EditText_class  =(EditText) findViewById(R.id.EditText_class); // 类型赋值
											EditText_class.setText(item[whichcountry]);
                                    }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int which) {
                                    d.dismiss();
                                  }}).show();
	}		

}
