/*
 * Shows a topmost progress popup that takes no input and does not auto-hide or animate. show must
 * run first: it creates the progress view, colours it from the theme, adds it and starts it.
 * layoutPopup centres that view. hide does nothing, and the view is stopped and unloaded only in
 * cleanUp.
 */
package com.lorvotor.controls;

public class CPProgressPopupManager extends CPPopupManagerBase
{
	public CPProgressPopupManager(String labelText, ExecutionBlock cancelBlock)
	{
		_labelText = labelText;
		_cancelBlock = cancelBlock;
	}
	
	ProgressDisplayView _progressView;
	String _labelText;
	ExecutionBlock _cancelBlock;
	
	public boolean getAcceptsInput()
	{
		return false;
	}
	
	public boolean getAutoHidesAfterDuration()
	{
		return false;
	}
	
	public boolean getAutoHideWhenClickingOutsideView()
	{
		return false;
	}
	
	public boolean getSupportsAnimating()
	{
		return false;
	}

	public boolean getKeepTopMost()
	{
		return true;
	}
	
	public void layoutPopup(CPPopupContainerView container, CPViewBase parentView, int width, int height)
	{
		super.layoutPopup(container, parentView, width, height);
		
		if (CPStringUtility.isNullOrEmpty(_labelText))
		{
			// Without a label the progress view is square, a quarter of the smaller dimension but
			// no larger than 100 densified units. For example, 400 by 800 gives 100 before the
			// cap.
			int size = (int)Math.min(Math.min(width, height) * 0.25, NativeUIUtility.utility().densify(100));
			container.measureView(_progressView, width / 2 - size / 2, height / 2 - size / 2, size, size);
		}
		else
		{
			int labelTextSize = NativeUIUtility.utility().densify(40);
			
			// With a label the view is 40 densified units tall, and its width is whatever the view
			// needs at that height.
			int labelWidth = _progressView.calculateWidth(labelTextSize);
			
			container.measureView(_progressView, width / 2 - labelWidth / 2, height / 2 - labelTextSize / 2, labelWidth, labelTextSize);
		}
	}
	
	public void hide()
	{
	}
	
	public void cleanUp()
	{
		super.cleanUp();
		this.killProgress();
	}
	
	private void killProgress()
	{
		// The null check lets cleanUp run even if show was never called.
		if (this._progressView != null)
		{
			this._progressView.stop();
			this._progressView.unload();
		}
	}
	
	public void show(CPPopupContainerView container)
	{
		this._progressView = new ProgressDisplayView(true, this._labelText, this._cancelBlock);
		this._progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor().getColor());
        
		container.addView(this._progressView);
		
		_progressView.start();
	}
}
