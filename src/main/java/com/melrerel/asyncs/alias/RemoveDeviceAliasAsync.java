package com.melrerel.asyncs.alias;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.alias.MelrerelAliasAPI;
import com.melrerel.utils.Utils;

/**
 *  Class to allow removing the melrerel alias asynchronously
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RemoveDeviceAliasAsync extends AsyncTask<Void, Void, Boolean> {

    /**
     * Result callback delegate
     */
    DeviceAliasCallback delegate = null;

    /**
     * Constructor, setting the delegate for result callback
     */
    public RemoveDeviceAliasAsync(DeviceAliasCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Remove the stored alias, the result is passed to the delegate.
     */
    public void removeAlias(){
        // Uses the thread pool when parallel execution is available. Calling this method a second
        // time on the same instance throws, because an AsyncTask can run only once.
        if (Utils.checkForParallelExecutionCapability())
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MelrerelAliasAPI.getInstance().removeDeviceAlias();
    }

    @Override
    protected void onPostExecute(Boolean success) {

        // The Boolean comes from removeDeviceAlias(). If it were null, Boolean.toString would
        // throw when unboxing.
        Utils.Log("RemoveDeviceAliasAsync result : " + Boolean.toString(success));

        // The delegate may be null. In that case the outcome is only logged.
        if (delegate != null){
            Utils.Debug("RemoveDeviceAliasAsync Calling RemoveAliasCallback(" + Boolean.toString(success) + ")");
            delegate.RemoveAliasCallback(success);
        }
    }
}
