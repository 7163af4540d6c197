/*
 * Receives the results of the device and application tag tasks, one method per operation.
 */
package com.melrerel.asyncs.tags;

import java.util.ArrayList;

/**
 * Answers the device tags tasks.
 */
public interface DeviceTagsCallback {

	void SetDeviceTagsCallback(Boolean result);

	void RemoveDeviceTagsCallback(Boolean result);

	void GetDeviceTagsCallback(ArrayList<String> deviceTags);

	void GetAppTagsCallback(ArrayList<String> appTags);

	void ClearTagsCacheCallback(Boolean result);
}
