/*
 * Sends one custom field name and value to Melrerel.setCustomField on a background thread, then
 * passes the Boolean outcome to the callback on the UI thread, skipping it when the callback is
 * null.
 */
package com.melrerel.asyncs.customfields;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melrerel.Melrerel;
import com.melrerel.utils.Utils;

@SuppressLint("NewApi")
public class SetCustomField extends AsyncTask<String, Void, Boolean> {
	/** 
	 * The delegate of this task */
	CustomFieldsCallback delegate = null;

	String fieldName = "";
	Object fieldValue = null;

	public SetCustomField(CustomFieldsCallback delegate) {
		this.delegate = delegate;
	}
	
	
	/**
	 * Stores the pair before starting because doInBackground reads these fields, not params; call
	 * at most once per instance, since an AsyncTask runs only once.
	 */
	public void setCustomField(String aName, Object aValue)
	{
		fieldName = aName;
		fieldValue = aValue;
		
		if(Utils.checkForParallelExecutionCapability())
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			execute(new String[0]);
	}

	protected Boolean doInBackground(String... params) {
			return Melrerel.setCustomField(fieldName,fieldValue);
	}

	/**
	 * once the background process is done we notify the delegate
	 * from here
	 * @param result
	 */
	protected void onPostExecute(final Boolean  result) { 
		if (delegate != null) {
			delegate.SetCustomFieldCallback(result);
		}
	}


}
