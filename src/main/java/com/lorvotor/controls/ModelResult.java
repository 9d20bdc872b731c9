/*
 * Pairs a status string, "error" or "success", with an optional result object, and can turn a
 * ReportPlusError result into a message for the user. Three known error codes map to localized
 * texts. Otherwise the error's own message is used when it is not blank, and null means no message
 * could be produced.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

public class ModelResult
{		
	public static String error = "error";
	public static String success = "success";
	
	private String _status;
	public String setStatus(String status)
	{				
		_status = status;
		return status;
	}					        	           
	public String getStatus()
	{				
		return _status;
	}
										        	           
	private Object _result;
	public Object setResult(Object result)
	{
		_result = result;
		return result;
	}
	public Object getResult()
	{
		return _result;
	}
	
	public ModelResult(String status, Object result)
	{		
		this(status);
		this.setResult(result);
	}	
	
	public ModelResult(String status)
	{
		this.setStatus(status);
	}
	
	public static String getReportPlusErrorMessage(ReportPlusError result)
	{
		// Checks run in order, so a known code wins over the error's own message.
		if (result.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.authenticationFailed);
        }
        else if (result.getErrorCode() == ReportPlusErrorCode.HOST_UNREACHABLE)
        {
            String localized = NativeEMLocalizeUtil.localize(EMLocalizationKeys.hostUnreachableOnWeb);
            
            String hostName =result.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_HOST);
            
            // Puts the host name from the error's additional info in place of "%@" in the
            // localized text.
            return NativeStringUtility.replace(localized, "%@", hostName);
        }
        else if (result.getErrorCode() == ReportPlusErrorCode.FILE_NOT_FOUND)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileNotFound);
        }
        else if (!CPStringUtility.isBlank(result.getErrorMessage()))
        {
            return result.getErrorMessage();
            
        }
		// Reached when the code is none of the three handled ones and the error message is blank.
		return null;
	}
	
	public String getMessageFromError()
	{
		Object result = this.getResult();
		
		// Any result that is not a ReportPlusError, including null, yields null.
		if(result instanceof ReportPlusError)
		{
			ReportPlusError error = (ReportPlusError)result;
			
			return getReportPlusErrorMessage(error);
			
		}
		
		return null;
	}
	
								 
}
