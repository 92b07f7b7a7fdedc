/*
 * Shows a three-tab activity whose tabs hold an activity list, a grid of offers and a second list,
 * all filled from plain-text server responses, plus a footer menu and a floating notice window.
 * Loading is chained: onCreate calls gethuodongInfo, whose handler calls getgeziInfo once a
 * response arrives, and that handler in turn calls getqingyouInfo. Each step starts a worker
 * thread that stores a response field and sends HD_OK back to a main-thread Handler, which parses
 * the response. QY_Thread then calls setXXnew, which scrapes notices into the local xiaoxi table
 * and hands the newest unread row to mXFHandler, so setXFxiaoxi must already have run. Three touch
 * listeners share the down/up coordinate fields and ismove to detect swipes, and ismove also
 * blocks item clicks after a swipe.
 */
package com.pelrinia.king;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asyncgrid.ImageAndGrid;
import com.lorvetix.asyncgrid.ImageAndGridAdapter;
import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.http.ApacheHttpClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends TabActivity so that getTabHost supplies the host inflated from tab_riji; the three tab
 * contents are the views tab_riji1 to tab_riji3 in that layout.
 */
public class Lorvetix_riji extends TabActivity {
	private TabHost tabhost;
	/**
	 * Assigned by Sharedlg before its dialog is shown; the row click handlers dismiss the dialog
	 * through this field.
	 */
	private AlertDialog fileSharedlg = null;
	private AlertDialog loginaDlg;
	private ImageAndTextListAdapter listAdapter;
	private ImageAndTextListAdapter listAdapter_QY;
	/**
	 * list backs the activity ListView and list_QY backs the third tab's list. The handlers only
	 * append rows and nothing here clears them, so each successful load adds to what is already
	 * there.
	 */
	private List<ImageAndText> list = new ArrayList<ImageAndText>();
	private List<ImageAndText> list_QY = new ArrayList<ImageAndText>();

	/**
	 * wmXF and dlgViewXF hold the floating notice window. They stay null until mXFHandler shows a
	 * window, which is why onPause checks wmXF first.
	 */
	public WindowManager wmXF;
	public View dlgViewXF;
	public Handler mXFHandler = null;

	private GridView toolbarGrid;
	/**
	 * Starts as the client shared through LorvetixPost; before its request, each worker thread
	 * replaces a null value with a new ApacheHttpClient.
	 */
	ApacheHttpClient client = LorvetixPost.client;
	/**
	 * Each Handler/Thread pair serves one tab. The handler is created on the main thread inside
	 * the matching get...Info method before its thread starts, because the thread sends to the
	 * handler field as soon as its request returns.
	 */
	public Handler mGZHandler;
	private Thread mGZThread;
	public Handler mHDHandler;
	private Thread mHDThread;
	public Handler mQYHandler;
	private Thread mQYThread;

	Intent intent;
	Bundle bunde;
	/**
	 * Read from the launching intent and used to pick the first tab shown: "gezi" selects tab 1,
	 * "qingyou" selects tab 2, and anything else leaves tab 0.
	 */
	String gtype = "";

	/**
	 * Used through ETable for flag values and ITable to insert notice rows; its static fields
	 * isupdate, nopic and noXfxx are checked against "yes".
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	private GridView GridView_gezi1;
	private ImageAndGridAdapter GridView_gezi1_listAdapter;
	private List<ImageAndGrid> GridView_gezi1_list = new ArrayList<ImageAndGrid>();

	// 动作标识
	private float downx = 0;
	/**
	 * Whichever of the three touch listeners sees a gesture sets downx/downy on ACTION_DOWN and
	 * upx/upy on ACTION_UP. isup marks that the up event has arrived. ismove is set when a swipe
	 * switches tabs and cleared on the next down, so the item click listeners skip opening a
	 * detail page after a swipe.
	 */
	private float downy = 0;
	private float upx = 0;
	private float upy = 0;
	private boolean isup = false;
	private boolean ismove = false;

	/**
	 * HD_OK is the only what value that the three worker threads send, and all three handlers
	 * switch on it; the HD_ERR case takes no action.
	 */
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;
	/**
	 * Each of these is set to null at the start of its worker thread's run and assigned the
	 * response just before HD_OK is sent; the handler reads it on the main thread.
	 */
	public String GZ_response;
	public String HD_response;
	public String QY_response;

	/**
	 * Builds the screen in a fixed order: the notice handler, the update prompt, the swipe
	 * listeners, the tabs, the loading chain and the footer menu. Everything sits inside one try,
	 * so if any step throws, for example on a missing extras bundle or "gtype" value, the
	 * remaining steps are skipped and only a toast appears.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_riji);

		this.setTitle(R.string.hello);

		try {
			intent = this.getIntent();
			bunde = intent.getExtras();
			gtype = bunde.getString("gtype");
			String updateStr = bunde.getString("updateStr");

			// Must run before the loading chain starts. The chain ends in setXXnew on a worker
			// thread, which sends to mXFHandler without a null check.
			setXFxiaoxi("");

			// The flag is cleared through ETable before the dialog appears, so the prompt is
			// offered once per "yes" value. Choosing yes opens UpdateSoft with gtype "update"; its
			// result gets no handling here.
			if (LorvetixDBSet.isupdate.equals("yes")) {
				dbSet.ETable("isupdate", "");
				new AlertDialog.Builder(Lorvetix_riji.this)
						.setTitle("更新提示")
						// 这里设置标题
						.setMessage("发现新版本，是否更新\n" + updateStr)
						// 这里设置显示的内容
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									// 这里添加按钮添加事件
									public void onClick(DialogInterface di,
											int i) {

										Intent intent = new Intent();
										intent.setClass(Lorvetix_riji.this,
												UpdateSoft.class);

										Bundle bundle = new Bundle();
										bundle.putString("gtype", "update");
										intent.putExtras(bundle);

										startActivityForResult(intent, 0);
									}
								})
						// setPositiveButton里第一个参数就是这个按钮的名字
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int i) {
									}
								}).show();
				// setNegativeButton里第一个参数就是这个按钮的名字
			}

			// =========
			ListView tab_yundong_list1 = (ListView) findViewById(R.id.tab_yundong_list1);
			// Detects swipes on the activity list and returns false so that the ListView still
			// scrolls and receives clicks. A horizontal move of more than 100 px with less than 50
			// px of vertical drift counts as a swipe. Example: down at (300, 200) and up at (150,
			// 220) gives downx - upx = 150 > 100 and |dy| = 20 < 50, so the left branch runs and
			// tab 1 becomes tab 0.
			tab_yundong_list1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float touchx;
					float touchy;
					switch (event.getAction()) {
					// touch down code
					case MotionEvent.ACTION_DOWN:
						touchx = event.getX();
						touchy = event.getY();
						downx = event.getX();
						downy = event.getY();
						isup = false;
						ismove = false;
						break;

					// touch move code
					case MotionEvent.ACTION_MOVE:
						// Move events change nothing shared; only the down and up positions decide
						// whether a swipe happened.
						touchx = event.getX();
						touchy = event.getY();
						break;

					// touch up code
					case MotionEvent.ACTION_UP:
						touchx = event.getX();
						touchy = event.getY();
						upx = event.getX();
						upy = event.getY();
						isup = true;
						break;
					}

					// A left swipe moves to the previous tab with wraparound (0→2, 1→0, 2→1). tabi
					// is read once before the three ifs, so only one of them can match even after
					// setCurrentTab changes the tab. This check runs on every event but passes
					// only after ACTION_UP, because ACTION_DOWN sets isup to false.
					if ((downx - upx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(0);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(1);
						}
						;
					}
					;
					// A right swipe moves to the next tab with wraparound (0→1, 1→2, 2→0).
					if ((upx - downx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(1);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(0);
						}
						;
					}
					;

					return false;
				}

			});
			// =========
			GridView GridView1 = (GridView) findViewById(R.id.GridView_gezi1);
			// Uses the same swipe logic as the activity list, for the grid tab. It writes the same
			// shared coordinate fields, so each gesture is judged from the down and up events this
			// view received.
			GridView1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float touchx;
					float touchy;
					switch (event.getAction()) {
					// touch down code
					case MotionEvent.ACTION_DOWN:
						touchx = event.getX();
						touchy = event.getY();
						downx = event.getX();
						downy = event.getY();
						isup = false;
						ismove = false;
						break;

					// touch move code
					case MotionEvent.ACTION_MOVE:
						touchx = event.getX();
						touchy = event.getY();
						break;

					// touch up code
					case MotionEvent.ACTION_UP:
						touchx = event.getX();
						touchy = event.getY();
						upx = event.getX();
						upy = event.getY();
						isup = true;
						break;
					}

					if ((downx - upx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(0);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(1);
						}
						;
					}
					;
					if ((upx - downx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(1);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(0);
						}
						;
					}
					;

					return false;
				}

			});
			// =
			ListView tab_qingyou_list1 = (ListView) findViewById(R.id.tab_qingyou_list1);
			// Uses the same swipe logic again, for the third tab's list.
			tab_qingyou_list1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float touchx;
					float touchy;
					switch (event.getAction()) {
					// touch down code
					case MotionEvent.ACTION_DOWN:
						touchx = event.getX();
						touchy = event.getY();
						downx = event.getX();
						downy = event.getY();
						isup = false;
						ismove = false;
						break;

					// touch move code
					case MotionEvent.ACTION_MOVE:
						touchx = event.getX();
						touchy = event.getY();
						break;

					// touch up code
					case MotionEvent.ACTION_UP:
						touchx = event.getX();
						touchy = event.getY();
						upx = event.getX();
						upy = event.getY();
						isup = true;
						break;
					}

					if ((downx - upx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "左边");
						ismove = true;
						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(0);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(1);
						}
						;
					}
					;
					if ((upx - downx) > 100 && isup
							&& Math.abs(downy - upy) < 50) {
						Log.i("MotionEvent", "右边");
						ismove = true;

						int tabi = tabhost.getCurrentTab();
						if (tabi == 0) {
							tabhost.setCurrentTab(1);
						}
						;
						if (tabi == 1) {
							tabhost.setCurrentTab(2);
						}
						;
						if (tabi == 2) {
							tabhost.setCurrentTab(0);
						}
						;
					}
					;

					return false;
				}

			});

			// =========
			tabhost = this.getTabHost();
			// The tab order fixes the indices used throughout: 0 is tab1 (content tab_riji1), 1 is
			// tab2 and 2 is tab3. The swipe code and the gtype checks rely on this order.
			tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator("运动区")
					.setContent(R.id.tab_riji1));
			tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator("格子区")
					.setContent(R.id.tab_riji2));
			tabhost.addTab(tabhost.newTabSpec("tab3").setIndicator("请客区")
					.setContent(R.id.tab_riji3));

			TabWidget tabwidget = tabhost.getTabWidget();
			// Through each indicator's layout params, sets the height to 50 and the width to 1.
			// Also gives each title black, centered text of size 12 and the same background
			// drawable whether the tab is selected or not.
			for (int i = 0; i < tabwidget.getChildCount(); i++) {
				tabwidget.getChildAt(i).getLayoutParams().height = 50;

				tabwidget.getChildAt(i).getLayoutParams().width = 1;
				TextView tv = (TextView) tabwidget.getChildAt(i).findViewById(
						android.R.id.title);
				tv.setTextSize(12);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				// 设置每个tab的背景图片
				View vvv = tabwidget.getChildAt(i);
				if (tabhost.getCurrentTab() == i) { // 选中
					vvv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no));
				} else { // 不选中
					vvv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no));
				}
			}

			// 地步边框线
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 7) {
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
					mBottomLeftStrip.set(tabwidget,
							this.getResources().getDrawable(R.drawable.no));
					mBottomRightStrip.set(tabwidget,
							this.getResources().getDrawable(R.drawable.no));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// SDK_level 8 以上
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
					mBottomLeftStrip.set(tabwidget,
							this.getResources().getDrawable(R.drawable.no));
					mBottomRightStrip.set(tabwidget,
							this.getResources().getDrawable(R.drawable.no));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Re-applies the indicator backgrounds on every tab change; tabwidget is captured from
			// the enclosing onCreate scope.
			tabhost.setOnTabChangedListener(new OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					for (int i = 0; i < tabwidget.getChildCount(); i++) {
						View vvv = tabwidget.getChildAt(i);
						if (tabhost.getCurrentTab() == i) { // 选中
							vvv.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.no));
						} else { // 不选中
							vvv.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.no));
						}
					}

					// 当前
					if (tabId.equals("tab1")) {

					}
				}
			});

			// These checks run after all three tabs exist, because setCurrentTab makes no change
			// for an index that is not present.
			if (gtype.equals("gezi")) {
				tabhost.setCurrentTab(1);
			}

			if (gtype.equals("qingyou")) {
				tabhost.setCurrentTab(2);
			}

			// =
			// 动态运动列表
			gethuodongInfo("");


			// =
			// 页脚grid导引
			String[] menu_toolbar_name_array = { "首页", "分享", "同城", "更多" };
			// 定义每个图标所对应的图片
			toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
			toolbarGrid.setSelector(R.drawable.no);
			toolbarGrid.setBackgroundResource(R.drawable.no);
			toolbarGrid.setNumColumns(4);
			toolbarGrid.setGravity(Gravity.CENTER);
			toolbarGrid.setVerticalSpacing(5);
			toolbarGrid.setHorizontalSpacing(5);
			// 生成gridview的适配器

			toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array,
					new int[] { R.drawable.no, R.drawable.no, R.drawable.no,
							R.drawable.no }));
			toolbarGrid.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					switch (arg2) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(Lorvetix_riji.this, Lorvetix_riji.class);
						Bundle bundle = new Bundle();
						bundle.putString("gtype", "yundong");
						intent.putExtras(bundle);
						startActivity(intent);
						Lorvetix_riji.this.finish();

						break;
					case 1:
						Sharedlg();// 分享
						break;
					case 2:

						Intent intent4 = new Intent();
						intent4.setClass(Lorvetix_riji.this,
								Lorvetix_tcheng.class);
						Bundle bundle4 = new Bundle();
						bundle4.putString("gtype", "liaoyou");
						intent4.putExtras(bundle4);
						startActivity(intent4);
						Lorvetix_riji.this.finish();

						break;
					case 3:
						Intent intent2 = new Intent();
						intent2.setClass(Lorvetix_riji.this, Lorvetix.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("gtype", "more");
						intent2.putExtras(bundle2);
						startActivity(intent2);
						Lorvetix_riji.this.finish();
						break;
					}
				}
			});
			// =
			// 页脚grid导引//
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Anzhuor活动页面异常OutOfMemoryError", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(this, "Anzhuor活动页面异常Exception", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Builds one row per name, pairing menuNameArray[i] with imageResourceArray[i] under the keys
	 * itemImage and itemText, which SimpleAdapter binds to item_image and item_text in item_menu.
	 * imageResourceArray must be at least as long as menuNameArray, or the loop throws
	 * ArrayIndexOutOfBoundsException.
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
	 * Shows a dialog holding a six-row list. Rows 0 to 3 open Lorvetix_posttc_ly with ptype
	 * "liaoyou", "huodong", "gezi" and "jianyi" in row order. Row 4 opens Lorvetix_user with gtype
	 * "login", and row 5 starts an intent carrying only gtype "huafei". Each row first dismisses
	 * the dialog through fileSharedlg, which is assigned before show(), so it is set by the time a
	 * row can be tapped.
	 */
	public void Sharedlg() {

		ListView listview = new ListView(this);// 自定义一个ListView

		// The order in which maps are added to listt fixes the position numbers that the click
		// listener tests; inserting a row shifts every later case.
		List listt = new ArrayList<Map<String, Object>>();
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
		map2.put("link", "我要发布格子服务？");
		map3.put("img", R.drawable.no);
		map3.put("link", "定制、建议、投诉我们！");
		map4.put("img", R.drawable.no);
		map4.put("link", "个人帐户信息登陆管理！");
		map5.put("img", R.drawable.no);
		map5.put("link", "手机、游戏、话费充值！");
		listt.add(map);
		listt.add(map1);
		listt.add(map2);
		listt.add(map3);
		listt.add(map4);
		listt.add(map5);

		// The from-keys and to-ids pair up by position: "link" fills link_tab_riji and "img" fills
		// img_tab_riji.
		SimpleAdapter adapter = new SimpleAdapter(this, // 这个方法里面的this是上下文，所谓的Context,这里的this也可以改为Anzhuor_riji.this
				listt, R.layout.listview_tab_riji, new String[] { "link", "img" },
				new int[] { R.id.link_tab_riji, R.id.img_tab_riji });

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (arg2 == 0) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					Intent intent = new Intent();
					intent.setClass(Lorvetix_riji.this, Lorvetix_posttc_ly.class);

					Bundle bundle = new Bundle();
					bundle.putString("ptype", "liaoyou");
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

				if (arg2 == 1) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					Intent intent = new Intent();
					intent.setClass(Lorvetix_riji.this, Lorvetix_posttc_ly.class);

					Bundle bundle = new Bundle();
					bundle.putString("ptype", "huodong");
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

				if (arg2 == 2) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					Intent intent = new Intent();
					intent.setClass(Lorvetix_riji.this, Lorvetix_posttc_ly.class);

					Bundle bundle = new Bundle();
					bundle.putString("ptype", "gezi");
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

				if (arg2 == 3) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					Intent intent = new Intent();
					intent.setClass(Lorvetix_riji.this, Lorvetix_posttc_ly.class);

					Bundle bundle = new Bundle();
					bundle.putString("ptype", "jianyi");
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

				if (arg2 == 4) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					Intent intent = new Intent();
					intent.setClass(Lorvetix_riji.this, Lorvetix_user.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("gtype", "login");
					intent.putExtras(bundle1);
					startActivityForResult(intent, 0);
				}

				if (arg2 == 5) {
					Lorvetix_riji.this.fileSharedlg.dismiss();
					// This intent carries only the gtype extra. Its start call is wrapped, so any
					// exception it throws is printed, and the dialog stays dismissed.
					Intent intent = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putString("gtype", "huafei");
					intent.putExtras(bundle1);

					try {
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		fileSharedlg = new AlertDialog.Builder(this).setTitle("发布、分享快乐！")
				.setView(listview)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create();

		fileSharedlg.show();
	}

	/**
	 * Shows str in a WebView inside a dialog, with JavaScript enabled. The object registered under
	 * the name "anloginw" exposes onClick and gethtm to page scripts. Both post their work through
	 * a Handler created together with the object, so that work runs on the thread that called
	 * logina.
	 */
	public void logina(String str) {

		WebView myweb = new WebView(this);
		// 启用JS
		myweb.getSettings().setJavaScriptEnabled(true);
		myweb.requestFocus();

		myweb.loadUrl(str); // 加载地址
		// 加载webview
		myweb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}// 覆盖加载
		});

		// After each page finishes loading, calls the page's own gethtm() script function.
		myweb.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// 页面加载完后调用页面中的JS方法gethtm
				myweb.loadUrl("javascript:gethtm()");
			}
		});

		// 注入供JS调用的对象，名称为anloginw
		myweb.addJavascriptInterface(new Object() {
			// The Handler is created when this object is built, on the thread running logina.
			// Runnables posted from script callbacks therefore run on that thread rather than on
			// the thread the WebView uses for interface calls.
			Handler handler = new Handler();

			public void onClick() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Lorvetix_riji.this, "调用了该方法！",
								Toast.LENGTH_LONG).show();
					}// run
				});// handler
			}

			// 提供给JS调用的get方法
			public void gethtm(final String str) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, "anloginw");

		loginaDlg = new AlertDialog.Builder(this).setTitle("").setView(myweb)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create();

		loginaDlg.show();

	}

	/**
	 * Asks for confirmation before closing. Confirming dismisses the dialog and finishes this
	 * activity; cancelling only dismisses the dialog.
	 */
	protected void exitdialog() {
		// 创建退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 设置对话框标题
		builder.setMessage("确认退出吗？");

		// 添加选择按钮并注册监听
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Lorvetix_riji.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 创建并显示对话框
		builder.create().show();
	}

	/**
	 * Opens the exit dialog only on the first back event of a key hold; repeats from holding the
	 * key are ignored. Returns false for every key without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			exitdialog();
		}
		return false;
	}

	/**
	 * Every child activity here is started with request code 0. Results are switched only on
	 * resultCode, and the case for 2 does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case 2:
			break;
		}
	}

	/**
	 * Removes every character listed in the class and then trims. The class holds ASCII and
	 * full-width punctuation and also a space (from the "& amp;" run), so spaces inside the text
	 * are removed too: "a b!（c）" becomes "abc". A null str makes Pattern.matcher throw
	 * NullPointerException.
	 */
	public static String StringFilter(String str) {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Shows the progress bar and binds list to the activity ListView. Creates mHDHandler and only
	 * then starts HD_Thread, because the thread sends to mHDHandler when it finishes. Returns ""
	 * at once; the list fills later, when HD_OK arrives.
	 */
	public String gethuodongInfo(String Url) {

		ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.VISIBLE);

		// 显示动态运动列表
		ListView list_main = (ListView) this.findViewById(R.id.tab_yundong_list1);
		listAdapter = new ImageAndTextListAdapter(this, list, list_main);
		list_main.setAdapter(listAdapter);

		list_main.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});
		// Taps open Lorvetix_viewtd unless the gesture was a swipe. The handler below adds each
		// row's strings in this order: two layout markers, title, summary, author, time, class,
		// status, button text, url. Index 9 is therefore the url, sent under the key "number", and
		// index 5 is the time.
		list_main.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
				if (ismove == false) {
					ImageAndText tIAT = (ImageAndText) list.get(arg2);
					Intent intent1 = new Intent();
					intent1.setClass(Lorvetix_riji.this, Lorvetix_viewtd.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", tIAT.getlists().get(9));
					bundle.putString("time", tIAT.getlists().get(5));
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 0);
				}
			}

		});

		mHDHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					// onDestroy interrupts the worker threads, and this check skips parsing when
					// the message comes from a thread that was interrupted.
					if (mHDThread.isInterrupted()) {
						Log.i("mHDThread.isInterrupted", "break");
						break;
					}
					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.GONE);
					if (HD_response == null) {
						Toast.makeText(Lorvetix_riji.this, "网络返回空值，请检查网络信号！",
								Toast.LENGTH_LONG).show();
					} else {
						// The grid load starts before this response is parsed, so a parsing error
						// here does not stop the chain. A null response does stop it, because then
						// the grid and the third list are never requested.
						getgeziInfo("");
						try {
							String s_Result = HD_response;
							Pattern p = Pattern
									.compile("<li>(.+?)</li>");
							Matcher m = p.matcher(s_Result);
							while (m.find()) {
								String m1 = m.group();
								m1 = m1.replace("<li>", "");
								m1 = m1.replace("</li>", "");
								String[] sp = m1.split("\\|");
								if (sp.length != 12) {
									Toast.makeText(Lorvetix_riji.this, "数据字段异常！",
											Toast.LENGTH_LONG).show();
									continue;
								}
								String pic = sp[0];
								String time = sp[1];
								String author = sp[2];
								String class_ = sp[3];
								String s1 = sp[4];
								String s2 = sp[5];
								String number = sp[6];
								String applynumber = sp[7];// 报名数
								String title = sp[8];// 标题
								String summary = sp[9];// 内容
								String url = sp[10];// url
								String baoming = "报名>>";
								summary = summary.replace("\\n", "");
								// The server returns relative paths. The placeholder image path
								// becomes null, so no remote image is passed; any other path is
								// prefixed with the site's base address.
								if (pic.equals("static/image/common/nophoto.gif")) {
									pic = null;
								} else {
									pic = "http://www.app-site.example/" + pic;
								}

								// number is the cap and applynumber the sign-up count. Reaching
								// the cap (10 of 10) marks the row full. A cap of 0 overrides this
								// and shows the row as open with "不限" as the cap: number 0 with
								// applynumber 3 first matches 0 <= 3 and is then reset. A
								// non-numeric field throws NumberFormatException into the catch
								// below, which ends the whole loop; rows added so far stay in list
								// without a notifyDataSetChanged call.
								String statu = "报名中..";
								if (Integer.valueOf(number).intValue() <= Integer
										.valueOf(applynumber).intValue()) {
									statu = "满人了..";
									baoming = "查看...";
								}

								if (Integer.valueOf(number).intValue() == 0) {
									statu = "报名中..";
									baoming = "报名>>";
									number = "不限";
								}

								// Strict parsing rejects out-of-range parts such as month 13. A
								// failure throws ParseException into the same catch that ends the
								// loop.
								SimpleDateFormat formater = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								formater.setLenient(false); // 使用宽松解析 or 严格解析，true是宽松解析，false是严格解析，默认true
								Date d1 = formater.parse(time);

								Calendar calendar = Calendar.getInstance();
								// 判断活动是否结束？
								if (calendar.getTime().getTime() > d1
										.getTime() + 3600000 * 12) {
									statu = "圆满结束了..";
									baoming = "查看..";
								}

								// The first two strings are fixed markers placed ahead of the
								// display values. ImageAndText receives this list together with
								// listi, the layout and view ids.
								List<String> lists = new ArrayList<String>();
								lists.add("主xml布局");
								lists.add("主img异步");

								lists.add(title);
								lists.add(summary);
								lists.add(author);
								lists.add(time);
								lists.add(class_);
								lists.add(statu + "(" + number + "/"
										+ applynumber + ")");
								lists.add(baoming);
								lists.add(url);

								int listi[] = { R.layout.tab_yundong_list,
										R.id.yundong_img, R.id.yundong_title,
										R.id.yundong_neirong,
										R.id.yundong_zuzhi,
										R.id.yundong_time,
										R.id.yundong_leibie,
										R.id.yundong_statu,
										R.id.yundong_baoming };

								// Picks the local icon by category. Categories not listed keep
								// huo8, and the last two listed categories share huo7.
								int huoi = R.drawable.huo8;
								if (class_.equals("足球")) {
									huoi = R.drawable.huo1;
								}
								if (class_.equals("羽毛球")) {
									huoi = R.drawable.huo3;
								}
								if (class_.equals("台球")) {
									huoi = R.drawable.huo4;
								}
								if (class_.equals("篮球")) {
									huoi = R.drawable.huo5;
								}
								if (class_.equals("K歌")) {
									huoi = R.drawable.huo6;
								}
								if (class_.equals("户外")) {
									huoi = R.drawable.huo7;
								}
								if (class_.equals("旅游")) {
									huoi = R.drawable.huo7;
								}

								// When the nopic setting is "yes", no remote image is passed, even
								// if the entry has one.
								if (LorvetixDBSet.nopic.equals("yes")) {
									pic = null;
								}

								list.add(new ImageAndText(pic, huoi, lists, listi));
							}
							// Called once after the loop, so the ListView redraws with all
							// appended rows.
							listAdapter.notifyDataSetChanged();// 动态更新列表内容^_^
						} catch (Exception e) {
							Log.e("gethuodongInfo", e.toString());
							Toast.makeText(Lorvetix_riji.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					}
					;
					break;

				case HD_ERR:
					// 没有查到
					break;
				default:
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
	 * Appends the full name/image sequence seven times, so n names give 7n cells with the same
	 * order repeated. For names {A, B} the data is A, B, A, B, and so on, 14 entries in all.
	 * imageResourceArray follows the same length rule as in getMenuAdapter.
	 */
	private SimpleAdapter GridView_gezi1Adapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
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
	 * Configures the grid with 4 columns and 15 px spacing, then binds GridView_gezi1_list to it.
	 * Creates mGZHandler before starting GZ_Thread and returns "" at once.
	 */
	public String getgeziInfo(String Url) {

		// 显示
		GridView_gezi1 = (GridView) this.findViewById(R.id.GridView_gezi1);
		GridView_gezi1.setNumColumns(4);
		GridView_gezi1.setGravity(Gravity.CENTER);
		GridView_gezi1.setVerticalSpacing(15);
		GridView_gezi1.setHorizontalSpacing(15);

		// 显示格子列表
		GridView_gezi1_listAdapter = new ImageAndGridAdapter(this,
				GridView_gezi1_list, GridView_gezi1);
		GridView_gezi1.setAdapter(GridView_gezi1_listAdapter);

		// Taps open Lorvetix_viewgz with index 4 of the cell's strings, which is the eighth server
		// field (s5) in the order built below.
		GridView_gezi1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (ismove == false) {
					ImageAndGrid tIAT = (ImageAndGrid) GridView_gezi1_list.get(arg2);
					Intent intent1 = new Intent();
					intent1.setClass(Lorvetix_riji.this, Lorvetix_viewgz.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", tIAT.getlists().get(4));
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 0);
				}

			}

		});

		mGZHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:

					if (mGZThread.isInterrupted()) {
						Log.i("mGZThread.isInterrupted", "break");
						break;
					}

					// Unlike the other two handlers, this one leaves the progress bar alone; the
					// first and third handlers hide it.
					if (GZ_response == null) {
						Toast.makeText(Lorvetix_riji.this, "网络返回空值，请检查网络信号！",
								Toast.LENGTH_LONG).show();
					} else {

						// As in the first handler, the next load starts before parsing, so only a
						// null response stops the chain here.
						getqingyouInfo("");

						try {
							String s_Result = GZ_response;
							Pattern p = Pattern
									.compile("<li>(.+?)</li>");
							Matcher m = p.matcher(s_Result);
							while (m.find()) {
								String m1 = m.group();
								m1 = m1.replace("<li>", "");
								m1 = m1.replace("</li>", "");
								String[] sp = m1.split("\\|");

								// Entries here must have exactly 8 fields. The price field loses
								// the "&yen;" entity and gains "元": "&yen;25" becomes "25元".
								if (sp.length != 8) {
									Toast.makeText(Lorvetix_riji.this, "格子字段异常！",
											Toast.LENGTH_LONG).show();
									continue;
								}
								String pic = sp[0];
								String s1 = sp[1];
								String s2 = sp[2];
								String s3 = sp[3];
								String price = sp[4];
								price = price.replace("&yen;", "");
								String s4 = sp[5];
								String summary = sp[6];
								String s5 = sp[7];

								summary = summary.replace("\\n", "");
								if (pic.equals("static/image/common/nophoto.gif")) {
									pic = null;
								} else {
									pic = "http://www.app-site.example/" + pic;
								}
								price = price + "元";

								List<String> lists = new ArrayList<String>();
								lists.add("主xml布局");
								lists.add("主img异步");
								lists.add(price);
								lists.add(summary);
								lists.add(s5);

								// Cells use the layout tab_gezi_grid with the views gezi_image and
								// gezi_back, and R.drawable.notou as the local image.
								int listi[] = { R.layout.tab_gezi_grid,
										R.id.gezi_image, R.id.gezi_back };

								GridView_gezi1_list.add(new ImageAndGrid(pic, R.drawable.notou,
										lists, listi));
							}

							GridView_gezi1_listAdapter.notifyDataSetChanged();// 动态更新列表内容^_^

						} catch (Exception e) {
							Log.e("getgeziInfo", e.toString());
							Toast.makeText(Lorvetix_riji.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}

						// Leaves the switch once parsing is done; the break after the if/else
						// covers the null-response path.
						break;
					}
					;
					break;

				case HD_ERR:
					// 没有查到
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		mGZThread = new GZ_Thread();
		mGZThread.start();
		return "";
	}

	/**
	 * Last loader in the chain. Binds list_QY to the third tab's list, creates mQYHandler and then
	 * starts QY_Thread, which also runs setXXnew on its own thread after sending HD_OK.
	 */
	public String getqingyouInfo(String Url) {

		// 显示同城请友列表
		ListView list_main = (ListView) this.findViewById(R.id.tab_qingyou_list1);
		listAdapter_QY = new ImageAndTextListAdapter(this, list_QY, list_main);
		list_main.setAdapter(listAdapter_QY);

		list_main.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});
		// Opens Lorvetix_viewqy with the url at index 9 and the time at index 5. For these two
		// positions the order built below matches the first list, even though author and class
		// swap places.
		list_main.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
				if (ismove == false) {
					ImageAndText tIAT = (ImageAndText) list_QY.get(arg2);
					Intent intent1 = new Intent();
					intent1.setClass(Lorvetix_riji.this, Lorvetix_viewqy.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", tIAT.getlists().get(9));
					bundle.putString("time", tIAT.getlists().get(5));
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 0);
				}

			}

		});

		mQYHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK:
					if (mQYThread.isInterrupted()) {
						Log.i("mQYThread.isInterrupted", "break");
						break;
					}
					// Hides the same progressBar1 that gethuodongInfo showed. As the third load,
					// this is the last place where the bar is updated.
					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.GONE);
					if (QY_response == null) {
						Toast.makeText(Lorvetix_riji.this, "网络返回空值，请检查网络信号！",
								Toast.LENGTH_LONG).show();
					} else {
						try {
							String s_Result = QY_response;
							Pattern p = Pattern
									.compile("<li>(.+?)</li>");
							Matcher m = p.matcher(s_Result);
							while (m.find()) {
								String m1 = m.group();
								m1 = m1.replace("<li>", "");
								m1 = m1.replace("</li>", "");
								String[] sp = m1.split("\\|");
								// The same 12-field rule as the first list applies. Field 11
								// (zero-based) holds the author id used to build the avatar
								// address.
								if (sp.length != 12) {
									Toast.makeText(Lorvetix_riji.this, "数据字段异常！",
											Toast.LENGTH_LONG).show();
									continue;
								}
								String s = sp[0];
								String time = sp[1];
								String author = sp[2];
								String class_ = sp[3];
								String s1 = sp[4];
								String s2 = sp[5];
								String number = sp[6];
								String applynumber = sp[7];// 报名数
								String title = sp[8];// 标题
								String summary = sp[9];// 内容
								String url = sp[10];// url
								String authorid = sp[11];
								String baoming = "我申请>>";
								summary = summary.replace("\\n", "");
								// 头像取自作者uid
								String pic = "http://www.app-site.example/uc_server/avatar.php?uid="
										+ authorid + "&size=middle";

								// Uses the same cap rules as the first list. A cap of 0 needs no
								// replacement text, because the status shows only the sign-up
								// count: applynumber 4 gives "(4人申请)".
								String statu = "邀请中..";
								if (Integer.valueOf(number).intValue() <= Integer
										.valueOf(applynumber).intValue()) {
									statu = "满人了..";
									baoming = "查看...";
								}

								if (Integer.valueOf(number).intValue() == 0) {
									statu = "邀请中..";
									baoming = "我申请>>";
								}

								SimpleDateFormat formater = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								formater.setLenient(false); // 使用宽松解析 or 严格解析，true是宽松解析，false是严格解析，默认true
								Date d1 = formater.parse(time);

								Calendar calendar = Calendar.getInstance();
								// 判断活动是否结束？12小时后
								if (calendar.getTime().getTime() > d1
										.getTime() + 3600000 * 12) {
									statu = "已结束";
									baoming = "查看..";
								}

								List<String> lists = new ArrayList<String>();
								lists.add("主xml布局");
								lists.add("主img异步");

								lists.add(title);
								lists.add(summary);
								lists.add(class_);
								lists.add(time);
								lists.add(author);
								lists.add(statu + "(" + applynumber + "人申请)");
								lists.add(baoming);
								lists.add(url);

								int listi[] = { R.layout.tab_qingyou_list,
										R.id.qingyou_img, R.id.qingyou_title,
										R.id.qingyou_neirong,
										R.id.qingyou_zuzhi,
										R.id.qingyou_time,
										R.id.qingyou_leibie,
										R.id.qingyou_statu,
										R.id.qingyou_baoming };

								// When the nopic setting is "yes", the avatar is dropped as well.
								if (LorvetixDBSet.nopic.equals("yes")) {
									pic = null;
								}

								list_QY.add(new ImageAndText(pic, R.drawable.notou, lists,
										listi));
							}
							listAdapter_QY.notifyDataSetChanged();// 动态更新列表内容^_^
						} catch (Exception e) {
							Log.e("gethuodongInfo", e.toString());
							Toast.makeText(Lorvetix_riji.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					}
					;
					break;

				case HD_ERR:
					// 没有查到
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		mQYThread = new QY_Thread();
		mQYThread.start();
		return "";
	}

	/**
	 * Removes the floating window whenever the activity leaves the foreground. The window is added
	 * through the application's WindowManager as a system alert window, which is not tied to this
	 * activity. removeView throws when the view is not attached, for example after a button has
	 * already removed it, so the call is wrapped.
	 */
	@Override
	protected void onPause() {
		Log.i("Lorvetix_riji", "onPause");
		try {
			if (wmXF != null)
				wmXF.removeView(dlgViewXF);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Lorvetix_riji", "onResume");
		super.onResume();
	}

	/**
	 * Interrupts the three workers so that their handlers drop late HD_OK messages through the
	 * isInterrupted checks.
	 */
	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_riji", "onDestroy");
		try {
			if (mGZThread != null)
				mGZThread.interrupt();
			if (mHDThread != null)
				mHDThread.interrupt();
			if (mQYThread != null)
				mQYThread.interrupt();
		} catch (Exception e) {
			Log.e("Lorvetix_riji", "onDestroy");
		}

		super.onDestroy();
	}

	/**
	 * Reads coordinates into locals only; no state changes, and every event returns false. Swipes
	 * are therefore detected only by the three view listeners.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchx;
		float touchy;
		switch (event.getAction()) {
		// touch down code

		case MotionEvent.ACTION_DOWN:
			touchx = event.getX();
			touchy = event.getY();
			break;

		// touch move code
		case MotionEvent.ACTION_MOVE:
			touchx = event.getX();
			touchy = event.getY();
			break;

		// touch up code
		case MotionEvent.ACTION_UP:
			touchx = event.getX();
			touchy = event.getY();
			break;
		}

		return false;
	}

	/**
	 * Runs on QY_Thread, so its network and database work stay off the main thread. Fetches the
	 * notice page for LorvetixDBSet.uid and stores one unread xiaoxi row per notice block. Then
	 * reads the newest unread row and sends it to mXFHandler as a '|'-joined string. Returns false
	 * only when noXfxx is "yes"; failures are printed, and the method still returns true.
	 */
	public boolean setXXnew() {
		// ===================================
		try {
			if (LorvetixDBSet.noXfxx.equals("yes")) {
				return false;
			}

			String url = "http://www.app-site.example/home.php?mod=space&uid="
					+ LorvetixDBSet.uid + "&do=notice&mobile=no";
			String tztid = "";
			String tztitle = "";
			String tztype = "";
			String tztime = "";
			String tzurl = "";
			String tzuid = "";
			String tzpid = "";

			String pic = "";

			String response = client.httpGet(url);
			String s_Result = response;

			// Line breaks are removed first because '.' in the patterns below does not cross them,
			// so a block spanning several lines would not match. The entity replacements turn
			// "&amp;" into a real '&', which the uid=…& and tid=…& patterns need to end on.
			s_Result = s_Result.replace("\n", "");
			s_Result = s_Result.replace("\r", "");

			s_Result = s_Result.replace("&amp;", "&");
			s_Result = s_Result.replace("&nbsp;", "");
			s_Result = s_Result.replace("&rsaquo;", "");

			int r = 0;
			// <dl class="cl(.+?)</dl>
			Pattern p = Pattern.compile("<dl class=\"cl(.+?)</dl>");
			Matcher m = p.matcher(s_Result);
			while (m.find()) {
				tztid = "";
				tztitle = "";
				tztime = "";
				tztype = "";
				tzurl = "";
				tzuid = "";
				tzpid = "";
				String s = m.group();
				r++;

				// Sets the type by keyword. indexOf > 0 works because each block starts with
				// "<dl", so a keyword can never be at index 0. Later matches win, so a block
				// containing both an event phrase and a goods phrase gets "商品".
				if (s.indexOf("申请加入您举办的活动") > 0) {
					tztype = "活动";
				}
				if (s.indexOf("取消了参加") > 0) {
					tztype = "活动";
				}
				if (s.indexOf("购买您的商品") > 0) {
					tztype = "商品";
				}
				if (s.indexOf("您购买的商品") > 0) {
					tztype = "商品";
				}
				if (s.indexOf("已交易成功") > 0) {
					tztype = "商品";
				}

				// uid=(.+?)&
				Pattern p_ = Pattern.compile("uid=(.+?)&");
				// Each pattern takes the first match in the block, and replace strips the marker
				// text around it: "uid=42&" becomes "42".
				Matcher m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					s_ = s_.replace("uid=", "");
					s_ = s_.replace("&", "");
					tzuid = s_;
				}

				p_ = Pattern.compile("<img src=\"(.+?)\"");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					s_ = s_.replace("<img src=\"", "");
					s_ = s_.replace("\"", "");
					pic = s_;
				}

				// Takes the href value before the "查看" anchor and removes the attribute text,
				// leaving a forum.php path.
				p_ = Pattern
						.compile("href=\"forum.php(.+?)\"  target=\"_blank\" class=\"lit\">查看");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					s_ = s_.replace("href=\"", "");
					s_ = s_.replace("\"  target=\"_blank\" class=\"lit\">查看", "");
					tzurl = s_;
				}

				// Takes tid from a tid=…& parameter. If there is none, the thread-…- form is
				// tried: "thread-123-1" matches "thread-123-" and yields "123". Any tags caught
				// inside a match are removed before trimming.
				p_ = Pattern.compile("tid=(.+?)&");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					Pattern p1 = Pattern.compile("<(.+?)>");
					String s1 = p1.matcher(s_).replaceAll("");
					s1 = s1.trim();
					s1 = s1.replace("tid=", "");
					s1 = s1.replace("&", "");
					tztid = s1;
				}
				if (tztid.equals("")) {
					p_ = Pattern.compile("thread-(.+?)-");
					m_ = p_.matcher(s);
					if (m_.find()) {
						String s_ = m_.group();
						Pattern p1 = Pattern.compile("<(.+?)>");
						String s1 = p1.matcher(s_).replaceAll("");
						s1 = s1.trim();
						s1 = s1.replace("thread-", "");
						s1 = s1.replace("-", "");
						tztid = s1;
					}
				}

				p_ = Pattern.compile("pid=(.+?)&");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					Pattern p1 = Pattern.compile("<(.+?)>");
					String s1 = p1.matcher(s_).replaceAll("");
					s1 = s1.trim();
					s1 = s1.replace("pid=", "");
					s1 = s1.replace("&", "");
					tzpid = s1;
				}

				// The title is the notice body with all tags stripped; the first <span> in the
				// block supplies the time text in the same way.
				p_ = Pattern.compile("<dd class=\"ntc_body(.+?)</dd>");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					Pattern p1 = Pattern.compile("<(.+?)>");
					String s1 = p1.matcher(s_).replaceAll("");
					s1 = s1.trim();
					tztitle = s1;
				}

				p_ = Pattern.compile("<span(.+?)</span>");
				m_ = p_.matcher(s);
				if (m_.find()) {
					String s_ = m_.group();
					Pattern p1 = Pattern.compile("<(.+?)>");
					String s1 = p1.matcher(s_).replaceAll("");
					s1 = s1.trim();
					tztime = s1;
				}

				// =添加新提醒信息到库
				// 删除所有已读信息！
				LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
				// Read rows are deleted before each insert, so the table keeps only unread rows
				// plus the ones just added. The delete runs once per block.
				String where = "isread_ = ?";
				String[] whereValue = { "yes" };
				myToDoDB.delete("xiaoxi", where, whereValue);
				myToDoDB.close();

				// No duplicate check is made, so the same notice fetched on two runs gives two
				// unread rows.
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

				Log.i("lorvetix_user", "成功添加新提醒到数据库！");
			}
			// =================

			LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
			String sendstr = "";
			String selection = "isread_=?";
			String[] selectionArgs = { "no" }; // 参数完全替代上面的问号
			Cursor myCursor = myToDoDB.select("xiaoxi", null, // 所有的列
					selection, selectionArgs, null, null, "id_ DESC");

			if (myCursor != null) {
				myCursor.moveToFirst();
				// The loop stops at the first row whose seventeen columns all read without error.
				// A successful read reaches the break; a failing read moves to the next row and
				// tries again. With no unread rows, sendstr stays "", which the handler rejects
				// because it splits into fewer than 12 parts.
				while (!myCursor.isAfterLast()) {
					try {
						// 取最新一条未读提醒，各列以|拼接
						sendstr = "";
						sendstr = sendstr + String.valueOf(myCursor.getInt(0));
						sendstr = sendstr + "|" + myCursor.getString(1);
						sendstr = sendstr + "|" + myCursor.getString(2);
						sendstr = sendstr + "|" + myCursor.getString(3);
						sendstr = sendstr + "|" + myCursor.getString(4);
						sendstr = sendstr + "|" + myCursor.getString(5);
						sendstr = sendstr + "|" + myCursor.getString(6);
						sendstr = sendstr + "|" + myCursor.getString(7);
						sendstr = sendstr + "|" + myCursor.getString(8);
						sendstr = sendstr + "|" + myCursor.getString(9);
						sendstr = sendstr + "|" + myCursor.getString(10);
						sendstr = sendstr + "|" + myCursor.getString(11);
						sendstr = sendstr + "|" + myCursor.getString(12);
						sendstr = sendstr + "|" + myCursor.getString(13);
						sendstr = sendstr + "|" + myCursor.getString(14);
						sendstr = sendstr + "|" + myCursor.getString(15);
						sendstr = sendstr + "|" + myCursor.getString(16);
						myCursor.moveToNext();
					} catch (Exception e) {
						myCursor.moveToNext();
						Log.e("Lorvetix_user", "myCursor.getString..err"); // 只记日志
						continue;
					}
					break;
				}
				myCursor.close();
			}
			myToDoDB.close();

			Log.i("lorvetix_user", "添加新提醒到数据库结束！");

			// mXFHandler was created on the main thread by setXFxiaoxi, so the window is built on
			// the main thread. If setXFxiaoxi has not run, this call throws NullPointerException,
			// which is caught below.
			Message message = mXFHandler.obtainMessage(0, // 要发送的信息
					sendstr);
			mXFHandler.sendMessage(message); // 发送信息

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Only installs mXFHandler and always returns true; the window appears when setXXnew sends a
	 * row string. The handler uses xf[0] as the row id for deletes, compares xf[2] with "chongz",
	 * uses xf[6] as the tid, xf[7] as the button text and xf[8] as the category.
	 */
	public boolean setXFxiaoxi(String Sstr) {

		mXFHandler = new Handler() {
			public void handleMessage(Message msg) {
				String XFstr = (String) msg.obj;

				Log.i("lorvetix_user", "handleMessage处理！");

				try {
					String xf[] = XFstr.split("\\|");
					// Fewer than 12 parts, as an empty string gives, means there is no row to
					// show.
					if (xf.length < 12) {
						return;
					}

					// 窗口提醒
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					Log.i("DisplayMetrics", String.valueOf(dm.widthPixels)
							+ "/" + String.valueOf(dm.heightPixels));
					// The width is 99% of the screen width in pixels, truncated (1080 gives 1069);
					// the height is a fixed 82 px.
					int w = (int) (dm.widthPixels * 0.99);
					int h = (int) (82);

					LayoutInflater factory = LayoutInflater
							.from(getApplicationContext());// 提示窗口
					dlgViewXF = factory.inflate(R.layout.wmxfxiaoxi, null); // 窗口对应的xml文件

					// 图片
					ImageView ImageView1 = (ImageView) dlgViewXF
							.findViewById(R.id.ImageView1);
					ImageView1.setBackgroundResource(R.drawable.notou);

					ImageView ImageView2 = (ImageView) dlgViewXF
							.findViewById(R.id.ImageView2);
					// 按钮
					Button Buttonx = (Button) dlgViewXF
							.findViewById(R.id.Buttonx);

					// With TYPE_SYSTEM_ALERT, the view goes into a top-level window above other
					// apps, which requires the system alert window permission. FLAG_NOT_FOCUSABLE
					// with FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the
					// windows beneath it.
					wmXF = (WindowManager) getApplicationContext()
							.getSystemService("window");
					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
					wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
					wmParams.format = 1;
					wmParams.gravity = Gravity.TOP;
					wmParams.alpha = (float) 0.95;
					wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					wmParams.width = w;
					wmParams.height = h;
					// The button shows the row's xf[7] text after the "提醒：" prefix.
					Buttonx.setText("提醒：" + xf[7]);
					Buttonx.setGravity(Gravity.LEFT);
					// 加载对话框
					wmXF.addView(dlgViewXF, wmParams);

					// Tapping the text closes the window, deletes the row by id and then opens
					// what the row points to. The row is deleted first so the next unread read
					// cannot pick it again.
					Buttonx.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								wmXF.removeView(dlgViewXF);

								// 删除记录
								LorvetixDB myToDoDB = new LorvetixDB(
										Lorvetix_riji.this, "an_db", 1);
								String where = "id_ = ?";
								String[] whereValue = { xf[0] };
								myToDoDB.delete("xiaoxi", where, whereValue);
								myToDoDB.close();

								Log.i("悬浮窗口按钮", "如果是短信提醒" + xf[2]);
								if (xf[2].equals("chongz")) {
									Intent intent1 = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("gtype", "czjl");
									intent1.putExtras(bundle);
									startActivity(intent1);
									Lorvetix_riji.this.finish();
								}
								;

								// A non-empty tid opens a viewer for
								// forum.php?mod=viewthread&tid=…. The class defaults to
								// Lorvetix_viewtc_ly; "商品" picks Lorvetix_viewgz and "活动" picks
								// Lorvetix_viewqy, with the later setClass winning.
								if (!xf[6].equals("")) {// 有tid则启动新启动活动

									Intent intent1 = new Intent();
									intent1.setClass(Lorvetix_riji.this,
											Lorvetix_viewtc_ly.class);

									if (xf[8].equals("商品")) {
										intent1.setClass(Lorvetix_riji.this,
												Lorvetix_viewgz.class);
									}

									if (xf[8].equals("活动")) {
										intent1.setClass(Lorvetix_riji.this,
												Lorvetix_viewqy.class);
									}

									String turl = "forum.php?mod=viewthread&tid="
											+ xf[6];
									Bundle bundle = new Bundle();
									bundle.putString("url", turl);

									intent1.putExtras(bundle);
									startActivityForResult(intent1, 0);
								}
								;

							} catch (Exception e) {
								Toast.makeText(Lorvetix_riji.this,
										"悬浮窗口：" + e.toString(),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					});

					// The image deletes the row and closes the window without opening anything.
					ImageView2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LorvetixDB myToDoDB = new LorvetixDB(
									Lorvetix_riji.this, "an_db", 1);
							String where = "id_ = ?";
							String[] whereValue = { xf[0] };
							myToDoDB.delete("xiaoxi", where, whereValue);
							myToDoDB.close();

							wmXF.removeView(dlgViewXF);
						}
					});
					// A long press offers two actions: item 0 deletes every unread row, and item 1
					// stores noXfxx as "yes" through ETable. Both close the window.
					ImageView2.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							try {
								final String[] item = { "标示所有为已读", "停止所有的悬浮" };
								new AlertDialog.Builder(Lorvetix_riji.this)
										.setTitle("操作类型")
										.setItems(
												item,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichcountry) {
														if (whichcountry == 0) {// 标示所有为已读，删除提醒
															LorvetixDB myToDoDB = new LorvetixDB(
																	Lorvetix_riji.this,
																	"an_db",
																	1);
															String where = "isread_ = ?";
															String[] whereValue = { "no" };
															myToDoDB.delete("xiaoxi",
																	where,
																	whereValue);
															myToDoDB.close();

															wmXF.removeView(dlgViewXF);
														}

														if (whichcountry == 1) {// 停止所有的悬浮
															dbSet.ETable("noXfxx",
																	"yes");
															wmXF.removeView(dlgViewXF);
														}

													}
												}).show();
							} catch (Exception e) {
								Toast.makeText(Lorvetix_riji.this,
										"悬浮窗口1：" + e.toString(),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}

							return true;
						}
					});

				} catch (Exception e) {
					Log.e("lorvetix_user", "悬浮窗口：" + e.toString());
				}

				super.handleMessage(msg);
			}

		};

		return true;
	}

	/**
	 * Each worker clears its response field, creates a client if the shared one is null, makes one
	 * GET request, stores the result and sends HD_OK. On an exception it only writes a log and
	 * sends no message, so the handler never runs and the loads after it are not started.
	 */
	class GZ_Thread extends Thread {
		public void run() {
			super.run();
			try {
				String urlStr = "http://www.app-site.example/api.php";
				String params = "mod=js&bid=165";
				String response = null;
				GZ_response = null;
				if (client == null) {
					client = new ApacheHttpClient();
				}
				response = client.httpGet(urlStr + "?" + params);
				GZ_response = response;

				Message m = new Message();
				m.what = HD_OK;
				// The response is stored before the message is sent, so the handler that reads
				// GZ_response after HD_OK sees this value.
				mGZHandler.sendMessage(m);
			} catch (Exception e) {
				Log.e("GZ_Thread", e.toString());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Follows the same steps as GZ_Thread with its own bid parameter, feeding HD_response and
	 * mHDHandler. gethuodongInfo starts it first in the chain.
	 */
	class HD_Thread extends Thread {
		public void run() {
			super.run();
			try {
				String urlStr = "http://www.app-site.example/api.php";
				String params = "mod=js&bid=153";
				String response = null;
				HD_response = null;
				if (client == null) {
					client = new ApacheHttpClient();
				}
				response = client.httpGet(urlStr + "?" + params);
				HD_response = response;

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
	 * Follows the same steps with its own bid parameter. After sending its message it calls
	 * setXXnew on this worker thread, so the notice fetch starts after the third request returns
	 * and runs alongside the main-thread parsing of QY_response.
	 */
	class QY_Thread extends Thread {
		public void run() {
			super.run();
			try {
				String urlStr = "http://www.app-site.example/api.php";
				String params = "mod=js&bid=166";
				String response = null;
				QY_response = null;
				if (client == null) {
					client = new ApacheHttpClient();
				}
				response = client.httpGet(urlStr + "?" + params);
				QY_response = response;

				Message m = new Message();
				m.what = HD_OK;
				mQYHandler.sendMessage(m);

				setXXnew();
			} catch (Exception e) {
				Log.e("QY_Thread", e.toString());
				e.printStackTrace();
			}
		}

	}

}
