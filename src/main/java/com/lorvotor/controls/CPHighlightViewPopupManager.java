/*
 * Popup behaviour that shows a snapshot of one view at that view's own position, with a
 * transparent click catcher over it. show creates the image view and click handler. updateCapture
 * runs after each layout and animation preparation; it refreshes the snapshot and places both
 * views at the view's origin in popup coordinates. A click on the snapshot runs the optional
 * callback and then closes the popup.
 */
package com.lorvotor.controls;

public class CPHighlightViewPopupManager extends CPPopupManagerBase
{
	CPViewBase _captureView = null;
	ExecutionBlock _captureViewClicked;
	CPImageView _imageView = null;

	public CPHighlightViewPopupManager(CPViewBase captureView, ExecutionBlock captureViewClicked)
	{
		_captureView = captureView;
		_captureViewClicked = captureViewClicked;
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void show(CPPopupContainerView popup)
	{
		if (_captureView != null)
		{
			_imageView = new CPImageView();
			popup.addView(_imageView);

			_imageClickHandler = new CPInteractionView();
			// The callback runs before closePopup(true), and a null callback only closes the
			// popup.
			_imageClickHandler.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { if (_captureViewClicked != null) { _captureViewClicked.invoke(); } closePopup(true); }  });
			_imageClickHandler.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(0, 0, 0, 0)));

			popup.addView(_imageClickHandler);
		}
	}

	@Override
	public void layoutPopup(CPPopupContainerView popup, CPViewBase view, int width, int height)
	{
		super.layoutPopup(popup, view, width, height);

		updateCapture(popup);
	}

	@Override
	public void prepareForAnimation(CPPopupContainerView popup, CPViewBase view, int width, int height)
	{
		super.prepareForAnimation(popup, view, width, height);

		updateCapture(popup);
	}

	@Override
	public boolean getAcceptsInput()
	{
		return false;
	}

	private void updateCapture(CPPopupContainerView popup)
	{
		// Skipped when the view has no parent. Otherwise this uses _imageView and
		// _imageClickHandler, so show must have created them first.
		if (_captureView != null && _captureView.getParent() != null)
		{
			int width =  _captureView.getCurrentWidth(),
				height =  _captureView.getCurrentHeight();

			// Only recapture the image when the size changed.
			if (_prevW != width || _prevH != height)
			{
				_prevW = width;
				_prevH =  height;
				_imageView.setImage(_captureView.captureImage());
			}

			CPPoint translatedOrigin = _captureView.translatePoint(new CPPoint(0, 0), popup);

			popup.measureView(_imageView, (int)translatedOrigin.x, (int)translatedOrigin.y, width, height, 1);
			popup.measureView(_imageClickHandler, (int)translatedOrigin.x, (int)translatedOrigin.y, width, height, 1);
		}
	}

	/**
	 * Both start at 0, so the first capture happens as soon as either dimension of the view is
	 * non-zero.
	 */
	int _prevW, _prevH;
	CPInteractionView _imageClickHandler;

	@Override
	public boolean getAutoHideWhenClickingOutsideView()
	{
		return true;
	}

	@Override
	public boolean getAutoHidesAfterDuration()
	{
		return false;
	}
}
