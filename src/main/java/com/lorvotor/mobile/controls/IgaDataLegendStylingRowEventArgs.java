/*
 * Carries the per-row styling data of a data-legend event, forwarding each get/set pair to the
 * DataLegendStylingRowEventArgs held in _implementation. The implementation comes from
 * createImplementation in the constructor or from _provideImplementation, and both paths register
 * this wrapper on it through setExternalObject. Only the title color goes through ComponentUtil
 * brush conversion; every other value passes unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendStylingRowEventArgs  {
	
	DataLegendStylingRowEventArgs _implementation;
	
	protected DataLegendStylingRowEventArgs createImplementation() {
		return new DataLegendStylingRowEventArgs();
	}
	
	protected DataLegendStylingRowEventArgs getDataLegendStylingRowEventArgs_i() {
		return _implementation;
	}
	
	
	public IgaDataLegendStylingRowEventArgs() {
		_implementation = createImplementation();
        this._implementation.setExternalObject(this);			

		onImplementationCreated();
	}
	
	/**
	 * Adopts an existing implementation; obj must be a DataLegendStylingRowEventArgs or the cast
	 * throws ClassCastException.
	 */
	protected void _provideImplementation(Object obj) {
		this._implementation = (DataLegendStylingRowEventArgs)obj;
		this._implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	
		
	
	/**
	 * The enum value is forwarded exactly as given, null included.
	 */
	public LegendItemBadgeShape getBadgeShape() {		
		return this.getDataLegendStylingRowEventArgs_i().getBadgeShape();
	}

	public void setBadgeShape(LegendItemBadgeShape newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setBadgeShape(newValue);
	}
	


	/**
	 * IsBadgeVisible and IsRowVisible are separate flags, and this wrapper forwards each one
	 * without deriving it from the other.
	 */
	public boolean getIsBadgeVisible() {		
		return this.getDataLegendStylingRowEventArgs_i().getIsBadgeVisible();
	}

	public void setIsBadgeVisible(boolean newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setIsBadgeVisible(newValue);
	}
	

	public boolean getIsRowVisible() {		
		return this.getDataLegendStylingRowEventArgs_i().getIsRowVisible();
	}

	public void setIsRowVisible(boolean newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setIsRowVisible(newValue);
	}
	


	public int getSeriesIndex() {		
		return this.getDataLegendStylingRowEventArgs_i().getSeriesIndex();
	}

	public void setSeriesIndex(int newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setSeriesIndex(newValue);
	}	



	public String getSeriesTitle() {		
		return this.getDataLegendStylingRowEventArgs_i().getSeriesTitle();
	}

	public void setSeriesTitle(String newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setSeriesTitle(newValue);
	}	


	public String getTitleText() {		
		return this.getDataLegendStylingRowEventArgs_i().getTitleText();
	}

	public void setTitleText(String newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setTitleText(newValue);
	}	




	public String getGroupName() {		
		return this.getDataLegendStylingRowEventArgs_i().getGroupName();
	}

	public void setGroupName(String newValue) {		
		this.getDataLegendStylingRowEventArgs_i().setGroupName(newValue);
	}	


	/**
	 * Converted through ComponentUtil in both directions, so callers only ever work with IgaBrush.
	 */
	public IgaBrush getTitleTextColor() {
		
		return ComponentUtil.fromBrush(this.getDataLegendStylingRowEventArgs_i().getTitleTextColor());
	}
	public void setTitleTextColor(IgaBrush brush) {
			this.getDataLegendStylingRowEventArgs_i().setTitleTextColor(ComponentUtil.toBrush(brush));
	}
	
	


	/**
	 * Hook run after each attachment; it has no body.
	 */
	private void onImplementationCreated() {

		
	}			
}
