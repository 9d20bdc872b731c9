/*
 * Opens at most one annotation popup at a time, tracked in the static popupId, and opening another
 * first closes the previous one. Cancel just closes the popup; save converts the bitmap back and
 * stores it through info.setImage, which also fires imageUpdated, then closes.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

class EMScreenshotUtility {
    
    private static String popupId;
    
    public static void annotateScreenshot(CPViewBase parent, final EMScreenshotInfo info, final ExecutionBlock success)
    {
        if (popupId != null)
        {
            CPPopupManager.closePopup(popupId, false);
        }
        
        //get the image and pass it our annotation view
        Bitmap backing = NativeImageUtility.getImageData(info.getImage());
        
        CPAnnotationView v = new CPAnnotationView(backing, info.width, info.height, new ExecutionBlock() {
            @Override
            public void invoke() {
                closeAnnotation(success);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object data) {
                Bitmap map = (Bitmap)data;
                info.setImage(NativeImageUtility.getImageFromImageData(map));
                
                closeAnnotation(success);
            }
        });
        popupId = v.show();
    }
    
    /**
     * Runs the success block before closing the popup, then clears popupId.
     */
    private static void closeAnnotation(ExecutionBlock success)
    {
        //call the success block.
        if (success != null)
        {
            success.invoke();
        }
        
        // close the popup
        CPPopupManager.closePopup(popupId, false);
        popupId = null;
    }
}
