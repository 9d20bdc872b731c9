/*
 * Shows a card summarizing certification for the user's main org: a title, a subtitle, one row per
 * level (gold, silver, bronze, then none) listing its certifiers, and a link to the settings
 * screen. The constructor groups org members by level before creating the rows, because each row
 * takes its member list when it is built. calculateSizeToFit(int) and sizeChanged walk the same
 * top-to-bottom sequence with padding10 between items, so the reported height matches the layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RVCertificationSummaryView extends CPView {

    private CPLabel _titleLabel;
    private CPLabel _subtitleLabel;

    private ArrayList<RVCertificationLevelSummaryView> _levelViews;
    private CPIconLabelButton _configureLink;

    /**
     * Maps a level id to the list of members holding it; levels with no members have no key.
     */
    private HashMap _levelMembers;

    private int _calcH;
    private int _calcW;

    public RVCertificationSummaryView() {
        this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        this._titleLabel = new CPLabel();
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this._titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogCertificationSummaryTitle));
        this.addView(this._titleLabel);

        this._subtitleLabel = new CPLabel();
        this._subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(),
                ThemeManager.theme().getRegularFont());
        this._subtitleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogCertificationSummarySubtitle));
        this._subtitleLabel.setTextWrapping(true);
        this.addView(this._subtitleLabel);

        // The org id sits in a final holder so the anonymous click handler can read it from the
        // holder when clicked.
        final OrgIdHolder orgIdHolder = this.new OrgIdHolder();
        orgIdHolder.orgId = RVCertificationHelper.getMainOrgForUser();
        // Must run before the level rows are added, because addCertificationLevelView reads
        // _levelMembers.
        this.loadLevelMembers(orgIdHolder.orgId);

        this._levelViews = new ArrayList<RVCertificationLevelSummaryView>();
        this.addCertificationLevelView(orgIdHolder.orgId, RVCertificationHelper.CERTIFICATION_ID_GOLD);
        this.addCertificationLevelView(orgIdHolder.orgId, RVCertificationHelper.CERTIFICATION_ID_SILVER);
        this.addCertificationLevelView(orgIdHolder.orgId, RVCertificationHelper.CERTIFICATION_ID_BRONZE);
        // The none row gets members only if the grouping produced a none key; otherwise it
        // receives null and hides its picker.
        this.addCertificationLevelView(orgIdHolder.orgId, RVCertificationHelper.CERTIFICATION_ID_NONE);

        this._configureLink = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
        this._configureLink.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationManageCertifiers));
        // The link is hidden unless the helper says the user can enable certification for this
        // org; a hidden link takes no space in sizing or layout.
        this._configureLink.setIsHidden(!RVCertificationHelper.userCanEnableCertification(orgIdHolder.orgId));

        this._configureLink.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                RVCertificationHelper.showCertificationSettings(orgIdHolder.orgId);
            }
        });

        this.addView(this._configureLink);

    }

    private void addCertificationLevelView(String orgId, String level) {

        // A missing level yields null, which the level view treats like an empty list.
        ArrayList<EMMember> certifiers = this._levelMembers.containsKey(level) ? (ArrayList<EMMember>)this._levelMembers.get(level) : null;

        RVCertificationLevelSummaryView levelView = new RVCertificationLevelSummaryView(orgId, level, certifiers);
        this._levelViews.add(levelView);
        this.addView(levelView);
    }

    private void loadLevelMembers(String orgId){
        this._levelMembers = new HashMap();

        EMWorkspaceBase org = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(orgId);
        ArrayList<EMMember> allMembers = org.getMembers();
        int allMemberCount = allMembers.size();
        for (int i = 0; i < allMemberCount; i++){
            EMMember mine = allMembers.get(i);

            String certificationRole = mine.getCertificationRole();

            // Members with no role or the none id are skipped; the rest are appended, in org
            // member order, to the list for the level derived from their role, which is created on
            // first use.
            if (certificationRole != null && !certificationRole.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            {
                String l = RVCertificationHelper.getCertificationIdFromRole(certificationRole);

                ArrayList members = null;
                if (this._levelMembers.containsKey(l)){
                    members = (ArrayList)this._levelMembers.get(l);
                }

                if (members == null){
                    members = new ArrayList();
                    this._levelMembers.put(l, members);
                }

                members.add(mine);
            }
        }
    }

    /**
     * Height is padding10, title, padding10, subtitle, padding10, then each level row and the
     * shown link, each followed by padding10. For example, padding10 10, title 20, subtitle 30,
     * four rows of 40 and a link of 20 give 40+40+200+30 = 310.
     */
    public void calculateSizeToFit(int width) {
        int padding10 = ThemeManager.theme().getPadding10();

        int calculatedHeight = 0;
        int maxBottomWidth = width - (padding10 * 2);

        this._titleLabel.calculateSizeToFit(maxBottomWidth);
        calculatedHeight = calculatedHeight + this._titleLabel.getCalculatedHeight();
        calculatedHeight = calculatedHeight + (padding10 + padding10);

        this._subtitleLabel.calculateSizeToFit(maxBottomWidth);
        calculatedHeight = calculatedHeight + this._subtitleLabel.getCalculatedHeight();
        calculatedHeight = calculatedHeight + padding10;

        int levelCount = this._levelViews.size();
        for (int j = 0; j < levelCount; j++) {
            RVCertificationLevelSummaryView v = this._levelViews.get(j);
            // Rows use their width variant, whose height includes an extra padding10 of their own.
            v.calculateSizeToFit(maxBottomWidth);
            calculatedHeight = calculatedHeight + v.getCalculatedHeight();
            calculatedHeight = calculatedHeight + padding10;
        }

        if (!this._configureLink.getIsHidden()) {
            this._configureLink.calculateSizeToFit();

            calculatedHeight = calculatedHeight + this._configureLink.getCalculatedHeight();
            calculatedHeight = calculatedHeight + padding10;
        }

        // The width is stored as given; content is laid out inside padding10 on each side.
        _calcW = width;
        _calcH = calculatedHeight;
    }

    @Override
    public int getCalculatedHeight() {
        return _calcH;
    }

    @Override
    public int getCalculatedWidth() {
        return _calcW;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int padding10 = ThemeManager.theme().getPadding10();
        int currentTop = 0;
        // Mirrors calculateSizeToFit(int): each item sits at x padding10, and currentTop advances
        // by its height plus padding10.
        int maxBottomWidth = newWidth - (padding10 * 2);

        // Text Widgets
        this._titleLabel.calculateSizeToFit(maxBottomWidth);
        this.measureView(this._titleLabel, padding10, currentTop + padding10,
                maxBottomWidth, this._titleLabel.getCalculatedHeight());
        currentTop = padding10 + this._titleLabel.getCalculatedHeight() + padding10;

        this._subtitleLabel.calculateSizeToFit(maxBottomWidth);
        this.measureView(this._subtitleLabel, padding10, currentTop, maxBottomWidth,
                this._subtitleLabel.getCalculatedHeight());
        currentTop = currentTop + this._subtitleLabel.getCalculatedHeight() + padding10;

        int levelCount = this._levelViews.size();
        for (int j = 0; j < levelCount; j++) {
            RVCertificationLevelSummaryView v = this._levelViews.get(j);
            v.calculateSizeToFit(maxBottomWidth);
            // Level rows sit at padding10 like the labels, and use the content width.
            this.measureView(v, padding10, currentTop, maxBottomWidth, v.getCalculatedHeight());
            currentTop = currentTop + v.getCalculatedHeight();
            currentTop = currentTop + padding10;
        }

        if (!this._configureLink.getIsHidden()) {
            this._configureLink.calculateSizeToFit();
            // The link keeps its natural width but never exceeds the content width.
            int linkWidth = Math.min(this._configureLink.getCalculatedWidth(), maxBottomWidth);
            this.measureView(this._configureLink, padding10, currentTop, linkWidth,
                    this._configureLink.getCalculatedHeight());
            currentTop = currentTop + this._configureLink.getCalculatedHeight();
            currentTop = currentTop + padding10;
        }
    }

    /**
     * Mutable holder for the org id captured by the configure link's click handler.
     */
    class OrgIdHolder {
        public String orgId;
    }
}
