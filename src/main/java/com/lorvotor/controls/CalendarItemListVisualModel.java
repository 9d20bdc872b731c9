/*
 * Holds the bar layer and the bar text layer that a calendar item list draws into, and remembers
 * the model version last laid out so a caller can compare it with the view's version to spot stale
 * held models.
 */
package com.lorvotor.controls;

class CalendarItemListVisualModel extends XPlatVisualModel
{


    private int _modelVersion;

    public CalendarItemListVisualModel()
    {
        _barLayer = new XPlatModelLayer("BarLayer");

        _barTextLayer = new XPlatModelLayer("BarTextLayer");


    }


    /**
     * Adding bars first and text second puts each text layer after its bars in the layer list.
     */
    @Override
    protected void updateLayerOrder()
    {
        XPlatList<XPlatModelLayer> layers = this.getModelLayers();
        layers.add(this.getBarLayer());
        layers.add(this.getBarTextLayer());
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


    public int setModelVersion(int value)
    {
        _modelVersion = value;
        return value;
    }

    public int getModelVersion()
    {
        return _modelVersion;
    }


}
