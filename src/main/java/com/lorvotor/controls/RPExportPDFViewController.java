/*
 * A PDF variant of the slides export screen. It adds a page-orientation button and a data-language
 * button to the header, next to the inherited branding and overflow buttons. Choosing an
 * orientation or a language writes it straight into _dashboardData: orientation through the
 * OrientationStateDelegate callback, language through the list popup. On small layouts the two
 * extra buttons are hidden, and the overflow menu offers branding, orientation and data language
 * instead.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;

public class RPExportPDFViewController extends RPExportSlidesViewController implements OrientationStateDelegate
{
    CPIconLabelButton _moreButton;
    CPIconLabelButton _orientationButton;

    /**
     * A field initializer runs after the superclass constructor returns, so this reads the
     * orientation from the _dashboardData it set up.
     */
    boolean _isLandscape = _dashboardData.getIsLandscape();

    public RPExportPDFViewController(RPExportDashboardObject dashboardObject, String workspaceId)
    {
        super(dashboardObject, workspaceId);

        //Default exportLanguage
        if (dashboardObject.getDataLanguage() == null)
            dashboardObject.setDataLanguage(dashboardObject.getUserLanguage());
    }

    public RPExportPDFViewController(String contextId, RPExportDashboardObject dashboardObject, String workspaceId)
    {
        // Delegates to the two-argument constructor.
        this(dashboardObject, workspaceId);
    }

    @Override
    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportPDF);
    }

    @Override
    protected void openHelp()
    {
        String key = EMHelpManager.exportPDF;

        String url = EMHelpManager.urlFor(key, EMProductType.REVEAL);

        //Open help url
        NativeUIUtility.utility().openUrl(url);
    }

    @Override
    protected String getSelectedSlideText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.page);
    }

    @Override
    protected CPGridViewItemCell createSlidesHeaderCell(CPGridView gridView)
    {

        // The header cell is built once and cached. Its counter, for example "3/5" from 3 included
        // of 5 total slides, is set only at creation.
        if (_headerSlidesCell == null)
        {
            _headerSlidesCell = new SlideSectionHeaderCell("s", false);
            _headerSlidesCell.setupHeader();
            // Text is the included count, a slash, then the total count.
            _headerSlidesCell.setSlideCounter(_includedSlides + "/" + _totalSlides);
        }

        return _headerSlidesCell;
    }


    public void viewDidLoad()
    {
        super.viewDidLoad();

        _orientationButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        // The icon and localized label reflect the orientation read at construction.
        // orientationChanged updates them later.
        _orientationButton.setIcon(_isLandscape ? UIPathIcons.icons().getLandscapeIcon() : UIPathIcons.icons().getPortraitIcon());
        _orientationButton.setText(NativeEMLocalizeUtil.localize(_isLandscape ? EMLocalizationKeys.landscape : EMLocalizationKeys.portrait));
        _orientationButton.setColor(ThemeManager.theme().getForegroundColor().getNative());

        _orientationButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                showOrientationOptions(_orientationButton);
            }
        });

        getView().addView(_orientationButton);

        //More button (data language options)
        _moreButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _moreButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        _moreButton.setColor(ThemeManager.theme().getForegroundColor().getNative());

        _moreButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                showLanguageOptions(_moreButton);
            }
        });

        getView().addView(_moreButton);
    }

    @Override
    protected int getRightHeaderContentWidth()
    {
        //More button
        _moreButton.calculateSizeToFit();

        //Orientation button
        _orientationButton.calculateSizeToFit();

        //Branding
        _brandingButton.calculateSizeToFit();

        //Overflow
        _overflowButton.calculateSizeToFit();


        // With branding hidden, only the overflow button is counted. Otherwise the width is
        // branding, orientation and more buttons with two small paddings between them, and
        // overflow is not counted.
        if (_brandingButton.getIsHidden())
            return _overflowButton.getCalculatedWidth();
        else
            return _brandingButton.getCalculatedWidth() + _smallPadding + _orientationButton.getCalculatedWidth() + _smallPadding + _moreButton.getCalculatedWidth();
    }

    @Override
    protected void layoutRightHeaderContent(int rightDisplayAreaX, int rightDisplayAreaWidth)
    {
        //More button
        _moreButton.calculateSizeToFit();
        int moreButtonWidth = _moreButton.getCalculatedWidth();
        // Buttons are laid out right to left from rightDisplayAreaX. For example, X 1000, a more
        // button 40 wide and medium padding 16 place more at 944; orientation then sits a small
        // padding and its own width further left, and branding left of that.
        int moreButtonX = rightDisplayAreaX - moreButtonWidth - _mediumPadding;

        getView().measureView(_moreButton, moreButtonX, _titleIconY, moreButtonWidth, _editTitleIconSize, 1);


        //Orientation button
        _orientationButton.calculateSizeToFit();
        int orientationButtonWidth = _orientationButton.getCalculatedWidth();
        int orientationX = moreButtonX - orientationButtonWidth - _smallPadding;
        getView().measureView(_orientationButton, orientationX, _titleIconY, orientationButtonWidth, _editTitleIconSize, 1);

        //Branding
        _brandingButton.calculateSizeToFit();
        int brandingButtonWidth = _brandingButton.getCalculatedWidth();
        int brandingX = orientationX - brandingButtonWidth - _smallPadding;
        getView().measureView(_brandingButton, brandingX, _titleIconY, brandingButtonWidth, _editTitleIconSize, 1);

        // The branding icon takes the dashboard colour.
        _brandingButton.setIconColor(ColorUtility.convertToNative(_dashboardData.getColor()));

        //Overflow
        _overflowButton.calculateSizeToFit();
        // Overflow is positioned from the right edge of the display area, independently of the
        // other three buttons.
        getView().measureView(_overflowButton, rightDisplayAreaWidth - _overflowButton.getCalculatedWidth() - _mediumPadding, _titleIconY, _overflowButton.getCalculatedWidth(), _editTitleIconSize, 1);
    }

    public void orientationChanged(boolean isLandscape)
    {
            // Called by the orientation selector. It writes the choice to the dashboard data, then
            // refreshes the button.
            _isLandscape = isLandscape;
            _dashboardData.setIsLandscape(_isLandscape);

            _orientationButton.setIcon(_isLandscape ? UIPathIcons.icons().getLandscapeIcon() : UIPathIcons.icons().getPortraitIcon());
            _orientationButton.setText(NativeEMLocalizeUtil.localize(_isLandscape ? EMLocalizationKeys.landscape : EMLocalizationKeys.portrait));
            _orientationButton.update();
            // The label changes between landscape and portrait, so the button's width can change;
            // the size notification and relayout reposition the header.
            _orientationButton.triggerSizeChanged();
            triggerLayout();
    }

    protected void applyLayoutForScreenSize(boolean smallLayoutVisible)
    {
        super.applyLayoutForScreenSize(smallLayoutVisible);

        // The null checks let this run before viewDidLoad has created the buttons.
        if (_moreButton != null)
            _moreButton.setIsHidden(smallLayoutVisible);

        if (_orientationButton != null)
            _orientationButton.setIsHidden(smallLayoutVisible);
    }

    protected void overflowClickAction()
    {
        ArrayList<CPPopupListItem> listItems = new ArrayList<CPPopupListItem>();

        //Branding
        CPPopupListItem listBranding = new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.branding), null, new CancellableObjectBlock() { public boolean invoke(Object data) {
            // Each entry opens its own popup anchored to the overflow button, because the
            // dedicated buttons are hidden in the small layout.
            showBrandingOptions(_overflowButton);
            return true; }});
        listItems.add(listBranding);

        //Orientation
        CPPopupListItem listOrientation = new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.orientation), null, new CancellableObjectBlock() { public boolean invoke(Object data) {
            showOrientationOptions(_overflowButton);
            return true; }});
        listItems.add(listOrientation);

        //Data language
        CPPopupListItem listDataLanguage = new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataLanguage), null, new CancellableObjectBlock() { public boolean invoke(Object data) {
            showLanguageOptions(_overflowButton);
            return true; }});
        listItems.add(listDataLanguage);

        //Show popup
        CPPopupManager.showList(_overflowButton, _overflowButton, listItems, CPPopupPosition.BELOW, null,null);
    }

    private void showOrientationOptions(CPViewBase view)
    {
        // The selector gets this controller as its delegate, along with the current orientation,
        // so orientationChanged receives the choice.
        OrientationSelector orientationSelector = new OrientationSelector(this, _isLandscape);

        // The popup size is derived from densify(100) and densify(280), so it scales with screen
        // density, and its title is the uppercased orientation label.
        CPPopupManager.showContentPopup(view, null, orientationSelector, NativeUIUtility.utility().densify(100), NativeUIUtility.utility().densify(280), CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.orientation).toUpperCase(), null);
    }


    private void showLanguageOptions(CPViewBase view)
    {
        ArrayList<CPPopupListItem> listItems = new ArrayList<CPPopupListItem>();

        ArrayList<String> supportedLocales = getSupportedLocales();

        for (int i = 0; i < supportedLocales.size(); i++)
        {
            String locale = supportedLocales.get(i);
            String baseLang = _dashboardData.getDataLanguage();
            // A locale is marked selected when it equals the data language or the part before the
            // first "-". For example, "pt-BR" marks "pt" and "en" marks "en".
            boolean isSelected = baseLang.equals(locale) || (NativeStringUtility.split(baseLang, "-")[0].equals(locale));

            // The label comes from the key "Language_" plus the code, and the code itself is the
            // item data written back when the item is chosen.
            CPPopupListItem listItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize("Language_" + locale), isSelected, locale, new CancellableObjectBlock() {
                public boolean invoke(Object data) {
                    _dashboardData.setDataLanguage((String) data);
                    return true;
                }}, true);

            listItems.add(listItem);
        }

        CPPopupManager.showList(view, view, listItems, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataLanguage), null);
    }

    private ArrayList<String> getSupportedLocales()
    {
        // A new list of the ten language codes is built on each call, in the order shown; it sets
        // the order of the language popup.
        ArrayList<String> supportedLocales = new ArrayList<String>();
        supportedLocales.add("en");
        supportedLocales.add("de");
        supportedLocales.add("es");
        supportedLocales.add("fr");
        supportedLocales.add("it");
        supportedLocales.add("ja");
        supportedLocales.add("ms");
        supportedLocales.add("nl");
        supportedLocales.add("pt");
        supportedLocales.add("ru");

        return supportedLocales;
    }
}
