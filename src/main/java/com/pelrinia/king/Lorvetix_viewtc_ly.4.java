package com.pelrinia.king;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.OnImgClickListener;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for one thread: a header view for the main post, a reply list and a "load more" footer,
 * all filled in from one server response.
 */
public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener{
	/**
	 * viewthread_headly holds the main-post widgets. viewthread_footly is added to the reply list
	 * as its footer once a full page arrives.
	 */
	View viewthread_headly,viewthread_footly;
	//线程
	public String HD_response;					//返回内容
	public Handler mHDHandler = null;
	private Thread mHDThread = null;
	/**
	 * Uninitialised entries here start as null. pic, touxiang, ding and cai are dereferenced
	 * later, so they must be set before getviewtdInfo runs.
	 */
	String gtype="",number,typename,pic,views,dateline,authorid,author,ding,cai;
	String touxiang;
	String pid="0",neirong="";
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();
	List<String> listpic = new ArrayList<String>();
	
	/**
	 * Reply page counter, kept as a decimal string. "0" is the first page, and it is parsed and
	 * re-formatted on every response.
	 */
	String Pagely="0";
	//主题帖子id
	String TID ="";
	String qzid ="",qzname ="",qzsta ="";
	/**
	 * Whole-number coordinates parsed from the main post's Latitude and Longitude fields.
	 */
	int Didianx =0,Didiany =0;
	String Yuyin ="",EZT ="";

  /**
   * Url is a mode flag, not an address: "" is the first load, "refresh" reloads from page 0,
   * "nextpage" appends replies. Any other value also counts as a first load. The fetch runs on
   * HD_Thread and the result is handled in mHDHandler. The method always returns "".
   */
  public String getviewtdInfo(String Url){
  try {
		if(Url.equals("")){
			Pagely ="0";
		}
		if(Url.equals("refresh")){
			pid ="0";
			Pagely="0";
		}
	// Only the first load queues the avatar and picture in listpic, so refresh and paging don't
	// add them again.
	if(!Url.equals("refresh")&&!Url.equals("nextpage")){
		if(!touxiang.equals("http://")&&!touxiang.equals("")&&!gtype.equals("usermess")){
			listpic.add(touxiang);
		}
		
    	if(!pic.equals("http://")&&!pic.equals("")){
    		pic =pic.replace("http://no", "");
    		pic =pic.replace("s.png", "m.png");
    		pic =pic.replace("s.jpg", "m.jpg");
    		android.util.Log.i("pic","pic="+pic);
    		listpic.add(pic);
    		RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
    		RelativeLayout_img1.setVisibility(View.VISIBLE);
    	}
	}
    //设置底部导航栏
    SettoolbarGrid();
    Getwebpic();
    
    // Shows the progress bar and the author and text already passed in, before the fetch finishes.
    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    progressBar.setVisibility(View.VISIBLE);   
    TextView TextView_liaoyou_zuzhi = (TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
    TextView_liaoyou_zuzhi.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author),imageGetter,null));
    TextView TextView_nei = (TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
    TextView_nei.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(neirong),imageGetter,null));
    TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The no-argument Handler binds to the calling thread's Looper. handleMessage touches
		// views, so this method must be called on the UI thread.
		mHDHandler = new Handler() {			
        public void handleMessage(Message msg) {
                switch ( msg.what ) {        
                      // Only message code 4661 is handled. Every other code falls through to
                      // default and is ignored.
                      case 4661: {
                    	
                    	Log.i("Lorvetix_getviewtdInfo","response="+HD_response);
                    	
                    	// A response that arrives after the fetch thread was interrupted is
                    	// dropped, and the progress bar stays visible.
                    	if(mHDThread.isInterrupted()){Log.i("mHDThread.isInterrupted","break");break;}
                    	 ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
                         progressBar.setVisibility(View.GONE);
                                        	 
                          if( HD_response== null) {
                        	  Toast toast = Toast.makeText(Lorvetix_viewtc_ly.this, "对不起，网络不太给力了！",Toast.LENGTH_SHORT);
                              toast.show();
                          }else{ 
                        	  
                        	  try {
                        		  // The check uses "> 0", so the deleted-record text matches only
                        		  // when at least one character comes before it. On a match the
                        		  // whole response is toasted and the screen closes. The early
                        		  // return also skips super.handleMessage.
                        		  if(HD_response.indexOf("记录可能被删除了！")>0){
                        			  Toast toast = Toast.makeText(Lorvetix_viewtc_ly.this, HD_response,Toast.LENGTH_SHORT);
                                      toast.show();
                        			  exitdialog();
                        			  return;
                        		  }
                        		  
                            	// A first load or refresh replaces the reply list. "nextpage"
                            	// leaves the old entries and appends to them.
                            	if( Url.equals("refresh")||Url.equals("")){
                          			Pagely ="0";
                    				listPJ.clear();
                    			}
                            	
                            	 	String s_Result =HD_response;
                                 	Pattern p;
                                 	Matcher m;
                                 	// Each <ll>...</ll> block is one main-post record. DOTALL lets
                                 	// a record span lines, and the lazy match keeps neighbouring
                                 	// blocks apart.
                                 	p = Pattern.compile("<ll>(.+?)</ll>", Pattern.MULTILINE | Pattern.DOTALL);
                                    m = p.matcher(s_Result);
                                    while (m.find()) {
                                    	String s =m.group();
                                    	s =s.replace("<ll>","");
                                    	s =s.replace("</ll>","");
                            			// Records are URL-encoded in GBK. '+' decodes to a space,
                            			// and a malformed %-sequence throws into the catch below,
                            			// which abandons the rest of the parse.
                            			s =URLDecoder.decode(s, "gbk");
                            			boolean isezt =false;
                            			// A record starting with "EZT=" is rebuilt from the local
                            			// store through Getbendily, using its first five fields.
                            			// isezt stops that rebuilt record from being saved again.
                            			if (s.indexOf("EZT=")>=0){
                            				String[] sp = s.split("\\|");
                            			    s =Getbendily("贴子",sp[0].replace("EZT=", ""),sp[1],sp[2],sp[3],sp[4]);
                            			    isezt =true;
                            			}
                                    	String[] sp=s.split("\\|");
                                    	// Records with fewer than 10 fields are logged and
                                    	// skipped.
                                    	if(sp.length<10){
                                    		Log.i("获取内容字段异常",s);
                                    		continue;
                                    	}
                                    	String avatar_middle =sp[0]; 	String dateline =sp[1];String author =sp[2]; 	String authorid =sp[3];String typename =sp[4]; 
                                    	String s1 =sp[5];                		String views =sp[6]; 	String heats =sp[7];String pic =sp[8]; 
                                    	String title =sp[9]; 	String summary =sp[10]; 	String url =sp[11];  	String hui =sp[12]; 
                                    	String didian =sp[13];                     	   	String Leve =sp[15];String QianMing =sp[16];
                                    	String Latitude =sp[17]; String Longitude =sp[18];String IsFans =sp[19];
                                    	String vip =sp[20];
                                    	String QzID =sp[21];String QzName =sp[22];String QzSta =sp[23];
                                    	  // These assign the class fields Yuyin and EZT. The reply
                                    	  // loop below uses locals of the same names instead.
                                    	  Yuyin =sp[24];EZT =sp[25];
                                    	// Only pages 0 and 1 are cached locally, and only for
                                    	// records that did not come from the cache.
                                    	if(Integer.valueOf(Pagely)<2&&!isezt){//只保存两页
                                    		Date d  = Calendar.getInstance().getTime();
                                    	Setbendily("贴子", "",url, EZT, authorid,title,summary, pic, didian, hui, vip, QzID, "", dateline, IsFans, avatar_middle, author,Latitude,Longitude,Leve,Yuyin,QianMing,String.valueOf(d.getTime()), typename, QzName, QzSta);}
                                        // Relative "attachpic/" paths are expanded to the picture
                                        // host only after caching, so the cached copy keeps the
                                        // relative path.
                                        pic =pic.replace("attachpic/",LorvetixDBSet.HostPicUrl);
                                        avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
                                        Yuyin =Yuyin.replace("attachpic/", LorvetixDBSet.HostPicUrl);
                                        // "\\n" inserts the two characters backslash and n, not a
                                        // line break.
                                        summary =summary.replace("<BR>", "\\n");
                                        //主题帖内容
                                        neirong =summary;
                                        TID =sp[7]; Lorvetix_viewtc_ly.this.authorid =authorid;Lorvetix_viewtc_ly.this.author =author;
                                        // A non-numeric coordinate makes Integer.valueOf throw,
                                        // which ends this response's parsing in the catch below.
                                        if(!Latitude.equals("")){
                                        		Didianx =Integer.valueOf(Latitude);
                                        	}
                                        	if(!Longitude.equals("")){
                                        		Didiany =Integer.valueOf(Longitude);
                                        	}
                                        TextView TextView_liaoyou_zuzhi = (TextView)viewthread_headly.findViewById(R.id.liaoyou_zuzhi);
                                        TextView_liaoyou_zuzhi.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(author),imageGetter,null));
                                        TextView TextView_nei = (TextView)viewthread_headly.findViewById(R.id.liaoyou_neirong);
                                         TextView_nei.setText(Html.fromHtml(LorvetixPost.Setclickurl(summary)));
                                         SetURLSpan(TextView_nei);
                                        TextView_nei.setMovementMethod(LinkMovementMethod.getInstance());  
                                        
                                        TextView TextView_liaoyou_time = (TextView)viewthread_headly.findViewById(R.id.liaoyou_time);
                                        TextView_liaoyou_time.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(dateline),imageGetter,null));
                                        TextView TextView_liaoyou_views = (TextView)viewthread_headly.findViewById(R.id.liaoyou_views);
                                        TextView_liaoyou_views.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("回复"+hui),imageGetter,null));
                                        TextView TextView_liaoyou_denji = (TextView)viewthread_headly.findViewById(R.id.liaoyou_denji);
                                        TextView_liaoyou_denji.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("Lv"+Leve),imageGetter,null));
                                        
                                        if(QianMing.equals("")){QianMing ="TA还没有签名呢...";}
                                        TextView TextView_liaoyou_QianMing = (TextView)viewthread_headly.findViewById(R.id.liaoyou_QianMing);
                                        TextView_liaoyou_QianMing.setText(Html.fromHtml(LorvetixPost.Setbiaoqing(QianMing),imageGetter,null));
                                        
                                        if(!didian.equals("")){
                                        	TextView TextView_liaoyou_didian = (TextView)viewthread_headly.findViewById(R.id.liaoyou_didian);
                                            TextView_liaoyou_didian.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("发布地点："+didian),imageGetter,null));
                                        }
                                        
                                        // ding loses its "顶" label first. It takes the views count
                                        // only if text remains after stripping. cai and "踩" follow
                                        // the same rule with heats.
                                        if(!views.equals("")){
                                        	ding =ding.replace("顶","");
                                        	if(!ding.equals("")){ding =views;}
                                        	}
                                        if(!heats.equals("")){
                                        	cai =cai.replace("踩","");
                                        	 if(!cai.equals("")){cai =heats;}
                                        	}
                                        //是否关注
                                        Log.i("是否是自己的好友","IsFans="+IsFans+",number="+number);
                                        // The follow button gets a different background when the
                                        // post is the signed-in user's own.
                                        if(LorvetixDBSet.uid.equals(authorid)){
                                        	Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                       		       	    Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
                                        }
                       		       	//设置圈子
                       		       	if(!QzID.equals("")){
                          		       	   qzid =QzID;qzname =QzName;qzsta =QzSta;
                        		       		RelativeLayout RelativeLayout_quanzi = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_quanzi);
                                            RelativeLayout_quanzi.setVisibility(View.VISIBLE);
                         		       		
                        		       	  	 TextView TextView_quanzi = (TextView)viewthread_headly.findViewById(R.id.TextView_quanzi);
                        		       	  	 TextView_quanzi.setVisibility(View.VISIBLE);
                        		       		TextView_quanzi.setText("来自圈子:" + QzName + "，点击进入吧!");
                        		       	}else{
                        		       		RelativeLayout RelativeLayout_quanzi = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_quanzi);
                                            RelativeLayout_quanzi.setVisibility(View.GONE);
                                            TextView TextView_quanzi = (TextView)viewthread_headly.findViewById(R.id.TextView_quanzi);
                       		       	  	    TextView_quanzi.setVisibility(View.GONE);
                          		       	}
                       		       	
                      //设置语音
                       		       	if(!Yuyin.equals("")){
                        		       	RelativeLayout RelativeLayout_yuyin = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_yuyin);
                        		       	RelativeLayout_yuyin.setVisibility(View.VISIBLE);
                       		       	  	 TextView TextView_yuyin = (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
                       		       	  	 TextView_yuyin.setVisibility(View.VISIBLE);
                       		       		TextView_yuyin.setText("点击播放语音信息!");
                       		       	}else{
                       		       		RelativeLayout RelativeLayout_yuyin = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_yuyin);
                       		       	RelativeLayout_yuyin.setVisibility(View.GONE);
                        		       	  	TextView TextView_yuyin = (TextView)viewthread_headly.findViewById(R.id.TextView_yuyin);
                        		       	  	TextView_yuyin.setVisibility(View.GONE);
                         		       	}
                       		       	
                       		       	//是否是活动
                       		       	if(typename.indexOf("活动")>=0){
                       		       		RelativeLayout RelativeLayout_huodong = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_huodong);
                       		    		RelativeLayout_huodong.setVisibility(View.VISIBLE);
                       		    		if(LorvetixDBSet.uid.equals(authorid)){
                                        	Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        	Button_followa.setVisibility(View.GONE);
                       		    		}else
                       		    			//关注了TA就不显示关注按钮了
                                        	if(IsFans.equals("1")){
                                        		Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        		Button_followa.setVisibility(View.GONE);
                                        	}else{Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                           		       	    Button_followa.setVisibility(View.VISIBLE);
                           		       	    //个人我的信息不显示
                           		       	    if(gtype.equals("usermess")&&LorvetixDBSet.uid.equals(authorid)){
                           		       	    Button_followa.setVisibility(View.GONE);	
                           		       	    }
                                        	}
                       		       	}else{
                       		       		
                       		            	if(IsFans.equals("1")){
                                        		Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        		Button_followa.setVisibility(View.GONE);
                                        	}else{Button Button_followa = (Button)viewthread_headly.findViewById(R.id.Button_followa);
                                        	Button_followa.setVisibility(View.VISIBLE);
                                       	  //个人我的信息不显示
                       		       	    if(gtype.equals("usermess")&&LorvetixDBSet.uid.equals(authorid)){
                       		       	    Button_followa.setVisibility(View.GONE);	
                       		       	    }
                                        	}
                                        	                       		       		            	
                       		       	}

                       		       //设置底部导航栏
                       		   SettoolbarGrid();

                       		   //获取主题图片
                       			 if(!Url.equals("")){
                       			Getxianpian("touxiang",avatar_middle);
                       			pic =pic.replace("s.png", "m.png");
                       	    	pic =pic.replace("s.jpg", "m.jpg");
                       			if(!pic.equals("http://")&&!pic.equals("")){
                       					// When nopic is "yes" the image frame is shown but no
                       					// picture is downloaded.
                       					if(LorvetixDBSet.nopic.equals("yes")){
                       						RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                       		        		RelativeLayout_img1.setVisibility(View.VISIBLE);
                       		        	 }else{
                       		        		 Getxianpian("pic",pic);
                       		        	 		}
                       		     	}
                       			}
                       		    //自定义头像和帖子图片
                       			if(touxiang.equals("")||gtype.equals("usermess")){
                       			Getxianpian("touxiang",avatar_middle);}
                     			// If no picture was passed in, the parsed one is stored in the
                     			// field before the size rewrite, so the field keeps the small-size
                     			// name.
                     			if(Lorvetix_viewtc_ly.this.pic.equals("")){
                     				Lorvetix_viewtc_ly.this.pic =pic;
                     				pic =pic.replace("s.png", "m.png");
                           	    	pic =pic.replace("s.jpg", "m.jpg");
                     				if(!pic.equals("http://")&&!pic.equals("")){
                     					if(LorvetixDBSet.nopic.equals("yes")){
                     						RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                     		        		RelativeLayout_img1.setVisibility(View.VISIBLE);
                     		        	 }else{    		
                     		        		 Getxianpian("pic",pic);
                     		        	 		}
                     		     	}
                     			}
                       			
             //显示VIP标示
                     			if(vip.equals("vip1")){
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_hz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			if(vip.equals("vip2")){
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_fz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			if(vip.equals("vip3")){
                     				ImageView ImageView_vip = (ImageView)viewthread_headly.findViewById(R.id.ImageView_vip);
                     				ImageView_vip.setImageResource(R.drawable.hot_lz);
                     				ImageView_vip.setVisibility(View.VISIBLE);
                     			}
                     			
                     			// With no usable picture the image frame is hidden again, even if
                     			// an earlier step made it visible.
                     			if(pic.equals("http://")||pic.equals("")){
                     				RelativeLayout RelativeLayout_img1 = (RelativeLayout)viewthread_headly.findViewById(R.id.RelativeLayout_img1);
                        			RelativeLayout_img1.setVisibility(View.GONE);
                        		}                     			
                                    }
                        //评价信息
                                    s_Result =HD_response.replace("\n", "");
                                    s_Result =s_Result.replace("\r", "");
                                    
                                   	p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);
                                   	m = p.matcher(s_Result);
                                   	int i=0;
                                       while (m.find()) {
                                       	i++;
                                       	String s =m.group();
                               			s =s.replace("<li>","");
                                       	s =s.replace("</li>","");
                                       	s =URLDecoder.decode(s, "gbk");
                                       	// Reply records starting with "EZT=" are rebuilt from the
                                       	// local store using only their first three fields.
                                       	if(s.indexOf("EZT=")>=0){
                        					String[] sp = s.split("\\|");
                        				    s =Getbendily("贴回",sp[0].replace("EZT=", ""),sp[1],sp[2],"","");
                        					}
                                        String[] sp=s.split("\\|");
                                    	if(sp.length<10){
                                    		Log.i("获取评价字段异常",s);
                                    		continue;
                                    	}
                                    	String avatar_middle =sp[0]; 
                            			String dateline =sp[1];
                                    	String author =sp[2]; 
                                    	String authorid =sp[3];
                                    	String s1 =sp[4];
                                    	String replies =sp[5]; 
                                    	String views =sp[6]; 
                                    	String heats =sp[7];
                                    	String pic =sp[8]; 
                                    	String title =sp[9]; 
                                    	String summary =sp[10]; 
                                    	String url =sp[11];  
                                    	String hui =sp[12]; 
                                    	String didian =sp[13];                     	   	
                                    	// Reply records lay out their fields differently from main
                                    	// posts: vip is at index 18, voice at 19 and EZT at 20.
                                    	String vip =sp[18];
                                    	String Yuyin =sp[19];
                                    	String EZT =sp[20];
                                    	// Replies on pages 0 and 1 are cached tagged with number.
                                    	// Unlike the main post, this includes records that were
                                    	// themselves rebuilt from the cache.
                                    	if(Integer.valueOf(Pagely)<2){//只保存两页
                                    		Date d  = Calendar.getInstance().getTime();
                                    		Setbendily("贴回", number,url, EZT, authorid,title,summary, pic, didian, hui, vip, "", "", dateline, "", avatar_middle, author,"","","","","",String.valueOf(d.getTime()), "", "", "");}
                                       	setpjInfo(url,avatar_middle,authorid,author,didian,replies,views,heats,hui,pic,title,summary,dateline, vip,Yuyin);
                                       }
                                       // The page counter advances on every handled response, even
                                       // one with no replies. For example, "0" becomes "1".
                                       Pagely=String.valueOf(Integer.valueOf(Pagely)+1);
                                       	//说明还有更多的加载按钮
                                   		if(i==10){
                                   			ListView list_main = (ListView)findViewById(R.id.listview_PJ);
                                   			if(list_main.getFooterViewsCount()==0){
                                   				list_main.addFooterView(viewthread_footly);
                                   			}
                                   		}
                            	
                       		} catch (Exception e) {
                       			e.printStackTrace();
                       			}
                          
                          						 }
                                    		                           }
                       break;

                      default:
                            break;
                }
                super.handleMessage(msg);
        		}
        };
		// The thread starts only after mHDHandler and mHDThread are assigned, because
		// handleMessage reads both.
		mHDThread = new HD_Thread();
		mHDThread.start();

		return "";
   }
}
