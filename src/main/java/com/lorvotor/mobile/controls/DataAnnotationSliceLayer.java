/*
 * Draws one straight-line annotation for each valid data item. The line sits at a value read from
 * the items source, crosses the plot along the axis the layer does not target, and runs to
 * infinity both ways. Member path properties name the fields to read. When the items source or a
 * path changes, the matching column is deregistered and registered again, and column changes mark
 * the annotations dirty so they are rebuilt. generateAnnotationShape turns each item's value into
 * start, end and center points plus one label point. Badge color, visibility and image come from
 * per-item columns, falling back to the layer-wide properties when no column value is available.
 */
package com.lorvotor.mobile.controls;

class DataAnnotationSliceLayer extends DataAnnotationShapeLayer
{
    //#region Fields 

        public static final String AnnotationValueMemberPathPropertyName = "AnnotationValueMemberPath";

        public static final String AnnotationValueColumnPropertyName = "AnnotationValueColumn";
    
        public static final String AnnotationLabelMemberPathPropertyName = "AnnotationLabelMemberPath";

        public static final String AnnotationLabelColumnPropertyName = "AnnotationLabelColumn";
    
        public static final String AnnotationBadgeEnabledMemberPathPropertyName = "AnnotationBadgeEnabledMemberPath";

        public static final String AnnotationBadgeEnabledColumnPropertyName = "AnnotationBadgeEnabledColumn";
    
        public static final String AnnotationBadgeBackgroundMemberPathPropertyName = "AnnotationBadgeBackgroundMemberPath";

        public static final String AnnotationBadgeBackgroundColumnPropertyName = "AnnotationBadgeBackgroundColumn";
    
        public static final String AnnotationBadgeOutlineMemberPathPropertyName = "AnnotationBadgeOutlineMemberPath";

        public static final String AnnotationBadgeOutlineColumnPropertyName = "AnnotationBadgeOutlineColumn";
    
        public static final String AnnotationBadgeImageMemberPathPropertyName = "AnnotationBadgeImageMemberPath";

        public static final String AnnotationBadgeImageColumnPropertyName = "AnnotationBadgeImageColumn";

    //#endregion


    //#region DataAnnotationSliceLayer

        public DataAnnotationSliceLayer()
        {
            // Keys default styling to this class rather than to the base shape layer.
            setDefaultStyleKey(DataAnnotationSliceLayer.class);
        }

        @Override
        protected Series createCloneInstance()
        {
            // Returns a blank slice layer so that a clone keeps this type; no property values are
            // copied here.
            return new DataAnnotationSliceLayer();
        }

        @Override
        protected double resolveOverlayTextAngle(Axis axis)
        {
            // NaN means no angle was set, so one is chosen from the axis: 90 for a horizontal axis
            // and 0 otherwise. For example, an unset angle on an x axis returns 90. Any set value,
            // including 0, is returned unchanged.
            if (Double.isNaN(getOverlayTextAngle()))
            {
                if (axis.getIsHorizontal())
                {
                    return 90;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return getOverlayTextAngle();
            }
        }

        @Override
        protected void generateAnnotationShape(int index)
        {
            // Invalid indices return before the annotation is touched, so that annotation keeps
            // whatever points it had before.
            if (!isValidAnnotationAt(index))
                return;

            DataAnnotationItem annotation = _dataAnnotations.inner[index];
            // Fresh lists replace the points from any earlier pass, so regenerating the same index
            // does not pile up duplicate points.
            annotation.setShapePoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
            annotation.setLabelPoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
            // Both center label coordinates take the same text from the label column; only the
            // axis whose display mode is not hidden shows it.
            annotation.setCenterLabelX(getLabelAt(index, getAnnotationLabelColumn()));
            annotation.setCenterLabelY(getLabelAt(index, getAnnotationLabelColumn()));

            // The raw column value is converted against the targeted axis, so the same column
            // yields a position on x or on y depending on the target.
            Axis axis = getIsTargetingHorizontalAxis() ? xAxis : yAxis;
            double value = getValueAt(index, getAnnotationValueColumn(), axis);

            // When the target is the horizontal axis the line is vertical: x is fixed at the value
            // and y runs from negative to positive infinity. For example, a value of 5 gives start
            // (5, -inf), end (5, +inf) and center (5, 0).
            if (getIsTargetingHorizontalAxis())
            {              
                annotation.setShapeStartX(value);
                annotation.setShapeStartY(Double.NEGATIVE_INFINITY);

                annotation.setShapeEndX(value);
                annotation.setShapeEndY(Double.POSITIVE_INFINITY);

                annotation.setShapeCenterX(value);
                annotation.setShapeCenterY(0);
            }
            else
            {
                // When the target is the vertical axis the line is horizontal: y is fixed at the
                // value and x spans the infinite range. The center x is 0, which mirrors the
                // branch above.
                annotation.setShapeStartX(Double.NEGATIVE_INFINITY);
                annotation.setShapeStartY(value);

                annotation.setShapeEndX(Double.POSITIVE_INFINITY);
                annotation.setShapeEndY(value);

                annotation.setShapeCenterX(0);
                annotation.setShapeCenterY(value);
            }


            DataAnnotationInfo labelInfo = new DataAnnotationInfo();
            // The label shows only on the targeted axis and the other axis gets HIDDEN. When
            // targeting horizontal, X uses the layer's label display mode and Y is hidden;
            // otherwise the reverse.
            labelInfo.setXAxisDisplayMode(getIsTargetingHorizontalAxis() ? getAnnotationLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN );
            labelInfo.setYAxisDisplayMode(!getIsTargetingHorizontalAxis() ? getAnnotationLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN );
            // The value and label are stored for both axes, and the display modes above decide
            // which one appears.
            labelInfo.setDataValueX(value);
            labelInfo.setDataValueY(value);
            labelInfo.setDataLabelX(annotation.getCenterLabelX());
            labelInfo.setDataLabelY(annotation.getCenterLabelY());
            // The label is anchored at the shape center set in the branch above, so it must be
            // built after the start, end and center are assigned.
            labelInfo.setShapePointX(annotation.getShapeCenter().getX());
            labelInfo.setShapePointY(annotation.getShapeCenter().getY());

            annotation.getLabelPoints().add(labelInfo);

            // The shape is described by two points, start then end, added in that order; together
            // they form the line.
            DataAnnotationInfo startInfo = new DataAnnotationInfo();
            startInfo.setShapePointX(annotation.getShapeStart().getX());
            startInfo.setShapePointY(annotation.getShapeStart().getY());

            annotation.getShapePoints().add(startInfo);

            DataAnnotationInfo endInfo = new DataAnnotationInfo();
            endInfo.setShapePointX(annotation.getShapeEnd().getX());
            endInfo.setShapePointY(annotation.getShapeEnd().getY());

            annotation.getShapePoints().add(endInfo);
        }

        @Override
        protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
        {
            // The base class handles its own properties first, and this switch then adds the
            // slice-specific columns.
            super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
          
            switch (propertyName)
            {
                // A value or label column change rebuilds the annotation so it reads from the new
                // column.
                case AnnotationValueColumnPropertyName:
                case AnnotationLabelColumnPropertyName:
                    dirtyAnnotation();
                    break;
                // This only acts when an items source exists. Without one, nothing is registered
                // now and onItemsSourceChanged registers from the current path later. The old
                // column is released before a double column for the new path replaces it, and the
                // setter raises the column change only if the column object differs.
                case AnnotationValueMemberPathPropertyName:
                    if (getFastItemsSource() != null)
                    {
                        getFastItemsSource().deregisterColumn(getAnnotationValueColumn());
                        setAnnotationValueColumn(registerDoubleColumn(getAnnotationValueMemberPath()));
                    }
                    break;
                // This works like the value path, except that labels are registered as an object
                // column so that any item type can be read as text.
                case AnnotationLabelMemberPathPropertyName:
                    if (getFastItemsSource() != null)
                    {
                        getFastItemsSource().deregisterColumn(getAnnotationLabelColumn());
                        setAnnotationLabelColumn(registerObjectColumn(getAnnotationLabelMemberPath()));
                    }
                    break;
                // Badge paths go through the layer's own deregisterColumn and registerObjectColumn
                // helpers rather than through the items source directly. The new column replaces
                // the old one and raises its column change.
                case AnnotationBadgeBackgroundMemberPathPropertyName:
                    deregisterColumn(getAnnotationBadgeBackgroundColumn());
                    setAnnotationBadgeBackgroundColumn(registerObjectColumn(getAnnotationBadgeBackgroundMemberPath()));
                    break;
                case AnnotationBadgeOutlineMemberPathPropertyName:
                    deregisterColumn(getAnnotationBadgeOutlineColumn());
                    setAnnotationBadgeOutlineColumn(registerObjectColumn(getAnnotationBadgeOutlineMemberPath()));
                    break;
                // The enabled path is registered as an object column. getBadgeEnabled casts its
                // non-null entries to Boolean when reading them.
                case AnnotationBadgeEnabledMemberPathPropertyName:
                    deregisterColumn(getAnnotationBadgeEnabledColumn());
                    setAnnotationBadgeEnabledColumn(registerObjectColumn(getAnnotationBadgeEnabledMemberPath()));
                    break;
                case AnnotationBadgeImageMemberPathPropertyName:
                    deregisterColumn(getAnnotationBadgeImageColumn());
                    setAnnotationBadgeImageColumn(registerObjectColumn(getAnnotationBadgeImageMemberPath()));
                    break;

                // A badge column change only needs a rebuild, because the badge getters read the
                // columns directly at draw time.
                case AnnotationBadgeBackgroundColumnPropertyName:
                case AnnotationBadgeOutlineColumnPropertyName:
                case AnnotationBadgeEnabledColumnPropertyName:
                case AnnotationBadgeImageColumnPropertyName:
                    dirtyAnnotation();
                    break;
            }
        }


       

        @Override
        protected void onItemsSourceChanged(Object oldValue, Object newValue)
        {
            // The base class runs first. All six columns are then moved from the old source to the
            // new one.
            super.onItemsSourceChanged(oldValue, newValue);
            // Each column registered with the outgoing source is released from that same source
            // object. The fields are then nulled so that no getter reads stale data between the
            // two sources.
            if (Caster.dynamicCast(oldValue, IFastItemsSource.class) != null)
            {
                IFastItemsSource source = (IFastItemsSource)oldValue;
                source.deregisterColumn(getAnnotationLabelColumn());
                source.deregisterColumn(getAnnotationValueColumn());
                source.deregisterColumn(getAnnotationBadgeBackgroundColumn());
                source.deregisterColumn(getAnnotationBadgeOutlineColumn());
                source.deregisterColumn(getAnnotationBadgeEnabledColumn());
                source.deregisterColumn(getAnnotationBadgeImageColumn());


                // Each setter raises its column change only if the field was not already null.
                setAnnotationLabelColumn(null);
                setAnnotationValueColumn(null);
                setAnnotationBadgeBackgroundColumn(null);
                setAnnotationBadgeOutlineColumn(null);
                setAnnotationBadgeEnabledColumn(null);
                setAnnotationBadgeImageColumn(null);

            }

            // Columns are registered from whatever paths are currently set, so paths set before
            // the source was attached take effect here. The value path becomes a double column and
            // the other five become object columns.
            if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null)
            {
                setAnnotationValueColumn(registerDoubleColumn(getAnnotationValueMemberPath()));
                setAnnotationLabelColumn(registerObjectColumn(getAnnotationLabelMemberPath()));
                setAnnotationBadgeBackgroundColumn(registerObjectColumn(getAnnotationBadgeBackgroundMemberPath()));
                setAnnotationBadgeOutlineColumn(registerObjectColumn(getAnnotationBadgeOutlineMemberPath()));
                setAnnotationBadgeEnabledColumn(registerObjectColumn(getAnnotationBadgeEnabledMemberPath()));
                setAnnotationBadgeImageColumn(registerObjectColumn(getAnnotationBadgeImageMemberPath()));
            }
        }

        @Override
        protected Brush getBadgeColor(int index, boolean isOutline, boolean isSelectionTimeline, Brush dataAnnotationContrastColor)
        {
            // isOutline selects the outline column and property; otherwise the background pair is
            // used. A brush from the item's column wins. When there is none, getBrushOrContrast
            // chooses between the layer-wide brush and the contrast color passed in.
            if (isOutline)
            {
                Brush brushFromColumn = getBrushFromColumn(index, getAnnotationBadgeOutlineColumn());
                if (brushFromColumn == null)
                {
                    return getBrushOrContrast(getAnnotationBadgeOutline(), dataAnnotationContrastColor);
                }
                else
                {
                    return brushFromColumn;
                }
            }
            else
            {
                Brush brushFromColumn = getBrushFromColumn(index, getAnnotationBadgeBackgroundColumn());
                if (brushFromColumn == null)
                {
                    return getBrushOrContrast(getAnnotationBadgeBackground(), dataAnnotationContrastColor);
                }
                else
                {
                    return brushFromColumn;
                }
            }
        }

        @Override
        protected boolean getBadgeEnabled(int index, boolean isSelectionTimeline)
        {
            // The layer-wide flag is used when there is no column or the index is past the
            // column's end. For example, a column with 3 entries queried at index 5 falls back. A
            // null entry also falls back. A non-null entry is cast directly, so it must be a
            // Boolean.
            if (getAnnotationBadgeEnabledColumn() == null || getAnnotationBadgeEnabledColumn().getCount() <= index)
            {
                return getAnnotationBadgeEnabled();
            }
            else
            {
                Object o = getAnnotationBadgeEnabledColumn().getItem(index);
                if (o != null)
                {
                    return (Boolean)o;
                }
                return getAnnotationBadgeEnabled();
            }
        }

        @Override
        protected String getBadgeImagePath(int index, boolean isSelectionTimeline)
        {
            // The per-item image path is read through getLabelAt. When it is null, the layer-wide
            // image path is used.
            String imagePath = getLabelAt(index, getAnnotationBadgeImageColumn());
            if (imagePath != null)
            {
                return imagePath;
            }
            else
            {
                return getAnnotationBadgeImagePath();
            }
        }
        //#endregion


       //#region AnnotationValueMemberPathProperty

            public static DependencyProperty annotationValueMemberPathProperty = 
                DependencyProperty.register(AnnotationValueMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback(){
                    // Forwards each change to raisePropertyChanged under the value path name,
                    // which is the name that propertyUpdatedOverride switches on to re-register
                    // the value column. The default path is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationValueMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            /**
             * Returns the argument rather than reading back the stored value.
             */
            public String setAnnotationValueMemberPath(String value)
            {
                setValue(annotationValueMemberPathProperty, value);
                return value;
            }
            public String getAnnotationValueMemberPath()
            {
                return (String)getValue(annotationValueMemberPathProperty);
            } 
        //#endregion

        //#region AnnotationValueColumnProperty
            private IFastItemColumn__1<Double> _annotationValueColumn;
            /**
             * Compares by reference, so the change is raised only when a different column object
             * is assigned. Setting null twice raises it once. The argument is returned, so
             * registration and assignment can be written in one expression.
             */
            public IFastItemColumn__1<Double> setAnnotationValueColumn(IFastItemColumn__1<Double> value)
            {
                IFastItemColumn__1<Double> oldValue = _annotationValueColumn;
                if (oldValue != value)
                {
                    _annotationValueColumn = value;                    
                    raisePropertyChanged(AnnotationValueColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Double> getAnnotationValueColumn()
            {               
                return _annotationValueColumn;
            } 
        //#endregion

        //#region AnnotationLabelMemberPathProperty

            public static DependencyProperty annotationLabelMemberPathProperty = 
                DependencyProperty.register(AnnotationLabelMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback(){
                    // Forwards each change under the label path name, so propertyUpdatedOverride
                    // can swap the label column. The default is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationLabelMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            public String setAnnotationLabelMemberPath(String value)
            {
                setValue(annotationLabelMemberPathProperty, value);
                return value;
            }
            public String getAnnotationLabelMemberPath()
            {
                return (String)getValue(annotationLabelMemberPathProperty);
            } 
        //#endregion

        //#region AnnotationLabelColumnProperty
            private IFastItemColumn__1<Object> _annotationLabelColumn;
            /**
             * Raises the label column change only for a different object reference, and returns
             * the argument.
             */
            public IFastItemColumn__1<Object> setAnnotationLabelColumn(IFastItemColumn__1<Object> value)
            {
                IFastItemColumn__1<Object> oldValue = _annotationLabelColumn;
                if (oldValue != value)
                {
                    _annotationLabelColumn = value;                    
                    raisePropertyChanged(AnnotationLabelColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Object> getAnnotationLabelColumn()
            {                
                return _annotationLabelColumn;
            } 
        //#endregion

        //#region AnnotationBadgeEnabledMemberPathProperty

            public static DependencyProperty annotationBadgeEnabledMemberPathProperty =
                DependencyProperty.register(AnnotationBadgeEnabledMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    // Forwards each change under the badge-enabled path name, which triggers
                    // re-registration of that column. The default is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationBadgeEnabledMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            public String setAnnotationBadgeEnabledMemberPath(String value)
            {
                setValue(annotationBadgeEnabledMemberPathProperty, value);
                return value;
            }
            public String getAnnotationBadgeEnabledMemberPath()
            {
                return (String)getValue(annotationBadgeEnabledMemberPathProperty);
            }
        //#endregion

        //#region AnnotationBadgeEnabledColumnProperty

            private IFastItemColumn__1<Object> _annotationBadgeEnabledColumn;
            /**
             * Raises the change only when the column object differs, and returns the argument.
             */
            public IFastItemColumn__1<Object> setAnnotationBadgeEnabledColumn(IFastItemColumn__1<Object> value) {
                IFastItemColumn__1<Object> oldValue = _annotationBadgeEnabledColumn;
                if (oldValue != value) {
                    _annotationBadgeEnabledColumn = value;
                    raisePropertyChanged(AnnotationBadgeEnabledColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Object> getAnnotationBadgeEnabledColumn()
            {
                return _annotationBadgeEnabledColumn;
            }
        //#endregion

        //#region AnnotationBadgeBackgroundMemberPathProperty

            public static DependencyProperty annotationBadgeBackgroundMemberPathProperty =
                DependencyProperty.register(AnnotationBadgeBackgroundMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    // Forwards each change under the badge background path name, which triggers
                    // re-registration of that column. The default is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationBadgeBackgroundMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            public String setAnnotationBadgeBackgroundMemberPath(String value)
            {
                setValue(annotationBadgeBackgroundMemberPathProperty, value);
                return value;
            }
            public String getAnnotationBadgeBackgroundMemberPath()
            {
                return (String)getValue(annotationBadgeBackgroundMemberPathProperty);
            }
        //#endregion

        //#region AnnotationBadgeBackgroundColumnProperty
            private IFastItemColumn__1<Object> _annotationBadgeBackgroundColumn;
            /**
             * Raises the change only when the column object differs, and returns the argument.
             */
            public IFastItemColumn__1<Object> setAnnotationBadgeBackgroundColumn(IFastItemColumn__1<Object> value)
            {
                IFastItemColumn__1<Object> oldValue = _annotationBadgeBackgroundColumn;
                if (oldValue != value)
                {
                    _annotationBadgeBackgroundColumn = value;
                    raisePropertyChanged(AnnotationBadgeBackgroundColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Object> getAnnotationBadgeBackgroundColumn()
            {
                return _annotationBadgeBackgroundColumn;
            }
        //#endregion

        //#region AnnotationBadgeOutlineMemberPathProperty

            public static DependencyProperty annotationBadgeOutlineMemberPathProperty =
                DependencyProperty.register(AnnotationBadgeOutlineMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    // Forwards each change under the badge outline path name, which triggers
                    // re-registration of that column. The default is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationBadgeOutlineMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            public String setAnnotationBadgeOutlineMemberPath(String value)
            {
                setValue(annotationBadgeOutlineMemberPathProperty, value);
                return value;
            }
            public String getAnnotationBadgeOutlineMemberPath()
            {
                return (String)getValue(annotationBadgeOutlineMemberPathProperty);
            }
        //#endregion

        //#region AnnotationBadgeOutlineColumnProperty
            private IFastItemColumn__1<Object> _annotationBadgeOutlineColumn;
            /**
             * Raises the change only when the column object differs, and returns the argument.
             */
            public IFastItemColumn__1<Object> setAnnotationBadgeOutlineColumn(IFastItemColumn__1<Object> value)
            {
                IFastItemColumn__1<Object> oldValue = _annotationBadgeOutlineColumn;
                if (oldValue != value)
                {
                    _annotationBadgeOutlineColumn = value;
                    raisePropertyChanged(AnnotationBadgeOutlineColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Object> getAnnotationBadgeOutlineColumn()
            {
                return _annotationBadgeOutlineColumn;
            }
        //#endregion

        //#region AnnotationBadgeImageMemberPathProperty

            public static DependencyProperty annotationBadgeImageMemberPathProperty =
                DependencyProperty.register(AnnotationBadgeImageMemberPathPropertyName, String.class, DataAnnotationSliceLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    // Forwards each change under the badge image path name, which triggers
                    // re-registration of that column. The default is null.
                    @Override
                    public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
                        ((DataAnnotationSliceLayer)obj).raisePropertyChanged(AnnotationBadgeImageMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

            public String setAnnotationBadgeImageMemberPath(String value)
            {
                setValue(annotationBadgeImageMemberPathProperty, value);
                return value;
            }
            public String getAnnotationBadgeImageMemberPath()
            {
                return (String)getValue(annotationBadgeImageMemberPathProperty);
            }
        //#endregion

        //#region AnnotationBadgeImageColumnProperty

            private IFastItemColumn__1<Object> _annotationBadgeImageColumn;
            /**
             * Raises the change only when the column object differs, and returns the argument.
             */
            public IFastItemColumn__1<Object> setAnnotationBadgeImageColumn(IFastItemColumn__1<Object> value)
            {
                IFastItemColumn__1<Object> oldValue = _annotationBadgeImageColumn;
                if (oldValue != value)
                {
                    _annotationBadgeImageColumn = value;
                    raisePropertyChanged(AnnotationBadgeImageColumnPropertyName, oldValue, value);
                }
                return value;
            }
            public IFastItemColumn__1<Object> getAnnotationBadgeImageColumn()
            {
                return _annotationBadgeImageColumn;
            }
        //#endregion

        //#region CreateExternal

            @Override
            Object _createExternal()
            {
                // Creates a new external counterpart object for this layer on each call.
                return new IgaDataAnnotationSliceLayer();
            }
        //#endregion


        //#region Public Property Overrides

        @Override
        public boolean getShapeAnnotationIsFilled()
        {
            // Always false, since the start and end points form a line that has no interior to
            // fill.
            return false;
        }
        //#endregion
}
