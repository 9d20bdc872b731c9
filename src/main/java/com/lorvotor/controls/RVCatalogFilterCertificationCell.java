/*
 * Filter cell for certifications that keeps one RVCatalogFilterCertificationBase item for each
 * selected certification. A click opens a multi-select certification picker loaded with the
 * current values. The chosen list replaces all filter items with OR-combined equals items, then
 * the editor button is refreshed and updated() notifies. filterItemsSet also refreshes the button
 * whenever items are assigned.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogFilterCertificationCell extends EMBasicFilterCellBaseWithButtons
{
	
	
	public RVCatalogFilterCertificationCell(ExecutionBlock updatedBlock)
	{
		super(updatedBlock);
		getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certification));
		
	}

	public RVCatalogFilterCertificationCell(String contextId, ExecutionBlock updatedBlock)
	{
		this(updatedBlock);
		// contextId is stored after the base constructor has run through this(updatedBlock).
		_contextId = contextId;
	}

	@Override
	public String getField()
	{
		return RevealDataCatalogItem.certificationKey;
	}
	
	@Override
	protected void filterItemsSet()
	{
		super.filterItemsSet();
		updateButton();
		
	}
	
	@Override
	protected CPIconButton createEditorButton()
	{
		// updateButton casts the editor button back to this type, so the two must stay matched.
		return new RVCatalogFilterCertificationPickerButton(getSizingGuide().getButtonStyleName());
	}

	private void updateButton()
	{
		RVCatalogFilterCertificationPickerButton button = (RVCatalogFilterCertificationPickerButton)getEditorButton();
		
		button.setValues(resolveSelectedItems());
		
	}
	
	private ArrayList<String> resolveSelectedItems()
	{
		ArrayList<String> result = new ArrayList<String>();
		
		// Every filter item is cast to RVCatalogFilterCertificationBase. Order is kept, and null
		// certifications are included as they are.
		for(int i = 0; i < getFilterItems().size(); i++)
		{
			RVCatalogFilterCertificationBase kf = (RVCatalogFilterCertificationBase)getFilterItems().get(i);
			result.add(kf.getCertification());
		}
		
		return result;
	}
	

	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		
		String orgId = RVCertificationHelper.getMainOrgForUser();
		
		RVCertificationHelper.showCertificationMultiplePicker(resolveButton()
															, this
															, orgId
															, resolveSelectedItems()
															, CPPopupPosition.RIGHT
															, new ListBlock(){

			@Override
			public void invoke(ArrayList n)
			{
				valuesSelected(n);
				
			}});
		
	}
	
	/**
	 * Subclasses can override this factory to supply another certification item type for
	 * valuesSelected.
	 */
	protected RVCatalogFilterCertificationBase createFilterCertification()
	{
		return new RVCatalogFilterCertification();
	}
	
	private void valuesSelected(ArrayList<String> certifications)
	{
		// Clearing first makes the selection replace the old items rather than add to them; an
		// empty selection leaves no items.
		this.getFilterItems().clear();
		for(int i  = 0; i < certifications.size(); i++)
		{
			String certification = certifications.get(i);
			//Create a FilterItem
			RVCatalogFilterCertificationBase certFilterItem = createFilterCertification();
			// Each item gets its field type as group id and the OR operator, so the items together
			// match any one of the selected certifications.
			certFilterItem.setGroupId(certFilterItem.getFieldType());
			certFilterItem.setLogicalOperator(EMFilter.logicalOperator_OR);
			certFilterItem.setCertification(certification);
			certFilterItem.setOperator(EMFilter.filterOperator_Equals);
			this.getFilterItems().add(certFilterItem);
		}

		//Update the button
		updateButton();
		// updated() runs last, once the items and the button both show the new selection.
		updated();
	}
	

}
