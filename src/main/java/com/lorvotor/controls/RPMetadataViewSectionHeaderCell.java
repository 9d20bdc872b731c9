/*
 * Section header with a required-field header cell, created lazily, above the optional inherited
 * search bar; with search on, each gets half the height.
 */
package com.lorvotor.controls;

public class RPMetadataViewSectionHeaderCell extends RPMetadataSearchCell 
{


    private String _identifier;
    
    public RPMetadataViewSectionHeaderCell(String identifier, ObjectBlock searchChangedBlock) 
    {
        super(searchChangedBlock);
        // _identifier must be set before setBackgroundColor, because that call creates the section
        // cell with it.
        _identifier = identifier;
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setIsRequired(true);
    }

    private RPGridViewRequiredSectionHeaderCell _sectionCell;
    
    /**
     * Keeps the inner section cell's color in step with the outer cell's.
     */
    public void setBackgroundColor(int value)
    {
        super.setBackgroundColor(value);

        this.getSectionCell().setBackgroundColor(value);
    }

    protected RPGridViewRequiredSectionHeaderCell getSectionCell()
    {
        // Created once and added as a child, so every setter can call this freely.
        if (_sectionCell == null)
        {
            _sectionCell = new RPGridViewRequiredSectionHeaderCell(_identifier);
            this.addView(_sectionCell);
        }

        return _sectionCell;
    }



    public void setIsRequired(boolean value)
    {
        this.getSectionCell().isRequired = value;
    }


    public void setSectionText(String value){
        this.getSectionCell().getTextLabel().setText( value);
    }


    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        if(getEnableSearch()){
        	int iHeight = height / 2;
            measureView(this.getSectionCell(), 0, 0, width, iHeight);
            measureView(this._searchBar, 0, iHeight, width, iHeight);
        }   
        else{
            this.measureView(getSectionCell(), 0, 0, width, height);
        }
    }         



}
