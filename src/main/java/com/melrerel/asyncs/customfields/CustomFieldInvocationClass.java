/*
 * Static entry points that each create a fresh task bound to the given callback and start it, one
 * task per call.
 */
package com.melrerel.asyncs.customfields;

import java.util.ArrayList;

public class CustomFieldInvocationClass 
{
	public static void setCustomField(CustomFieldsCallback delegate, String nameOfField, Object valueOfField)
	{
		new SetCustomField(delegate).setCustomField(nameOfField, valueOfField);
	}
	
	public static void getCustomField(CustomFieldsCallback delegate, ArrayList<String> listOfFields)
	{
		new GetCustomField(delegate).getCustomField(listOfFields);
	}
}
