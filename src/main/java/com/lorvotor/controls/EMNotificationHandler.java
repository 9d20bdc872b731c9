/*
 * Receives Firebase push messages and turns them into Android status-bar notifications that are
 * grouped by the message's "itemId". Each message either removes all shown notifications for an
 * item, when it carries "del-id", or posts one child notification. A group summary is also posted
 * once that item has more than one child. Two instance maps link each item to a summary id and to
 * the ids of its children, and two counters hand out new ids. Subclasses supply the intent that
 * opens when a notification is tapped.
 */
package com.lorvotor.controls;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class EMNotificationHandler extends FirebaseMessagingService
{
    private static final String TAG = "MyNotificaitonHandler";
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The manager is fetched again on every message and kept in the field so that
        // setupChannels can use it.
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ApplicationInfo applicationInfo = getApplicationInfo();
        int icon = applicationInfo.icon;

        int res = applicationInfo.labelRes;
        String id = "";
        // A labelRes of 0 means the app label is not a string resource, so the raw label text is
        // used instead. The label is then used as both the channel id and the channel name.
        if (res == 0) {
            id = applicationInfo.nonLocalizedLabel.toString();
        } else {
            id = getString(res);
        }

        // Create channel to show notifications.
        String channelId  = id;

        // Notification channels exist only from Android O, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels(channelId);
        }

        Map<String, String> remoteMessageData = remoteMessage.getData();
        if (remoteMessageData.containsKey("del-id")) {

            String itemId = remoteMessageData.get("del-id");

            // The maps are created by the first posting message, so a delete that arrives before
            // any posting message does nothing.
            if (_groupDictionary != null) {
                if(_groupNotificationIds.containsKey(itemId)) {
                    for(Integer identifier : _groupNotificationIds.get(itemId)) {
                        //Cancel by specific notification id
                        notificationManager.cancel(identifier.intValue());
                    }
                    // The summary was posted with TAG as its tag, and a cancel must use the same
                    // tag and id to match it. The children were posted without a tag, so they are
                    // cancelled by id alone.
                    Integer groupId = _groupDictionary.get(itemId);
                    notificationManager.cancel(TAG, groupId.intValue());
                }
            }
        } else {

            if (_groupDictionary == null) {
                _groupDictionary = new HashMap<>();
                _groupNotificationIds = new HashMap<>();
                _notificationCount = 0;
                _notificationGroupCount = 0;
            }

            String itemId = remoteMessageData.get("itemId");
            Integer groupId = 0;

            // The number serves as both the notification id and the PendingIntent request code.
            // Distinct request codes stop FLAG_UPDATE_CURRENT from overwriting the extras of an
            // earlier child's intent.
            _notificationCount += 1;
            int notificationNumber = _notificationCount;

            ArrayList<Integer> currentGroupNotifications;

            // For example, the first message for item "A" gets group 1 and the list [1]. A later
            // message for "A", with count 3, makes the list [1, 3] and still uses group 1.
            if (_groupDictionary.containsKey(itemId)) {
                currentGroupNotifications = _groupNotificationIds.get(itemId);
                currentGroupNotifications.add(notificationNumber);
                groupId = _groupDictionary.get(itemId);
            } else {
                _notificationGroupCount += 1;
                groupId = _notificationGroupCount;
                currentGroupNotifications = new ArrayList<>();
                currentGroupNotifications.add(notificationNumber);
                _groupNotificationIds.put(itemId, currentGroupNotifications);
                _groupDictionary.put(itemId, groupId);
            }

            Intent intent = getNotificationIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            //Add the message data for the intent
            intent.putExtra("notification", new HashMap<String, String>(remoteMessageData));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder groupNotificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(icon)
                    .setContentTitle((String)remoteMessageData.get("itemName"))
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroup(itemId);

            // GROUP_ALERT_SUMMARY lets only the summary alert, so a child shown alongside a
            // summary stays quiet.
            NotificationCompat.Builder childNotificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(icon)
                    .setContentTitle((String)remoteMessageData.get("itemName"))
                    .setContentText((String)remoteMessageData.get("pushMessagePrefix") + (String)remoteMessageData.get("message"))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroupSummary(false)
                    .setPriority(4)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    .setGroup(itemId);


            notificationManager.notify(notificationNumber, childNotificationBuilder.build());

            // With only one child, no summary is posted, so a single notification shows without a
            // group header.
            if (currentGroupNotifications.size() > 1) {
                notificationManager.notify(TAG, groupId, groupNotificationBuilder.build());
            }

        }
    }

    private void setupChannels(String channelId) {
        CharSequence adminChannelName = channelId;
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(channelId, adminChannelName, importance);
        adminChannel.enableLights(true);
        adminChannel.setShowBadge(false);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * The returned intent has its flags, action, category and extras changed after it is returned.
     */
    public abstract Intent getNotificationIntent();

    /**
     * These start as null and are set to 0 together with the maps on the first posting message.
     */
    private Integer _notificationCount;
    private Integer _notificationGroupCount;

    //<itemId, groupId>
    private HashMap<String, Integer> _groupDictionary;

    //<itemId, notificationIdentifiers>
    private HashMap<String, ArrayList<Integer>> _groupNotificationIds;
}
