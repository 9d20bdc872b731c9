/*
 * Callback for handing an activity's result, by request code and returned intent, to a listener.
 */
package com.lorvotor.controls;

import android.content.Intent;

interface ActivityResultListener {
    void onActivityResult(int requestCode, Intent data);
}
