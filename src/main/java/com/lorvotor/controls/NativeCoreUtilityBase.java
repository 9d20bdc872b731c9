/*
 * Reports whether a debugger is connected to the process at the time of the call.
 */
package com.lorvotor.controls;

import android.os.Debug;

public class NativeCoreUtilityBase {
    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }
}
