package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * {@link Object} that represents event parameters passed when a series style is assigned.
*/

public abstract class IgaAssigningSeriesStyleEventArgsBase 
{
	// IMPLEMENTATION INFO
	AssigningSeriesStyleEventArgsBase _implementation;

	/**
	 * Every property below reads and writes through this object; the wrapper keeps no state of its
	 * own.
	 */
	protected AssigningSeriesStyleEventArgsBase getAssigningSeriesStyleEventArgsBase_i() 
	{
		return _implementation;
	}
	
	/**
	 * Initializes a new instance of the {@link IgaAssigningSeriesStyleEventArgsBase} class.
	 */
	public IgaAssigningSeriesStyleEventArgsBase()
	{
		
		// This is a virtual call made during construction, so an override runs before any field
		// initializer of the subclass and must not depend on those fields.
		_implementation = this.createImplementation();
		// Registering this wrapper as the external object lets code that holds only the
		// implementation get back to this same instance.
		this._implementation.setExternalObject(this);
		
		this.onImplementationCreated();
	}
	
	/**
	 * This method is called after every instance creation.
	 */
	private void onImplementationCreated()
	{
	}
	
	/**
	 * Subclasses override this to supply their concrete implementation. The constructor calls
	 * setExternalObject on the result, so the returned value must be non-null.
	 */
	protected AssigningSeriesStyleEventArgsBase createImplementation()
	{
		return null;
	}
	
	/**
	 * This adopts an implementation created elsewhere and binds it back to this wrapper. An
	 * argument that is not an AssigningSeriesStyleEventArgsBase makes the cast throw
	 * ClassCastException.
	 */
	protected void _provideImplementation(Object implementation)
	{	
		this._implementation = (AssigningSeriesStyleEventArgsBase)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}
	
	public int getStartIndex() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getStartIndex(); 
	}

	/**
	 * The start index for the current series/data
	 */	
	public void setStartIndex(int value) 
	{ 
		this.getAssigningSeriesStyleEventArgsBase_i().setStartIndex(value); 
	}	
	public int getEndIndex() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getEndIndex(); 
	}

	/**
	 * The end index for the current series/data
	 */	
	public void setEndIndex(int value) 
	{ 
		this.getAssigningSeriesStyleEventArgsBase_i().setEndIndex(value); 
	}
	
	
	public Calendar getStartDate() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getStartDate(); 
	}

	/**
	 * The start date for the current series/data
	 */	
	public void setStartDate(Calendar value) 
	{ 
		this.getAssigningSeriesStyleEventArgsBase_i().setStartDate(value); 
	}	
	public Calendar getEndDate() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getEndDate(); 
	}

	/**
	 * The end date for the current series/data
	 */	
	public void setEndDate(Calendar value) 
	{ 
		this.getAssigningSeriesStyleEventArgsBase_i().setEndDate(value); 
	}
	
	
	
	
	public IgaBrush getFill() 
	{
		// Brushes are converted through ComponentUtil on every get and set. The implementation
		// stores only the internal brush type.
		return ComponentUtil.fromBrush(this.getAssigningSeriesStyleEventArgsBase_i().getFill());
	}
	public void setFill(IgaBrush value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setFill(ComponentUtil.toBrush(value));
	}
	
	
	public IgaBrush getStroke() 
	{
		return ComponentUtil.fromBrush(this.getAssigningSeriesStyleEventArgsBase_i().getStroke());
	}
	public void setStroke(IgaBrush value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setStroke(ComponentUtil.toBrush(value));
	}	
	
	/**
	 * Gets or sets the opacity that will be applied to the marker.
	 */
	public double getOpacity() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getOpacity();
	}
	public void setOpacity(double value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setOpacity(value);
	}
	
	/**
	 * Gets or sets the fade opacity that will be applied to the marker.
	 */
	public double getFadeOpacity() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getFadeOpacity();
	}
	public void setFadeOpacity(double value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setFadeOpacity(value);
	}
	
	/**
	 * Gets or sets the current state of the rendering fragment
	 */
	public IgaHighlightingInfo getHighlightingInfo() 
	{
		
		// A null internal highlighting info maps to a null result rather than to an empty wrapper.
		if (this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingInfo() == null)
		{
			return null;
		}
		
		// The wrapper is created on first read and stored as the internal object's external
		// object. Later reads then return that same IgaHighlightingInfo instance.
		if (this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingInfo().getExternalObject() == null)
		{
			IgaHighlightingInfo info = new IgaHighlightingInfo();
			// The new wrapper is pointed at the existing internal object, so both refer to the
			// same highlighting state.
			info._implementation = this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingInfo();
			this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingInfo().setExternalObject(info);
		}
		
		return  (IgaHighlightingInfo)this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingInfo().getExternalObject();
	}
	public void setHighlightingInfo(IgaHighlightingInfo value) 
	{
		// Null clears the highlighting info. Otherwise the wrapper's internal object is stored,
		// not the wrapper itself.
		if (value == null)
		{
			this.getAssigningSeriesStyleEventArgsBase_i().setHighlightingInfo(null);
		}
		else
		{
			this.getAssigningSeriesStyleEventArgsBase_i().setHighlightingInfo(value.getHighlightingInfo_i());
		}
	}
	
	/**
	 * Gets or sets the current max progress of all series, along with the sum and total
	 */
	public double getMaxAllSeriesHighlightingProgress() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getMaxAllSeriesHighlightingProgress();
	}
	public void setMaxAllSeriesHighlightingProgress(double value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setMaxAllSeriesHighlightingProgress(value);
	}
	
	
	public double getSumAllSeriesHighlightingProgress() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getSumAllSeriesHighlightingProgress();
	}
	public void setSumAllSeriesHighlightingProgress(double value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setSumAllSeriesHighlightingProgress(value);
	}
	
	
	public double getTotalAllSeriesHighlightingProgress() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getTotalAllSeriesHighlightingProgress();
	}
	public void setTotalAllSeriesHighlightingProgress(double value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setTotalAllSeriesHighlightingProgress(value);
	}
	
	
	/**
	 * Gets or sets the value that indicates whether the event was handled by the user, including highlighting info data members like progress.
	 */
	public boolean getHighlightingHandled() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getHighlightingHandled();
	}
	/**
	 * Sets the value that indicates whether the event was handled by the user, including highlighting info data members like progress.
	 */
	public void setHighlightingHandled(boolean value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setHighlightingHandled(value);
	}
	
	
	/**
	 * Gets or sets a value that indicates whether a date range is available.
	 */
	public boolean getHasDateRange()
	{
		return getAssigningSeriesStyleEventArgsBase_i().getHasDateRange();
	}
	/**
	 * Sets a value that indicates whether a date range is available.
	 */
	public void setHasDateRange(boolean value)
	{
		getAssigningSeriesStyleEventArgsBase_i().setHasDateRange(value);
	}
	
	/**
	 * Gets or sets a value indicating whether this is a negative shape for the series.
	 */
	public boolean getIsNegativeShape() 
	{
		return this.getAssigningSeriesStyleEventArgsBase_i().getIsNegativeShape();
	}
	public void setIsNegativeShape(boolean value) 
	{
		this.getAssigningSeriesStyleEventArgsBase_i().setIsNegativeShape(value);
	}
	
	/**
	 * Gets the value indicating whether the style is for a thumbnail.
	 */
	public boolean getIsThumbnail()
	{
		return getAssigningSeriesStyleEventArgsBase_i().getIsThumbnail();
	}	
	/**
	 * Sets the value indicating whether the style is for a thumbnail.
	 */
	public void setIsThumbnail(boolean value)
	{
		getAssigningSeriesStyleEventArgsBase_i().setIsThumbnail(value);
	}	
	
}
