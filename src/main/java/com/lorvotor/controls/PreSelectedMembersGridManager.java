/*
 * Shows team members as a checkbox grid inside a people picker and routes check state through two
 * callbacks: one answers whether a member is selected, the other is told when a member is checked
 * or unchecked. The constructor may prepend an "all members" entry and an "unassigned" entry to
 * the caller's list. It then wraps the list in a data source whose cells use this object as their
 * check-state delegate. The owner positions the grid with layoutContent, refreshes it with
 * updateGridView and releases it with unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class PreSelectedMembersGridManager implements CPCheckedItemStateDelegate {
    
    private CancellableObjectBlock _isSelectedBlock;
    private ObjectBoolBlock _checkItemBlock;
    private String _sizingGuide;
    boolean _includeSelectAllSuggestionsOption;

    private CPGridView _gridView;
    
    
    public PreSelectedMembersGridManager(EMPeoplePicker peoplePicker, CancellableObjectBlock isSelectedBlock, ObjectBoolBlock checkItemBlock, String sizingGuide, ArrayList members, boolean includeSelectAllSuggestionsOption, String allTeamMemberName, boolean includeUnassignedTeamMembers) {
        _isSelectedBlock = isSelectedBlock;
        _checkItemBlock = checkItemBlock;
        _sizingGuide = sizingGuide;
        
        _includeSelectAllSuggestionsOption = includeSelectAllSuggestionsOption;
        _gridView = new CPGridView();
        _gridView.rowHeight = getTheme().resolveItemGuide(sizingGuide).getHeight();
        _gridView.headerHeight = 0;
        
        // The all-team entry is added only to a non-empty list. The caller's list is modified in
        // place.
        if(members != null && members.size() > 0 && _includeSelectAllSuggestionsOption)
            members.add(0, EMMember.getAllTeamMember(allTeamMemberName));
        
        // The unassigned entry is inserted at index 0 after the all-team entry. When both are
        // present the order is unassigned, all team, then the members. This entry is added even to
        // an empty list.
        if(members != null && includeUnassignedTeamMembers) {
            EMMember emptyMember = EMMemberManager.unassignedMember();
            emptyMember.setIdentifier(null);
            emptyMember.setEmail(null);
            emptyMember.setName(EMPeoplePicker.getUnassignedDisplayText());
            emptyMember.setKind(EMPeoplePicker.MEMBER_KIND_UNASSIGNED);
            // add the "UNASSIGNED" member...
            members.add(0, emptyMember);
        }
        
        _gridView.setDataSource(createDataSource(members));        
        peoplePicker.addView(_gridView);
    }
    
    private CPTheme getTheme() {
        return ThemeManager.theme();
    }
    
    public void updateGridView(boolean invalidateData, boolean animate) {
        // Invalidating first discards the data source's cached data before the grid reloads.
        if(invalidateData){
            CPGridViewDatasourceHelper datasource = _gridView.getDataSource();

            if(datasource != null){
                datasource.invalidateData();
            }
        }

        _gridView.updateData(animate);
    }
    
    private CPGridViewDatasourceHelper createDataSource(ArrayList data) {
        // Cells are created on demand through the block, and each one reports check changes back
        // to this manager.
        CPGridViewSingleFieldMultiColumnDataSourceHelper result = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock(){ public CPGridViewCellBase invoke(String cellType){ return createCell(cellType); } }));
        result.setData(data);
        return result;        
    }
    
    private CPGridViewCellBase createCell(String cellType){
        EMTeamMemberCheckBoxCell cell = new EMTeamMemberCheckBoxCell(_sizingGuide, cellType);
        cell.setCheckedStateDelegate(this);
        return cell;
    }
        
    private static EMMember getMember(CPGridViewItemCheckBoxCell cell){
        // A null cell yields a null member.
        return cell == null ? null : (EMMember)cell.getData();
    }
        
    public void layoutContent(EMPeoplePicker peoplePicker, int width, int height, int top){
        // The theme padding is removed from both sides. For example, width 400 with an inset of 16
        // places a grid 368 wide at x=16.
        int inset = getTheme().resolvePadding(width);
        width -= inset * 2;
        peoplePicker.measureView(_gridView, inset, top, width, height);
    }
    
    public void selectMember(EMMember member){
        // Marks a member as checked directly through the callback, without going through a cell;
        // nothing happens if no callback was given.
        if(_checkItemBlock != null)
            _checkItemBlock.invoke(member, true);
    }
    
    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
        EMMember member = getMember(cell);

        // Cells with no member are ignored.
        if(member == null)
            return;
        
        _checkItemBlock.invoke(member, state == CPCheckedState.CHECKED);
    }

    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
        EMMember member = getMember(cell);
        
        // The member can be null, and the selection callback decides what that means.
        boolean result = _isSelectedBlock.invoke(member);
        return result ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
    
    public void unload(){
        _gridView.unload();
    }
}
