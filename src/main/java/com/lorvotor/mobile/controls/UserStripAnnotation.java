/*
 * Models a strip annotation: a user shape annotation whose data target is STRIP and which holds a
 * start and an end value, plus a label, label color, border color, background and value display
 * mode for each end. Every one of these is a dependency property whose change callback forwards
 * the old and new values to raisePropertyChanged under the property's name. fromJsonProps reads
 * the same keys that toJsonHelper writes, and each method first lets the base class handle the
 * shared shape keys. Values still at their registered defaults (NaN, null or AUTO) are left out of
 * the JSON, and colors go through CSSColorUtil as strings in both directions.
 */
package com.lorvotor.mobile.controls;

class UserStripAnnotation extends UserShapeAnnotation
{
    public UserStripAnnotation()
    {
        // Set in the constructor, so the STRIP target is in place before fromJsonProps or any
        // property setter runs.
        this.setDataTarget(UserAnnotationTarget.STRIP);
    }

    @Override
    public void fromJsonProps(JsonDictionaryObject obj)
    {
        // Base shape keys are loaded first, then the strip keys. A key missing from obj leaves its
        // property as it was, so loading onto an existing annotation merges into it rather than
        // resetting it.
        super.fromJsonProps(obj);
        UserStripAnnotation _this = this;
        // A key is read only when the matching has-check passes: hasNumber for values and
        // hasString for labels, colors and modes. These match the NUMBER_VALUE and STRING_VALUE
        // types that toJsonHelper writes.
        if (obj.hasNumber("startValue"))
        {
            // A start value given as JSON is stored as is; nothing in this method compares it with
            // endValue.
            _this.setStartValue(obj.getNumber("startValue"));
        }
        if (obj.hasString("startLabel"))
        {
            _this.setStartLabel(obj.getString("startLabel"));
        }
        if (obj.hasNumber("endValue"))
        {
            _this.setEndValue(obj.getNumber("endValue"));
        }
        if (obj.hasString("endLabel"))
        {
            _this.setEndLabel(obj.getString("endLabel"));
        }
        if (obj.hasString("startLabelColor"))
        {
            // Color strings become Brush objects through CSSColorUtil.stringToBrush, the reverse
            // of the brushToString call used when writing.
            _this.setStartLabelColor(CSSColorUtil.stringToBrush(obj.getString("startLabelColor")));
        }
        if (obj.hasString("endLabelColor"))
        {
            _this.setEndLabelColor(CSSColorUtil.stringToBrush(obj.getString("endLabelColor")));
        }
        if (obj.hasString("startLabelBorderColor"))
        {
            _this.setStartLabelBorderColor(CSSColorUtil.stringToBrush(obj.getString("startLabelBorderColor")));
        }
        if (obj.hasString("endLabelBorderColor"))
        {
            _this.setEndLabelBorderColor(CSSColorUtil.stringToBrush(obj.getString("endLabelBorderColor")));
        }
        if (obj.hasString("startLabelBackground"))
        {
            _this.setStartLabelBackground(CSSColorUtil.stringToBrush(obj.getString("startLabelBackground")));
        }
        if (obj.hasString("endLabelBackground"))
        {
            _this.setEndLabelBackground(CSSColorUtil.stringToBrush(obj.getString("endLabelBackground")));
        }
        // Display mode values are matched against the enum's toString() form written by
        // toJsonHelper.
        if (obj.hasString("startValueDisplayMode"))
        {
            DataAnnotationDisplayMode mode = parseEnum(DataAnnotationDisplayMode.class, obj.getString("startValueDisplayMode"));
            // If parseEnum returns null, the mode is stored as AUTO rather than null. AUTO is both
            // the registered default and the value toJsonHelper leaves out, so an unreadable mode
            // string ends up the same as an unset one.
            _this.setStartValueDisplayMode(mode != null ? mode : DataAnnotationDisplayMode.AUTO);
        }
        if (obj.hasString("endValueDisplayMode"))
        {
            DataAnnotationDisplayMode mode = parseEnum(DataAnnotationDisplayMode.class, obj.getString("endValueDisplayMode"));
            _this.setEndValueDisplayMode(mode != null ? mode : DataAnnotationDisplayMode.AUTO);
        }
    }

    @Override
    public JsonDictionaryObject toJsonHelper()
    {
        // Strip keys are added onto the dictionary built by the base class, so the result holds
        // the shape keys and the strip keys together.
        JsonDictionaryObject obj = super.toJsonHelper();
        UserStripAnnotation _this = this;
        // NaN is the registered default for startValue, so an unset start is left out. For
        // example, a strip with only endValue = 5.0 set writes an endValue key and no startValue
        // key.
        if (!Double.isNaN(_this.getStartValue()))
        {
            // Each anonymous object exists only to build one JsonDictionaryValue inline; invoke is
            // called at once and the object is then discarded.
            obj.setItem("startValue", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(UserStripAnnotation.this.getStartValue());
                    return val;
                }
            }.invoke());
        }
        // A null label is the default and writes no key. An empty string is non-null, so it is
        // still written.
        if (_this.getStartLabel() != null)
        {
            obj.setItem("startLabel", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(UserStripAnnotation.this.getStartLabel());
                    return val;
                }
            }.invoke());
        }
        // Same NaN rule as startValue, applied separately, so either end can appear in the JSON
        // without the other.
        if (!Double.isNaN(_this.getEndValue()))
        {
            obj.setItem("endValue", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(UserStripAnnotation.this.getEndValue());
                    return val;
                }
            }.invoke());
        }
        if (_this.getEndLabel() != null)
        {
            obj.setItem("endLabel", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(UserStripAnnotation.this.getEndLabel());
                    return val;
                }
            }.invoke());
        }
        // Brushes are written as strings through CSSColorUtil.brushToString, so fromJsonProps can
        // read them back with hasString and stringToBrush.
        if (_this.getStartLabelColor() != null)
        {
            obj.setItem("startLabelColor", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getStartLabelColor()));
                    return val;
                }
            }.invoke());
        }
        if (_this.getEndLabelColor() != null)
        {
            obj.setItem("endLabelColor", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getEndLabelColor()));
                    return val;
                }
            }.invoke());
        }
        if (_this.getStartLabelBorderColor() != null)
        {
            obj.setItem("startLabelBorderColor", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getStartLabelBorderColor()));
                    return val;
                }
            }.invoke());
        }
        if (_this.getEndLabelBorderColor() != null)
        {
            obj.setItem("endLabelBorderColor", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getEndLabelBorderColor()));
                    return val;
                }
            }.invoke());
        }
        if (_this.getStartLabelBackground() != null)
        {
            obj.setItem("startLabelBackground", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getStartLabelBackground()));
                    return val;
                }
            }.invoke());
        }
        if (_this.getEndLabelBackground() != null)
        {
            obj.setItem("endLabelBackground", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(UserStripAnnotation.this.getEndLabelBackground()));
                    return val;
                }
            }.invoke());
        }
        // Only a mode other than AUTO is written. Because the reader falls back to AUTO, dropping
        // it here loses nothing on the round trip.
        if (_this.getStartValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
        {
            obj.setItem("startValueDisplayMode", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    // The enum's toString form is the text that fromJsonProps passes to parseEnum.
                    val.setValue(UserStripAnnotation.this.getStartValueDisplayMode().toString());
                    return val;
                }
            }.invoke());
        }
        if (_this.getEndValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
        {
            obj.setItem("endValueDisplayMode", new Object()
            {
                public JsonDictionaryValue invoke()
                {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(UserStripAnnotation.this.getEndValueDisplayMode().toString());
                    return val;
                }
            }.invoke());
        }
        // Holds the base keys plus only those strip properties that differ from their defaults.
        return obj;
    }

    /**
     * The same constant is used for registration and for the name passed to raisePropertyChanged,
     * so listeners see this exact string.
     */
    public static final String StartValuePropertyName = "StartValue";

    /**
     * Returns the argument it was given, not a value read back from the property store.
     */
    public double setStartValue(double value)
    {
        this.setValue(UserStripAnnotation.startValueProperty, value);
        return value;
    }

    public double getStartValue()
    {
        // Unboxes the stored Double. The NaN default means an unset start value reads as NaN,
        // which is the value toJsonHelper tests for.
        return (Double)this.getValue(UserStripAnnotation.startValueProperty);
    }

    /**
     * Registered with Double.NaN as the default. Its callback relays each change as a
     * property-changed event carrying the old and new values, and every property below follows the
     * same pattern.
     */
    public static DependencyProperty startValueProperty = DependencyProperty.register(StartValuePropertyName, Double.class, UserStripAnnotation.class, new PropertyMetadata(Double.NaN,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(StartValuePropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String StartLabelPropertyName = "StartLabel";

    /**
     * Accepts null, which is also the default and means no label key is written.
     */
    public String setStartLabel(String value)
    {
        this.setValue(UserStripAnnotation.startLabelProperty, value);
        return value;
    }

    public String getStartLabel()
    {
        return (String)this.getValue(UserStripAnnotation.startLabelProperty);
    }

    /**
     * Default null; the change callback reports under StartLabelPropertyName.
     */
    public static DependencyProperty startLabelProperty = DependencyProperty.register(StartLabelPropertyName, String.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(StartLabelPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String StartLabelColorPropertyName = "StartLabelColor";

    public Brush setStartLabelColor(Brush value)
    {
        this.setValue(UserStripAnnotation.startLabelColorProperty, value);
        return value;
    }

    public Brush getStartLabelColor()
    {
        return (Brush)this.getValue(UserStripAnnotation.startLabelColorProperty);
    }

    /**
     * Default null, meaning no start label color; toJsonHelper writes the key only once a Brush is
     * assigned.
     */
    public static DependencyProperty startLabelColorProperty = DependencyProperty.register(StartLabelColorPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(StartLabelColorPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String StartLabelBackgroundPropertyName = "StartLabelBackground";

    public Brush setStartLabelBackground(Brush value)
    {
        this.setValue(UserStripAnnotation.startLabelBackgroundProperty, value);
        return value;
    }

    public Brush getStartLabelBackground()
    {
        return (Brush)this.getValue(UserStripAnnotation.startLabelBackgroundProperty);
    }

    /**
     * Default null; a start label background is written to JSON only when it is non-null.
     */
    public static DependencyProperty startLabelBackgroundProperty = DependencyProperty.register(StartLabelBackgroundPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(StartLabelBackgroundPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String StartLabelBorderColorPropertyName = "StartLabelBorderColor";

    public Brush setStartLabelBorderColor(Brush value)
    {
        this.setValue(UserStripAnnotation.startLabelBorderColorProperty, value);
        return value;
    }

    public Brush getStartLabelBorderColor()
    {
        return (Brush)this.getValue(UserStripAnnotation.startLabelBorderColorProperty);
    }

    /**
     * Default null; its callback casts obj straight to UserStripAnnotation before raising the
     * change.
     */
    public static DependencyProperty startLabelBorderColorProperty = DependencyProperty.register(StartLabelBorderColorPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)obj).raisePropertyChanged(StartLabelBorderColorPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndValuePropertyName = "EndValue";

    /**
     * Stores the end of the strip independently of startValue.
     */
    public double setEndValue(double value)
    {
        this.setValue(UserStripAnnotation.endValueProperty, value);
        return value;
    }

    public double getEndValue()
    {
        return (Double)this.getValue(UserStripAnnotation.endValueProperty);
    }

    /**
     * Default NaN, like startValue; an end value that was never set is left out of the JSON.
     */
    public static DependencyProperty endValueProperty = DependencyProperty.register(EndValuePropertyName, Double.class, UserStripAnnotation.class, new PropertyMetadata(Double.NaN,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(EndValuePropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndLabelPropertyName = "EndLabel";

    public String setEndLabel(String value)
    {
        this.setValue(UserStripAnnotation.endLabelProperty, value);
        return value;
    }

    public String getEndLabel()
    {
        return (String)this.getValue(UserStripAnnotation.endLabelProperty);
    }

    /**
     * Default null; the change is reported under EndLabelPropertyName.
     */
    public static DependencyProperty endLabelProperty = DependencyProperty.register(EndLabelPropertyName, String.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(EndLabelPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndLabelColorPropertyName = "EndLabelColor";

    public Brush setEndLabelColor(Brush value)
    {
        this.setValue(UserStripAnnotation.endLabelColorProperty, value);
        return value;
    }

    public Brush getEndLabelColor()
    {
        return (Brush)this.getValue(UserStripAnnotation.endLabelColorProperty);
    }

    /**
     * Default null; assigning a Brush makes endLabelColor appear in the JSON.
     */
    public static DependencyProperty endLabelColorProperty = DependencyProperty.register(EndLabelColorPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(EndLabelColorPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndLabelBackgroundPropertyName = "EndLabelBackground";

    public Brush setEndLabelBackground(Brush value)
    {
        this.setValue(UserStripAnnotation.endLabelBackgroundProperty, value);
        return value;
    }

    public Brush getEndLabelBackground()
    {
        return (Brush)this.getValue(UserStripAnnotation.endLabelBackgroundProperty);
    }

    /**
     * Default null; written to JSON as a color string only when set.
     */
    public static DependencyProperty endLabelBackgroundProperty = DependencyProperty.register(EndLabelBackgroundPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)Caster.dynamicCast(obj, UserStripAnnotation.class)).raisePropertyChanged(EndLabelBackgroundPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndLabelBorderColorPropertyName = "EndLabelBorderColor";

    public Brush setEndLabelBorderColor(Brush value)
    {
        this.setValue(UserStripAnnotation.endLabelBorderColorProperty, value);
        return value;
    }

    public Brush getEndLabelBorderColor()
    {
        return (Brush)this.getValue(UserStripAnnotation.endLabelBorderColorProperty);
    }

    /**
     * Default null; its callback casts obj directly before raising the change.
     */
    public static DependencyProperty endLabelBorderColorProperty = DependencyProperty.register(EndLabelBorderColorPropertyName, Brush.class, UserStripAnnotation.class, new PropertyMetadata(null,
    new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserStripAnnotation)obj).raisePropertyChanged(EndLabelBorderColorPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String StartValueDisplayModePropertyName = "StartValueDisplayMode";

    /**
     * Stores whatever mode it is given; the AUTO fallback for an unreadable value happens only in
     * fromJsonProps.
     */
    public DataAnnotationDisplayMode setStartValueDisplayMode(DataAnnotationDisplayMode value)
    {
        this.setValue(UserStripAnnotation.startValueDisplayModeProperty, value);
        return value;
    }

    public DataAnnotationDisplayMode getStartValueDisplayMode()
    {
        return (DataAnnotationDisplayMode)this.getValue(UserStripAnnotation.startValueDisplayModeProperty);
    }

    /**
     * Default AUTO, the same value toJsonHelper skips and fromJsonProps falls back to; its
     * callback casts obj to UserShapeAnnotation to raise the change.
     */
    public static DependencyProperty startValueDisplayModeProperty = DependencyProperty.register(StartValueDisplayModePropertyName, DataAnnotationDisplayMode.class, UserShapeAnnotation.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserShapeAnnotation)obj).raisePropertyChanged(StartValueDisplayModePropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String EndValueDisplayModePropertyName = "EndValueDisplayMode";

    public DataAnnotationDisplayMode setEndValueDisplayMode(DataAnnotationDisplayMode value)
    {
        this.setValue(UserStripAnnotation.endValueDisplayModeProperty, value);
        return value;
    }

    public DataAnnotationDisplayMode getEndValueDisplayMode()
    {
        return (DataAnnotationDisplayMode)this.getValue(UserStripAnnotation.endValueDisplayModeProperty);
    }

    /**
     * Default AUTO, matching the skip rule in toJsonHelper and the fallback in fromJsonProps.
     */
    public static DependencyProperty endValueDisplayModeProperty = DependencyProperty.register(EndValueDisplayModePropertyName, DataAnnotationDisplayMode.class, UserShapeAnnotation.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
        {
            ((UserShapeAnnotation)obj).raisePropertyChanged(EndValueDisplayModePropertyName, args.getOldValue(), args.getNewValue());
        }
    }));

    @Override
    Object _createExternal()
    {
        // Overrides the base hook and builds a new IgaUserStripAnnotation on every call.
        return new IgaUserStripAnnotation();
    }
}
