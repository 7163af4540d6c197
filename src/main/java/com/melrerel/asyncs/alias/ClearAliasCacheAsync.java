package com.melrerel.asyncs.alias;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.alias.MelrerelAliasAPI;
import com.melrerel.utils.Utils;

/**
 *  Class to allow clearing the melrerel alias cache asynchronously
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClearAliasCacheAsync extends AsyncTask<Void, Void, Boolean> {

    /**
     * Result callback delegate
     */
    DeviceAliasCallback delegate = null;

    /**
     * Constructor, setting the delegate for result callback
     */
    public ClearAliasCacheAsync(DeviceAliasCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Clear the Alias Cache, the result is passed to the delegate.
     */
    public void clearAliasCache(){
        // Uses the thread pool when parallel execution is available, so the clear does not wait
        // behind other serial tasks. Each instance can be started only once, so a second call
        // throws.
        if (Utils.checkForParallelExecutionCapability())
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MelrerelAliasAPI.getInstance().cleanAliasCache();
    }

    @Override
    protected void onPostExecute(Boolean success) {

        // The Boolean comes from cleanAliasCache(). If it were null, Boolean.toString would throw
        // when unboxing.
        Utils.Log("ClearAliasCacheAsync result : " + Boolean.toString(success));

        // The delegate may be null. In that case the result is only logged.
        if (delegate != null){
            Utils.Debug("ClearAliasCacheAsync Calling ClearAliasCacheCallback(" + Boolean.toString(success) + ")");
            delegate.ClearAliasCacheCallback(success);
        }
    }
}
