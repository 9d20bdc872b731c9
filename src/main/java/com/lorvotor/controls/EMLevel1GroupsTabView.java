/*
 * Shows the current user's groups as a grid in a level-1 tab. The header has an add button that
 * opens the create-group dialog and a sort button that opens a popup of sort choices. Org admins
 * also get a footer button that opens group management. The constructor sets a grid data source
 * whose cell factory builds one navigation cell per group id, and it registers for user-file
 * callbacks. Each received linked document calls updateUI, which reloads the ordered group ids
 * from the user state and shows either the grid or the empty state. cleanup removes the callback
 * registration made in the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLevel1GroupsTabView extends EMLevel1TabbedViewBase implements LinkedDocumentDelegate, CPGridViewCellSetupDelegate {

    /**
     * Created only when the resolved org id is non-empty and the current user can admin that org;
     * otherwise null, and the footer overrides then fall back to the base class.
     */
    CPIconLabelButton _manageGroupsButton;
    /**
     * Serves as the grid's data source; its column definition hands each item, a group id string,
     * to createCell.
     */
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public EMLevel1GroupsTabView() {
        
        getHeaderArea().addButton(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), CPIconButtonStyle.STANDARD_LINK, new ObjectBlock() {
            
            @Override
            public void invoke(Object param) {
                addGroupClicked();
            } 
        });
        
        // The clicked view arrives as the block parameter and becomes the anchor for the sort
        // popup.
        getHeaderArea().addButton(EMIcons.icons().getSortIcon(), null, CPIconButtonStyle.STANDARD, new ObjectBlock() {
            
            @Override
            public void invoke(Object param) {
                sortClicked((CPViewBase)param);
            }
        });
        
        String orgId = EMUserFile.resolveOrgId();
        // The empty check runs first, so no document lookup is attempted when there is no org id.
        if(!CPStringUtility.isNullOrEmpty(orgId) && EMUserFileManager.canAdmin(EMOrgManager.manager().resolveDocumentById(orgId))) {
            _manageGroupsButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED_SMALL);
            _manageGroupsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageGroups));
            _manageGroupsButton.setIcon(EMIcons.icons().getSettingsIcon());
            _manageGroupsButton.addClickHandler(new PointExecutionBlock() {
                
                @Override
                public void invoke(int x, int y) {
                    manageGroupsClicked();
                }
            });
            addView(_manageGroupsButton);
        }
        
        getGrid().gridBottomInset =  ThemeManager.theme().getDisplayAreaPadding();
        getGrid().contentOffsetLeft = getGrid().contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();
        
        // Passing this as the delegate routes cellDataSet, cellClicked and
        // cellResolveOverflowItems back to this tab.
        CPGridViewColumnDefinition definition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            
            @Override
            public CPGridViewCellBase invoke(String param) {
                return createCell(param);
            }
        });
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(definition);
        
        setDataSource(_dsh); 
        
        // Both ids are kept so cleanup can unregister; while registered, linkedDocumentReceived
        // refreshes the grid.
        _userId = EMUserFileManager.getUserFile().getIdentifier();
        _regId = EMUserFileManager.manager().registerGenericCallback(_userId, this);
    }

    private void manageGroupsClicked() {
        EMTeamManager.editTeam(EMUserFile.resolveOrgId(), EMManageGroupsNavigationViewItem.navigationPath);
    }

    /**
     * When the manage button exists, the footer is exactly as tall as its sizing guide.
     */
    @Override
    protected int getFooterHeight() {
        if(_manageGroupsButton != null) {
            return _manageGroupsButton.getSizingGuide().getSize();
        }
        
        return super.getFooterHeight();
    }
    
    @Override
    protected void layoutFooter(int leftPadding, int yPosition, int allocatedWidth, int allocatedHeight) {
        if(_manageGroupsButton != null) {
            _manageGroupsButton.calculateSizeToFit();
            int width = _manageGroupsButton.getCalculatedWidth();
            measureView(_manageGroupsButton, (allocatedWidth - width) / 2, yPosition, width, allocatedHeight);
        }
    }
    
    /**
     * Offers three choices (none, name ascending, name descending), and the one equal to the
     * stored sort value shows as selected.
     */
    private void sortClicked(CPViewBase view) {
        
        ArrayList list = new ArrayList();
        String currentSort = getUserFile().getUserState().getGroupsSortBy();
        
        CPPopupListItem item = createSortPopupItem(EMIcons.icons().getSortIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMPersonalUserState.workspaceSortByNone, currentSort);
        list.add(item);
        
        item = createSortPopupItem(EMIcons.icons().getSortAscIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameAscending), EMPersonalUserState.workspaceSortByNameAsc, currentSort);
        list.add(item);
        
        item = createSortPopupItem(EMIcons.icons().getSortDescIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameDescending), EMPersonalUserState.workspaceSortByNameDesc, currentSort);
        list.add(item);
        
        CPPopupManager.showList(view, view, list, CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy), null);
    }
    
    /**
     * The sort value is stored as the item's data, so the selection block receives it back as its
     * parameter.
     */
    private CPPopupListItem createSortPopupItem(PathIcon icon, String title, String sortValue, String currentSortBy) {
        return new CPPopupListItem(icon, 0, title, CPStringUtility.areStringsEqual(sortValue, currentSortBy), sortValue, new CancellableObjectBlock() {
            
            @Override
            public boolean invoke(Object param) {
                sortOptionSelected((String)param);
                return true;
            }
        });
    }
    
    /**
     * The choice is written to user state before updateUI, so resolveOrderedGroupIds already
     * returns the new order.
     */
    private void sortOptionSelected(String sortValue) {
        EMUserFile userFile = getUserFile();
        userFile.getUserState().setGroupsSortBy(sortValue);
        updateUI();
    }
    
    private CPGridViewCellBase createCell(String groupId) {
        CPGridViewCellBase cell = new EMGroupNavigationCell(getSizingGuideName(), groupId);
        return cell;
    }
    
    public EMUserFile getUserFile() {
        return EMUserFileManager.getUserFile();
    }
    
    /**
     * With zero group ids, the grid data is cleared with null and the empty state is shown;
     * otherwise the grid gets the ordered ids and the empty state is hidden.
     */
    private void updateUI() {
        ArrayList groups = getUserFile().getUserState().resolveOrderedGroupIds();
        if(groups.size() == 0) {
            updateData(null);
            showEmptyState();
        }
        else {
            updateData(groups);
            hideEmptyState();
        }
    }
    
    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        updateUI();
    }
    
    @Override
    public void linkedDocumentRequestFailed(String documentId,CloudError error) {
        
    }
    
    @Override
    public void linkedDocumentRemoved(String documentId) {
        
    }
    
    private void addGroupClicked() {
        EMGroupManager.manager().showCreateNewDocumentDialog(null, null, null);
    }
    
    @Override
    protected boolean getSupportsGroupSelection() {
        return true;
    }

    @Override
    protected String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groups);
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoGroupsIcon();
    }

    @Override
    protected String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupsTitle);
    }

    @Override
    protected String getEmptyStateMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupsSubtitle);
    }
    
    @Override
    public String getOnboardingBubbleKey() {
        return EMOnBoardingFlags.NEW_USER_GROUPS;
    }

    @Override
    public EMOnBoardingInfo provideLevel1OnboardingInfo(CPViewBase headerView) {
        EMOnBoardingInfo info = EMOnBoardingManager.manager().createOnboardingInfo(headerView, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.groups), NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTourGroupsMessage), getOnboardingBubbleKey());
        info.newUserOnboarding = true;
        return info;
    }
    
    String _userId;
    String _regId;
    /**
     * _regId is cleared after unregistering, so a second cleanup call does not unregister again.
     */
    @Override
    protected void cleanup() {
        super.cleanup();
        
        if(_regId != null) {
            EMUserFileManager.manager().unregisterGenericCallback(_regId, _userId);
            _regId = null;
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cellBase) {
        String groupId = (String)cellBase.getData();
        cellBase.setSelectedState(CPStringUtility.areStringsEqual(getSelectedGroupId(), groupId));
    }

    @Override
    public void cellClicked(CPGridViewCellBase cellBase) {
        
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cellBase) {
        return null;
    }
}
