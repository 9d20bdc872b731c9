/*
 * Shows a modal confirmation dialog with a close button, title, subtitle, an icon in a shadowed
 * frame, a confirm button, an optional cancel button and an optional "don't show again" checkbox.
 * Pressing confirm runs confirmed: it optionally shows progress, records the dismissal in the user
 * state when the checkbox is ticked, passes the popup id to the confirm block, and closes the
 * dialog unless waitOnConfirmation is set. In that case the dialog stays open, and unload hides
 * the progress. sizeChanged chooses between two layouts. When the icon has room, the labels sit at
 * the top and the buttons and checkbox are anchored to the bottom; otherwise the icon is hidden
 * and the rest is centred vertically.
 */
package com.lorvotor.controls;

public class EMConfirmDialog extends CPViewBase implements CPPopupViewDelegate
{
	/**
	 * Flipped by each checkbox click and read only in confirmed.
	 */
	boolean _dontShowAgain;
	private String _popupId;
	CPIconLabelButton _closeButton;
	CPLabel _titleLabel;
	CPLabel _subtitleLabel;
	PathIconView _iconView;
	CPView _shadowView;
	StringBlock _confirmBlock;
	CPIconLabelButton _confirmButton;
	CPIconLabelButton _cancelButton;
	/**
	 * Set only when a non-empty key is passed, so it stays null when no checkbox exists.
	 */
	String _userstateDismissKey;
	CPCheckBox _dontShowAgainCheckbox;
	/**
	 * When true, confirming shows progress and leaves the dialog open; unload hides that progress
	 * again.
	 */
	boolean _waitOnConfirmation;
	
	/**
	 * A null or empty confirmButtonTitle falls back to the localized OK text; showCancel adds a
	 * second button, and an empty userStateDismissKey means no checkbox.
	 */
	public EMConfirmDialog(String contextId, String title, String subtitle, PathIcon icon, String confirmButtonTitle, StringBlock confirmBlock, boolean showCancel, String userStateDismissKey, boolean waitOnConfirmation)
	{
		super(contextId);
		
		_closeButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		// The close button dismisses without running the confirm block or recording a dismissal.
		_closeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				close();
			}
		});
		this.addView(_closeButton);

		_titleLabel = new CPLabel(this.getContextId());
		_titleLabel.setGravity(17);
		_titleLabel.setTextWrapping(true);
		_titleLabel.setTextClipping(false);
		_titleLabel.setText(title);
		this.addView(_titleLabel);
		
		_subtitleLabel = new CPLabel(this.getContextId());
		_subtitleLabel.setGravity(17);
		_subtitleLabel.setTextWrapping(true);
		_subtitleLabel.setTextClipping(false);
		_subtitleLabel.setText(subtitle);
		this.addView(_subtitleLabel);
		
		_iconView = new PathIconView(this.getContextId());
		_iconView.outlineOnly = false;
		_iconView.setClipToBounds(true);
		_iconView.setIcon(icon);
		
		// The rounded, shadowed frame around the icon; layout hides and shows it together with the
		// icon.
		_shadowView = new CPView(this.getContextId());
		_shadowView.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		_shadowView.addView(_iconView);
		_shadowView.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
		this.getCurrentTheme().applyLevel2Shadow(_shadowView);
		this.addView(_shadowView);
		
		// May be null; confirmed checks for null before invoking it.
		_confirmBlock = confirmBlock;
		_confirmButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_confirmButton.setText(CPStringUtility.isNullOrEmpty(confirmButtonTitle) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok) : confirmButtonTitle);
		_confirmButton.setRestOpacity(1);
		_confirmButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				confirmed();
			}
		});
		this.addView(_confirmButton);
		
		if (showCancel)
		{
			// When showCancel is false this stays null, and sizeChanged then counts zero width and
			// height for it.
			_cancelButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
			_cancelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel));
			_cancelButton.setRestOpacity(1);
			_cancelButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					close();
				}
			});
			this.addView(_cancelButton);
		}

		if (!CPStringUtility.isNullOrEmpty(userStateDismissKey))
		{
			_userstateDismissKey = userStateDismissKey;
			_dontShowAgainCheckbox = new CPCheckBox(this.getContextId(), CPTheme.buttonGuideStyleMedium);
			_dontShowAgainCheckbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dontShowThisAgain));
			_dontShowAgainCheckbox.setChecked(CPCheckedState.NOT_CHECKED);
			_dontShowAgainCheckbox.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					dontShowAgainCheckboxClicked();
				}
			});
			this.addView(_dontShowAgainCheckbox);
		}
		
		_waitOnConfirmation = waitOnConfirmation;
	}

	private void confirmed()
	{
		// Progress is shown before the block runs, so it covers whatever work the block starts.
		if (_waitOnConfirmation)
		{
			ProgressHelper.showProgress(this);
		}
		
		// A dismissal is recorded only when a key was given and the checkbox is ticked at the
		// moment of confirming.
		if (!CPStringUtility.isNullOrEmpty(_userstateDismissKey) && _dontShowAgain)
		{
			EMUserFileManager.getUserFile(this.getContextId()).getUserState().markConfirmDismissed(_userstateDismissKey);
		}
		
		if (_confirmBlock != null)
		{
			// The block gets the popup id, so a waiting caller can close this dialog itself once
			// its work finishes.
			_confirmBlock.invoke(this.getPopupId());
		}
		
		if (!_waitOnConfirmation)
		{
			close();
		}
	}
	
	private void dontShowAgainCheckboxClicked()
	{
		// The state lives in this field rather than being read back from the checkbox, and the
		// checkbox is then set to match it.
		_dontShowAgain = !_dontShowAgain;
		_dontShowAgainCheckbox.setChecked(_dontShowAgain ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		// close button at the top right of the view
		_closeButton.calculateSizeToFit();
		int rightButtonWidth = _closeButton.getCalculatedWidth();
		int rightButtonHeight = _closeButton.getCalculatedHeight();
		
		// Places the close button flush with the top-right corner at x = newWidth - its width.
		measureView(_closeButton, newWidth - rightButtonWidth, 0, rightButtonWidth, rightButtonHeight, 1);
		
		// For example, a close button 44 wide against padding40 of 40 gives a margin of 44, so a
		// width of 420 leaves a container 332 wide.
		int sideMargin = Math.max(rightButtonWidth, this.getCurrentTheme().getPadding40());
		
		int containerWidth = Math.max(0, newWidth - (sideMargin * 2)); // same margin on each side

		int internalPadding10 = this.getCurrentTheme().getPadding10();
		int internalPadding20 = this.getCurrentTheme().getPadding20();
		
		// Fonts are set on every layout, before the labels are measured, because the sizes depend
		// on the screen class.
		if (this.getCurrentTheme().getIsSmallScreen())
		{
			_titleLabel.setFont(this.getCurrentTheme().getFontSizeH3(), this.getCurrentTheme().getBoldFont());
			_subtitleLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		}
		else
		{
			_titleLabel.setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
			_subtitleLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
		}

		_titleLabel.calculateSizeToFit(containerWidth);
		int titleWidth = _titleLabel.getCalculatedWidth();
		int titleHeight = _titleLabel.getCalculatedHeight();
		
		_subtitleLabel.calculateSizeToFit(containerWidth);
		int subtitleWidth = _subtitleLabel.getCalculatedWidth();
		int subtitleHeight = _subtitleLabel.getCalculatedHeight();
		
		_confirmButton.calculateSizeToFit();
		// Each button is at least the theme's fixed button width.
		int leftButtonWidth = Math.max(_confirmButton.getCalculatedWidth(), this.getCurrentTheme().getFixedButtonWidth());
		int leftButtonHeight = _confirmButton.getCalculatedHeight();

		if (_cancelButton != null)
		{
			_cancelButton.calculateSizeToFit();
		}
		
		int rightButtonWidthToFit = _cancelButton == null ? 0 : Math.max(_cancelButton.getCalculatedWidth(), this.getCurrentTheme().getFixedButtonWidth());
		int rightButtonHeightToFit = _cancelButton == null ? 0 : _cancelButton.getCalculatedHeight();

		int buttonsVisualWidth = leftButtonWidth + rightButtonWidthToFit;

		// center the block
		int curX = containerWidth / 2 - (buttonsVisualWidth / 2);
		// For example, with confirm 120 and cancel 100 wide and padding10 of 10, 2 * 120 + 10 =
		// 250 fits in 332, so the buttons sit side by side; in a 200-wide container they stack.
		int largestWidth = Math.max(leftButtonWidth, rightButtonWidthToFit);
		boolean verticalButtonLayout = ((largestWidth * 2) + internalPadding10) > containerWidth; // stack the buttons when two of them don't fit side by side
		// Both buttons are then drawn with this width: the container width when stacked, otherwise
		// the wider of the two.
		leftButtonWidth = verticalButtonLayout ? containerWidth : largestWidth;

		int dontShowAgainCheckboxWidth = 0;
		int dontShowAgainCheckboxHeight = 0;
		
		if (_dontShowAgainCheckbox != null)
		{
			_dontShowAgainCheckbox.calculateSizeToFit();
			dontShowAgainCheckboxWidth = _dontShowAgainCheckbox.getCalculatedWidth();
			// The checkbox height comes from its sizing guide rather than its calculated height.
			dontShowAgainCheckboxHeight = _dontShowAgainCheckbox.getSizingGuide().getSize();
		}
		
		// height required for the buttons
		int containerBottomHeight = verticalButtonLayout ? leftButtonHeight + internalPadding10 + rightButtonHeightToFit : Math.max(rightButtonHeightToFit, leftButtonHeight);

		// Density-scaled bounds for the icon size; below the minimum the icon is hidden.
		int maxIconHeight = NativeUIUtility.utility().densify(350);
		int minIconHeight = NativeUIUtility.utility().densify(80);

		// total height of labels, buttons, checkbox and paddings without the icon
		int minBottomAreaheight = (internalPadding20 * 4) + containerBottomHeight + dontShowAgainCheckboxHeight + titleHeight + subtitleHeight;
		// For example, with newHeight 600, padding20 of 20, 40-high buttons, no checkbox, a
		// 30-high title and a 40-high subtitle, minBottomAreaheight is 80 + 40 + 30 + 40 = 190 and
		// 600 - (40 + 190) = 370 is left for the icon.
		int applicableHeightForLabels = newHeight - ((internalPadding20 * 2) + minBottomAreaheight);

		// size the icon based on width and applicable size in the view
		int iconHeight = Math.min(maxIconHeight, Math.min(containerWidth, applicableHeightForLabels));

		// hide the icon when there isn't enough room for it
		if (iconHeight < minIconHeight)
		{
			_iconView.setIsHidden(true);
			_shadowView.setIsHidden(true);

			// center everything vertically
			int curY = internalPadding20 + (newHeight / 2 - minBottomAreaheight / 2);

			// Each label is centred in the container and then shifted right by sideMargin into
			// view coordinates.
			measureView(_titleLabel, containerWidth / 2 - titleWidth / 2 + sideMargin, curY, titleWidth, titleHeight, this.getCurrentTheme().getRestOpacity());
			curY += titleHeight + internalPadding20;

			measureView(_subtitleLabel, containerWidth / 2 - subtitleWidth / 2 + sideMargin, curY, subtitleWidth, subtitleHeight, this.getCurrentTheme().getRestOpacity());
			curY += subtitleHeight + internalPadding20;

			if (verticalButtonLayout)
			{
				int buttonX = containerWidth / 2 - leftButtonWidth / 2 + sideMargin;
				// When stacked, confirm goes above cancel, and both start at the same x.
				measureView(_confirmButton, buttonX, curY, leftButtonWidth, leftButtonHeight, 1);
				curY += leftButtonHeight + internalPadding10;
				if (_cancelButton != null)
				{
					measureView(_cancelButton, buttonX, curY, leftButtonWidth, rightButtonHeightToFit, 1);
					curY += rightButtonHeightToFit + internalPadding20;
				}
			}
			else
			{
				// Side by side, cancel is placed first at curX, so confirm lands to its right
				// after a padding10 gap.
				if (_cancelButton != null)
				{
					measureView(_cancelButton, sideMargin + curX, curY, leftButtonWidth, rightButtonHeightToFit, 1);
					curX += leftButtonWidth + internalPadding10;
				}
				measureView(_confirmButton, sideMargin + curX, curY, leftButtonWidth, leftButtonHeight, 1);
				curY += (containerBottomHeight + internalPadding20);
			}
			
			if (_dontShowAgainCheckbox != null)
			{
				// The checkbox is centred below the buttons.
				measureView(_dontShowAgainCheckbox, sideMargin + (containerWidth / 2 - dontShowAgainCheckboxWidth / 2), curY, dontShowAgainCheckboxWidth, dontShowAgainCheckboxHeight, 1);
			}
		}
		else
		{
			measureView(_titleLabel, containerWidth / 2 - titleWidth / 2 + sideMargin, internalPadding20, titleWidth, titleHeight, this.getCurrentTheme().getRestOpacity());
			// The subtitle starts one padding20 below the title, which itself sits one padding20
			// from the top.
			int curY = internalPadding20 + internalPadding20 + titleHeight;
			measureView(_subtitleLabel, containerWidth / 2 - subtitleWidth / 2 + sideMargin, curY, subtitleWidth, subtitleHeight, this.getCurrentTheme().getRestOpacity());
			
			// icon below the labels
			measureView(_shadowView, containerWidth / 2 - iconHeight / 2 + sideMargin, curY + (subtitleHeight + internalPadding20), iconHeight, iconHeight);
			_shadowView.setIsHidden(false);
			// The icon fills its frame from the frame's own origin.
			_shadowView.measureView(_iconView, 0, 0, iconHeight, iconHeight);
			_iconView.setIsHidden(false);

			// checkbox at the bottom, buttons stacked upwards above it
			curY = newHeight - dontShowAgainCheckboxHeight - internalPadding20;
			
			if (_dontShowAgainCheckbox != null)
			{
				measureView(_dontShowAgainCheckbox, containerWidth / 2 - dontShowAgainCheckboxWidth / 2 + sideMargin, curY, dontShowAgainCheckboxWidth, dontShowAgainCheckboxHeight, 1);
			}
			
			curY -= internalPadding10;

			if (verticalButtonLayout)
			{
				if (_cancelButton != null)
				{
					// Building upward puts cancel lowest and confirm above it, the same order as
					// the centred layout.
					curY -= rightButtonHeightToFit;
					measureView(_cancelButton, containerWidth / 2 - leftButtonWidth / 2 + sideMargin, curY, leftButtonWidth, rightButtonHeightToFit, 1);
				}
				curY -= (leftButtonHeight + internalPadding10);
				measureView(_confirmButton, sideMargin + (containerWidth / 2 - leftButtonWidth / 2), curY, leftButtonWidth, leftButtonHeight, 1);
			}
			else
			{
				if (_cancelButton != null)
				{
					// Side by side, both buttons take containerBottomHeight as their height, with
					// their tops that far above curY.
					measureView(_cancelButton, sideMargin + curX, curY - containerBottomHeight, leftButtonWidth, containerBottomHeight, 1);
					curX += leftButtonWidth + internalPadding10;
				}
				measureView(_confirmButton, sideMargin + curX, curY - containerBottomHeight, leftButtonWidth, containerBottomHeight, 1);
			}
		}
	}

	@Override
	public int getCalculatedWidth()
	{
		return this.getCurrentTheme().getSmallDialogWidth();
	}

	@Override
	public int getCalculatedHeight()
	{
		// Unlike the file-list dialog, the height is a fixed theme value, and sizeChanged fits the
		// content into it.
		return this.getCurrentTheme().getMediumDialogHeight();
	}

	public void show()
	{
		// Shown as a modal dialog with no navigation bar on the root view.
		CPPopupManager.showModalDialogWithViewNoNavbar(EMUtility.rootView(this.getContextId()), this, false);
	}
	
	protected void close()
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), false);
	}
	
	@Override
	public void popupClosing()
	{
		
	}

	@Override
	public void popupFinishedShowing()
	{
		
	}

	@Override
	public void cleanupAfterPopupCloses()
	{

	}

	@Override
	public String setPopupId(String value)
	{
		return _popupId = value;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		// Progress was shown in confirmed only when waiting, so it is hidden only in that case.
		if (_waitOnConfirmation)
		{
			ProgressHelper.hideProgress(this, false);
		}
	}
}
