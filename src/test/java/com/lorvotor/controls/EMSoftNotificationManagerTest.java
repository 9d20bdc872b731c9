/*
 * Drives the shared soft-notification manager. A mention on chat1 with ancestor team1 marks team1
 * unread, fires team1's callback and flags chat1 as a mention. Reading team1 fires the callback
 * again and clears chat1 and a multi-key that includes team1.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMSoftNotificationManagerTest {

    @After
    public void tearDown() {
        // manager() hands out a shared instance, so its state is reset after each test.
        EMSoftNotificationManager.reset();
    }

    @Test
    public void socketNotificationMakesItemAndAncestorsUnreadUntilRead() {
        EMSoftNotificationManager manager = EMSoftNotificationManager.manager();
        // An array, so the anonymous delegate can count its calls.
        final int[] heard = { 0 };
        EMSoftNotificationDelegate teamListener = new EMSoftNotificationDelegate() {
            public void receivedSoftNotification() { heard[0]++; }
        };
        manager.registerSoftNotificationCallback("team1", teamListener);

        manager.addSoftNotification("chat1", new EMSoftNotification(CPJSONObject.createFromString(
                "{\"documentId\":\"chat1\",\"type\":\"mention\",\"ancestors\":[\"team1\"]}")));

        // Adding the notification called the listener on the ancestor team1 once.
        assertEquals(1, heard[0]);
        assertTrue(manager.isUnread("team1"));
        assertTrue(manager.isAtMentionNotification("chat1"));
        // Here the multi-key is built from "other" and team1, and it reads as unread while team1
        // is.
        String multiKey = manager.generateMultiKeyId(new ArrayList(Arrays.asList("other", "team1")));
        assertTrue(manager.isUnread(multiKey));

        manager.markAsRead("team1", false);

        // Marking team1 read calls its listener a second time, and the unread state is gone from
        // the child chat1 and from the multi-key too.
        assertEquals(2, heard[0]);
        assertFalse(manager.isUnread("chat1"));
        assertFalse(manager.isUnread(multiKey));
    }
}
