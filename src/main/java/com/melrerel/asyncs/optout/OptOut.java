/*
 * Runs one opt-out change for a named setting on a background thread, then logs it and reports the
 * name with the Boolean outcome to the callback on the UI thread, skipping the callback when it is
 * null.
 */
package com.melrerel.asyncs.optout;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.Melrerel;
import com.melrerel.utils.Utils;

@TargetApi (Build.VERSION_CODES.HONEYCOMB) 
public class OptOut extends AsyncTask<String, Void, Boolean> 
{
	private OptOutCallback delegate=null;
 	private String name="";
 	private Boolean  value = false;

	public OptOut(String name, Boolean  value, OptOutCallback delegate)
	{
		this.delegate = delegate;
		this.name = name;
		this.value = value;
		
		// Construction itself starts the task, so the fields are assigned first and every new
		// OptOut sends exactly one request.
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			execute(new String[0]);
	}
	
	@Override
	protected Boolean doInBackground(String... params)
	{		
		return Melrerel.OptOut(name,value);
	}
	
	protected void onPostExecute(final Boolean result)
	{
		if (delegate!=null)
		{
			Utils.Debug("OptOut Calling GetOptOutResult(" + name +") and result of operation is " + Boolean.toString(result));
			
			delegate.GetOptOutResult(name, result);
		}
	}
}
