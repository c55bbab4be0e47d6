/*
 * Shows one attachment passed in the intent under "attachment_list" (its name, size and a type
 * icon) and either opens a local copy or downloads one. The local path is the app's external files
 * directory, or the internal one when that is null, plus AppConstant.CACHE_ROOT_PATH and the
 * attachment name. initViews and the download task build this path the same way, so the button
 * later finds a finished download. isInCacheFolder guards both places against names that resolve
 * outside that folder. DownlaodDataTask streams the URL to that file, moves the ProgressBar, and
 * opens the result with an ACTION_VIEW intent.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.constant.AppConstant;
import com.syrazo.android.teacher.http.entity.reactive.AttachMentBean;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataDetailLightActivity extends BaseActivity {

	/**
	 * Set in initExtras and read by initViews and the button handler, so initExtras must run
	 * first; if the extra is missing, getSerializableExtra leaves this null.
	 */
	private AttachMentBean attachMentBean;

	private ImageView typeIV;

	private TextView sizeTV;
	private TextView nameTV;
	private Button downBtn;
	/**
	 * Shows download progress from 0 to 100; it is set to 100 up front when the file is already
	 * cached.
	 */
	private ProgressBar pb;
	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		attachMentBean = (AttachMentBean) getIntent().getSerializableExtra("attachment_list");
	}

	@Override
	protected void initActionBar() {

		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("资料详情");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_data_detail_light);
		pb=(ProgressBar)findViewById(R.id.pb);
		typeIV = (ImageView) findViewById(R.id.iv_data_type);
		sizeTV = (TextView) findViewById(R.id.tv_data_size);
		nameTV = (TextView) findViewById(R.id.tv_data_name);
		downBtn = (Button) findViewById(R.id.btn_data_down);
		
		String size = attachMentBean.getSize();
		sizeTV.setText(size);
		
		nameTV.setText(attachMentBean.getName());
		

		File file;
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used instead; doInBackground repeats the same fallback so both
		// compute one path.
		File cacheDir=mContext.getExternalFilesDir(null);
		if(cacheDir==null){
			cacheDir=mContext.getFilesDir();
		}
		file = new File(cacheDir, AppConstant.CACHE_ROOT_PATH+ File.separator +attachMentBean.getName());
		// Computed once because it depends only on the name, while file.exists() is checked again
		// on every click, so a file downloaded after the screen opened is opened on the next tap.
		final boolean inCacheFolder = isInCacheFolder(file, cacheDir);
		if (inCacheFolder && file.exists()) {
			pb.setProgress(100);
			downBtn.setText("打开");
		} 
		downBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The MIME type comes from the URL's ending, not the saved name. Checks run in
				// order and compare without a leading dot, so a URL ending in docx matches the
				// second test of the doc branch. Endings not listed leave the intent with no data
				// or type.
				if (inCacheFolder && file.exists()) {
					Uri uri = Uri.fromFile(file);                                                   
					Intent intent = new Intent(Intent.ACTION_VIEW);                                                
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                                
					if (attachMentBean.getUrl().endsWith("xls") || attachMentBean.getUrl().endsWith("xlsx")) {  
						intent.setDataAndType(uri, "application/vnd.ms-excel");                    
					} else if (attachMentBean.getUrl().endsWith("doc") || attachMentBean.getUrl().endsWith("docx") ) {    
						intent.setDataAndType(uri, "application/msword");                          
					} else if(attachMentBean.getUrl().endsWith("ppt")||attachMentBean.getUrl().endsWith("pptx")) { 
						intent.setDataAndType(uri, "application/vnd.ms-powerpoint");               
					} else if(attachMentBean.getUrl().endsWith("txt")) {                                            
						intent.setDataAndType(uri, "text/plain");                                  
					} else if(attachMentBean.getUrl().endsWith("pdf")) {                                           
						intent.setDataAndType(uri, "application/pdf");                             
					} else if(attachMentBean.getUrl().endsWith("jpg") || attachMentBean.getUrl().endsWith("jpeg")) { 
						intent.setDataAndType(uri, "image/jpeg");                                  
					} else if(attachMentBean.getUrl().endsWith("gif")) {                                          
						intent.setDataAndType(uri, "image/gif");                                   
					} else if(attachMentBean.getUrl().endsWith("bmp")) {                                           
						intent.setDataAndType(uri, "image/bmp");                                   
					} else if(attachMentBean.getUrl().endsWith("png")) {                                          
						intent.setDataAndType(uri, "image/png");                                   
					}
					// A failed launch, such as no installed app handling the type, is caught and
					// reported with a toast instead of ending the activity.
					try {
						startActivity(intent);
					} catch (Exception e) {
						showToastMsg("未找到能打开该文件的程序");
					}                                                                        
				} else {
					DownlaodDataTask downlaodDataTask = new DownlaodDataTask();
					// THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks
					// instead of queueing on the serial default executor; each click starts a new
					// task.
					downlaodDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attachMentBean);
				} 
			}
		});
		
		// The icon is chosen from the dotted extension of the URL; anything not listed, including
		// pdf, gif and jpeg, gets the unknown icon.
		if (attachMentBean.getUrl().endsWith(".doc") || attachMentBean.getUrl().endsWith(".docx") ) {    
			typeIV.setImageResource(R.drawable.attachment_word);
		} else if(attachMentBean.getUrl().endsWith(".ppt") || attachMentBean.getUrl().endsWith(".pptx")) { 
			typeIV.setImageResource(R.drawable.attachment_ppt);
		} else if(attachMentBean.getUrl().endsWith(".xls") || attachMentBean.getUrl().endsWith(".xlsx")) {                                      
			typeIV.setImageResource(R.drawable.attachment_xls);
		}else if(attachMentBean.getUrl().endsWith(".jpg")) {                                          
			typeIV.setImageResource(R.drawable.attachment_jpg);
		}else if(attachMentBean.getUrl().endsWith(".png")) {                                          
			typeIV.setImageResource(R.drawable.attachment_png);
		}else if(attachMentBean.getUrl().endsWith(".bmp")) {                                          
			typeIV.setImageResource(R.drawable.attachment_bmp);
		}else if(attachMentBean.getUrl().endsWith(".txt")) {                                          
			typeIV.setImageResource(R.drawable.attachment_txt);
		}else if(attachMentBean.getUrl().endsWith(".mov")) {                                          
			typeIV.setImageResource(R.drawable.attachment_mov);
		}else if(attachMentBean.getUrl().endsWith(".mp3")) {                                          
			typeIV.setImageResource(R.drawable.attachment_mp3);
		}else {                                          
			typeIV.setImageResource(R.drawable.attachment_unknow);
		}
	}

	/**
	 * Returns true only when the file's canonical path lies under the canonical
	 * cacheDir/CACHE_ROOT_PATH. With base /a/root the prefix becomes /a/root/, so a sibling such
	 * as /a/rootX/f does not pass. A name such as ../x resolves to /a/x and also fails. An
	 * IOException while canonicalising counts as outside.
	 */
	private boolean isInCacheFolder(File file, File cacheDir) {
		try {
			String base = new File(cacheDir, AppConstant.CACHE_ROOT_PATH).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	
	
	
	
	/**
	 * Inner class so it can update pb and downBtn and call the activity's dialog and toast
	 * helpers; its result is the saved file, or null on any failure.
	 */
	class DownlaodDataTask extends AsyncTask<AttachMentBean, Integer, File>{

		@Override
		protected void onPreExecute() {
			showProgreessDialog("正在下载");
		}

				@Override
				protected File doInBackground(AttachMentBean... paramss) {
					AttachMentBean attachment=paramss[0];
					File file;
					File cacheDir=mContext.getExternalFilesDir(null);
					if(cacheDir==null){
						cacheDir=mContext.getFilesDir();
					}
					file = new File(cacheDir, AppConstant.CACHE_ROOT_PATH+ File.separator +attachment.getName());
					// Same guard as in initViews; a rejected name returns null, so onPostExecute
					// shows the failure toast.
					if(!isInCacheFolder(file, cacheDir)){
						LoggerUtil.e("devlog", "invalid file name");
						return null;
					}
					File tmpFile=null;
					InputStream is=null;
					FileOutputStream fos=null;
					File localPath=file.getParentFile();
					// mkdirs creates the cache root and any folders the name adds below it, since
					// the name may contain separators that still pass the guard.
					if(!localPath.exists()){
						localPath.mkdirs();
					}
					String filename=file.getName();
					// tmpFile is the same path as file, so bytes are written straight to the final
					// name.
					tmpFile=new File(localPath, filename);
					byte[] buffer=new byte[1024];
					int readCount=0;
					int downLoadFileSize=0;
					int fileLength=0;
					HttpURLConnection con=null;
					try {
						String urlPath=attachment.getUrl();
						URL url=new URL(urlPath);
						con=(HttpURLConnection)url.openConnection();
						con.connect();
						int responseCode=con.getResponseCode();
						// Only a 200 response is saved; any other code logs, deletes the path and
						// falls through to return null.
						if(responseCode==HttpURLConnection.HTTP_OK){
							fileLength=con.getContentLength();
							fos=new FileOutputStream(tmpFile);
							is=con.getInputStream();
							
							
							while((readCount=is.read(buffer, 0, 1024))!=-1){
								fos.write(buffer, 0, readCount);
								downLoadFileSize+=readCount;
								LoggerUtil.e("devlog", (downLoadFileSize+"/"+fileLength));
								// Float division keeps the fraction: 512 of 2048 bytes gives 0.25
								// * 100 = 25.
								int progress=(int) ((float)downLoadFileSize/fileLength*100);
								publishProgress(progress);
							}
							// Streams are closed here before the success return; the finally block
							// still runs, closes them again and disconnects.
							fos.flush();
							fos.close();
							is.close();
							return tmpFile;
						}else{
							LoggerUtil.e("devlog","连接失败");
							tmpFile.delete();
						}
						
					} catch (Exception e) {
						LoggerUtil.e("devlog", ""+e.getMessage());
						tmpFile.delete();
					}finally{
						// A close failure returns null from finally, which replaces an earlier
						// return of tmpFile, and deletes the written file.
						try{
							if(fos!=null){
								fos.close();
							}
							if(is!=null){
								is.close();
							}
						}catch(IOException e){
							LoggerUtil.e("devlog", ""+e.getMessage());
							tmpFile.delete();
							return null;
						}
						if(con!=null){
							con.disconnect();
						}
						
					}
					return null;
				}
		
		
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			int progress=progresses[0];
			pb.setProgress(progress);
		}
		
		@Override
		protected void onPostExecute(File file) {
			dismissProgressDialog();
			// A null result covers the name guard, non-200 responses and exceptions alike.
			if(file==null){
				showToastMsg("文件下载失败");
			}else if(file.exists()){
				downBtn.setText("打开");
				String filename=file.getName();
				// Unlike the button handler, the type here comes from the saved name. The suffix
				// is everything after the first dot: report.v2.docx gives v2.docx, which still
				// ends with docx. A name with no dot gives indexOf -1 and so the whole name.
				String suffix=filename.substring(filename.indexOf(".")+1);
				Uri uri = Uri.fromFile(file);                                                   
				Intent intent = new Intent(Intent.ACTION_VIEW);                                                
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                                
				if (suffix.endsWith("xls") || suffix.endsWith("xlsx")) {  
					intent.setDataAndType(uri, "application/vnd.ms-excel");                    
				} else if (suffix.endsWith("doc") || suffix.endsWith("docx")) {    
					intent.setDataAndType(uri, "application/msword");                          
				} else if(suffix.endsWith("ppt") || suffix.endsWith("pptx")) { 
					intent.setDataAndType(uri, "application/vnd.ms-powerpoint");               
				} else if(suffix.endsWith("txt")) {                                            
					intent.setDataAndType(uri, "text/plain");                                  
				} else if(suffix.endsWith("pdf")) {                                           
					intent.setDataAndType(uri, "application/pdf");                             
				} else if(suffix.endsWith("jpg") || suffix.endsWith("jpeg")) { 
					intent.setDataAndType(uri, "image/jpg");                                  
				} else if(suffix.endsWith("gif")) {                                          
					intent.setDataAndType(uri, "image/gif");                                   
				} else if(suffix.endsWith("bmp")) {                                           
					intent.setDataAndType(uri, "image/bmp");                                  
				} else if(suffix.endsWith("png")) {                                          
					intent.setDataAndType(uri, "image/png");                                   
				}
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					showToastMsg("未找到能打开该文件的程序");
				}                                                                        

			}
		}
	}
}
