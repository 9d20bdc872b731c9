// Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served by any registry here): starting kits
// does nothing; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() { }

    public static void with(Context context, Object... kits) {
    }
}
