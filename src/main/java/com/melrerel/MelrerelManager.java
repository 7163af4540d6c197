package com.melrerel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.melrerel.connection.MelrerelClient;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.inbox.DatabaseHelper;
import com.melrerel.inbox.Message;
import com.melrerel.listeners.OnPushButton2Reciever;
import com.melrerel.listeners.OnPushButton3Reciever;
import com.melrerel.listeners.OnPushButtonReciever;
import com.melrerel.push.actions.PushActions;
import com.melrerel.push.notificationbuilder.CustomNotificationBuilder;
import com.melrerel.push.notificationbuilder.NotificationBuilder;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;
import com.melrerel.utils.resources.ResourceUtils;
import com.google.android.gcm.GCMRegistrar;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint({"DefaultLocale", "UseSparseArrays"})
public class MelrerelManager {

    public static Context mContext;
    public static Configuration melrerelConfiguration;
    private static final String TAG = "MelrerelManager";
    private static MelrerelClient melrerelRestClient;
    public static final String INBOX_UPDATED = "MELREREL_INBOX_UPDATE";
    public static final String INBOX_STATUS = "MELREREL_INBOX_STATUS";
    public static final String REGISTERED_ON_MELREREL = "REGISTERED_ON_MELREREL";
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int MESSAGE_LOAD_TRY_NUMBER = 100;
    private static final int MESSAGE_LOAD_TRY_WAIT = 10;
    private static boolean DEBUG = true;
    private static String pushOpenActivity = null;
    private static String widgetActivity = null;
    public static boolean isAirVersion = false;
    static HashMap<String, Integer> layoutResources = new HashMap<String, Integer>();
	private static long idFromPayload;
    private static String prefixSecure = "https://";
    private static String prefixNonSecure = "http://";
    private static String baseUrlSuffix = "/api/v3/device";
    public static String moreAppsSuffix = "/MoreApps/";
    public static String feedbackSuffix = "/AppBoxWebClient/feedback/feedback.aspx";
    
    private static DatabaseHelper databaseHelper;
    
    static boolean mReady = false;
    public static long mOldTimeInAppT0;
    public static long mOldTimeInAppT1;
    public final static String VERSION = "2.4.2";
    public final static int VERSION_CODE = 39;
	private static Map<String,Object> additionalRegistrationFields = new HashMap<String, Object>();
	protected static int activityCounter = 0;
    protected static MelrerelCustomActionsObserver customActionObserver;   
    private static CustomNotificationBuilder customPushBuilder;
    private static NotificationBuilder.PushStyle pushStyle = NotificationBuilder.getStyleNone();
    private static NotificationCompat.BigPictureStyle bigPictureStyle = null;
    private static NotificationCompat.BigTextStyle bigTextStyle = null;
    private static int smallIconResourceId = -1;
    private static Bitmap largeIconBitmap = null;
    
	public static NotificationCompat.BigPictureStyle getBigPictureStyle() {
		return bigPictureStyle;
	}

	public static void setBigPictureStyle(NotificationCompat.BigPictureStyle bigPictureStyle) {
		MelrerelManager.bigPictureStyle = bigPictureStyle;
	}
	
	public static NotificationCompat.BigTextStyle getBigTextStyle() {
		return bigTextStyle;
	}

	public static void setBigTextStyle(NotificationCompat.BigTextStyle bigTextStyle) {
		MelrerelManager.bigTextStyle = bigTextStyle;
	}
	


	public static MelrerelCustomActionsObserver getCustomActionObserver() {
		return customActionObserver;
	}

	public static void setCustomActionObserver(MelrerelCustomActionsObserver mCustomActionObserver) {
		customActionObserver = mCustomActionObserver;
	}

	
	/*
     *  Counts started activities to track whether the application is open.
     */
    protected static void onStart() {
    	// The counter goes up on each start and down on each stop. It is a plain static int with
    	// no synchronization.
    	Utils.Debug("MelrerelManager : onStart Before onCount=" + activityCounter);
    	activityCounter++;
    	Utils.Debug("MelrerelManager : onStart After onCount=" + activityCounter);
    }
    
    // The returned count lets the caller tell when no started activities remain (0).
    protected static int onStop() {
    	Utils.Debug("MelrerelManager : onStop Before onCount=" + activityCounter);
    	activityCounter--;
    	Utils.Debug("MelrerelManager : onStop After onCount=" + activityCounter);
    	return activityCounter;
    }
    
	public static boolean isDebug() {
		return DEBUG;
	}
	
	/**
	 * Set the class name of the activity to be used on opening
	 * an Melrerel Push Notification.
	 */
 	public static void setPushOpenedActivity(String clazz) {
		Utils.Debug("setPushOpenedActivity called with Value: " + clazz);
		pushOpenActivity = clazz;
	}
 
 	public static String getPushOpenActivity () {
 		Utils.Debug("getPushOpenActivity called with Value: " + pushOpenActivity);
 		return pushOpenActivity;
 	}
 	
 	public static void setWidgetActivity(String clazz) {
		Utils.Debug("setWidgetActivity called with Value: " + clazz);
		widgetActivity = clazz;
	}
 
 	public static String getWidgetOpenActivity () {
 		Utils.Debug("getWidgetOpenActivity called with Value: " + widgetActivity);
 		return widgetActivity;
 	}
	
	
	
	/**
	 * this Method will change GlobalSDK Debug value<br>
	 * @return the old Debug Value
	 */
	public static boolean setDebug(boolean d) {
		boolean oldDebug = DEBUG;
		DEBUG = d;
		return oldDebug;
	}
	
	/**
	 * Generic SQL database helper
	 * @return the SQL database helper instance
	 */
    public static DatabaseHelper getHelper() {
		// The helper is created once, with whatever context is stored at the first call. Later
		// calls reuse it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext,DatabaseHelper.class);
		}
		return databaseHelper;
	}	
	
	/**
	 * get a Google Sender Id from the Cache<br>
	 * 
	 * @return Google Sender Id
	 */
	public static String getSenderId() {
		String senderId = null;
		if (getSharedPreferences() != null) {
			senderId = getSharedPreferences().getString("google_pid", "");
		}
		Utils.Debug("DEBUG - getSenderId1 = " + senderId);
		return senderId;
	}
	
	/**
	 * get a Google Sender Id from the Cache<br>
	 * 
	 * @return Google Sender Id
	 */
	public static String getSenderId(Context context) {
		String senderId = getSharedPreferences(context).getString("google_pid", "");
		Utils.Debug("DEBUG - getSenderId2 = " + senderId);
		return senderId;
	}
	
	/**
	 * Get Handle to device cache using current appplication context
	 * @return the SharedPreferences Object
	 */
	public static SharedPreferences getSharedPreferences(){
		
		// Null is returned when no context is set or the lookup throws. Callers that chain calls
		// on the result need a context set first.
		SharedPreferences cache = null;
		
		try {
			if(mContext == null) {
				Utils.Error("Melrerel Cache Loading Error : ApplicationContext Missing/Null");
			} else {
				cache = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
			}
		} catch ( Exception e) {
			Utils.Error("Melrerel Cache Loading Error : " + e.getMessage());
		}
		
		return cache;
	}
	
	/**
	 * Get Handle to device cache using provided application context
	 * @param application context
	 * @return the SharedPreferences Object
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		// This overload also replaces the stored context with the one passed in, even when that
		// one is null.
		mContext = context;
		SharedPreferences cache = null;
		
		try {
			if(mContext == null) {
				Utils.Error("Melrerel Cache Loading Error : ApplicationContext Missing/Null");
			} else {
				cache = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
			}
		} catch ( Exception e) {
			Utils.Error("Melrerel Cache Loading Error : " + e.getMessage());
		}
		
		return cache;
	}
	
	/* 
	 * get the ApplicationContext Object from the SDK
	 * 
	 * @return Application Context Object
	 */
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * get the Melrerel Feedback URL from the SDK
	 * 
	 * @return Feedback URL String
	 */
	public static String getFeedbackUrl() {
		// Both preference reads assume a context is set. getSharedPreferences() returns null
		// without one.
		String feedbackPrefix = getSharedPreferences().getString("url_prefix", getPrefixNonSecure());
		String feedbackBase = getSharedPreferences().getString("api_link", GetUrl().replaceFirst("^\\w+://", ""));
        // This strips the device API suffix from the saved link. Example: "host/api/v3/device"
        // becomes "host", and the feedback path is then appended to it.
        if(feedbackBase.endsWith(baseUrlSuffix)) {
            int suffixLocation = feedbackBase.indexOf(baseUrlSuffix);
            feedbackBase = feedbackBase.substring(0, suffixLocation);
        }
	    return feedbackPrefix + feedbackBase + feedbackSuffix;
	}
	
	/**
	 * get the Melrerel MoreApps URL from the SDK
	 * 
	 * @return MoreApps URL String
	 */
	public static String getMoreAppsUrl() {
		return MelrerelManager.GetUrl() + moreAppsSuffix;
	}
	
	/**
	 * get the Melrerel Inbox Message Timeout from the SDK<br>
	 * 
	 * @return Inbox Message Timeout
	 */
	public static long getAppInboxMessageTimeout() {
		return Configuration.GetAppInboxMessageTimeout();
	}
	
	/**
	 * Get the unique Melrerel SDK Key from the SDK<br>
	 * 
	 * @return Melrerel SDK Key String
	 * */
    public static String getAppSDKId() {
    	return Configuration.GetAppSDKKey();    
    }
    
	/**
	 * get the Melrerel AppVersion
	 * 
	 * @return Current AppVersion
	 */
	public static String getAppVersion(){
		return Configuration.GetAppVersion();
	}
	
	/**
	 * Get the Melrerel Client Version
	 * 
	 * @return Current AppClientVersion value
	 */
	public static String getAppClientVersion(){
		return Configuration.getAppClientVersion();
	}
	
	/**
	 * get inbox_list_item_view Layout Resource id
	 * 
	 * @return getResourceId("inbox_list_item_view")
	 */
	public static int getInboxListItemView() {
		return getResourceId("inbox_list_item_view");
	}
	
	/**
	 * This method will parse Bundle Extra and use this info to set
	 * push open event
	 * @param bundle Extra
	 */
	protected static void ParseExtraFields(Bundle bundle) {
		if(bundle != null) {
			Utils.Debug("Yay, Got Bundle : " + bundle.toString() + ",HashCode = " + bundle.hashCode());
			boolean isDoNotCollapseAppeared = false;
            StringBuilder out = new StringBuilder("");
            for (String key: bundle.keySet()) {
            	Object o = bundle.get(key);	               
	            out.append(key + " " + o.toString() + "\n");
	            
	            if(key.equals("OPENED_FROM_NOTIFICATION")) { 
	            	Utils.Debug("Application Opened from PushNotification");
	            }
	            
	            // Each recognised action key is handled independently, so a bundle carrying
	            // several of them triggers each of those actions.
	            if (key.equalsIgnoreCase("apx_vc")) {
	            	PushActions.openActivityFromPush (key, o.toString());
	            	
	            }
	            
	            if (key.equalsIgnoreCase("apx_aid")) {
	            	PushActions.openPlayStorPageFromPush (key, o.toString());
	            	
	            }
	            
	            if (key.equalsIgnoreCase("apx_dpl")) {
	            	PushActions.openDeepLinkFromPush (key, o.toString());
	            	
	            }
	            
	            if (key.equalsIgnoreCase("apx_url")) {
	            	PushActions.openURLFromPush (key, o.toString());
	            	
	            }
	      
	            
	            if(key.equals("collapse_key")) { 
	            	
	            	if(o.toString().equalsIgnoreCase("do_not_collapse")) {
	            		Utils.Debug("Extracting Melrerel MessageID");
	            		isDoNotCollapseAppeared = true;
	            		// The message id comes from "p", with "apbdc" as the fallback. If neither
	            		// key is present, no open is reported.
	            		Object pKey = bundle.get("p");
	            		if(pKey == null) {
	            			pKey = bundle.get("apbdc");
	            		}
	            		
	            		if(pKey != null) {
	    	            	Long id = Long.parseLong(pKey.toString());
	    	            	Utils.Debug("Application Opened from PushNotification, Reporting PushOpenId =" + id);
	    	            	reportDevicePushOpen(id);
	            		}
	            		
	            	} else if (o.toString().matches("\\d+")) {
	            		// Any other numeric collapse_key value is itself the message id. A
	            		// non-numeric one is not a Melrerel push, so no open is reported.
	            		Long id = Long.parseLong(o.toString());
	            		Utils.Debug("Application Opened from PushNotification, Reporting PushOpenId =" + id);
		            	reportDevicePushOpen(id);
	            	}
	            	
	            	
	            }
	           
	        }
			Utils.Debug("Melrerel Notification Bundle : " + out.toString());
		} else {
			Utils.Debug("No Bundle Extra Fields in this Method");
		}
	}
    
	static public void createIconImageForNotification(RemoteViews remoteViews, String iconLink,String suffix) {        
		// The image is cleared first, so a failed bitmap load does not leave the previous image in
		// place. It then falls back to the "icon" resource.
		remoteViews.setImageViewUri(getResourceId("push_icon"), Uri.parse(""));
        Bitmap bm = Utils.getImageBitmap(iconLink);    
        if (bm !=  null) {        
        	remoteViews.setImageViewBitmap(getResourceId("push_icon"), bm);      
        } else {
        	remoteViews.setImageViewResource(getResourceId("push_icon"), getResourceId("icon"));
        }        
    }
    
	@SuppressLint("DefaultLocale")
	public static String getmAppSecret() {
		return Configuration.GetAppSecretKey();
	}
	
	/**
	 * get the Melrerel Appcenter URL Saas/LAN Address<br>
	 * read from the config.properties file.<br>
	 * 
	 * @return AppCenter URL String
	 */
    public static String GetUrl() {
    	return getURLFromPropFile();
	}
    
    /**
	 * get the Melrerel Appcenter NonSecure URL Saas/LAN Address<br>
	 * 
	 * @return AppCenter URL String
	 */
    public static String GetUrlNonSecure() {
    	// The URL from config.properties may already carry a scheme, which the prefix replaces.
    	return getPrefixNonSecure() + getURLFromPropFile().replaceFirst("^\\w+://", "") + getBaseUrlSuffix();
	}
    
	/**
	 * Load the Melrerel Configuration from the server
	 * 
	 * @return the result of the configuration request
	 */
	public static boolean getServerApplicationConfiguration_V3()throws MelrerelClientException {
		return melrerelConfiguration.getServerConfiguration_V3();
	}
	
	/**
	 * this will set configuration per key/value <br>
	 * basically this is a more generic method to save instead of several booleans
	 * 
     * @return true if the value was saved
	 */
	@SuppressWarnings("unchecked")
	public static boolean setConfiguration(String key, Object value) {
        // Only String, Boolean, Integer, Long, Float and ArrayList values are stored. Any other
        // type returns false without a commit.
        boolean result = true;
        SharedPreferences prefs = getSharedPreferences();
        if (prefs == null) {
        	return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        
        if(value instanceof String) {
        	Utils.Debug("Value is String for Key : " + key);    
        	editor.putString(key, (String)value);
        } else if(value instanceof Boolean) { 
        	Utils.Debug("Value is Boolean for Key : " + key);
        	editor.putBoolean(key, (Boolean)value);
        } else if(value instanceof Integer) { 
        	Utils.Debug("Value is Integer for Key : " + key);
        	editor.putInt(key, (Integer)value);
        } else if(value instanceof Long) { 
        	Utils.Debug("Value is Long for Key : " + key);
        	editor.putLong(key, (Long)value);
        } else if(value instanceof Float) { 
        	Utils.Debug("Value is Float for Key : " + key);
        	editor.putFloat(key, (Float)value);
        }  else if(value instanceof ArrayList) {
        	String stringValue;
			try {
				// An ArrayList is stored as a serialized String, so it must be read back through
				// ObjectSerializer, not getString alone.
				stringValue = ObjectSerializer.serialize((ArrayList<String>) value);
				Utils.Debug("Value is Serialized ArrayList for Key : " + key);  
			 	editor.putString(key, stringValue);
			} catch (java.io.IOException e) {
				Utils.Error("Failed saving ArrayList in setConfiguration");  
				result = false;
			}      	
        } else {
        	result = false;
        }
        
        if(result) {
        	Utils.Debug("Success saving in Configuration, Key = " + key + ", Value =" +value.toString());
        	// commit() writes synchronously, and its result becomes the method's result.
        	result = editor.commit();
        } else {
        	Utils.Error("Error saving in Configuration, Key = " + key + ", Value =" +value.toString());
        }
        return result;
	}
	
	public static boolean removeConfiguration(String key) {
		 SharedPreferences prefs = getSharedPreferences();
		 if(prefs == null) {
			 return false;
		 }
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.remove(key);
		 return editor.commit();
	 }
	
	/**
	 * Get AppCenter Client/API URL
	 * 
	 * @return the saved API URL
	 */    
	public static String getClientApiURL() {
		return getSharedPreferences().getString("api_link", "");
	}
	 
	 /**
     * getUnixTime <br>
     * 
     * @return long with current saved value
     */
    public static long getUnixTime() {
		return getSharedPreferences().getLong("unix_time", 0);
	}
    
    /**
     * getNumOfPushNotificationToDisplay <br>
     * 
     * @return long with current saved value
     */
    public static Long getNumOfPushNotificationsToDisplay() {
		return getSharedPreferences().getLong("display_last", -1);
	}
    
    /**
     * getCoppaShown<br>
     * 
     * @return int with current saved value
     */
    public static int getCoppaShown() {
		return getSharedPreferences().getInt("coppa_shown", 0);
	}
    
    /**
     * getAppId<br>
     * 
     * @return long with current saved value
     */
    public static Long getAppId() {
		return getSharedPreferences().getLong("id", 0);
	}
	
    /**
     * getInboxTitle<br>
     * 
     * @return String with current saved value
     */
    public static String getInboxTitle() {
		return getSharedPreferences().getString("mailboxTitle", "");
	}
	    
    /**
     * isFeedbackEnabled<br>
     * 
     * @return boolean with current saved value
     */
    public static boolean isFeedbackEnabled() {
		return getSharedPreferences().getBoolean("feedback", false);
	}
    
    /**
     * isMoreAppsEnabled<br>
     * 
     * @return boolean with current saved value
     */
    public static boolean isMoreAppsEnabled() {
		return getSharedPreferences().getBoolean("moreApps", false);
	}
    
   /**
    * Get custom field Long
    * @param aFieldName custom field name
    * @return Long value of custom field or Long.MIN_VALUE on error
    */
    public static long getCustomFieldLong(String aFieldName)
    {
        try{
        	// MIN_VALUE serves as the "missing or unreadable" marker, so a real value equal to it
        	// cannot be told apart from a missing one.
        	return getSharedPreferences().getLong(aFieldName, Long.MIN_VALUE);
        }catch(Exception e){
        	Utils.Error("getCustomFieldLong: " + e.getMessage());
        	return Long.MIN_VALUE;
        }
    }
	
    /**
     * Get custom field Float
     * @param aFieldName custom field name
     * @return Float value of custom field or Float.MIN_VALUE on error
     */
    public static float getCustomFieldFloat(String aFieldName)
    {
        try{
        	return getSharedPreferences().getFloat(aFieldName, Float.MIN_VALUE);
        }catch(Exception e){
        	Utils.Error("getCustomFieldFloat: " + e.getMessage());
        	return Float.MIN_VALUE;
        }
    }
    
    /**
     * Get custom field Int
     * @param aFieldName custom field name
     * @return Int value of custom field or Integer.MIN_VALUE on error
     */
    public static int getCustomFieldInt(String aFieldName)
    {
        try{
        	return getSharedPreferences().getInt(aFieldName, Integer.MIN_VALUE);
        }catch(Exception e){
        	Utils.Error("getCustomFieldInt: " + e.getMessage());
        	return Integer.MIN_VALUE;
        }
    }
    
    /**
     * Get custom field String
     * @param aFieldName custom field name
     * @return String value of custom field or empty String on error
     */
    public static String getCustomFieldString(String aFieldName)
    {
        try{
        	return getSharedPreferences().getString(aFieldName, "");
        }catch(Exception e){
        	Utils.Error("getCustomFieldString: " + e.getMessage());
        	return "";
        }
    }

	/**
	 * getAppId_V3 <br>
	 * this method will return 0 in case of Null SharedPrefs assuming no registration was made or maybe a missing file
	 * 
	 * @return Long with current saved value
	 */
	public static Long getAppId_V3() {
		// A missing cache is treated as "not registered" (id 0), so registration is still
		// attempted.
		if(getSharedPreferences() == null) {
			Utils.Warn("Could not retrieve Melrerel SDK Cache,Assuming no registration was made or maybe a missing file, will initiate registration in any case");
			return 0L;
		}
		
		return getSharedPreferences().getLong("id", 0);
	}
	
	/**
	 * getInboxTitle_V3 <br>
	 * 
	 * @return String with current saved value
	 */
	public static String getInboxTitle_V3() {
		return getSharedPreferences().getString("mailboxTitle", "");
	}
	
	/**
     * isFeedbackEnabled_V3<br>
     * 
     * @return boolean with current saved value
     */
    public static boolean isFeedbackEnabled_V3() {
		return getSharedPreferences().getBoolean("feedback", false);
	}
    
    /**
     * isMoreAppsEnabled_V3<br>
     * 
     * @return boolean with current saved value
     */
    public static boolean isMoreAppsEnabled_V3() {
		return getSharedPreferences().getBoolean("moreApps", false);
	}
	
	/**
	 * getLastMessageID_V3
	 * 
	 * @return String with the last message ID seen from the server
	 */
	public static String getLastMessageID_V3() {
		// The default of "0" matches the last ID that getMessages sends when none is known.
		Utils.Debug("latestMessageID = " + getSharedPreferences().getString("latestMessageID", "0"));
		return getSharedPreferences().getString("latestMessageID", "0");
	}
	
	/**
	 * getUDIDHashed<br>
	 * 
	 * @return String with current saved value
	 */
	public static String getAppUDIDHashed() {
		return getSharedPreferences().getString("UDIDHashed", "");
	}
	
	/**
	 * getDeviceID<br>
	 * 
	 * @return String with the device ANDROID_ID, or empty String
	 */
	public static String getDeviceID() {
		String androidId = Settings.Secure.getString (getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// A null ANDROID_ID becomes "", so the registration comparison uses equals on a non-null
		// value.
		if (androidId == null)
			androidId = "";
		return androidId;
	}
	
	/**
	 * setReady<br>
	 * 
	 */
	public static void setReady(Boolean result) {
		mReady = result;
	}
	
	/**
	 * setTimeInAppT0, set TimeInAppT0 Property and store it in the sharedPrefs 
	 * 
	 */
	public static void setTimeInAppT0() {
		setTimeInApp("TimeInAppT0");
		Utils.Debug("Set start time to " + getSharedPreferences().getLong("TimeInAppT0", 0));
	}
	
	/**
	 * setTimeInAppT1, set TimeInAppT1 Property and store it in the sharedPrefs 
	 * 
	 */
	public static void setTimeInAppT1() {
		setTimeInApp("TimeInAppT1");
		Utils.Debug("Set stop time to " + getSharedPreferences().getLong("TimeInAppT1", 0));
	}
	
	/**
	 * setTimeInApp, util method to set to time
	 * 
	 */
	public static void setTimeInApp(String key) {
		Date date = new Date();   
		setConfiguration(key, date.getTime());
	}
	
	/**
	 * getOldTimeInApp, get T0 and T1 time values from sharedPrefs
	 * 
	 */
	public static void getOldTimeInApp() {
		mOldTimeInAppT0 = getSharedPreferences().getLong("TimeInAppT0", 0);
		mOldTimeInAppT1 = getSharedPreferences().getLong("TimeInAppT1", 0);
		Utils.Debug("loaded t0 = " + mOldTimeInAppT0 + ", t1 = " + mOldTimeInAppT1);
	}
	
	/**
	 * getAppName get the current application name
	 *
	 */
	public static String getAppName() {
		try {
			return getContext().getResources().getString(getResourceId("app_name"));
		} catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
		}
		return null;
	}
	
	/**
	 * The SDK needs certain layout ID from the host application. These layout ids are dynamically resolved
	 * by name. 
	 * */
	public static boolean getLayoutIds() {
		return ResourceUtils.getLayoutIds();
	}
	
	/**
	 * Gets the resource id based on its resource name.  
	 * @param id - Resource name. 
	 * @return The resource id.
	 */
	public static Integer getResourceId(String id) {
		return ResourceUtils.getResourceId(id);
	}
	
	/**
	 * this method will check if new registration is needed, by comparing the saved registration values
	 * with the current ones, and registers the device again if any of them changed.
	 *  
	 * @return <code>true</code> if sucsess, otherwise <code>FALSE</code>.
	 * @throws MelrerelClientException 
	 */
	public static boolean reRegisterDevice() throws MelrerelClientException {
		// The default of true means there was no need to re-register.
		boolean result = true;
        /**  if we attempt to register
         * (1)if new installation - this call will create a device record.
         * (2)if re-install - the values are still saved in the device, this call will update server data
         * (3)if something has changed, this call will update server.
         */   
        
        //display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)(MelrerelManager.getContext().getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(metrics);
        
        TimeZone timezone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        
        SharedPreferences pref = getSharedPreferences();
        
        // check if we already registered
        if (pref.getBoolean(REGISTERED_ON_MELREREL, false)) {
        	
        	// fetch registration values
        	String key = pref.getString("registration_values_key", "");
        	String pt = pref.getString("registration_values_pt", "");
        	String apv = pref.getString("registration_values_apv", "");
        	String apcv = pref.getString("registration_values_apcv", "");
        	String ht = pref.getString("registration_values_ht", "");
        	String onm = pref.getString("registration_values_onm", "");
        	Integer onu = pref.getInt("registration_values_onu", 0);
        	String cl = pref.getString("registration_values_cl", "");
        	String tzn = pref.getString("registration_values_tzn", "");
        	Integer tzs = pref.getInt("registration_values_tzs", 0);
        	String platform = pref.getString("registration_values_platform", "");
        	String resolution = pref.getString("registration_values_resolution", "");
        	Integer density = pref.getInt("registration_values_density", 0);
        	boolean isPushEnabled = pref.getBoolean("registration_values_doPush", true);
    		boolean isSoundEnabled = pref.getBoolean("registration_values_doSound", true);
    		boolean isVibrateEnabled = pref.getBoolean("registration_values_doVib", true);

        	// fetch new values
        	String regId = GCMRegistrar.getRegistrationId(getContext());
        	
        	// The resolution is compared as "widthxheight", for example "1080x1920", so a rotation
        	// that swaps the two values also counts as a change.
        	String newResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        	
        	// check if any of the heavy file have been changed
        	long lastRegistrationTime = getSharedPreferences().getLong("registration_values_timestamp", 0);
        	long lastFilesUpdateTime = 0;
        	PackageManager pm = getContext().getPackageManager();
        	try {
        		ApplicationInfo appInfo = pm.getApplicationInfo(getContext().getPackageName(), 0);
        		String appFile = appInfo.sourceDir;
        		lastFilesUpdateTime = new File(appFile).lastModified();
        	} catch (PackageManager.NameNotFoundException e) {
        		Utils.Debug("reRegisterDevice error: failed to get package file timestamp, hence re-registration will occour");
        		Utils.DebugException(e);
        		// Zeroing the timestamp makes the first comparison below true, so a failed package
        		// lookup always forces re-registration.
        		lastRegistrationTime = 0;
        	}

        	// lets compare
        	if (lastRegistrationTime == 0 || lastFilesUpdateTime > lastRegistrationTime || !key.equals(getDeviceID()) || !pt.equals(regId) ||
        			!apv.equals(getAppVersion()) || !apcv.equals(getAppClientVersion()) || !ht.equals(android.os.Build.MODEL) ||
        			!onm.equals(android.os.Build.VERSION.RELEASE) || android.os.Build.VERSION.SDK_INT != onu || !cl.equals(locale.toString()) ||
        			!tzn.equals(timezone.getID()) || (timezone.getRawOffset()/1000 + timezone.getDSTSavings()/1000) != tzs ||
        			!"Android".equals(platform) || !newResolution.equals(resolution) ||
        			metrics.densityDpi != density || isPushEnabled != isPushEnabled() ||
        			isSoundEnabled != isSoundEnabled() || isVibrateEnabled != isVibrateEnabled()) {
        		// Once a change is detected the result stays false unless the client is available
        		// and registerDevice_V3 succeeds. When nothing changed, or the device was never
        		// marked as registered, the method returns true without a server call.
        		result = false;
        		Utils.Debug("reRegisterDevice due to change in registration values or update of installation files");
				if(MelrerelManager.getClient() != null) {
					result = MelrerelManager.getClient().registerDevice_V3(regId);
				}
        	}
        }
		
		return result;
	}
	
	/**
	 * this method will check if it is time to make a call to getConfiguration_V3 , will be true each 3 days<br>
	 *  
	 * @return <code>true</code> or <code>FALSE</code>.
	 */
	public static boolean timeToUpdateConfiguration() {
        boolean timeToUpdate = false;
        // timer.
        long now = new Date().getTime();
        // fetch last updated values
        long lastConfigurationUpdate = getSharedPreferences().getLong("configuration_values_timestamp", 0);
        // update again every 3 days
        Utils.Debug("lastConfigurationUpdate : " + lastConfigurationUpdate + " , now : " + now + " , Diff : " + (now - lastConfigurationUpdate));
        // Three days in milliseconds: 1000 * 60 * 60 * 24 * 3 = 259,200,000. This still fits in an
        // int, so the product does not overflow before it is widened to long.
        if (now - lastConfigurationUpdate > 1000 * 60 * 60 * 24 * 3) {
        	timeToUpdate = true;
        }
		return timeToUpdate;
	}
    
	/**
	 * Returns the shared Melrerel REST client, creating it on first use.<br>
	 * @return the MelrerelClient instance
	 */
	public static MelrerelClient getClient() throws MelrerelClientException {
		if (melrerelRestClient == null) {
			melrerelRestClient = new MelrerelClient();
		}
		return melrerelRestClient;
	}
	
	public static void setClient(MelrerelClient client) {
		melrerelRestClient = client;
	}
	
	public static int getConnectionTimeout() {
		// The value is in milliseconds (10000 = 10 s) if the caller passes it to a socket or
		// connection timeout.
		return CONNECTION_TIMEOUT;
	}
	
	public static int getMessageLoadTries() {
		return MESSAGE_LOAD_TRY_NUMBER;
	}
	
	public static int getMessageLoadWait() {
		return MESSAGE_LOAD_TRY_WAIT;
	}

	/**
     * isPushEnabled <br>
	 **/
	 public static boolean isPushEnabled() {
		 return getSharedPreferences().getBoolean("pushEnabled", true);
	 }
	
	/**
     * isSoundEnabled <br>
	 **/
	 public static boolean isSoundEnabled() {
		 return getSharedPreferences().getBoolean("soundEnabled", true);
	 }
	
	/**
     * isVibrateEnabled <br>
	 **/
	 public static boolean isVibrateEnabled() {
		 return getSharedPreferences().getBoolean("vibrateEnabled", true);
	 }
	 
	  /**
	 * Set Push Enabled Flag <br>
	 **/
	 public void SetPushEnabled(boolean value) {
		 setConfiguration("pushEnabled", value);
	 }
	 /**
	  * Set Sound Enabled Flag <br>
	 **/
	 public void SetSoundEnabled(boolean value) {
		 setConfiguration("soundEnabled", value);
	 }
	
	 /**
	 * Set Vibrate Enabled Flag<br>
	 **/
	 public void SetVibrateEnabled(boolean value) {
		 setConfiguration("vibrateEnabled", value);
	 }
	 
	 /**
	 * this will get the isPushEnabled Setting for this device<br>
     * @return true if ON , false if OFF
	 **/
	 public static boolean isPushEnabled_V3() {
		 return getSharedPreferences().getBoolean("push", true);
	 }
	
	/**
     * this will get the SoundEnabled Setting for this device<br>
     * @return true if ON , false if OFF
	 **/
	 public static boolean isSoundEnabled_V3() {
		 return getSharedPreferences().getBoolean("sound", true);
	 }
	
	/**
     * this will get the isVibrateEnabled Setting for this device<br>
     * @return true if ON , false if OFF
	 **/
	 public static boolean isVibrateEnabled_V3() {
		 return getSharedPreferences().getBoolean("vibrate", true);
	 }
	 
	  /**
	 * Set Push Enabled Flag<br>
	 * push
	 **/
	 public void SetPushEnabled_V3(boolean value) {
		 setConfiguration("push", value);
	 }
	 
	 /**
	 * Set Sound Enabled Flag <br>
	 * sound
	 **/
	 public void SetSoundEnabled_V3(boolean value) {
		 setConfiguration("sound", value);
	 }
	
	 /**
	 * Set Vibrate Enabled Flag <br>
	 * vibrate
	 **/
	 public void SetVibrateEnabled_V3(boolean value) {
		 setConfiguration("vibrate", value);
	 }
	 
	 /**
	  * <code>reportApplicationActive_V3()</code><br>
	  * reports the application as active, with the time spent in it in the previous session
	  * 
	  * @return will return false on fail
	  * @throws MelrerelClientException 
	  */
	 public static boolean reportApplicationActive_V3() throws MelrerelClientException {
		 boolean result = false;
 		 // The old T0 and T1 must be read before setTimeInAppT0 overwrites T0 with the current
 		 // time. Reversing these two calls would make the old T0 equal to now.
 		 getOldTimeInApp();
 		 setTimeInAppT0();
 		 // The time in app is the previous stop minus the previous start. Example: T0 = 1000 and
 		 // T1 = 5000 gives 4000 ms.
 		 long timeInApp = mOldTimeInAppT1 - mOldTimeInAppT0;
 		 Utils.Debug("Calculated time in app from : mOldTimeInAppT1 = " + mOldTimeInAppT1 + ", mOldTimeInAppT0 = " + mOldTimeInAppT0 + ", timeInApp = " + timeInApp);
 		 // A missing timestamp (0) or a negative difference is reported as 0 rather than as a
 		 // bogus duration.
 		 if (mOldTimeInAppT1 == 0 || mOldTimeInAppT0 == 0 || timeInApp < 0) {
 			 timeInApp = 0;
 		 }
 		 result =  MelrerelManager.getClient().reportApplicationActive_V3(timeInApp);
 		 Utils.Log("Activation Proccess Complete,Melrerel iseady = " + String.valueOf(result));
 		 // The ready flag mirrors whether the server accepted the activation report.
 		 setReady(result);
 		 
 		 return result;
	 }
	
	 /**
	  * Get Application Context 
	  * 
	  * @return Context
	  */
	public static Context getmContext() {
		return mContext;
	}

	/**
	 * Set Application Context from an <code>Activity<code/> might be usefull if needed somewhere else<br>
	 * <b>this is saved in memory unencrypted</b>
	 * 
	 * @param mContext
	 */
	public static void setmContext(Context mContext) {
		MelrerelManager.mContext = mContext;
	}
	
	/**
     * reportDevicePushOpen <br>
     * Reports in the background that a push message was opened<br>
     *
     *@param messageId
     */
    private static void reportDevicePushOpen(final long messageId) {
    	//Create an asynctask to report the push open
        final AsyncTask<Void, Void, Void> reportTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Utils.Debug("Application Opened from PushNotification, doInBackground PushOpenID =" + messageId);
					MelrerelManager.getClient().reportDevicePushOpen_V3(messageId);
				} catch (MelrerelClientException e) {				
					Utils.Debug("reportDevicePushOpen: error reporting message " + messageId);
					Utils.DebugException(e);
				} catch (JSONException e) {
					Utils.Debug("reportDevicePushOpen: error reporting message " + messageId);
					Utils.DebugException(e);
				}
				return null;
			}
			 
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
			}
		};
		// The report runs off the main thread. Failures are only logged, and the caller receives
		// no result.
		reportTask.execute();
    }

	public static long getIdFromPayload() {
		return idFromPayload;
	}

	public static void setIdFromPayload(long idFromPayload) {
		MelrerelManager.idFromPayload = idFromPayload;
	}
	
	public static String getPrefixSecure() {
		return prefixSecure;
	}

	public static String getPrefixNonSecure() {
		return prefixNonSecure;
	}

	public static String getBaseUrlSuffix() {
		return baseUrlSuffix;
	}
	
	/**
	 * Returns a Cursor containing all the not deleted messages sorted by <code>post_date</code>
	 * @return Cursor of All cached inbox
	 */
	public static Cursor getCachedMessages() {
		DatabaseHelper mHelper = MelrerelManager.getHelper();
		Cursor cursor = null;
		QueryBuilder<Message, Long> qb = mHelper.getMessageDao().queryBuilder();
		try {
			Where<Message, Long> where = qb.where();
			where.ne("deleted", true);
			qb.orderBy("post_date", false);
			try {
				PreparedQuery<Message> query = qb.prepare();
				AndroidCompiledStatement compiledStatement = (AndroidCompiledStatement) query.compile(mHelper.getConnectionSource().getReadOnlyConnection(), StatementBuilder.StatementType.SELECT);
				cursor = compiledStatement.getCursor();
				Utils.Debug("getCachedMessages : cursor.getCount() " + cursor.getCount());
				
			} catch (SQLException e) {
				Utils.DebugException(e);
			}
		} catch (SQLException e) {
			Utils.Debug("Inbox messages query problem - bad SQL query");
			Utils.DebugException(e);
		}
		// Null when either query step throws an SQLException.
		return cursor;
	}
	
	/**
     * isInboxEnabled<br>
     * 
     * @return boolean current value
     */
    public static boolean isInboxEnabled() {
		return getSharedPreferences().getBoolean("inboxEnabled", false);
	}
    
    /**
     * isCustomInboxEnabled<br>
     * 
     * @return boolean current value
     */
    public static boolean isCustomInboxEnabled() {
		// The custom inbox is stored as the string "1", not as a boolean.
		return (getSharedPreferences().getString("customInbox", "0").equalsIgnoreCase("1"));
	}
	
	/**
	 * This method will fetch messages from server and save to sql as well
	 * 
	 * @return HashMap of the server messages merged with the cached ones, or the cached ones when no new messages arrived or the call failed
	 */
	public static HashMap<Long, Message> getMessages(String LastID) {
		Utils.Debug("getMessages(" + LastID +") Called , last_id from cache is " + MelrerelManager.getLastMessageID_V3());
		HashMap<Long,Message> cachedMessages = new HashMap<Long, Message>();
		Cursor cursor = MelrerelManager.getCachedMessages();
		
		// Each cursor row only supplies the _id. The full Message is loaded again through the DAO,
		// and rows that fail to load are skipped.
		for (cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()) {
			long messageId = cursor.getLong(cursor.getColumnIndex("_id"));
			Message message = null;
			try {
				message = MelrerelManager.getHelper().getMessageDao().queryForId(messageId);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(message != null) cachedMessages.put(messageId, message);
		}
		cursor.close();
		
		HashMap<Long, Message> messages = null;
		int newMessages = 0; 
        long last_message_new = -1;
		try {
			String lastId = LastID;
			// An empty last ID is sent as "0".
			if (LastID.equalsIgnoreCase("")) {
				lastId = "0";
			}
			messages = MelrerelManager.getClient().getDeviceMessages_V3(lastId);
			// A null or empty server reply returns the cached messages instead, so the caller
			// still sees the inbox.
			if (messages == null || messages.size() <= 0) {
				Utils.Log("No new messages arrived.");
				Utils.Log("Loading Cached Messages, Num of Cached Messages : " + cachedMessages.size());
				return cachedMessages;
			} else if (messages != null && messages.size() > 0) {
				ArrayList<Long> keyList = new ArrayList<Long>();
				
				for (Message message : messages.values()) {
					try {
						keyList.add(message.getId());
						boolean isIDExists = MelrerelManager.getHelper().getMessageDao().idExists(message.getId());
						if (isIDExists) {
							Utils.Debug("message exists in the SQL server. ID=" + message.getId() );
							Message msgFromDB = MelrerelManager.getHelper().getMessageDao().queryForId(message.getId());
							// A read message is replaced only if the server copy has a later post
							// date. An unread message is always overwritten with the server copy.
							if (msgFromDB.isRead()) {
								Utils.Debug("Message was read = " + message.getId());
								if (msgFromDB.getPostDate().compareTo(message.getPostDate()) < 0) {
									// now lets update the sqlite with a new version of the message.
									MelrerelManager.getHelper().getMessageDao().update(message);
									Utils.Debug("Success to update a newer version of existing message in the SQL server. ID=" + message.getId() );
								} else {
									Utils.Debug("Will not update a newer version of existing message in the SQL server. ID=" + message.getId() );
								}
							} else {
								// not read yet, so overwrite it with the server version
								Utils.Debug("Message was not read = " + message.getId());
								MelrerelManager.getHelper().getMessageDao().update(message);
								Utils.Debug("Success to update existing message in the SQL server. ID=" + message.getId() );
							}
						} else {
							Utils.Debug("message doesnt exists in the SQL server. ID=" + message.getId() );
							// the message is not in our sqlite yet, we should save it now.
							MelrerelManager.getHelper().getMessageDao().create(message);
							Utils.Debug("Success to create new message in the SQL server. ID=" + message.getId() );
						}
					} catch (Exception e) {
						Utils.Debug("Failed to create new message in the SQL server. ID=" + message.getId() + ",Message : " + e.getMessage());
					}
				}
				
				newMessages = messages.size();
				// The server's copies go over the cached ones loaded before the updates above.
				cachedMessages.putAll(messages);

				Comparator<Long> comparator = Collections.reverseOrder();
				Collections.sort(keyList, comparator);
				// keyList is non-empty here because messages.size() > 0. After the descending
				// sort, element 0 is the highest new id.
				last_message_new = keyList.get(0);

				long cached_last_message_id = -1;
				try {
					// If the saved ID is not a number, -1 is kept, so any new id will be saved.
					cached_last_message_id = Long.valueOf(MelrerelManager.getSharedPreferences().getString("latestMessageID", "0"));
				} catch (Exception e) {}
				Utils.Debug("getMessages() : last_message_new = " + last_message_new);
				Utils.Debug("getMessages() : latestMessageID = " + cached_last_message_id);

				// Set the last_id shared pref to the last new message id loaded from the server.
				if (last_message_new > cached_last_message_id) {
					MelrerelManager.setConfiguration("latestMessageID", last_message_new + "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MelrerelClientException e) {
			e.printStackTrace();
		}
		Utils.Debug("New messages arrived (" + newMessages +")");
		
		// The cached messages, with the server's copies over them when the call succeeded.
		return cachedMessages;
	}
	
	
	public static void createButtonIntent(NotificationCompat.Builder builder, JSONObject buttonObject, String buttonName,long messageId) throws Exception {
			if (buttonObject != null){
				
			String buttonLabelName = buttonObject.getString("name");
			String iconResourceName = "";
			Integer resourceID = 0;
			if (buttonObject.has("icon")){
				iconResourceName = buttonObject.getString("icon");
				if (!iconResourceName.equalsIgnoreCase("")){
					resourceID = getResourceId(iconResourceName);
					// A resource id of 0 is passed to addAction when the icon name is missing,
					// empty or unresolved.
					if(resourceID == null)
						resourceID = 0;
				}
			}
				Class<?> receiverClass = OnPushButtonReciever.class;
				// The "3" check runs after the "2" check, so a name containing both digits uses
				// the button 3 receiver.
				if (buttonName.contains("2")){
					receiverClass = OnPushButton2Reciever.class;
				}
				if (buttonName.contains("3")){
					receiverClass = OnPushButton3Reciever.class;
				}
			Intent intent = new Intent(mContext,receiverClass);
				if (buttonObject.has("bgActions")){
					// we will send the bgAction as a JSONArray
					intent.putExtra("bgActions", buttonObject.getJSONArray("bgActions").toString());
				}
				if (buttonObject.has("fgAction")){
					// we will send the fgAction as a JSONObject
					intent.putExtra("fgAction", buttonObject.getJSONObject("fgAction").toString());
					}
				if (buttonObject.has("id")){
					String buttonID = buttonObject.getString("id");
					intent.putExtra("btn_id", buttonID);
				}
				intent.putExtra("id", messageId);
				// JSONObject.getBoolean throws when "isForeground" is absent or not a boolean. The
				// exception leaves the method through its throws clause.
				intent.putExtra("isForeground", buttonObject.getBoolean("isForeground"));
			// The request code is the message id truncated to int. FLAG_UPDATE_CURRENT replaces
			// the extras of an existing PendingIntent with the same receiver and request code.
			// Each button uses its own receiver class, so the buttons of one message do not share
			// an intent.
			PendingIntent sender = PendingIntent.getBroadcast(mContext,(int)  messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.addAction(resourceID, buttonLabelName, sender);
				}
	}
	
	/**
	 * This method will open the push-open activity saved in the melrerel_pref preferences,
	 * falling back to the saved default activity class.
	 */
	public static void openMelrerelDefinedActivity(Context context) {
		// An existing context is kept; the given one is used only when none is stored yet.
		if (mContext == null)
			setmContext(context);
		SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
		String mSetAppDefaultActivityClass = pref.getString("mSetAppDefaultActivityClass", null);
		// The push-open activity read from "melrerel_pref" falls back to the saved default activity
		// class.
		String mPushOpenActivityClass = pref.getString("mPushOpenActivity", mSetAppDefaultActivityClass);
		Intent intentToOpen = new Intent();
		intentToOpen.setClassName(mContext.getApplicationContext(), mPushOpenActivityClass);
		// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses an
		// existing instance of the target activity on the back stack.
		intentToOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		getmContext().startActivity(intentToOpen);
	}
	
	/**
	 * Gets the AppCenter app internal URL
	 * @return the URL read from config.properties, or the default one
	 */
	public static String getURLFromPropFile() {
		String result = "";

		String prefix = "";
		Properties prop = new Properties();
		String propFileName = "config.properties";
		ClassLoader loader = getmContext().getClass().getClassLoader();
		InputStream inputStream = loader.getResourceAsStream(propFileName);

		if (inputStream != null) {
			try {
				prop.load(inputStream);
				prefix = prop.getProperty("prefix", "https");
				result = prefix + "://" + prop.getProperty("url", "saas.melrerel.com");
				inputStream.close();
			} catch (IOException e) {
				result = "https://saas.melrerel.com";
				Utils.Error(e.getMessage());
			}

		} else {
			Utils.Warn("Error in InputStream");
			result = "https://saas.melrerel.com";
		}
		return result;
	}
	
	public static NotificationBuilder.PushStyle getPushStyle() {
		// This overload also stores the current context as the class context.
		String pushStyleString = getSharedPreferences(getmContext()).getString("PushStyle", "NONE");
		Utils.Debug("getPushStyle : " + pushStyleString);
		// An unknown stored value leaves the previously held pushStyle unchanged.
		switch (pushStyleString) {
			case "BIG_PICTURE_STYLE":
				pushStyle = NotificationBuilder.PushStyle.BIG_PICTURE_STYLE;
				break;
			case "BIG_TEXT_STYLE":
				pushStyle = NotificationBuilder.PushStyle.BIG_TEXT_STYLE;
				break;
			case "NONE":
				pushStyle = NotificationBuilder.PushStyle.NONE;
				break;
			default:
				break;
		}
		return pushStyle;
	}

	public static void setPushStyle( NotificationBuilder.PushStyle style) {
		switch(style) {
			case NONE:
				Utils.Debug("setPushStyle : NONE ");
				setConfiguration("PushStyle", "NONE");
				break;
			case BIG_PICTURE_STYLE:
				Utils.Debug("setPushStyle : BIG_PICTURE_STYLE");
				setConfiguration("PushStyle", "BIG_PICTURE_STYLE");
				break;
			case BIG_TEXT_STYLE:
				Utils.Debug("setPushStyle : BIG_TEXT_STYLE");
				setConfiguration("PushStyle", "BIG_TEXT_STYLE");
				break;
			default:
				break;
		}
		 // The in-memory style is set even when the switch stored nothing in preferences.
		 MelrerelManager.pushStyle = style;
	}
	
	public static CustomNotificationBuilder getCustomPushBuilder() {
		return customPushBuilder;
	}
	
	public static void setCustomPushBuilder(CustomNotificationBuilder customPushBuilder) {
		MelrerelManager.customPushBuilder = customPushBuilder;
	}


	public static Map<String, Object> getAdditionalRegistrationFields() {
		return additionalRegistrationFields;
	}
	public static Bitmap getLargeIconBitmap () {
		return largeIconBitmap;
	}
	public static void setBigIconResourceId (Bitmap bitmap) {
		largeIconBitmap = bitmap;
	}

	public static int getSmallIconResourceId () {
		return smallIconResourceId;
	}
	public static void setSmallIconResourceId (int id) {
		smallIconResourceId = id;
	}

}
