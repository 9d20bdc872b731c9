/*
 * Customizes the application branding view. It swaps in the horizontal logo and localized sign-in
 * texts, and it builds branded buttons. When branding colors are on, it adds a clouds image along
 * the bottom, paints the brand color as the background and uses a dark theme. createViews adds the
 * clouds icon and sizeChanged positions it, both under the same branding flag.
 */
package com.lorvotor.controls;

public class SPEvoApplicationBrandingView extends EMApplicationBrandingView {

  // ---------------------------------------------------------------------------

  public SPEvoApplicationBrandingView(boolean usesBrandingColors) {
    super(usesBrandingColors);
  }

  // ---------------------------------------------------------------------------

  @Override
  protected PathIcon getLogo() {
    return EMIcons.icons().getSlingshotHorizontalSquareIcon();
  }

  PathIconView _cloudsIcon;
  /**
   * The clouds image's natural width in density-adjusted pixels. It is used for both sides of a
   * square box.
   */
  int _cloudsNaturalWidth = NativeUIUtility.utility().densify(1439);

  @Override
  protected void createViews() {
    super.createViews();

    // This is the only place _cloudsIcon is created, so any later use must sit behind the same
    // flag.
    if (getUsesBrandingColors()) {
      _cloudsIcon = new PathIconView();
      _cloudsIcon.outlineOnly = false;
      _cloudsIcon.setIcon(EMIcons.icons().getBrandingCloudsIcon());

      addView(_cloudsIcon);
    }
  }

  @Override
  public void sizeChanged(int newWidth, int newHeight) {
    super.sizeChanged(newWidth, newHeight);

    // Uses the same check as createViews, which keeps measureView from getting a null icon while
    // the flag is unchanged.
    if (getUsesBrandingColors()) {
      setBackgroundColor(ThemeManager.theme().getAppBrandingThemeColor().getNative());

      int baseSize = _cloudsNaturalWidth;

      int imgWidth = baseSize;
      int imgHeight = baseSize;

      // The box is centered horizontally and stays at natural size, so narrower views crop it on
      // both sides. For example, with a 1000 px width and a 1439 px box, imgX = -439 / 2 = -219.
      int imgX = (newWidth - imgWidth) / 2;
      // The bottom of the box aligns with the view's bottom edge, so a view shorter than the box
      // gets a negative imgY.
      int imgY = (newHeight) - imgHeight;

      measureView(_cloudsIcon, imgX, imgY, imgWidth, imgHeight);
    }
  }

  // ---------------------------------------------------------------------------

  CPTheme _brandedTheme;

  @Override
  protected CPTheme getBrandedTheme() {
    if (getUsesBrandingColors()) {
      // The dark theme is created once and reused on later calls.
      if (_brandedTheme == null) {
        _brandedTheme = new CPThemeDark();
      }

      return _brandedTheme;
    } else {
      return ThemeManager.theme();
    }
  }

  @Override
  public CPIconLabelButton createBrandedButton(PathIcon buttonPathIcon, String title, boolean inverse) {
    CPIconLabelButton btn = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.ACCENT);
    btn.setIcon(buttonPathIcon);
    btn.setText(title);
    btn.setSupportsInteractionOpacity(true);
    btn.setIgnoreDisabledOpacity(false);

    // Inverse buttons get a white accent and take the brand color as their main color.
    if (inverse) {
      btn.setAccentColor(new CPThemeColorSet(ColorUtility.createColor(255, 255, 255, 255)));
      btn.setColor(ThemeManager.theme().getAppBrandingThemeColor().getNative());
    }

    return btn;
  }

  @Override
  public String getSignInTitle() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotSignInTitle);
  }

  @Override
  public String getSignInSubTitle() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInSubtitle);
  }

  @Override
  public String getDemoSignUpSubtitle() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotDemoSignupSubTitle);
  }

  @Override
  public double getLogoAspectRatio() {
    return 0.35;
  }

}
