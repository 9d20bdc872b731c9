/*
 * Holds the error bar settings for a category series as dependency properties and keeps that
 * series' rendering in step with them. Each property's change callback passes the old and new
 * values, under the property's name, to raisePropertyChanged. The constructor subscribes a
 * PropertyUpdated handler that switches on those same names. Any change re-renders the series
 * given to setSeries and, when that series has a viewer, also notifies it that the thumbnail
 * appearance changed. A calculator change also moves the Changed subscription from the old
 * calculator to the new one, so later changes inside the calculator re-render the series as well.
 */
package com.lorvotor.mobile.controls;

class CategoryErrorBarSettings extends ErrorBarSettingsBase
{
	/**
	 * These name strings are also the case labels in categoryErrorBarSettings_PropertyUpdated;
	 * renaming one here without changing the matching case stops that property from re-rendering
	 * the series.
	 */
	private static final String CalculatorPropertyName = "Calculator";
	private static final String EnableErrorBarsPropertyName = "EnableErrorBars";
	private static final String ErrorBarCapLengthPropertyName = "ErrorBarCapLength";
	public static final String ErrorBarStylePropertyName = "ErrorBarStyle";
	private static final String StrokePropertyName = "Stroke";
	private static final String StrokeThicknessPropertyName = "StrokeThickness";
	/**
	 * Defaults to EnableErrorBars.NONE; this callback, like every one below, casts the owner to
	 * CategoryErrorBarSettings, so these properties must only be set on instances of this class.
	 */
	public static DependencyProperty enableErrorBarsProperty = DependencyProperty.register(EnableErrorBarsPropertyName, EnableErrorBars.class,  CategoryErrorBarSettings.class, new PropertyMetadata(EnableErrorBars.NONE, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(EnableErrorBarsPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The cap length defaults to 6 and is stored boxed as Integer; getErrorBarCapLength unboxes
	 * it, so the stored value must not be null.
	 */
	public static DependencyProperty errorBarCapLengthProperty = DependencyProperty.register(ErrorBarCapLengthPropertyName, Integer.class,  CategoryErrorBarSettings.class, new PropertyMetadata(6, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(ErrorBarCapLengthPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Defaults to null, which means no calculator and no Changed subscription from this object.
	 */
	public static DependencyProperty calculatorProperty = DependencyProperty.register(CalculatorPropertyName, IErrorBarCalculator.class,  CategoryErrorBarSettings.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(CalculatorPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty strokeProperty = DependencyProperty.register(StrokePropertyName, Brush.class,  CategoryErrorBarSettings.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(StrokePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Stored as Double with a default of 1.0; getStrokeThickness unboxes it the same way, so null
	 * must not be stored here.
	 */
	public static DependencyProperty strokeThicknessProperty = DependencyProperty.register(StrokeThicknessPropertyName, Double.class,  CategoryErrorBarSettings.class, new PropertyMetadata(1.0, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(StrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty errorBarStyleProperty = DependencyProperty.register(ErrorBarStylePropertyName, Style.class,  CategoryErrorBarSettings.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryErrorBarSettings)d).raisePropertyChanged(ErrorBarStylePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Series to re-render when a setting changes; while it is null, property values still change
	 * but nothing is re-rendered.
	 */
	Series _series;
	
	//region EnableErrorBars
	
	public EnableErrorBars setEnableErrorBars(EnableErrorBars value)
	{
		// Returns the argument as passed rather than reading the property back; every setter below
		// follows the same pattern.
		setValue(enableErrorBarsProperty, value);
		return value;
	}
	public EnableErrorBars getEnableErrorBars()
	{
		return (EnableErrorBars)getValue(enableErrorBarsProperty);
	}
	
	//endregion
	
	//region ErrorBarCapLength
	
	public int setErrorBarCapLength(int value)
	{
		setValue(errorBarCapLengthProperty, value);
		return value;
	}
	public int getErrorBarCapLength()
	{
		return (Integer)getValue(errorBarCapLengthProperty);
	}
	
	//endregion
	
	//region Calculator
	
	public IErrorBarCalculator setCalculator(IErrorBarCalculator value)
	{
		setValue(calculatorProperty, value);
		return value;
	}
	public IErrorBarCalculator getCalculator()
	{
		return (IErrorBarCalculator)getValue(calculatorProperty);
	}
	
	//endregion
	
	//region Stroke
	
	public Brush setStroke(Brush value)
	{
		setValue(strokeProperty, value);
		return value;
	}
	public Brush getStroke()
	{
		return (Brush)getValue(strokeProperty);
	}
	
	//endregion
	
	//region StrokeThickness
	
	public double setStrokeThickness(double value)
	{
		setValue(strokeThicknessProperty, value);
		return value;
	}
	public double getStrokeThickness()
	{
		return (Double)getValue(strokeThicknessProperty);
	}
	
	//endregion
	
	//region ErrorBarStyle
	
	public Style setErrorBarStyle(Style value)
	{
		setValue(errorBarStyleProperty, value);
		return value;
	}
	public Style getErrorBarStyle()
	{
		return (Style)getValue(errorBarStyleProperty);
	}
	
	//endregion
	
	public CategoryErrorBarSettings()
	{
		// Combines with whatever PropertyUpdated delegate is already set instead of replacing it,
		// so handlers attached earlier keep firing.
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.CategoryErrorBarSettings.CategoryErrorBarSettings_PropertyUpdated")
		{
			public void invoke(Object sender, PropertyUpdatedEventArgs e)
			{
				categoryErrorBarSettings_PropertyUpdated(sender, e);
			}
		
		}));
	}
	
	public Series setSeries(Series value)
	{
		_series = value;
		return value;
	}
	public Series getSeries()
	{
		return _series;
	}
	
	/**
	 * Updates that carry no property name are ignored, and names that match no case fall through
	 * without effect.
	 */
	private void categoryErrorBarSettings_PropertyUpdated(Object sender, PropertyUpdatedEventArgs e)
	{
		String propertyName = e.getPropertyName();
		if (propertyName == null)
		{
			return;
		}
		switch(propertyName)
		{
			case "Calculator":
			IErrorBarCalculator oldCalculator = (IErrorBarCalculator)Caster.dynamicCast(e.getOldValue(), IErrorBarCalculator.class);
			// A null old calculator, such as the null default, has no handler to detach.
			if (oldCalculator != null)
			{
				oldCalculator.setChanged(FunctionDelegate.remove(oldCalculator.getChanged(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.CategoryErrorBarSettings.Calculator_Changed")
				{
					public void invoke(Object sender, EventArgs e)
					{
						calculator_Changed(sender, e);
					}
				
				}));
			}
		
			// The series is re-rendered between detaching and attaching, so it reflects the new
			// calculator, or none when the calculator was cleared.
			if (getSeries() != null)
			{
				getSeries().renderSeries(false);
				if (getSeries().getSeriesViewer() != null)
				{
					getSeries().notifyThumbnailAppearanceChanged();
				}
			}
		
			IErrorBarCalculator newCalculator = (IErrorBarCalculator)Caster.dynamicCast(e.getNewValue(), IErrorBarCalculator.class);
			// Attaching here makes later Changed events from the new calculator call
			// calculator_Changed; a null new value leaves no subscription.
			if (newCalculator != null)
			{
				newCalculator.setChanged(FunctionDelegate.combine(newCalculator.getChanged(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.CategoryErrorBarSettings.Calculator_Changed")
				{
					public void invoke(Object sender, EventArgs e)
					{
						calculator_Changed(sender, e);
					}
				
				}));
			}
		
			break;
			// These five settings only change appearance, so they share the re-render and
			// thumbnail notification and do not touch any subscription.
			case "EnableErrorBars":
			case "ErrorBarCapLength":
			case "ErrorBarStyle":
			case "Stroke":
			case "StrokeThickness":
				if (getSeries() != null)
				{
					getSeries().renderSeries(false);
					if (getSeries().getSeriesViewer() != null)
					{
						getSeries().notifyThumbnailAppearanceChanged();
					}
				}
				break;
		}
	}
	
	/**
	 * Runs when a subscribed calculator raises Changed; the sender is expected to be that
	 * calculator, and a sender that does not cast to IErrorBarCalculator is ignored.
	 */
	private void calculator_Changed(Object sender, EventArgs e)
	{
		IErrorBarCalculator newCalculator = (IErrorBarCalculator)Caster.dynamicCast(sender, IErrorBarCalculator.class);
		if (newCalculator != null)
		{
			// The handler is detached while the series renders and attached again afterwards,
			// which leaves the subscription as it was; unlike property changes, this path does not
			// notify the thumbnail.
			newCalculator.setChanged(FunctionDelegate.remove(newCalculator.getChanged(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.CategoryErrorBarSettings.Calculator_Changed")
			{
				public void invoke(Object sender, EventArgs e)
				{
					calculator_Changed(sender, e);
				}
			
			}));
			if (getSeries() != null)
			{
				getSeries().renderSeries(false);
			}
		
			newCalculator.setChanged(FunctionDelegate.combine(newCalculator.getChanged(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.CategoryErrorBarSettings.Calculator_Changed")
			{
				public void invoke(Object sender, EventArgs e)
				{
					calculator_Changed(sender, e);
				}
			
			}));
		}
	}
}
