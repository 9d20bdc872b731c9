/*
 * A drop-down setting that picks how dates are grouped (day, week, month, quarter or year) for a
 * widget whose view provider wraps a document provider. A click reads the current grouping from
 * the widget's view-type specs and opens a popup list with that entry marked. Picking an entry
 * writes the new grouping back into those same specs in place and runs the completion callback.
 * The button text is refreshed separately, through the base class calling updateUIWithDocProvider
 * once the document provider is ready.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewWidgetSettingsDateGroupingItem extends EMOverviewWidgetSettingsDropDownItem
{
	//region Constructor
	public EMOverviewWidgetSettingsDateGroupingItem(String contextId)
	{
		super(contextId);
	}
	//endregion

	//region Base Overrides
	@Override
	public String getLookupId()
	{
		return EMOverviewWidgetSettingsDateGroupingItem.dateGroupingKey;
	}
	@Override
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateGrouping);
	}
	protected EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs resolveSpecs(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		// The general specs are cast to the date-aware subtype, so this throws ClassCastException
		// for a widget whose specs are of another type.
		return (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)(EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, provider));
	}
	@Override
	public void dropdownButtonClicked(final CPViewBase uiView, final EMOverviewWidget widget, final EMOverviewWidgetEditorProvider provider, final ExecutionBlock completionCallback)
	{
		String currentDateGrouping = resolveSpecs(widget, provider).getDateGrouping();

		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		// The order is fixed from finest to coarsest. Only the entry whose key equals
		// currentDateGrouping is shown as selected; if the current value is null or unknown, none
		// is.
		items.add(resolveItem(EMFilterItemDateBase.dateGrouping_Day, currentDateGrouping, widget, provider, completionCallback));
		items.add(resolveItem(EMFilterItemDateBase.dateGrouping_Week, currentDateGrouping, widget, provider, completionCallback));
		items.add(resolveItem(EMFilterItemDateBase.dateGrouping_Month, currentDateGrouping, widget, provider, completionCallback));
		items.add(resolveItem(EMFilterItemDateBase.dateGrouping_Quarter, currentDateGrouping, widget, provider, completionCallback));
		items.add(resolveItem(EMFilterItemDateBase.dateGrouping_Year, currentDateGrouping, widget, provider, completionCallback));

		// Only opens the list; the grouping changes later, when an entry's block runs, so nothing
		// is saved before a pick.
		CPPopupManager.showList(uiView, uiView, items, CPPopupPosition.BELOW, null, null);
	}

	private CPPopupListItem resolveItem(final String newDateGrouping, String currentDateGrouping, final EMOverviewWidget widget, final EMOverviewWidgetEditorProvider provider, final ExecutionBlock completionCallback)
	{
		// The grouping key is both the item's title source and its value; the block receives that
		// value as arg and casts it back to String.
		return new CPPopupListItem(getContextId(), null, 0, EMFilterItemDateBase.titleForDateGrouping(newDateGrouping), CPStringUtility.areStringsEqual(newDateGrouping, currentDateGrouping), newDateGrouping, new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object arg)
			{
				// Save
				itemSelected((String)arg, widget, provider, completionCallback);

				return true;
			}
		});
	}
	private void itemSelected(String newDateGrouping, EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, ExecutionBlock completionCallback)
	{
		// Changes the specs object in place; persisting or redrawing is left to the completion
		// callback, which may be null.
		resolveSpecs(widget, provider).setDateGrouping(newDateGrouping);

		// All complete!
		if(completionCallback != null)
			completionCallback.invoke();
	}
	@Override
	protected boolean getIsViewProviderADocumentProvider()
	{
		// Returning true makes updateDropDownButton show the loading text until the document
		// provider exists and is ready, and only then call updateUIWithDocProvider.
		return true;
	}
	@Override
	protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, EMOverviewWidgetEditorSettingsDropDownView view)
	{
		super.updateUIWithDocProvider(widget, docProvider, view);

		// Reads the grouping from the document provider's own view state rather than through
		// resolveSpecs.
		EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs viewTypeSpecs = (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)(docProvider.getProviderViewState().getViewTypeSpecs());

		view.setTextAndStyle(EMFilterItemDateBase.titleForDateGrouping(viewTypeSpecs.getDateGrouping()));
	}
	//endregion

	//region Constants
	public static String dateGroupingKey = "dateGrouping";
	//endregion
}
