/*
 * An annotation that stores a Bitmap and, unless drawing is turned off, draws it stretched over
 * the full logical width and height before the base annotation's own drawing.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CPImageAnnotation extends CPAnnotationBase{

    public CPImageAnnotation(){
        _descriptor = "Image Annotation";
    }

    Bitmap _image;

    Bitmap _imageData;
    public void setImage(Bitmap image){
        // The bitmap passed in is the one drawn; _image holds the converted copy.
        _imageData = image;
        _image = NativeImageUtility.getImageFromImageData(image);
    }

    public void draw(Canvas gr, int logicalWidth, int logicalHeight, Object pixelScale) {
        if(!this.getIgnoreDraw()){
            if(_imageData != null){
                visual.drawImage(gr, _imageData, 0.0F, 0.0F, logicalWidth, logicalHeight);
            }
            super.draw(gr, logicalWidth, logicalHeight, pixelScale);
        }
    }


}
