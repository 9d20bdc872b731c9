/*
 * Shows a search box's result list as a popup attached directly under the box, inside one
 * bordered, clipped container that holds both the search box view and the list. Four
 * click-catching blackout views are built once, added to the popup container before the base show
 * runs, and laid out around the box's blackout view so that clicking them closes the popup.
 * measureContainer only records the list height, and layoutCaptureView uses that stored height to
 * stack the list below the box. Enter is forwarded to the search box, and its text view gains
 * focus after showing and loses it on cleanup.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;

import java.util.ArrayList;

public class CPSearchPopupManager extends CPPopupListManager
{
	
	/**
	 * Bordered, rounded, clipped view that holds the search box on top and the list below it, so
	 * both share one outline.
	 */
	CPView _captureContainer;
	
	/**
	 * Last height handed to measureContainer; layoutCaptureView uses it as the list height under
	 * the box.
	 */
	int _containerHeight;
	
	/**
	 * Four views placed above, right, below and left of the blackout view; layoutPopup depends on
	 * this index order.
	 */
	ArrayList _blackoutAreas;
	
	public CPSearchPopupManager(CPSearchBox searchBox, CPSearchBox relativeView, ArrayList availableViews) {
		super(searchBox, relativeView, false, null, 1, availableViews, CPPopupPosition.BELOW, true, null, NativeUIUtility.utility().densify(500), searchBox.getCurrentWidth());
		
		setHideArrow(true);
		
		_blackoutAreas = new ArrayList();
		
		for (int i = 0; i < 4; i++)
		{
			CPViewBase blackoutArea = new CPPopupContainerBackgroundView();
			blackoutArea.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
			
			blackoutArea.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					onBlackoutAreaClicked();
				}
			});
			
			// Each area closes the popup when clicked, which replaces the base auto-hide that
			// getAutoHideWhenClickingOutsideView turns off.
			_blackoutAreas.add(blackoutArea);
		}
	}
	
	public ArrayList getSupportedKeyCommands() {
		
		ArrayList supportedKeyCommands = super.getSupportedKeyCommands();
		// Adds Enter to the inherited commands, so the list keeps its base key handling and Enter
		// still submits the search.
		supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo(KeyEvent.KEYCODE_ENTER), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo keyCombo) {
				enterPressed();
			}
		}));
		return supportedKeyCommands;
	}
	
	private void enterPressed() {
		getSearchBox().enterPressed();
	}
	
	private void onBlackoutAreaClicked() {
		closePopup(false);
	}
	
	public CPSearchBox getSearchBox() {
		return (CPSearchBox)getCaptureView();
	}
	
	public void finishedShowing() {
		super.finishedShowing();
		((CPSearchBox)getCaptureView()).getTextView().setFocus();
	}
	
	protected int getCornerRadius() {
		return ThemeManager.theme().getItemCornerRadius();
	}
	
	public void cleanUp() {
		super.cleanUp();
		((CPSearchBox)getCaptureView()).getTextView().clearFocus();
	}
	
	protected void addCaptureView(CPPopupContainerView container) {
		_captureContainer = new CPView();
		// Its corner radius matches getCornerRadius, and clipping keeps the list's square corners
		// inside that outline.
		_captureContainer.setCornerRadius(getCornerRadius());
		_captureContainer.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		_captureContainer.setBorderColor(ThemeManager.theme().getDividerColorOverMain().getNative());
		_captureContainer.setClipToBounds(true);
		container.addView(_captureContainer);
				
		// The capture view is placed inside the shared container rather than directly in the popup
		// container.
		_captureContainer.addView(getCaptureView());
	}
	
	protected void addContainerView(CPPopupContainerView container) {
		// This depends on addCaptureView having already created _captureContainer.
		_captureContainer.addView(getContainerView());
	}
	
	public void show(CPPopupContainerView container) {
		// The blackout areas go into the container before the base show, so they are added before
		// anything the base adds.
		for (int i = 0; i < _blackoutAreas.size(); i++)
		{
			container.addView((CPViewBase)_blackoutAreas.get(i));
		}
		
		super.show(container);
	}
	
	public void layoutPopup(CPPopupContainerView container, CPViewBase backgroundView, int width, int height) {
		super.layoutPopup(container, backgroundView, width, height);
		
		if (getSearchBox().getDisableBlackoutArea())
		{
			// With the blackout disabled, each area is measured to zero size, so none of them can
			// catch a click.
			container.measureView((CPViewBase)_blackoutAreas.get(0), 0, 0, 0, 0, 0.0);
			container.measureView((CPViewBase)_blackoutAreas.get(1), 0, 0, 0, 0, 0.0);
			container.measureView((CPViewBase)_blackoutAreas.get(2), 0, 0, 0, 0, 0.0);
			container.measureView((CPViewBase)_blackoutAreas.get(3), 0, 0, 0, 0, 0.0);
		}
		else
		{
			CPViewBase relativeTo = getSearchBox().getBlackoutView();
			
			CPPoint location = relativeTo.translatePoint(new CPPoint(0, 0), container);
			int nativeLeft = (int)location.x;
			int nativeTop = (int)location.y;		
					
			int nativeWidth = relativeTo.getCurrentWidth();
			int nativeHeight = relativeTo.getCurrentHeight();
			
			// The four rectangles leave only the blackout view uncovered. For example, with a
			// 1000x800 container and the view at (100,50) sized 300x40, the areas are
			// (100,0,300,50) above, (400,0,600,800) on the right, (100,90,300,710) below, and
			// (0,0,100,800) on the left.
			container.measureView((CPViewBase)_blackoutAreas.get(0), nativeLeft, 0, nativeWidth, nativeTop, 1.0);
			container.measureView((CPViewBase)_blackoutAreas.get(1), nativeLeft + nativeWidth, 0, width - (nativeLeft + nativeWidth), height, 1.0);
			container.measureView((CPViewBase)_blackoutAreas.get(2), nativeLeft, nativeTop + nativeHeight, nativeWidth, height - (nativeTop + nativeHeight), 1.0);			
			container.measureView((CPViewBase)_blackoutAreas.get(3), 0, 0, nativeLeft, height, 1.0);
		}
	}
	
	protected void layoutCaptureView(CPPopupContainerView container) {
		int relativeWidth = relativeView.getCurrentWidth();
		int relativeHeight = relativeView.getCurrentHeight();
		
		CPPoint location = relativeView.translatePoint(new CPPoint(0, 0), container);
		
		_captureContainer.measureView(getCaptureView(), 0, 0, relativeWidth, relativeHeight, 1.0);
		// The shared container starts at the relative view's position and grows downward by the
		// list height. For example, a 300x40 box with _containerHeight 200 gives a 300x240
		// container, and the list is placed at y 40 with height 200.
		container.measureView(_captureContainer, (int)location.x, (int)location.y, relativeWidth, relativeHeight + _containerHeight, 1.0);
			
		ensureContainerSizesAreUpdated(relativeWidth, _containerHeight);
					
		_captureContainer.measureView(getContainerView(), 0, relativeHeight, relativeWidth, _containerHeight, 1.0);
			
		// The shadow matches the whole box-plus-list rectangle so that it outlines both together.
		container.measureView(getShadowView(), (int)location.x, (int)location.y, relativeWidth, relativeHeight + _containerHeight, 1.0);
	}
	
	protected void measureContainer(CPPopupContainerView container, boolean animate, int newX, int newY, int newWidth, int newHeight, double newOpacity) {
		// The list is not positioned here; only the height is kept, and layoutCaptureView places
		// the list inside the shared container.
		_containerHeight = newHeight;
	}
			
	public boolean getAutoHideWhenClickingOutsideView() {
		return false;
	}
	
	protected int getContainerCornerRadius() {
		// Zero because the shared container already rounds and clips the corners.
		return 0;
	}
	
	protected boolean getManuallyHandleCaptureView() {
		return true;
	}

	public boolean getSupportsAnimating() {
		return false;
	}
	
	public boolean getSupportsBackgroundView() {
		return false;
	}
}
