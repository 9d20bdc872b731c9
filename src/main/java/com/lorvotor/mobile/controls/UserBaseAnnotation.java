/*
 * Abstract base annotation that keeps its label and badge styling as dependency properties, each
 * registered with a change callback that forwards to raisePropertyChanged. That method first runs
 * propertyUpdatedOverride, which sets the dirty flag, and then calls the one attached handler.
 * toJsonHelper writes these properties into a JSON dictionary, skipping a value when it is null,
 * NaN, true or equal to the constant it is compared with. fromJsonProps reads back only the keys
 * that are present with the expected JSON type. fromJsonHelper picks a concrete subclass from the
 * "type" string and fills it through fromJsonProps. Identifiers are given out lazily from one
 * static counter shared by every instance.
 */
package com.lorvotor.mobile.controls;

/**
 * Subclasses that override propertyUpdatedOverride without calling the base version leave the
 * dirty flag unset on property changes.
 */
abstract class UserBaseAnnotation extends DependencyObject implements INotifyPropertyChanged
{
	/**
	 * Shared by every instance of every subclass and starts at 0. Only getIdentifier reads and
	 * advances it, and only for an annotation that has no identifier yet.
	 */
	private static int _idCounter;
	
	/**
	 * Each name constant is used both as the registration key and as the name passed to
	 * raisePropertyChanged, so PropertyChanged listeners receive exactly this string.
	 */
	public static final String LabelPropertyName = "Label";
	 /**
	  * String property with a null default. Its callback casts the target and forwards the old and
	  * new values. With the null default toJsonHelper writes no "label" key.
	  */
	 public static DependencyProperty labelProperty = DependencyProperty.register(LabelPropertyName, String.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)Caster.dynamicCast(d, UserBaseAnnotation.class)).raisePropertyChanged(LabelPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	/**
	 * Free-form string payload with a null default. It is copied into getUserAnnotationInformation
	 * and into the "annotationData" JSON key.
	 */
	public static final String AnnotationDataPropertyName = "AnnotationData";
	 public static DependencyProperty annotationDataProperty = DependencyProperty.register(AnnotationDataPropertyName, String.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)Caster.dynamicCast(d, UserBaseAnnotation.class)).raisePropertyChanged(AnnotationDataPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	public static final String IsVisiblePropertyName = "IsVisible";
	/**
	 * Defaults to true. toJsonHelper writes "isVisible" only when it is false, so a missing key
	 * reads back as the default.
	 */
	public static DependencyProperty isVisibleProperty = DependencyProperty.register(IsVisiblePropertyName, Boolean.class, UserBaseAnnotation.class, new PropertyMetadata(true, new PropertyChangedCallback()
	{
	     public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	     {
	          ((UserBaseAnnotation)d).raisePropertyChanged(IsVisiblePropertyName, e.getOldValue(), e.getNewValue());
	     }
	}));
	
	 public static final String LabelColorPropertyName = "LabelColor";
	 /**
	  * Brush with a null default. It is serialized as text through CSSColorUtil.brushToString and
	  * parsed back with stringToBrush.
	  */
	 public static DependencyProperty labelColorProperty = DependencyProperty.register(LabelColorPropertyName, Brush.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)Caster.dynamicCast(d, UserBaseAnnotation.class)).raisePropertyChanged(LabelColorPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String LabelBackgroundPropertyName = "LabelBackground";
	 /**
	  * Label background brush. getUserAnnotationInformation reports it as the main color.
	  */
	 public static DependencyProperty labelBackgroundProperty = DependencyProperty.register(LabelBackgroundPropertyName, Brush.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)Caster.dynamicCast(d, UserBaseAnnotation.class)).raisePropertyChanged(LabelBackgroundPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	public static final String LabelBorderColorPropertyName = "LabelBorderColor";
	 public static DependencyProperty labelBorderColorProperty = DependencyProperty.register(LabelBorderColorPropertyName, Brush.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(LabelBorderColorPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String LabelBorderThicknessPropertyName = "LabelBorderThickness";
	 /**
	  * Defaults to NaN, which here means unset. toJsonHelper tests it with isNaN, because NaN is
	  * not equal even to itself, and skips it.
	  */
	 public static DependencyProperty labelBorderThicknessProperty = DependencyProperty.register(LabelBorderThicknessPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(LabelBorderThicknessPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String LabelBorderRadiusPropertyName = "LabelBorderRadius";
	 /**
	  * The default is computed once, when the class initializes, by converting 3.0 through
	  * DeviceUtils.toPixelUnits.
	  */
	 public static DependencyProperty labelBorderRadiusProperty = DependencyProperty.register(LabelBorderRadiusPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(DeviceUtils.toPixelUnits(3.0), new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(LabelBorderRadiusPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String LabelPaddingPropertyName = "LabelPadding";
	 /**
	  * Uses the same NaN-means-unset default as the border thickness, and is omitted from JSON
	  * while it is NaN.
	  */
	 public static DependencyProperty labelPaddingProperty = DependencyProperty.register(LabelPaddingPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(LabelPaddingPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeVisiblePropertyName = "BadgeVisible";
	 /**
	  * Defaults to true. Only a false value is written to JSON.
	  */
	 public static DependencyProperty badgeVisibleProperty = DependencyProperty.register(BadgeVisiblePropertyName, Boolean.class, UserBaseAnnotation.class, new PropertyMetadata(true, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeVisiblePropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeBackgroundPropertyName = "BadgeBackground";
	 /**
	  * Badge background brush. getUserAnnotationInformation reports it as the badge color.
	  */
	 public static DependencyProperty badgeBackgroundProperty = DependencyProperty.register(BadgeBackgroundPropertyName, Brush.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeBackgroundPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeOutlinePropertyName = "BadgeOutline";
	 public static DependencyProperty badgeOutlineProperty = DependencyProperty.register(BadgeOutlinePropertyName, Brush.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeOutlinePropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeThicknessPropertyName = "BadgeThickness";
	 /**
	  * Defaults to 0.0. toJsonHelper writes it only when it is nonzero.
	  */
	 public static DependencyProperty badgeThicknessProperty = DependencyProperty.register(BadgeThicknessPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(0.0, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeThicknessPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeSizePropertyName = "BadgeSize";
	 /**
	  * Defaults to 15.0. It is written to JSON only when it differs from 15.0.
	  */
	 public static DependencyProperty badgeSizeProperty = DependencyProperty.register(BadgeSizePropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(15.0, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeSizePropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeCornerRadiusPropertyName = "BadgeCornerRadius";
	 /**
	  * Double property with a default of 8.0.
	  */
	 public static DependencyProperty badgeCornerRadiusProperty = DependencyProperty.register(BadgeCornerRadiusPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(8.0, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeCornerRadiusPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	public static final String BadgeMarginPropertyName = "BadgeMargin";
	 /**
	  * Defaults to 5.0. It is written only when it differs from that value.
	  */
	 public static DependencyProperty badgeMarginProperty = DependencyProperty.register(BadgeMarginPropertyName, Double.class, UserBaseAnnotation.class, new PropertyMetadata(5.0, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeMarginPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String BadgeImagePathPropertyName = "BadgeImagePath";
	 /**
	  * String property with a null default. It is stored and serialized as given and is never
	  * resolved or loaded here.
	  */
	 public static DependencyProperty badgeImagePathProperty = DependencyProperty.register(BadgeImagePathPropertyName, String.class, UserBaseAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(BadgeImagePathPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 public static final String IsPillShapedPropertyName = "IsPillShaped";
	 /**
	  * Defaults to true. Like the other booleans, it is written to JSON only when false.
	  */
	 public static DependencyProperty isPillShapedProperty = DependencyProperty.register(IsPillShapedPropertyName, Boolean.class, UserBaseAnnotation.class, new PropertyMetadata(true, new PropertyChangedCallback() {
    	public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
    		((UserBaseAnnotation)(Object)d).raisePropertyChanged(IsPillShapedPropertyName, e.getOldValue(), e.getNewValue());
    	}
    }));
	 
	 /**
	  * Set to true by propertyUpdatedOverride. Nothing in this class clears it, so a caller resets
	  * it with setCheckDirty(false) once it has acted on the change.
	  */
	 private boolean _checkDirty;
	 /**
	  * A plain field, not a dependency property, so changing it fires no change notification.
	  * toJsonHelper turns it into the "type" string.
	  */
	 private UserAnnotationTarget _dataTarget;
	 /**
	  * Stays null until setIdentifier or fromJsonProps supplies a value, or until getIdentifier
	  * assigns one from the shared counter.
	  */
	 private String _identifier = null;
	 
	 /**
     * Set to true whenever a property of this annotation changes.
     */
     public boolean setCheckDirty(boolean value)
	{
		// Returns the assigned value so the call can be used as an expression, as every setter in
		// this class does.
		return _checkDirty = value;
	}
	public boolean getCheckDirty()
	{
		return _checkDirty;
	}

	/**
     * Gets a corresponding UserAnnotationInformation instance for this annotation
     */
    public UserAnnotationInformation getUserAnnotationInformation()
	{
		// Builds a new snapshot on each call. getIdentifier may assign an identifier here as a
		// side effect, which uses up one counter value.
		UserAnnotationInformation info = new UserAnnotationInformation();
		info.setAnnotationId(getIdentifier());
		info.setBadgeColor(getBadgeBackground());
		info.setLabel(getLabel());
		info.setMainColor(getLabelBackground());
		info.setAnnotationData(getAnnotationData());
		return info;
	}
	  
	/**
     * Invoked whenever a property of this object changed
     */
     public PropertyChangedEventHandler propertyChanged = null;

     /**
     * Invoked whenever a property of this object changed.
     */
     public void setPropertyChanged(PropertyChangedEventHandler propertyChanged)
	{
		// Holds a single handler and replaces any earlier one. Passing null stops notifications.
		this.propertyChanged = propertyChanged;
	}

	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}

	/**
     * Notifies propertyUpdatedOverride and then the property changed handler, if any.
     */
     public void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		// The override runs before the handler, so a handler that reads getCheckDirty already sees
		// true under the base behaviour. The handler receives only the property name; only the
		// override sees the old and new values.
		propertyUpdatedOverride(propertyName, oldValue, newValue);
		if (getPropertyChanged() != null)
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
	}
    

	/**
	 * Extension hook called on every property change. The base version only marks the annotation
	 * dirty.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		setCheckDirty(true);
	}
	
	
	/**
	 * Builds a JSON object that holds only the font fields that are set. For example, a FontInfo
	 * with a family, size 12 and no weight, style or stretch yields just "fontFamily" and
	 * "fontSize". fontInfo must not be null, because the first getter call would throw
	 * NullPointerException.
	 */
	public JsonDictionaryObject fontInfoToJson(FontInfo fontInfo)
	{
		// The local holder class gives the anonymous objects below a reference they can read. Each
		// key's value comes from an anonymous object whose invoke method is called right away.
		class FontInfoClosure {
			public FontInfo fontInfo;
		}
		FontInfoClosure closure = new FontInfoClosure();
		closure.fontInfo = fontInfo;
		
		JsonDictionaryObject jobj = new JsonDictionaryObject();
		if (closure.fontInfo.getFontFamily() != null)
		{
			jobj.setItem("fontFamily", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(closure.fontInfo.getFontFamily());
				return jv;
			}}.invoke());
		}

		// A NaN font size means unset and is left out, so reading the result back through
		// jsonToFontInfo never calls setFontSize.
		if (!java.lang.Double.isNaN(closure.fontInfo.getFontSize()))
		{
			jobj.setItem("fontSize", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(closure.fontInfo.getFontSize());
				return jv;
			}}.invoke());
		}

		if (closure.fontInfo.getFontWeight() != null)
		{
			jobj.setItem("fontWeight", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(closure.fontInfo.getFontWeight());
				return jv;
			}}.invoke());
		}

		if (closure.fontInfo.getFontStyle() != null)
		{
			jobj.setItem("fontStyle", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(closure.fontInfo.getFontStyle());
				return jv;
			}}.invoke());
		}

		if (closure.fontInfo.getFontStretch() != null)
		{
			jobj.setItem("fontStretch", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(closure.fontInfo.getFontStretch());
				return jv;
			}}.invoke());
		}

		return jobj;
	}
	
	/**
	 * Reverses fontInfoToJson. A key that is missing or stored with the wrong JSON type, such as
	 * "fontSize" held as a string, is skipped, and that FontInfo field keeps whatever new
	 * FontInfo() gave it.
	 */
	public FontInfo jsonToFontInfo(JsonDictionaryObject jobj)
	{
		FontInfo fontInfo = new FontInfo();

		if (jobj.hasString("fontFamily"))
			fontInfo.setFontFamily(jobj.getString("fontFamily"));

		if (jobj.hasNumber("fontSize"))
			fontInfo.setFontSize(jobj.getNumber("fontSize"));

		if (jobj.hasString("fontWeight"))
			fontInfo.setFontWeight(jobj.getString("fontWeight"));

		if (jobj.hasString("fontStyle"))
			fontInfo.setFontStyle(jobj.getString("fontStyle"));

		if (jobj.hasString("fontStretch"))
			fontInfo.setFontStretch(jobj.getString("fontStretch"));

		return fontInfo;
	}

	/**
     * The kind of target this annotation applies to (slice, axis, etc)
     */
     public UserAnnotationTarget setDataTarget(UserAnnotationTarget value)
	{
		// toJsonHelper calls toString on this value, so it must be set before serializing or that
		// call throws NullPointerException.
		return _dataTarget = value;
	}
	public UserAnnotationTarget getDataTarget()
	{
		return _dataTarget;
	}

	/**
     * Gets or sets the identifier for this annotation. This allows for a consistent identifier between serializations/deserializations of the annotation in the user code.
     */
     public String setIdentifier(String value)
	{
		// An identifier set here stops getIdentifier from drawing from the shared counter for this
		// annotation.
		return _identifier = value;
	}
	public String getIdentifier()
	{
		// Lazily assign the next sequential identifier
		if (_identifier == null)
		{
			// The current counter value is taken and then the counter is incremented. For example,
			// with the counter at 0, the first annotation asked gets intToString(0), the counter
			// becomes 1, and the next annotation gets intToString(1).
			_identifier = NumberUtil.intToString(_idCounter);
			_idCounter++;
		}
		return _identifier;
	}

	/**
     * Serializes the properties on this annotation to an JsonDictionaryObject.<br/>
     * <br/>
     * Top level fields will be as follows:<br/>
     * 'type' - The string equivalent to the data target for this annotation (i.e. 'slice', 'axis', etc.)<br/>
     * 'identifier' - The string identifier for the annotation<br/>
     * label - The Text of the annotation<br/>
     * annotationData - The string data associated with the annotation<br/>
     * <br/>
     * Each class that derives from UserBaseAnnotation should also implement fromJsonProps(JsonDictionaryObject)<br/>
     * so that both parent and child classes can be populated from one JsonDictionaryObject.<br/>
     */
     public JsonDictionaryObject toJsonHelper()
	{
		// The local class carries a reference to this instance for the anonymous objects that
		// build each JSON value.
		class closure {
			UserBaseAnnotation parent;
		}
		closure cls = new closure();
		cls.parent = this;
		JsonDictionaryObject jobj = new JsonDictionaryObject();
		// "type" is always written, using the data target's toString form. fromJsonHelper matches
		// that same form through parseEnum.
		jobj.setItem("type", new Object(){public JsonDictionaryValue invoke()
		{
			JsonDictionaryValue jv = new JsonDictionaryValue();
			jv.setType(JsonDictionaryValueType.STRING_VALUE);
			jv.setValue(cls.parent.getDataTarget().toString());
			return jv;
		}}.invoke());
		// "identifier" is always written. If none existed, this call assigns one from the shared
		// counter, so serializing can change the annotation.
		jobj.setItem("identifier", new Object(){public JsonDictionaryValue invoke()
		{
			JsonDictionaryValue jv = new JsonDictionaryValue();
			jv.setType(JsonDictionaryValueType.STRING_VALUE);
			jv.setValue(cls.parent.getIdentifier());
			return jv;
		}}.invoke());
		// Optional keys are written only when they differ from the unset or default state.
		// fromJsonProps leaves a property alone when its key is missing, so reading into a new
		// instance restores the registered default.
		if (getLabel() != null)
		{
			jobj.setItem("label", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(cls.parent.getLabel());
				return jv;
			}}.invoke());
		}
		if (getAnnotationData() != null)
		{
			jobj.setItem("annotationData", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(cls.parent.getAnnotationData());
				return jv;
			}}.invoke());
		}
		// Each boolean is written only when false, and then always as the constant false.
		if (!getIsVisible())
		{
			jobj.setItem("isVisible", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.BOOLEAN_VALUE);
				jv.setValue(false);
				return jv;
			}}.invoke());
		}
		// Brushes are stored as CSS color strings produced by CSSColorUtil.brushToString.
		if (getLabelColor() != null)
		{
			jobj.setItem("labelColor", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(CSSColorUtil.brushToString(cls.parent.getLabelColor()));
				return jv;
			}}.invoke());
		}
		if (getLabelBackground() != null)
		{
			jobj.setItem("labelBackground", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(CSSColorUtil.brushToString(cls.parent.getLabelBackground()));
				return jv;
			}}.invoke());
		}
		if (getLabelBorderColor() != null)
		{
			jobj.setItem("labelBorderColor", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(CSSColorUtil.brushToString(cls.parent.getLabelBorderColor()));
				return jv;
			}}.invoke());
		}
		// NaN marks an unset thickness, and isNaN is needed because NaN never equals itself.
		if (!java.lang.Double.isNaN(getLabelBorderThickness()))
		{
			jobj.setItem("labelBorderThickness", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getLabelBorderThickness());
				return jv;
			}}.invoke());
		}
		// The radius is written whenever it is not exactly 3.0.
		if (getLabelBorderRadius() != 3.0)
		{
			jobj.setItem("labelBorderRadius", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getLabelBorderRadius());
				return jv;
			}}.invoke());
		}
		if (!java.lang.Double.isNaN(getLabelPadding()))
		{
			jobj.setItem("labelPadding", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getLabelPadding());
				return jv;
			}}.invoke());
		}
		if (!getBadgeVisible())
		{
			jobj.setItem("badgeVisible", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.BOOLEAN_VALUE);
				jv.setValue(false);
				return jv;
			}}.invoke());
		}
		if (getBadgeBackground() != null)
		{
			jobj.setItem("badgeBackground", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(CSSColorUtil.brushToString(cls.parent.getBadgeBackground()));
				return jv;
			}}.invoke());
		}
		if (getBadgeOutline() != null)
		{
			jobj.setItem("badgeOutline", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(CSSColorUtil.brushToString(cls.parent.getBadgeOutline()));
				return jv;
			}}.invoke());
		}
		// Each numeric badge value from here on is written only when it differs from the literal
		// it is compared with in its condition.
		if (getBadgeThickness() != 0.0)
		{
			jobj.setItem("badgeThickness", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getBadgeThickness());
				return jv;
			}}.invoke());
		}
		if (getBadgeSize() != 15.0)
		{
			jobj.setItem("badgeSize", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getBadgeSize());
				return jv;
			}}.invoke());
		}
		if (getBadgeCornerRadius() != 9.0)
		{
			jobj.setItem("badgeCornerRadius", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getBadgeCornerRadius());
				return jv;
			}}.invoke());
		}
		if (getBadgeMargin() != 5.0)
		{
			jobj.setItem("badgeMargin", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.NUMBER_VALUE);
				jv.setValue(cls.parent.getBadgeMargin());
				return jv;
			}}.invoke());
		}
		if (getBadgeImagePath() != null)
		{
			jobj.setItem("badgeImagePath", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.STRING_VALUE);
				jv.setValue(cls.parent.getBadgeImagePath());
				return jv;
			}}.invoke());
		}
		if (!getIsPillShaped())
		{
			jobj.setItem("isPillShaped", new Object(){public JsonDictionaryValue invoke()
			{
				JsonDictionaryValue jv = new JsonDictionaryValue();
				jv.setType(JsonDictionaryValueType.BOOLEAN_VALUE);
				jv.setValue(false);
				return jv;
			}}.invoke());
		}
		return jobj;
	}

	/**
	 * Applies each key only when it is present with the matching JSON type, such as a string for
	 * colors and a number for sizes, and otherwise keeps the current value. For example,
	 * {"type":..., "label":"Peak", "badgeSize":20} sets only the label and the badge size. Setting
	 * through the properties may raise change notifications and set the dirty flag. "type" is not
	 * read here.
	 */
	public void fromJsonProps(JsonDictionaryObject jobj)
	{
		// Restoring the stored identifier keeps it the same across a save and load, and it means
		// no shared counter value is used for this instance.
		if (jobj.hasString("identifier"))
			setIdentifier(jobj.getString("identifier"));

		if (jobj.hasString("label"))
			setLabel(jobj.getString("label"));

		if (jobj.hasString("annotationData"))
			setAnnotationData(jobj.getString("annotationData"));

		if (jobj.hasBoolean("isVisible"))
			setIsVisible(jobj.getBoolean("isVisible"));

		// Color strings are turned back into brushes with CSSColorUtil.stringToBrush, the reverse
		// of the brushToString call used when writing.
		if (jobj.hasString("labelColor"))
			setLabelColor(CSSColorUtil.stringToBrush(jobj.getString("labelColor")));

		if (jobj.hasString("labelBackground"))
			setLabelBackground(CSSColorUtil.stringToBrush(jobj.getString("labelBackground")));

		if (jobj.hasString("labelBorderColor"))
			setLabelBorderColor(CSSColorUtil.stringToBrush(jobj.getString("labelBorderColor")));

		if (jobj.hasNumber("labelBorderThickness"))
			setLabelBorderThickness(jobj.getNumber("labelBorderThickness"));

		if (jobj.hasNumber("labelBorderRadius"))
			setLabelBorderRadius(jobj.getNumber("labelBorderRadius"));

		if (jobj.hasNumber("labelPadding"))
			setLabelPadding(jobj.getNumber("labelPadding"));

		if (jobj.hasBoolean("badgeVisible"))
			setBadgeVisible(jobj.getBoolean("badgeVisible"));

		if (jobj.hasString("badgeBackground"))
			setBadgeBackground(CSSColorUtil.stringToBrush(jobj.getString("badgeBackground")));

		if (jobj.hasString("badgeOutline"))
			setBadgeOutline(CSSColorUtil.stringToBrush(jobj.getString("badgeOutline")));

		if (jobj.hasNumber("badgeThickness"))
			setBadgeThickness(jobj.getNumber("badgeThickness"));

		if (jobj.hasNumber("badgeSize"))
			setBadgeSize(jobj.getNumber("badgeSize"));

		if (jobj.hasNumber("badgeCornerRadius"))
			setBadgeCornerRadius(jobj.getNumber("badgeCornerRadius"));

		if (jobj.hasNumber("badgeMargin"))
			setBadgeMargin(jobj.getNumber("badgeMargin"));

		if (jobj.hasString("badgeImagePath"))
			setBadgeImagePath(jobj.getString("badgeImagePath"));

		if (jobj.hasBoolean("isPillShaped"))
			setIsPillShaped(jobj.getBoolean("isPillShaped"));
	}

	/**
	 * Returns the constant whose toString() form is the text, as toJson writes it, or null when
	 * none matches.
	 */
	static <T extends Enum<T>> T parseEnum(Class<T> type, String text)
	{
		// Scans the constants in declaration order and returns the first whose toString form
		// equals the text. A null text matches nothing, because equals(null) is false.
		for (T v : type.getEnumConstants())
		{
			if (v.toString().equals(text))
				return v;
		}
		return null;
	}

	/**
	 * Returns null when "type" is missing, is not a string, or is null. Otherwise it builds the
	 * subclass for that target and fills it from the same object.
	 */
	public static UserBaseAnnotation fromJsonHelper(JsonDictionaryObject jobj)
	{
		if (!jobj.hasString("type"))
			return null;
		String target = jobj.getString("type");
		if (target == null)
			return null;

		UserBaseAnnotation ret = null; 
		
		// The stored type string is matched against the target names; strip is used when none matches
		UserAnnotationTarget type = parseEnum(UserAnnotationTarget.class, target);
		// Any type string that matches no target name falls back to the strip annotation instead
		// of failing.
		if (type == null)
			type = UserAnnotationTarget.STRIP;
		// Maps each target to its concrete annotation class.
		switch (type)
		{
			case AXIS:
				ret = new UserAxisAnnotation();
				break;
			case SLICE:
				ret = new UserSliceAnnotation();
				break;
			case STRIP:
				ret = new UserStripAnnotation();
				break;
			case POINT:
				ret = new UserPointAnnotation();
				break;
		}

		// The call is dispatched on the subclass, so an override there can read its own keys from
		// the same object as well as the shared ones.
		ret.fromJsonProps(jobj);
		return ret;
	}
	
	public String setLabel(String value)
	{
		// The value goes into the dependency-property store, where the registered callback can
		// route the change to raisePropertyChanged. The return value is the argument passed in,
		// not a value read back from the store.
		setValue(labelProperty, value);
		return value;
	}
	
	public String getLabel()
	{
		return (String)getValue(labelProperty);
	}
	
	public String setAnnotationData(String value)
	{
		setValue(annotationDataProperty, value);
		return value;
	}
	
	public String getAnnotationData()
	{
		return (String)getValue(annotationDataProperty);
	}
	
	public boolean setIsVisible(boolean value)
	{
		setValue(isVisibleProperty, value);
		return value;
	}
	
	public boolean getIsVisible()
	{
		// Unboxes the stored Boolean. The registered default is true, so a value that was never
		// set still unboxes.
		return (Boolean)getValue(isVisibleProperty);
	}
	
	public Brush setLabelColor(Brush value)
	{
		setValue(labelColorProperty, value);
		return value;
	}
	
	public Brush getLabelColor()
	{
		return (Brush)getValue(labelColorProperty);
	}
	
	public Brush setLabelBackground(Brush value)
	{
		setValue(labelBackgroundProperty, value);
		return value;
	}
	
	public Brush getLabelBackground()
	{
		return (Brush)getValue(labelBackgroundProperty);
	}
	
	public Brush setLabelBorderColor(Brush value)
	{
		setValue(labelBorderColorProperty, value);
		return value;
	}
	
	public Brush getLabelBorderColor()
	{
		return (Brush)getValue(labelBorderColorProperty);
	}
	
	public double setLabelBorderThickness(double value)
	{
		setValue(labelBorderThicknessProperty, value);
		return value;
	}
	
	public double getLabelBorderThickness()
	{
		// Unboxes the stored Double. An unset value returns the NaN default, which callers must
		// check with isNaN.
		return (Double)getValue(labelBorderThicknessProperty);
	}
	
	public double setLabelBorderRadius(double value)
	{
		setValue(labelBorderRadiusProperty, value);
		return value;
	}
	
	public double getLabelBorderRadius()
	{
		return (Double)getValue(labelBorderRadiusProperty);
	}
	
	public double setLabelPadding(double value)
	{
		setValue(labelPaddingProperty, value);
		return value;
	}
	
	public double getLabelPadding()
	{
		return (Double)getValue(labelPaddingProperty);
	}
	
	public boolean setBadgeVisible(boolean value)
	{
		setValue(badgeVisibleProperty, value);
		return value;
	}
	
	public boolean getBadgeVisible()
	{
		return (Boolean)getValue(badgeVisibleProperty);
	}
	
	public Brush setBadgeBackground(Brush value)
	{
		setValue(badgeBackgroundProperty, value);
		return value;
	}
	
	public Brush getBadgeBackground()
	{
		return (Brush)getValue(badgeBackgroundProperty);
	}
	
	public Brush setBadgeOutline(Brush value)
	{
		setValue(badgeOutlineProperty, value);
		return value;
	}
	
	public Brush getBadgeOutline()
	{
		return (Brush)getValue(badgeOutlineProperty);
	}
	
	public double setBadgeThickness(double value)
	{
		setValue(badgeThicknessProperty, value);
		return value;
	}
	
	public double getBadgeThickness()
	{
		return (Double)getValue(badgeThicknessProperty);
	}
	
	public double setBadgeSize(double value)
	{
		setValue(badgeSizeProperty, value);
		return value;
	}
	
	public double getBadgeSize()
	{
		return (Double)getValue(badgeSizeProperty);
	}
	
	public double setBadgeCornerRadius(double value)
	{
		setValue(badgeCornerRadiusProperty, value);
		return value;
	}
	
	public double getBadgeCornerRadius()
	{
		return (Double)getValue(badgeCornerRadiusProperty);
	}
	
	public double setBadgeMargin(double value)
	{
		setValue(badgeMarginProperty, value);
		return value;
	}
	
	public double getBadgeMargin()
	{
		return (Double)getValue(badgeMarginProperty);
	}
	
	public String setBadgeImagePath(String value)
	{
		setValue(badgeImagePathProperty, value);
		return value;
	}
	
	public String getBadgeImagePath()
	{
		return (String)getValue(badgeImagePathProperty);
	}
	
	public boolean setIsPillShaped(boolean value)
	{
		setValue(isPillShapedProperty, value);
		return value;
	}
	
	public boolean getIsPillShaped()
	{
		return (Boolean)getValue(isPillShapedProperty);
	}
	
	/**
	 * An opaque slot for an object linked to this annotation. It is not a dependency property,
	 * raises no notification and is not serialized.
	 */
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		return _externalObject = value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}


	/**
	 * Does nothing in this class. A subclass can override it to work with the given chart.
	 */
	public void ensureMatcher(SeriesViewer chart)
	{
	}


	/**
	 * Returns null in this class, and the method is visible only within this package.
	 */
	Object _createExternal()
	{
		return null;
	}
}
