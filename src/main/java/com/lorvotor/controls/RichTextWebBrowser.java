/*
 * A WebView that ignores touches while not focusable and offers key-down events to
 * CPKeyboardEventManager first. It wraps each input connection in RichTextInputConnection. The
 * other key overrides only forward to WebView, and the public isComposing flag is not read here.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class RichTextWebBrowser extends WebView {

    public boolean isComposing;

    public RichTextWebBrowser(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so a non-focusable browser does not handle the
        // touch at all.
        if (!this.isFocusable()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Prints the method name, action, key code and flags to standard output. Example: "onKeyDown",
     * ACTION_DOWN, code 66, flags 0 gives "onKeyDownDOWN KeyCode:66 Flags:0"; any other action
     * adds no action text.
     */
    public static void outputKeyEvent(KeyEvent event, String methodName) {
        String eventString = methodName;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            eventString += "DOWN";
        }
        else if (event.getAction() == KeyEvent.ACTION_UP) {
            eventString += "UP";
        }
        else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            eventString += "MULTIPLE";
        }
        eventString += " KeyCode:" + Integer.toString(event.getKeyCode());
        eventString += " Flags:" + Integer.toString(event.getFlags());
        System.out.println(eventString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = super.onKeyDown(keyCode, event);
        return returnValue;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean returnValue = super.onKeyPreIme(keyCode, event);
        return returnValue;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean returnValue = super.onKeyMultiple(keyCode, repeatCount, event);
        return returnValue;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events reach the manager; a true result consumes the event before WebView
        // sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CPKeyboardEventManager.processKeyDown(event.getKeyCode(), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnValue = super.onKeyUp(keyCode, event);
        return returnValue;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connect = super.onCreateInputConnection(outAttrs);
        // When WebView gives no connection, null is passed through unwrapped.
        if (connect != null) {
            return new RichTextInputConnection(connect);
        }
        else {
            return connect;
        }
    }
}
