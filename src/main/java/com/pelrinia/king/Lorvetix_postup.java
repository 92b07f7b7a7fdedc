/*
 * Lets a signed-in user take an image from the gallery, the camera or a URL, shrink, rotate or
 * restore it, and then upload it as a multipart POST. Unless ptype is tupian, a form POST then
 * registers the upload. Decoded images live in mybitmap, and mebitmap keeps the last decoded copy.
 * Each shrink or rotate rewrites xiangze.png under the app folder and points fpath at it. Picker
 * and crop results return through onActivityResult, keyed by PHOTOHRAPH, PHOTOZOOM and
 * PHOTORESOULT, and go on to startPhotoZoom. post_liaoyou builds mLYHandler before starting
 * liaoyou_Thread, which calls uploadFile to fill upid and reports back through LY_response and one
 * HD_OK message.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Expects launch extras: ptype, paction and pic are read in onCreate, and each missing one becomes
 * an empty string, while bclose and QzID are read later from the same bundle.
 */
public class Lorvetix_postup extends Activity  {
	
	/**
	 * Last server reply, written by the worker thread and read by mLYHandler on the UI thread;
	 * null signals a failed request or an upload that produced no id.
	 */
	public String LY_response;
	/**
	 * Recreated on each post_liaoyou call before the worker starts, so the thread always posts to
	 * the handler built for the current upload.
	 */
	public Handler mLYHandler = null;
	/**
	 * What value posted on every upload path, including failures; the handler's switch acts only
	 * on this code.
	 */
	protected static final int HD_OK = 0x1235;
	protected static final int HD_ERR = 0x1234;
	
	/**
	 * Current upload worker; onDestroy interrupts it, and uploadFile and the handler check its
	 * interrupt flag to drop the result.
	 */
	private Thread mLYThread = null;
	Intent intent;
	Bundle bunde;
	
	String ptype="";
	String paction="";
	String pic="";
	String title="";
	String nei="";
	/**
	 * Local file to upload; an empty string means no image has been prepared, and then the upload
	 * button opens the source chooser instead.
	 */
	String fpath="";
	/**
	 * Id parsed from an OK upload reply in uploadFile; it stays unchanged when the reply does not
	 * start with OK.
	 */
	String upid="";
	String activityaid="";
	String activityaid_url="";
	List<String> fpathlist = new ArrayList<String>();
	List<String> activitylist = new ArrayList<String>();
	List<Bitmap> fpathBitmap =  new ArrayList<Bitmap>();
	int isfenmian=0;
	/**
	 * Holds the signed-in uid and user name; it is constructed with this activity before onCreate
	 * runs and is initialised there only while uid is still null.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	
	// 拍照-Photo 相册-Gallery 请求识别码
    public static final int NONE = 0;
    /**
     * Request codes for startActivityForResult, in order: camera capture, gallery pick, crop
     * result.
     */
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Working bitmap that shrink and rotate replace; mebitmap keeps the bitmap as last decoded so
     * Button_xuanze can restore it.
     */
    Bitmap mybitmap;
    Bitmap mebitmap;
    List<String> plist;
    ProgressDialog mywaitDialog=null;
    int mywaiti=0;
	DialogInterface dialogif;

    /**
     * Sends a user without a uid to the login screen with request code 0; otherwise wires the
     * buttons, loads the pic URL if one was given and opens the source named by paction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.postup);
        try{
            intent=getIntent();
            bunde = intent.getExtras();
    		
            ptype=bunde.getString("ptype");
            paction=bunde.getString("paction");
    		pic=bunde.getString("pic");
    		if (ptype==null) ptype="";
    		if (paction==null) paction="";
    		if (pic==null) pic="";
            
            // A null uid means the store was never read; init runs once, and an empty uid after it
            // still means nobody is signed in.
            if (dbSet.uid==null) dbSet.init("");
            if (dbSet.uid.equals("")){
            	Intent appintent=new Intent();
            	appintent.setClass(Lorvetix_postup.this, Lorvetix_login.class);
            	Bundle extras = new Bundle();
            	extras.putString("gtype", "login");
            	appintent.putExtras(extras);
            	// The login screen's reply comes back to onActivityResult, where a formhash extra
            	// either cancels this screen or relaunches it.
            	startActivityForResult(appintent,0); 
            }else{

            ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
            ImageView_tou.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		exitdialog();
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
            
            ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
            ImageView_option.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		boolean isupfiles=true;
                		
                		// Size is estimated as row bytes times height, halved. A 1000x1000
                		// ARGB_8888 bitmap gives 4000*1000/2 = 2,000,000, just under 2*1048576 =
                		// 2,097,152, so it may be sent; anything larger is refused with a toast
                		// asking the user to shrink it.
                		if (mybitmap!=null){
                        	if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576*2){
                        		Toast.makeText(Lorvetix_postup.this, "图片大于2M，请点击缩小再上传！", Toast.LENGTH_SHORT).show();
                    			isupfiles=false;
                        	}                			
                		}
                		if (isupfiles){
                    		// With a prepared file the upload starts at once; otherwise the
                    		// chooser lets the user pick an image first.
                    		if (!fpath.equals("")){
                    			post_liaoyou("");
                    		}else{
                    			fileList(LorvetixDBSet.picpath);
                    		}                			
                		}
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
            
            ImageView ImageView_Disp = (ImageView) findViewById(R.id.ImageView_Disp);
            ImageView_Disp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		fileList(LorvetixDBSet.picpath);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
            ImageView_Disp.setVisibility(View.VISIBLE);
            
            Button Button_xuanze = (Button) findViewById(R.id.Button_xuanze);
            Button_xuanze.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		// Restores the last decoded bitmap and undoes any shrink or rotate; only
                		// the display changes, xiangze.png is not rewritten, and fpath still names
                		// the last saved edit.
                		mybitmap=mebitmap;
                		if (mybitmap!=null){
                			ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
                			ImageView_Disp.setVisibility(View.VISIBLE);
                			ImageView_Disp.setImageBitmap(mybitmap);
                        	// Above 1048576 the size is shown in megabytes with float division, so
                        	// 3,000,000/2/1048576 reads 1.43M; below it, whole kilobytes are
                        	// shown.
                        	if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576){
                        		Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight())/2/1048576+"M", Toast.LENGTH_SHORT).show();
                			}else{
                				Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1024)+"K", Toast.LENGTH_SHORT).show();
                			}                			
                		}
                	}catch(Exception e){e.printStackTrace();}
                }
            });
            
            Button Button_quxiao = (Button) findViewById(R.id.Button_quxiao);
            Button_quxiao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		// small scales each side by 0.8, so the size estimate drops to 0.64 of its
                		// old value; a null result after an out-of-memory error keeps the old
                		// bitmap.
                		if (mybitmap!=null){
                			Bitmap tp = small(mybitmap);
                			if (tp!=null){
                				mybitmap=tp;
                			}
                			ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
                			ImageView_Disp.setVisibility(View.VISIBLE);
                			ImageView_Disp.setImageBitmap(mybitmap);
                			Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
                			// Each shrink overwrites the same xiangze.png, and fpath then points
                			// at it, so the next upload sends the shrunk image.
                			ImageToFile(mybitmap,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
                			fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
                			if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576){
                        		// Here the division is done in integers before the cast, so
                        		// 3,000,000/2/1048576 shows as 1.0M.
                        		Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1048576)+"M", Toast.LENGTH_SHORT).show();
                			}else{
                				Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1024)+"K", Toast.LENGTH_SHORT).show();
                			}                			
                		}
                	}catch(Exception e){e.printStackTrace();}
                }
            });
            
            Button Button_xiazai = (Button) findViewById(R.id.Button_xiazai);
            Button_xiazai.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try{
                		if (mybitmap!=null){
                			// Turns the image 90 degrees about its centre, which swaps width and
                			// height; the result is saved over xiangze.png in the same way as a
                			// shrink.
                			Bitmap tp = rotate(mybitmap,90);
                			if (tp!=null){
                				mybitmap=tp;
                			}
                			
                			ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
                			ImageView_Disp.setVisibility(View.VISIBLE);
                			ImageView_Disp.setImageBitmap(mybitmap);
                			Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
                			ImageToFile(mybitmap,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
                			fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
                		}
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
            
            ptype.equals("huodong");
            // Moves the URL to the large variant. The replacements run in order, so 'a_s.png'
            // becomes 'a_m.png' and then 'a_l.png', and a name ending in m also ends as l.
            if (!pic.equals("")){
            	pic=pic.replace("s.png", "m.png");
            	pic=pic.replace("m.png", "l.png");
            	pic=pic.replace("s.jpg", "m.jpg");
            	pic=pic.replace("m.jpg", "l.jpg");
            	this.Getxianpian("", pic);
            }
            
            // Opens the source named by paction; when a pic URL was given and paction matches
            // nothing, nothing opens, and Getxianpian supplies the image.
            this.OpenTupian();
            }
        }catch(java.lang.OutOfMemoryError e){
        	e.printStackTrace();
        	Toast.makeText(this, "Anzhuor上传页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
        	e.printStackTrace();
        	Toast.makeText(this, "Anzhuor上传页面异常Exception", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * When the launch extras carry bclose=yes, returns the original intent with RESULT_OK and
     * bclose set; otherwise RESULT_CANCELED. A missing bundle throws into the empty catch and so
     * also cancels.
     */
    protected void exitdialog()
    {
		try{
			String bclose = bunde.getString("bclose");
			if (bclose!=null && bclose.equals("yes")){
				Bundle bundle=new Bundle();
				bundle.putString("bclose", "yes");
				intent.putExtras(bundle);
	        	Lorvetix_postup.this.setResult(RESULT_OK, intent);
	        	Lorvetix_postup.this.finish();   
	        	return;
			}
		}catch(Exception e){
		}
		Lorvetix_postup.this.setResult(RESULT_CANCELED, intent);
		Lorvetix_postup.this.finish();   
    }
    
    /**
     * Back without auto-repeat leaves through exitdialog; false is returned for every key, so no
     * event is reported as handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitdialog();
        }
        return false;
    }
    
    /**
     * Shows a progress dialog, builds the handler that turns the worker's reply into an activity
     * result, then starts liaoyou_Thread. The outcome arrives later through mLYHandler, not
     * through the returned string.
     */
    public String post_liaoyou(String Url) {

        final ProgressDialog myDialog = new ProgressDialog(Lorvetix_postup.this);
        myDialog.setTitle("");
        myDialog.setMessage("上传中，请稍等...");
        myDialog.show();  
        
    	// Built on the UI thread, so handleMessage runs there and may touch views and finish the
    	// activity.
    	mLYHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case HD_OK:
                	Log.i("Lorvetix_postup", "response=" + LY_response);
                	try{
                    	myDialog.dismiss();
                		// An interrupt from onDestroy means the activity is being torn down, so
                		// the reply is dropped.
                		if (mLYThread.isInterrupted())break;
                		if (dialogif!=null){
                        	Field field = dialogif.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                        	field.setAccessible(true);
                        	field.set(dialogif, true);
                		}
                		// Null means the request failed or the upload gave no id; the screen exits
                		// through exitdialog after a network-error toast.
                		if (LY_response==null){
                			if (fileDlg!=null) fileDlg.dismiss();
                			exitdialog();
                			mywaiti=1;
                			Toast.makeText(Lorvetix_postup.this, "网络异常，请稍后再重试吧！", Toast.LENGTH_SHORT).show();
                			break;
                		}
                		
                		// For tupian, only the uploaded file's id matters: it goes back under the
                		// tupian extra, even when it is empty after the failure toast.
                		if (ptype.equals("tupian")){
                			if (fileDlg!=null) fileDlg.dismiss();
                			if (upid.equals("")){
                    			Toast.makeText(Lorvetix_postup.this, "上传失败了，请稍后再重试吧！", Toast.LENGTH_SHORT).show();
                			}
                			Bundle extras = new Bundle();
                			extras.putString("tupian", upid);
                        	Intent mIntent = new Intent();
                        	mIntent.putExtras(extras);
                        	Lorvetix_postup.this.setResult(RESULT_OK, mIntent);
                        	Lorvetix_postup.this.finish(); 
                        	return;
                		}
                		// Only the exact reply OK:exit finishes with ispost=yes; any other reply
                		// is shown as a toast, and the screen stays open for another try.
                		if (LY_response.equals("OK:exit")){
                			if (fileDlg!=null) fileDlg.dismiss();
    	            		Bundle extras = new Bundle();
    	    				extras.putString("ispost", "yes");
    	    				Intent mIntent = new Intent();
    	    				mIntent.putExtras(extras);
    	    				Lorvetix_postup.this.setResult(RESULT_OK, mIntent);
    	    				Lorvetix_postup.this.finish(); 
    	            	}else{
    	            		Toast.makeText(Lorvetix_postup.this, LY_response, Toast.LENGTH_SHORT).show();
    	            	}
                	}catch(Exception e){
                		e.printStackTrace();
                		Toast.makeText(Lorvetix_postup.this, e.toString(), Toast.LENGTH_SHORT).show();
                	}
            		mywaiti=1;
                	break;
                }
                super.handleMessage(msg);
            }
        };
    	
        mLYThread = new liaoyou_Thread();
        mLYThread.start();  
		return "";    	
    }
    /**
     * Runs the upload off the UI thread: it sends the file first, then either reports straight
     * back or posts the registration form. Every path, including exceptions, ends with one HD_OK
     * message.
     */
    class liaoyou_Thread extends Thread{
        @Override
        public void run() {
        	super.run();
        	
        	try{
        		// The checks below read upid, which uploadFile sets only on an OK reply.
        		if (!fpath.equals("")){
        			uploadFile(fpath,"");
        		}

        		// A file that uploaded without an id stops the post, except for tupian, whose
        		// handler branch reports the empty id itself.
        		if (!fpath.equals("") && upid.equals("") && !ptype.equals("tupian")){
        			LY_response=null;
	    			Message m = new Message();
	    			m.what = Lorvetix_postup.HD_OK;
	    			mLYHandler.sendMessage(m);
        	    	return;
        		}
        		if (ptype.equals("tupian")){
        			LY_response="tupian";
	    			Message m = new Message();
	    			m.what = Lorvetix_postup.HD_OK;
	    			mLYHandler.sendMessage(m);
        	    	return;
        		}
        		
            	Calendar calendar = Calendar.getInstance(); 
            	Date  d1 = calendar.getTime(); 
               	String FID="0";
        		String TID="0";
        		String Subject="";
        		String PID="0";
        		String Pic=upid;
        		Subject=nei;
        		if (Subject.length()>30){Subject=Subject.substring(0, 30);}
        		if (!title.equals("")) Subject=title;
            	String url="http://upload.host.example/kingser.php";
        	    List<NameValuePair> params = new ArrayList<NameValuePair>();
        	    params.add(new BasicNameValuePair("mod", "SetTupian"));
        	    params.add(new BasicNameValuePair("UserID", dbSet.uid));
        	    // Text values are URL-encoded as GBK before they go to the HTTP client; QzID is
        	    // added only for quanzi and must then be in the launch extras.
        	    params.add(new BasicNameValuePair("UserName",URLEncoder.encode(dbSet.user,"gbk")));
        	    params.add(new BasicNameValuePair("Leixin",URLEncoder.encode(ptype,"gbk")));
        	    params.add(new BasicNameValuePair("Pic",URLEncoder.encode(Pic,"gbk")));
        	    if (ptype.equals("quanzi")){
        	    	params.add(new BasicNameValuePair("QzID",URLEncoder.encode(bunde.getString("QzID"),"gbk")));
        	    }

            	SimpleDateFormat  simpledateformat=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
            	String ttime=simpledateformat.format(d1); 
            	// tkey is the MD5 of uid, the formatted timestamp and a fixed suffix; ttime and
            	// tkey are sent together, so both must come from the same timestamp string.
            	String tkey=JiaMi.getMD5(dbSet.uid+ttime+"SALT_PLACEHOLDER");
        	    params.add(new BasicNameValuePair("ttime",ttime));
        	    params.add(new BasicNameValuePair("tkey",tkey));
            	Log.i("Lorvetix_postup", "UserID="+dbSet.uid+",UserName="+dbSet.user+",Subject="+Subject+",nei="+nei+",Pic="+Pic+",FID="+FID+",TID="+TID+",PID="+PID);                
        		
        		LY_response=null;
        		ApacheHttpClient client = new ApacheHttpClient();
                String response = client.httpPost(url, params);
            	LY_response=response;
            	Message m = new Message();
    			m.what = Lorvetix_postup.HD_OK;
    			mLYHandler.sendMessage(m);
    	    	
	        } catch (Exception e) {
	        	Log.e("Post_liaoyou_Thread", e.toString());
	        	e.printStackTrace();
	        	LY_response=null;
	        	mLYHandler.sendEmptyMessage(Lorvetix_postup.HD_OK);
	        }
        }     
    }
	/**
	 * Posts srcPath as multipart/form-data, with text parts mod, tctime and tkey ahead of the file
	 * part, and stores the id from an 'OK|id' reply in upid and activitylist. The uploadUrl
	 * argument is replaced by a URL built here. Returns false on an interrupt or an exception, and
	 * true otherwise, even when the reply was not OK.
	 */
	public boolean uploadFile(String srcPath,String uploadUrl){
		HttpURLConnection httpURLConnection=null;
		DataOutputStream dos=null;
		FileInputStream fis=null;
		try {
			// Checked once before connecting, so an interrupt during the transfer is not seen
			// here.
			if (mLYThread.isInterrupted())return false;
        	Calendar calendar = Calendar.getInstance(); 
        	Date  d1 = calendar.getTime(); 
        	SimpleDateFormat  simpledateformat=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        	String tctime=simpledateformat.format(d1); 
        	// tkey is hashed from the plain timestamp, but tctime is then URL-encoded, and that
        	// encoded form is what the query string and the tctime part carry.
        	String tkey=JiaMi.getMD5(dbSet.uid+tctime+"SALT_PLACEHOLDER");
			String mod=ptype;
			tctime=URLEncoder.encode(tctime,"gbk");
			uploadUrl="http://upload.host.example/upimage.php?mod="+mod+"&tctime="+tctime+"&tkey="+tkey;
    		String end = "\r\n";
    		String twoHyphens = "--";
    		String boundary = "----------Ef1GI3gL6KM7ae0ei4GI3GI3cH2Ij5";
         	String  path = srcPath;
        	// Only the last path segment is sent, URL-encoded, as the filename; with no slash,
        	// lastIndexOf gives -1 and the whole path is used.
        	String  Filename = URLEncoder.encode(path.substring(path.lastIndexOf("/") + 1));
            URL url =new URL(uploadUrl);
            httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "GBK");
            httpURLConnection.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
            dos=new DataOutputStream(httpURLConnection.getOutputStream());
     		// Each part opens with two hyphens, the boundary and CRLF, then headers, a blank line
     		// and the value; the body closes with the boundary wrapped in hyphens on both sides.
     		dos.writeBytes(twoHyphens + boundary + end);
     		dos.writeBytes("Content-Disposition: form-data; name=\"mod\"" + end + end+mod + end);
     		dos.writeBytes(twoHyphens + boundary + end);
     		dos.writeBytes("Content-Disposition: form-data; name=\"tctime\"" + end + end+ tctime + end);
     		dos.writeBytes(twoHyphens + boundary + end);
     		dos.writeBytes("Content-Disposition: form-data; name=\"tkey\"" + end + end+ tkey + end);
     		dos.writeBytes(twoHyphens + boundary+end);
     		// The file part declares image/x-png whatever the file's real format is.
     		dos.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + Filename + "\"" + end+ "Content-Type: image/x-png" + end);
     		dos.writeBytes(end);
            fis=new FileInputStream(srcPath);
            byte[] buffer=new byte[8192];
            int count=0;
            // Copies the file in 8 KB chunks straight into the request body, so the whole file is
            // never held in memory.
            while ((count=fis.read(buffer))!=-1){
                  dos.write(buffer, 0, count);
            }
            fis.close();
            dos.writeBytes(end+end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();
            // Reading the input stream completes the request; the reply is decoded as GBK and
            // joined line by line, which drops the line breaks.
            InputStream is=httpURLConnection.getInputStream();
            InputStreamReader isr=new InputStreamReader(is,"gbk");
            BufferedReader br=new BufferedReader(isr);
    		String result="";
            String data ;
    		while ( (data = br.readLine()) != null ) {
    			result=result+data;
    		}
    		if (result==null){
    			return false;
    		}
    		result=result.replace("\n", "");
    		result=result.replace("\r", "");
    		result=result.replace("\t", "");
            // The reply is split on '|': 'OK|123' sets upid to 123, while a bare 'OK' or any reply
            // whose first field is not OK leaves upid as it was.
            String [] sp=result.split("\\|");
            if (sp.length>1){
            	if (sp[0].equals("OK")){
            		upid=sp[1];
                	activitylist.add(sp[1]);
            	}
            }
    		Log.i("上传返回", "上传返回"+"result="+result);
            is.close();
            dos.close();
   		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
   			try { if (fis!=null) fis.close(); } catch (Exception e) {}
   			try { if (dos!=null) dos.close(); } catch (Exception e) {}
   			if (httpURLConnection!=null) httpURLConnection.disconnect();
   		}
   		return true;
   	 }
	
	/**
	 * Chooser from the latest fileList call; the upload handler dismisses it before finishing.
	 */
	private AlertDialog fileDlg;
	/**
	 * Shows a two-item chooser: gallery pick with request PHOTOZOOM, or camera capture into
	 * paizhao.png under the app folder with request PHOTOHRAPH.
	 */
	public void fileList(String picPath) {
		try{
			String[] item = { "选择手机相册","使用相机拍摄"};
	         fileDlg = new AlertDialog.Builder(this)
	               .setTitle("选择类型")
	               .setItems(item, new DialogInterface.OnClickListener() {
	                  @Override
	                  public void onClick(DialogInterface dialog, int which) {
	                	  try{
	                		  if (which==0){
	                			    Intent intent = new Intent(Intent. ACTION_PICK ,null);
	                		        intent.setDataAndType(MediaStore.Images.Media. EXTERNAL_CONTENT_URI ,  IMAGE_UNSPECIFIED);
	                		        startActivityForResult( intent , PHOTOZOOM );
	                          }
	                	  if (which==1){
	                	    	// The camera writes to a fixed file, so its folder is created
	                	    	// first; onActivityResult rebuilds the same path to find the
	                	    	// picture.
	                	    	String tp="/"+getString(R.string.app_path)+"/paizhao.png";
	  	                		String tpath=Environment.getExternalStorageDirectory().toString()+tp.substring(0,tp.lastIndexOf("/")+1);
	                			File dirFile=new File(tpath);
	                			if(!dirFile.exists()){
	                				dirFile.mkdirs();
	                			}
	                		  
	                		  Log.i("Lorvetix_posttc_ly_点击拍照", tp);
	                		  Intent  intent =new  Intent( "android.media.action.IMAGE_CAPTURE" ); 
	                          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),tp)));
	                          startActivityForResult(intent, PHOTOHRAPH);
	                	  }
	                	  }catch(Exception e){
	                		  Toast.makeText(Lorvetix_postup.this, "打开异常了，您可以发送异常通知我们！",Toast.LENGTH_SHORT).show();
	                	  }
	                  }
	               }).show();
		}catch(Exception e){
			e.printStackTrace();
			Log.i("Lorvetix_postup", "fileList");
		}
	 }	
   private String rootPath="/";
   private List listfile=new ArrayList();
   private SimpleAdapter adapterfile;
   /**
    * Fills listfile with maps keyed img, name, k and paths for a file browser. Below rootPath it
    * adds a parent entry, shortcuts to the camera folder and the storage root, then each child; at
    * rootPath it adds only the two shortcuts. Exceptions, such as listFiles returning null, are
    * printed, and the list keeps what was already added.
    */
   public void getFileDir(String filePath) {
	   try{
	      listfile.clear();
	      File f = new File(filePath);
	      File[] files = f.listFiles();
	      if (!filePath.equals(rootPath)) {
	         Map<String, Object> item = new HashMap<String, Object>();
	         item.put("img", R.drawable.q_treturn1);
	         item.put("name", "返回上一级目录..");
	         item.put("k", "");
	         item.put("paths", f.getParent());
	         listfile.add(item);
	         Map<String, Object> item2 = new HashMap<String, Object>();
		      item2.put("img", R.drawable.folder);
		      item2.put("name", "前往默认相册目录..");
		      item2.put("k", "");
		      item2.put("paths", Environment.getExternalStorageDirectory().toString()+"/dcim/camera/");
		      Log.i("默认相册..", Environment.getExternalStorageDirectory().toString()+"/dcim/camera/");
		      listfile.add(item2);
		      Map<String, Object> item3 = new HashMap<String, Object>();
		      item3.put("img", R.drawable.folder);
		      item3.put("name", "前往SD卡文件目录..");
		      item3.put("k", "");
		      item3.put("paths", Environment.getExternalStorageDirectory().toString()+"/");
		      Log.i("前往SD卡..", Environment.getExternalStorageDirectory().toString()+"/");
		      listfile.add(item3);

		      for (int i = 0; i < files.length; i++) {
		         File file = files[i];
		         Map<String, Object> fileItem = new HashMap<String, Object>();
		            if (file.isDirectory()) {
		               fileItem.put("img", R.drawable.folder);
		               fileItem.put("k", "");
		            }else{
		            	fileItem.put("img", R.drawable.file);
		            	// Shows file sizes in whole kilobytes with integer division, so a
		            	// 5000-byte file reads 4K; folders leave k blank.
		            	fileItem.put("k", "      "+file.length()/1024+"K");
		            }
		            fileItem.put("name", file.getName());
		            fileItem.put("paths", file.getPath());
		            
		            listfile.add(fileItem);
		         }
		         adapterfile.notifyDataSetChanged();
	      }else{
		      Map<String, Object> item2 = new HashMap<String, Object>();
		      item2.put("img", R.drawable.folder);
		      item2.put("name", "前往默认相册目录..");
		      item2.put("k", "");
		      item2.put("paths", Environment.getExternalStorageDirectory().toString()+"/dcim/camera/");
		      Log.i("默认相册..", Environment.getExternalStorageDirectory().toString()+"/dcim/camera/");
		      listfile.add(item2);
		      Map<String, Object> item3 = new HashMap<String, Object>();
		      item3.put("img", R.drawable.folder);
		      item3.put("name", "前往SD卡文件目录..");
		      item3.put("k", "");
		      item3.put("paths", Environment.getExternalStorageDirectory().toString()+"/");
		      Log.i("前往SD卡..", Environment.getExternalStorageDirectory().toString()+"/");
		      listfile.add(item3);
	      }
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	   }
	 @Override  
	 protected void onPause(){  
		 Log.i("Lorvetix_postup", "onPause");
		 super.onPause();  
	 }
	 @Override  
	 protected void onResume(){  
		 Log.i("Lorvetix_postup", "onResume");
		 super.onResume();  
	 }
	 /**
	  * Recycles the bitmaps held in fpathBitmap and interrupts the upload worker, so the handler
	  * ignores a late reply.
	  */
	 @Override  
	 protected void onDestroy(){
		 Log.i("Lorvetix_postup", "onDestroy");
		 try{
		    for (int l=0;l<fpathBitmap.size();l++){  
		        if (!fpathBitmap.get(l).isRecycled())
		        	fpathBitmap.get(l).recycle();
		    }
			if (mLYThread!=null)mLYThread.interrupt();  
		 }catch(Exception e){
   		   Log.e("Lorvetix_postup", "onDestroy");
		 }
		 super.onDestroy();  
	 }
	 /**
	  * A resultCode of 0, the value of RESULT_CANCELED, is ignored. Camera, gallery and crop
	  * results go through startPhotoZoom, and any returned data carrying a formhash extra ends or
	  * relaunches the screen.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
		 if (resultCode == NONE)
		        return ;
		 try{
//	 拍照
		    if (requestCode == PHOTOHRAPH) {
		        // 设置文件保存路径这里放在跟目录下
			    String tp="/"+getString(R.string.app_path)+"/paizhao.png";
		        File picture = new File(Environment.getExternalStorageDirectory(),tp);
		        // fpath is assigned after startPhotoZoom returns, so for types that are not
		        // cropped the upload sends paizhao.png rather than the xiangze.png that
		        // startPhotoZoom just wrote.
		        startPhotoZoom(Uri.fromFile(picture));
		        Log.i("设置文件保存路径这里放在跟目录下", Environment.getExternalStorageDirectory()+tp);
		        fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/paizhao.png";
		    }
		    // Camera results were handled above; stopping here on null data also skips the
		    // formhash step below.
		    if (data == null)
		        return ;
//	 读取相册缩放图片
		    if (requestCode == PHOTOZOOM) {
		        startPhotoZoom(data.getData());
		    }
	 // 处理结果
		    if (requestCode == PHOTORESOULT) {
		        // Because return-data was requested, the crop activity returns the bitmap itself
		        // under 'data'; it is saved to xiangze.png, and the upload starts without the
		        // upload button being pressed.
		        Bundle extras = data.getExtras();
		        if (extras != null) {
		            Bitmap photo = extras.getParcelable("data");
		            ByteArrayOutputStream stream = new ByteArrayOutputStream();
		            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
		            ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
		            ImageView_Disp.setImageBitmap(photo);
        			Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
        			ImageToFile(photo,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
        			fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
        			post_liaoyou("");
		        }
		    }
		}catch(Exception e){
			 e.printStackTrace();
			 Log.e("Lorvetix_postup", "onActivityResult");
			 Toast.makeText(Lorvetix_postup.this, "onActivityResult_err", Toast.LENGTH_SHORT).show();
		}
	    // Runs for every result that has data: formhash 'back' cancels this screen, and any other
	    // value relaunches the original intent, forwarding the result, and finishes this instance.
	    // Data without extras throws, and the exception is ignored.
	    try{
			String formhash=data.getExtras().getString("formhash"); 
			if (formhash!=null){
				if (formhash.equals("back")){
					Lorvetix_postup.this.setResult(RESULT_CANCELED, intent);
					Lorvetix_postup.this.finish();   
				}else{
					startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
					Lorvetix_postup.this.finish();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		switch(resultCode){
			 default:
				 break;
		 }
	 }
	 /**
	  * For touxiang and quanzi, sends the image to the system crop activity for a 120x120 square,
	  * returned as data under request PHOTORESOULT. Other types read the whole image into memory,
	  * decode it, resample it if too big, then show it, save it as xiangze.png and set fpath. An
	  * OutOfMemoryError retries through the byte-array overload.
	  */
	 public void startPhotoZoom(Uri uri) {
		 try{
			 if (ptype.equals("touxiang") || ptype.equals("quanzi")){
			        Intent intent = new Intent("com.android.camera.action.CROP");
			        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			        intent.putExtra("crop", "true");
			        intent.putExtra("scale", "true"); 

			        int w=200,h=250;
			        if ((ptype.equals("touxiang") || ptype.equals("quanzi")) ){
			        	w=120;h=120;
			        	intent.putExtra("outputX", w);
			        	intent.putExtra("outputY", h);
			        	intent.putExtra("aspectX", 1);
			        	intent.putExtra("aspectY", 1);
			        }else{
			         	intent.putExtra("outputX", w); 
			       	 	intent.putExtra("outputY", h); 
			        	intent.putExtra("aspectX", 20); 
			        	intent.putExtra("aspectY", 25); 
			        }
			        intent.putExtra("return-data", true);
			        intent.putExtra("noFaceDetection", true); 
					Log.i("Lorvetix_postup", "startPhotoZoom:"+w+"/"+h);            	        	        
		        startActivityForResult(intent, PHOTORESOULT);
			 	return;
			 }
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(Lorvetix_postup.this, "startPhotoZoom处理异常touxiang！", Toast.LENGTH_SHORT).show();
		}

		byte[] mContent=null;
    	try{
			ContentResolver resolver = this.getContentResolver();
			mContent = readStream(resolver.openInputStream(Uri.parse(uri.toString())));
			mybitmap=this.getPicFromBytes(mContent, null);
            // Too big means over 2*1048576 by the halved-byte estimate; a bounds-only decode then
            // gives the raw size, used to choose a sample size.
            if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576*2){
            	BitmapFactory.Options opts = new BitmapFactory.Options();
            	 opts.inJustDecodeBounds = true;
            	 BitmapFactory.decodeByteArray(mContent, 0, mContent.length, opts);
            	// Sample size is the sum of both sides divided by 800: a 3000x4000 photo gives
            	// 3.75+5 = 8.75, cast to 8, while 400x300 gives 0, raised to 1. The decoder rounds
            	// values that are not powers of two down, so 6 acts as 4.
            	int height=(int)( opts.outHeight/(float) 800 + opts.outWidth/(float) 800);
            	if (height<=0)height=1;
	           	 opts.inSampleSize = height;
	        	 opts.inJustDecodeBounds = false;
	           	 Bitmap bitmapTp = BitmapFactory.decodeByteArray(mContent, 0, mContent.length, opts);
	              mybitmap =bitmapTp;
	              mebitmap=mybitmap;
			       ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
			       ImageView_Disp.setVisibility(View.VISIBLE);
			       ImageView_Disp.setImageBitmap(mybitmap);
       			 Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
    			 ImageToFile(mybitmap,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
    			 fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
     			if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576){
                   		Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1048576)+"M", Toast.LENGTH_SHORT).show();
               	}else{
           				Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1024)+"K", Toast.LENGTH_SHORT).show();
            	}            		
                return;
            }

            // Images within the limit stay at full size and go through the same show, save and
            // toast steps.
            mebitmap=mybitmap;
		       ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
		       ImageView_Disp.setVisibility(View.VISIBLE);
		       ImageView_Disp.setImageBitmap(mybitmap);
			        Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
		 			ImageToFile(mybitmap,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
		 			fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
          		if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576){
                	Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1048576)+"M", Toast.LENGTH_SHORT).show();
                }else{
        			Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1024)+"K", Toast.LENGTH_SHORT).show();
                }            		
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			startPhotoZoom(mContent);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Lorvetix_postup", "startPhotoZoom");
			Toast.makeText(Lorvetix_postup.this, "startPhotoZoom处理异常Exception！", Toast.LENGTH_SHORT).show();
		}
		 
	 }
        /**
         * Fallback decode after an out-of-memory error: it samples with the same sides-over-800
         * sum without trying full size first, then shows, saves and reports the image like the Uri
         * version. A second OutOfMemoryError ends with a toast saying the image is too large to
         * upload.
         */
        public void startPhotoZoom(byte[] mContent) {
        	try{
        		byte[] blob = mContent;
            	BitmapFactory .Options opts = new BitmapFactory .Options();
            	 opts.inJustDecodeBounds = true; 
            	 BitmapFactory .decodeByteArray(blob, 0, blob.length, opts);
            	 opts.inJustDecodeBounds = false; 
            	int height=(int)(opts.outHeight/(float) 800 + opts.outWidth/(float) 800);
            	if (height<=0)height=1;
	           	 opts.inSampleSize = height;
            	 Bitmap bitmap = BitmapFactory .decodeByteArray(mContent, 0, mContent.length, opts);

     	        mybitmap =bitmap;
 	            mebitmap=mybitmap;
 			      ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
 			       ImageView_Disp.setVisibility(View.VISIBLE);
 			       ImageView_Disp.setImageBitmap(mybitmap);
    		    	Log.i("Lorvetix_posttc_ly_ImageToFile", "xiangze");
    					ImageToFile(mybitmap,Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/", "xiangze.png");                    				
    					fpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/xiangze.png";
    					if (mybitmap.getRowBytes()*mybitmap.getHeight()/2>1048576){
                    		Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1048576)+"M", Toast.LENGTH_SHORT).show();
                    	}else{
                			Toast.makeText(Lorvetix_postup.this, "当前图片大小:"+(float)(mybitmap.getRowBytes()*mybitmap.getHeight()/2/1024)+"K", Toast.LENGTH_SHORT).show();
                    	}            		
           }catch(OutOfMemoryError e){
        		e.printStackTrace();
        		Toast.makeText(Lorvetix_postup.this, "对不起，图片太大了无法上传，建议您处理后再上传图片，否则占用您很多流量。", Toast.LENGTH_SHORT).show();
        	}catch(Exception e){
        		e.printStackTrace();
        		Log.e("Lorvetix_postup", "startPhotoZoom");
      		    Toast.makeText(Lorvetix_postup.this, "startPhotoZoom拍照处理异常Exception！", Toast.LENGTH_SHORT).show();
        	}
        }

	 	    /**
	 	     * Writes the bitmap as PNG to path+name, creating any missing parent folders; returns
	 	     * true only when the write completes, and false for a null bitmap or an I/O error. An
	 	     * empty name makes path the full file path, which is how Getxianpian calls it.
	 	     */
	 	    public boolean ImageToFile(Bitmap bitmap,String path,String name){
	 	         boolean ret=false;
			    	if(bitmap != null){
			    		try{
			    			 path=path+name;
			    			String tpath=path.substring(0,path.lastIndexOf("/")+1);
			    			File dirFile=new File(tpath); 
			    			if(!dirFile.exists()){ 
			    				dirFile.mkdirs(); 
			    			} 
			    			Log.i("Lorvetix_posttc_ly_ImageToFile_path", path);
			                    File myCaptureFile = new File(path);
			                    BufferedOutputStream bos = new BufferedOutputStream(
			                            new FileOutputStream(myCaptureFile));
			                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			                    bos.flush();
			                    bos.close();
			                    ret =true;
			            } catch (Exception e) {
			            	e.printStackTrace();
			            	Log.e("Lorvetix_posttc_ly_ImageToFile_path", path);
			            }
			    	}
			    	return ret;
	    	 } 
	 /**
	  * Offers to open or delete a file. Open launches a viewer chosen by extension; delete removes
	  * the file and, on success, relists its folder, passed with a trailing slash.
	  */
	 public void filedel_dlg(final String strFileName) {
         String[] item = { "打开文件","删除文件"};
          new AlertDialog.Builder(this)
                .setTitle("操作类型")
                .setItems(item, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                 	  if (which==0){
	                      File myFile = new File(strFileName);
	                      if(!myFile.exists())return;
	                      try{
	                          Intent intent = new Intent();
	                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                          intent.setAction(android.content.Intent.ACTION_VIEW);
	                          String type = getMIMEType(myFile);
	                          intent.setDataAndType( Uri .fromFile(myFile), type);
	                          startActivity(intent);
	                          }catch (Exception e) {
	                        	 Toast.makeText(Lorvetix_postup.this, "未能找到打开此类文件的应用程序！", Toast.LENGTH_SHORT).show();
	                      	}
                 	  }
                 	  if (which==1){
  	                      File myFile = new File(strFileName);
  	                      if(!myFile.exists())return;
  	                      if (myFile.delete()){
  	                    	  String tpath=strFileName.substring(0,strFileName.lastIndexOf("/")+1);
  	                    	  getFileDir(tpath);
  	                      }
                 	  }
                   }
               }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface d, int which) {
        			d.dismiss();
        		}
        	}).show();
		}
    private String getMIMEType(File f) {
           String type="";
           String fName=f.getName();
          /* 取得扩展名*/
           String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
          /* 按扩展名的类型决定MimeType*/
          if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||end.equals("xmf")||end.equals("ogg")||end.equals("wav")){
              type = "audio";
          }else if(end.equals("3gp")||end.equals("mp4")){
              type = "video";
          }else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")||end.equals("bmp")){
              type = "image";
          }else if(end.equals("apk")){
              type = "application/vnd.android.package-archive";
          }else{
            type="*";
          }
        if(end.equals("apk")){
        }else{
             type += "/*"; 
        }
        return type;
     }
    
    /**
     * Starts the source paction names: xiangce opens the gallery, xiangji the camera into
     * paizhao.png, and xuanze the chooser. With no match, the chooser appears only when no pic URL
     * was given.
     */
    public void OpenTupian(){
    	try{
    		if (paction.equals("xiangce")){
    		    Intent intent = new Intent(Intent. ACTION_PICK ,null);
    	        intent.setDataAndType(MediaStore.Images.Media. EXTERNAL_CONTENT_URI ,  IMAGE_UNSPECIFIED);
    	        startActivityForResult( intent , PHOTOZOOM );
    		}else if (paction.equals("xiangji")){
            	String tp="/"+getString(R.string.app_path)+"/paizhao.png";
        		String tpath=Environment.getExternalStorageDirectory().toString()+tp.substring(0,tp.lastIndexOf("/")+1);
    			File dirFile=new File(tpath);
    			if(!dirFile.exists()){
    				dirFile.mkdirs();
    			}
  		  
  		  Log.i("Lorvetix_posttc_ly_点击拍照", tp);
  		  Intent  intent =new  Intent( "android.media.action.IMAGE_CAPTURE" ); 
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),tp)));
            startActivityForResult(intent, PHOTOHRAPH);
    		}else if (paction.equals("xuanze")){
    			fileList(LorvetixDBSet.picpath);
    		}else if (pic.equals("")){
    			fileList(LorvetixDBSet.picpath);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Loads purl on a background thread, trying in turn the local copy, a cached .nnk copy, and
     * then HTTP, and caches a download as .nnk. The handler shows a non-null bitmap as both
     * mybitmap and mebitmap; fpath is left alone, so the picture only becomes the upload file
     * after a shrink or rotate.
     */
    public void Getxianpian(final String pname,final String purl) {
        final ProgressDialog myDialog = new ProgressDialog(Lorvetix_postup.this);
        myDialog.setTitle("");
        myDialog.setMessage("请稍等...");
        myDialog.show();
        Handler  mHandler = new Handler() {
			@Override 
            public void handleMessage(Message msg) 
            { 
               // A null bitmap, left by a failed decode, leaves the display unchanged.
               Bitmap bitmap=(Bitmap)msg.obj;
               Log.i("Lorvetix_Getxianpian", "handleMessage处理！\n"+pname);
   				if (bitmap!=null){
                   try{                   
                        { 
                       		   mybitmap=bitmap;
                               mebitmap=mybitmap;
							       ImageView ImageView_Disp = (ImageView) Lorvetix_postup.this.findViewById(R.id.ImageView_Disp);
							       ImageView_Disp.setVisibility(View.VISIBLE);
		              			   ImageView_Disp.setImageBitmap(mybitmap);
                       		   }} 
            		catch(Exception e)
            		{ e.printStackTrace();} 
            		super.handleMessage(msg);     	   				
   				}
            } 
         };
		 new Thread() { 
	          @Override 
	          public void run() {
	        	  HttpURLConnection conn = null;
	        	  InputStream inputStream = null;
	        	  try{
						int index=0;
       		 			// The local path is the app folder plus purl from its last '/data/'
       		 			// onward, without the leading slash: '.../data/p/x_l.jpg' maps to
       		 			// app_path/data/p/x_l.jpg. Without '/data/', the index is -1+1 = 0, and
       		 			// the whole URL is appended.
       		 			String tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/"+purl.substring(purl.lastIndexOf("/data/")+1); 
       		 			File dirFile=new File(tpath); 
       		 			// isInAppPath rejects names whose '..' segments resolve outside the app
       		 			// folder before anything is read.
       		 			if(isInAppPath(tpath) && dirFile.exists()){ 
       		 				Log.i("Getxianpian_获取本地图片", "获取本地图片="+tpath);
       		 				Bitmap image = BitmapFactory.decodeFile(tpath);
   		                	Message message=mHandler.obtainMessage(index, image);	
   			         	    mHandler.sendMessage(message); 
   			         	    return;
       		 			}
						
        		 			// The cache name swaps the image extension for .nnk; replace changes
        		 			// every occurrence in the path, not only the ending.
        		 			tpath=tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk"); 
        		 			File localFile=new File(tpath); 
        		 			if(isInAppPath(tpath) && localFile.exists()){ 
        		 				Log.i("Getxianpian_获取本地图片", "获取本地图片="+tpath);
        		 				Bitmap image = BitmapFactory.decodeFile(tpath);
	   		                	Message message=mHandler.obtainMessage(index, image);	
	   			         	    mHandler.sendMessage(message); 
	   			         	   return;
        		 			}  		 			
        		 			
            	    		URL url = new URL(purl); 
            	    		conn = (HttpURLConnection)url.openConnection(); 
            	    		conn.setRequestMethod("GET"); 
            	    		conn.setConnectTimeout(6000); 
                        	// Only a 200 reply is decoded; any other status leaves the handler
                        	// without a message, and the dialog is still dismissed in finally.
                        	if(conn.getResponseCode()==200){ 
                        		inputStream = conn.getInputStream(); 
                        		ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
                        		byte[] buffer = new byte[1024]; 
                        		int len = 0; 
                        		while((len = inputStream.read(buffer) )!= -1){ 
                        			outstream.write(buffer, 0, len); 
                        		} 
                        		outstream.close(); 	
                        		inputStream.close(); 	
                        		try{
        		                    byte[] data = outstream.toByteArray(); 
        		                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);	
	  		                	// The bitmap is posted before it is cached, so a slow or failed
	  		                	// cache write does not delay the display.
	  		                	Message message=mHandler.obtainMessage(index, bm);	
  			         	    mHandler.sendMessage(message); 
  			         	  tpath=Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)+"/"+purl.substring(purl.lastIndexOf("/data/")+1); 
  			         	  tpath=tpath.replace(".jpg", ".nnk").replace(".JPG", ".nnk").replace(".png", ".nnk").replace(".PNG", ".nnk").replace(".gif", ".nnk").replace(".GIF", ".nnk");  
  		                      if (isInAppPath(tpath)) ImageToFile(bm,tpath,""); 
                     		  }catch(OutOfMemoryError  e){
                     			 Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError");
                     		  }                        
                        	} 
	        	  }catch(Exception e){
	        		  e.printStackTrace();
	        	  }finally{
	        		  // Dismisses the progress dialog on every path, including the early returns
	        		  // for cached files.
	        		  myDialog.dismiss();
	        		  try{ if (inputStream!=null) inputStream.close(); }catch(Exception e){}
	        		  if (conn!=null) conn.disconnect();
	        	  }
	         }
	     }.start();        
    }

    /**
     * True only when p's canonical form lies strictly inside the app folder: base plus the
     * separator must prefix it, so the folder itself or a sibling such as app_path2 fails. Any
     * error counts as outside.
     */
    private boolean isInAppPath(String p) {
    	try{
    		String base=new File(Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_path)).getCanonicalPath();
    		String target=new File(p).getCanonicalPath();
    		return target.startsWith(base+File.separator);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return false;
    }

    // 缩放图片
    public Bitmap big(Bitmap bitmap){
    	// Scales each side by 1.5 with filtering, so 400x300 becomes 600x450; returns null on any
    	// failure.
    	try{
    	    Matrix matrix = new Matrix();
    	    matrix.postScale((float) 1.5, (float) 1.5);
    	    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
    	            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    	    return resizeBmp;
    	}catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return null;
    }
    // 缩小
    public Bitmap small(Bitmap bitmap){
    	// Scales each side by 0.8, so 1000x1000 becomes 800x800; returns null on failure, and the
    	// shrink button then keeps the old bitmap.
    	try{	
    	    Matrix matrix = new Matrix();
    	    matrix.postScale((float) 0.8, (float) 0.8);
    	    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    	    return resizeBmp;
    	}catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return null;
    }
    // 旋转图片
    public Bitmap rotate(Bitmap b,int degrees){
    	// Returns null for a zero angle or a null bitmap as well as on failure, so callers keep
    	// their own bitmap then. createBitmap moves the rotated image into its bounding box, so a
    	// 90-degree turn of 400x300 gives 300x400.
    	if(degrees != 0 && b != null)
    	{
    	    try
    	    {
    	    	try{
    	        Matrix m = new Matrix();
    	        m.setRotate(degrees,  (float)b.getWidth() / 2, (float)b.getHeight() / 2);
    	        Bitmap b2 = Bitmap.createBitmap(b, 0, 0,b.getWidth(), b.getHeight(), m, true);
    	        return b2;
    	    	}catch(OutOfMemoryError e){
    	    		e.printStackTrace();
    	    	}
    	    }
    	    catch (Exception ex)
    	    {
    	     ex.printStackTrace();
    	    }
    	}
    	return null;
    }
    /**
     * Reads to the end in 1 KB chunks and closes the stream on success; any exception gives null.
     */
    public static byte[] readStream(InputStream inStream) 
    {
        try {
            byte[] buffer = new byte[1024]; 
            int len = -1; 
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
            while ((len = inStream.read(buffer)) != -1) { 
                outStream.write(buffer, 0, len); 
            } 
            byte[] data = outStream.toByteArray();
            outStream.close(); 
            inStream.close(); 
            return data;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
			return null;
		}
    }
    /**
     * Decodes with opts when they are given; returns null for a null array or for data that cannot
     * be decoded.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, 
    		BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		try {
	    	if (bytes != null)
	    		if (opts != null) {
	    			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
	    					opts);
	    		} else {
	    			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	    		}
	        }catch(Exception e){
	          e.printStackTrace();
	        }
	        return bitmap;
    }
    
    /*
  Android许多UI组件都需要Bitmap对象，因此适当地使用尺寸图片很必要，用来提高BitmapFactory缩放图片的方法： 
  */

  public Bitmap RevitionImageSize(InputStream path,int size) {
	  // Buffers the stream once, reads the bounds, then picks the smallest power-of-two sample
	  // that makes both sides fit size: 3000x2000 with size 800 fails at shifts 0 and 1 and passes
	  // at 2, giving inSampleSize 4. Returns null on any error.
	  try{
		  Bitmap bitmap=null;
		byte[] data=readStream(path);
		InputStream temp =new ByteArrayInputStream(data);
      BitmapFactory.Options options=new BitmapFactory.Options();
      options.inJustDecodeBounds=true;
      BitmapFactory.decodeStream(temp,null,options);
      temp.close();
      int i=0;
      while(true){
          if((options.outWidth>>i<=size) && (options.outHeight>>i<=size)){
              temp =new ByteArrayInputStream(data);
              options.inSampleSize=(int)Math.pow(2.0D,i);
              options.inJustDecodeBounds=false;
              bitmap=BitmapFactory.decodeStream(temp,null,options);
              break;
          }
          i+=1;
      }

	  return bitmap;
	  }catch(java.lang.OutOfMemoryError e){
      	e.printStackTrace();
      }catch(Exception e){
      	e.printStackTrace();
      }

      return null;
  }
  //将byte数组转换成InputStream  
  public static InputStream byteTOInputStream(byte[] in)  
  throws Exception{  
  // Wraps the array itself, so the stream reads its current contents.
  ByteArrayInputStream  is = new ByteArrayInputStream(in);  
      return is;  
  }  
  //将Bitmap转换成byte数组
public static byte[] Bitmap2Bytes(Bitmap bm) {
      // PNG is lossless, so the quality value of 100 does not change the bytes.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
      return baos.toByteArray();
  }    
}
