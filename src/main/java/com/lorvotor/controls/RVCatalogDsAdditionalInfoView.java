/*
 * Builds an info panel of three RVCatalogDsInfoCell views for a catalog data source: created by
 * and when, last modified by and when, and who has access. The constructor gathers the member
 * lists and picks the label keys. sizeChanged places the cells either in one row (updated at left,
 * created centred, access right-aligned) or stacked, depending on _useVerticalLayout. The size
 * getters derive from the cells and rely on all three sharing one height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogDsAdditionalInfoView extends CPViewBase
{

	
	public RVCatalogDsAdditionalInfoView(RVCatalogDatasourceCellData data , String sizingGuide)
	{
		super();

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        
        setClipToBounds(true);        
        
                             
        _sizingGuide = sizingGuide;
        // This padding is the left inset of the first cell and the right inset of the access cell
        // in a row, and it is counted twice in getCalculatedWidth.
        _paddingH = ThemeManager.theme().getPadding15();                                                                                                                                                                                     

        RevealDataCatalogDataSource catalogDs = data.getCatalogDs();    
        
		//
        // labels and member pickers for the info cells
        //
        
        // created
        ArrayList<EMMember> members = new ArrayList<EMMember>();       
		EMMember createdBy = catalogDs.getCreatedBy();        
		// With no creator the list stays empty. It is still a non-null list, so the info cell
		// still unhides its picker.
		if (null != createdBy)
		{                                
			members.add(createdBy);
		}
		
		// Without a creation date the plain createdBy key is used; otherwise createdWithDate,
		// whose "%@" the info cell replaces with the formatted date.
		String createdLabel = catalogDs.getCreatedOn() == null ? EMLocalizationKeys.createdBy : EMLocalizationKeys.createdWithDate;		
		_createdCell = new RVCatalogDsInfoCell(createdLabel, catalogDs.getCreatedOn(), members, false);		
		addView(_createdCell);          
		
        // updated
        ArrayList<EMMember> updateMembers = new ArrayList<EMMember>();
        EMMember modifiedBy = catalogDs.getLastModifiedBy();
		if (null != modifiedBy)
		{                                
			updateMembers.add(modifiedBy);
		}             
		_updatedCell = new RVCatalogDsInfoCell(EMLocalizationKeys.modifiedWithDate, catalogDs.getModifiedDate(), updateMembers, false);		
		addView(_updatedCell);          	
		
        // shared with
		ArrayList<EMMember> shareMembers	= RVDataCatalogHelper.getCatalogItemAccessMembersList(catalogDs);		
		// No date is passed, and accessMode is true, so a single member who is the logged-in user
		// is shown with the onlyYou text.
		_accessCell = new RVCatalogDsInfoCell(EMLocalizationKeys.accessBy, null, shareMembers, true);		
		addView(_accessCell);          	
		
	}	               

    /**
     * Returns the value passed in; the new layout only takes effect at the next sizeChanged.
     */
    public boolean setUseVerticalLayout(boolean value)
    {
        _useVerticalLayout = value;
        return value;
    }
    
    public boolean getUseVerticalLayout()
    {
        return _useVerticalLayout;
    }           
	
     
  	public void sizeChanged(int width, int height)
    {    	
        super.sizeChanged(width, height); 
                
        // The updated cell's height is used for every row; the info cell computes its height from
        // a theme guide only.
        int cellH = _updatedCell.getCalculatedHeight(); // all cells have same height    
        
        boolean useVerticalLayout = getUseVerticalLayout();       
        
        int topOffset = 0;
        
        int cellOffsetX = _paddingH; // left offset for all cells        
        measureView(_updatedCell, cellOffsetX, topOffset, _updatedCell.getCalculatedWidth(), cellH);  // updated cell (first row) 
        
        topOffset += (useVerticalLayout ? cellH : 0);        
        // Vertical mode reuses the left padding and moves down one row. Row mode centres the cell:
        // with width 900 and a created cell 200 wide, x is 350.
        cellOffsetX = useVerticalLayout ? cellOffsetX : width / 2 - _createdCell.getCalculatedWidth() / 2;            
        measureView(_createdCell, cellOffsetX, topOffset, _createdCell.getCalculatedWidth(), cellH);  // created cell (second row)
        
        topOffset += (useVerticalLayout ? cellH : 0);      
        // In row mode the access cell is right-aligned: with width 900, padding 15 and cell width
        // 220, x is 665, so it ends at 885.
        cellOffsetX = useVerticalLayout ? cellOffsetX : width - _paddingH - _accessCell.getCalculatedWidth();        
        measureView(_accessCell, cellOffsetX, topOffset, _accessCell.getCalculatedWidth(), cellH);    // access cell (third row)     
    }
   
    
           
     public int getCalculatedHeight()
     {                                      
        // Three stacked rows in vertical mode, otherwise one row.
        return  _updatedCell.getCalculatedHeight() * (getUseVerticalLayout() ? 3 : 1);            
     } 
   
 	public int getCalculatedWidth()
 	{
        // The width is that of the single-row layout, with three cell widths plus padding on both
        // sides, and it is reported the same way in vertical mode.
        return _updatedCell.getCalculatedWidth() + _createdCell.getCalculatedWidth() + _accessCell.getCalculatedWidth() + 2 * _paddingH;
 	}


	private boolean _useVerticalLayout;
    
    
	String _sizingGuide;
    int _paddingH;                                                                
    
    RVCatalogDsInfoCell _createdCell;
    RVCatalogDsInfoCell _updatedCell;
    RVCatalogDsInfoCell _accessCell;        
}
