/*
 * Switches the hosting activity's soft keyboard mode as text views gain and lose focus. The
 * remaining methods do nothing or return 0.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.view.Window;

public class NativeCPTextViewManager {
    public static void setIgnore(boolean ignore) {
    }

    public static void setup() {
    }

    public static void textViewGotFocus(CPTextViewBase textView) {
        // The text view's context must be an Activity, or the cast throws.
        Window window = ((Activity)textView.getContext()).getWindow();
        // 16 is SOFT_INPUT_ADJUST_RESIZE, which shrinks the window for the keyboard. Every other
        // case, and losing focus, sets 32, SOFT_INPUT_ADJUST_PAN, which shifts the content
        // instead.
        if (textView.getKeyboardResizeMode() == CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW) {
            window.setSoftInputMode(16);
            return;
        }
        window.setSoftInputMode(32);
    }

    public static void textViewLostFocus(CPTextViewBase textView) {
        ((Activity)textView.getContext()).getWindow().setSoftInputMode(32);
    }

    public static int resolveCurrentOnScreenKeybordHeight() {
        return 0;
    }
}
