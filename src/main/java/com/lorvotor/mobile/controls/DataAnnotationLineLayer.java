/*
 * Builds a single straight-line annotation for one item index. Label columns are read as-is and
 * value columns are mapped through the layer's x and y axes into start and end points, and a
 * missing coordinate on one end is copied from the other. The midpoint of the two ends is then
 * computed. The start and end points go into the annotation's shape points, and the midpoint
 * becomes its only label point. Each point takes its colors from the start, end or center brush
 * properties of the range layer and gets a display mode per axis.
 */
package com.lorvotor.mobile.controls;

/* <summary>
/// Represents a layer that renders line annotations.
/// </summary>*/
class DataAnnotationLineLayer
        extends DataAnnotationPointLayer
{
    // region Constructor

    /* <summary>
    // Initializes a new instance of the <see cref="DataAnnotationLineLayer"/> class.
    // </summary>*/
    public DataAnnotationLineLayer()
    {
        // Ties the default style lookup to this class, so line layers are styled separately from
        // their point-layer base.
        this.setDefaultStyleKey(DataAnnotationLineLayer.class);
    }

    // endregion

    // region Overrides / Event Handlers

    /* <summary>
    /// Creates an instance of this Series class, if possible.
    /// </summary>*/
    @Override
    protected Series createCloneInstance()
    {
        // Returns a new instance with default settings; this override copies no property values.
        return new DataAnnotationLineLayer();
    }

    /* <summary>
    /// The figure shape is a line so we overrode the default value to be false.
    /// </summary>*/
    @Override
    public boolean getShapeAnnotationIsFilled()
    {
        // Always false, whatever the base class default, so the segment is never drawn as a filled
        // figure.
        return false;
    }

    /* <summary>
    // Generates the points array for the annotations.
    // </summary>
    // <param name="index">The hint index of the annotation.</param>*/
    @Override
    protected void generateAnnotationShape(int index)
    {
        // For an index that fails the check, nothing is written, so the annotation keeps whatever
        // points it had before.
        if (!isValidAnnotationAt(index))
        {
            return;
        }

        DataAnnotationItem annotation = _dataAnnotations.inner[index];
        // New lists are made on every call, so regenerating replaces earlier start, end and center
        // points instead of adding to them.
        annotation.setShapePoints(new List__1<>(new TypeInfo(DataAnnotationInfo.class)));
        annotation.setLabelPoints(new List__1<>(new TypeInfo(DataAnnotationInfo.class)));

        // Note the data values.
        annotation.setCenterLabelX(getLabelAt(index, getCenterLabelXColumn()));
        annotation.setCenterLabelY(getLabelAt(index, getCenterLabelYColumn()));

        annotation.setStartLabelX(getLabelAt(index, getStartLabelXColumn()));
        annotation.setStartLabelY(getLabelAt(index, getStartLabelYColumn()));

        annotation.setEndLabelX(getLabelAt(index, getEndLabelXColumn()));
        annotation.setEndLabelY(getLabelAt(index, getEndLabelYColumn()));

        // Reduce data values to the shape point values.
        annotation.setShapeStartX((getValueAt(index, getStartValueXColumn(), xAxis)));
        // Each value is converted through the axis matching its dimension: x columns use xAxis and
        // y columns use yAxis.
        annotation.setShapeStartY((getValueAt(index, getStartValueYColumn(), yAxis)));

        annotation.setShapeEndX((getValueAt(index, getEndValueXColumn(), xAxis)));
        annotation.setShapeEndY((getValueAt(index, getEndValueYColumn(), yAxis)));

        // Make sure the start and end points are defined.
        if (Double.isNaN(annotation.getShapeStartX()))
        {
            // A missing coordinate is copied from the other end, making the segment a single point
            // on that axis. If start X is NaN and end X is 5, both become 5. The start is filled
            // first and the end is then filled from it, so if both are NaN they stay NaN, and so
            // does the center.
            annotation.setShapeStartX(annotation.getShapeEndX());
        }
        if (Double.isNaN(annotation.getShapeStartY()))
        {
            annotation.setShapeStartY(annotation.getShapeEndY());
        }

        if (Double.isNaN(annotation.getShapeEndX()))
        {
            annotation.setShapeEndX(annotation.getShapeStartX());
        }
        if (Double.isNaN(annotation.getShapeEndY()))
        {
            annotation.setShapeEndY(annotation.getShapeStartY());
        }

        // Calculate the center point.
        annotation.setShapeCenterX(annotation.getShapeStartX() + ((annotation.getShapeEndX() - annotation.getShapeStartX()) / 2));
        // The midpoint is the start plus half the difference. With a start of 2 and an end of 10,
        // this gives 2 + 8/2 = 6.
        annotation.setShapeCenterY(annotation.getShapeStartY() + ((annotation.getShapeEndY() - annotation.getShapeStartY()) / 2));

        // Determine if we should be in world coordinates.
        boolean notTargetingXAxis = getTargetAxis() != null && getTargetAxis() != this.xAxis;
        // This is true only when a target axis is set and it is not this layer's own axis. With no
        // target axis, both flags are false.
        boolean notTargetingYAxis = getTargetAxis() != null && getTargetAxis() != this.yAxis;

        {
            DataAnnotationInfo info = new DataAnnotationInfo();
            info.setIsStartLabel(true);
            info.setTextColor(this.getStartLabelTextColor());
            info.setBackground(this.getStartLabelBackground());
            info.setBorderColor(this.getStartLabelBorderColor());

            info.setShapePointX(annotation.getShapeStart().getX());
            info.setShapePointY(annotation.getShapeStart().getY());
            info.setDataLabelX(annotation.getStartLabelX());
            info.setDataLabelY(annotation.getStartLabelY());
            // For a line, the data value shown equals the shape point itself, so labels report the
            // axis-mapped coordinate.
            info.setDataValueX(annotation.getShapeStart().getX());
            info.setDataValueY(annotation.getShapeStart().getY());

            info.setXAxisDisplayMode(resolveValueMode(getStartLabelXDisplayMode(), notTargetingXAxis));
            info.setYAxisDisplayMode(resolveValueMode(getStartLabelYDisplayMode(), notTargetingYAxis));

            // The start point is added before the end point, so the shape points list holds the
            // start at position 0 and the end at position 1.
            annotation.getShapePoints().add(info);
        }

        {
            DataAnnotationInfo info = new DataAnnotationInfo();
            info.setIsEndLabel(true);
            info.setTextColor(this.getEndLabelTextColor());
            info.setBackground(this.getEndLabelBackground());
            info.setBorderColor(this.getEndLabelBorderColor());

            info.setShapePointX(annotation.getShapeEnd().getX());
            info.setShapePointY(annotation.getShapeEnd().getY());
            info.setDataLabelX(annotation.getEndLabelX());
            info.setDataLabelY(annotation.getEndLabelY());
            info.setDataValueX(annotation.getShapeEnd().getX());
            info.setDataValueY(annotation.getShapeEnd().getY());

            info.setXAxisDisplayMode(resolveValueMode(getEndLabelXDisplayMode(), notTargetingXAxis));
            info.setYAxisDisplayMode( resolveValueMode(getEndLabelYDisplayMode(), notTargetingYAxis));

            annotation.getShapePoints().add(info);
        }

        {
            // Unlike the start and end labels, the center mode is also given the center label
            // value read from the data.
            DataAnnotationDisplayMode centerDisplayModeX = resolveCenterMode(getCenterLabelXDisplayMode(), notTargetingXAxis, annotation.getCenterLabelX());
            DataAnnotationDisplayMode centerDisplayModeY = resolveCenterMode(getCenterLabelYDisplayMode(), notTargetingYAxis, annotation.getCenterLabelY());

            DataAnnotationInfo info = new DataAnnotationInfo();
            info.setIsCenterLabel(true);
            info.setTextColor(this.getCenterLabelTextColor());
            info.setBackground(this.getCenterLabelBackground());
            info.setBorderColor(this.getCenterLabelBorderColor());

            info.setShapePointX(annotation.getShapeCenter().getX());
            info.setShapePointY(annotation.getShapeCenter().getY());
            info.setDataLabelX(annotation.getCenterLabelX());
            info.setDataLabelY(annotation.getCenterLabelY());
            info.setDataValueX(annotation.getShapeCenter().getX());
            info.setDataValueY(annotation.getShapeCenter().getY());

            info.setXAxisDisplayMode(centerDisplayModeX);
            info.setYAxisDisplayMode(centerDisplayModeY);

            // The center goes into the label points rather than the shape points, so it labels the
            // segment without becoming one of its vertices.
            annotation.getLabelPoints().add(info);
        }
    }

    // endregion

    // region Methods

    /* <summary>
    /// Creates the external instance of the annotation layer.
    /// </summary>*/
    @Override
    Object _createExternal()
    {
        // Each layer type supplies its own external wrapper object through this override.
        return new IgaDataAnnotationLineLayer();
    }

    // endregion
}
