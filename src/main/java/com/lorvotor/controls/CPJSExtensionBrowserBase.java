/*
 * Contract for a script-bridge browser view: load and open URLs, send data to the page, and report
 * messages or errors through two callback fields.
 */
package com.lorvotor.controls;

public abstract class CPJSExtensionBrowserBase extends CPViewBase {

    public ObjectBlock messageReceived;
    public ObjectBlock messageError;

    public abstract void loadUrl(String url);

    public abstract void openUrl(String url);

    public abstract void sendData(String data);
}
