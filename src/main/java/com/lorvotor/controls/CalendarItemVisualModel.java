/*
 * Visual model with two named layers, bars and bar text, created in the constructor.
 * updateLayerOrder appends them to the model's layer list in that order.
 */
package com.lorvotor.controls;

class CalendarItemVisualModel extends XPlatVisualModel
{
	public CalendarItemVisualModel()
	{
		this._barLayer = new XPlatModelLayer("BarLayer");
		this._barTextLayer = new XPlatModelLayer("BarTextLayer");

	}
	
	@Override
	protected void updateLayerOrder()
	{
		XPlatList<XPlatModelLayer> layerOrder = this.getModelLayers();
		layerOrder.add(this.getBarLayer());
		layerOrder.add(this.getBarTextLayer());
	}
	
	private XPlatModelLayer _barLayer;
	public XPlatModelLayer getBarLayer()
	{
		return _barLayer;
	}
	
	private XPlatModelLayer _barTextLayer;
	public XPlatModelLayer getBarTextLayer()
	{
		return _barTextLayer;
	}
}
