// Stand-in for androidx.core.app.NotificationCompat (AndroidX, not served as a jar by any registry
// here): the builder members called, over android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Hands each builder call straight to the platform Notification.Builder made with a channel ID, a
 * constructor that exists only from API 26; AndroidX picks a path per API level instead, so it
 * also runs on older devices.
 */
public class NotificationCompat {
    public static final String CATEGORY_MESSAGE = Notification.CATEGORY_MESSAGE;
    public static final int GROUP_ALERT_SUMMARY = Notification.GROUP_ALERT_SUMMARY;

    public static class Builder {
        private final Notification.Builder _builder;

        public Builder(Context context, String channelId) {
            _builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            _builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            _builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            _builder.setContentText(text);
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            _builder.setGroupSummary(isGroupSummary);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            _builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            _builder.setContentIntent(intent);
            return this;
        }

        public Builder setGroup(String groupKey) {
            _builder.setGroup(groupKey);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            _builder.setPriority(priority);
            return this;
        }

        public Builder setCategory(String category) {
            _builder.setCategory(category);
            return this;
        }

        public Builder setGroupAlertBehavior(int groupAlertBehavior) {
            _builder.setGroupAlertBehavior(groupAlertBehavior);
            return this;
        }

        public Notification build() {
            return _builder.build();
        }
    }
}
