/*
 * Shows a paging error row inside a linked-document loading cell: an error icon, a localized
 * message with the provider title and error code, a Retry link, an "or" label and a Contact
 * Support link, all on one line. The constructor builds these views and hides the inherited
 * progress spinner, so the cell starts in the error state. Clicking Retry hides the error views
 * and shows the spinner through ensureErrorUI, then runs the caller's retry block. sizeChanged
 * lays the row out and shrinks only the message when the row does not fit.
 */
package com.lorvotor.controls;

public class EMFilePagingErrorCell extends EMPagedLinkedDocumentLoadingCell {

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		// Left margin for the icon. The same value is counted again on the right in totalWidth, so
		// the row keeps equal outer margins.
		int suggestedLeft = getCurrentTheme().getPadding15() + getCurrentTheme().getIconInset();
		
		int smallIconSize = getCurrentTheme().getSmallIconSize();
		_errorlabel.calculateSizeToFit();
		int errorLabelWidth = _errorlabel.getCalculatedWidth();
		int errorLabelHeight = _errorlabel.getCalculatedHeight();
		
		_retryButton.calculateSizeToFit();
		int retryLabelWidth = _retryButton.getCalculatedWidth();
		int retryLabelHeight = _retryButton.getCalculatedHeight();
		
		_orLabel.calculateSizeToFit();
		int orLabelWidth = _orLabel.getCalculatedWidth();
		int orLabelHeight = _orLabel.getCalculatedHeight();
		
		_contactButton.calculateSizeToFit();
		int contactLabelWidth = _contactButton.getCalculatedWidth();
		int contactLabelHeight = _contactButton.getCalculatedHeight();
		
		// One density-scaled pixel separates Retry, "or" and Contact Support.
		int finalPadding = NativeUIUtility.utility().densify(1);
		
		// Full natural width of the row: both margins, the icon, the icon gap, two link gaps and
		// every measured label. E.g. margins 20, gap 5, link gap 1, icon 16 and labels 200, 40, 15
		// and 90 give 40+5+2+16+200+40+15+90 = 408.
		int totalWidth = (suggestedLeft * 2) + getCurrentTheme().getPadding5() + (finalPadding * 2) + smallIconSize + errorLabelWidth + retryLabelWidth + orLabelWidth + contactLabelWidth;
		if (totalWidth <= newWidth)
		{
			int currentX = suggestedLeft;
			// Each view is placed at half the cell height minus half its own height, which centres
			// the row vertically.
			int currentY = newHeight / 2;
			
			measureView(_errorIcon, currentX, currentY - smallIconSize / 2, smallIconSize, smallIconSize, 1.0);
			
			currentX += smallIconSize + getCurrentTheme().getPadding5();
			
			measureView(_errorlabel, currentX, currentY - errorLabelHeight / 2, errorLabelWidth, errorLabelHeight, 1.0);
			
			currentX += errorLabelWidth;
			
			measureView(_retryButton, currentX, currentY - retryLabelHeight / 2, retryLabelWidth, retryLabelHeight, 1.0);
			
			currentX += retryLabelWidth + finalPadding;
			
			measureView(_orLabel, currentX, currentY - orLabelHeight / 2, orLabelWidth, orLabelHeight, 1.0);
			
			currentX += orLabelWidth + finalPadding;
			
			measureView(_contactButton, currentX, currentY - contactLabelHeight / 2, contactLabelWidth, contactLabelHeight, 1.0);
		}
		else 
		{
			int currentX = suggestedLeft;
			int currentY = newHeight / 2;
			
			measureView(_errorIcon, currentX, currentY - smallIconSize / 2, smallIconSize, smallIconSize, 1.0);

			currentX += smallIconSize + getCurrentTheme().getPadding5();
			
			// The error label takes whatever width remains after the other elements
			int currentLabelSize = newWidth - (totalWidth - errorLabelWidth);
			
			// With the numbers above and newWidth 380, the label gets 380 - (408 - 200) = 172, so
			// the links keep their natural widths and the same gaps between them.
			measureView(_errorlabel, currentX, currentY - errorLabelHeight / 2, currentLabelSize, errorLabelHeight, 1.0);
			
			currentX += currentLabelSize;
			
			measureView(_retryButton, currentX, currentY - retryLabelHeight / 2, retryLabelWidth, retryLabelHeight, 1.0);
			
			currentX += retryLabelWidth + finalPadding;
			
			measureView(_orLabel, currentX, currentY - orLabelHeight / 2, orLabelWidth, orLabelHeight, 1.0);
			
			currentX += orLabelWidth + finalPadding;
			
			measureView(_contactButton, currentX, currentY - contactLabelHeight / 2, contactLabelWidth, contactLabelHeight, 1.0);
		}
		
	}

	/**
	 * Run by retryPaging after the error views have been hidden.
	 */
	ExecutionBlock _retryBlock;
	PathIconView _errorIcon;
	/**
	 * A standard-style button that acts as plain text: interaction opacity, the highlight
	 * background and the pointer cursor are all turned off.
	 */
	CPIconLabelButton _errorlabel;
	CPOverflowLabel _orLabel;
	CPIconLabelButton _retryButton;
	CPIconLabelButton _contactButton;
	
	public EMFilePagingErrorCell(String contextId, String identifier, int errorCode, CloudProviderType template, ExecutionBlock retryBlock)
	{
		super(contextId, identifier);

		_retryBlock = retryBlock;
		
		_errorIcon = new PathIconView(getContextId());
		_errorIcon.outlineOnly = false;
		_errorIcon.setIcon(EMIcons.icons().getErrorAlertIcon());
		addView(_errorIcon);
		
		_errorlabel = new CPIconLabelButton(getContextId(), getSizingGuide(), CPIconButtonStyle.STANDARD);
		_errorlabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResultsErrorCode), CloudProviderTypeUtility.convertTypeToContentProviderTitle(template), Integer.toString(errorCode)));
		_errorlabel.setSupportsInteractionOpacity(false);
		_errorlabel.turnOffHilightBackgroundView();
		_errorlabel.setCursor(CPCursors.DEFAULT);
		_errorlabel.setOverrideLabelEdgePadding(0);
		
		addView(_errorlabel);
		
		_orLabel = new CPOverflowLabel(getContextId());
		_orLabel.setTextAlignment(3);
		_orLabel.setClipToBounds(true);
		_orLabel.setIgnoreCalculatingDefaultSize(true);
		_orLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		_orLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
		_orLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.orLower));
		addView(_orLabel);
		
		// Both links are added to this cell inside createLinkButton, so unlike the icon, message
		// and "or" label they need no addView here.
		_retryButton = createLinkButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.retry), this, new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				retryPaging();
			}
		});
		_contactButton = createLinkButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactSupport), this, new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				contactSupport();
			}
		});
		
		// Starts in the error state, because passing true hides the spinner.
		updateProgress(true);
	}

	private String getSizingGuide()
	{
		return CPTheme.buttonGuideStyleMedium;
	}
	
	/**
	 * Builds a link-style button with the medium sizing guide, wires its click handler and adds it
	 * to parentView before returning it.
	 */
	private CPIconLabelButton createLinkButton(String text, CPViewBase parentView, PointExecutionBlock callback)
	{
		CPIconLabelButton retVal = new CPIconLabelButton(getContextId(), getSizingGuide(), CPIconButtonStyle.LINK);
		retVal.setText(text);
		retVal.addClickHandler(callback);
		retVal.setIgnoreDisabledOpacity(false);
		retVal.setSupportsInteractionOpacity(true);
		
		parentView.addView(retVal);
		

		return retVal;
	}
	
	private void retryPaging()
	{
		// The view switches to the spinner before the block is invoked, so the loading state is
		// already shown while the retry runs.
		ensureErrorUI(true);
		
		_retryBlock.invoke();
	}
	
	private void contactSupport()
	{
		EMPaywallManager.contactSupport();
	}
	
	/**
	 * Toggles all five error views together and sets the spinner to the opposite state. True means
	 * loading and false means showing the error.
	 */
	public void ensureErrorUI(boolean isHidden)
	{
		_errorIcon.setIsHidden(isHidden);
		_errorlabel.setIsHidden(isHidden);
		_retryButton.setIsHidden(isHidden);
		_orLabel.setIsHidden(isHidden);
		_contactButton.setIsHidden(isHidden);
		updateProgress(!isHidden);
	}

	/**
	 * The loading spinner shows only while the error views are hidden.
	 */
	private void updateProgress(boolean errorShown)
	{
		_progress.setIsHidden(errorShown);
	}
}
