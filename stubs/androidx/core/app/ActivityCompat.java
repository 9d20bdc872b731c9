// Stand-in for androidx.core.app.ActivityCompat (AndroidX, not served as a jar by any registry here):
// the members called, over the Android API.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    protected ActivityCompat() { }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
