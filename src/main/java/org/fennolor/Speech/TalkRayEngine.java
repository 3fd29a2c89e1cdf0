/*
 * Wraps the ArcVoice SDK so native code can upload and download audio files and learn each outcome
 * through native callbacks. After the constructor stores the Activity, init must run: it makes
 * sure the audio directory exists and obtains an ArcVoice instance, handing it both event handlers
 * declared below. Upload and download calls go straight to that instance and do nothing until init
 * has set it. Results come back only through the handlers, which log each event and pass
 * registration, errors, upload results and download results to the native methods at the end of
 * the class.
 */
package org.fennolor.Speech;

import android.app.Activity;
import android.util.Log;

import com.talkray.arcvoice.ArcAudioMessage;
import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.io.File;
import java.util.Map;

public class TalkRayEngine {

	public TalkRayEngine(Activity activity) {
		Log.i("ify", "Constructor called with currentActivity = " + activity);
		mActivity = activity;
	}
	
	
	public ArcVoice arcVoice = null;
	private Activity mActivity = null;
	
	/**
	 * Init state for the error handler: -1 while nothing has been reported, 0 after an error came
	 * before registration, 1 after onRegister.
	 */
	private int initsuccess = -1;

	public static final String TAG = "gzws";
	// Pseudo-random user id derived from the current time
	String myUserId = "" + System.currentTimeMillis() % 100000;
	private String audioFileDirectory;
	public void init(String appid, String pwd, String appkey, int channelNum, String dir)
	{

		audioFileDirectory = dir;
		File destDir = new File(audioFileDirectory);
        if (!destDir.exists()) {
        	// mkdir creates only the final path element; when a parent is missing it returns
        	// false, and init goes on to the call below regardless.
        	destDir.mkdir();
        }
        	
		// Both handler fields are already set here, because field initializers run before the
		// constructor body; registration and errors then arrive through eventHandler.
		arcVoice = ArcVoice.getInstance(mActivity, appid, pwd, ArcRegion.BEIJING, myUserId, eventHandler, audioFileDirectory, arcMessagingEventHandler);
	}
	
	public void fini()
	{
		
	}
	
	public void uploadfile(String filename)
	{
		// arcVoice stays null until init; the upload result is reported later by
		// onAudioFileUploadSuccess or onAudioFileUploadFailure, not by a return value.
		if(arcVoice != null)
		{
			arcVoice.uploadArcAudioFile(filename);
		}
	}
	
	public void downloadfile(String url, String filename)
	{
		if(arcVoice != null)
		{
			arcVoice.downloadArcAudioFile(url, filename);
		}
	}
	/**
	 * Needed because inside the handler the name onError resolves to the handler's own
	 * onError(ArcError), which hides this class's native onError(String).
	 */
	void onErrorInner(String error)
	{
		onError(error);
	}
	
	/**
	 * Listens to call events; reports registration success or the first
	 * error as the init result to native code.
	 */
	ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler() {
		@Override
		public void onCallConnected() {
			Log.d("gzws", "onCallConnected");
		}

		@Override
		public void onCallDisconnected() {
			Log.d("gzws", "onCallDisconnected");
		}

		@Override
		public void onRegister() {
			Log.d("gzws", "onRegister");
			// Runs on every registration and sets 1 even after an error has already reported 0, so
			// native code may get onInit(false) and then onInit(true).
			initsuccess = 1;
			onInit(true);
		}

		@Override
		public void onCallStatusUpdate(Map status) {
			Log.d("gzws", "onCallStatusUpdate");
		}

		@Override
		public void onError(ArcError error) {
			Log.d("gzws", "onError");
			// Only an error before any init report becomes onInit(false); every error, early or
			// late, is also passed on as the same generic error string.
			if(initsuccess == -1)
			{
				initsuccess = 0;
				onInit(false);
			}
			
			onErrorInner("ifly error");
			
		}

		@Override
		public void onGroupJoined(String group) {
			Log.d("gzws", group + " Group was Joined");
		}

		@Override
		public void onGroupLeft(String group) {
			Log.d("gzws", group +" Group was Left");
		}

	};

	ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {

		@Override
		public void onAudioMessageReceived(ArcAudioMessage message) {
			Log.d("gzws", "onAudioMessageReceived " + message.getFilePath()
					+ " from " + message.getSenderId() + " length " + message.getLength());
		}

		@Override
		public void onAudioMessageSendSuccess(String filePath) {
			Log.d("gzws", "onAudioMessageSendSuccess " + filePath);
			
		}
		

		@Override
		public void onAudioMessageSendFailure(String filePath,
				ArcError errorCode) {
			Log.d("gzws", "onAudioMessageSendFailure fromFile:" + filePath+" with error: " + errorCode.name());
			
		}

		@Override
		public void onAudioMessageReceiveFailure(ArcError errorCode,
				Exception exception) {
			Log.d("gzws", "onAudioMessageReceiveFailure  with error: " + errorCode.name());
		}

		@Override
		public void onAudioFileUploadSuccess(String toUrl, String fromFile) {
			Log.d("gzws", "onAudioFileUploadSuccess toUrl: " + toUrl + " fromFile: "+fromFile);
			onUpload(fromFile, toUrl, true);
		}

		@Override
		public void onAudioFileUploadFailure(String fromFile, ArcError errorCode) {
			Log.d("gzws", "onAudioFileUploadFailure fromFile: " + fromFile + " with error: " + errorCode.name());

			onUpload(fromFile, "", false);
		}

		@Override
		public void onAudioFileDownloadSuccess(String fromAudioUrl,
				String toFilePath) {
			Log.d("gzws", "onAudioFileDownloadSuccess fromUrl: " + fromAudioUrl + " toFile: " + toFilePath);
			onDownload(toFilePath, true);
		}

		@Override
		public void onAudioFileDownloadFailure(String fromAudioUrl,
				String toFilePath, ArcError errorCode, Exception e) {
			Log.d("gzws", "onAudioMessageReceiveFailure fromUrl : "+ fromAudioUrl +" toFile: " + toFilePath  + " with error: " + errorCode.name());
			// Download results name the local target path, not the URL, on success and failure
			// alike.
			onDownload(toFilePath, false);
		}

	};

	public native void onDownload(String file, boolean success);
	
	public native void onUpload(String file, String url, boolean success);
	
	public native void onError(String error);

	public native void onInit(boolean result);
}
