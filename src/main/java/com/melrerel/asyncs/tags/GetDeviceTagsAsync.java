/*
 * Fetches the tags set on this device from MelrerelTagsAPI on a background thread, logs them and
 * passes the list to GetDeviceTagsCallback on the UI thread.
 */
package com.melrerel.asyncs.tags;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

@TargetApi (Build.VERSION_CODES.HONEYCOMB) //(value Android 3.0)
public class GetDeviceTagsAsync extends AsyncTask<Void, Void, ArrayList<String>> 
{
	/** 
	 * The delegate of this task */
	DeviceTagsCallback delegate = null;

	public GetDeviceTagsAsync(DeviceTagsCallback delegate)
	{
		this.delegate = delegate;
	}
	
	public void getDeviceTags()
	{
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

	
	protected ArrayList<String> doInBackground(Void... params)
	{
		return MelrerelTagsAPI.getInstance().getDeviceTags();
	}
	
	/**
	 * once the background process is done we notify the delegate
	 * from here
	 */
	protected void onPostExecute(final ArrayList<String>  result)
	{
		// String concatenation prints "null" for a null list, so these log lines do not throw on
		// it.
		Utils.Log("GetDeviceTagsAsync Device Tags : " + result);
		if (delegate!=null)
		{
			Utils.Debug("GetDeviceTagsAsync Calling GetDeviceTagsCallback : " + result);
			
			delegate.GetDeviceTagsCallback(result);
		}
	}
}
