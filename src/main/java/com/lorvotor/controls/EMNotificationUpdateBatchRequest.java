/*
 * Sends a list of notifications as a PUT request named "UpdateNotifications", with the success and
 * error blocks passed to the base request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMNotificationUpdateBatchRequest extends EMNotificationRequestBase 
{
    ArrayList _notifications;
    boolean _isEmily;
    
    public EMNotificationUpdateBatchRequest(ArrayList notifications, boolean isEmily, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("UpdateNotifications", successBlock, errorBlock);
        
        _notifications = notifications;
        _isEmily = isEmily;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.PUT;
    }
    
    public String resolvePostContent()
    {
        CPJSONObject object = new CPJSONObject();
        
        // The flag picks which of two JSON keys carries the whole list.
        object.setValueForKey(_isEmily ? "emilyNotifications" : "notifications", _notifications);
        
        return object.convertToString();        
    }
      
}
