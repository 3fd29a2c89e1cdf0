/*
 * Coordinates SDK requests and their results through static state. Constructing a Request or a
 * Response stores it in a static slot, so the most recently built one of each is what
 * sdkNotifyChange works on. Subclasses handle sdkRequest and supply clause text. sdkNotifyChange
 * copies the current request's type into the current response as its status, and Response then
 * notifies its Observable observers. A login listener is also held statically for any caller to
 * fetch.
 */
package com.ralvevia.tc.control;

import android.content.Context;

import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;

import java.util.Observable;

public abstract class SdkManager {

	
	/**
	 * Overwritten by every Request constructor, so it holds the latest Request built, not
	 * necessarily the one passed to sdkRequest.
	 */
	private static Request mRequest;

	private static Response mResponse;

	private static OnCfllLoginListener mCfllLoginListener;
	
	
	public static OnCfllLoginListener getCfllLoginListener() {
		return mCfllLoginListener;
	}

	public static void setCfllLoginListener(
			OnCfllLoginListener mCfllLoginListener) {
		SdkManager.mCfllLoginListener = mCfllLoginListener;
	}

	public abstract void sdkRequest(Context context, Request request);
	
	/**
	 * Does nothing until both a Request and a Response have been constructed. Otherwise observers
	 * of the latest Response see the latest Request's type as its status; for example, a Request
	 * typed 13 yields status 13.
	 */
	public void sdkNotifyChange() {
		if (null != mResponse && null != mRequest) {
			mResponse.setStatus(mRequest.getRequestType());
		}
	}
	
	public abstract String sdkClauseContent(Context context);
	
	
	public static class Response extends Observable {

		/**
		 * -1 marks that no status has been set yet; the request type constants run from 1 to 20,
		 * so it never collides with one.
		 */
		private int status = -1;

		public Response() {
			mResponse = this;
		}

		public Response newstance() {
			return this;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;

			setChanged();
			// setChanged must come first, because Observable skips notification unless the object
			// is marked changed. Observers are notified even when the new status equals the old
			// one.
			notifyObservers();
		}
	}

	public static class Request {

		
		public static final int REQUEST_LOGIN_CFLL = 1;

		
		public static final int REQUEST_LOGIN_MAC = 2;

		
		public static final int REQUEST_LOGIN_FACEBOOK = 3;

		
		public static final int REQUEST_LOGIN_BIG_PLAYER = 4;

		
		public static final int REQUEST_REGISTER = 5;

		
		public static final int REQUEST_RESET_PASSWORD = 6;

		
		public static final int REQUEST_RETRIEVE_PASSWORD = 7;

		
		public static final int REQUEST_BIND_MAC = 8;

		
		public static final int REQUEST_BIND_FACEBOOK = 9;

		
		public static final int REQUEST_BACK = 10;

		
		public static final int REQUEST_LOGIN_YAHOO = 11;

		
		public static final int REQUEST_BIND_YAHOO = 12;

		
		public static final int REQUEST_LOGIN_GOOGLE = 13;

		
		public static final int REQUEST_BIND_GOOGLE = 14;

		
		public static final int REQUEST_ANNOUNCEMENT = 15;

		
		public static final int REQUEST_BIND_BAHA = 16;

		
		public static final int REQUEST_LOGIN_BAHA = 17;

		
		public static final int REQUEST_ACTIVATION = 18;

		
		public static final int REQUEST_CHECK_LOGIN_WAYS = 19;

		
		public static final int REQUEST_ACTIVITY_DESTROY = 20;

		private String[] contentValues;

		private int requestType;

		public Request() {
			mRequest = this;
		}

		
		/**
		 * Returns this so setters chain, as in new
		 * Request().setContentValues(v).setRequestType(t).
		 */
		public Request setContentValues(String[] values) {
			this.contentValues = values;
			return this;
		}

		public String[] getContentValues() {
			return contentValues;
		}

		
		public Request setRequestType(int type) {
			this.requestType = type;
			return this;
		}

		public int getRequestType() {
			return requestType;
		}
	}
}
