/*
 * An error screen for a recoverable exception that offers to send a report, to reload the app or
 * to sign out. The constructor restores the stored include-email preference into the checkbox.
 * createSubViews builds the controls. resolveContentHeight and layoutContent stack them
 * vertically: checkbox, disclaimer, send button, separator with the "or" label, and the reload
 * button. layoutFooter places sign-out. Sending disables the buttons, and completion either
 * reloads or closes, or, when a close button is displayed, updates the send button in place.
 * Subclasses steer these paths through getCanShowReloadButton and getDisplayCloseButton.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class EMBrandedRecoverableExceptionView extends EMBrandedViewBase {

	/**
	 * When true, reloadApp clears the navigator before reloading.
	 */
	private boolean _resetNavigation;
	CPJSONObject _exceptionInfo;
	/**
	 * Mirrors the checkbox; it starts from the stored user state and is written back on every
	 * toggle.
	 */
	private boolean _includeEmail;

	public EMBrandedRecoverableExceptionView(boolean resetNavigation, CPJSONObject exceptionInfo)
	{
		_resetNavigation = resetNavigation;
		_exceptionInfo = exceptionInfo;
		_includeEmail = EMUserFileManager.getUserFile().getUserState().getSendEmailWithLogs();
		_checkBox.setChecked(_includeEmail ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	}

	public String show()
	{
		UIUtility.releaseMouseCapture();
		return super.show();
	}

	protected boolean getUsesCopyrightLabel()
	{
		return false;
	}

	protected boolean getUsesBrandingColors()
	{
		return false;
	}

	protected boolean getCanShowReloadButton()
	{
		return true;
	}

	protected double getTitleOpacity()
	{
		return getBrandedView().getThemeToUse().getRestOpacity();
	}

	protected double getSubtitleOpacity()
	{
		return getBrandedView().getThemeToUse().getRestOpacity();
	}

	/**
	 * With reload offered, a finished send is followed by a reload (see sendLogsComplete), so the
	 * label says so.
	 */
	private String getSendButtonText()
	{
		return NativeEMLocalizeUtil.localize(getCanShowReloadButton() ? EMLocalizationKeys.reloadAndSendReport : EMLocalizationKeys.sendReport);
	}

	CPCheckBox _checkBox;
	CPLabel _emailLabel;
	CPIconLabelButton _sendReportButton;
	CPViewBase _separator;
	CPLabel _orLabel;
	CPIconLabelButton _reloadButton;
	CPIconLabelButton _signOutButton;

	protected boolean getDisplayCloseButton()
	{
		return false;
	}

	protected void createSubViews(CPTheme theme, CPViewBase overlay)
	{
		_checkBox = new CPCheckBox(theme.getNavButtonStyleGuideSize(), new ExecutionBoolBlock(){public void invoke(boolean pChecked){checkboxClicked(pChecked);}});
		_checkBox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeEmail));
		overlay.addView(_checkBox);

		_emailLabel = new CPLabel();
		_emailLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emailDisclaimer));
		_emailLabel.setTextWrapping(true);
		_emailLabel.setGravity(Gravity.CENTER);
		_emailLabel.setFont(theme.getFontSizeSubSecondary(), theme.getRegularFont());
		overlay.addView(_emailLabel);

		_sendReportButton = createButton(null, getSendButtonText(), new PointExecutionBlock() { public void invoke(int pX, int pY){sendLogs();}}, false);

		_separator = new CPViewBase();
		_separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		overlay.addView(_separator);

		_orLabel = new CPLabel();
		_orLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.orUpper));
		_orLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_orLabel.setBackgroundColor(theme.getMainBackgroundColor().getNative());
		_orLabel.setGravity(Gravity.CENTER);
		overlay.addView(_orLabel);

		_reloadButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.LINK);
		_reloadButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.reload) + " " + getProductName());
		_reloadButton.addClickHandler(new PointExecutionBlock(){public void invoke(int pX, int pY){reloadApp();}});
		overlay.addView(_reloadButton);

		// The separator, "or" label and reload button are hidden or shown together.
		_separator.setIsHidden(!getCanShowReloadButton());
		_orLabel.setIsHidden(!getCanShowReloadButton());
		_reloadButton.setIsHidden(!getCanShowReloadButton());

		_signOutButton = createLinkButton(theme, NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut), this, new PointExecutionBlock(){public void invoke(int pX, int pY){EMUtility.signOut();}});
	}

	/**
	 * The null checks let this run even when the buttons have not been created.
	 */
	private void disableButtons()
	{
		if (_reloadButton != null)
			_reloadButton.disable();

		if (_sendReportButton != null)
			_sendReportButton.disable();
	}

	/**
	 * Buttons are disabled first so nothing can be clicked again during the reload. Any exception
	 * from reload is swallowed so close() still runs.
	 */
	private void reloadApp()
	{
		disableButtons();

		if (_resetNavigation)
		{
			CPNavigatorManager.clear();
		}
		try
		{
			EMUtility.reload();
		}
		catch (Exception ex){}
		close();
	}

	/**
	 * The email flag is added only when checked; otherwise the key is absent. If reportIssue
	 * returns null, nothing is sent and the buttons stay enabled. Success and failure both reach
	 * sendLogsComplete, with pFailed false or true.
	 */
	private void sendLogs()
	{
		if (_includeEmail)
			_exceptionInfo.add(EMExceptionManager.EXCEPTION_INCLUDE_USER_EMAIL, NativeStringUtility.toString(_includeEmail));
		IRequest request = EMExceptionManager.reportIssue(_exceptionInfo
														 ,new ExecutionBlock(){public void invoke(){sendLogsComplete(false);}}
														 ,new RequestErrorBlock(){public void invoke(RequestBase pRequest, CloudError pError){sendLogsComplete(true);}});
		if (request != null)
		{
			disableButtons();
			request.execute();
			_sendReportButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sending));
			_sendReportButton.disable();

			// sending may override the text for the send report button, 
			// so relayout a bit.
			_sendReportButton.calculateSizeToFit();
			triggerSizeChanged();
		}
	}

	/**
	 * Without a close button the view never stays open: it reloads if that is offered, else
	 * closes, whether or not sending failed. With a close button, a failure restores "send report"
	 * and re-enables it for a retry, while success shows thanks and stays disabled.
	 */
	private void sendLogsComplete(boolean pFailed)
	{
		if(!getDisplayCloseButton())
		{
			if (getCanShowReloadButton())
				reloadApp();
			else
				close();
		}
		else
		{

			if (pFailed)
			{
				_sendReportButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendReport));
				_sendReportButton.enable();
			}
			else
			{
				_sendReportButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thanks));
				_sendReportButton.disable();
			}

			// The new text can change the button width, so layout is redone.
			triggerSizeChanged();
		}
	}

	/**
	 * Each y derives from the element above. E.g. pTop 0, checkbox 30, label 40, padding 10,
	 * button 44, "or" 20: emailStart 30, sendReportStart 80, separatorY 124 then 134, line at 144,
	 * "or" label at 134, reload at 154.
	 */
	protected void layoutContent(int pLeft, int pTop, int pWidth, CPViewBase pOverlay)
	{
		CPTheme theme = getBrandedView().getThemeToUse();

	   // checkbox
		pOverlay.measureView(_checkBox, pLeft, pTop, pWidth, _checkBox.getCalculatedHeight());

		int emailStart = pTop + _checkBox.getCalculatedHeight();

	   // email disclaimer label
		pOverlay.measureView(_emailLabel, pLeft, emailStart, _emailLabel.getCalculatedWidth(), _emailLabel.getCalculatedHeight());

		int sendReportStart = emailStart + _emailLabel.getCalculatedHeight() + theme.getPadding10();

	   // send report button: stretch width
		measureView(_sendReportButton, pLeft, sendReportStart, pWidth, getButtonHeight(), 1.0);

		int separatorY = sendReportStart + getButtonHeight();

	   // divider, vertically centered on the "or" label
		separatorY += theme.getPadding10();
		pOverlay.measureView(_separator, pLeft, separatorY + _orLabel.getCalculatedHeight() / 2, pWidth, 1);

		// The "or" label is widened by padding40 and centred. It has the main background colour,
		// so it covers the separator line around the word.
		int labelWidth = _orLabel.getCalculatedWidth() + theme.getPadding40();

		pOverlay.measureView(_orLabel, pLeft + (pWidth - labelWidth) / 2, separatorY, labelWidth, _orLabel.getCalculatedHeight());

		int reloadY = separatorY + _orLabel.getCalculatedHeight();

	   // reload button
		pOverlay.measureView(_reloadButton, pLeft, reloadY, pWidth, getButtonHeight(), 1.0);
	}

	@Override
	protected void layoutFooter(int pLeft, int pTop, int pWidth, int pFooterHeight)
	{
	   // sign out button: right aligned, vertically centered in the footer
		_signOutButton.calculateSizeToFit();
		int signOutWidth = _signOutButton.getCalculatedWidth();
		int padding10 = ThemeManager.theme().getPadding10();
		// x counts back from pWidth, ignoring pLeft, so the button sits padding10 from the right
		// edge. E.g. footer 50, button 40: top is pTop+5.
		measureView(_signOutButton, pWidth - signOutWidth - padding10, pTop + ((pFooterHeight - getButtonHeight()) / 2), signOutWidth, getButtonHeight());
		super.layoutFooter(pLeft, pTop, pWidth, pFooterHeight);
	}

	protected int getFooterHeight(int pOverlayWidth)
	{
	   // A fixed 50 density units converted to pixels, whatever the width.
	   return NativeUIUtility.utility().densify(50);
	}

	/**
	 * Sums the same pieces layoutContent stacks, plus yBottomSpace below the reload button. The
	 * calculateSizeToFit calls here set the sizes layoutContent reads back.
	 */
	protected int resolveContentHeight(int pWidth)
	{
	   int height = 0;

		CPTheme theme = getBrandedView().getThemeToUse();

		int ySpace = 0;
		int yInnerSpace = theme.getPadding10();
		int yBottomSpace = theme.getPadding10();

	   // checkbox
		_checkBox.calculateSizeToFit();
		height += _checkBox.getCalculatedHeight();

	   // email disclaimer label
		_emailLabel.calculateSizeToFit(pWidth);
		height += _emailLabel.getCalculatedHeight();

	   // send report button
		height += yInnerSpace;
		height += getButtonHeight();
		height += ySpace;

	   // or label
	   _orLabel.calculateSizeToFit();
		height += _orLabel.getCalculatedHeight();	        
		height += yInnerSpace;

	   // reload button
		height += getButtonHeight();
		height += yBottomSpace;

		return height;
	}

	protected String resolveSubTitle()
	{
	   return NativeEMLocalizeUtil.localize(EMLocalizationKeys.recoverableExceptionSubTitle);
	}

	protected String resolveTitle()
	{
	   return NativeEMLocalizeUtil.localize(EMLocalizationKeys.recoverableExceptionTitle);
	}

	/**
	 * Saved at once, so the next exception view starts with the same choice.
	 */
	private void checkboxClicked(boolean pChecked)
	{
		_includeEmail = pChecked;
		EMUserFileManager.getUserFile().getUserState().setSendEmailWithLogs(_includeEmail);
	}

}
