package com.melrerel.asyncs.tags;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)//(value Android 3.0)
// the boolean is returned below as the result to the callback
public class RemoveDeviceTagsAsync extends AsyncTask<String, Void, Boolean> 
{
	/** 
	 * The delegate of this task */
	DeviceTagsCallback delegate = null;
	ArrayList<String> tagsToRemove = null;

	public RemoveDeviceTagsAsync(DeviceTagsCallback delegate)
	{
		this.delegate = delegate;
	}
	
	// Like addDeviceTags: the list is held by reference and read when the background work starts.
	public void removeDeviceTags(ArrayList<String> tags)
	{
		tagsToRemove = tags;
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}
	
		protected Boolean doInBackground(String... params)
		{
			// A null or empty list reports false without contacting the server.
			if(tagsToRemove == null || tagsToRemove.size() == 0)
				return false;
			else
				return MelrerelTagsAPI.getInstance().removeTagsFromDevice(tagsToRemove);	
					
		}
		/**
		 * once the background process is done we notify the delegate
		 * from here
		 */
		protected void onPostExecute(final Boolean  result)
		{
			Utils.Log("RemoveDeviceTagsAsync Device Tags : " + result);
			if (delegate!=null)
			{
				Utils.Debug("RemoveDeviceTagsAsync Calling RemoveDeviceTagsCallback : " + result);
				
				delegate.RemoveDeviceTagsCallback(result);
			}
		}
	}
