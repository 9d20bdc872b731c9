/*
 * Stores the styling and data behind axis annotations as parallel lists, with one set for the X
 * axis and a matching set for the Y axis, and blends two such frames into this one for animation.
 * The constructor gives every list an empty instance, so a new frame can be used as an
 * interpolation target at once. interpolate casts both endpoints to this type, then rewrites each
 * of this frame's lists in place from the matching pair of endpoint lists. Colours and numbers are
 * blended, while axis objects are only picked by interpolateAxes, which also resizes the target to
 * the longer input.
 */
package com.lorvotor.mobile.controls;

class AxisAnnotationFrame extends Frame
{
    /**
     * Brushes for X annotation text. Each setter keeps the caller's list reference rather than a
     * copy and returns it, so later edits the caller makes to that list show up in this frame and
     * in any blend that reads it.
     */
    private List__1<Brush> _xAxisAnnotationTextColors;
    public List__1<Brush> setXAxisAnnotationTextColors(List__1<Brush> value) { _xAxisAnnotationTextColors = value; return value; }
    public List__1<Brush> getXAxisAnnotationTextColors() { return _xAxisAnnotationTextColors; }
    
    private List__1<Brush> _xAxisAnnotationOutlines;
    public List__1<Brush> setXAxisAnnotationOutlines(List__1<Brush> value) { _xAxisAnnotationOutlines = value; return value; }
    public List__1<Brush> getXAxisAnnotationOutlines() { return _xAxisAnnotationOutlines; }
    
    private List__1<Brush> _xAxisAnnotationBackgrounds;
    public List__1<Brush> setXAxisAnnotationBackgrounds(List__1<Brush> value) { _xAxisAnnotationBackgrounds = value; return value; }
    public List__1<Brush> getXAxisAnnotationBackgrounds() { return _xAxisAnnotationBackgrounds; }
    
    /**
     * Corner radii for X annotation backgrounds are kept as plain doubles, so they are blended
     * numerically instead of snapping like the axes.
     */
    private DoubleList _xAxisAnnotationBackgroundCornerRadius;
    public DoubleList setXAxisAnnotationBackgroundCornerRadius(DoubleList value) { _xAxisAnnotationBackgroundCornerRadius = value; return value; }
    public DoubleList getXAxisAnnotationBackgroundCornerRadius() { return _xAxisAnnotationBackgroundCornerRadius; }
    
    private DoubleList _xAxisAnnotationStrokeThicknesses;
    public DoubleList setXAxisAnnotationStrokeThicknesses(DoubleList value) { _xAxisAnnotationStrokeThicknesses = value; return value; }
    public DoubleList getXAxisAnnotationStrokeThicknesses() { return _xAxisAnnotationStrokeThicknesses; }
    
    /**
     * Padding is split into four lists, one per side, and each is blended on its own; nothing in
     * this class keeps them the same length as each other or as the brush lists.
     */
    private DoubleList _xAxisAnnotationPaddingsLeft;
    public DoubleList setXAxisAnnotationPaddingsLeft(DoubleList value) { _xAxisAnnotationPaddingsLeft = value; return value; }
    public DoubleList getXAxisAnnotationPaddingsLeft() { return _xAxisAnnotationPaddingsLeft; }
    
    private DoubleList _xAxisAnnotationPaddingsTop;
    public DoubleList setXAxisAnnotationPaddingsTop(DoubleList value) { _xAxisAnnotationPaddingsTop = value; return value; }
    public DoubleList getXAxisAnnotationPaddingsTop() { return _xAxisAnnotationPaddingsTop; }
    
    private DoubleList _xAxisAnnotationPaddingsRight;
    public DoubleList setXAxisAnnotationPaddingsRight(DoubleList value) { _xAxisAnnotationPaddingsRight = value; return value; }
    public DoubleList getXAxisAnnotationPaddingsRight() { return _xAxisAnnotationPaddingsRight; }
    
    private DoubleList _xAxisAnnotationPaddingsBottom;
    public DoubleList setXAxisAnnotationPaddingsBottom(DoubleList value) { _xAxisAnnotationPaddingsBottom = value; return value; }
    public DoubleList getXAxisAnnotationPaddingsBottom() { return _xAxisAnnotationPaddingsBottom; }
    
    /**
     * The Y-axis group matches the X-axis group field for field and is blended the same way.
     */
    private List__1<Brush> _yAxisAnnotationTextColors;
    public List__1<Brush> setYAxisAnnotationTextColors(List__1<Brush> value) { _yAxisAnnotationTextColors = value; return value; }
    public List__1<Brush> getYAxisAnnotationTextColors() { return _yAxisAnnotationTextColors; }
    
    private List__1<Brush> _yAxisAnnotationOutlines;
    public List__1<Brush> setYAxisAnnotationOutlines(List__1<Brush> value) { _yAxisAnnotationOutlines = value; return value; }
    public List__1<Brush> getYAxisAnnotationOutlines() { return _yAxisAnnotationOutlines; }
    
    private List__1<Brush> _yAxisAnnotationBackgrounds;
    public List__1<Brush> setYAxisAnnotationBackgrounds(List__1<Brush> value) { _yAxisAnnotationBackgrounds = value; return value; }
    public List__1<Brush> getYAxisAnnotationBackgrounds() { return _yAxisAnnotationBackgrounds; }
    
    private DoubleList _yAxisAnnotationBackgroundCornerRadius;
    public DoubleList setYAxisAnnotationBackgroundCornerRadius(DoubleList value) { _yAxisAnnotationBackgroundCornerRadius = value; return value; }
    public DoubleList getYAxisAnnotationBackgroundCornerRadius() { return _yAxisAnnotationBackgroundCornerRadius; }
    
    private DoubleList _yAxisAnnotationStrokeThicknesses;
    public DoubleList setYAxisAnnotationStrokeThicknesses(DoubleList value) { _yAxisAnnotationStrokeThicknesses = value; return value; }
    public DoubleList getYAxisAnnotationStrokeThicknesses() { return _yAxisAnnotationStrokeThicknesses; }
    
    private DoubleList _yAxisAnnotationPaddingsLeft;
    public DoubleList setYAxisAnnotationPaddingsLeft(DoubleList value) { _yAxisAnnotationPaddingsLeft = value; return value; }
    public DoubleList getYAxisAnnotationPaddingsLeft() { return _yAxisAnnotationPaddingsLeft; }
    
    private DoubleList _yAxisAnnotationPaddingsTop;
    public DoubleList setYAxisAnnotationPaddingsTop(DoubleList value) { _yAxisAnnotationPaddingsTop = value; return value; }
    public DoubleList getYAxisAnnotationPaddingsTop() { return _yAxisAnnotationPaddingsTop; }
    
    private DoubleList _yAxisAnnotationPaddingsRight;
    public DoubleList setYAxisAnnotationPaddingsRight(DoubleList value) { _yAxisAnnotationPaddingsRight = value; return value; }
    public DoubleList getYAxisAnnotationPaddingsRight() { return _yAxisAnnotationPaddingsRight; }
    
    private DoubleList _yAxisAnnotationPaddingsBottom;
    public DoubleList setYAxisAnnotationPaddingsBottom(DoubleList value) { _yAxisAnnotationPaddingsBottom = value; return value; }
    public DoubleList getYAxisAnnotationPaddingsBottom() { return _yAxisAnnotationPaddingsBottom; }
    
    /**
     * Axis values and their positions are separate lists that interpolate blends independently, so
     * keeping an entry aligned with the same index in the other list is left to whoever fills
     * them.
     */
    private DoubleList _xAxisValues;
    public DoubleList setXAxisValues(DoubleList value) { _xAxisValues = value; return value; }
    public DoubleList getXAxisValues() { return _xAxisValues; }
    
    private DoubleList _yAxisValues;
    public DoubleList setYAxisValues(DoubleList value) { _yAxisValues = value; return value; }
    public DoubleList getYAxisValues() { return _yAxisValues; }
    
    private DoubleList _xAxisValuePositions;
    public DoubleList setXAxisValuePositions(DoubleList value) { _xAxisValuePositions = value; return value; }
    public DoubleList getXAxisValuePositions() { return _xAxisValuePositions; }
    
    private DoubleList _yAxisValuePositions;
    public DoubleList setYAxisValuePositions(DoubleList value) { _yAxisValuePositions = value; return value; }
    public DoubleList getYAxisValuePositions() { return _yAxisValuePositions; }
    
    /**
     * Axis objects for the X annotations. Unlike the other lists these are never blended, only
     * taken from the start or end frame by interpolateAxes.
     */
    private List__1<Axis> _xAxes;
    public List__1<Axis> setXAxes(List__1<Axis> value) { _xAxes = value; return value; }
    public List__1<Axis> getXAxes() { return _xAxes; }
    
    private List__1<Axis> _yAxes;
    public List__1<Axis> setYAxes(List__1<Axis> value) { _yAxes = value; return value; }
    public List__1<Axis> getYAxes() { return _yAxes; }
    
    // Axes cannot be blended, so each slot snaps to the start item at 0 and to the end item otherwise.
    protected static void interpolateAxes(List__1<Axis> result, float percentComplete, List__1<Axis> dest1, List__1<Axis> dest2)
    {
        // Even at percentComplete 0 the result gets maxCount entries, not the start count; the
        // slots beyond the shorter input are filled further down.
        int count1 = dest1.getCount();
        int count2 = dest2.getCount();
        int maxCount = java.lang.Math.max(count1, count2);
        
        // Growing appends null placeholders so every index below maxCount exists before the direct
        // writes to result.inner below. Example: result holds 1 axis and the inputs hold 2 and 3,
        // so maxCount is 3 and two nulls are appended.
        if ( result.getCount() < maxCount )
        {
            Axis[] newItems = new Axis[maxCount - result.getCount()];
            
            for ( int i = 0; i < maxCount - result.getCount(); i++ )
            {
                newItems[i] = null;
            }
            
            result.insertRange(result.getCount(), newItems);
        }
        
        // Shrinking removes the trailing surplus: with 5 entries and maxCount 3 the call gets
        // start 3 and length 2, leaving indexes 0 to 2.
        if ( result.getCount() > maxCount )
        {
            result.removeRange(maxCount, result.getCount() - maxCount);
        }
        
        // For indexes that both inputs have, only an exact 0 selects the start axis. Any other
        // value, even 0.01 or a negative one, selects the end axis, so the switch happens on the
        // first step after 0.
        for ( int i = 0; i < java.lang.Math.min(count1, count2); i++ )
        {
            if ( percentComplete == 0 )
            {
                
                result.inner[i] = dest1.inner[i];
                
            }
            else
            {
                
                result.inner[i] = dest2.inner[i];
                
            }
        }
        
        // When the end has more axes, at 0 the surplus slots repeat the start's last axis, or stay
        // null if the start list is empty; past 0 they take the end's own axes. Example: with
        // counts 2 and 4 at 0, slots 2 and 3 both get dest1 item 1.
        if ( count1 < count2 )
        {
            Axis oldItem = null;
            
            if ( count1 > 0 )
            {
                oldItem = dest1.inner[count1 - 1];
            }
            
            for ( int i = count1 ; i < count2; i++ )
            {
                if ( percentComplete == 0 )
                {
                    
                    result.inner[i] = oldItem;
                    
                }
                else
                {
                    
                    result.inner[i] = dest2.inner[i];
                    
                }
            }
        }
        
        // When the start has more axes, at 0 the start's own surplus axes are kept; past 0 they
        // all become the end's last axis, or null if the end list is empty. Example: with counts 4
        // and 2 at 0.5, slots 2 and 3 both get dest2 item 1, so the result still holds four
        // entries rather than two.
        if ( count1 > count2 )
        {
            Axis oldItem = null;
            
            if ( count2 > 0 )
            {
                oldItem = dest2.inner[count2 - 1];
            }
            
            for ( int i = count2 ; i < count1; i++ )
            {
                if ( percentComplete == 0 )
                {
                    
                    result.inner[i] = dest1.inner[i];
                    
                }
                else
                {
                    
                    result.inner[i] = oldItem;
                    
                }
            }
        }
    }
    
    /**
     * Every list starts empty rather than null, so the getters return a usable list and
     * interpolate can pass them straight on.
     */
    public AxisAnnotationFrame()
    {
        super();
        
        this.setXAxisAnnotationTextColors(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setXAxisAnnotationBackgrounds(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setXAxisAnnotationBackgroundCornerRadius(new DoubleList());
        this.setXAxisAnnotationOutlines(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setXAxisAnnotationPaddingsLeft(new DoubleList());
        this.setXAxisAnnotationPaddingsRight(new DoubleList());
        this.setXAxisAnnotationPaddingsTop(new DoubleList());
        this.setXAxisAnnotationPaddingsBottom(new DoubleList());
        this.setXAxisAnnotationStrokeThicknesses(new DoubleList());
        this.setYAxisAnnotationTextColors(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setYAxisAnnotationBackgrounds(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setYAxisAnnotationBackgroundCornerRadius(new DoubleList());
        this.setYAxisAnnotationOutlines(new List__1<Brush>(new TypeInfo(Brush.class)));
        this.setYAxisAnnotationPaddingsLeft(new DoubleList());
        this.setYAxisAnnotationPaddingsRight(new DoubleList());
        this.setYAxisAnnotationPaddingsTop(new DoubleList());
        this.setYAxisAnnotationPaddingsBottom(new DoubleList());
        this.setYAxisAnnotationStrokeThicknesses(new DoubleList());
        
        // The axis lists also start empty, so interpolateAxes on a fresh frame sees a count of 0
        // and grows the list to the longer input.
        this.setXAxes(new List__1<Axis>(new TypeInfo(Axis.class)));
        this.setYAxes(new List__1<Axis>(new TypeInfo(Axis.class)));
        this.setXAxisValues(new DoubleList());
        this.setXAxisValuePositions(new DoubleList());
        this.setYAxisValues(new DoubleList());
        this.setYAxisValuePositions(new DoubleList());
    }
    
    /**
     * Both endpoints must be AxisAnnotationFrame instances, or the casts throw ClassCastException.
     * Results are written in place into this frame's own lists. Brush lists blend through
     * FrameExtended in RGB mode, numeric lists through the DoubleList overload, and axes through
     * interpolateAxes. The axis value and value position lists blend through the DoubleList
     * overload as well.
     */
    public void interpolate(float percentComplete, Frame start, Frame end)
    {
        // Both casts run before any list is touched, so a wrong frame type fails without leaving
        // this frame half-updated.
        AxisAnnotationFrame dest1 = (AxisAnnotationFrame)start;
        AxisAnnotationFrame dest2 = (AxisAnnotationFrame)end;
        
        // This frame's list is passed as the target in every call, so the blended result replaces
        // whatever it held from the previous step.
        FrameExtended.interpolate(this.getXAxisAnnotationTextColors(), percentComplete, dest1.getXAxisAnnotationTextColors(), dest2.getXAxisAnnotationTextColors(), InterpolationMode.RGB);
        FrameExtended.interpolate(this.getXAxisAnnotationBackgrounds(), percentComplete, dest1.getXAxisAnnotationBackgrounds(), dest2.getXAxisAnnotationBackgrounds(), InterpolationMode.RGB);
        // The unqualified interpolate here takes DoubleList arguments, so it resolves to a
        // different overload rather than calling this method again.
        interpolate(this.getXAxisAnnotationBackgroundCornerRadius(), percentComplete, dest1.getXAxisAnnotationBackgroundCornerRadius(), dest2.getXAxisAnnotationBackgroundCornerRadius());
        FrameExtended.interpolate(this.getXAxisAnnotationOutlines(), percentComplete, dest1.getXAxisAnnotationOutlines(), dest2.getXAxisAnnotationOutlines(), InterpolationMode.RGB);
        interpolate(this.getXAxisAnnotationPaddingsLeft(), percentComplete, dest1.getXAxisAnnotationPaddingsLeft(), dest2.getXAxisAnnotationPaddingsLeft());
        interpolate(this.getXAxisAnnotationPaddingsRight(), percentComplete, dest1.getXAxisAnnotationPaddingsRight(), dest2.getXAxisAnnotationPaddingsRight());
        interpolate(this.getXAxisAnnotationPaddingsTop(), percentComplete, dest1.getXAxisAnnotationPaddingsTop(), dest2.getXAxisAnnotationPaddingsTop());
        interpolate(this.getXAxisAnnotationPaddingsBottom(), percentComplete, dest1.getXAxisAnnotationPaddingsBottom(), dest2.getXAxisAnnotationPaddingsBottom());
        interpolate(this.getXAxisAnnotationStrokeThicknesses(), percentComplete, dest1.getXAxisAnnotationStrokeThicknesses(), dest2.getXAxisAnnotationStrokeThicknesses());
        
        FrameExtended.interpolate(this.getYAxisAnnotationTextColors(), percentComplete, dest1.getYAxisAnnotationTextColors(), dest2.getYAxisAnnotationTextColors(), InterpolationMode.RGB);
        FrameExtended.interpolate(this.getYAxisAnnotationBackgrounds(), percentComplete, dest1.getYAxisAnnotationBackgrounds(), dest2.getYAxisAnnotationBackgrounds(), InterpolationMode.RGB);
        interpolate(this.getYAxisAnnotationBackgroundCornerRadius(), percentComplete, dest1.getYAxisAnnotationBackgroundCornerRadius(), dest2.getYAxisAnnotationBackgroundCornerRadius());
        FrameExtended.interpolate(this.getYAxisAnnotationOutlines(), percentComplete, dest1.getYAxisAnnotationOutlines(), dest2.getYAxisAnnotationOutlines(), InterpolationMode.RGB);
        interpolate(this.getYAxisAnnotationPaddingsLeft(), percentComplete, dest1.getYAxisAnnotationPaddingsLeft(), dest2.getYAxisAnnotationPaddingsLeft());
        interpolate(this.getYAxisAnnotationPaddingsRight(), percentComplete, dest1.getYAxisAnnotationPaddingsRight(), dest2.getYAxisAnnotationPaddingsRight());
        interpolate(this.getYAxisAnnotationPaddingsTop(), percentComplete, dest1.getYAxisAnnotationPaddingsTop(), dest2.getYAxisAnnotationPaddingsTop());
        interpolate(this.getYAxisAnnotationPaddingsBottom(), percentComplete, dest1.getYAxisAnnotationPaddingsBottom(), dest2.getYAxisAnnotationPaddingsBottom());
        interpolate(this.getYAxisAnnotationStrokeThicknesses(), percentComplete, dest1.getYAxisAnnotationStrokeThicknesses(), dest2.getYAxisAnnotationStrokeThicknesses());
        
        // Because interpolateAxes snaps, at any percentComplete other than 0 the axes already
        // equal the end frame's, while the colours, paddings, values and positions are still being
        // blended.
        interpolateAxes(this.getXAxes(), percentComplete, dest1.getXAxes(), dest2.getXAxes());
        interpolateAxes(this.getYAxes(), percentComplete, dest1.getYAxes(), dest2.getYAxes());
        // Each of these four lists gets its own call, so a length change in one does not affect
        // the others.
        interpolate(this.getXAxisValues(), percentComplete, dest1.getXAxisValues(), dest2.getXAxisValues());
        interpolate(this.getXAxisValuePositions(), percentComplete, dest1.getXAxisValuePositions(), dest2.getXAxisValuePositions());
        interpolate(this.getYAxisValues(), percentComplete, dest1.getYAxisValues(), dest2.getYAxisValues());
        interpolate(this.getYAxisValuePositions(), percentComplete, dest1.getYAxisValuePositions(), dest2.getYAxisValuePositions());
    }
}
