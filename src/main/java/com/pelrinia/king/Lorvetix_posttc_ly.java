package com.pelrinia.king;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发表：聊天贴(liaoyou, 可带圈子 qzid)、建议(jianyi)、回复(huifu)、回复TA(huifuta)、私聊(messta)、
 * 修改贴子(editly)，发到 kingser.php；活动(huodong)、修改活动(edithd)，发到 server.php；
 * 格子(gezi)、请客(qingyou) 的新贴和修改发到论坛。成功返回 RESULT_OK 和 ispost=yes。
 */
public class Lorvetix_posttc_ly extends Activity {
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	Intent intent;
	Bundle bunde;
	String ptype = "";
	String TID = "";
	String PID = "";
	String tupian = "";
	String Didianx = String.valueOf(LorvetixDBSet.Latitude);
	String Didiany = String.valueOf(LorvetixDBSet.Longitude);
	List<String> plist;
	boolean isluntan = false;
	public String LY_response;
	ProgressDialog myDialog;
	protected static final int HD_OK = 0x1235;

	// 表单各栏，及其在论坛、kingser/server.php 请求里的字段名
	int[] formid = { R.id.EditText_title, R.id.EditText_starttime, R.id.EditText_place, R.id.EditText_class, R.id.EditText_cost,
			R.id.EditText_number, R.id.EditText_lianxir, R.id.EditText_shouji, R.id.EditText_qq, R.id.EditText_city, R.id.EditText_nei };
	String[] formname = { "Title", "StartTime", "Place", "Leixin", "HuaFei", "Number", "LianXi", "ShouJi", "QQ", "City", "Text" };
	String[] formluntan = { "subject", "starttime", "place", "class", "cost", "number", "contact", "phone", "qq", "city", "message" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			intent = getIntent();
			bunde = intent.getExtras();
			ptype = bunde.getString("ptype");
			TID = bunde.getString("TID");
			PID = bunde.getString("PID");
			if (ptype == null) ptype = "";
			if (TID == null) TID = "";
			if (PID == null) PID = "";
			isluntan = ptype.equals("gezi") || ptype.equals("qingyou");
			if (isluntan || ptype.equals("huodong") || ptype.equals("edithd")) setContentView(R.layout.posttc_lyedit);
			else setContentView(R.layout.posttc_ly);
			setTitle(R.string.hello);

			String[] ptypes = { "liaoyou", "huodong", "gezi", "qingyou", "jianyi", "huifu", "huifuta", "messta", "editly", "edithd" };
			String[] titles = { "发表King", "发布活动", "发布格子", "修改请客", "定制建议投诉", "回复", "回复TA", "私聊", "修改King", "修改活动" };
			Button Buttonx = (Button) findViewById(R.id.Buttonx);
			int t = Arrays.asList(ptypes).indexOf(ptype);
			if (t >= 0) Buttonx.setText(titles[t]);

			EditText EditText_nei = (EditText) findViewById(R.id.EditText_nei);
			String huitext = bunde.getString("huitext");
			if (huitext != null) EditText_nei.setHint(huitext);

			// 修改格子、请客时 plist 预填表单
			plist = bunde.getStringArrayList("plist");
			if (plist != null) setform(plist, new int[] { 4, 8, 7, 12, 13, 14, 9, 10, -1, 11, 5 });
			if (isluntan) findViewById(R.id.EditText_qq).setVisibility(View.GONE);
			else if (findViewById(R.id.EditText_city) != null) findViewById(R.id.EditText_city).setVisibility(View.GONE);

			ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
			ImageView_tou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exitdialog();
				}
			});
			Button Button_ok = (Button) findViewById(R.id.Button_ok);
			Button_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					post_liaoyou();
				}
			});
			findViewById(R.id.ImageButton_pic).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent1 = new Intent();
					intent1.setClass(Lorvetix_posttc_ly.this, Lorvetix_postup.class);
					Bundle bundle = new Bundle();
					bundle.putString("ptype", "tupian");
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 2);
				}
			});
			if (findViewById(R.id.TextView_biaoji) != null) findViewById(R.id.TextView_biaoji).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent1 = new Intent();
					intent1.setClass(Lorvetix_posttc_ly.this, BmapItemizedOverlay.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "biaoji");
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 3);
				}
			});

			// 先登陆
			if (LorvetixDBSet.uid == null) dbSet.init("");
			if (LorvetixDBSet.uid.equals("")) {
				Intent appintent = new Intent();
				appintent.setClass(Lorvetix_posttc_ly.this, Lorvetix_login.class);
				Bundle extras = new Bundle();
				extras.putString("gtype", "login");
				appintent.putExtras(extras);
				startActivityForResult(appintent, 1);
			} else {
				getyuanwen();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Anzhuor发表页面异常Exception", Toast.LENGTH_SHORT).show();
		}
	}

	protected void exitdialog() {
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitdialog();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1) {
				if (LorvetixDBSet.uid.equals("")) exitdialog();
				else getyuanwen();
				return;
			}
			if (resultCode != RESULT_OK) return;
			Bundle b = data.getExtras();
			if (requestCode == 2) {
				tupian = b.getString("tupian");
				if (!tupian.equals("")) ((TextView) findViewById(R.id.TextView_pic)).setText("已添加图片");
			}
			if (requestCode == 3) {
				((EditText) findViewById(R.id.EditText_place)).setText(b.getString("Didianhd"));
				Didianx = b.getString("Didianxhd");
				Didiany = b.getString("Didianyhd");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按下标把 values 填入表单各栏，-1 不填 */
	void setform(List<String> values, int[] index) {
		for (int i = 0; i < formid.length; i++) {
			EditText e = (EditText) findViewById(formid[i]);
			if (e != null && index[i] >= 0) e.setText(values.get(index[i]).replace("<BR>", "\n"));
		}
	}

	String getttime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
	}

	/** 修改贴子、活动时取原文填入 */
	public void getyuanwen() {
		if (!ptype.equals("editly") && !ptype.equals("edithd")) return;
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					Matcher m = Pattern.compile("<ll>(.+?)</ll>", Pattern.DOTALL).matcher((String) msg.obj);
					if (m.find()) {
						String[] sp = java.net.URLDecoder.decode(m.group(1), "gbk").split("\\|");
						if (ptype.equals("editly")) setform(Arrays.asList(sp), new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 10 });
						else {
							setform(Arrays.asList(sp), new int[] { 9, 1, 5, 4, 6, 7, 16, 17, 18, -1, 10 });
							Didianx = sp[14];
							Didiany = sp[15];
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Lorvetix_posttc_ly.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					String ttime = getttime();
					String url = "http://server.example/kingser.php";
					String mod = "Getlypostitem";
					if (ptype.equals("edithd")) {
						url = "http://api.example/server.php";
						mod = "Gethuodongitem";
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mod", mod));
					params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
					params.add(new BasicNameValuePair("TID", TID));
					params.add(new BasicNameValuePair("pid", ""));
					params.add(new BasicNameValuePair("GetUserID", ""));
					params.add(new BasicNameValuePair("Type", ""));
					params.add(new BasicNameValuePair("Page", "0"));
					params.add(new BasicNameValuePair("ttime", ttime));
					params.add(new BasicNameValuePair("tkey", JiaMi.getMD5(LorvetixDBSet.uid + ttime + "YOUR_TKEY_SALT")));
					params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
					mHandler.sendMessage(mHandler.obtainMessage(0, new ApacheHttpClient().httpPost(url, params)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void post_liaoyou() {
		EditText EditText_nei = (EditText) findViewById(R.id.EditText_nei);
		if (EditText_nei.getText().toString().trim().equals("")) {
			Toast.makeText(this, "对不起，内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			for (int i = 0; i < formid.length; i++) {
				EditText e = (EditText) findViewById(formid[i]);
				if (e == null) continue;
				String s = e.getText().toString();
				if (isluntan) params.add(new BasicNameValuePair(formluntan[i], s));
				else params.add(new BasicNameValuePair(formname[i], URLEncoder.encode(s, "gbk")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		myDialog = new ProgressDialog(this);
		myDialog.setMessage("发表中，请稍等...");
		myDialog.show();
		final Handler mLYHandler = new Handler() {
			public void handleMessage(Message msg) {
				myDialog.dismiss();
				Log.i("Lorvetix_posttc_ly", "response=" + LY_response);
				if (LY_response == null) {
					Toast.makeText(Lorvetix_posttc_ly.this, "网络异常，请稍后再重试吧！", Toast.LENGTH_SHORT).show();
				} else if (isluntan ? LY_response.indexOf("<div id=\"messagetext") < 0 : LY_response.indexOf("OK:exit") >= 0) {
					Bundle extras = new Bundle();
					extras.putString("ispost", "yes");
					Intent mIntent = new Intent();
					mIntent.putExtras(extras);
					setResult(RESULT_OK, mIntent);
					finish();
				} else {
					// 论坛的提示页只取 messagetext 一段
					Matcher m = Pattern.compile("<div id=\"messagetext(.+?)</div>").matcher(LY_response);
					Toast.makeText(Lorvetix_posttc_ly.this, Pattern.compile("<(.+?)>").matcher(m.find() ? m.group() : LY_response).replaceAll("").trim(), Toast.LENGTH_LONG).show();
				}
			}
		};
		new Thread() {
			public void run() {
				LY_response = null;
				try {
					String ttime = getttime();
					ApacheHttpClient client = new ApacheHttpClient();
					String url;
					if (isluntan) {
						// 论坛贴用登陆后的会话
						if (LorvetixPost.client != null) client = LorvetixPost.client;
						url = "http://www.forum.example/forum.php?mod=post&action=newthread&special=2&extra=&topicsubmit=yes&mobile=yes";
						if (plist != null) url = "http://www.forum.example/forum.php?mod=post&action=edit&extra=&editsubmit=yes&fid=" + plist.get(3)
								+ "&tid=" + bunde.getString("tid") + "&pid=" + bunde.getString("pid") + "&mobile=yes";
						params.add(new BasicNameValuePair("formhash", LorvetixDBSet.formhash));
						params.add(new BasicNameValuePair("aid", tupian.equals("") && plist != null ? plist.get(6) : tupian));
					} else {
						String mod = "SetLypost";
						url = "http://server.example/kingser.php";
						if (ptype.equals("huifu") || ptype.equals("huifuta")) mod = "SetLypostitem";
						if (ptype.equals("messta")) mod = "SetLymessitem";
						if (ptype.equals("huodong") || ptype.equals("edithd")) {
							mod = "SetHuodong";
							url = "http://api.example/server.php";
						}
						String qzid = bunde.getString("qzid");
						String GetUserID = bunde.getString("GetUserID");
						String GetUserName = bunde.getString("GetUserName");
						params.add(new BasicNameValuePair("mod", mod));
						params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
						params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
						params.add(new BasicNameValuePair("Type", ptype));
						params.add(new BasicNameValuePair("TID", TID));
						params.add(new BasicNameValuePair("PID", PID));
						params.add(new BasicNameValuePair("QzID", qzid == null ? "" : qzid));
						params.add(new BasicNameValuePair("GetUserID", GetUserID == null ? "" : GetUserID));
						params.add(new BasicNameValuePair("GetUserName", URLEncoder.encode(GetUserName == null ? "" : GetUserName, "gbk")));
						params.add(new BasicNameValuePair("Pic", tupian));
						params.add(new BasicNameValuePair("Didian", URLEncoder.encode(LorvetixDBSet.Didian, "gbk")));
						params.add(new BasicNameValuePair("Didianx", Didianx));
						params.add(new BasicNameValuePair("Didiany", Didiany));
						params.add(new BasicNameValuePair("ttime", ttime));
						params.add(new BasicNameValuePair("tkey", JiaMi.getMD5(LorvetixDBSet.uid + ttime + "YOUR_TKEY_SALT")));
						params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
					}
					LY_response = client.httpPost(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLYHandler.sendEmptyMessage(HD_OK);
			}
		}.start();
	}
}
