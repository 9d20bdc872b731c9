/*
 * Shows one email address as a row in a popup list, with a warning icon button that appears only
 * when the address fails email validation and an optional copy button. The constructor builds the
 * label and both buttons once, and layoutCenterContentArea positions them on each layout pass,
 * giving zero width to any button that is hidden. Clicking the warning button shows its tooltip,
 * and clicking the copy button puts the trimmed address on the clipboard and shows a confirmation
 * message.
 */
package com.lorvotor.controls;

public class EMEmailFieldPopupListCell extends CPPopupListViewCellBase {

	String _email;
	CPLabel _label;
	CPIconButton _warningButton;
	CPIconButton _copyButton;

	public EMEmailFieldPopupListCell(String contextId, String email, boolean hideCopyButton, String identifier)
	{
		super(contextId, identifier);

		_email = email;

		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

		_label = new CPLabel(contextId);
		_label.setText(email);
		_label.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
		_label.setTextClipping(true);
		_label.setTextColor(getCurrentTheme().getAccentColorTextOnly().getNative());
		getContentContainer().addView(_label);

		_warningButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_warningButton.setIcon(EMIcons.icons().getWarningAlertMonoIcon(getContextId()));
		_warningButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmailMessage), null);
		// The warning stays hidden for a valid address, so its visibility is settled here once and
		// layout reads it back through getIsHidden.
		_warningButton.setIsHidden(CPStringUtility.isValidEmailAddress(email));
		_warningButton.addMouseClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				_warningButton.showTooltip();
			}
		});

		getContentContainer().addView(_warningButton);

		_copyButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_copyButton.setIcon(EMIcons.icons().getCopyIcon());
		_copyButton.setIsHidden(hideCopyButton);
		_copyButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				copyButtonClicked();
			}
		});
		getContentContainer().addView(_copyButton);
	}

	private void copyButtonClicked()
	{
		// A null or empty address copies nothing and shows no message.
		if (!CPStringUtility.isNullOrEmpty(_email))
		{
			CPClipboardData cd = new CPClipboardData();
			cd.setText(NativeStringUtility.trim(_email));
			NativeUIUtility.utility().copyToClipboard(cd);
			String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.emailCopiedToClipboard);
			CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), msg, null, null);
		}
	}

	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(x, width, height, layoutGuide);

		_warningButton.calculateSizeToFit();
		_copyButton.calculateSizeToFit();

		// Hidden buttons keep zero size, so they take no room in the width sums below.
		int copyButtonWidth = 0;
		int copyButtonHeight = 0;

		if (!_copyButton.getIsHidden())
		{
			copyButtonWidth = _copyButton.getCalculatedWidth();
			copyButtonHeight = _copyButton.getCalculatedHeight();
		}

		int buttonPadding = getCurrentTheme().getPadding15();

		int warningButtonWidth = 0;
		int warningButtonHeight = 0;
		int iconPadding = 0;

		if (!_warningButton.getIsHidden())
		{
			warningButtonWidth = _warningButton.getCalculatedWidth();
			warningButtonHeight = _warningButton.getCalculatedHeight();
			iconPadding = getCurrentTheme().getPadding10();
		}

		// width2 is both the x where the copy button is placed and the room left for the label and
		// warning icon; for example, width 300 with a 24-wide copy button, a hidden warning and
		// padding 15 gives width2 276 and a label budget of 261.
		int width2 = width - copyButtonWidth;
		int labelWidth = width2 - warningButtonWidth - iconPadding - buttonPadding;
		// The label is measured against the budget and then its own calculated width is used, so a
		// short address does not push the warning icon to the far edge.
		_label.calculateSizeToFit(labelWidth);
		labelWidth = _label.getCalculatedWidth();
		int labelHeight = _label.getCalculatedHeight();

		// The warning icon sits one buttonPadding to the right of the label's measured end, not at
		// a fixed column.
		int iconWidth = buttonPadding + labelWidth;

		getContentContainer().measureView(_label, x, (height / 2) - (labelHeight / 2), labelWidth, labelHeight, getCurrentTheme().getRestOpacity());
		getContentContainer().measureView(_warningButton, x + iconWidth, (height / 2) - (warningButtonHeight / 2), warningButtonWidth, warningButtonHeight, 1.0);
		getContentContainer().measureView(_copyButton, width2, (height / 2) - (copyButtonHeight / 2), copyButtonWidth, copyButtonHeight, 1.0);
	}

	@Override
	public boolean getHasTextArea()
	{
		return true;
	}
}
