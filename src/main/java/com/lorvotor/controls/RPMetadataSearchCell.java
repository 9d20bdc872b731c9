/*
 * Grid cell base that can host a search bar, built lazily the first time search is enabled and
 * afterwards only hidden or shown. The block given to the constructor is handed to the bar when it
 * is built. Positioning the bar is left to the sizeChanged methods of subclasses.
 */
package com.lorvotor.controls;

public class RPMetadataSearchCell extends CPGridViewCellBase 
{


    private ObjectBlock _searchChangedBlock;

    public RPMetadataSearchCell(ObjectBlock searchChangedBlock) 
    {
        super("MetadataSearchCell");
        _searchChangedBlock = searchChangedBlock;
    }

    public boolean isSearching()
    {
        // False until a bar exists and its text box holds at least one character.
        return _searchBar != null && !CPStringUtility.isNullOrEmpty(_searchBar.getSearchTextbox().getText());
    }

    protected ObjectBlock getSearchBlock()
    {
        return _searchChangedBlock;
    }


    protected CPSearchBar _searchBar;

    private boolean _enableSearch;

    public boolean setEnableSearch(boolean value)
    {
        // Disabling before any bar exists changes only the flag. The created text box is
        // registered under "metadataSearch" and unregistered again in unload.
        if ((_enableSearch = value) && _searchBar != null)
        {
            _searchBar.setIsHidden(false);
        }
        else if (_enableSearch && _searchBar == null)
        {
            _searchBar = new CPSearchBar(
                            EMIcons.icons().getSearchIcon(), 
                            EMIcons.icons().getCloseIcon(),
                            _searchChangedBlock);
            
            this._searchBar.setHasBottomSeparator(false);
            this._searchBar.getSearchTextbox().setHintText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
            

            CPTextViewManager.register(_searchBar.getSearchTextbox(), "metadataSearch");

            
            this.addView(_searchBar);
        }
        else if (!_enableSearch && _searchBar != null)
        {
            this._searchBar.setIsHidden(true);
        }

        return value;
    }

    public boolean getEnableSearch()
    {
        return _enableSearch;
    }


    @Override
    public void unload()
    {
        super.unload();

        if (_searchBar != null)
            CPTextViewManager.unregisterTextView(_searchBar.getSearchTextbox());
    }



}
