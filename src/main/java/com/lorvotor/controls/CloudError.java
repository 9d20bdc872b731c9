package com.lorvotor.controls;

import java.util.HashMap;

/***
 * The CloudError is the error object passed whenever a CloudFileManager method
 * results in an error.
 * It holds the error message and possibly response data, depending on the implementation of the CloudFileManager's method which sent the error.
 *
 */
public class CloudError
{
    /**
     * The error type is never left null; it defaults to NO_TYPE.
     */
    public CloudError()
    {
        this.setErrorType(CloudErrorType.NO_TYPE);
    }

    /**
     * The error code stays 0 unless setErrorCode is called.
     */
    public CloudError(String message, Exception error)
    {
        this.setErrorMessage(message);
        this.setNativeError(error);
        this.setErrorType(CloudErrorType.NO_TYPE);
    }

    /**
     * This setter and the ones below return their argument, so calls can be chained into
     * expressions.
     */
    public int setErrorCode(int errorCode)
    {
        this._errorCode = errorCode;
        return errorCode;
    }
    private int _errorCode;

    /***
     * Contains the error code of the error, if there is one.
     */
    public int getErrorCode()
    {
        return this._errorCode;
    }

    public String setErrorMessage(String errorMessage)
    {
        this._errorMessage = errorMessage;
        return errorMessage;
    }

    private String _errorMessage;

    /***
     * Contains a string message describing the error that occurred.
     */
    public String getErrorMessage()
    {
        return this._errorMessage;
    }

    private Exception _nativeError;
    
    public Exception setNativeError(Exception nativeError)
    {
    	_nativeError = nativeError;
    	return nativeError;
    }
    
    public Exception getNativeError()
    {
    	return _nativeError;
    }

    private Object _responseData;

    /***
     * The response data when the request is managed by the implementation.
     */
    public Object setResponseData(Object responseData)
    {
        this._responseData = responseData;
        return responseData;
    }

    /***
     * The Object containing the response data when the request is managed by the implementation.
     */
    public Object getResponseData()
    {
        return this._responseData;
    }

    public CloudErrorType setErrorType(CloudErrorType errorType)
    {
        this._errorType = errorType;
        return errorType;
    }
    private CloudErrorType _errorType;

    /***
     * Returns the error type of this CloudError, using the CloudErrorType enumeration.
     */
    public CloudErrorType getErrorType()
    {
        return this._errorType;
    }

    /**
     * Created only on the first addAdditionalInfo call, so it may be null.
     */
    private HashMap _additionalInfo;
    
    private HashMap setAdditionalInfo(HashMap additionalInfo)
    {
    	_additionalInfo = additionalInfo;
    	return additionalInfo;
    }
    
    private HashMap getAdditionalInfo()
    {
    	return _additionalInfo;
    }

    /***
     * provides additional information passed along additional info errors.
     * @param key the key of the additional source error info object to get, for example - the cloud provider id for this.
     * @returns the additional information.	 
     */
    public String getAdditionalInfo(String key)
    {
    	// Returns null when no info was ever added or the key is absent.
    	return getAdditionalInfo() != null ? (String)getAdditionalInfo().get(key) : null;
    }

    
    /**
     * Adds an additional info string to the error.
     * @param key the key to set the additional info for
     * @param value the additional info to set
     */
    public void addAdditionalInfo(String key, String value)
    {
    	// Raw HashMap. Only String values are ever put, which keeps the cast in
    	// getAdditionalInfo(String) valid.
    	if (getAdditionalInfo() == null) setAdditionalInfo(new HashMap());
    	getAdditionalInfo().put(key, value);
    	
    }
    
    // The additional info keys reference
    public static String ADDITIONAL_INFO_CLOUD_PROVIDER_ID = "cloud-prov-id";
    public static String ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES = "cloud-prov-scopes";

    /**
     * Error code values that callers compare against getErrorCode().
     */
    public static int errorCannotSearchByEmptyText = 1011;
    public static int errorCanceled = 1012;
    public static int errorNoInternetConnection = 1013;
    public static int errorSoftwareCausedConnectionAbort = 1014;
    public static int errorMaxDownloadSize = 1015;
    
	@Override
	public String toString()
	{
		// Example output is "Code 1013: <no message>". The native error text follows on a new line
		// when one is present.
		Integer code = getErrorCode();
		String message = getErrorMessage() != null ? getErrorMessage() : "<no message>";
		String result = "Code " + code + ": " + message;
		
		if (getNativeError() != null)
		{
			result += "\n" + NativeStringUtility.nativeErrorToString(getNativeError());
		}
		
		return result;
	}
}
