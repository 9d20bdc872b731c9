package com.lorvotor.mobile.controls;

/**
 * Defines a base class for category series.
 */
public abstract class IgaCategorySeries extends IgaMarkerSeries
{
	/**
	 * Typed view of the implementation. Every member of this class and its subclasses goes through
	 * this cast.
	 */
	protected CategorySeries getCategorySeries_i()
	{
		return (CategorySeries)this._implementation;
	}
	
	/**
	 * Identifies whether this IgaCategorySeries plots on a category axis.
	 */
	@Override
	public boolean getIsCategory()
	{
	    return this.getCategorySeries_i().getIsCategory();
	}
	
	/**
	 * Gets or sets whether the CategorySeries is allowed to use custom CategoryStyles.
	 */
	public boolean getIsCustomCategoryStyleAllowed()
	{
	    return this.getCategorySeries_i().getIsCustomCategoryStyleAllowed();
	}
	public void setIsCustomCategoryStyleAllowed(boolean value)
	{
	    this.getCategorySeries_i().setIsCustomCategoryStyleAllowed(value);
	}
	
	/**
	 * Gets or sets whether the CategorySeries is allowed to use Category Marker Styles.
	 */
	public boolean getIsCustomCategoryMarkerStyleAllowed()
	{
	    return this.getCategorySeries_i().getIsCustomCategoryMarkerStyleAllowed();
	}
	public void setIsCustomCategoryMarkerStyleAllowed(boolean value)
	{
	    this.getCategorySeries_i().setIsCustomCategoryMarkerStyleAllowed(value);
	}
	
	/**
	 * Gets/sets whether to render category series using more precise marker position calculations.
	 */
	public boolean getUseHighMarkerFidelity()
	{
		return this.getCategorySeries_i().getUseHighMarkerFidelity();
	}
	public void setUseHighMarkerFidelity(boolean value)
	{
		this.getCategorySeries_i().setUseHighMarkerFidelity(value);
	}
	public CategoryTransitionInMode getTransitionInMode()
	{
	    return this.getCategorySeries_i().getTransitionInMode();
	}
	public void setTransitionInMode(CategoryTransitionInMode value)
	{
	    this.getCategorySeries_i().setTransitionInMode(value);
	}
	public boolean getIsTransitionInEnabled()
	{
	    return this.getCategorySeries_i().getIsTransitionInEnabled();
	}
	public void setIsTransitionInEnabled(boolean value)
	{
	    this.getCategorySeries_i().setIsTransitionInEnabled(value);
	}
	
	/**
	 * Gets the offset of the plotted values from the origin of the bin.
	 */
	public double getOffsetValue()
	{
	    return this.getCategorySeries_i().getOffsetValue();
	}
	
	/**
	 * Gets the width of every category.
	 */
	public double getCategoryWidth()
	{
	    return this.getCategorySeries_i().getCategoryWidth();
	}
	
	/**
	 * Gets the data item from the underlying source at a given point in the view.
	 * @param point 
	 */
	@Override
	public Object getItem(IgaPoint point)
	{
	    return this.getCategorySeries_i().getItem(ComponentUtil.toPoint(point));
	}
	
	/**
	 * Gets the integer index of the item that is to the left if the point parameter in case of vertical series or above in case of horizontal series or an index of an item at the point. 
	 * @param point 
	 */
	@Override
	public int getItemIndex(IgaPoint point)
	{
	    // The point is converted to the internal type first. The index comes back unchanged.
	    return this.getCategorySeries_i().getItemIndex(ComponentUtil.toPoint(point));
	}
	
	/**
	 * Gets the exact index of the item that is to the left if the point parameter in case of vertical series or above in case of horizontal series.
	 * @param point
	 */
	@Override
	public double getExactItemIndex(IgaPoint point)
	{
	    return this.getCategorySeries_i().getExactItemIndex(ComponentUtil.toPoint(point));
	}
	/**
	 * The caller's handler as given. Only _assigningCategoryStyle_wrapped is attached to the
	 * internal series.
	 */
	private IEventHandler<IgaAssigningCategoryStyleEventArgs> _assigningCategoryStyle;
	/**
	 * This event is fired when the CategoryStyle of a CategorySeries is about to be applied.
	 */
	public IEventHandler<IgaAssigningCategoryStyleEventArgs> getAssigningCategoryStyle()
	{
		return _assigningCategoryStyle;
	}
	public void setAssigningCategoryStyle(IEventHandler<IgaAssigningCategoryStyleEventArgs> value)
	{
		// Detach the previous wrapper from the internal event before replacing it. Otherwise the
		// old and new handlers would both fire, and repeated sets would pile up subscriptions.
		if (this._assigningCategoryStyle_wrapped != null)
		{	
			this.getCategorySeries_i().setAssigningCategoryStyle(AssigningCategoryStyleEventHandler.remove(getCategorySeries_i().getAssigningCategoryStyle(), this._assigningCategoryStyle_wrapped));
			_assigningCategoryStyle_wrapped = null;
			_assigningCategoryStyle = null;
		}
		
		_assigningCategoryStyle = value;
		// a null handler only unsubscribes
		if (value == null)
			return;
		
        // Captured so the sender passed to the external handler is this wrapper, not the internal
        // series.
        final IgaCategorySeries self = this;
        _assigningCategoryStyle_wrapped = new AssigningCategoryStyleEventHandler(this, "_assigningCategoryStyle_wrapped")
        {
            @Override
            public void invoke(Object sender, AssigningCategoryStyleEventArgs e) 
            {
                // Each invocation gets fresh external args wrapped around the internal args.
                IgaAssigningCategoryStyleEventArgs externalArgs = new IgaAssigningCategoryStyleEventArgs();
                externalArgs._provideImplementation(e);
                // Reads the field at invoke time, so the handler currently stored is the one
                // called.
                self._assigningCategoryStyle.invoke(self, externalArgs);
            }
        };
		
		
		// Combine with the handlers already on the internal event so that other subscribers there
		// are kept.
		this.getCategorySeries_i().setAssigningCategoryStyle(AssigningCategoryStyleEventHandler.combine(getCategorySeries_i().assigningCategoryStyle, this._assigningCategoryStyle_wrapped));
	}
    /**
     * Non-null exactly while an external handler is attached. The setter relies on this to know
     * what to remove.
     */
    private AssigningCategoryStyleEventHandler _assigningCategoryStyle_wrapped;
	
	private IEventHandler<IgaAssigningCategoryMarkerStyleEventArgs> _assigningCategoryMarkerStyle;
	/**
	 * This event is fired when the CategoryMarkerStyle is about to be applied.
	 */
	public IEventHandler<IgaAssigningCategoryMarkerStyleEventArgs> getAssigningCategoryMarkerStyle()
	{
		return _assigningCategoryMarkerStyle;
	}
	public void setAssigningCategoryMarkerStyle(IEventHandler<IgaAssigningCategoryMarkerStyleEventArgs> value)
	{
		// Same detach-then-replace scheme as setAssigningCategoryStyle, so only one wrapper is
		// ever attached.
		if (this._assigningCategoryMarkerStyle_wrapped != null)
		{
			this.getCategorySeries_i().setAssigningCategoryMarkerStyle(AssigningCategoryMarkerStyleEventHandler.remove(getCategorySeries_i().getAssigningCategoryMarkerStyle(), this._assigningCategoryMarkerStyle_wrapped));
			_assigningCategoryMarkerStyle_wrapped = null;
			_assigningCategoryMarkerStyle = null;
		}
		
		_assigningCategoryMarkerStyle = value;
		// a null handler only unsubscribes
		if (value == null)
			return;
		
        // Captured so the external handler receives this wrapper as sender.
        final IgaCategorySeries self = this;
        _assigningCategoryMarkerStyle_wrapped = new AssigningCategoryMarkerStyleEventHandler(this, "_assigningCategoryMarkerStyle_wrapped")
        {
            @Override
            public void invoke(Object sender, AssigningCategoryMarkerStyleEventArgs e) 
            {
                IgaAssigningCategoryMarkerStyleEventArgs externalArgs = new IgaAssigningCategoryMarkerStyleEventArgs();
                externalArgs._provideImplementation(e);
                self._assigningCategoryMarkerStyle.invoke(self, externalArgs);
            }
        };
		
		
		// Combine rather than overwrite, which keeps any other handlers on the internal event.
		this.getCategorySeries_i().setAssigningCategoryMarkerStyle(AssigningCategoryMarkerStyleEventHandler.combine(getCategorySeries_i().assigningCategoryMarkerStyle, this._assigningCategoryMarkerStyle_wrapped));
	}
    private AssigningCategoryMarkerStyleEventHandler _assigningCategoryMarkerStyle_wrapped;
}
