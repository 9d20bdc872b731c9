/*
 * Provides the shared footer of the sign-in screens: a white panel with a powered-by label, a logo
 * icon and a terms/privacy label with tappable links, plus a floating footer with a GDPR notice
 * and a shield-icon data-security line. createSubViews builds the views. getFooterHeight and
 * getFloatingFooterHeight size the labels and return sums that follow the same steps as
 * layoutFooter and layoutFloatingFooter, which only read the calculated sizes. The constructor
 * pushes a keyboard listener layer for this context and unload pops it, so the two stay paired.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for the sign-in views, with the powered-by, GDPR and data security footers.
 */
public abstract class EMSignInViewBase extends EMBrandedViewBase
{
    InteractiveLabel _termsPrivLabelFooter;
    CPViewBase _footerLabelArea;
    
	CPLabel _poweredByLabel;
	CPLabel _dataSecurityLabel;
	CPLabel _gdprLabel;
	
	PathIconView _igIcon;
	PathIconView _shieldIcon;
	
	int _footerLogoSize;
    int _footerVPadding;
    int _iglogoSpacing;
    
    public EMSignInViewBase(String contextId)
    {
        super(contextId, true);
        CPKeyboardEventManager.manager(this.getContextId()).registerNewListenerLayer();
    }
    
    protected void createSubViews(CPTheme theme, CPViewBase viewToDrawOn) 
    {
    	
    	// Logo size and footer vertical padding share padding15; the footer height reserves a logo
    	// band only this one value tall.
    	_footerVPadding = _footerLogoSize = theme.getPadding15();
    	_iglogoSpacing = theme.getPadding5();

        _footerLabelArea = new CPViewBase(this.getContextId());
        _footerLabelArea.setBackgroundColor(new CPThemeColorSet(ColorUtility.createColor(255, 255, 255, 255)).getNative());
    	this.addView(_footerLabelArea);

        _poweredByLabel = new CPLabel(this.getContextId());
        _poweredByLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.poweredBy));
        _poweredByLabel.setGravity(17); //centered horizontally and vertically
        _poweredByLabel.setFont(this.getCurrentTheme().getFontSizeSubSecondary(), theme.getRegularFont());
        this.addView(_poweredByLabel);
        
        _igIcon = new PathIconView(this.getContextId());
    	_igIcon.outlineOnly = false;
    	_igIcon.setIcon(UIPathIcons.icons().getIgSquareIcon());
        this.addView(_igIcon);
        
        _gdprLabel = new CPLabel(this.getContextId());
        _gdprLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.gDPRNotice));
        _gdprLabel.setTextColor(this.getBrandedView().getThemeToUse().getForegroundColor().getNative());
        _gdprLabel.setGravity(17);
        _gdprLabel.setFont(this.getCurrentTheme().getFontSizeSubSecondary(), theme.getMediumFont());
        this.addView(_gdprLabel);
        
        _dataSecurityLabel = new CPLabel(this.getContextId());
        _dataSecurityLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.securityNotice));
        _dataSecurityLabel.setTextColor(this.getBrandedView().getThemeToUse().getForegroundColor().getNative());
        _dataSecurityLabel.setGravity(17);
        _dataSecurityLabel.setFont(this.getCurrentTheme().getFontSizeSubSecondary(), theme.getMediumFont());
        this.addView(_dataSecurityLabel);
        
        _shieldIcon = new PathIconView(this.getContextId());
        _shieldIcon.setIcon(EMIcons.icons().getShieldIcon());
        _shieldIcon.setIconColor(this.getBrandedView().getThemeToUse().getForegroundColor().getNative());
        this.addView(_shieldIcon);
        
        _termsPrivLabelFooter = this.createTermsPrivacyLabel();
        _termsPrivLabelFooter.setFont(this.getCurrentTheme().getFontSizeSubSecondary(), theme.getRegularFontName(), theme.getBoldFontName());
        _termsPrivLabelFooter.setColors(this.getCurrentTheme().getForegroundColor().getColor(), this.getCurrentTheme().getForegroundColor().getColor());
        this.addView(_termsPrivLabelFooter);
    }
    
    protected InteractiveLabel createTermsPrivacyLabel()
    {
    	// The anonymous ExecutionBlocks use this final reference to reach the private openLegal;
    	// each trigger pairs a localized phrase with the legal article it opens.
    	final EMSignInViewBase self = this;
        InteractiveLabel label = new InteractiveLabel(this.getContextId());
        ArrayList<InteractionTrigger> triggers = new ArrayList<InteractionTrigger>();
        
        InteractionTrigger term = new InteractionTrigger(NativeEMLocalizeUtil.localize(EMLocalizationKeys.termOfUse), 
                new ExecutionBlock() { public void invoke() {
                        self.openLegal(EMHelpManager.termsOfUse); 
                }});

        term.underline = false;
        triggers.add(term);
        
        InteractionTrigger priv = new InteractionTrigger(NativeEMLocalizeUtil.localize(EMLocalizationKeys.privacyPolicy), 
                new ExecutionBlock() { public void invoke() { 
                        self.openLegal(EMHelpManager.privacyPolicy); 
                }});

        priv.underline = false;
        triggers.add(priv);
        
        label.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.termPrivMessage), triggers);
        label.setTextWrapping(true);
        return label;
    }
    
	protected void layoutFloatingFooter(int footerX, int footerY, int footerWidth, int footerHeight)
    {
        final int verPadding = this.getLargeSpacing(), gdprLabelHeight = _gdprLabel.getCalculatedHeight();
        
        int yOffset = footerY + verPadding;

        int gdprLabelWidth = _gdprLabel.getCalculatedWidth();
        int gdprLabelX = (footerWidth - gdprLabelWidth) / 2;

        this.measureView(_gdprLabel, gdprLabelX, yOffset, _gdprLabel.getCalculatedWidth(), _gdprLabel.getCalculatedHeight(), 1.0);

        yOffset += gdprLabelHeight;

        int shieldWidth = _dataSecurityLabel.getCalculatedWidth();
        int shieldHeight = _dataSecurityLabel.getCalculatedHeight();
        int shieldIconSize = this.getBrandedView().getThemeToUse().getPadding25();
        int padding = this.getBrandedView().getThemeToUse().getPadding3();
        // The shield icon, a padding3 gap and the security label are centred as one group; with
        // footerWidth 400, label width 200, icon 25 and gap 3 the group is 228 wide and starts at
        // 86, the label starts at 114, vertically centred against the icon.
        int lockLabelWidth = shieldWidth + shieldIconSize + padding;

        int lockLabelX = (footerWidth - lockLabelWidth) / 2;
        this.measureView(_shieldIcon, lockLabelX, yOffset, shieldIconSize, shieldIconSize, 1.0);
        
        this.measureView(_dataSecurityLabel, lockLabelX + shieldIconSize + padding, yOffset + (shieldIconSize - shieldHeight) / 2, shieldWidth, shieldHeight, 1.0);
    }

	protected void layoutFooter(int footerX, int footerY, int footerWidth, int footerHeight)
	{
		this.measureView(_footerLabelArea, footerX, footerY, footerWidth, footerHeight, 1.0);
		
		int yOffset = footerY + _footerVPadding;

		int labelH = _poweredByLabel.getCalculatedHeight();
        this.measureView(_poweredByLabel, footerX, yOffset, footerWidth, labelH, this.getBrandedView().getThemeToUse().getRestOpacity());

        yOffset += labelH;
        // The logo is drawn seven units square and lifted by (7s - s) / 2 = 3s, which puts its
        // centre in the middle of the one-unit band; with s = 15 it is 105 tall and starts at
        // yOffset - 45.
        int logoH = _footerLogoSize * 7;
        int labelAdjustment = (logoH - (_footerLogoSize * 1)) / 2;
        
        this.measureView(_igIcon, footerWidth/2 - logoH/2, yOffset - labelAdjustment, logoH, logoH, 1.0);

        // Only the one-unit band and the spacing are skipped here, not the full icon height.
        yOffset += _footerLogoSize + _iglogoSpacing;

        // The inset of one vertical padding on each side matches the width the terms label was
        // wrapped to in getFooterHeight.
        this.measureView(_termsPrivLabelFooter, footerX + _footerVPadding, yOffset, footerWidth - 2 * _footerVPadding,
                _termsPrivLabelFooter.getCalculatedHeight(), this.getBrandedView().getThemeToUse().getRestOpacity());
	}
	
	@Override
	protected boolean getIsDialogMode() { return false;}
	
	@Override
	protected boolean getUsesBrandingColors() { return true;}
	
	@Override
	protected boolean getUsesCopyrightLabel(){ return false; }
	

	@Override
	 protected int getFloatingFooterHeight(int widthAvailable)
	 {
	    _gdprLabel.calculateSizeToFit();
	    _dataSecurityLabel.calculateSizeToFit();

	     int verPadding = this.getLargeSpacing();
	     // One large spacing is counted above the GDPR label and one below the data-security
	     // label.
	     return _gdprLabel.getCalculatedHeight() + _dataSecurityLabel.getCalculatedHeight() + verPadding * 2;
	 }
	 
	 @Override
	 protected int getFooterHeight(int widthAvailable)
	 {
		 _poweredByLabel.calculateSizeToFit();
		 
		 // A hidden terms label is not re-measured; its current calculated height is still added
		 // below.
		 if(!_termsPrivLabelFooter.getIsHidden())
		 {
			 _termsPrivLabelFooter.calculateSizeToFit(widthAvailable - _footerVPadding * 2);
		 }
		 // With padding 15, powered-by label 12, logo spacing 5 and terms label 30 this gives 15 +
		 // 12 + 15 + 5 + 30 + 15 = 92.
		 return _footerVPadding + _poweredByLabel.getCalculatedHeight() + _footerLogoSize + _iglogoSpacing + _termsPrivLabelFooter.getCalculatedHeight() + _footerVPadding;
	 }
	
    private void openLegal(String article)
    {
        // The legal URL is built from this view's context id and the article key, then handed to
        // the native utility to open.
        NativeUIUtility.utility().openUrl(EMHelpManager.buildLegalUrl(this.getContextId(), article));
    }
    
    public void unload()
    {
    	super.unload();
    	// Pops the listener layer that the constructor pushed, after the base class has unloaded.
    	CPKeyboardEventManager.manager(this.getContextId()).unregisterListenerLayer();
    }
}
