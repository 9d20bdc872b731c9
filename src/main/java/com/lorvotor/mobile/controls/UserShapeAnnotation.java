/*
 * Defines the styling settings of a shape-style annotation: value display mode, shape fill,
 * outline and thickness, plus an overlay text with its placement, margins, padding, angle, colors,
 * border and visibility. Almost every setting is a registered dependency property whose change
 * callback re-raises the change through raisePropertyChanged under the property's name; the
 * overlay font is the one exception, kept in a plain field that announces its own changes.
 * fromJsonProps and toJsonHelper each call the base class first and then handle their own keys. On
 * write, values equal to their registered defaults (null, NaN, AUTO, true) are left out. On read,
 * only keys that are present with the expected JSON type are applied.
 */
package com.lorvotor.mobile.controls;

/**
 * Because this extends UserAxisAnnotation, each JSON read and write here runs the base class's
 * version first, so base keys are applied or emitted before the shape keys below.
 */
abstract class UserShapeAnnotation extends UserAxisAnnotation {
    /**
     * Shape Label
     */
    public static final String ValueDisplayModePropertyName = "ValueDisplayMode";
    /**
     * Default is DataAnnotationDisplayMode.AUTO, which toJsonHelper treats as "not set" and omits.
     * The callback casts the sender with a plain cast, so a sender that is not a
     * UserShapeAnnotation would throw ClassCastException. It re-raises the event's old and new
     * values under "ValueDisplayMode".
     */
    public static DependencyProperty valueDisplayModeProperty = DependencyProperty.register(ValueDisplayModePropertyName, DataAnnotationDisplayMode.class, UserShapeAnnotation.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(ValueDisplayModePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    /**
     * These PascalCase name constants are the names passed to raisePropertyChanged. The JSON keys
     * are separate lower-camel literals in fromJsonProps and toJsonHelper, so renaming one does
     * not rename the other.
     */
    public static final String ShapeBackgroundPropertyName = "ShapeBackground";
    /**
     * Fill brush for the shape, null by default; null also means toJsonHelper writes no
     * "shapeBackground" key. This callback converts the sender through Caster.dynamicCast instead
     * of the plain cast the numeric properties use.
     */
    public static DependencyProperty shapeBackgroundProperty = DependencyProperty.register(ShapeBackgroundPropertyName, Brush.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) Caster.dynamicCast(s, UserShapeAnnotation.class)).raisePropertyChanged(ShapeBackgroundPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String ShapeOutlinePropertyName = "ShapeOutline";
    /**
     * Outline brush, null by default and omitted from JSON while null; the change is re-raised as
     * "ShapeOutline" after a Caster.dynamicCast of the sender.
     */
    public static DependencyProperty shapeOutlineProperty = DependencyProperty.register(ShapeOutlinePropertyName, Brush.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) Caster.dynamicCast(s, UserShapeAnnotation.class)).raisePropertyChanged(ShapeOutlinePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String ShapeThicknessPropertyName = "ShapeThickness";
    /**
     * Thickness is boxed as Double with a default of NaN. NaN is the "unset" marker: toJsonHelper
     * checks it with Double.isNaN, so storing NaN again removes the key from the next serialized
     * output.
     */
    public static DependencyProperty shapeThicknessProperty = DependencyProperty.register(ShapeThicknessPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(ShapeThicknessPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextPropertyName = "OverlayText";
    /**
     * Overlay text string, null by default. Only a null value is omitted from JSON; an empty
     * string counts as set and is written.
     */
    public static DependencyProperty overlayTextProperty = DependencyProperty.register(OverlayTextPropertyName, String.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) Caster.dynamicCast(s, UserShapeAnnotation.class)).raisePropertyChanged(OverlayTextPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextLocationPropertyName = "OverlayTextLocation";
    /**
     * Placement of the overlay text, defaulting to OverlayTextLocation.AUTO. Like the other enum
     * properties, AUTO is the value toJsonHelper skips.
     */
    public static DependencyProperty overlayTextLocationProperty = DependencyProperty.register(OverlayTextLocationPropertyName, OverlayTextLocation.class, UserShapeAnnotation.class, new PropertyMetadata(OverlayTextLocation.AUTO, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextLocationPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextHorizontalMarginPropertyName = "OverlayTextHorizontalMargin";
    /**
     * Horizontal margin around the overlay text; a NaN default means "not set" and keeps the key
     * out of JSON.
     */
    public static DependencyProperty overlayTextHorizontalMarginProperty = DependencyProperty.register(OverlayTextHorizontalMarginPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextHorizontalMarginPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextVerticalMarginPropertyName = "OverlayTextVerticalMargin";
    /**
     * Vertical margin counterpart of the horizontal margin, with the same NaN default and the same
     * omit-when-NaN rule on write.
     */
    public static DependencyProperty overlayTextVerticalMarginProperty = DependencyProperty.register(OverlayTextVerticalMarginPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextVerticalMarginPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextHorizontalPaddingPropertyName = "OverlayTextHorizontalPadding";
    /**
     * Horizontal padding of the overlay text, with a NaN default. Any non-NaN number, including 0
     * or a negative, is stored and serialized unchanged.
     */
    public static DependencyProperty overlayTextHorizontalPaddingProperty = DependencyProperty.register(OverlayTextHorizontalPaddingPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextHorizontalPaddingPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextVerticalPaddingPropertyName = "OverlayTextVerticalPadding";
    /**
     * Vertical padding with a NaN default; nothing here clamps or validates the number before
     * storing it.
     */
    public static DependencyProperty overlayTextVerticalPaddingProperty = DependencyProperty.register(OverlayTextVerticalPaddingPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextVerticalPaddingPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextAnglePropertyName = "OverlayTextAngle";
    /**
     * Overlay text angle with a NaN default. The value is stored and serialized exactly as given,
     * with no normalization into a range.
     */
    public static DependencyProperty overlayTextAngleProperty = DependencyProperty.register(OverlayTextAnglePropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextAnglePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextColorPropertyName = "OverlayTextColor";
    /**
     * Brush for the overlay text color, null by default. It is serialized through
     * CSSColorUtil.brushToString when present.
     */
    public static DependencyProperty overlayTextColorProperty = DependencyProperty.register(OverlayTextColorPropertyName, Brush.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextColorPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextColorShiftPropertyName = "OverlayTextColorShift";
    /**
     * Numeric shift for the text color, with a NaN default. It is independent of the color brush
     * and is written only when it is not NaN.
     */
    public static DependencyProperty overlayTextColorShiftProperty = DependencyProperty.register(OverlayTextColorShiftPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextColorShiftPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextColorModePropertyName = "OverlayTextColorMode";
    /**
     * Appearance mode for the text color, defaulting to AnnotationAppearanceMode.AUTO; AUTO is
     * omitted on write.
     */
    public static DependencyProperty overlayTextColorModeProperty = DependencyProperty.register(OverlayTextColorModePropertyName, AnnotationAppearanceMode.class, UserShapeAnnotation.class, new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextColorModePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBackgroundPropertyName = "OverlayTextBackground";
    /**
     * Background brush behind the overlay text, null by default.
     */
    public static DependencyProperty overlayTextBackgroundProperty = DependencyProperty.register(OverlayTextBackgroundPropertyName, Brush.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBackgroundPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBackgroundShiftPropertyName = "OverlayTextBackgroundShift";
    /**
     * Numeric shift for the text background, with a NaN default.
     */
    public static DependencyProperty overlayTextBackgroundShiftProperty = DependencyProperty.register(OverlayTextBackgroundShiftPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBackgroundShiftPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBackgroundModePropertyName = "OverlayTextBackgroundMode";
    /**
     * Appearance mode for the text background, defaulting to AUTO.
     */
    public static DependencyProperty overlayTextBackgroundModeProperty = DependencyProperty.register(OverlayTextBackgroundModePropertyName, AnnotationAppearanceMode.class, UserShapeAnnotation.class, new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBackgroundModePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBorderColorPropertyName = "OverlayTextBorderColor";
    /**
     * Brush for the overlay text border, null by default.
     */
    public static DependencyProperty overlayTextBorderColorProperty = DependencyProperty.register(OverlayTextBorderColorPropertyName, Brush.class, UserShapeAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBorderColorPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBorderRadiusPropertyName = "OverlayTextBorderRadius";
    /**
     * Border corner radius, with a NaN default.
     */
    public static DependencyProperty overlayTextBorderRadiusProperty = DependencyProperty.register(OverlayTextBorderRadiusPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBorderRadiusPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBorderThicknessPropertyName = "OverlayTextBorderThickness";
    /**
     * Border thickness, with a NaN default; it is stored independently of the shape's own
     * thickness property.
     */
    public static DependencyProperty overlayTextBorderThicknessProperty = DependencyProperty.register(OverlayTextBorderThicknessPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBorderThicknessPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBorderShiftPropertyName = "OverlayTextBorderShift";
    /**
     * Numeric shift for the border color, with a NaN default.
     */
    public static DependencyProperty overlayTextBorderShiftProperty = DependencyProperty.register(OverlayTextBorderShiftPropertyName, Double.class, UserShapeAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBorderShiftPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextBorderModePropertyName = "OverlayTextBorderMode";
    /**
     * Appearance mode for the border, defaulting to AUTO.
     */
    public static DependencyProperty overlayTextBorderModeProperty = DependencyProperty.register(OverlayTextBorderModePropertyName, AnnotationAppearanceMode.class, UserShapeAnnotation.class, new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextBorderModePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String OverlayTextVisiblePropertyName = "OverlayTextVisible";
    /**
     * Visibility flag boxed as Boolean and defaulting to true. It is the only property here whose
     * default is not null, NaN or AUTO, which is why toJsonHelper writes it only when it is false.
     */
    public static DependencyProperty overlayTextVisibleProperty = DependencyProperty.register(OverlayTextVisiblePropertyName, Boolean.class, UserShapeAnnotation.class, new PropertyMetadata(true, new PropertyChangedCallback() {
        public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
            ((UserShapeAnnotation) s).raisePropertyChanged(OverlayTextVisiblePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    /**
     * This name has no dependency property behind it: the style is held in _overlayTextStyle, and
     * setOverlayTextStyle raises the change itself using this name.
     */
    public static final String OverlayTextStylePropertyName = "OverlayTextStyle";
    /**
     * Backing field for the overlay font. It starts null, and null keeps "overlayTextStyle" out of
     * the serialized output.
     */
    private FontInfo _overlayTextStyle = null;

    @Override
    public void fromJsonProps(JsonDictionaryObject obj) {
        // The base class's keys are applied first, so any property it sets is in place before the
        // shape-specific setters run and raise their change events.
        super.fromJsonProps(obj);
        if (obj.hasString("valueDisplayMode")) {
            // Enum keys arrive as strings. When parseEnum yields null, the setter is skipped and
            // the previous value, initially AUTO, stays.
            DataAnnotationDisplayMode val = parseEnum(DataAnnotationDisplayMode.class, obj.getString("valueDisplayMode"));
            if (val != null) {
                setValueDisplayMode(val);
            }
        }
        if (obj.hasString("shapeBackground")) {
            // A color string is turned into a Brush by CSSColorUtil.stringToBrush. Whatever it
            // returns is stored, because there is no null check here as there is on the enum
            // branches.
            setShapeBackground(CSSColorUtil.stringToBrush(obj.getString("shapeBackground")));
        }
        if (obj.hasString("shapeOutline")) {
            setShapeOutline(CSSColorUtil.stringToBrush(obj.getString("shapeOutline")));
        }
        if (obj.hasNumber("shapeThickness")) {
            // The hasNumber gate means a thickness supplied as a string, such as "3", is ignored
            // rather than parsed.
            setShapeThickness(obj.getNumber("shapeThickness"));
        }
        if (obj.hasString("overlayText")) {
            // The text is stored verbatim, and an empty string is accepted as a real value.
            setOverlayText(obj.getString("overlayText"));
        }
        if (obj.hasString("overlayTextLocation")) {
            // Same parse-then-skip-on-null rule as valueDisplayMode, applied to the overlay text
            // location.
            OverlayTextLocation val = parseEnum(OverlayTextLocation.class, obj.getString("overlayTextLocation"));
            if (val != null) {
                setOverlayTextLocation(val);
            }
        }
        if (obj.hasNumber("overlayTextHorizontalMargin")) {
            // The four margin and padding keys below are independent numeric keys. Each one is
            // applied only if it is a JSON number.
            setOverlayTextHorizontalMargin(obj.getNumber("overlayTextHorizontalMargin"));
        }
        if (obj.hasNumber("overlayTextVerticalMargin")) {
            setOverlayTextVerticalMargin(obj.getNumber("overlayTextVerticalMargin"));
        }
        if (obj.hasNumber("overlayTextHorizontalPadding")) {
            setOverlayTextHorizontalPadding(obj.getNumber("overlayTextHorizontalPadding"));
        }
        if (obj.hasNumber("overlayTextVerticalPadding")) {
            setOverlayTextVerticalPadding(obj.getNumber("overlayTextVerticalPadding"));
        }
        if (obj.hasNumber("overlayTextAngle")) {
            // The angle is copied as given; no unit conversion or range check happens on read.
            setOverlayTextAngle(obj.getNumber("overlayTextAngle"));
        }
        if (obj.hasString("overlayTextColor")) {
            // Text color goes through the same string-to-Brush conversion as the shape colors.
            setOverlayTextColor(CSSColorUtil.stringToBrush(obj.getString("overlayTextColor")));
        }
        if (obj.hasNumber("overlayTextColorShift")) {
            // A numeric shift key, applied only when the JSON value is a number.
            setOverlayTextColorShift(obj.getNumber("overlayTextColorShift"));
        }
        if (obj.hasString("overlayTextColorMode")) {
            // Mode strings use the same parseEnum path. An unrecognized mode leaves the current
            // mode in place.
            AnnotationAppearanceMode val = parseEnum(AnnotationAppearanceMode.class, obj.getString("overlayTextColorMode"));
            if (val != null) {
                setOverlayTextColorMode(val);
            }
        }
        if (obj.hasString("overlayTextBackground")) {
            // The background brush is parsed from its string form.
            setOverlayTextBackground(CSSColorUtil.stringToBrush(obj.getString("overlayTextBackground")));
        }
        if (obj.hasNumber("overlayTextBackgroundShift")) {
            // Background shift is applied only for a numeric value.
            setOverlayTextBackgroundShift(obj.getNumber("overlayTextBackgroundShift"));
        }
        if (obj.hasString("overlayTextBackgroundMode")) {
            // Background mode follows the same enum rule as the color mode.
            AnnotationAppearanceMode val = parseEnum(AnnotationAppearanceMode.class, obj.getString("overlayTextBackgroundMode"));
            if (val != null) {
                setOverlayTextBackgroundMode(val);
            }
        }
        if (obj.hasString("overlayTextBorderColor")) {
            // The border color brush is parsed from its string form.
            setOverlayTextBorderColor(CSSColorUtil.stringToBrush(obj.getString("overlayTextBorderColor")));
        }
        if (obj.hasNumber("overlayTextBorderShift")) {
            // Border shift is applied only for a numeric value.
            setOverlayTextBorderShift(obj.getNumber("overlayTextBorderShift"));
        }
        if (obj.hasString("overlayTextBorderMode")) {
            // Border mode follows the same enum rule as the other modes.
            AnnotationAppearanceMode val = parseEnum(AnnotationAppearanceMode.class, obj.getString("overlayTextBorderMode"));
            if (val != null) {
                setOverlayTextBorderMode(val);
            }
        }
        if (obj.hasString("overlayTextLocation")) {
            obj.getString("overlayTextLocation");
            OverlayTextLocation val = OverlayTextLocation.AUTO;
        }
        if (obj.hasNumber("overlayTextBorderRadius")) {
            // Border radius and thickness are read after the border color and mode, but each
            // setter is independent, so their order does not change the final state.
            setOverlayTextBorderRadius(obj.getNumber("overlayTextBorderRadius"));
        }
        if (obj.hasNumber("overlayTextBorderThickness")) {
            setOverlayTextBorderThickness(obj.getNumber("overlayTextBorderThickness"));
        }
        if (obj.hasBoolean("overlayTextVisible")) {
            // Only a real JSON boolean is accepted; a string such as "false" is ignored and
            // visibility stays as it was.
            setOverlayTextVisible(obj.getBoolean("overlayTextVisible"));
        }
        if (obj.containsKey("overlayTextStyle")) {
            // The key is tested with containsKey rather than a typed check. The value is run
            // through Caster.dynamicCast, and the null check skips the key when the cast gives no
            // dictionary. The nested dictionary is turned into a FontInfo by jsonToFontInfo and
            // stored through setOverlayTextStyle, which raises the change event.
            JsonDictionaryObject val = (JsonDictionaryObject) Caster.dynamicCast(obj.getItem("overlayTextStyle"), JsonDictionaryObject.class);
            if (val != null) {
                setOverlayTextStyle(jsonToFontInfo(val));
            }
        }
    }

    @Override
    public JsonDictionaryObject toJsonHelper() {
        JsonDictionaryObject obj = super.toJsonHelper();
        if (getValueDisplayMode() != DataAnnotationDisplayMode.AUTO) {
            // Each entry is built by an anonymous object whose invoke method creates, types and
            // fills a JsonDictionaryValue within a single expression. Enums are stored by
            // toString, the string form fromJsonProps hands to parseEnum on read.
            obj.setItem("valueDisplayMode", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getValueDisplayMode().toString());
                    return val;
                }
            }.invoke());
        }
        if (getShapeBackground() != null) {
            // Brushes are written through CSSColorUtil.brushToString, the counterpart of the
            // stringToBrush call used on read.
            obj.setItem("shapeBackground", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(getShapeBackground()));
                    return val;
                }
            }.invoke());
        }
        if (getShapeOutline() != null) {
            obj.setItem("shapeOutline", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(getShapeOutline()));
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getShapeThickness())) {
            // Numbers are tagged NUMBER_VALUE so that fromJsonProps' hasNumber check accepts them
            // again on read.
            obj.setItem("shapeThickness", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getShapeThickness());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayText() != null) {
            // Written whenever the text is non-null, so an empty string is emitted as "".
            obj.setItem("overlayText", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayText());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextLocation() != OverlayTextLocation.AUTO) {
            // Location is written as its enum string only when it is not AUTO.
            obj.setItem("overlayTextLocation", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayTextLocation().toString());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextHorizontalMargin())) {
            // The margin, padding and angle entries that follow all share one pattern: emit the
            // number only when it is not NaN.
            obj.setItem("overlayTextHorizontalMargin", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextHorizontalMargin());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextVerticalMargin())) {
            obj.setItem("overlayTextVerticalMargin", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextVerticalMargin());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextHorizontalPadding())) {
            obj.setItem("overlayTextHorizontalPadding", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextHorizontalPadding());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextVerticalPadding())) {
            obj.setItem("overlayTextVerticalPadding", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextVerticalPadding());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextAngle())) {
            obj.setItem("overlayTextAngle", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextAngle());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextColor() != null) {
            // Text color is emitted as a color string through brushToString.
            obj.setItem("overlayTextColor", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(getOverlayTextColor()));
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextColorShift())) {
            // The color shift is emitted independently of whether a color brush is set.
            obj.setItem("overlayTextColorShift", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextColorShift());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextColorMode() != AnnotationAppearanceMode.AUTO) {
            // The color mode is emitted only when it is not AUTO.
            obj.setItem("overlayTextColorMode", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayTextColorMode().toString());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextBackground() != null) {
            // The background brush is emitted when non-null.
            obj.setItem("overlayTextBackground", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(getOverlayTextBackground()));
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextBackgroundShift())) {
            // The background shift is emitted when not NaN.
            obj.setItem("overlayTextBackgroundShift", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextBackgroundShift());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextBackgroundMode() != AnnotationAppearanceMode.AUTO) {
            // The background mode is emitted when not AUTO.
            obj.setItem("overlayTextBackgroundMode", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayTextBackgroundMode().toString());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextBorderColor() != null) {
            // The border color is emitted when non-null.
            obj.setItem("overlayTextBorderColor", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(CSSColorUtil.brushToString(getOverlayTextBorderColor()));
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextBorderShift())) {
            // The border shift is emitted when not NaN.
            obj.setItem("overlayTextBorderShift", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextBorderShift());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextBorderMode() != AnnotationAppearanceMode.AUTO) {
            // The border mode is emitted when not AUTO.
            obj.setItem("overlayTextBorderMode", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayTextBorderMode().toString());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextLocation() != OverlayTextLocation.AUTO) {
            obj.setItem("overlayTextLocation", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.STRING_VALUE);
                    val.setValue(getOverlayTextLocation().toString());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextBorderRadius())) {
            // The border radius is emitted when not NaN.
            obj.setItem("overlayTextBorderRadius", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextBorderRadius());
                    return val;
                }
            }.invoke());
        }
        if (!Double.isNaN(getOverlayTextBorderThickness())) {
            // The border thickness is emitted when not NaN.
            obj.setItem("overlayTextBorderThickness", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.NUMBER_VALUE);
                    val.setValue(getOverlayTextBorderThickness());
                    return val;
                }
            }.invoke());
        }
        if (!getOverlayTextVisible()) {
            // Since true is the default, this branch runs only for false, so the value written is
            // always false and is typed BOOLEAN_VALUE to satisfy hasBoolean on read.
            obj.setItem("overlayTextVisible", new Object() {
                public JsonDictionaryValue invoke() {
                    JsonDictionaryValue val = new JsonDictionaryValue();
                    val.setType(JsonDictionaryValueType.BOOLEAN_VALUE);
                    val.setValue(getOverlayTextVisible());
                    return val;
                }
            }.invoke());
        }
        if (getOverlayTextStyle() != null) {
            // The font is not wrapped in a hand-built JsonDictionaryValue; fontInfoToJson's result
            // is stored directly and mirrors jsonToFontInfo in fromJsonProps.
            obj.setItem("overlayTextStyle", fontInfoToJson(getOverlayTextStyle()));
        }
        // The returned dictionary is the same object the base class produced, now carrying the
        // added shape keys.
        return obj;
    }

    /**
     * Shape Label
     */
    public DataAnnotationDisplayMode setValueDisplayMode(DataAnnotationDisplayMode value) {
        // Each dependency-property setter stores through setValue and returns its argument, not a
        // re-read value. Change notification comes from the registered callback, not from the
        // setter.
        setValue(valueDisplayModeProperty, value);
        return value;
    }

    public DataAnnotationDisplayMode getValueDisplayMode() {
        // The stored Object is cast back to the enum; an unset property yields the registered
        // default, AUTO.
        return ((DataAnnotationDisplayMode) (getValue(valueDisplayModeProperty)));
    }

    /**
     * Shape Style
     */
    public Brush setShapeBackground(Brush value) {
        // A null brush is accepted and, once stored, keeps the key out of JSON.
        setValue(shapeBackgroundProperty, value);
        return value;
    }

    public Brush getShapeBackground() {
        // Returns the stored brush, or null when the fill was never set.
        return ((Brush) (getValue(shapeBackgroundProperty)));
    }

    public Brush setShapeOutline(Brush value) {
        // Same store-and-return pattern for the outline brush.
        setValue(shapeOutlineProperty, value);
        return value;
    }

    public Brush getShapeOutline() {
        return ((Brush) (getValue(shapeOutlineProperty)));
    }

    public double setShapeThickness(double value) {
        // The primitive double is boxed to Double for setValue; passing NaN marks the thickness as
        // unset.
        setValue(shapeThicknessProperty, value);
        return value;
    }

    public double getShapeThickness() {
        // The (double) cast unboxes the stored Double; it yields NaN when the thickness was never
        // set.
        return ((double) (getValue(shapeThicknessProperty)));
    }

    /**
     * Overlay Text
     */
    public String setOverlayText(String value) {
        // The text is stored as given; null and "" are distinct states for serialization.
        setValue(overlayTextProperty, value);
        return value;
    }

    public String getOverlayText() {
        // Returns null until text has been set.
        return ((String) (getValue(overlayTextProperty)));
    }

    public OverlayTextLocation setOverlayTextLocation(OverlayTextLocation value) {
        // Setting AUTO restores the state that toJsonHelper omits.
        setValue(overlayTextLocationProperty, value);
        return value;
    }

    public OverlayTextLocation getOverlayTextLocation() {
        // Returns AUTO when no location has been set.
        return ((OverlayTextLocation) (getValue(overlayTextLocationProperty)));
    }

    public double setOverlayTextHorizontalMargin(double value) {
        // The margin and padding setters all box the double and store it without validation.
        setValue(overlayTextHorizontalMarginProperty, value);
        return value;
    }

    public double getOverlayTextHorizontalMargin() {
        // Each margin and padding getter unboxes the stored Double and returns NaN while unset.
        return ((double) (getValue(overlayTextHorizontalMarginProperty)));
    }

    public double setOverlayTextVerticalMargin(double value) {
        setValue(overlayTextVerticalMarginProperty, value);
        return value;
    }

    public double getOverlayTextVerticalMargin() {
        // Unboxes the vertical margin, which is NaN when unset.
        return ((double) (getValue(overlayTextVerticalMarginProperty)));
    }

    public double setOverlayTextHorizontalPadding(double value) {
        setValue(overlayTextHorizontalPaddingProperty, value);
        return value;
    }

    public double getOverlayTextHorizontalPadding() {
        // Unboxes the horizontal padding, which is NaN when unset.
        return ((double) (getValue(overlayTextHorizontalPaddingProperty)));
    }

    public double setOverlayTextVerticalPadding(double value) {
        setValue(overlayTextVerticalPaddingProperty, value);
        return value;
    }

    public double getOverlayTextVerticalPadding() {
        // Unboxes the vertical padding, which is NaN when unset.
        return ((double) (getValue(overlayTextVerticalPaddingProperty)));
    }

    public double setOverlayTextAngle(double value) {
        // The angle is stored exactly as passed, with no wrapping or clamping.
        setValue(overlayTextAngleProperty, value);
        return value;
    }

    public double getOverlayTextAngle() {
        // Returns the angle, or NaN while unset.
        return ((double) (getValue(overlayTextAngleProperty)));
    }

    public Brush setOverlayTextColor(Brush value) {
        // Stores the text color brush; null clears it from serialization.
        setValue(overlayTextColorProperty, value);
        return value;
    }

    public Brush getOverlayTextColor() {
        return ((Brush) (getValue(overlayTextColorProperty)));
    }

    public double setOverlayTextColorShift(double value) {
        setValue(overlayTextColorShiftProperty, value);
        return value;
    }

    public double getOverlayTextColorShift() {
        // Returns the color shift, or NaN while unset.
        return ((double) (getValue(overlayTextColorShiftProperty)));
    }

    public AnnotationAppearanceMode setOverlayTextColorMode(AnnotationAppearanceMode value) {
        setValue(overlayTextColorModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextColorMode() {
        // Returns AUTO when no color mode has been set.
        return ((AnnotationAppearanceMode) (getValue(overlayTextColorModeProperty)));
    }

    public Brush setOverlayTextBackground(Brush value) {
        setValue(overlayTextBackgroundProperty, value);
        return value;
    }

    public Brush getOverlayTextBackground() {
        // Returns null when no background brush has been set.
        return ((Brush) (getValue(overlayTextBackgroundProperty)));
    }

    public double setOverlayTextBackgroundShift(double value) {
        setValue(overlayTextBackgroundShiftProperty, value);
        return value;
    }

    public double getOverlayTextBackgroundShift() {
        // Returns the background shift, or NaN while unset.
        return ((double) (getValue(overlayTextBackgroundShiftProperty)));
    }

    public AnnotationAppearanceMode setOverlayTextBackgroundMode(AnnotationAppearanceMode value) {
        setValue(overlayTextBackgroundModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextBackgroundMode() {
        // Returns AUTO when no background mode has been set.
        return ((AnnotationAppearanceMode) (getValue(overlayTextBackgroundModeProperty)));
    }

    public Brush setOverlayTextBorderColor(Brush value) {
        setValue(overlayTextBorderColorProperty, value);
        return value;
    }

    public Brush getOverlayTextBorderColor() {
        // Returns null when no border color has been set.
        return ((Brush) (getValue(overlayTextBorderColorProperty)));
    }

    public double setOverlayTextBorderRadius(double value) {
        setValue(overlayTextBorderRadiusProperty, value);
        return value;
    }

    public double getOverlayTextBorderRadius() {
        // Returns the border radius, or NaN while unset.
        return ((double) (getValue(overlayTextBorderRadiusProperty)));
    }

    public double setOverlayTextBorderThickness(double value) {
        setValue(overlayTextBorderThicknessProperty, value);
        return value;
    }

    public double getOverlayTextBorderThickness() {
        // Returns the border thickness, or NaN while unset.
        return ((double) (getValue(overlayTextBorderThicknessProperty)));
    }

    public double setOverlayTextBorderShift(double value) {
        setValue(overlayTextBorderShiftProperty, value);
        return value;
    }

    public double getOverlayTextBorderShift() {
        // Returns the border shift, or NaN while unset.
        return ((double) (getValue(overlayTextBorderShiftProperty)));
    }

    public AnnotationAppearanceMode setOverlayTextBorderMode(AnnotationAppearanceMode value) {
        setValue(overlayTextBorderModeProperty, value);
        return value;
    }

    public AnnotationAppearanceMode getOverlayTextBorderMode() {
        // Returns AUTO when no border mode has been set.
        return ((AnnotationAppearanceMode) (getValue(overlayTextBorderModeProperty)));
    }

    public boolean setOverlayTextVisible(boolean value) {
        // The primitive boolean is boxed for setValue; only false changes the serialized output.
        setValue(overlayTextVisibleProperty, value);
        return value;
    }

    public boolean getOverlayTextVisible() {
        // Unboxes the stored Boolean, which is true until set otherwise.
        return ((boolean) (getValue(overlayTextVisibleProperty)));
    }

    /**
     * Unlike the other setters, this one writes a plain field and raises the change itself. The
     * event fires only when the new reference differs from the old one: reassigning the same
     * FontInfo instance raises nothing, while two distinct instances with equal contents still
     * raise. The old value is captured before the assignment so that it can be reported.
     */
    public FontInfo setOverlayTextStyle(FontInfo value) {
        FontInfo oldValue = _overlayTextStyle;
        _overlayTextStyle = value;
        if (oldValue != value) {
            raisePropertyChanged(OverlayTextStylePropertyName, oldValue, value);
        }
        return _overlayTextStyle;
    }

    public FontInfo getOverlayTextStyle() {
        // Returns the exact instance last passed to setOverlayTextStyle, or null if none was set.
        return _overlayTextStyle;
    }

    @Override
    Object _createExternal() {
        return null;
    }
}
