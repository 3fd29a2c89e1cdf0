/*
 * Declares two statistics-reporting operations that each return a String result.
 */
package com.ralvevia.ads.base;

public interface AdsInterface {

	public String adsStatistics(); 
	
	public String installThirdplatStatistics();
}
