/*
 * Receives the results of the device alias tasks, one method per operation.
 */
package com.melrerel.asyncs.alias;

/**
 * Answers the device alias tasks.
 */
public interface DeviceAliasCallback {

	void SetAliasCallback(Boolean result);

	void GetAliasCallback(String alias);

	void RemoveAliasCallback(Boolean result);

	void ClearAliasCacheCallback(Boolean result);
}
