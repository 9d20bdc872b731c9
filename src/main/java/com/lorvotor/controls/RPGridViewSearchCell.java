/*
 * Grid cell that holds a single search bar filling the cell. The constructor builds the bar with
 * search and close icons and a localized hint, then registers its text box with CPTextViewManager.
 * sizeChanged stretches the bar over the full cell, and unload unregisters the text box.
 */
package com.lorvotor.controls;

public class RPGridViewSearchCell extends CPGridViewCellBase
{
   
    public RPGridViewSearchCell(ObjectBlock mapPressedBlock)
    {
        super("searchCell");
        
        this.setCornerRadius(0);
        _searchBar = new CPSearchBar(EMIcons.icons().getSearchIcon(), EMIcons.icons().getCloseIcon(), mapPressedBlock);
        _searchBar.setHasBottomSeparator(true);
        _searchBar.getSearchTextbox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
        CPTextViewManager.register(_searchBar.getSearchTextbox(),"searchCell" );
        
        this.addView(_searchBar);
    }
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.measureView(_searchBar, 0, 0, width, height);
    }
    
    public void unload()
    {
        super.unload();
        // Pairs with the register call in the constructor, so the manager drops the text box when
        // the cell is unloaded.
        CPTextViewManager.unregisterTextView(_searchBar.getSearchTextbox());
    }
    
    CPSearchBar _searchBar;
}
