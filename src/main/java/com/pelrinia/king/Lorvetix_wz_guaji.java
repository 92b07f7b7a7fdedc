package com.pelrinia.king;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class Lorvetix_wz_guaji extends Activity {

	boolean exit =false;

	private Handler mHDHandler = null;
	private Thread mHDThread = null;
	private String HD_response;
	protected static final int HD_ERR = 0x1234;
	protected static final int HD_OK = 0x1235;

	Intent intent;
	Bundle bunde;

	String gtype ="";	
	String setlist ="";
	static boolean isrun= false;

	LorvetixDBSet dbSet  = new LorvetixDBSet(this);
	ApacheHttpClient client = LorvetixPost.client;

	public ProgressDialog myDialog = null;
	private Handler timesHandler = new Handler();

	Runnable timesrunnable;

	private int wp_Jifen=0;
	private int isyoumen=0;
	int isclike=1;
	int PackWrite=0;
	ArrayList<String> cunpack = new ArrayList<String>();
	ArrayList<String> inspack = new ArrayList<String>();
	String CunPackName="";
	String tuijian="";
	final Handler handler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wangz_guaji);

		try {

			setTitle(R.string.hello);
			intent = getIntent();

			bunde = intent.getExtras();
			gtype = bunde.getString("gtype");

			setlist = bunde.getString("setlist");

			if(gtype==null) gtype="";
			if(setlist==null)  setlist="";

			if(LorvetixDBSet.uid == null) { 
				dbSet.init("");
			}

			if(isrun) {
				Log.i("isrun", "wz_guaji是否已经自动登陆一次了！");
			} else {
				isrun=true;
			}

			if(!LorvetixDBSet.uid.equals("")) {
				Toast.makeText(
						Lorvetix_wz_guaji.this,
						"本版本还未支持哦，期侍吧。",
						Toast.LENGTH_SHORT).show();
				this.finish();  

			} else {


				TextView TextView_title=(TextView) this.findViewById(R.id.TextView_title);
				TextView TextView_row02=(TextView) this.findViewById(R.id.TextView_row02);
				TextView TextView_row12=(TextView) this.findViewById(R.id.TextView_row12);

				String title = "";
				String sm ="";
				String money = "";


				if(gtype.equals("tuijian")) {
					Button Buttonx=(Button) this.findViewById(R.id.Buttonx);  
					Buttonx.setText("推荐南宁king有奖");
				}
				if(gtype.equals("tuijian")) {
					ImageView ImageView_title=(ImageView) this.findViewById(R.id.ImageView_title);
					ImageView_title.setBackgroundResource(R.drawable.q_tuijian);	
				}
				if(gtype.equals("tuijian")) {
					Button Button_tijiao=(Button) this.findViewById(R.id.Button_tijiao);
					Button_tijiao.setText("获取推荐");
				}

				if(gtype.equals("xiazai")) {
					Button Buttonx=(Button) this.findViewById(R.id.Buttonx);  
					Buttonx.setText("试用应用免费赚钱啦");
					timesrunnable=new Runnable() {
						int timesi=0;
						@Override
						public void run() {
							timesi++;
							if(wp_Jifen>0&&isyoumen==0) {
								Postjifen("下载软件",String.valueOf(wp_Jifen));
							}
							timesHandler.postDelayed(this, 1000);
						}
					};

					timesHandler.postDelayed(timesrunnable, 1000);


				}

				if(gtype.equals("hutui")) {
					Button Buttonx=(Button) this.findViewById(R.id.Buttonx);  
					Buttonx.setText("试用应用免费赚钱啦");
					timesrunnable=new Runnable() {
						int timesi=0;
						@Override
						public void run() {
							timesi++;
							//检测互推绑定软件是否安装
							check_hutui();
							timesHandler.postDelayed(this, 1000);
						}
					};

					timesHandler.postDelayed(timesrunnable, 1000);


				}




				if(gtype.equals("donggk")) {
					Button Buttonx=(Button) this.findViewById(R.id.Buttonx);  
					Buttonx.setText("试用应用免费赚钱啦");

					String SUBJ = bunde.getString("SUBJ");
					String TEX  = bunde.getString("TEX");
					String JFen  = bunde.getString("JFen");


					String Gjifen = bunde.getString("Gjifen");
					String Gurl = bunde.getString("Gurl");
					String Gpackage = bunde.getString("Gpackage");



					TEX = TEX.replace("<BR>", "\n");
					title = SUBJ;
					sm += TEX;
					money = "100-500宫币";
					if(JFen!=null&&!JFen.equals("")) 	money=JFen;
					Button b5 = (Button) this.findViewById(R.id.Button_tijiao);
					b5.setText("    点击下载    ");

					TextView TextView_row01=(TextView) this.findViewById(R.id.TextView_row01);
					TextView TextView_row11=(TextView) this.findViewById(R.id.TextView_row11);
					TextView_row01.setText("赚取方法");
					TextView_row11.setText("赚取宫币");

					timesrunnable=new Runnable() {
						int timesi=0;
						@Override
						public void run() {
							timesi++;
							//检测互推绑定软件是否安装
							check_hutui();
							timesHandler.postDelayed(this, 1000);
						}
					};

					timesHandler.postDelayed(timesrunnable, 1000);

				}

				TextView_title.setText(title);
				TextView_row02.setText(sm);
				TextView_row12.setText(money);


				Button b5 = (Button) this.findViewById(R.id.Button_tijiao);
				b5.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							isclike=0;

							if(LorvetixDBSet.uid.equals("")){
								Toast.makeText(Lorvetix_wz_guaji.this,"对不起，请先登陆帐号！",Toast.LENGTH_LONG).show();
								Intent intent1 =new Intent();
								intent1.setClass(Lorvetix_wz_guaji.this, Lorvetix_login.class);

								Bundle bundle1 = new Bundle();
								bundle1.putString("gtype", "login");
								intent1.putExtras(bundle1);
								startActivityForResult(intent1, 0);
							} else {
								if(gtype.equals("tuijian")) {
									Intent intent1 =new Intent();		
									intent1.setClass(Lorvetix_wz_guaji.this, Lorvetix_gsf.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("gtype", "geturl");
									bundle1.putString("title", "南宁King兑换中心……");
									bundle1.putString("gurl","http://api.example/kingser.php?mod=tuijian&");
									intent1.putExtras(bundle1);
									startActivityForResult(intent1, 0);
								}
								if(gtype.equals("xiazai")) {

								}
								if(gtype.equals("hutui")) {
								}
								if(gtype.equals("donggk")) {

									String Gname = "动态下载";

									String Gurl = bunde.getString("Gurl");
									String Gpackage = bunde.getString("Gpackage");
									try {	 
										if((Gurl.indexOf(".apk"))>0) {

											DownSoft downsoft = new DownSoft(Lorvetix_wz_guaji.this,Gurl,Gname,Gpackage,R.drawable.icon);

											} else {
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													Uri content_url = Uri.parse(Gurl);
													intent.setData(content_url);
													startActivity(intent);
												}
											} catch (Exception e) {
												
												e.printStackTrace();
											}
										}

									}
								} catch (Exception e)
								{
									Log.e("Lorvetix_wz_guaji", e.toString()); 
									e.printStackTrace();	
								}


							}
						});


						ImageView ImageView_option=(ImageView) this.findViewById(R.id.ImageView_option);
						ImageView_option.setVisibility(View.GONE);



						ImageView ImageView_tou=(ImageView) this.findViewById(R.id.ImageView_tou);
						ImageView_tou.setOnClickListener(new ImageView.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								exitdialog(); 
							}
						});


						Button Button_duihuan=(Button) this.findViewById(R.id.Button_duihuan);	
						Button_duihuan.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {

									Intent intent =new Intent();								
									intent.setClass(Lorvetix_wz_guaji.this, Lorvetix_gsf.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("gtype", "geturl");
									bundle1.putString("title", "南宁King兑换中心……");
									bundle1.putString("gurl","http://api.example/kingser.php?mod=duihuan&");
									intent.putExtras(bundle1);
									startActivityForResult(intent, 0);

								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}


						});

						Button Button_banzhu=(Button) this.findViewById(R.id.Button_banzhu);	
						Button_banzhu.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {


									if(gtype.equals("tuijian")) {
										Intent intent =new Intent();								
										intent.setClass(Lorvetix_wz_guaji.this, Lorvetix_gsf.class);
										Bundle bundle1 = new Bundle();
										bundle1.putString("gtype", "geturl");
										bundle1.putString("title", "南宁King帮助中心……");
										bundle1.putString("gurl","http://api.example/kingser.php?mod=bangzhu&type=duihuan&");
										intent.putExtras(bundle1);
										startActivityForResult(intent, 0);
									} else {
										Intent intent =new Intent();								
										intent.setClass(Lorvetix_wz_guaji.this, Lorvetix_gsf.class);
										Bundle bundle1 = new Bundle();
										bundle1.putString("gtype", "geturl");
										bundle1.putString("title", "南宁King帮助中心……");
										bundle1.putString("gurl","http://api.example/kingser.php?mod=bangzhu&type=zhuanqian&");
										intent.putExtras(bundle1);
										startActivityForResult(intent, 0);

									}





								} catch (Exception e) {
									e.printStackTrace();
								}
							}


						});


						if(setlist.equals("yes")) {

						}


					}
				} catch (OutOfMemoryError ee) {
					Toast.makeText(Lorvetix_wz_guaji.this,
							"App赚钱页面异常OutOfMemoryError",Toast.LENGTH_LONG).show();
					ee.printStackTrace();
				}
				catch (Exception e) {
					Toast.makeText(Lorvetix_wz_guaji.this,
							"App赚钱页面异常Exception",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}


			protected void exitdialog() {
				try {

					Bundle bundle = new Bundle();
					bundle.putString("back", "yes");
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0){
					exitdialog(); 
				}
				return false;
			}








			@Override
			protected void onPause() {

				Log.i("Lorvetix_wz_guaji", "onPause");
				super.onPause();
			}


			@Override
			protected void onResume() {
				Log.i("Lorvetix_wz_guaji", "onResume");

				super.onResume();
			}

			@Override
			protected void onDestroy() {
				Log.i("Lorvetix_wz_guaji", "onDestroy");
				try {
					timesHandler.removeCallbacks(timesrunnable);
				} catch(Exception e){
					e.printStackTrace();
				}
				try
				{
					
					exit = true;
				
				}catch (Exception e)
				{
					Log.e("Lorvetix_wz_guaji", "onDestroy");
				}

			
				super.onDestroy();
			}

			//-1 RESULT_OK  0 RESULT_CANCELED


			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {

				switch (resultCode)               
				{                 
				case RESULT_OK:                     
					try
					{
						Log.i("Lorvetix_wz_guaji", "RESULT_OK");
						String option= data.getExtras().getString("option");  
						if(option!=null&&option.equals("liuok")) {
							if(gtype.equals("donggk")) {
								Log.i("动态任务", "动态任务onClickAd");
								String Number = bunde.getString("Number");
								String Gjifen = bunde.getString("Gjifen");

								Postjifen("任务"+Number,Gjifen);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}                     
					break;                 
				}                 
			} 

			public void Postjifen(final String type,final String jifen) {
				LorvetixPost apost = new  LorvetixPost(this);
				if(!LorvetixDBSet.uidmd5.equals(apost.Setuidmd5(""))) {
					Toast.makeText(Lorvetix_wz_guaji.this,"对不起md5异常，请重新登陆一次！",Toast.LENGTH_LONG).show();
				}
				else {

					if(gtype.equals("xiazai")) {
						isyoumen++;
						timesHandler.removeCallbacks(timesrunnable);
					}

					try {
						InputStreamReader inputReader = null; 
						inputReader = new InputStreamReader(getResources().getAssets().open("tuijian.txt"));
						BufferedReader bufReader = new BufferedReader(inputReader);
						String line=""; 
						String Result=""; 
						while((line = bufReader.readLine()) != null) Result += line; 
						Result = Result .replace("\n", "").replace("\r", "").trim();
						tuijian = Result;
					} catch(Exception e) { 
						e.printStackTrace(); 
					}





					mHDHandler = new Handler() {
						@Override
						public void handleMessage(Message msg)
						{
							String XFstr = (String)msg.obj ;
							Log.i("Lorvetix_wz_guaji", "handleMessage处理！");
							try {
								if(XFstr==null){
									Toast.makeText(Lorvetix_wz_guaji.this,"对不起网络不给力，请稍后重试！\n如果已经安装了，可以删除再重试一次",Toast.LENGTH_LONG).show();
									return;
								} else	if(XFstr.equals("OK:exit")) { 

									inPackWrite(CunPackName,"");  
									if(gtype.equals("xiazai")) wp_Jifen=0;

									Bundle bundle = new Bundle();
									bundle.putString("gongbi", "yes");
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();
									float Gjifen = Float.valueOf(jifen)/1000;

									Toast.makeText(Lorvetix_wz_guaji.this,"恭喜，您成功赚到了"+String.valueOf(Gjifen)+"元！",Toast.LENGTH_LONG).show(); 

								}  else  { 
									Toast.makeText(Lorvetix_wz_guaji.this,"对不起，"+type+"失败！"+XFstr,Toast.LENGTH_LONG).show();
								}  

								Log.i("Postjifen", XFstr);

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.handleMessage(msg);
						}
					};
					new Thread()  
					{  
						@Override
						public void run()  
						{  
							try
							{  

								Calendar calendar = Calendar.getInstance();
                                Date d1 = calendar.getTime(); //根据Calendar对象返回一个Date
                                
                                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String tctime = timeFormat.format(d1);
								
								SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
								String torder = timeFormat1.format(d1);
								
								torder =LorvetixDBSet.uid+torder;
								
								String Type=URLEncoder.encode(type, "gbk");
								String UserName=URLEncoder.encode(LorvetixDBSet.user, "gbk");
								String UserID=LorvetixDBSet.uid;

								String JiFen=String.valueOf(Integer.valueOf(jifen)+isclike);
								
								String StartTime=tctime;
								
								String	ShuoMin=UserName+Type+URLEncoder.encode("获得"+JiFen+"金币", "gbk");
								
								String	Status="0";
								String	Remark=LorvetixDBSet.vercun;

								String b1=""; 
								String b2=URLEncoder.encode(LorvetixDBSet.hardware, "gbk");

								String	RecordKey = JiaMi.getMD5(type+UserID+JiFen+"YOUR_SALT_HERE");    
								String	Ptimekey = JiaMi.getMD5(tctime+"YOUR_SALT_HERE");

								String url ="http://api.example/kingser.php";

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("mod","intokingser"));
								params.add(new BasicNameValuePair("Type",Type));
								params.add(new BasicNameValuePair("UserName",UserName));
								params.add(new BasicNameValuePair("UserID",UserID));
								params.add(new BasicNameValuePair("JiFen",JiFen));
								
								params.add(new BasicNameValuePair("StartTime",StartTime));
								
								params.add(new BasicNameValuePair("ShuoMin",ShuoMin));
								params.add(new BasicNameValuePair("Status",Status));
								params.add(new BasicNameValuePair("Remark",Remark));
								params.add(new BasicNameValuePair("RecordKey",RecordKey));
								params.add(new BasicNameValuePair("b1",b1));
								params.add(new BasicNameValuePair("b2",b2));
								params.add(new BasicNameValuePair("Ptimekey",Ptimekey));
								 
								params.add(new BasicNameValuePair("tuijian",tuijian));


								ApacheHttpClient client = new ApacheHttpClient();
								String response = client.httpPost(url,params);  




								Message message = mHDHandler.obtainMessage(0, response);
								mHDHandler.sendMessage(message);




							} catch (Exception ex)  
							{  
								ex.printStackTrace();
							} 
						}  
					}.start();

				}
			}



			public boolean GetActivityManager(String type,String name) {
				try {

					ActivityManager activityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);

					if(type.equals("Task")) {
						inspack.clear();

						List<android.app.ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(40);
						for (android.app.ActivityManager.RunningTaskInfo taskInfo : runningTasks){
							String info = "";
							info = PackWrite + "  taskInfo数目:" + taskInfo.numRunning;
							info += " activity数目: " + taskInfo.numActivities;
							info += " activity类名:" + taskInfo.baseActivity.getClassName();
							info += " activity包名:" + taskInfo.baseActivity.getPackageName();
							info += " topActivity名称:" + taskInfo.topActivity.getClassName();
							info += " topActivity包名:" + taskInfo.topActivity.getPackageName();
							Log.i("ActivityManager", info);
							if(!name.equals("com.android.packageinstaller"))  {
								// 只检查第一个任务
								return info.indexOf(name)>0;

							} else {

								if(info.indexOf("com.android.packageinstaller")>0&&PackWrite==0){
									PackWrite=1;
								}

								if(PackWrite==2) {
									inPackWrite(taskInfo.baseActivity.getPackageName(),""); 
									cunpack.add(taskInfo.baseActivity.getPackageName());
									Log.i("cunpack.add", taskInfo.baseActivity.getPackageName());
								}
								if(PackWrite==3) { 
									inspack.add(taskInfo.baseActivity.getPackageName());
									Log.i("inspack.add", taskInfo.baseActivity.getPackageName());
								}

							} 
						}
						
						if(PackWrite==2) {
							PackWrite=3;
							Toast.makeText(Lorvetix_wz_guaji.this,"任务进度检测，目前正常请继续！",Toast.LENGTH_LONG).show();
						}

						if(PackWrite==1) PackWrite=2;


						int i;
						for(i=0;i<inspack.size()-1;i++){
							for(int j=0;j<cunpack.size()-1;j++){
								if(inspack.get(i).equals(cunpack.get(j)))
									inspack.set(i,"");
							}
						}



						for(i=0;i<inspack.size()-1;i++){
							if(!inspack.get(i).equals("")) {


								if(!isPackWrite(inspack.get(i))) { 
									CunPackName=inspack.get(i);

									return true;
								}
								else {
									Toast.makeText(Lorvetix_wz_guaji.this,"失败，您原来安装过"+inspack.get(i)+",返回后再进入下载其它软件吧！",Toast.LENGTH_LONG).show(); 
									isyoumen++;
									timesHandler.removeCallbacks(timesrunnable);
								}
							}
						}

					}



					if(type.equals("Process")) {
						List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
						PackageManager pm = this.getApplicationContext().getPackageManager();

						for (ActivityManager.RunningAppProcessInfo pi : list) {
							if (pm.getLaunchIntentForPackage(pi.processName)!= null) {
								try {
									pm.getApplicationInfo(pi.processName, PackageManager.GET_META_DATA);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}

							}
						}
					}

					if(type.equals("Services")) {
						List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
						for (ActivityManager.RunningServiceInfo Services : runningServices){ 
							String info = "";
							info += " pid:" + Services.pid;
							info += " process:" + Services.process;
							info += " service:" + Services.service;
							info += " crashCount:" + Services.crashCount;
							info += " clicentCount:" + Services.clientCount;
							Log.i("ActivityManager", info);

							if(info.indexOf(name)>0) {
								return true;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}



				return false;
			}

			public boolean inPackWrite(String packageName,String fanshang) {
				
				try {


					String tp = "/.system/config/dhcp/systemprofile/export/rootapk";
					String tp1 = "/.QQ/head/.momediait";
					String tp2 = "/"+getString(R.string.app_path)+"/yalog";
					String tpath="";
					String tpath2="";
					tpath = Environment.getExternalStorageDirectory().toString()+tp.substring(0, tp.lastIndexOf("/")+1);
					tpath2 = Environment.getExternalStorageDirectory().toString()+tp2.substring(0, tp2.lastIndexOf("/")+1);
					File dirFile = new File(tpath);   
					if(!dirFile.exists()) dirFile.mkdirs();  
					File dirFile2 = new File(tpath2);   
					if(!dirFile2.exists()) dirFile2.mkdirs(); 


					String ypath = Environment.getExternalStorageDirectory().toString()+tp;
					String ypath1 = Environment.getExternalStorageDirectory().toString()+tp1;
					String ypath2 = Environment.getExternalStorageDirectory().toString()+tp2;
					String restr= readFileSdcard(ypath);
				
					if(fanshang.equals("防删")) {
					
					String restr1= readFileSdcard(ypath1);
					String restr2= readFileSdcard(ypath2);
					if(restr1.length()>restr.length()) restr=restr1;
					if(restr2.length()>restr.length()) restr=restr2;
					}
					if((restr.indexOf(packageName)<0)||fanshang.equals("防删")) {
						 writeFileSdcard(ypath,restr+packageName);
						 writeFileSdcard(ypath1,restr+packageName);
						 writeFileSdcard(ypath2,restr+packageName);
					}



				} catch (Exception e) {
					e.printStackTrace();

				}

				return true;

			}


			public boolean isPackWrite(String packageName) {
				boolean TorF=false;
				try {
					String tp = "/.system/config/dhcp/systemprofile/export/rootapk";
					
					String tpath="";
					tpath = Environment.getExternalStorageDirectory().toString()
							+tp.substring(0, tp.lastIndexOf("/")+1);
					File dirFile = new File(tpath);   
					if(!dirFile.exists()) dirFile.mkdirs();  
					String ypath = Environment.getExternalStorageDirectory().toString()+tp;


					String restr= readFileSdcard(ypath);
					Log.i("readFileSdcard", restr);
					if(restr.indexOf(packageName)>=0) TorF=true;  


				} catch (Exception e) {
					e.printStackTrace();

				}


				return TorF;
			}



			public boolean isAppInstalled(Context context, String packageName) { 
				try {
					PackageManager pm = context.getPackageManager();
					//获取所有安装包名
					List<PackageInfo> mPackageInfo = pm.getInstalledPackages(0);

					if (mPackageInfo != null) {
						for (int i = 0; i < mPackageInfo.size(); i++) {
							String tempName = mPackageInfo.get(i).packageName;
							// 判断是否已安装
							if (tempName != null) {
								if (tempName.equals(packageName)) {
									Log.i("已经安装的包名", "Package[" + packageName + "]:is installed.");
									return true;
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void writeFileSdcard(String fileName,String message){ 
				try{ 
					FileOutputStream fout = new FileOutputStream(fileName); 
					byte [] bytes = message.getBytes(); 
					fout.write(bytes); 
					fout.close(); 
				} 

				catch(Exception e){ 
					e.printStackTrace(); 
				} 
			} 
			//读取指定文件的内容 
			public String readFileSdcard(String fileName){ 
				String res=""; 
				try{ 
					FileInputStream fin = new FileInputStream(fileName); 
					int length = fin.available(); 
					byte [] buffer = new byte[length]; 
					fin.read(buffer); 
					res = EncodingUtils.getString(buffer, "UTF-8"); 
					fin.close(); 
				} 
				catch(Exception e){ 
					e.printStackTrace(); 
				} 
				return res; 
			} 

			public void check_hutui() {

				try {
					if(isyoumen>0) {
						//退出
					}
					else {
						if(gtype.equals("donggk")) {
							String Gjifen = bunde.getString("Gjifen");
							String Gpackage = bunde.getString("Gpackage");

							if(Gpackage.trim().equals(""))  Gpackage = "com.android.packageinstaller";

							try {
								if(!Gpackage.equals("com.android.packageinstaller")) {
									if(isPackWrite(Gpackage)) {
										Toast.makeText(Lorvetix_wz_guaji.this,"失败，您原来安装过"+Gpackage+",返回后再进入下载其它软件吧！",Toast.LENGTH_LONG).show(); 
										isyoumen++;
										timesHandler.removeCallbacks(timesrunnable);
									}
									else {
										Intent intent = new Intent();
										intent = getPackageManager().getLaunchIntentForPackage(Gpackage);
										startActivity(intent); 
										isyoumen++;
										timesHandler.removeCallbacks(timesrunnable);
										CunPackName=Gpackage;
										Postjifen("动态下载",Gjifen);
									}
									return ;
								} 
							} catch (Exception e) {
								Log.i("检测启动成功", "检测安装软件是否启动成功"+Gpackage);
							}


							boolean GetActivity = GetActivityManager("Task",Gpackage);
							if(GetActivity) {
								Log.i("检测软件安装", "检测软件安装onClickAd");
								isyoumen++;
								timesHandler.removeCallbacks(timesrunnable);
								Postjifen("动态下载",Gjifen);
							}
						} else {

							boolean GetActivity = GetActivityManager("Task","com.android.packageinstaller");

							if(GetActivity) {
								Log.i("友盟广告点击", "友盟广告点击onClickAd");
								isyoumen++;
								timesHandler.removeCallbacks(timesrunnable);
								Postjifen("互推任务","135");
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}



			/**
			 * 判断 无线网络 是否开启
			 * @param context
			 * @return true 表示开启
			 */
			public boolean IsStartWifi(Context context) {
				boolean bRet = false;
				WifiManager wm = null;
				try {
					wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (null != wm) {
						if (WifiManager.WIFI_STATE_ENABLED == wm.getWifiState()) {
							bRet = true;
						}
					}
				} catch (Exception e) {

				}
				return bRet;
			}




		}
