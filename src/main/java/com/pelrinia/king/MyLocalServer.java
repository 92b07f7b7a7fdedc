/*
 * Runs a background service that polls a remote endpoint about once a minute and turns new entries
 * in the reply into a status-bar notification. A one-second ticker started in onCreate counts
 * ticks and calls Getlydong on every 60th tick. Getlydong posts a signed request on a worker
 * thread and passes the reply to a Handler, which parses it and calls SetYoushow for each entry
 * not seen before. Static fields of LorvetixDBSet decide whether polling runs and whether sound or
 * vibration is used, and they record which entries have already been notified.
 */
package com.pelrinia.king;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvetix.http.ApacheHttpClient;

import java.net.URLDecoder;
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

public class MyLocalServer extends Service{
	
	/**
	 * Returned from onBind so that clients bound in the same process can reach this service
	 * through getServer.
	 */
	private IBinder binder = new LocalBinder();

	/**
	 * Built during field initialisation with this service as its argument, before onCreate runs;
	 * onCreate then calls init("") on it.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class LocalBinder extends Binder {
        MyLocalServer getServer(){
        return MyLocalServer.this;
      }
    }
    
    public MyLocalServer(){

    	
   }
   
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyLocalServer","服务启动onCreate");
		 try {
			 
			 dbSet.init("");

			 // ticks once per second, polls the server every 60 ticks
			 timesrunnable = new Runnable() {
					public void run() {
						
						
						     // The counter wraps from 100001 back to 0. Because 0 % 60 is 0, a
						     // poll fires right after the wrap, 41 ticks after the poll at 99960.
						     timesi++;
							  if(timesi>100000){
								  timesi=0;
							  }
							  
							  if((timesi % 60)==0){
								     Getlydong();
								  }

						
							  // The runnable reposts itself, so the chain keeps going until
							  // onDestroy removes it.
							  timesHandler.postDelayed(this, 1000);
							
						 
					}
				};
				// The first tick comes one second after onCreate, so the first poll happens at
				// tick 60, about a minute later.
				timesHandler.postDelayed(timesrunnable, 1000);
		 
			  setForeground(true);
			 
		 } catch (Exception e) {
				e.printStackTrace();
			}
      }
    
    
    private void showNotification(){
    }

    
     @Override
     public void onDestroy(){
         super.onDestroy();
         // Removes the pending tick so that no poll starts after the service stops.
         timesHandler.removeCallbacks(timesrunnable);
         Log.i("ChongzServer","服务停止onDestroy");
       }

     
     
     private Handler timesHandler = new Handler();
	 Runnable timesrunnable;
	 int timesi=0;

 	public void Getlydong(){
 
                  try{
             
                      // Polling continues only when Tixing is exactly "out". A null Tixing throws
                      // inside this try, the exception is swallowed, and the poll goes ahead.
                      if(!LorvetixDBSet.Tixing.equals("out")){
                    	  return;
                      }
                      
                      if(LorvetixDBSet.Tixing.equals("no")){
                    	  return;
                      }
                      
                      
                  }catch(Exception ex){
                	  
                  }
             
     	     // The Handler is created on the calling ticker's thread, so parsing and notifying run
     	     // there rather than on the worker thread.
     	     Handler mHandler = new Handler(){
     	      public void handleMessage(Message msg)
     	   {
     	     String XFstr=(String)msg.obj;
     	      Log.i("Server_Getlydong","handleMessage处理！\n"+XFstr);
     	      if (XFstr != null)
     	        {
     	        try
     	        {
     	        	
     	        	  XFstr=XFstr.replace("\n", "");
      		    	  XFstr=XFstr.replace("\r", "");
  		    		  String s_Result=XFstr;
  		    		  // Each lazy <li>…</li> match is one entry; the match stops at the first
  		    		  // closing tag.
  		    		  Pattern p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);
  		    		  Matcher m = p.matcher(s_Result);
  		    		  int i=0;
  		    		  while(m.find()) {    		   
  		    		  {
  		    		  i++;
  		    		  String s=m.group();
  		    		  s=s.replace("<li>", "");
  		    		  s=s.replace("</li>", "");
  		    		  
  		    		  // Entries arrive URL-encoded in GBK. Decoding happens before the split, so
  		    		  // an encoded '|' also acts as a field separator.
  		    		  s=URLDecoder.decode(s,"gbk");
  		    	

  		    		  
  		    		  String[] sp=s.split("\\|");
  		    		  
  		    		  // Entries with fewer than 14 fields are logged and skipped; fields beyond
  		    		  // the 14th are ignored.
  		    		  if(sp.length<14){
  		    			  Log.i("动态数据字段异常",s);
  		    			  continue;
  		    		  }
  		    		  
  		    		String	avatar_middle=sp[0];	 

  		    	   String	dateline=sp[1];
  		    	   String	author=sp[2]; 
  		    	   String	authorid=sp[3];  
  		    	   String	summary=sp[4];  
  		    	   String	url=sp[5];  
  		    	   String	views=sp[6]+"";
  		    	   String	heats=sp[7]+"";
  		    	   String	pic=sp[8];
  		    	   String	attachment=sp[9];
  		    	   String	title=sp[10];
  		    	   String	urls=sp[11];
  		    	   String	hui=sp[12]+"";
  		    	   String	tid=sp[13];
  		    	   
  		    	   
  		    	  // Removes the two-character sequence backslash-n, not real newlines, and <BR>,
  		    	  // then caps the title at 300 characters.
  		    	  title=title.replace("\\n", "");
		    	  title=title.replace("<BR>", "");
		    	  if(title.length()>300){
		    		  title=title.substring(0,300);
		    	  }
		    	  
		    	  dateline=dateline.replace("&nbsp;", "");
		    	  // Strips every tag, so "<b>10:20</b>&nbsp;" becomes "10:20".
		    	  Pattern p1 = Pattern.compile("<(.+?)>");
		    	  Matcher m1 = p1.matcher(dateline);
		    	  dateline=m1.replaceAll("");
		    	  dateline=dateline.trim();
		    	  
		    	  if(!pic.equals("")){
		    		  pic=pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
		    		  
		    		  if(LorvetixDBSet.nopic.equals("yes")){
		    			  pic="http://no"+pic;
		    		  }
		    		  
		    	  }
		    	  
		    	  avatar_middle=avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
		    	 
		    	  // With both sound and vibration off, the entry is skipped before the dedup step,
		    	  // so it is not recorded as notified.
		    	  if(LorvetixDBSet.Shengyin.equals("no")&&LorvetixDBSet.Zhendong.equals("no")){
		    		  continue;
		    	  }
		    	  
		    	  
		    	  
		    	  // IsTongzhi is a comma-terminated list of notified ids. If it is "12,34,", the
		    	  // code searches ",12,34," for ",34," and finds it, so entry 34 is skipped.
		    	  String tz=urls+",";
		    	  if((","+LorvetixDBSet.IsTongzhi).indexOf(","+tz)<0){
		    		  LorvetixDBSet.TongzhiNum=urls;
			          LorvetixDBSet.IsTongzhi=LorvetixDBSet.IsTongzhi+tz;
                      // Arguments map positionally: urls→Number, author→Type, authorid→UserID,
                      // views→FID, heats→TID, hui→PID, title→Str.
                      SetYoushow(urls,author,authorid,views,heats,hui,title); 
		    	  }

  		    			  
  		    		  }
  		    		}
  		    		  
  		    		  // A reply with no entries cancels notification 51253, the id that SetYoushow
  		    		  // posts under.
  		    		  if(i==0){
  		    			  NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
  			    		  mNotificationManager.cancel(51253);
  		    		  }
  		    	 

     	        	
     	        } catch (Exception e) 
     	        {
     	        	e.printStackTrace();
     	        }
     	        super.handleMessage(msg);
     	     }
     	 }
     	 };
     	 new Thread()
     	 {
     	   public void run()
     	   {
             try
             {
             	
             	   Calendar calendar = Calendar.getInstance();
           	   Date d1 = calendar.getTime();
           	   SimpleDateFormat timeFormat  =  new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           		 String   tctime  =  timeFormat.format(d1);
           		 // tkey is the MD5 of uid, the formatted send time and a fixed string; it is sent
           		 // along with that same time as ttime.
           		 String keytime=LorvetixDBSet.uid+tctime+"YOUR_KEY_SALT";
           
           		  String tkey=JiaMi.getMD5(keytime);
           		  
               	String mod="Getlydong";
                 String url="http://king.example/kingser.php";
                 List<NameValuePair> params = new ArrayList<NameValuePair>();
                 params.add(new BasicNameValuePair("mod", mod));
                   params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
                   params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user,"gbk")));
                   params.add(new BasicNameValuePair("GetUserID", LorvetixDBSet.uid));
                   params.add(new BasicNameValuePair("LastOne", "yes"));
                   // Sends the id of the most recently notified entry.
                   params.add(new BasicNameValuePair("Nid", LorvetixDBSet.TongzhiNum));
                   params.add(new BasicNameValuePair("ttime", tctime));
                   params.add(new BasicNameValuePair("tkey", tkey));

                  ApacheHttpClient client = new ApacheHttpClient();
                  String response = client.httpPost(url, params);
          		     Log.i("Server_Getlydong","UserID=" +LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user +",GetUserID=" + LorvetixDBSet.uid +",Page=" +"0" + ",Nid=" + LorvetixDBSet.TongzhiNum);
                     // The response, which may be null, goes to mHandler, and handleMessage
                     // ignores a null reply.
                     Message message = mHandler.obtainMessage(0, response);
                       
                     mHandler.sendMessage(message);
             }
             catch (Exception e)
             {
             	e.printStackTrace();
             }
     	   }
     	 }.start();
     
     
     	}

     	/**
     	 * Builds an auto-cancelling notification whose text is Str and whose tap opens
     	 * Lorvetix_userdong with every argument copied into the extras.
     	 */
     	public boolean SetYoushow(String Number,String Type,String UserID,String FID,String TID,String PID,String Str) //定义状态栏通知方法
     	{
     		String Dstr=Str;
     		try{
     	       int icon = R.drawable.iconl;           //通知图标 
     	       CharSequence tickerText = Dstr; //状态栏标题  
     	       long when = System.currentTimeMillis();        //通知产生的时间，会在通知信息里显示
     	       Notification mNotification = new Notification(icon, tickerText,when);   
     	       NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);      
     		
     	       mNotification.flags |=Notification.FLAG_AUTO_CANCEL;  
     		try    
     		{
     			   Calendar calendar = Calendar.getInstance();     
       	       Date d1 = calendar.getTime();    
       		   SimpleDateFormat timeFormat  =  new  SimpleDateFormat("HH");
       		   
       		  String   tctime  =  timeFormat.format(d1);
       		  
       		  if(tctime.equals("")){
       			  
       		  }else{   
       			  
       		
       			  // The hour comes from "HH" as 00–23. From 00 to 08 the notification is silent;
       			  // for example "07" gives 7, which is below 9, so no sound or vibration is added.
       			  if(Integer.valueOf( tctime)<0||Integer.valueOf( tctime)>=9){
       			  
       			  
       			  if(!LorvetixDBSet.Shengyin.equals("no")){
       		       mNotification.defaults |= Notification.DEFAULT_SOUND;
       			  }
       			  if(!LorvetixDBSet.Zhendong.equals("no")){
       			   mNotification.defaults |= Notification.DEFAULT_VIBRATE;
       			  // The vibration pattern waits 0 ms, vibrates for 100 ms, pauses for 200 ms, then
       			  // vibrates for 300 ms.
       			  mNotification.vibrate = new long[]{0, 100, 200, 300};
       			  }
       			  
       		   
       		  }
       		  }
     		}catch(Exception ex)
     		{
     		   ex.printStackTrace();
     		} 
     		 
     		
     	       CharSequence contentTitle ="南宁King";  //通知栏标题  
     	    	  
         
     	       Bundle bundle = new Bundle();
          Log.i("通知栏提醒Intent","SetYoushow:");
             
              Intent mIntent = new Intent(MyLocalServer.this, Lorvetix_userdong.class);
              mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              bundle.putString("gtype","dongtai");
              bundle.putString("xiaoxi","yes");
              bundle.putString("GetUserID",LorvetixDBSet.uid);
              bundle.putString("Number",Number);
              bundle.putString("Type",Type);   
       	    bundle.putString("UserID",UserID);
       	    bundle.putString("FID",FID);
       	    bundle.putString("TID",TID);
       	    bundle.putString("PID",PID);
       	    bundle.putString("Str",Str);

         
              mIntent.putExtras(bundle);
              
         
              
              // With request code 0 and FLAG_UPDATE_CURRENT, each call replaces the extras of the
              // previous pending intent.
              PendingIntent mContentIntent = PendingIntent.getActivity(MyLocalServer.this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
            
     	       

     	       mNotification.setLatestEventInfo(MyLocalServer.this, contentTitle, Dstr,mContentIntent);
     	       // Reusing id 51253 means each new entry replaces the notification already shown.
     	       mNotificationManager.notify(51253, mNotification);              //显示这个通知
     	       }
     	       catch(Exception err)
     	       {
     	       Log.e("MyLocalServer", err.toString());
     	       err.printStackTrace();
     	       }
     	       // The method always returns true, even when building the notification failed.
     	       return true;
     	}


}
