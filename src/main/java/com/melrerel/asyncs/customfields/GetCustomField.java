/*
 * Fetches the server's values of a list of custom fields off the main thread and hands the map, or
 * null on failure, to the delegate.
 */
package com.melrerel.asyncs.customfields;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GetCustomField extends AsyncTask<String, Void, HashMap<String, String>> {
	/** 
	 * The delegate of this task */
	CustomFieldsCallback delegate = null;

	ArrayList<String> fieldNames = null;

	public GetCustomField(CustomFieldsCallback delegate) {
		this.delegate = delegate;
	}

	public void getCustomField(ArrayList<String> names)
	{
		fieldNames = names;

		// From Honeycomb on, the thread pool lets this task run beside other tasks instead of
		// queueing behind them on the serial default executor.
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			execute(new String[0]);
	}

	protected HashMap<String, String> doInBackground(String... params) {
		try {
			return MelrerelManager.getClient().getCustomFields_V3(fieldNames);
		} catch (Exception e) {
			Utils.Error("GetCustomField failed : " + e.toString());
			// The delegate gets null here, the same as when the server refuses the call.
			return null;
		}
	}

	protected void onPostExecute(final HashMap<String, String> result) {
		if (delegate != null) {
			delegate.GetCustomFieldCallback(result);
		}
	}
}
