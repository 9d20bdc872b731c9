package com.lorvotor.controls;

/** A popupList cell that represents an instance of a EMTemplate */
public class EMTemplatePopupListCell extends EMLinkedDocumentPopupListCell
{
    /** Creates a new instance of EMTemplatePopupListCell
     * @param contextId the context identifier
     * @param identifier the identifier
     */
    public EMTemplatePopupListCell( String contextId, String identifier )
    {
        super( contextId, identifier );

        // Clicking the team icon runs the cell's own click, so it acts like tapping the row.
        _teamIcon = new EMTeamIconButton( contextId, CPTheme.buttonGuideStyleTinyReadOnly );
        _teamIcon.setSupportsInteractionOpacity( false );
        _teamIcon.setDisableBackgroundHighlights( true );
        _teamIcon.setPreferredCursor( CPCursors.CLICKABLE );
        _teamIcon.setOverrideIconOpacity( 1.0 );
        // Icon opacity is fixed at 1.0, while the rest opacity uses the theme's disabled value.
        _teamIcon.setRestOpacity( getCurrentTheme().getDisabledOpacity() );
        _teamIcon.setOverrideIconEdgePadding( 0 );
        _teamIcon.setOverrideHInset( 0 );
        _teamIcon.setOverrideIconSize( NativeUIUtility.utility().densify( 20 ) );
        _teamIcon.addClickHandler( new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                triggerClick();
            }
        } );

        getContentContainer().addView( _teamIcon );

        // configure provider icon
        _providerIcon = new PathIconView( contextId );
        _providerIcon.outlineOnly = false;
        // Hidden until updateUI finds a provider icon. The layout checks this flag.
        _providerIcon.setIsHidden( true );

        getContentContainer().addView( _providerIcon );
    }

    EMTeamIconButton _teamIcon;
    PathIconView _providerIcon;

    @Override
    /** Updates the UI */
    protected void updateUI()
    {
        super.updateUI();

        // The cast holds for cells made by EMTemplatePopupListItem.createNewCell.
        EMTemplatePopupListItem item = (EMTemplatePopupListItem)(getPopupItem());

        // Set the icon and label
        if ( item.getIsOOBTemplate() )
        {
            // OOB Template - product logo with the product name
            _teamIcon.setIcon( EMUtility.appInfo( getContextId() ).getLogo() );
            _teamIcon.setText( EMUtility.getProductName( getContextId() ) );
            _teamIcon.getIconView().render( false );
        }
        else
        {
            // A null modification date gives empty text and a tooltip with no time.
            _teamIcon.setText( item.getLastModifiedOn() == null ? "" : item.getLastModifiedOn().getDisplayDateWithDay( false, false ) );
            _teamIcon.setTooltip( item.getLastModifiedName(), item.getLastModifiedOn() == null ? null : item.getLastModifiedOn().getShortDateAndTime() );
            _teamIcon.setMember( item.getLastModifiedId() );
        }

        // configure the provider icon
        EMLinkedDocumentManager tm = EMManager.managerForDocType( getContextId(), item.getTemplateDocType() );
        PathIcon providerIcon = tm.resolveDocumentProviderIcon( item );
        // The hidden state set here decides whether layout reserves room for the provider icon.
        if ( providerIcon != null )
        {
            _providerIcon.setIcon( providerIcon );
            _providerIcon.setIsHidden( false );
        }
        else
        {
            _providerIcon.setIcon( null );
            _providerIcon.setIsHidden( true );
        }
    }

    @Override
    /** Lays out the center content area */
    protected void layoutCenterContentArea( int centerAreaLeft, int containerWidth, int containerHeight, CPItemLayoutGuide layoutGuide )
    {
        // the title is slightly above center
        // the teamIcon is slightly below center
        int titleHeight = getTextLabel().calculateSize( containerWidth );
        // Title and team icon are stacked, and the pair is centred vertically. For example,
        // container 60, title 20 and icon 24 give titleY 8 and iconY 28.
        int partialIconSize = NativeUIUtility.utility().densify( 20 );
        int iconHeight = 0, teamIconWidth, teamIconHeight;

        _teamIcon.calculateSizeToFit();
        teamIconWidth = _teamIcon.getCalculatedWidth();
        teamIconHeight = _teamIcon.getCalculatedHeight();
        iconHeight = teamIconHeight;

        int totalHeight = titleHeight + iconHeight;

        int titleY = (containerHeight - totalHeight) / 2;

        // title label
        getContentContainer().measureView( getTextLabel(), centerAreaLeft, titleY, containerWidth, titleHeight, resolveOpacity( getRestOpacity(), true ) );

        // team icon
        int iconY = titleY + titleHeight;

        // constrain the width of the team icon to make room for provider icon
        if ( !_providerIcon.getIsHidden() )
        {
            // The provider icon sits at the right, inset by padding20, and is centred on the team
            // icon's row.
            int providerLeft = centerAreaLeft + containerWidth - partialIconSize - getCurrentTheme().getPadding20();
            // add the provider icon
            getContentContainer().measureView( _providerIcon, providerLeft, iconY + (iconHeight / 2) - (partialIconSize / 2), partialIconSize, partialIconSize );

            teamIconWidth = Math.min( teamIconWidth, providerLeft - getCurrentTheme().getPadding5() );
        }

        getContentContainer().measureView( _teamIcon, centerAreaLeft, iconY, teamIconWidth, teamIconHeight );
    }

    @Override
    /** Indicates the right side has no content */
    protected void layoutRightContentArea( int containerWidth, int containerHeight, CPItemLayoutGuide layoutGuide )
    {
    }

    @Override
    /** Overridden to unload child views */
    public void unload()
    {
        super.unload();

        _teamIcon.unload();
    }
}
