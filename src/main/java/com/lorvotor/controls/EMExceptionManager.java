/*
 * Handles runtime exceptions centrally. handleException asks the native utility for a dictionary
 * describing the exception and, if one comes back, shows a recoverable dialog; notifyLastException
 * shows an unrecoverable one instead. The string constants are the dictionary keys. toJSON builds
 * such a dictionary from separate strings. reportIssueJSONHelper flattens system info plus
 * exception details into a string map and sends it as an issue-report request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMExceptionManager
{
	static boolean _isHandleExceptionInProgress;
	
	public static String EXCEPTION_OBJECT_KEY = "EXCEPTION_OBJECT";
	public static String EXCEPTION_URL_KEY = "EXCEPTION_URL";
	public static String EXCEPTION_LINE_NUMBER_KEY = "EXCEPTION_LINE_NUMBER";
	public static String EXCEPTION_COLUMN_NUMBER_KEY = "EXCEPTION_COLUMN_NUMBER";
	public static String EXCEPTION_LOG_KEY = "EXCEPTION_LOG";
	public static String EXCEPTION_STACK_KEY = "EXCEPTION_STACK";
	public static String EXCEPTION_MESSAGE_KEY = "EXCEPTION_MESSAGE";
	public static String EXCEPTION_USER_ID_KEY = "EXCEPTION_USER_ID";
	public static String EXCEPTION_RESET_NAVIGATION_KEY = "EXCEPTION_RESET_NAVIGATION";
	public static String EXCEPTION_INCLUDE_USER_EMAIL = "EXCEPTION_INCLUDE_USER_EMAIL";
	
	/**
	 * Returns false without showing anything in three cases: a null object, a nested call during
	 * handling, or a non-production build when reporting is restricted to production.
	 */
	public static boolean handleException(Object exObject, boolean resetNavigation)
	{
		if (exObject == null)
		{
			return false;	
		}
		if (_isHandleExceptionInProgress)
		{
			return false;
		}
		
		if (!EMUtility.isProduction() && EMExceptionManager.getReportExceptionsOnlyInProductionMode())
		{
			return false;
		}
		
		boolean retValue = false;
		// The guard is set before the native call, so an exception raised while building or
		// showing the dialog does not start a second handling; finally clears it even if that code
		// throws.
		_isHandleExceptionInProgress = true;
		try
		{
			CPJSONObject exceptionDictionary = NativeExceptionUtility.handleException(exObject, resetNavigation);
			
			if (exceptionDictionary != null)
			{
				// The reset-navigation flag from the native result overrides the argument, and it
				// is removed so the dialog's dictionary does not carry it.
				resetNavigation = exceptionDictionary.resolveBoolForKey(EXCEPTION_RESET_NAVIGATION_KEY);
				exceptionDictionary.removeForKey(EXCEPTION_RESET_NAVIGATION_KEY);
				EMBrandedRecoverableExceptionView newDialog = new EMBrandedRecoverableExceptionView(resetNavigation, exceptionDictionary);
				newDialog.show();
				retValue = true;
			}
		}
		finally 
		{
			_isHandleExceptionInProgress = false;
		}
		// True only when a dialog was shown and the native utility reports that handled exceptions
		// should be marked as such.
		return retValue && NativeExceptionUtility.getShouldMarkExceptionHandled();
	}
	
	public static void notifyLastException(Object exObject)
	{
		CPJSONObject exceptionDictionary = NativeExceptionUtility.getLastException(exObject, true);
		if (exceptionDictionary != null)
		{
			EMBrandedUnrecoverableExceptionView exception = new EMBrandedUnrecoverableExceptionView(exceptionDictionary);
			exception.show();
		}
	}
	
	public static boolean getReportExceptionsOnlyInProductionMode()
	{
		return NativeExceptionUtility.getReportExceptionsOnlyInProductionMode();
	}
	
	public static IRequest reportIssue(CPJSONObject exceptionDictionary, ExecutionBlock onSuccess, RequestErrorBlock onFailure)
	{
		return NativeExceptionUtility.reportIssue(exceptionDictionary, onSuccess, onFailure);
	}
	
	/**
	 * Message and stack are always added; the location keys only when non-empty.
	 */
	public static CPJSONObject toJSON(String message, String filename, String lineNumber, String columnNumber, String stacktrace)
	{
		CPJSONObject exceptionDictionary = new CPJSONObject();
		exceptionDictionary.add(EXCEPTION_MESSAGE_KEY, message);
		exceptionDictionary.add(EXCEPTION_STACK_KEY, stacktrace);
		
		if (!CPStringUtility.isNullOrEmpty(filename)) 
		{
			exceptionDictionary.add(EXCEPTION_URL_KEY, filename);
		}
		if (!CPStringUtility.isNullOrEmpty(lineNumber))
		{
			exceptionDictionary.add(EXCEPTION_LINE_NUMBER_KEY, lineNumber);
		}
		if (!CPStringUtility.isNullOrEmpty(columnNumber))
		{
			exceptionDictionary.add(EXCEPTION_COLUMN_NUMBER_KEY, columnNumber);	
		}	
		
		return exceptionDictionary;
		
	}
	
	public static IRequest reportIssueJSONHelper(String stacktrace, String filename, String lineNumber,String columnNumber, String customMessage, String includeUserEmail, final ExecutionBlock onSuccess, final RequestErrorBlock onError)
	{
		HashMap<String, String> systemInfo = new HashMap<String, String>();
		ArrayList<CPKeyedObject> keys = EMUtility.getSystemInfo();
		for (int i = 0; i < keys.size(); i++) {
			CPKeyedObject obj = keys.get(i);
			// Each system-info value must be a String for this cast to succeed.
			systemInfo.put(obj.getKey(), (String)obj.getValue());
		}
		
		// A null stack becomes empty so the concatenation below never yields "null". The custom
		// message is appended with no separator, so "at X" and "oops" become "at Xoops".
		if (stacktrace == null)
	    {
			stacktrace = "";
	    }
		
		systemInfo.put("exception", customMessage != null ? stacktrace+customMessage : stacktrace);
		if (!CPStringUtility.isNullOrEmpty(filename))
		{
			systemInfo.put("url", filename);
		}
		if (!CPStringUtility.isNullOrEmpty(lineNumber))
		{
			systemInfo.put("line", lineNumber);
		}
		if (!CPStringUtility.isNullOrEmpty(columnNumber))
		{
			systemInfo.put("col", columnNumber);	
		}	
		// Unlike the location fields, this is included whenever it is non-null, even if empty.
		if (includeUserEmail != null)
		{
			systemInfo.put("IncludeUserEmail", includeUserEmail);
		}
		systemInfo.put("applicationURL", CPNavigatorManager.getCurrentWebUrl());
		// The wrapping blocks let callers pass null for either callback.
		return LorvotorReportIssueRequest.createRequest(systemInfo, null, null,  new ExecutionBlock() {
			@Override
			public void invoke() {
				if (onSuccess != null) {
					onSuccess.invoke();
				}
			}
		}, new RequestErrorBlock() {
			@Override
			public void invoke(RequestBase request, CloudError error) {
				if (onError != null) {
					onError.invoke(request, error);
				}
			}
		});
	}
}
