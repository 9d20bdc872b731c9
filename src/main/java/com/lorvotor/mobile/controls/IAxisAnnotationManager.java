package com.lorvotor.mobile.controls;

interface IAxisAnnotationManager {

    Axis getOwner();

    Axis setOwner(Axis value);

    void onAddAnnotations(Axis annotated);

    void onAutoAnnotionsChanged(Axis o, AxisAnnotationCollection sender, NotifyCollectionChangedEventArgs e);

    void onAutoAnnotionsReset(Axis annotated, AxisAnnotationCollection sender, EventArgs e);

    void onAnnotionsChanged(Axis o, AxisAnnotationCollection sender, NotifyCollectionChangedEventArgs e);

    void onAnnotionsReset(Axis annotated, AxisAnnotationCollection sender, EventArgs e);

    /**
     * Lays out annotation text blocks alongside the label rects. rotated and degrees give the
     * labels' rotation; the four paddings are passed on to each annotation's backing.
     */
    void arrangeAnnotations(Axis annotated, AxisLabelPanelBaseView view, List__1<FrameworkElement> annotationTextblocks, List__1<Rect> labelRects, boolean rotated, double degrees, double leftPadding, double topPadding, double rightPadding, double bottomPadding);

}
