/*
 * Implements a radial gauge control. Dependency properties describe the value range, angles,
 * needle, scale, ticks, labels, ranges and backing, and most changes reach onPropertyChanged,
 * which marks the gauge dirty and asks the view to schedule an arrange. arrangeGauge then prepares
 * the next RadialGaugeFrame from the current properties and renders it. When a transition duration
 * is set, it instead interpolates a current frame between previous and next as the animator
 * reports progress. The three frames are buffers that are swapped rather than reallocated, so
 * their roles change on each dirty arrange and when an animation ends. Rendering reuses pooled
 * Path and TextBlock objects whose lifecycle callbacks go to the view, and pointer input maps
 * points back to values through the scaler so the needle can be dragged.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Holds the gauge's state and geometry logic, while every drawing target comes from the
 * XamRadialGaugeView created in the constructor. Nearly every method reaches the view through
 * getView(), including the property callbacks, so the view has to exist before any property is
 * assigned. The class is package-private; the public members are used by the surrounding wrapper
 * code.
 */
class XamRadialGauge extends Control {

    public XamRadialGauge() {
        // The view is created before anything else because setRanges further down fires the Ranges
        // property callback, which calls getView().scheduleArrange(). Without a view at that point
        // the constructor would throw, so this line has to stay first.
        setView(new XamRadialGaugeView(this));
        this.getView().onInit();

        // Starts as an empty rect rather than null, because setViewport compares the old viewport
        // with equals before storing the new one. isValid also rejects an empty viewport, so no
        // arrange prepares or renders anything until real bounds have been supplied.
        this._viewport = Rect.getEmpty();



        // The three frames are allocated once and afterwards only swapped. Next receives freshly
        // prepared values, previous keeps the last target as the start of an interpolation, and
        // current holds the interpolated result while an animation runs. Nothing allocates a
        // fourth frame, so code that keeps a frame reference must expect its role to change.
        this.setPreviousFrame(new RadialGaugeFrame());
        this.setNextFrame(new RadialGaugeFrame());
        this.setCurrentFrame(new RadialGaugeFrame());
        // Assigning the collection fires the Ranges callback, which subscribes this gauge to the
        // collection's change events. Ranges added later through that collection get their own
        // property-changed subscription in ranges_CollectionChanged.
        this.setRanges(new RadialGaugeRangeCollection());
        this.setIsDirty(true);
        // The animator runs from 0 to 1 and is built with the current TransitionDuration, which is
        // the default 0 at this point. Later duration changes update it through
        // setIntervalMilliseconds in onPropertyChanged, so the animator is never replaced.
        this.setAnimator(new DoubleAnimator(0, 1, this.getTransitionDuration()));
        // Every animator property change is copied into TransitionProgress, and that callback
        // interpolates and renders frames. This subscription is what drives an animation frame by
        // frame; without it the animator would run but nothing would be drawn in between.
        this.getAnimator().setPropertyChanged(FunctionDelegate.combine(this.getAnimator().getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamRadialGauge.Animator_PropertyChanged") {
            public void invoke(Object sender, PropertyChangedEventArgs e) {
                XamRadialGauge.this.animator_PropertyChanged(sender, e);
            }
        }));

        setDefaultStyleKey(XamRadialGauge.class);

        // The label pool delegates create, activate, deactivate and destroy to the view, so the
        // view decides how pooled text blocks enter and leave its visual tree. renderScale only
        // pushes finished items back and pops the ones it needs.
        setLabels(new StackPool__1<TextBlock>(new TypeInfo(TextBlock.class)));
        this.getLabels().setActivate(new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.LabelActivate") {
            public void invoke(TextBlock pooledObj) {
                getView().labelActivate(pooledObj);
            }
        });
        this.getLabels().setDeactivate(new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.LabelDeactivate") {
            public void invoke(TextBlock pooledObj) {
                getView().labelDeactivate(pooledObj);
            }
        });
        this.getLabels().setDestroy(new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.LabelDestroy") {
            public void invoke(TextBlock pooledObj) {
                getView().labelDestroy(pooledObj);
            }
        });
        this.getLabels().setCreate(new Func__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.LabelCreate") {
            public TextBlock invoke() {
                return getView().labelCreate();
            }
        });

        // Major ticks and minor ticks have separate pools with the same path callbacks, so each
        // kind keeps its own set of reusable paths and their counts do not interfere.
        setTicks(new StackPool__1<Path>(new TypeInfo(Path.class)));
        this.getTicks().setActivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathActivate") {
            public void invoke(Path pooledObj) {
                getView().pathActivate(pooledObj);
            }
        });
        this.getTicks().setDeactivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathDeactivate") {
            public void invoke(Path pooledObj) {
                getView().pathDeactivate(pooledObj);
            }
        });
        this.getTicks().setDestroy(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathDestroy") {
            public void invoke(Path pooledObj) {
                getView().pathDestroy(pooledObj);
            }
        });
        this.getTicks().setCreate(new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathCreate") {
            public Path invoke() {
                return getView().pathCreate();
            }
        });

        setMinorTicks(new StackPool__1<Path>(new TypeInfo(Path.class)));
        this.getMinorTicks().setActivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathActivate") {
            public void invoke(Path pooledObj) {
                getView().pathActivate(pooledObj);
            }
        });
        this.getMinorTicks().setDeactivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathDeactivate") {
            public void invoke(Path pooledObj) {
                getView().pathDeactivate(pooledObj);
            }
        });
        this.getMinorTicks().setDestroy(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathDestroy") {
            public void invoke(Path pooledObj) {
                getView().pathDestroy(pooledObj);
            }
        });
        this.getMinorTicks().setCreate(new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.PathCreate") {
            public Path invoke() {
                return getView().pathCreate();
            }
        });

        // Range shapes use the view's dedicated range-path callbacks instead of the tick
        // callbacks, so the view can treat range paths differently from tick paths.
        setRangeShapes(new StackPool__1<Path>(new TypeInfo(Path.class)));
        this.getRangeShapes().setActivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.RangePathActivate") {
            public void invoke(Path pooledObj) {
                getView().rangePathActivate(pooledObj);
            }
        });
        this.getRangeShapes().setDeactivate(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.RangePathDeactivate") {
            public void invoke(Path pooledObj) {
                getView().rangePathDeactivate(pooledObj);
            }
        });
        this.getRangeShapes().setDestroy(new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.RangePathDestroy") {
            public void invoke(Path pooledObj) {
                getView().rangePathDestroy(pooledObj);
            }
        });
        this.getRangeShapes().setCreate(new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamRadialGaugeView.RangePathCreate") {
            public Path invoke() {
                return getView().rangePathCreate();
            }
        });

        // The initial scaler uses the actual range 0 to 100 and the default start angle, end angle
        // and sweep direction. Any later change to the range, the angles, the sweep or many scale
        // settings replaces it with a new scaler in onPropertyChanged; the scaler object itself is
        // never modified.
        this.setScaler(new RadialGaugeScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), this.getScaleStartAngle(), this.getScaleEndAngle(), this.getScaleSweepDirection()));
    }

    
    /**
     * Lifecycle calls are forwarded to the view only; the gauge keeps no attachment state of its
     * own.
     */
    public void onDetachedFromUI() {
        getView().onDetachedFromUI();
    }

    
    public void onAttachedToUI() {
        getView().onAttachedToUI();
    }

    /**
     * Sanitized and ordered copy of MinimumValue, kept in step by the MinimumValue and
     * MaximumValue callback. The scaler, the label and tick loops, the drag constraint and isValid
     * read this field, not the raw property.
     */
    private double _actualMinimumValue = MinimumValueDefaultValue;

    /**
     * Writes only the field; it neither rebuilds the scaler nor marks the gauge dirty. The range
     * callback sets both actual bounds and then creates a new scaler itself.
     */
    public double setActualMinimumValue(double value) {
        this._actualMinimumValue = value;
        return value;
    }

    public double getActualMinimumValue() {
        return this._actualMinimumValue;
    }

    /**
     * Sanitized, ordered copy of MaximumValue, starting at 100 and updated together with the
     * actual minimum.
     */
    private double _actualMaximumValue = MaximumValueDefaultValue;

    public double setActualMaximumValue(double value) {
        this._actualMaximumValue = value;
        return value;
    }

    public double getActualMaximumValue() {
        return this._actualMaximumValue;
    }

    /**
     * Optional callbacks invoked by prepareScale once per label. formatLabel may change the label
     * text, and alignLabel may change the text, the measured size and the offsets before they are
     * stored in the frame.
     */
    public FormatRadialGaugeLabelHandler formatLabel = null;
    public AlignRadialGaugeLabelHandler alignLabel = null;

    
    /**
     * Maps a value to an angle through the current scaler. The needle, ticks, labels and ranges
     * all use the same scaler, so they line up with each other.
     */
    public double scaleValue(double value) {
        return this.getScaler().scale(value);
    }

    
    /**
     * Inverse of scaleValue, used by the pointer code to turn an angle back into a gauge value.
     */
    public double unscaleValue(double value) {
        return this.getScaler().unscale(value);
    }

    
    /**
     * Converts a screen point to a value. It takes the angle from the gauge center to the point
     * and shifts it by one full turn when it lies before the scaler's start angle, or back by one
     * turn when it lies after the end angle, then unscales it. Example: with a start angle of 2.36
     * and a point at angle 0.5, the angle becomes 0.5 + 6.28 = 6.78 before unscaling. Points in
     * the gap outside the sweep yield values outside the actual range, and dragNeedle decides what
     * happens to those.
     */
    public double getValueForPoint(Point point) {
        double outerExtent = 1;
        Rect viewport = this.getViewport();
        double radius = Math.min(viewport._width / 2, viewport._height / 2) * (outerExtent * this.getRadiusMultiplier());

        Point center = this.getGaugeCenter();
        double centerX = center.getX();
        double centerY = center.getY();
        double angle = GeometryUtil.getAngleTo(new Point(centerX, centerY), point);

        if (this.getScaler() != null && angle < this.getScaler().getStartAngle()) {
            angle += Math.PI * 2;
        }
        if (this.getScaler() != null && angle > this.getScaler().getEndAngle()) {
            angle -= Math.PI * 2;
        }

        return this.unscaleValue(angle);
    }

    
    /**
     * Returns the screen point at a value's angle, at extentFraction of the gauge radius. The
     * radius is half the smaller viewport side times RadiusMultiplier. Example: a 300 by 200
     * viewport with multiplier 1 and extent 0.5 gives 100 * 0.5 = 50 units from the center along
     * that angle.
     */
    public Point getPointForValue(double value, double extentFraction) {
        double angle = this.scaleValue(value);
        double radius = Math.min(this.getViewport()._width / 2, this.getViewport()._height / 2) *
                this.getRadiusMultiplier() * extentFraction;
        Point center = this.getGaugeCenter();
        double centerX = center.getX();
        double centerY = center.getY();
        double px = centerX + Math.cos(angle) * radius;
        double py = centerY + Math.sin(angle) * radius;
        return new Point(px, py);
    }

    /**
     * Cycles through the collection so that any number of ranges gets a brush. With 3 brushes,
     * range index 4 takes brush 4 % 3 = 1. A null or empty collection returns null, which leaves a
     * range without a brush of its own unpainted.
     */
    private Brush getBrushByIndex(int index, BrushCollection brushes) {
        if (brushes != null && brushes.getCount() > 0) {
            return brushes.getItem(index % brushes.getCount());
        }
        return null;
    }

    private XamRadialGaugeView _view;

    /**
     * Called only from the constructor. Replacing the view later would leave the pools' callbacks
     * bound to the first view.
     */
    public XamRadialGaugeView setView(XamRadialGaugeView value) {
        this._view = value;
        return value;
    }

    public XamRadialGaugeView getView() {
        return this._view;
    }

    
    /**
     * Static callbacks like this one route each dependency property change to the instance's
     * onPropertyChanged under the property's public name. The name string, not the property
     * object, selects the case there, so a new property needs a matching case or its change is
     * stored without any further effect.
     */
    private static PropertyChangedCallback _delegate_rangeBrushesProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("RangeBrushes", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String RangeBrushesPropertyName = "RangeBrushes";

    /**
     * Defaults to null, in which case ranges that have no brush of their own get no brush from
     * getBrushByIndex.
     */
    public static DependencyProperty rangeBrushesProperty = DependencyProperty.register(RangeBrushesPropertyName, BrushCollection.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_rangeBrushesProperty_PropertyChanged));


    public BrushCollection setRangeBrushes(BrushCollection value) {
        // A new collection first reaches the view through onRangeBrushesChanged with the old and
        // new collections, and then marks the gauge dirty and schedules an arrange in the second
        // switch.
        setValue(this.rangeBrushesProperty, value);
        return value;
    }

    public BrushCollection getRangeBrushes() {
        return (BrushCollection)this.getValue(this.rangeBrushesProperty);
    }

    
    private static PropertyChangedCallback _delegate_rangeOutlinesProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("RangeOutlines", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String RangeOutlinesPropertyName = "RangeOutlines";

    /**
     * Range outlines cycle by range index in the same way as RangeBrushes, and are used only when
     * a range has no outline of its own.
     */
    public static DependencyProperty rangeOutlinesProperty =
            DependencyProperty.register(RangeOutlinesPropertyName, BrushCollection.class, XamRadialGauge.class,
                    new PropertyMetadata(null, _delegate_rangeOutlinesProperty_PropertyChanged));


    public BrushCollection setRangeOutlines(BrushCollection value) {
        setValue(this.rangeOutlinesProperty, value);
        return value;
    }

    public BrushCollection getRangeOutlines() {
        return (BrushCollection)this.getValue(this.rangeOutlinesProperty);
    }

    private static PropertyChangedCallback _delegate_minimumValueProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinimumValue", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinimumValuePropertyName = "MinimumValue";

    /**
     * Also the fallback for the actual minimum when MinimumValue is NaN or infinite, and the
     * default for Value.
     */
    public static final double MinimumValueDefaultValue = 0;

    /**
     * Registered as Double. The getter casts and unboxes the stored value, so the property must
     * never hold null.
     */
    public static DependencyProperty minimumValueProperty =
            DependencyProperty.register(MinimumValuePropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(MinimumValueDefaultValue, _delegate_minimumValueProperty_PropertyChanged));


    public double setMinimumValue(double value) {
        setValue(this.minimumValueProperty, value);
        return value;
    }

    public double getMinimumValue() {
        return (Double)this.getValue(this.minimumValueProperty);
    }

    private static PropertyChangedCallback _delegate_maximumValueProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MaximumValue", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MaximumValuePropertyName = "MaximumValue";

    /**
     * Fallback for the actual maximum when MaximumValue is NaN or infinite.
     */
    public static final double MaximumValueDefaultValue = 100;

    public static DependencyProperty maximumValueProperty =
            DependencyProperty.register(MaximumValuePropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(MaximumValueDefaultValue, _delegate_maximumValueProperty_PropertyChanged));


    public double setMaximumValue(double value) {
        setValue(this.maximumValueProperty, value);
        return value;
    }

    public double getMaximumValue() {
        return (Double)this.getValue(this.maximumValueProperty);
    }

    private static PropertyChangedCallback _delegate_intervalProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("Interval", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String IntervalPropertyName = "Interval";

    /**
     * NaN means no explicit interval. prepareScale then uses one tenth of the actual range, so 0
     * to 100 gives a major tick every 10.
     */
    private static final double IntervalDefaultValue = Double.NaN;

    /**
     * A change rebuilds the scaler and marks the gauge dirty, like the other scale layout
     * properties.
     */
    public static DependencyProperty intervalProperty = DependencyProperty.register(IntervalPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(IntervalDefaultValue, _delegate_intervalProperty_PropertyChanged));


    public double setInterval(double value) {
        setValue(this.intervalProperty, value);
        return value;
    }

    public double getInterval() {
        return (Double)this.getValue(this.intervalProperty);
    }

    private static PropertyChangedCallback _delegate_centerXProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("CenterX", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String CenterXPropertyName = "CenterX";

    /**
     * Horizontal center as a fraction of the viewport width. getGaugeCenter maps 0.5 to the middle
     * and treats NaN as 0.5.
     */
    private static final double CenterXDefaultValue = 0.5;

    public static DependencyProperty centerXProperty = DependencyProperty.register(CenterXPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(CenterXDefaultValue, _delegate_centerXProperty_PropertyChanged));


    public double setCenterX(double value) {
        setValue(this.centerXProperty, value);
        return value;
    }

    public double getCenterX() {
        return (Double)this.getValue(this.centerXProperty);
    }

    private static PropertyChangedCallback _delegate_centerYProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("CenterY", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String CenterYPropertyName = "CenterY";

    /**
     * Vertical center as a fraction of the viewport height, with the same NaN fallback to 0.5 as
     * CenterX.
     */
    private static final double CenterYDefaultValue = 0.5;

    public static DependencyProperty centerYProperty = DependencyProperty.register(CenterYPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(CenterYDefaultValue, _delegate_centerYProperty_PropertyChanged));


    public double setCenterY(double value) {
        setValue(this.centerYProperty, value);
        return value;
    }

    public double getCenterY() {
        return (Double)this.getValue(this.centerYProperty);
    }

    private static PropertyChangedCallback _delegate_valueProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("Value", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ValuePropertyName = "Value";

    /**
     * Value starts at 0, the same as the default minimum.
     */
    private static final double ValueDefaultValue = MinimumValueDefaultValue;

    public static DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(ValueDefaultValue, _delegate_valueProperty_PropertyChanged));


    /**
     * Overloads the inherited setValue(DependencyProperty, Object). This one stores the gauge
     * value and, through the Value callback, raises valueChanged and schedules an arrange.
     */
    public double setValue(double value) {
        setValue(this.valueProperty, value);
        return value;
    }

    public double getValue() {
        return (Double)this.getValue(this.valueProperty);
    }

    private static PropertyChangedCallback _delegate_scaleStartAngleProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleStartAngle", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleStartAnglePropertyName = "ScaleStartAngle";

    /**
     * Handed straight to RadialGaugeScaler together with the end angle and the sweep direction; a
     * change rebuilds the scaler.
     */
    private static final double ScaleStartAngleDefaultValue = 135;

    public static DependencyProperty scaleStartAngleProperty = DependencyProperty.register(ScaleStartAnglePropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(ScaleStartAngleDefaultValue, _delegate_scaleStartAngleProperty_PropertyChanged));


    public double setScaleStartAngle(double value) {
        setValue(this.scaleStartAngleProperty, value);
        return value;
    }

    public double getScaleStartAngle() {
        return (Double)this.getValue(this.scaleStartAngleProperty);
    }

    private static PropertyChangedCallback _delegate_scaleEndAngleProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleEndAngle", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleEndAnglePropertyName = "ScaleEndAngle";

    /**
     * Default end angle, used with the start angle to build the scaler. prepareScale treats the
     * scale as a full circle when both angles coincide within a full turn.
     */
    private static final double ScaleEndAngleDefaultValue = 45;

    public static DependencyProperty scaleEndAngleProperty = DependencyProperty.register(ScaleEndAnglePropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(ScaleEndAngleDefaultValue, _delegate_scaleEndAngleProperty_PropertyChanged));


    public double setScaleEndAngle(double value) {
        setValue(this.scaleEndAngleProperty, value);
        return value;
    }

    public double getScaleEndAngle() {
        return (Double)this.getValue(this.scaleEndAngleProperty);
    }

    private static PropertyChangedCallback _delegate_scaleSweepDirectionProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleSweepDirection", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleSweepDirectionPropertyName = "ScaleSweepDirection";

    /**
     * Besides the scaler, the sweep direction is read by dragNeedle to find which side of the
     * range the gap lies on, and by prepareScale to normalize range angles and swap range extents.
     */
    public static DependencyProperty scaleSweepDirectionProperty = DependencyProperty.register(ScaleSweepDirectionPropertyName, SweepDirection.class, XamRadialGauge.class, new PropertyMetadata(SweepDirection.CLOCKWISE, _delegate_scaleSweepDirectionProperty_PropertyChanged));


    public SweepDirection setScaleSweepDirection(SweepDirection value) {
        setValue(this.scaleSweepDirectionProperty, value);
        return value;
    }

    public SweepDirection getScaleSweepDirection() {
        return (SweepDirection)this.getValue(this.scaleSweepDirectionProperty);
    }

    private static PropertyChangedCallback _delegate_transitionDurationProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("TransitionDuration", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TransitionDurationPropertyName = "TransitionDuration";

    /**
     * Milliseconds handed to the animator. The default 0 turns animation off, because
     * getShouldAnimate requires a value above 0.
     */
    private static final Integer TransitionDurationDefaultValue = 0;

    public static DependencyProperty transitionDurationProperty =
            DependencyProperty.register(TransitionDurationPropertyName, Integer.class, XamRadialGauge.class,
                    new PropertyMetadata(TransitionDurationDefaultValue, _delegate_transitionDurationProperty_PropertyChanged));


    public int setTransitionDuration(int value) {
        setValue(this.transitionDurationProperty, value);
        return value;
    }

    public int getTransitionDuration() {
        return (Integer)this.getValue(this.transitionDurationProperty);
    }

    private static PropertyChangedCallback _delegate_transitionEasingFunctionProperty_PropertyChanged = new PropertyChangedCallback() {
        // Routes easing changes to onPropertyChanged, which passes the function straight to the
        // animator without scheduling an arrange.
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)Caster.dynamicCast(param1, XamRadialGauge.class)).onPropertyChanged("TransitionEasingFunction", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TransitionEasingFunctionPropertyName = "TransitionEasingFunction";

    /**
     * Null by default; the animator then uses whatever easing it applies when none is set.
     */
    private static final EasingFunctionHandler TransitionEasingFunctionDefaultValue = null;

    public static DependencyProperty transitionEasingFunctionProperty =
            DependencyProperty.register(TransitionEasingFunctionPropertyName, EasingFunctionHandler.class,
                    XamRadialGauge.class, new PropertyMetadata(TransitionEasingFunctionDefaultValue, _delegate_transitionEasingFunctionProperty_PropertyChanged));


    public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value) {
        setValue(this.transitionEasingFunctionProperty, value);
        return value;
    }

    public EasingFunctionHandler getTransitionEasingFunction() {
        return (EasingFunctionHandler)this.getValue(this.transitionEasingFunctionProperty);
    }

    public static final String TransitionProgressPropertyName = "TransitionProgress";

    /**
     * Animator progress between 0 and 1, copied in by animator_PropertyChanged. It is a plain
     * field rather than a dependency property, so the setter raises the callback itself.
     */
    private double _transitionProgress = 0;

    /**
     * Always notifies, even when the value is unchanged, so every animator tick leads to an
     * interpolation and a render in onPropertyChanged.
     */
    public double setTransitionProgress(double value) {
        double oldValue = this._transitionProgress;
        this._transitionProgress = value;
        this.onPropertyChanged("TransitionProgress", (Object)oldValue, (Object)this._transitionProgress);
        return value;
    }

    public double getTransitionProgress() {
        return this._transitionProgress;
    }

    private static PropertyChangedCallback _delegate_needleBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleBrushPropertyName = "NeedleBrush";

    /**
     * A needle brush change reaches both the view's onBrushChanged and the dirty-and-arrange path,
     * because the name appears in both switches.
     */
    public static DependencyProperty needleBrushProperty = DependencyProperty.register(NeedleBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_needleBrushProperty_PropertyChanged));


    public Brush setNeedleBrush(Brush value) {
        setValue(this.needleBrushProperty, value);
        return value;
    }

    public Brush getNeedleBrush() {
        return (Brush)this.getValue(this.needleBrushProperty);
    }

    private static PropertyChangedCallback _delegate_needleOutlineProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleOutline", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleOutlinePropertyName = "NeedleOutline";

    public static DependencyProperty needleOutlineProperty = DependencyProperty.register(NeedleOutlinePropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_needleOutlineProperty_PropertyChanged));


    public Brush setNeedleOutline(Brush value) {
        setValue(this.needleOutlineProperty, value);
        return value;
    }

    public Brush getNeedleOutline() {
        return (Brush)this.getValue(this.needleOutlineProperty);
    }

    private static PropertyChangedCallback _delegate_needleStartExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleStartExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleStartExtentPropertyName = "NeedleStartExtent";

    /**
     * NaN needle settings go to RadialGaugeNeedlePreparer as NaN. Infinities are first turned into
     * NaN by sanitizeNeedleSetting, so the preparer receives only finite values or NaN.
     */
    private static final double NeedleStartExtentDefaultValue = Double.NaN;

    public static DependencyProperty needleStartExtentProperty =
            DependencyProperty.register(NeedleStartExtentPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleStartExtentDefaultValue, _delegate_needleStartExtentProperty_PropertyChanged));


    public double setNeedleStartExtent(double value) {
        setValue(this.needleStartExtentProperty, value);
        return value;
    }

    public double getNeedleStartExtent() {
        return (Double)this.getValue(this.needleStartExtentProperty);
    }

    private static PropertyChangedCallback _delegate_needleEndExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleEndExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleEndExtentPropertyName = "NeedleEndExtent";

    private static final double NeedleEndExtentDefaultValue = Double.NaN;

    public static DependencyProperty needleEndExtentProperty =
            DependencyProperty.register(NeedleEndExtentPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleEndExtentDefaultValue, _delegate_needleEndExtentProperty_PropertyChanged));


    public double setNeedleEndExtent(double value) {
        setValue(this.needleEndExtentProperty, value);
        return value;
    }

    public double getNeedleEndExtent() {
        return (Double)this.getValue(this.needleEndExtentProperty);
    }

    private static PropertyChangedCallback _delegate_needleShapeProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleShape", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleShapePropertyName = "NeedleShape";

    /**
     * The needle shape defaults to TRAPEZOID; any shape change only marks the gauge dirty and
     * schedules an arrange.
     */
    public static DependencyProperty needleShapeProperty = DependencyProperty.register(NeedleShapePropertyName, RadialGaugeNeedleShape.class, XamRadialGauge.class, new PropertyMetadata(RadialGaugeNeedleShape.TRAPEZOID, _delegate_needleShapeProperty_PropertyChanged));


    public RadialGaugeNeedleShape setNeedleShape(RadialGaugeNeedleShape value) {
        setValue(this.needleShapeProperty, value);
        return value;
    }

    public RadialGaugeNeedleShape getNeedleShape() {
        return (RadialGaugeNeedleShape)this.getValue(this.needleShapeProperty);
    }

    private static PropertyChangedCallback _delegate_needleStartWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleStartWidth", param2.getOldValue(), param2.getNewValue());
        }
    };

    /**
     * The public name string is NeedleStartWidth, and onPropertyChanged matches on that exact
     * string.
     */
    public static final String NeedleStartWidthRatioPropertyName = "NeedleStartWidth";

    private static final double NeedleStartWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needleStartWidthRatioProperty =
            DependencyProperty.register(NeedleStartWidthRatioPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleStartWidthRatioDefaultValue, _delegate_needleStartWidthRatioProperty_PropertyChanged));


    public double setNeedleStartWidthRatio(double value) {
        setValue(this.needleStartWidthRatioProperty, value);
        return value;
    }

    public double getNeedleStartWidthRatio() {
        return (Double)this.getValue(this.needleStartWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needleEndWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleEndWidthRatio", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleEndWidthRatioPropertyName = "NeedleEndWidthRatio";

    private static final double NeedleEndWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needleEndWidthRatioProperty =
            DependencyProperty.register(NeedleEndWidthRatioPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleEndWidthRatioDefaultValue, _delegate_needleEndWidthRatioProperty_PropertyChanged));


    public double setNeedleEndWidthRatio(double value) {
        setValue(this.needleEndWidthRatioProperty, value);
        return value;
    }

    public double getNeedleEndWidthRatio() {
        return (Double)this.getValue(this.needleEndWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needleBaseFeatureWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleBaseFeatureWidthRatio", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleBaseFeatureWidthRatioPropertyName = "NeedleBaseFeatureWidthRatio";

    private static final double NeedleBaseFeatureWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needleBaseFeatureWidthRatioProperty =
            DependencyProperty.register(NeedleBaseFeatureWidthRatioPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleBaseFeatureWidthRatioDefaultValue,
                            _delegate_needleBaseFeatureWidthRatioProperty_PropertyChanged));


    public double setNeedleBaseFeatureWidthRatio(double value) {
        setValue(this.needleBaseFeatureWidthRatioProperty, value);
        return value;
    }

    public double getNeedleBaseFeatureWidthRatio() {
        return (Double)this.getValue(this.needleBaseFeatureWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needleBaseFeatureExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleBaseFeatureExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleBaseFeatureExtentPropertyName = "NeedleBaseFeatureExtent";

    private static final double NeedleBaseFeatureExtentDefaultValue = Double.NaN;

    public static DependencyProperty needleBaseFeatureExtentProperty =
            DependencyProperty.register(NeedleBaseFeatureExtentPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedleBaseFeatureExtentDefaultValue,
                            _delegate_needleBaseFeatureExtentProperty_PropertyChanged));


    public double setNeedleBaseFeatureExtent(double value) {
        setValue(this.needleBaseFeatureExtentProperty, value);
        return value;
    }

    public double getNeedleBaseFeatureExtent() {
        return (Double)this.getValue(this.needleBaseFeatureExtentProperty);
    }

    private static PropertyChangedCallback _delegate_needlePointFeatureWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePointFeatureWidthRatio", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePointFeatureWidthRatioPropertyName = "NeedlePointFeatureWidthRatio";

    private static final double NeedlePointFeatureWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needlePointFeatureWidthRatioProperty =
            DependencyProperty.register(NeedlePointFeatureWidthRatioPropertyName, Double.class,
                    XamRadialGauge.class, new PropertyMetadata(NeedlePointFeatureWidthRatioDefaultValue,
                            _delegate_needlePointFeatureWidthRatioProperty_PropertyChanged));


    public double setNeedlePointFeatureWidthRatio(double value) {
        setValue(this.needlePointFeatureWidthRatioProperty, value);
        return value;
    }

    public double getNeedlePointFeatureWidthRatio() {
        return (Double)this.getValue(this.needlePointFeatureWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needlePointFeatureExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePointFeatureExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePointFeatureExtentPropertyName = "NeedlePointFeatureExtent";

    private static final double NeedlePointFeatureExtentDefaultValue = Double.NaN;

    public static DependencyProperty needlePointFeatureExtentProperty =
            DependencyProperty.register(NeedlePointFeatureExtentPropertyName, Double.class,
                    XamRadialGauge.class, new PropertyMetadata(NeedlePointFeatureExtentDefaultValue,
                            _delegate_needlePointFeatureExtentProperty_PropertyChanged));


    public double setNeedlePointFeatureExtent(double value) {
        setValue(this.needlePointFeatureExtentProperty, value);
        return value;
    }

    public double getNeedlePointFeatureExtent() {
        return (Double)this.getValue(this.needlePointFeatureExtentProperty);
    }

    private static PropertyChangedCallback _delegate_needlePivotWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotWidthRatio", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotWidthRatioPropertyName = "NeedlePivotWidthRatio";

    private static final double NeedlePivotWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needlePivotWidthRatioProperty =
            DependencyProperty.register(NeedlePivotWidthRatioPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedlePivotWidthRatioDefaultValue,
                            _delegate_needlePivotWidthRatioProperty_PropertyChanged));


    public double setNeedlePivotWidthRatio(double value) {
        setValue(this.needlePivotWidthRatioProperty, value);
        return value;
    }

    public double getNeedlePivotWidthRatio() {
        return (Double)this.getValue(this.needlePivotWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needlePivotInnerWidthRatioProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotInnerWidthRatio", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotInnerWidthRatioPropertyName = "NeedlePivotInnerWidthRatio";

    private static final double NeedlePivotInnerWidthRatioDefaultValue = Double.NaN;

    public static DependencyProperty needlePivotInnerWidthRatioProperty =
            DependencyProperty.register(NeedlePivotInnerWidthRatioPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(NeedlePivotInnerWidthRatioDefaultValue,
                            _delegate_needlePivotInnerWidthRatioProperty_PropertyChanged));


    public double setNeedlePivotInnerWidthRatio(double value) {
        setValue(this.needlePivotInnerWidthRatioProperty, value);
        return value;
    }

    public double getNeedlePivotInnerWidthRatio() {
        return (Double)this.getValue(this.needlePivotInnerWidthRatioProperty);
    }

    private static PropertyChangedCallback _delegate_needlePivotShapeProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotShape", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotShapePropertyName = "NeedlePivotShape";

    /**
     * Defaults to CIRCLE_OVERLAY; the pivot geometry is built by the needle frame from this shape
     * and the pivot widths.
     */
    public static DependencyProperty needlePivotShapeProperty = DependencyProperty.register(NeedlePivotShapePropertyName, RadialGaugePivotShape.class, XamRadialGauge.class, new PropertyMetadata(RadialGaugePivotShape.CIRCLE_OVERLAY, _delegate_needlePivotShapeProperty_PropertyChanged));


    public RadialGaugePivotShape setNeedlePivotShape(RadialGaugePivotShape value) {
        setValue(this.needlePivotShapeProperty, value);
        return value;
    }

    public RadialGaugePivotShape getNeedlePivotShape() {
        return (RadialGaugePivotShape)this.getValue(this.needlePivotShapeProperty);
    }

    private static PropertyChangedCallback _delegate_scaleStartExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleStartExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleStartExtentPropertyName = "ScaleStartExtent";

    /**
     * Inner edge of the scale track as a fraction of the radius. It is also the default inner
     * extent of ranges, and renderScale clamps it at 0.
     */
    public static final double ScaleStartExtentDefaultValue = 0.5;

    public static DependencyProperty scaleStartExtentProperty =
            DependencyProperty.register(ScaleStartExtentPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(ScaleStartExtentDefaultValue, _delegate_scaleStartExtentProperty_PropertyChanged));


    public double setScaleStartExtent(double value) {
        setValue(this.scaleStartExtentProperty, value);
        return value;
    }

    public double getScaleStartExtent() {
        return (Double)this.getValue(this.scaleStartExtentProperty);
    }

    private static PropertyChangedCallback _delegate_needlePivotBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotBrushPropertyName = "NeedlePivotBrush";

    /**
     * Pivot brush changes notify the view through onBrushChanged and also mark the gauge dirty.
     */
    public static DependencyProperty needlePivotBrushProperty = DependencyProperty.register(NeedlePivotBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_needlePivotBrushProperty_PropertyChanged));


    public Brush setNeedlePivotBrush(Brush value) {
        setValue(this.needlePivotBrushProperty, value);
        return value;
    }

    public Brush getNeedlePivotBrush() {
        return (Brush)this.getValue(this.needlePivotBrushProperty);
    }

    private static PropertyChangedCallback _delegate_needlePivotOutlineProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotOutline", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotOutlinePropertyName = "NeedlePivotOutline";

    public static DependencyProperty needlePivotOutlineProperty = DependencyProperty.register(NeedlePivotOutlinePropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_needlePivotOutlineProperty_PropertyChanged));


    public Brush setNeedlePivotOutline(Brush value) {
        setValue(this.needlePivotOutlineProperty, value);
        return value;
    }

    public Brush getNeedlePivotOutline() {
        return (Brush)this.getValue(this.needlePivotOutlineProperty);
    }

    /**
     * Computed once at class load through DeviceUtils. It is both the property default and the
     * value prepareNeedle uses when the property is NaN or infinite.
     */
    public static double needleStrokeThicknessDefaultValue = DeviceUtils.toPixelUnits(1);

    private static PropertyChangedCallback _delegate_needleStrokeThicknessProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedleStrokeThickness", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedleStrokeThicknessPropertyName = "NeedleStrokeThickness";

    public static DependencyProperty needleStrokeThicknessProperty = DependencyProperty.register(NeedleStrokeThicknessPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(needleStrokeThicknessDefaultValue, _delegate_needleStrokeThicknessProperty_PropertyChanged));


    public double setNeedleStrokeThickness(double value) {
        setValue(this.needleStrokeThicknessProperty, value);
        return value;
    }

    public double getNeedleStrokeThickness() {
        return (Double)this.getValue(this.needleStrokeThicknessProperty);
    }

    /**
     * Same rule for the pivot outline: it is the default and the fallback in prepareNeedle.
     */
    public static double needlePivotStrokeThicknessDefaultValue = DeviceUtils.toPixelUnits(1);

    private static PropertyChangedCallback _delegate_needlePivotStrokeThicknessProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("NeedlePivotStrokeThickness", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String NeedlePivotStrokeThicknessPropertyName = "NeedlePivotStrokeThickness";

    public static DependencyProperty needlePivotStrokeThicknessProperty =
            DependencyProperty.register(NeedlePivotStrokeThicknessPropertyName, Double.class, XamRadialGauge.class,
                    new PropertyMetadata(needlePivotStrokeThicknessDefaultValue,
                            _delegate_needlePivotStrokeThicknessProperty_PropertyChanged));


    public double setNeedlePivotStrokeThickness(double value) {
        setValue(this.needlePivotStrokeThicknessProperty, value);
        return value;
    }

    public double getNeedlePivotStrokeThickness() {
        return (Double)this.getValue(this.needlePivotStrokeThicknessProperty);
    }

    private static PropertyChangedCallback _delegate_scaleEndExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleEndExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleEndExtentPropertyName = "ScaleEndExtent";

    /**
     * Outer edge of the scale track as a fraction of the radius, and the default outer extent for
     * ranges. Example: with a radius of 100, the default extents give a track from 50 to 57 units
     * out.
     */
    public static final double ScaleEndExtentDefaultValue = 0.57;

    public static DependencyProperty scaleEndExtentProperty = DependencyProperty.register(ScaleEndExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(ScaleEndExtentDefaultValue, _delegate_scaleEndExtentProperty_PropertyChanged));


    public double setScaleEndExtent(double value) {
        setValue(this.scaleEndExtentProperty, value);
        return value;
    }

    public double getScaleEndExtent() {
        return (Double)this.getValue(this.scaleEndExtentProperty);
    }

    private static PropertyChangedCallback _delegate_labelExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("LabelExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String LabelExtentPropertyName = "LabelExtent";

    /**
     * Labels sit at 0.65 of the radius by default, outside the 0.5 to 0.57 track.
     */
    public static final double LabelExtentDefaultValue = 0.65;

    public static DependencyProperty labelExtentProperty = DependencyProperty.register(LabelExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(LabelExtentDefaultValue, _delegate_labelExtentProperty_PropertyChanged));


    public double setLabelExtent(double value) {
        setValue(this.labelExtentProperty, value);
        return value;
    }

    public double getLabelExtent() {
        return (Double)this.getValue(this.labelExtentProperty);
    }

    private static PropertyChangedCallback _delegate_labelIntervalProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("LabelInterval", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String LabelIntervalPropertyName = "LabelInterval";

    /**
     * NaN makes labels follow the major tick interval after that interval has itself been
     * defaulted.
     */
    private static final double LabelIntervalDefaultValue = Double.NaN;

    public static DependencyProperty labelIntervalProperty = DependencyProperty.register(LabelIntervalPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(LabelIntervalDefaultValue, _delegate_labelIntervalProperty_PropertyChanged));


    public double setLabelInterval(double value) {
        setValue(this.labelIntervalProperty, value);
        return value;
    }

    public double getLabelInterval() {
        return (Double)this.getValue(this.labelIntervalProperty);
    }

    private static PropertyChangedCallback _delegate_tickStartExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("TickStartExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TickStartExtentPropertyName = "TickStartExtent";

    /**
     * Major ticks span 0.5 to 0.57 by default, the same band as the scale track.
     */
    public static final double TickStartExtentDefaultValue = 0.5;

    public static DependencyProperty tickStartExtentProperty = DependencyProperty.register(TickStartExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(TickStartExtentDefaultValue, _delegate_tickStartExtentProperty_PropertyChanged));


    public double setTickStartExtent(double value) {
        setValue(this.tickStartExtentProperty, value);
        return value;
    }

    public double getTickStartExtent() {
        return (Double)this.getValue(this.tickStartExtentProperty);
    }

    private static PropertyChangedCallback _delegate_tickEndExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("TickEndExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TickEndExtentPropertyName = "TickEndExtent";

    public static final double TickEndExtentDefaultValue = 0.57;

    public static DependencyProperty tickEndExtentProperty = DependencyProperty.register(TickEndExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(TickEndExtentDefaultValue, _delegate_tickEndExtentProperty_PropertyChanged));


    public double setTickEndExtent(double value) {
        setValue(this.tickEndExtentProperty, value);
        return value;
    }

    public double getTickEndExtent() {
        return (Double)this.getValue(this.tickEndExtentProperty);
    }

    private static PropertyChangedCallback _delegate_tickStrokeThicknessProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("TickStrokeThickness", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TickStrokeThicknessPropertyName = "TickStrokeThickness";

    /**
     * Evaluated at class load; prepareScale falls back to it when the property is NaN or infinite.
     */
    public static double tickStrokeThicknessDefaultValue = DeviceUtils.toPixelUnits(3);

    public static DependencyProperty tickStrokeThicknessProperty = DependencyProperty.register(TickStrokeThicknessPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(tickStrokeThicknessDefaultValue, _delegate_tickStrokeThicknessProperty_PropertyChanged));


    public double setTickStrokeThickness(double value) {
        setValue(this.tickStrokeThicknessProperty, value);
        return value;
    }

    public double getTickStrokeThickness() {
        return (Double)this.getValue(this.tickStrokeThicknessProperty);
    }

    private static PropertyChangedCallback _delegate_tickBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("TickBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String TickBrushPropertyName = "TickBrush";

    /**
     * A tick brush change notifies the view and also rebuilds the scaler, because TickBrush
     * appears in the scale layout case list.
     */
    public static DependencyProperty tickBrushProperty = DependencyProperty.register(TickBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_tickBrushProperty_PropertyChanged));


    public Brush setTickBrush(Brush value) {
        setValue(this.tickBrushProperty, value);
        return value;
    }

    public Brush getTickBrush() {
        return (Brush)this.getValue(this.tickBrushProperty);
    }

    private static PropertyChangedCallback _delegate_fontBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("FontBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String FontBrushPropertyName = "FontBrush";

    /**
     * A font brush change also makes the view update its style before the arrange is scheduled.
     */
    public static DependencyProperty fontBrushProperty = DependencyProperty.register(FontBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_fontBrushProperty_PropertyChanged));


    public Brush setFontBrush(Brush value) {
        setValue(this.fontBrushProperty, value);
        return value;
    }

    public Brush getFontBrush() {
        return (Brush)this.getValue(this.fontBrushProperty);
    }

    private static PropertyChangedCallback _delegate_minorTickStartExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinorTickStartExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinorTickStartExtentPropertyName = "MinorTickStartExtent";

    /**
     * Minor ticks start at 0.54 and end at 0.57, so they are shorter than major ticks and share
     * the outer edge.
     */
    public static final double MinorTickStartExtentDefaultValue = 0.54;

    public static DependencyProperty minorTickStartExtentProperty = DependencyProperty.register(MinorTickStartExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(MinorTickStartExtentDefaultValue, _delegate_minorTickStartExtentProperty_PropertyChanged));


    public double setMinorTickStartExtent(double value) {
        setValue(this.minorTickStartExtentProperty, value);
        return value;
    }

    public double getMinorTickStartExtent() {
        return (Double)this.getValue(this.minorTickStartExtentProperty);
    }

    private static PropertyChangedCallback _delegate_minorTickEndExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinorTickEndExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinorTickEndExtentPropertyName = "MinorTickEndExtent";

    public static final double MinorTickEndExtentDefaultValue = 0.57;

    public static DependencyProperty minorTickEndExtentProperty = DependencyProperty.register(MinorTickEndExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(MinorTickEndExtentDefaultValue, _delegate_minorTickEndExtentProperty_PropertyChanged));


    public double setMinorTickEndExtent(double value) {
        setValue(this.minorTickEndExtentProperty, value);
        return value;
    }

    public double getMinorTickEndExtent() {
        return (Double)this.getValue(this.minorTickEndExtentProperty);
    }

    private static PropertyChangedCallback _delegate_minorTickStrokeThicknessProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinorTickStrokeThickness", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinorTickStrokeThicknessPropertyName = "MinorTickStrokeThickness";

    public static double minorTickStrokeThicknessDefaultValue = DeviceUtils.toPixelUnits(2);

    public static DependencyProperty minorTickStrokeThicknessProperty = DependencyProperty.register(MinorTickStrokeThicknessPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(minorTickStrokeThicknessDefaultValue, _delegate_minorTickStrokeThicknessProperty_PropertyChanged));


    public double setMinorTickStrokeThickness(double value) {
        setValue(this.minorTickStrokeThicknessProperty, value);
        return value;
    }

    public double getMinorTickStrokeThickness() {
        return (Double)this.getValue(this.minorTickStrokeThicknessProperty);
    }

    private static PropertyChangedCallback _delegate_minorTickBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinorTickBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinorTickBrushPropertyName = "MinorTickBrush";

    public static DependencyProperty minorTickBrushProperty = DependencyProperty.register(MinorTickBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_minorTickBrushProperty_PropertyChanged));


    public Brush setMinorTickBrush(Brush value) {
        setValue(this.minorTickBrushProperty, value);
        return value;
    }

    public Brush getMinorTickBrush() {
        return (Brush)this.getValue(this.minorTickBrushProperty);
    }

    private static PropertyChangedCallback _delegate_minorTickCountProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("MinorTickCount", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String MinorTickCountPropertyName = "MinorTickCount";

    /**
     * Number of minor ticks between two majors. It is stored as Double and compared with an int
     * counter in prepareScale, so a fraction such as 2.5 yields 3 minors spaced by interval / 3.5.
     */
    private static final double MinorTickCountDefaultValue = 3;

    public static DependencyProperty minorTickCountProperty = DependencyProperty.register(MinorTickCountPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(MinorTickCountDefaultValue, _delegate_minorTickCountProperty_PropertyChanged));


    public double setMinorTickCount(double value) {
        setValue(this.minorTickCountProperty, value);
        return value;
    }

    public double getMinorTickCount() {
        return (Double)this.getValue(this.minorTickCountProperty);
    }

    private static PropertyChangedCallback _delegate_scaleBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleBrushPropertyName = "ScaleBrush";

    /**
     * A scale brush change reaches onBrushChanged on the view and also rebuilds the scaler.
     */
    public static DependencyProperty scaleBrushProperty = DependencyProperty.register(ScaleBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_scaleBrushProperty_PropertyChanged));


    public Brush setScaleBrush(Brush value) {
        setValue(this.scaleBrushProperty, value);
        return value;
    }

    public Brush getScaleBrush() {
        return (Brush)this.getValue(this.scaleBrushProperty);
    }

    private static PropertyChangedCallback _delegate_backingBrushProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingBrush", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingBrushPropertyName = "BackingBrush";

    /**
     * Backing brush changes notify the view and mark the gauge dirty, since the name appears in
     * both switches.
     */
    public static DependencyProperty backingBrushProperty = DependencyProperty.register(BackingBrushPropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_backingBrushProperty_PropertyChanged));


    public Brush setBackingBrush(Brush value) {
        setValue(this.backingBrushProperty, value);
        return value;
    }

    public Brush getBackingBrush() {
        return (Brush)this.getValue(this.backingBrushProperty);
    }

    private static PropertyChangedCallback _delegate_backingOutlineProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingOutline", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingOutlinePropertyName = "BackingOutline";

    /**
     * The backing outline is copied into the backing frame in prepareBacking and applied as the
     * path stroke in renderBacking.
     */
    public static DependencyProperty backingOutlineProperty = DependencyProperty.register(BackingOutlinePropertyName, Brush.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_backingOutlineProperty_PropertyChanged));


    public Brush setBackingOutline(Brush value) {
        setValue(this.backingOutlineProperty, value);
        return value;
    }

    public Brush getBackingOutline() {
        return (Brush)this.getValue(this.backingOutlineProperty);
    }

    private static PropertyChangedCallback _delegate_backingStrokeThicknessProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingStrokeThickness", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingStrokeThicknessPropertyName = "BackingStrokeThickness";

    /**
     * Default of 12 pixel units. sanitizeBackingSettingToDefault replaces only an infinite
     * thickness with it.
     */
    public static double backingStrokeThicknessDefaultValue = DeviceUtils.toPixelUnits(12);

    public static DependencyProperty backingStrokeThicknessProperty = DependencyProperty.register(BackingStrokeThicknessPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(backingStrokeThicknessDefaultValue, _delegate_backingStrokeThicknessProperty_PropertyChanged));


    public double setBackingStrokeThickness(double value) {
        setValue(this.backingStrokeThicknessProperty, value);
        return value;
    }

    public double getBackingStrokeThickness() {
        return (Double)this.getValue(this.backingStrokeThicknessProperty);
    }

    private static PropertyChangedCallback _delegate_backingOuterExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingOuterExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingOuterExtentPropertyName = "BackingOuterExtent";

    /**
     * With the defaults, the backing extents are 0.12 and 0.82 of the radius.
     */
    public static final double BackingOuterExtentDefaultValue = 0.82;

    public static DependencyProperty backingOuterExtentProperty = DependencyProperty.register(BackingOuterExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(BackingOuterExtentDefaultValue, _delegate_backingOuterExtentProperty_PropertyChanged));


    public double setBackingOuterExtent(double value) {
        setValue(this.backingOuterExtentProperty, value);
        return value;
    }

    public double getBackingOuterExtent() {
        return (Double)this.getValue(this.backingOuterExtentProperty);
    }

    private static PropertyChangedCallback _delegate_backingOversweepProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingOversweep", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingOversweepPropertyName = "BackingOversweep";

    /**
     * Given in degrees; prepareBacking converts it to radians and clamps negative values to 0.
     */
    private static final double BackingOversweepDefaultValue = 3;

    public static DependencyProperty backingOversweepProperty = DependencyProperty.register(BackingOversweepPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(BackingOversweepDefaultValue, _delegate_backingOversweepProperty_PropertyChanged));


    public double setBackingOversweep(double value) {
        setValue(this.backingOversweepProperty, value);
        return value;
    }

    public double getBackingOversweep() {
        return (Double)this.getValue(this.backingOversweepProperty);
    }

    private static PropertyChangedCallback _delegate_scaleOversweepProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleOversweep", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleOversweepPropertyName = "ScaleOversweep";

    /**
     * Given in degrees; prepareScale converts it to radians, replaces NaN with this default and
     * clamps negative values to 0.
     */
    public static final double ScaleOversweepDefaultValue = 2.8;

    public static DependencyProperty scaleOversweepProperty = DependencyProperty.register(ScaleOversweepPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(ScaleOversweepDefaultValue, _delegate_scaleOversweepProperty_PropertyChanged));


    public double setScaleOversweep(double value) {
        setValue(this.scaleOversweepProperty, value);
        return value;
    }

    public double getScaleOversweep() {
        return (Double)this.getValue(this.scaleOversweepProperty);
    }

    private static PropertyChangedCallback _delegate_scaleOversweepShapeProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("ScaleOversweepShape", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String ScaleOversweepShapePropertyName = "ScaleOversweepShape";

    /**
     * AUTO lets renderScale follow the backing shape: a circular backing gets a circular
     * oversweep, any other backing gets the corrected ends.
     */
    public static DependencyProperty scaleOversweepShapeProperty =
            DependencyProperty.register(ScaleOversweepShapePropertyName, RadialGaugeScaleOversweepShape.class,
                    XamRadialGauge.class, new PropertyMetadata(RadialGaugeScaleOversweepShape.AUTO,
                            _delegate_scaleOversweepShapeProperty_PropertyChanged));


    public RadialGaugeScaleOversweepShape setScaleOversweepShape(RadialGaugeScaleOversweepShape value) {
        setValue(this.scaleOversweepShapeProperty, value);
        return value;
    }

    public RadialGaugeScaleOversweepShape getScaleOversweepShape() {
        return (RadialGaugeScaleOversweepShape)this.getValue(this.scaleOversweepShapeProperty);
    }

    private static PropertyChangedCallback _delegate_backingCornerRadiusProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingCornerRadius", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingCornerRadiusPropertyName = "BackingCornerRadius";

    /**
     * Used only for non-circular backings; prepareBacking replaces NaN or infinity with this
     * value.
     */
    public static final double BackingCornerRadiusDefaultValue = 4;

    public static DependencyProperty backingCornerRadiusProperty = DependencyProperty.register(BackingCornerRadiusPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(BackingCornerRadiusDefaultValue, _delegate_backingCornerRadiusProperty_PropertyChanged));


    public double setBackingCornerRadius(double value) {
        setValue(this.backingCornerRadiusProperty, value);
        return value;
    }

    public double getBackingCornerRadius() {
        return (Double)this.getValue(this.backingCornerRadiusProperty);
    }

    private static PropertyChangedCallback _delegate_backingInnerExtentProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingInnerExtent", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingInnerExtentPropertyName = "BackingInnerExtent";

    /**
     * Fallback in prepareBacking when BackingInnerExtent is NaN or infinite.
     */
    public static final double BackingInnerExtentDefaultValue = 0.12;

    public static DependencyProperty backingInnerExtentProperty = DependencyProperty.register(BackingInnerExtentPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(BackingInnerExtentDefaultValue, _delegate_backingInnerExtentProperty_PropertyChanged));


    public double setBackingInnerExtent(double value) {
        setValue(this.backingInnerExtentProperty, value);
        return value;
    }

    public double getBackingInnerExtent() {
        return (Double)this.getValue(this.backingInnerExtentProperty);
    }

    private static PropertyChangedCallback _delegate_backingShapeProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("BackingShape", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String BackingShapePropertyName = "BackingShape";

    /**
     * CIRCULAR by default, which makes prepareBacking build a plain disc.
     */
    public static DependencyProperty backingShapeProperty = DependencyProperty.register(BackingShapePropertyName, RadialGaugeBackingShape.class, XamRadialGauge.class, new PropertyMetadata(RadialGaugeBackingShape.CIRCULAR, _delegate_backingShapeProperty_PropertyChanged));


    public RadialGaugeBackingShape setBackingShape(RadialGaugeBackingShape value) {
        setValue(this.backingShapeProperty, value);
        return value;
    }

    public RadialGaugeBackingShape getBackingShape() {
        return (RadialGaugeBackingShape)this.getValue(this.backingShapeProperty);
    }

    private static PropertyChangedCallback _delegate_rangesProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("Ranges", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String RangesPropertyName = "Ranges";

    /**
     * Null by default, but the constructor assigns a collection, so getRanges() is non-null unless
     * a caller sets null.
     */
    public static DependencyProperty rangesProperty = DependencyProperty.register(RangesPropertyName, RadialGaugeRangeCollection.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_rangesProperty_PropertyChanged));


    public RadialGaugeRangeCollection setRanges(RadialGaugeRangeCollection value) {
        setValue(this.rangesProperty, value);
        return value;
    }

    public RadialGaugeRangeCollection getRanges() {
        return (RadialGaugeRangeCollection)this.getValue(this.rangesProperty);
    }

    private static PropertyChangedCallback _delegate_radiusMultiplierProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("RadiusMultiplier", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String RadiusMultiplierPropertyName = "RadiusMultiplier";

    /**
     * Multiplies every radius in the class: rendering, hit testing and getPointForValue all use
     * half the smaller viewport side times this value.
     */
    public static DependencyProperty radiusMultiplierProperty = DependencyProperty.register(RadiusMultiplierPropertyName, Double.class, XamRadialGauge.class, new PropertyMetadata(1.0, _delegate_radiusMultiplierProperty_PropertyChanged));


    public double setRadiusMultiplier(double value) {
        setValue(this.radiusMultiplierProperty, value);
        return value;
    }

    public double getRadiusMultiplier() {
        return (Double)this.getValue(this.radiusMultiplierProperty);
    }

    private static PropertyChangedCallback _delegate_duplicateLabelOmissionStrategyProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("DuplicateLabelOmissionStrategy", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String DuplicateLabelOmissionStrategyPropertyName = "DuplicateLabelOmissionStrategy";

    /**
     * Matters only on a full-circle scale, where the first and last labels land on the same angle.
     * OMIT_LAST drops the label at the maximum.
     */
    public static DependencyProperty duplicateLabelOmissionStrategyProperty =
            DependencyProperty.register(DuplicateLabelOmissionStrategyPropertyName,
                    RadialGaugeDuplicateLabelOmissionStrategy.class, XamRadialGauge.class,
                    new PropertyMetadata(RadialGaugeDuplicateLabelOmissionStrategy.OMIT_LAST,
                            _delegate_duplicateLabelOmissionStrategyProperty_PropertyChanged));


    public RadialGaugeDuplicateLabelOmissionStrategy setDuplicateLabelOmissionStrategy(
            RadialGaugeDuplicateLabelOmissionStrategy value) {
        setValue(this.duplicateLabelOmissionStrategyProperty, value);
        return value;
    }

    public RadialGaugeDuplicateLabelOmissionStrategy getDuplicateLabelOmissionStrategy() {
        return (RadialGaugeDuplicateLabelOmissionStrategy)this.getValue(this.duplicateLabelOmissionStrategyProperty);
    }

    
    /**
     * Built from LabelFormat and LabelFormatSpecifiers. While it is present, prepareScale skips
     * its two-decimal rounding of label values.
     */
    private BindingFormatter _bindingFormatter;

    /**
     * Set by onMouseDown when a press hits the needle and cleared by onMouseUp; onMouseMove only
     * drags while it is set.
     */
    private boolean _isDragging;

    public boolean setIsDragging(boolean value) {
        this._isDragging = value;
        return value;
    }

    public boolean getIsDragging() {
        return this._isDragging;
    }

    private static PropertyChangedCallback _delegate_isNeedleDraggingEnabledProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("IsNeedleDraggingEnabled", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String IsNeedleDraggingEnabledPropertyName = "IsNeedleDraggingEnabled";

    private static final boolean IsNeedleDraggingEnabledDefaultValue = false;

    /**
     * Its name matches no case in onPropertyChanged, so a change is only stored and takes effect
     * at the next onMouseDown.
     */
    public static DependencyProperty isNeedleDraggingEnabledProperty =
            DependencyProperty.register(IsNeedleDraggingEnabledPropertyName, Boolean.class, XamRadialGauge.class,
                    new PropertyMetadata(IsNeedleDraggingEnabledDefaultValue, _delegate_isNeedleDraggingEnabledProperty_PropertyChanged));


    public boolean setIsNeedleDraggingEnabled(boolean value) {
        setValue(this.isNeedleDraggingEnabledProperty, value);
        return value;
    }

    public boolean getIsNeedleDraggingEnabled() {
        return (Boolean)this.getValue(this.isNeedleDraggingEnabledProperty);
    }

    private static PropertyChangedCallback _delegate_isNeedleDraggingConstrainedProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("IsNeedleDraggingConstrained", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String IsNeedleDraggingConstrainedPropertyName = "IsNeedleDraggingConstrained";

    private static final boolean IsNeedleDraggingConstrainedDefaultValue = true;

    /**
     * Read on every dragNeedle call; when true, values in the gap outside the sweep snap to the
     * nearer end of the range.
     */
    public static DependencyProperty isNeedleDraggingConstrainedProperty =
            DependencyProperty.register(IsNeedleDraggingConstrainedPropertyName, Boolean.class,
                    XamRadialGauge.class, new PropertyMetadata(IsNeedleDraggingConstrainedDefaultValue,
                            _delegate_isNeedleDraggingConstrainedProperty_PropertyChanged));


    public boolean setIsNeedleDraggingConstrained(boolean value) {
        setValue(this.isNeedleDraggingConstrainedProperty, value);
        return value;
    }

    public boolean getIsNeedleDraggingConstrained() {
        return (Boolean)this.getValue(this.isNeedleDraggingConstrainedProperty);
    }

    
    private static PropertyChangedCallback _delegate_fontProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("Font", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String FontPropertyName = "Font";

    public static DependencyProperty fontProperty = DependencyProperty.register(FontPropertyName, FontInfo.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_fontProperty_PropertyChanged));


    
    public FontInfo setFont(FontInfo value) {
        setValue(this.fontProperty, value);
        return value;
    }

    
    public FontInfo getFont() {
        return (FontInfo)this.getValue(this.fontProperty);
    }

    
    /**
     * Assigning a handler does not mark the gauge dirty; call refresh to re-run label formatting
     * with the new handler.
     */
    public void setFormatLabel(FormatRadialGaugeLabelHandler value) {
        this.formatLabel = value;
    }

    
    public FormatRadialGaugeLabelHandler getFormatLabel() {
        return this.formatLabel;
    }

    private static PropertyChangedCallback _delegate_labelFormatProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("LabelFormat", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String LabelFormatPropertyName = "LabelFormat";

    /**
     * Null by default, which means no formatter exists and labels are rounded to two decimals.
     */
    public static DependencyProperty labelFormatProperty = DependencyProperty.register(LabelFormatPropertyName, String.class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_labelFormatProperty_PropertyChanged));


    
    public String setLabelFormat(String value) {
        setValue(this.labelFormatProperty, value);
        return value;
    }

    
    public String getLabelFormat() {
        return (String)this.getValue(this.labelFormatProperty);
    }

    private static PropertyChangedCallback _delegate_labelFormatSpecifiersProperty_PropertyChanged = new PropertyChangedCallback() {
        public void invoke(DependencyObject param1, DependencyPropertyChangedEventArgs param2) {
            ((XamRadialGauge)param1).onPropertyChanged("LabelFormatSpecifiers", param2.getOldValue(), param2.getNewValue());
        }
    };

    public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";

    /**
     * Changing the specifiers rebuilds the formatter only while LabelFormat is non-null.
     */
    public static DependencyProperty labelFormatSpecifiersProperty = DependencyProperty.register(LabelFormatSpecifiersPropertyName, Object[].class, XamRadialGauge.class, new PropertyMetadata(null, _delegate_labelFormatSpecifiersProperty_PropertyChanged));


    
    public Object[] setLabelFormatSpecifiers(Object[] value) {
        setValue(this.labelFormatSpecifiersProperty, value);
        return value;
    }

    
    public Object[] getLabelFormatSpecifiers() {
        return (Object[])this.getValue(this.labelFormatSpecifiersProperty);
    }

    
    /**
     * Public setter that bypasses the LabelFormat logic and does not schedule an arrange.
     */
    public BindingFormatter setBindingFormatter(BindingFormatter value) {
        this._bindingFormatter = value;
        return value;
    }

    
    public BindingFormatter getBindingFormatter() {
        return this._bindingFormatter;
    }

    
    /**
     * Like setFormatLabel, assigning an align handler does not invalidate the gauge.
     */
    public void setAlignLabel(AlignRadialGaugeLabelHandler value) {
        this.alignLabel = value;
    }

    
    public AlignRadialGaugeLabelHandler getAlignLabel() {
        return this.alignLabel;
    }

    /**
     * Single handler, not a list; assigning a new one replaces the old. It is invoked from the
     * Value case with boxed old and new values.
     */
    public DoubleValueChangedEventHandler valueChanged = null;

    
    public void setValueChanged(DoubleValueChangedEventHandler value) {
        this.valueChanged = value;
    }

    
    public DoubleValueChangedEventHandler getValueChanged() {
        return this.valueChanged;
    }

    /**
     * Set by every invalidating property change and by refresh. arrangeGauge prepares new frames
     * only while it is true and clears it at the end, so several changes between two arranges are
     * batched into one preparation.
     */
    private boolean _isDirty;

    protected boolean setIsDirty(boolean value) {
        this._isDirty = value;
        return value;
    }

    protected boolean getIsDirty() {
        return this._isDirty;
    }

    private Rect _viewport;



    /**
     * Replaced, never mutated, whenever the range, angles, sweep or scale layout settings change.
     */
    private RadialGaugeScaler _scaler;

    /**
     * Holder for values that the anonymous RotateTransform builder in renderNeedle reads. Fields
     * on a final object let those inner classes see values assigned after the object is created.
     */
    private class RenderNeedleState {
        public double centerX;
        public double centerY;
        public double angleRad;

    }

    /**
     * Mutable state for renderScale's segment builders, which read points and the radius that can
     * still change during the oversweep correction.
     */
    private class RenderScaleState {
        public double radius;
        public double scaleStartAngle;
        public double scaleEndAngle;
        public double scaleStartExtent;
        public double scaleEndExtent;
        public double tickX2;
        public double tickY2;
        public double tickX2Minor;
        public double tickY2Minor;
        public double p1x;
        public double p1y;
        public double p2x;
        public double p2y;
        public double p3x;
        public double p3y;
        public double p4x;
        public double p4y;

    }

    /**
     * Carries the current label text into the throwaway TextBlock builder used for measuring in
     * prepareScale.
     */
    private class PrepareScaleState {
        public String label;

    }

    protected RadialGaugeScaler setScaler(RadialGaugeScaler value) {
        this._scaler = value;
        return value;
    }

    protected RadialGaugeScaler getScaler() {
        return this._scaler;
    }

    /**
     * Forces a full re-preparation on the next arrange even when no property has changed, for
     * example after assigning a label handler.
     */
    public void refresh() {
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }

    /**
     * Central handler for property changes. The first switch forwards brush, range brush and
     * pixel-ratio changes to the view. The second marks the gauge dirty and schedules an arrange,
     * rebuilds the scaler or updates the animator. Names found in both switches, such as
     * NeedleBrush or RangeBrushes, run both branches, and names found in neither are ignored.
     */
    private void onPropertyChanged(final String propertyName, final Object oldValue, final Object newValue) {

        switch (propertyName) {
            // Reached through setActualPixelScalingRatio in the PixelScalingRatio case below,
            // which calls back into this method.
            case "ActualPixelScalingRatio":
                this.getView().pixelScalingRatioChanged();
                break;
            case "NeedleBrush":
            case "NeedleOutline":
            case "NeedlePivotBrush":
            case "NeedlePivotOutline":
            case "BackingBrush":
            case "BackingOutline":
            case "ScaleBrush":
            case "TickBrush":
            case "MinorTickBrush":
                this.getView().onBrushChanged(propertyName, oldValue, newValue);
                break;
            case "RangeBrushes":
                this.getView().onRangeBrushesChanged((BrushCollection)oldValue, (BrushCollection)newValue);
                break;
            case "RangeOutlines":
                this.getView().onRangeOutlinesChanged((BrushCollection)oldValue, (BrushCollection)newValue);
                break;
            // When clamping yields NaN the actual ratio falls back to 1.0; otherwise the clamped
            // value is used. Either way, setActualPixelScalingRatio re-enters this method under
            // ActualPixelScalingRatio and notifies the view.
            case "PixelScalingRatio":
                if (Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()))) {
                    this.setActualPixelScalingRatio(1.0);
                } else {
                    this.setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()));
                }
                break;
        }

        switch (propertyName) {
            // At progress 1 or more the animation is finished. The animator is stopped and next
            // and previous are swapped so the target becomes previous. Next is then prepared again
            // from the current property values and rendered directly. Below 1, current is
            // interpolated between previous and next and rendered.
            case "TransitionProgress":
                if (this.getTransitionProgress() >= 1) {
                    this.getAnimator().stop();
                    RadialGaugeFrame temp = this.getNextFrame();
                        this.setNextFrame(this.getPreviousFrame());
                        this.setPreviousFrame(temp);

                    this.prepareBacking();
                    this.prepareNeedle();
                    this.prepareScale();

                    this.renderBacking(this.getNextFrame());
                    this.renderNeedle(this.getNextFrame());
                    this.renderScale(this.getNextFrame());

                    // The view is told that layout is done after each final render, just as after
                    // an intermediate one.
                    this.getView().arrangeComplete();
                    return;
                }

                RadialGaugeFrame currentFrame = this.getCurrentFrame();
                    currentFrame.interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());

                this.renderBacking(currentFrame);
                this.renderNeedle(currentFrame);
                this.renderScale(currentFrame);

                this.getView().arrangeComplete();
                break;
            case "LabelFormatSpecifiers":
            case "LabelFormat":
                // A non-null LabelFormat builds a fresh formatter with the current specifiers, so
                // changing either property replaces it. A null LabelFormat drops the formatter
                // even if specifiers remain.
                if (this.getLabelFormat() != null) {
                    this.setBindingFormatter(new BindingFormatter());
                    this.getBindingFormatter().setFormatString(this.getLabelFormat());
                    this.getBindingFormatter().setFormatSpecifiers(this.getLabelFormatSpecifiers());
                } else {
                    this.setBindingFormatter(null);
                }
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // The handler receives the boxed old and new values and runs before the arrange is
            // scheduled.
            case "Value":
                if (this.getValueChanged() != null) {
                    this.getValueChanged().invoke(this, new DoubleValueChangedEventArgs((Double)oldValue, (Double)newValue));
                }
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            case "BackingBrush":
            case "BackingOutline":
            case "BackingStrokeThickness":
            case "BackingShape":
            case "BackingInnerExtent":
            case "BackingOuterExtent":
            case "BackingOversweep":
            case "BackingCornerRadius":
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // The scaler is rebuilt because its angles and direction come from these properties.
            // The two oversweep properties are read only at prepare or render time, but they
            // follow the same path.
            case "ScaleOversweepShape":
            case "ScaleSweepDirection":
            case "ScaleStartAngle":
            case "ScaleEndAngle":
            case "ScaleOversweep":
                this.setScaler(new RadialGaugeScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), this.getScaleStartAngle(), this.getScaleEndAngle(), this.getScaleSweepDirection()));
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // Both raw bounds are replaced by their defaults when NaN or infinite and then
            // ordered, so the actual minimum never exceeds the actual maximum. Example:
            // MinimumValue 80 and MaximumValue 20 give an actual range of 20 to 80, and
            // MinimumValue NaN with MaximumValue -5 gives -5 to 0. The scaler is rebuilt from the
            // actual values.
            case "MinimumValue":
            case "MaximumValue":
                double actualMin = this.getMinimumValue();
                double actualMax = this.getMaximumValue();

                if (Double.isInfinite(actualMin) || Double.isNaN(actualMin)) {
                    actualMin = MinimumValueDefaultValue;
                }
                if (Double.isInfinite(actualMax) || Double.isNaN(actualMax)) {
                    actualMax = MaximumValueDefaultValue;
                }

                this.setActualMinimumValue(Math.min(actualMin, actualMax));
                this.setActualMaximumValue(Math.max(actualMin, actualMax));
                this.setScaler(new RadialGaugeScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), this.getScaleStartAngle(), this.getScaleEndAngle(), this.getScaleSweepDirection()));
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // These settings shape the tick, label and center layout; the scaler is rebuilt here
            // as well, with unchanged inputs.
            case "Interval":
            case "ScaleStartExtent":
            case "ScaleEndExtent":
            case "LabelExtent":
            case "TickStartExtent":
            case "TickEndExtent":
            case "TickBrush":
            case "ScaleBrush":
            case "LabelInterval":
            case "MinorTickCount":
            case "TickStrokeThickness":
            case "MinorTickStrokeThickness":
            case "MinorTickBrush":
            case "MinorTickStartExtent":
            case "MinorTickEndExtent":
            case "CenterX":
            case "CenterY":
            case "RadiusMultiplier":
            case "DuplicateLabelOmissionStrategy":
                this.setScaler(new RadialGaugeScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), this.getScaleStartAngle(), this.getScaleEndAngle(), this.getScaleSweepDirection()));
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // Needle settings are read only in prepareNeedle, so marking the gauge dirty is
            // enough.
            case "NeedleStartExtent":
            case "NeedleEndExtent":
            case "NeedleBrush":
            case "NeedleOutline":
            case "NeedleStartWidth":
            case "NeedleEndWidthRatio":
            case "NeedlePivotBrush":
            case "NeedlePivotOutline":
            case "NeedleStrokeThickness":
            case "NeedlePivotStrokeThickness":
            case "NeedleBaseFeatureExtent":
            case "NeedleBaseFeatureWidthRatio":
            case "NeedlePointFeatureExtent":
            case "NeedlePointFeatureWidthRatio":
            case "NeedlePivotWidthRatio":
            case "NeedlePivotInnerWidthRatio":
            case "NeedlePivotShape":
            case "NeedleShape":
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // Only the animator's duration changes and an arrange is scheduled. The gauge is not
            // marked dirty, so the new duration applies to the next transition.
            case "TransitionDuration":
                this.getAnimator().setIntervalMilliseconds(this.getTransitionDuration());
                this.getView().scheduleArrange();
                break;
            // Only the animator changes here; no arrange is scheduled.
            case "TransitionEasingFunction":
                this.getAnimator().setEasingFunction(this.getTransitionEasingFunction());
                break;
            // Moves the collection-changed subscription from the old collection to the new one,
            // and then invalidates the gauge so ranges are rebuilt.
            case "Ranges":
                RadialGaugeRangeCollection oldRanges = (RadialGaugeRangeCollection)oldValue;
                RadialGaugeRangeCollection newRanges = (RadialGaugeRangeCollection)newValue;

                    if (oldRanges != null) {
                        oldRanges.setCollectionChanged(FunctionDelegate.remove(oldRanges.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamRadialGauge.Ranges_CollectionChanged") {
                            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                XamRadialGauge.this.ranges_CollectionChanged(sender, e);
                            }
                        }));
                    }
                    if (newRanges != null) {
                        newRanges.setCollectionChanged(FunctionDelegate.combine(newRanges.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamRadialGauge.Ranges_CollectionChanged") {
                            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                XamRadialGauge.this.ranges_CollectionChanged(sender, e);
                            }
                        }));
                    }

                    this.setIsDirty(true);
                    this.getView().scheduleArrange();
                    break;
            case "RangeOutlines":
            case "RangeBrushes":
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            // updateStyle runs before the arrange is scheduled, so the next label measurement in
            // prepareScale happens after the restyle.
            case "FontBrush":
            case "Font":
                this.setIsDirty(true);
                this.getView().updateStyle();
                this.getView().scheduleArrange();
                break;
        }
    }

    
    /**
     * Forwards to the view; the gauge itself keeps no style state.
     */
    public void styleUpdated() {
        this.getView().styleUpdated();
    }

    /**
     * Keeps per-range subscriptions in step with collection membership. Removed ranges lose the
     * property-changed handler and added ones gain it, so later edits to a range's own properties
     * re-arrange the gauge. Either item list may be null, as for a pure add or a pure remove, and
     * the gauge is marked dirty in every case.
     */
    private void ranges_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        if (e.getOldItems() != null) {
            IEnumerator oldItems = e.getOldItems().getEnumeratorObject();
            while (oldItems.moveNext()) {
                XamRadialGaugeRange range = (XamRadialGaugeRange)oldItems.getCurrentObject();
                range.setPropertyChanged(FunctionDelegate.remove(range.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamRadialGauge.Range_PropertyChanged") {
                    public void invoke(Object rangeSender, PropertyChangedEventArgs rangeArgs) {
                        XamRadialGauge.this.range_PropertyChanged(rangeSender, rangeArgs);
                    }
                }));
            }
        }
        if (e.getNewItems() != null) {
            IEnumerator newItems = e.getNewItems().getEnumeratorObject();
            while (newItems.moveNext()) {
                XamRadialGaugeRange range = (XamRadialGaugeRange)newItems.getCurrentObject();
                range.setPropertyChanged(FunctionDelegate.combine(range.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamRadialGauge.Range_PropertyChanged") {
                    public void invoke(Object rangeSender, PropertyChangedEventArgs rangeArgs) {
                        XamRadialGauge.this.range_PropertyChanged(rangeSender, rangeArgs);
                    }
                }));
            }
        }
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }

    /**
     * Any property change on any subscribed range invalidates the whole gauge; range frames are
     * rebuilt from scratch in prepareScale.
     */
    void range_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }

    /**
     * Only a real change, judged by equals, marks the gauge dirty, so reassigning an equal rect
     * leaves the prepared frames alone. The old viewport must not be null, which the constructor
     * guarantees.
     */
    public Rect setViewport(Rect value) {
        Rect oldViewport = this._viewport;
        this._viewport = value;
        if (!oldViewport.equals(this._viewport)) {
            this.onViewportChanged(oldViewport, this._viewport);
        }

        return value;
    }

    public Rect getViewport() {
        return this._viewport;
    }

    private void onViewportChanged(Rect oldViewport, Rect newViewport) {
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }


    private DoubleAnimator _animator;

    /**
     * Guards arrangeGauge: nothing is prepared or rendered until the actual range and the value
     * are numbers, the viewport has a size and the view reports that it is ready.
     */
    protected boolean isValid()
    {
        return !Double.isNaN(this.getActualMinimumValue()) && !Double.isNaN(this.getActualMaximumValue()) && !Double.isNaN(this.getValue()) && !this.getViewport().getIsEmpty() && this.getView().ready();
    }

    
    /**
     * Runs one layout pass. When dirty, it first reassigns the frame buffers: during an animation
     * the interpolated current frame becomes previous, so the new transition starts where the
     * needle visibly is; otherwise the last target becomes previous. Needle, scale and backing are
     * then prepared into next. With a duration above 0 an animation starts and current is
     * rendered; with none, next is rendered at once. When not dirty but animating, it only renders
     * the interpolated current frame.
     */
    public void arrangeGauge()
    {
        if (!this.isValid())
        {
            return;
        }

        if (this.getIsDirty()) {
            if (this.getAnimating()) {
                // The animator is flushed when it reports it needs it, before current is reused as
                // the starting frame.
                if (this.getAnimator().getNeedsFlush()) {
                    this.getAnimator().flush();
                }

//Shift current frame to previous
                    RadialGaugeFrame temp = this.getPreviousFrame();
                    // Current becomes the start of the new transition, and the old previous buffer
                    // is reused as current; next keeps its buffer and is overwritten by the
                    // prepare calls below.
                    this.setPreviousFrame(this.getCurrentFrame());
                    this.setCurrentFrame(temp);

            }
            else
            {
//Shift next frame to previous
                RadialGaugeFrame temp = this.getPreviousFrame();
                // The last target becomes the start point, and the old previous buffer is handed
                // to next so the prepare calls can overwrite it.
                this.setPreviousFrame(this.getNextFrame());
                this.setNextFrame(temp);

            }
        } else if (this.getAnimating()) {

            // Not dirty but animating: re-render the in-between frame for the present progress.
            this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
            this.renderBacking(this.getCurrentFrame());
            this.renderNeedle(this.getCurrentFrame());
            this.renderScale(this.getCurrentFrame());
        }


        // Each of the three prepare methods writes the next frame's radius multiplier, so the one
        // called last sets the value that frame keeps.
        if (this.getIsDirty()) {
            this.prepareNeedle();
            this.prepareScale();
            this.prepareBacking();
        }

        // startAnimation resets progress to 0 before current is interpolated, so the first
        // rendered frame is the one for progress 0.
        if (this.getIsDirty() && this.getShouldAnimate()) {
            this.startAnimation();

            this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());

            this.renderBacking(this.getCurrentFrame());
            this.renderNeedle(this.getCurrentFrame());
            this.renderScale(this.getCurrentFrame());
        } else if (this.getIsDirty()) {

            this.renderBacking(this.getNextFrame());
            this.renderNeedle(this.getNextFrame());
            this.renderScale(this.getNextFrame());
        }

        // Cleared at the end, so the next arrange without new changes takes the not-dirty path.
        this.setIsDirty(false);

        this.getView().arrangeComplete();
    }

    /**
     * Writes the progress field directly instead of going through setTransitionProgress, so no
     * TransitionProgress callback renders a frame before arrangeGauge has finished preparing. Stop
     * followed by start restarts an animation that is already running.
     */
    private void startAnimation() {
        this._transitionProgress = 0;
        this.getAnimator().stop();
        this.getAnimator().start();
    }


    /**
     * A duration of 0 or less means changes are rendered at once without interpolation.
     */
    private boolean getShouldAnimate() {
        return this.getTransitionDuration() > 0;
    }

    /**
     * Copies one frame's backing geometry and paint onto the view's single backing path. The
     * radius is half the smaller viewport side times the frame's multiplier, the same rule
     * renderNeedle and renderScale use, so all three parts share one scale.
     */
    private void renderBacking(RadialGaugeFrame frame) {

        Rect viewport = this.getViewport();


// backing
        Path backingPath = this.getView().getBackingPath();

        // The backing frame supplies both the geometry, built for the given radius and center, and
        // the fill, stroke and thickness.
        BackingFrame backing = frame.getBackingFrame();

        double radius = Math.min(viewport._width / 2, viewport._height / 2) * (frame.getRadiusMultiplier());

        Point center = this.getGaugeCenter();

        final double centerX = center.getX();
        final double centerY = center.getY();


        backingPath.setData(backing.getPathGeometry(radius, centerX, centerY));
        backingPath.setFill(backing.getBrush());
        backingPath.setStroke(backing.getOutline());
        backingPath.setStrokeThickness(backing.getStrokeThickness());
    }

    /**
     * Corners of the needle's hit rectangle as last rendered, plus a widened touch variant. Both
     * stay null until the first renderNeedle, which makes hit tests return false.
     */
    private List__1<Point> _needleBoundingPoints;
    private List__1<Point> _needleTouchBoundingPoints;

    /**
     * Mouse-precision test against the needle rectangle rebuilt by each renderNeedle.
     */
    public boolean needleContainsPoint(Point point) {
        if (this._needleBoundingPoints == null) {
            return false;
        }

        return PolygonUtil.polygonContainsPoint(this._needleBoundingPoints, point);
    }

    /**
     * Touch input uses the widened rectangle. Both lists are filled together in renderNeedle, so
     * checking one for null covers both.
     */
    public boolean needleContainsPoint(Point point, boolean isTouch) {
        if (this._needleBoundingPoints == null) {
            return false;
        }

        if (isTouch) {
            return PolygonUtil.polygonContainsPoint(this._needleTouchBoundingPoints, point);
        }

        return PolygonUtil.polygonContainsPoint(this._needleBoundingPoints, point);
    }

    /**
     * Sets the needle geometry, which is rotated about the gauge center by a RotateTransform,
     * while the pivot layers get geometry without a transform. It then rebuilds the hit-test
     * rectangles for the new angle, so hit testing always matches the last rendered frame,
     * including intermediate animation frames.
     */
    private void renderNeedle(RadialGaugeFrame frame) {
        final RenderNeedleState state = new RenderNeedleState();
        Rect viewport = this.getViewport();

        double angle = frame.getNeedleFrame().getNeedleAngle();
        Brush brush = frame.getNeedleFrame().getNeedleBrush();
        Brush outline = frame.getNeedleFrame().getNeedleOutline();
        double needleStrokeThickness = frame.getNeedleFrame().getNeedleStrokeThickness();
        final Brush capBrush = frame.getNeedleFrame().getCapBrush();
        final Brush capOutline = frame.getNeedleFrame().getCapOutline();
        final double capStrokeThickness = frame.getNeedleFrame().getCapStrokeThickness();

        Path path = this.getView().getNeedlePath();
        Path cap = this.getView().getUnderlayPath();
        Path cap2 = this.getView().getOverlayPath();

        RadialGaugeNeedleFrame needle = frame.getNeedleFrame();

        // Uses the frame's multiplier rather than the property, so an interpolated frame draws
        // with an interpolated radius.
        double radius = Math.min(viewport._width / 2, viewport._height / 2) * (frame.getRadiusMultiplier());

        Point center = this.getGaugeCenter();
        state.centerX = center.getX();
        state.centerY = center.getY();

        PathGeometry geometry = needle.getPathGeometry(radius, state.centerX, state.centerY);
        // RotateTransform takes degrees, so the radian angle is converted here despite the field's
        // name; π/2 becomes 90.
        state.angleRad = 180 * angle / Math.PI;

        path.setData(geometry);

        TransformGroup transforms = new TransformGroup();
        transforms.getChildren().add(new Object() { public RotateTransform invoke() {
            RotateTransform rotate = new RotateTransform();
            rotate.setCenterX(state.centerX);
            rotate.setCenterY(state.centerY);
            rotate.setAngle(state.angleRad);
            return rotate;
        } }.invoke());

        path.setRenderTransform(transforms);

        path.setFill(brush);
        path.setStroke(outline);
        path.setStrokeThickness(needleStrokeThickness);

        // The underlay and overlay pivot layers share the same fill, stroke and thickness and
        // differ only in geometry.
        cap.setData(needle.getUnderlayPathGeometry(radius, state.centerX, state.centerY));
        cap2.setData(needle.getOverlayPathGeometry(radius, state.centerX, state.centerY));

        cap.setFill(capBrush);
        cap.setStroke(capOutline);
        cap.setStrokeThickness(capStrokeThickness);

        cap2.setFill(capBrush);
        cap2.setStroke(capOutline);
        cap2.setStrokeThickness(capStrokeThickness);

        // The hit rectangle, in needle-local coordinates, runs along x from the start extent to
        // the end extent times the radius, and across y by half the needle width times the radius.
        // Each corner is then rotated by the angle and moved to the center. Example: radius 100,
        // extents 0 to 0.8, width 0.1 and angle 0 give corners (cx, cy+5), (cx+80, cy+5), (cx+80,
        // cy-5) and (cx, cy-5).
        this._needleBoundingPoints = new List__1<Point>(new TypeInfo(Point.class));
        final double cosX = Math.cos(angle);
        final double sinX = Math.sin(angle);
        final double halfWidth = (needle.getNeedleWidth() / 2);
        final Point bp1 = new Object() { public Point invoke() { double x = needle.getNeedleStartExtent() * radius; double y = halfWidth * radius; return new Point(x, y); } }.invoke();
        final Point bp2 = new Object() { public Point invoke() { double x = needle.getNeedleEndExtent() * radius; double y = halfWidth * radius; return new Point(x, y); } }.invoke();
        final Point bp3 = new Object() { public Point invoke() { double x = needle.getNeedleEndExtent() * radius; double y = -halfWidth * radius; return new Point(x, y); } }.invoke();
        final Point bp4 = new Object() { public Point invoke() { double x = needle.getNeedleStartExtent() * radius; double y = -halfWidth * radius; return new Point(x, y); } }.invoke();
        // Rotation by the needle angle: x' = x·cos − y·sin and y' = y·cos + x·sin, plus the center
        // offset.
        Point bp1r = new Object() { public Point invoke() { double x = bp1.getX() * cosX - bp1.getY() * sinX + state.centerX; double y = bp1.getY() * cosX + bp1.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point bp2r = new Object() { public Point invoke() { double x = bp2.getX() * cosX - bp2.getY() * sinX + state.centerX; double y = bp2.getY() * cosX + bp2.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point bp3r = new Object() { public Point invoke() { double x = bp3.getX() * cosX - bp3.getY() * sinX + state.centerX; double y = bp3.getY() * cosX + bp3.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point bp4r = new Object() { public Point invoke() { double x = bp4.getX() * cosX - bp4.getY() * sinX + state.centerX; double y = bp4.getY() * cosX + bp4.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();

        this._needleBoundingPoints.add(bp1r);
        this._needleBoundingPoints.add(bp2r);
        this._needleBoundingPoints.add(bp3r);
        this._needleBoundingPoints.add(bp4r);

// touch
        double touchHalfWidth = (needle.getNeedleWidth() / 2) * radius;
        // The touch half width never drops below 48 pixel units, so a thin needle stays grabbable.
        // With radius 100 and width 0.1, the half width of 5 is raised to that minimum.
        final double minTouchWidth = DeviceUtils.toPixelUnits(48);
        if (touchHalfWidth < minTouchWidth) {
            touchHalfWidth = minTouchWidth;
        }
        final Point tbp1 = new Point(needle.getNeedleStartExtent() * radius, touchHalfWidth);
        final Point tbp2 = new Point(needle.getNeedleEndExtent() * radius, touchHalfWidth);
        final Point tbp3 = new Point(needle.getNeedleEndExtent() * radius, -touchHalfWidth);
        final Point tbp4 = new Point(needle.getNeedleStartExtent() * radius, -touchHalfWidth);
        Point tbp1r = new Object() { public Point invoke() { double x = tbp1.getX() * cosX - tbp1.getY() * sinX + state.centerX; double y = tbp1.getY() * cosX + tbp1.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point tbp2r = new Object() { public Point invoke() { double x = tbp2.getX() * cosX - tbp2.getY() * sinX + state.centerX; double y = tbp2.getY() * cosX + tbp2.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point tbp3r = new Object() { public Point invoke() { double x = tbp3.getX() * cosX - tbp3.getY() * sinX + state.centerX; double y = tbp3.getY() * cosX + tbp3.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();
        Point tbp4r = new Object() { public Point invoke() { double x = tbp4.getX() * cosX - tbp4.getY() * sinX + state.centerX; double y = tbp4.getY() * cosX + tbp4.getX() * sinX + state.centerY; return new Point(x, y); } }.invoke();

        this._needleTouchBoundingPoints = new List__1<Point>(new TypeInfo(Point.class));
        this._needleTouchBoundingPoints.add(tbp1r);
        this._needleTouchBoundingPoints.add(tbp2r);
        this._needleTouchBoundingPoints.add(tbp3r);
        this._needleTouchBoundingPoints.add(tbp4r);
    }


    /**
     * Example: viewport left 10, width 200 and CenterX 0.5 give x = 10 + 0.5·200 = 110. NaN in
     * either property falls back to 0.5, and values outside 0 to 1 place the center outside the
     * viewport.
     */
    private Point getGaugeCenter() {
        Rect viewport = this.getViewport();
        double relativeXPct = Double.isNaN(this.getCenterX()) ? 0.5 : this.getCenterX();
        double relativeYPct = !Double.isNaN(this.getCenterY()) ? this.getCenterY() : 0.5;
        double relativeX = viewport._left + relativeXPct * viewport._width;
        double relativeY = viewport._top + relativeYPct * viewport._height;
        return new Point(relativeX, relativeY);
    }

    /**
     * Infinity becomes NaN so the needle preparer receives either a finite value or NaN.
     */
    private double sanitizeNeedleSetting(double value) {
        return Double.isInfinite(value) ? Double.NaN : value;
    }

    /**
     * Fills the next frame's needle from the properties. The value, with NaN or infinity treated
     * as 0, is scaled to an angle, and all settings are passed to RadialGaugeNeedlePreparer. Only
     * the two stroke thicknesses get defaults here; other NaN settings reach the preparer
     * unchanged.
     */
    private void prepareNeedle() {
        RadialGaugeFrame frame = this.getNextFrame();

        // The raw multiplier is stored here; prepareScale and prepareBacking write it as well.
        frame.setRadiusMultiplier(this.getRadiusMultiplier());

        Rect viewport = this.getViewport();
        RadialGaugeScaler scaler = this.getScaler();


        double value = this.sanitizeScaleSettingToDefault(this.getValue(), 0.0);

        // The value is not clamped to the actual range here, so an out-of-range value gets
        // whatever angle the scaler assigns.
        double angle = scaler.scale(value);

        RadialGaugeNeedlePreparer needlePreparer = new RadialGaugeNeedlePreparer();
        RadialGaugeNeedleParameters parameters = new RadialGaugeNeedleParameters();

        parameters.needleShape = this.getNeedleShape();
        parameters.needleStrokeThickness = sanitizeNeedleSetting(this.getNeedleStrokeThickness());
        parameters.needleBrush = this.getNeedleBrush();
        parameters.needleOutline = this.getNeedleOutline();
        parameters.minExtent = sanitizeNeedleSetting(this.getNeedleStartExtent());
        parameters.maxExtent = sanitizeNeedleSetting(this.getNeedleEndExtent());
        parameters.baseFeatureExtent = sanitizeNeedleSetting(this.getNeedleBaseFeatureExtent());
        parameters.baseFeatureWidth = sanitizeNeedleSetting(this.getNeedleBaseFeatureWidthRatio());
        parameters.pointFeatureExtent = sanitizeNeedleSetting(this.getNeedlePointFeatureExtent());
        parameters.pointFeatureWidth = sanitizeNeedleSetting(this.getNeedlePointFeatureWidthRatio());
        parameters.capWidth = sanitizeNeedleSetting(this.getNeedlePivotWidthRatio());
        parameters.capInnerWidth = sanitizeNeedleSetting(this.getNeedlePivotInnerWidthRatio());
        parameters.capFill = this.getNeedlePivotBrush();
        parameters.capOutline = this.getNeedlePivotOutline();
        parameters.capShape = this.getNeedlePivotShape();
        parameters.capStrokeThickness = sanitizeNeedleSetting(this.getNeedlePivotStrokeThickness());
        parameters.minWidth = sanitizeNeedleSetting(this.getNeedleStartWidthRatio());
        parameters.maxWidth = sanitizeNeedleSetting(this.getNeedleEndWidthRatio());

        if (Double.isNaN(parameters.needleStrokeThickness)) {
            parameters.needleStrokeThickness = XamRadialGauge.needleStrokeThicknessDefaultValue;
        }

        if (Double.isNaN(parameters.capStrokeThickness)) {
            parameters.capStrokeThickness = XamRadialGauge.needlePivotStrokeThicknessDefaultValue;
        }

        // The angle is written after the preparer has run, so it is the last write to the needle's
        // angle in this frame.
        needlePreparer.setParameters(parameters);
        needlePreparer.prepareNeedle(frame.getNeedleFrame());
        frame.getNeedleFrame().setNeedleAngle(angle);

    }

    private RadialGaugeFrame _previousFrame;

    /**
     * Start frame of an interpolation; after a finished animation it holds the target values.
     */
    protected RadialGaugeFrame setPreviousFrame(RadialGaugeFrame value) {
        this._previousFrame = value;
        return value;
    }

    protected RadialGaugeFrame getPreviousFrame() {
        return this._previousFrame;
    }

    private RadialGaugeFrame _nextFrame;

    /**
     * Target frame that the prepare methods write into; rendered directly when there is no
     * animation.
     */
    protected RadialGaugeFrame setNextFrame(RadialGaugeFrame value) {
        this._nextFrame = value;
        return value;
    }

    protected RadialGaugeFrame getNextFrame() {
        return this._nextFrame;
    }



    private RadialGaugeFrame _currentFrame;

    /**
     * Scratch frame that holds interpolation results while an animation runs.
     */
    protected RadialGaugeFrame setCurrentFrame(RadialGaugeFrame value) {
        this._currentFrame = value;
        return value;
    }

    protected RadialGaugeFrame getCurrentFrame() {
        return this._currentFrame;
    }

    /**
     * Draws one frame's scale: the track, labels, major and minor ticks and range shapes. The
     * track spans the frame's start and end angles widened by the oversweep on both sides. A
     * widened span of a full turn or more becomes a complete ring; otherwise it is a closed band
     * between the inner and outer extents. For a non-circular oversweep the band's ends are
     * reshaped, with a complete ring as the fallback.
     */
    private void renderScale(RadialGaugeFrame frame) {
        final RenderScaleState state = new RenderScaleState();
        Rect viewport = this.getViewport();


        RadialGaugeScaleFrame scaleFrame = frame.getScaleFrame();

        double[] labelAngles = scaleFrame.getLabelAngles();
        String[] labels = scaleFrame.getLabels();
        double[] labelXOffsets = scaleFrame.getLabelXOffsets();
        double[] labelYOffsets = scaleFrame.getLabelYOffsets();
        double[] labelWidths = scaleFrame.getLabelWidths();
        double[] labelHeights = scaleFrame.getLabelHeights();
        double labelExtent = scaleFrame.getLabelExtent();
        state.scaleStartExtent = scaleFrame.getScaleStartExtent();
        state.scaleEndExtent = scaleFrame.getScaleEndExtent();

        double[] tickAngles = scaleFrame.getTickAngles();
        double[] minorTickAngles = scaleFrame.getMinorTickAngles();
        double tickStartExtent = scaleFrame.getTickStartExtent();
        double tickEndExtent = scaleFrame.getTickEndExtent();
        state.scaleStartAngle = scaleFrame.getScaleStartAngle();
        state.scaleEndAngle = scaleFrame.getScaleEndAngle();
        // The unwidened angles are kept for the non-circular correction below.
        double originalScaleStartAngle = state.scaleStartAngle;
        double originalScaleEndAngle = state.scaleEndAngle;
        Brush brush = scaleFrame.getScaleBrush();
        Brush tickBrush = scaleFrame.getTickBrush();
        double tickStrokeThickness = scaleFrame.getTickStrokeThickness();
        Brush minorBrush = scaleFrame.getMinorTickBrush();
        double minorStartExtent = scaleFrame.getMinorTickStartExtent();
        double minorEndExtent = scaleFrame.getMinorTickEndExtent();
        double minorStrokeThickness = scaleFrame.getMinorTickStrokeThickness();

        Path scalePath = this.getView().getScalePath();

        // Already in radians, converted and clamped by prepareScale.
        double scaleOversweep = scaleFrame.getScaleOversweep();

        // Negative extents are clamped to 0 so the arcs never get a negative radius.
        state.scaleStartExtent = Math.max(0.0, state.scaleStartExtent);
        state.scaleEndExtent = Math.max(0.0, state.scaleEndExtent);

        // A circular oversweep applies when OversweepShape is CIRCULAR, or AUTO with a circular
        // backing; every other combination gets the corrected ends below.
        boolean nonCircularOversweep = true;
        if (this.getScaleOversweepShape() == RadialGaugeScaleOversweepShape.CIRCULAR || (this.getScaleOversweepShape() == RadialGaugeScaleOversweepShape.AUTO && this.getBackingShape() == RadialGaugeBackingShape.CIRCULAR)) {
            nonCircularOversweep = false;
        }


        // Same radius rule as the needle and backing, using the frame's multiplier.
        state.radius = Math.min(viewport._width / 2, viewport._height / 2) * (frame.getRadiusMultiplier());

        Point center = this.getGaugeCenter();
        double centerX = center.getX();
        double centerY = center.getY();

        // Example: angles 2.36 to 7.07 with an oversweep of 0.049 widen to 2.311 to 7.119, still
        // less than a full turn apart.
        state.scaleStartAngle -= scaleOversweep;
        state.scaleEndAngle += scaleOversweep;

        boolean fullCircle1 = false;

        // A widened span of 2π or more is drawn as a complete ring. Angles 0 and π give two
        // opposite points, so each circle can be built from two half-circle arcs.
        if (state.scaleEndAngle - state.scaleStartAngle >= Math.PI * 2)
        {
            state.scaleStartAngle = 0;
            state.scaleEndAngle = Math.PI;
            fullCircle1 = true;
        }

        // whether the scale already covered a full circle before the oversweep correction
        final boolean fullCircle = fullCircle1;

        PathGeometry ring1 = new PathGeometry();
        PathFigure ringFigure1 = new PathFigure();




        double cosStartAngle = Math.cos(state.scaleStartAngle);
        double sinStartAngle = Math.sin(state.scaleStartAngle);
        double cosEndAngle = Math.cos(state.scaleEndAngle);
        double sinEndAngle = Math.sin(state.scaleEndAngle);

        // p1 and p2 are the inner and outer points at the start angle, and p3 and p4 the inner and
        // outer points at the end angle. The band runs p1 to p2, along the outer arc to p4, to p3,
        // and along the inner arc back to p1.
        state.p1x = state.radius * state.scaleStartExtent * cosStartAngle + centerX;
        state.p1y = centerY + state.radius * state.scaleStartExtent * sinStartAngle;
        state.p2x = state.radius * state.scaleEndExtent * cosStartAngle + centerX;
        state.p2y = centerY + state.radius * state.scaleEndExtent * sinStartAngle;
        state.p3x = state.radius * state.scaleStartExtent * cosEndAngle + centerX;
        state.p3y = centerY + state.radius * state.scaleStartExtent * sinEndAngle;
        state.p4x = state.radius * state.scaleEndExtent * cosEndAngle + centerX;
        state.p4y = centerY + state.radius * state.scaleEndExtent * sinEndAngle;

        // Correction for a non-circular oversweep: the end edges keep the direction of the radial
        // lines at the unwidened angles instead of pointing at the center. For each end, a line
        // through the outer corner p2 or p4 with the slope of the original edge is intersected
        // with the inner circle, and the intersection nearer that outer corner becomes the new
        // inner corner.
        if (scaleOversweep != 0 && !fullCircle1 && nonCircularOversweep) {
            //Correct scale geometry to align to backing shape
            cosStartAngle = Math.cos(originalScaleStartAngle);
            sinStartAngle = Math.sin(originalScaleStartAngle);
            cosEndAngle = Math.cos(originalScaleEndAngle);
            sinEndAngle = Math.sin(originalScaleEndAngle);

            // Points at the unwidened angles, used only to get the slopes of the original end
            // edges.
            double corrP1x = state.radius * state.scaleStartExtent * cosStartAngle + centerX;
            double corrP1y = centerY + state.radius * state.scaleStartExtent * sinStartAngle;
            double corrP2x = state.radius * state.scaleEndExtent * cosStartAngle + centerX;
            double corrP2y = centerY + state.radius * state.scaleEndExtent * sinStartAngle;
            double corrP3x = state.radius * state.scaleStartExtent * cosEndAngle + centerX;
            double corrP3y = centerY + state.radius * state.scaleStartExtent * sinEndAngle;
            double corrP4x = state.radius * state.scaleEndExtent * cosEndAngle + centerX;
            double corrP4y = centerY + state.radius * state.scaleEndExtent * sinEndAngle;

            double corrP1y2 = state.p1y;
            double corrP2x2 = state.p2x;
            // A vertical original edge has no finite slope, so the line becomes the vertical
            // through p2, defined by (p2x, p1y) and p2.
            if (corrP2x - corrP1x != 0)
            {
                // Otherwise the line's second point is where the line through p2 with slope m
                // crosses x = centerX: y = p2y + (centerX − p2x)·m. Example: m = 1, p2 = (150, 50)
                // and centerX 100 give (100, 0).
                double m = (corrP2y - corrP1y) / (corrP2x - corrP1x);
                double b = (centerX - state.p2x) * m;
                corrP1y2 = state.p2y + b;
                corrP2x2 = centerX;
            }

            // Intersections of the start-side line with the inner circle of radius
            // radius·scaleStartExtent about the center.
            Tuple__2<Point, Point> pairA = GeometryUtil.getCircleIntersection(new Point(corrP2x2, corrP1y2), new Point(state.p2x, state.p2y), new Point(centerX, centerY), state.radius * state.scaleStartExtent);
            double corrP3y2 = state.p3y;
            double corrP4x2 = state.p4x;
            if (corrP4x - corrP3x != 0)
            {
                double m = (corrP4y - corrP3y) / (corrP4x - corrP3x);
                double b = (centerX - state.p4x) * m;
                corrP3y2 = state.p4y + b;
                corrP4x2 = centerX;
            }

            // The same construction for the end side, through p4 and the slope of the original end
            // edge.
            Tuple__2<Point, Point> pairB = GeometryUtil.getCircleIntersection(new Point(corrP4x2, corrP3y2), new Point(state.p4x, state.p4y), new Point(centerX, centerY), state.radius * state.scaleStartExtent);


            // NaN coordinates are taken as no intersection, which falls back to a complete ring in
            // the else branch.
            if (!Double.isNaN(pairA.getItem1().getX()) && !Double.isNaN(pairA.getItem1().getY())
                    && !Double.isNaN(pairA.getItem2().getX()) && !Double.isNaN(pairA.getItem2().getY())
                    && !Double.isNaN(pairB.getItem1().getX()) && !Double.isNaN(pairB.getItem1().getY())
                    && !Double.isNaN(pairB.getItem2().getX()) && !Double.isNaN(pairB.getItem2().getY()))
            {
                Point intersection1 = pairA.getItem1();
                // Squared distances to p2 pick the nearer intersection; on a tie the second one is
                // taken.
                if (Math.pow(pairA.getItem1().getX() - state.p2x, 2.0) + Math.pow(pairA.getItem1().getY() - state.p2y, 2.0) >= Math.pow(pairA.getItem2().getX() - state.p2x, 2.0) + Math.pow(pairA.getItem2().getY() - state.p2y, 2.0))
                {
                    intersection1 = pairA.getItem2();
                }
                // The end side picks the intersection nearer p4 in the same way.
                Point intersection2 = pairB.getItem1();
                if (Math.pow(pairB.getItem1().getX() - state.p4x, 2.0) + Math.pow(pairB.getItem1().getY() - state.p4y, 2.0) >= Math.pow(pairB.getItem2().getX() - state.p4x, 2.0) + Math.pow(pairB.getItem2().getY() - state.p4y, 2.0))
                {
                    intersection2 = pairB.getItem2();
                }

                //Using a circle to define the scale's arcs would have resulted in an invalid geometry or invisible scale track
                if (Math.pow(intersection2.getX() - state.p2x, 2.0) + Math.pow(intersection2.getY() - state.p2y, 2.0) <= Math.pow(intersection1.getX() - state.p2x, 2.0) + Math.pow(intersection1.getY() - state.p2y, 2.0))
                {
                    // The end corner lies no farther from p2 than the start corner, so the
                    // corrected ends would cross and the track becomes a complete ring instead.
                    state.scaleStartAngle = 0;
                    state.scaleEndAngle = Math.PI;
                    fullCircle1 = true;
                }
                else
                {
                //Figure out which intersection matches closest to the endangle and which matches closest to the start angle
                    double startAngle = GeometryUtil.getAngleTo(new Point(centerX, centerY), intersection1);
                    // Angles of the corrected corners as seen from the center, compared below with
                    // the widened end angles reduced below 2π.
                    double endAngle = GeometryUtil.getAngleTo(new Point(centerX, centerY), intersection2);
                    double originalStartAngle = state.scaleStartAngle;
                    double originalEndAngle = state.scaleEndAngle;
                    while (originalStartAngle > Math.PI * 2) {
                        originalStartAngle -= Math.PI * 2;
                    }
                    while (originalEndAngle > Math.PI * 2) {
                        originalEndAngle -= Math.PI * 2;
                    }
                    double startAngleDiff = Math.min(Math.abs(startAngle - originalStartAngle), Math.abs(Math.PI * 2 - startAngle - originalStartAngle));
                    double endAngleDiff = Math.min(Math.abs(endAngle - originalEndAngle), Math.abs(Math.PI * 2 - endAngle - originalEndAngle));

                    //Using a circle to define the scale's arcs would have resulted in an invalid geometry or invisible scale track
                    if (state.scaleEndAngle - state.scaleStartAngle + startAngleDiff + endAngleDiff >= Math.PI * 2) {
                        state.scaleStartAngle = 0;
                        state.scaleEndAngle = Math.PI;
                        fullCircle1 = true;
                    }
                    else
                    {
                        // Only the inner corners move; the outer corners p2 and p4 and the arc
                        // radii stay as computed above.
                        state.p1x = intersection1.getX();
                        state.p1y = intersection1.getY();
                        state.p3x = intersection2.getX();
                        state.p3y = intersection2.getY();
                    }
                }
            } else {
                //Using a circle to define the scale's arcs would have resulted in an invalid geometry or invisible scale track
                state.scaleStartAngle = 0;
                state.scaleEndAngle = Math.PI;
                fullCircle1 = true;
            }
        }

        // the correction switched to a full circle, so the points follow the new angles
        if (fullCircle1 && !fullCircle) {
            cosStartAngle = Math.cos(state.scaleStartAngle);
            sinStartAngle = Math.sin(state.scaleStartAngle);
            cosEndAngle = Math.cos(state.scaleEndAngle);
            sinEndAngle = Math.sin(state.scaleEndAngle);

            state.p1x = centerX + state.radius * state.scaleStartExtent * cosStartAngle;
            state.p1y = centerY + state.radius * state.scaleStartExtent * sinStartAngle;
            state.p2x = centerX + state.radius * state.scaleEndExtent * cosStartAngle;
            state.p2y = centerY + state.radius * state.scaleEndExtent * sinStartAngle;
            state.p3x = state.radius * state.scaleStartExtent * cosEndAngle + centerX;
            state.p3y = centerY + state.radius * state.scaleStartExtent * sinEndAngle;
            state.p4x = state.radius * state.scaleEndExtent * cosEndAngle + centerX;
            state.p4y = centerY + state.radius * state.scaleEndExtent * sinEndAngle;
        }

        // Two figures, each made of two half-circle arcs between opposite points. The outer circle
        // runs clockwise from p2 and the inner circle counterclockwise from p1, so the two are
        // wound in opposite directions. Each circle is split because a single arc whose end equals
        // its start draws nothing.
        if (fullCircle1) {
            ringFigure1.setStartPoint(new Point(state.p2x, state.p2y));
            ringFigure1.getSegments().add(new Object() { public ArcSegment invoke() { ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p4x, state.p4y)); arc.setIsLargeArc(false); arc.setSweepDirection(SweepDirection.CLOCKWISE); arc.setSize(new Size(state.radius * state.scaleEndExtent, state.radius * state.scaleEndExtent)); return arc; } }.invoke());
            ringFigure1.getSegments().add(new Object() { public ArcSegment invoke() { ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p2x, state.p2y)); arc.setIsLargeArc(false); arc.setSweepDirection(SweepDirection.CLOCKWISE); arc.setSize(new Size(state.radius * state.scaleEndExtent, state.radius * state.scaleEndExtent)); return arc; } }.invoke());

            PathFigure ringFigure2 = new PathFigure();
            ringFigure2.setStartPoint(new Point(state.p1x, state.p1y));
            ringFigure2.getSegments().add(new Object() { public ArcSegment invoke() { ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p3x, state.p3y)); arc.setIsLargeArc(false); arc.setSweepDirection(SweepDirection.COUNTERCLOCKWISE); arc.setSize(new Size(state.radius * state.scaleStartExtent, state.radius * state.scaleStartExtent)); return arc; } }.invoke());
            ringFigure2.getSegments().add(new Object() { public ArcSegment invoke() { ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p1x, state.p1y)); arc.setIsLargeArc(false); arc.setSweepDirection(SweepDirection.COUNTERCLOCKWISE); arc.setSize(new Size(state.radius * state.scaleStartExtent, state.radius * state.scaleStartExtent)); return arc; } }.invoke());

            ring1.getFigures().add(ringFigure1);
            ring1.getFigures().add(ringFigure2);
        } else {
            ringFigure1.setStartPoint(new Point(state.p1x, state.p1y));
            ringFigure1.getSegments().add(new Object() { public LineSegment invoke() { LineSegment line = new LineSegment(); line.setPoint(new Point(state.p2x, state.p2y)); return line; } }.invoke());

            // The large-arc flag is set when the span exceeds π, so a 270° sweep takes the long
            // way from p2 to p4 rather than the short 90° arc.
            ringFigure1.getSegments().add(new Object() { public ArcSegment invoke() { final ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p4x, state.p4y)); arc.setIsLargeArc(state.scaleEndAngle - state.scaleStartAngle > Math.PI); arc.setSweepDirection(SweepDirection.CLOCKWISE); arc.setSize(new Size(state.radius * state.scaleEndExtent, state.radius * state.scaleEndExtent)); return arc; } }.invoke());

            ringFigure1.getSegments().add(new Object() { public LineSegment invoke() { LineSegment line = new LineSegment(); line.setPoint(new Point(state.p3x, state.p3y)); return line; } }.invoke());
            ringFigure1.getSegments().add(new Object() { public ArcSegment invoke() { final ArcSegment arc = new ArcSegment(); arc.setPoint(new Point(state.p1x, state.p1y)); arc.setIsLargeArc(state.scaleEndAngle - state.scaleStartAngle > Math.PI); arc.setSweepDirection(SweepDirection.COUNTERCLOCKWISE); arc.setSize(new Size(state.radius * state.scaleStartExtent, state.radius * state.scaleStartExtent)); return arc; } }.invoke());

            ring1.getFigures().add(ringFigure1);
        }


        // The track uses only a fill; no stroke is set on the scale path.
        scalePath.setData(ring1);
        scalePath.setFill(brush);


        // Every label shown last time goes back into the pool, and then one is popped for each
        // label in this frame, so a render with the same count reuses the same TextBlocks. The
        // pool's deferral flag stays set until every pop is done and is cleared afterwards.
        StackPool__1<TextBlock> textBoxPool = this.getLabels();
        textBoxPool.setDeferDisactivate(true);

        IEnumerator__1<TextBlock> items = _displayedLabels.getEnumerator();
        while (items.moveNext()) {
            textBoxPool.push(items.getCurrent());
        }
        _displayedLabels.clear();

        final Brush fontBrush = scaleFrame.getFontBrush();
        for (int i = 0; i < labelAngles.length; i++) {

            // Anchor at labelExtent of the radius along the label's angle; the offsets from
            // prepareScale then move the text, by default centering it on the anchor.
            double pxLabel = state.radius * labelExtent * Math.cos(labelAngles[i]) + centerX;
            double pyLabel = centerY + state.radius * labelExtent * Math.sin(labelAngles[i]);

            TextBlock label = textBoxPool.pop();

            // Text is assigned only when it differs from what the reused block already shows.
            if (StringHelper.areNotEqual(label.getText(), labels[i])) {
                label.setText(labels[i]);
            }

            this.getView().setTextBrush(label, fontBrush);
            final double labelWidth = labelWidths[i];
            final double labelHeight = labelHeights[i];



            final double labelXOffset = labelXOffsets[i];
            final double labelYOffset = labelYOffsets[i];

            // Each label is positioned at its anchor plus its offsets and recorded as displayed
            // for the next render's hand-back.
            this.getView().positionLabel(label, pxLabel + labelXOffset, pyLabel + labelYOffset);

            _displayedLabels.push(label);
        }
        textBoxPool.setDeferDisactivate(false);


        // Major ticks follow the same hand-back-then-pop cycle, using a list of displayed paths.
        // Each tick gets a new one-segment geometry from the start extent to the end extent at its
        // angle.
        StackPool__1<Path> tickPool = this.getTicks();
        tickPool.setDeferDisactivate(true);
        for (int i = 0; i < _displayedTicks.getCount(); i++) {
            tickPool.push(_displayedTicks.inner[i]);
        }
        _displayedTicks.clear();


        for (int i = 0; i < tickAngles.length; i++) {

            // Example: radius 100, extents 0.5 and 0.57, angle 0 and center (110, 100) give a tick
            // from (160, 100) to (167, 100).
            double pxTickStart = state.radius * tickStartExtent * Math.cos(tickAngles[i]) + centerX;
            double pyTickStart = centerY + state.radius * tickStartExtent * Math.sin(tickAngles[i]);

            state.tickX2 = state.radius * tickEndExtent * Math.cos(tickAngles[i]) + centerX;
            state.tickY2 = centerY + state.radius * tickEndExtent * Math.sin(tickAngles[i]);

            // A reused or newly created path; its geometry, stroke and thickness are all
            // overwritten below.
            Path tickPath = tickPool.pop();

            PathGeometry geom = new PathGeometry();
            PathFigure fig = new PathFigure();
            fig.setStartPoint(new Point(pxTickStart, pyTickStart));
            fig.getSegments().add(new Object() { public LineSegment invoke() { LineSegment line = new LineSegment(); line.setPoint(new Point(state.tickX2, state.tickY2)); return line; } }.invoke());

            geom.getFigures().add(fig);

            tickPath.setData(geom);
            tickPath.setStroke(tickBrush);
            tickPath.setStrokeThickness(tickStrokeThickness);
            _displayedTicks.add(tickPath);
        }

        tickPool.setDeferDisactivate(false);



        // Minor ticks use their own pool and their own extents, brush and thickness, but the same
        // cycle as the major ticks.
        StackPool__1<Path> minorTickPool = this.getMinorTicks();
        minorTickPool.setDeferDisactivate(true);

        for (int i = 0; i < _displayedMinorTicks.getCount(); i++) {
            minorTickPool.push(_displayedMinorTicks.inner[i]);
        }
        _displayedMinorTicks.clear();

        for (int i = 0; i < minorTickAngles.length; i++) {

            double pxTickStart = state.radius * minorStartExtent * Math.cos(minorTickAngles[i]) + centerX;
            double pyTickStart = centerY + state.radius * minorStartExtent * Math.sin(minorTickAngles[i]);

            state.tickX2Minor = state.radius * minorEndExtent * Math.cos(minorTickAngles[i]) + centerX;
            state.tickY2Minor = centerY + state.radius * minorEndExtent * Math.sin(minorTickAngles[i]);

            // Popped minor tick paths receive fresh geometry, like the major ticks.
            Path tickPath = minorTickPool.pop();

            PathGeometry geom = new PathGeometry();
            PathFigure fig = new PathFigure();
            fig.setStartPoint(new Point(pxTickStart, pyTickStart));
            fig.getSegments().add(new Object() { public LineSegment invoke() { LineSegment line = new LineSegment(); line.setPoint(new Point(state.tickX2Minor, state.tickY2Minor)); return line; } }.invoke());

            geom.getFigures().add(fig);

            tickPath.setData(geom);
            tickPath.setStroke(minorBrush);
            tickPath.setStrokeThickness(minorStrokeThickness);
            _displayedMinorTicks.add(tickPath);


        }
        minorTickPool.setDeferDisactivate(false);


// arrange ranges;
        StackPool__1<Path> rangeShapePool = this.getRangeShapes();
        // Range shapes are pushed back last to first, unlike ticks, and each range is then drawn
        // with its frame's own brush, outline and thickness.
        rangeShapePool.setDeferDisactivate(true);

        for (int i = _displayedRanges.getCount() - 1; i >= 0; i--) {
            rangeShapePool.push(_displayedRanges.inner[i]);
        }
        _displayedRanges.clear();

        // One path per prepared range frame; ranges that prepareScale skipped for NaN bounds have
        // no frame and get no path.
        for (int i = 0; i < scaleFrame.getRanges().getCount(); i++) {
            RadialGaugeRangeFrame rangeFrame = scaleFrame.getRanges().inner[i];

            // The geometry is built by the range frame from its stored angles and extents at this
            // frame's radius and center.
            Path pathr = rangeShapePool.pop();
            pathr.setData(rangeFrame.getPathGeometry(state.radius, centerX, centerY));
            pathr.setFill(rangeFrame.brush);
            pathr.setStroke(rangeFrame.outline);
            pathr.setStrokeThickness(rangeFrame.strokeThickness);

            _displayedRanges.add(pathr);
        }

        // The view receives the displayed range paths in collection order to set their drawing
        // order.
        this.getView().setRangeRenderOrder(_displayedRanges);

        rangeShapePool.setDeferDisactivate(false);

    }

// Compares two scale values with a tolerance derived from the given interval.


    private boolean valueCloseEnough(double a, double b, double threshold) {
        // Tolerance is one ten-thousandth of the interval, so an interval of 10 gives 0.001 and an
        // accumulated 99.9999999 still counts as 100. A NaN interval uses 1e-5. The loops in
        // prepareScale rely on this to keep a final tick or label that floating-point addition
        // pushed just past the maximum.
        double tolerance = threshold / 10000.0;

        if (Double.isNaN(tolerance)) {
            tolerance = 1e-5;
        }

        return Math.abs(a - b) < tolerance;
    }

    /**
     * Infinity becomes NaN so callers can apply their own NaN defaults; NaN passes through
     * unchanged.
     */
    private double sanitizeScaleSetting(double value) {
        return Double.isInfinite(value) ? Double.NaN : value;
    }

    /**
     * Only infinity is replaced here; a NaN value is returned as it is.
     */
    private double sanitizeBackingSettingToDefault(double value, double defaultValue) {
        if (Double.isInfinite(value)) {
            return defaultValue;
        }

        return value;
    }

    /**
     * Both NaN and infinity are replaced by the given default.
     */
    private double sanitizeScaleSettingToDefault(double value, double defaultValue) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return defaultValue;
        }

        return value;
    }

    /**
     * Builds the next frame's scale from the properties. Label and tick values are generated by
     * stepping from the actual minimum by the label and major intervals and mapped to angles by
     * the scaler. Labels are formatted, measured and aligned through the optional callbacks, then
     * extents, brushes, thicknesses and range frames are copied with defaults applied. Frame
     * arrays are reallocated only when their counts change.
     */
    private void prepareScale() {
        final PrepareScaleState state = new PrepareScaleState();
        RadialGaugeFrame frame = this.getNextFrame();

        // NaN or infinite multipliers become 1.0 for the scale frame.
        frame.setRadiusMultiplier(this.sanitizeScaleSetting(this.getRadiusMultiplier()));

        if (Double.isNaN(frame.getRadiusMultiplier()))
        {
            frame.setRadiusMultiplier(1.0);
        }


        Rect viewport = this.getViewport();
        RadialGaugeScaler scaler = this.getScaler();

        double scaleInterval = sanitizeScaleSetting(this.getInterval());
        double labelInterval = sanitizeScaleSetting(this.getLabelInterval());
        double minorTickCount = sanitizeScaleSetting(this.getMinorTickCount());


        if (Double.isNaN(scaleInterval)) {
            // Example: an actual range of 0 to 100 gives a default major interval of 10.
            scaleInterval = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10;
        }

        if (Double.isNaN(labelInterval)) {
            labelInterval = scaleInterval;
        }

        if (Double.isNaN(minorTickCount)) {
            minorTickCount = MinorTickCountDefaultValue;
        }


        List__1<Tuple__2<Double, Double>> labels = new List__1<Tuple__2<Double, Double>>(new TypeInfo(Tuple__2.class, new TypeInfo[] {}));
        // These angles are reduced below 2π only for the full-circle test; the frame stores the
        // scaler's values unchanged.
        double startAngle = scaler.getStartAngle();
        double endAngle = scaler.getEndAngle();

        while (startAngle >= Math.PI * 2) {
            startAngle -= Math.PI * 2;
        }
        while (endAngle >= Math.PI * 2) {
            endAngle -= Math.PI * 2;
        }

        // Full circle when start and end coincide modulo a full turn, within 0.0001. The first and
        // last labels then share a position, and the omission strategy applies.
        boolean fullCircle = Math.abs(endAngle - startAngle) < 0.0001;

        // OMIT_BOTH sets both flags; any strategy value other than the three named ones sets
        // neither, so both duplicate labels stay.
        boolean omitFirst = this.getDuplicateLabelOmissionStrategy() == RadialGaugeDuplicateLabelOmissionStrategy.OMIT_FIRST || this.getDuplicateLabelOmissionStrategy() == RadialGaugeDuplicateLabelOmissionStrategy.OMIT_BOTH;
        boolean omitLast = this.getDuplicateLabelOmissionStrategy() == RadialGaugeDuplicateLabelOmissionStrategy.OMIT_LAST || this.getDuplicateLabelOmissionStrategy() == RadialGaugeDuplicateLabelOmissionStrategy.OMIT_BOTH;

        // Steps from the actual minimum by labelInterval while at or below the maximum, or close
        // enough to it. Example: 0 to 100 by 10 gives 11 labels; on a full circle with OMIT_LAST,
        // the label at 100 is dropped, leaving 10.
        for (double i = this.getActualMinimumValue(); i <= this.getActualMaximumValue() || valueCloseEnough(i, this.getActualMaximumValue(), labelInterval); i = i + labelInterval) {
            // A label is skipped only on a full circle: when it sits at the minimum and omitFirst
            // is set, or at the maximum and omitLast is set.
            if ((!fullCircle || !valueCloseEnough(i, this.getActualMinimumValue(), labelInterval)) || !omitFirst) {
                if ((!fullCircle || !valueCloseEnough(i, this.getActualMaximumValue(), labelInterval)) || !omitLast) {
                    double angle = scaler.scale(i);
                    labels.add(new Tuple__2<Double, Double>(new TypeInfo(Double.class), new TypeInfo(Double.class), i, angle));
                    // A zero interval would never advance i, so the loop stops once one label has
                    // been added.
                    if (labelInterval == 0) {
                        break;
                    }
                }
            }

        }

        DoubleList ticks = new DoubleList();
        DoubleList minorTicks = new DoubleList();

        // Major ticks step the same way by scaleInterval, with the same closeness test at the
        // maximum.
        for (double i = this.getActualMinimumValue(); i <= this.getActualMaximumValue() || valueCloseEnough(i, this.getActualMaximumValue(), scaleInterval); i = i + scaleInterval) {

            double angle = scaler.scale(i);
            ticks.add(angle);

            // Minor ticks sit at equal steps inside each major interval: an interval of 10 with a
            // count of 3 gives a step of 10/4 = 2.5 and values i+2.5, i+5 and i+7.5. Steps past
            // the actual maximum are skipped, which after the last major tick removes them all.
            int j = 0;
            while (j < minorTickCount) {
                j++;
                double minorInterval = scaleInterval / (minorTickCount + 1);
                double minorValue = i + minorInterval * j;
                if (minorValue > this.getActualMaximumValue()) {
                    continue;
                }
                angle = scaler.scale(minorValue);
                minorTicks.add(angle);
            }

            // A zero major interval stops after the first tick for the same reason as in the label
            // loop.
            if (scaleInterval == 0) {
                break;
            }
        }


        // The six label arrays are replaced together, and only when the label count changes;
        // otherwise the existing arrays are overwritten in place.
        if (frame.getScaleFrame().getLabelAngles().length != labels.getCount()) {
            frame.getScaleFrame().setLabelAngles(new double[labels.getCount()]);
            frame.getScaleFrame().setLabels(new String[labels.getCount()]);
            frame.getScaleFrame().setLabelWidths(new double[labels.getCount()]);
            frame.getScaleFrame().setLabelHeights(new double[labels.getCount()]);
            frame.getScaleFrame().setLabelXOffsets(new double[labels.getCount()]);
            frame.getScaleFrame().setLabelYOffsets(new double[labels.getCount()]);
        }

        // Both tick arrays are replaced when either count has changed.
        if (frame.getScaleFrame().getTickAngles().length != ticks.getCount() || frame.getScaleFrame().getMinorTickAngles().length != minorTicks.getCount()) {
            frame.getScaleFrame().setTickAngles(new double[ticks.getCount()]);
            frame.getScaleFrame().setMinorTickAngles(new double[minorTicks.getCount()]);
        }

        // Both argument objects are reused for every label. Shared fields are set once and
        // per-label fields are overwritten in the loop, so a handler must not keep a reference and
        // expect it to stay fixed.
        final FormatRadialGaugeLabelEventArgs args = new FormatRadialGaugeLabelEventArgs();
        args.setStartAngle(this.getScaler().getStartAngle());
        args.setEndAngle(this.getScaler().getEndAngle());
        args.setActualMinimumValue(this.getActualMinimumValue());
        args.setActualMaximumValue(this.getActualMaximumValue());

        final AlignRadialGaugeLabelEventArgs args2 = new AlignRadialGaugeLabelEventArgs();
        args2.setStartAngle(args.getStartAngle());
        args2.setEndAngle(args.getEndAngle());
        args2.setActualMinimumValue(args.getActualMinimumValue());
        args2.setActualMaximumValue(args.getActualMaximumValue());

        for (int i = 0; i < labels.getCount(); i++) {
            args.setAngle(labels.inner[i].getItem2());
            args2.setAngle(args.getAngle());
            // The label's angle is stored straight from the scaler, before any handler runs.
            frame.getScaleFrame().getLabelAngles()[i] = labels.inner[i].getItem2();

            double value = labels.inner[i].getItem1();
            args.setValue(value);
            // Without a formatter the value is rounded to two decimals: 33.3333 becomes
            // round(3333.33) / 100 = 33.33. args still holds the unrounded value.
            if (this.getBindingFormatter() == null) {
//round to 2 decimal places if there is no formatter.
                value = Math.round(value * 100) / 100.0;
            }

            // The default label text comes from MathUtil.numberToMinDecimalsString, and
            // formatLabel may replace it.
            args.setLabel(MathUtil.numberToMinDecimalsString(value));

            if (this.getFormatLabel() != null) {
                this.getFormatLabel().invoke(this, args);
            }

            args2.setValue(args.getValue());
            args2.setLabel(args.getLabel());

            String label = args.getLabel();
            state.label = label;

            // Each label is measured by the view on a throwaway TextBlock that holds the final
            // text, so the size reflects the formatted string.
            Size labelSize = getView().getLabelSize(new Object() { public TextBlock invoke() { TextBlock tb = new TextBlock(); tb.setText(state.label); return tb; } }.invoke());
            args2.setWidth(labelSize.getWidth());
            args2.setHeight(labelSize.getHeight());
            // Default offsets of minus half the size center the label on its anchor, so a 40 by 20
            // label gets offsets −20 and −10. alignLabel may change the size, the offsets or the
            // text, and whatever it leaves is stored.
            args2.setOffsetX(labelSize.getWidth() / 2.0 * -1.0);
            args2.setOffsetY(labelSize.getHeight() / 2.0 * -1.0);

            if (this.getAlignLabel() != null) {

                this.getAlignLabel().invoke(this, args2);
            }

            frame.getScaleFrame().getLabelWidths()[i] = args2.getWidth();
            frame.getScaleFrame().getLabelHeights()[i] = args2.getHeight();
            frame.getScaleFrame().getLabelXOffsets()[i] = args2.getOffsetX();
            frame.getScaleFrame().getLabelYOffsets()[i] = args2.getOffsetY();
            // The stored text comes from args2, so a label changed by alignLabel wins over the one
            // from formatLabel.
            frame.getScaleFrame().getLabels()[i] = args2.getLabel();

        }

        for (int i = 0; i < ticks.getCount(); i++)
        {
            // Tick angles are copied into the frame's arrays, which were sized to match above.
            frame.getScaleFrame().getTickAngles()[i] = ticks.inner[i];
        }

        for (int i = 0; i < minorTicks.getCount(); i++) {
            frame.getScaleFrame().getMinorTickAngles()[i] = minorTicks.inner[i];
        }

        // Extents that are NaN or infinite fall back to their class defaults.
        frame.getScaleFrame().setScaleStartExtent(this.sanitizeScaleSettingToDefault(this.getScaleStartExtent(), XamRadialGauge.ScaleStartExtentDefaultValue));
        frame.getScaleFrame().setScaleEndExtent(this.sanitizeScaleSettingToDefault(this.getScaleEndExtent(), XamRadialGauge.ScaleEndExtentDefaultValue));
        frame.getScaleFrame().setLabelExtent(this.sanitizeScaleSettingToDefault(this.getLabelExtent(), XamRadialGauge.LabelExtentDefaultValue));
        frame.getScaleFrame().setTickStartExtent(this.sanitizeScaleSettingToDefault(this.getTickStartExtent(), XamRadialGauge.TickStartExtentDefaultValue));
        frame.getScaleFrame().setTickEndExtent(this.sanitizeScaleSettingToDefault(this.getTickEndExtent(), XamRadialGauge.TickEndExtentDefaultValue));
        frame.getScaleFrame().setMinorTickStartExtent(this.sanitizeScaleSettingToDefault(this.getMinorTickStartExtent(), XamRadialGauge.MinorTickStartExtentDefaultValue));
        frame.getScaleFrame().setMinorTickEndExtent(this.sanitizeScaleSettingToDefault(this.getMinorTickEndExtent(), XamRadialGauge.MinorTickEndExtentDefaultValue));
        // The frame keeps the scaler's unreduced angles, and renderScale widens them by the
        // oversweep.
        frame.getScaleFrame().setScaleStartAngle(scaler.getStartAngle());
        frame.getScaleFrame().setScaleEndAngle(scaler.getEndAngle());
        // The oversweep is set in degrees and stored in radians: 2.8° gives 2.8·π/180 ≈ 0.0489.
        // NaN uses the 2.8 default, and negative values become 0.
        double scaleOversweep = this.getScaleOversweep();
        scaleOversweep = Double.isNaN(scaleOversweep) ? XamRadialGauge.ScaleOversweepDefaultValue : scaleOversweep;
        frame.getScaleFrame().setScaleOversweep((scaleOversweep * Math.PI / 180) < 0.0 ? 0.0 : (scaleOversweep * Math.PI / 180));
        // Brushes are stored as references, not copies.
        frame.getScaleFrame().setTickBrush(this.getTickBrush());

        frame.getScaleFrame().setFontBrush(this.getFontBrush());

        frame.getScaleFrame().setMinorTickBrush(this.getMinorTickBrush());
        frame.getScaleFrame().setScaleBrush(this.getScaleBrush());


        // Infinite thicknesses become NaN and then take the class defaults below.
        frame.getScaleFrame().setTickStrokeThickness(this.sanitizeScaleSetting(this.getTickStrokeThickness()));
        frame.getScaleFrame().setMinorTickStrokeThickness(this.sanitizeScaleSetting(this.getMinorTickStrokeThickness()));

        if (Double.isNaN(frame.getScaleFrame().getTickStrokeThickness())) {
            frame.getScaleFrame().setTickStrokeThickness(XamRadialGauge.tickStrokeThicknessDefaultValue);
        }

        if (Double.isNaN(frame.getScaleFrame().getMinorTickStrokeThickness())) {
            frame.getScaleFrame().setMinorTickStrokeThickness(XamRadialGauge.minorTickStrokeThicknessDefaultValue);
        }

        // Range frames are rebuilt from scratch on every preparation.
        frame.getScaleFrame().getRanges().clear();
        for (int i = 0; i < this.getRanges().getCount(); i++) {
            XamRadialGaugeRange range = this.getRanges().inner[i];
            // Start and end are ordered first, so a range given as 80 to 20 covers 20 to 80; a NaN
            // or infinite bound drops the whole range.
            double start = sanitizeScaleSetting(Math.min(range.getStartValue(), range.getEndValue()));
            double end = sanitizeScaleSetting(Math.max(range.getStartValue(), range.getEndValue()));

            if (!Double.isNaN(start) && !Double.isNaN(end)) {
                double startAngle2 = scaler.scale(start);
                double endAngle2 = scaler.scale(end);

                // normalizeAngles adjusts the angle pair for the sweep direction before it is
                // stored.
                Tuple__2<Double, Double> adjusted = RadialGaugeScaler.normalizeAngles(startAngle2, endAngle2, this.getScaleSweepDirection());
                startAngle2 = (double)adjusted.getItem1();
                endAngle2 = (double)adjusted.getItem2();

                RadialGaugeRangeFrame rangeFrame = new RadialGaugeRangeFrame();
                rangeFrame.startAngle = startAngle2;
                rangeFrame.endAngle = endAngle2;
                // A range's own brush or outline wins, and the indexed collections fill in
                // otherwise.
                rangeFrame.brush = range.getBrush() != null ? range.getBrush() : this.getBrushByIndex(i, this.getRangeBrushes());
                rangeFrame.outline = range.getOutline() != null ? range.getOutline() : this.getBrushByIndex(i, this.getRangeOutlines());
                // NaN or infinite range thickness uses the range class default.
                rangeFrame.strokeThickness = sanitizeScaleSettingToDefault(range.getStrokeThickness(), XamRadialGaugeRange.strokeThicknessDefaultValue);
                // Unset range extents default to the scale's inner and outer extents, clamped at
                // 0, so the range fills the track width.
                rangeFrame.startInnerExtent = this.sanitizeScaleSetting(range.getInnerStartExtent());
                if (Double.isNaN(rangeFrame.startInnerExtent)) {
                    rangeFrame.startInnerExtent = Math.max(0.0, this.getScaleStartExtent());
                }
                rangeFrame.endInnerExtent = this.sanitizeScaleSetting(range.getInnerEndExtent());
                if (Double.isNaN(rangeFrame.endInnerExtent)) {
                    rangeFrame.endInnerExtent = Math.max(0.0, this.getScaleStartExtent());
                }
                rangeFrame.startOuterExtent = this.sanitizeScaleSetting(range.getOuterStartExtent());
                if (Double.isNaN(rangeFrame.startOuterExtent)) {
                    rangeFrame.startOuterExtent = Math.max(0.0, this.getScaleEndExtent());
                }
                rangeFrame.endOuterExtent = this.sanitizeScaleSetting(range.getOuterEndExtent());
                if (Double.isNaN(rangeFrame.endOuterExtent)) {
                    rangeFrame.endOuterExtent = Math.max(0.0, this.getScaleEndExtent());
                }

                // For a counterclockwise scale the start and end extents trade places, alongside
                // the angles that normalizeAngles produced for the same direction.
                if (this.getScaleSweepDirection() == SweepDirection.COUNTERCLOCKWISE) {
                    double temp = rangeFrame.startInnerExtent;
                    rangeFrame.startInnerExtent = rangeFrame.endInnerExtent;
                    rangeFrame.endInnerExtent = temp;

                    temp = rangeFrame.startOuterExtent;
                    rangeFrame.startOuterExtent = rangeFrame.endOuterExtent;
                    rangeFrame.endOuterExtent = temp;
                }

                frame.getScaleFrame().getRanges().add(rangeFrame);

            }
        }
    }

    /**
     * Fills the next frame's backing from the properties. A circular backing is a disc: its
     * angles, corner radius and inner extent are zero and its outer extent is the raw
     * BackingOuterExtent. Otherwise the backing follows the scale's angles with an oversweep and
     * rounded corners, unless the gap between the scale's ends is smaller than the oversweep, in
     * which case it becomes a disc sized by the larger of the two extents.
     */
    private void prepareBacking() {
        RadialGaugeFrame frame = this.getNextFrame();
        frame.setRadiusMultiplier(this.getRadiusMultiplier());

        final BackingFrame backingFrame = frame.getBackingFrame();
        Brush backingBrush = this.getBackingBrush();
        Brush backingOutline = this.getBackingOutline();
        // Only an infinite thickness is replaced by the default; NaN is passed on.
        double backingStrokeThickness = this.sanitizeBackingSettingToDefault(this.getBackingStrokeThickness(), XamRadialGauge.backingStrokeThicknessDefaultValue);
        RadialGaugeBackingShape backingShape = this.getBackingShape();
        double backingOuterExtent = this.getBackingOuterExtent();
        double backingInnerExtent = this.getBackingInnerExtent();

        if (Double.isInfinite(backingInnerExtent) || Double.isNaN(backingInnerExtent)) {
            backingInnerExtent = BackingInnerExtentDefaultValue;
        }

        if (Double.isInfinite(backingOuterExtent) || Double.isNaN(backingOuterExtent)) {
            backingOuterExtent = BackingOuterExtentDefaultValue;
        }

        double backingCornerRadius = this.getBackingCornerRadius();
        if (Double.isInfinite(backingCornerRadius) || Double.isNaN(backingCornerRadius)) {
            backingCornerRadius = BackingCornerRadiusDefaultValue;
        }

        // After this, the local backingInnerExtent holds the larger of the two values and
        // backingOuterExtent the smaller; with the defaults 0.12 and 0.82 they swap to 0.82 and
        // 0.12.
        if (!(backingInnerExtent > backingOuterExtent)) {
            double temp = backingOuterExtent;
            backingOuterExtent = backingInnerExtent;
            backingInnerExtent = temp;
        }

        double oversweepRad;
        RadialGaugeScaler scaler = this.getScaler();
        // The backing takes the scaler's angles directly, without the scale oversweep.
        double startAngle = scaler.getStartAngle();
        double endAngle = scaler.getEndAngle();

        backingFrame.setBrush(backingBrush);
        backingFrame.setOutline(backingOutline);
        backingFrame.setStrokeThickness(backingStrokeThickness);

        if (backingShape == RadialGaugeBackingShape.CIRCULAR)
        {
            // For a circular backing the oversweep is not written.
            backingFrame.setCornerRadius(0);
            backingFrame.setStartAngle(0);
            backingFrame.setEndAngle(0);
            backingFrame.setInnerExtent(0);
            backingFrame.setOuterExtent(this.getBackingOuterExtent());
        }
        else
        {
            backingFrame.setCornerRadius(backingCornerRadius);

            // Degrees to radians: the default 3° becomes about 0.0524, and negative oversweep is
            // clamped to 0.
            oversweepRad = this.getBackingOversweep() * Math.PI / 180;

            if (oversweepRad < 0)
            {
                oversweepRad = 0;
            }

            //Drop the oversweep when the backing's ends would overlap or get too close to each other
            if ((Math.PI * 2 - (endAngle - startAngle)) < oversweepRad)
            {
                // Example: a scale from 0 to 6.26 leaves a gap of 6.2832 − 6.26 ≈ 0.023, less than
                // 0.0524, so the backing becomes a disc with no oversweep or corners.
                backingFrame.setOversweep(0);
                backingFrame.setCornerRadius(0);
                backingFrame.setStartAngle(0);
                backingFrame.setEndAngle(0);
                backingFrame.setInnerExtent(0);
                backingFrame.setOuterExtent(backingInnerExtent);
                return;
            }

            backingFrame.setOversweep(oversweepRad);
            backingFrame.setStartAngle(startAngle);
            backingFrame.setEndAngle(endAngle);
            backingFrame.setCornerRadius(backingCornerRadius);
            // The extents are crossed back on assignment, so the frame's inner extent gets the
            // smaller value and its outer extent the larger: 0.12 and 0.82 with the defaults.
            backingFrame.setInnerExtent(backingOuterExtent);
            backingFrame.setOuterExtent(backingInnerExtent);
        }
    }


    /**
     * Reports the animator's own active state rather than a flag kept by the gauge.
     */
    public boolean getAnimating() {
        return this.getAnimator().animationActive();
    }


    /**
     * Runs on any animator property change, not only progress, and always pushes the progress
     * through setTransitionProgress, which renders.
     */
    private void animator_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
        this.setTransitionProgress(this.getAnimator().getTransitionProgress());
    }


    /**
     * The constructor subscribes to the animator it creates; a replacement set here does not get
     * that subscription from this setter.
     */
    public DoubleAnimator setAnimator(DoubleAnimator value) {
        this._animator = value;
        return value;
    }

    public DoubleAnimator getAnimator() {
        return this._animator;
    }

    /**
     * Pool of major tick paths, filled and drained by renderScale through the view's path
     * callbacks.
     */
    private StackPool__1<Path> _ticks;

    public StackPool__1<Path> setTicks(StackPool__1<Path> value) {
        this._ticks = value;
        return value;
    }

    public StackPool__1<Path> getTicks() {
        return this._ticks;
    }

    private StackPool__1<Path> _minorTicks;

    public StackPool__1<Path> setMinorTicks(StackPool__1<Path> value) {
        this._minorTicks = value;
        return value;
    }

    public StackPool__1<Path> getMinorTicks() {
        return this._minorTicks;
    }

    private StackPool__1<TextBlock> _labels;

    /**
     * Pool of label text blocks; renderScale returns every displayed label to it before reusing
     * them.
     */
    public StackPool__1<TextBlock> setLabels(StackPool__1<TextBlock> value) {
        this._labels = value;
        return value;
    }

    public StackPool__1<TextBlock> getLabels() {
        return this._labels;
    }

    private StackPool__1<Path> _rangeShapes;

    public StackPool__1<Path> setRangeShapes(StackPool__1<Path> value) {
        this._rangeShapes = value;
        return value;
    }

    public StackPool__1<Path> getRangeShapes() {
        return this._rangeShapes;
    }

    private Size _lastSize = new Size(Double.NaN, Double.NaN);


    /**
     * Objects on screen from the last renderScale; each render hands them all back to their pools
     * before popping what it needs.
     */
    private Stack__1<TextBlock> _displayedLabels = new Stack__1<TextBlock>(new TypeInfo(TextBlock.class));
    private List__1<Path> _displayedTicks = new List__1<Path>(new TypeInfo(Path.class));
    private List__1<Path> _displayedRanges = new List__1<Path>(new TypeInfo(Path.class));
    private List__1<Path> _displayedMinorTicks = new List__1<Path>(new TypeInfo(Path.class));



    /**
     * Sets Value from a pointer position. With the constraint on, a value in the gap outside the
     * sweep snaps to the nearer end: maxRadValue is the value one full turn before the end angle,
     * and the midpoint between it and the near bound splits the gap. Example, clockwise with
     * actual range 0 to 100 and maxRadValue −40: −30 is below the midpoint −20 and becomes 100,
     * while −10 becomes 0.
     */
    protected void dragNeedle(Point location, boolean isTouch) {

        double value = getValueForPoint(location);
        if (this.getIsNeedleDraggingConstrained()) {
            double maximumAngle = this.getScaler().getEndAngle() - Math.PI * 2;
            double maxRadValue = this.unscaleValue(maximumAngle);
            switch (this.getScaleSweepDirection()) {
                case CLOCKWISE:
                    if (value < this.getActualMinimumValue())
                    {
                        if (value < (maxRadValue + this.getActualMinimumValue()) * 0.5)
                        {
                            value = this.getActualMaximumValue();
                        }
                        else
                        {
                            value = this.getActualMinimumValue();
                        }
                    }
                    break;
                // Mirror case: a value above the maximum is compared with the midpoint between
                // maxRadValue and the maximum; values below it become the maximum and the rest
                // become the minimum.
                case COUNTERCLOCKWISE:
                    if (value > this.getActualMaximumValue())
                    {
                        if (value < (maxRadValue + this.getActualMaximumValue()) * 0.5)
                        {
                            value = this.getActualMaximumValue();
                        }
                        else
                        {
                            value = this.getActualMinimumValue();
                        }
                    }
                    break;
            }
        }

        // Only a changed value is stored, so repeated moves over the same spot raise no
        // valueChanged and schedule no arrange.
        if (value != this.getValue())
        {
            this.setValue(value);
        }
    }

    
    /**
     * Releasing means providing a null container; the view decides what that tears down.
     */
    public void destroy() {
        this.provideContainer(null);
    }

    
    public void provideContainer(Object controlContainer) {
        this.getView().onContainerProvided(controlContainer);
    }

    
    /**
     * Moves are ignored unless a drag was started by onMouseDown.
     */
    public void onMouseMove(Point location, boolean isTouch) {
        if (this.getIsDragging()) {
            dragNeedle(location, isTouch);
        }
    }

    
    /**
     * Starts a drag only when dragging is enabled and the press hits the needle, using the wider
     * touch rectangle for touch input. The press itself does not change the value; that happens on
     * the next onMouseMove.
     */
    public void onMouseDown(Point location, boolean isTouch) {
        if (this.getIsNeedleDraggingEnabled() && this.needleContainsPoint(location, isTouch)) {
            if (!this.getIsDragging()) {
                this.setIsDragging(true);
            }
        }
    }

    
    /**
     * Ends any drag; the value stays where the last move left it.
     */
    public void onMouseUp(Point location) {
        if(this.getIsDragging()) {
            this.setIsDragging(false);
        }
    }

    
    /**
     * Forwarded to the view, which handles the new container size.
     */
    public void containerResized() {
        this.getView().onContainerResized();
    }

    
    public void flush() {
        this.getView().flush();
    }

    
    /**
     * Creates empty containers for labels, tick marks, ranges and the needle, plus a copy of the
     * viewport; the view then fills them from its shapes.
     */
    public GaugeVisualData exportVisualData() {
        GaugeVisualData data = new GaugeVisualData();
        data.setViewport(new RectData(this.getViewport()._left, this.getViewport()._top, this.getViewport()._width, this.getViewport()._height));

        data.setScaleLabels(new ScaleLabelVisualDataList());
        data.setScaleTickmarks(new ScaleTickmarkVisualDataList());
        data.setRanges(new RangeVisualDataList());
        data.setNeedle(new NeedleVisualData());

        this.getView().exportViewShapes(data);

        return data;
    }

    
    /**
     * scaleByViewport runs before scaleFromDevicePixels with default options, and the result is
     * serialized.
     */
    public String exportSerializedVisualData() {
        GaugeVisualData data = this.exportVisualData();

        data.scaleByViewport();

        VisualDataPixelScalingOptions options = new VisualDataPixelScalingOptions();

        data.scaleFromDevicePixels(options);

        return data.serialize();
    }


    public FontInfo getFontInfo() {
        return this.getFont();
    }

    public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";

    /**
     * NaN until set; the PixelScalingRatio case turns it into the clamped actual ratio.
     */
    private double _pixelScalingRatio = Double.NaN;
    

    /**
     * Always notifies, so the actual ratio is recomputed in onPropertyChanged even when the value
     * is unchanged.
     */
    public double setPixelScalingRatio(double value) {
        double oldValue = this._pixelScalingRatio;
        this._pixelScalingRatio = value;
        this.onPropertyChanged("PixelScalingRatio", (Object)oldValue, (Object)this._pixelScalingRatio);
        return value;
    }
    
    public double getPixelScalingRatio() {
        return this._pixelScalingRatio;
    }

    public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";

    /**
     * Starts at 1.0 and is replaced whenever PixelScalingRatio is set.
     */
    private double _actualPixelScalingRatio = 1.0;
    

    /**
     * Always notifies, so the view's pixelScalingRatioChanged runs on every assignment.
     */
    public double setActualPixelScalingRatio(double value) {
        double oldValue = this._actualPixelScalingRatio;
        this._actualPixelScalingRatio = value;
        this.onPropertyChanged("ActualPixelScalingRatio", (Object)oldValue, (Object)this._actualPixelScalingRatio);
        return value;
    }
    
    public double getActualPixelScalingRatio() {
        return this._actualPixelScalingRatio;
    }

    /**
     * Returns a new IgaRadialGauge built for the given Android context.
     */
    Object _createExternal(Context context) {
        return new IgaRadialGauge(context);
    }

    /**
     * Holds whatever object a caller attaches; this class only stores and returns it.
     */
    private Object _externalObject = null;
    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }
}
