/*
 * Moves files to and from a server through FileTransfer and reports each result to native code.
 * init makes sure the directory exists, sets the server URL and reports success to native code at
 * once, without contacting the server. The public transfer methods hop onto the UI thread through
 * the Activity and then start a FileTransfer request, whose callbacks call the native onUpload or
 * onDownload.
 */
package org.fennolor.Speech;

import android.app.Activity;
import android.util.Log;

import com.util.http.DownloadCallBack;
import com.util.http.FileTransfer;
import com.util.http.UploadCallBack;

import java.io.File;

public class ZLFtp {

	public ZLFtp(Activity activity) {
		Log.i("ify", "Constructor called with currentActivity = " + activity);
		mActivity = activity;
	}
	
	private Activity mActivity = null;

	public static final String TAG = "gzws";
	private String audioFileDirectory;
	public void init(String key, String url, String dir)
	{
		audioFileDirectory = dir;
		File destDir = new File(audioFileDirectory);
		if (!destDir.exists()) {
			destDir.mkdir();
		}

		FileTransfer.SetServeUrl(url);
		
		// Reported synchronously before any transfer takes place, so success here only means the
		// URL was set.
		onInit(true);
	}
	
	public void fini()
	{
		
	}
	
	/**
	 * Can be called after init to point later transfers at another server; the setting is held by
	 * FileTransfer, not by this object.
	 */
	public void setServerUrl(String url)
	{
		FileTransfer.SetServeUrl(url);
	}
	
	public void uploadfile(final String filename)
	{
		// runOnUiThread runs the body at once when already on the UI thread and queues it
		// otherwise, so this call may return before the upload starts.
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_uploadfile(filename);
		    }
		});
	}
	
	public void downloadfile(final String url, final String filename)
	{
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_downloadfile(url, filename);
		    }
		});
	}
	
	public native void onDownload(String file, boolean success);
	
	public native void onUpload(String file, String url, boolean success);
	
	public native void onError(String error);

	public native void onInit(boolean result);
	
	public void _uploadfile(final String filename) {
		FileTransfer.get().upload(filename,
				new UploadCallBack() {

					@Override
					public void succeed(final String file,
							final String url) {
						Log.d("http",
								"first success url:" + url);
						// Native code gets the file name from the callback together with the URL
						// it was stored under.
						onUpload(file, url, true);
					}

					@Override
					public void failed(final String file,
							String msg) {
						Log.d("http", "first file:" + msg);
						onUpload(file, "", false);
					}
				});
	}

	public void _downloadfile(final String url, final String filename) {
		FileTransfer.get().download(url,
				filename,
				new DownloadCallBack() {
					@Override
					public void succeed(final String path) {
						Log.d("http", "first success");
						onDownload(path, true);
					}

					@Override
					public void failed(final String url,
							final String message) {
						Log.d("http",
								"first faile:" + message);
						// The native side gets the local target path, as on success.
						onDownload(filename, false);
					}
				});
	}
}
