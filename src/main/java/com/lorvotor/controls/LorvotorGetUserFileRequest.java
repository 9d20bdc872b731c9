/*
 * Requests the full user file through "UserFile/GetFull". Returning true from getIsFull makes the
 * base reset EMMemberManager before the EMUserFile is built from the reply.
 */
package com.lorvotor.controls;

public class LorvotorGetUserFileRequest extends LorvotorGetUserFileRequestBase
{
    public LorvotorGetUserFileRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("IG_GetUserFile", success, error);
    }
    
    @Override
    protected boolean getIsFull()
    {
        return true;
    }

    @Override
    protected String resolveMethod()
    {
        return "GetFull";
    }
}
