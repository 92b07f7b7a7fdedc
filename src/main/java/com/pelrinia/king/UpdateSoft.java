/*
 * Checks for a newer app version and downloads it, either from a direct URL passed in the launch
 * extras or from a fixed package address after asking the user. onCreate decides whether to ask
 * first, and StartUp creates a UI-thread Handler and then starts GZ_Thread, which queries the
 * version server, picks the download URL and streams the file to external storage. The worker
 * reports back only by posting HD_OK, HD_ERR or HD_NO messages, which update the progress bar or
 * end the activity. When the download finishes, the file is handed to an ACTION_VIEW intent;
 * onDestroy interrupts the worker, which then deletes the partial file.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.http.ApacheHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateSoft extends Activity {
	
	private AlertDialog alerdlg;
	Bundle bunde;
	Intent intent ;
	private String currentFilePath = "";		//用于保存当前正在现在的文件名
    private String currentTempFilePath = ""; 	//用于保存当前下载时的临时文件名 
    private String strURL = "";              	//用于保存http地址 
    private String fileEx = "";              	//下载文件的后缀名 
    private String fileNa = "";              	//下载文件的名字 
	private String uriPath = "";
	private int filesize=0;		//指定文件的总大小
	private int Progress=0;		//记录文件下载的数量
	/**
	 * Message codes the worker posts to mGZHandler: HD_OK for each chunk written, HD_ERR for any
	 * failure, HD_NO when the installed version is already current.
	 */
	protected static final int HD_ERR = 0x1234;	
	protected static final int HD_OK = 0x1235;	
	protected static final int HD_NO = 0x1236;
	/**
	 * Assigned in StartUp before the worker starts, so every message the worker posts reaches a
	 * handler created on the UI thread.
	 */
	public Handler mGZHandler = null;
	private Thread mGZThread = null;
	String gtype = "";
	String urldown="";
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	
	String appVersion="1.00";
	String newVersion="1.00";
	List<String> updatePath = new ArrayList<String>();
	String updateStr="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.update);

		// If there are no extras, bunde is null and the exception is swallowed, leaving gtype and
		// urldown at "", which leads to the confirmation dialog below.
		try{	
			setTitle(R.string.hello);
			intent = getIntent();
			bunde=intent.getExtras();
			gtype = bunde.getString("gtype");
			urldown = bunde.getString("urldown");
			if(urldown==null) urldown="";
		}catch(Exception e){e.printStackTrace();}
    	
    	uriPath("http://update.example/chengz.apk");
        
		// A non-empty gtype or urldown skips the confirmation and starts the download at once.
		if (!gtype.equals("") || !urldown.equals("")) {
			((LinearLayout) this.findViewById(R.id.LinearLayout1))
					.setVisibility(android.view.View.VISIBLE);
			StartUp();
		} else {
			alerdlg = new AlertDialog.Builder(this).setTitle("更新提示").setMessage(
					"您是否下载官方最新版本？").setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((LinearLayout) UpdateSoft.this
									.findViewById(R.id.LinearLayout1))
									.setVisibility(android.view.View.VISIBLE);
							alerdlg.dismiss();
							StartUp();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declining still reports RESULT_OK with the launching intent, the same result
					// the handler sends on error or no update.
					setResult(RESULT_OK, intent);
					finish();
				}
			}).show();
		}
    }
	public void uriPath(String path)
	{
		uriPath = path;
	}
    
    private void getFile(String strPath)
	{
			try{
				if(strPath.equals(this.currentFilePath))
				{
					this.getDataSource(strPath);
				}
				this.currentFilePath = strPath;
				this.getDataSource(strPath);
			}catch (Exception e) {
				e.printStackTrace();
				Message m = new Message();
				m.what = HD_ERR;
				mGZHandler.sendMessage(m);
			}
	}
	private void getDataSource(String strPath)
	{
		// Only http and https URLs pass this check; anything else is reported as an error without
		// opening a connection.
		if(!URLUtil.isNetworkUrl(strPath))
			{
				Message m = new Message();
				m.what = HD_ERR;
				mGZHandler.sendMessage(m);
			}
		else
			{
				try{
						URL myURL = new URL(strPath);
						URLConnection conn = myURL.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						// This is -1 when the server sends no length. Progress is later divided by
						// this value, so a length of 0 makes that division throw in the handler,
						// where the exception is only logged.
						this.filesize = conn.getContentLength();
						Log.i("conn.getContentLength",String.valueOf(this.filesize));
						if(this.filesize <0 )
							{
								Message m = new Message();
								m.what = HD_ERR;
								mGZHandler.sendMessage(m);
							}
						if(is == null)
							{
								Message m = new Message();
								m.what = HD_ERR;
								mGZHandler.sendMessage(m);
							}
						// For a name "chengz" and extension "apk" this gives
						// "/<app_path>/chengz.apk", and tpath becomes the external storage root
						// plus "/<app_path>/", which is created if absent.
						String tp = "/" + this.getString(R.string.app_path) + "/"+ this.fileNa + "." + this.fileEx;
						String tpath = Environment.getExternalStorageDirectory().toString() +  tp.substring(0,tp.lastIndexOf("/") + 1);
						File dirFile = new File(tpath);
						if(!dirFile.exists()) dirFile.mkdirs();
						File myTempFile = new File (Environment.getExternalStorageDirectory(),tp);
				        this.currentTempFilePath = myTempFile.getAbsolutePath();
				        Log.i("currentTempFilePath",this.currentTempFilePath);
				        FileOutputStream fos = new FileOutputStream(myTempFile); 
				        // Each 128-byte chunk posts one HD_OK message, so a 1,048,576-byte file
				        // posts 8192 progress messages.
				        byte buf[] = new byte[128];
				        try{
				        do{
				        		int numread = is.read(buf);
				        		if(numread <= 0)
				        			{
				        				break;
				        			}
				        		
				        		fos.write(buf, 0, numread);
				        		// The interrupt flag is checked only after a chunk is written, so
				        		// the loop stops at most one chunk after onDestroy interrupts
				        		// mGZThread.
				        		if(mGZThread.isInterrupted()) break;
				        		Progress += numread;
				        		Message m = new Message();
				        		m.what = HD_OK;
				        		mGZHandler.sendMessage(m);
				        	}while(true);
				        }finally{
				        	fos.close();
				        	is.close();
				        }
				        // An interrupted download leaves a partial file, which is removed instead
				        // of being opened.
				        if(mGZThread.isInterrupted())
				        	{this.delFile(this.currentTempFilePath);  return;}
				        // The file is opened before the activity finishes; openFile adds
				        // FLAG_ACTIVITY_NEW_TASK to its intent.
				        openFile(myTempFile);
				        this.finish();
				        is.close();
				}
				catch (IOException e) 
    			{
	    			
	   				Message m = new Message();
	   				m.what = HD_ERR;
	   				mGZHandler.sendMessage(m);
	   				
    			} catch (Exception e) {

    				Message m = new Message();
    				m.what = HD_ERR;
    				mGZHandler.sendMessage(m);

    			}
			
			}
	}
	private void openFile(File f) {
		try{
		        Intent intent = new Intent();
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.setAction(Intent.ACTION_VIEW);
		        String type = getMIMEType(f);
		        intent.setDataAndType(Uri.fromFile(f), type);
		        startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = HD_ERR;
			mGZHandler.sendMessage(m);
		}
		
		    }
	private String getMIMEType(File f) {
					String type="";
					String fName=f.getName();
			        /* 取得扩展名*/
			        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase(); 
			        /* 依扩展名的类型决定MimeType*/
			        if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||
			                end.equals("xmf")||end.equals("ogg")||end.equals("wav"))
			        {
			                type = "audio";
			        }else if(end.equals("3gp")||end.equals("mp4"))
			        {
			                type = "video";
			        }else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||
			                        end.equals("jpeg")||end.equals("bmp"))
			        {
			                type = "image";
			        }else if(end.equals("apk")){
			            type = "application/vnd.android.package-archive";
			        }else{
			                type="*";
			        }
			        /*如果无法直接打开，跳出软件列表给用户选择 */
			        if(end.equals("apk")){
			        }else{
			                type += "/*";
			        }
			        
			        return type;
			  }
	private void delFile(String strFileName)
		{
			File myFile = new File(strFileName);
			if(myFile.exists())
			{
				myFile.delete();
			}
		}
	
	/**
	 * Shown both for the Back key and for button1; confirming finishes the activity, and onDestroy
	 * then interrupts any running download.
	 */
	protected void exitdialog()  {


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateSoft.this.finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.exitdialog();
		}
		// Returning false marks the key as not consumed by this method.
		return false;
	}
	@Override
	protected void onPause() {
		 Log.i("UpdateSoft","onPause");
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.i("UpdateSoft","onResume");
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		 Log.i("UpdateSoft","onDestroy");
		try
		{
			if(this.mGZThread != null){
				// Interrupting only sets the flag that the copy loop in getDataSource polls; a
				// blocking read or an HTTP call in progress continues until it returns.
				this.mGZThread.interrupt();
			}
		}catch (Exception e) {
			Log.e("UpdateSoft", "onPause");
		}
		

		super.onDestroy();
	}
    
    /**
     * Must be called on the UI thread, because the Handler binds to the calling thread's looper
     * and handleMessage updates views directly.
     */
    public void StartUp()
    {
    	final ProgressBar progressHorizontal=(ProgressBar) this.findViewById(R.id.progressBar1);
    	progressHorizontal.setMax(100);
    	final TextView TextView1 = (TextView) this.findViewById(R.id.textview1);
    	Button b1 = (Button) this.findViewById(R.id.button1);
    	b1.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			exitdialog();
    }
    });
    	
    	this.mGZHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	           switch(msg.what) {
	           	case HD_OK:
	           		try{         
	           			// The cast to long keeps Progress*100 from overflowing int for files
	           			// larger than about 21 MB; for example 512 bytes of 2048 gives 51200/2048
	           			// = 25.
	           			int ir=(int)((long)Progress*100/filesize);
						progressHorizontal.setProgress(ir);
						TextView1.setText("下载进度（" + String.valueOf(ir) + "/100）..");
	           		}catch (Exception e) {
						Log.e("UpdateSoft", e.toString());
					}
	           	break;
	           	case HD_ERR:
					
	           		Toast.makeText(UpdateSoft.this, "升级网络异常，请等侍片刻再来吧", Toast.LENGTH_LONG).show();
	           		setResult(RESULT_OK, intent);
					finish();
				break;
				case HD_NO:
					Toast.makeText(UpdateSoft.this, "您已经是最新版本了！", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK, intent);
					finish();
					break;
	           }
	        super.handleMessage(msg);
	        }
	    };          

	    // The Handler is assigned above before the thread starts, because the worker may post a
	    // message at any point.
	    mGZThread = new GZ_Thread();   

	    mGZThread.start();
    	
    }
    
	class GZ_Thread extends Thread {

		@Override
		public void run() {
			
			super.run();
			try {

				// The version server is queried only when no direct download URL was passed in.
				if(urldown.equals(""))
				{
					    String url="http://update.example/up_chengz.php";
					  //获取更新提示信息			
					    String HD_response="";	
						ApacheHttpClient client = new ApacheHttpClient();
						String response =client.httpGet(url);
						HD_response=response;
						
						Log.i("getupdate","恭喜，获取update.txt/"+appVersion);
						Log.i("getupdate",HD_response);
						String DownNum="0";
						String CunNum="0";
						// The reply is split on "|", and each piece that contains a key is
						// assigned its value. For example, "ver=1.2|downnum=5|cunnum=3" sets
						// newVersion 1.2, DownNum 5 and CunNum 3. A later piece with the same key
						// overwrites the earlier one, except path, which accumulates.
						String[] sp= HD_response.split("\\|");
					    for(int index=0;index<sp.length;index++)
					    {
					    	if(sp[index].indexOf("ver=")>=0) newVersion = sp[index].replace("ver=", "").trim();
							if(sp[index].indexOf("downnum=")>=0) DownNum=sp[index].replace("downnum=", "").trim();
							if(sp[index].indexOf("cunnum=")>=0) CunNum=sp[index].replace("cunnum=", "").trim();
						    if(sp[index].indexOf("text=")>=0) updateStr=sp[index].replace("text=", "").trim();
						    if(sp[index].indexOf("path=")>=0) updatePath.add(sp[index].replace("path=", "").trim());
						   }
						if(CunNum.trim().equals("")) CunNum="0";
						if(updateStr.length()>300) updateStr=updateStr.substring(0,300)+"...";
						  
						PackageManager manager = getPackageManager();
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
						appVersion = info.versionName; //当前版本的版本号  
				    	
				    	// Versions are compared as floats, so "1.10" and "1.1" count as equal; a
				    	// value that is not numeric throws and is reported as HD_ERR by the outer
				    	// catch.
				    	if (Float.valueOf(newVersion)<=Float.valueOf(appVersion))
				    	{
							Message m = new Message();
							m.what = HD_NO;
							mGZHandler.sendMessage(m);
							return;
				    	}
						else
						{
							// Using the values above, 5 < 3 is false, so the download continues; a
							// DownNum smaller than CunNum aborts with the error message instead.
							if(Float.valueOf(DownNum)<Float.valueOf(CunNum))
							{Message m = new Message();
							m.what = HD_ERR;
							mGZHandler.sendMessage(m);
							return;}
				   		 	
				   		 	// Posts mod=adddown with the user id back to the same server address;
				   		 	// the reply is only logged.
				   		 	List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("mod", "adddown"));
							params.add(new BasicNameValuePair("Userid", LorvetixDBSet.uid));
							ApacheHttpClient client1 = new ApacheHttpClient();
							String response1 =client1.httpPost(url,params) ;
							Log.i("getupdate",response1);
							
						}
				   		 	
				}

				// The fixed address set in onCreate is the default, and a non-empty urldown
				// replaces it.
				strURL = uriPath;
				if(!urldown.equals("")) strURL=urldown;

				// For a URL ending in "/chengz.apk", fileEx is "apk" and fileNa is "chengz"; a URL
				// with no dot makes substring throw, which ends in HD_ERR.
				fileEx = strURL.substring(strURL.lastIndexOf(".") + 1,
						strURL.length()).toLowerCase();
				fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL
						.lastIndexOf("."));

			getFile(strURL);

			} catch (Exception e) {
				Log.e("UpdateSoft", e.toString());
				Message m = new Message();
				m.what = HD_ERR;
				mGZHandler.sendMessage(m);
			}
		}
	}
}
