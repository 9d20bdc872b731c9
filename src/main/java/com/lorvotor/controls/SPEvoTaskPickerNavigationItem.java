/*
 * Lets the user pick tasks inside a task location. The constructor marks the given task ids as
 * selected. The footer's Done button calls nextClicked, which passes the selected document ids to
 * the caller's block and then finishes the flow.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskPickerNavigationItem extends SPEvoTaskLocationNavigationItem 
{
    ListBlock _selectedTasksBlock;
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public SPEvoTaskPickerNavigationItem(PathIcon icon,String t, EMTaskPath p,
                                         ArrayList<String> selectedTasks, EMTeamListNavigationViewItemInfo info,
                                         ListBlock selectedTasksBlock) {
        // The workspace comes from the task path, task groups are the container document type, and
        // tasks are the items shown.
        super(icon,t,p.workspaceId, p, DocumentLink.documentTypeTaskGroup, info, DocumentLink.documentTypeTask, null);
        
        _selectedTasksBlock = selectedTasksBlock;
        
        // Each preselected id is looked up as a task and marked selected. A null or empty list
        // leaves the selection empty.
        if(selectedTasks != null && selectedTasks.size() > 0) {
            for(int i = 0; i < selectedTasks.size(); i++) {
                getSelectionManager().documentSelectionChanged(EMTaskManager.getTask(selectedTasks.get(i)), true);
            }
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void nextClicked() {
        // The block is invoked only when both the selection manager and the block exist.
        // finishedCreating runs either way.
        if(getSelectionManager() != null && _selectedTasksBlock != null) {
            _selectedTasksBlock.invoke(getSelectionManager().selectedDocumentIds);
        }
        
        finishedCreating(null);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public CPButtonAreaView resolveFooterView() {
        // Done is the footer's only action, and it runs the same path as nextClicked.
        return new EMItemLocationFooterView(this,NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new ExecutionBlock() {
            public void invoke() {
                nextClicked();
            }
        }, null);
    }
    
    @Override
    protected boolean getSupportsSelection() {
        return true;
    }
}
