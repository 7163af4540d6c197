package com.melrerel.asyncs.customfields;

import java.util.HashMap;

/**
 * Answers the custom field tasks.
 */
public interface CustomFieldsCallback {

	/**
	 * false when either the device save or the server save failed.
	 */
	void SetCustomFieldCallback(Boolean result);

	/** @param fields the server's values of the asked fields, by name; null when the call failed */
	void GetCustomFieldCallback(HashMap<String, String> fields);
}
