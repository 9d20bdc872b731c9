/*
 * A variant for unrecoverable errors with its own title and subtitle. It never offers reload and
 * displays a close button, so after sending the dialog stays open showing thanks or allowing a
 * retry.
 */
package com.lorvotor.controls;

public class EMBrandedUnrecoverableExceptionView extends EMBrandedRecoverableExceptionView {

	 public EMBrandedUnrecoverableExceptionView(CPJSONObject exceptionInfo)
	{
		super(false, exceptionInfo);
	}

	protected boolean getCanShowReloadButton()
	{
		return false;
	}

	protected boolean getDisplayCloseButton()
	{
		return true;
	}

	protected String resolveTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unrecoverableExceptionTitle);
	}

	protected String resolveSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unrecoverableExceptionSubTitle);
	}

}
