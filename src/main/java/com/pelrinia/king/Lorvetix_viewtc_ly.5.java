package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener
{

	public Handler mHDHandler = null;
	private Thread mHDThread = null;

	String author;
	String authorid;
	String dateline;
	String views;
	String number;
	String touxiang;

	Intent intent;
	private ImageAndTextListAdapter listAdapterPJ;
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	String Pagely = "0";
	Runnable timesrunnable;
	private Handler timesHandler = new Handler();
	public MediaPlayer mMediaplayer = new MediaPlayer();

	public View dlgViewXF;
	public WindowManager wmXF;
	String gtype = "";

	View viewthread_headly;

	//回复
	String tid = "0";
	String pstr = "";
	public String HD_response;
	
	//刷图片
	public Handler mPICHandler = null;// 定义接收消息对象
	private Thread mPICThread = null;
	public void getgallery(){
	}

	String neirong = "";
	ApacheHttpClient client = LorvetixPost.client;
	public boolean setpjInfo(String number,String avatar, String uid,String user,String didian,
			String kang, String ding, String cai,String huif, String pic ,String piaoti,String neirong,String time,String vip,String yuyin) {
		try {
				String avatar_middle = avatar;
				String dateline = time;
				String author = user;
				String authorid = uid;
				String views = "";
				String heats = "";
				String url = number;

				//解析txt
				String summary = neirong;
				String hui = "回复"+huif;

				summary = summary.replace("\n","");
				summary = summary.replace("<BR>","");
				dateline = dateline.replace("&nbsp;","");

				// Strips any leftover tags after the &nbsp; removal, so "<b>3&nbsp;min</b>"
				// becomes "3min".
				Pattern p1 = Pattern.compile("<(.+?)>");
				Matcher m1 = p1.matcher(dateline); 
				dateline = m1.replaceAll("");//过滤多余的
				dateline = dateline.trim();

				String s = "http://";
				if(!pic.equals("")){
					s = pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
					if(LorvetixDBSet.nopic.equals("yes")){
						s = "http://no"+s;
					}
				}
				
				avatar_middle = avatar_middle.replace("attachpic/",LorvetixDBSet.HostPicUrl);
				if(LorvetixDBSet.nopic.equals("yes")){
					avatar_middle = "http://no"+avatar_middle;
				}

				String s2 = yuyin.replace("attachpic/",LorvetixDBSet.HostPicUrl);

				String quanzi = "http://";
				String vip1 = "http://";
				String vip2 = "http://";
				String vip3 = "http://";
				
				if(vip.equals("vip1")){
					vip1 = "http://new";
				}
				if(vip.equals("vip2")){
					vip2 = "http://new";
				}
				if(vip.equals("vip3")){
					vip3 = "http://new";
				}

				// For user messages the location value moves into the views slot, and the
				// location, heat and reply fields are left empty.
				if(gtype.equals("usermess")){
					views = didian;
					heats = "";
					hui = "";
					didian = "";
				}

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
				lists.add(s);//增加图片
				lists.add(quanzi);
				lists.add(vip1);
				lists.add(vip2);
				lists.add(vip3);
				lists.add(url);
				lists.add(authorid);
				lists.add(s2);

				// Each entry in lists is placed by position, so keep the order in step with the
				// view id array passed here; the first two entries are fixed labels.
				listPJ.add(new ImageAndText(avatar_middle, R.drawable.notou, lists,
						new int[] { R.layout.tc_liaoyou_list,R.id.liaoyou_img, R.id.liaoyou_neirong, R.id.liaoyou_zuzhi, R.id.liaoyou_time, 
						R.id.liaoyou_leibie, R.id.liaoyou_ding, R.id.liaoyou_cai, R.id.liaoyou_views, R.id.liaoyou_pic,R.id.ImageView_quanzi,
						R.id.ImageView_vip1,R.id.ImageView_vip2,R.id.ImageView_vip3} ));

				// The whole method is wrapped in a try, so a failure on any row is only logged and
				// the method still returns true.
				listAdapterPJ.notifyDataSetChanged();//将数组内容发送到界面显示

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;     
	}

	public void showpjdlg(){
		// An empty uid means the user is not logged in. The login screen opens with request code
		// 0, and its result comes back through onActivityResult.
		if (LorvetixDBSet.uid.equals("")) {
			Intent intent = new Intent();
			intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_login.class);
			Bundle bundle = new Bundle();
			bundle.putString("gtype","login");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			return;
		}
		final EditText et = new EditText(this);
		et.setHeight(150);
		AlertDialog inputDlg = new AlertDialog.Builder(this).setTitle("回复内容")
		.setView(et)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String Str_PJ = et.getText().toString();
				if (Str_PJ.trim().equals("")) {
					Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，评价内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					pstr = Str_PJ;
					post_PJ("");
				}

			}
		}).create();
		inputDlg.show();
	}
	
	public String post_PJ(String Url) {

		// The handler is created before the thread starts, so that message 4661 always finds one.
		// Because it is created here, its toasts run on this thread's looper.
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 4661:
						// onDestroy interrupts the worker, so a reply that arrives after the
						// activity has closed is dropped here.
						if (mHDThread.isInterrupted()) {
							Log.i("mHDThread.isInterrupted", "break");
							break;
						}

					if (HD_response == null) {
						// 网络异常
						Toast.makeText(Lorvetix_viewtc_ly.this, "连接网络异常，请稍后再试吧！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						// 未登录
						if (HD_response.indexOf("抱歉，您尚未登录") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，您尚未登录！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						
						if (HD_response.indexOf("抱歉，您的请求来路不正确") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，评价不成功哦！",
									Toast.LENGTH_SHORT).show();
							break;
						}

						if (HD_response.indexOf("<title>提示信息") > 0) {
							Toast.makeText(Lorvetix_viewtc_ly.this, "抱歉，评价不成功哦！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						
						Toast.makeText(Lorvetix_viewtc_ly.this, "评价成功了！",
								Toast.LENGTH_SHORT).show();

					} catch (Exception e) {
						Log.e("get_login", e.toString());
						Toast.makeText(Lorvetix_viewtc_ly.this, e.toString(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		mHDThread = new PJ_Thread(); // 创建一个线程
		mHDThread.start();// 开启线程
		return "";
	}

	List<String> listpic = new ArrayList<String>();
	List<Bitmap> listbit = new ArrayList<Bitmap>();
	public void Getwebpic() { // 去网上获取图片
		listpic.size();
		mPICHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4661:
					if (mPICThread.isInterrupted()) {
						Log.i("mPICThread.isInterrupted", "break");
						break;
					}
					try {
						Log.i("Getwebpic","Getwebpic touxiang="+touxiang);
						boolean istouxiang = false;
						// When touxiang holds a real address, the first bitmap goes to the avatar
						// view and every later one to liaoyou_img1. Otherwise all of them go to
						// liaoyou_img1.
						for (int l = 0; l < listbit.size(); l++) {
							if (!touxiang.equals("http://") && !touxiang.equals("")&& l==0) {
								ImageView imgTx = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
								imgTx.setVisibility(View.VISIBLE);
								imgTx.setImageBitmap(listbit.get(l));
								istouxiang = true;
								Log.i("Getwebpic","Getwebpic istouxiang=true;");
							}
							if(!istouxiang || l != 0){
								isopentu = true;
								ImageView imgPicPT = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img1);
								imgPicPT.setVisibility(View.VISIBLE);
								imgPicPT.setImageBitmap(listbit.get(l));
								Log.i("Getwebpic","Getwebpic 显示图片"+l);
							}
							if (listbit.get(l).isRecycled()) {
								listbit.get(l).recycle();
							}
							System.gc();
						}
						// Cleared after use, so the next download starts with an empty list.
						listbit.clear();

					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					break;
				}
				super.handleMessage(msg);
			}
		};

		mPICThread = new Pic_Thread(); // 创建一个线程
		mPICThread.start();// 开启线程
	}
	
	public void lianxi_dlg(){
	    final String[] items = new String[]
	    {
	    	"复制全文","分享到新浪微薄","分享到腾讯微薄","分享到腾讯空间"
	    };
	    new AlertDialog.Builder(Lorvetix_viewtc_ly.this)
	    .setTitle("操作类型")
	    .setItems(items, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichcountry)
	        {
	        	// whichcountry is the index into items: 0 copies the text and 1 to 3 share it.
	        	if(whichcountry == 0){
	        		ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	                clip.setText(neirong);
	        		Toast.makeText(Lorvetix_viewtc_ly.this, "复制成功了！", Toast.LENGTH_SHORT).show();
	        	}
	        	if(whichcountry == 1){
	        		try {
	        			String str = neirong;
	        			// The text is cut to its first 100 characters before URL encoding to keep
	        			// the share link short.
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://service.weibo.com/share/share.php?title="+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			// Names the stock browser component explicitly instead of letting the
	        			// system pick a viewer.
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);
	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	if(whichcountry == 2){
	        		try {
	        			String str = neirong;
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://v.t.qq.com/share/share.php?title="+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);

	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}       	
	        	if(whichcountry == 3){
	        		try {
	        			String str = neirong;
	        			if(str.length()>100){
	        				str = str.substring(0,100);
	        			}
	        			String htm = URLEncoder.encode(str,"utf-8");
	        			String url = URLEncoder.encode("http://www.forum.example/forum.php?mod=viewthread&tid="+tid+"&mobile=no","utf-8");
	        			htm = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?title="
	        				+ htm+"&url="+url;
	        			Intent intent = new Intent(); 
	        			intent.setAction("android.intent.action.VIEW");
	        			Uri content_uri_browsers = Uri.parse(htm);
	        			intent.setData(content_uri_browsers);
	        			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
	        			startActivity(intent);   
	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		}
	        	}  	
	        } 	
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface d, int which) 
	        {
	            d.dismiss();
	        }
	    })
	    .show();
	}



	boolean isopentu = false;
	String TID = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode, so results from every child activity take
		// the same path.
		switch (resultCode) {
		case Activity.RESULT_OK:
			try {
				// Picks up the current shared client again after a child activity returns.
				client = LorvetixPost.client;
				Bundle bundle = data.getExtras();
				String ispost = bundle.getString("ispost");
				if(ispost != null && ispost.equals("yes")){
					// The page counter is reset before the refresh, so the list reloads from the
					// first page.
					Pagely = "0";
					getviewtdInfo("refresh");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Activity.RESULT_CANCELED:
			try {
				// In user-message mode with no number and no TID there is nothing to show, so a
				// cancelled child activity closes this screen as well.
				if (gtype.equals("usermess") && number.equals("") && TID.equals("")) {
					exitdialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	protected void exitdialog() { // 返回并关闭页面
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	/** 点击返回键时触发 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen, and key repeats are ignored. False is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitdialog();
			return false;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		Log.i("Lorvetix_viewtc_ly","onPause");
		try{
			AudioManager localAudioManager = (AudioManager) getSystemService("audio");
			// Puts the audio mode back to normal and removes the floating view when a window
			// manager was set up.
			localAudioManager.setMode(AudioManager.MODE_NORMAL);
			if(wmXF!=null)
			{
				wmXF.removeView(dlgViewXF);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();        
	}
	
	@Override
	protected void onResume() {
		Log.i("Lorvetix_viewtc_ly","onResume");
		super.onResume();
	}



	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_viewtc_ly","onDestroy");
		try{

			// Stops the timer, releases the player and interrupts both workers so their handlers
			// ignore late messages.
			timesHandler.removeCallbacks(timesrunnable);
			if (mMediaplayer != null) {
				mMediaplayer.stop();
				mMediaplayer.release();
				mMediaplayer = null;

			}
			for (int l = 0; l < listbit.size(); l++) {
				if (listbit.get(l).isRecycled()) {
					listbit.get(l).recycle();
				}
			}
			
			if(mPICThread != null){
				mPICThread.interrupt();
			}
			
			if(mHDThread != null){
				mHDThread.interrupt();
			}
			
		}catch (Exception e) {
			Log.e("Lorvetix_viewtc_ly","onPause");
		}
		super.onDestroy();
	}

}
