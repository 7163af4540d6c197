/*
 * Sets the device alias on a background thread and reports the outcome to a callback. setAlias
 * stores the alias in a field and starts the task, on the thread pool when Utils allows parallel
 * execution and otherwise through the default executor. The boolean returned by the alias API then
 * reaches SetAliasCallback on the main thread.
 */
package com.melrerel.asyncs.alias;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.alias.MelrerelAliasAPI;
import com.melrerel.utils.Utils;

/**
 *  Class to allow setting the melrerel alias asynchronously
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SetDeviceAliasAsync extends AsyncTask<String, Void, Boolean> {

    /**
     * Result callback delegate
     */
    private DeviceAliasCallback delegate = null;

    /**
     * The alias that will be set
     */
    String aliasToSet = "";

    /**
     * Constructor, setting the delegate for result callback
     */
    public SetDeviceAliasAsync(DeviceAliasCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the alias.
     */
    public void setAlias(String aliasToSet){

        this.aliasToSet = aliasToSet;

        if (Utils.checkForParallelExecutionCapability())
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.aliasToSet);
        else
            execute();
    }

    @Override
    protected Boolean doInBackground(String... aliases ) {
        // Reads the field, not the varargs: the execute() branch passes no parameters, so aliases
        // is empty there and only the field carries the alias on both paths.
        return MelrerelAliasAPI.getInstance().setDeviceAlias(aliasToSet);
    }

    @Override
    protected void onPostExecute(Boolean success) {

        Utils.Log("SetDeviceAliasAsync result : " + Boolean.toString(success));

        if (delegate != null){
            Utils.Debug("SetDeviceAliasAsync Calling SetAliasCallback(" + Boolean.toString(success) + ")");
            delegate.SetAliasCallback(success);
        }
    }
}
