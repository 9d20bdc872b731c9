package com.lorvotor.controls;

/**
 * Contains the information required to notify 
 * a delegate object that user notification group 
 * configuration has been received from the server.
 */
interface EMNotificationUserGroupConfigurationDelegate
{
    /**
     * used after user notification group configuration has been requested 
     * and the response is received from the server.
     * @param group notification group whose configuration has changed.
     */
    public void notificationGroupConfigReceived(EMNotificationGroup group);
}
