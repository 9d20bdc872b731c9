/*
 * Shows which template is in use and lets the user enter a name and a description for what it
 * creates. The constructor resolves the template once through EMTemplateManager, shows its name in
 * a label and fills both text boxes from it. Only edits to the name box are reported through the
 * supplied block. The owner reads the values back with getName and getDescription, and asks
 * getCalculatedHeight for the height. sizeChanged then places the children with the same spacing,
 * so the stacked views fill exactly that height.
 */
package com.lorvotor.controls;

/**
 * Parameter values - name & description
 */
public class EMTemplateSetParametersNameView extends CPViewBase 
{
    String _templateId;
    /**
     * Invoked on each text change in the name box; EMTemplateSetParametersViewBase uses it to
     * re-check its Create button.
     */
    ExecutionBlock _detailsChangedBlock;
    /**
     * Fixed height of the description box, taken from the theme's extra-large hit size. Both the
     * height sum and the layout use this value instead of measuring the box.
     */
    int _descrHeight;
    
    CPLabel _titleLabel;
    CPLabel _nameLabel;
    CPDialogTextBox _nameCell;
    CPDialogTextBox _descriptionCell;
    
    public EMTemplateSetParametersNameView( String contextId, String templateId, ExecutionBlock detailsChangedBlock )
    {
        super( contextId );
        
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        
        _templateId = templateId;
        
        // The template is resolved only here and no reference to it is kept, so the label shows
        // the name as it was when the view was built.
        EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(_templateId);
        
        _detailsChangedBlock = detailsChangedBlock;
        
        _descrHeight = getCurrentTheme().getExtraLargeHitSize();
        
        _titleLabel = new CPLabel( getContextId() );
        _titleLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
        _titleLabel.setText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.template ).toUpperCase() );
        _titleLabel.setTextWrapping(true);
        addView(_titleLabel);
        
        _nameLabel = new CPLabel( getContextId() );
        _nameLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _nameLabel.setText( template.getName() );
        _nameLabel.setTextWrapping(true);
        addView(_nameLabel);
        
        _nameCell = new CPDialogTextBox( contextId, false, getSizingGuide(), "nameCell" );
        _nameCell.setIgnoreDisabledOpacity(true);
        _nameCell.setHintText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.name) );
        addView(_nameCell);
        
        _descriptionCell = new CPDialogTextBox( contextId, true, getSizingGuide(), "descCell" );
        _descriptionCell.topAligned = true;
        _descriptionCell.setHintText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.description) );
        // The description is capped at 144 characters and shows a remaining-characters text. New
        // lines are disabled, so it stays a single paragraph.
        _descriptionCell.setCharacterLimit(144);
        _descriptionCell.setIgnoreDisabledOpacity(true);
        _descriptionCell.setCharacterLimitText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.xCharactersRemaining ) );
        _descriptionCell.getTextView().setDisableNewLines( true );
        addView(_descriptionCell);
        
        // Both boxes are filled before the change listener is registered, so filling them does not
        // fire the details-changed block.
        _nameCell.setText( template.getName() );
        _descriptionCell.setText( template.getDescription() );
        
        _nameCell.registerTextChanged(new ExecutionBlock()
                                      {
            @Override
            public void invoke()
            {
                _detailsChangedBlock.invoke();
            }
        });
    }
    
    /**
     * Both text boxes are sized with the medium item guide style.
     */
    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleMedium;
    }
    
    /**
     * The name is trimmed with NativeStringUtility.trim before it is returned, and a null text is
     * returned as null. The owner's canCommit tests this trimmed value.
     */
    public String getName()
    {
        String text = _nameCell.getText();
        if( text != null )
            text = NativeStringUtility.trim(text);
        return text;
    }
    
    /**
     * Returned as typed, without the trimming that getName applies.
     */
    public String getDescription()
    {
        return _descriptionCell.getText();
    }
    
    /**
     * calculateSizeToFit runs on both labels first so their heights are current. The sum, top to
     * bottom, is: padding10, title, name label, padding10, name box, padding5, the fixed
     * description height, padding10. For example, with paddings of 10 and 5, labels of 20 and 24,
     * a box of 44 and a description of 64, the total is 10+20+24+10+44+5+64+10 = 187.
     */
    public int getCalculatedHeight( int width )
    {
        int calculatedHeight;
        _titleLabel.calculateSizeToFit();
        _nameLabel.calculateSizeToFit();
        
        // Offset
        calculatedHeight = getCurrentTheme().getPadding10();
        
        // Label height
        calculatedHeight += _titleLabel.getCalculatedHeight();
        
        // Label height
        calculatedHeight += _nameLabel.getCalculatedHeight();
        
        // Spacing
        calculatedHeight += getCurrentTheme().getPadding10();
        
        // Name height
        calculatedHeight += _nameCell.getCalculatedHeight();
        
        // Spacing
        calculatedHeight += getCurrentTheme().getPadding5();
        
        // Description height
        calculatedHeight += _descrHeight;
        
        // Offset
        calculatedHeight += getCurrentTheme().getPadding10();
        
        return calculatedHeight;
    }
    
    /**
     * Places the children in the same order and with the same vertical spacing as
     * getCalculatedHeight, inset by padding15 on each side. It reuses the label heights last
     * computed by calculateSizeToFit, so getCalculatedHeight should run before it.
     */
    @Override
    public void sizeChanged( int newWidth, int newHeight )
    {
        super.sizeChanged( newWidth, newHeight );
        
        int y = getCurrentTheme().getPadding10();
        
        int padding = getCurrentTheme().getPadding15();
        
        // For example, a width of 500 with padding15 of 15 leaves 470 for each child.
        int w = newWidth - padding * 2;
        
        // Title Label height
        int h = _titleLabel.getCalculatedHeight();
        // The title label is drawn at the theme's disabled opacity.
        measureView( _titleLabel, padding, y, w, h, getCurrentTheme().getDisabledOpacity());
        
        y += h;
        
        // Label height
        h = _nameLabel.getCalculatedHeight();
        measureView( _nameLabel, padding, y, w, h);
        
        y += h;
        
        // Spacing
        y += getCurrentTheme().getPadding10();
        
        // Name height
        h = _nameCell.getCalculatedHeight();
        measureView( _nameCell, padding, y, w, h, 1 );
        
        y += h;
        
        // Spacing
        y += getCurrentTheme().getPadding5();
        
        // Description height
        h = _descrHeight;
        // The description box gets the stored fixed height, not a measured one, which matches the
        // height sum.
        measureView( _descriptionCell, padding, y, w, h, 1 );
    }
}
