/*
 * Carries an error as a code, a message, an optional detail, an optional exception and an optional
 * map of extra information. Every constructor funnels into the five-argument one, which also
 * stores a stack-trace string taken from the exception. Static factories build instances from
 * exceptions, CPError values or a JSON map. addAdditionalInfo creates the extra-information map
 * lazily, and it is read back by key. toString folds all the parts into one multi-line text.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

public class ReportPlusError {
    /**
     * These are keys for the additional-info map, used with addAdditionalInfo and
     * getAdditionalInfo(String).
     */
    public static String ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS = "different-accounts";
    public static String ADDITIONAL_INFO_CLOUD_PROVIDER_ID = "cloud-prov-id";
    public static String ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES = "cloud-prov-scopes";
    public static String ADDITIONAL_INFO_CLOUD_FILE_OWNER = "cloud-file-owner";
    public static String ADDITIONAL_INFO_CLOUD_FILE_NAME = "cloud-file-name";
    public static String ADDITIONAL_INFO_NOT_FOUND = "not-found";
	public static String ADDITIONAL_INFO_HOST = "host";
    public static String ADDITIONAL_INFO_DS_ID = "ds-id";
    public static String ADDITIONAL_INFO_TUPLE_IDENTITY_FIELD_NAME = "tuple-id-field-name";

    private ReportPlusErrorCode _errorCode;
    private ReportPlusErrorCode setErrorCode(ReportPlusErrorCode value) { return _errorCode = value; }
    public ReportPlusErrorCode getErrorCode() { return _errorCode; }

    private String _errorMessage;
    private String setErrorMessage(String value) { return _errorMessage = value; }
    public String getErrorMessage() { return _errorMessage; }

    private String _errorDetail;
    private String setErrorDetail(String value) { return _errorDetail = value; }
    public String getErrorDetail() { return _errorDetail; }           

    private Exception _nativeError;
    private Exception setNativeError(Exception value) { return _nativeError = value; }
    public Exception getNativeError() { return _nativeError; }     
    
    private String _stackTrace;
    private String setStackTrace(String value) { return _stackTrace = value; }
    public String getStackTrace() { return _stackTrace; }     

    private HashMap _additionalInfo;
    private HashMap setAdditionalInfo(HashMap value) { return _additionalInfo = value; }
    public HashMap getAdditionalInfo() { return _additionalInfo; }

    /**
     * The stack-trace text is taken from nativeError here, once, and stored separately. toString
     * falls back on it only when no native error is held.
     */
    public ReportPlusError(ReportPlusErrorCode code, String message, String detail, HashMap additionalInfo, Exception nativeError) {
        this.setErrorCode(code);   
        this.setErrorMessage(message);  
        this.setErrorDetail(detail);        
        this.setNativeError(nativeError);  
        this.setAdditionalInfo(additionalInfo); 
        this.setStackTrace(NativeDataLayerUtility.getStackTrace(nativeError));
	}

    public ReportPlusError(ReportPlusErrorCode code, String message, String detail, Exception nativeError) {
        this(code, message, detail, null, nativeError);
    }

    public ReportPlusError(ReportPlusErrorCode code, String message, Exception nativeError) {
        this(code, message, null, null, nativeError);
    }

    /**
     * The message-only forms set the code to OTHER and carry no exception.
     */
    public ReportPlusError(String message, String detail) {
        this(ReportPlusErrorCode.OTHER, message, detail, null, null);
    }

    public ReportPlusError(String message) {
        this(ReportPlusErrorCode.OTHER, message, null, null, null);
    }

    /**
     * The exception's toString, which for Java exceptions normally holds the class name and
     * message, becomes the error message; the code is always OTHER.
     */
    public static ReportPlusError createError(Exception error) 
    {
        String message = error.toString();
        return new ReportPlusError(ReportPlusErrorCode.OTHER, message, error);
    }

    public static ReportPlusError createError(Exception error, String customMessage) 
    {
        return new ReportPlusError(ReportPlusErrorCode.OTHER, customMessage, error);
    }

    public static ReportPlusError createError(CPError error) 
    {
        return new ReportPlusError(ReportPlusErrorCode.OTHER, error.getErrorMessage(), error.getErrorDetail(), error.getNativeError());
    }

    /**
     * Builds a fixed user-facing message with code DATA_SIZE_LIMIT_REACHED_FILE_SIZE and no detail
     * or exception.
     */
    public static ReportPlusError createDownloadSizeLimitReachedError() 
    {
        String message = "The data you are trying to download is too large. Please contact us if you would like to increase these limits.";
        return new ReportPlusError(ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_FILE_SIZE, message, null);
    }

    /**
     * Reads the errorCode, errorMessage, errorDetail and additionalInfo keys. The integer code is
     * mapped by ReportPlusErrorCode.valueOf(int), which yields null for numbers outside 0 to 16.
     * No exception is carried over from JSON.
     */
    public static ReportPlusError createErrorFromJson(HashMap json) 
	{
		int errorCodeVal = JsonUtility.loadInt(json, "errorCode");
		String message = JsonUtility.loadString(json, "errorMessage");
		String detail = JsonUtility.loadString(json, "errorDetail");
        HashMap additionalInfo = (HashMap)JsonUtility.loadObject(json, "additionalInfo");
        return new ReportPlusError(ReportPlusErrorCode.valueOf(errorCodeVal), message, detail, additionalInfo, null);
	}

    /**
     * Null values are ignored, so a null is never stored and the map is only created once a real
     * value arrives. A repeated key overwrites the earlier value.
     */
    public void addAdditionalInfo(String key, String value)
    {
        if (value != null)
        {
            if (getAdditionalInfo() == null)
            {
                setAdditionalInfo(new HashMap<String, String>());
            }
            getAdditionalInfo().put(key, value);
        }
    }

    public boolean containsAdditionalInfo(String key)
    {
        if (getAdditionalInfo() == null)
        {
            return false;
        }
        return getAdditionalInfo().containsKey(key);
    }

    /**
     * Returns null both when the key is absent and when no map exists; a stored value is cast to
     * String.
     */
    public String getAdditionalInfo(String key)
    {
        if (containsAdditionalInfo(key))
        {
            return (String)getAdditionalInfo().get(key);
        }
        return null;
    }

	/**
	 * Builds "Code <name>: <message>", using <no message> when the message is null. Then, when a
	 * detail exists, it adds a newline and " Detail: ...". Then it adds a newline and either the
	 * native error text or, only if there is no native error, the stored stack trace. For example,
	 * code OTHER with message "x" and nothing else gives "Code OTHER: x".
	 */
	public String toString()
	{
        StringBuilder sb = new StringBuilder();
        ReportPlusErrorCode code = getErrorCode();
        sb.append("Code ");
        sb.append(code);
        sb.append(": ");
        sb.append((getErrorMessage() == null) ? "<no message>" : getErrorMessage());

        if (getErrorDetail() != null)
        {
            // (char)10 is a line feed, so this separator is the same on every platform.
            sb.append((char)10);
            sb.append(" Detail: ");
            sb.append(getErrorDetail());
        }

        if (getNativeError() != null)
        {
            sb.append((char)10);
            String nativeErrorString = NativeStringUtility.nativeErrorToString(getNativeError());
            sb.append(nativeErrorString);
        }
        else if (getStackTrace() != null)
        {
            sb.append((char)10);
            sb.append(getStackTrace());
        }
        String returnVal = sb.toString();
        return returnVal;
	}
}
