package com.lorvotor.mobile.controls;

class RadialAxisLabelPanelView extends HorizontalAxisLabelPanelBaseView
{
	protected RadialAxisLabelPanel setRadialModel( RadialAxisLabelPanel value )
	{
		this._radialModel = value;
		return value;
	}
	
	private RadialAxisLabelPanel _radialModel;
	protected RadialAxisLabelPanel getRadialModel()
	{
		return this._radialModel;
	}
	
	/**
	 * Constructor
	 */
	public RadialAxisLabelPanelView( RadialAxisLabelPanel model )
	{
		super( model );
		
		this.setRadialModel(model);
	}
	
	/**
	 * 
	 * @param labelBlock 
	 * @param angle 
	 * @param localOffset 
	 */
	public void setLabelRotationalTransform(FrameworkElement labelBlock, double angle, double localOffset)
	{
		// localOffset is the −1..1 factor from the model. For example, a width of 80 and a factor
		// of 0.5 give an offset of 20.
		double offsetDistance = localOffset * this.getDesiredWidth(labelBlock) / 2;
		
		TransformGroup transformSet = new TransformGroup();
		{
			// rotate the label
			RotateTransform rotation = new RotateTransform();
			rotation.setAngle(angle);
			// Rotates about the label's own center.
			rotation.setCenterX(this.getDesiredWidth(labelBlock) / 2);
			rotation.setCenterY(this.getDesiredHeight(labelBlock) / 2);
			transformSet.getChildren().add(rotation);
			
			// translate left
			TranslateTransform translateLeft = new TranslateTransform();
			// The transform group rotates first, then shifts the label left by half its width so
			// it is centered on its anchor.
			translateLeft.setX(-this.getDesiredWidth(labelBlock) / 2);
			// set up offset vertically to center things (for plain full text)
			translateLeft.setY(offsetDistance);
			transformSet.getChildren().add(translateLeft);
		}
		
		labelBlock.setRenderTransform(transformSet);
	}
	
	public void clearPanelRotation()
	{
		this.getModel().setRenderTransform(null);
	}
	
	/**
	 * 
	 * @param finalSize 
	 */
	public void applyPanelRotation(Size finalSize)
	{
		// The chart center at window y 0.5, mapped to the viewport.
		double top = ViewportUtils.transformYToViewport(.5, this.getModel().getWindowRect(), this.getModel().getViewportRect());

		com.lorvotor.mobile.controls.RotateTransform rotationSet = new com.lorvotor.mobile.controls.RotateTransform();
		// The crossing angle is stored in radians; RotateTransform takes degrees.
		rotationSet.setAngle(this.getRadialModel().getCrossingAngle() * 180 / Math.PI);
		rotationSet.setCenterX(this.getRadialModel().getRotationCenter().getX());
		// The rotation center Y is a fraction of the final height, offset by the chart center's
		// viewport position.
		rotationSet.setCenterY(this.getRadialModel().getRotationCenter().getY() * finalSize.getHeight() + top);

		this.getModel().setRenderTransform(rotationSet);
	}
	
	/**
	 * Our extents are dependent on the labels layout. this needs to always be set correctly.
	 */
	protected void onExtentChangedAfterArrange()
	{
		super.onExtentChangedAfterArrange();

		// we need to layout our labels after our extents have been updated so they will always be arranged for the extents.
		this.getModel().arrangeLabels(new Size(this.getModel().getLabelViewport().getWidth(), this.getModel().getLabelViewport().getHeight()));
	}
}
