/*
 * Holds one screenshot bitmap with its width, height, tooltip-shown flag and an optional callback
 * that setImage fires right after storing a new image.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

class EMScreenshotInfo {
    
    private Bitmap _image;
    public int width;
    public int height;
    public boolean notified;
    public ExecutionBlock imageUpdated;

    public Bitmap setImage(Bitmap image) {
        _image = image;
        
        if (imageUpdated != null)
        {
            imageUpdated.invoke();
        }
        
        return image;
    }
    
    public Bitmap getImage()
    {
        return _image;
    }
    
}
