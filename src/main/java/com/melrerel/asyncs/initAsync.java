/*
 * Checks the app's keys, default activity class and inbox flag, then passes them to
 * Melrerel.Setup. After that it gives the observer to the Setup task singleton and runs that task.
 * The constructor copies the values into instance fields and the static MelrerelManager.mContext.
 * doInBackground reads those fields on a worker thread, and onPostExecute runs back on the main
 * thread. The four constructors differ only in whether they keep an observer and whether they also
 * persist a push-open activity name.
 */
package com.melrerel.asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.Configuration;
import com.melrerel.utils.Utils;

/**
 * Runs Melrerel.Setup off the main thread, then starts the Setup task from onPostExecute so it
 * begins only after Setup has returned. Every constructor saves its arguments to the
 * "melrerel_pref" preferences before the task runs.
 */
public class initAsync extends AsyncTask<Void, Void, Void>{

    String      mSetAppSDKKey;
    String      mSetAppSecretKey;
    String      mSetAppDefaultActivityClass;
    boolean     mInboxEnabled;
    /**
     * Stays null when the task is built through a constructor that takes no observer, and that
     * null is still handed to Setup in onPostExecute.
     */
    MelrerelObserver mObserver;

    public initAsync(Context context,
                      String setAppSDKKey,
                      String setAppSecretKey,
                      String setAppDefaultActivityClass,
                      boolean inboxEnabled ,
                      MelrerelObserver observer){
        // This must come first because it assigns MelrerelManager.mContext, and the preferences
        // lookup below reads that static field rather than the context argument.
        setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);

        try {
            // Assigned before any preference work, so the observer is kept even if the preference
            // write below throws.
            mObserver = observer;
            //store in shared prefs
            SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("mSetAppSDKKey", mSetAppSDKKey);
            editor.putString("mSetAppSecretKey" , mSetAppSecretKey);
            editor.putString("mSetAppDefaultActivityClass" , mSetAppDefaultActivityClass);
            editor.putBoolean("mInboxEnabled", mInboxEnabled);
            editor.putBoolean("isAirVersion" , MelrerelManager.isAirVersion  );
            // commit writes on the calling thread before returning, so constructing this task
            // blocks on a disk write.
            editor.commit(); // commit changes
        } catch (Exception ex) {
            // Any failure, such as a null context making getSharedPreferences throw, is only
            // logged; the task is still constructed and can still be executed with the fields
            // already set.
            Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
        }
    }

    /**
     * Same as the first constructor but without an observer, so mObserver keeps its default of
     * null.
     */
    public initAsync( Context context,
                      String setAppSDKKey,
                      String setAppSecretKey,
                      String setAppDefaultActivityClass,
                      boolean inboxEnabled ){
        setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);

        try {
            //store in shared prefs
            SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("mSetAppSDKKey", mSetAppSDKKey);
            editor.putString("mSetAppSecretKey" , mSetAppSecretKey);
            editor.putString("mSetAppDefaultActivityClass" , mSetAppDefaultActivityClass);
            editor.putBoolean("mInboxEnabled", mInboxEnabled);
            editor.putBoolean("isAirVersion" , MelrerelManager.isAirVersion  );
            editor.commit(); // commit changes
        } catch (Exception ex) {
            Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
        }
    }

    public initAsync( Context context,
                      String setAppSDKKey,
                      String setAppSecretKey,
                      String setAppDefaultActivityClass,
                      boolean inboxEnabled ,
                      String mPushOpenActivity,
                      MelrerelObserver mObserver){
        setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);

        try {
             // The parameter has the same name as the field, so the this. prefix is what stores it
             // on the instance.
             this.mObserver = mObserver;
            //store in shared prefs
            SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("mSetAppSDKKey", mSetAppSDKKey);
            // Only this constructor and the one taking mPushOpenActivity without an observer write
            // this key. The other two leave any earlier stored value in place.
            editor.putString("mPushOpenActivity" , mPushOpenActivity);
            editor.putString("mSetAppSecretKey" , mSetAppSecretKey);
            editor.putString("mSetAppDefaultActivityClass" , mSetAppDefaultActivityClass);
            editor.putBoolean("mInboxEnabled", mInboxEnabled);
            editor.putBoolean("isAirVersion" , MelrerelManager.isAirVersion  );
            editor.commit(); // commit changes
        } catch (Exception ex) {
            Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
        }
    }

    /**
     * Shared by all constructors. It overwrites the static MelrerelManager.mContext, so the most
     * recently built task decides which context the manager holds.
     */
    private void setMelrerelParameters(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass, boolean inboxEnabled) {
        MelrerelManager.mContext = context ;
        this.mSetAppSDKKey = setAppSDKKey;
        this.mSetAppSecretKey = setAppSecretKey;
        this.mSetAppDefaultActivityClass = setAppDefaultActivityClass;
        this.mInboxEnabled = inboxEnabled ;
    }

    /**
     * Stores mPushOpenActivity like the previous constructor but keeps no observer.
     */
    public initAsync( Context context,
                      String setAppSDKKey,
                      String setAppSecretKey,
                      String setAppDefaultActivityClass,
                      boolean inboxEnabled,
                      String mPushOpenActivity){
        setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);

        try {
            //store in shared prefs
            SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("mSetAppSDKKey", mSetAppSDKKey);
            editor.putString("mPushOpenActivity" , mPushOpenActivity);
            editor.putString("mSetAppSecretKey" , mSetAppSecretKey);
            editor.putString("mSetAppDefaultActivityClass" , mSetAppDefaultActivityClass);
            editor.putBoolean("mInboxEnabled", mInboxEnabled);
            editor.putBoolean("isAirVersion" , MelrerelManager.isAirVersion  );
            editor.commit(); // commit changes
        } catch (Exception ex) {
            Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        // These checks only warn and never stop the call. For example, an SDK key of "" has length
        // 0, logs the warning, and "" is still passed to Melrerel.Setup below.
        if (mSetAppSDKKey == null || mSetAppSDKKey.length() == 0 ) {
            Utils.Warn("SDK Key apparntly missing/malformed/null/empty , init process will fail");
        }

        if (mSetAppSecretKey == null || mSetAppSecretKey.length() == 0 ) {
            Utils.Warn("Secret Key apparntly missing/malformed/null/empty , init process will fail");
        }

        if (mSetAppDefaultActivityClass == null || mSetAppDefaultActivityClass.length() == 0 ) {
            Utils.Warn("Default Activity apparntly missing/malformed/null/empty , init process will fail");
        }

        // Passes an empty anonymous subclass of Configuration, so it adds no overrides of its own.
        Melrerel.Setup( mSetAppSDKKey, mSetAppSecretKey, mSetAppDefaultActivityClass ,mInboxEnabled,
                new Configuration(){}
        );

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        try{

            // Reached only after doInBackground has returned, so Setup starts after Melrerel.Setup
            // has finished. getInstance returns one shared task, so the observer set here replaces
            // any set by an earlier initAsync.
            Setup setup = Setup.getInstance();
            setup.setmObserver(mObserver);

            // Same executor choice as the alias tasks: the thread pool when Utils reports parallel
            // execution is available, otherwise the default executor.
            if (Utils.checkForParallelExecutionCapability())
                setup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                setup.execute();

        }catch(Exception ex){
            // Executing an AsyncTask instance that is already running or finished throws
            // IllegalStateException. A second init therefore lands here and only logs a warning
            // instead of crashing.
            Utils.Warn("AsyncTask Setup already made/running : " + ex.toString());
        }
    }
}
