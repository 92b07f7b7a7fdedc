/*
 * Displays one event thread from a forum site in a two-tab activity. The first tab holds the event
 * details, the applicant list and a picture gallery; the second holds the replies and a reply box.
 * Each network request follows one pattern: a method installs a fresh Handler in a shared field,
 * then starts a worker thread that fetches or posts over HTTP and sends the raw HTML back as an
 * HD_OK message, which the handler parses with regular expressions on the UI thread. Page parsing
 * in getviewtdInfo fills the shared text fields, the picture URL list and the applicant state,
 * which Getwebpic, SettoolbarGrid, the apply/cancel requests and the edit menu then read.
 * Horizontal swipes on several views flip between the two tabs.
 */
package com.pelrinia.king;

import android.app.AlertDialog;
import android.app.TabActivity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_viewqy extends TabActivity {

	protected static final int HD_ERR = 0x1234;
	/**
	 * Every worker thread here sets this code on its result message, and each handler acts only on
	 * this code.
	 */
	protected static final int HD_OK = 0x1235;
	/**
	 * Holds the last raw response a handler received; the page load, the reply and the
	 * apply/cancel requests each overwrite it in turn.
	 */
	public String HD_response;

	/**
	 * Shared by the page load, reply and apply/cancel requests. Each request method replaces it
	 * just before starting its thread, and the thread copies it into a final field when
	 * constructed. The handler must therefore be assigned first, or the thread would post to the
	 * previous handler.
	 */
	public Handler mHDHandler = null;
	/**
	 * Last started request thread. Handlers test its interrupt flag before touching views, and
	 * onDestroy interrupts it.
	 */
	private Thread mHDThread = null;

	Intent intent;
	Bundle bunde;
	/**
	 * URL from the launching intent, with literal backslash-n sequences removed; tid and pid are
	 * cut out of it.
	 */
	public String gourl;
	/**
	 * fid, tid and pid start as "0" and are overwritten from the intent URL and from the
	 * downloaded page; they are spliced into every request URL.
	 */
	String fid = "0";
	String tid = "0";
	String pid = "0";
	/**
	 * Reply text handed from the click handler to PJ_Thread; after a successful post it is also
	 * shown as a locally added row.
	 */
	String pstr = "";
	/**
	 * The display fields below each hold one labelled piece of page text ending in a newline or
	 * spaces, ready to be concatenated for display; the edit menu strips these labels off again.
	 */
	String title = "";
	String lianxir = "";
	String shiji = "";
	String didian = "";
	String leixin = "";
	String huafei = "";
	String baominr = "0";
	String shenyur = "0";
	String neirong = "";
	String baominm = "";
	String shouji = "";
	String city = "";
	String activityaid = "";
	String activityaid_path = "";
	/**
	 * Application form values sent by BM_Thread; they are replaced from the saved form or from the
	 * dialog before an application is posted.
	 */
	String MB_realname = "安卓手机";
	String MB_gender = "1";
	String MB_mobile = "12345678901";
	String MB_qq = "88888888";
	String MB_message = "..来自安卓手机app.example";
	/**
	 * Drives the second toolbar item and BM_Thread. 0 leads to an apply request, 1 (the user's
	 * name is in the applicant table, or an application just succeeded) leads to a cancel request,
	 * and -1 (the event started more than twelve hours ago) sends nothing.
	 */
	int isMB = 0;
	/**
	 * Event start time from the intent; SettoolbarGrid parses it with minute precision.
	 */
	String hdtime = "2011-01-01 00:00:00";

	/**
	 * Starts as the client held in LorvetixPost.client. Worker threads create a new one only when
	 * it is null, and onActivityResult reads the shared one again after login or editing.
	 */
	ApacheHttpClient client = LorvetixPost.client;
	/** 获得我所建立的数据库 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);

	/**
	 * Rows for the replies list and the applicants list. Each adapter wraps the very list object,
	 * so rows added later appear after notifyDataSetChanged.
	 */
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	private List<ImageAndText> listBM = new ArrayList<ImageAndText>();
	private ImageAndTextListAdapter listAdapterBM;
	private ImageAndTextListAdapter listAdapterPJ;
	private TabHost tabhost;

	public Handler mPICHandler = null;
	private Thread mPICThread = null;
	/**
	 * listpic holds the picture URLs gathered by page parsing, with the header image first when
	 * there is one. listbit holds the bitmaps Pic_Thread decoded for the gallery; they are
	 * recycled in onDestroy.
	 */
	List<String> listpic = new ArrayList<String>();
	List<Bitmap> listbit = new ArrayList<Bitmap>();

	/**
	 * Swipe state shared by every touch listener and by onTouchEvent, so a gesture is measured
	 * from the latest ACTION_DOWN to the latest ACTION_UP seen by any of them.
	 */
	private float downx = 0;
	private float downy = 0;
	private float upx = 0;
	private float upy = 0;
	private boolean isup = false;
	private boolean ismove = false;

	/**
	 * Reads the url and time extras, wires the swipe listeners, builds the two tabs and starts the
	 * page load. getpjInfo runs before getviewtdInfo because reply rows are added through
	 * listAdapterPJ. An exception or OutOfMemoryError anywhere in this block only shows a toast,
	 * so a missing url extra leaves the screen without tabs or content.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewthread_qy);
		setTitle(R.string.hello);

		try {
			intent = getIntent();
			bunde = intent.getExtras();

			String url = bunde.getString("url");
			String time = bunde.getString("time");
			{
				{
					{
						// Removes the two-character backslash-n sequence, not real newlines. tid
						// then runs from after "tid=" up to the next '&', or to the end of the
						// string; e.g. "forum.php?mod=viewthread&tid=123&page=1" gives "123". The
						// f1 > 0 test ignores a match at index 0.
						gourl = url.replace("\\n", "");
						int f1 = gourl.indexOf("tid=");
						int f2 = gourl.indexOf("&", f1 + 4);
						if (f1 > 0) {
							if (f2 > 0)
								tid = gourl.substring(f1 + 4, f2);
							else
								tid = gourl.substring(f1 + 4);
						}

						// Same extraction for pid. If the URL has none, pid keeps "0" until the
						// page load replaces it.
						f1 = gourl.indexOf("pid=");
						f2 = gourl.indexOf("&", f1 + 4);
						if (f1 > 0) {
							if (f2 > 0)
								pid = gourl.substring(f1 + 4, f2);
							else
								pid = gourl.substring(f1 + 4);
						}
						hdtime = time;
					}
				}
			}

			ScrollView ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
			// Records the down and up coordinates and checks for a horizontal swipe. Returning
			// false leaves the event to the scroll view, so normal scrolling still works.
			ScrollView1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						break;
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						{
							downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						x = event.getX();
						y = event.getY();
						{
							upx = event.getX();
							upy = event.getY();
							isup = true;
						}
						break;
					}

					// A swipe counts when the finger moved more than 100 px sideways with under 50
					// px of vertical drift; e.g. down at (300, 200) and up at (150, 220) give 150
					// and 20. With only two tabs, both directions flip to the other tab.
					if (((downx - upx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					if (((upx - downx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					return false;
				}
			});

			ListView ListView1 = (ListView) findViewById(R.id.listview_BM);
			// Same swipe detection as the scroll view, attached to the applicants list.
			ListView1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						break;
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						{
							downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						x = event.getX();
						y = event.getY();
						{
							upx = event.getX();
							upy = event.getY();
							isup = true;
						}
						break;
					}

					if (((downx - upx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					if (((upx - downx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					return false;
				}
			});

			ListView ListView2 = (ListView) findViewById(R.id.listview_PJ);
			// Same swipe detection, attached to the replies list.
			ListView2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						break;
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						{
							downx = event.getX();
							downy = event.getY();
							isup = false;
							ismove = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						x = event.getX();
						y = event.getY();
						{
							upx = event.getX();
							upy = event.getY();
							isup = true;
						}
						break;
					}

					if (((downx - upx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					if (((upx - downx) > 100) && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0)
							tabhost.setCurrentTab(1);
						if (tabi == 1)
							tabhost.setCurrentTab(0);
					}
					return false;
				}
			});
			Gallery Gallery1 = (Gallery) findViewById(R.id.gallery_pic);
			// This listener records no coordinates, so touches on the gallery leave the shared
			// swipe state as it was.
			Gallery1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			tabhost = getTabHost();

			// Two tabs: index 0 for details and index 1 for replies. The swipe code toggles
			// between exactly these two indices.
			tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator("请客介绍")
					.setContent(R.id.tab_riji1));

			tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator("我想说说")
					.setContent(R.id.tab_riji2));

			TabWidget tabwidget = tabhost.getTabWidget();
			for (int i = 0; i < tabwidget.getChildCount(); i++) {
				tabwidget.getChildAt(i).getLayoutParams().height = 40;
				tabwidget.getChildAt(i).getLayoutParams().width = 1;
				TextView tv = (TextView) tabwidget.getChildAt(i).findViewById(
						android.R.id.title);
				tv.setTextSize(12);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				View vvv = tabwidget.getChildAt(i);
				if (tabhost.getCurrentTab() == i)
					vvv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no));
				else
					vvv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no));
			}

			// Build.VERSION.SDK is a string and is parsed here. Through reflection, this replaces
			// the TabWidget's private strip drawables; the field names differ by platform level,
			// mBottomLeftStrip/mBottomRightStrip at 7 and below and mLeftStrip/mRightStrip above.
			// If a field is missing, the stack trace is printed and setup continues.
			if (Integer.valueOf(Build.VERSION.SDK) <= 7) {
				try {
					Field mBottomLeftStrip = tabwidget.getClass()
							.getDeclaredField("mBottomLeftStrip");
					Field mBottomRightStrip = tabwidget.getClass()
							.getDeclaredField("mBottomRightStrip");
					if (!mBottomLeftStrip.isAccessible()) {
						mBottomLeftStrip.setAccessible(true);
					}
					if (!mBottomRightStrip.isAccessible()) {
						mBottomRightStrip.setAccessible(true);
					}
					mBottomLeftStrip.set(tabwidget, this.getResources()
							.getDrawable(R.drawable.no));
					mBottomRightStrip.set(tabwidget, this.getResources()
							.getDrawable(R.drawable.no));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Field mBottomLeftStrip = tabwidget.getClass()
							.getDeclaredField("mLeftStrip");
					Field mBottomRightStrip = tabwidget.getClass()
							.getDeclaredField("mRightStrip");
					if (!mBottomLeftStrip.isAccessible()) {
						mBottomLeftStrip.setAccessible(true);
					}
					if (!mBottomRightStrip.isAccessible()) {
						mBottomRightStrip.setAccessible(true);
					}
					mBottomLeftStrip.set(tabwidget, this.getResources()
							.getDrawable(R.drawable.no));
					mBottomRightStrip.set(tabwidget, this.getResources()
							.getDrawable(R.drawable.no));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reapplies the indicator backgrounds whenever the selected tab changes.
			tabhost.setOnTabChangedListener(new OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					for (int i = 0; i < tabwidget.getChildCount(); i++) {
						View vvv = tabwidget.getChildAt(i);
						if (tabhost.getCurrentTab() == i)
							vvv.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.no));
						else
							vvv.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.no));
					}
					tabId.equals("tab1");
				}
			});

			// The order matters: the replies adapter must exist before the page load adds rows
			// through setpjInfo.
			getpjInfo();
			getviewtdInfo("");

			TextView T1 = (TextView) findViewById(R.id.TextView_dou);
			// A long press on the details text opens the contact and share menu built by
			// lianxi_dlg.
			T1.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					lianxi_dlg();
					return true;
				}
			});

			Button b1 = (Button) findViewById(R.id.Button_PJ);
			b1.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// An empty ison value from the database helper counts as logged out and opens
					// the login screen. When it returns RESULT_OK, onActivityResult reloads the
					// page.
					if (dbSet.ison.equals("")) {
						Intent intent3 = new Intent();
						intent3.setClass(Lorvetix_viewqy.this, Lorvetix_login.class);
						Bundle bundle3 = new Bundle();
						bundle3.putString("gtype", "login");
						intent3.putExtras(bundle3);
						startActivityForResult(intent3, 0);
					} else {
						EditText EditText_PJ = (EditText) findViewById(R.id.EditText_PJ);
						String Str_PJ = EditText_PJ.getText().toString();
						// A reply that is empty after trimming is rejected before any request is
						// made.
						if (Str_PJ.trim().equals(""))
							Toast.makeText(Lorvetix_viewqy.this, "对不起，评价内容不能为空！",
									Toast.LENGTH_LONG).show();
						else {
							pstr = Str_PJ;
							post_PJ("");
						}
					}
				}
			});
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Anzhuor请友页面异常OutOfMemoryError",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "Anzhuor请友页面异常Exception", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Rebuilds the two-item bottom toolbar. The second label depends on isMB and on the event
	 * time, and this method may set isMB to -1, so it has to run after page parsing has settled
	 * isMB.
	 */
	public void SettoolbarGrid() {
		int menu_toolbar_image_array[] = { R.drawable.no, R.drawable.no };
		String strBM = "申请邀请";
		if (isMB == 1)
			strBM = "取消申请";

		try {
			// Non-lenient parse at minute precision. DateFormat.parse(String) ignores trailing
			// text, so a value with seconds still parses. If parsing fails, the label keeps its
			// isMB-based text.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formater.setLenient(false);
			Date d1 = formater.parse(hdtime);
			Calendar calendar = Calendar.getInstance();
			// The event counts as over twelve hours after its start. 12*60*60*1000 = 43,200,000
			// ms, which is well within int range; e.g. a 10:00 start is over once the clock passes
			// 22:00 the same day.
			if (calendar.getTime().getTime() > d1.getTime() + 12 * 60 * 60 * 1000) {
				strBM = "请客结束";
				isMB = -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String menu_toolbar_name_array[] = { "返回", strBM };
		GridView toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.no);
		toolbarGrid.setNumColumns(2);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(5);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array,
				menu_toolbar_image_array));
		toolbarGrid.setOnItemClickListener(new ItemClickListener_toolbar());
	}

	/**
	 * Handles toolbar taps. Position 0 returns RESULT_OK with the original intent and closes.
	 * Position 1 opens login when logged out; otherwise isMB 1 asks to confirm a cancel, -1 shows
	 * an ended notice and 0 opens the application form.
	 */
	private class ItemClickListener_toolbar implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0,
				// The AdapterView where the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			switch (arg2) {
			case 0:// 返回
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1: {
				if (dbSet.ison.equals("")) {
					Intent intent3 = new Intent();
					intent3.setClass(Lorvetix_viewqy.this, Lorvetix_login.class);
					startActivityForResult(intent3, 0);
				} else {
					if (isMB == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Lorvetix_viewqy.this);
						builder.setMessage("确认取消邀请吗？");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										post_BM("");
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						builder.create().show();
					} else {
						if (isMB == -1) {
							Toast.makeText(Lorvetix_viewqy.this, "本活动圆满结束了！",
									Toast.LENGTH_LONG).show();
						} else {
							post_BMdlg();
						}
					}
				}
			}
				break;
			}
		}
	}

	/**
	 * Builds one map per toolbar item, with keys itemImage and itemText bound to item_image and
	 * item_text in item_menu. imageResourceArray must be at least as long as menuNameArray, or the
	 * indexing throws.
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
	 * Turns the applicant table HTML into rows for listBM and attaches a new adapter to the
	 * applicants list. Each row yields a link target, an avatar URL built from its uid, the link
	 * text as the name and the first span text as the time. pic, bmurl, bmname and bmtime are
	 * declared outside the loop, so a row lacking one of them keeps the previous row's value.
	 * Always returns true.
	 */
	public boolean setbmInfo(String bmstr) {

		String pic = "";
		String bmurl = "";
		String bmname = "";
		String bmtime = "";

		Pattern p = Pattern.compile("<tr>(.+?)</tr>");
		Matcher m = p.matcher(bmstr);
		// The first <tr> match is consumed here and never becomes a row; r counts only the rows
		// after it.
		m.find();
		int r = 0;
		while (m.find())
		{
			String s = m.group();
			++r;
			{
				Pattern p_ = Pattern.compile("href=\"(.+?)\"");
				Matcher m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					s_ = s_.replace("href=\"", "");
					s_ = s_.replace("\"", "");
					bmurl = s_;
				}
			}
			{
				// The match includes "uid=" and the trailing '&', both of which are stripped; e.g.
				// "uid=42&" gives "42".
				Pattern p_ = Pattern.compile("uid=(.+?)&");
				Matcher m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					// 使用正则表达式去除标记
					Pattern p1 = Pattern.compile("<(.+?)>");
					Matcher m1 = p1.matcher(s_);
					String s1 = m1.replaceAll("");
					s1 = s1.trim();
					s1 = s1.replace("uid=", "");
					s1 = s1.replace("&", "");
					String bmuid = s1;
					pic = "http://www.forum.example/uc_server/avatar.php?uid="
							+ bmuid + "&size=middle";
				}
			}
			{
				Pattern p_ = Pattern.compile("<a(.+?)</a>");
				Matcher m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					// 使用正则表达式去除标记
					Pattern p1 = Pattern.compile("<(.+?)>");
					Matcher m1 = p1.matcher(s_);
					String s1 = m1.replaceAll("");
					s1 = s1.trim();
					bmname = s1;
				}
			}
			{
				Pattern p_ = Pattern.compile("<span(.+?)</span>");
				Matcher m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					// 使用正则表达式去除标记
					Pattern p1 = Pattern.compile("<(.+?)>");
					Matcher m1 = p1.matcher(s_);
					String s1 = m1.replaceAll("");
					s1 = s1.trim();
					bmtime = s1;
				}
			}

			List<String> lists = new ArrayList<String>();
			lists.add("主xml布局");
			lists.add("主img异步");

			lists.add(bmname);
			lists.add(bmtime);
			lists.add(bmurl);
			int listi[] = { R.layout.viewthread_bm, R.id.image_bm,
					R.id.text_bm, R.id.text_bm1 };
			// When the no-pictures setting is "yes", the avatar URL is replaced by null and only
			// the R.drawable.notou resource goes with the row.
			if (dbSet.nopic.equals("yes"))
				pic = null;
			listBM.add(new ImageAndText(pic, R.drawable.notou, lists, listi));

		}

		// If there are no rows after the first match, a single placeholder row with a null picture
		// and null link is added instead.
		if (r <= 0) {
			pic = null;
			bmurl = null;
			bmname = "暂时没有记录哦..";
			bmtime = "";
			List<String> lists = new ArrayList<String>();
			lists.add("主xml布局");
			lists.add("主img异步");
			lists.add(bmname);
			lists.add(bmtime);
			lists.add(bmurl);
			listBM.add(new ImageAndText(pic, R.drawable.notou, lists,
					new int[] { R.layout.viewthread_bm, R.id.image_bm,
							R.id.text_bm, R.id.text_bm1 }));
		}

		ListView list_main = (ListView) findViewById(R.id.listview_BM);

		listAdapterBM = new ImageAndTextListAdapter(this, listBM, list_main);
		list_main.setAdapter(listAdapterBM);
		LorvetixPost.setListViewHeightBasedOnChildren(list_main, 0);
		list_main.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {

			}

			public void onNothingSelected(AdapterView arg0) {
			}

		});

		list_main.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		return true;
	}

	/**
	 * Binds listAdapterPJ over listPJ to the replies list. Rows arrive later through setpjInfo, so
	 * this must run first.
	 */
	public void getpjInfo() {
		ListView list_main = (ListView) findViewById(R.id.listview_PJ);
		listAdapterPJ = new ImageAndTextListAdapter(this, listPJ, list_main);
		list_main.setAdapter(listAdapterPJ);

		list_main.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});

		list_main.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}
		});

	}

	/**
	 * Appends one reply row, with an avatar URL built from uid, and refreshes the adapter. It
	 * depends on getpjInfo having set listAdapterPJ. Rows keep insertion order, so a locally
	 * posted reply appears after the downloaded ones.
	 */
	public boolean setpjInfo(String uid, String user, String neirong,
			String time) {
		String pic = "http://www.forum.example/uc_server/avatar.php?uid=" + uid
				+ "&size=middle";
		List<String> lists = new ArrayList<String>();
		lists.add("主xml布局");
		lists.add("主img异步");
		lists.add(user);
		lists.add(neirong);
		lists.add(time);
		int listi[] = { R.layout.viewthread_pj, R.id.PJ_img, R.id.PJ_user,
				R.id.PJ_neirong, R.id.PJ_time };
		if (dbSet.nopic.equals("yes"))
			pic = null;
		listPJ.add(new ImageAndText(pic, R.drawable.notou, lists, listi));
		listAdapterPJ.notifyDataSetChanged();
		return true;
	}

	/**
	 * Shows the progress bar, empties the lists and starts HD_Thread. The handler installed here
	 * parses the whole page on the UI thread and then triggers the picture download and the
	 * toolbar build.
	 */
	public String getviewtdInfo(String Url) {
		ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.VISIBLE);

		// 清空listbit，getwebpic需要
		try {
			// A refresh starts from empty lists; Pic_Thread and the gallery adapter read listpic
			// and listbit.
			listBM.clear();
			listPJ.clear();

			for (int l = 0; l < listbit.size(); l++) {
				if (listbit.get(l).isRecycled())
					listbit.get(l).recycle();
			}
			listpic.clear();
			listbit.clear();
		} catch (Exception e) {
			Log.e("Lorvetix_viewqy", "listbit.size清空");
		}

		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HD_OK:
					// onDestroy sets this interrupt flag, and the handler then leaves the views
					// alone.
					if (Lorvetix_viewqy.this.mHDThread.isInterrupted()) {
						Log.i("mHDThread.isInterrupted", "break");
						break;
					}

					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.GONE);
					HD_response = (String) msg.obj;
					if (HD_response != null) {
						try {
							String s_Result = HD_response;
							// Removing CR and LF lets '.' in the patterns below span what were
							// separate lines, since '.' does not match line terminators by
							// default. Turning &amp; into & lets the later "fid=...&" style
							// patterns match.
							s_Result = s_Result.replace("\n", "");
							s_Result = s_Result.replace("\r", "");
							s_Result = s_Result.replace("&amp;", "&");
							s_Result = s_Result.replace("&nbsp;", "");
							s_Result = s_Result.replace("&yen;", "");
							s_Result = s_Result.replace("请您使用非手机版管理活动", "");

							// Removes the last-edited notices so their text does not leak into the
							// extracted fields.
							Pattern pt = Pattern.compile("本帖最后由(.+?)编辑");
							Matcher mt = pt.matcher(s_Result);
							s_Result = mt.replaceAll("");
							s_Result = s_Result.trim();

							Pattern p = Pattern
									.compile("<a href=\"forum.php\\?mod=viewthread.+thread_subject(.+?)</a>");
							Matcher m = p.matcher(s_Result);
							// Each field pattern keeps only its last match. Every match goes
							// through the "<(.+?)>" tag-removal pass and is trimmed before its
							// label is replaced.
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								title = s1 + "\n";
							}
							// The contact text runs from its label to the first 11-digit number
							// after it. The label is swapped, and the number is removed again by
							// the next loop.
							p = Pattern.compile("联系人(.+?)\\d{11}");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								lianxir = s1 + "\n";
								lianxir = lianxir.replace("联系人", "请客人");
							}
							// Every 11-digit run in the page is visited; the last one found is
							// stored in shouji, and each is removed from lianxir.
							p = Pattern.compile("\\d{11}");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								shouji = "手机号：" + s1 + "\n";
								lianxir = lianxir.replace(s1, "");
								lianxir = lianxir.replace("手机号：", "");
							}

							// The contact segment is cut out of the page text after extraction, so
							// the later patterns do not see it.
							pt = Pattern.compile("联系人(.+?)\\d{11}");
							mt = pt.matcher(s_Result);
							s_Result = mt.replaceAll("");
							s_Result = s_Result.trim();

							// City is the last bracketed text in the title, brackets included;
							// e.g. "[X] dinner" gives "[X]" plus a newline. The edit menu strips
							// the brackets.
							p = Pattern.compile("\\[(.+?)\\]");
							m = p.matcher(title);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								city = s1 + "\n";
							}

							p = Pattern.compile("<dt>开始时间(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								shiji = s1 + "\n";
								shiji = shiji.replace("开始时间", "请客时间");
							}
							p = Pattern.compile("<dt>活动地点(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								// Appends a fixed caution suffix to the place; the edit menu
								// removes it again before passing the value on.
								didian = s1 + "（不熟请不要去）" + "\n";
								didian = didian.replace("活动地点", "请客地点");
							}
							p = Pattern.compile("<dt>活动类型(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								leixin = s1 + "    ";
								leixin = leixin.replace("活动类型", "请客类型");
							}
							p = Pattern.compile("<dt>每人花销(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								huafei = s1 + "    ";
							}
							p = Pattern.compile("报名人数(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								baominr = s1 + "    ";
								baominr = baominr.replace("报名人数", "申请人数");
							}
							p = Pattern.compile("<dt>剩余名额(.+?)</dt>");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								shenyur = s1 + "\n";
								shenyur = shenyur.replace("剩余名额", "还可申请");
							}

							// 活动header图片地址
							p = Pattern
									.compile("<img src=\"data/attachment/forum/(.+?)\"");
							// Only the first header image is taken. Its relative path goes into
							// activityaid_path, so Pic_Thread can recognise it and keep it out of
							// the gallery, and its absolute URL is first in listpic.
							m = p.matcher(s_Result);
							if (m.find()) {
								String s = m.group();
								s = s.replace("<img src=\"data/attachment/forum/", "");
								s = s.replace("\"", "");
								activityaid_path = s.trim();
								listpic.add("http://www.forum.example/data/attachment/forum/"
										+ s.trim());
							}

							// 内容图片地址
							if (!dbSet.nopic.equals("yes")) {
								// Body images are collected only when the no-pictures setting is
								// not "yes"; each link target is made absolute.
								p = Pattern
										.compile("<a href=\"data/attachment/(.+?)>");
								m = p.matcher(s_Result);
								while (m.find()) {
									String s = m.group();
									s = s.replace("<a href=\"", "");
									s = s.replace("\">", "");
									listpic.add("http://www.forum.example/" + s.trim());
								}
							}

							// The first postmessage block is the event description. The replace
							// chain shrinks runs of newlines: six newlines become two after the
							// five-run replace, then one after the two-run replace.
							p = Pattern.compile("<div id=\"postmessage(.+?)</div>");
							m = p.matcher(s_Result);
							if (m.find()) {

								String s = m.group();
								s = s.replace("<br />", "\n");
								s = s.replace("\n\n\n\n\n", "\n");
								s = s.replace("\n\n\n\n", "\n");
								s = s.replace("\n\n\n", "\n");
								s = s.replace("\n\n", "\n");
								s = s.replace("[查看图片]", "");

								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								neirong = s1 + "\n";
							}

							{
								// The first table with a class attribute is the applicant table.
								// Finding the logged-in user's name in it, after index 0, sets
								// isMB to 1 before setbmInfo builds the rows.
								p = Pattern.compile("<table class=\"(.+?)</table>");
								m = p.matcher(s_Result);
								if (m.find()) {
									String s = m.group();
									if (s.indexOf(dbSet.user) > 0)
										isMB = 1;
									setbmInfo(s);
								}
							}

							// Each block from a post_ div to the next "end-->" becomes one reply
							// row. It takes the uid for the avatar, the profile link text as the
							// user, the last small-font text as the time, and the last postmessage
							// text cut to 100 characters.
							p = Pattern.compile("<div id=\"post_(.+?)end-->");
							m = p.matcher(s_Result);
							while (m.find()) {
								String s = m.group();

								String userid = "";
								{
									Pattern p1 = Pattern
											.compile("uid=(.+?)&");
									Matcher m1 = p1.matcher(s);
									if (m1.find()) {
										String s1 = m1.group();
										// 使用正则表达式去除标记
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1);
										String s_ = m_.replaceAll("");
										s_ = s_.trim();
										s_ = s_.replace("uid=", "");
										s_ = s_.replace("&", "");
										userid = s_.trim();
									}
								}
								String userstr = "";
								{
									Pattern p1 = Pattern
											.compile("<a href=\"home.php(.+?)</a>");
									Matcher m1 = p1.matcher(s);
									if (m1.find()) {
										String s1 = m1.group();
										// 使用正则表达式去除标记
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1);
										String s_ = m_.replaceAll("");
										s_ = s_.trim();
										userstr = s_.trim();
									}
								}
								String timestr = "";
								{
									Pattern p1 = Pattern
											.compile("<font class=\"xs0 xg1\">(.+?)</font>");
									Matcher m1 = p1.matcher(s);
									while (m1.find()) {
										String s1 = m1.group();
										// 使用正则表达式去除标记
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1);
										String s_ = m_.replaceAll("");
										s_ = s_.trim();
										timestr = s_.trim();
									}
								}
								String messstr = "";
								{
									Pattern p1 = Pattern
											.compile("<div id=\"postmessage(.+?)</div>");
									Matcher m1 = p1.matcher(s);
									while (m1.find()) {
										String s1 = m1.group();
										s1 = s1.replace("<br />", "\n");
										s1 = s1.replace("\n\n\n\n\n", "\n");
										s1 = s1.replace("\n\n\n\n", "\n");
										s1 = s1.replace("\n\n\n", "\n");
										s1 = s1.replace("\n\n", "\n");
										s1 = s1.replace("[查看图片]", "");
										// 使用正则表达式去除标记
										Pattern p_ = Pattern.compile("<(.+?)>");
										Matcher m_ = p_.matcher(s1);
										String s_ = m_.replaceAll("");
										s_ = s_.trim();
										if (s_.length() > 100)
											s_ = s_.substring(0, 100);
										messstr = s_;
									}
								}
								setpjInfo(userid, userstr, messstr, timestr);
							}

							// fid and pid found in the page replace the values taken from the
							// intent; the first occurrence in the page wins.
							p = Pattern.compile("fid=(.+?)&");
							m = p.matcher(s_Result);
							if (m.find()) {
								String s = m.group();
								s = s.replace("fid=", "");
								s = s.replace("&", "");
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								fid = s1;
							}
							p = Pattern.compile("pid=(.+?)&");
							m = p.matcher(s_Result);
							if (m.find()) {
								String s = m.group();
								s = s.replace("pid=", "");
								s = s.replace("&", "");
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();
								pid = s1;
							}
							p = Pattern.compile("formhash=(.+?)&");
							m = p.matcher(s_Result);
							if (m.find()) {
								String s = m.group();
								s = s.replace("formhash=", "");
								s = s.replace("&", "");
								// 使用正则表达式去除标记
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(s);
								String s1 = m1.replaceAll("");
								s1 = s1.trim();

							}

							// The details block joins the labelled fields in a fixed order; each
							// field carries its own newline or spacing suffix.
							String shows = lianxir + shouji + shiji + didian
									+ leixin + huafei + baominr + shenyur;
							TextView TextView_1 = (TextView) findViewById(R.id.TextView1);
							TextView_1.setVisibility(View.VISIBLE);
							TextView TextView_3 = (TextView) findViewById(R.id.TextView3);
							TextView_3.setVisibility(View.VISIBLE);
							TextView TextView_title = (TextView) findViewById(R.id.TextView_title);
							TextView_title.setText(title);
							TextView TextView_dou = (TextView) findViewById(R.id.TextView_dou);
							TextView_dou.setText(shows);
							TextView TextView_nei = (TextView) findViewById(R.id.TextView_nei);
							TextView_nei.setText(neirong + baominm);

							// Getwebpic reads listpic, activityaid_path, fid, tid and pid, so it
							// must run after all of them are parsed. The toolbar is rebuilt on
							// success, on a parse exception and on a null response alike.
							Getwebpic();
							SettoolbarGrid();

						} catch (Exception e) {
							SettoolbarGrid();
							Log.e("getviewtdInfo", e.toString());
							Toast.makeText(Lorvetix_viewqy.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					} else {
						SettoolbarGrid();
						Toast.makeText(Lorvetix_viewqy.this,
								"网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
					}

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
	 * The login and edit screens are both started with request code 0. Only RESULT_OK matters
	 * here: the shared client is read again and the whole page is reloaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			client = LorvetixPost.client;
			data.getExtras();
			getviewtdInfo("");
			break;
		}
	}

	protected void exitdialog() {
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Back without auto-repeat returns RESULT_OK and closes through exitdialog; the method returns
	 * false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			exitdialog();
		}
		return false;
	}

	/**
	 * Installs the reply-result handler and starts PJ_Thread; pstr must already hold the reply
	 * text. On success, the handler clears the input and adds a local row for the current user
	 * with a fixed "1 second ago" time label, without reloading the page.
	 */
	public String post_PJ(String Url) {
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HD_OK:
					if (Lorvetix_viewqy.this.mHDThread.isInterrupted()) {
						Log.i("mHDThread.isInterrupted", "break");
						break;
					}
					HD_response = (String) msg.obj;
					if (HD_response != null) {
						try {
							// The checks run in order: not logged in, then the rejected-origin
							// message, then any generic prompt page title. Any of them ends in a
							// failure toast. Each test is indexOf > 0, so a phrase at position 0
							// is not counted.
							if (HD_response.indexOf("抱歉，您尚未登录") > 0) {
								Toast.makeText(Lorvetix_viewqy.this,
										"抱歉，您尚未登录！", Toast.LENGTH_LONG).show();
							} else {
								int errposts = HD_response.indexOf("抱歉，您的请求来路不正确");
								if (errposts > 0)
									Toast.makeText(Lorvetix_viewqy.this,
											"抱歉，评价不成功哦！", Toast.LENGTH_LONG)
											.show();
								else {
									errposts = HD_response
											.indexOf("<title>提示信息");
									if (errposts > 0)
										Toast.makeText(Lorvetix_viewqy.this,
												"抱歉，评价不成功哦！", Toast.LENGTH_LONG)
												.show();
									else {
										EditText EditText_PJ = (EditText) findViewById(R.id.EditText_PJ);
										EditText_PJ.setText("");

										setpjInfo(dbSet.uid, dbSet.user, pstr,
												"1秒前");
										Toast.makeText(Lorvetix_viewqy.this,
												"评价成功了！", Toast.LENGTH_LONG)
												.show();
									}
								}
							}
						} catch (Exception e) {
							Log.e("get_login", e.toString());
							Toast.makeText(Lorvetix_viewqy.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(Lorvetix_viewqy.this,
								"网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		mHDThread = new PJ_Thread();
		mHDThread.start();

		return "";
	}

	/**
	 * Installs the apply/cancel result handler and starts BM_Thread, which picks apply or cancel
	 * from isMB when it runs. The success strings switch isMB and rebuild the toolbar label; any
	 * other response has its messagetext blocks shown as toasts.
	 */
	public String post_BM(String Url) {
		mHDHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HD_OK:
					if (Lorvetix_viewqy.this.mHDThread.isInterrupted()) {
						Log.i("mHDThread.isInterrupted", "break");
						break;
					}
					HD_response = (String) msg.obj;
					if (HD_response != null) {
						try {
							int errposts = HD_response
									.indexOf("活动报名取消成功");
							if (errposts > 0) {
								Lorvetix_viewqy.this.isMB = 0;
								SettoolbarGrid();
								Toast.makeText(Lorvetix_viewqy.this,
										"恭喜，您取消成功了！", Toast.LENGTH_LONG).show();
							} else {
								// 活动申请成功
								errposts = HD_response.indexOf("活动申请成功");
								if (errposts > 0) {
									isMB = 1;
									SettoolbarGrid();
									Toast.makeText(Lorvetix_viewqy.this,
											"恭喜，现在等侍被请客的消息吧！", Toast.LENGTH_LONG)
											.show();
								} else {
									String s_Result = HD_response;
									s_Result = s_Result.replace("\n", "");
									s_Result = s_Result.replace("\r", "");
									s_Result = s_Result.replace("&amp;", "&");
									s_Result = s_Result.replace("&nbsp;", "");
									Pattern p = Pattern
											.compile("<div id=\"messagetext(.+?)</div>");
									Matcher m = p.matcher(s_Result);
									while (m.find()) {
										String s = m.group();
										// 使用正则表达式去除标记
										Pattern p1 = Pattern.compile("<(.+?)>");
										Matcher m1 = p1.matcher(s);
										String s1 = m1.replaceAll("");
										s1 = s1.trim();
										// Removes spaces and a fixed redirect-link phrase from the
										// server message before it is shown.
										s1 = s1.replace(" ", "").replace(
												"点击此链接进行跳转", "");
										Toast.makeText(Lorvetix_viewqy.this, s1,
												Toast.LENGTH_LONG).show();
									}
								}
							}
						} catch (Exception e) {
							Log.e("get_login", e.toString());
							Toast.makeText(Lorvetix_viewqy.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(Lorvetix_viewqy.this,
								"网络返回空值，请检查网络信号！", Toast.LENGTH_LONG).show();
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
	 * Shows the application form, prefilled from the newest saved row of the baoming table.
	 * Confirming saves the form locally and, when a mobile number was given, posts the
	 * application.
	 */
	public void post_BMdlg() {

		// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
		LayoutInflater factory = LayoutInflater.from(this);
		View dlgView = factory.inflate(R.layout.viewthread_dlg, null);

		// 通过在上面加载的 View对象来创建一个AlertDialog
		EditText EditText_realname = (EditText) dlgView
				.findViewById(R.id.EditText_realname);
		EditText EditText_gender = (EditText) dlgView
				.findViewById(R.id.EditText_gender);
		EditText EditText_mobile = (EditText) dlgView
				.findViewById(R.id.EditText_mobile);
		EditText EditText_qq = (EditText) dlgView
				.findViewById(R.id.EditText_qq);
		EditText EditText_message = (EditText) dlgView
				.findViewById(R.id.EditText_message);

		TextView TextView_mobile = (TextView) dlgView
				.findViewById(R.id.TextView_mobile);
		TextView TextView_qq = (TextView) dlgView
				.findViewById(R.id.TextView_qq);

		EditText_mobile.setVisibility(View.VISIBLE);
		TextView_mobile.setVisibility(View.VISIBLE);
		EditText_qq.setVisibility(View.VISIBLE);
		TextView_qq.setVisibility(View.VISIBLE);

		// Rows come newest first (id_ DESC). The returned values are read by position 4 to 8, so
		// these indexes must match the table's column order.
		List<String> lists = dbSet.GetListTable("baoming", null, null, null,
				null, null, "id_ DESC");
		if (lists != null) {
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

		new AlertDialog.Builder(this)
				.setTitle("填写信息")
				.setView(dlgView)
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Real name and gender are reset to fixed defaults on every confirm; only
						// mobile, MB_qq and the message come from the form.
						MB_realname = "安卓手机";
						MB_gender = "1";
						MB_mobile = EditText_mobile.getText().toString();
						MB_qq = EditText_qq.getText().toString();
						MB_message = EditText_message.getText().toString();

						// 保存到数据库.这里实际上只是一个对白宝名的记录
						LorvetixDB myToDoDB = new LorvetixDB(
								Lorvetix_viewqy.this, "an_db", 1);
						// Earlier rows of this type are deleted before the insert, leaving only
						// the new one. The row is saved even when the mobile number is empty.
						String where = "type_ = ?";
						String[] whereValue = { "报名" };
						myToDoDB.delete("baoming", where, whereValue);
						myToDoDB.close();

						ContentValues cv = new ContentValues();
						cv.put("uid_", dbSet.uid);
						cv.put("type_", "报名");
						cv.put("fid_", fid);
						cv.put("realname_", MB_realname);
						cv.put("gender_", MB_gender);
						cv.put("mobile_", MB_mobile);
						cv.put("qq_", MB_qq);
						cv.put("message_", MB_message);
						dbSet.ITable("baoming", cv);
						// An empty mobile number shows a toast and posts nothing.
						if(MB_mobile.trim().equals(""))
							Toast.makeText(Lorvetix_viewqy.this, "对不起，手机号码不能为空！",Toast.LENGTH_LONG).show();
						else
						{
							post_BM("");
							d.dismiss();
						}
					}
				}).show();
	}

	/**
	 * Shows the picture progress bar only when at least one non-header picture exists: any picture
	 * when there is no header path, or more than one when a header is present. It then installs
	 * mPICHandler and starts Pic_Thread, whose single result message carries every bitmap it
	 * decoded.
	 */
	public void Getwebpic() {

		if (listpic.size() > 0) {
			if (activityaid_path.equals("")) {
				ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
				progressBar1.setVisibility(View.VISIBLE);
				TextView TextView_2 = (TextView) findViewById(R.id.TextView2);
				TextView_2.setVisibility(View.VISIBLE);
			} else if (listpic.size() > 1) {
				ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
				progressBar1.setVisibility(View.VISIBLE);
				TextView TextView_2 = (TextView) findViewById(R.id.TextView2);
				TextView_2.setVisibility(View.VISIBLE);
			}
		}

		mPICHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HD_OK:
					if (Lorvetix_viewqy.this.mPICThread.isInterrupted()) {
						Log.i("mPICThread.isInterrupted", "break");
						break;
					}
					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar_pic);
					progressBar1.setVisibility(View.GONE);
					// Appends rather than replaces; getviewtdInfo empties listbit before each page
					// load.
					listbit.addAll((List<Bitmap>) msg.obj);

					try {
						Gallery mGallery = (Gallery) findViewById(R.id.gallery_pic);
						mGallery.setAdapter(new ImageAdapterGallery(
								Lorvetix_viewqy.this));
						mGallery.setFadingEdgeLength(0);
						mGallery.setSpacing(1);
						// Centres the gallery; e.g. 5 bitmaps select index 2.
						if (listbit.size() > 0)
							mGallery.setSelection(listbit.size() / 2);
						mGallery.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView parent,
									View v, int position, long id) {
							}
						});
					} catch (Exception e) {
						Log.e("getwebpic", e.toString());
						Toast.makeText(Lorvetix_viewqy.this, e.toString(),
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		mPICThread = new Pic_Thread();
		mPICThread.start();
	}

	/**
	 * The item count is fixed at the size listbit has when the adapter is built; imgList exists
	 * only to hold that count. Each view is a new 200x200 ImageView showing the bitmap at that
	 * position, and the placeholder drawable is used on OutOfMemoryError or any exception.
	 */
	private class ImageAdapterGallery extends BaseAdapter {
		private ArrayList<Integer> imgList = new ArrayList<Integer>();

		public ImageAdapterGallery(Context c)
				throws IllegalArgumentException, IllegalAccessException {

			mContext = c;

			for (int l = 0; l < listbit.size(); l++) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ImageView i = new ImageView(mContext);

				i.setImageBitmap(listbit.get(position));

				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setLayoutParams(new Gallery.LayoutParams(200, 200));
				return i;
			} catch (OutOfMemoryError e) {
				Log.e("Android_viewtd", "ImageAdapterGallery_getView");
			} catch (Exception e) {
				Log.e("Android_viewtd", "ImageAdapterGallery_getView");
			}
			// 处理outOfMemory
			ImageView i = new ImageView(mContext);
			i.setImageResource(R.drawable.no);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(200, 200));
			return i;

		}

		private Context mContext;
	}

	/**
	 * Copies mHDHandler when constructed and GETs the mobile thread page for tid. The response,
	 * possibly null, is posted as HD_OK. If the request throws, nothing is posted and the progress
	 * bar stays visible.
	 */
	class HD_Thread extends Thread {
		private final Handler handler = mHDHandler;
		public void run() {
			super.run();
			try {
				String urlStr = "http://www.forum.example/forum.php?mod=viewthread&tid="
						+ tid + "&mobile=yes";
				if (client == null)
					client = new ApacheHttpClient();
				String response = client.httpGet(urlStr);

				Message m = new Message();
				m.what = HD_OK;
				m.obj = response;
				handler.sendMessage(m);

			} catch (Exception e) {
				Log.e("HD_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as PNG to path + name, creating the parent directory first. Returns false
	 * for a null bitmap or on any exception; e.g. path "pics/" and name "x/y.png" create "pics/x/"
	 * and write y.png there.
	 */
	public boolean ImageToFile(Bitmap bitmap, String path, String name) {
		Boolean result = false;
		if (bitmap != null) {
			try {
				Log.i("sdcard", Environment.getExternalStorageDirectory()
						.toString());
				path += name;
				// 目录不存在 新建
				String tpath = path.substring(0, path.lastIndexOf("/") + 1);
				File dirFile = new File(tpath);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				Log.i("Lorvetix_viewqy_ImageToFile_path", tpath);

				// 写文件
				File myCaptureFile = new File(path);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				result = true;
			} catch (Exception e) {
				Log.e("Lorvetix_viewqy_ImageToFile_write", path);
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		Log.i("Lorvetix_viewqy", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Lorvetix_viewqy", "onResume");
		super.onResume();
	}

	/**
	 * Recycles each bitmap that is not yet recycled and interrupts both worker threads. The
	 * handlers test those interrupt flags before touching views.
	 */
	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_viewqy", "onDestroy");
		try {
			for (int l = 0; l < listbit.size(); l++) {
				if (!listbit.get(l).isRecycled())
					listbit.get(l).recycle();
			}

			if (mPICThread != null)
				mPICThread.interrupt();
			if (mHDThread != null)
				mHDThread.interrupt();
		}

		catch (Exception e) {
			Log.e("Lorvetix_viewqy", "onDestroy");
		}
		super.onDestroy();
	}

	/**
	 * Downloads the listpic entries in order, with a 6 s connect timeout, and decodes each body
	 * into a bitmap. The entry containing activityaid_path is kept out of the gallery; instead the
	 * desktop edit page is fetched and the activityaid hidden-input value is stored. With the
	 * no-pictures setting and a header present, only the first entry is processed.
	 */
	class Pic_Thread extends Thread {
		private final List<Bitmap> bits = new ArrayList<Bitmap>();
		public void run() {
			super.run();
			try {

				for (int l = 0; l < listpic.size(); l++) {
					if (dbSet.nopic.equals("yes") && l > 0
							&& !activityaid_path.equals(""))
						break;
					URL url = new URL(listpic.get(l));

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					try {
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(6 * 1000);
					// A non-200 response is skipped without producing a bitmap.
					if (conn.getResponseCode() == 200) {

						// 如果连接响应码为200.则获取服务器响应输入流
						InputStream inputStream = conn.getInputStream();

						//开辟一个数据输出流
						ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						//定义一个byte缓冲区存储数据
						byte[] buffer = new byte[1024];
						int len = 0;
						//读取数据流并输出到byteArrayOutputStream
						try {
							// Copies the whole body into memory in 1024-byte chunks before
							// decoding; the input stream is closed even if a read fails.
							while ((len = inputStream.read(buffer)) != -1) {
								outstream.write(buffer, 0, len);
							}
						} finally {
							inputStream.close();
						}
						outstream.close();
						try
						{
							byte[] data = outstream.toByteArray();
							Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
							if (!activityaid_path.equals("")) {
								// indexOf > 0 suffices for the header entry because its URL has
								// the host prefix before the relative path.
								if (listpic.get(l).indexOf(activityaid_path) > 0)
								{
									Log.i("Lorvetix_viewqy_activityaid_path",activityaid_path);
									// The edit page is requested with mobile=no for this thread
									// and post; the last activityaid value found is what the edit
									// menu later passes on as fpath.
									String urlStr = "http://www.forum.example/forum.php?mod=post&action=edit&fid="
											+ fid
											+ "&tid="
											+ tid
											+ "&pid="
											+ pid
											+ "&page=1&mobile=no";
									if (client == null)
										client = new ApacheHttpClient();
									String response = client.httpGet(urlStr);
									if (response != null) {
										String s_Result = response;
										s_Result = s_Result.replace("\n", "");
										s_Result = s_Result.replace("\r", "");

										Pattern p = Pattern
												.compile("activityaid\" value=\"(.+?)\"");
										Matcher m = p.matcher(s_Result);
										while (m.find()) {
											String s = m.group();

											// 使用正则表达式去除标记
											Pattern p1 = Pattern
													.compile("<(.+?)>");
											Matcher m1 = p1.matcher(s);
											String s1 = m1.replaceAll("");
											s1 = s1.trim();
											s1 = s1.replace("activityaid\" value=\"","");
											s1 = s1.replace("\"", "");
											activityaid = s1.trim();

										}

									}
									Log.i("Lorvetix_viewqy_activityaid",
											"activityaid" + activityaid);
								}
								else {
									bits.add(bm);
									Log.i("Lorvetix_viewqy_listbit","listbit.add(bitmap)");
								}
							}
							else {
								bits.add(bm);
								Log.i("Lorvetix_viewqy_listbit","listbit.add(bitmap)");
							}
						}
						catch (OutOfMemoryError e)
						{
							// An OutOfMemoryError while decoding drops only this picture, and the
							// loop moves on to the next URL.
							Log.e("Lorvetix_viewqy/Pic_Thread", "OutOfMemoryError");
						}
					}
					} finally {
						conn.disconnect();
					}
				}

			}
			catch (Exception e) {
				Log.e("pic_Thread", e.toString());
				e.printStackTrace();
			}
			// Posted outside the try, so the gallery handler runs with whatever was collected even
			// after a failed download.
			Message m = new Message();
			m.what = HD_OK;
			m.obj = bits;
			mPICHandler.sendMessage(m);
		}
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same swipe detection for touches that reach the activity itself; it shares its state
		// with the view listeners.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			break;
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			{
				downx = event.getX();
				downy = event.getY();
				isup = false;
				ismove = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			x = event.getX();
			y = event.getY();
			{
				upx = event.getX();
				upy = event.getY();
				isup = true;
			}
			break;
		}

		if (((downx - upx) > 100) && isup && Math.abs(downy - upy) < 50) {
			Log.i("MotionEvent", "左边");
			ismove = true;
			int tabi = tabhost.getCurrentTab();
			if (tabi == 0)
				tabhost.setCurrentTab(1);
			if (tabi == 1)
				tabhost.setCurrentTab(0);
		}
		if (((upx - downx) > 100) && isup && Math.abs(downy - upy) < 50) {
			Log.i("MotionEvent", "右边");
			ismove = true;
			int tabi = tabhost.getCurrentTab();
			if (tabi == 0)
				tabhost.setCurrentTab(1);
			if (tabi == 1)
				tabhost.setCurrentTab(0);
		}
		return false;
	}

	// 生成菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 (refresh) and 1 (edit) are matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "刷新");
		menu.add(Menu.NONE, 1, 1, "修改");
		return super.onCreateOptionsMenu(menu);
	}

	// 菜单被选中时实现的操作
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:// 刷新
			getviewtdInfo("");
			break;
		case 1://修改
		{
			try {
				// Undoes the labels and suffixes added during parsing, so the edit screen receives
				// bare values. The fields are changed in place; stripping them again leaves them
				// as they are.
				title = title.replace("\n", "");
				neirong = neirong.trim();
				didian = didian.replace("请客地点:", "").trim();
				didian = didian.replace("（不熟请不要去）", "").trim();
				didian = didian.replace("\n", "").trim();
				shiji = shiji.replace("请客时间:", "").trim();
				shiji = shiji.replace("\n", "").trim();
				lianxir = lianxir.replace("请客人", "").trim();
				lianxir = lianxir.replace(":", "").trim();
				lianxir = lianxir.replace("：", "").trim();
				lianxir = lianxir.replace("\n", "").trim();
				shouji = shouji.replace("手机号", "").trim();
				shouji = shouji.replace(":", "").trim();
				shouji = shouji.replace("：", "").trim();
				shouji = shouji.replace("\n", "").trim();
				city = city.replace("[", "").trim();
				city = city.replace("]", "").trim();
				city = city.replace("\n", "").trim();
				leixin = leixin.replace("请客类型:", "").trim();
				leixin = leixin.replace("\n", "").trim();
				huafei = huafei.replace("每人花销:", "").trim();
				huafei = huafei.replace("元", "").trim();
				huafei = huafei.replace("\n", "").trim();
				baominr = baominr.replace("申请人数:", "").trim();
				baominr = baominr.replace("人", "").trim();
				baominr = baominr.replace("\n", "").trim();
				shenyur = shenyur.replace("还可申请:", "").trim();
				shenyur = shenyur.replace("人", "").trim();
				shenyur = shenyur.replace("不限", "").trim();
				shenyur = shenyur.replace("\n", "").trim();

				String nei = neirong;
				String fpath = activityaid;
				String place = didian;
				String starttime = shiji;
				String class_ = leixin;
				String cost = huafei;
				String number = "";

				try { //剩余名额+报名人数=合计名额
					// Total places = applicants + remaining; e.g. "3" and "7" give "10". If either
					// value is not a plain integer, such as an unlimited count stripped to "",
					// number stays "".
					number = String.valueOf(Integer.valueOf(baominr) + Integer.valueOf(shenyur));
				} catch (Exception e) {
				}

				// plist carries no keys; the edit screen depends on the position of each entry.
				ArrayList<String> plist = new ArrayList<String>();
				plist.add("id");
				plist.add(dbSet.uid);
				plist.add("edit");
				plist.add(this.fid);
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

				Intent intent1 = new Intent();
				intent1.setClass(Lorvetix_viewqy.this, Lorvetix_posttc_ly.class);
				Bundle bundle = new Bundle();
				bundle.putString("ptype", "qingyou");
				bundle.putString("paction", "edit");
				bundle.putString("tid", tid);
				bundle.putString("pid", pid);
				bundle.putStringArrayList("plist", plist);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, 0);
			} catch (Exception e) {
				Log.e("Lorvetix_viewqy", "onOptionsItemSelected");
			}
		}
			break;
		}
		return true;
	}

	/**
	 * Strips the label from shouji in place, then offers a text share, a copy of the number and
	 * three web share pages.
	 */
	public void lianxi_dlg() {
		shouji = shouji.replace("手机号", "");
		shouji = shouji.replace("：", "");
		shouji = shouji.replace(":", "");
		final String[] item = { "短信" + shouji, "复制" + shouji, "分享到新浪微薄",
				"分享到腾讯微薄", "分享到腾讯空间" };
		new AlertDialog.Builder(Lorvetix_viewqy.this)
				.setTitle("操作类型")
				.setItems(item,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichcountry) {
								if (whichcountry == 0) {
									if (shouji.equals("")) {
										Toast.makeText(Lorvetix_viewqy.this,
												"对方没有留下联系方式！",
												Toast.LENGTH_SHORT).show();
										return;
									} else
										try {

											// The share text is the title plus the description,
											// cut to 100 characters. The phone number is used as
											// the subject and the chooser title, and it is also
											// copied to the clipboard.
											String str = title
													+ neirong;
											if (str.length() > 100)
												str = str.substring(0, 100);
											Intent intent = new Intent(
													android.content.Intent.ACTION_SEND);
											intent.setType("text/plain");
											intent.putExtra(
													Intent.EXTRA_SUBJECT,
													shouji);
											intent.putExtra(
													Intent.EXTRA_TEXT, str);

											startActivity(Intent.createChooser(
													intent, shouji));
											ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
											clip.setText(shouji);
											Toast.makeText(
													Lorvetix_viewqy.this,
													"已经将" + shouji
															+ "复制到剪贴板！",
													Toast.LENGTH_SHORT)
													.show();

										} catch (Exception e) {
											e.printStackTrace();
										}
								}
								if (whichcountry == 1) {

									if (shouji.equals("")) {
										Toast.makeText(Lorvetix_viewqy.this,
												"对方没有留下联系方式！",
												Toast.LENGTH_SHORT).show();
										return;
									} else {
										ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clip.setText(shouji);
										Toast.makeText(Lorvetix_viewqy.this,
												"复制成功了！", Toast.LENGTH_SHORT)
												.show();
									}
								}
								if (whichcountry == 2) {
									try {
										String str = title
												+ neirong;
										if (str.length() > 100)
											str = str.substring(0, 100);

										// Both the text and the desktop thread URL are URL-encoded
										// as UTF-8 before going into the share page query. The
										// intent names the stock browser component explicitly.
										String htm = URLEncoder.encode(str,
												"utf-8");
										String url = URLEncoder
												.encode("http://www.forum.example/forum.php?mod=viewthread&tid="
														+ tid + "&mobile=no",
														"utf-8");

										htm = "http://service.weibo.com/share/share.php?title="
												+ htm + "&url=" + url;
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_uri_browsers = Uri
												.parse(htm);
										intent.setData(content_uri_browsers);
										intent.setClassName(
												"com.android.browser",
												"com.android.browser.BrowserActivity");
										startActivity(intent);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								if (whichcountry == 3) {
									try {
										String str = title
												+ neirong;
										if (str.length() > 100)
											str = str.substring(0, 100);

										String htm = URLEncoder.encode(str,
												"utf-8");
										String url = URLEncoder
												.encode("http://www.forum.example/forum.php?mod=viewthread&tid="
														+ tid + "&mobile=no",
														"utf-8");

										htm = "http://v.t.qq.com/share/share.php?title="
												+ htm + "&url=" + url;
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_uri_browsers = Uri
												.parse(htm);
										intent.setData(content_uri_browsers);
										intent.setClassName(
												"com.android.browser",
												"com.android.browser.BrowserActivity");
										startActivity(intent);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								if (whichcountry == 4) {
									try {
										String str = title
												+ neirong;
										if (str.length() > 100)
											str = str.substring(0, 100);

										String htm = URLEncoder.encode(str,
												"utf-8");
										String url = URLEncoder
												.encode("http://www.forum.example/forum.php?mod=viewthread&tid="
														+ tid + "&mobile=no",
														"utf-8");

										htm = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?title="
												+ htm + "&url=" + url;
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_uri_browsers = Uri
												.parse(htm);
										intent.setData(content_uri_browsers);
										intent.setClassName(
												"com.android.browser",
												"com.android.browser.BrowserActivity");
										startActivity(intent);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).show();
	}

	// 申请|取消邀请
	class BM_Thread extends Thread {
		/**
		 * Chooses the request from isMB when it runs. 0 posts an application with the form fields
		 * and the stored formhash, and 1 posts a cancellation. -1 sends nothing and posts a null
		 * response, which the handler reports as an empty network result.
		 */
		private final Handler handler = mHDHandler;
		public void run() {
			super.run();
			try {

				String response = null;
				if (isMB != -1) {
					if (isMB == 0) {

						String urlStr = "http://www.forum.example/forum.php?mod=misc&action=activityapplies&"
								+ "fid=" + fid + "&tid=" + tid + "&pid=" + pid
								+ "&mobile=yes";

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("formhash",
								dbSet.formhash));
						params.add(new BasicNameValuePair("payment", "0"));
						params.add(new BasicNameValuePair("payvalue", ""));

						params.add(new BasicNameValuePair("realname",
								MB_realname));
						params.add(new BasicNameValuePair("gender",
								MB_gender));
						params.add(new BasicNameValuePair("mobile",
								MB_mobile));
						params.add(new BasicNameValuePair("qq", MB_qq));
						params.add(new BasicNameValuePair("message",
								MB_message));
						params.add(new BasicNameValuePair("activitysubmit",
								"true"));

						if (client == null)
							client = new ApacheHttpClient();
						response = client.httpPost(urlStr,
								params);
					} else {

						String urlStr = "http://www.forum.example/forum.php?mod=misc&action=activityapplies&"
								+ "fid=" + fid + "&tid=" + tid + "&pid=" + pid
								+ "&mobile=yes";
						List<NameValuePair> params = new ArrayList<NameValuePair>();

						params.add(new BasicNameValuePair("formhash",
								dbSet.formhash));
						params.add(new BasicNameValuePair("message",
								MB_message));
						params.add(new BasicNameValuePair("activitycancel",
								"true"));

						if (client == null)
							client = new ApacheHttpClient();
						response = client.httpPost(urlStr,
								params);
					}
				}
				Message m = new Message();
				m.what = HD_OK;
				m.obj = response;
				handler.sendMessage(m);

			} catch (Exception e) {
				Log.e("getlogin_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	// 评价
	class PJ_Thread extends Thread {
		/**
		 * Posts the reply to the thread with the stored formhash and a fixed signature after a
		 * blank line. The response returns as HD_OK; an exception posts nothing.
		 */
		private final Handler handler = mHDHandler;
		public void run() {
			super.run();
			try {

				String urlStr = "http://www.forum.example/forum.php?mod=post&action=reply&"
						+ "fid=" + fid + "&tid=" + tid + "&extra=" + ""
						+ "&replysubmit=yes" + "&mobile=yes";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("formhash", dbSet.formhash));
				params.add(new BasicNameValuePair("message", pstr
						+ "\n\n..来自安卓手机app.example"));
				params.add(new BasicNameValuePair("replysubmit", "回复"));

				if (client == null)
					client = new ApacheHttpClient();
				String response = client.httpPost(urlStr, params);

				Message m = new Message();
				m.what = HD_OK;
				m.obj = response;
				handler.sendMessage(m);

			} catch (Exception e) {
				Log.e("getlogin_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}
}
