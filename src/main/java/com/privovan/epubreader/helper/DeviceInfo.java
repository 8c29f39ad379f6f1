/*
 * Keeps device-wide values in mutable static fields. loadDeviceInfo fills screenWidth and
 * deviceId, and the display settings get their starting values here. Until loadDeviceInfo runs,
 * screenWidth is 0 and deviceId is empty.
 */
package com.privovan.epubreader.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralnofen.common.helper.common.CommonUtils;

public class DeviceInfo {

	public static int screenWidth=0;
	public static String deviceId="";
	public static String clientIdKey="clientId";
	public static String appKey="272727";
	
	public static int textSizeMode=1;
	public static int colorMode=0;
	/**
	 * Copied from BookMarkUtils.defaultThemeCode when this class is initialized.
	 */
	public static int defaultValue=BookMarkUtils.defaultThemeCode; 
	
	public static boolean flag=false;
	public static String pendingValue=null;
	public static String nullString=null;
	
	/**
	 * Loads the screen width and the device id.
	 */
	public static void loadDeviceInfo(Context context){
		DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        // Width in pixels of the default display, read from the window manager.
        screenWidth = displaymetrics.widthPixels;
        try 
        {
        	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceIdToken = telephonyManager.getDeviceId();
            // A blank id leaves any earlier deviceId in place.
            if(!CommonUtils.isNullOrBlank(deviceIdToken)){
            	deviceId=deviceIdToken;
            }
        } 
        catch (Exception e) 
        {
        	// Any failure while reading the id, such as a refused phone-state permission, resets
        	// deviceId to an empty string.
        	deviceId="";
        }
	}
	
}
