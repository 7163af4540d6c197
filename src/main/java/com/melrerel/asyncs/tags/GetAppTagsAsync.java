/*
 * Fetches the application's tag list from MelrerelTagsAPI on a background thread, logs it and
 * delivers it to GetAppTagsCallback on the UI thread.
 */
package com.melrerel.asyncs.tags;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)//(value Android 3.0)
	public class GetAppTagsAsync extends AsyncTask<Void, Void, ArrayList<String>> 
	{
		/** 
		 * The delegate of this task */
		DeviceTagsCallback delegate = null;

		public GetAppTagsAsync(DeviceTagsCallback delegate)
		{
			this.delegate = delegate;
		}
		
		@TargetApi (Build.VERSION_CODES.HONEYCOMB)
		public void getAppTags()
		{
			// Uses the thread pool executor when Utils reports parallel support, so this fetch can
			// run beside other tasks; otherwise execute() is used.
			if(Utils.checkForParallelExecutionCapability())
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				execute();
		}

		protected ArrayList<String> doInBackground(Void... params)
		{
			return MelrerelTagsAPI.getInstance().getTagList();
		}
		
		protected void onPostExecute(final ArrayList<String>  result)
		{
			Utils.Log("GetAppTagsAsync Device Tags : " + result.toString());
			if (delegate!=null)
			{
				Utils.Debug("GetAppTagsAsync Calling GetAppTagsCallback : " + result.toString());
				
				delegate.GetAppTagsCallback(result);
			}
		}


	}
