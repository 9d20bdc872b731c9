/*
 * Shows a "time logs" header followed by either a bordered "no logs" message or one child view per
 * team member, each holding that member's log entries. updateUI rebuilds this from the field's
 * current entries and reuses child views by member id, so members present in both the old and new
 * data keep their view. getCalculatedHeight and sizeChanged use the same vertical stacking (top
 * padding, header, spacing before each block, bottom padding), and the two must stay in step.
 * Child views report expand/collapse through a callback, which forwards to the owner's
 * invalidate-size block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMTimeTrackingTimeLogsView extends CPViewBase
{
    
    /**
     * Passed unchanged to every member view this view creates.
     */
    EMDocumentFieldButtonMode _mode = EMDocumentFieldButtonMode.__DEFAULT;
    boolean _canEdit;
    /**
     * Handed to each member view, which fires it when an entry is edited; unload clears it.
     */
    ObjectBlock _entryUpdatedBlock;
    /**
     * Invoked by expandedStateChanged when a member view expands or collapses, so the owner can
     * re-measure.
     */
    ExecutionBlock _invalidateSizeBlock;
    ObjectBlock _requestToRemoveEntryBlock;
    /**
     * Maps member id to its EMTimeTrackingUserTimeLogsView; this map and _userLogViews are null
     * before the first update with entries and again while the empty state is shown.
     */
    HashMap _userViewsByMemberId;
    /**
     * Member views in display order, which is the order in which each member id first appears in
     * the entries; layout and height iterate this list.
     */
    ArrayList _userLogViews;
    /**
     * The border view and _emptyStateLabel are created and cleared together, so a non-null label
     * also means the border exists and the empty state is showing.
     */
    CPView _emptyStateBorderView;
    CPLabel _emptyStateLabel;
    /**
     * Theme paddings read once in the constructor: _topPadding sits above the header, _padding is
     * the side and bottom inset, and _spacing goes before each block below the header.
     */
    int _topPadding;
    int _padding;
    int _spacing;
    CPLabel _timeLogsHeaderLabel;
    
    public EMTimeTrackingTimeLogsView(String contextId, boolean canEdit, EMDocumentFieldButtonMode mode, ObjectBlock entryUpdatedBlock, ExecutionBlock invalidateSizeBlock, ObjectBlock requestToRemoveEntryBlock)
    {
        super(contextId);
        this._mode = mode;
        
        this._canEdit = canEdit;
        this._entryUpdatedBlock = entryUpdatedBlock;
        this._invalidateSizeBlock = invalidateSizeBlock;
        this._requestToRemoveEntryBlock = requestToRemoveEntryBlock;
        
        this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
        
        this._topPadding = this.getCurrentTheme().getPadding10();
        this._padding = this.getCurrentTheme().getPadding15();
        this._spacing = this.getCurrentTheme().getPadding5();
        
        int foregroundHex = this.getCurrentTheme().getForegroundColor().getNative();
        this._timeLogsHeaderLabel = new CPLabel(contextId);
        this._timeLogsHeaderLabel.setTextColor(foregroundHex);
        // The header text is the localized key upper-cased.
        this._timeLogsHeaderLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeLogs).toUpperCase());
        this._timeLogsHeaderLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getBoldFont());
        
        this.addView(this._timeLogsHeaderLabel);
    }
    
    public void updateUI(EMDocumentTimeTrackingField field, EMLinkedDocument doc)
    {
        // A null or empty list both count as having no logs.
        ArrayList currentLogs = field.resolveTimeEntries(doc);
        if (currentLogs == null || currentLogs.size() == 0)
        {
            if (this._userLogViews != null)
            {
                // Leaving the list state: each member view is detached and unloaded, then both
                // collections are nulled so the height and layout code fall through to the
                // empty-state branch.
                for (int i = 0; i < this._userLogViews.size(); i++)
                {
                    EMTimeTrackingUserTimeLogsView logView = (EMTimeTrackingUserTimeLogsView)this._userLogViews.get(i);
                    this.removeView(logView);
                    logView.unload();
                }
                
                this._userLogViews = null;
                this._userViewsByMemberId = null;
            }
            
            // The null check means repeated empty updates reuse the existing empty-state views
            // instead of adding duplicates.
            if (this._emptyStateBorderView == null)
            {
                // show empty state
                int foregroundHex = this.getCurrentTheme().getForegroundColor().getNative();
                this._emptyStateBorderView = new CPView(this.getContextId());
                this._emptyStateBorderView.setBorderWidth(1);
                this._emptyStateBorderView.setBorderColor(foregroundHex);
                this._emptyStateBorderView.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
                this.addView(this._emptyStateBorderView);
                
                this._emptyStateLabel = new CPLabel(this.getContextId());
                this._emptyStateLabel.setGravity(17);
                this._emptyStateLabel.setTextColor(foregroundHex);
                this._emptyStateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noLogsMessage));
                this._emptyStateLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
                this.addView(this._emptyStateLabel);
            }
        }
        else
        {
            // Returning from the empty state, both empty-state views are detached and nulled so
            // getCalculatedHeight stops counting them.
            if (this._emptyStateBorderView != null)
            {
                this.removeView(this._emptyStateBorderView);
                this.removeView(this._emptyStateLabel);
                this._emptyStateLabel = null;
                this._emptyStateBorderView = null;
            }
            
            // update entries
            
            HashMap oldUserViews = this._userViewsByMemberId;
            this._userViewsByMemberId = new HashMap();
            this._userLogViews = new ArrayList();
            
            // group current logs by member id (user logs are shown together)
            
            ArrayList userIds = new ArrayList();
            HashMap entriesByUserId = new HashMap();
            // Entries with a null member id are skipped and never shown. Example: entries by A, B,
            // A give userIds [A, B], with A holding two entries and B one.
            for (int i = 0; i < currentLogs.size(); i++)
            {
                EMTimeTrackingLogEntry entry = (EMTimeTrackingLogEntry)currentLogs.get(i);
                String memberId = entry.getMemberId();
                if (memberId != null)
                {
                    if (!NativeDictionaryUtility.containsKey(entriesByUserId, memberId))
                    {
                        userIds.add(memberId);
                        entriesByUserId.put(memberId, new ArrayList());
                    }
                    
                    ((ArrayList)entriesByUserId.get(memberId)).add(entry);
                }
            }
            
            // add log view for each user
            
            for (int i = 0; i < userIds.size(); i++)
            {
                String userId = (String)userIds.get(i);
                ArrayList entriesForThisUser = (ArrayList)entriesByUserId.get(userId);
                
                EMTimeTrackingUserTimeLogsView userLogsView;
                // A reused view is taken out of oldUserViews so it is not unloaded in the cleanup
                // pass; it is already a child, so it is not added again.
                if (oldUserViews != null && NativeDictionaryUtility.containsKey(oldUserViews, userId))
                {
                    userLogsView = (EMTimeTrackingUserTimeLogsView)oldUserViews.get(userId);
                    NativeDictionaryUtility.removeValue(oldUserViews, userId);
                }
                else
                {
                    // New views get a callback into expandedStateChanged, which lets a member
                    // view's expand/collapse reach the owner.
                    userLogsView = new EMTimeTrackingUserTimeLogsView(this.getContextId(), userId, this._canEdit, this._mode, (new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            EMTimeTrackingTimeLogsView.this.expandedStateChanged();
                        }
                    }), this._entryUpdatedBlock, this._requestToRemoveEntryBlock);
                    this.addView(userLogsView);
                }
                
                this._userViewsByMemberId.put(userId, userLogsView);
                // Every kept or new view gets its current entries on each update, not only the new
                // ones.
                userLogsView.updateEntries(entriesForThisUser);
                
                this._userLogViews.add(userLogsView);
            }
            
            // Only views not claimed above remain here; each is unloaded and detached.
            if (oldUserViews != null && oldUserViews.size() > 0)
            {
                // id's here no longer map to existing users
                
                ArrayList idsToRemove = NativeDictionaryUtility.getKeys(oldUserViews);
                for (int i = 0; i < idsToRemove.size(); i++)
                {
                    String userIdToRemove = (String)idsToRemove.get(i);
                    EMTimeTrackingUserTimeLogsView userLogsViewToRemove = (EMTimeTrackingUserTimeLogsView)oldUserViews.get(userIdToRemove);
                    userLogsViewToRemove.unload();
                    this.removeView(userLogsViewToRemove);
                }
            }
        }
        
        // Runs for both branches so layout picks up whatever views were just added or removed.
        this.triggerSizeChanged();
    }
    
    private void expandedStateChanged()
    {
        if (this._invalidateSizeBlock != null)
        {
            this._invalidateSizeBlock.invoke();
        }
    }
    
    @Override
    public int getCalculatedHeight()
    {
        // get how much height we need
        int totalHeight = this._topPadding;
        
        this._timeLogsHeaderLabel.calculateSizeToFit();
        totalHeight += this._timeLogsHeaderLabel.getCalculatedHeight();
        
        if (this._emptyStateLabel != null)
        {
            this._emptyStateLabel.calculateSizeToFit();
            totalHeight += this._emptyStateLabel.getCalculatedHeight();
            // The spacing is counted twice because the border box adds _spacing above and below
            // the label.
            totalHeight += (this._spacing * 2);
        }
        else if (this._userLogViews != null && this._userLogViews.size() > 0)
        {
            for (int i = 0; i < this._userLogViews.size(); i++)
            {
                totalHeight += this._spacing;
                CPViewBase logViewBase = (CPViewBase)this._userLogViews.get(i);
                logViewBase.calculateSizeToFit();
                totalHeight += logViewBase.getCalculatedHeight();
            }
        }
        
        // bottom padding
        totalHeight += this._padding;
        
        return totalHeight;
    }
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // Every child gets the same horizontal inset: x = _padding and width = width - 2*_padding.
        int currentY = this._topPadding;
        
        this._timeLogsHeaderLabel.calculateSizeToFit();
        int timeLogsHeaderLabelHeight = this._timeLogsHeaderLabel.getCalculatedHeight();
        // The header and empty-state views are passed the theme's disabled opacity, while the
        // member views below get 1.0.
        this.measureView(this._timeLogsHeaderLabel, this._padding, currentY, width - (this._padding * 2), timeLogsHeaderLabelHeight, this.getCurrentTheme().getDisabledOpacity());
        currentY += timeLogsHeaderLabelHeight;
        
        if (this._emptyStateLabel != null)
        {
            currentY += this._spacing;
            
            this._emptyStateLabel.calculateSizeToFit();
            int emptyStateLabelHeight = this._emptyStateLabel.getCalculatedHeight();
            // The border box is the label height plus _spacing above and below, starting one
            // _spacing below the header; the label is then placed one more _spacing down, inside
            // the box.
            this.measureView(this._emptyStateBorderView, this._padding, currentY, width - (this._padding * 2), emptyStateLabelHeight + (this._spacing * 2), this.getCurrentTheme().getDisabledOpacity());
            currentY += this._spacing;
            
            this.measureView(this._emptyStateLabel, this._padding, currentY, width - (this._padding * 2), emptyStateLabelHeight, this.getCurrentTheme().getDisabledOpacity());
        }
        else if (this._userLogViews != null && this._userLogViews.size() > 0)
        {
            for (int i = 0; i < this._userLogViews.size(); i++)
            {
                // Each member view is preceded by one _spacing, matching the per-view spacing
                // counted in getCalculatedHeight.
                currentY += this._spacing;
                
                CPViewBase logViewBase = (CPViewBase)this._userLogViews.get(i);
                logViewBase.calculateSizeToFit();
                
                int viewHeight = logViewBase.getCalculatedHeight();
                
                this.measureView(logViewBase, this._padding, currentY, width - (this._padding * 2), viewHeight, 1.0);
                
                currentY += viewHeight;
            }
        }
    }
    
    @Override
    public void unload()
    {
        super.unload();
        this._entryUpdatedBlock = null;
    }
}
