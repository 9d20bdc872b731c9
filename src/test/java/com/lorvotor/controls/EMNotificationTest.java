/*
 * Builds a notification from a JSON resource beside this test class and checks its parsed fields.
 * It then checks that marking it read produces an update object holding its id and read set to
 * true.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMNotificationTest {

    @Test
    public void notificationReadFromJsonReportsOnlyItsChangedReadState() throws Exception {
        String json;
        // The name has no leading slash, so it resolves in this class's package folder.
        try (InputStream in = getClass().getResourceAsStream("notification.json")) {
            json = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        EMNotification notification = new EMNotification(CPJSONObject.createFromString(json));

        assertEquals("taskAssigned", notification.getTemplateId());
        assertEquals("Quarterly review", notification.getItemName());
        assertEquals("proj-1", notification.getParentDocumentId());
        assertEquals("project", notification.getParentDocumentDocType());
        assertEquals(1700000000L, notification.getTimeStamp());
        // isActivity is static and takes the notification; the template taskAssigned counts as an
        // activity here.
        assertTrue(EMNotification.isActivity(notification));
        assertFalse(notification.getRead());
        // Before any change there is no update object at all.
        assertNull(notification.getUpdateObject());

        notification.markRead();

        // After markRead, the update carries the notification's id n-17 and read as Boolean.TRUE.
        HashMap update = (HashMap) notification.getUpdateObject();
        assertEquals("n-17", update.get("id"));
        assertEquals(Boolean.TRUE, update.get("read"));
    }
}
