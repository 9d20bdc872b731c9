/*
 * Outer wrapper for an inner UserAnnotationToolTipLayer, covering the target series by name or by
 * object, skipping of unknown values, tooltip hiding and a content-updating event. Properties
 * forward to the inner layer. The target series getter reuses or creates the outer series wrapper
 * stored on the inner series. The event setter uses the same replace-then-wrap steps as the
 * annotation layer's events, handing the outer handler a fresh outer args object bound to the
 * inner one.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationToolTipLayer extends IgaAnnotationLayer
{

	protected UserAnnotationToolTipLayer createImplementation()
	{
		return new UserAnnotationToolTipLayer();
	}
	
	/**
	 * Casts the inherited _implementation field, so it throws ClassCastException if that field
	 * holds another type.
	 */
	protected UserAnnotationToolTipLayer getUserAnnotationToolTipLayer_i()
	{
		return (UserAnnotationToolTipLayer)this._implementation;
	}
	
	public IgaUserAnnotationToolTipLayer()
	{
		super();
		{
		}
	}
	
	@Override
	public boolean getIsAnnotationHoverLayer()
	{
		boolean ret = this.getUserAnnotationToolTipLayer_i().getIsAnnotationHoverLayer();
		return ret;
		
	}
	
	public String getTargetSeriesName()
	{
		String ret = this.getUserAnnotationToolTipLayer_i().getTargetSeriesName();
		return ret;
		
	}
	
	public void setTargetSeriesName(String value)
	{
		this.getUserAnnotationToolTipLayer_i().setTargetSeriesName(value);
	}
	
	/**
	 * Returns the outer wrapper cached on the inner series, building it with _createFromInternal
	 * on first access. If the factory returns null, null is stored as the external object, so the
	 * next call tries the factory again.
	 */
	public IgaSeries getTargetSeries()
	{
		if (this.getUserAnnotationToolTipLayer_i().getTargetSeries() == null)
		{
			return null;
		}
		if (this.getUserAnnotationToolTipLayer_i().getTargetSeries().getExternalObject() == null)
		{
			IgaSeries newOuter = IgaSeries._createFromInternal(this.getUserAnnotationToolTipLayer_i().getTargetSeries());
			if (newOuter != null)
			{
			newOuter._implementation = this.getUserAnnotationToolTipLayer_i().getTargetSeries();
			}
			this.getUserAnnotationToolTipLayer_i().getTargetSeries().setExternalObject(newOuter);
		}
		return (IgaSeries)this.getUserAnnotationToolTipLayer_i().getTargetSeries().getExternalObject();
	}
	/**
	 * Null clears the inner target; otherwise the wrapper's inner series is passed.
	 */
	public void setTargetSeries(IgaSeries value)
	{
		if (value == null)
		{
		this.getUserAnnotationToolTipLayer_i().setTargetSeries(null);
		return;
		}
		
		this.getUserAnnotationToolTipLayer_i().setTargetSeries(value.getSeries_i());
	}
	
	public boolean getSkipUnknownValues()
	{
		boolean ret = this.getUserAnnotationToolTipLayer_i().getSkipUnknownValues();
		return ret;
		
	}
	
	public void setSkipUnknownValues(boolean value)
	{
		this.getUserAnnotationToolTipLayer_i().setSkipUnknownValues(value);
	}
	
	@Override
	public boolean getIsUserAnnotationToolTipLayer()
	{
		boolean ret = this.getUserAnnotationToolTipLayer_i().getIsUserAnnotationToolTipLayer();
		return ret;
		
	}
	
	@Override
	public boolean getIsToolTipLayer()
	{
		boolean ret = this.getUserAnnotationToolTipLayer_i().getIsToolTipLayer();
		return ret;
		
	}
	
	@Override
	public void hideToolTips()
	{
		this.getUserAnnotationToolTipLayer_i().hideToolTips();
		
	}
	
	@Override
	public void hideToolTipsImmediate()
	{
		this.getUserAnnotationToolTipLayer_i().hideToolTipsImmediate();
		
	}
	
	private IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> _contentUpdating;
	private UserAnnotationToolTipContentUpdatingEventHandler _contentUpdating_wrapped;
	
	public IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> getContentUpdating()
	{
		return this._contentUpdating;
	}
	
	/**
	 * Removes the previous adapter from the inner chain before building a new one; null leaves no
	 * handler from this wrapper attached.
	 */
	public void setContentUpdating(IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> value)
	{
		if (this._contentUpdating_wrapped != null)
		{
			this.getUserAnnotationToolTipLayer_i().setContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.remove(this.getUserAnnotationToolTipLayer_i().getContentUpdating(), this._contentUpdating_wrapped));
			this._contentUpdating_wrapped = null;
			this._contentUpdating = null;
		}
		
		this._contentUpdating = value;
		if (value == null) return;
		final IgaUserAnnotationToolTipLayer self = this;
		this._contentUpdating_wrapped = new UserAnnotationToolTipContentUpdatingEventHandler(this, "_contentUpdating_wrapped")
		{
			@Override
			public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
			{
				// Builds outer args with the no-argument constructor, then _provideImplementation
				// replaces its freshly created inner args with the event's own e.
				IgaUserAnnotationToolTipContentUpdatingEventArgs _outer_args = new IgaUserAnnotationToolTipContentUpdatingEventArgs();
				_outer_args._provideImplementation(e);
				self._contentUpdating.invoke(self, _outer_args);
			}
		};
			this.getUserAnnotationToolTipLayer_i().setContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.combine(this.getUserAnnotationToolTipLayer_i().contentUpdating, this._contentUpdating_wrapped));
	}
	
}
