package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import com.lorvetix.asynclist.OnImgClickListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail screen whose bottom toolbar offers share, favourite, location, report and reply, or only
 * report and reply when gtype is "usermess".
 */
public class Lorvetix_viewtc_ly extends Activity
		implements OnImgClickListener {

	String author;
	String authorid;
	Bundle bunde;
	Intent intent;
	String TID = "";
	String number;
	String pic;
	String neirong = "";

	String qzid = "";
	String qzsta = "";
	String gtype = "";

	int Didianx = 0;
	int Didiany = 0;

	public void SettoolbarGrid() {// 底部菜单栏
		int[] menu_toolbar_image_array = { R.drawable.g_forward,
				R.drawable.g_fav, R.drawable.g_location, R.drawable.g_dislike,
				R.drawable.g_reply };
		String strBM = "回复";
		String strDing = "收藏";
		String strCai = "位置";
		String[] menu_toolbar_name_array = { "分享", strDing, strCai, "举报",
				strBM };
		int NumColumns = 5;
		// In "usermess" mode the grid has two cells, so positions 0 and 1 mean report and reply,
		// and cases 2 to 4 are never reached.
		if (gtype.equals("usermess")) {
			menu_toolbar_image_array = new int[] { R.drawable.g_dislike,
					R.drawable.g_reply };
			menu_toolbar_name_array = new String[] { "举报", "回复" };
			NumColumns = 2;
		}
		GridView toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.g_setting_list_bg);
		toolbarGrid.setNumColumns(NumColumns);// 你要分成多少份
		// 设置居中
		toolbarGrid.setGravity(Gravity.CENTER);
		// 设置垂直间距
		toolbarGrid.setVerticalSpacing(0);
		// 设置水平间距
		toolbarGrid.setHorizontalSpacing(0);
		// 在SimpleAdapter中关联图片，图片的名字数组，文字的名字数组，再关联文字
		SimpleAdapter sim_adapter = getMenuAdapter(menu_toolbar_name_array,
				menu_toolbar_image_array);
		toolbarGrid.setAdapter(sim_adapter);

		toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of the name arrays above, which is why cases 0 and 1
				// branch on gtype again.
				switch (position) {
				case 0:
					try {
						if (gtype.equals("usermess")) {// 举报
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Lorvetix_viewtc_ly.this);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle("举报提醒");
							builder.setMessage("您确定要举报Ta吗？");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											SetDingCai("举私");
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else {
							String[] item = { "分享到微信好友", "分享到微信朋友圈",
									"分享到更多..." };
							new AlertDialog.Builder(Lorvetix_viewtc_ly.this)
									.setTitle("选择分享类型")
									.setItems(
											item,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichcountry) {
													// The subject keeps at most the first 14 characters.
													// A 20-character post gives a 14-character subject,
													// while the text keeps the full post.
													String SUBJECT = neirong;
													if (SUBJECT.length() > 14)
														SUBJECT = SUBJECT
																.substring(
																		0, 14);
													String TEXT = neirong;
													if (!pic.equals("")
															&& !pic.equals("http://")
															&& !pic.equals("http://no")) {

														// The order matters: small is first raised to medium
														// and then medium to large, so "a_s.jpg" ends as
														// "a_l.jpg". Swapping the pairs would leave small
														// images at medium.
														pic = pic.replace(
																"s.png",
																"m.png");
														pic = pic.replace(
																"m.png",
																"l.png");
														pic = pic.replace(
																"s.jpg",
																"m.jpg");
														pic = pic.replace(
																"m.jpg",
																"l.jpg");
														TEXT += " 图" + pic;
													}

													// whichcountry is the index into item, so 0 is
													// friends, 1 is moments and 2 is the system chooser.
													if (whichcountry == 0)
														WeiXing("好友", TEXT,
																null);
													if (whichcountry == 1)
														WeiXing("朋友圈", TEXT,
																null);
													if (whichcountry == 2) {
														TEXT += " \n来自手机南宁King：http://app.example";
														Intent share = new Intent(
																Intent.ACTION_SEND);
														share.setType("text/plain");
														share.putExtra(
																Intent.EXTRA_SUBJECT,
																SUBJECT);
														share.putExtra(
																Intent.EXTRA_TEXT,
																TEXT);
														startActivity(Intent
																.createChooser(
																		share,
																		"分享南宁King"));
													}
												}
											}).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						if (gtype.equals("usermess")) {
							// An empty or "0" TID falls back to number, so the private reply
							// always has a thread id.
							if (TID.equals("") || TID.equals("0"))
								TID = number;
							// Removes the private-chat markers so only the bare name is passed on.
							author = author.replace("我私聊♂", "");
							author = author.replace("♂私聊我", "");
							Intent intent0 = new Intent();
							intent0.setClass(Lorvetix_viewtc_ly.this,
									Lorvetix_posttc_ly.class);
							Bundle budle = new Bundle();
							budle.putString("ptype", "messta");
							budle.putString("TID", TID);
							budle.putString("PID", number);

							// With no number, the user id comes from the extras this screen
							// received instead of the authorid field.
							if (number.equals(""))
								budle.putString("GetUserID",
										bunde.getString("authorid"));
							else
								budle.putString("GetUserID", authorid);

							budle.putString("GetUserName", author);
							intent0.putExtras(budle);
							startActivityForResult(intent0, 0);
						} else {
							SetDingCai("收藏");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// A zero in either coordinate counts as no location.
						if (Didianx == 0 || Didiany == 0)
							Toast.makeText(Lorvetix_viewtc_ly.this,
									"现在无法查看TA的地图位置！", 0).show();
						else {
							// Only one map may be open at a time, tracked by this static flag.
							if (LorvetixDBSet.IsOpenditu.equals("yes"))
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"您已经打开过一个地图了！", 0).show();
							else
								SetDingCai("位置");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Lorvetix_viewtc_ly.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("举报提醒");
					builder.setMessage("您确定要举报Ta吗？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									SetDingCai("举报");
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
					break;
				case 4:
					try {

						// A non-empty qzid marks a circle post. Status "0" (not joined) and "-1"
						// (pending) return before the reply screen opens, and any other status is
						// allowed.
						if (!qzid.equals("")) {// 是圈子的回复
							if (qzsta.equals("0")) {
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"点击上方先加入圈子才能回复哦！", 0).show();
								return;
							} else if (qzsta.equals("-1")) {
								Toast.makeText(Lorvetix_viewtc_ly.this,
										"您申请加入该圈子还在审核中！", 0).show();
								return;
							}
						}
						Intent intent0 = new Intent();
						intent0.setClass(Lorvetix_viewtc_ly.this,
								Lorvetix_posttc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("ptype", "huifu");
						bundle.putString("TID", number);
						bundle.putString("huitext", " " + neirong);

						intent0.putExtras(bundle);
						startActivityForResult(intent0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});// 菜单监听
	}

	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// imageResourceArray must be at least as long as menuNameArray, or indexing throws.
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

}
