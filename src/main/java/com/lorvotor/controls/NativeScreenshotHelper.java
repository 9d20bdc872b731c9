package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**

 Utility to take app screenshots

 */
public class NativeScreenshotHelper {
    private NativeScreenshotHelper() {
    }
    /**

     The helper instance

     @return the helper

     */
    public static NativeScreenshotHelper helper() {
        // Created on the first call and reused by every later call.
        if (_helper == null) {
            _helper = new NativeScreenshotHelper();
        }
        return _helper;
    }
    private static NativeScreenshotHelper _helper;
    /**

     Takes a screenshot of the whole application screen

     @param views The view to start from; the first ancestor that is not a CPViewBase is captured

     */
    public void takeAppScreenshot(CPViewBase views,ObjectBlock callback) {
        View rootView = views;
        // Climbs the parents while they are CPViewBase, so the view captured is the first ancestor
        // that is not one. If the chain ends first, rootView is null.
        while(rootView != null && (rootView instanceof CPViewBase)){
            rootView = (View)rootView.getParent();
        }
        takeScreenshotHelper(rootView, true,callback);
    }
    /**

     Takes a screenshot for the given view, taking into account all subviews

     @param views The view to screenshot

     */
    public void takeScreenshot(CPViewBase views, boolean isAnnotating,ObjectBlock callback) {
        takeScreenshotHelper(views, isAnnotating,callback);
    }
    /**

     Helper to grab a bitmap from a native view and pass it to the callback

     @param view The view to grab the image from

     */
    private void takeScreenshotHelper(View view, boolean isAnnotating,ObjectBlock callback)
    {
        // The bitmap takes the view's current size. A view not yet laid out has zero width or
        // height, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        callback.invoke(bitmap);
    }

    public void capture(ObjectBlock callback,CPViewBase views) {
        // Uses the view's own captureImage instead of drawing into a new bitmap here.
        callback.invoke(views.captureImage());
    }




}
