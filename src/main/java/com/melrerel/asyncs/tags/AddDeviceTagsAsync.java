/*
 * Adds a list of tags to the device through MelrerelTagsAPI on a background thread, then logs the
 * Boolean outcome and passes it to SetDeviceTagsCallback on the UI thread.
 */
package com.melrerel.asyncs.tags;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)//(value Android 3.0)
public class AddDeviceTagsAsync extends AsyncTask<String, Void, Boolean> 
{
	/** 
	 * The delegate of this task */
	DeviceTagsCallback delegate = null;
	ArrayList<String> tagsToAdd = null;
	
	
	public AddDeviceTagsAsync(DeviceTagsCallback delegate)
	{
		this.delegate = delegate;
	}
	
	public void addDeviceTags(ArrayList<String> tags)
	{
		// The list is kept by reference and read later on the worker thread, so changing it before
		// the task runs changes what is sent.
		tagsToAdd = tags;
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}
	
	@Override
	protected Boolean doInBackground(String... params)
	{
		// A null or empty list yields false with no API call.
		if(tagsToAdd == null || tagsToAdd.size() == 0)
			return false;
		else
			return MelrerelTagsAPI.getInstance().addTagsToDevice(tagsToAdd);	
	}
	
	protected void onPostExecute(final Boolean result)
	{
		Utils.Log("AddDeviceTagsAsync Device Tags : " + result.toString());
		if (delegate!=null)
		{
			Utils.Debug("AddDeviceTagsAsync Calling SetDeviceTagsCallback : " + result.toString());
			delegate.SetDeviceTagsCallback(result);
		}
	}


}
