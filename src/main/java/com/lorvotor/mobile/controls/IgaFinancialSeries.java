/*
 * Exposes a financial chart series by forwarding each property, query and event to an internal
 * FinancialSeries held in the inherited _implementation field, converting brushes and points
 * through ComponentUtil on the way in and out. The axis getters map an internal axis back to an
 * external object that is created on first access and stored on the internal axis, so later calls
 * return that same instance. Each event setter keeps the caller's handler plus one wrapper
 * registered on the internal series. The wrapper wraps the internal event args in external args
 * and calls the caller's handler with this series as sender.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaFinancialSeries extends IgaSeries {
	/**
	 * Every member below goes through this cast, so a subclass whose implementation is not a
	 * FinancialSeries fails with ClassCastException on first use.
	 */
	protected FinancialSeries getFinancialSeries_i()
	{
		return (FinancialSeries)_implementation;
	}

	
	@Override
	public boolean getIsFinancial()
	{
		return getFinancialSeries_i().getIsFinancial();
	}

	
	/**
	 * The brush is converted from the internal type on each read; this class keeps no copy of it.
	 */
	public IgaBrush getNegativeBrush()
	{
		return ComponentUtil.fromBrush(getFinancialSeries_i().getNegativeBrush());
	}

	
	
	/**
	 * Only the converted brush is stored, and it is stored on the internal series; this object
	 * keeps no reference to the external brush passed in.
	 */
	public void setNegativeBrush(IgaBrush propertyValue)
	{
					
			getFinancialSeries_i().setNegativeBrush(ComponentUtil.toBrush(propertyValue));
					
	}

	
	/**
	 * Returns null when no internal axis is set. Otherwise, if the internal axis has no external
	 * counterpart yet, one is built from it, pointed back at the internal axis, and stored on that
	 * axis so later calls reuse it.
	 */
	public IgaCategoryAxisBase getXAxis()
	{
		if (getFinancialSeries_i().getXAxis() == null)
			return null;
		if (getFinancialSeries_i().getXAxis().getExternalObject() == null)
		{
			IgaCategoryAxisBase newExternalObject = (IgaCategoryAxisBase)IgaCategoryAxisBase._createFromInternal(getFinancialSeries_i().getXAxis());
			// _createFromInternal may return null; the link is then skipped and null is stored, so
			// the next call tries to create the external object again.
			if (newExternalObject != null)
			{
				newExternalObject._implementation = getFinancialSeries_i().getXAxis();
			}
			getFinancialSeries_i().getXAxis().setExternalObject(newExternalObject);
		}

		return (IgaCategoryAxisBase)getFinancialSeries_i().getXAxis().getExternalObject();
	}

	
	
	/**
	 * The internal axis of the argument is stored, not the external object itself; getXAxis later
	 * reads the external object back through the internal axis. Passing null clears the axis.
	 */
	public void setXAxis(IgaCategoryAxisBase propertyValue)
	{
		if (propertyValue == null)
			getFinancialSeries_i().setXAxis(null);
		else
			getFinancialSeries_i().setXAxis(propertyValue.getCategoryAxisBase_i());
	}

	
	/**
	 * Same create-on-first-access and cache step as getXAxis, for the numeric y axis.
	 */
	public IgaNumericYAxis getYAxis()
	{
		if (getFinancialSeries_i().getYAxis() == null)
			return null;
		if (getFinancialSeries_i().getYAxis().getExternalObject() == null)
		{
			IgaNumericYAxis newExternalObject = (IgaNumericYAxis)IgaNumericYAxis._createFromInternal(getFinancialSeries_i().getYAxis());
			if (newExternalObject != null)
			{
				newExternalObject._implementation = getFinancialSeries_i().getYAxis();
			}
			getFinancialSeries_i().getYAxis().setExternalObject(newExternalObject);
		}

		return (IgaNumericYAxis)getFinancialSeries_i().getYAxis().getExternalObject();
	}

	
	
	/**
	 * As with setXAxis, only the internal axis is stored, and null clears it.
	 */
	public void setYAxis(IgaNumericYAxis propertyValue)
	{
		if (propertyValue == null)
			getFinancialSeries_i().setYAxis(null);
		else
			getFinancialSeries_i().setYAxis(propertyValue.getNumericYAxis_i());
	}

	
	/**
	 * The five member-path properties are plain strings passed to the internal series unchanged;
	 * no null or empty check is made here.
	 */
	public String getOpenMemberPath()
	{
		return getFinancialSeries_i().getOpenMemberPath();
	}

	
	
	public void setOpenMemberPath(String propertyValue)
	{
		getFinancialSeries_i().setOpenMemberPath(propertyValue);
	}

	
	public String getHighMemberPath()
	{
		return getFinancialSeries_i().getHighMemberPath();
	}

	
	
	public void setHighMemberPath(String propertyValue)
	{
		getFinancialSeries_i().setHighMemberPath(propertyValue);
	}

	
	public String getLowMemberPath()
	{
		return getFinancialSeries_i().getLowMemberPath();
	}

	
	
	public void setLowMemberPath(String propertyValue)
	{
		getFinancialSeries_i().setLowMemberPath(propertyValue);
	}

	
	public String getCloseMemberPath()
	{
		return getFinancialSeries_i().getCloseMemberPath();
	}

	
	
	public void setCloseMemberPath(String propertyValue)
	{
		getFinancialSeries_i().setCloseMemberPath(propertyValue);
	}

	
	public String getVolumeMemberPath()
	{
		return getFinancialSeries_i().getVolumeMemberPath();
	}

	
	
	public void setVolumeMemberPath(String propertyValue)
	{
		getFinancialSeries_i().setVolumeMemberPath(propertyValue);
	}

	
	public boolean getIsCustomCategoryStyleAllowed()
	{
		return getFinancialSeries_i().getIsCustomCategoryStyleAllowed();
	}

	
	
	public void setIsCustomCategoryStyleAllowed(boolean propertyValue)
	{
		getFinancialSeries_i().setIsCustomCategoryStyleAllowed(propertyValue);
	}

	
	public CategoryTransitionInMode getTransitionInMode()
	{
		return getFinancialSeries_i().getTransitionInMode();
	}

	
	
	public void setTransitionInMode(CategoryTransitionInMode propertyValue)
	{
		getFinancialSeries_i().setTransitionInMode(propertyValue);
	}

	
	public boolean getIsTransitionInEnabled()
	{
		return getFinancialSeries_i().getIsTransitionInEnabled();
	}

	
	
	public void setIsTransitionInEnabled(boolean propertyValue)
	{
		getFinancialSeries_i().setIsTransitionInEnabled(propertyValue);
	}

	
	
	public boolean getIsNegativeColorSupported()
	{
		return getFinancialSeries_i().getIsNegativeColorSupported();
	}

	
	
	/**
	 * The item and path are passed through as given, and the internal series produces the result.
	 */
	public Object getItemValue(Object item, String path)
	{
		return getFinancialSeries_i().getItemValue(item, path);
	}

	
	
	/**
	 * The point is converted to the internal point type before the lookup; skipUnknowns is passed
	 * through unchanged, so the internal series decides how unknown values are handled.
	 */
	public int getPreviousOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	
	
	public int getNextOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getNextOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	
	
	public double getOffsetValue()
	{
		return getFinancialSeries_i().getOffsetValue();
	}

	
	
	public double getCategoryWidth()
	{
		return getFinancialSeries_i().getCategoryWidth();
	}

	
	
	/**
	 * The position methods convert the point both in and out, while the matching value methods
	 * below return the internal double as is.
	 */
	public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	
	public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public double getSeriesHighValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesHighValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public double getSeriesLowValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesLowValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public double getSeriesCloseValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesCloseValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public double getSeriesOpenValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesOpenValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public double getSeriesVolumeValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getFinancialSeries_i().getSeriesVolumeValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	
	
	public IgaPoint getSeriesHighValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesHighValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	
	public IgaPoint getSeriesLowValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesLowValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	
	public IgaPoint getSeriesOpenValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesOpenValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	
	public IgaPoint getSeriesCloseValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesCloseValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	
	public IgaPoint getSeriesVolumeValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFinancialSeries_i().getSeriesVolumeValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
	public boolean canUseAsYAxis(Object axis)
	{
		return getFinancialSeries_i().canUseAsYAxis(axis);
	}

	
	public boolean canUseAsXAxis(Object axis)
	{
		return getFinancialSeries_i().canUseAsXAxis(axis);
	}

	
	
	/**
	 * Returns a fractional index as a double, while getItemIndex returns an int index for the same
	 * point.
	 */
	public double getExactItemIndex(IgaPoint pt)
	{
		return getFinancialSeries_i().getExactItemIndex(ComponentUtil.toPoint(pt));
	}

	
	
	public int getItemIndex(IgaPoint pt)
	{
		return getFinancialSeries_i().getItemIndex(ComponentUtil.toPoint(pt));
	}

	
	
	public Object getItem(IgaPoint pt)
	{
		return getFinancialSeries_i().getItem(ComponentUtil.toPoint(pt));
	}

	
	
	/**
	 * Both brushes are converted separately and set in one call on the internal series.
	 */
	public void setNegativeColors(IgaBrush fill, IgaBrush stroke)
	{
		getFinancialSeries_i().setNegativeColors(ComponentUtil.toBrush(fill), ComponentUtil.toBrush(stroke));
	}

	/**
	 * The caller's handler exactly as given; the getter returns this field, not the wrapper.
	 */
	private IEventHandler<IgaAssigningCategoryStyleEventArgs> _assigningCategoryStyle;
	/**
	 * The wrapper that is actually subscribed on the internal series; a non-null value means a
	 * subscription exists and must be removed before another is added.
	 */
	private AssigningCategoryStyleEventHandler _assigningCategoryStyle_wrapped;

	/*event*/
	public IEventHandler<IgaAssigningCategoryStyleEventArgs> getAssigningCategoryStyle()
	{
		return _assigningCategoryStyle;
	}

	public void setAssigningCategoryStyle(IEventHandler<IgaAssigningCategoryStyleEventArgs> value)
	{
		// Removing the old wrapper first means that reassigning the handler never leaves two
		// wrappers subscribed, which would call the handler twice per event.
		if (_assigningCategoryStyle_wrapped != null)
		{
			getFinancialSeries_i().setAssigningCategoryStyle(AssigningCategoryStyleEventHandler.remove(getFinancialSeries_i().getAssigningCategoryStyle(), _assigningCategoryStyle_wrapped));
			_assigningCategoryStyle_wrapped = null;
			_assigningCategoryStyle = null;
		}
		_assigningCategoryStyle = value;
		// a null handler only unsubscribes
		if (value == null)
			return;
		// The wrapper reads self._assigningCategoryStyle each time it runs, so it calls the
		// handler stored in the field at that moment.
		final IgaFinancialSeries self = this;
		_assigningCategoryStyle_wrapped = new AssigningCategoryStyleEventHandler(this, "_assigningCategoryStyle_wrapped") {
			@Override public void invoke(Object sender, AssigningCategoryStyleEventArgs e)
			{
		
				IgaAssigningCategoryStyleEventArgs newArgs = new IgaAssigningCategoryStyleEventArgs();
		
				newArgs._provideImplementation(e);
				// The handler gets this external series as sender, not the internal sender.
				self._assigningCategoryStyle.invoke(self, newArgs);
			}
		};
	
		// Combining with the handlers already on the internal series keeps any other subscribers
		// attached.
		getFinancialSeries_i().setAssigningCategoryStyle(AssigningCategoryStyleEventHandler.combine(getFinancialSeries_i().assigningCategoryStyle, _assigningCategoryStyle_wrapped));
	}

				/**
				 * Caller's handler for the typical event, returned as given by getTypical.
				 */
				private IEventHandler<IgaFinancialEventArgs> _typical;
			
				/**
				 * Wrapper subscribed on the internal series; while it is non-null, the next
				 * setTypical call must remove it.
				 */
				private FinancialEventHandler _typical_wrapped;
			
				public IEventHandler<IgaFinancialEventArgs> getTypical()
				{
					return _typical;
				}
				
				public void setTypical(IEventHandler<IgaFinancialEventArgs> value)
				{
					// Unsubscribes the old wrapper before anything else, so at most one wrapper
					// stays registered.
					if (_typical_wrapped != null)
					{
						getFinancialSeries_i().setTypical(FinancialEventHandler.remove(getFinancialSeries_i().getTypical(), _typical_wrapped));
						_typical_wrapped = null;
						_typical = null;
					}
				
							_typical = value;
							// a null handler only unsubscribes
							if (value == null)
								return;
							
							final IgaFinancialSeries self = this;
							_typical_wrapped = new FinancialEventHandler(this, "_typical_wrapped")
							{
								@Override public void invoke(Object sender, FinancialEventArgs e)
								{
									IgaFinancialEventArgs newArgs = new IgaFinancialEventArgs();
									newArgs._provideImplementation(e);
									// The new args are bound to the internal args e, and this
									// series is passed as sender.
									self._typical.invoke(self, newArgs);
								}
							};
							
							// The wrapper is added to the existing handler chain, so other
							// subscribers on the internal series are kept.
							getFinancialSeries_i().setTypical(FinancialEventHandler.combine(getFinancialSeries_i().typical, _typical_wrapped));
						
							
				}
			
			
				/**
				 * Caller's handler for the typicalBasedOn event, returned as given by
				 * getTypicalBasedOn.
				 */
				private IEventHandler<IgaFinancialEventArgs> _typicalBasedOn;
			
				/**
				 * Subscribed wrapper; it follows the same remove-before-add rule as
				 * _typical_wrapped.
				 */
				private FinancialEventHandler _typicalBasedOn_wrapped;
			
				public IEventHandler<IgaFinancialEventArgs> getTypicalBasedOn()
				{
					return _typicalBasedOn;
				}
				
				public void setTypicalBasedOn(IEventHandler<IgaFinancialEventArgs> value)
				{
					if (_typicalBasedOn_wrapped != null)
					{
						// Removes the previous wrapper from the internal chain and clears both
						// fields before the new value is stored.
						getFinancialSeries_i().setTypicalBasedOn(FinancialEventHandler.remove(getFinancialSeries_i().getTypicalBasedOn(), _typicalBasedOn_wrapped));
						_typicalBasedOn_wrapped = null;
						_typicalBasedOn = null;
					}
				
							_typicalBasedOn = value;
							// a null handler only unsubscribes
							if (value == null)
								return;
							
							final IgaFinancialSeries self = this;
							_typicalBasedOn_wrapped = new FinancialEventHandler(this, "_typicalBasedOn_wrapped")
							{
								@Override public void invoke(Object sender, FinancialEventArgs e)
								{
									IgaFinancialEventArgs newArgs = new IgaFinancialEventArgs();
									newArgs._provideImplementation(e);
									// Calls the handler stored in the field when the event runs,
									// with external args bound to e.
									self._typicalBasedOn.invoke(self, newArgs);
								}
							};
							
							// The new wrapper is combined with the internal series' current
							// handlers instead of replacing them.
							getFinancialSeries_i().setTypicalBasedOn(FinancialEventHandler.combine(getFinancialSeries_i().typicalBasedOn, _typicalBasedOn_wrapped));
						
							
				}
			
			
}
