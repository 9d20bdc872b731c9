package com.lorvotor.controls;

import java.util.ArrayList;

interface EMInAppNotificationDelegate {

    /**
     * The list is a raw ArrayList, so its element type is not checked.
     */
    void newEmilyNotificationsReceived(ArrayList notifications);

}
