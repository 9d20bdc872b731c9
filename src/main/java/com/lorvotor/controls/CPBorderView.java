/*
 * View subclass that adds only a constructor that stores a context id; resizing defers to the base
 * view.
 */
package com.lorvotor.controls;

public class CPBorderView extends CPView {

    public CPBorderView(){
        super();

    }

    public CPBorderView(String contextId) {
        this();
        _contextId = contextId;
    }

    @Override
    public void sizeChanged(int w, int h) {

        super.sizeChanged(w, h);

    }
}
