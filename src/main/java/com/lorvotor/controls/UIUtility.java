/*
 * Holds one lazily created, process-wide UIUtility that stores a URL interceptor and an activity
 * interceptor, and exposes static helpers that consult them. openUrl and preprocessUrl both offer
 * the link to the URL interceptor first; openUrl falls back to the native opener when it declines.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class UIUtility {
    public UIUtility() { }

    public UIUtility(String contextId) { this(); }

    static UIUtility _utility;
    
    /**
     * Creates the shared instance on first use and returns that same one afterwards.
     */
    private static UIUtility utility() {
        if (_utility == null) {
            _utility = new UIUtility();
        }
        return _utility;
    }

    public static UIUtility utility(String contextId) { return utility(); }
    
    /**
     * Consulted by openUrl and preprocessUrl; a true result from invoke means the link was
     * handled.
     */
    CancellableObjectBlock _urlInterceptor;
    /**
     * Run by trackActivity when set; null turns tracking off.
     */
    ExecutionBlock _activityInterceptor;
    
    /**
     * Replaces any earlier interceptor; passing null removes it.
     */
    public static void registerUrlInterceptor(CancellableObjectBlock urlInterceptor) {
        utility()._urlInterceptor = urlInterceptor;
    }
    
    public static void registerActivityInterceptor(ExecutionBlock activityInterceptor) {
        utility()._activityInterceptor = activityInterceptor;
    }
    
    public static void trackActivity() {
        if (utility()._activityInterceptor != null)
            utility()._activityInterceptor.invoke();
    }
    
    /**
     * NativeUIUtility opens the link only when no interceptor is registered or the registered one
     * returns false.
     */
    public static void openUrl(String link) {
        CancellableObjectBlock interceptor = utility()._urlInterceptor;
        if (interceptor != null && interceptor.invoke(link))
            return;
        
        NativeUIUtility.utility().openUrl(link);
    }
    
    /**
     * Uses the same interceptor test as openUrl but never opens anything itself; false means no
     * interceptor took the link.
     */
    public static boolean preprocessUrl(String link) {
        CancellableObjectBlock interceptor = utility()._urlInterceptor;
        if (interceptor != null && interceptor.invoke(link))
            return true;
        
        return false;
    }
    
    public static void releaseMouseCapture() {
        
    }

    public static java.lang.String getValidAccessibilityName(java.lang.String name, java.lang.String elementName) {
        
        return "";
    }

    public static java.lang.String getValidAccessibilityName(java.lang.String name) {
        
        return "";
    }

    public static void setPopUpAccessibilityNameWithElement(com.lorvotor.controls.CPPopupManagerBase manager, java.lang.String element) {
        
    }

    public static void setPopUpAccessibilityNameIfNotSet(java.lang.String name, java.lang.String value) {
        
    }

    public static void setPopUpAccessibilityName(java.lang.String name, java.lang.String value) {
        
    }

    public static void setAccessibilityName(com.lorvotor.controls.CPViewCore core, java.lang.String name, java.lang.String elementName1, java.lang.String elementName2, java.lang.String elementName3) {
        
    }

    public static void setAccessibilityName(com.lorvotor.controls.CPViewCore core, java.lang.String name, java.lang.String elementName1, java.lang.String elementName2) {
        
    }

    public static void setAccessibilityName(com.lorvotor.controls.CPLabel label, java.lang.String valueName) {
        
    }

    public static void setAccessibilityNameIfNotSet(com.lorvotor.controls.CPViewCore core, java.lang.String name) {
        
    }

    public static void setAccessibilityName(com.lorvotor.controls.CPViewCore core, java.lang.String name, java.lang.String elementName) {
        
    }

    public static void setAccessibilityName(com.lorvotor.controls.CPViewCore core, java.lang.String name) {
        
    }

    /**
     * Appends every element of items onto the end of list, so the argument order is source, then
     * destination.
     */
    public static void addRange(ArrayList items, ArrayList list) {
        list.addAll(items);
    }
    
    /**
     * Multiplies by an approximation of pi/180; for example, 180 degrees gives about 3.1415927
     * radians.
     */
    public static float convertDegreesToRadians(float degree) {
        return degree * 0.017453292F;
    }

    /**
     * Inverse of convertDegreesToRadians, dividing by the same factor; pi radians gives about 180
     * degrees.
     */
    public static float convertRadiansToDegrees(float radians) {
        return radians / 0.017453292F;
    }
}
