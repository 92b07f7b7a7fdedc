/*
 * Drives a login screen that signs a user into a forum web site, fetches the account's UID and
 * form token, and hands a result back to the activity that started it. A login tap runs
 * post_login, whose worker thread posts the credentials; its Handler then calls get_uid, which
 * starts a second thread to fetch the profile page and, on success, stores the account through
 * dbSet and the local "userlogin" table, reports points through Postjifen and finishes. Worker
 * threads and handlers share HD_response, mHDHandler, mHDThread and the HTTP client field: each
 * worker writes HD_response before sending HD_OK to whatever handler mHDHandler holds at that
 * moment, so each step installs its handler before starting its thread. Registration takes a
 * similar path through reguser_dlg, reguser_wait and reguser, while checkboxes and menus edit
 * saved settings.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
import org.apache.http.util.EncodingUtils;

public class Lorvetix_login extends Activity{

	protected static final int HD_ERR = 0x1234;
	/**
	 * Message code that login_Thread and getuid_Thread send once HD_response holds their reply,
	 * which is null when the request returned nothing.
	 */
	protected static final int HD_OK = 0x1235;
	/**
	 * Written by a worker thread just before it sends HD_OK and read by the handler it notifies;
	 * each worker resets it to null before its request so a stale reply is never handled twice.
	 */
	public String HD_response;
	/**
	 * Replaced by post_login, get_uid, reguser_wait and Postjifen; threads read this field when
	 * they send, so a message reaches whichever handler is current at that moment.
	 */
	public Handler mHDHandler = null;
	/**
	 * Latest login or profile thread; the HD_OK handlers test its interrupt flag and onDestroy
	 * sets it.
	 */
	private Thread mHDThread = null;
	/**
	 * Launching intent, reused as the result data in exitdialog and after a successful login.
	 */
	Intent intent;
	Bundle bunde;
	/**
	 * Read from the launching extras; the value "reguser" opens the registration dialog at the end
	 * of onCreate.
	 */
	String gtype="";
	/**
	 * Captured from the edit fields at the login tap and read later by both worker threads and by
	 * get_uid when saving the account.
	 */
	String user="";
	String pass="";
	String uid="";
	/**
	 * Created lazily by whichever request runs first and reused afterwards, so the login post, the
	 * profile fetch and registration go through one instance; after a successful login it is also
	 * handed to LorvetixPost.
	 */
	ApacheHttpClient client;
	LorvetixDBSet dbSet=new LorvetixDBSet(Lorvetix_login.this);
	/**
	 * Shared progress dialog; post_login opens it, and the get_uid handler or the failure branches
	 * of the login handler close it.
	 */
	ProgressDialog mywaitDialog = null;
	/**
	 * 0 while a login is pending; handlers set it to 1 when they finish, and waitdlg polls it to
	 * know when to stop waiting.
	 */
	int mywaiti=0;
	/**
	 * Text loaded from the assets file tuijian.txt by in_tuij and sent with every points report.
	 */
	String tuijian="";
	/**
	 * Registration dialog; closed by its Cancel button or after a successful registration.
	 */
	myDialog mdl=null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loginpage);
		try {
			intent=getIntent();
			// The launching intent must carry extras: with none, getString throws and control
			// jumps to the catch at the end of onCreate, so none of the listeners below are
			// attached.
			bunde=intent.getExtras();
			gtype=bunde.getString("gtype");
			
			Log.i("用户登陆信息：",LorvetixDBSet.user+"/"+LorvetixDBSet.uid+"/"+
					LorvetixDBSet.ispass+"/"+LorvetixDBSet.aulogin+"/"+LorvetixDBSet.ison+"/"+LorvetixDBSet.visible);
			
			// The saved account name is always restored; the saved password only when the
			// save-password setting is "yes".
			if (LorvetixDBSet.ispass.equals("yes")) {
				EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
				EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
				EditText_user.setText(LorvetixDBSet.user);
				EditText_pass.setText(LorvetixDBSet.pass);
			}else{
				EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
				EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
				EditText_user.setText(LorvetixDBSet.user);
				EditText_pass.setText("");
			}
			
			if (LorvetixDBSet.aulogin.equals("yes")) {

			}
			
			// With saving passwords off, blanks pass_ in every userlogin row (the update has no
			// where clause) so the account picker below cannot refill old passwords, and unchecks
			// the box to match.
			if (LorvetixDBSet.ispass.equals("")) {
				LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
				String[] whereValues = new String[1];
				whereValues[0] = "logok";
				ContentValues cv0 = new ContentValues();
				cv0.put("pass_", "");
				myToDoDB.update("userlogin", cv0, null, null);
				myToDoDB.close();
				CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_savepwd);
				c_.setChecked(false);
			}
			
			if (LorvetixDBSet.aulogin.equals("")) {
				CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_autorun);
				c_.setChecked(false);
			}

			// The checkbox with the visible id mirrors the nopic setting, not the visible one.
			if (LorvetixDBSet.nopic.equals("yes")) {
				CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_visible);
				c_.setChecked(true);
			}
			
            // Account picker: lists saved rows whose type_ is "logok", newest id_ first, and
            // copies the chosen row's fourth and fifth columns into the account and password
            // fields.
            ImageButton b1=(ImageButton)findViewById(R.id.ImageButton02);
            b1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_login.this, "an_db", 1);
					
					List<String> lists1 = new ArrayList<String>();
					List<String> lists2 = new ArrayList<String>();
					
					String selection = "type_=?";
					String selectionArgs[] = { "logok" };
					Cursor myCursor = myToDoDB.select("userlogin", null, selection, selectionArgs, null, null, "id_ DESC");
					if(myCursor!=null){
						// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body
						// never runs and both lists stay empty.
						myCursor.moveToFirst();
						while (!myCursor.isAfterLast()) {
							try{
								lists1.add(myCursor.getString(3));
								lists2.add(myCursor.getString(4));
								myCursor.moveToNext();
							}catch(Exception mye){
								Log.e("Lorvetix_login", "myCursor.getString..err");
							}
						}
						myCursor.close();
					}
					
   				    myToDoDB.close();
   				    
   				    // No saved accounts means no dialog at all.
   				    if (lists1.size()>0) {
						String[] item=new String[lists1.size()];
						for (int i = 0; i < lists1.size(); i++) {
							item[i] = lists1.get(i);
						}
						
						new AlertDialog.Builder(Lorvetix_login.this).setTitle("选择账号")
						.setItems(item, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								EditText login_edit_account = (EditText) findViewById(R.id.login_edit_account);
								// which indexes lists1 and lists2 alike because both were filled
								// from the same rows in the same order as the item array.
								login_edit_account.setText(lists1.get(which));
								
								EditText login_edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);
								login_edit_pwd.setText(lists2.get(which));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
   				    }
				}
            });

			Button b2 = (Button) findViewById(R.id.login_btn_login);
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// 获得用户输入的账号和密码
					EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
					EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
					user = EditText_user.getText().toString();
					pass = EditText_pass.getText().toString();
					// trim only guards against blank input; the untrimmed text is what gets
					// posted.
					if (user.trim().equals("")) {
						Toast.makeText(Lorvetix_login.this, "对不起，账号不能为空！", Toast.LENGTH_LONG).show();
					} else if (pass.trim().equals("")) {
						Toast.makeText(Lorvetix_login.this, "对不起，密码不能为空！", Toast.LENGTH_LONG).show();
					}else{
						post_login("");
					}
				}
			});

			CheckBox c1 = (CheckBox) findViewById(R.id.login_cb_savepwd);
			c1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_savepwd);
					// Either way the stored password is cleared, so nothing is saved again until
					// the next successful login writes pass in get_uid.
					if (c_.isChecked()) {
						dbSet.ETable("ispass", "yes");
					} else {
						dbSet.ETable("ispass", "");
					}
					dbSet.ETable("pass", "");
				}
			});

			CheckBox c2 = (CheckBox) findViewById(R.id.login_cb_visible);
			c2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_visible);
					if (c_.isChecked()) {
						dbSet.ETable("nopic", "yes");
					} else {
						dbSet.ETable("nopic", "");
					}
				}
			});

			CheckBox c3 = (CheckBox) findViewById(R.id.login_cb_autorun);
			c3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox c_ = (CheckBox) findViewById(R.id.login_cb_autorun);
					if (c_.isChecked()) {
						dbSet.ETable("aulogin", "yes");
					} else {
						dbSet.ETable("aulogin", "");
					}
				}
			});

			TextView c4 = (TextView) findViewById(R.id.login_cb_reguser);
			c4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reguser_dlg();
				}
			});
			
			TextView c5 = (TextView) findViewById(R.id.login_cb_repassword);
			c5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the password-recovery page in a browser through ACTION_VIEW; any
					// failure, such as no app able to handle the link, is ignored.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://help.forum.example/repass.php");
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {

					}

				}
			});

			ImageView b3 = (ImageView) findViewById(R.id.ImageView_option);
			b3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 0 signs out by blanking the ison, uid, user and pass settings while
					// leaving the edit fields as they are; index 1 deletes every saved userlogin
					// row.
					String[] item=new String[]{"退出当前","清空登陆账号"};
					new AlertDialog.Builder(Lorvetix_login.this).setTitle("操作类型")
					.setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which==0) {
								dbSet.ETable("ison", "");
								dbSet.ETable("uid", "");
								dbSet.ETable("user", "");
								dbSet.ETable("pass", "");
								Toast.makeText(Lorvetix_login.this, "退出当前成功！",
										Toast.LENGTH_LONG).show();
								
							}
							if (which==1) {
								LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_login.this, "an_db", 1);
								myToDoDB.delete("userlogin", null, null);
			   				    myToDoDB.close();
							}
						}
					}).show();
					
				}
			});
			
			ImageView b4 = (ImageView) findViewById(R.id.ImageView_tou);
			b4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitdialog();
				}
			});
			
			// Runs after all listeners are attached, so the login screen is fully usable behind
			// the registration dialog.
			if (gtype.equals("reguser")) {
				reguser_dlg();
			}
			
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Anzhuor登陆页面异常OutOfMemoryError", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "Anzhuor登陆页面异常Exception", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * With no signed-in uid ("" or "0") the caller gets RESULT_OK with exitall=yes; otherwise
	 * result code 99 with formhash set to "back". Both put the extras on the launching intent and
	 * finish.
	 */
	protected void exitdialog() {
		
		if (LorvetixDBSet.uid.equals("")||LorvetixDBSet.uid.equals("0")) {
			Bundle bundle=new Bundle();
			bundle.putString("exitall", "yes");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Bundle bundle=new Bundle();
			bundle.putString("formhash", "back");
			intent.putExtras(bundle);
			setResult(99, intent);
			finish();
		}
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the first back press, with repeat count 0, calls exitdialog; every key, back
            // included, then returns false.
            if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount()==0)  {
            	exitdialog();
            }
            return false;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "退出当前");
		menu.add(0, 1, 1, "清除列表");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			try {
				
				// Same sign-out as the option image, but this one also empties the two edit
				// fields.
				dbSet.ETable("ison", "");
				dbSet.ETable("uid", "");
				dbSet.ETable("user", "");
				dbSet.ETable("pass", "");
				EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
				EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
				EditText_user.setText("");
				EditText_pass.setText("");
				Toast.makeText(Lorvetix_login.this, "退出当前成功了！",
						Toast.LENGTH_LONG).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
				myToDoDB.delete("userlogin", null, null);
   				myToDoDB.close();
   				EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
				EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
				EditText_user.setText("");
				EditText_pass.setText("");
				Toast.makeText(Lorvetix_login.this, "清除列表完成了！",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}//onOptionsItemSelected
	
	
	
	/**
	 * Shows a non-cancelable progress dialog, installs the login-reply handler and starts
	 * login_Thread, returning "" at once; the outcome arrives only through the handler.
	 */
	public String post_login(String Url) {

		mywaitDialog = ProgressDialog.show(this, "", "正在登陆请稍后...", false);
		mywaiti = 0;
		
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					// Skips all handling once mHDThread reports an interrupt, which onDestroy
					// requests.
					if (!mHDThread.isInterrupted()) {
						if (HD_response == null) {
							mywaitDialog.dismiss();
							mywaiti=1;
							Toast.makeText(Lorvetix_login.this, "网络不给力，等下再试吧！", Toast.LENGTH_LONG).show();
						} else {
							try {
								Log.i("post_login","返回数据"+HD_response);
								
								// Markers are tested in order and the first found decides:
								// welcome-back means success, then the recharge-login text, then
								// the login-failed text, else the raw reply is shown; each test
								// needs its marker after the first character (index greater than
								// 0).
								if (HD_response.indexOf("欢迎您回来")>0) {
									
									// Success hands the logged-in client to LorvetixPost; get_uid
									// then replaces mHDHandler and mHDThread, and the return
									// leaves the progress dialog open and skips the dismissal
									// below.
									LorvetixPost.client = client;
									// 等待对话框由获取UID的处理关闭
									get_uid("");
									return;

								} else if (HD_response.indexOf("充值登陆成功！") > 0) {
									mywaiti=1;
									
									Toast.makeText(Lorvetix_login.this, "充值登陆成功！",Toast.LENGTH_LONG)
											.show();

								} else if (HD_response.indexOf("登录失败") > 0) {
									
									mywaiti=1;
									Toast.makeText(Lorvetix_login.this, "登录失败，用户或密码错误，连续四次失败将被锁定！", Toast.LENGTH_LONG).show();

								} else {
									mywaiti=1;
									Toast.makeText(Lorvetix_login.this, "网络异常了！\n"+HD_response, Toast.LENGTH_LONG).show();
								}
								
								// Reached by every non-success outcome, which closes the dialog
								// and hides the page's progress bar.
								mywaitDialog.dismiss();
								ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar1);
								bar.setVisibility(View.GONE);

							} catch (Exception e) {
								Log.e("post_login", e.toString());
								Toast.makeText(Lorvetix_login.this, e.toString(), Toast.LENGTH_LONG).show();
							}
							mywaiti=1;
							
							break;
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		mHDThread = new login_Thread();
		mHDThread.start();
		
		return "";
	}

	/**
	 * Second step of login, started only from the success branch of the post_login handler so that
	 * getuid_Thread reuses the client that has just logged in.
	 */
	public String get_uid(String Url) {
		
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					if (!mHDThread.isInterrupted()) {
						// Dismissed up front, so every outcome of this step closes the dialog
						// post_login left open.
						mywaitDialog.dismiss();
						if (HD_response == null) {
							mywaiti=1;
							Toast.makeText(Lorvetix_login.this, "网络不给力，等下再试吧！", Toast.LENGTH_LONG).show();
						} else {
							try {
								String formhash="";
								String s_Result = HD_response;
								// Removing line breaks lets the lazy patterns match text that
								// spanned lines, and decoding &amp; makes the formhash link
								// parameter end at a plain &.
								s_Result = s_Result.replace("\n", "");
								s_Result = s_Result.replace("\r", "");
								s_Result = s_Result.replace("&amp;", "&");
								s_Result = s_Result.replace("&nbsp;", "");

								// Example: "(UID: <b>123</b>)" loses its tags to become "(UID:
								// 123)", then the prefix and ")" are cut, leaving "123". Each
								// match overwrites uid and rewrites user, pass, uid and uidmd5, so
								// the last match wins.
								Pattern p = Pattern.compile("\\(UID(.+?)\\)");
								Matcher m = p.matcher(s_Result);
								while (m.find()) {
									String s = m.group();
									Pattern p1 = Pattern.compile("<(.+?)>");
									Matcher m1 = p1.matcher(s);
									String s1 = m1.replaceAll("").trim();
									uid = s1;
									uid = uid.replace("(UID: ", "");
									uid = uid.replace(")", "");
									dbSet.ETable("user", user);
									dbSet.ETable("pass", pass);
									dbSet.ETable("uid", uid);
									
									LorvetixPost apost=new LorvetixPost(Lorvetix_login.this);
									dbSet.ETable("uidmd5", apost.Setuidmd5(uid));
									
								}
								// uid is still empty only if no UID text has been parsed.
								if (uid.equals("")) {
									mywaiti=1;
									Toast.makeText(Lorvetix_login.this, "对不起，获取UID异常！", Toast.LENGTH_LONG).show();
								} else {
									
									// Takes the first "formhash=...&" only, e.g. "formhash=ab12&"
									// gives "ab12". ison becomes "yes" only when a formhash is
									// found; without one, login still completes with an empty
									// formhash.
									p = Pattern.compile("formhash=(.+?)&");
									m = p.matcher(s_Result);
									if (m.find()) {
										String s = m.group();
										s = s.replace("formhash=", "");
										s = s.replace("&", "");
	
										Pattern p1 = Pattern.compile("<(.+?)>");
										Matcher m1 = p1.matcher(s);
										String s1 = m1.replaceAll("").trim();
										formhash = s1;
										
										dbSet.ETable("formhash", formhash);
										dbSet.ETable("ison", "yes");
									}
									
									mywaiti=1;
									// Deleting the user's rows before inserting keeps one row per
									// account, and the fresh row has the newest id_, so the picker
									// lists it first.
									LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_login.this, "an_db", 1);
									String where = "user_ = ?";
									String[] whereValue = new String[1];
									whereValue[0] = user;
									myToDoDB.delete("userlogin", where, whereValue);
					   				myToDoDB.close();

					   				ContentValues cv = new ContentValues();
					   				cv.put("uid_", uid);
									cv.put("type_", "logok");
									cv.put("user_", user);
									cv.put("pass_", pass);
									cv.put("ispass_", "");
									cv.put("aulogin_", "");
									cv.put("visible_", "");
									
									cv.put("mobile_", "");
									cv.put("mark_", "");
					   				dbSet.ITable("userlogin", cv);
									
					   				// Reads the shared static uid, not this activity's uid field.
					   				if (LorvetixDBSet.uid.equals("4")) {
					   					LorvetixDBSet.IsAdmin=true;
									}
					   				
									Toast.makeText(Lorvetix_login.this, "恭喜，您登录成功了！", Toast.LENGTH_LONG).show();
									
									// in_tuij runs synchronously first so tuijian is loaded before
									// Postjifen's thread sends it.
									in_tuij();
									Postjifen("会员登陆", "1");
									
									Bundle bundle = new Bundle();
									bundle.putString("formhash", formhash);
									intent.putExtras(bundle);
									// -1 is RESULT_OK; the caller receives the parsed formhash.
									setResult(-1, intent);
									finish();
								}
							} catch (Exception e) {
								Log.e("get_login", e.toString());
								Toast.makeText(Lorvetix_login.this, e.toString(),Toast.LENGTH_LONG).show();
							}

							mywaiti=1;
							
							break;
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		mHDThread = new getuid_Thread();
		mHDThread.start();
		return "";
	}

	/**
	 * Blocking network call, run off the UI thread by reguser_wait. Returns the whole reply page
	 * on success, the page's message text on failure, a network-failure text when a request
	 * returns null, or "失败" when anything throws.
	 */
	public String reguser(String user,String pass,String email){
		
    	String response="";
    	try{
    		
    		String url="http://www.forum.example/member.php?mod=register&mobile=yes";
    		
    		if (client==null) {
				client=new ApacheHttpClient();
			}
			response=client.httpGet(url);

    		if (response!=null) {
    		
				String s_Result = response;
				s_Result = s_Result.replace("\n", "");
				s_Result = s_Result.replace("\r", "");
				s_Result = s_Result.replace("&amp;", "&");
				s_Result = s_Result.replace("&nbsp;", "");
				
				String formhash = "";
				String uname = "";
				String pname = "";
				String pname_ = "";
				String ename = "";
				
				// Each <input .../> tag is checked by substring for the form token and for the
				// username, password, confirmation and email fields, whose name attributes become
				// the keys of the registration post.
				Pattern p = Pattern.compile("<input(.+?)/>");
				Matcher m = p.matcher(s_Result);
				while (m.find()) {
					String s = m.group();
					
					if (s.indexOf("formhash")>0) {
						Pattern p_ = Pattern.compile("value=\"(.+?)\"");
						Matcher m_ = p_.matcher(s);
						if (m_.find()) {
							String s_ = m_.group();
							formhash = s_;
							formhash = formhash.replace("value=\"", "");
							formhash = formhash.replace("\"", "");
						}
					}
					if (s.indexOf("username")>0) {
						Pattern p_ = Pattern.compile("name=\"(.+?)\"");
						Matcher m_ = p_.matcher(s);
						if (m_.find()) {
							String s_ = m_.group();
							uname = s_;
							uname = uname.replace("name=\"", "");
							uname = uname.replace("\"", "");
						}
					}
					// pname is taken once. Example: inputs named "pw_password" then
					// "pw_password2": the first sets pname; the second also contains "password"
					// but pname is already set, so only its "password2" test fires and it sets
					// pname_.
					if (s.indexOf("password")>0&&pname.equals("")) {
						Pattern p_ = Pattern.compile("name=\"(.+?)\"");
						Matcher m_ = p_.matcher(s);
						if (m_.find()) {
							String s_ = m_.group();
							pname = s_;
							pname = pname.replace("name=\"", "");
							pname = pname.replace("\"", "");
						}
					}
					if (s.indexOf("password2")>0) {
						Pattern p_ = Pattern.compile("name=\"(.+?)\"");
						Matcher m_ = p_.matcher(s);
						if (m_.find()) {
							String s_ = m_.group();
							pname_ = s_;
							pname_ = pname_.replace("name=\"", "");
							pname_ = pname_.replace("\"", "");
						}
					}
					if (s.indexOf("email")>0) {
						Pattern p_ = Pattern.compile("name=\"(.+?)\"");
						Matcher m_ = p_.matcher(s);
						if (m_.find()) {
							String s_ = m_.group();
							ename = s_;
							ename = ename.replace("name=\"", "");
							ename = ename.replace("\"", "");
						}
					}
				}

				// 准备post注册
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("regsubmit", "yes"));
				params.add(new BasicNameValuePair("formhash", formhash));
				params.add(new BasicNameValuePair("referer", "http://www.forum.example"));
				params.add(new BasicNameValuePair("activationauth", ""));
				params.add(new BasicNameValuePair("agreebbrule", ""));
				// Any field name not found on the page stays "" and its value is posted under an
				// empty key.
				params.add(new BasicNameValuePair(uname, user));
				params.add(new BasicNameValuePair(pname, pass));
				params.add(new BasicNameValuePair(pname_, pass));
				params.add(new BasicNameValuePair(ename, email));
				
				if (client==null) {
					client=new ApacheHttpClient();
				}
				
				response=client.httpPost(url, params);
				
				if (response==null) {
					return "注册失败，网络现在不给力！";
				}
					
				s_Result = response;
				s_Result = s_Result.replace("\n", "");
				s_Result = s_Result.replace("\r", "");
				s_Result = s_Result.replace("&amp;", "&");
				s_Result = s_Result.replace("&nbsp;", "");
				
				String rserr="";
				// Each messagetext div is reduced to its text with spaces and the follow-link
				// prompt removed and "Email" replaced by "QQ"; the last div wins and rserr stays
				// "" when there is none.
				p = Pattern.compile("<div id=\"messagetext(.+?)</div>");
				m = p.matcher(s_Result);
				while (m.find()) {
					String s = m.group();
					Pattern p1 = Pattern.compile("<(.+?)>");
					Matcher m1 = p1.matcher(s);
					String s1 = m1.replaceAll("").trim();
					s1=s1.replace(" ", "");
					s1=s1.replace("点击此链接进行跳转", "");
					s1=s1.replace("Email", "QQ");
					rserr=s1;
				}
				
				// 注册成功时返回整个页面，失败时返回错误提示
				if (response.indexOf("感谢您的注册")>0) {
					Log.i("感谢您的注册",user+"/"+email);
					return response;
				}
				Log.i("注册时失败了",response);
				
				response=rserr;
			} else {
				response="注册失败，网络现在不给力！";
			}

		}catch(Exception e){
			Log.e("Post_reguser", e.toString());
			e.printStackTrace();
			response="失败";
		}
    	
		return response;
	}
	
	//强制等待对话框
	public void waitdlg(int dlg){
		this.mywaitDialog = ProgressDialog.show(this, "", "正在加载数据，等待一下哦", true);
		new Thread(){
			public void run(){
				try {
					// 开始判断
					int r = 0;
					while (true) {
						try {
							
							if (mywaiti!=0) {
								break;
							}
							
							this.sleep(1000);
							r++;
							if (r > 22) {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}

				} finally {
					mywaitDialog.dismiss();
				}
			}
		}.start();
	}
	
    /**
     * Login and profile fetch on a single thread. Failure markers return before the profile fetch,
     * but an exception in the first block falls through to it. ison is set as soon as a UID
     * matches, no userlogin row or points report is written, and the finally block closes the
     * dialog on every path.
     */
    public void loginwaitdlg(int dlg){
		this.mywaitDialog = ProgressDialog.show(this, "", "正在处理数据，等待一下哦", true);
		new Thread(){
			public void run(){
				try {
					
					try {
						String url = "http://www.forum.example/member.php?mod=logging&action=login&loginsubmit=yes&loginhash=&mobile=yes";

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("formhash", ""));
						params.add(new BasicNameValuePair("referer", "http://www.forum.example"));
						params.add(new BasicNameValuePair("fastloginfield", "username"));
						params.add(new BasicNameValuePair("username", user));
						params.add(new BasicNameValuePair("password", pass));
						params.add(new BasicNameValuePair("submit", "登录"));
						params.add(new BasicNameValuePair("questionid", "0"));
						params.add(new BasicNameValuePair("answer", ""));
						// 2592000 seconds is 30 × 86400, i.e. thirty days.
						params.add(new BasicNameValuePair("cookietime","2592000"));

						HD_response = null;

						if (client == null) {
							client = new ApacheHttpClient();
						}
						String response = client.httpPost(url, params);
						HD_response = response;

						if (HD_response == null) {
							Toast.makeText(Lorvetix_login.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
							return;
						} else {
							if (HD_response.indexOf("欢迎您回来") > 0) {
								LorvetixPost.client = client;
							} else if (HD_response.indexOf("登录失败") > 0) {
								Toast.makeText(Lorvetix_login.this, "登录失败，用户或密码错误，连续四次失败将被锁定！", Toast.LENGTH_LONG)
										.show();
								return;
							} else {
								Toast.makeText(Lorvetix_login.this, "登录异常！\n" + HD_response, Toast.LENGTH_LONG).show();
								return;
							}
						}
					} catch (Exception e) {
						Log.e("login_Thread", e.toString());
						e.printStackTrace();
					}
					
					try {
						String url = "http://www.forum.example/home.php?mod=space&mobile=yes";
						HD_response = null;

						if (client == null) {
							client = new ApacheHttpClient();
						}

						String response = client.httpGet(url);
						HD_response = response;

						if (HD_response == null) {

							Toast.makeText(Lorvetix_login.this, "网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();

						} else {

							String s_Result = HD_response;
							s_Result = s_Result.replace("\n", "");
							s_Result = s_Result.replace("\r", "");
							s_Result = s_Result.replace("&amp;", "&");
							s_Result = s_Result.replace("&nbsp;", "");

							Pattern p = Pattern.compile("\\(UID(.+?)\\)");
							Matcher m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("").trim();
								uid = s1;
								uid = uid.replace("(UID: ", "");
								uid = uid.replace(")", "");
								dbSet.ETable("user", user);
								dbSet.ETable("pass", pass);
								dbSet.ETable("uid", uid);
								dbSet.ETable("ison", "yes");
							}
							if (uid.equals("")) {
								Toast.makeText(Lorvetix_login.this, "对不起，获取UID异常！", Toast.LENGTH_LONG)
										.show();
							} else {
								String formhash = "";
								p = Pattern.compile("formhash=(.+?)&");
								m = p.matcher(s_Result);
								if (m.find()) {
									String s = m.group();
									s = s.replace("formhash=", "");
									s = s.replace("&", "");

									Pattern p1 = Pattern.compile("<(.+?)>");
									Matcher m1 = p1.matcher(s);
									String s1 = m1.replaceAll("").trim();
									formhash = s1;
								}
								Bundle bundle = new Bundle();
								bundle.putString("formhash", formhash);
								intent.putExtras(bundle);
								Toast.makeText(Lorvetix_login.this, "恭喜，您登录成功了！", Toast.LENGTH_LONG).show();
								setResult(-1, intent);
								finish();
							}
						}
					} catch (Exception e) {
						Log.e("getuid_Thread", e.toString());
						e.printStackTrace();
					}
					
					
				} finally {
					mywaitDialog.dismiss();
				}
			}
		}.start();
	}
	

	@Override
	protected void onPause() {
		Log.i("Lorvetix_login","onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Lorvetix_login","onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_login", "onDestroy");
		try {
			if (mHDThread != null) {
				// Sets the flag the HD_OK handlers check before touching the UI.
				mHDThread.interrupt();//异常终止线程
			}
		} catch (Exception e) {
			Log.e("Lorvetix_login", "onDestroy");
		}
		super.onDestroy();
	}
	
	/**
	 * Opens the registration dialog: the mobile field is reused for password confirmation and the
	 * QQ field for a QQ number, from which reguser_wait builds the email.
	 */
	public void reguser_dlg() {
		try {
			LayoutInflater factory = LayoutInflater.from(this);
			final View MyDispView = factory.inflate(R.layout.creguserdisp, null);
			
			final EditText EditText_name = (EditText) MyDispView.findViewById(R.id.EditText_name);
			final EditText EditText_pass = (EditText) MyDispView.findViewById(R.id.EditText_pass);
			final EditText EditText_mobile = (EditText) MyDispView.findViewById(R.id.EditText_mobile);
			final EditText EditText_qq = (EditText) MyDispView.findViewById(R.id.EditText_qq);
			
			EditText_name.setHint("您的账号");
			EditText_pass.setHint("您的密码");
			EditText_mobile.setHint("密码确认");
			EditText_qq.setHint("用于密码找回等");
			
			String selection = "type_=?";
			String[] selectionArgs = { "注册"};
			// If GetListTable returns a list, its entries 4 to 7 refill the name, password,
			// confirmation and QQ fields from the last saved draft.
			List<String> lists = dbSet.GetListTable("baoming", null, selection, selectionArgs, null, null, "id_ DESC");
			if (lists!=null) {
				String MB_realname=lists.get(4);
				String MB_gender=lists.get(5);
				String MB_mobile=lists.get(6);
				String MB_qq=lists.get(7);
				
				EditText_name.setText(MB_realname);
				EditText_pass.setText(MB_gender);
				EditText_mobile.setText(MB_mobile);
				EditText_qq.setText(MB_qq);
			}
			
			Button Button_NO = (Button) MyDispView.findViewById(R.id.Button_NO);
			Button_NO.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						mdl.dismiss();
					} catch (Exception e) {
						Log.e("Lorvetix_chongzyx", e.toString());
						e.printStackTrace();
					}
				}
			});

			
			Button Button_OK = (Button) MyDispView.findViewById(R.id.Button_OK);
			Button_OK.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {

						String MB_message="";
						
						String MB_realname=EditText_name.getText().toString();
						String MB_gender=EditText_pass.getText().toString();
						String MB_mobile=EditText_mobile.getText().toString();
						String MB_qq=EditText_qq.getText().toString();
						
						// 保存本次填写的注册信息
						LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_login.this, "an_db", 1);
						String where = "type_ = ?";
						String[] whereValue = new String[1];
						whereValue[0] = "注册";
						myToDoDB.delete("baoming", where, whereValue);
		   				myToDoDB.close();
		
		   				ContentValues cv = new ContentValues();
		   				cv.put("uid_", LorvetixDBSet.uid);
						cv.put("type_", "注册");
						cv.put("fid_", "0");
						cv.put("realname_", MB_realname);
						cv.put("gender_", MB_gender);
						cv.put("mobile_", MB_mobile);
						cv.put("qq_", MB_qq);
						cv.put("message_", MB_message);
		   				dbSet.ITable("baoming", cv);
						
						// Checks run in order and only the first failing one is shown; an empty
						// name and an empty password give the same message.
						if (MB_realname.trim().equals("")) {
							Toast.makeText(Lorvetix_login.this, "对不起，请把用户名填写完整！", Toast.LENGTH_LONG).show();
						} else if (MB_gender.trim().equals("")) {
							Toast.makeText(Lorvetix_login.this, "对不起，请把用户名填写完整！", Toast.LENGTH_LONG).show();
						} else if (!MB_gender.equals(MB_mobile)) {
							Log.i("对不起，密码与确认密码不一样","密码不一致");
							Toast.makeText(Lorvetix_login.this, "对不起，密码与确认密码不一样！", Toast.LENGTH_LONG).show();
						} else if (MB_qq.trim().equals("")) {
							Toast.makeText(Lorvetix_login.this, "对不起，请把QQ号填写完整！", Toast.LENGTH_LONG).show();
						} else {
							// Only the name, password and QQ go on; the confirmation has already
							// been matched against the password.
							reguser_wait(MB_realname, MB_gender, MB_qq);
						}
						
					} catch (Exception e) {
						Log.e("Lorvetix_chongzyx", e.toString());
						e.printStackTrace();
					}
				}
			});
			
			mdl = new myDialog(this);
			// x is 0, so only the vertical offset changes, to -150.
			mdl.showDialog(MyDispView,0,-150,true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates every line of the assets file into tuijian; readLine already drops line ends,
	 * so the replaces only trim leftovers. If the file cannot be read, tuijian keeps its previous
	 * value, "" at first.
	 */
	public void in_tuij() {

		BufferedReader bufReader = null;
		try {
			String Result = "";
			// 读取assets中的推荐文件
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("tuijian.txt"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			Result = Result.replace("\n", "");
			Result = Result.replace("\r", "");
			this.tuijian = Result.trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void reguser_wait(final String MB_realname,final String MB_gender,final String MB_qq){

		final ProgressDialog myDialog = new ProgressDialog(Lorvetix_login.this);
		myDialog.setTitle("");
		myDialog.setMessage("在操作中，等待一下哦");
		myDialog.show();
		
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				String str = (String) msg.obj;
				Log.i("Lorvetix_login", "handleMessage处理！");
				try {
					//判断是否注册成功
					if (str==null) {
						Toast.makeText(Lorvetix_login.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
					}else{
					
						// Success needs the same marker reguser tests; the whole reply page
						// contains it, while the failure texts reguser returns are shown after the
						// error prefix.
						if (str.indexOf("感谢您的注册")>0) {
							Toast.makeText(Lorvetix_login.this, "恭喜，注册成功了，请登陆吧！", Toast.LENGTH_LONG).show();
							
							mdl.dismiss();
							
							EditText EditText_user = (EditText) findViewById(R.id.login_edit_account);
							EditText EditText_pass = (EditText) findViewById(R.id.login_edit_pwd);
							// Copies the new account and password into the login fields so the
							// user can sign in at once.
							EditText_user.setText(MB_realname);
							EditText_pass.setText(MB_gender);
							
						}else{
							Toast.makeText(Lorvetix_login.this, "对不起，注册失败了！"+str, Toast.LENGTH_LONG).show();
						}
						
						Log.i("Postlogin", str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}	
		};

		new Thread() {
			public void run() {
				try {
					
					in_tuij();
					
					String rs = reguser(MB_realname, MB_gender, MB_qq+ "@qq.com");
					
					Message message=mHDHandler.obtainMessage(0, rs);
					mHDHandler.sendMessage(message);
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					myDialog.dismiss();
				}
			}
		}.start();
	}
	
	/**
	 * Reports a points award for the signed-in user to a points service on a background thread;
	 * the reply handler grants IsAdmin when it contains the administrator marker.
	 */
	public void Postjifen(String type,String jifen){
		
		LorvetixPost apost=new LorvetixPost(Lorvetix_login.this);
		
		// 校验保存的uidmd5
		if (!LorvetixDBSet.uidmd5.equals(apost.Setuidmd5(""))) {
			Toast.makeText(Lorvetix_login.this, "对不起md5异常，请重新登陆一次！", Toast.LENGTH_LONG).show();
		} else {
			
			mHDHandler = new Handler() {
				public void handleMessage(Message msg) {
					
					String str = (String) msg.obj;
					Log.i("Lorvetix_login", "handleMessage处理！");
					try {
						Log.i("Postjifen", str);
						// Any position counts here (index 0 included); a null reply throws by the
						// indexOf call at the latest and lands in the catch.
						if (str.indexOf("管理员") >= 0) {
							LorvetixDBSet.IsAdmin=true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);
				}
			};
			
			new Thread() {
				public void run() {
					try {
						
						// Both time strings come from one Date, so the readable StartTime and the
						// compact stamp always describe the same second.
						Calendar calendar = Calendar.getInstance();
						Date d1 = calendar.getTime();
						SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String tctime = timeFormat.format(d1);
						timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						String torder = timeFormat.format(d1);// 作为订单号

						String order =LorvetixDBSet.uid+torder;

						// Type and username are GBK URL-encoded before going into params; ShuoMin
						// joins the encoded username, the encoded type and an encoded "got N
						// coins" phrase.
						String Type = URLEncoder.encode(type,"gbk");
						String UserName = URLEncoder.encode(LorvetixDBSet.user, "gbk");
						String UserID = LorvetixDBSet.uid;
						String JiFen = jifen;
						String StartTime = tctime;
						String ShuoMin=UserName+Type+URLEncoder.encode("获得" + JiFen + "金币","gbk");
						String Status = "0";
						String Remark = LorvetixDBSet.vercun;
						String b1="";
						String b2=LorvetixDBSet.hardware;
						
						// Both keys hash raw values with a fixed suffix: RecordKey covers the
						// unencoded type, user id and points, Ptimekey covers StartTime.
						String RecordKey = JiaMi.getMD5(type +UserID+JiFen+"SALT_PLACEHOLDER");
						String Ptimekey = JiaMi.getMD5(tctime +"SALT_PLACEHOLDER");
						
						
						String url = "http://points.service.example/kingser.php";

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("mod", "intokingser"));
						params.add(new BasicNameValuePair("Type", Type));
						params.add(new BasicNameValuePair("UserName", UserName));
						params.add(new BasicNameValuePair("UserID", UserID));
						params.add(new BasicNameValuePair("JiFen", JiFen));

						params.add(new BasicNameValuePair("StartTime", StartTime));
						params.add(new BasicNameValuePair("ShuoMin", ShuoMin));
						params.add(new BasicNameValuePair("Status", Status));
						params.add(new BasicNameValuePair("Remark", Remark));

						params.add(new BasicNameValuePair("RecordKey", RecordKey));
						params.add(new BasicNameValuePair("b1", b1));
						params.add(new BasicNameValuePair("b2", b2));

						params.add(new BasicNameValuePair("Ptimekey",Ptimekey));
						
						params.add(new BasicNameValuePair("tuijian",tuijian));

						// A new client, separate from the logged-in one held in the client field.
						ApacheHttpClient client = new ApacheHttpClient();
						String response = client.httpPost(url, params);
						Message message=mHDHandler.obtainMessage(0, response);
						mHDHandler.sendMessage(message);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
	}
	
    
    /**
     * Fetches the profile page with the shared client and signals HD_OK even on a null reply so
     * the handler can report it; if the request throws, no message is sent.
     */
    class getuid_Thread extends Thread{
    	
    	public void run( )
    	{
    		super.run( );
    		try{
    			String url="http://www.forum.example/home.php?mod=space&mobile=yes";
    			
    			HD_response=null;
    			
    			if (client==null) {
					client=new ApacheHttpClient();
				}
    			
    			String response=client.httpGet(url);
    			HD_response=response;
    			
    			Message m=new  Message();
    			m.what=HD_OK;
    			mHDHandler.sendMessage(m);
    		}catch(Exception e){
    			Log.e("getuid_Thread", e.toString());
    			e.printStackTrace();
    		}
    		
    	}
    }
    
    /**
     * Posts the login form with the shared client and signals HD_OK with the reply in HD_response;
     * if anything throws, no message is sent.
     */
    class login_Thread extends Thread{
    	
    	public void run(  ){
    	
    		super.run( );
    		try{
    			
    			//判断用户名是否过长，过长则截取15字节
    			String suser=user;
    			// Names over 15 GBK bytes are cut on a character boundary. Example: eight Chinese
    			// characters are 16 bytes; n steps 2,4,...,14, the next step would reach 16 > 15,
    			// so n = 14 keeps seven characters.
    			byte[] tuser=user.getBytes("GBK");
    			if (tuser.length>15) {
    				int n=0;
    				while (n<15) {
    					// A negative byte has its high bit set, the first byte of a GBK
    					// double-byte character, so it is counted together with the byte after it.
    					int step = tuser[n]<0 ? 2 : 1;
    					if (n+step>15) {
    						break;
    					}
    					n+=step;
    				}
    				byte[] newu=new byte[n];
    				for (int i = 0; i < n; i++) {
						newu[i]=tuser[i];
					}
    				suser = EncodingUtils.getString(newu, "GBK");
    				Log.i("用户名过长处理：",suser);
    			}
    			
    			String url="http://www.forum.example/member.php?mod=logging&action=login&loginsubmit=yes&loginhash=&mobile=yes";
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    	        params.add(new BasicNameValuePair("formhash", ""));
    	        params.add(new BasicNameValuePair("referer", "http://www.forum.example"));
    	        params.add(new BasicNameValuePair("fastloginfield", "username"));
    	        
    	        params.add(new BasicNameValuePair("username",suser));
    	        params.add(new BasicNameValuePair("password",pass));
    	    
    	        params.add(new BasicNameValuePair("submit","登录"));
    	        params.add(new BasicNameValuePair("questionid", "0"));
    	        params.add(new BasicNameValuePair("answer", ""));
    	        params.add(new BasicNameValuePair("cookietime", "2592000"));
    			
    			//发送登陆数据包
    	        HD_response=null;
    			if (client==null) {
					client=new ApacheHttpClient();
				}
    			
    			String response=client.httpPost(url, params);
    			HD_response=response;
    			
    			Message m=new  Message();
    			m.what=HD_OK;
    			mHDHandler.sendMessage(m);
    		}catch(Exception e){
    			Log.e("login_Thread", e.toString());
    			e.printStackTrace();
    		}
    	}
    }
	
	/**
	 * Dialog that shows a supplied view with a custom window background at an optional offset.
	 */
	class myDialog extends Dialog {
		private Window window = null;
		public myDialog(Context context) {
			super(context);	
		}
		
		public void showDialog(View dlgView,int x,int y,boolean OutKill){
			setContentView(dlgView);
			windowDeploy(x,y);
			show();

		}
		//设置窗口显示
		public void windowDeploy(int x,int y){
			window = myDialog.this.getWindow(); //得到对话框
			window.setBackgroundDrawableResource(R.color.vifrification); //设置窗口背景
			WindowManager.LayoutParams wl = window.getAttributes();
			// A zero offset leaves the window's default position for that axis.
			if (x!=0) {
				wl.x = x; //x和y都可以改变不同的地方
			}
			if (y!=0) {
				wl.y = y;
			}

			window.setAttributes(wl);
		}
    }
	
	
}
