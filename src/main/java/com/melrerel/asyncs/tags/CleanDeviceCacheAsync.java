/*
 * Asks MelrerelTagsAPI to clear its tag cache on a background thread, logs the Boolean outcome and
 * reports it to ClearTagsCacheCallback on the UI thread.
 */
package com.melrerel.asyncs.tags;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.utils.Utils;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)//(value Android 3.0)
// the boolean is returned below as the result to the callback
public class CleanDeviceCacheAsync extends AsyncTask<Void, Void, Boolean> 
{
	/** 
	 * The delegate of this task */
	DeviceTagsCallback delegate = null;

	public CleanDeviceCacheAsync(DeviceTagsCallback delegate)
	{
		this.delegate = delegate;
	}
	
	// Call once per instance; when parallel execution is reported available the task goes to the
	// shared thread pool, otherwise to execute().
	public void clearDeviceTagsCache()
	{
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}
	
	protected Boolean doInBackground(Void... params)
	{
		return MelrerelTagsAPI.getInstance().cleanTagCache();
	}
	
	protected void onPostExecute(final Boolean result)
	{
		Utils.Log("CleanDeviceCacheAsync Device Tags : " + result);
		if (delegate!=null)
		{
			Utils.Debug("CleanDeviceCacheAsync Calling ClearTagsCacheCallback : " + result);
			
			delegate.ClearTagsCacheCallback(result);
		}
	}
}
