package com.pelrinia.king;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.lorvetix.asynclist.OnImgClickListener;
import java.io.IOException;
import java.util.Calendar;

public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener{
	
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	
	boolean IsBofang=false;
	public MediaPlayer mMediaplayer = new MediaPlayer();
	
	String Yuyin="";
	String author,authorid,dateline,pic,typename,views;
	View viewthread_headly;
	
	boolean IsYuyin=false;
	View yuyinView=null;
	
	
	
	//点击语音播放
	public void SetBoFangth(final String mp3){


		// Each click toggles playback: if audio is playing it stops, otherwise a new player is set
		// up and started.
		if(IsBofang){
			StopBoFang();
		}else{
			String BfMode=dbSet.GetIniName("BfMode", "");
			
			Log.i("BfMode","BfMode="+BfMode);
			
			// With the stored "TT" mode the audio mode is switched to in-call before playback
			// begins.
			if(BfMode.equals("TT")){
				AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			
			
			 // Any earlier player is released before a new one is made, so only one MediaPlayer
			 // holds native resources at a time.
			 if(mMediaplayer!=null){
			    mMediaplayer.stop();
			    mMediaplayer.release();
			    mMediaplayer = null;
			 }
			
			mMediaplayer = new MediaPlayer(); // 创建音频播放对象
			
			
			            
		    final ProgressDialog myDialog = new ProgressDialog(this);
		    
		    // An empty mp3 means play the thread's own clip held in Yuyin, which Getbendily fills.
		    // The progress dialog is shown only in that case.
		    if(mp3.equals("")){
		    	myDialog.setMessage("获取语音信息...");
		    	myDialog.show();
		    }

		    
		    // This Handler runs handleMessage on the thread that called SetBoFangth, so that
		    // thread needs a Looper. A null msg.obj means the worker failed.
		    Handler mHandler = new Handler(){
			    @Override
				public void handleMessage(Message msg) {
			    	
			    	try{
			    	
			    	String XFstr=(String) msg.obj;
			    	
			    	Log.i("Lorvetix_SetBoFangth", "handleMessage处理！\n"+XFstr);
			    	if(XFstr==null){
			    		Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，当前语音无法播放！",Toast.LENGTH_SHORT).show();
			    		
			    		// Empty mp3 is the header clip, which is torn down through StopBoFang. Any
			    		// other mp3 is a per-item clip tracked by mdl, IsYuyin and yuyinView.
			    		if(mp3.equals("")){
			    			if(mMediaplayer != null){
			    				if(mMediaplayer.isPlaying()){
				    				mMediaplayer.pause();
				    			}
				    			mMediaplayer.stop();
				    			mMediaplayer.release();
				    			mMediaplayer = null;
			    			}
			    			StopBoFang();
			    		}else{
			    			mdl.dismiss();
				    		IsYuyin=false;
			    		}
			    		
			    	}else{
			    		 // start() runs only after the worker's prepare() has succeeded.
			    		 mMediaplayer.start(); // 开始播放或恢复播放
			 			
					     mMediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){    
					      
					      @Override    
					    	public void onCompletion(MediaPlayer arg0) {
					    	try{
					    		if(mp3.equals("")){
					    			if(mMediaplayer != null){
						    			if(mMediaplayer.isPlaying()){
						    				mMediaplayer.pause();
						    			}
						    			mMediaplayer.stop();
						    			mMediaplayer.release();
						    			mMediaplayer = null;
					    			}
					    			StopBoFang();
					    		}else{
					    			IsYuyin=false;
					    			TextView TextView_yuyin=(TextView) yuyinView.findViewById(R.id.TextView1);
						    		TextView_yuyin.setText("播放完毕");
					    		}
					    	}catch(Exception e){
					    		e.printStackTrace();
					    		Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，播出完毕出现异常！",0).show();
					    	}
					    } 
					    
					 });   
			    		 
			    		 
					     if(mp3.equals("")){
					    	IsBofang=true;
					    	// Positions are in milliseconds. For example, 75000 ms gives 1 min 15
					    	// s, shown as "01:15". The label reads duration first, then current
					    	// position, which is read right after start.
					    	int Curren_fen=(mMediaplayer.getCurrentPosition()/1000)/60;
							int Curren_miao=(mMediaplayer.getCurrentPosition()/1000)%60;
							String str1,str2;
							
							// Single digits get a leading zero. Minutes of 100 or more are printed
							// as they are.
							if((Curren_fen / 10) == 0){
								str1 = "0" + Curren_fen;
					         }else{
						         str1 = Curren_fen + "";
					         }
							
							if((Curren_miao / 10) == 0){
							    str2 = "0" + Curren_miao;
							}else{
								str2 = Curren_miao + "";
							}
							
							int Duration_fen=(mMediaplayer.getDuration()/1000)/60;
							int Duration_miao=(mMediaplayer.getDuration()/1000)%60;
							String str3,str4;
							
							if((Duration_fen / 10) == 0){
								str3 = "0" + Duration_fen;
					         }else{
						         str3 = Duration_fen + "";
					         }
							
							if((Duration_miao / 10) == 0){
							    str4 = "0" + Duration_miao;
							}else{
								str4 = Duration_miao + "";
							}
							TextView TextView_yuyin=(TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
							TextView_yuyin.setText("点击停止:"+str3+":"+str4+"/"+str1+":"+str2);
					     }else{
					    	 IsYuyin=true;
					     }
			    	}
			    	
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}
			    
			        super.handleMessage(msg);
			    }
		    };
		    
		    
			// prepare() blocks while fetching the source, so it runs off the calling thread and
			// the result goes back through mHandler.
			new Thread(){   
		        public void run() {
		        	try{
		        		try{
		        			if(mp3.equals("")){
		    					Log.i("SetBoFangth", "mp3="+Yuyin);
		    					if(Yuyin.indexOf("http://")>=0){
		    						mMediaplayer.setDataSource(Yuyin);
		    					}else{
		       					    mMediaplayer.setDataSource(LorvetixDBSet.HostPicUrl+Yuyin);
		    					}
		    				}else{
		    					Log.i("SetBoFangth", "mp3="+mp3);
		    					if(mp3.indexOf("http://")>=0){
		    						mMediaplayer.setDataSource(mp3);
		    					}else{
		       					    mMediaplayer.setDataSource(LorvetixDBSet.HostPicUrl+mp3);
		    					}
		    				}
		    			
							mMediaplayer.prepare();
							
							Message message = mHandler.obtainMessage(0, "OK");  
							
							mHandler.sendMessage(message);
							
							// Returning here skips the failure message below. The finally block
							// still dismisses the dialog.
							return;
							
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		} catch (IllegalArgumentException e) {
		        			e.printStackTrace();
		        		} catch (IllegalStateException e) {
		        			e.printStackTrace();
		        		}
		        
		        		// This is reached only after one of the three caught exceptions, and the
		        		// null obj tells the handler to report failure.
		        		Message message = mHandler.obtainMessage(0, null);  
		        
						mHandler.sendMessage(message);
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}finally{
		        		myDialog.dismiss();
		        	}
		        	return;
		        }   
		    }.start(); 	
		}
		
	}
	
	
	
	/**
	 * Reads cached rows from the local "bendily" table, newest id_ first. With an empty time_, it
	 * returns column 5 of up to 20 rows, each followed by a comma, e.g. "a,b,". Otherwise it
	 * returns one '|'-joined record ending in "|OK". It returns "" when nothing matches.
	 */
	public String Getbendily(String type_,String tid_,String time_,String hui_,String isfans_,String qzsta_){
		//本地数据库
		LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
		
		String sendstr="";
		String avatar_middle,dateline,authorid;
		String views,heats,pic,title,summary,url,hui,didian,IsFans,vip,EZT;
		String replies,typename,author,QianMing,Latitude,Longitude,Leve,QzID,QzName,QzSta;
		String sqlstr=" type_=? AND tid_=? ";
		String [] sqlorder={type_,tid_};
		// For "贴回", the tid_ argument is matched against fid_.
		if(type_.equals("贴回")){
			sqlstr=" type_=? AND fid_=? ";
			sqlorder=new String[]{type_,tid_};

		}
		
		// A non-empty time_ overrides both filters above and matches tid_ against pid_.
		if(!time_.equals("")){
			sqlstr=" type_=? AND pid_=? ";
			sqlorder=new String[]{type_,tid_};
		}
		
		
		Cursor myCursor=myToDoDB.select("bendily", null, sqlstr , sqlorder, null, null, "id_ DESC");
		if(myCursor!=null){
			int row=0;
			for (myCursor.moveToFirst(); !myCursor.isAfterLast(); myCursor.moveToNext()) {
				row=row+1;
				try{
					
					// The "贴子" record has 27 fields and the "贴回" record has 21. Only the first 14
					// share positions, so readers must split by type.
					if(!time_.equals("")){
						if(type_.equals("贴子")){
							avatar_middle=myCursor.getString(17);

							dateline=time_;

							author=myCursor.getString(18);

							authorid=myCursor.getString(6);

							typename=myCursor.getString(25);
							
							replies="";

							views="";

							heats="";

							pic=myCursor.getString(9);
							
							title=myCursor.getString(7);

							summary=myCursor.getString(8);

							url=myCursor.getString(4);
							hui=hui_;

							didian=myCursor.getString(10);
							
							Leve=myCursor.getString(21);
							
							QianMing=myCursor.getString(23);
							
							Latitude=myCursor.getString(19);
							Longitude=myCursor.getString(20);
							IsFans=isfans_;
							vip=myCursor.getString(12);
							
							QzID=myCursor.getString(13);
							QzName=myCursor.getString(26);
							
							QzSta=qzsta_;
							// This also sets the Yuyin field that SetBoFangth plays when called
							// with an empty mp3.
							Yuyin=myCursor.getString(22);
							EZT=myCursor.getString(4);
				
							
							sendstr=sendstr+avatar_middle ;
							sendstr=sendstr+"|"+dateline;
							sendstr=sendstr+"|"+author;
							sendstr=sendstr+"|"+authorid;
							sendstr=sendstr+"|"+typename;
							sendstr=sendstr+"|"+replies;
							sendstr=sendstr+"|"+views;
							sendstr=sendstr+"|"+heats;
							sendstr=sendstr+"|"+pic;
							sendstr=sendstr+"|"+title;
							sendstr=sendstr+"|"+summary ;
							sendstr=sendstr+"|"+url;
							sendstr=sendstr+"|"+hui ;
							sendstr=sendstr+"|"+didian ;
							
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+Leve;
							sendstr=sendstr+"|"+QianMing;
							sendstr=sendstr+"|"+Latitude;
							sendstr=sendstr+"|"+Longitude;
							sendstr=sendstr+"|"+IsFans;
							sendstr=sendstr+"|"+vip;
							
							sendstr=sendstr+"|"+QzID;
							sendstr=sendstr+"|"+QzName;
							sendstr=sendstr+"|"+QzSta;
							
							sendstr=sendstr+"|"+Yuyin;
							
							sendstr=sendstr+"|"+EZT;
							
							sendstr=sendstr+"|OK";
						}
						if(type_.equals("贴回")){
							
							avatar_middle=myCursor.getString(17);

							dateline=time_;

							author=myCursor.getString(18);

							authorid=myCursor.getString(6);

							typename="";
							
							replies="";

							views="";

							heats="";

							pic=myCursor.getString(9);
							
							
							title=myCursor.getString(10);

							summary=myCursor.getString(8);

							url=myCursor.getString(4);
							hui=hui_;

							didian=myCursor.getString(10);
							
							
							vip=myCursor.getString(12);
							
							sendstr=sendstr+avatar_middle ;
							sendstr=sendstr+"|"+dateline;
							sendstr=sendstr+"|"+author;
							sendstr=sendstr+"|"+authorid;
							sendstr=sendstr+"|"+typename;
							sendstr=sendstr+"|"+replies;
							sendstr=sendstr+"|"+views;
							sendstr=sendstr+"|"+heats;
							sendstr=sendstr+"|"+pic;
							sendstr=sendstr+"|"+title;
							sendstr=sendstr+"|"+summary ;
							sendstr=sendstr+"|"+url;
							sendstr=sendstr+"|"+hui ;
							sendstr=sendstr+"|"+didian ;
							
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+"";
							sendstr=sendstr+"|"+vip;
							sendstr=sendstr+"|";
							
							sendstr=sendstr+"|OK";
						}
						
						// Only the first readable row is used for a single entry
						break;
					}else{
						if(row<=20){
							sendstr=sendstr+myCursor.getString(5)+",";
						}else{
							break;
						} 
					}

				}catch(Exception e){
					// A row that fails to read is skipped, but it still counts toward the 20-row
					// cap.
					Log.e("Setbendily", "myCursor.getString..err");
				}
			}
			
			Log.i("Getbendily", "myCursor="+myCursor.getCount()+"/"+sendstr);
			
			myCursor.close();
			
		}

		myToDoDB.close();
		
		return sendstr;
	}
	
	/**
	 * Replaces the cached row with the same tid_ (pid_ for "贴回"). It also prunes rows of this type
	 * whose time_ is more than 86400000 ms (24 h) old. Example: with now at 1,000,000,000,000, the
	 * cutoff is 999,913,600,000.
	 */
	public void Setbendily(String type_,String fid_,String tid_,String pid_,String userid_,String subject_,
			String neirong_,String pic_,String didian_,String view_,String ding_,String cai_,
			String mid_,String starttime_,String status_,String remark_,String RecordKey_,
			String latitude_,String longitude_,String huiTime_,String yuyin_,String Huifu_,
			String time_,String b1_,String b2_,String b3_){
		try {
			Calendar c = Calendar.getInstance();
			long santian=(c.getTime().getTime()-(86400000));
			
			LorvetixDB myToDoDB = new LorvetixDB(this, "an_db", 1);
	
			String sqlstr="(type_ = ? AND tid_ = ?) OR (type_ = ? AND time_ < ?)";
			String [] sqlorder={type_,tid_,type_,santian+""};
			if(type_.equals("贴回")){
				sqlstr="(type_ = ? AND pid_ = ?) OR (type_ = ? AND time_ < ?)";
				sqlorder=new String[]{type_,pid_,type_,santian+""};
			}
	
			myToDoDB.delete("bendily", sqlstr, sqlorder);
			
			myToDoDB.close();
			
			ContentValues cv = new ContentValues();
			cv.put("uid_", LorvetixDBSet.uid);
			cv.put("type_", type_);
			cv.put("fid_", fid_);
			cv.put("tid_", tid_);
			cv.put("pid_", pid_);
			
			cv.put("userid_", userid_);
			cv.put("subject_", subject_);
			cv.put("neirong_", neirong_);
			cv.put("pic_", pic_);
			cv.put("didian_", didian_);
			cv.put("view_", view_);
			
			
			cv.put("ding_", ding_);
			cv.put("cai_", cai_);
			cv.put("mid_", mid_);
			cv.put("starttime_", mid_);
			cv.put("status_", status_);
			cv.put("remark_", remark_);
			
			
			cv.put("RecordKey_", RecordKey_);
			cv.put("latitude_", latitude_);
			cv.put("longitude_", longitude_);
			cv.put("huiTime_", huiTime_);
			cv.put("yuyin_", yuyin_);
			cv.put("Huifu_", Huifu_);
			// time_ must parse as a long. If it does not, the exception is caught and nothing is
			// inserted, although the delete above has already run.
			cv.put("time_", Long.valueOf(time_));
			
			cv.put("b1_", b1_);
			cv.put("b2_", b2_);
			cv.put("b3_", b3_);
			
			dbSet.ITable("bendily", cv);
			
			Log.i("Setbendily", "成功添加新提醒到数据库！");
			
			myToDoDB.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	myDialog mdl=null;
	String EZT="";
	
}
