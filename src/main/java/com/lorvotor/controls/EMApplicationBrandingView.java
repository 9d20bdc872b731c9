package com.lorvotor.controls;

// This is the class that we use to present sign in, demo acct etc
// the default instance will use the system colors, but if there are branding colors, then it will use the branding colors
abstract public class EMApplicationBrandingView extends CPViewBase {
		
    /**
     * Does nothing when no close block is set.
     */
    protected void close() {
        if (this.getCloseBlock() != null) {
            this.getCloseBlock().invoke();
        }
    }
    boolean _usesBrandingColors;

    protected boolean getUsesBrandingColors() {
        return _usesBrandingColors;
    }

    /**
     * Uses the branded theme only when the view was constructed with usesBrandingColors true.
     */
    public CPTheme getThemeToUse() {
        if (this.getUsesBrandingColors()) {
            return this.getBrandedTheme();
        }

        return ThemeManager.theme();
    }

    /**
     * Called from the constructor through getThemeToUse, before subclass field initializers run.
     */
    protected abstract CPTheme getBrandedTheme();
    
    public abstract CPIconLabelButton createBrandedButton(PathIcon icon, String text, boolean isPrimary);
    
    public abstract double getLogoAspectRatio();
    protected abstract PathIcon getLogo();
    public abstract String getSignInTitle();
    public abstract String getSignInSubTitle();

	public abstract String getDemoSignUpSubtitle() ;

    public String getRestrictedSignInTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.restrictedSignInTitle);
    }

    public String getRestrictedSignInSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.restrictedSignInSubtitle);
    }

    /// <summary>
    ///      Initializes a new instance of the <see cref = "EMApplicationBrandingView"/> class.
    ///  </summary>
    ///  <param name = "usesBrandingColors">If true, then uses branding colors, otherwise uses system colors</param>
    public EMApplicationBrandingView(boolean usesBrandingColors) {
        super();
        
        _usesBrandingColors = usesBrandingColors;
        
              // createViews, getLogo and getBrandedTheme are overridable and run here, before the
              // subclass constructor body. Overrides must not rely on subclass fields. The logo
              // view is created and added after createViews.
              this.createViews();

        _logoIcon = new PathIconView();
  
 
        _logoIcon.outlineOnly = false;
        
        
        _logoIcon.setIcon(this.getLogo());
        
         _logoIcon.setIconColor( this.getThemeToUse().getForegroundColor().getNative());
      
                this. addView(_logoIcon);
    }
    
    PathIconView _logoIcon;

    private ExecutionBlock _closeBlock;

    /**
     * Returns the value it was given.
     */
    public ExecutionBlock setCloseBlock(ExecutionBlock value) {
        _closeBlock = value;
        return value;
    }

    public ExecutionBlock getCloseBlock() {
        return _closeBlock;
    }

//#region layoutLogo


        /// <summary>
        ///      Lays out the logo elements
        ///  </summary>
        ///  <param name = "x">The x position to start placing the controls at</param>
        ///  <param name = "y">The y position to start placing the controls at</param>
        ///  <param name = "width">The width to lay out the elements in</param>
        ///  <param name = "height">The height to lay out the elements in</param>
public void layoutLogo(int x, int y, int width, int height) {

    this.measureView(_logoIcon, x, y, width, height, 1.0d);

}

//#endregion


    //  <summary>
    //  Creates the views that will be used by the control.
    // 
    //  <remarks>
    //      <para class="body">
    //          Creates views by instantiating them and adding them as children
    //      </para>
    //  </remarks>
    //  </summary>
protected void createViews() {
    
   
    
}


    private boolean _isSmallMode, _isFullScreen;

    public boolean setIsSmallMode(boolean value) {
        _isSmallMode = value;
        return value;
    }

    public boolean getIsSmallMode() {
        return _isSmallMode;
    }

    public boolean setIsFullScreen(boolean value) {
        _isFullScreen = value;
        return value;
    }

    public boolean getIsFullScreen() {
        return _isFullScreen;
    }



    ////// <summary>
    ////// Returns the sizing guide that can be used for this control. 
    ////// </summary>
public String getSizingGuide()
{
    return CPTheme.buttonGuideStyleMedium;
}
}
