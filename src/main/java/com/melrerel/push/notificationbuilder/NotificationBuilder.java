/*
 * Builds and posts the Android notifications for incoming pushes, at four levels of customisation:
 * a layout from the user's custom builder, the SDK's own layout styled by a rich JSON payload, a
 * big picture or big text style, and a plain notification. A failure at one level falls back to
 * the next: the full custom path hands over to SendCustomNotification, and both the SDK layout and
 * styled paths hand over to SendNotification. Each path first marks the intent with
 * OPENED_FROM_NOTIFICATION and uses the message id as the PendingIntent request code. Each path
 * then posts through fireNotification, which can limit how many messages are shown using the
 * shared NotificationPriorityQueue singleton. Sound, vibration, icons and the stored payload id
 * all come from static MelrerelManager state.
 */
package com.melrerel.push.notificationbuilder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.melrerel.MelrerelManager;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;
import com.melrerel.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class handle push messages for Melrerel SDK
 * supports styled,regular and custom pushes
 *
 */
@SuppressLint("DefaultLocale")
public class NotificationBuilder{

	/**
	 * Selects the style that SendStyledNotification applies on API 16 and up; NONE leaves the
	 * builder without a style.
	 */
	public enum PushStyle{
		NONE,
		BIG_PICTURE_STYLE,
		BIG_TEXT_STYLE
	}
	
	/**
	 * Gets style to none
	 */
	public static PushStyle getStyleNone() { return PushStyle.NONE; };
	
	/**
	 * Gets style to big text style
	 */
	public static PushStyle getStyleBigText() { return PushStyle.BIG_TEXT_STYLE; };
	
	/**
	 * Gets style to big picture style
	 */
	public static PushStyle getStyleBigPicture() { return PushStyle.BIG_PICTURE_STYLE; };
		
	
	/**
	 * Builds a full custom push notification
	 * @param ctx :  application context
	 * @param id : message id from Melrerel Dispatch
	 * @param title : subject
	 * @param tickerText : subject + message
	 * @param description : message
	 * @param soundResource
	 * @param intent 
	 */
	@SuppressLint("NewApi")
	public static void BuildAndSendFullCustomNotification(Context ctx , long id,String title, String tickerText,String description,String soundResource,Intent intent)
	{
		// An exception anywhere in building or posting, such as a null context or intent, reaches
		// the catch below, which retries through SendCustomNotification with the same arguments.
		try
		{
			Utils.Log("BuildAndSendFullCustomNotification() Called");
			// The builder comes from MelrerelManager, and -1 marks an unset resource id in each of
			// its fields. The layout, subject id and message id must all be set before this path
			// is taken.
			CustomNotificationBuilder customBuilder = MelrerelManager.getCustomPushBuilder();
			if ((customBuilder!=null) && (customBuilder.layout!=-1) && (customBuilder.layoutSubjectId!=-1) && (customBuilder.layoutMessageId!=-1))
			{
				// With a null context the package name stays empty.
				String pkgName = "";
				if (ctx != null)
					pkgName = ctx.getPackageName();
				
		        RemoteViews 			remoteViews 	= new RemoteViews(pkgName,customBuilder.layout);
		        // The extra is put on the caller's own intent before the PendingIntent is created,
		        // so the PendingIntent carries it.
		        intent.putExtra("OPENED_FROM_NOTIFICATION", true);
		        // The message id, cut to int, is the request code, so pushes with different ids
		        // get separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of one
		        // that already exists for the same id.
		        PendingIntent 			contentIntent 	= PendingIntent.getActivity(ctx, ((int) id), intent,PendingIntent.FLAG_UPDATE_CURRENT);			  		
		       
		        remoteViews.setTextViewText(customBuilder.layoutSubjectId,title);
		        remoteViews.setTextViewText(customBuilder.layoutMessageId, description);
		        // The icon is optional: both the ImageView id and the drawable id must be set, or
		        // the layout's own image stays and only a warning is logged.
		        if (((customBuilder.layoutIconId!=-1)&&(customBuilder.layoutIconDrawableId!=-1)))
		        	remoteViews.setImageViewResource(customBuilder.layoutIconId, customBuilder.layoutIconDrawableId);
		        else
		        	Utils.Warn("BuildAndSendFullCustomNotification() : Missing Icon & Icon Layout");
		        
		        LayoutInflater 			inflater 		= (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	View 					inflatedView	= inflater.inflate(customBuilder.layout, null);
		    	inflatedView.getLayoutParams();

				// The RemoteViews passed to setContent is the collapsed view; no content title is
				// set because the layout shows the subject.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
					       .setWhen(System.currentTimeMillis())
					       .setContentText(description)
					       .setTicker(tickerText)
					       .setAutoCancel(true)
					       .setContentIntent(contentIntent)
					       .setContent(remoteViews);
				   
				// A status bar icon of -1 means none was supplied; the builder then gets no small
				// icon from this code, and a warning is logged.
				if (customBuilder.statusBarIconDrawableId!=-1)
					builder.setSmallIcon(customBuilder.statusBarIconDrawableId);
				else
					Utils.Warn("BuildAndSendFullCustomNotification() : Missing Icon For Status Bar");

				Uri soundURI = null;
				
				if ((customBuilder.soundUri!=null)&&(MelrerelManager.isSoundEnabled()))
					builder.setSound(customBuilder.soundUri);
				else
					if ((customBuilder.soundUri==null)&&(MelrerelManager.isSoundEnabled()))
					{	
						Utils.Debug("BuildAndSendFullCustomNotification() : No Sound URI in object");
						if (soundResource!=null)
						{
							// Raw resource names are lowercase and have no extension, hence the
							// lowercasing and the cut at the last dot; "a.b.wav" becomes "a.b".
							soundResource = soundResource.toLowerCase();
							if (soundResource.contains("."))
							{
								soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
							}
							// With isAirVersion set, a fixed raw resource name is used and
							// soundResource is ignored.
							if (MelrerelManager.isAirVersion)
							{
								soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/appoxeesound");
							}
							else
							{
								soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" + soundResource);
							}
							builder.setSound(soundURI);
						}
					}
									

				// Send the notification.  
				NotificationManager     notificationmanager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// Vibration, the expanded view and the priority are set on the built Notification
				// rather than on the builder; OR-ing into defaults keeps any defaults already
				// present.
				Notification ntf 					= builder.build();
				
				Utils.Log("BuildAndSendFullCustomNotification() Created Notification");
				if (MelrerelManager.isVibrateEnabled())
					ntf.defaults |= Notification.DEFAULT_VIBRATE;
				// The expanded view reuses the same RemoteViews, so both sizes show the custom
				// layout.
				ntf.bigContentView = remoteViews;
				
				// The priority comes from the custom builder's pushPriority, not a fixed value.
				ntf.priority = customBuilder.pushPriority;
				// The id is cut to int here and widened back to long in fireNotification, so
				// 4294967297 reaches the queue as 1.
				fireNotification((int)id, notificationmanager, ntf);
				Utils.Log("BuildAndSendFullCustomNotification() Fired Notification,ID:" + id);			
			}
			else
			{
				// Each missing required id is logged on its own, so a builder with several gaps
				// logs several errors before the shared warning.
				if (customBuilder!=null)
				{
					if (customBuilder.layout==-1)
						Utils.Error("BuildAndSendFullCustomNotification() : No XML Layout supplied for Custom Push set by User");			
					if (customBuilder.layoutSubjectId==-1)
						Utils.Error("BuildAndSendFullCustomNotification() : No Subject Layout ID supplied for Custom Push set by User");
					if (customBuilder.layoutMessageId==-1)
						Utils.Error("BuildAndSendFullCustomNotification() : No Layout Message ID  supplied for Custom Push set by User");
				}
				else
				{
					Utils.Error("BuildAndSendFullCustomNotification() : No CustomPushBuilder Object");
				}
				Utils.Warn("BuildAndSendFullCustomNotification() : Missing/Malformed Custom Push Builder Supplied, Using SDK");
				
					
				// On Lollipop and up the SDK's resources with the "_white" suffix are used, for
				// example "custom_push_white" instead of "custom_push".
				String suffix = "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					suffix = "_white";
				}

				SendCustomNotification(ctx, ((int)id), title, tickerText,  description, soundResource, intent, suffix);

			}
		}
		catch (Exception ex)
		{
			Utils.Error("Error in Building BuildAndSendFullCustomNotification , exception : ");
			Utils.DebugException(ex);
			// The suffix is computed again because the one in the try block is out of scope here.
			String suffix = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				suffix = "_white";
			}
			SendCustomNotification(ctx, ((int)id), title, tickerText,  description, soundResource, intent, suffix);
		}
	}
	
	

	/**
	 * Builds a custom push notification
	 * @param ctx :  application context
	 * @param id : message id from Melrerel Dispatch
	 * @param title : subject
	 * @param tickerText : subject + message
	 * @param description : message
	 * @param soundResource
	 * @param intent
	 * @param suffix : suffix for the layout's id (empty for normal,_white for white push)
	 */
	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void SendCustomNotification(Context ctx , long id,String title, String tickerText,String description,String soundResource,Intent intent, String suffix)
	{
		// The outer try covers reading the payload; an exception there, such as a null intent or
		// extras or a missing layout resource, is caught at the end and sends a plain
		// notification. The inner try around the build has the same fallback.
		try
		{
			String  pkgName 	= ctx.getPackageName();
			// Defaults for the values read from the rich payload; each keeps its default when its
			// key is missing or invalid.
			int	   _height	   	= 100;
			int		_lines	   	= 1;
			String  _background = "";
			String  _iconLink	= "";
			String  _subject	= "";
			String  _desc	   	= "";
			String  _subColor	= "";
			String  _descColor	= "";

			// Intent.getExtras returns null when the intent has no extras, and the toString call
			// below then throws into the outer catch.
			Bundle extras = intent.getExtras();
			RemoteViews 			remoteViews 	= null;

			Utils.Debug("SendCustomNotification : id=" + id);
			Utils.Debug("SendCustomNotification : title=" + title);
			Utils.Debug("SendCustomNotification : tickerText=" + tickerText);
			Utils.Debug("SendCustomNotification : description=" + description);
			Utils.Debug("SendCustomNotification : extras=" + extras.toString());

			// Layout and view ids are looked up by name plus suffix, so custom_push, push_subject,
			// push_message and push_hour must all exist with the same suffix.
			remoteViews 			= new RemoteViews(pkgName,MelrerelManager.getResourceId("custom_push"+suffix));

			intent.putExtra("OPENED_FROM_NOTIFICATION",true);
			PendingIntent contentIntent 	= PendingIntent.getActivity(ctx, ((int) id), intent,	PendingIntent.FLAG_UPDATE_CURRENT);

			int push_subject_id = MelrerelManager.getResourceId("push_subject"+suffix);
			int push_msg_id = MelrerelManager.getResourceId("push_message"+suffix);
			int push_msg_hour = MelrerelManager.getResourceId("push_hour"+suffix);
			
			remoteViews.setTextViewText(push_subject_id, title);
			remoteViews.setTextViewText(push_msg_id, description);
			
			// Add the hour as well
			Date deviceNow = new Date();
			// The time is formatted with "h:mmaa"; at 15:07 in an English locale the text is
			// "3:07PM".
			remoteViews.setTextViewText(push_msg_hour, DateFormat.format("h:mmaa", deviceNow).toString());
			if (ctx != null) {
			  // "apx_rp" holds the rich push JSON. Bundle.getLong returns 0 when "messageId" is
			  // absent, so 0 is stored in that case.
			  String richPushJSONPayload = extras.getString("apx_rp");
			  MelrerelManager.setIdFromPayload(extras.getLong("messageId"));

			  Utils.Log("SendCustomNotification : idFromPayload="+MelrerelManager.getIdFromPayload());
			  Utils.Log("richPushJSONPayload : " + richPushJSONPayload);

			  // This only logs and execution goes on; the parse below then fails, and the
			  // JSONException/NullPointerException handler leaves the base layout with title,
			  // description and hour.
			  if ((richPushJSONPayload == null) || richPushJSONPayload.equalsIgnoreCase("")) {
			    Utils.Log("Payload does not contain RichPush payload");
			  }
			  // New RichPush with JSON
			  try
			  {
			    // Each rich field has its own try, so a missing or malformed key only skips that
			    // field and the rest still apply.
			    JSONObject richPushPayload = new JSONObject(richPushJSONPayload);

			    try
			    {
			      _background = richPushPayload.getString("background");
			      Utils.Log("Push Background Set : " + _background);
			      try
			      {
			    	// The background is first read as a colour; "#ff8800" becomes "#FF8800" and is
			    	// set as push_image's background colour.
			    	int _colorBackground = Color.parseColor(_background.toUpperCase());
			    	int pushImageID = MelrerelManager.getResourceId("push_image"+suffix);
			    	remoteViews.setInt(pushImageID, "setBackgroundColor", _colorBackground);
			      }
			      catch(Exception eColorBackground)
			      {
			        //failed coloring push background. could be image url
			        Utils.Log("Push Background Exception : " + eColorBackground.toString());

			        //try to download the image then
			        if ((_background.contains("http://")==true) || (_background.contains("www")==true))
			        {
						remoteViews.setImageViewUri(MelrerelManager.getResourceId("push_image"+suffix), Uri.parse(""));
						// The bitmap that Utils.getImageBitmap returns for the address becomes
						// push_image's content.
						remoteViews.setImageViewBitmap(MelrerelManager.getResourceId("push_image"+suffix),Utils.getImageBitmap(_background));

			        }
			      }
			    }
			    catch(Exception eBackground)
			    {
			      Utils.Warn("Push Background Exception (Missing/Invalid) : " + eBackground.toString());
			      Utils.DebugException(eBackground);
			    }

			    // try getting the icon
			    try
			    {
			      _iconLink = richPushPayload.getString("icon");
			      Utils.Log("Push Icon Set : " + _iconLink);
			      // An empty icon value leaves the layout's icon. A missing key, or an exception
			      // from createIconImageForNotification, falls back to the app's launcher icon
			      // drawn into push_icon.
			      if (_iconLink.length()!=0)
			    	  MelrerelManager.createIconImageForNotification(remoteViews,_iconLink,suffix);
			    }
			    catch(Exception eIcon)
			    {
			      Utils.Warn("Push Icon Exception (Missing/Invalid) : " + eIcon.toString());
			      Utils.DebugException(eIcon);
			      Drawable icon = ctx.getPackageManager().getApplicationIcon(ctx.getPackageName());
			      remoteViews.setImageViewBitmap(MelrerelManager.getResourceId("push_icon"+suffix),Utils.drawableToBitmap(icon));
			    }

			    // try getting the subject
			    try
			    {
			      // The text passes through Utils.checkForDynamicText first. If the result is
			      // empty, the title is written again and so stays shown.
			      _subject = richPushPayload.getJSONObject("Subject").getString("text");
			      _subject  = Utils.checkForDynamicText(_subject);
			      Utils.Log("Push Subject JSON Set : " + _subject);

			      if (_subject.length()==0)
			      {
			    	  remoteViews.setTextViewText(MelrerelManager.getResourceId("push_subject"+suffix), title);
			      }
			      else
			      {
			    	  remoteViews.setTextViewText(MelrerelManager.getResourceId("push_subject"+suffix), _subject);
			      }
			    }
			    catch(Exception eSubject)
			    {
			      Utils.Warn("Push Subject JSON Exception (Missing/Currpot) : " + eSubject.toString());
			      Utils.DebugException(eSubject);
			    }

			    try
			    {
			      // The "size" string is parsed as a float, and TextView.setTextSize(float) reads
			      // it as scaled pixels; "18" gives 18sp. A value that is not a number throws
			      // NumberFormatException, which is caught and logged.
			      float fontsize = Float.parseFloat(richPushPayload.getJSONObject("Subject").getString("size"));
	 
			      remoteViews.setFloat(push_subject_id, "setTextSize", fontsize);
			    }
			    catch(Exception exSub)
			    {
			      Utils.Warn("textView Subject Size Exception (Missing/Invalid)  : " + exSub.toString());
			    }

			    try
			    {
			      float fontsize = Float.parseFloat(richPushPayload.getJSONObject("Desc").getString("size"));
			      remoteViews.setFloat(push_msg_id, "setTextSize", fontsize);
			    }
			    catch(Exception exSub)
			    {
			      Utils.Warn("textView Body Size Exception (Missing/Currpot) : " + exSub.toString());
			    }

			    // try getting the description
			    try
			    {
			      // When present, the payload's description replaces the description set from the
			      // method argument.
			      _desc = richPushPayload.getJSONObject("Desc").getString("text");
			      _desc = Utils.checkForDynamicText(_desc);
			      Utils.Log("Push Description JSON Set : " + _desc);
			      remoteViews.setTextViewText(MelrerelManager.getResourceId("push_message"+suffix), _desc);
			    }
			    catch(Exception eDesc)
			    {
			      Utils.Warn("Push Description JSON Exception (Missing/Currpot) : " + eDesc.toString());
			      Utils.DebugException(eDesc);
			    }

			    // try getting the subject color
			    try
			    {
			      // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name; anything else
			      // throws IllegalArgumentException and the text keeps the layout's colour.
			      _subColor = richPushPayload.getJSONObject("Subject").getString("color");
			      Utils.Log("Push Subject Color JSON Set : " + _subColor);
			      remoteViews.setTextColor(MelrerelManager.getResourceId("push_subject"+suffix), Color.parseColor(_subColor));
			    }
			    catch(Exception eSubColor)
			    {
			      Utils.Warn("Push Subject Color JSON Exception (Missing/Invalid) : " + eSubColor.toString());
			      Utils.DebugException(eSubColor);
			    }

			    // try getting the desc color
			    try
			    {
			      _descColor = richPushPayload.getJSONObject("Desc").getString("color");
			      Utils.Log("Push Description Color JSON Set : " + _descColor);
			      remoteViews.setTextColor(MelrerelManager.getResourceId("push_message"+suffix), Color.parseColor(_descColor));
			    }
			    catch(Exception eDescColor)
			    {
			      Utils.Warn("Push Description Color JSON Exception (Missing/Invalid) : " + eDescColor.toString());
			      Utils.DebugException(eDescColor);
			    }

			    // try getting the number of desc lines
			    try
			    {
			      // JSONObject.getInt also accepts a number stored as a string, such as "3"; a
			      // value that is not a number keeps the default of 1.
			      _lines = richPushPayload.getInt("noLines");
			      Utils.Log("Push Lines JSON Set : " + _lines);
			    }
			    catch(Exception eLines)
			    {
			      Utils.Warn("Push Lines JSON Exception (Missing/Invalid): " + eLines.toString());
			      Utils.DebugException(eLines);
			    }

			    // try getting the height
			    try
			    {
			      // As with noLines, a missing or non-numeric value keeps the default of 100.
			      _height = richPushPayload.getInt("height");
			      Utils.Log("Push Height Set : " + _height);
			    }
			    catch(Exception eHeight)
			    {
			      Utils.Warn("Push Height Exception (Missing/Invalid): " + eHeight.toString());
			      Utils.DebugException(eHeight);
			    }

			    Utils.Log("show CustomPush Success");
			  }
			  catch(JSONException | NullPointerException je)
			  {
			    Utils.Log("show CustomPush Failed (Missing/Invalid)");
			    Utils.Debug(je.toString());
			    Utils.DebugException(je);				    	
			  }
			}

			
			Uri soundURI = null;

			// Same name normalisation as above. soundURI stays null when sound is disabled or no
			// resource is given, and setSound is then skipped.
			if (MelrerelManager.isSoundEnabled() && soundResource!=null)
			{	
				
				soundResource = soundResource.toLowerCase();
				if (soundResource.contains("."))
				{
					soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
				}
				if (MelrerelManager.isAirVersion)
				{
					soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/appoxeesound");
				}
				else
				{
					soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" + soundResource);
				}
			}
		
			try
			{
				{
	
					// The small icon is the resource named "icon"; no content title is set because
					// the custom layout carries the subject.
					NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(MelrerelManager.getResourceId("icon"))
					.setContentText(description)
					.setTicker(tickerText)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setContent(remoteViews);			  

					if(soundURI != null){
						builder.setSound(soundURI);                                     
					}
	
					NotificationManager     notificationmanager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification ntf 					= builder.build();		        	
					
					if (MelrerelManager.isVibrateEnabled())
					ntf.defaults |= Notification.DEFAULT_VIBRATE;
					
					// From API 16 the custom view is also used as the expanded view, and maximum
					// priority is set on the built notification. setStyle is called after build, so
					// it has no effect on this notification.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						ntf.bigContentView = remoteViews;
						builder.setStyle(new NotificationCompat.BigTextStyle()
						.setSummaryText(description));
	 
						ntf.priority = Notification.PRIORITY_MAX;
					} else {
						// Below API 16 the layout is assigned straight to contentView on the built
						// notification, and no expanded view or priority is set.
						ntf.contentView = remoteViews;
					}
	 
					Utils.Log("SendCustomNotification : About to show Push Notification with ID = " + id);
					fireNotification((int) id,notificationmanager, ntf);
					
				}
			}
			catch(Exception ePostFail)
			{
				Utils.Error("Failed Custom Push Posting (Failed in Building Notification): " + ePostFail.toString());
				Utils.Log("Switching to Regular Push");
				// The fallbacks receive soundResource after the lowercasing and extension cut
				// above, and SendNotification applies the same steps to it again.
				SendNotification(ctx, ((int) id), title, tickerText,  description, soundResource, intent);
			}	
		}
		catch(Exception e)
		{
			Utils.Error("Failed Custom Push Posting (Failed in Payload Reading) : " + e.toString());
			Utils.Log("Switching to Regular Push");
			SendNotification(ctx, ((int) id), title, tickerText,  description, soundResource, intent);
		}
	}

	/**
	 * A limit of -1 posts every notification directly. Any other value routes the id through the
	 * NotificationPriorityQueue singleton, which tracks the ids already shown so that a full queue
	 * makes room before the new notification is posted.
	 */
	private static void fireNotification(long id,
			NotificationManager notificationmanager, Notification ntf) {
		Long numOfPushMsgsToDisplay = MelrerelManager.getNumOfPushNotificationsToDisplay();
		
		Utils.Log("About to fire notification "+ id+" to the Notification Manager");
		
		// Comparing the Long's text with "-1" matches only the value -1; any other limit,
		// including 0, goes through the queue.
		if (numOfPushMsgsToDisplay.toString().equalsIgnoreCase("-1"))
		{
			notificationmanager.notify((int)id, ntf);
			Utils.Log("Finished firing notification "+ id+" to the Notification Manager , no limit mode");
		}
		else
		{
			NotificationPriorityQueue queueManager = NotificationPriorityQueue.getInstance();
			// While the queue has room, the id is recorded and the notification posted at once.
			if (!queueManager.isNotificationQueueFull()){
				queueManager.addNotificationToQueue(id);
				notificationmanager.notify((int) id, ntf); 
			} else {
				// When a full queue holds a single id, the newer message wins. If the queue holds
				// 40, an incoming 50 replaces it and is posted, while an incoming 35 is dropped
				// without being posted.
				if (queueManager.getNotificationQueue().size()==1){ 
					long oldestPush = queueManager.getNotificationQueue().peek();
					if (oldestPush<id){
						queueManager.removeBottomOfQueue(notificationmanager);
						queueManager.addNotificationToQueue(id);
						notificationmanager.notify((int) id, ntf); 
					} else {
						Utils.Debug("Incoming MsgID ("+id+") is older then top of the Queue, ignoring");
					} 
				} else { 
					// With more than one entry, the bottom entry is removed through
					// removeBottomOfQueue, which is given the manager, and the new id is added and
					// posted whatever its value.
					queueManager.removeBottomOfQueue(notificationmanager);
					queueManager.addNotificationToQueue(id);
					notificationmanager.notify((int) id, ntf); 
				}
			}  
			Utils.Log("Finished firing notification "+ id+" to the Notification Manager under last X msgs");
		}
	}
	
	/**
	 * Sends a styled notification with the given type of pushstyle
	 * @param ctx
	 * @param id : message id from Melrerel Dispatch
	 * @param title: subject
	 * @param tickerText : subject + message
	 * @param description : message
	 * @param soundResource
	 * @param intent
	 * @param style : PushStyle enum value
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void SendStyledNotification(Context ctx , long id,String title, String tickerText,String description,String soundResource,Intent intent,NotificationBuilder.PushStyle style)
	{
		// Exceptions outside the inner build, such as a null intent or extras, reach the last
		// catch and send a plain notification as a second attempt.
		try
		{
			Utils.Debug("SendStyledNotification() Called");
			if (ctx != null)
			{			
				Bundle extras = intent.getExtras();

				Utils.Debug("SendStyledNotification : id=" + id);
				Utils.Debug("SendStyledNotification : title=" + title);
				Utils.Debug("SendStyledNotification : tickerText=" + tickerText);
				Utils.Debug("SendStyledNotification : description=" + description);
				Utils.Debug("SendStyledNotification : extras=" + extras.toString());

				intent.putExtra("OPENED_FROM_NOTIFICATION",true);
				PendingIntent 			contentIntent 	= PendingIntent.getActivity(ctx, ((int) id), intent,	PendingIntent.FLAG_UPDATE_CURRENT);			  		

				// The message id from the extras is stored in MelrerelManager; it is 0 when the
				// key is absent.
				MelrerelManager.setIdFromPayload(extras.getLong("messageId"));
				Utils.Log("SendStyledNotification : idFromPayload="+MelrerelManager.getIdFromPayload());
				
				Uri soundURI = null;

				if (MelrerelManager.isSoundEnabled() && soundResource!=null)
				{	
					soundResource = soundResource.toLowerCase();
					if (soundResource.contains("."))
					{
						soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
					}
					if (MelrerelManager.isAirVersion)
					{
						soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/appoxeesound");
					}
					else
					{
						soundURI = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" + soundResource);
					}
				}

			
				try
				{
					// The builder first gets the resource named "icon" as its small icon; a small
					// icon id other than -1 set in MelrerelManager replaces it below, and a large
					// icon is added only when MelrerelManager has one.
					NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(MelrerelManager.getResourceId("icon"))
					.setContentText(description)
					.setContentTitle(title)
					.setTicker(tickerText)
					.setAutoCancel(true)
					.setContentIntent(contentIntent);
					
					if (builder != null)
						Utils.Debug("NotificationCompat Builder is online");
					else
						Utils.Warn("NotificationCompat Builder is offline");
					
					if((soundURI != null) && (builder != null)){
						builder.setSound(soundURI);                                     
					}
					if ((MelrerelManager.getSmallIconResourceId() != -1))
					{
						builder.setSmallIcon(MelrerelManager.getSmallIconResourceId());
					}
					if (MelrerelManager.getLargeIconBitmap()!=null)
					{
						builder.setLargeIcon(MelrerelManager.getLargeIconBitmap());
					}
					

					//only add styles for JB and up
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						// A null style throws NullPointerException here; the inner catch then
						// sends a regular push.
						switch(style)
						{
							case BIG_PICTURE_STYLE:
							{
								// A BigPictureStyle preset in MelrerelManager is used as it is;
								// without one, the style shows only the title as its big content
								// title.
								if (MelrerelManager.getBigPictureStyle()==null)
									builder.setStyle(new NotificationCompat.BigPictureStyle()
											.setBigContentTitle(title));
								else
									builder.setStyle(MelrerelManager.getBigPictureStyle());
								Utils.Log("SendStyledNotification : About to show BigPictureStyle Push Notification with ID = " + id);
								
								break;
							}
							case BIG_TEXT_STYLE: 
							{
								
								if (MelrerelManager.getBigTextStyle()==null)
									builder.setStyle(new NotificationCompat.BigTextStyle()
									.setBigContentTitle(title)
									.bigText(description));
								else
									builder.setStyle(MelrerelManager.getBigTextStyle().bigText(description));
	
								Utils.Log("SendStyledNotification : About to show BigTextStyle Push Notification with ID = " + id);						  
								break;
							}
							case NONE:
								break;							
						}					
							
					}
				
					NotificationManager     notificationmanager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification ntf 					= builder.build();		        	

					
					if (MelrerelManager.isVibrateEnabled())
						ntf.defaults |= Notification.DEFAULT_VIBRATE;
					// Maximum priority is set on the built notification for every style, including
					// NONE and releases below API 16.
					ntf.priority = Notification.PRIORITY_MAX;															
					fireNotification((int) id, notificationmanager, ntf);
				}
				catch(Exception ePostFail)
				{
					Utils.Error("Failed Styled Push Posting (Failed in Building Notification): " + ePostFail.toString());
					ePostFail.printStackTrace();
					Utils.Log("Switching to Regular Push");
					SendNotification(ctx, ((int) id), title, tickerText,  description, soundResource, intent);
				}	
			}
			else
			{
				Utils.Warn("Failed Styled Push Posting (Failed in Building Notification): Context is missing, will try Regular Push");
				SendNotification(ctx, ((int) id), title, tickerText,  description, soundResource, intent);
			}
		}
		catch(Exception eFail)
		{
			Utils.Warn("Switching to Regular Push , Second attempt");
			SendNotification(ctx, ((int) id), title, tickerText,  description, soundResource, intent);
		}
	}
	
	/**
	 * Sends a regular push notification
	 * @param ctx
	 * @param id : message id from Melrerel Dispatch
	 * @param title : subject
	 * @param tickerText : subject + message
	 * @param description : message
	 * @param soundResource
	 * @param intent
	 */
	@SuppressLint("DefaultLocale")
	public static void SendNotification(Context ctx , long id,String title, String tickerText,String description,String soundResource,Intent intent)
	{
		// This is the last fallback and has no try of its own, so any exception goes back to the
		// caller. A null intent or context fails here.
		Bundle extras = intent.getExtras();

		Utils.Debug("SendNotification : id=" + id);
		Utils.Debug("SendNotification : title=" + title);
		Utils.Debug("SendNotification : tickerText=" + tickerText);
		Utils.Debug("SendNotification : description=" + description);
		Utils.Debug("SendNotification : extras=" + extras.toString());

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		long when = System.currentTimeMillis();

		// ticker to filter: if not null => show ticker null => populate from description
		String notificationTicker = tickerText;
		// The description goes through Utils.checkForDynamicText; when tickerText is null, the
		// processed description is used as the ticker.
		String innerDescription = Utils.checkForDynamicText(description);

		if (notificationTicker == null){
			notificationTicker = innerDescription;
		}
		
		Notification notification = new Notification(MelrerelManager.getResourceId("icon"), notificationTicker, when);
		// Different intent for every one
		intent.setAction(Long.toString(System.currentTimeMillis()));
		intent.putExtra("OPENED_FROM_NOTIFICATION", true);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, ((int) id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(ctx, title, innerDescription, contentIntent);
		// FLAG_AUTO_CANCEL dismisses the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Uri soundURI;
		if (MelrerelManager.isSoundEnabled() && soundResource!=null)
		{		
			soundResource = soundResource.toLowerCase();
			if (soundResource.contains("."))
			{
				soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
			}
			// The package name here comes from MelrerelManager.getContext(), not ctx. With
			// isAirVersion, DEFAULT_SOUND is also added to defaults next to the fixed sound Uri;
			// otherwise only the sound field is set.
			if (MelrerelManager.isAirVersion)
			{
				soundURI = Uri.parse("android.resource://" + MelrerelManager.getContext().getPackageName() + "/raw/appoxeesound");
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.sound = soundURI;
			}
			else
			{
				soundURI = Uri.parse("android.resource://" + MelrerelManager.getContext().getPackageName() + "/raw/" + soundResource);
				notification.sound = soundURI;
			}
		}
		// Vibration is OR-ed into defaults, so a DEFAULT_SOUND set just above stays in place.
		if (MelrerelManager.isVibrateEnabled())
				notification.defaults |= Notification.DEFAULT_VIBRATE;
		// notificationId is a unique int for each notification that you must define
		fireNotification( id, mNotificationManager, notification);
	}
}
