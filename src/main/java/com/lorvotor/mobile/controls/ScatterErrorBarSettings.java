/*
 * Keeps the error-bar settings of a scatter series in six dependency properties. Each property's
 * change callback forwards its name, old value and new value through raisePropertyChanged to the
 * PropertyUpdated event. The constructor hooks scatterErrorBarSettings_PropertyUpdated onto that
 * event. For the two calculator properties, that handler moves a Changed subscription from the old
 * calculator to the new one, and after any change it asks the series for a non-animated render.
 * The series comes in through setSeries and is held in a plain field, so until it is set, changes
 * are recorded but nothing is redrawn.
 */
package com.lorvotor.mobile.controls;

/**
 * Error-bar settings for a scatter series: horizontal and vertical bars, each with its own
 * calculator. A change of any setting, or inside a calculator, redraws the series.
 */
class ScatterErrorBarSettings extends ErrorBarSettingsBase
{
	/**
	 * The same constant names the property at registration and in the callback's
	 * raisePropertyChanged, so handlers see exactly this string.
	 */
	private static final String EnableErrorBarsHorizontalPropertyName = "EnableErrorBarsHorizontal";
	/**
	 * Default NONE: no horizontal bars until a value is set. The anonymous callback casts its
	 * target to ScatterErrorBarSettings and forwards old and new values under the property's name.
	 */
	public static DependencyProperty enableErrorBarsHorizontalProperty = DependencyProperty.register(EnableErrorBarsHorizontalPropertyName, EnableErrorBars.class, ScatterErrorBarSettings.class, new PropertyMetadata(EnableErrorBars.NONE, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(EnableErrorBarsHorizontalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Which sides of the x value get error bars.
	 */
	public EnableErrorBars setEnableErrorBarsHorizontal(EnableErrorBars value)
	{
		// Stores through the dependency property so the change reaches the registered callback. It
		// returns the argument, not a value read back.
		setValue(enableErrorBarsHorizontalProperty, value);
		return value;
	}
	public EnableErrorBars getEnableErrorBarsHorizontal()
	{
		// An unset property yields the metadata default NONE, so this getter does not return null
		// unless null was stored.
		return (EnableErrorBars)getValue(enableErrorBarsHorizontalProperty);
	}

	private static final String EnableErrorBarsVerticalPropertyName = "EnableErrorBarsVertical";
	/**
	 * Vertical counterpart of the horizontal switch, with the same default NONE and the same
	 * forwarding callback.
	 */
	public static DependencyProperty enableErrorBarsVerticalProperty = DependencyProperty.register(EnableErrorBarsVerticalPropertyName, EnableErrorBars.class, ScatterErrorBarSettings.class, new PropertyMetadata(EnableErrorBars.NONE, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(EnableErrorBarsVerticalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Which sides of the y value get error bars.
	 */
	public EnableErrorBars setEnableErrorBarsVertical(EnableErrorBars value)
	{
		setValue(enableErrorBarsVerticalProperty, value);
		return value;
	}
	public EnableErrorBars getEnableErrorBarsVertical()
	{
		return (EnableErrorBars)getValue(enableErrorBarsVerticalProperty);
	}

	/**
	 * scatterErrorBarSettings_PropertyUpdated compares incoming names against this constant with
	 * equals, so both sides must keep the same spelling for calculator resubscription to happen.
	 */
	private static final String HorizontalCalculatorPropertyName = "HorizontalCalculator";
	/**
	 * Default null means no calculator. Caster.dynamicCast then yields null in the handler and no
	 * Changed subscription is made.
	 */
	public static DependencyProperty horizontalCalculatorProperty = DependencyProperty.register(HorizontalCalculatorPropertyName, IErrorBarCalculator.class, ScatterErrorBarSettings.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(HorizontalCalculatorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Works out the horizontal error bars.
	 */
	public IErrorBarCalculator setHorizontalCalculator(IErrorBarCalculator value)
	{
		// Storing a new calculator leads the PropertyUpdated handler to unhook
		// calculatorChangedHandler from the previous calculator and hook it onto this one.
		setValue(horizontalCalculatorProperty, value);
		return value;
	}
	public IErrorBarCalculator getHorizontalCalculator()
	{
		return (IErrorBarCalculator)getValue(horizontalCalculatorProperty);
	}

	private static final String VerticalCalculatorPropertyName = "VerticalCalculator";
	public static DependencyProperty verticalCalculatorProperty = DependencyProperty.register(VerticalCalculatorPropertyName, IErrorBarCalculator.class, ScatterErrorBarSettings.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(VerticalCalculatorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Works out the vertical error bars.
	 */
	public IErrorBarCalculator setVerticalCalculator(IErrorBarCalculator value)
	{
		setValue(verticalCalculatorProperty, value);
		return value;
	}
	public IErrorBarCalculator getVerticalCalculator()
	{
		return (IErrorBarCalculator)getValue(verticalCalculatorProperty);
	}

	private static final String HorizontalCalculatorReferencePropertyName = "HorizontalCalculatorReference";
	/**
	 * Default X: unless changed, the horizontal calculator's values are read against the x axis.
	 */
	public static DependencyProperty horizontalCalculatorReferenceProperty = DependencyProperty.register(HorizontalCalculatorReferencePropertyName, ErrorBarCalculatorReference.class, ScatterErrorBarSettings.class, new PropertyMetadata(ErrorBarCalculatorReference.X, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(HorizontalCalculatorReferencePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * The axis the horizontal calculator's values refer to.
	 */
	public ErrorBarCalculatorReference setHorizontalCalculatorReference(ErrorBarCalculatorReference value)
	{
		setValue(horizontalCalculatorReferenceProperty, value);
		return value;
	}
	public ErrorBarCalculatorReference getHorizontalCalculatorReference()
	{
		return (ErrorBarCalculatorReference)getValue(horizontalCalculatorReferenceProperty);
	}

	private static final String VerticalCalculatorReferencePropertyName = "VerticalCalculatorReference";
	/**
	 * Default Y, the vertical counterpart of the X default above.
	 */
	public static DependencyProperty verticalCalculatorReferenceProperty = DependencyProperty.register(VerticalCalculatorReferencePropertyName, ErrorBarCalculatorReference.class, ScatterErrorBarSettings.class, new PropertyMetadata(ErrorBarCalculatorReference.Y, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterErrorBarSettings)d).raisePropertyChanged(VerticalCalculatorReferencePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * The axis the vertical calculator's values refer to.
	 */
	public ErrorBarCalculatorReference setVerticalCalculatorReference(ErrorBarCalculatorReference value)
	{
		setValue(verticalCalculatorReferenceProperty, value);
		return value;
	}
	public ErrorBarCalculatorReference getVerticalCalculatorReference()
	{
		return (ErrorBarCalculatorReference)getValue(verticalCalculatorReferenceProperty);
	}

	/**
	 * Not a dependency property: assigning it raises no change, so it triggers neither a redraw
	 * nor any resubscription.
	 */
	private ScatterBase _series;

	/**
	 * A plain field: the series the settings redraw.
	 */
	public ScatterBase setSeries(ScatterBase value)
	{
		// Until this is called, redrawSeries and calculator_Changed find a null series and do
		// nothing.
		_series = value;
		return value;
	}

	public ScatterErrorBarSettings()
	{
		// FunctionDelegate.combine appends to the current PropertyUpdated chain, so handlers
		// already on it stay in place and run as well.
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.ScatterErrorBarSettings.ScatterErrorBarSettings_PropertyUpdated")
		{
			public void invoke(Object sender, PropertyUpdatedEventArgs e)
			{
				scatterErrorBarSettings_PropertyUpdated(sender, e);
			}
		}));
	}

	/**
	 * Makes a new handler on every call, built from this instance and the same method name, that
	 * forwards to calculator_Changed.
	 */
	private EventHandler__1<EventArgs> calculatorChangedHandler()
	{
		return new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.ScatterErrorBarSettings.Calculator_Changed")
		{
			public void invoke(Object sender, EventArgs e)
			{
				calculator_Changed(sender, e);
			}
		};
	}

	private void redrawSeries()
	{
		// With no series attached, a settings change is simply dropped.
		if (_series != null)
		{
			// false asks for a render without animation.
			_series.renderSeries(false);
			// The thumbnail is told about the change only while the series belongs to a viewer.
			if (_series.getSeriesViewer() != null)
			{
				_series.notifyThumbnailAppearanceChanged();
			}
		}
	}

	private void scatterErrorBarSettings_PropertyUpdated(Object sender, PropertyUpdatedEventArgs e)
	{
		String propertyName = e.getPropertyName();
		// A change event without a property name is ignored entirely, with no redraw.
		if (propertyName == null)
		{
			return;
		}
		// Only the two calculator properties need subscription bookkeeping. The Enable and
		// Reference properties go straight to the redraw below.
		if (propertyName.equals(HorizontalCalculatorPropertyName) || propertyName.equals(VerticalCalculatorPropertyName))
		{
			// Changes inside the new calculator redraw the series too; the old one is let go.
			IErrorBarCalculator oldCalculator = (IErrorBarCalculator)Caster.dynamicCast(e.getOldValue(), IErrorBarCalculator.class);
			// A null old value, for example on the first assignment, casts to null, so nothing is
			// removed.
			if (oldCalculator != null)
			{
				oldCalculator.setChanged(FunctionDelegate.remove(oldCalculator.getChanged(), calculatorChangedHandler()));
			}
			IErrorBarCalculator newCalculator = (IErrorBarCalculator)Caster.dynamicCast(e.getNewValue(), IErrorBarCalculator.class);
			if (newCalculator != null)
			{
				// Changes raised inside the calculator from now on reach calculator_Changed, which
				// renders the series again.
				newCalculator.setChanged(FunctionDelegate.combine(newCalculator.getChanged(), calculatorChangedHandler()));
			}
		}
		// Runs for every named property change, including calculator changes after resubscribing.
		redrawSeries();
	}

	private void calculator_Changed(Object sender, EventArgs e)
	{
		// Unlike redrawSeries, a calculator's internal change only re-renders and does not mark
		// the thumbnail as changed.
		if (_series != null)
		{
			_series.renderSeries(false);
		}
	}
}
