/*
 * Gauge that adds an RPLabelGaugeLayer during setup and keeps its shape on the last snapshot, cast
 * to RPGaugeSnapshot; setShape returns the value it stored.
 */
package com.lorvotor.mobilechart;

public class RPLabelGauge extends RPGaugeBase {

	@Override
	public void setup() 
	{
		super.setup();
		
		this.canvas.layers.add(new RPLabelGaugeLayer());

	}

    public GaugeShape setShape(GaugeShape value)
    {
        ((RPGaugeSnapshot)this._lastSnapshot).shape = value;

        return value;
    }
    
    public GaugeShape getShape()
    {
        return ((RPGaugeSnapshot)this._lastSnapshot).shape;
    } 
	
}
