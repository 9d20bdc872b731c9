/*
 * Popup behaviour that darkens everything around one view while leaving the view itself uncovered.
 * The constructor builds four blackout views; show adds them, and layoutBlackOutAreas positions
 * them. They are placed at opacity 0 while the animation is prepared and at 1 at layout. The popup
 * takes no input, has no background view, and is set to hide after a duration or on an outside
 * click.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPHighlightAreaPopupManager extends CPPopupManagerBase
{
	CPViewBase _highlightView = null;
	ArrayList _blackoutAreas = null;

	/**
	 * The constructor.
	 * @param highlightView The view to highlight upon showing the popup.
	 */
	public CPHighlightAreaPopupManager(CPViewBase highlightView)
	{
		_highlightView = highlightView;

		_blackoutAreas = new ArrayList();

		// Exactly four areas are needed because layoutBlackOutAreas reads indexes 0 to 3.
		for (int i = 0; i < 4; i++)
		{
			CPViewBase area = new CPViewBase();
			area.setBackgroundColor(ColorUtility.convertToNative(getBackgroundViewColor()));

			_blackoutAreas.add(area);
		}
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void show(CPPopupContainerView popup)
	{
		for (int i = 0; i < _blackoutAreas.size(); i++)
		{
			popup.addView((CPViewBase)_blackoutAreas.get(i));
		}
	}

	private void layoutBlackOutAreas(CPPopupContainerView popup, int width, int height, double alphaValue)
	{
		// The highlight's origin is translated into popup coordinates. The four rectangles lie
		// above it, right of it at full height, below it, and left of it at full height. For a
		// 400x300 popup and an 80x40 view at (100,50) they are (100,0,80,50), (180,0,220,300),
		// (100,90,80,210) and (0,0,100,300).
		CPPoint translatedPoint = _highlightView.translatePoint(new CPPoint(0, 0), popup);

		int l = (int)translatedPoint.x , t = (int)translatedPoint.y;
		int w = _highlightView.getCurrentWidth();
		int h = _highlightView.getCurrentHeight();

		popup.measureView((CPViewBase)_blackoutAreas.get(0), l, 0, w, t, alphaValue);
		popup.measureView((CPViewBase)_blackoutAreas.get(1), l + w, 0, width - (l + w), height, alphaValue);
		popup.measureView((CPViewBase)_blackoutAreas.get(2), l, t + h, w, height - (t + h), alphaValue);
		popup.measureView((CPViewBase)_blackoutAreas.get(3), 0, 0, l, height, alphaValue);
	}

	@Override
	public void prepareForAnimation(CPPopupContainerView popup, CPViewBase view, int width, int height)
	{
		super.prepareForAnimation(popup, view, width, height);

		layoutBlackOutAreas(popup, width, height, 0);
	}

	@Override
	public void layoutPopup(CPPopupContainerView popup, CPViewBase view, int width, int height)
	{
		super.layoutPopup(popup, view, width, height);

		layoutBlackOutAreas(popup, width, height, 1);
	}

	@Override
	public boolean getAcceptsInput()
	{
		return false;
	}

	@Override
	public double getAutoHideDuration()
	{
		return 750;
	}

	@Override
	public boolean getAutoHideWhenClickingOutsideView()
	{
		return true;
	}

	@Override
	public boolean getAutoHidesAfterDuration()
	{
		return true;
	}

	@Override
	public boolean getSupportsAnimating()
	{
		return false;
	}

	@Override
	public boolean getSupportsBackgroundView()
	{
		return false;
	}

	@Override
	public boolean getSupportsKeyboard()
	{
		return false;
	}
}
