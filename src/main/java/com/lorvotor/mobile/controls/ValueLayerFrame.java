/*
 * An animation frame that adds per-line heights, widths, and horizontal and vertical line brushes
 * on top of AxisAnnotationFrame. The constructor creates each list empty. interpolate first lets
 * the base class blend its own state, then blends each list of this frame between the matching
 * lists of start and end, using the value argument as the position.
 */
package com.lorvotor.mobile.controls;

class ValueLayerFrame extends AxisAnnotationFrame
{
    private DoubleList _lineHeights;
    public DoubleList setLineHeights(DoubleList value)
    {
        this._lineHeights = value;
        return this._lineHeights;
    }
    public DoubleList getLineHeights()
    {
        return this._lineHeights;
    }
    private DoubleList _lineWidths;
    public DoubleList setLineWidths(DoubleList value)
    {
        this._lineWidths = value;
        return this._lineWidths;
    }
    public DoubleList getLineWidths()
    {
        return this._lineWidths;
    }
    private List__1<Brush> _horizontalLineBrushes;
    public List__1<Brush> setHorizontalLineBrushes(List__1<Brush> value)
    {
        this._horizontalLineBrushes = value;
        return this._horizontalLineBrushes;
    }
    public List__1<Brush> getHorizontalLineBrushes()
    {
        return this._horizontalLineBrushes;
    }
    private List__1<Brush> _verticalLineBrushes;
    public List__1<Brush> setVerticalLineBrushes(List__1<Brush> value)
    {
        this._verticalLineBrushes = value;
        return this._verticalLineBrushes;
    }
    public List__1<Brush> getVerticalLineBrushes()
    {
        return this._verticalLineBrushes;
    }
    public ValueLayerFrame()
    {
        // All four lists are created here, so the getters never return null for a new frame and
        // interpolate can pass them straight to the helpers.
        this.setLineHeights(new DoubleList());
        this.setLineWidths(new DoubleList());
        this.setHorizontalLineBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setVerticalLineBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
    }

    @Override
    public void interpolate(float value, Frame start, Frame end)
    {
        super.interpolate(value, start, end);
        ValueLayerFrame _this = this;
        // Both start and end must be ValueLayerFrame instances; any other Frame type makes these
        // casts throw ClassCastException.
        ValueLayerFrame s = (ValueLayerFrame)start;
        ValueLayerFrame e = (ValueLayerFrame)end;
        // The helper takes this frame's list first, then the start and end lists at the same
        // position.
        _this.interpolate(_this.getLineHeights(), value, s.getLineHeights(), e.getLineHeights());
        _this.interpolate(_this.getLineWidths(), value, s.getLineWidths(), e.getLineWidths());
        // The brush lists are blended through FrameExtended with InterpolationMode.RGB, while the
        // height and width lists use the inherited numeric interpolate.
        FrameExtended.interpolate(_this.getHorizontalLineBrushes(), value, s.getHorizontalLineBrushes(), e.getHorizontalLineBrushes(), InterpolationMode.RGB);
        FrameExtended.interpolate(_this.getVerticalLineBrushes(), value, s.getVerticalLineBrushes(), e.getVerticalLineBrushes(), InterpolationMode.RGB);
    }
}
