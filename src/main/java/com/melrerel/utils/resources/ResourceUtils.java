package com.melrerel.utils.resources;

import android.content.Context;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

/**
 * Resolves the resources of the application's package by name.
 */
public class ResourceUtils {

	private static final String[] TYPES = {"layout", "id", "drawable", "string"};
	private static final String[] SDK_RESOURCES = {"custom_push", "push_subject", "push_message", "push_hour",
			"push_image", "push_icon", "icon"};

	/**
	 * @return the resource id of that name, or null when the package has none
	 */
	public static Integer getResourceId(String name) {
		Context context = MelrerelManager.getContext();
		if (context == null || name == null)
			return null;
		// Types are tried in this order and the first nonzero id wins, so a name that is both a
		// layout and an id resolves to the layout.
		for (String type : TYPES) {
			int id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id != 0)
				return id;
		}
		Utils.Warn("Resource not found : " + name);
		return null;
	}

	/**
	 * @return true when every layout and view the SDK's notifications need resolves, with and
	 * without the "_white" suffix
	 */
	public static boolean getLayoutIds() {
		for (String name : SDK_RESOURCES) {
			// Only "icon" may lack a "_white" variant; every other name must resolve both plain
			// and with the suffix.
			if (getResourceId(name) == null || (!name.equals("icon") && getResourceId(name + "_white") == null))
				return false;
		}
		return true;
	}
}
