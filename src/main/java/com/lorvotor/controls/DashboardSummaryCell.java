/*
 * Renders one dashboard as a grid cell: a rounded thumbnail on the left, a bold title with an edit
 * button, an optional two-line description, and a certification button at the right edge. The
 * constructor builds the subviews and then applies the DashboardDocument. dataSet copies the
 * document's name, description, thumbnail model, certification and edit rights into those
 * subviews. Edits made through the name/description popup or the certification picker are written
 * back to the same document, after which dashboardUpdated notifies the owner, reruns dataSet and
 * requests a new size. layoutCenterContentArea positions everything and records whether the
 * description overflows, which resolveTooltipContent reads to decide on a tooltip.
 */
package com.lorvotor.controls;

public class DashboardSummaryCell extends CPGridViewItemCellBase {
    /*private*/ ExecutionBlock _dashboardUpdated;
    /*private*/ CPOverflowLabel _titleLabel;
    /*private*/ CPLabel _descriptionLabel;
    /*private*/ boolean _descriptionLabelIsOverflow;
    /*private*/ CPIconButton _editButton;
    /*private*/ CPIconButton _certificationButton;
    /*private*/ RPRoundedDynamicThumbnail _thumbContainer;

    public DashboardSummaryCell(String itemStyle, String identifier, DashboardDocument data, ExecutionBlock dashboardUpdated){
        super(itemStyle, identifier);

        this._dashboardUpdated = dashboardUpdated;

        this._titleLabel = new CPOverflowLabel();
        this._titleLabel.setTextClipping(true);
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
        this.getContentContainer().addView(this._titleLabel);

        this._descriptionLabel = new CPLabel();
        this._descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        // The description wraps but is clipped at two lines; the full text is still passed to the
        // tooltip.
        this._descriptionLabel.setNumberOfLinesToClipBy(2);
        this._descriptionLabel.setTextClipping(true);
        this._descriptionLabel.setTextWrapping(true);
        this.getContentContainer().addView(this._descriptionLabel);

        this._editButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._editButton.setIcon(EMIcons.icons().getEditIcon());

        this._editButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int obj, int param) {
                DashboardSummaryCell.this.editNameAndDescription();
            }
        });
        this.getContentContainer().addView(this._editButton);

        this._certificationButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        // Hidden when the certification feature is unavailable; dataSet never unhides it, so
        // layout then reserves no width for it.
        this._certificationButton.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
        this.getContentContainer().addView(this._certificationButton);

        this._thumbContainer = new RPRoundedDynamicThumbnail();
        this.getContentContainer().addView(this._thumbContainer);

        // Data is applied last, once every subview that dataSet writes to has been created.
        this.setData(data);
    }

    public DashboardSummaryCell(String contextId, String itemStyle, String identifier, DashboardDocument data, ExecutionBlock dashboardUpdated) {
        this(itemStyle, identifier, data, dashboardUpdated);
        // Assigned after the delegated constructor has already applied the data.
        _contextId = contextId;
    }

    public DashboardDocument getDashboard(){
        return (DashboardDocument)this.getData();
    }

    @Override
    protected CPViewBase resolveTooltipContent(){
        // A tooltip with the full title and description is offered only when either one was cut
        // off in the last layout; returning null means no tooltip.
        if(this._titleLabel.isOverflow() || this._descriptionLabelIsOverflow){
            return new CPLabelTooltip(this._titleLabel.getText(), this._descriptionLabel.getTextValue(), null);
        }else{
            return null;
        }
    }

    @Override
    protected void dataSet() {
        DashboardDocument dashboard = this.getDashboard();
        this._titleLabel.setText(dashboard.getName());
        this._descriptionLabel.setText(dashboard.getDescriptionText());
        // A blank description hides the label, which makes layout center the title vertically.
        this._descriptionLabel.setIsHidden(CPStringUtility.isBlank(dashboard.getDescriptionText()));

        RPTeamUserState teamState = RPTeamUserState.resolveUserState();
        if(teamState.isFavoriteDashboard(dashboard.getIdentifier())){
            EMIcons.icons().getStarredIcon();
        }

        this._thumbContainer.setModel(dashboard.getIdentifier(), dashboard);
        // The thumbnail is flagged for resizing because its model has just been replaced.
        this._thumbContainer.markViewAsNeedSizeChanged();

        RVCertificationHelper.setCertificationIcon(this._certificationButton, dashboard.getCertification());

        // Edit rights decide both the edit button and whether the certification button acts as a
        // drop-down that opens the picker; without rights its click handler is set to null and the
        // drop-down is hidden.
        if(EMUserFileManager.canEdit(dashboard)){
            this._editButton.setIsHidden(false);
            this._certificationButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int obj, int param) {
                    DashboardSummaryCell.this.showCertificationOptions();
                }
            });
            this._certificationButton.showDropDownButton();
        }else{
            this._editButton.setIsHidden(true);
            this._certificationButton.addClickHandler(null);
            this._certificationButton.hideDropDownButton();
        }
    }

    private void editNameAndDescription(){
        // The popup is seeded with the document's current title and description; its callback
        // receives the new title and description and writes both back.
        RVNameDescriptionView view = new RVNameDescriptionView(this.getDashboard().getTitle(), this.getDashboard().getDescriptionText(), new DoubleStringBlock() {
            @Override
            public void invoke(String obj, String param) {
                DashboardSummaryCell.this.updateDashboardTitleAndDescription(obj, param);
            }
        }, null);
        // Anchored below the edit button and sized to the view's own calculated width and height.
        CPPopupManager.showContentPopup(this._editButton, null, view, view.getCalculatedWidth(), view.getCalculatedHeight(), CPPopupPosition.BELOW, null, null);
    }

    private void showCertificationOptions(){
        // The picker gets the button to anchor on, the user's main organization and the current
        // certification; the chosen value arrives as an Object and is cast to String.
        RVCertificationHelper.showCertificationPicker(
                this._certificationButton, RVCertificationHelper.getMainOrgForUser(), this.getDashboard().getCertification(), new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        DashboardSummaryCell.this.certificationUpdated((String)obj);
                    }
                });
    }

    private void certificationUpdated(String newStatus){
        this.getDashboard().setCertification(newStatus);
        this.dashboardUpdated();
    }

    private void updateDashboardTitleAndDescription(String title, String descriptionText){
        this.getDashboard().setTitle(title);
        this.getDashboard().setDescriptionText(descriptionText);
        this.dashboardUpdated();
    }

    /**
     * Order matters: the owner hears of the change first, then dataSet reloads labels and icons
     * from the edited document, and triggerSizeChanged asks for a new layout so title width and
     * overflow are recomputed.
     */
    private void dashboardUpdated(){
        this._dashboardUpdated.invoke();
        this.dataSet();
        this.triggerSizeChanged();
    }

    @Override
    public int getCalculatedHeight() {
        // Fixed row height, the same densified 90 that is used as the thumbnail width.
        return NativeUIUtility.utility().densify(90);
    }

    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    protected boolean getSupportsTooltips(){
        return true;
    }

    @Override
    protected void layoutCenterContentArea(int originX, int width, int height, CPItemLayoutGuide frame) {
        super.layoutCenterContentArea(originX, width, height, frame);

        int bodyPadding = ThemeManager.theme().getPadding10();
        int bodyY = ThemeManager.theme().getPadding10();

        // The thumbnail is a fixed densified 90 wide and fills the height minus the top and bottom
        // padding; text starts one padding to its right.
        int thumbWidth = NativeUIUtility.utility().densify(90);
        int thumbHeight = height - bodyY * 2;
        this.getContentContainer().measureView(this._thumbContainer, bodyPadding, bodyY, thumbWidth, thumbHeight);

        int labelOriginX = bodyPadding + thumbWidth + bodyPadding;

        // Sizes are measured before they are read; a hidden button contributes zero width, leaving
        // that space to the title and description.
        this._certificationButton.calculateSizeToFit();
        int certSize = this._certificationButton.getIsHidden() ? 0 : this._certificationButton.getCalculatedWidth();
        int channelSize = this._editButton.getIsHidden() ? 0 : this._editButton.getCalculatedWidth();
        this._titleLabel.calculateSizeToFit();
        int totalHeight = this._titleLabel.getCalculatedHeight();

        int textSize = width - labelOriginX;
        // Example with width 400, padding10 of 10, padding5 of 5 and both buttons 24 wide:
        // labelOriginX is 110, textSize 290, titleMaxWidth 290 - 10 - 24 - 24 = 232 and
        // descriptionWidth 290 - 5 - 24 = 261.
        int titleMaxWidth = textSize - ThemeManager.theme().getPadding5() * 2 - channelSize - certSize;
        int descriptionWidth = textSize - ThemeManager.theme().getPadding5() - certSize;


        // A short title keeps its natural width, so the edit button sits right after the text
        // rather than at a fixed column.
        int titleWidth = Math.min(titleMaxWidth, this._titleLabel.getCalculatedWidth());

        int titleY = 0;
        // Without a description the title is centered vertically in the cell; otherwise it is
        // pinned at the top padding and the description fills the space below it, down to padding5
        // from the bottom.
        if(this._descriptionLabel.getIsHidden()){
            titleY = height/2 - totalHeight/2;
            this._descriptionLabelIsOverflow = false;
        }else {
            titleY = bodyY;
            int descriptionY = bodyY + totalHeight + ThemeManager.theme().getPadding10();
            this._descriptionLabel.calculateSizeToFit(descriptionWidth);
            int descriptionHeight = height - descriptionY - ThemeManager.theme().getPadding5();
            this.getContentContainer().measureView(this._descriptionLabel, labelOriginX, descriptionY, descriptionWidth, descriptionHeight);
            // Overflow means the fitted text needs more height than the box allows, which enables
            // the tooltip.
            this._descriptionLabelIsOverflow = this._descriptionLabel.getCalculatedHeight() > descriptionHeight;
        }

        this.getContentContainer().measureView(this._titleLabel, labelOriginX, titleY, titleWidth, totalHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
        if(!this._editButton.getIsHidden()){
            // The edit button is a square of its own width, vertically centered on the title row.
            this.getContentContainer().measureView(this._editButton, labelOriginX + titleWidth, titleY + totalHeight/2 - channelSize/2, channelSize, channelSize);
        }

        if(!this._certificationButton.getIsHidden()){
            // The certification button is a square pinned padding5 from the right edge and
            // centered on the whole cell height.
            this.getContentContainer().measureView(this._certificationButton, width - certSize - ThemeManager.theme().getPadding5(), height/2 - certSize/2, certSize, certSize, resolveOpacity(1d, false));
        }

    }
}
