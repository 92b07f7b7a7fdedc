/*
 * Shows a map screen, marks points on it according to the "gtype" extra, and loads nearby users'
 * entries from a server as markers. onCreate wires the buttons and calls GetAmaplocation, which
 * sets up the map and the drag listener and then calls mSearchinit to request location updates.
 * The first fix in onLocationChanged stops the updates and calls GetlocationName, which
 * reverse-geocodes the point on a worker thread. Its handler either returns the chosen place
 * (biaoji mode) or marks the user's position and calls getliaolocation, which posts to the server
 * on another thread and redraws every overlay in its handler. Didianx/Didiany are the shared
 * current point in microdegrees; dragging more than 1500 m, the refresh button or an OK result
 * from the option screen reloads the data.
 */
package com.pelrinia.king;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.location.LocationManagerProxy;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.lorvetix.http.ApacheHttpClient;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 地图页面：根据gtype显示位置标记，并加载附近的聊友
 */
public class BmapItemizedOverlay extends MapActivity implements LocationListener{
	
	static View mPopView=null;
	
    /**
     * Static and set in GetAmaplocation; the touch listener, both handlers and SetMapMoren all
     * read it, so it must be set before any of them run.
     */
    static MapView mMapView=null;
    
    /**
     * Set from gtype in GetAmaplocation. While it is true, onLocationChanged skips
     * GetlocationName. GetlocationName's handler clears it before it returns the chosen place.
     */
    static boolean isbiaoji=false;
    
	Bundle bunde;	 
	Intent intent;
	
	int iZoom=0;
    
    OverItemT overitem=null;
    
    String gtype="";
    String paction="";
	
	LorvetixDBSet dbSet=new LorvetixDBSet(this);
	
    /**
     * Sent as the Page parameter of each nearby-data request.
     */
    String Pagely="0";
    boolean isopentu=false;
    
    String FID="";
    
    //触摸动作
    private float downx = 0f;          //按下时的x坐标  
    private float downy = 0f;          //按下时的y坐标  
    private float upx = 0f;            //抬起时的x坐标  
    private float upy = 0f;            //抬起时的y坐标 
    private boolean isup=false;
    
    private boolean ismove=false;
	
	String Didian="";
	/**
	 * Current point as latitude/longitude in microdegrees (degrees × 1E6), written by
	 * onLocationChanged, the geocoding thread and the drag listener. getliaolocation sends
	 * whatever value it holds when its thread runs.
	 */
	int Didianx=0;
	int Didiany=0;
	
    /**
     * The user's own position, copied by the geocode handler. getliaolocation redraws the "current
     * position" marker from it only when both values are non-zero.
     */
    int Didianxme=0;
    int Didianyme=0;
    
    /**
     * Map centre at which nearby data was last loaded; zero means unset. The drag listener
     * measures distance from it, and SetMapMoren("frest") seeds it with the default point.
     */
    int Didianxold=0;
    int Didianyold=0;
    
    /**
     * Lets the geocode handler place the own-position marker only on its first run; later runs
     * only reload data.
     */
    boolean isfrist=true;

	/**     
     * 高德定位管理
     */      
    private LocationManagerProxy locationManager = null;
	
    
    private Geocoder      coder = null;
    
    /**
     * Earth radius in metres; gps2m multiplies the central angle by it to give metres.
     */
    private final double EARTH_RADIUS = 6378137.0;
    
    
    public BmapItemizedOverlay() {  
    	
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.layout_bmapmanager);
		
        try
        {
        	 intent= getIntent();
        	 // A missing extras bundle makes the getString calls throw. The generic catch then
        	 // shows a toast, and the map is not set up.
        	 bunde=intent.getExtras();			 
        	 gtype = bunde.getString("gtype");
        	 paction = bunde.getString("paction");
        	 
        	 if(gtype==null)
        		 gtype="";
 			if(paction==null)
        		 paction="";

 			// The user record is initialised only when no user id is loaded yet; uid and user are
 			// later sent with every request.
 			if(dbSet.uid==null)
 				dbSet.init("");
 			
 			ImageView ImageView_tou=(ImageView)findViewById(R.id.ImageView_tou);
 			ImageView_tou.setOnClickListener(new OnClickListener()
            {
   				@Override
   				public void onClick(View v) 
   				{    					
   					try 
   					{ 
   						exitdialog();
   					}
   					catch(Exception e)
   					{
   						e.printStackTrace();					
	 				}
   				}
            });         
        	    
	 	 	
			 ImageView ImageView_refresh=(ImageView)findViewById(R.id.ImageView_refresh);
			 ImageView_refresh.setOnClickListener(new OnClickListener()
	         {
				@Override
				public void onClick(View v) 
				{    					
					try 
					{     		                 
		                getliaolocation("");
	                                    
					}
					catch(Exception e)
					{
						e.printStackTrace();
	 				}
				}
	         });      
 			
			 ImageView ImageView_option=(ImageView)findViewById(R.id.ImageView_option);
			 ImageView_option.setOnClickListener(new OnClickListener()
	         {
				@Override
				public void onClick(View v) 
				{    					
					try 
					{         		                 

						Intent intent=new Intent();
						// Opens the option screen with ptype "liaoyou"; onActivityResult reloads
						// the nearby data when it comes back with RESULT_OK.
						intent.setClass(BmapItemizedOverlay.this,Lorvetix_posttc_ly.class);											
						Bundle bundle=new Bundle();	
						bundle.putString("ptype","liaoyou");	
						intent.putExtras(bundle);	
						startActivityForResult(intent, 0);
	                                    
					}
					catch(Exception e)
					{
						e.printStackTrace();
	 				}
				}
	         });      
	         
 			 
 			 //------------------------------加载地图----------------------------------
             
             GetAmaplocation();
                           
 		}
		catch(OutOfMemoryError e)
		{ 
			// Caught on its own because OutOfMemoryError is an Error, not an Exception, so the
			// next catch would not see it.
			e.printStackTrace();
		      
			Toast.makeText(this, "Acme地图页面异常OutOfMemoryError",Toast.LENGTH_LONG).show();
	
		}
		catch(Exception e)
		{
				e.printStackTrace();
				
				Toast.makeText(this, "Acme地图页面异常Exception",Toast.LENGTH_LONG).show();
		}  
		
	}
    protected void exitdialog() 
    {   	
 		// Hands the launching intent back with RESULT_CANCELED, so the caller gets no picked
 		// place; the biaoji path uses RESULT_OK instead.
 		setResult(RESULT_CANCELED,intent);        
        finish();
	}	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// Only the first Back key-down closes the screen; auto-repeats are ignored. The method
		// returns false for every key, so all events are reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{

			exitdialog();
			
	    }
		return false;
	}	
    

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override 
	protected void onResume() {
		try
		{
			// Marks the map as open while it is shown; onDestroy clears it, and onPause leaves it
			// set.
			dbSet.IsOpenditu="yes";//地图没关闭
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();		
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
    @Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy");     
        try
		{
        	dbSet.IsOpenditu="";//地图关闭
		}
        catch(Exception e)
        {
        	Log.e(TAG,"onDestroy");   
        }

        // Releases the proxy only if onLocationChanged has not already done so. The null
        // assignment keeps that call from repeating.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
        super.onDestroy();
    }

    
    private static final String TAG = "BmapItemizedOverlay";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any screen started for a result that returns RESULT_OK
		// triggers a reload.
		switch (resultCode) {
		case RESULT_OK:
            getliaolocation("");
			break;
		default:
			break;
		}
	}   
	
	  /** 
     * 返回单位是米 
     * @param lat_a 
     * @param lng_a 
     * @param lat_b 
     * @param lng_b 
     * @return 
     */  
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {  
            // Haversine formula: a is the latitude difference and b the longitude difference in
            // radians, and s the central angle. Multiplying by the earth radius gives metres; for
            // example, 0.01° of latitude is 0.000174533 rad × 6378137 ≈ 1113.19 m.
            double radLat1 = (lat_a * Math.PI / 180.0);  
            double radLat2 = (lat_b * Math.PI / 180.0);  
            double a = radLat1 - radLat2;  
            double b = (lng_a - lng_b) * Math.PI / 180.0;  
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +   
                            Math.cos(radLat1) * Math.cos(radLat2)   
                            * Math.pow(Math.sin(b / 2), 2)));  
            s = s * EARTH_RADIUS;  
            // Rounds to four decimal places, so about 1113.194908 becomes 1113.1949.
            s = Math.round(s * 10000) / 10000.0;  
            return s;  
    }	
	/**
	 * Adds a marker at the fixed default point. With Mode "frest" it also centres the map there
	 * and seeds the reload reference when it is zero. The redraw paths call it after clearing the
	 * overlays, so this marker stays on the map.
	 */
	public void SetMapMoren(String Mode)
	{
		try
		{
			GeoPoint point=null;
			
             // The values are microdegrees: 22816011 is 22.816011° latitude and 108321746 is
             // 108.321746° longitude.
             point = new GeoPoint(22816011, 108321746); //南宁市中心
            
            if(Mode.equals("frest"))
            {
                mMapView.getController().setCenter(point);
                
                if(Didianxold==0)
                	Didianxold = 22816011;
                
                if(Didianyold==0)
                	Didianyold = 108321746;
                
            }
            
            Drawable marker=getResources().getDrawable(R.drawable.g_map_szx);  //得到需要标记的图标       
            marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
            
            // OverItemT takes plain degrees, so the E6 values are divided by 1E6 here and at every
            // other marker.
            OverItemT overitem = new OverItemT(marker,this,point.getLatitudeE6()/1E6,point.getLongitudeE6()/1E6,"","这个位置是南宁的市中心哦！");
            mMapView.getOverlays().add(overitem);
            

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        

	}
	
	public void GetAmaplocation() 
	{
		   try
	       {
				mMapView  = (MapView)findViewById(R.id.bmapView);
				
				mMapView.setBuiltInZoomControls(true);//设置启用内置的缩放控件      
				mMapView.displayZoomControls(true);  
	
	            //设置是否可以双击放大缩小地图
				mMapView.setDoubleClickZooming(false);
				mMapView.setDoubleClickZooming(true);

 
	          //------------------------------设置地图初始位置----------------------------------
	            
	            SetMapMoren("frest");
	            
	            // For a shown post (gdidian) or event (ghuodong), the overlays are rebuilt with
	            // the default marker plus the target point from the Didianx/Didiany extras. A
	            // missing or non-numeric extra throws, and the catch then skips the rest of setup,
	            // including the drag listener and mSearchinit.
	            if(gtype.equals("gdidian")||gtype.equals("ghuodong"))
	            {
					if(mMapView.getOverlays()!=null&&mMapView.getOverlays().size()>0)
					{
						mMapView.getOverlays().clear();
						mMapView.getOverlays().removeAll(Collections.singleton(null));
					}
					
					SetMapMoren("");
					
				    String showstr="Ta发布King的位置！";
	            	if(gtype.equals("ghuodong"))
					{
	            		showstr="聚会/活动的地点位置！";
					}
					
					GeoPoint point = new GeoPoint(Integer.valueOf(bunde.getString("Didianx")),Integer.valueOf(bunde.getString("Didiany"))); 
					
					Drawable marker=getResources().getDrawable(R.drawable.g_map_point);  //得到需要标记的图标       
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
					
					OverItemT overitem = new OverItemT(marker,this,point.getLatitudeE6()/1E6,point.getLongitudeE6()/1E6,"",showstr);
					mMapView.getOverlays().add(overitem);
					
					mMapView.getController().animateTo(point);  //将点移到屏幕中央  
	            }
	            // Recomputed on every creation because the field is static and would otherwise
	            // keep the last screen's mode.
	            isbiaoji=gtype.equals("biaoji");
                DisplayMetrics dm = new DisplayMetrics(); 
                getWindowManager().getDefaultDisplay().getMetrics(dm); 
                Log.i("DisplayMetrics",String.valueOf(dm.widthPixels)+"/"+String.valueOf(dm.heightPixels));
             
	          ((RelativeLayout)findViewById(R.id.RelativeLayout_popview)).setVisibility(View.GONE);
	         
	         //-------------------设置初始定位级别----------------------------------- 
	          iZoom=mMapView.getZoomLevel();	
	          // The zoom level in use before this call is kept in iZoom; the map then opens at
	          // zoom 16.
	          mMapView.getController().setZoom(16);    

	    	   //------------------------处理地图拖动事件-----------------------------------
	        mMapView.setOnTouchListener(new OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {  
						
						case MotionEvent.ACTION_DOWN:    
                
							event.getX();
							event.getY();
			
							downx=event.getX();//动作按下的x坐标   
						    downy=event.getY();//动作按下的y坐标  
						    isup=false;//鼠标弹起
						    ismove=false;//触屏移动
								
							break;   
			
						case MotionEvent.ACTION_UP:   
                
							event.getX();
							event.getY();
			
							upx=event.getX();//抬起的X坐标                                                               
						    upy=event.getY();//抬起的Y坐标                                                                

						    isup=true;//鼠标弹起
							break;   
						case MotionEvent.ACTION_MOVE:   
							event.getX();
							event.getY();
			
							break;
						}
			

						// Only move events can trigger a reload; down and up events just record
						// coordinates.
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
			
							//地图移动监听
							GeoPoint point =mMapView.getMapCenter();
			
							Didianx = point.getLatitudeE6();
							Didiany = point.getLongitudeE6();
			
							// On the first move with no reference yet, the reference is seeded
							// from the current centre, so the distance is zero and nothing loads.
							if(Didianxold==0) Didianxold=Didianx;
							if(Didianyold==0) Didianyold=Didiany;
			
							// In biaoji mode, dragging only moves the map and never loads data.
							if(gtype.equals("biaoji")==false)
							{
									double gps2mRs=gps2m((double)(Didianx*1.0/1E6),(double)(Didiany*1.0/1E6),(double)(Didianxold*1.0/1E6),(double)(Didianyold*1.0/1E6));
									Log.i("MotionEvent","Location.gps2m="+gps2mRs+",Didianx"+Didianx+",Didiany"+Didiany);
						
									// A centre 0.015° of latitude away is about 1670 m, so data
									// reloads and that centre becomes the new reference. A 0.01°
									// drag (about 1113 m) keeps the old reference.
									if(gps2mRs>1500.0) //移动距离大于1500米就加载
									{	
										Didianxold=Didianx;
										Didianyold=Didiany;

										Toast.makeText(BmapItemizedOverlay.this, "正在加载附近的信息！", Toast.LENGTH_SHORT).show();
										getliaolocation("");
							            
										// Consumes this one move once a reload starts; otherwise
										// false lets the map handle the event so panning
										// continues.
										return true;
									}
							}
			
						}   
			
						return false;
		
					}
	    	 
				});
	    	   
                //----------------------定位初始化-----------------------------------
	           mSearchinit();
	            
	       }
	       catch(Exception e)
	       {
	    	   e.printStackTrace();
	       }	
		

	}
	
	public void mSearchinit()
	{
		try
		{
            if (locationManager == null) {
     	        locationManager = LocationManagerProxy.getInstance(this);
     	    }    	    
     	   
     	    // Asks for a coarse, free fix without altitude or bearing, with at most one update
     	    // every 2000 ms or 10 m. The passed-in true limits the choice to enabled providers,
     	    // and this activity receives the fixes in onLocationChanged.
     	    Criteria cri = new Criteria();  
     	    //设置定位精度  
     	    cri.setAccuracy(Criteria.ACCURACY_COARSE);    
     	    //设置是否要求海拔  
     	    cri.setAltitudeRequired(false);    
     	    //设置是否需要方位信息  
     	    cri.setBearingRequired(false);    
     	    //设置是否允许运营商收费  
     	    cri.setCostAllowed(false);  
     	          
     	    String bestProvider = locationManager.getBestProvider(cri, true);
     	    
     	   locationManager.requestLocationUpdates(
     	    		bestProvider, 2000, 10, this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
    //-------------------------取定位地址-----------------------------
    
    public void GetlocationName()
    {
        // Bound to the looper of the thread that calls GetlocationName. msg.obj carries either the
        // full address text or the failure text.
        Handler mHandler=new Handler()
        {
 
			@Override
			public void handleMessage(Message msg) {
				
				String XFstr=(String)msg.obj;
				
				Log.i("Acme_GetBaidulocation","handleMessage处理！\n"+XFstr);
			try
			{
				// Picking mode: the place name and its E6 coordinates go back as the Didianhd,
				// Didianxhd and Didianyhd extras with RESULT_OK, and the screen closes.
				if(isbiaoji==true){//标记模式：返回所选位置
					isbiaoji=false;				
					Toast.makeText(BmapItemizedOverlay.this, XFstr, Toast.LENGTH_SHORT).show();
					
	            	Bundle bundle=new Bundle();
		   		    bundle.putString("Didianhd",Didian);		    	
		   		    bundle.putString("Didianxhd",String.valueOf(Didianx));
		   		    bundle.putString("Didianyhd",String.valueOf(Didiany));
		   		    Intent intent = new Intent();  	
		   		    intent.putExtras(bundle);  	
		   		    setResult(RESULT_OK, intent); 
		   		    finish();
				}else{//定位[ditu、dingwei]
					GeoPoint pt=null;
				
					// Didianx/Didiany hold the geocoded coordinates when an address was found;
					// otherwise they still hold the fix from onLocationChanged.
					pt = new GeoPoint(Didianx, Didiany);  

					Didianxme=Didianx;
					Didianyme=Didiany;
	                
	                if(isfrist==true)
	                {
	                	isfrist=false;                	
						// gdidian and ghuodong already have their target marker, so only dingwei
						// and ditu get the own-position marker here; other types go straight to
						// loading data.
						if(gtype.equals("gdidian")||gtype.equals("ghuodong"))
			            {
							//位置标记已在GetAmaplocation中添加
			            }else{
                        	
							//定位[ditu、dingwei]
							 
		                	if(gtype.equals("dingwei")||gtype.equals("ditu"))//定位
		                	{
		                		
		                  		if(mMapView.getOverlays()!=null&&mMapView.getOverlays().size()>0)
		        				{
		        					mMapView.getOverlays().clear();
		        					mMapView.getOverlays().removeAll(Collections.singleton(null));
		        				}
		                  		
		                  		SetMapMoren("");
		                        
	                			Drawable marker=getResources().getDrawable(R.drawable.g_map_point);  //得到需要标记的图标       
		                        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		                        
		                        OverItemT overitem = new OverItemT(marker,BmapItemizedOverlay.this,pt.getLatitudeE6()/1E6,pt.getLongitudeE6()/1E6,"","这是您的当前位置哦！");  
		                        
		                        mMapView.getOverlays().add(overitem);	                             
		        				
		        				mMapView.getController().animateTo(pt);  //将点移到屏幕中央  
		        				
		                        // The fix was requested as coarse, so the user is warned when the
		                        // platform GPS provider is off.
		                        if(openGPSSettings()==false)
		            	        {		            	        	
		            	        	Toast.makeText(BmapItemizedOverlay.this, "您未打开GPS，位置可能不准确！",Toast.LENGTH_LONG).show();
		            	        }
		                	}				
			            }

	                }
                    //----------------------获取周边数据----------------------------
					
					getliaolocation("");
					
				}
				
			}
            catch(Exception e)
            {
            	e.printStackTrace();
            }

				super.handleMessage(msg);
			}
        	
        };
        
        // Reverse geocoding runs on its own thread, and every outcome is posted to mHandler, so
        // the handler runs on success, on no result and on an exception.
        Thread mThread=new Thread()
        {
			@Override
			public void run() {
				try
				{
 
	                 coder = new Geocoder(BmapItemizedOverlay.this);
	                 List<Address> address=null;
				     // Up to three addresses are requested for the point in degrees, but only the
				     // first is used.
				     address =coder.getFromLocation(( double)Didianx/ 1E6,(double) Didiany / 1E6, 3);
				     if(address!=null&&address.size()>0)
				     {
				    	 
				    	Address addres = address.get(0); //返回地址集合里面的第一个地址
				    	String city=addres.getLocality();
				    	String street=addres.getThoroughfare();
				    	String streetNumber=addres.getSubThoroughfare();
				    	String district=addres.getSubLocality();
				    	String province=addres.getAdminArea();
				    	
				    	Log.i("onGetAddrResult",
				    	"province= "+province
				    	+",city= "+city
				    	+",street= "+street
				    	+",streetNumber= "+streetNumber
				    	+",district= "+district
				    	);

				    	String Location="province= "+province+",city= "+city
				    	+",district= "+district
				    	+",street= "+street
				    	+",streetNumber= "+streetNumber;
				    	
						Log.i("Location","Location= "+Location);
						
						 // Missing parts become empty strings, so the joined text contains no
						 // "null".
						 if(province==null) province="";
						 if(city==null) city="";						
						 if(district==null) district="";						 
						 if(street==null) street="";
						 if(streetNumber==null) streetNumber="";
	 
						 Location=province+city+district+street+streetNumber;
						 
						 // The stored place name leaves out the province, unlike the text passed
						 // to the handler.
						 Didian=city+district+street+streetNumber;
						 
						// The point snaps to the address's own coordinates, which are also stored
						// in dbSet.Latitude/Longitude. onLocationChanged uses these instead of a
						// fresh fix for admin users.
						Didianx=(int)(addres.getLatitude()*1E6);
						Didiany=(int)(addres.getLongitude()*1E6);
						
						dbSet.Latitude=Didianx;
						dbSet.Longitude=Didiany;
						
						 Message message = mHandler.obtainMessage(0,Location);
					     mHandler.sendMessage(message);	
					     // Returns so the failure message below is not sent as well.
					     return;
				     }
				     
					 Message message = mHandler.obtainMessage(0,"无法定位");
				     mHandler.sendMessage(message);	 

				}
				catch(Exception e)
				{
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(0,"无法定位"));
				}
			}
        	
        };
        mThread.start();
    }

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try{
				// The fix is stored as microdegrees by truncation: 22.8160119° × 1E6 = 22816011.9,
				// which becomes 22816011.
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				
				dbSet.Didianx=(int)(location.getLatitude()*1E6);
				dbSet.Didiany=(int)(location.getLongitude()*1E6);
				
				// For admin users with a stored positive latitude, that stored point replaces the
				// device fix.
				if(dbSet.IsAdmin==true&&dbSet.Latitude>0)
				{
					dbSet.Didianx=dbSet.Latitude;
					dbSet.Didiany=dbSet.Longitude;	
				}

				Didianx=dbSet.Didianx;
				Didiany=dbSet.Didiany;
				
				//标记模式下不解析地址
				if(isbiaoji==false)
					GetlocationName();

		        
		        // Updates stop after the first non-null fix, so each screen uses one location.
		        if (locationManager != null) {
		            locationManager.removeUpdates(this);
		            locationManager.destory();
		    	}
		        locationManager = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	    }
	}
	@Override
	public void onProviderDisabled(String provider) {

	}
	@Override
	public void onProviderEnabled(String provider) {

	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

    //--------------------------------------取对应的聊友-----------------------------------------------
	public void getliaolocation(String Text)
	{
		//地图数据
		
		Handler mHandler=new Handler()
        {
 
			@Override
			public void handleMessage(Message msg) {
				
				String XFstr=(String)msg.obj;
				OverItemT overitem = null;
				
				Log.i("Acme_getliaolocation","handleMessage处理！\n"+XFstr);
           try
           {
            // A null response shows a network toast and leaves the existing markers in place. A
            // request that throws sends no message at all, so nothing changes.
            if(XFstr==null)
            {
            	Toast.makeText(BmapItemizedOverlay.this,"对不起，网络不给力了！",Toast.LENGTH_SHORT).show();
            	return;
			}
            
           //重绘图形
           if(mMapView.getOverlays()!=null&&mMapView.getOverlays().size()>0)
			{
				mMapView.getOverlays().clear();
				mMapView.getOverlays().removeAll(Collections.singleton(null));
			}      
           
			 // Line breaks are stripped because "." does not match them here. Without this, an
			 // <li>…</li> record that spans lines would not be found.
			 XFstr=XFstr.replace("\n","");
			 XFstr=XFstr.replace("\r","");
			 //解析返回数据
             
			 String s_Result = XFstr;     
             Pattern p = Pattern.compile("<li>(.+?)</li>");     
             Matcher m = p.matcher(s_Result);     
             int i=0;
             while(m.find())
     		 {
    		    i++;
         	 
     		    String s=m.group();
    		   
                s=s.replace("<li>","");
                s=s.replace("</li>","");
                
                // Each record is URL-encoded GBK text; once decoded, it is split on "|" into
                // fields.
                s=URLDecoder.decode(s,"gbk");
                String sp[]=s.split("\\|");
                
                // Records with fewer than 20 fields are logged and skipped. Fields 6, 7 and 18 are
                // never read, and views and heats are sent as empty strings.
                if(sp.length<20)
                {
                	Log.i("聊友数据字段异常",s);
					continue;
                }
                String avatar_middle=sp[0];
                String dateline=sp[1];
                String author=sp[2];
                String authorid=sp[3];
                String typename=sp[4];
                String replies=sp[5];
                String views= "";
                String heats= "";
                String pic=sp[8];
                String title=sp[9];
                String summary=sp[10];
                String url=sp[11];
                String hui="回复"+sp[12];
                String didian=sp[13];
                String Status=sp[14];
                String didianx=sp[15];
                String didiany=sp[16];
                String XingBie=sp[17];                
                String vip=sp[19];
                
                summary=summary.replace("\\n","");   
                summary=summary.replace("<BR>","");

        		// Summaries are cut to their first 50 characters.
        		if(summary.length()>50)
        			summary=summary.substring(0,50);

                dateline=dateline.replace("&nbsp;","");
        		
                // Removes every <…> tag from the date text after the &nbsp; entities are dropped.
                Pattern p1 = Pattern.compile("<(.+?)>"); 
                Matcher m1 = p1.matcher(dateline); 
                String s1 = m1.replaceAll("").trim(); 
                
                dateline=s1;//去掉HTML代码
          		
          		if(pic.equals("")) //无图片
          		{
          			pic="http://";//无图片
          		}
          		else //有图片
          		{
          			pic=pic.replace("attachpic/",dbSet.HostPicUrl);
          			if(dbSet.nopic.equals("yes"))
          			{
          				pic="http://no"+pic;
          			}
          		} 	

          		avatar_middle=avatar_middle.replace("attachpic/",dbSet.HostPicUrl);
      			if(dbSet.nopic.equals("yes"))
      			{
      				avatar_middle="http://no"+avatar_middle;
      			}
                
                
                int Latitude = 0;
                int Longitude = 0;
               
                // An empty coordinate stays 0, and that record gets no marker. A non-numeric one
                // throws, and the outer catch drops the remaining records and the final markers.
                if(didianx.equals("")==false) Latitude = Integer.valueOf(didianx);
                if(didiany.equals("")==false) Longitude = Integer.valueOf(didiany);

                // OverItemT receives 18 "|"-separated fields in this order. The gender field is
                // left out, and vip comes right after the coordinates.
                String overitemText=avatar_middle+"|"+dateline+"|"+author+"|"+authorid+"|"+typename+"|"+replies+"|"+views+"|"+heats
                		+"|"+pic+"|"+title+"|"+summary+"|"+url+"|"+hui
                                          +"|"+didian+"|"+ Status+"|"+ didianx+"|"+ didiany+"|"+vip;
                if(Latitude!=0&&Longitude!=0)
                {
                    Log.i("添加ItemizedOverlay","添加ItemizedOverlay="+i);
        		   
                   int mapt=R.drawable.g_map_other;
                   
                   	// The default icon serves both 男 and any other value. 女 switches to the female
                   	// icon, and a picture overrides both, so a 女 entry with a picture gets the
                   	// picture icon.
                   	if(XingBie.equals("男"))
                   	{
                   		mapt=R.drawable.g_map_other;
                   	}if(XingBie.equals("女"))
                   	{
                   		mapt=R.drawable.g_map_fmale;
                   	}
                   	
                   	if(pic.equals("http://")==false)
              		{
                       mapt=R.drawable.g_map_tupian;
              		}
                   	
                   	Drawable marker=getResources().getDrawable(mapt);  //得到需要标记的图标       
                    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
                    
                    overitem = new OverItemT(marker,BmapItemizedOverlay.this,Latitude/1E6,Longitude/1E6,"",overitemText);
                	mMapView.getOverlays().add(overitem);
                }

     		} 
             
             // After the records, the default marker is added again. Then comes either the target
             // point from the extras (gdidian or ghuodong) or the user's own position.
             if(gtype.equals("gdidian")||gtype.equals("ghuodong"))
             {
            	   SetMapMoren("");
 				
 			    String showstr="";
 			    Drawable marker=null;
 			    GeoPoint point=null;
            	if(gtype.equals("gdidian")){
		            		
	            	showstr="Ta发布King的位置！";

					point = new GeoPoint(Integer.valueOf(bunde.getString("Didianx")),Integer.valueOf(bunde.getString("Didiany"))); 
					
					marker=getResources().getDrawable(R.drawable.g_map_point);  //得到需要标记的图标  
            	
	            }else if(gtype.equals("ghuodong"))
				{
					showstr="聚会/活动的地点位置！";
	            	//将聚会/活动显示到地图
		            point = new GeoPoint(Integer.valueOf(bunde.getString("Didianx")),Integer.valueOf(bunde.getString("Didiany"))); 

		            marker=getResources().getDrawable(R.drawable.g_map_point);  //得到需要标记的图标  
	            
				}
				marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		        overitem = new OverItemT(marker,BmapItemizedOverlay.this,point.getLatitudeE6()/1E6,point.getLongitudeE6()/1E6,"",showstr);
		        mMapView.getOverlays().add(overitem);

            } 
            else
		    {
		          SetMapMoren("");
		          GeoPoint pt=null;
		          // The own marker appears only after the geocode handler has set
		          // Didianxme/Didianyme, so a refresh before that shows none.
		          if(Didianxme!=0&&Didianyme!=0)
		          {
		        	  pt = new GeoPoint(Didianxme, Didianyme);  
		        	  
	                  Drawable marker=getResources().getDrawable(R.drawable.g_map_point);  //得到需要标记的图标         
	                  marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	                 
	                  overitem = new OverItemT(marker,BmapItemizedOverlay.this,pt.getLatitudeE6()/1E6,pt.getLongitudeE6()/1E6,"","这是您的当前位置哦！");
	                  
	                  mMapView.getOverlays().add(overitem);	                         
		          }
		    }
            
            // Animates to the centre the map already has, so the visible area stays where it is
            // after the overlays are rebuilt.
            mMapView.getController().animateTo(mMapView.getMapCenter());  //将当前中心点移到屏幕中央   
            
           }
           catch(Exception e)
           {
           	e.printStackTrace();
           }
           
           
				super.handleMessage(msg);
			}
        	
        };
        
        Thread mThread=new Thread()
        {
			@Override
			public void run() {
				try
				{
					Calendar calendar=Calendar.getInstance();

					Date d1 = calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String tctime=timeFormat.format(d1);
					
					// tkey is the MD5 from JiaMi.getMD5 of the user id, the formatted current time
					// and a fixed suffix. The same time text is sent as ttime.
					String keytime=dbSet.uid+tctime+"YOUR_TKEY_SALT";
					String tkey=JiaMi.getMD5(keytime);
					
					String url="http://server.example/api.php";  

			    	List <NameValuePair> params = new ArrayList <NameValuePair>();
			    	
			    	params.add(new BasicNameValuePair("mod", "GetlyLocation"));

			    	params.add(new BasicNameValuePair("UserID", dbSet.uid));
			    	// The user name is URL-encoded as GBK before it is added as a parameter.
			    	params.add(new BasicNameValuePair("UserName", URLEncoder.encode(dbSet.user,"gbk")));
			    	
			    	params.add(new BasicNameValuePair("FID", FID));
			    	params.add(new BasicNameValuePair("Page", Pagely));
			    	
			    	// After a drag, these hold the new map centre; otherwise they hold the last
			    	// fix or geocoded point.
			    	params.add(new BasicNameValuePair("Didianx", String.valueOf(Didianx)));
			    	params.add(new BasicNameValuePair("Didiany", String.valueOf(Didiany)));

			    	params.add(new BasicNameValuePair("ttime", tctime));
			    	params.add(new BasicNameValuePair("tkey", tkey));
			    	
			    	params.add(new BasicNameValuePair("Version", dbSet.vercun));
			    	
			    	ApacheHttpClient client = new ApacheHttpClient();
			    	
					String response=client.httpPost(url, params);//网络地址
			    	
					Log.i("Acme_GetLiaoyou","UserID="+dbSet.uid+",UserName="+dbSet.user+",FID="+FID+",Page="+Pagely);
			    	
					String XFstr=response;
					Message message = mHandler.obtainMessage(0,XFstr);
			        // The raw response, which may be null, goes to the handler. Exceptions are
			        // only printed, so the handler does not run for them.
			        mHandler.sendMessage(message);	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
        	
        };
        mThread.start();
		
	}
	
	/**
	 * Only checks the setting and opens nothing. It returns true when the platform GPS provider is
	 * enabled, and false when it is off or the check throws.
	 */
	public boolean openGPSSettings()
	{

	        try 
	        {

	            LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	            
	            if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
	            {

	            	return true;
	            } 

	        } 
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	        }
	    
	        return false;
	}	

}
