package com.lorvotor.controls;

/**
 * Group-by header for template sections; the text is the provider's title for the section key.
 */
public class EMTemplateProviderGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell
{
	public EMTemplateProviderGroupBySectionHeaderCell(String contextId, String identifier, ExecutionBlock callback)
	{
		super(contextId, CPTheme.itemGuideStyleSmall, identifier, callback);

		autoExpandCollapseSection = true;
		setCornerRadius(0);
		setFont(getCurrentTheme().getMediumFont());
		setOverrideFontSize(getCurrentTheme().getFontSizeH4());
		setHasSeparator(true);
		setIsExpandable(true);
		setOverflowVisiblity(false);
	}
	
	@Override
	protected void updateCell(String header, String footer)
	{
        getTextLabel().setText(getProvider().resolveTitleForSection(header));
	}
	
	@Override
	public CPGridViewCellBase clone()
	{
		// The constructor needs an identifier, so a placeholder is passed; the provider id is copied and the
		// callback is not carried over.
		EMTemplateProviderGroupBySectionHeaderCell clone = new EMTemplateProviderGroupBySectionHeaderCell(getContextId(), "x", null);
		clone.setProviderId(getProviderId());
		clone.setData(getData());
		return clone;
	}		
}
