/*
 * Presents a border model with native views. A CPDecorator wraps the given CPView and clips to its
 * bounds. modelUpdated copies dirty color, width and radius properties onto the child view and
 * turns dirty clip values into negative padding on the decorator. Hiding and parent lookup act on
 * the decorator, not the wrapped child.
 */
package com.lorvotor.controls;

class BorderPresenter extends ModelPresenterBase {

	protected void modelUpdated(XPlatModelBase model, boolean updateFrame)
	{
		super.modelUpdated(model, updateFrame);

		XPlatBorderModel borderModel = (XPlatBorderModel)model;

		CPDecorator parentView = (CPDecorator)this.getElement();
		CPView view = (CPView)parentView.getChild();

		if (model.isDirtyById(XPlatModelBase.backgroundPropertyId))
		{
			view.setBackgroundColor(XPlatformUtility.getNativeColor(model.getBackground()));
		}

		if (borderModel.isDirtyById(XPlatBorderModel.borderPropertyId))
		{
			view.setBorderColor(XPlatformUtility.getNativeColor(borderModel.getBorder()));
		}

		if (borderModel.isDirtyById(XPlatBorderModel.borderLeftWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderTopWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderRightWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderBottomWidthPropertyId))
		{
			// Only the left width is applied, even when a different side is the one marked dirty.
			view.setBorderWidth(borderModel.getBorderLeftWidth());
		}

		if (borderModel.isDirtyById(XPlatBorderModel.cornerRadiusTopLeftPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusTopRightPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomLeftPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomRightPropertyId))
		{
			// Only the top-left radius is applied to the view.
			view.setCornerRadius(borderModel.getCornerRadiusTopLeft());
		}

		if (model.isDirtyById(XPlatModelBase.clipTopPropertyId))
		{
			// The clip is negated and then truncated. A clipTop of 4.7 becomes -4.7 and then
			// padding -4, letting the child extend past the decorator edge, where clipping hides
			// it.
			parentView.setPaddingTop((int)-model.getClipTop());
		}

		if (model.isDirtyById(XPlatModelBase.clipLeftPropertyId))
		{
			parentView.setPaddingLeft((int)-model.getClipLeft());
		}

		if (model.isDirtyById(XPlatModelBase.clipBottomPropertyId))
		{
			parentView.setPaddingBottom((int)-model.getClipBottom());
		}

		if (model.isDirtyById(XPlatModelBase.clipRightPropertyId))
		{
			parentView.setPaddingRight((int)-model.getClipRight());
		}


	}

	protected void setIsHidden(boolean hidden)
	{
		((CPViewCore)this.getElement()).setIsHidden(hidden);
	}

	public BorderPresenter(CPView element)
	{
		// The decorator becomes the presented element, and the given view becomes its only child.
		super(new CPDecorator());
		((CPDecorator)this.getElement()).setChild(element);
		((CPDecorator)this.getElement()).setClipToBounds(true);
	}

	public CPViewCore getParent()
	{
		// This returns the decorator's parent, because the decorator is the element placed in the
		// view tree.
		return (CPViewCore)((CPViewCore)this.getElement()).getParent();
	}

}
