/*
 * Shows an email field on an overview card as a composite view with three parts: a clipped label
 * holding the first address, a "+N" button whose tooltip lists the other addresses, and a warning
 * button shown when any address fails validation. createDisplayView stores these child views in
 * fields, so one provider instance backs one display view, and later calls work on those fields
 * rather than on the displayView argument. updateUI sets the texts, visibility and _hasValue.
 * layoutDisplayView reads those flags to place the children left to right and to choose their
 * opacity.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentSchemaOverviewCardEmailFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	/**
	 * True only when the last updateUI found at least one address; layout uses it to pick the
	 * opacity of the label and the "+N" button.
	 */
	boolean _hasValue;
	CPView _container;
	CPOverflowLabel _emailLabel;
	CPIconLabelButton _additionalEmailsButton;
	CPIconButton _warningButton;

	private void showAdditionalEmailsTooltip()
	{
		// Clicking the "+N" button shows its tooltip, which updateUI fills with the extra
		// addresses.
		_additionalEmailsButton.showTooltip(true);
	}
	
	private void showInvalidWarningTooltip()
	{
		_warningButton.showTooltip(true);
	}

	public CPViewBase createDisplayView(String buttonSizingGuide)
	{
		CPButtonLayoutGuide guide = getCurrentTheme().resolveButtonGuide(buttonSizingGuide);
		_hasValue = false;
		_container = new CPView(getContextId());

		_emailLabel = new CPOverflowLabel(getContextId());
		_emailLabel.setTextClipping(true);
		_emailLabel.setFont(guide.getFontSize(), guide.getFont());
		_container.addView(_emailLabel);

		// Starts hidden; updateUI shows it only when there are two or more addresses.
		_additionalEmailsButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.STANDARD);
		_additionalEmailsButton.setOverrideLabelEdgePadding(0);
		_additionalEmailsButton.setOverrideFontSize(getCurrentTheme().getFontSizeBody());
		_additionalEmailsButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				showAdditionalEmailsTooltip();
			}
		});
		_additionalEmailsButton.setIsHidden(true);
		_container.addView(_additionalEmailsButton);

		// The warning tooltip text is fixed here. Visibility is decided afresh on each updateUI.
		_warningButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_warningButton.setIcon(EMIcons.icons().getWarningAlertMonoIcon(getContextId()));
		_warningButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmailInFieldMessage), null);
		_warningButton.setIsHidden(true);
		_warningButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				showInvalidWarningTooltip();
			}
		});
		_container.addView(_warningButton);

		return _container;
	}	
	
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document)
	{
		ArrayList<String> emails = ((EMDocumentEmailField)(field)).getEmailListFromDocument(document);
		// A null list and an empty list both count as no value, and the label then shows the
		// localized "none" text.
		_hasValue = emails != null && emails.size() > 0;
		
		if(!_hasValue)
		{
			_emailLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
			_additionalEmailsButton.setIsHidden(true);
		}
		else
		{
			_emailLabel.setText(emails.get(0));
			
			// For three addresses the button reads "+2" and its tooltip lists the second and
			// third. For one address "+0" is still set, but the button is hidden.
			int additionalEmailCount = emails.size() - 1;
			_additionalEmailsButton.setText("+" + Integer.toString(additionalEmailCount));
			_additionalEmailsButton.setIsHidden(emails.size() < 2);
		 	_additionalEmailsButton.setTooltip(getTooltipValueFromEmails(emails), null);
		}

	 	// The warning is reset to hidden on every update. It is then shown if any address,
	 	// including the first, fails the email check, and the loop stops at the first failure.
	 	_warningButton.setIsHidden(true);
		if(_hasValue)
		{
			for(int i=0; i < emails.size(); i++)
			{
				if(!CPStringUtility.isValidEmailAddress(emails.get(i)))
				{
					_warningButton.setIsHidden(false);
					break;
				}
			}
		}
	}

	/**
	 * Joins every address after the first with the platform newline, adding none after the last
	 * one. For example, [a, b, c] gives b, a newline, then c; a null or single-item list gives an
	 * empty string.
	 */
	private String getTooltipValueFromEmails(ArrayList<String> emails) {
		String newLineCharacter = NativeStringUtility.platformNewLine();
		String tooltip = "";
		
		if(emails != null) {
			for(int i=1; i < emails.size(); i++) {
				tooltip = tooltip + emails.get(i);
				if(i < emails.size()-1) {
					tooltip = tooltip + newLineCharacter;
				}
			}
		}
		
		return tooltip;
	}

 /**
  * The height comes from the label alone at the given width; the buttons do not add to it.
  */
 public int calculateHeight(CPViewBase displayView, int width)
 {
	 _emailLabel.calculateSize(width);
	 return _emailLabel.getCalculatedHeight();
 }

 public void layoutDisplayView(CPViewBase container, CPViewBase displayView, int x, int y, int width, int height)
 {
	 // With no value, the label and the "+N" button are drawn at the theme's disabled opacity. The
	 // warning button always uses full opacity.
	 double opacity = _hasValue ? getCurrentTheme().getRestOpacity() : getCurrentTheme().getDisabledOpacity();
	 int padding = getCurrentTheme().getPadding3();
	 int additionalElementsWidth = 0;
	 int additionalEmailsButtonPadding = 0;

	 if (!_additionalEmailsButton.getIsHidden())
	 {
		 _additionalEmailsButton.calculateSizeToFit();
	 	additionalElementsWidth += _additionalEmailsButton.getCalculatedWidth();
	 	additionalEmailsButtonPadding = getCurrentTheme().getPadding5();
	 }

	if (!_warningButton.getIsHidden())
	{
		_warningButton.calculateSizeToFit();
		additionalElementsWidth += _warningButton.getCalculatedWidth() + padding;
	}

	 // The label's width is capped at what the visible buttons leave. For example, with width 200,
	 // a "+N" button 24 wide with padding5 of 8, and a warning 20 wide with padding3 of 4: 200 -
	 // 48 - 8 = 144.
	 int labelMaxWidth = width - additionalElementsWidth - additionalEmailsButtonPadding;
	 
	 _emailLabel.calculateSizeToFit();
	 int emailLabelWidth = _emailLabel.getCalculatedWidth();
	 int emailLabelHeight = _emailLabel.getCalculatedHeight();
	 emailLabelWidth = Math.min(emailLabelWidth, labelMaxWidth);
	 
	 // The label sits at the container's top left at its own height. It is not centred vertically
	 // the way the buttons are.
	 _container.measureView(_emailLabel, 0, 0, emailLabelWidth, emailLabelHeight, opacity);

	if (!_additionalEmailsButton.getIsHidden())
	{
		int additionalEmailsButtonXPos = emailLabelWidth + additionalEmailsButtonPadding;

		int additionalEmailsButtonWidth = _additionalEmailsButton.getCalculatedWidth();
		int additionalEmailsButtonHeight = _additionalEmailsButton.getCalculatedHeight();

		_container.measureView(_additionalEmailsButton, additionalEmailsButtonXPos, height/2 - additionalEmailsButtonHeight/2, additionalEmailsButtonWidth, additionalEmailsButtonHeight, opacity);
		// emailLabelWidth now holds the right edge reached so far, so the warning button follows
		// the "+N" button when both are shown.
		emailLabelWidth = additionalEmailsButtonXPos + additionalEmailsButtonWidth;
	}

	if (!_warningButton.getIsHidden())
	{
		int warningButtonXPos = emailLabelWidth + padding;

		int warningButtonWidth = _warningButton.getCalculatedWidth();
		int warningButtonHeight = _warningButton.getCalculatedHeight();

		_container.measureView(_warningButton, warningButtonXPos, height/2 - warningButtonHeight/2, warningButtonWidth, warningButtonHeight, 1f);
		
	}

	// Children are placed in _container's own coordinates; only _container itself is positioned at
	// x, y in the outer view, filling the whole given size.
	container.measureView(_container, x, y, width, height, 1f);

 }
 
	public EMDocumentSchemaOverviewCardEmailFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}
}
