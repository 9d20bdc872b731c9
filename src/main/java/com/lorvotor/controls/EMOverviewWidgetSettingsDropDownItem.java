package com.lorvotor.controls;

/**
 * Base for drop-down rows. All of them share one recycle key and view type; subclasses supply the
 * click behaviour and the shown text.
 */
abstract class EMOverviewWidgetSettingsDropDownItem extends EMOverviewWidgetSettingsItemBase
{
	//region Constructor
	public EMOverviewWidgetSettingsDropDownItem(String contextId)
	{
		super(contextId);
	}
	//endregion

	//region Public Methods
	@Override
	public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
	{
		return new EMOverviewWidgetEditorSettingsDropDownView(getContextId(), resolveEditorProviderBlock, resolveWidgetBlock);
	}
	@Override
	public String getRecycleKey()
	{
		return EMOverviewWidgetSettingsDropDownItem.dropDownViewKey;
	}
	public void updateDropDownButton(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider overviewWidgetEditorProvider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		// We update differently depending on the provider type. Some types need a document-provider while others need to just derive from the supplied widget.
		if(getIsViewProviderADocumentProvider())
		{
			EMLinkedDocumentProvider docProvider = resolveDocumentProvider(overviewWidget, overviewWidgetEditorProvider);

			if((docProvider == null) || (!docProvider.getIsReady()))// Not ready means we are waiting for fields to load.
			{
				// A loading text is shown until the provider and its fields are ready. The caller
				// must call again once they are.
				dropDownView.getDropDownCell().setNoDataWithCustomText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingDotDotDot));
			}
			else
			{
				// Reset before the subclass fills in the view, because views are recycled by key
				// and may still hold another item's text.
				dropDownView.reset();
				updateUIWithDocProvider(overviewWidget, docProvider, dropDownView);
			}
		}
		else
		{
			dropDownView.reset();
			updateUIWithEditorProvider(overviewWidget, overviewWidgetEditorProvider, dropDownView);
		}
	}

	public abstract void dropdownButtonClicked(CPViewBase uiView, EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider overviewWidgetEditorProvider, ExecutionBlock completionCallback);// Sub-class will implement. We may have a list, or calendar, or just about anything else. The item just handles the menu.
	public void removeButtonClicked(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)// Sub-class will implement.
	{
		// Defaults to nothing.
	}
	protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		// The cast throws if the view provider is of another type. Only document-provider items
		// should call this.
		EMOverviewWidgetViewProviderWithDocumentProvider viewProviderWithDocProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)(overviewWidgetEditorProvider.resolveViewProvider(overviewWidget));

		// Returns null while the schemas are not ready, so callers must check for null.
		if((viewProviderWithDocProvider != null) && (viewProviderWithDocProvider.getAreSchemasReady()))// SCHEMAS_READY allows us to know if this is currently waiting for viewStateData.
			return viewProviderWithDocProvider.getProvider();
		else
			return null;
	}
	/**
	 * Selects which update path updateDropDownButton takes.
	 */
	protected abstract boolean getIsViewProviderADocumentProvider();
	protected void updateUIWithDocProvider(EMOverviewWidget overviewWidget, EMLinkedDocumentProvider docProvider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		// Defaults to nothing.
	}
	protected void updateUIWithEditorProvider(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider overviewWidgetEditorProvider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		// Defaults to nothing.
	}
	//endregion

	//region Constants
	private static String dropDownViewKey = "ddv";
	//endregion
}
