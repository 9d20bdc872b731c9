/*
 * Table cell that shows a dashboard's certification icon in a centered button. When the
 * certification feature is available, editors can click to pick a certification, which is saved.
 * Other users' clicks go to the row, and the tooltip shows the current certification name. When
 * the feature is unavailable, the click handler is set to null, while the icon is still shown.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableCertificationCell extends RevealDashboardProviderTableCellBase {
    @Override
    protected boolean getShouldCenterButton() {
        return true;
    }

    public RevealDashboardProviderTableCertificationCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
    }

    public RevealDashboardProviderTableCertificationCell(String contextId, String itemStyle, String identifier) {
        this(itemStyle, identifier);
        _contextId = contextId;
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    // Holds the values captured for the click handler callbacks.
    class UpdateFileUIState {
        public DashboardDocument dashboard;
        public String orgId;

        UpdateFileUIState() {
        }
    }

    @Override
    protected void updateFileUI(EMRevealFile docInfo, boolean showCompanyRepoIcon) {
        final UpdateFileUIState state = new UpdateFileUIState();
        super.updateFileUI(docInfo, showCompanyRepoIcon);
        // Files that are not DashboardDocument instances get no icon, handler or tooltip changes.
        if (docInfo instanceof DashboardDocument) {
            state.dashboard = (DashboardDocument) docInfo;
            RVCertificationHelper.setCertificationIcon(getContentButton(), state.dashboard.getCertification());
            if (RVCertificationHelper.isCertificationFeatureAvailable()) {
                state.orgId = RVCertificationHelper.getMainOrgForUser();
                if (EMUserFileManager.canEdit(docInfo)) {
                    getContentButton().addClickHandler(new PointExecutionBlock() {
                        @Override
                        public void invoke(int x, int y) {
                            RVCertificationHelper.showCertificationPicker(RevealDashboardProviderTableCertificationCell.this.getContentButton(), state.orgId, state.dashboard.getCertification(), new ObjectBlock() {
                                @Override
                                public void invoke(Object obj) {
                                    // The picked value is stored as the certification string and
                                    // the dashboard is saved with no completion callbacks.
                                    state.dashboard.setCertification((String) obj);
                                    EMRevealFileManager.updateRevealDashboard(state.dashboard, null, null);
                                }
                            });
                        }
                    });
                } else {
                    getContentButton().addClickHandler(new PointExecutionBlock() {
                        @Override
                        public void invoke(int x, int y) {
                            RevealDashboardProviderTableCertificationCell.this.triggerClick();
                        }
                    });
                }
                String certStatusString = RVCertificationHelper.getCurrentCertificationItem(state.orgId, state.dashboard.getCertification()).name;
                // A blank name becomes null so that no empty tooltip is set.
                if (CPStringUtility.isBlank(certStatusString)) {
                    certStatusString = null;
                }
                getContentButton().setTooltip(certStatusString, null);
                return;
            }
            // Passing null as the handler when the feature is unavailable leaves the button with
            // no click action.
            getContentButton().addClickHandler(null);
        }
    }
}
