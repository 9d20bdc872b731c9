/*
 * Base filter item that holds one certification value under the "value" key together with an
 * equals or not-equals operator. showEditor opens a certification picker for the user's main
 * organization. A pick stores the value and calls the caller's update block, which is cleared when
 * the popup closes. createBuilder turns the value and operator into a StringQueryOperator that
 * subclasses apply through setCertificationInBuilder. addToDescription renders the filter as an
 * optional "not" view followed by a certification icon pill.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVCatalogFilterCertificationBase extends EMFilterItemBase
{
	
	public RVCatalogFilterCertificationBase(String type)
	{
		super(type);
		
	}
	
	public RVCatalogFilterCertificationBase(String type, CPJSONObject jo)
	{
		super(type, jo);
	}

	/**
	 * contextId is ignored; this only forwards the type and JSON.
	 */
	public RVCatalogFilterCertificationBase(String contextId, String type, CPJSONObject jo)
	{
		this(type, jo);
	}

	@Override
	public String showEditor(CPViewBase anchor, CPView parent, String groupId, ExecutionBlock valueUpdated)
	{

		// The block is stored before the picker opens so that valuePicked can call it.
		_updatedBlock = valueUpdated;
		
		String popupId = RVCertificationHelper.showCertificationPicker(anchor, parent, RVCertificationHelper.getMainOrgForUser(), getCertification(), new ObjectBlock(){

			@Override
			public void invoke(Object n)
			{
				valuePicked((String)n);
				
			}});
		
		// Closing this popup clears the stored block, so a value picked after that is still set
		// but no one is notified.
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock(){

			@Override
			public void invoke()
			{
				popupClosed();
				
			}});
		
		return popupId;
		
	}
	
	private void popupClosed()
	{
		_updatedBlock = null;
		
	}

	private void valuePicked(String result)
	{
		setCertification(result);
		
		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
		
	}

	protected String resolveType()
	{		
		// The filter's type key is the catalog item's certification key.
		return RevealDataCatalogItem.certificationKey;
		
	}
		
	public String setCertification(String value)
	{	
		setValueForKey("value", value);		
		return value;	
	}

	public String getCertification()
	{	
		return resolveStringForKey("value");	
	}

	public boolean getHasValue()
	{	
		// No value is the same as no filter value, for example before anything has been picked.
		return getCertification() != null;		
	}

	public void updateDisplayCell(EMFilterDropDownCell headerCell)
	{
		headerCell.setIcon(getIconForCertification(getCertification()));  		
	}
	
	public static PathIcon getIconForCertification(String cert)
	{
		return RVCertificationHelper.getCertificationLevelIcon(cert);
		
	}

	public void resetCachedContent()
	{
	}
	
	protected abstract void setCertificationInBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator certificationQuery);

	 public LinkedDocumentFilterQueryBuilder createBuilder()
	 {	 
		 StringQueryOperator certificationQuery = new StringQueryOperator();
		 // Any operator other than equals or not-equals leaves the query operator with no
		 // condition, but it is still passed to the builder.
		 if (getOperator().equals(EMFilter.filterOperator_Equals))
		 {
			 certificationQuery.setEqual(getCertification());		
		 }
		 else if (getOperator().equals(EMFilter.filterOperator_NotEqual))
		 {
			 certificationQuery.setNotEqual(getCertification());		
		 }		 
		 
		 
		 LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();
		 setCertificationInBuilder(builder, certificationQuery);
		 return builder;
	
	 }
	 
	 public void addToDescription(int sizingGuide, CPButtonLayoutGuide buttonLayoutGuide, ArrayList listToPopulate)
	 {
		 // Not-equal filters are shown with a "not" view before the icon.
		 if (getOperator().equals(EMFilter.filterOperator_NotEqual))
		 {
			 listToPopulate.add(createNotDescriptionView(buttonLayoutGuide));
		 }
		 		 
		 CPIIconLabelPillButton labelButton = new CPIIconLabelPillButton(CPTheme.buttonGuideStyleSmall);
		 RVCertificationHelper.setCertificationIcon(labelButton, getCertification());
		 // The tooltip uses the certification description for the main organization, and the text
		 // is set to null so that only the icon shows.
		 labelButton.setTooltip(RVCertificationHelper.getCertificationLevelDescription(RVCertificationHelper.getMainOrgForUser(), getCertification()), null );
		 labelButton.setCursor(CPCursors.DEFAULT);
		 labelButton.setRestOpacity(1.0);
		 labelButton.setText(null);
		 listToPopulate.add(labelButton);
	 }
	 
	 ExecutionBlock _updatedBlock;


}
