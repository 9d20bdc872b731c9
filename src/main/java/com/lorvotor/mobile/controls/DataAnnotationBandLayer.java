/*
 * Builds band-shaped annotations: for each valid annotation index, a start and end coordinate pair
 * plus a breadth value become a four-point band and three labels (start, end, center). The breadth
 * comes from a double column registered on the fast items source under the member path held in a
 * dependency property. Changing that path, or swapping the items source, deregisters the old
 * column and registers a new one. Replacing the column raises a property change, which routes back
 * through propertyUpdatedOverride and marks the annotation dirty.
 */
package com.lorvotor.mobile.controls;

/** Draws annotations in bands between start and end values. */
class DataAnnotationBandLayer extends DataAnnotationPointLayer
{
    /**
   Dependency property for the field of the items backing the series that contains a value to use as band breadth with World or Axis coordinates on the Y Axis.
    */
    public static final String AnnotationBreadthMemberPathPropertyName = "AnnotationBreadthMemberPath";
    /**
     * Any change to the member path raises AnnotationBreadthMemberPath as a property change, which
     * propertyUpdatedOverride handles by re-registering the breadth column.
     */
    public static DependencyProperty annotationBreadthMemberPathProperty = DependencyProperty.register(AnnotationBreadthMemberPathPropertyName, String.class, DataAnnotationBandLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {  
            @Override
            public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) { ((DataAnnotationBandLayer)o).raisePropertyChanged("AnnotationBreadthMemberPath", e.getOldValue(), e.getNewValue()); } }));

    /**
   Name of the bindable breadth annotation column property for our annotations.
    */
    public static final String BreadthAnnotationColumnPropertyName = "BreadthAnnotationColumn";
    /**
     * Stays null until an IFastItemsSource is attached; it is cleared again when that source is
     * detached.
     */
    private IFastItemColumn__1<Double> _breadthAnnotationColumn;

    /**
   Initializes a new instance of the DataAnnotationBandLayer class.
    */
    public DataAnnotationBandLayer()
    {
        this.setDefaultStyleKey(DataAnnotationBandLayer.class);
    }


    /**
    Creates an instance of the DataAnnotationBandLayer control.
    @return The instantiated DataAnnotationBandLayer control.
     */
    @Override
    protected Series createCloneInstance()
    {
        // Returns a fresh layer with default property values; it is not a copy of this instance's
        // settings.
        return new DataAnnotationBandLayer();
    }

    /**
   Generates the annotation shape for the specified index in the Annotations collection.
    */
    @Override
    protected void generateAnnotationShape(int index)
    {
        // The anonymous point builders below read this holder through a final local, so values
        // computed later in the method are visible to them.
        final GenerateAnnotationShapeContext context = new GenerateAnnotationShapeContext();
        // Invalid indexes return early, so the stored annotation at that index keeps whatever
        // shape and labels it had before.
        if (!isValidAnnotationAt(index))
            return;

        context.annotation = _dataAnnotations.inner[index];

        // Fresh lists on each call discard any points from an earlier generation, so repeated
        // calls never accumulate duplicate points.
        context.annotation.setShapePoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
        context.annotation.setLabelPoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));

        context.annotation.setCenterLabelX(getLabelAt(index, getCenterLabelXColumn()));
        context.annotation.setCenterLabelY(getLabelAt(index, getCenterLabelYColumn()));

        context.annotation.setStartLabelX(getLabelAt(index, getStartLabelXColumn()));
        context.annotation.setStartLabelY(getLabelAt(index, getStartLabelYColumn()));

        context.annotation.setEndLabelX(getLabelAt(index, getEndLabelXColumn()));
        context.annotation.setEndLabelY(getLabelAt(index, getEndLabelYColumn()));

        // Start and end coordinates are read per axis; a missing value shows up as NaN and is
        // patched further down.
        context.annotation.setShapeStartX(getValueAt(index, getStartValueXColumn(), xAxis));
        context.annotation.setShapeStartY(getValueAt(index, getStartValueYColumn(), yAxis));

        context.annotation.setShapeEndX(getValueAt(index, getEndValueXColumn(), xAxis));
        context.annotation.setShapeEndY(getValueAt(index, getEndValueYColumn(), yAxis));

        // Breadth is read against the Y axis. When it is missing (NaN), it falls back to 0.2 with
        // world coordinates and 20 otherwise.
        double valueAt = getValueAt(index, getBreadthAnnotationColumn(), yAxis);
        if (Double.isNaN(valueAt))
        {
            if (getItemsUseWorldCoordinates())
                valueAt = 0.2;
            else
                valueAt = 20;
        }

        // For example, a breadth of 20 gives a halfRange of 10, so the band extends 10 above and
        // 10 below each end's Y value.
        context.halfRange = valueAt / 2;

        // A missing start copies the end, then a missing end copies the start. This order lets a
        // single known end collapse the band onto it, e.g. start X NaN and end X 5 gives both 5.
        // If both are NaN they stay NaN.
        if (Double.isNaN(context.annotation.getShapeStartX()))
            context.annotation.setShapeStartX(context.annotation.getShapeEndX());
        if (Double.isNaN(context.annotation.getShapeStartY()))
            context.annotation.setShapeStartY(context.annotation.getShapeEndY());
        if (Double.isNaN(context.annotation.getShapeEndX()))
            context.annotation.setShapeEndX(context.annotation.getShapeStartX());
        if (Double.isNaN(context.annotation.getShapeEndY()))
            context.annotation.setShapeEndY(context.annotation.getShapeStartY());

        // Center is the midpoint: start 2 and end 8 give 2 + (8 - 2) / 2 = 5.
        context.annotation.setShapeCenterX(context.annotation.getShapeStartX() + (context.annotation.getShapeEndX() - context.annotation.getShapeStartX()) / 2);
        context.annotation.setShapeCenterY(context.annotation.getShapeStartY() + (context.annotation.getShapeEndY() - context.annotation.getShapeStartY()) / 2);

        // The four points run start+half, start-half, end-half, end+half, so consecutive points
        // trace the band's outline without crossing.
        context.annotation.getShapePoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setShapePointX(context.annotation.getShapeStart().getX());
            __ret.setShapePointY(context.annotation.getShapeStart().getY() + context.halfRange);
            return __ret;
        }
    }.invoke());

        context.annotation.getShapePoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setShapePointX(context.annotation.getShapeStart().getX());
            __ret.setShapePointY(context.annotation.getShapeStart().getY() - context.halfRange);
            return __ret;
        }
    }.invoke());

        context.annotation.getShapePoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setShapePointX(context.annotation.getShapeEnd().getX());
            __ret.setShapePointY(context.annotation.getShapeEnd().getY() - context.halfRange);
            return __ret;
        }
    }.invoke());

        context.annotation.getShapePoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setShapePointX(context.annotation.getShapeEnd().getX());
            __ret.setShapePointY(context.annotation.getShapeEnd().getY() + context.halfRange);
            return __ret;
        }
    }.invoke());

        // Both flags are false when no target axis is set. When one is set, only the flag for the
        // other axis becomes true.
        context.notTargetingXAxis = getTargetAxis() != null && getTargetAxis() != xAxis;
        context.notTargetingYAxis = getTargetAxis() != null && getTargetAxis() != yAxis;

        // The start label is anchored at the shape start, and that same coordinate is its data
        // value. Its display modes pass through resolveValueMode together with the matching
        // targeting flag.
        context.annotation.getLabelPoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setIsStartLabel(true);
            __ret.setTextColor(getStartLabelTextColor());
            __ret.setBackground(getStartLabelBackground());
            __ret.setBorderColor(getStartLabelBorderColor());
            __ret.setShapePointX(context.annotation.getShapeStart().getX());
            __ret.setShapePointY(context.annotation.getShapeStart().getY());
            __ret.setDataLabelX(context.annotation.getStartLabelX());
            __ret.setDataLabelY(context.annotation.getStartLabelY());
            __ret.setDataValueX(context.annotation.getShapeStart().getX());
            __ret.setDataValueY(context.annotation.getShapeStart().getY());
            __ret.setXAxisDisplayMode(resolveValueMode(getStartLabelXDisplayMode(), context.notTargetingXAxis));
            __ret.setYAxisDisplayMode(resolveValueMode(getStartLabelYDisplayMode(), context.notTargetingYAxis));
            return __ret;
        }
    }.invoke());

        // Mirrors the start label but uses the end coordinates and the end label styling and
        // modes.
        context.annotation.getLabelPoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setIsEndLabel(true);
            __ret.setTextColor(getEndLabelTextColor());
            __ret.setBackground(getEndLabelBackground());
            __ret.setBorderColor(getEndLabelBorderColor());
            __ret.setShapePointX(context.annotation.getShapeEnd().getX());
            __ret.setShapePointY(context.annotation.getShapeEnd().getY());
            __ret.setDataLabelX(context.annotation.getEndLabelX());
            __ret.setDataLabelY(context.annotation.getEndLabelY());
            __ret.setDataValueX(context.annotation.getShapeEnd().getX());
            __ret.setDataValueY(context.annotation.getShapeEnd().getY());
            __ret.setXAxisDisplayMode(resolveValueMode(getEndLabelXDisplayMode(), context.notTargetingXAxis));
            __ret.setYAxisDisplayMode(resolveValueMode(getEndLabelYDisplayMode(), context.notTargetingYAxis));
            return __ret;
        }
    }.invoke());

        // Center modes use resolveCenterMode, which also receives the center label values. They
        // are stored on the context so the builder below can read them.
        context.centerDisplayModeX = resolveCenterMode(getCenterLabelXDisplayMode(), context.notTargetingXAxis, context.annotation.getCenterLabelX());
        context.centerDisplayModeY = resolveCenterMode(getCenterLabelYDisplayMode(), context.notTargetingYAxis, context.annotation.getCenterLabelY());

        // Labels are added in the order start, end, center, so the center label is always the
        // third entry.
        context.annotation.getLabelPoints().add(new Object() {
        public DataAnnotationInfo invoke() { 
        	DataAnnotationInfo __ret = new DataAnnotationInfo();
            __ret.setIsCenterLabel(true);
            __ret.setTextColor(getCenterLabelTextColor());
            __ret.setBackground(getCenterLabelBackground());
            __ret.setBorderColor(getCenterLabelBorderColor());
            __ret.setShapePointX(context.annotation.getShapeCenter().getX());
            __ret.setShapePointY(context.annotation.getShapeCenter().getY());
            __ret.setDataLabelX(context.annotation.getCenterLabelX());
            __ret.setDataLabelY(context.annotation.getCenterLabelY());
            __ret.setDataValueX(context.annotation.getShapeCenter().getX());
            __ret.setDataValueY(context.annotation.getShapeCenter().getY());
            __ret.setXAxisDisplayMode(context.centerDisplayModeX);
            __ret.setYAxisDisplayMode(context.centerDisplayModeY);
            return __ret;
        }
    }.invoke());
    }
    /**
     * Mutable state for one generateAnnotationShape call, shared with the anonymous builders that
     * capture it.
     */
    class GenerateAnnotationShapeContext
    {
        public DataAnnotationItem annotation;
        /**
         * Half the band breadth, added to and subtracted from each end's Y value to form the
         * corners.
         */
        public double halfRange;
        public boolean notTargetingXAxis;
        public boolean notTargetingYAxis;
        public DataAnnotationDisplayMode centerDisplayModeX;
        public DataAnnotationDisplayMode centerDisplayModeY;
    }

    /**
   Reacts to a property update on this layer.
   @param object The source object for this property.
   @param propertyName The name of the updated property.
   @param oldValue The previous value of the property.
   @param newValue The new value of the property.
    */
    @Override
    protected void propertyUpdatedOverride(Object object, String propertyName, Object oldValue, Object newValue)
    {
        // The base class handles its own properties first. The null check is required because a
        // Java switch on a null String throws NullPointerException.
        super.propertyUpdatedOverride(object, propertyName, oldValue, newValue);
        if (propertyName == null)
            return;
        switch (propertyName)
        {
            // A new or cleared breadth column changes the band geometry, so the annotation is
            // redrawn.
            case BreadthAnnotationColumnPropertyName: this.dirtyAnnotation(); break;
            // Re-registration happens only while a fast items source is attached. Without one, the
            // new path is picked up when onItemsSourceChanged registers the column.
            case AnnotationBreadthMemberPathPropertyName: if (this.getFastItemsSource() != null) { this.getFastItemsSource().deregisterColumn(this.getBreadthAnnotationColumn()); this.setBreadthAnnotationColumn(this.registerDoubleColumn(this.getAnnotationBreadthMemberPath())); } break;
        }

    }

    /**
   Invoked when the ItemsSource property is changed.
    */
    @Override
    protected void onItemsSourceChanged(Object oldItemsSource, Object newItemsSource)
    {
        // The column is deregistered from the old source before it is cleared, and a new one is
        // registered on the incoming source from the current member path.
        super.onItemsSourceChanged(oldItemsSource, newItemsSource);
        if (Caster.dynamicCast(oldItemsSource, IFastItemsSource.class) != null)
        {
            ((IFastItemsSource)oldItemsSource).deregisterColumn(this.getBreadthAnnotationColumn());
            this.setBreadthAnnotationColumn(null);
        }
        if (Caster.dynamicCast(newItemsSource, IFastItemsSource.class) != null)
        {
            this.setBreadthAnnotationColumn(this.registerDoubleColumn(this.getAnnotationBreadthMemberPath()));
        }
    }

    /**
   Sets the Breadth MemberPath for this series. 
    */
    public String setAnnotationBreadthMemberPath(String value)
    {
        // Writing the dependency property fires the registered callback, which starts column
        // re-registration. The value passed in is returned unchanged.
        this.setValue(annotationBreadthMemberPathProperty, value);
        return value;
    }

    public String getAnnotationBreadthMemberPath()
    {
        return (String)this.getValue(annotationBreadthMemberPathProperty);
    }

    /**
   Gets or sets the bindable breadth annotation column for our annotations.
    */
    public IFastItemColumn__1<Double> setBreadthAnnotationColumn(IFastItemColumn__1<Double> value)
    {
        // An event is raised only when the reference actually changes, so assigning the same
        // column twice does not trigger a redraw.
        IFastItemColumn__1<Double> oldValue = _breadthAnnotationColumn;
        if (oldValue != value)
        {
            _breadthAnnotationColumn = value;
            this.raisePropertyChanged(BreadthAnnotationColumnPropertyName, oldValue, value);
        }
        return value;
    }

    public IFastItemColumn__1<Double> getBreadthAnnotationColumn()
    {
        return _breadthAnnotationColumn;
    }

            
    /**
     * Overrides the base hook so that it returns an IgaDataAnnotationBandLayer for this layer.
     */
    @Override
    Object _createExternal() { return new IgaDataAnnotationBandLayer(); }
    

}
