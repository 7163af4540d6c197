/*
 * Starts an opt-out task for the fixed names "pushToken" or "inbox", one task per call.
 */
package com.melrerel.asyncs.optout;

public class OptOutInvocationClass
{
	public static void pushOptOut(OptOutCallback delegate,boolean valueToSet)
	{
		new OptOut("pushToken",valueToSet,delegate);
	}	

	public static void inboxOptOut(OptOutCallback delegate,boolean valueToSet)
	{
		new OptOut("inbox",valueToSet,delegate);
	}
	
}
