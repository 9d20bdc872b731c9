/*
 * Holds error details for the controls: a numeric code, title, message, detail text and an
 * optional underlying exception. Constructors fill different subsets of these. Every constructor
 * except the title-and-message one sets the code to ERROR_CODE_UNSPECIFIED. The createError
 * factory wraps an exception, using its string form as the message.
 */
package com.lorvotor.controls;

public class CPError{

    public int setErrorCode(int value){_errorCode = value; return value;}
    public int getErrorCode() {return _errorCode;}
    private int _errorCode;

    /**
     * Title, message, detail and native-error setters are private, so those values are fixed once
     * a constructor returns; only the error code can be changed from outside.
     */
    private String setErrorTitle(String value) { _errorTitle = value; return value; }
    public String getErrorTitle(){ return _errorTitle;}
    private String _errorTitle;

    private String setErrorMessage(String value) { _errorMessage = value; return value; }
    public String getErrorMessage(){ return _errorMessage;}
    private String _errorMessage;

    private String setErrorDetail(String value) { _errorDetail = value; return value; }
    public String getErrorDetail(){return _errorDetail;}
    private String _errorDetail;

    private Exception setNativeError(Exception value) { _nativeError = value; return value; }
    public Exception getNativeError(){ return _nativeError;}
    private Exception _nativeError;

    public static final int ERROR_CODE_UNSPECIFIED = -1;
    public static final int ERROR_CODE_CANCELED = -2;

    public CPError(String errorMessage, String errorDetail, Exception nativeError)
    {
        this.setErrorMessage(errorMessage);
        this.setErrorDetail(errorDetail);
        this.setNativeError(nativeError);
        this.setErrorCode(ERROR_CODE_UNSPECIFIED);
    }

    /**
     * This constructor does not call setErrorCode, so the code keeps the int default of 0 rather
     * than ERROR_CODE_UNSPECIFIED, and detail and native error stay null.
     */
    public CPError(String errorTitle, String errorMessage)
    {
        this.setErrorTitle(errorTitle);
        this.setErrorMessage(errorMessage);
    }

    public CPError(String errorMessage, Exception nativeError)
    {
        this(errorMessage, null, nativeError);
    }

    public CPError(String errorMessage)
    {
        this(errorMessage, null, null);
    }

    /**
     * The message is the exception's string form from NativeStringUtility, and the exception is
     * kept as the native error, with the code left unspecified.
     */
    public static CPError createError(Exception e){
        return new CPError(NativeStringUtility.toString(e),e);
    }

}
