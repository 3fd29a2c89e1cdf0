/*
 * Lazily created singleton holding login-screen settings shared by every caller: a list of
 * platform names, a service-share flag, and a visibility value per button that the UI reads
 * through the getters. The first call to instance() also creates the static platform list.
 * setPlatformList then refills that list in place, so a list obtained earlier from getPlatformList
 * reflects later updates.
 */
package com.ralvevia.tc.control;

import android.view.View;

import java.util.ArrayList;

public class ThirdPlatformControl {
	
	private static ThirdPlatformControl control = null;
	
	
	/**
	 * Static, but created only inside instance(), so it stays null until the first instance()
	 * call.
	 */
	private static ArrayList<String> platformList;
	
	
	/**
	 * Defaults to false until setServiceShare is called.
	 */
	private boolean isServiceShare;
	
	/**
	 * Fields without an initializer start at 0, which equals View.VISIBLE. So the Facebook, Mac,
	 * bind-Facebook, bind-Mac and back controls default to shown, while the fields initialized
	 * below default to View.GONE.
	 */
	private int isBindFacebookBtnVisible;
	
	private int isBindMacBtnVisible;
	
	private int isBackIVVisible;
	
	private int isFacebookBtnVisible;
	
	private int isMacBtnVisible;
	
	/**
	 * Holds Android View visibility constants; the setters store any int as given without checking
	 * it.
	 */
	private int isGoogleBtnVisible = View.GONE;
	
	private int isYahooBtnVisible = View.GONE;
	
	
	private int isBigPlayerBtnVisible = View.GONE;
	
	
	private int isBahaBtnVisible = View.GONE;
	
	
	private int isBindYahooBtnVisible = View.GONE;
	
	
	private int isBindGoogleBtnVisible = View.GONE;
	
	
	private int isBindBahaBtnVisible = View.GONE;
	
	/**
	 * The first call builds both the instance and the platform list; every later call returns that
	 * same instance.
	 */
	public static ThirdPlatformControl instance(){
		if(control == null){
			control = new ThirdPlatformControl();
			platformList = new ArrayList<String>();
		}
		
		return control;
	}
	
	/**
	 * Clears and refills the existing list instead of replacing it, so references handed out by
	 * getPlatformList stay current. A null argument just empties the list. Elements are copied
	 * across, so later changes to the caller's list do not carry over.
	 */
	public void setPlatformList(ArrayList<String> platform){
		platformList.clear();
		if(platform != null) platformList.addAll(platform);
	}
	
	public ArrayList<String> getPlatformList(){
		return platformList;
	}
	
	public boolean isServiceShare() {
		return isServiceShare;
	}
	
	public void setServiceShare(boolean isServiceShare) {
		this.isServiceShare = isServiceShare;
	}
	
	public int getIsBackIVVisible() {
		return isBackIVVisible;
	}
	
	public void setIsBackIVVisible(int isBackIVVisible) {
		this.isBackIVVisible = isBackIVVisible;
	}
	
	public int getIsGoogleBtnVisible() {
		return isGoogleBtnVisible;
	}
	
	public void setIsGoogleBtnVisible(int isGoogleBtnVisible) {
		this.isGoogleBtnVisible = isGoogleBtnVisible;
	}
	
	public int getIsYahooBtnVisible() {
		return isYahooBtnVisible;
	}
	
	public void setIsYahooBtnVisible(int isYahooBtnVisible) {
		this.isYahooBtnVisible = isYahooBtnVisible;
	}
	
	public int getIsBigPlayerBtnVisible() {
		return isBigPlayerBtnVisible;
	}
	
	public void setIsBigPlayerBtnVisible(int isBigPlayerBtnVisible) {
		this.isBigPlayerBtnVisible = isBigPlayerBtnVisible;
	}
	
	public int getIsMacBtnVisible() {
		return isMacBtnVisible;
	}
	
	public void setIsMacBtnVisible(int isMacBtnVisible) {
		this.isMacBtnVisible = isMacBtnVisible;
	}
	
	public int getIsFacebookBtnVisible() {
		return isFacebookBtnVisible;
	}
	
	public void setIsFacebookBtnVisible(int isFacebookBtnVisible) {
		this.isFacebookBtnVisible = isFacebookBtnVisible;
	}
	
	public int getIsBahaBtnVisible() {
		return isBahaBtnVisible;
	}
	
	public void setIsBahaBtnVisible(int isBahaBtnVisible) {
		this.isBahaBtnVisible = isBahaBtnVisible;
	}
	
	public int getIsBindFacebookBtnVisible() {
		return isBindFacebookBtnVisible;
	}

	public void setIsBindFacebookBtnVisible(int isBindFacebookBtnVisible) {
		this.isBindFacebookBtnVisible = isBindFacebookBtnVisible;
	}

	public int getIsBindMacBtnVisible() {
		return isBindMacBtnVisible;
	}

	public void setIsBindMacBtnVisible(int isBindMacBtnVisible) {
		this.isBindMacBtnVisible = isBindMacBtnVisible;
	}
	
	public int getIsBindYahooBtnVisible() {
		return isBindYahooBtnVisible;
	}

	public void setIsBindYahooBtnVisible(int isBindYahooBtnVisible) {
		this.isBindYahooBtnVisible = isBindYahooBtnVisible;
	}
	
	public int getIsBindGoogleBtnVisible() {
		return isBindGoogleBtnVisible;
	}
	
	public void setIsBindGoogleBtnVisible(int isBindGoogleBtnVisible) {
		this.isBindGoogleBtnVisible = isBindGoogleBtnVisible;
	}
	
	public int getIsBindBahaBtnVisible() {
		return isBindBahaBtnVisible;
	}
	
	public void setIsBindBahaBtnVisible(int isBindBahaBtnVisible) {
		this.isBindBahaBtnVisible = isBindBahaBtnVisible;
	}
}
