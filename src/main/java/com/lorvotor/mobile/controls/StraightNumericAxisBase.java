package com.lorvotor.mobile.controls;

abstract class StraightNumericAxisBase extends NumericAxisBase
{
	private StraightNumericAxisBaseView _straightView;
	
	private boolean _suspendPropertyUpdated;
	
	/**
	* Creates the view for this axis.
	* 
	*/
	@Override
	public AxisView createView()
	{
		return new StraightNumericAxisBaseView(this);
	}
	
	@Override
	public void onViewCreated(AxisView view)
	{
		super.onViewCreated(view);
		setStraightView((StraightNumericAxisBaseView) view);
	}
	
	/**
	* 
	* 
	* @param value The value to set.
	*/
	public StraightNumericAxisBaseView setStraightView(StraightNumericAxisBaseView value)
	{
		this._straightView = value;
		return value;
	}
	
	public StraightNumericAxisBaseView getStraightView()
	{
		return _straightView;
	}
	
	/**
	* Initializes a new instance of the <c>StraightNumericAxisBase</c> class.
	*/
	public StraightNumericAxisBase()
	{
		// Resolves the scaler at construction, so getActualScaler has a value from the start.
		updateActualScaler();
	}
	
	public static final String ScaleModePropertyName = "ScaleMode";
	
	/**
	* Identifies the <c>ScaleMode</c> dependency property.
	*/
	public static DependencyProperty scaleModeProperty = DependencyProperty.register(ScaleModePropertyName, NumericScaleMode.class, StraightNumericAxisBase.class, new PropertyMetadata(NumericScaleMode.LINEAR, new PropertyChangedCallback() {
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((StraightNumericAxisBase) d).raisePropertyChanged(ScaleModePropertyName, e.getOldValue(), e.getNewValue());
			}
		}));
	
	/**
	* Gets or sets the scale mode of this numeric axis.
	* 
	*/
	public NumericScaleMode setScaleMode(NumericScaleMode value)
	{
		setValue(scaleModeProperty, value);
		return value;
	}
	
	public NumericScaleMode getScaleMode()
	{
		return ((NumericScaleMode)getValue(scaleModeProperty));
	}
	
	public static final String ScalerPropertyName = "Scaler";
	
	/**
	* Identifies the <c>Scaler</c> dependency property.
	*/
	public static DependencyProperty scalerProperty = DependencyProperty.register(ScalerPropertyName, NumericScaler.class, StraightNumericAxisBase.class, new PropertyMetadata(null, new PropertyChangedCallback(null, "Lorvotor.Controls.Charts.StraightNumericAxisBase.OnScalerPropertyChanged") {
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				StraightNumericAxisBase.onScalerPropertyChanged(d, e);
			}
		}));
	
	/**
	* The custom scaler used for scaling this numeric axis.
	* 
	*/
	public NumericScaler setScaler(NumericScaler value)
	{
		setValue(scalerProperty, value);
		return value;
	}
	
	public NumericScaler getScaler()
	{
		return ((NumericScaler)getValue(scalerProperty));
	}
	
	private static void onScalerPropertyChanged(DependencyObject d, DependencyPropertyChangedEventArgs e)
	{
		StraightNumericAxisBase axis = (StraightNumericAxisBase) Caster.dynamicCast(d, StraightNumericAxisBase.class);
		// The actual scaler is re-resolved before listeners hear of the Scaler change.
		axis.updateActualScaler();
		axis.raisePropertyChanged(ScalerPropertyName, e.getOldValue(), e.getNewValue());
	}
	
	private static final String ActualScalerPropertyName = "ActualScaler";
	
	protected NumericScaler cachedActualScaler;
	
	/**
	* Sets the scaler actually used by this axis.
	* 
	*/
	public NumericScaler setActualScaler(NumericScaler value)
	{
		// Raises ActualScaler only when the reference changes. Setting the same instance again
		// stays silent.
		if (cachedActualScaler != value)
		{
			NumericScaler oldValue = cachedActualScaler;
			cachedActualScaler = value;
			raisePropertyChanged(ActualScalerPropertyName, oldValue, value);
		}
		return value;
	}
	
	public NumericScaler getActualScaler()
	{
		// Resolves lazily if nothing has set the actual scaler yet.
		if (cachedActualScaler == null)
		{
			updateActualScaler();
		}
		return cachedActualScaler;
	}
	
	/**
	* Calculates the range of the axis based on the specified minimum and maximum values.
	* 
	* @param axis The axis value.
	* @param minimumValue The minimumValue value.
	* @param maximumValue The maximumValue value.
	* @param isCategoryAxis The isCategoryAxis value.
	* @param categoryCount The categoryCount value.
	* @param actualMinimum The actualMinimum value.
	* @param actualMaximum The actualMaximum value.
	*/
	@Override
	public void calculateRange(NumericAxisBase axis, double minimumValue, double maximumValue, boolean isCategoryAxis, int categoryCount, ByRefParam<Double> actualMinimum, ByRefParam<Double> actualMaximum)
	{
		NumericScaler scaler = getActualScaler();
		// The scaler works on copies, and both results are then written back to the caller.
		ByRefParam<Double> tempActualMin = new ByRefParam<Double>(actualMinimum.value);
		ByRefParam<Double> tempActualMax = new ByRefParam<Double>(actualMaximum.value);
		scaler.calculateRange(axis, minimumValue, maximumValue, tempActualMin, tempActualMax);
		actualMinimum.value = tempActualMin.value;
		actualMaximum.value = tempActualMax.value;
	}
	
	private void suspendPropertyUpdatedAndExecute(Action action)
	{
		// The previous flag is saved and restored, so a nested call does not end an outer
		// suspension early.
		boolean suspend = getSuspendPropertyUpdated();
		setSuspendPropertyUpdated(true);
		action.invoke();
		setSuspendPropertyUpdated(suspend);
	}
	
	private boolean setSuspendPropertyUpdated(boolean value)
	{
		_suspendPropertyUpdated = value;
		return value;
	}
	
	private boolean getSuspendPropertyUpdated()
	{
		return _suspendPropertyUpdated;
	}
	
	protected void updateActualScaler()
	{
		NumericScaler scaler = getScaler();
		// An explicit Scaler takes precedence over the one createScalerOverride supplies.
		if (scaler == null)
		{
			scaler = createScalerOverride();
		}
		setActualScaler(scaler);
		// Throws if neither an explicit nor an overridden scaler is available.
		if (getActualScaler() == null)
		{
			throw new IllegalArgumentNullException(ActualScalerPropertyName);
		}
		bindScalerProperties();
	}
	
	public void bindScalerProperties()
	{
		getStraightView().bindScalerProperties();
	}
	
	/**
	* Override to cause automatic range recalculation based on changed property names.
	* 
	* @param targetObj Object whose property has been updated.
	* @param prop Name of the property that has been updated.
	* @param oldVal Old property value.
	* @param newVal New property value.
	*/
	@Override
	protected void propertyUpdatedOverride(Object targetObj, String prop, Object oldVal, Object newVal)
	{
		// While suspended, the base class is not notified either.
		if (getSuspendPropertyUpdated())
		{
			return;
		}
		super.propertyUpdatedOverride(targetObj, prop, oldVal, newVal);
		
		// A null name maps to "" and matches no case. A switch on a null String would throw
		// NullPointerException.
		switch (prop != null ? prop : "")
		{
			// Any change to the logarithm settings, scale mode or explicit scaler re-resolves the
			// actual scaler.
			case "LogarithmBase":
			case "IsLogarithmic":
			case ScaleModePropertyName:
			case ScalerPropertyName:
			{
				updateActualScaler();
				break;
			}
				
			// A new actual scaler refreshes the logarithmic flag from its type, then rebinds,
			// recomputes the range and redraws.
			case ActualScalerPropertyName:
			{
				setActualIsLogarithmic(Caster.dynamicCast(getActualScaler(), LogarithmicScaler.class) != null ? true : false);
				bindScalerProperties();
				updateRange();
				renderAxis(false);
				break;
			}
				
			// A minimum change is pushed to the scaler and then re-resolves it. A maximum change
			// is only pushed.
			case "ActualMinimumValue":
			{
				onActualMinimumValueChanged();
				updateActualScaler();
				break;
			}
				
			case "ActualMaximumValue":
			{
				onActualMaximumValueChanged();
				break;
			}
		}
	}
	
	private void onActualMinimumValueChanged()
	{
		getActualScaler().putActualMinimumValue(getActualMinimumValue());
	}
	
	private void onActualMaximumValueChanged()
	{
		getActualScaler().putActualMaximumValue(getActualMaximumValue());
	}
	
	protected double getProportionalAxisValue(double value, StraightNumericAxisBase axis)
	{
		// Clamps value into this axis's actual range, while orientation comes from the axis
		// argument.
		if (value < getActualMinimumValue())
		{
			value = getActualMinimumValue();
		}
		else if (value > getActualMaximumValue())
		{
			value = getActualMaximumValue();
		}
		
		// Horizontal maps min to 0 and max to 1. Vertical is reversed. With range 0..100 and value
		// 25, this gives 0.25 horizontally and 0.75 vertically.
		return !axis.getIsVertical() ? (value - getActualMinimumValue()) / (getActualMaximumValue() - getActualMinimumValue()) : (value - getActualMaximumValue()) / (getActualMinimumValue() - getActualMaximumValue());
	}
	
	@Override
	Object _createExternal()
	{
		return null;
	}
	
	protected NumericScaler createLinearScaler()
	{
		return null;
	}
}
