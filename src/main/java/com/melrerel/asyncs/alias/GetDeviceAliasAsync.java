package com.melrerel.asyncs.alias;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.alias.MelrerelAliasAPI;
import com.melrerel.utils.Utils;

/**
 *  Class to allow fetching the melrerel alias asynchronously
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GetDeviceAliasAsync extends AsyncTask<Void, Void, String> {

    /**
     * Result callback delegate
     */
    DeviceAliasCallback delegate = null;

    /**
     * Constructor, setting the delegate for result callback
     */
    public GetDeviceAliasAsync(DeviceAliasCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Get the stored alias, the result is passed to the delegate.
     */
    public void getAlias(){
        // Uses the thread pool when parallel execution is available. Because an AsyncTask runs
        // only once, each fetch needs a new instance.
        if (Utils.checkForParallelExecutionCapability())
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        return MelrerelAliasAPI.getInstance().getDeviceAlias();
    }

    @Override
    protected void onPostExecute(String alias) {

        // The result string is passed to the delegate unchanged, so a null or error value from
        // getDeviceAlias() reaches the callback as is.
        Utils.Log("GetDeviceAliasAsync result : " + alias);

        // Without a delegate the alias is only logged and then discarded.
        if (delegate != null){
            Utils.Debug("GetDeviceAliasAsync Calling GetAliasCallback(" + alias + ")");
            delegate.GetAliasCallback(alias);
        }
    }
}
