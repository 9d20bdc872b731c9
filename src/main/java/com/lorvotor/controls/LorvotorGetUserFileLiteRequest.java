/*
 * Requests the lighter user file through "UserFile/Getv2". Because getIsFull stays false, no
 * member reset happens before the EMUserFile is built.
 */
package com.lorvotor.controls;

public class LorvotorGetUserFileLiteRequest extends LorvotorGetUserFileRequestBase
{
    public LorvotorGetUserFileLiteRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("IG_GetUserFileLite", success, error);
    }

    @Override
    protected String resolveMethod()
    {
        return "Getv2";
    }
}
