/*
 * Base for linked-document provider views that keep a color field key and a date field key in the
 * event specs the provider holds for this view type. Setting either key switches the provider to
 * custom, stores the key in the specs and rebuilds the dependent UI. Subclasses supply the legend
 * view and its visibility, and may override the empty hooks initColorFieldUI, dateFieldReady and
 * dateFieldChanged. colorButtonClicked builds the color choices from the specs and shows them as a
 * popup list sorted by name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

public abstract class SPEvoDocumentsEventViewBase extends EMLinkedDocumentProviderViewTypeBase
{

	protected SPEvoDocumentsEventViewBase(String contextId)
	{
		super(contextId);
	}
	
	protected SPEvoEventSpecsBase getEventSpecs()
	{
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
		{
			// The provider's specs for this view type must extend SPEvoEventSpecsBase. Without a
			// provider the specs are null and both key getters return null.
			return (SPEvoEventSpecsBase)provider.viewTypeSpecsForViewType(getViewType());
		}
		return null;
	}
	
	protected abstract boolean setShowLegend(boolean value);

	protected abstract boolean getShowLegend();
	
	protected abstract SPEvoLinkedDocumentLegendView getLegendView();
	
	
	protected void initColorFieldUI() {}
	
	protected String setColorField(String value)
	{
		// Setting the current key again does nothing, and value must be non-null because equals is
		// called on it. Without a provider the key is not stored, but value is still returned.
		if (!value.equals(getColorField()))
		{
			EMLinkedDocumentProvider provider = getProvider();
			if (provider != null)
			{
				provider.switchToCustom();
				getEventSpecs().setColorKey(value);
				initColorFieldUI();
				initLegendView();
				triggerSizeChanged();
			}
		}
		return value;
	}
	
	protected String getColorField()
	{
		SPEvoEventSpecsBase specs = getEventSpecs();
		return specs != null ? specs.getColorKey() : null;
	}
	
	protected void colorButtonClicked(final CPViewBase parentView)
	{
		EMLinkedDocumentProvider provider = getProvider();
		// Nothing is shown until the provider reports that it is ready.
		if (provider != null && provider.getIsReady())
		{
			SPEvoEventSpecsBase specs = getEventSpecs();
			// There are two callbacks: one passes a popup list cell and a key to updateColorField,
			// and the other passes a key straight to setColorField.
			ArrayList items = specs.createColorFieldPopupItems(false, new DoubleObjectBlock()
			{
				@Override
				public void invoke(Object value1, Object value2)
				{
					updateColorField((CPPopupListViewCell)value1, (String)value2, parentView);
				}
			}, new StringBlock()
			{
				@Override
				public void invoke(String value)
				{
					setColorField(value);
				}
			});
			
			// Sort the entries alphabetically by name.
			NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), items, true);

			CPPopupManager.showList(parentView, items, null);
		}
	}
	
	private void updateColorField(CPPopupListViewCell targetCell, String value, CPViewBase actionButton)
	{
		// The parent view is forwarded as the action cell only when it is a CPPopupListViewCell;
		// otherwise null is passed.
		CPPopupListViewCell actionButtonPopupCell = Caster.dynamicCast(actionButton, CPPopupListViewCell.class) != null ? (CPPopupListViewCell)actionButton : null;
		updatePopupCellAndParent(targetCell, actionButtonPopupCell, value);
	}

	protected void initDateFieldUI()
	{
		String dateFieldKey = getDateField();
		if (dateFieldKey != null)
		{
			String subKey = dateFieldKey;
			// A date key can carry a sub key after the separator: for a key a<sep>b,
			// dateFieldReady gets a and b. Without the separator, both arguments are the whole
			// key.
			int index = NativeStringUtility.indexOf(dateFieldKey, EMDocumentDateField.dateFieldSeparator);
			if (index != -1)
			{
				subKey = CPStringUtility.substring(dateFieldKey, index + 1);
				dateFieldKey = CPStringUtility.substring(dateFieldKey, 0, index);
			}
			dateFieldReady(dateFieldKey, subKey);
		}
	}
	
	protected String setDateField(String value)
	{
		if (!value.equals(getDateField()))
		{
			EMLinkedDocumentProvider provider = getProvider();
			if (provider != null)
			{
				provider.switchToCustom();
				getEventSpecs().setDateKey(value);
				initDateFieldUI();
				dateFieldChanged();
				// Unlike a color change, which only rebuilds the legend and relays out, a date
				// change also refreshes the view's data.
				refresh(true);
				triggerSizeChanged();
			}
		}
		return value;
	}
	
	protected String getDateField()
	{
		SPEvoEventSpecsBase specs = getEventSpecs();
		return specs != null ? specs.getDateKey() : null;
	}

	protected void dateFieldReady(String key, String subKey) {}

	protected void dateFieldChanged() {}

	protected void initLegendView()
	{
		SPEvoLinkedDocumentLegendView legendView = getLegendView();
		legendView.setFieldKey(getColorField());
		// The legend follows the current color field and is hidden when the subclass reports that
		// the legend should not show.
		legendView.setIsHidden(!getShowLegend());
	}
}
