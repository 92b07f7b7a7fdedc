package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener 
{
	ApacheHttpClient client = LorvetixPost.client;
	LorvetixDBSet dbSet = new LorvetixDBSet(Lorvetix_viewtc_ly.this);
	String pic;
	private ImageAndTextListAdapter listAdapterPJ;
	private List<ImageAndText> listPJ = new ArrayList<>();
	public Handler mXFHandler = null;          //提醒消息
	public WindowManager wmXF;
	public View dlgViewXF;
	public boolean setXFxiaoxi(final String Sstr)    //创建显示悬浮提醒窗口的Handler
	{
		// new Handler() binds to the Looper of the calling thread, so the overlay is built and
		// added on that thread. Call this from the UI thread.
		mXFHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
	            final String XFstr = (String) msg.obj;
	            Log.i("lorvetix_user","handleMessage处理！");
	            try
				{
	            final String[] xf=XFstr.split("\\|");
	            // String.split drops trailing empty fields, so a row with empty last columns gives
	            // fewer than 17 parts. Under 12 parts, including the empty string sent when
	            // nothing is unread, no window is shown.
	            if(xf.length<12){return;}
	            DisplayMetrics dm = new DisplayMetrics(); 
	            getWindowManager().getDefaultDisplay().getMetrics(dm);
	            Log.i("DisplayMetrics",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));	   
	            int h=82;
	            // Width is 99% of the screen, e.g. 1080 px gives 1069. Height is a fixed 82 px,
	            // not scaled by density.
	            int w=(int)(dm.widthPixels*0.99);
	            LayoutInflater factory = LayoutInflater.from(getApplicationContext());
				WindowManager.LayoutParams wmParams ;
				dlgViewXF = factory.inflate(R.layout.wmxfxiaoxi, null);
				ImageView ImageView1 = (ImageView) dlgViewXF.findViewById(R.id.ImageView1);
				ImageView ImageView2 = (ImageView) dlgViewXF.findViewById(R.id.ImageView2);
				Button Buttonx = (Button) dlgViewXF.findViewById(R.id.Buttonx);
				wmXF = (WindowManager)getApplicationContext().getSystemService("window");
				wmParams = new WindowManager.LayoutParams();
		        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		        wmParams.format = 1;
		        wmParams.gravity= Gravity.TOP;
		        wmParams.alpha=0.95f;
		        // Not focusable and not touch-modal, so key input and touches outside the strip
		        // still reach the window underneath.
		        wmParams.flags =WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		        wmParams.width = w;
		        wmParams.height = h;
		        ImageView1.setBackgroundResource(R.drawable.no);
		        Buttonx.setText("提醒："+xf[7]);
		        Buttonx.setGravity(Gravity.LEFT);
		        wmXF.addView(dlgViewXF,wmParams);	        
		        Buttonx.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						try
						{
						wmXF.removeView(dlgViewXF);
						LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
						String where="id_ = ?";
						// xf[i] is cursor column i of the row, so xf[0] is the integer read with
						// getInt(0), matched here against id_.
						String[] whereValue={xf[0]};
						myToDoDB.delete("xiaoxi",where ,whereValue);
						myToDoDB.close();						
				    	Log.i("悬浮窗口按钮","如果是短信提醒"+xf[2]);
				    	if(xf[2].equals("chongz"))
				        {
				        Intent intent1=new Intent();		
				        Bundle bundle=new Bundle();
				        bundle.putString("gtype","czjl");
				    	intent1.putExtras(bundle); 
				        startActivity(intent1);
				    	finish();	
				        }
				    	if(!xf[6].equals(""))
				    	{
					        Intent intent1=new Intent();
					        intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtc_ly.class);
							// The target class follows xf[8]; any other value opens this activity
							// again for the thread.
							if(xf[8].equals("商品")){
					        	intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewgz.class);
					        }
							if(xf[8].equals("活动")){
					        	intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtd.class);
					        }
					        String turl="forum.php?mod=viewthread&tid="+xf[6];
						    Bundle bundle=new Bundle();
						    bundle.putString("url",turl);
						    intent1.putExtras(bundle);
						    startActivityForResult(intent1,0);
				    	}
						}
						catch(Exception e)
						{
							Toast.makeText(Lorvetix_viewtc_ly.this, "悬浮窗口："+e.toString(), 0).show();
							e.printStackTrace();
						}
					}
					});
		        ImageView2.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
						String where="id_ = ?";
						String[] whereValue={xf[0]};
						myToDoDB.delete("xiaoxi",where ,whereValue);
						myToDoDB.close();
						wmXF.removeView(dlgViewXF);
					}
					});
		        ImageView2.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View arg0) {
						try{
			   				String[] item={"标示所有为已读","停止所有的悬浮"};
			   				new AlertDialog.Builder(Lorvetix_viewtc_ly.this)   
			                .setTitle("操作类型")    
			                .setItems(item, new DialogInterface.OnClickListener() 
			                {
			                    public void onClick(DialogInterface dialog, int whichcountry) 
			                    {	
			                    	// Option 0 deletes every row still marked "no". Option 1
			                    	// stores noXfxx as "yes"; setXXnew stops fetching while
			                    	// LorvetixDBSet.noXfxx reads "yes".
			                    	if(whichcountry==0)
			                    	{
			                    	LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
									String where="isread_ = ?";
									String[] whereValue={"no"};
									myToDoDB.delete("xiaoxi",where ,whereValue);
									myToDoDB.close();
									wmXF.removeView(dlgViewXF);
			                    	}
			                    	if(whichcountry==1)
			                    	{
			                    	dbSet.ETable("noXfxx","yes");
			                    	wmXF.removeView(dlgViewXF);
			                    	}
			                    }   
			                }).show(); 	
						} 
						catch(Exception e)
						{
							Toast.makeText(Lorvetix_viewtc_ly.this, "悬浮窗口1："+e.toString(), 0).show();
							e.printStackTrace();
						}
						return true;
					}
					});
	            }
	            catch(Exception e)
	            {
	            e.printStackTrace();
	            }

			super.handleMessage(msg);
			}
		};
		return true;
	}
	public boolean setXXnew()    //获取新提醒并存入数据库
	{		
			try {
				// Returns false only here. Every other path, including a failed fetch or parse,
				// returns true.
				if(LorvetixDBSet.noXfxx.equals("yes"))
				{
					return false;
				}
			  String url="http://www.forum.example/home.php?mod=space&uid="+LorvetixDBSet.uid+"&do=notice&mobile=no";
		      String response = client.httpGet(url);
		      String s_Result = response;
		      // Line breaks are removed because the ".+?" patterns below do not cross newlines.
		      // "&amp;" is decoded so the "uid=(.+?)&" style patterns find their closing "&".
		      s_Result=s_Result.replace("\n","");
		      s_Result=s_Result.replace("\r","");
		      s_Result=s_Result.replace("&amp;","&");
		      s_Result=s_Result.replace("&nbsp;","");
		      s_Result=s_Result.replace("&rsaquo;","");
		      String pic="";
		      Pattern p= Pattern.compile("<dl class=\"cl(.+?)</dl>");
			   Matcher m = p.matcher(s_Result);
			   int r=0;
			     while(m.find())
			     {
			    	String s = m.group();
			    	r=r+1;
			    	String tzurl="";
			    	String tztid="";
			    	String tztitle="";
			    	String tztime="";
			    	String tztype="";
			    	String tzuid="";
			    	String tzpid="";
				  	    	// Each phrase sits after the opening "<dl", so indexOf is above zero
				  	    	// when found. A later match overwrites an earlier type, and an
				  	    	// unmatched item keeps an empty type.
				  	    	if(s.indexOf("申请加入您举办的活动")>0){tztype="活动";}
				  	    	if(s.indexOf("取消了参加")>0){tztype="活动";}
				  	    	if(s.indexOf("购买您的商品")>0){tztype="商品";}
				  	    	if(s.indexOf("您购买的商品")>0){tztype="商品";}
				  	    	if(s.indexOf("已交易成功")>0){tztype="商品";}
				  	    	Pattern p_= Pattern.compile("uid=(.+?)&");
							   Matcher m_ = p_.matcher(s);
							   if(m_.find())
							     {
						    	String s_= m_.group();
								s_=s_.replace("uid=","");
								s_=s_.replace("&","");
								tzuid=s_;
							     }
				  	    	p_= Pattern.compile("<img src=\"(.+?)\"");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
							s_=s_.replace("<img src=\"","");
							s_=s_.replace("\"","");
							pic=s_;
						     }
						   p_= Pattern.compile("href=\"forum.php(.+?)\"  target=\"_blank\" class=\"lit\">查看");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
							s_=s_.replace("href=\"","");
							s_=s_.replace("\"  target=\"_blank\" class=\"lit\">查看","");
							tzurl=s_;
						     }					   
						   p_= Pattern.compile("tid=(.+?)&");
						     m_ = p_.matcher(s);
						     if(m_.find())
						     {
					    	String s_= m_.group();
					    	Pattern p1 = Pattern.compile("<(.+?)>"); 
					    	// Strips any tags caught inside the match before removing the "tid="
					    	// and "&" markers.
					    	String s1=p1.matcher(s_).replaceAll("").trim();
				        	s1=s1.replace("tid=","");
				        	s1=s1.replace("&","");
				        	tztid=s1;
						     }
						  if(tztid.equals(""))
						  {
						     // Fallback for rewritten thread links, e.g. "thread-123-1-1.html"
						     // gives "123".
						     p_= Pattern.compile("thread-(.+?)-");
						     m_ = p_.matcher(s);
						     if(m_.find())
						     {
					    		String s_= m_.group();
					    		Pattern p1 = Pattern.compile("<(.+?)>"); 
					    		String s1=p1.matcher(s_).replaceAll("").trim();
				        		s1=s1.replace("thread-","");
				        		s1=s1.replace("-","");
				        		tztid=s1;
						     }
						  }
						   p_= Pattern.compile("pid=(.+?)&");
						   m_ = p_.matcher(s);
						   if(m_.find())
						     {
					    	String s_= m_.group();
					    	Pattern p1 = Pattern.compile("<(.+?)>"); 
					    	String s1=p1.matcher(s_).replaceAll("").trim();
				        	s1=s1.replace("pid=","");
				        	s1=s1.replace("&","");
				        	tzpid=s1;
					    	}
					     p_= Pattern.compile("<dd class=\"ntc_body(.+?)</dd>");
					     m_ = p_.matcher(s);
					     if(m_.find())
					     {
				        	String s_= m_.group();
				        	Pattern p1 = Pattern.compile("<(.+?)>"); 
				        	String s1=p1.matcher(s_).replaceAll("").trim();
				        	tztitle=s1;
					     }
					     p_= Pattern.compile("<span(.+?)</span>");
					     m_ = p_.matcher(s);
					     if(m_.find())
					     {
						    String s_= m_.group();
						    Pattern p1 = Pattern.compile("<(.+?)>"); 
						    String s1=p1.matcher(s_).replaceAll("").trim();
						    tztime=s1;
					     }	
					     // Rows marked isread_ "yes" are purged on every parsed item, before the
					     // new one is inserted.
					     String where="isread_ = ?";
				    	 String[] whereValue={"yes"};
				    	 LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
				    	 myToDoDB.delete("xiaoxi",where ,whereValue);
				    	 myToDoDB.close(); 
				    	 ContentValues cv = new ContentValues();
					     cv.put("uid_",LorvetixDBSet.uid);
					     cv.put("type_","huifu");
					     cv.put("isread_","no");
					     cv.put("zhuzhe_","");
					     cv.put("zhuzheid_",tzuid);
					     cv.put("tid_",tztid);
					     cv.put("title_",tztitle);
					     cv.put("class_",tztype);
					     cv.put("url_",tzurl);
					     cv.put("pic_",pic);
					     cv.put("time_",tztime);	
					     cv.put("pid_",tzpid);
					     cv.put("b1_","");
					     cv.put("b2_","");
					     cv.put("b3_","");
					     cv.put("b4_","");
					     cv.put("b5_","");
					     cv.put("mark_","");
					     dbSet.ITable("xiaoxi",cv);	
					     Log.i("lorvetix_user","成功添加新提醒到数据库！");
					   }
					     LorvetixDB myToDoDB = new LorvetixDB(Lorvetix_viewtc_ly.this,"an_db",1);
					     String sendstr="";
						 String selection = "isread_=?";
					  	 String[] selectionArgs ={"no"}; 
					  	 String orderBy = "id_ DESC";
					  		Cursor myCursor = myToDoDB.select("xiaoxi", null, selection, selectionArgs, null, null, orderBy);
					  		sendstr="";
					  		if(myCursor != null){ 
					  		//使游标指向第一条记录 
					  		myCursor.moveToFirst(); 
					  		while(!myCursor.isAfterLast()){
					  			try{
					  			sendstr="";
					  			sendstr=sendstr+String.valueOf(myCursor.getInt(0));
					  			sendstr=sendstr+"|"+myCursor.getString(1);	
					  			sendstr=sendstr+"|"+myCursor.getString(2);	
					  			sendstr=sendstr+"|"+myCursor.getString(3);
					  			sendstr=sendstr+"|"+myCursor.getString(4);
					  			sendstr=sendstr+"|"+myCursor.getString(5);
					  			sendstr=sendstr+"|"+myCursor.getString(6);
					  			sendstr=sendstr+"|"+myCursor.getString(7);
					  			sendstr=sendstr+"|"+myCursor.getString(8);
					  			sendstr=sendstr+"|"+myCursor.getString(9);
					  			sendstr=sendstr+"|"+myCursor.getString(10);
					  			sendstr=sendstr+"|"+myCursor.getString(11);
					  			sendstr=sendstr+"|"+myCursor.getString(12);
					  			sendstr=sendstr+"|"+myCursor.getString(13);
					  			sendstr=sendstr+"|"+myCursor.getString(14);	
					  			sendstr=sendstr+"|"+myCursor.getString(15);
					  			sendstr=sendstr+"|"+myCursor.getString(16);
								myCursor.moveToNext();
								// Only the first row that reads without error is sent. With "id_
								// DESC" that is the newest unread notice. A row that throws is
								// skipped and the next one is tried. With no unread rows, sendstr
								// stays empty and the handler drops it.
								break;
					  			}
					  			catch (Exception e)
								{
								myCursor.moveToNext();
								Log.e("Lorvetix_user","myCursor.getString..err");
								}
					  		} 
					  		myCursor.close(); 
					  		} 
					  		myToDoDB.close();
					     Log.i("lorvetix_user","添加新提醒到数据库结束！");
					     // mXFHandler exists only after setXFxiaoxi has run. If it is still null
					     // this throws, the catch below swallows it, and nothing is shown.
					     Message message = mXFHandler.obtainMessage(0,sendstr);
					     mXFHandler.sendMessage(message);
						}
				    catch (Exception e) {
				      e.printStackTrace();
				       }
		return true;
		} 

	@Override
	public void OnImgClick(int viewnum,int position) //图片被点击
	{
  		try
		{
  			ImageAndText tIAT = listPJ.get(position);
  			
  			if(viewnum==9)
  			{
  				String pic=(String) tIAT.getlists().get(9);
  				if(LorvetixDBSet.nopic.equals("yes"))
  				{
  					if(pic.indexOf("http://no")>=0)
  					{
  						pic=pic.replace("http://no","");
  						tIAT.getlists().set(9,pic);
  						listAdapterPJ.notifyDataSetChanged();
  					}
  					else
  					{
  						 Intent intent1=new Intent();
 				         intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);			         
 				         // Replacements run in order, so a small image goes to large in two steps:
 				         // "a_s.png" becomes "a_m.png", then "a_l.png". Swapping the pairs would
 				         // stop at medium.
 				         String Pic1=((String) tIAT.getlists().get(9)).replace("s.png","m.png").replace("m.png","l.png").replace("s.jpg","m.jpg").replace("m.jpg","l.jpg");
 				         Log.i("picview","picview Pic1="+Pic1);
 				         Bundle bundle=new Bundle();
 				         bundle.putString("gtype","picview");
 				         bundle.putString("pic", Pic1);
 				         intent1.putExtras(bundle); 		
 				         startActivityForResult(intent1,0);
  					}
  				}
  				else
  				{
		         Intent intent1=new Intent();
		         intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);			         
		         String Pic1=((String) tIAT.getlists().get(9)).replace("s.png","m.png").replace("m.png","l.png").replace("s.jpg","m.jpg").replace("m.jpg","l.jpg");
		         Log.i("picview","picview Pic1="+Pic1);
		         Bundle bundle=new Bundle();
		         bundle.putString("gtype","picview");
		         bundle.putString("pic", Pic1);
		         intent1.putExtras(bundle); 		
		         startActivityForResult(intent1,0);
  				}
  			}
  			else if(viewnum==1)
  			{
  				Intent intent1=new Intent();		
		        intent1.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("author", (String) tIAT.getlists().get(3));	
		        bundle.putString("authorid", (String) tIAT.getlists().get(15));	
		        intent1.putExtras(bundle); 
		        startActivityForResult(intent1,0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
  		Log.i("OnImgClick","viewnum="+viewnum+",position="+position);
	}
}
