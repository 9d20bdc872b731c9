package com.lorvotor.mobile.controls;

/**
 * Draws the badge rectangle for an AnnotationBadge and the most recently loaded image inside it.
 */
class AnnotationBadgeView
{
	
	//#region Members
	
	private AnnotationBadge _model;
	private Rectangle _badgeRect;
	private Object _badgeImageData;
	
	//#endregion
	
	//#region Properties
	
	public Rectangle getBadgeRect()
	{
		return _badgeRect;
	}
	
	//#endregion
	
	//#region Setup
	
	public AnnotationBadgeView(AnnotationBadge model)
	{
		_model = model;
		_badgeRect = new Rectangle();
		// Size comes from the model's width and height, which only the model's updateVisuals sets.
		this.updateVisuals();
	}
	
	//#endregion
	
	//#region Methods
	
	// Copies size and styling from the model onto the badge rectangle.
	public void updateVisuals()
	{
		_badgeRect.setWidth(_model.getWidth());
		_badgeRect.setHeight(_model.getHeight());
		_badgeRect.setRadiusX(_model.getRadius());
		_badgeRect.setRadiusY(_model.getRadius());
		_badgeRect.setFill(_model.getBackground());
		_badgeRect.setStroke(_model.getBorderBrush());
		// Only the left thickness is used, as a uniform stroke width.
		_badgeRect.setStrokeThickness(_model.getBorderThickness().getLeft());
	}
	
	/**
	 * Null clears the image. With an owner, the axis invalidates its labels and re-renders.
	 * Without one, the data is only stored.
	 */
	public void imageReady(Object imageData)
	{
		_badgeImageData = imageData;
		if (_model.getOwner() != null)
		{
			_model.getOwner().setMustInvalidateLabels(true);
			_model.getOwner().renderAxis();
		}
	}
	
	public void render(RenderingContext rc)
	{
		if (_model.getVisibility() == Visibility.VISIBLE)
		{
			// The left margin shifts the badge right. No top margin is applied.
			_badgeRect.setCanvasLeft(_model.getCanvasLeft() + _model.getMargin().getLeft());
			_badgeRect.setCanvasTop(_model.getCanvasTop());
			_badgeRect.setCanvasZIndex(_model.getCanvasZIndex());
			rc.renderRectangle(_badgeRect);
			if (_badgeImageData != null)
			{
				// Check for border thickness
				double borderThickness = _model.getBorderThickness().getLeft();
				// Get coordinates
				double iLeft = _badgeRect.getCanvasLeft();
				// The inner area is inset by half the border on each side to stay inside the
				// stroke. For example, a 24 x 24 badge with a border of 2 leaves 22 x 22, starting
				// 1 in.
				double iTop = _badgeRect.getCanvasTop() + borderThickness / 2;
				double iWidth = _badgeRect.getWidth() - borderThickness;
				double iHeight = _badgeRect.getHeight() - borderThickness;
				// clip to the area inside the border
				rc.save();
				Rectangle clip = new Rectangle();
				clip.setCanvasLeft(iLeft + borderThickness / 2);
				clip.setCanvasTop(iTop);
				clip.setWidth(iWidth);
				clip.setHeight(iHeight);
				clip.setRadiusX(_badgeRect.getRadiusX());
				clip.setRadiusY(_badgeRect.getRadiusY());
				rc.setClipRect(clip);
				rc.drawImage(_badgeImageData, clip.getCanvasLeft(), iTop, iWidth, iHeight, 1);
				rc.restore();
			}
		}
	}
	
	//#endregion
}
