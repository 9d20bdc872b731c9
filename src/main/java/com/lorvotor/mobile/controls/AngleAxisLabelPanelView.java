/*
 * Measures each angle axis label and produces its bounds centered on the point the model's point
 * function gives for the label's value. determineLargestLabels also records the largest label and
 * render sizes on the model, which AngleAxisLabelPanel uses to set its extent; every margin method
 * returns 0, so label and render sizes match.
 */
package com.lorvotor.mobile.controls;

class AngleAxisLabelPanelView extends AxisLabelPanelBaseView
{
	private AngleAxisLabelPanel _angleModel;
	
	protected AngleAxisLabelPanel setAngleModel(AngleAxisLabelPanel value)
	{
		_angleModel = value;
		return value;
	}
	
	protected AngleAxisLabelPanel getAngleModel()
	{
		return _angleModel;
	}
	
	public AngleAxisLabelPanelView(AngleAxisLabelPanel model)
	{
		super(model);
		
		this.setAngleModel(model);
	}
	
	public void onInit()
	{
		super.onInit();

		this.getAngleModel().setClipLabelsToBounds(true);
	}
	
	public void determineLargestLabels(List__1<Rect> boundsRects, List__1<Boolean> isOverlay)
	{
		// Starting at the lowest double lets the first label set each maximum; with no text blocks
		// they stay at -Double.MAX_VALUE.
		this.getAngleModel().setLargestWidth(-java.lang.Double.MAX_VALUE);
		this.getAngleModel().setLargestHeight(-java.lang.Double.MAX_VALUE);
		this.getAngleModel().setLargestRenderWidth(-java.lang.Double.MAX_VALUE);
		this.getAngleModel().setLargestRenderHeight(-java.lang.Double.MAX_VALUE);
		// Appends to the caller's lists without clearing them and reads a label position per text
		// block, so positions must be at least as many as blocks and getGetPoint must be set.
		for (int labelIndex = 0; labelIndex < this.getModel().getTextBlocks().getCount(); labelIndex++)
		{
			FrameworkElement text = this.getModel().getTextBlocks().inner[labelIndex];
			LabelPosition labelPos = this.getModel().getLabelPositions().inner[labelIndex];
			boolean isOverlay_temp = labelPos.getIsOverlay();
			Point pt = this.getAngleModel().getGetPoint().invoke(labelPos.getValue());
			double labelXDiff = 0;
			double labelYDiff = 0;
			double renderWidth = this.getDesiredWidth(text);
			double renderHeight = this.getDesiredHeight(text);

            double width = this.getLabelLeftMargin() + renderWidth + this.getLabelRightMargin();
            double height = this.getLabelTopMargin() + renderHeight + this.getLabelBottomMargin();

			// Centers the rect on the point: a point at (100, 50) with a 40 by 20 label gives a
			// rect at (80, 40).
			double xDiff = pt.getX() - (width / 2 + labelXDiff);
			double yDiff = pt.getY() - (height / 2 + labelYDiff);

			// save the largest height, largest width in the model
			this.getAngleModel().setLargestRenderWidth(Math.max(renderWidth, this.getAngleModel().getLargestRenderWidth()));
			this.getAngleModel().setLargestRenderHeight(Math.max(renderHeight, this.getAngleModel().getLargestRenderHeight()));

			this.getAngleModel().setLargestWidth(Math.max(width, this.getAngleModel().getLargestWidth()));
			this.getAngleModel().setLargestHeight(Math.max(height, this.getAngleModel().getLargestHeight()));

			boundsRects.add(new Rect(xDiff, yDiff, width, height));
			isOverlay.add(isOverlay_temp);
		}
	}
	
	public double getLabelBottomMargin()
	{
		return 0;
	}
	
	public double getLabelLeftMargin()
	{
		return 0;
	}
	
	public double getLabelRightMargin()
	{
		return 0;
	}
	
	public double getLabelTopMargin()
	{
		return 0;
	}
}
