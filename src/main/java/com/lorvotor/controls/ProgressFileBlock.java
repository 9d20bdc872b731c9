package com.lorvotor.controls;

public abstract class ProgressFileBlock {
    /**
     * Called with the amount written so far out of the total. By default nothing happens.
     */
    public void invoke(long written, long total) {
        // subclasses should override to process progress notification
    }
}
