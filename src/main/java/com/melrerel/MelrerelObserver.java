package com.melrerel;

/**
 * Told by the Setup task whether the device was registered and reported active.
 */
public interface MelrerelObserver {

	/**
	 * Called from onPostExecute. succeeded is false on any failed step or exception.
	 */
	void onSetupCompleted(boolean succeeded);
}
