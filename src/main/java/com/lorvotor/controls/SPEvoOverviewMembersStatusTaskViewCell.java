/*
 * Renders one SPEvoOverviewTasksAggregate row with the member icon and name, followed by one of
 * three second lines. A member who is not validated gets an invitation status; a member with tasks
 * gets a status chart plus total and overdue buttons; a member with no tasks gets a "no assigned
 * tasks" text. dataSet sets which views are hidden, and layoutCenterContentArea and handleClick
 * branch on those flags and _hasInvitationStatus, so dataSet must run first. Clicking an
 * invitation row opens a menu to resend or cancel the invite. Clicking any other row asks the
 * aggregate to show its member filter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//region SetUp / Tear Down
public class SPEvoOverviewMembersStatusTaskViewCell extends CPGridViewItemCell {

    //region Constructor

    boolean _hasInvitationStatus;
    /**
     * Both flags are set in dataSet for the current member. _hasInvitationStatus also drives the
     * layout and click branches.
     */
    boolean _inviteExpired;
    public SPEvoOverviewMembersStatusTaskViewCell(String guideName, String identifier){
        super(guideName,identifier);
        _userIconView = new EMMultiTeamIconView();
        this.getContentContainer().addView(_userIconView);
        // The chart is disabled but drawn without the disabled opacity and with a clickable
        // cursor.
        _chart = new SPEvoOverviewTasksAggregateChartView(true,.75d);
        _chart.disable();
        _chart.setShowPercentLabel(true);
        _chart.setIgnoreDisabledOpacity(true);
        _chart.setCursor(CPCursors.CLICKABLE);

        this.getContentContainer().addView(_chart);

        _totalTasksButton = createButton(SPEvoTaskAggregateStatusButton.statusTypeTotal);
        // The total button also shows the completed count.
        _totalTasksButton.setShowCompletedWithTotal(true);

        _overDueButton = createButton(SPEvoTaskAggregateStatusButton.statusTypeOverdue);
        _overDueButton.setColor(ThemeManager.theme().getErrorColor().getNative());
        // Set to the theme's padding5. It is used for the left edge and for the chart inset, and
        // its double is subtracted from the chart size and the text width.
        _chartSidePadding = ThemeManager.theme().getPadding5();
        this.setIgnoreDisabledOpacity(true);


        _invitationStatusLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleTinyMouseOnly,CPIconButtonStyle.MINIMAL);
        _invitationStatusLabel.disable();
        _invitationStatusLabel.setIgnoreDisabledOpacity(true);
        this.getContentContainer().addView(_invitationStatusLabel);
    }

    //endregion

    //region Left Edge Spacing

    protected int getLeftEdgePadding(){
        // Left padding is the right padding plus 2 × _chartSidePadding; with padding 5 that is
        // right padding + 10.
        return getRightEdgePadding() + _chartSidePadding * 2;
    }

    //endregion

    //region Content Views

    EMMultiTeamIconView _userIconView;
    SPEvoOverviewTasksAggregateChartView _chart;
    SPEvoTaskAggregateStatusButton _totalTasksButton;
    SPEvoTaskAggregateStatusButton _overDueButton;
    int _chartSidePadding;
    CPIconLabelButton _invitationStatusLabel;
    /**
     * Buttons are read-only style and disabled, so they only display counts.
     */
    private SPEvoTaskAggregateStatusButton createButton(String statusType){
        SPEvoTaskAggregateStatusButton btn = new SPEvoTaskAggregateStatusButton(statusType,CPTheme.buttonGuideStyleTinyReadOnly, CPIconButtonStyle.MINIMAL);
        btn.disable();
        this.getContentContainer().addView(btn);
        return btn;
    }

    //endregion

    //region Grid Data Access

    private SPEvoOverviewTasksAggregate getTasksAggregate(){
        // Assumes the grid data of this cell is an aggregate; any other type fails the cast.
        return (SPEvoOverviewTasksAggregate)this.getData();
    }

    //endregion

    //region Events

    protected void  dataSet(){
        super.dataSet();
        SPEvoOverviewTasksAggregate aggregate = this.getTasksAggregate();
        EMMember member = aggregate.getMember();
        _userIconView.setMember(member);
        this.getTextLabel().setText(aggregate.getMemberName());
        // A null member counts as having no invitation status, so such rows fall to the task-count
        // branch.
        _hasInvitationStatus = member != null && ! member.getValidated();
        _invitationStatusLabel.setIsHidden(!_hasInvitationStatus);
        getSubTextLabel().setIsHidden( _hasInvitationStatus);
        _chart.setIsHidden(_hasInvitationStatus );

        _totalTasksButton.setIsHidden( _hasInvitationStatus);
        _overDueButton.setIsHidden(_hasInvitationStatus);
        if(_hasInvitationStatus ){

            // Only workspace admins get an enabled invitation row to open the resend/cancel menu.
            if(EMUserFileManager.canAdmin( aggregate.getWorkspace())) {
                this.enable();
            }else{
                this.disable();
            }
            // An expired invite shows a clock icon in the error color at full opacity; a pending
            // one shows an email icon in the foreground color at 0.6 opacity.
            _inviteExpired = member.isInvitationExpired();
            if(_inviteExpired){
                _invitationStatusLabel.setIcon(EMIcons.icons().getClockIcon());
                _invitationStatusLabel.setText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteExpired));
                _invitationStatusLabel.setColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
                _invitationStatusLabel.setRestOpacity(1);
            }else {
                _invitationStatusLabel.setIcon(EMIcons.icons().getEmailIcon());
                _invitationStatusLabel.setText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteSent));
                _invitationStatusLabel.setColor(ThemeManager.theme().getForegroundColor().getNative());
                _invitationStatusLabel.setRestOpacity(.6);
            }
        }else {
            // With tasks, the chart shows the aggregate and the cell is enabled. With none, the
            // text line replaces the chart and buttons, and the cell is disabled.
            if (aggregate.getTaskTotal() > 0) {
                _chart.setIsHidden(false);
                getSubTextLabel().setText(null);
                _chart.setData(aggregate);
                this.enable();
            } else {
                getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAssignedTasks));
                _chart.setIsHidden(true);
                _totalTasksButton.setIsHidden(true);
                _overDueButton.setIsHidden(true);
                this.disable();
            }

            // Both buttons get the aggregate even when hidden, so they always hold the current
            // row's data.
            _totalTasksButton.setAggreate(aggregate );
            _overDueButton.setAggreate(aggregate);
        }
    }

    protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide guide){
        super.layoutLeftContentArea(contentIndex,offset,guide);
        this.layoutIcon(_userIconView,0,contentIndex,offset,guide);
    }

    protected CPButtonLayoutGuide resolveButtonGuide(CPItemLayoutGuide guide){
        return ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleLarge);
    }


    protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide guide){

        // The chart is a square inset by the padding and placed at the right edge, vertically
        // centered. For example, height 60 and padding 5 give a 50×50 chart at x = left + width −
        // 55, y = 5, leaving a text width of width − 60.
        int chartSize = height - (_chartSidePadding * 2);
        // A hidden total button marks an invitation row or a row with no tasks. The chart then gets
        // no space and the text uses the full width minus padding.
        if(_totalTasksButton.getIsHidden()){
            chartSize = 0;
        }else {
            this.getContentContainer().measureView(_chart, left + width - _chartSidePadding - chartSize, height / 2 - chartSize / 2, chartSize, chartSize, 1);
        }

        int actualWidth = width - (_chartSidePadding * 2 + chartSize);
        int textH = this.getTextLabel().calculateSize(actualWidth);

        if(_hasInvitationStatus){
            _invitationStatusLabel.calculateSizeToFit();
            int invH= _invitationStatusLabel.getCalculatedHeight();
            // Centers the name and invitation label together as one block within the row height.
            int uH = height / 2 - (textH + invH) / 2;
            this.measureView(this.getTextLabel(), left, uH, actualWidth, textH, ThemeManager.theme().getRestOpacity());
            // The label is shifted left by its icon edge padding plus horizontal inset and drawn
            // at its own rest opacity, 1 or 0.6.
            this.getContentContainer().measureView(_invitationStatusLabel, left - (_invitationStatusLabel.getIconEdgePadding() + _invitationStatusLabel.getHInset()), uH + textH, _invitationStatusLabel.getCalculatedWidth() , invH,_invitationStatusLabel.getRestOpacity() );
        }else {

            _totalTasksButton.calculateSizeToFit();
            _overDueButton.calculateSizeToFit();
            int totalWidth = _totalTasksButton.getCalculatedWidth();
            int odWidth = _overDueButton.getCalculatedWidth();
            int h = _totalTasksButton.getCalculatedHeight();
            boolean hideTaskBtn = _totalTasksButton.getIsHidden();
            // A hidden total button means a row with no tasks, so the second line is the subtext,
            // sized to its own height.
            if(hideTaskBtn){
                getSubTextLabel().calculateSizeToFit();
                h = getSubTextLabel().getCalculatedHeight();
            }
            int y = height / 2 - (textH + h) / 2;
            this.measureView(this.getTextLabel(), left, y, actualWidth, textH, ThemeManager.theme().getRestOpacity());
            int secondLineY = textH + y;
            if(hideTaskBtn){
                this.measureView(this.getSubTextLabel(),left,secondLineY,actualWidth,h, ThemeManager.theme().getDisabledOpacity());
            } else {
                this.measureView(_totalTasksButton, left, secondLineY, totalWidth, h, 1);

                // The overdue button follows the total button, separated by padding5.
                this.measureView(_overDueButton, left + (totalWidth + ThemeManager.theme().getPadding5()), secondLineY, odWidth, h, 1);
            }
        }
    }


    private void teamUpdatedComplete(){
        // Refreshes the team of the workspace once a resend completes.
        EMTeamManager.refresh( this.getTasksAggregate().getWorkspaceId());

    }

    //endregion

    //region Cell Handling

    protected void handleClick(int x, int y){
       // Only the invitation branch uses ws, captured for the resend callback.
       super.handleClick( x,  y);
        final EMWorkspaceBase ws = this.getTasksAggregate().getWorkspace();
        if(_hasInvitationStatus){
            ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

            // Resend uses the workspace identifier and the member identifier read at click time;
            // completion triggers teamUpdatedComplete.
            CPPopupListItem iT = new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.resendInvite),  "resend", new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object o) {
                    EMTeamManager.resendInvite(ws.getIdentifier(),getTasksAggregate().getMember().getIdentifier(), new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            teamUpdatedComplete();
                        }
                    },null);

                    return true;
                }
            });
            iT.selectionMode = CPPopupListItemSelectionMode.NONE;
            items.add(iT);

            EMMember member = getTasksAggregate().getMember();
            // The member is attached to the delete item and comes back as the callback argument o.
            CPPopupListDeleteItem delIt = new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancelInvite), member, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object o) {
                    cancelInvite((EMMember)o);
                    return true;
                }
            });
            delIt.selectionMode = CPPopupListItemSelectionMode.NONE;
            items.add(delIt);
            CPPopupManager.showList(this,this,items,CPPopupPosition.BELOW,null,null);

        }else {
            this.getTasksAggregate().showMemberFilter();
        }
    }

    private void cancelInvite(EMMember member){
        EMWorkspaceBase ws = getTasksAggregate().getWorkspace();
        // Marks the member's link for removal and removes the member, then saves the workspace
        // through the manager for its document type.
        ws.addSingleLinkToRemoveById(member.getIdentifier());
        ws.removeMember(member);
        EMManager.managerForDocType(ws.getDocType()).updateDocument(ws,null,true,null,null);
    }

    public boolean getHasLeftContent(){
        // Reports left content so the member icon placed in layoutLeftContentArea is given room.
        return true;
    }


}

//endregion
