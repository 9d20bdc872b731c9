/*
 * Defines an abstract chart layer that turns each row of a fast items source into an annotation
 * shape, with axis labels for each of its points and an optional overlay text box. Style inputs
 * live in dependency properties and plain fields, and their change notifications end in
 * propertyUpdatedOverride, which re-renders, rebuilds columns or marks annotations dirty. At
 * render time prepareFrame picks the target axis, or each axis of the target mode on the chart
 * viewer class. For each chosen axis, prepareSeries stores the axis pair and scaler parameters in
 * shared public fields, regenerates the item list, resolves brushes, labels and overlay text, and
 * appends one entry per item to parallel lists in the frame. renderFrame reads those lists by
 * index to build path geometry and overlay elements, then hands the frame to
 * DataAnnotationShapeFrameManager for axis labels, while subclasses supply shape points through
 * generateAnnotationShape.
 */
package com.lorvotor.mobile.controls;

/**
 * The base generateAnnotationShape does nothing, so the shape and label points drawn by this layer
 * come only from what a subclass adds to each DataAnnotationItem.
 */
abstract class DataAnnotationShapeLayer extends DataAnnotationAxisLayer
{
    /**
     * Typed view cached by onViewCreated; prepareFrame, prepareSeries and renderFrame reach the
     * overlay text, overlay rectangle and path pools through it, so it must be set before the
     * first frame is prepared.
     */
    private DataAnnotationShapeLayerView _dataAnnotationView;

    /**
     * Built on the first getDefaultDashArray call and returned unchanged afterwards; stays null
     * until something asks for the default dash array.
     */
    private DoubleCollection _defaultDashPattern;

    /**
     * Copied onto both axis annotations of every shape and label point during prepareSeries;
     * replacing it raises no change notification, so a new value shows only after the next prepare
     * pass.
     */
    private UserBaseAnnotation _userAnnotation;

    /**
     * Font used both to measure overlay text in prepareSeries and to draw it in renderFrame;
     * prepareFont swaps in the default font whenever OverlayTextUtil reports this value as unset.
     */
    private FontInfo _overlayTextStyle;

    /**
     * Allocated together with _annotations on the first updateAnnotations call and passed
     * unchanged to the frame manager on every later call.
     */
    private List__1<Axis> _annotatedAxes;

    /**
     * Axis annotation pools keyed by axis; null until updateAnnotations first runs, which is why
     * that first call is the only one passing create as true. The viewer-removed branch checks it
     * for entries before clearing the frame.
     */
    private Dictionary__2<Axis, Pool__1<AxisAnnotation>> _annotations;

    /**
     * After generateAnnotations this holds one item per source row, and a position in this list is
     * the data index used for columns, badges and the overlay text pools. It is emptied whenever
     * the items source changes or annotations are regenerated.
     */
    public List__1<DataAnnotationItem> _dataAnnotations =
        new List__1<DataAnnotationItem>(new TypeInfo(DataAnnotationItem.class));

    /**
     * Optional callback invoked once per item in prepareSeries with the overlay text arguments,
     * and only when overlay text is renderable; whatever it changes is passed through
     * OverlayTextUtil.validateEvent before use.
     */
    public OverlayTextUpdatingEventHandler stylingOverlayText = null;

    public void setStylingOverlayText(OverlayTextUpdatingEventHandler value)
    {
        stylingOverlayText = value;
    }

    public OverlayTextUpdatingEventHandler getStylingOverlayText()
    {
        return stylingOverlayText;
    }

    /**
     * Optional callback run once per item after the item's pixel bounds are computed and before
     * its shape is written to the frame, so brush, outline, thickness or closed-state edits it
     * makes are what renderFrame draws.
     */
    public DataAnnotationShapeStyleEventHandler stylingShapeAnnotation = null;

    public void setStylingShapeAnnotation(DataAnnotationShapeStyleEventHandler value)
    {
        stylingShapeAnnotation = value;
    }

    public DataAnnotationShapeStyleEventHandler getStylingShapeAnnotation()
    {
        return stylingShapeAnnotation;
    }

    /**
     * Optional callback run for every shape and label point after its labels are formatted; if it
     * changes either axis display mode, that axis label is formatted again afterwards.
     */
    public DataAnnotationLabelStyleEventHandler stylingAxisAnnotation = null;

    public void setStylingAxisAnnotation(DataAnnotationLabelStyleEventHandler value)
    {
        stylingAxisAnnotation = value;
    }

    public DataAnnotationLabelStyleEventHandler getStylingAxisAnnotation()
    {
        return stylingAxisAnnotation;
    }

    /**
     * Each of these names is also a literal case label in propertyUpdatedOverride, so renaming a
     * constant without the matching case stops that property's change from triggering its refresh.
     */
    public static final String AnnotationShapeVisiblePropertyName = "AnnotationShapeVisible";
    public static final String ItemsUseWorldCoordinatesPropertyName = "ItemsUseWorldCoordinates";
    public static final String OverlayTextLocationPropertyName = "OverlayTextLocation";
    public static final String OverlayTextHorizontalMarginPropertyName = "OverlayTextHorizontalMargin";
    public static final String OverlayTextVerticalMarginPropertyName = "OverlayTextVerticalMargin";
    public static final String OverlayTextHorizontalPaddingPropertyName =
        "OverlayTextHorizontalPadding";
    public static final String OverlayTextVerticalPaddingPropertyName = "OverlayTextVerticalPadding";
    public static final String OverlayTextAnglePropertyName = "OverlayTextAngle";
    public static final String OverlayTextColorPropertyName = "OverlayTextColor";
    public static final String OverlayTextBackgroundPropertyName = "OverlayTextBackground";
    public static final String OverlayTextBorderColorPropertyName = "OverlayTextBorderColor";
    public static final String OverlayTextBorderRadiusPropertyName = "OverlayTextBorderRadius";
    public static final String OverlayTextBorderThicknessPropertyName = "OverlayTextBorderThickness";
    public static final String OverlayTextVisiblePropertyName = "OverlayTextVisible";
    public static final String OverlayTextMemberPathPropertyName = "OverlayTextMemberPath";
    public static final String OverlayTextColumnPropertyName = "OverlayTextColumn";
    public static final String OverlayTextPropertyName = "OverlayText";
    public static final String OverlayTextColorShiftPropertyName = "OverlayTextColorShift";
    public static final String OverlayTextColorModePropertyName = "OverlayTextColorMode";
    public static final String OverlayTextColorMatchLayerPropertyName = "OverlayTextColorMatchLayer";
    public static final String OverlayTextBackgroundShiftPropertyName = "OverlayTextBackgroundShift";
    public static final String OverlayTextBackgroundModePropertyName = "OverlayTextBackgroundMode";
    public static final String OverlayTextBackgroundMatchLayerPropertyName =
        "OverlayTextBackgroundMatchLayer";
    public static final String OverlayTextBorderShiftPropertyName = "OverlayTextBorderShift";
    public static final String OverlayTextBorderModePropertyName = "OverlayTextBorderMode";
    public static final String OverlayTextBorderMatchLayerPropertyName = "OverlayTextBorderMatchLayer";
    public static final String OverlayTextStylePropertyName = "OverlayTextStyle";
    /**
     * Every dependency property in this class follows one pattern: the registered change callback
     * casts the owner back to this layer and forwards the old and new values through
     * raisePropertyChanged under the property's name. A default of true means annotation shapes
     * are drawn until switched off.
     */
    public static DependencyProperty annotationShapeVisibleProperty = DependencyProperty.register(
        AnnotationShapeVisiblePropertyName,
        Boolean.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(true, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    AnnotationShapeVisiblePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    /**
     * Returns its argument so the call can be chained as an expression; the stored value is always
     * read back through getValue.
     */
    public boolean setAnnotationShapeVisible(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.annotationShapeVisibleProperty, value);
        return value;
    }

    public boolean getAnnotationShapeVisible()
    {
        // A change to this flag only needs drawing, so propertyUpdatedOverride answers it with
        // renderSeries rather than an annotation rebuild.
        return (boolean)this.getValue(DataAnnotationShapeLayer.annotationShapeVisibleProperty);
    }

    /**
     * When true, scaleToPixel treats shape points as coordinates in the viewer's 0..1 world window
     * and maps them with fromWorld; when false, the default, points are scaled through the x and y
     * axes.
     */
    public static DependencyProperty itemsUseWorldCoordinatesProperty = DependencyProperty.register(
        ItemsUseWorldCoordinatesPropertyName,
        Boolean.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(false, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    ItemsUseWorldCoordinatesPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public boolean setItemsUseWorldCoordinates(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.itemsUseWorldCoordinatesProperty, value);
        return value;
    }

    public boolean getItemsUseWorldCoordinates()
    {
        return (boolean)this.getValue(DataAnnotationShapeLayer.itemsUseWorldCoordinatesProperty);
    }

    /**
     * Defaults to AUTO; HIDDEN makes prepareSeries treat overlay text as not renderable for every
     * item, which also skips the overlay styling callback.
     */
    public static DependencyProperty overlayTextLocationProperty = DependencyProperty.register(
        OverlayTextLocationPropertyName,
        OverlayTextLocation.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(OverlayTextLocation.AUTO, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextLocationPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public OverlayTextLocation setOverlayTextLocation(OverlayTextLocation value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextLocationProperty, value);
        return value;
    }

    public OverlayTextLocation getOverlayTextLocation()
    {
        return (OverlayTextLocation)this.getValue(DataAnnotationShapeLayer.overlayTextLocationProperty);
    }

    /**
     * NaN marks the margin as unset; prepareSeries copies it unchanged into the overlay text
     * arguments and on to OverlayTextUtil.getTextPosition.
     */
    public static DependencyProperty overlayTextHorizontalMarginProperty = DependencyProperty.register(
        OverlayTextHorizontalMarginPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextHorizontalMarginPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextHorizontalMargin(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextHorizontalMarginProperty, value);
        return value;
    }

    public double getOverlayTextHorizontalMargin()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextHorizontalMarginProperty);
    }

    /**
     * Same NaN-as-unset convention as the horizontal margin, forwarded the same way for the
     * vertical direction.
     */
    public static DependencyProperty overlayTextVerticalMarginProperty = DependencyProperty.register(
        OverlayTextVerticalMarginPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextVerticalMarginPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextVerticalMargin(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextVerticalMarginProperty, value);
        return value;
    }

    public double getOverlayTextVerticalMargin()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextVerticalMarginProperty);
    }

    /**
     * NaN-as-unset padding, forwarded into the overlay text arguments and stored per item in the
     * frame for renderFrame.
     */
    public static DependencyProperty overlayTextHorizontalPaddingProperty = DependencyProperty.register(
        OverlayTextHorizontalPaddingPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextHorizontalPaddingPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextHorizontalPadding(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextHorizontalPaddingProperty, value);
        return value;
    }

    public double getOverlayTextHorizontalPadding()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextHorizontalPaddingProperty);
    }

    public static DependencyProperty overlayTextVerticalPaddingProperty = DependencyProperty.register(
        OverlayTextVerticalPaddingPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextVerticalPaddingPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextVerticalPadding(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextVerticalPaddingProperty, value);
        return value;
    }

    public double getOverlayTextVerticalPadding()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextVerticalPaddingProperty);
    }

    /**
     * NaN means unset; resolveOverlayTextAngle turns it into 0 before it reaches the overlay text
     * arguments.
     */
    public static DependencyProperty overlayTextAngleProperty = DependencyProperty.register(
        OverlayTextAnglePropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextAnglePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextAngle(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextAngleProperty, value);
        return value;
    }

    public double getOverlayTextAngle()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextAngleProperty);
    }

    /**
     * Null by default; prepareSeries then uses the shifted shape brush when
     * OverlayTextColorMatchLayer is true and otherwise passes null on in the overlay arguments.
     */
    public static DependencyProperty overlayTextColorProperty = DependencyProperty.register(
        OverlayTextColorPropertyName,
        Brush.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextColorPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public Brush setOverlayTextColor(Brush value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextColorProperty, value);
        return value;
    }

    public Brush getOverlayTextColor()
    {
        return (Brush)this.getValue(DataAnnotationShapeLayer.overlayTextColorProperty);
    }

    /**
     * Null by default; with OverlayTextBackgroundMatchLayer false, its default, a null background
     * stays null in the overlay arguments.
     */
    public static DependencyProperty overlayTextBackgroundProperty = DependencyProperty.register(
        OverlayTextBackgroundPropertyName,
        Brush.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBackgroundPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public Brush setOverlayTextBackground(Brush value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBackgroundProperty, value);
        return value;
    }

    public Brush getOverlayTextBackground()
    {
        return (Brush)this.getValue(DataAnnotationShapeLayer.overlayTextBackgroundProperty);
    }

    /**
     * Null by default; falls back to the shifted shape brush only when OverlayTextBorderMatchLayer
     * is true.
     */
    public static DependencyProperty overlayTextBorderColorProperty = DependencyProperty.register(
        OverlayTextBorderColorPropertyName,
        Brush.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBorderColorPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public Brush setOverlayTextBorderColor(Brush value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderColorProperty, value);
        return value;
    }

    public Brush getOverlayTextBorderColor()
    {
        return (Brush)this.getValue(DataAnnotationShapeLayer.overlayTextBorderColorProperty);
    }

    public static DependencyProperty overlayTextBorderRadiusProperty = DependencyProperty.register(
        OverlayTextBorderRadiusPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBorderRadiusPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextBorderRadius(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderRadiusProperty, value);
        return value;
    }

    public double getOverlayTextBorderRadius()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextBorderRadiusProperty);
    }

    /**
     * The only overlay spacing or border value with a concrete default, 1.0, instead of NaN.
     */
    public static DependencyProperty overlayTextBorderThicknessProperty = DependencyProperty.register(
        OverlayTextBorderThicknessPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(1.0, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBorderThicknessPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextBorderThickness(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderThicknessProperty, value);
        return value;
    }

    public double getOverlayTextBorderThickness()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextBorderThicknessProperty);
    }

    /**
     * Combined with the font check in OverlayTextUtil.isRenderable; false suppresses overlay text
     * for all items and keeps the overlay styling callback from running.
     */
    public static DependencyProperty overlayTextVisibleProperty = DependencyProperty.register(
        OverlayTextVisiblePropertyName,
        Boolean.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(true, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextVisiblePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public boolean setOverlayTextVisible(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextVisibleProperty, value);
        return value;
    }

    public boolean getOverlayTextVisible()
    {
        return (boolean)this.getValue(DataAnnotationShapeLayer.overlayTextVisibleProperty);
    }

    /**
     * A change deregisters the current overlay column and registers a new one from this path when
     * a source is present; a null or empty path yields a null column because isValidMemberPath
     * rejects it.
     */
    public static DependencyProperty overlayTextMemberPathProperty = DependencyProperty.register(
        OverlayTextMemberPathPropertyName,
        String.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextMemberPathPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public String setOverlayTextMemberPath(String value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextMemberPathProperty, value);
        return value;
    }

    public String getOverlayTextMemberPath()
    {
        return (String)this.getValue(DataAnnotationShapeLayer.overlayTextMemberPathProperty);
    }

    /**
     * Plain field rather than a dependency property; holds the registered column that getLabelAt
     * reads whenever OverlayText is empty.
     */
    private IFastItemColumn__1<Object> _overlayTextColumn;

    /**
     * Raises OverlayTextColumn only when the reference changes, and propertyUpdatedOverride maps
     * that name to dirtyAnnotation; assigning the same column again is silent.
     */
    public IFastItemColumn__1<Object> setOverlayTextColumn(IFastItemColumn__1<Object> value)
    {
        IFastItemColumn__1<Object> oldValue;
        oldValue = this._overlayTextColumn;
        if (oldValue != value)
        {
            this._overlayTextColumn = value;
            this.raisePropertyChanged(OverlayTextColumnPropertyName, oldValue, value);
        }

        return value;
    }

    public IFastItemColumn__1<Object> getOverlayTextColumn()
    {
        return this._overlayTextColumn;
    }

    /**
     * A non-empty value is used as the overlay text for every item and overrides the member path
     * column.
     */
    public static DependencyProperty overlayTextProperty = DependencyProperty.register(
        OverlayTextPropertyName,
        String.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(OverlayTextPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public String setOverlayText(String value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextProperty, value);
        return value;
    }

    public String getOverlayText()
    {
        return (String)this.getValue(DataAnnotationShapeLayer.overlayTextProperty);
    }

    /**
     * NaN-as-unset shift handed with OverlayTextColorMode to the overlay arguments;
     * OverlayTextUtil decides how they alter the text color.
     */
    public static DependencyProperty overlayTextColorShiftProperty = DependencyProperty.register(
        OverlayTextColorShiftPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextColorShiftPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextColorShift(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextColorShiftProperty, value);
        return value;
    }

    public double getOverlayTextColorShift()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextColorShiftProperty);
    }

    /**
     * AUTO by default; forwarded unchanged into each item's overlay text arguments.
     */
    public static DependencyProperty overlayTextColorModeProperty = DependencyProperty.register(
        OverlayTextColorModePropertyName,
        AnnotationAppearanceMode.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextColorModePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public AnnotationAppearanceMode setOverlayTextColorMode(AnnotationAppearanceMode value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextColorModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextColorMode()
    {
        return (AnnotationAppearanceMode)this.getValue(DataAnnotationShapeLayer.overlayTextColorModeProperty);
    }

    /**
     * Defaults to true, unlike the background and border match flags, so overlay text takes the
     * shifted shape brush when no color is set.
     */
    public static DependencyProperty overlayTextColorMatchLayerProperty = DependencyProperty.register(
        OverlayTextColorMatchLayerPropertyName,
        Boolean.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(true, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextColorMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public boolean setOverlayTextColorMatchLayer(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextColorMatchLayerProperty, value);
        return value;
    }

    public boolean getOverlayTextColorMatchLayer()
    {
        return (boolean)this.getValue(DataAnnotationShapeLayer.overlayTextColorMatchLayerProperty);
    }

    public static DependencyProperty overlayTextBackgroundShiftProperty = DependencyProperty.register(
        OverlayTextBackgroundShiftPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBackgroundShiftPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextBackgroundShift(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBackgroundShiftProperty, value);
        return value;
    }

    public double getOverlayTextBackgroundShift()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextBackgroundShiftProperty);
    }

    public static DependencyProperty overlayTextBackgroundModeProperty = DependencyProperty.register(
        OverlayTextBackgroundModePropertyName,
        AnnotationAppearanceMode.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBackgroundModePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public AnnotationAppearanceMode setOverlayTextBackgroundMode(AnnotationAppearanceMode value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBackgroundModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextBackgroundMode()
    {
        return (AnnotationAppearanceMode)this.getValue(DataAnnotationShapeLayer.overlayTextBackgroundModeProperty);
    }

    /**
     * Defaults to false, so an unset overlay background stays null unless this flag is turned on.
     */
    public static DependencyProperty overlayTextBackgroundMatchLayerProperty =
        DependencyProperty.register(
            OverlayTextBackgroundMatchLayerPropertyName,
            Boolean.class,
            DataAnnotationShapeLayer.class,
            new PropertyMetadata(false, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    DataAnnotationShapeLayer inst;
                    inst = (DataAnnotationShapeLayer)d;
                    inst.raisePropertyChanged(
                        OverlayTextBackgroundMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public boolean setOverlayTextBackgroundMatchLayer(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBackgroundMatchLayerProperty, value);
        return value;
    }

    public boolean getOverlayTextBackgroundMatchLayer()
    {
        return (boolean)this.getValue(DataAnnotationShapeLayer.overlayTextBackgroundMatchLayerProperty);
    }

    public static DependencyProperty overlayTextBorderShiftProperty = DependencyProperty.register(
        OverlayTextBorderShiftPropertyName,
        Double.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBorderShiftPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public double setOverlayTextBorderShift(double value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderShiftProperty, value);
        return value;
    }

    public double getOverlayTextBorderShift()
    {
        return (double)this.getValue(DataAnnotationShapeLayer.overlayTextBorderShiftProperty);
    }

    public static DependencyProperty overlayTextBorderModeProperty = DependencyProperty.register(
        OverlayTextBorderModePropertyName,
        AnnotationAppearanceMode.class,
        DataAnnotationShapeLayer.class,
        new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
            {
                DataAnnotationShapeLayer inst;
                inst = (DataAnnotationShapeLayer)d;
                inst.raisePropertyChanged(
                    OverlayTextBorderModePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

    public AnnotationAppearanceMode setOverlayTextBorderMode(AnnotationAppearanceMode value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextBorderMode()
    {
        return (AnnotationAppearanceMode)this.getValue(DataAnnotationShapeLayer.overlayTextBorderModeProperty);
    }

    /**
     * Defaults to false; when true an unset overlay border uses the shifted shape brush, the fill
     * brush, not the outline.
     */
    public static DependencyProperty overlayTextBorderMatchLayerProperty =
        DependencyProperty.register(
            OverlayTextBorderMatchLayerPropertyName,
            Boolean.class,
            DataAnnotationShapeLayer.class,
            new PropertyMetadata(false, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    DataAnnotationShapeLayer inst;
                    inst = (DataAnnotationShapeLayer)d;
                    inst.raisePropertyChanged(
                        OverlayTextBorderMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public boolean setOverlayTextBorderMatchLayer(boolean value)
    {
        this.setValue(DataAnnotationShapeLayer.overlayTextBorderMatchLayerProperty, value);
        return value;
    }

    public boolean getOverlayTextBorderMatchLayer()
    {
        return (boolean)this.getValue(DataAnnotationShapeLayer.overlayTextBorderMatchLayerProperty);
    }

    /**
     * Assigns before comparing, so the field always holds the new value and only a different
     * reference raises the change.
     */
    public FontInfo setOverlayTextStyle(FontInfo value)
    {
        FontInfo oldValue;
        oldValue = this._overlayTextStyle;
        this._overlayTextStyle = value;
        if (oldValue != value)
        {
            this.raisePropertyChanged(OverlayTextStylePropertyName, oldValue, value);
        }

        return value;
    }

    public FontInfo getOverlayTextStyle()
    {
        return this._overlayTextStyle;
    }

    /**
     * No change notification; prepareSeries reads the value on each pass and copies it onto every
     * point's axis annotations.
     */
    public UserBaseAnnotation setUserAnnotation(UserBaseAnnotation value)
    {
        this._userAnnotation = value;
        return value;
    }

    public UserBaseAnnotation getUserAnnotation()
    {
        return this._userAnnotation;
    }

    /**
     * Returned by getResolvedShiftAmount under BRIGHTNESS_SHIFT when ShiftAmount is NaN.
     */
    @Override
    protected double getDefaultBrightnessShift()
    {
        return 0.1;
    }

    /**
     * Returned by getResolvedShiftAmount under SATURATION_SHIFT when ShiftAmount is NaN.
     */
    @Override
    protected double getDefaultSaturationShift()
    {
        return -0.4;
    }

    /**
     * Returned for both DASH_PATTERN and OPACITY_SHIFT, so under those modes an unset ShiftAmount
     * resolves to NaN and is passed to OverlayTextUtil.shift as such.
     */
    @Override
    protected double getDefaultOpacityShift()
    {
        return Double.NaN;
    }

    /**
     * When true, prepareSeries uses the layer outline as the stroke and applies AreaFillOpacity to
     * the fill; when false the series brush doubles as the outline and the fill keeps its own
     * opacity.
     */
    public boolean getShapeAnnotationIsFilled()
    {
        return true;
    }

    /**
    * * <icsummary> * Initializes a new instance of the {@link DataAnnotationShapeLayer} class. * </icsummary>
    **/
    public DataAnnotationShapeLayer()
    {
        // Lazily built state starts out null; getDefaultDashArray and updateAnnotations rebuild it
        // on demand, and the axis and scaler fields are filled by each prepareSeries call.
        this._defaultDashPattern = null;
        this._overlayTextStyle = null;
        this._annotatedAxes = null;
        this._annotations = null;
        this.prepareSeriesCount = 0;
        this.xAxis = null;
        this.yAxis = null;
        this.xParams = null;
        this.yParams = null;
        // Three separate frame instances back the previous, current and transition slots; code in
        // this class picks the transition frame while animating and the current frame otherwise,
        // so each slot needs its own object for prepareFrame's clear to affect only one.
        DataAnnotationShapeLayerFrame frameA;
        frameA = new DataAnnotationShapeLayerFrame();
        DataAnnotationShapeLayerFrame frameB;
        frameB = new DataAnnotationShapeLayerFrame();
        DataAnnotationShapeLayerFrame frameC;
        frameC = new DataAnnotationShapeLayerFrame();
        this.getTransitionDuration();
        this.setPreviousFrame(frameA);
        this.setCurrentFrame(frameB);
        this.setTransitionFrame(frameC);
        // Uses this class, not a subclass, as the style lookup key.
        this.setDefaultStyleKey(DataAnnotationShapeLayer.class);
    }

    /**
    * * <icsummary> * Handles the property change for the given property. * </icsummary>
    *
    * <param name="propertyName">* The name of the property. * </param>
    *
    * <param name="oldValue">The old value of the property.</param>
    *
    * <param name="newValue">The new value of the property.</param>
    **/
    @Override
    protected void propertyUpdatedOverride(
        Object sender, String propertyName, Object oldValue, Object newValue)
    {
        // CrosshairPoint changes are dropped before the base class sees them, so crosshair
        // movement never reaches the base handler or any refresh here.
        if (!StringHelper.areEqual(propertyName, "CrosshairPoint"))
        {
            // The base handler runs first for every other property; the switch only adds work
            // specific to this layer.
            super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
            // A null name maps to the empty string, which matches no case and lands in default.
            switch (propertyName == null ? "" : propertyName)
            {
                case "SeriesViewer":
                    // Only removal from a viewer is handled: the frame in use, transition while
                    // animating and current otherwise, is emptied and sent to the frame manager
                    // with create and force both true.
                    if (newValue == null)
                    {
                        if (_annotations != null && _annotations.getCount() > 0)
                        {
                            DataAnnotationShapeLayerFrame frame;
                            if (this.animationActive())
                            {
                                frame = (DataAnnotationShapeLayerFrame)this.getTransitionFrame();
                            }
                            else
                            {
                                frame = (DataAnnotationShapeLayerFrame)this.getCurrentFrame();
                            }

                            frame.clear();
                            this.updateAnnotationOn(frame, true, true);
                        }
                    }

                    break;

                // Visibility and fill opacity only change how the frame is drawn, so a forced
                // re-render is enough.
                case "AnnotationShapeVisible":
                case "AreaFillOpacity":
                    this.renderSeries(true);
                    return;

                // Order matters: the overlay column moves to the new source first, then items are
                // regenerated against that source, then annotations are marked dirty.
                case "FastItemsSource":
                    this.onItemsSourceChanged(oldValue, newValue);
                    this.generateAnnotations();
                    this.dirtyAnnotation();
                    return;

                case "OverlayTextMemberPath":
                case "OverlayText":
                    // Without a source there is nothing to register; onItemsSourceChanged
                    // registers the column when a source arrives. Both properties re-register from
                    // the member path, so changing OverlayText also rebuilds the column.
                    if (this.getFastItemsSource() != null)
                    {
                        this.getFastItemsSource().deregisterColumn(this.getOverlayTextColumn());
                        this.setOverlayTextColumn(this.registerObjectColumn(this.getOverlayTextMemberPath()));
                    }

                    this.dirtyAnnotation();
                    return;

                // These settings only alter resolved annotation or overlay text appearance, so the
                // rebuild is deferred through dirtyAnnotation instead of being done immediately.
                case "ItemsUseWorldCoordinates":
                case "OverlayTextAngle":
                case "OverlayTextBackground":
                case "OverlayTextBackgroundMatchLayer":
                case "OverlayTextBackgroundMode":
                case "OverlayTextBackgroundShift":
                case "OverlayTextBorderColor":
                case "OverlayTextBorderMatchLayer":
                case "OverlayTextBorderMode":
                case "OverlayTextBorderRadius":
                case "OverlayTextBorderShift":
                case "OverlayTextBorderThickness":
                case "OverlayTextColor":
                case "OverlayTextColorMatchLayer":
                case "OverlayTextColorMode":
                case "OverlayTextColorShift":
                case "OverlayTextHorizontalMargin":
                case "OverlayTextHorizontalPadding":
                case "OverlayTextColumn":
                case "OverlayTextLocation":
                case "OverlayTextVerticalMargin":
                case "OverlayTextVerticalPadding":
                case "OverlayTextVisible":
                    this.dirtyAnnotation();
                    return;

                default:
                    break;
            }
        }
    }

    /**
     * Rejects null and empty paths only; any other string passes without checking that the data
     * items have such a member.
     */
    public boolean isValidMemberPath(String path)
    {
        if (StringHelper.isNullOrEmpty(path))
        {
            return false;
        }

        return true;
    }

    /**
    * * <icsummary> * Registers the fast item column for the specified member path. * </icsummary>
    *
    * <param name="memberPath">* The member path which identifies the property in the data * items
    * associated with the fast items source. * </param>
    *
    * <returns>A fast item column for the specified member path.</returns>
    **/
    @Override
    protected IFastItemColumn__1<Double> registerDoubleColumn(String memberPath)
    {
        // if no source, skip
        if (this.getFastItemsSource() == null)
        {
            // A null return is what callers store as the column, and getLabelAt, getValueAt and
            // getPointAt treat a null column as no data.
            return null;
        }

        if (!this.isValidMemberPath(memberPath))
        {
            return null;
        }

        return super.registerDoubleColumn(memberPath);
    }

    /**
    * * <icsummary> * Registers the fast item column for the specified member path. * </icsummary>
    *
    * <param name="memberPath">* The member path which identifies the property in the data * items
    * associated with the fast items source. * </param>
    *
    * <returns>A fast item column for the specified member path.</returns>
    **/
    @Override
    protected IFastItemColumn__1<Object> registerObjectColumn(String memberPath)
    {
        // if no source, skip
        if (this.getFastItemsSource() == null)
        {
            // Same guards as registerDoubleColumn; setOverlayTextColumn stores a null result, so
            // an empty member path simply disables column-based overlay text.
            return null;
        }

        if (!this.isValidMemberPath(memberPath))
        {
            return null;
        }

        return super.registerObjectColumn(memberPath);
    }

    /**
    * * <icsummary> * Deregisters the column with the specified property name. * </icsummary>
    *
    * <param name="propertyName">* The property name of the column to be deregistered. * </param>
    **/
    public void deregisterColumn(IFastItemColumnPropertyName propertyName)
    {
        // Without a source the request is ignored rather than failing.
        if (this.getFastItemsSource() != null)
        {
            this.getFastItemsSource().deregisterColumn(propertyName);
        }
    }

    /**
    * * <icsummary> * Handles the items source of the layer being replaced. * </icsummary>
    *
    * <param name="oldDataSource">* The previous data source. * </param>
    *
    * <param name="newDataSource">* The new data source. * </param>
    **/
    protected void onItemsSourceChanged(Object oldDataSource, Object newDataSource)
    {
        // clear the annotation data
        this._dataAnnotations.clear();

        // deregister old columns
        if (Caster.dynamicCast(oldDataSource, IFastItemsSource.class) != null)
        {
            ((IFastItemsSource)oldDataSource).deregisterColumn(this.getOverlayTextColumn());
            // Cleared after deregistering so the old column is not carried over to the new source;
            // this also raises OverlayTextColumn and marks annotations dirty.
            this.setOverlayTextColumn(null);
        }

        // register new columns
        if (Caster.dynamicCast(newDataSource, IFastItemsSource.class) != null)
        {
            // registerObjectColumn reads getFastItemsSource, so this relies on the property
            // already holding the new source when the handler runs; a null or empty member path
            // leaves the column null.
            this.setOverlayTextColumn(this.registerObjectColumn(this.getOverlayTextMemberPath()));
        }
    }

    /**
    * * <icsummary> * Handles a change in the data of the fast items source. * </icsummary>
    *
    * <param name="action">* The action performed on the data source. * </param>
    *
    * <param name="index">The index at which the action was performed.</param>
    *
    * <param name="count">The number of items affected.</param>
    *
    * <param name="propertyName">
    * * The name of the property on the data item which changed. * </param>
    **/
    @Override
    protected void dataUpdatedOverride(
        FastItemsSourceEventAction action, int index, int count, String propertyName)
    {
        // Base handling runs before the item list is adjusted.
        super.dataUpdatedOverride(action, index, count, propertyName);
        switch (action)
        {
            // Each inserted index gets a fresh item and a shape rebuild, but only while that index
            // is below the list's current count.
            case INSERT:
                for (int i = index; i < index + count; i++)
                {
                    if (this._dataAnnotations.getCount() > i)
                    {
                        DataAnnotationItem item;
                        item = new DataAnnotationItem();
                        this._dataAnnotations.insert(i, item);
                        this.generateAnnotationShape(i);
                    }
                }

                break;

            // Removal drops the matching items without rebuilding the rest; prepareSeries
            // regenerates the whole list on its next pass anyway.
            case REMOVE:
                this._dataAnnotations.removeRange(index, count);
                break;

            // CHANGE rebuilds the shape at index only; count is not used.
            case CHANGE:
                this.generateAnnotationShape(index);
                break;

            // A reset discards all items and rebuilds one per current source row.
            case RESET:
                this.generateAnnotations();
                break;

            // Replaced rows keep their existing items and only have their shapes rebuilt.
            case REPLACE:
                for (int i = index; i < index + count; i++)
                {
                    this.generateAnnotationShape(i);
                }

                break;
        }

        // dirty cached item information
        this.renderSeries(true);
    }

    /**
     * Hook called with a data index right after the item at that index exists in _dataAnnotations;
     * overrides fill in the item's shape and label points. The base version leaves the item empty,
     * so nothing is drawn.
     */
    protected void generateAnnotationShape(int index)
    {
        // base implementation does nothing.
    }

    @Override
    protected SeriesView createView()
    {
        // The view type created here is what onViewCreated casts to, so the two must stay in step.
        return new DataAnnotationShapeLayerView(this);
    }

    @Override
    public void onViewCreated(SeriesView view)
    {
        // Caches the typed view so the pools can be reached without casting on each access; the
        // cast depends on createView having produced a DataAnnotationShapeLayerView.
        super.onViewCreated(view);
        this.setDataAnnotationView((DataAnnotationShapeLayerView)view);
    }

    protected DataAnnotationShapeLayerView setDataAnnotationView(DataAnnotationShapeLayerView value)
    {
        this._dataAnnotationView = value;
        return value;
    }

    protected DataAnnotationShapeLayerView getDataAnnotationView()
    {
        return this._dataAnnotationView;
    }

    @Override
    Object _createExternal()
    {
        // No external wrapper object is created for this layer.
        return null;
    }

    /**
    * * <icsummary> * Initializes default property values. * </icsummary>
    **/
    public void onInitDefaults()
    {
        // defaults
        this.setThickness(Defaults.dataAnnotationShapeThickness);
        // cachedActualThickness is set along with ActualThickness so the cached copy agrees with
        // the property from the start.
        this.cachedActualThickness = Defaults.dataAnnotationShapeThickness;
        this.setActualThickness(Defaults.dataAnnotationShapeThickness);
        this.setAreaFillOpacity(Defaults.dataAnnotationShapeFillOpacity);
        // Annotation label borders get their own default, separate from the shape thickness.
        this.setAnnotationBorderThickness(Defaults.dataAnnotationLabelThickness);

        // overlay text defaults
        this._overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();
    }

    /**
    * * <icsummary> * Called before the series content is refreshed; regenerates and updates
    * the annotations when the content is dirty or an animation is active. * </icsummary>
    **/
    @Override
    public void onBeforeContentRefresh()
    {
        // Base refresh runs first, then annotation work only when needed.
        super.onBeforeContentRefresh();
        // Nothing to do when the content is clean and no animation runs; during an animation
        // annotations are refreshed on every call even when clean.
        if (!this.getContentInfo().getIsDirty() && !this.animationActive())
        {
            return;
        }

        // The flag is cleared before regenerating, so a dirty mark raised during generation
        // survives to the next refresh.
        if (this._dataAnnotationDirty)
        {
            this._dataAnnotationDirty = false;
            this.generateAnnotations();
        }

        // update all of the created annotations.
        if (this.animationActive())
        {
            // force is false on this path; renderFrame passes true while an animation is active.
            this.updateAnnotations((DataAnnotationShapeLayerFrame)this.getTransitionFrame(), false);
        }
        else
        {
            this.updateAnnotations((DataAnnotationShapeLayerFrame)this.getCurrentFrame(), false);
        }
    }

    /**
     * Rebuilds _dataAnnotations from scratch: one new item per source row, each followed
     * immediately by generateAnnotationShape for its index, so a hook can rely on its own item
     * already being in the list. With no source or zero rows the list is just left empty.
     * prepareSeries calls this on every pass, so items never carry state from one frame to the
     * next.
     */
    protected void generateAnnotations()
    {
        this._dataAnnotations.clear();
        if (this.getFastItemsSource() == null || this.getFastItemsSource().getCount() == 0)
        {
            return;
        }

        for (int i = 0; i < this.getFastItemsSource().getCount(); i++)
        {
            DataAnnotationItem item;
            item = new DataAnnotationItem();
            this._dataAnnotations.add(item);
            this.generateAnnotationShape(i);
        }
    }

    // update the underlying annotation data .. position, etc.
    // based on the state of the underlying axes if necessary.
    protected void updateAnnotations(DataAnnotationShapeLayerFrame frame, boolean force)
    {
        boolean create;
        create = false;
        // create is true only on the very first call, when the axis list and pool dictionary are
        // allocated; every later call reuses them.
        if (this._annotations == null)
        {
            this._annotatedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
            this._annotations =
                new Dictionary__2<Axis, Pool__1<AxisAnnotation>>(
                    new TypeInfo(Axis.class),
                    new TypeInfo(Pool__1.class, new TypeInfo[0]));
            create = true;
        }

        this.updateAnnotationOn(frame, create, force);
    }

    /**
     * Single forwarding point to the frame manager, passing this layer's axis list, pool
     * dictionary and the value precision settings; updateAnnotations and the viewer-removed branch
     * both go through it.
     */
    private void updateAnnotationOn(
        DataAnnotationShapeLayerFrame frame, boolean create, boolean force)
    {
        DataAnnotationShapeFrameManager.updateAnnotations(
            this,
            frame,
            create,
            this._annotations,
            this._annotatedAxes,
            force,
            this.getAnnotationValueMinPrecision(),
            this.getAnnotationValueMaxPrecision());
    }

    /**
     * Reset to zero at the start of each prepareFrame; nothing else in this class changes it.
     */
    public int prepareSeriesCount = 0;

    /**
     * Axis pair and scaler parameters from the most recent prepareSeries call. scaleToPixel,
     * formatAnnotation, fromAxisX, fromAxisY and isValidAnnotationAt all read them, so after
     * preparing several axes they describe only the last one.
     */
    public Axis xAxis = null;
    public Axis yAxis = null;
    public ScalerParams xParams = null;
    public ScalerParams yParams = null;

    /**
    * * <icsummary> * Prepares the series items during rendering. * </icsummary>
    **/
    @Override
    protected void prepareFrame(Frame frame, SeriesView view)
    {
        // Base preparation runs before this layer empties the frame.
        super.prepareFrame(frame, view);
        DataAnnotationShapeLayerFrame sframe;
        sframe = (DataAnnotationShapeLayerFrame)frame;

        // get ready to create new position information etc.
        sframe.clear();
        // The frame and overlay text are wiped before any axis is prepared because prepareSeries
        // only appends; without this, entries from earlier frames would pile up.
        this.getDataAnnotationView().clearOverlayText();

        // set series count to zero
        this.prepareSeriesCount = 0;

        // if we have a target axis that is valid....
        if (this.getTargetAxis() != null)
        {
            // An invalid target axis leaves the frame empty for this pass instead of falling back
            // to other axes.
            if (!isAxisValid(this.getTargetAxis()))
            {
                return;
            }

            this.prepareSeries(this.getTargetAxis(), sframe, true);
        }
        else if (Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class) != null)
        {
            IEnumerator__1<Axis> axisEnumerator;
            // Without a target axis each axis of the target mode is prepared into the same frame;
            // with two matching axes every item adds two entries to each frame list, and the
            // shared axis fields end up on the second axis.
            axisEnumerator = this.getChart().getAxesWith(this.getTargetMode()).getEnumerator();
            while (axisEnumerator.moveNext())
            {
                this.prepareSeries(axisEnumerator.getCurrent(), sframe, true);
            }
        }
    }

    /**
     * A NaN OverlayTextAngle resolves to 0 and any other value passes through; the axis argument
     * is not read here.
     */
    protected double resolveOverlayTextAngle(Axis axis)
    {
        if (Double.isNaN(this.getOverlayTextAngle()))
        {
            return 0.0;
        }

        return this.getOverlayTextAngle();
    }

    /**
     * Does the per-axis work of a frame: resolves the x and y axes and scalers, regenerates the
     * items, resolves layer brushes once, then for each item computes pixel geometry and bounds,
     * styles and formats every shape and label point, lays out axis labels and overlay text, and
     * appends one entry per item to each frame list when modifyFrameMetadata is true. Returns
     * early with nothing appended when the frame or axis is null or no second axis is found.
     */
    private void prepareSeries(
        Axis targetAxis, DataAnnotationShapeLayerFrame frame, boolean modifyFrameMetadata)
    {
        // break if needed
        if (frame == null || targetAxis == null)
        {
            return;
        }

        // get axes assigned to the series
        this.xAxis = null;
        this.yAxis = null;
        this.xParams = null;
        this.yParams = null;

        // set axes
        Rect effectiveViewport;
        // The effective viewport and window are read once and shared by both scalers built from
        // them.
        effectiveViewport = this.getEffectiveViewport();
        Rect windowRect;
        windowRect = this.getSeriesViewer().getActualWindowRect();

        // if we are the vertical axis.. then set it
        if (targetAxis.getIsVertical())
        {
            // A vertical target becomes the y-axis; its crossing axis, or failing that the first
            // axis of opposite orientation, becomes the x-axis.
            this.yAxis = targetAxis;

            // if the vertical axis has an associated crossing axis.. it's our x-axis
            if (targetAxis.getCrossingAxis() != null)
            {
                this.xAxis = this.yAxis.getCrossingAxis();
            }
            else
            {
                // otherwise pick an opposite axis if available.
                this.xAxis = this.getOppositeAxis(targetAxis);
            }

            // Recorded for getIsTargetingHorizontalAxis, which later sets isHorizontal for overlay
            // text placement.
            setIsTargetingHorizontalAxis(false);
        }
        else
        {
            // opposite of above if we are the horizontal axis.
            this.xAxis = targetAxis;
            // Mirror case: a horizontal target becomes the x-axis and its crossing or opposite
            // axis the y-axis.
            if (targetAxis.getCrossingAxis() != null)
            {
                this.yAxis = this.xAxis.getCrossingAxis();
            }
            else
            {
                this.yAxis = this.getOppositeAxis(targetAxis);
            }

            setIsTargetingHorizontalAxis(true);
        }

        // build the scaler parameters when both axes are available
        if (this.xAxis != null && this.yAxis != null)
        {
            // Both scalers share the viewer window and effective viewport but use their own axis
            // viewport and inversion.
            this.yParams =
                new ScalerParams(windowRect, this.yAxis.getViewportRect(), this.yAxis.getIsInverted());
            this.xParams =
                new ScalerParams(windowRect, this.xAxis.getViewportRect(), this.xAxis.getIsInverted());
            this.xParams.effectiveViewportRect = effectiveViewport;
            this.yParams.effectiveViewportRect = effectiveViewport;
        }
        else
        {
            // With only one axis nothing can be scaled, so items are not regenerated and no frame
            // entries are added for this axis.
            return;
        }

        // update default properties
        double actualThickness;
        actualThickness = this.getActualThickness();
        Brush currentBrush;
        currentBrush = this.getCurrentBrush();
        if (currentBrush == null)
        {
            // A missing series brush falls back to opaque black so the shift and opacity calls
            // always receive a brush.
            currentBrush = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
        }

        // resolve shape fill and outline.
        Brush currentOutline;
        // Filled shapes take the layer outline as stroke; unfilled shapes use the series brush as
        // their outline.
        currentOutline = this.getShapeAnnotationIsFilled() ? this.getCurrentOutline() : currentBrush;
        if (currentOutline == null)
        {
            currentOutline = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
        }

        // based on the appearance mode.. shift our brushes
        Brush shapeBrush;
        // Fill and outline are shifted once per pass by the actual shift amount and appearance
        // mode; these shifted brushes are the layer-wide fallbacks for every item, label and
        // overlay box.
        shapeBrush =
            OverlayTextUtil.shift(
                currentBrush, this.getActualShiftAmount(), this.getActualAppearanceMode());
        Brush shapeOutline;
        shapeOutline =
            OverlayTextUtil.shift(
                currentOutline, this.getActualShiftAmount(), this.getActualAppearanceMode());

        // prepare text values based on orientation
        // if this is set to true, we are a horizontal axis.
        boolean isHorizontal;
        // Reflects the orientation recorded above; the overlay arguments receive its inverse as
        // ShapeIsHorizontal.
        isHorizontal = this.getIsTargetingHorizontalAxis();

        // clear previous annotation information
        this.generateAnnotations();

        // make sure font is valid
        this.prepareFont();

        // init overlay text from layer.
        FontInfo resolvedLabelFont;
        // Read after prepareFont, so an unset style has already been replaced by the default font.
        resolvedLabelFont = this.getOverlayTextStyle();

        // determine overlay text needs rendered
        boolean bHasOverlayText;
        // Overlay text is renderable only when the font passes OverlayTextUtil's check and
        // OverlayTextVisible is true.
        bHasOverlayText =
            OverlayTextUtil.isRenderable(resolvedLabelFont, this.getOverlayTextVisible());

        // if annotations are hidden, then no text
        if (this.getOverlayTextLocation() == OverlayTextLocation.HIDDEN)
        {
            // HIDDEN overrides a renderable font and visible flag for every item in this pass.
            bHasOverlayText = false;
        }

        // make sure the pool of text is proper size
        if (bHasOverlayText)
        {
            // Pools are sized to one text and one rectangle per item, matching the index
            // renderFrame uses; when overlay text is not renderable they keep their previous size.
            this.getDataAnnotationView().getOverlayTextPool().setCount(this._dataAnnotations.getCount());
            this.getDataAnnotationView().getOverlayRectPool().setCount(this._dataAnnotations.getCount());
        }

        // if applicable - generate overlay text, border color, background for each
        // annotation.
        for (int dataIndex = 0; dataIndex < this._dataAnnotations.getCount(); dataIndex++)
        {
            // grab annotation item
            DataAnnotationItem annotationItem;
            // Items are read from the backing array; stamping the data index here lets the styling
            // callbacks and badge hooks see the row number.
            annotationItem = this._dataAnnotations.inner[dataIndex];
            annotationItem.setDataIndex(dataIndex);

            // set shape fill and outline.
            annotationItem.setShapeBrush(annotationItem.getShapeBrush() != null ? annotationItem.getShapeBrush() : shapeBrush);
            // An item's own brush and outline win; only null values take the layer-wide shifted
            // brushes.
            annotationItem.setShapeOutline(annotationItem.getShapeOutline() != null ? annotationItem.getShapeOutline() : shapeOutline);

            // apply fill opacity to filled shapes
            if (this.getShapeAnnotationIsFilled())
            {
                // AreaFillOpacity is applied on every pass to the item's fill, including a fill
                // the item supplied itself.
                annotationItem.setShapeBrush(BrushUtil.modifyOpacity(annotationItem.getShapeBrush(),
                    this.getAreaFillOpacity()));
            }

            // set explicit shape thickness or default to our thickness
            annotationItem.setShapeThickness(!Double.isNaN(annotationItem.getShapeThickness()) ? annotationItem.getShapeThickness() : actualThickness);

            // update the bounds of the full shape, based on points
            annotationItem.setShapeBoundsT(Double.MAX_VALUE);
            // Bounds start inverted, top and left at the largest double and right and bottom at
            // its negative, so the first point sets all four; an item with no shape points keeps
            // these sentinel values.
            annotationItem.setShapeBoundsL(Double.MAX_VALUE);
            annotationItem.setShapeBoundsR(-Double.MAX_VALUE);
            annotationItem.setShapeBoundsB(-Double.MAX_VALUE);

            // get list of shape points for building geometry
            List__1<Point> circlePoints;
            circlePoints = new List__1<Point>(new TypeInfo(Point.class));

            // convert each shape point to pixels for the geometry.
            for (int i = 0; i < annotationItem.getShapePoints().getCount(); i++)
            {
                // get the single annotation info item
                DataAnnotationInfo pointInfo;
                pointInfo = annotationItem.getShapePoints().inner[i];

                // update pixel values
                Point pixelPoint;
                // Geometry uses the unbounded mapping: in world mode an infinite coordinate lands
                // one window unit past the edge, at 2 or -1, so open-ended shapes run off the plot
                // area.
                pixelPoint = this.scaleToPixel(pointInfo.getShapePoint(), false);

                // add the point to our geometry array.
                circlePoints.add(pixelPoint);

                // update pixel bounds offsets of the shape based on the plotted point
                // limit points to valid plot ranges.
                Point pixCnt;
                // Bounds use the bounded mapping, where infinity lands on the window edge at 1 or
                // 0, so overlay text placed from the bounds stays on the plot for shapes that
                // extend to infinity.
                pixCnt = this.scaleToPixel(pointInfo.getShapePoint(), true);
                annotationItem.setShapeBoundsT(Math.min(pixCnt.getY(), annotationItem.getShapeBoundsT()));
                annotationItem.setShapeBoundsB(Math.max(pixCnt.getY(), annotationItem.getShapeBoundsB()));
                annotationItem.setShapeBoundsL(Math.min(pixCnt.getX(), annotationItem.getShapeBoundsL()));
                annotationItem.setShapeBoundsR(Math.max(pixCnt.getX(), annotationItem.getShapeBoundsR()));
            }

            // this list contains all of the shape points, followed by the label points.
            List__1<DataAnnotationInfo> correctedPoints;
            correctedPoints = new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class));
            correctedPoints.addRange(annotationItem.getShapePoints());
            // Shape points come first, then label points; both kinds get the same color,
            // formatting and badge treatment.
            correctedPoints.addRange(annotationItem.getLabelPoints());

            if (this.getStylingShapeAnnotation() != null)
            {
                // Runs after bounds are set but before the frame entry is written, so edits to
                // brush, outline, thickness or closed state take effect in this frame.
                this.getStylingShapeAnnotation().invoke(this, annotationItem);
            }

            // add to frame draw list.
            if (modifyFrameMetadata)
            {
                // The six shape lists grow together, one entry per item; renderFrame reads them
                // all with the same index, so appending to one without the others would shift
                // every later shape.
                frame.getShapePositions().add(circlePoints);
                frame.getShapeClosed().add(annotationItem.getIsShapeClosed());
                frame.getShapeBrushes().add(annotationItem.getShapeBrush());
                frame.getShapeOutlines().add(annotationItem.getShapeOutline());
                frame.getShapeThickness().add(annotationItem.getShapeThickness());
                frame.getShapeVisible().add(this.getAnnotationShapeVisible());
            }

            // resolve background
            Brush background;
            // An explicit annotation background wins; otherwise it is the shifted shape fill when
            // matching the layer, else the default label background.
            background = this.getAnnotationBackground();
            if (background == null)
            {
                if (this.getAnnotationBackgroundMatchLayer())
                {
                    background = shapeBrush;
                }
                else
                {
                    background = Defaults.dataAnnotationLabelBackground;
                }
            }

            // resolve border color
            Brush borderColor;
            // Border color follows the same order, using the shifted outline instead of the fill
            // when matching the layer.
            borderColor = this.getAnnotationBorderColor();
            if (borderColor == null)
            {
                if (this.getAnnotationBorderMatchLayer())
                {
                    borderColor = shapeOutline;
                }
                else
                {
                    borderColor = Defaults.dataAnnotationLabelBorderStroke;
                }
            }

            // resolve text color
            Brush nativeShapeBrush;
            // Text matches the outline of filled shapes and the fill of unfilled ones, read from
            // the item after the shape styling callback has run.
            nativeShapeBrush =
                this.getShapeAnnotationIsFilled() ? annotationItem.getShapeOutline() : annotationItem.getShapeBrush();
            Brush foreground;
            foreground = this.getAnnotationTextColor();
            if (foreground == null)
            {
                foreground =
                    this.getAnnotationTextColorMatchLayer()
                        ? nativeShapeBrush
                        : this.getAnnotationTextColor();
            }

            // resolve border thickness and radius
            double borderThickness;
            // resolveValue picks the layer setting or the default; both values are resolved once
            // per item and applied to points only where they are NaN.
            borderThickness =
                OverlayTextUtil.resolveValue(
                    this.getAnnotationBorderThickness(), Defaults.dataAnnotationLabelBorderThickness);
            double borderRadius;
            borderRadius =
                OverlayTextUtil.resolveValue(
                    this.getAnnotationBorderRadius(), Defaults.dataAnnotationLabelBorderRadius);

            // update axis labels for each annotation point.
            IEnumerator__1<DataAnnotationInfo> pointEnumerator;
            pointEnumerator = correctedPoints.getEnumerator();
            while (pointEnumerator.moveNext())
            {
                DataAnnotationInfo annotationInfo;
                annotationInfo = pointEnumerator.getCurrent();

                // use the resolved layer colors unless the annotation overrides them
                if (annotationInfo.getBorderColor() == null)
                {
                    // Per-point colors win; only null values take the layer-resolved ones.
                    annotationInfo.setBorderColor(borderColor);
                }

                if (annotationInfo.getBackground() == null)
                {
                    annotationInfo.setBackground(background);
                }

                if (annotationInfo.getTextColor() == null)
                {
                    annotationInfo.setTextColor(foreground);
                }

                // shift all of the colors based on the layer mode
                annotationInfo.setBorderColor(
                    OverlayTextUtil.shift(
                        annotationInfo.getBorderColor(),
                        this.getAnnotationBorderShift(),
                        this.getAnnotationBorderMode()));
                // Shifts are applied after the fallbacks, so a point's own colors are shifted as
                // well; the text color is then derived from the already shifted background through
                // getForeground.
                annotationInfo.setBackground(
                    OverlayTextUtil.shift(
                        annotationInfo.getBackground(),
                        this.getAnnotationBackgroundShift(),
                        this.getAnnotationBackgroundMode()));
                annotationInfo.setTextColor(
                    OverlayTextUtil.getForeground(
                        annotationInfo.getBackground(),
                        annotationInfo.getTextColor(),
                        this.getAnnotationTextColorShift(),
                        this.getAnnotationTextColorMode()));

                // set values if not already
                if (Double.isNaN(annotationInfo.getBorderThickness()))
                {
                    // A NaN thickness or radius means unset; explicit per-point values are kept.
                    annotationInfo.setBorderThickness(borderThickness);
                }

                if (Double.isNaN(annotationInfo.getBorderRadius()))
                {
                    annotationInfo.setBorderRadius(borderRadius);
                }

                // compute the pixel value
                Point valuePixel;
                // The pixel position uses the unbounded mapping and is converted back to world
                // coordinates for the WINDOW_VALUE display mode.
                valuePixel = this.scaleToPixel(annotationInfo.getShapePoint(), false);
                annotationInfo.setXAxisPixel(valuePixel.getX());
                annotationInfo.setYAxisPixel(valuePixel.getY());
                annotationInfo.setXAxisWindow(this.toWorldX(valuePixel.getX()));
                annotationInfo.setYAxisWindow(this.toWorldY(valuePixel.getY()));

                // populate the raw value - reverse scaled - when the axis label is visible
                annotationInfo.setXAxisValue(
                    annotationInfo.getXAxisLabelVisible()
                        ? this.xAxis.getUnscaledValue(valuePixel.getX(), this.xParams)
                        : Double.NaN);
                // Raw axis values are computed only for visible labels; a hidden label gets NaN,
                // which keeps formatAnnotation's AUTO resolution from choosing AXIS_VALUE.
                annotationInfo.setYAxisValue(
                    annotationInfo.getYAxisLabelVisible()
                        ? this.yAxis.getUnscaledValue(valuePixel.getY(), this.yParams)
                        : Double.NaN);

                // Capture the state of the disply modes (to see, if after styling - the modes changed.)
                DataAnnotationDisplayMode xdisplayBefore;
                // Captured before the styling callback so a display mode changed by it can be
                // detected afterwards.
                xdisplayBefore = annotationInfo.getXAxisDisplayMode();
                DataAnnotationDisplayMode ydisplayBefore;
                ydisplayBefore = annotationInfo.getYAxisDisplayMode();

                // format the annotations using the generated values.
                annotationInfo.setXAxisLabel(this.formatAnnotation(this.xAxis, annotationInfo, true));
                // Formatting reads the pixel, window and axis values assigned just before, so it
                // must follow them, and it precedes the styling callback so the callback sees
                // formatted text.
                annotationInfo.setYAxisLabel(this.formatAnnotation(this.yAxis, annotationInfo, false));
                // Points carry the item's data index so styling callbacks can relate them to a
                // source row.
                annotationInfo.setDataIndex(annotationItem.getDataIndex());

                // do additional styling for each annotation.
                // badge properties are retrieved in separate steps.
                annotationInfo.setIsXAxisBadgeEnabled(this.getBadgeEnabled(annotationItem.getDataIndex(), false));
                // Badge settings are fetched per orientation through overridable hooks; the false
                // and true arguments select the x and y axis.
                annotationInfo.setIsYAxisBadgeEnabled(this.getBadgeEnabled(annotationItem.getDataIndex(),
                    true));
                annotationInfo.setXAxisBadgeBackground(this.getBadgeColor(annotationItem.getDataIndex(),
                    false, false,
                    annotationInfo.getBackground()));
                annotationInfo.setYAxisBadgeBackground(this.getBadgeColor(annotationItem.getDataIndex(),
                    false, true,
                    annotationInfo.getBackground()));
                annotationInfo.setXAxisBadgeOutline(this.getBadgeColor(annotationItem.getDataIndex(),
                    true, false,
                    annotationInfo.getBackground()));
                annotationInfo.setYAxisBadgeOutline(this.getBadgeColor(annotationItem.getDataIndex(),
                    true, true,
                    annotationInfo.getBackground()));
                annotationInfo.setXAxisBadgeImagePath(this.getBadgeImagePath(
                    annotationItem.getDataIndex(), false));
                annotationInfo.setYAxisBadgeImagePath(this.getBadgeImagePath(
                    annotationItem.getDataIndex(), true));
                // Outline thickness, radius, size and margin have no per-point hook and use the
                // layer values for both axes.
                annotationInfo.setXAxisBadgeOutlineThickness(this.getAnnotationBadgeOutlineThickness());
                annotationInfo.setYAxisBadgeOutlineThickness(this.getAnnotationBadgeOutlineThickness());
                annotationInfo.setXAxisBadgeRadius(this.getAnnotationBadgeCornerRadius());
                annotationInfo.setYAxisBadgeRadius(this.getAnnotationBadgeCornerRadius());
                annotationInfo.setXAxisBadgeSize(this.getAnnotationBadgeSize());
                annotationInfo.setYAxisBadgeSize(this.getAnnotationBadgeSize());
                annotationInfo.setXAxisBadgeMargin(this.getAnnotationBadgeMargin());
                annotationInfo.setYAxisBadgeMargin(this.getAnnotationBadgeMargin());
                annotationInfo.setXAxisUserAnnotation(this.getUserAnnotation());
                annotationInfo.setYAxisUserAnnotation(this.getUserAnnotation());

                if (this.getStylingAxisAnnotation() != null)
                {
                    this.getStylingAxisAnnotation().invoke(this, annotationInfo);
                }

                // if called, and the mode for either value changed.. recompute them.
                if (xdisplayBefore != annotationInfo.getXAxisDisplayMode())
                {
                    // Only a changed display mode triggers reformatting; a callback that edits
                    // label text without changing the mode keeps its own text.
                    annotationInfo.setXAxisLabel(this.formatAnnotation(this.xAxis, annotationInfo, true));
                }

                if (ydisplayBefore != annotationInfo.getYAxisDisplayMode())
                {
                    annotationInfo.setYAxisLabel(this.formatAnnotation(this.yAxis, annotationInfo, false));
                }
            }

            // prepare annotation label positions
            // ONLY compute if the layer labels are visible.
            if (this.getAnnotationLabelVisible())
            {
                // iterate every point in the text
                for (int annoIndex = 0; annoIndex < correctedPoints.getCount(); annoIndex++)
                {
                    // prepare annotation labels (format applied).
                    DataAnnotationInfo annotationInfo3;
                    // Labels are laid out for every shape and label point of the item, in the same
                    // order as they were formatted.
                    annotationInfo3 = correctedPoints.inner[annoIndex];
                    boolean xValid;
                    // A null or empty label marks that axis as having nothing to place, which is
                    // passed to the frame manager as invalid.
                    xValid = !StringHelper.isNullOrEmpty(annotationInfo3.getXAxisLabel());
                    boolean yValid;
                    yValid = !StringHelper.isNullOrEmpty(annotationInfo3.getYAxisLabel());

                    // get abstract annotation positions for rendering.
                    DataAnnotationShapeFrameManager.prepare(
                        frame,
                        annotationInfo3,
                        this.getAnnotationPadding(),
                        xValid,
                        yValid,
                        this.xAxis,
                        this.yAxis,
                        this.xParams,
                        this.yParams);
                }
            }

            // use the overlay text property, falling back to the member path column.
            String text1;
            // OverlayText wins when non-empty; otherwise the text comes from the member path
            // column for this row.
            text1 = this.getOverlayText();
            if (StringHelper.isNullOrEmpty(text1))
            {
                // getLabelAt returns null for a missing column, an out-of-range row or a null
                // cell, so such rows carry no text content.
                text1 = this.getLabelAt(dataIndex, this.getOverlayTextColumn());
            }

            // init our default overlay text info
            Size textSize;
            textSize = new Size(0.0, 0.0);
            Point ptOverlayText;
            // The NaN position doubles as a hidden marker: unless a position is computed later,
            // the plottable check fails and the text is hidden.
            ptOverlayText = new Point(Double.NaN, Double.NaN);

            // resolve based on angle
            double angle;
            // Resolved per item from the target axis of this pass.
            angle = this.resolveOverlayTextAngle(targetAxis);

            // resolve colors based on color mode and source colors.
            Brush color;
            // An explicit overlay color wins, then the shifted shape brush if matching the layer,
            // otherwise null is passed on.
            color = this.getOverlayTextColor();
            if (color == null && this.getOverlayTextColorMatchLayer())
            {
                color = shapeBrush;
            }

            Brush background2;
            background2 = this.getOverlayTextBackground();
            if (background2 == null && this.getOverlayTextBackgroundMatchLayer())
            {
                background2 = shapeBrush;
            }

            Brush borderColor2;
            borderColor2 = this.getOverlayTextBorderColor();
            if (borderColor2 == null && this.getOverlayTextBorderMatchLayer())
            {
                borderColor2 = shapeBrush;
            }

            // describe the overlay text for styling.
            OverlayTextUpdatingEventArgs args;
            args = new OverlayTextUpdatingEventArgs();
            // Carries the row number so the overlay styling callback can vary its output per item.
            args.setDataIndex(dataIndex);

            // setup description of the overlay text
            args.setBackgroundMode(this.getOverlayTextBackgroundMode());
            args.setBackgroundShift(this.getOverlayTextBackgroundShift());
            args.setBackground(background2);
            args.setBorderMode(this.getOverlayTextBorderMode());
            args.setBorderShift(this.getOverlayTextBorderShift());
            args.setBorderStroke(borderColor2);
            args.setBorderRadius(this.getOverlayTextBorderRadius());
            args.setBorderThickness(this.getOverlayTextBorderThickness());
            args.setTextLocation(this.getOverlayTextLocation());
            args.setTextAngle(angle);
            args.setTextVisible(this.getOverlayTextVisible());
            args.setTextContent(text1);
            args.setTextColorMode(this.getOverlayTextColorMode());
            args.setTextColorShift(this.getOverlayTextColorShift());
            args.setTextColor(color);
            args.setShapeBrush(shapeBrush);        // info on shape
            args.setShapeOutline(shapeOutline);    // info on shape
            // Receives the inverse of the axis orientation flag, so targeting a horizontal axis
            // reports a non-horizontal shape.
            args.setShapeIsHorizontal(!isHorizontal);
            args.setHorizontalMargin(this.getOverlayTextHorizontalMargin());
            args.setVerticalPadding(this.getOverlayTextVerticalPadding());
            args.setVerticalMargin(this.getOverlayTextVerticalMargin());
            args.setHorizontalPadding(this.getOverlayTextHorizontalPadding());

            // get necessary styled values.
            if (this.getStylingOverlayText() != null && bHasOverlayText)
            {
                // Runs only when overlay text is renderable, so hidden text is never styled; its
                // edits are then normalized by validateEvent.
                this.getStylingOverlayText().invoke(this, args);
            }

            OverlayTextUtil.validateEvent(args);

            // add text info if needed
            if (bHasOverlayText && !args.getTextEmpty() && args.getTextVisible())
            {
                // compute size of overlay text based on layer properties.
                textSize = this.getView().measureText(args.getTextContent(), resolvedLabelFont);

                // compute overlay text position based on bounds of the shape.
                // in pixels!
                ptOverlayText =
                    OverlayTextUtil.getTextPosition(
                        args.getTextLocation(),
                        textSize,
                        args.getTextAngle(),
                        args.getHorizontalMargin(),
                        args.getVerticalMargin(),
                        args.getHorizontalPadding(),
                        args.getVerticalPadding(),
                        annotationItem.getShapeBounds(),
                        isHorizontal);
            }
            else
            {
                // hide the text.
                args.setTextVisible(false);
            }

            // check to make sure the point is plottable
            if (!Extensions.isPlottable(ptOverlayText))
            {
                // Catches both the never-computed NaN position and a computed position that is not
                // plottable.
                args.setTextVisible(false);
            }

            // generate the overlay text info item.
            if (modifyFrameMetadata)
            {
                // Sixteen overlay lists grow alongside the shape lists, including entries for
                // hidden text, so renderFrame finds the same item at index i in every list.
                frame.getOverlayTextBorderThickness().add(args.getBorderThickness());
                frame.getOverlayTextBorderColor().add(args.getBorderStroke());
                frame.getOverlayTextBorderRadius().add(args.getBorderRadius());
                frame.getOverlayTextBackground().add(args.getBackground());
                frame.getOverlayTextSize().add(textSize);
                frame.getOverlayTextFont().add(resolvedLabelFont);
                frame.getOverlayTextColor().add(args.getTextColor());
                frame.getOverlayTextAngle().add(args.getTextAngle());
                frame.getOverlayTextContent().add(args.getTextContent());
                frame.getOverlayTextHorizontalPadding().add(args.getHorizontalPadding());
                frame.getOverlayTextVerticalPadding().add(args.getVerticalPadding());
                frame.getOverlayTextHorizontalMargin().add(args.getHorizontalMargin());
                frame.getOverlayTextVerticalMargin().add(args.getVerticalMargin());
                frame.getOverlayTextVisible().add(args.getTextVisible());
                frame.getOverlayTextPositionX().add(ptOverlayText.getX());
                frame.getOverlayTextPositionY().add(ptOverlayText.getY());
            }
        }
    }

    /**
     * Replaces the overlay font with the default only when OverlayTextUtil reports it unset; a set
     * font is left untouched.
     */
    private void prepareFont()
    {
        if (OverlayTextUtil.isUnset(this._overlayTextStyle))
        {
            this._overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();
        }
    }

    @Override
    protected void renderFrame(Frame frame, SeriesView view)
    {
        // Base rendering runs before the shapes and overlays are applied.
        super.renderFrame(frame, view);
        Pool__1<Path> linePool;
        linePool = this.getDataAnnotationView().getLinePool();
        DataAnnotationShapeLayerFrame sframe;
        sframe = (DataAnnotationShapeLayerFrame)frame;
        int count;
        // The shape count drives this loop, and the overlay lists are read with the same index
        // because prepareSeries appends to both kinds per item.
        count = sframe.getShapePositions().getCount();
        int pathIndex;
        pathIndex = 0;
        for (int i = 0; i < count; i++)
        {
            // Hidden shapes consume no path: with three shapes and the middle one hidden, shapes 0
            // and 2 use paths 0 and 1, and the pool is trimmed to two afterwards.
            if (sframe.getShapeVisible().inner[i])
            {
                Tuple__2<Path, Integer> fetched;
                fetched = this.fetchPath(linePool, pathIndex, i, sframe);
                Path path;
                path = fetched.getItem1();
                // The returned index is the next free path for the following visible shape.
                pathIndex = fetched.getItem2().intValue();

                // split the shape into figures at points that cannot be plotted
                List__1<PathFigure> figures;
                figures = new List__1<PathFigure>(new TypeInfo(PathFigure.class));
                IEnumerator__1 pointEnumerator;
                // Points are split into separate figures at unplottable points: for A, B, NaN, C,
                // D, E this yields one figure A to B with one segment and one figure C to E with
                // two.
                pointEnumerator = ((List__1[])sframe.getShapePositions().inner)[i].getEnumerator();
                PathFigure figure;
                figure = null;
                boolean newFigure;
                newFigure = true;
                while (pointEnumerator.moveNext())
                {
                    Point point;
                    point = (Point)pointEnumerator.getCurrent();
                    if (!Extensions.isPlottable(point))
                    {
                        // A run is kept only if it has at least one segment, so a lone plottable
                        // point between gaps draws nothing.
                        if (figure != null && figure.getSegments().getCount() > 0)
                        {
                            figures.add(figure);
                        }

                        figure = null;
                        newFigure = true;
                        continue;
                    }

                    // The first plottable point after a gap starts a new figure instead of adding
                    // a segment.
                    if (newFigure)
                    {
                        figure = new PathFigure();
                        figure.setStartPoint(point);
                        newFigure = false;
                        continue;
                    }

                    LineSegment segment;
                    segment = new LineSegment();
                    segment.setPoint(point);
                    figure.getSegments().add(segment);
                }

                // Flushes the last run, which is not followed by a gap.
                if (figure != null && figure.getSegments().getCount() > 0)
                {
                    figures.add(figure);
                }

                PathGeometry geometry;
                geometry = new PathGeometry();
                IEnumerator__1<PathFigure> figureEnumerator;
                figureEnumerator = figures.getEnumerator();
                while (figureEnumerator.moveNext())
                {
                    PathFigure current;
                    current = figureEnumerator.getCurrent();
                    // Every figure of a shape shares its closed flag, so a closed shape broken by
                    // gaps closes each piece separately.
                    current.setIsClosed(sframe.getShapeClosed().inner[i]);
                    geometry.getFigures().add(current);
                }

                // The path gets a fresh geometry on every render, replacing what it held before.
                path.setData(geometry);
            }

            // Text and rectangle elements at this index are shown or collapsed together from the
            // stored visibility.
            if (sframe.getOverlayTextVisible().inner[i])
            {
                (this.getDataAnnotationView().getOverlayTextPool().getItem(i)).setVisibility(Visibility.VISIBLE);
                (this.getDataAnnotationView().getOverlayRectPool().getItem(i)).setVisibility(Visibility.VISIBLE);
            }
            else
            {
                (this.getDataAnnotationView().getOverlayTextPool().getItem(i)).setVisibility(Visibility.COLLAPSED);
                (this.getDataAnnotationView().getOverlayRectPool().getItem(i)).setVisibility(Visibility.COLLAPSED);
            }

            // Builds the render description only for visible text; values come from this item's
            // frame entries, except the location, which is read from the layer property.
            if (sframe.getOverlayTextVisible().inner[i])
            {
                OverlayTextInfo info;
                info = new OverlayTextInfo();
                info.setBackground(sframe.getOverlayTextBackground().inner[i]);
                info.setTextColor(sframe.getOverlayTextColor().inner[i]);
                info.setVerticalPadding(sframe.getOverlayTextVerticalPadding().inner[i]);
                info.setHorizontalPadding(sframe.getOverlayTextHorizontalPadding().inner[i]);
                info.setHorizontalMargin(sframe.getOverlayTextHorizontalMargin().inner[i]);
                info.setVerticalMargin(sframe.getOverlayTextVerticalMargin().inner[i]);
                info.setBorderThickness(sframe.getOverlayTextBorderThickness().inner[i]);
                info.setBorderStroke(sframe.getOverlayTextBorderColor().inner[i]);
                info.setBorderRadius(sframe.getOverlayTextBorderRadius().inner[i]);
                info.setTextLocation(this.getOverlayTextLocation());
                info.setTextAngle(sframe.getOverlayTextAngle().inner[i]);
                info.setTextVisible(sframe.getOverlayTextVisible().inner[i]);
                info.setTextContent(sframe.getOverlayTextContent().inner[i]);
                info.setTextFont(sframe.getOverlayTextFont().inner[i]);
                info.setTextSize(sframe.getOverlayTextSize().inner[i]);
                info.setTextElement(this.getDataAnnotationView().getOverlayTextPool().getItem(i));
                info.setRectElement(this.getDataAnnotationView().getOverlayRectPool().getItem(i));
                double x;
                x = sframe.getOverlayTextPositionX().inner[i];
                double y;
                y = sframe.getOverlayTextPositionY().inner[i];
                info.setTextPosition(new Point(x, y));
                // Background and foreground are applied to the pooled elements before both are
                // rendered, then the font and metrics are ensured on the text element.
                OverlayTextUtil.setBackground(info.getRectElement(), info.getBackground(), info.getBorderStroke(),
                    info.getBorderThickness(), info.getBorderRadius());
                OverlayTextUtil.setForeground(info.getTextElement(), info.getTextColor());
                OverlayTextUtil.renderOverlayText(info);
                OverlayTextUtil.renderOverlayRect(info);
                this.getView().ensureFont(info.getTextElement(), info.getTextFont());
                this.getView().ensureMetrics(info.getTextElement(), info.getTextFont());
            }
        }

        // Drops pooled paths beyond those used this render, so shapes that became hidden or
        // vanished leave no stale paths.
        linePool.setCount(pathIndex);
        // While animating, annotations follow the transition frame with force true; otherwise the
        // current frame is used without force.
        if (this.animationActive())
        {
            this.updateAnnotations((DataAnnotationShapeLayerFrame)this.getTransitionFrame(), true);
        }
        else
        {
            this.updateAnnotations((DataAnnotationShapeLayerFrame)this.getCurrentFrame(), false);
        }
    }

    /**
     * Takes the pooled path at pathIndex, applies the shape's stroke thickness, outline and fill
     * from the frame plus the layer's dash and line settings, and returns it with pathIndex plus
     * one as the next free index.
     */
    private Tuple__2<Path, Integer> fetchPath(
        Pool__1<Path> pool, int pathIndex, int shapeIndex, DataAnnotationShapeLayerFrame frame)
    {
        Path path;
        path = pool.getItem(pathIndex);
        path.setStrokeThickness(frame.getShapeThickness().inner[shapeIndex]);
        path.setStroke(frame.getShapeOutlines().inner[shapeIndex]);
        path.setFill(frame.getShapeBrushes().inner[shapeIndex]);
        path.setStrokeDashArray(this.getActualDashArray());
        path.setStrokeLineJoin(this.getLineJoin());
        path.setStrokeStartLineCap(this.getLineCap());
        path.setStrokeEndLineCap(this.getLineCap());
        path.setStrokeDashCap(this.getDashCap());
        path.setStrokeMiterLimit(this.getMiterLimit());
        return new Tuple__2<Path, Integer>(
            new TypeInfo(Path.class), new TypeInfo(Integer.class), path, pathIndex + 1);
    }

    @Override
    protected AnnotationAppearanceMode getDefaultAppearanceMode()
    {
        // Without an explicit mode the layer uses DASH_PATTERN, which getResolvedShiftAmount pairs
        // with the NaN opacity default.
        return AnnotationAppearanceMode.DASH_PATTERN;
    }

    @Override
    protected double getResolvedShiftAmount()
    {
        // Only an unset, NaN ShiftAmount is resolved per mode: BRIGHTNESS_SHIFT gives 0.1,
        // SATURATION_SHIFT gives -0.4, and DASH_PATTERN or OPACITY_SHIFT give NaN; any other mode
        // falls through to the NaN ShiftAmount itself.
        if (Double.isNaN(this.getShiftAmount()))
        {
            switch (this.getActualAppearanceMode())
            {
                case BRIGHTNESS_SHIFT:
                    return this.getDefaultBrightnessShift();

                case SATURATION_SHIFT:
                    return this.getDefaultSaturationShift();

                case DASH_PATTERN:
                case OPACITY_SHIFT:
                    return this.getDefaultOpacityShift();
            }
        }

        return this.getShiftAmount();
    }

    @Override
    protected void updateAppearanceSettings()
    {
        super.updateAppearanceSettings();
        // Stored after the base settings update, and this is the amount prepareSeries uses to
        // shift the shape brushes.
        this.setActualShiftAmount(this.getResolvedShiftAmount());
    }

    @Override
    protected DoubleCollection getDefaultDashArray()
    {
        // Built once from 2 and 4 units converted with DeviceUtils.toPixelUnits; the same
        // collection is returned on every later call.
        if (this._defaultDashPattern == null)
        {
            this._defaultDashPattern = new DoubleCollection();
            this._defaultDashPattern.add(DeviceUtils.toPixelUnits(2.0));
            this._defaultDashPattern.add(DeviceUtils.toPixelUnits(4.0));
        }

        return this._defaultDashPattern;
    }

    /**
     * Formats a number for an axis label and returns null for NaN, so a missing value produces no
     * label.
     */
    public String formatValue(Axis axis, double value, int minPrecision, int maxPrecision)
    {
        if (Double.isNaN(value))
        {
            return null;
        }

        // A non-negative minimum uses a number format with that many minimum fraction digits and a
        // maximum of maxPrecision when positive, else the minimum; min 2 with max 0 gives exactly
        // two fraction digits.
        if (minPrecision >= 0)
        {
            NumberFormatSpecifier spec;
            spec = new NumberFormatSpecifier();
            spec.setMinimumFractionDigits(minPrecision);
            spec.setMaximumFractionDigits(maxPrecision > 0 ? maxPrecision : minPrecision);

            BindingFormatter tempBinding;
            tempBinding = new BindingFormatter();
            tempBinding.setFormatString("{0}");
            tempBinding.setFormatSpecifiers(new Object[] { spec });
            return tempBinding.format(value);
        }

        // With no minimum and a negative maximum, precision comes from the axis interval: one more
        // than the decimal places the interval needs; a non-negative maximum is used as given.
        if (maxPrecision < 0)
        {
            if (axis.getIsNumeric())
            {
                double niceInterval;
                niceInterval = axis.resolveActualInterval();
                maxPrecision = 0;
                if (niceInterval != 0)
                {
                    // Worked numbers: interval 0.25 has log10 -0.60 and floor -1, giving 1 and
                    // then 2 after the increment; interval 50 has log10 1.70 and floor 1, clamped
                    // to 0, then 1.
                    maxPrecision = (int)Math.max(-Math.floor(Math.log10(niceInterval)), 0.0);
                }

                maxPrecision++;
            }
            else
            {
                // Non-numeric axes round to whole numbers.
                maxPrecision = 0;
            }
        }

        // Rounds to maxPrecision, from the caller or the interval, before converting to text.
        value = MathHelpers.round10N(value, maxPrecision);
        String result;
        result = NumberUtil.doubleToString(value);
        return result;
    }

    /**
     * Picks the label text for one axis of a point from its display mode: data value, data label,
     * pixel, window or axis value.
     */
    public String formatAnnotation(
        Axis axis, DataAnnotationInfo annotationInfo, boolean isX)
    {
        double value;
        value = isX ? annotationInfo.getDataValueX() : annotationInfo.getDataValueY();
        String text;
        text = isX ? annotationInfo.getDataLabelX() : annotationInfo.getDataLabelY();

        double rawAxisValue;
        rawAxisValue = isX ? annotationInfo.getXAxisValue() : annotationInfo.getYAxisValue();
        double pixelAxisValue;
        pixelAxisValue = isX ? annotationInfo.getXAxisPixel() : annotationInfo.getYAxisPixel();
        double windowAxisValue;
        windowAxisValue =
            isX ? annotationInfo.getXAxisWindow() : annotationInfo.getYAxisWindow();

        // determine the source display mode of the annotation.
        DataAnnotationDisplayMode displayMode;
        displayMode =
            isX
                ? annotationInfo.getXAxisDisplayMode()
                : annotationInfo.getYAxisDisplayMode();
        // A per-point HIDDEN mode always produces no label, even if the layer sets another mode.
        if (displayMode == DataAnnotationDisplayMode.HIDDEN)
        {
            return null;
        }

        // if the layer has something set, then convert auto modes to the proper
        // layer based setting
        if (this.getAnnotationLabelDisplayMode() != DataAnnotationDisplayMode.AUTO
            && displayMode == DataAnnotationDisplayMode.AUTO)
        {
            // The layer mode replaces AUTO only; an explicit per-point mode always wins.
            displayMode = this.getAnnotationLabelDisplayMode();
        }

        // custom label value takes precedence.. then axis value (formatted)
        // then the unformatted value.
        if (displayMode == DataAnnotationDisplayMode.AUTO)
        {
            // AUTO prefers the data label, then the raw axis value, then the data value: a point
            // with no label, a hidden axis label and data value 4.5 resolves to DATA_VALUE, and
            // with all three missing the mode stays AUTO and null is returned.
            if (!StringHelper.isNullOrEmpty(text))
            {
                displayMode = DataAnnotationDisplayMode.DATA_LABEL;
            }
            else if (!Double.isNaN(rawAxisValue))
            {
                displayMode = DataAnnotationDisplayMode.AXIS_VALUE;
            }
            else if (!Double.isNaN(value))
            {
                displayMode = DataAnnotationDisplayMode.DATA_VALUE;
            }
        }

        // return the string
        if (displayMode == DataAnnotationDisplayMode.DATA_VALUE)
        {
            // Data values use the layer's precision settings, including interval-based precision
            // when both are negative.
            return this.formatValue(
                axis,
                value,
                this.getAnnotationValueMinPrecision(),
                this.getAnnotationValueMaxPrecision());
        }

        if (displayMode == DataAnnotationDisplayMode.DATA_LABEL)
        {
            // An empty data label gives null rather than an empty string, which later marks that
            // axis as invalid for layout.
            if (StringHelper.isNullOrEmpty(text))
            {
                return null;
            }

            return text;
        }

        if (displayMode == DataAnnotationDisplayMode.PIXEL_VALUE)
        {
            int minPrecision;
            // Pixel values use the minimum precision, or 0 when it is negative, for both bounds
            // passed to formatValue.
            minPrecision =
                this.getAnnotationValueMinPrecision() < 0 ? 0 : this.getAnnotationValueMinPrecision();
            int maxPrecision;
            maxPrecision =
                this.getAnnotationValueMinPrecision() < 0 ? 0 : this.getAnnotationValueMinPrecision();
            return this.formatValue(axis, pixelAxisValue, minPrecision, maxPrecision);
        }

        if (displayMode == DataAnnotationDisplayMode.WINDOW_VALUE)
        {
            int minPrecision;
            // Window values use the minimum precision, or 2 when it is negative, for both bounds.
            minPrecision =
                this.getAnnotationValueMinPrecision() < 0 ? 2 : this.getAnnotationValueMinPrecision();
            int maxPrecision;
            maxPrecision =
                this.getAnnotationValueMinPrecision() < 0 ? 2 : this.getAnnotationValueMinPrecision();
            return this.formatValue(axis, windowAxisValue, minPrecision, maxPrecision);
        }

        if (displayMode == DataAnnotationDisplayMode.AXIS_VALUE)
        {
            // Numeric axes format the unscaled axis value; other axes ask the axis for the label
            // of the point's data value.
            if (axis.getIsNumeric())
            {
                return this.formatValue(
                    axis,
                    rawAxisValue,
                    this.getAnnotationValueMinPrecision(),
                    this.getAnnotationValueMaxPrecision());
            }

            return axis.getValueLabel(value);
        }

        // Any mode not handled here yields no label.
        return null;
    }

    /**
     * The data index and orientation are not read here; the layer-wide setting applies to every
     * point.
     */
    protected boolean getBadgeEnabled(int dataIndex, boolean isVertical)
    {
        // use the layer default
        return this.getAnnotationBadgeEnabled();
    }

    protected Brush getBadgeColor(
        int dataIndex, boolean outline, boolean isVertical, Brush background)
    {
        // Returns the layer badge background for every request; outline, orientation and
        // background arguments are not read here.
        return this.getAnnotationBadgeBackground();
    }

    protected String getBadgeImagePath(int dataIndex, boolean isVertical)
    {
        // Layer-wide image path for every point and orientation.
        return this.getAnnotationBadgeImagePath();
    }

    /**
     * A null color yields a brush contrasting with the background; any given color is returned
     * unchanged.
     */
    public Brush getBrushOrContrast(Brush color, Brush background)
    {
        if (color == null)
        {
            return OverlayTextUtil.getContrasting(background);
        }

        return color;
    }

    public Brush getBrushFromColumn(
        int dataIndex, IFastItemColumn__1<Object> colorColumn)
    {
        // A string cell is parsed as a CSS color, a brush cell is returned as is, and any other
        // value, a null column or an index at or past the column count gives null.
        if (colorColumn != null && colorColumn.getCount() > dataIndex)
        {
            Object cc;
            cc = colorColumn.getItem(dataIndex);
            if (cc instanceof String)
            {
                return CSSColorUtil.stringToBrush((String)cc);
            }
            else if (Caster.dynamicCast(cc, Brush.class) != null)
            {
                return (Brush)cc;
            }

            return null;
        }

        return null;
    }

    /**
     * Returns the cell's toString, or null for a missing column, an out-of-range index or a null
     * cell.
     */
    public String getLabelAt(int dataIndex, IFastItemColumn__1<Object> labels)
    {
        String labelValue;
        labelValue = null;

        // get value object from the text column
        if (labels != null && labels.getCount() > dataIndex)
        {
            Object item;
            item = labels.getItem(dataIndex);
            if (item != null)
            {
                labelValue = item.toString();
            }
        }

        return labelValue;
    }

    public double getValueAt(
        int dataIndex, IFastItemColumn__1<Double> values, Axis axis)
    {
        // get value from the double column
        // retrieve based off the axis... and the point position.
        if (values != null && values.getCount() > dataIndex)
        {
            double val;
            val = values.getItem(dataIndex);

            // On category axes other than date-time ones whose category mode is not MODE0, the
            // value is moved half a category: a stored 3 becomes 3.5.
            if (axis != null
                && axis.getIsCategory()
                && !axis.getIsDateTime()
                && ((CategoryAxisBase)Caster.dynamicCast(axis, CategoryAxisBase.class)).getCategoryMode()
                    != CategoryMode.MODE0)
            {
                val = val + 0.5;
            }

            return val;
        }

        // NaN signals a missing column or index past its end.
        return Double.NaN;
    }

    public Point getPointAt(
        int dataIndex, IFastItemColumn__1<Object> values)
    {
        if (values != null && values.getCount() > dataIndex)
        {
            Object val;
            val = values.getItem(dataIndex);

            // Only cells whose class is exactly Point are returned; subclasses, other types and
            // nulls give a NaN point.
            if (val != null && val.getClass() == Point.class)
            {
                return (Point)values.getItem(dataIndex);
            }

            return new Point(Double.NaN, Double.NaN);
        }

        return new Point(Double.NaN, Double.NaN);
    }

    /**
     * Maps a shape point to pixels; bounds selects whether infinite coordinates are placed on the
     * window edges or one unit beyond them.
     */
    private Point scaleToPixel(Point worldPoint, boolean bounds)
    {
        boolean force1Scale;
        force1Scale = false;
        boolean force2Scale;
        force2Scale = false;

        // local vars for world mapping
        double pt1;
        double pt2;

        // we are limiting the bounds vs the visible data.
        int posInfinity;
        // With bounds, infinities map to world positions 1 and 0, the window edges; without
        // bounds, to 2 and -1, one window beyond each edge.
        posInfinity = bounds ? 1 : 2;
        int negInfinity;
        negInfinity = bounds ? 0 : -1;

        // use world coordinates for plotting
        if (this.getItemsUseWorldCoordinates())
        {
            // In world mode both coordinates are already window positions, so only infinities are
            // replaced before one fromWorld call.
            pt1 = worldPoint.getX();
            pt2 = worldPoint.getY();

            if (Double.isInfinite(pt1) && pt1 > 0)
            {
                pt1 = posInfinity;
            }

            if (Double.isInfinite(pt1) && pt1 < 0)
            {
                pt1 = negInfinity;
            }

            if (Double.isInfinite(pt2) && pt2 > 0)
            {
                pt2 = posInfinity;
            }

            if (Double.isInfinite(pt2) && pt2 < 0)
            {
                pt2 = negInfinity;
            }

            // return the covnerted value
            return this.getSeriesViewer().fromWorld(new Point(pt1, pt2));
        }

        // preserved the convention of using the viewable data points... where
        // the actual window rectangle is 0..1.
        pt1 = worldPoint.getX();
        // Otherwise coordinates are axis values, and infinities are handled separately because an
        // axis cannot scale them.
        pt2 = worldPoint.getY();

        // handle infinity as a special case.
        if (Double.isInfinite(pt1) && pt1 > 0)
        {
            // Infinite values are mapped through the world window and floored to whole pixels,
            // then flagged so they bypass axis scaling.
            pt1 = Math.floor(this.fromWorldX(posInfinity));
            force1Scale = true;
        }

        if (Double.isInfinite(pt1) && pt1 < 0)
        {
            // return the scaled infinity.
            pt1 = Math.floor(this.fromWorldX(negInfinity));
            force1Scale = true;
        }

        if (Double.isInfinite(pt2) && pt2 > 0)
        {
            // return the scaled infinity.
            pt2 = Math.floor(this.fromWorldY(posInfinity));
            force2Scale = true;
        }

        // handle infinity as a special case.
        if (Double.isInfinite(pt2) && pt2 < 0)
        {
            // return the scaled infinity.
            pt2 = Math.floor(this.fromWorldY(negInfinity));
            force2Scale = true;
        }

        // skip axis scaling for values already resolved to pixels.
        double f1;
        // NaN passes through unscaled, so a point missing a coordinate stays unplottable and
        // splits its figure in renderFrame.
        f1 = force1Scale || Double.isNaN(pt1) ? pt1 : this.fromAxisX(pt1);
        double f2;
        f2 = force2Scale || Double.isNaN(pt2) ? pt2 : this.fromAxisY(pt2);
        return new Point(f1, f2);
    }

    /**
     * Uses the axis and scaler from the last prepareSeries call, so it is only meaningful after
     * one has run.
     */
    public double fromAxisX(double value)
    {
        return this.xAxis.getScaledValue(value, this.xParams);
    }

    public double fromAxisY(double value)
    {
        return this.yAxis.getScaledValue(value, this.yParams);
    }

    /**
     * True only when the last prepareSeries left both axes and scalers set and the index is inside
     * both the source and the item list.
     */
    public boolean isValidAnnotationAt(int dataIndex)
    {
        // we need at least two axes to use this
        if (this.xAxis == null)
        {
            return false;
        }

        if (this.yAxis == null)
        {
            return false;
        }

        if (this.xParams == null)
        {
            return false;
        }

        if (this.yParams == null)
        {
            return false;
        }

        // ensure data source is assigned and the index is within both the source
        // and the annotation list
        if (this.getFastItemsSource() == null)
        {
            return false;
        }

        // The source count and item list count are checked separately since the list can lag
        // behind source changes between passes.
        if (dataIndex < 0 || dataIndex >= this.getFastItemsSource().getCount())
        {
            return false;
        }

        if (this._dataAnnotations == null)
        {
            return false;
        }

        if (dataIndex < 0 || dataIndex >= this._dataAnnotations.getCount())
        {
            return false;
        }

        // assume the annotation is valid at this point
        return true;
    }

    /**
     * Returns the first axis, in the chart's full axis order, whose orientation differs from main;
     * null when the viewer is not the chart viewer class or no such axis exists.
     */
    private Axis getOppositeAxis(Axis main)
    {
        // find the first axis with the opposite orientation and use it.
        if (Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class) != null)
        {
            IEnumerator__1<Axis> axisEnumerator;
            axisEnumerator = ((XamDataChart)this.getSeriesViewer()).getFullAxes().getEnumerator();
            while (axisEnumerator.moveNext())
            {
                Axis a;
                a = axisEnumerator.getCurrent();
                // Orientation differs when exactly one of the two axes is vertical.
                if ((a.getIsVertical() && !main.getIsVertical())
                    || (!a.getIsVertical() && main.getIsVertical()))
                {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Set by prepareSeries for the axis just prepared, so it reflects only the last axis when
     * several are prepared in one frame.
     */
    private boolean _isTargetingHorizontalAxis;

    private boolean setIsTargetingHorizontalAxis(boolean value)
    {
        this._isTargetingHorizontalAxis = value;
        return value;
    }

    public boolean getIsTargetingHorizontalAxis()
    {
        return this._isTargetingHorizontalAxis;
    }

    public Point fromWorld(Point pt)
    {
        return this.getSeriesViewer().fromWorld(pt);
    }

    /**
     * The unused coordinate is NaN and only X of the converted point is returned.
     */
    public double fromWorldX(double val)
    {
        return this.getSeriesViewer().fromWorld(new Point(val, Double.NaN)).getX();
    }

    /**
     * Same as fromWorldX but returns Y, with X left as NaN.
     */
    public double fromWorldY(double val)
    {
        return this.getSeriesViewer().fromWorld(new Point(Double.NaN, val)).getY();
    }

    public Point toWorld(Point pt)
    {
        return this.getSeriesViewer().toWorld(pt);
    }

    public double toWorldX(double val)
    {
        // Inverse of fromWorldX; prepareSeries uses it to store a point's window position for
        // WINDOW_VALUE labels.
        return this.getSeriesViewer().toWorld(new Point(val, Double.NaN)).getX();
    }

    public double toWorldY(double val)
    {
        // Inverse of fromWorldY, used for the y window position.
        return this.getSeriesViewer().toWorld(new Point(Double.NaN, val)).getY();
    }
}
