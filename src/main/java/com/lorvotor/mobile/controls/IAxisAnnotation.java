package com.lorvotor.mobile.controls;

/** 
 * Interface for an object that can act like an annotation.
*/
interface IAxisAnnotation {

    /**
     * Events are exposed as getter and setter pairs of a handler value rather than add and remove
     * methods.
     */
    PropertyChangedEventHandler getPropertyChanged();

    void setPropertyChanged(PropertyChangedEventHandler value);

    AxisFormatLabelEventHandler getFormatLabel();

    void setFormatLabel(AxisFormatLabelEventHandler value);

    // Gets or sets the position value of the annotation.
    Object getValue();

    // Gets or sets the text color of the annotation.
    Brush getTextColor();

    // Gets or sets the background brush of the annotation.
    Brush getBackground();

    // Gets or sets the outline brush of the annotation.
    Brush getOutline();

    // Gets the stroke thickness of the annotation.
    double getStrokeThickness();

    // Gets or sets the padding of the background of the annotation.
    Thickness getBackgroundPadding();

    // Gets or sets the corner radius of the background of the annotation.
    double getBackgroundCornerRadius();

    // Gets or sets the text content for the annotation.
    // This only shows up if the Value is not set.
    String getText();

    // Gets the resolved formatted value of the annotation, ready for display.
    // This should be used if you want to read the value of the annotation.
    String resolveLabelValue();

    /**
     * Takes a callback for the case where the annotation's extent is reset.
     */
    void checkForExtentReset(final Action onReset);

    // Gets or sets the format string for the label of the annotation if the value is set.
    String getLabelFormat();

    /**
     * The setter returns the value passed in.
     */
    String setLabelFormat(String value);

    // Gets or sets the values to provide to the labelFormat when formatted.
    Object[] getLabelFormatSpecifiers();

    Object[] setLabelFormatSpecifiers(Object[] value);
}
