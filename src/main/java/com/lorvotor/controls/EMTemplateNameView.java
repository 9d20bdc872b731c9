/*
 * Shows a template's name and description in one of two modes. In edit mode a header cell and two
 * text boxes let the user change them; otherwise two wrapping labels show them read-only.
 * templateLoaded fills both sets from the template resolved by id, and toggleEditMode flips which
 * set is hidden before asking for a new size. In view mode getCalculatedHeight must run before
 * sizeChanged, because it sets the padding and spacing fields and the label sizes that the layout
 * then reads. When either text box loses focus, a changed value is written back to the template
 * through the manager, except for the draft template.
 */
package com.lorvotor.controls;

public class EMTemplateNameView extends CPViewBase
{

    /** Creates a new instance of EMTemplateNameView
     * @param contextId the context identifier
     * @param isNew if this is a new template or not
     * @param sizingGuide the sizing guide
     * @param detailsChangedBlock changed block
     */
    public EMTemplateNameView( String contextId, boolean isNew, String sizingGuide, ExecutionBoolBlock detailsChangedBlock )
    {
        super( contextId );
        _detailsChangedBlock = detailsChangedBlock;
        _sizingGuide = sizingGuide;
        _isNew = isNew;
        // Heights for the header row and the fixed-height description box; both
        // getCalculatedHeight and sizeChanged reuse them in edit mode.
        _titleHeight = getCurrentTheme().getVerySmallHitSize();
        _descrHeight = NativeUIUtility.utility().densify( 130 );

        setBackgroundColor( getCurrentTheme().getItemBackgroundColor().getNative() );

        _titleCell = new CPGridViewItemCell( getContextId(), getSizingGuide(), "header" );
        _titleCell.disable(); // header cell
        _titleCell.setCustomLeftEdgePadding( NativeUIUtility.utility().densify( 4 ) );
        _titleCell.getTextLabel().setText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.templateDetails ).toUpperCase() );
        _titleCell.setFont( getCurrentTheme().getBoldFont() );
        _titleCell.setOverrideFontSize( getCurrentTheme().getFontSizeSecondary() );
        _titleCell.setCornerRadius( 0 );
        addView( _titleCell );

        _nameCell = new CPDialogTextBox( contextId, false, getSizingGuide(), "nameCell" );
        _nameCell.setIgnoreDisabledOpacity( true );
        // The name is saved to the template only when the box loses focus; each keystroke goes to
        // nameTextChanged, which only checks the text and notifies the owner.
        _nameCell.registerLostFocus( new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                nameLostFocus();
            }
        } );
        _nameCell.setHintText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.name ) );
        _nameCell.registerTextChanged( new ExecutionBlock()
        {
            @Override public void invoke()
            {
                nameTextChanged();
            }
        } )
        ;
        addView( _nameCell );

        _descriptionCell = new CPDialogTextBox( contextId, true, getSizingGuide(), "descCell" );
        _descriptionCell.topAligned = true;
        _descriptionCell.setHintText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.description ) );
        // The text box itself caps the description at 144 characters, whereas the name limit is
        // applied by hand in nameTextChanged.
        _descriptionCell.setCharacterLimit( 144 );
        _descriptionCell.setIgnoreDisabledOpacity( true );

        _descriptionCell.setCharacterLimitText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.xCharactersRemaining ) );

        // enable/disable new lines
        _descriptionCell.getTextView().setDisableNewLines( true );

        // As with the name, the description is written back only on focus loss.
        _descriptionCell.registerLostFocus( new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                descriptionLostFocus();
            }
        } );
        addView( _descriptionCell );

        // Read-only labels used outside edit mode; both wrap, so their heights depend on the width
        // passed to getCalculatedHeight.
        _viewTitleLabel = new CPLabel( getContextId() );
        _viewTitleLabel.setFont( getCurrentTheme().getFontSizeH4(), getCurrentTheme().getMediumFont() );
        _viewTitleLabel.setTextWrapping( true );
        addView( _viewTitleLabel );

        _viewDescLabel = new CPLabel( getContextId() );
        _viewDescLabel.setFont( getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont() );
        _viewDescLabel.setTextWrapping( true );
        addView( _viewDescLabel );
    }

    /**
     * Runs on every name edit: it blanks whitespace-only input, cuts over-long input to the shared
     * name limit and shows an alert, then notifies the owner.
     */
    void nameTextChanged()
    {
        // a name consisting only of whitespace is treated as empty
        String name = _nameCell.getTextView().getText();

        // Example: three spaces trim to length 0 while the raw length is 3, so name becomes empty
        // for the checks below; the text box itself still holds the spaces.
        if ( NativeStringUtility.trim( name ).length() == 0 && name.length() > 0 )
        {
            name = "";
        }

        // check the limit
        final int nameCharacterLimit = ActivityTrackingBackingStore.nameCharacterLimit;

        // With a limit of N, pasting N+10 characters keeps the first N, writes them back into the
        // box and drops focus so typing stops at the limit.
        if ( name.length() > nameCharacterLimit )
        {
            // truncate the rendered content
            name = NativeStringUtility.substring( name, 0, nameCharacterLimit );
            _nameCell.getTextView().setText( name );

            // ensure we're not in edit mode
            _nameCell.getTextView().clearFocus();

            // The message gets the document type name through the parameter helper, and the limit
            // by replacing the %@ placeholder.
            final String sLimit = Integer.toString( nameCharacterLimit );
            final String docTypeName = EMTemplateManager.manager( getContextId() ).resolveDocumentTypeName( null, false );
            String msg = NativeEMLocalizeUtil.localize( EMLocalizationKeys.maxWorkspaceCharactersMessage );
            msg = CPStringUtility.updateStringWithParams( msg, docTypeName );
            msg = NativeStringUtility.replace( msg, "%@", sLimit );

            CPPopupManager.alert( EMUtility.rootView( getContextId() ), NativeEMLocalizeUtil.localize( EMLocalizationKeys.maxCharactersReached ), msg,
                    NativeEMLocalizeUtil.localize( EMLocalizationKeys.ok ), null, null );
        }

        // Called after every change, whether or not it was truncated, so the owner can re-check
        // validity; the flag passed here is always false.
        _detailsChangedBlock.invoke( false );
    }

    /**
     * Callback from the constructor, invoked with false after each name edit.
     */
    ExecutionBoolBlock _detailsChangedBlock;

    /** Sets the view title cell text
     * @param text the view title cell text
     */
    public void setTitleCellText( String text )
    {
        // Upper-cased to match the header text set in the constructor; text must not be null.
        _titleCell.getTextLabel().setText( text.toUpperCase() );
    }

    void nameLostFocus()
    {
        // getName trims, so a whitespace-only entry counts as empty here.
        String newSheetName = getName();

        final EMTemplate doc = EMTemplateManager.manager( getContextId() ).resolveTemplate( _templateId );

        // An empty name is never saved; instead the box is reset to the template's current name,
        // when the template resolves.
        if ( !CPStringUtility.isNullOrEmpty( newSheetName ) )
        {
            // update the backing store only when a valid value is present
            if ( doc != null && !CPStringUtility.areStringsEqual( EMTemplate.templateDraftID, doc.getIdentifier() )
                    && !CPStringUtility.areStringsEqual( doc.getName(), newSheetName ) )
            {
                doc.setName( newSheetName );

                // New templates update without a toast, while existing ones announce the rename.
                final String toastMessage = _isNew ? null : NativeEMLocalizeUtil.localize( EMLocalizationKeys.templateNameUpdated );
                EMTemplateManager.manager( getContextId() ).updateDocument( doc, toastMessage, true, null, null );
            }
        }
        else if ( doc != null )
        {
            _nameCell.setText( doc.getName() );
        }
    }

    void descriptionLostFocus()
    {
        // Unlike the name, the description is neither trimmed nor rejected when empty, so clearing
        // it is saved.
        String newSheetDescription = getDescription();

        final EMTemplate doc = EMTemplateManager.manager( getContextId() ).resolveTemplate( _templateId );

        if ( doc != null && !CPStringUtility.areStringsEqual( EMTemplate.templateDraftID, doc.getIdentifier() )
                && !CPStringUtility.areStringsEqual( doc.getDescription(), newSheetDescription ) )
        {
            doc.setDescription( newSheetDescription );

            final String toastMessage = _isNew ? null : NativeEMLocalizeUtil.localize( EMLocalizationKeys.templateDescriptionUpdated );
            EMTemplateManager.manager( getContextId() ).updateDocument( doc, toastMessage, true, null, null );
        }
    }

    /** Toggles edit mode
     * @param isEditing indicates whether or not edit mode is enabled
     */
    public void toggleEditMode( boolean isEditing )
    {
        // This flag also chooses the branch in getCalculatedHeight and sizeChanged, which is why
        // the size change is triggered after it is set.
        _isEditMode = isEditing;
        _titleCell.setIsHidden( !isEditing );
        _nameCell.setIsHidden( !isEditing );
        _descriptionCell.setIsHidden( !isEditing );
        _viewTitleLabel.setIsHidden( isEditing );
        _viewDescLabel.setIsHidden( isEditing );

        triggerSizeChanged();
    }

    /** Sets the override title
     * @param title the override title
     */
    public void setOverrideTitle( String title )
    {
        _overrideTitle = title;
    }

    /** Triggers when a new template is loaded
     * @param templateId the template identifier
     */
    public void templateLoaded( String templateId )
    {
        // The id is kept so the focus-loss handlers can resolve the template again later;
        // templateId must resolve to a template here, since doc is used without a check.
        _templateId = templateId;
        final EMTemplate doc = EMTemplateManager.manager( getContextId() ).resolveTemplate( templateId );

        _nameCell.setText( doc.getName() );
        _descriptionCell.setText( doc.getDescription() );

        String sviewTitle = doc.getName();
        // An override title set beforehand replaces the name only in the read-only label; the name
        // box still shows the template's real name.
        String viewTitle = !CPStringUtility.isNullOrEmpty( _overrideTitle ) ? _overrideTitle : sviewTitle;
        _viewTitleLabel.setText( viewTitle );

        String sviewDesc = doc.getDescription();
        _viewDescLabel.setText( sviewDesc );

        // Both label texts may have changed, so a new height is requested.
        triggerSizeChanged();
    }

    boolean _isEditMode;

    String _templateId;
    CPGridViewItemCell _titleCell;
    CPDialogTextBox _nameCell;
    CPDialogTextBox _descriptionCell;
    String _overrideTitle;
    String _sizingGuide;
    int _titleHeight;
    int _descrHeight;
    boolean _isNew;

    int _viewPadding;
    int _viewSpacing;
    CPLabel _viewTitleLabel;
    CPLabel _viewDescLabel;

    /** Returns whether or not the view is valid or not */
    public boolean isValid()
    {
        // Valid means a non-empty name after trimming; the description plays no part.
        final boolean isValid = !CPStringUtility.isNullOrEmpty( getName() );
        return isValid;
    }

    /** Sets the name text in the dialog cell */
    public void setName( String value )
    {
        // Null or empty values are ignored, so this cannot clear the box.
        if ( !CPStringUtility.isNullOrEmpty( value ) && _nameCell != null )
            _nameCell.setText( value );
    }

    /** Gets the trimmed name text in the dialog cell */
    public String getName()
    {
        String name = _nameCell.getText();

        return name != null ? NativeStringUtility.trim( name ) : null;
    }

    /** Sets the description text in the dialog cell */
    public void setDescription( String value )
    {
        if ( !CPStringUtility.isNullOrEmpty( value ) && _descriptionCell != null )
            _descriptionCell.setText( value );
    }

    /** Gets the description text in the dialog cell */
    public String getDescription()
    {

        // Returned untrimmed, unlike getName.
        return _descriptionCell.getText();
    }

    /** Gets the currently configured sizing guide */
    public String getSizingGuide()
    {
        return _sizingGuide;
    }

    /** Gets the calculated height for the specified width
     * @param width the specified width
     * @return the calculated height for the specified width
     */
    public int getCalculatedHeight( int width )
    {
        if ( _isEditMode )
        {
            // Edit-mode height does not depend on width: header row, plus the name box, plus a 5
            // padding, plus the fixed description height, plus a 10 padding.
            return _titleHeight + _nameCell.getCalculatedHeight()
                    + getCurrentTheme().getPadding5()
                    + _descrHeight + getCurrentTheme().getPadding10();
        }
        else
        {
            // View mode stores padding and spacing in fields and sizes the labels at this width;
            // sizeChanged reads both, so this must run first with the same width.
            _viewPadding = getCurrentTheme().getPadding15();
            _viewSpacing = getCurrentTheme().getPadding10();

            // The labels get the width minus padding on both sides, e.g. 400 wide with 15 padding
            // leaves 370.
            int availWidth = width - _viewPadding * 2;

            _viewTitleLabel.calculateSizeToFit( availWidth );
            int height = _viewPadding + _viewTitleLabel.getCalculatedHeight();

            // if we have a description to show, make room for it
            if ( !CPStringUtility.isNullOrEmpty( _viewDescLabel.getTextValue() ) )
            {
                _viewDescLabel.calculateSizeToFit( availWidth );
                height += _viewSpacing + _viewDescLabel.getCalculatedHeight();
            }

            return height;
        }
    }

    @Override
    /** Responds when the size of the view is changed
     * @param newWidth the new width
     * @param newHeight the new height
     */
    public void sizeChanged( int newWidth, int newHeight )
    {
        super.sizeChanged( newWidth, newHeight );

        // Edit-mode layout: header at the top, name box directly below it, description box a 5
        // padding further down, all inset by the 10 padding on each side.
        if ( _isEditMode )
        {
            final int padding = getCurrentTheme().getPadding10();
            final int cellWidth = newWidth - (2 * padding);

            // header title
            measureView( _titleCell, padding, 0, cellWidth, _titleHeight );

            // template name
            int itemTop = _titleHeight;
            int height = _nameCell.getCalculatedHeight();
            measureView( _nameCell, padding, itemTop, cellWidth, height, 1.0 );

            itemTop += (height + getCurrentTheme().getPadding5());
            measureView( _descriptionCell, padding, itemTop, cellWidth, _descrHeight, 1.0 );
        }
        else
        {
            // The view-mode layout reuses the padding, spacing and label heights from
            // getCalculatedHeight instead of computing them again.
            int itemTop = _viewPadding;

            int itemWidth = newWidth - (2 * _viewPadding);
            int height = _viewTitleLabel.getCalculatedHeight();
            measureView( _viewTitleLabel, _viewPadding, itemTop, itemWidth, height, getCurrentTheme().getRestOpacity() );

            // The top still advances when there is no description, but nothing further is placed
            // below it.
            itemTop += height + _viewSpacing;
            if ( !CPStringUtility.isNullOrEmpty( _viewDescLabel.getTextValue() ) )
            {
                height = _viewDescLabel.getCalculatedHeight();
                measureView( _viewDescLabel, _viewPadding, itemTop, itemWidth, height, getCurrentTheme().getRestOpacity() );
            }
        }
    }
}
