package com.lorvotor.mobile.controls;

/**
 * Abstract base for annotation layers bound to an axis. Each styling setting is a registered
 * dependency property whose change callback forwards to raisePropertyChanged, and
 * propertyUpdatedOverride below decides which changes trigger a redraw.
 */
abstract class DataAnnotationAxisLayer extends AnnotationLayer {
	//region Property Names

	public static final String AnnotationLabelDisplayModePropertyName = "AnnotationLabelDisplayMode";
	/**
	 * These strings are used both to register the properties and to raise their change events, and
	 * propertyUpdatedOverride matches on them. Renaming one changes the event name that listeners
	 * and the switch see.
	 */
	public static final String AnnotationLabelVisiblePropertyName = "AnnotationLabelVisible";
	public static final String AnnotationTextColorPropertyName = "AnnotationTextColor";
	public static final String AnnotationTextColorModePropertyName = "AnnotationTextColorMode";
	public static final String AnnotationTextColorShiftPropertyName = "AnnotationTextColorShift";
	public static final String AnnotationTextColorMatchLayerPropertyName = "AnnotationTextColorMatchLayer";
	public static final String AnnotationBackgroundPropertyName = "AnnotationBackground";
	public static final String AnnotationBorderRadiusPropertyName = "AnnotationBorderRadius";
	public static final String AnnotationBackgroundModePropertyName = "AnnotationBackgroundMode";
	public static final String AnnotationBackgroundShiftPropertyName = "AnnotationBackgroundShift";
	public static final String AnnotationBackgroundMatchLayerPropertyName = "AnnotationBackgroundMatchLayer";
	public static final String AnnotationBorderMatchLayerPropertyName = "AnnotationBorderMatchLayer";
	public static final String AnnotationBorderColorPropertyName = "AnnotationBorderColor";
	public static final String AnnotationBorderModePropertyName = "AnnotationBorderMode";
	public static final String AnnotationBorderShiftPropertyName = "AnnotationBorderShift";
	public static final String AnnotationPaddingPropertyName = "AnnotationPadding";
	public static final String AnnotationBorderThicknessPropertyName = "AnnotationBorderThickness";
	public static final String AnnotationValueMaxPrecisionPropertyName = "AnnotationValueMaxPrecision";
	public static final String AnnotationValueMinPrecisionPropertyName = "AnnotationValueMinPrecision";
	public static final String TargetAxisPropertyName = "TargetAxis";
	public static final String TargetModePropertyName = "TargetMode";
	public static final String AnnotationBadgeEnabledPropertyName = "AnnotationBadgeEnabled";
	public static final String AnnotationBadgeBackgroundPropertyName = "AnnotationBadgeBackground";
	public static final String AnnotationBadgeOutlinePropertyName = "AnnotationBadgeOutline";
	public static final String AnnotationBadgeOutlineThicknessPropertyName = "AnnotationBadgeOutlineThickness";
	public static final String AnnotationBadgeCornerRadiusPropertyName = "AnnotationBadgeCornerRadius";
	public static final String AnnotationBadgeImagePathPropertyName = "AnnotationBadgeImagePath";
	public static final String AnnotationBadgeSizePropertyName = "AnnotationBadgeSize";
	public static final String AnnotationBadgeMarginPropertyName = "AnnotationBadgeMargin";

	//endregion

	// Dependency Properties related props :
	//region AnnotationLabelDisplayMode Property

	public static DependencyProperty annotationLabelDisplayModeProperty =
		DependencyProperty.register(AnnotationLabelDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationAxisLayer.class,
		new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback() {
			// The cast relies on the property being registered with DataAnnotationAxisLayer as
			// owner. The old and new values are forwarded unchanged so listeners get both sides of
			// the change.
			public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
				((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationLabelDisplayModePropertyName, args.getOldValue(), args.getNewValue());
			}
		}));

	/**
	 * Gets or sets the data annotation display mode.
	 *
	 * @param value //DataAnnotationDisplayMode
	 */
	public DataAnnotationDisplayMode setAnnotationLabelDisplayMode(DataAnnotationDisplayMode value) {
		// Returns the argument as passed, not the stored value read back.
		setValue(DataAnnotationAxisLayer.annotationLabelDisplayModeProperty, value);
		return value;
	}

	/**
	 * Gets or sets the data annotation display mode.
	 *
	 * @return DataAnnotationDisplayMode
	 */
	public DataAnnotationDisplayMode getAnnotationLabelDisplayMode() {
		// Returns the registered default AUTO until a value is set.
		return (DataAnnotationDisplayMode) getValue(DataAnnotationAxisLayer.annotationLabelDisplayModeProperty);
	}

	//endregion
	//region AnnotationLabelVisible Property

	public static DependencyProperty annotationLabelVisibleProperty =
		DependencyProperty.register(AnnotationLabelVisiblePropertyName, Boolean.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(true, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationLabelVisiblePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets whether the data annotation label is visible or not.
	 *
	 * @param value //boolean
	 */
	public boolean setAnnotationLabelVisible(boolean value) {
		// The primitive is autoboxed to Boolean, matching the Boolean.class registration.
		setValue(DataAnnotationAxisLayer.annotationLabelVisibleProperty, value);
		return value;
	}

	/**
	 * Gets or sets whether the data annotation label is visible or not.
	 *
	 * @return boolean
	 */
	public boolean getAnnotationLabelVisible() {
		// Unboxing throws NullPointerException if the stored value is null. The default is true,
		// and this class's setter only passes primitive values.
		return (Boolean) getValue(DataAnnotationAxisLayer.annotationLabelVisibleProperty);
	}

	//endregion
	//region AnnotationTextColor Property

	public static DependencyProperty annotationTextColorProperty =
		DependencyProperty.register(AnnotationTextColorPropertyName, Brush.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationTextColorPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the color of the data annotation text.
	 *
	 * @param value //Brush
	 */
	public Brush setAnnotationTextColor(Brush value) {
		setValue(DataAnnotationAxisLayer.annotationTextColorProperty, value);
		return value;
	}

	/**
	 * Gets or sets the color of the data annotation text.
	 *
	 * @return Brush
	 */
	public Brush getAnnotationTextColor() {
		return (Brush) getValue(DataAnnotationAxisLayer.annotationTextColorProperty);
	}

	//endregion
	//region AnnotationTextColorMode Property

	public static DependencyProperty annotationTextColorModeProperty =
		DependencyProperty.register(AnnotationTextColorModePropertyName, AnnotationAppearanceMode.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationTextColorModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the text color mode that the data annotation labels use.
	 *
	 * @param value //AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode setAnnotationTextColorMode(AnnotationAppearanceMode value) {
		setValue(DataAnnotationAxisLayer.annotationTextColorModeProperty, value);
		return value;
	}

	/**
	 * Gets or sets the text color mode that the data annotation labels use.
	 *
	 * @return AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode getAnnotationTextColorMode() {
		return (AnnotationAppearanceMode) getValue(DataAnnotationAxisLayer.annotationTextColorModeProperty);
	}

	//endregion
	//region AnnotationTextColorShift Property

	public static DependencyProperty annotationTextColorShiftProperty =
		DependencyProperty.register(AnnotationTextColorShiftPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationTextColorShiftPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label text color relatively to the default color.
	 *
	 * @param value //double
	 */
	public double setAnnotationTextColorShift(double value){
		// The primitive double is autoboxed to Double, matching the Double.class registration.
		setValue(DataAnnotationAxisLayer.annotationTextColorShiftProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label text color relatively to the default color.
	 *
	 * @return double
	 */
	public double getAnnotationTextColorShift() {
		// The default is NaN. Test it with Double.isNaN, because NaN is never equal to anything
		// under ==, including itself.
		return (Double) getValue(DataAnnotationAxisLayer.annotationTextColorShiftProperty);
	}

	//endregion
	//region AnnotationTextColorMatchLayer Property

	public static DependencyProperty annotationTextColorMatchLayerProperty =
		DependencyProperty.register(AnnotationTextColorMatchLayerPropertyName, Boolean.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationTextColorMatchLayerPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets whether the data annotaion label text color matches the color of the
	 * corresponding data layer.
	 *
	 * @param value //boolean
	 */
	public boolean setAnnotationTextColorMatchLayer(boolean value) {
		// The primitive is autoboxed to Boolean to match the registered type.
		setValue(DataAnnotationAxisLayer.annotationTextColorMatchLayerProperty , value);
		return value;
	}

	/**
	 * Gets or sets whether the data annotaion label text color matches the color of the
	 * corresponding data layer.
	 *
	 * @return boolean
	 */
	public boolean getAnnotationTextColorMatchLayer(){
		return (Boolean) getValue(DataAnnotationAxisLayer.annotationTextColorMatchLayerProperty);
	}

	//endregion
	//region AnnotationBackground Property

	public static DependencyProperty annotationBackgroundProperty =
		DependencyProperty.register(AnnotationBackgroundPropertyName, Brush.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBackgroundPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the color of the data annotation background.
	 *
	 * @param value //Brush
	 */
	public Brush setAnnotationBackground(Brush value) {
		setValue(DataAnnotationAxisLayer.annotationBackgroundProperty, value);
		return value;
	}

	/**
	 * Gets or sets the color of the data annotation background.
	 *
	 * @return Brush
	 */
	public Brush getAnnotationBackground() {
		return (Brush) getValue(DataAnnotationAxisLayer.annotationBackgroundProperty);
	}

	//endregion
	//region AnnotationBorderRadius Property

	public static DependencyProperty annotationBorderRadiusProperty =
		DependencyProperty.register(AnnotationBorderRadiusPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(DeviceUtils.toPixelUnits(3), new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderRadiusPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that represents the border radius of data annotation labels.
	 *
	 * @param value //double
	 */
	public double setAnnotationBorderRadius(double value) {
		setValue(DataAnnotationAxisLayer.annotationBorderRadiusProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that represents the border radius of data annotation labels.
	 *
	 * @return double
	 */
	public double getAnnotationBorderRadius() {
		// The default comes from DeviceUtils.toPixelUnits(3). It is computed once, in a static
		// initializer, when the class is loaded, not per instance.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBorderRadiusProperty);
	}

	//endregion
	//region AnnotationBackgroundMode Property

	public static DependencyProperty annotationBackgroundModeProperty =
		DependencyProperty.register(AnnotationBackgroundModePropertyName, AnnotationAppearanceMode.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO , new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBackgroundModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the background color mode that the data annotation labels use.
	 *
	 * @param value //AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode setAnnotationBackgroundMode(AnnotationAppearanceMode value){
		setValue(DataAnnotationAxisLayer.annotationBackgroundModeProperty, value);
		return value;
	}

	 /**
	 * Gets or sets the background color mode that the data annotation labels use.
	 *
	 * @return AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode getAnnotationBackgroundMode() {
		return (AnnotationAppearanceMode) getValue(DataAnnotationAxisLayer.annotationBackgroundModeProperty);
	}

	//endregion
	//region AnnotationBackgroundShift Property

	public static DependencyProperty annotationBackgroundShiftProperty =
		DependencyProperty.register(AnnotationBackgroundShiftPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBackgroundShiftPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label background color relatively to the default color.
	 *
	 * @param value //double
	 */
	public double setAnnotationBackgroundShift(double value) {
		setValue(DataAnnotationAxisLayer.annotationBackgroundShiftProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label background color relatively to the default color.
	 *
	 * @return double
	 */
	public double getAnnotationBackgroundShift(){
		// The default is NaN, as with the other shift properties, so an unset value must be
		// detected with Double.isNaN.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBackgroundShiftProperty);
	}

	//endregion
	//region AnnotationBackgroundMatchLayer Property

	public static DependencyProperty annotationBackgroundMatchLayerProperty =
		DependencyProperty.register(AnnotationBackgroundMatchLayerPropertyName, Boolean.class, DataAnnotationAxisLayer.class,
		new PropertyMetadata(true, new PropertyChangedCallback() {
		public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
			((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBackgroundMatchLayerPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	/**
	 * Gets or sets whether the data annotaion label background  color matches the color of the
	 * corresponding data layer.
	 *
	 * @param value //boolean
	 */
	public boolean setAnnotationBackgroundMatchLayer(boolean value) {
		setValue(DataAnnotationAxisLayer.annotationBackgroundMatchLayerProperty, value);
		return value;
	}

	/**
	 * Gets or sets whether the data annotaion label background  color matches the color of the
	 * corresponding data layer.
	 *
	 * @return boolean
	 */
	public boolean getAnnotationBackgroundMatchLayer(){
		// Defaults to true, unlike the text-color match flag, which defaults to false.
		return (Boolean) getValue(DataAnnotationAxisLayer.annotationBackgroundMatchLayerProperty);
	}

	//endregion
	//region AnnotationBorderMatchLayer Property

	public static DependencyProperty annotationBorderMatchLayerProperty =
		DependencyProperty.register(AnnotationBorderMatchLayerPropertyName, Boolean.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(true, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderMatchLayerPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets whether the data annotaion label border  color matches the color of the
	 * corresponding data layer.
	 *
	 * @param value //boolean
	 */
	public boolean setAnnotationBorderMatchLayer(boolean value) {
		setValue(DataAnnotationAxisLayer.annotationBorderMatchLayerProperty, value);
		return value;
	}

	/**
	 * Gets or sets whether the data annotaion label border  color matches the color of the
	 * corresponding data layer.
	 *
	 * @return boolean
	 */
	public boolean getAnnotationBorderMatchLayer() {
		// Defaults to true, like the background match flag.
		return (Boolean) getValue(DataAnnotationAxisLayer.annotationBorderMatchLayerProperty);
	}

	//endregion
	//region AnnotationBorderColor Property

	public static DependencyProperty annotationBorderColorProperty =
		DependencyProperty.register(AnnotationBorderColorPropertyName, Brush.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderColorPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the color of the data annotation border.
	 *
	 * @param value //Brush
	 */
	public Brush setAnnotationBorderColor(Brush value) {
		setValue(DataAnnotationAxisLayer.annotationBorderColorProperty, value);
		return value;
	}

	/**
	 * Gets or sets the color of the data annotation border.
	 *
	 * @return Brush
	 */
	public Brush getAnnotationBorderColor() {
		return (Brush) getValue(DataAnnotationAxisLayer.annotationBorderColorProperty);
	}

	//endregion
	//region AnnotationBorderMode Property

	public static DependencyProperty annotationBorderModeProperty =
		DependencyProperty.register(AnnotationBorderModePropertyName, AnnotationAppearanceMode.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args){
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the border color mode that the data annotation labels use.
	 *
	 * @param value //AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode setAnnotationBorderMode(AnnotationAppearanceMode value) {
		setValue(DataAnnotationAxisLayer.annotationBorderModeProperty, value);
		return value;
	}

	/**
	 * Gets or sets the border color mode that the data annotation labels use.
	 *
	 * @return AnnotationAppearanceMode
	 */
	public AnnotationAppearanceMode getAnnotationBorderMode() {
		return (AnnotationAppearanceMode) getValue(DataAnnotationAxisLayer.annotationBorderModeProperty);
	}

	//endregion
	//region AnnotationBorderShift Property

	public static DependencyProperty annotationBorderShiftProperty =
		DependencyProperty.register(AnnotationBorderShiftPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderShiftPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label border color relatively to the default color.
	 *
	 * @param value //double
	 */
	public double setAnnotationBorderShift(double value) {
		setValue(DataAnnotationAxisLayer.annotationBorderShiftProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that indicates the multiplier by which to shift the
	 * annotation label border color relatively to the default color.
	 *
	 * @return double
	 */
	public double getAnnotationBorderShift() {
		// The default is NaN, so compare with Double.isNaN rather than with ==.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBorderShiftProperty);
	}

	//endregion
	//region AnnotationPadding Property

	public static DependencyProperty annotationPaddingProperty =
		DependencyProperty.register(AnnotationPaddingPropertyName, Thickness.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(new Thickness(Double.NaN,Double.NaN, Double.NaN, Double.NaN), new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationPaddingPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the padding around a data annotation element.
	 *
	 * @param value //Thickness
	 */
	public Thickness setAnnotationPadding(Thickness value) {
		setValue(DataAnnotationAxisLayer.annotationPaddingProperty, value);
		return value;
	}

	/**
	 * Gets or sets the padding around a data annotation element.
	 *
	 * @return Thickness
	 */
	public Thickness getAnnotationPadding() {
		// The default is a Thickness with NaN on all four sides. Any code reading a side must
		// handle NaN.
		return (Thickness) getValue(DataAnnotationAxisLayer.annotationPaddingProperty);
	}

	//endregion
	//region AnnotationBorderThickness Property

	public static DependencyProperty annotationBorderThicknessProperty =
		DependencyProperty.register(AnnotationBorderThicknessPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBorderThicknessPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that represents the border thickness of data annotation labels.
	 *
	 * @param value //double
	 */
	public double setAnnotationBorderThickness(double value) {
		setValue(DataAnnotationAxisLayer.annotationBorderThicknessProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that represents the border thickness of data annotation labels.
	 *
	 * @return double
	 */
	public double getAnnotationBorderThickness() {
		// The default is NaN, not zero, so an unset thickness cannot be told apart from a set one
		// by comparing with 0.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBorderThicknessProperty);
	}

	//endregion
	//region AnnotationValueMaxPrecision Property

	public static DependencyProperty annotationValueMaxPrecisionProperty =
		DependencyProperty.register(AnnotationValueMaxPrecisionPropertyName, Integer.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(-1, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationValueMaxPrecisionPropertyName, args.getOldValue(), args.getNewValue());
				}
		}));

	/**
	 * Gets or sets the value that represents the maximum allowed precision of the annotation value.
	 *
	 * @param value //int
	 */
	public int setAnnotationValueMaxPrecision(int value) {
		// The primitive int is autoboxed to Integer, matching the Integer.class registration.
		setValue(DataAnnotationAxisLayer.annotationValueMaxPrecisionProperty, value);
		return value;
	}

	/**
	 * Gets or sets the value that represents the maximum allowed precision of the annotation value.
	 *
	 * @return int
	 */
	public int getAnnotationValueMaxPrecision() {
		// The registered default is the boxed Integer -1. The default must stay an int literal; a
		// long or double literal would box to another type and fail this cast.
		return (Integer) getValue(DataAnnotationAxisLayer.annotationValueMaxPrecisionProperty);
	}

	//endregion
	//region AnnotationValueMinPrecision Property

	public static DependencyProperty annotationValueMinPrecisionProperty =
		DependencyProperty.register(AnnotationValueMinPrecisionPropertyName, Integer.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(-1, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationValueMinPrecisionPropertyName, args.getOldValue(), args.getNewValue());
				}
		}));

	/**
	 * Gets or sets the value that represents the minimum allowed precision of the annotation value.
	 *
	 * @param value //int
	 */
	public int setAnnotationValueMinPrecision(int value) {
		setValue(DataAnnotationAxisLayer.annotationValueMinPrecisionProperty, value);
		return value;
	}

	/**
	 * Gets or sets the value that represents the minimum allowed precision of the annotation value.
	 *
	 * @return int
	 */
	public int getAnnotationValueMinPrecision(){
		// The default is -1, the same as the max precision default.
		return (Integer) getValue(DataAnnotationAxisLayer.annotationValueMinPrecisionProperty);
	}

	//endregion
	//region TargetAxis Property

	public static DependencyProperty targetAxisProperty =
		DependencyProperty.register(TargetAxisPropertyName, Axis.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(TargetAxisPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the target axis for this layer, where the data annotations should be added.
	 *
	 * @param value //Axis
	 */
	public Axis setTargetAxis(Axis value) {
		// Accepts null. isAxisValid treats a null axis as invalid.
		setValue(DataAnnotationAxisLayer.targetAxisProperty, value);
		return value;
	}

	/**
	 * Gets or sets the target axis for this layer, where the data annotations should be added.
	 *
	 * @return Axis
	 */
	public Axis getTargetAxis() {
		// Null until assigned. Pass the result through isAxisValid before use.
		return (Axis) getValue(DataAnnotationAxisLayer.targetAxisProperty);
	}

	//endregion
	//region TargetMode Property

	public static DependencyProperty targetModeProperty =
		DependencyProperty.register(TargetModePropertyName, DataAnnotationTargetMode.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(DataAnnotationTargetMode.AUTO, new PropertyChangedCallback() {
				// Only this callback carries @Override. The others implement the same invoke
				// method without the annotation.
				@Override
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(TargetModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the data annotation target mode.
	 *
	 * @param value //DataAnnotationTargetMode
	 */
	public DataAnnotationTargetMode setTargetMode(DataAnnotationTargetMode value) {
		// Returns the argument as passed, not the stored value read back.
		setValue(DataAnnotationAxisLayer.targetModeProperty, value);
		return value;
	}

	/**
	 * Gets or sets the data annotation target mode.
	 *
	 * @return DataAnnotationTargetMode
	 */
	public DataAnnotationTargetMode getTargetMode() {
		return (DataAnnotationTargetMode) getValue(DataAnnotationAxisLayer.targetModeProperty);
	}

	//endregion
	//region AnnotationBadgeEnabled Property

	public static DependencyProperty annotationBadgeEnabledProperty =
		DependencyProperty.register(AnnotationBadgeEnabledPropertyName, Boolean.class, DataAnnotationAxisLayer.class,
		new PropertyMetadata(false, new PropertyChangedCallback() {
		public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
			((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeEnabledPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	/**
	 * Gets or sets whether the data annotations should have badges depicting the corresponding series
	 * that the annotation refers to.
	 *
	 * @param value //boolean
	 */
	public boolean setAnnotationBadgeEnabled(boolean value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeEnabledProperty, value);
		return value;
	}

	/**
	 * Gets or sets whether the data annotations should have badges depicting the corresponding series
	 * that the annotation refers to.
	 *
	 * @return boolean
	 */
	public boolean getAnnotationBadgeEnabled() {
		// Defaults to false. Changing this or any other badge property does not pass through the
		// redraw switch in propertyUpdatedOverride.
		return (Boolean) getValue(DataAnnotationAxisLayer.annotationBadgeEnabledProperty);
	}

	//endregion
	//region AnnotationBadgeBackground Property

	public static DependencyProperty annotationBadgeBackgroundProperty =
		DependencyProperty.register(AnnotationBadgeBackgroundPropertyName, Brush.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeBackgroundPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the color of the data annotation badge background.
	 *
	 * @param value //Brush
	 */
	public Brush setAnnotationBadgeBackground(Brush value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeBackgroundProperty, value);
		return value;
	}

	/**
	 * Gets or sets the color of the data annotation badge background.
	 *
	 * @return Brush
	 */
	public Brush getAnnotationBadgeBackground() {
		return (Brush) getValue(DataAnnotationAxisLayer.annotationBadgeBackgroundProperty);
	}

	//endregion
	//region AnnotationBadgeOutline Property

	public static DependencyProperty annotationBadgeOutlineProperty =
		DependencyProperty.register(AnnotationBadgeOutlinePropertyName, Brush.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeOutlinePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the color of the data annotation badge outline.
	 *
	 * @param value //Brush
	 */
	public Brush setAnnotationBadgeOutline(Brush value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeOutlineProperty, value);
		return value;
	}

	/**
	 * Gets or sets the color of the data annotation badge outline.
	 *
	 * @return Brush
	 */
	public Brush getAnnotationBadgeOutline() {
		return (Brush) getValue(DataAnnotationAxisLayer.annotationBadgeOutlineProperty);
	}

	//endregion
	//region AnnotationBadgeOutlineThickness Property

	public static DependencyProperty annotationBadgeOutlineThicknessProperty =
		DependencyProperty.register(AnnotationBadgeOutlineThicknessPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(0.0, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeOutlineThicknessPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets a number that represents the border thickness of data annotation badge outlines.
	 *
	 * @param value //double
	 */
	public double setAnnotationBadgeOutlineThickness(double value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeOutlineThicknessProperty, value);
		return value;
	}

	/**
	 * Gets or sets a number that represents the border thickness of data annotation badge outlines.
	 *
	 * @return double
	 */
	public double getAnnotationBadgeOutlineThickness() {
		// The default is written 0.0, not 0. An int literal would box to Integer, and the (Double)
		// cast here would throw ClassCastException.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBadgeOutlineThicknessProperty);
	}

	//endregion
	//region AnnotationBadgeCornerRadius Property

	public static DependencyProperty annotationBadgeCornerRadiusProperty =
		DependencyProperty.register(AnnotationBadgeCornerRadiusPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(8.0, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeCornerRadiusPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the corner radius of the data annotation badges.
	 *
	 * @param value //double
	 */
	public double setAnnotationBadgeCornerRadius(double value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeCornerRadiusProperty, value);
		return value;
	}

	/**
	 * Gets or sets the corner radius of the data annotation badges.
	 *
	 * @return double
	 */
	public double getAnnotationBadgeCornerRadius() {
		// The default 8.0 is a raw number and is not passed through DeviceUtils.toPixelUnits,
		// unlike the border radius default.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBadgeCornerRadiusProperty);
	}

	//endregion
	//region AnnotationBadgeImagePath Property

	public static DependencyProperty annotationBadgeImagePathProperty =
		DependencyProperty.register(AnnotationBadgeImagePathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
				((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeImagePathPropertyName, args.getOldValue(), args.getNewValue());
			}
		}));

	/**
	 * Gets or sets the path to an image to display in the annotation badge.
	 *
	 * @param value //String
	 */
	public String setAnnotationBadgeImagePath(String value) {
		// Accepts null, which is also the registered default.
		setValue(DataAnnotationAxisLayer.annotationBadgeImagePathProperty, value);
		return value;
	}

	/**
	 * Gets or sets the path to an image to display in the annotation badge.
	 *
	 * @return String
	 */
	public String getAnnotationBadgeImagePath() {
		// Null until set. Callers must handle a missing path.
		return (String) getValue(DataAnnotationAxisLayer.annotationBadgeImagePathProperty);
	}

	//endregion
	//region AnnotationBadgeSize Property

	public static DependencyProperty annotationBadgeSizeProperty =
		DependencyProperty.register(AnnotationBadgeSizePropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(16.0, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeSizePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the size of the data annotation badge.
	 *
	 * @param value //double
	 */
	public double setAnnotationBadgeSize(double value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeSizeProperty, value);
		return value;
	}

	/**
	 * Gets or sets the size of the data annotation badge.
	 *
	 * @return double
	 */
	public double getAnnotationBadgeSize() {
		// The default 16.0 is not converted with DeviceUtils.toPixelUnits, unlike the border
		// radius default.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBadgeSizeProperty);
	}

	//endregion
	//region AnnotationBadgeMargin Property

	public static DependencyProperty annotationBadgeMarginProperty =
		DependencyProperty.register(AnnotationBadgeMarginPropertyName, Double.class, DataAnnotationAxisLayer.class,
			new PropertyMetadata(5.0, new PropertyChangedCallback() {
				public void invoke (DependencyObject dObj, DependencyPropertyChangedEventArgs args) {
					((DataAnnotationAxisLayer) dObj).raisePropertyChanged(AnnotationBadgeMarginPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Gets or sets the margin between the annotation badge and the annotation.
	 *
	 * @param value //double
	 */
	public double setAnnotationBadgeMargin(double value) {
		setValue(DataAnnotationAxisLayer.annotationBadgeMarginProperty, value);
		return value;
	}

	/**
	 * Gets or sets the margin between the annotation badge and the annotation.
	 *
	 * @return double
	 */
	public double getAnnotationBadgeMargin() {
		// The default 5.0 is not converted with DeviceUtils.toPixelUnits, unlike the border radius
		// default.
		return (Double) getValue(DataAnnotationAxisLayer.annotationBadgeMarginProperty);
	}

	//endregion

	public boolean _dataAnnotationDirty = true;

	/**
	 * Marks the annotations dirty and requests one render. While the flag is already true, later
	 * calls do nothing. Only the first change after the flag is cleared triggers renderSeries.
	 * Because the flag starts true, changes made before it is first cleared request no render from
	 * here.
	 */
	protected void dirtyAnnotation() {
		if (!_dataAnnotationDirty) {
			_dataAnnotationDirty = true;

			// Appearance changes pass false here, while target changes in propertyUpdatedOverride
			// pass true. Keep the two arguments distinct when editing either path.
			renderSeries(false);
		}
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		// The base class runs first so its own properties are handled before this layer reacts.
		// Removing the call would drop that handling for every property the base class knows.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// A switch on a null String throws NullPointerException in Java, so a null name has to
		// leave before the switch.
		if (propertyName == null) {
			return;
		}

		// A switch on a String compares with equals(), and every case label must be a compile-time
		// constant. That is why the property names are declared as static final String literals;
		// making any of them non-final or computed breaks this switch.
		switch (propertyName) {
			// All appearance properties fall through to a single dirtyAnnotation call. Properties
			// not listed here, such as the precision and badge ones, raise their change event but
			// request no redraw from this method.
			case AnnotationPaddingPropertyName:
			case AnnotationBackgroundPropertyName:
			case AnnotationBackgroundModePropertyName:
			case AnnotationBackgroundShiftPropertyName:
			case AnnotationBackgroundMatchLayerPropertyName:
			case AnnotationBorderColorPropertyName:
			case AnnotationBorderModePropertyName:
			case AnnotationBorderShiftPropertyName:
			case AnnotationBorderMatchLayerPropertyName:
			case AnnotationBorderThicknessPropertyName:
			case AnnotationBorderRadiusPropertyName:

			case AnnotationTextColorPropertyName:
			case AnnotationTextColorModePropertyName:
			case AnnotationTextColorShiftPropertyName:
			case AnnotationTextColorMatchLayerPropertyName:
			case AnnotationLabelVisiblePropertyName:
			case AnnotationLabelDisplayModePropertyName:
				dirtyAnnotation();
				break;
			// Target changes call renderSeries(true) directly, bypassing the dirty flag. They
			// neither check nor set _dataAnnotationDirty, so each target change renders, even when
			// several arrive in a row.
			case TargetModePropertyName:
			case TargetAxisPropertyName:
				renderSeries(true);
				break;
		}
	}

	/**
	 * Null-safe. The null check short-circuits, so isValid is never called on a missing axis.
	 */
	protected boolean isAxisValid(Axis axis) {
		return axis != null && axis.isValid();
	}

	/**
	 * Always returns null for this class.
	 */
	@Override
	Object _createExternal() {
		return null;
	}

	/**
	 * Always true for this class and its subclasses unless overridden again.
	 */
	@Override
	public boolean getIsAnnotationDataLayer() {
		return true;
	}

	/**
	 * Always true for this class and its subclasses unless overridden again.
	 */
	@Override
	protected boolean requiresPrepare() {
		return true;
	}

}
