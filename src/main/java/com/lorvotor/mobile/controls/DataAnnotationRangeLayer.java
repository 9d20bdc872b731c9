package com.lorvotor.mobile.controls;

/**
 * This abstract base holds separate text, background and border brushes for the start, end and
 * center labels. A change to any of the nine marks the annotation dirty.
 */
abstract class DataAnnotationRangeLayer
        extends DataAnnotationShapeLayer
{
    // region Constants

    public static final String StartLabelTextColorPropertyName = "StartLabelTextColor";
    public static final String StartLabelBackgroundPropertyName = "StartLabelBackground";
    public static final String StartLabelBorderColorPropertyName = "StartLabelBorderColor";

    public static final String EndLabelTextColorPropertyName = "EndLabelTextColor";
    public static final String EndLabelBackgroundPropertyName = "EndLabelBackground";
    public static final String EndLabelBorderColorPropertyName = "EndLabelBorderColor";

    public static final String CenterLabelTextColorPropertyName = "CenterLabelTextColor";
    public static final String CenterLabelBackgroundPropertyName = "CenterLabelBackground";
    public static final String CenterLabelBorderColorPropertyName = "CenterLabelBorderColor";

    // endregion

    // region Fields

    // region Start Label
    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty startLabelTextColorProperty = DependencyProperty.register(StartLabelTextColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Every label brush is registered with a null default, so its getter returns null until a
		// brush is set. The cast holds because this class is the registered owner, and the
		// callback only forwards the property name with the old and new values.
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(StartLabelTextColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty startLabelBackgroundProperty = DependencyProperty.register(StartLabelBackgroundPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(StartLabelBackgroundPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty startLabelBorderColorProperty = DependencyProperty.register(StartLabelBorderColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(StartLabelBorderColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
    // endregion

    // region End Label
    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty endLabelTextColorProperty = DependencyProperty.register(EndLabelTextColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(EndLabelTextColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty endLabelBackgroundProperty = DependencyProperty.register(EndLabelBackgroundPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(EndLabelBackgroundPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty endLabelBorderColorProperty = DependencyProperty.register(EndLabelBorderColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(EndLabelBorderColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
    // endregion

    // region Center Label
    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty centerLabelTextColorProperty = DependencyProperty.register(CenterLabelTextColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(CenterLabelTextColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty centerLabelBackgroundProperty = DependencyProperty.register(CenterLabelBackgroundPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(CenterLabelBackgroundPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public static DependencyProperty centerLabelBorderColorProperty = DependencyProperty.register(CenterLabelBorderColorPropertyName, Brush.class, DataAnnotationRangeLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((DataAnnotationRangeLayer)d).raisePropertyChanged(CenterLabelBorderColorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
    // endregion

    // endregion

    // region Properties

    // region Start Label

    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public Brush setStartLabelTextColor(Brush value)
    {
        // This returns the argument as given, not a value read back from the property.
        setValue(startLabelTextColorProperty, value);
        return value;
    }
    public Brush getStartLabelTextColor()
    {
        // The cast accepts null, which is the registered default.
        return ((Brush)(getValue(startLabelTextColorProperty)));
    }
    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public Brush setStartLabelBackground(Brush value)
    {
        setValue(startLabelBackgroundProperty, value);
        return value;
    }
    public Brush getStartLabelBackground()
    {
        return ((Brush)(getValue(startLabelBackgroundProperty)));
    }

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public Brush setStartLabelBorderColor(Brush value)
    {
        setValue(startLabelBorderColorProperty, value);
        return value;
    }
    public Brush getStartLabelBorderColor()
    {
        return ((Brush)(getValue(startLabelBorderColorProperty)));
    }
    // endregion

    // region End Label

    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public Brush setEndLabelTextColor(Brush value)
    {
        setValue(endLabelTextColorProperty, value);
        return value;
    }
    public Brush getEndLabelTextColor()
    {
        return ((Brush)(getValue(endLabelTextColorProperty)));
    }
    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public Brush setEndLabelBackground(Brush value)
    {
        setValue(endLabelBackgroundProperty, value);
        return value;
    }
    public Brush getEndLabelBackground()
    {
        return ((Brush)(getValue(endLabelBackgroundProperty)));
    }

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public Brush setEndLabelBorderColor(Brush value)
    {
        setValue(endLabelBorderColorProperty, value);
        return value;
    }
    public Brush getEndLabelBorderColor()
    {
        return ((Brush)(getValue(endLabelBorderColorProperty)));
    }
    // endregion

    // region Center Label

    /* <summary>
    /// Gets/Sets the color to use when rendering the label.
    /// </summary>*/
    public Brush setCenterLabelTextColor(Brush value)
    {
        setValue(centerLabelTextColorProperty, value);
        return value;
    }
    public Brush getCenterLabelTextColor()
    {
        return ((Brush)(getValue(centerLabelTextColorProperty)));
    }
    /* <summary>
    /// Gets/Sets the background color to use when rendering the label.
    /// </summary>*/
    public Brush setCenterLabelBackground(Brush value)
    {
        setValue(centerLabelBackgroundProperty, value);
        return value;
    }
    public Brush getCenterLabelBackground()
    {
        return ((Brush)(getValue(centerLabelBackgroundProperty)));
    }

    /* <summary>
    /// Gets/Sets the border color to use when rendering the label.
    /// </summary>*/
    public Brush setCenterLabelBorderColor(Brush value)
    {
        setValue(centerLabelBorderColorProperty, value);
        return value;
    }
    public Brush getCenterLabelBorderColor()
    {
        return ((Brush)(getValue(centerLabelBorderColorProperty)));
    }
    // endregion

    // endregion

    // region Overrides / Event Handlers

    /* <summary>
    /// Handles property updates; label color changes mark the annotation dirty.
    /// </summary>
    /// <param name="sender">The instance raising the notification.</param>
    /// <param name="propertyName">The name of the property that updated.</param>
    /// <param name="oldValue">The old value of the property.</param>
    /// <param name="newValue">The new value of the property.</param>*/
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        // Base handling runs first, for every property name, before any dirty marking below.
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // This guard is needed because switching on a null String throws NullPointerException. The
        // base handler above has already run for a null name.
        if (propertyName == null)
        {
            return;
        }

        // The case labels are the name constants declared at the top of the class, which must stay
        // compile-time constants for a String switch. Renaming one changes both the registered
        // name and the name matched here.
        switch (propertyName)
        {
            // All nine label brush names fall through to a single dirtyAnnotation call. Any other
            // name gets no handling here beyond the base call.
            case StartLabelBackgroundPropertyName:
            case StartLabelTextColorPropertyName:
            case StartLabelBorderColorPropertyName:

            case EndLabelBackgroundPropertyName:
            case EndLabelTextColorPropertyName:
            case EndLabelBorderColorPropertyName:

            case CenterLabelBackgroundPropertyName:
            case CenterLabelTextColorPropertyName:
            case CenterLabelBorderColorPropertyName:
                dirtyAnnotation();
                break;
        }
    }

    /* <summary>
    /// Creates the external instance of the annotation layer.
    /// </summary>*/
    @Override
    Object _createExternal() { return null; }

    // endregion
}
