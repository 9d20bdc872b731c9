/*
 * Template grid cell that adds a footer for team-type templates showing a localized child count.
 * updateAdditionalInfo sets the footer text and reports whether there is anything to show.
 * layoutAdditionalInfo sizes the footer and shows it only when it fits the available width.
 */
package com.lorvotor.controls;

public class EMWorkspaceTemplateProviderGridCell extends EMTemplateProviderGridCell {

	public EMWorkspaceTemplateProviderGridCell(String contextId, String style, String cellIdentifier) {
		super(contextId, style, cellIdentifier);

		// The footer starts hidden and disabled; only layoutAdditionalInfo unhides it.
		this._additionalInfoFooter = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall,
								   CPIconButtonStyle.ACCENT_SMALL);
		this._additionalInfoFooter.setIsHidden(true);
		this._additionalInfoFooter.setAccentColor(new CPThemeColorSet(this.getCurrentTheme().getAppBackgroundColor().getColor()));
		this._additionalInfoFooter.setFont(this.getCurrentTheme().getRegularFont());
		this._additionalInfoFooter.setIgnoreDisabledOpacity(true);
		this._additionalInfoFooter.setOverrideHInset(0);
		this._additionalInfoFooter.disable();

		this.getContentContainer().addView(this._additionalInfoFooter);
	}

	
	CPIconLabelButton _additionalInfoFooter;

	@Override
	protected boolean updateAdditionalInfo() {

		EMTemplate temp = (EMTemplate)this.getDocument();
		
		// A null document or a non-team template falls through, which hides the footer and returns
		// false.
		if (temp != null && CPStringUtility.areStringsEqual(DocumentLink.documentTypeTeam, temp.getTemplateDocType()))
		{
			int count = temp.getItemCounts().resolveIntegerForKey(EMProjectManager.childrenKey);

			if (count > 0)
			{
				// The count and a singular or plural name fill the text: 3 asks
				// resolveTemplateCountName for the plural (3 > 1), and 1 asks for the singular.
				String value = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assetCount),
										      Integer.toString(count),
										      EMProjectManager.manager(this.getContextId())
										      .resolveTemplateCountName((count > 1)));

				if (CPStringUtility.isNullOrEmpty(value) == false)
				{
					this._additionalInfoFooter.setText(value);

					// Leaves the hidden flag as it is; layoutAdditionalInfo decides visibility.
					return true;
				}
			}
		}

		this._additionalInfoFooter.setIsHidden(true);
		
		return false;
	}

	@Override
	protected void layoutAdditionalInfo(int left, int top, int availableWidth, int availableHeight) {

		this._additionalInfoFooter.calculateSizeToFit();

		int width = this._additionalInfoFooter.getCalculatedWidth();
		
		if (availableWidth >= width)
		{
			// The footer's right edge sits at left. With left 300 and width 80, it is placed at x
			// 220.
			this.getContentContainer().measureView(this._additionalInfoFooter, left - width, top, width, availableHeight,
							       this.getRestOpacity());

			this._additionalInfoFooter.setIsHidden(false);
		}
		else
		{
			this._additionalInfoFooter.setIsHidden(true);
		}
	}
}
