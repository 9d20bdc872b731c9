/*
 * Called by AnnotationSelectionView: on press, with each clamped frame, and on release.
 */
package com.lorvotor.controls;

interface AnnotationSelectionViewDelegate {
    void selectionViewFrameChanged(int x, int y, int w, int h);

    void movingStarted();

    void movingEnded();
}
