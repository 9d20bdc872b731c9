/*
 * Shows one catalog data source as a grid card. A 60-unit icon sits on the left. A bold title and
 * a dimmer subtitle sit to its right, and the subtitle may have a small provider icon before it.
 * An access-members strip and an overflow button sit at the bottom right. The constructor builds
 * and adds every child view once, and dataSet fills them from the cell's
 * RVCatalogDatasourceCellData each time data is assigned. sizeChanged then lays them out, relying
 * on the provider icon's hidden flag and the subtitle text that dataSet left behind. The overflow
 * button hands the cell itself to the overflow block, while the base class reports plain cell
 * clicks to the select block.
 */
package com.lorvotor.controls;

public class RVDataSourceCardCellView extends RVDataSourceCellViewBase 
{

	public RVDataSourceCardCellView(ObjectBlock selectDataSourceBlock, final ObjectBlock overflowBlock, String sizingGuideStyle, String identifier) 
	{
		super(selectDataSourceBlock, sizingGuideStyle, identifier);
		
        // The overflow block receives this cell rather than its data, unlike the select block in
        // the base class, which receives the data.
        _overflowClicked = overflowBlock;
        
        // The button style comes from the sizing guide, which the base constructor sets up, so
        // this must run after super.
        _overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());     
        _overflowButton.addClickHandler(new PointExecutionBlock() 
        	{
	            public void invoke(int x, int y) 
	            {
	                _overflowClicked.invoke(RVDataSourceCardCellView.this);
	            }
        	});
        
        this.getContentContainer().addView(_overflowButton);
        // Both icons are drawn filled and start in the theme foreground colour; dataSet may change
        // them later through adjustIconView.
        _iconView = new PathIconView();
        _iconView.outlineOnly = false;
        _iconView.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        this.getContentContainer().addView(_iconView);
        
        _providerIcon = new PathIconView();
        _providerIcon.outlineOnly = false;
        _providerIcon.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        this.getContentContainer().addView(_providerIcon);
        
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.getContentContainer().addView(_titleLabel);
        
        _subtitleLabel = new CPOverflowLabel();
        _subtitleLabel.setTextClipping(true);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_subtitleLabel);
        
        // The member picker acts only as a display. It has an empty label, no interaction opacity
        // or background highlight, no dropdown and no focus, and it shows compact overlapping
        // icons without an excess-count label.
        _accessInfo = new EMMemberPickerButton("", EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);
        _accessInfo.setSupportsInteractionOpacity(false);
        _accessInfo.setDisableBackgroundHighlights(true);       
        _accessInfo.noLabelsMode = true;
        _accessInfo.setOverrideIconEdgePadding(0);
        _accessInfo.setIgnoreDisabledOpacity(true);
        _accessInfo.setRestOpacity(1.0f);      
        _accessInfo.useIconOverlap = true;
        _accessInfo.hideExcessCountLabel = true;
        _accessInfo.compactMode = true;
        _accessInfo.setIsFocusable(false);
        _accessInfo.hideDropDownButton();
        this.getContentContainer().addView(_accessInfo);
        // Pairs with getSupportsShadow returning true, so the shadow view has a style to show.
        ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
	}
	
	PathIconView _iconView;
	PathIconView _providerIcon;
	CPOverflowLabel _titleLabel;
    CPOverflowLabel _subtitleLabel;
    CPIconButton _overflowButton;
    EMMemberPickerButton _accessInfo;
    ObjectBlock _overflowClicked;
    
	/**
	 * Overrides the base version, which returns null, to expose the overflow button.
	 */
	public CPViewBase getOverflowPointerView()
	{
		return _overflowButton;
	}

	/**
	 * The base dataSet runs first, then every child view is refreshed from the same cell data.
	 */
	protected void dataSet()
	{
		super.dataSet();
		
		_titleLabel.setText(getDataSourceData().getTitleText());
		_subtitleLabel.setText(getDataSourceData().getSubTitleText());
		
		_iconView.setIcon(getDataSourceData().getIcon());
		
		_providerIcon.setIcon(getDataSourceData().getSubTitleIcon());
		// The provider icon stays visible only when both the subtitle icon and the subtitle text
		// are non-null; sizeChanged reads this flag to choose the subtitle layout.
		_providerIcon.setIsHidden(getDataSourceData().getSubTitleIcon() == null || getDataSourceData().getSubTitleText() == null);		
		
		// The dark variants are applied after setIcon and before render(false), so the rendered
		// icons include the adjustment.
		DatasourceUIMetadata.adjustIconView(_iconView, getDataSourceData().getDarkIcon());
		DatasourceUIMetadata.adjustIconView(_providerIcon, getDataSourceData().getSubTitleDarkIcon());		
		
		_providerIcon.render(false);
		_iconView.render(false);
		
		// The access strip lists the members resolved from the card's catalog data source.
		_accessInfo.setMembers(RVDataCatalogHelper.getCatalogItemAccessMembersList(getDataSourceData().getCatalogDs()));
	}
	
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
	    int standardPadding1 = ThemeManager.theme().getPadding15();
	    
	    int standardPadding2 = ThemeManager.theme().getPadding10();
	
	    // The icon is vertically centred. With a density factor of 1 and the grid's 90-unit row,
	    // imageSize is 60, giving y = 45 - 30 = 15 at x = padding10.
	    int imageSize = NativeUIUtility.utility().densify(60);	    
	    this.getContentContainer().measureView(_iconView, standardPadding2, h/2 - imageSize/2, imageSize, imageSize, this.resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

	    _titleLabel.calculateSizeToFit();
		int labelHeight = _titleLabel.getCalculatedHeight();
	    // The title starts past the icon plus another padding10 gap and runs to the right edge
	    // with no right margin. With both gaps equal to P, titleX = 2P + 60 and titleWidth = w -
	    // 2P - 60.
	    int titleX = standardPadding2 + imageSize + ThemeManager.theme().getPadding10();
		int titleY = standardPadding1;
	    int titleWidth = w - titleX;
	    this.getContentContainer().measureView(_titleLabel, titleX, titleY, titleWidth, labelHeight, this.resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
	    
	    // The subtitle starts directly under the title with no gap.
	    int subTitleY = titleY + labelHeight;

	    // With a provider icon, the subtitle sits to its right and is centered on it vertically
	    if(!_providerIcon.getIsHidden() && !CPStringUtility.isBlank(_subtitleLabel.getText()))
	    {	    	
		    _subtitleLabel.calculateSizeToFit();
		    int desiredImageSize = NativeUIUtility.utility().densify(15);
		    int subTitleHeight = _subtitleLabel.getCalculatedHeight();
		    
		    // The subtitle is shifted right by the 15-unit icon plus padding5 and narrowed by the
		    // same amount.
		    int imageWidthWithPadding = desiredImageSize + ThemeManager.theme().getPadding5();

		    measureView(_providerIcon, titleX, subTitleY, desiredImageSize, desiredImageSize, 1.0D);
		    // The subtitle is centred on the icon. A 19-unit label gives an offset of (15 - 19) /
		    // 2 = -2, so it starts 2 units above subTitleY. Its base opacity is the theme's
		    // disabled opacity, dimming it next to the title.
		    measureView(_subtitleLabel, titleX + imageWidthWithPadding, subTitleY + (desiredImageSize - subTitleHeight) / 2, titleWidth - imageWidthWithPadding, subTitleHeight,
		            this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
	    }
	    else if(!CPStringUtility.isBlank(_subtitleLabel.getText()))
	    {    
		    // Without a visible provider icon the subtitle takes the full title width; a blank
		    // subtitle is not measured at all.
		    _subtitleLabel.calculateSizeToFit();
		    int subTitleHeight = _subtitleLabel.getCalculatedHeight();
			measureView(_subtitleLabel, titleX, subTitleY, titleWidth, subTitleHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
	    }
	    
	    _overflowButton.calculateSizeToFit();
	    int buttonWidth = _overflowButton.getCalculatedWidth();
	    int buttonHeight = _overflowButton.getCalculatedHeight();
	    // The button is bottom-aligned, padding5 from the bottom and from the right edge.
	    int buttonY = h - ThemeManager.theme().getPadding5() - buttonHeight;	    	    
	    
	    this.getContentContainer().measureView(_overflowButton, w - buttonWidth - ThemeManager.theme().getPadding5(), buttonY, buttonWidth, buttonHeight, 1.0);
	    
	    _accessInfo.calculateSizeToFit();
	    int accessMatrixWidth = _accessInfo.getCalculatedWidth();
	    int accessMatrixHeight = _accessInfo.getCalculatedHeight();
	    
	    // The access members are placed to the left of the overflow button
	    int accessY = h - ThemeManager.theme().getPadding5() - accessMatrixHeight;	    
	    // Two padding5 steps leave padding5 at the right edge plus padding5 between the strip and
	    // the button; both are bottom-aligned, so their bottoms line up even when their heights
	    // differ.
	    int accessViewX = w - buttonWidth - accessMatrixWidth - ThemeManager.theme().getPadding5() * 2;	    
	    
	    this.getContentContainer().measureView(_accessInfo, accessViewX, accessY, accessMatrixWidth, accessMatrixHeight, 1.0);
	}
	
	/**
	 * Opts the card into shadow support, matching the level-1 shadow applied in the constructor.
	 */
	protected boolean getSupportsShadow()
	{
		return true;
	}	
}
