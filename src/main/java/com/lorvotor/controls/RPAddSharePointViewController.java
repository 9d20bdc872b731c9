/*
 * Adapts the SharePoint data source screen. It keeps the provider key and a help button built in
 * the constructor, and the button opens the SharePoint help page. Further screens are pushed onto
 * this screen's own navigation controller. The overrides turn on a navigation header showing that
 * button.
 */
package com.lorvotor.controls;

public class RPAddSharePointViewController extends AddSharePointViewController {

    public RPAddSharePointViewController(String locStrServer, ObjectBlock buildDash, String providerKey, CPIconLabelButton helpButton) {
        super(locStrServer, buildDash);
        _providerKey = providerKey;
        // The button built here is the one returned by getNavHeaderHelpButton.
        _helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                openHelp();
            }
        });
    }
    
    //Opening the sharepoint help page
    private void openHelp(){
        String url = EMHelpManager.urlFor(EMHelpManager.sharePoint, EMProductType.REVEAL);
        NativeUIUtility.utility().openUrl(url);
    }

    //Pushes the given view controller onto the navigation stack.
    protected String openViewController(ViewControllerBase vc) {
        // The controller is pushed with animation, and null is returned.
        this.getNavigationController().pushViewController(vc, true);
        return null;
    }

    private String _providerKey;
    private CPIconLabelButton _helpButton;

    protected String getProviderKey() {
        return _providerKey;
    }

    protected String getTitleBarName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDataSource);
    }

    protected PathIcon getTitleBarIcon() {
        return EMIcons.icons().getWidgetIcon();
    }

    protected CPIconLabelButton getNavHeaderHelpButton() {
        return _helpButton;
    }

    protected boolean getHasNavHeader() {
        return true;
    }

    protected boolean getPopViewController() {
        return true;
    }
}
