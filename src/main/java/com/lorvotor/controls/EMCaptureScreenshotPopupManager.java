/*
 * Overlay that floats a camera button and a close button near the bottom right of a popup
 * container, with a move button beneath them. The move button flips the group between a lower and
 * a higher position. The popup stays top-most, is not hidden by outside clicks or a timer, and
 * reports that it takes no input. show reparents the four views into the container, and
 * layoutPopup and prepareForAnimation position them through calculateTop and layoutButtons.
 * capture and cancel close the popup before passing the feedback info to the matching handler.
 */
package com.lorvotor.controls;

class EMCaptureScreenshotPopupManager extends CPPopupManagerBase
{
	/**
	 * Set by the first layoutPopup; from then on, while isShowing, prepareForAnimation lays the
	 * buttons out at their final top instead of below the bottom edge.
	 */
	boolean _alreadyShown;
	boolean _moveButtonIsUp = false;
	EMFeedbackInfo _feedbackInfo;
	ObjectBlock _captureHandler;
	ObjectBlock _cancelHandler;

	CPIconButton _cancelButton;
	CPIconButton _confirmButton;
	CPIconLabelButton _moveButton;
	CPInteractionView _moveButtonBackground;

	public EMCaptureScreenshotPopupManager(EMFeedbackInfo feedbackInfo, ObjectBlock captureHandler, ObjectBlock cancelHandler)
	{
		_feedbackInfo = feedbackInfo;
		_captureHandler = captureHandler;
		_cancelHandler = cancelHandler;

		_cancelButton = this.createButton(CPTheme.buttonGuideStyleMedium, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() { public void invoke(int x, int y) {
			EMCaptureScreenshotPopupManager.this.cancel();
		} });
		_cancelButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), null);
		_cancelButton.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));
		ThemeManager.theme().applyLevel3Shadow(_cancelButton.getShadowView());

		_confirmButton = this.createButton(CPTheme.buttonGuideStyleMediumLarge, EMIcons.icons().getCameraIcon(), new PointExecutionBlock() { public void invoke(int x, int y) {
			EMCaptureScreenshotPopupManager.this.capture();
		} });
		ThemeManager.theme().applyLevel3Shadow(_confirmButton.getShadowView());

		_moveButtonBackground = new CPInteractionView();
		// The strip behind the move button and the button itself both toggle the position, so the
		// tap area spans the full width of the button group.
		_moveButtonBackground.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { updateMovePosition(!_moveButtonIsUp); } });
		_moveButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_moveButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.captureScreenMove));
		_moveButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
		_moveButton.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));
		_moveButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { EMCaptureScreenshotPopupManager.this.updateMovePosition(!EMCaptureScreenshotPopupManager.this._moveButtonIsUp); } });
		ThemeManager.theme().applyLevel3Shadow(_moveButton.getShadowView());

		// Sets the initial 90-degree rotation; when the button has no parent yet, no layout
		// animation runs.
		this.updateMovePosition(false);
	}

	public EMCaptureScreenshotPopupManager(String contextId, EMFeedbackInfo feedbackInfo, ObjectBlock captureHandler, ObjectBlock cancelHandler)
	{
		this(feedbackInfo, captureHandler, cancelHandler);
	}

	private void updateMovePosition(boolean up)
	{
		_moveButtonIsUp = up;
		if (_moveButtonIsUp) {
			_moveButton.setIconRotation(270, true);
		}
		else {
			_moveButton.setIconRotation(90, true);
		}

		// The parent is expected to be the popup container that show added the button to; the
		// layout is re-run inside its animation, with a top recalculated for the new state.
		final CPPopupContainerView popupContainer = (CPPopupContainerView)_moveButton.getParent();
		if (popupContainer != null) {
			popupContainer.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() { public void invoke() {
				EMCaptureScreenshotPopupManager.this.layoutButtons(
					popupContainer,
					popupContainer,
					popupContainer.getCurrentWidth(),
					popupContainer.getCurrentHeight(),
					EMCaptureScreenshotPopupManager.this.calculateTop(popupContainer.getCurrentHeight())); 
			}}, null);
		}
	}

	public boolean getAcceptsInput()
	{
		return false;
	}

	public boolean getAutoHideWhenClickingOutsideView()
	{
		return false;
	}

	public boolean getAutoHidesAfterDuration()
	{
		return false;
	}

	public boolean getKeepTopMost()
	{
		return true;
	}

	public boolean getSupportsBackgroundView()
	{
		return false;
	}

	private void cancel()
	{
		this.closePopup(true);
		if (_cancelHandler != null) {
			_cancelHandler.invoke(_feedbackInfo);
		}
	}

	private void capture()
	{
		// The popup is closed first and the handler then gets the feedback info; capture passes
		// false to closePopup where cancel passes true.
		this.closePopup(false);
		if (_captureHandler != null) {
			_captureHandler.invoke(_feedbackInfo);
		}
	}

	private CPIconButton createButton(String styleName, PathIcon icon, PointExecutionBlock clickHandler)
	{
		CPIconButton button = new CPIconButton(styleName, CPIconButtonStyle.ACCENT);
		button.setIcon(icon);
		button.addClickHandler(clickHandler);
		return button;
	}

	public void hide() { }

	public void layoutPopup(CPPopupContainerView popup, CPViewBase parent, int currentWidth, int currentHeight)
	{
		super.layoutPopup(popup, parent, currentWidth, currentHeight);

		_alreadyShown = true;
		int top = this.calculateTop(currentHeight);
		this.layoutButtons(popup, parent, currentWidth, currentHeight, top);
	}

	public void prepareForAnimation(CPPopupContainerView popup, CPViewBase parent, int width, int height)
	{
		super.prepareForAnimation(popup, parent, width, height);

		// Starts the buttons one padding below the bottom edge, so the first animation moves them
		// up into place.
		int top = height + ThemeManager.theme().getPadding10();
		if (this.isShowing && _alreadyShown) {
			top = this.calculateTop(height);
		}

		this.layoutButtons(popup, parent, width, height, top);
	}

	private int calculateTop(int popupHeight)
	{
		_confirmButton.calculateSizeToFit();
		int confirmButtonSize = _confirmButton.getCalculatedWidth();
		_moveButton.calculateSizeToFit();
		int moveButtonHeight = _moveButton.getCalculatedHeight();

		// Group height is the confirm button size plus the move button height and two paddings.
		// For example, popup height 800, confirm 64, move 40 and paddings 10 and 5 give 119, so
		// the top is 681 when down and 562 when up.
		int groupHeight = confirmButtonSize + moveButtonHeight + ThemeManager.theme().getPadding10() + ThemeManager.theme().getPadding5();
		int top = popupHeight - groupHeight;

		if (_moveButtonIsUp) {
			top -= groupHeight;
		}

		return top;
	}

	private void layoutButtons(CPPopupContainerView popup, CPViewBase parent, int currentWidth, int currentHeight, int top)
	{
		int spacing = ThemeManager.theme().getPadding10();

		_confirmButton.calculateSizeToFit();
		int confirmButtonSize = _confirmButton.getCalculatedWidth();
		_cancelButton.calculateSizeToFit();
		int cancelButtonSize = _cancelButton.getCalculatedWidth();
		_moveButton.calculateSizeToFit();
		int moveButtonWidth = _moveButton.getCalculatedWidth();
		int moveButtonHeight = _moveButton.getCalculatedHeight();

		// position the 2 buttons next to each other
		int buttonTop = top + (confirmButtonSize - cancelButtonSize) / 2;

		int totalWidth = confirmButtonSize + spacing + cancelButtonSize;
		// The confirm button sits flush right, inset by a 40 padding on large screens or the
		// normal spacing otherwise. With width 400, confirm 64, cancel 48 and spacing 10,
		// confirm's left is 326 and cancel's left is 268. Cancel also sits 8 pixels lower, so the
		// two buttons are vertically centered.
		int left = currentWidth - confirmButtonSize;
		if (EMUtility.isLargeScreenMode()) {
			left = left - ThemeManager.theme().getPadding40();
		}
		else {
			left = left - spacing;
		}
		popup.measureView(_confirmButton, left, top, confirmButtonSize, confirmButtonSize);
		left -= spacing + cancelButtonSize;
		popup.measureView(_cancelButton, left, buttonTop, cancelButtonSize, cancelButtonSize);

		// start the "move button" immediately after the 2 buttons
		top += confirmButtonSize;
		// The strip spans totalWidth from cancel's left and ends at confirm's right edge, 268 to
		// 390 in the example above.
		popup.measureView(_moveButtonBackground, left, top, totalWidth, moveButtonHeight);

		// now center it horizontally under the 2 buttons
		top += ThemeManager.theme().getPadding5();
		popup.measureView(_moveButton, left + (totalWidth - moveButtonWidth) / 2, top, moveButtonWidth, moveButtonHeight);
	}

	public void show(CPPopupContainerView popup)
	{
		// Only the confirm button's parent is checked, and all four views are detached from it
		// before being re-added to this popup container.
		if (_confirmButton.getParent() != null) {
			CPViewBase p = (CPViewBase)_confirmButton.getParent();
			p.removeView(_confirmButton);
			p.removeView(_cancelButton);
			p.removeView(_moveButtonBackground);
			p.removeView(_moveButton);
		}

		popup.addView(_confirmButton);
		popup.addView(_cancelButton);
		popup.addView(_moveButtonBackground);
		popup.addView(_moveButton);
	}

}
