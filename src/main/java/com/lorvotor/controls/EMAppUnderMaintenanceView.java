/*
 * Shows a full-size empty-state screen telling the user the product is under maintenance until the
 * given end time, with no progress indicator.
 */
package com.lorvotor.controls;

public class EMAppUnderMaintenanceView extends com.lorvotor.controls.CPViewBase
{
	
	public EMAppUnderMaintenanceView(CPDateTime maintenanceEnd)
	{
		String productName = EMUtility.getProductName();
		String subTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateMaintenanceSubTitle);
		// Fills the localized subtitle template: %1 becomes the product name, literal backslash-n
		// pairs become real line breaks, and %time1 and %date1 take the end's time and date.
		subTitle = NativeStringUtility.replace(subTitle, "%1", productName);
		subTitle =  NativeStringUtility.replace(subTitle, "\\n", "\n");
		subTitle = NativeStringUtility.replace(subTitle, "%time1", maintenanceEnd.getTimeOnlyString());
		subTitle = NativeStringUtility.replace(subTitle, "%date1", maintenanceEnd.getSimpleDateString());
		
		_emptyState = new EMEmptyStateView(null, EMIcons.icons().getEmptyMaintenanceIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateMaintenanceTitle), subTitle);
		_emptyState.setHintLabelText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateMaintenanceSubSubTitle), false);
		_emptyState.hideProgress();
		
		this.addView(_emptyState);
	}
	EMEmptyStateView _emptyState;
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);		
		// The empty state fills the whole view at every size change.
		measureView(_emptyState, 0, 0, width, height, 1.0);
	}
}
