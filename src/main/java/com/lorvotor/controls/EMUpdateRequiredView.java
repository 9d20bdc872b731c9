package com.lorvotor.controls;

/**
 * View for when an update is required
 */
public class EMUpdateRequiredView extends EMBrandedViewBase
{
	// region Private properties & methods
	
	CPIconLabelButton _updatebutton;
	
	private void update()
	{
		// Opens the address held by the version info given to the constructor.
		NativeUIUtility.utility().openUrl(_versionInfo.getDownloadUrl());
	}
	ICurrentPlatformVersionInfo _versionInfo;
	
	// endregion
	
	// region Public methods and properties
	
	/**
	 * Initializes a new instance of EMUpdateRequiredView
	 */
	public EMUpdateRequiredView(ICurrentPlatformVersionInfo newVersionInfo)
	{
		_versionInfo = newVersionInfo;
		// _updatebutton must already have been built by createSubViews here; its text fills the
		// template's %@ with the version from the version info.
		_updatebutton.setText(NativeStringUtility.replace
		(
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.demoUpdateToVersion), 
			"%@",
			_versionInfo.getCurrentVersion()

		));
	}
	
	/**
	 * @override
	 */
	protected void createSubViews(CPTheme theme, CPViewBase owner)
	{
		_updatebutton = createButton(
			null,
			"", // real text set in the constructor
			new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					EMUpdateRequiredView.this.update();
				}
			}
		);
	}
	
	/**
	 * @override
	 */
	protected void layoutContent(int padding, int y, int w, CPViewBase owner)
	{
		owner.measureView(_updatebutton, padding, y, w, getButtonHeight(), 1.0);
	}
	
	/**
	 * @override
	 */
	protected int resolveContentHeight(int w)
	{
		// The button is the only content, so its height is the whole content height.
		return getButtonHeight();
	}
	
	/**
	 * @override
	 */
	protected String resolveSubTitle()
	{
		return NativeStringUtility.replace
		(
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.demoUpdateRequiredSubTitle),
			"%@",
			getProductName()
		);
	}
	
	/**
	 * @override
	 */
	protected String resolveTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateRequired);
	}
	
	protected boolean getDisplayCloseButton()
	{
		return false;
	}
	
	protected boolean getUsesBrandingColors()
	{
		return false;
	}
	
	protected boolean getUsesCopyrightLabel()
	{
		return false;
	}
	
	// endregion
}
