package com.melrerel.asyncs.optout;

/**
 * Receives the name given to OptOut together with the server result.
 */
public interface OptOutCallback
{
	/**
	 * Will Return true if succeeded
	 * @param name
	 * @param result
	 */
	void GetOptOutResult(String name,Boolean result);
}
