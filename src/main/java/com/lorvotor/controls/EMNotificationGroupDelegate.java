/*
 * Receives a callback carrying the id of a group whose notifications were updated.
 */
package com.lorvotor.controls;

interface EMNotificationGroupDelegate 
{
    void groupNotificationsUpdated(String groupId);
}
