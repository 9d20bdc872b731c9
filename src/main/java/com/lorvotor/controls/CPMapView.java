/*
 * Keeps base-view setup and child measuring unchanged and ignores the data passed to processData.
 */
package com.lorvotor.controls;

public class CPMapView  extends CPViewBase {
    public void setup(){
        super.setup();
    }

    public void processData(Object data){
    }

    public void measureChildren(int w, int h){
        super.measureChildren(w, h);
    }
}
