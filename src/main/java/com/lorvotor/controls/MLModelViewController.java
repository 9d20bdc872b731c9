/*
 * Builds a form screen that collects a URL and a key for a machine learning model, and leaves the
 * actual connection to subclasses. viewDidLoad creates a description, a divider, two labelled text
 * fields, optional help buttons and a bottom Connect button. layoutSubviews stacks these from top
 * to bottom and pins the button area to the bottom edge. Each field commits its trimmed text to
 * _urlValue or _pkValue only when it loses focus, and each commit re-evaluates whether Connect is
 * enabled. Subclasses supply the title, the label texts, the help actions and the connect
 * behaviour.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public abstract class MLModelViewController extends RPViewControllerBase {

    //region Data

    protected String _pkValue;
    /**
     * These hold the last committed field values. A value set before viewDidLoad prefills its text
     * field; after that, both change only when a field loses focus, not on each keystroke.
     */
    protected String _urlValue;

    /**
     * Thin divider view between the description and the URL row.
     */
    CPViewBase _sh;
    CPLabel _descriptionLabel;
    CPLabel _urlLabel;
    /**
     * The two help buttons stay null when shouldDisplayHelp is false, so every use of them is
     * guarded by that check.
     */
    CPIconLabelButton _urlHelpButton;
    CPGridViewItemTextBoxCell _urlCell;
    CPLabel _pkLabel;
    CPIconLabelButton _pkHelpButton;
    CPGridViewItemTextBoxCell _pkCell;
    CPButtonAreaView _buttonArea;
    /**
     * Created inside _buttonArea during viewDidLoad; toggleConnectButton dereferences it, so it
     * must not run before that point.
     */
    CPIconLabelButton _connectButton;


    protected ArrayList<Field> _widgetFields;

    //endregion


    //region Abstract Methods

    protected abstract void setTitleAndIcon();

    /**
     * Invoked by the Connect button's click handler.
     */
    protected abstract void connect();

    /**
     * Invoked from the nav bar help button, which exists only when shouldDisplayHelp is true.
     */
    protected abstract void openHelp();

    /**
     * Invoked from the help button beside the URL label.
     */
    protected abstract void openURLHelp();

    /**
     * Key that is localized into the URL label's text.
     */
    protected abstract String getUrlLocalizationKey();

    /**
     * Key that is localized into the key label's text.
     */
    protected abstract String getPKLocalizationKey();

    /**
     * Invoked from the help button beside the key label.
     */
    protected abstract void openApiKeyHelp();

    //endregion


    //region Private Methods

    protected void uRLChanged(){
        // Runs when the URL field loses focus. It reads the raw text, trims it and writes the
        // trimmed text back, so the field shows exactly what gets stored.
        String newString = _urlCell.getTextView().getText();
        if(!CPStringUtility.isNullOrEmpty(newString)){
            newString = NativeStringUtility.trim(newString);
            _urlCell.getTextView().setText(newString);
            // A non-empty string that fails isValidUrl puts the cell into its error state with a
            // null message; a valid one clears any earlier error.
            if(!NativeStringUtility.isValidUrl(newString)){
                _urlCell.setError(null);
            } else {
                _urlCell.clearError();
            }
        }
        else{
            // An empty field is not an error, so any earlier error marker is removed.
            _urlCell.clearError();
        }

        // The committed value is the trimmed text, for example "  abc " becomes "abc"; empty text
        // is stored as read.
        _urlValue = newString;
        toggleConnectButton();
    }


    protected void pKChanged(){
        // Follows the same commit path as uRLChanged but has no validation or error marking, so
        // any trimmed non-empty text is accepted.
        String newString = _pkCell.getTextView().getText();
        if(!CPStringUtility.isNullOrEmpty(newString)){
            newString = NativeStringUtility.trim(newString);
            _pkCell.getTextView().setText(newString);
        }
        _pkValue = newString;
        toggleConnectButton();
    }

    private void toggleConnectButton(){
        // Connect is enabled only when both values are non-blank and the URL passes isValidUrl; a
        // valid URL with a blank key, for example, leaves it disabled. The URL is checked again
        // here rather than read from the cell's error state.
        if(!CPStringUtility.isBlank(_urlValue) && !CPStringUtility.isBlank(_pkValue) && NativeStringUtility.isValidUrl(_urlValue)){
            _connectButton.enable();
        }
        else{
            _connectButton.disable();
        }
    }

    //endregion


    //region Constructors

    public MLModelViewController(ArrayList<Field> widgetFields){
        // Keeps the caller's list reference as given, for subclasses to use.
        _widgetFields = widgetFields;
    }

    //endregion


//region Base Override Methods

    @Override
    public void viewDidLoad(){
        super.viewDidLoad();

        getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        // The subclass sets the nav bar title and icon after the background is applied.
        setTitleAndIcon();

        // The close button is added first; the help button, when shown, is added after it.
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(
                null,
                EMIcons.icons().getCloseIcon(),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int xPoint, int yPoint) {
                        close();
                    }
                }
        ));

        // Help controls are hidden when the SDK runs embedded.
        if(shouldDisplayHelp()) {
            addRightBarButtonItem(ThemeManager.theme().createNavBarButton(
                    null,
                    EMIcons.icons().getHelpIcon(),
                    new PointExecutionBlock() {
                        @Override
                        public void invoke(int xPoint, int yPoint) {
                            openHelp();
                        }
                    }
            ));
        }


        _descriptionLabel = new CPLabel();
        _descriptionLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningConfigureModel));
        _descriptionLabel.setTextWrapping(true);
        _descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        getView().addView(_descriptionLabel);
        _sh = new CPViewBase();
        _sh.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        getView().addView(_sh);

        _urlLabel = new CPLabel();
        _urlLabel.setText(NativeEMLocalizeUtil.localize(getUrlLocalizationKey()));
        _urlLabel.setClipToBounds(true);
        _urlLabel.setTextWrapping(true);
        _urlLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        getView().addView(_urlLabel);

        if(shouldDisplayHelp()) {
            _urlHelpButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
            _urlHelpButton.setIcon(EMIcons.icons().getHelpIcon());

            _urlHelpButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int xPoint, int yPoint) {
                    openURLHelp();
                }
            });

            getView().addView(_urlHelpButton);
        }

        // Its lost-focus callback, registered below, is the only place the URL value gets
        // committed.
        _urlCell = new CPGridViewItemTextBoxCell(true, CPTheme.buttonGuideStyleSmall, "urlCell");
        _urlCell.setClipToBounds(true);

        _urlCell.getTextView().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _urlCell.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _urlCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningURLHint));

        _urlCell.setIsFocusable(true);
        _urlCell.getTextView().setTextBoxPadding(ThemeManager.theme().getPadding10());

        // Prefills the field from a value set before the view loaded.
        if(!CPStringUtility.isNullOrEmpty(_urlValue)) {
            _urlCell.getTextView().setText(_urlValue);
        }

        _urlCell.getTextView().registerLostFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                uRLChanged();
            }
        });

        getView().addView(_urlCell);

        _pkLabel = new CPLabel();
        _pkLabel.setText(NativeEMLocalizeUtil.localize(getPKLocalizationKey()));
        _pkLabel.setTextWrapping(true);
        _pkLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        getView().addView(_pkLabel);

        _pkCell = new CPGridViewItemTextBoxCell(true, CPTheme.buttonGuideStyleSmall, "urlCell");
        _pkCell.setClipToBounds(true);
        _pkCell.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _pkCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningPKHint));
        _pkCell.setIsFocusable(true);
        _pkCell.getTextView().setTextBoxPadding(ThemeManager.theme().getPadding10());
        if(!CPStringUtility.isNullOrEmpty(_pkValue)) {
            _pkCell.getTextView().setText(_pkValue);
        }

        _pkCell.getTextView().registerLostFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                pKChanged();
            }
        });
        getView().addView(_pkCell);

        if(shouldDisplayHelp()) {
            _pkHelpButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
            _pkHelpButton.setIcon(EMIcons.icons().getHelpIcon());

            _pkHelpButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int xPoint, int yPoint) {
                    openApiKeyHelp();
                }
            });

            getView().addView(_pkHelpButton);
        }

        _buttonArea = new CPButtonAreaView();
        // When the button area changes size, a relayout is requested so that its bottom-pinned
        // height is recomputed in layoutSubviews.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerLayout();
            }
        };
        getView().addView(_buttonArea);


        _connectButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int xPoint, int yPoint) {
                        connect();
                    }
                }, CPIconButtonStyle.ACCENT);

        // Sets the initial enabled state from any prefilled values, so it must run after
        // _connectButton exists. Prefilled values are neither trimmed nor error-marked until their
        // field first loses focus.
        toggleConnectButton();
    }

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        // Small areas use the large item guide for text boxes; wider areas use the extra-large
        // one.
        boolean isSmall = ThemeManager.theme().isSmallArea(width);

        int currentY = 0;

        int labelHeight = ThemeManager.theme().getPadding10();
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        int padding10 = ThemeManager.theme().getPadding10();
        // Example: width 400 with padding 20 gives contentWidth 360; with buttonSize 32 and
        // padding10 10, labelWidth is 360 - 32 - 20 = 308, which leaves room for the help button
        // plus padding10 on each side of it.
        int contentWidth = width - (padding * 2);
        int buttonSize = ThemeManager.theme().resolveItemGuide(CPTheme.buttonGuideStyleSmall).getHeight();
        int labelWidth =  contentWidth - buttonSize - (padding10 * 2);
        // description
        _descriptionLabel.calculateSizeToFit(contentWidth);
        labelHeight = _descriptionLabel.getCalculatedHeight();
        getView().measureView(_descriptionLabel, padding, currentY + padding10, contentWidth,  labelHeight, ThemeManager.theme().getRestOpacity());
        // Leaves padding10 above and below the description.
        currentY += labelHeight + (padding10 * 2);

        //divider
        getView().measureView(_sh, padding, currentY, contentWidth, NativeUIUtility.utility().densify(1));
        currentY += NativeUIUtility.utility().densify(1);

        // url and url button
        _urlLabel.calculateSizeToFit(labelWidth);
        labelHeight = _urlLabel.getCalculatedHeight();
        int regHeight = labelHeight;
        int maxHeight = buttonSize;
        // Row height is the taller of the label and the help button, and the shorter one is
        // centred. For example, a label 20 high beside a 32 button is offset by (32 - 20) / 2 = 6.
        int maxHeightVal = Math.max(regHeight, maxHeight);
        getView().measureView(_urlLabel, padding, currentY + ((maxHeightVal - regHeight)/2), labelWidth,  labelHeight, ThemeManager.theme().getRestOpacity());
        // This guard matches viewDidLoad, since without help the buttons are null. The label keeps
        // its narrower width either way.
        if(shouldDisplayHelp()) {
            // In the example above, x = 20 + 308 + 10 = 338, so the button ends at 370, which is
            // padding10 before the content edge at 380.
            getView().measureView(_urlHelpButton, padding + labelWidth + padding10, currentY + ((maxHeightVal - buttonSize)/2), buttonSize, buttonSize);
        }
        currentY += maxHeightVal;


        int guideHeight = ThemeManager.theme().resolveItemGuide(isSmall ? CPTheme.itemGuideStyleLarge : CPTheme.itemGuideStyleExtraLarge).getHeight();

        getView().measureView(_urlCell, padding, currentY, contentWidth,  guideHeight);
        currentY += guideHeight;

        // private key and private key button
        _pkLabel.calculateSizeToFit(labelWidth);
        labelHeight = _pkLabel.getCalculatedHeight();
        regHeight = labelHeight;
        maxHeight = buttonSize;
        maxHeightVal = Math.max(regHeight, maxHeight);
        getView().measureView(_pkLabel, padding, currentY + ((maxHeightVal - regHeight)/2), labelWidth,  labelHeight, ThemeManager.theme().getRestOpacity());
        if(shouldDisplayHelp()) {
            getView().measureView(_pkHelpButton, padding + labelWidth + padding10, currentY + ((maxHeightVal - buttonSize)/2), buttonSize, buttonSize);
        }
        currentY += maxHeightVal;

        // currentY is not advanced after the last field, because nothing else is stacked below it.
        getView().measureView(_pkCell, padding, currentY, contentWidth,  guideHeight);

        int areaHeight = _buttonArea.getCalculatedHeight(width);
        // The button area spans the full width with no side padding and sits flush against the
        // bottom, independent of currentY.
        getView().measureView(_buttonArea, 0, height - areaHeight, width, areaHeight, 1.0);
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        // The escape key closes the screen.
        return EscapeKeyCloseMode.CLOSE;
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        // The screen uses a custom nav bar that shows a title icon.
        return true;
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }

    //endregion

    private static boolean shouldDisplayHelp() {
        // Help is shown only when the SDK is not embedded. The layout relies on this returning the
        // same value as it did in viewDidLoad.
        return !SdkUtility.isEmbedded();
    }

}
