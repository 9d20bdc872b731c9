/*
 * A modal dialog that lists workspaces as radio-button cells in a grid, with an accent confirm
 * button below. Checking a cell records its id and enables the button; pressing the button passes
 * the id to the callback and closes the popup. Within this class, grid data is set only in
 * updatedUserFileReceived, which runs on the user-file notifications registered in the
 * constructor. unload removes both registrations. When no project id is given, a footer cell lets
 * the user create a project, and that project becomes the selection.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMProjectPicker extends CPViewBase implements CPPopupViewDelegate, EMTeamDelegate, CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate, EMUserFileDelegate
{
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _button;
    CPGridView _gridView;
    String _teamId;
    /**
     * When set, the list replaces this project with the team itself and no footer space is
     * reserved.
     */
    String _projectId; //nullable
    /**
     * A single key from the team registration, reused for the user-file registration and for both
     * unregistrations in unload.
     */
    String _regId;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    StringBlock _callback;
    private String _popupId;
    /**
     * Current radio selection; it is null until a cell is checked or a project is created, and the
     * confirm button stays disabled until then.
     */
    String _selectedProjectId;
    
    /**
     * A null button title falls back to the localized "select" text. The confirm button starts
     * disabled so nothing can be confirmed before a selection exists.
     */
    public EMProjectPicker(String teamId, String projectId, String buttonTitle, StringBlock callback)
    {
        _teamId = teamId;
        _projectId = projectId;
        _callback = callback;
        if (buttonTitle == null)
            buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.select);
        
        _buttonArea = new CPButtonAreaView();
        _button = _buttonArea.addCenterButton(null, buttonTitle, new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y)
            {
                projectPicked();
            }
        }, CPIconButtonStyle.ACCENT);
        _button.disable();
        addView(_buttonArea);
        
        _gridView = new CPGridView();
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.rowSpacing = ThemeManager.theme().getPadding10();
        _gridView.columnSpacing = ThemeManager.theme().getPadding20();
        
        // A footer the height of one row is reserved only when no project id is given, making room
        // for the add-project cell.
        if (_projectId == null)
        {
            _gridView.sectionFooterHeight = _gridView.rowHeight;
        }
        
        addView(_gridView);
        
        // The data source helper creates item cells through createCell and footer cells through
        // createSectionFooterCell, with this view as the column delegate.
        _dsh  = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            
            @Override
            public CPGridViewCellBase invoke(String id)
            {
                return createCell(id);
            }
        }));
        
        _dsh.sectionFooterCellGenerator = new CreateCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath indexPath)
            {
                return createSectionFooterCell(gridView, indexPath);
            }
        };
        
        _gridView.setDataSource(_dsh);
        
        _regId = EMTeamManager.registerForNotifications(_teamId, this);
        EMUserFileManager.registerUserFileNotifications(_regId, this);
    }

    private void projectPicked()
    {
        if (_callback != null)
        {
            _callback.invoke(_selectedProjectId);
        }
        
        CPPopupManager.closePopup(getPopupId(), true);
    }
    
    /**
     * Reuses a dequeued "footer" cell when there is one and builds a new one only when none is
     * available. Either way it refreshes the spacing and team id, so a reused cell never keeps old
     * data.
     */
    private CPGridViewCellBase createSectionFooterCell(CPGridView view, CPCellPath path)
    {
        EMProjectPickerAddCell addCell = (EMProjectPickerAddCell) view.dequeueReusableCellWithIdentifier("footer");
        if (addCell == null)
        {
            addCell = new EMProjectPickerAddCell(getSizingGuide(), "footer", new StringBlock() {
                @Override
                public void invoke(String projectId)
                {
                    newProjectCreated(projectId);
                }
            });
        }
        
        addCell.setOuterSpacing(_gridView.columnSpacing);
        addCell.setData(_teamId);
        return addCell;
    }
    
    /**
     * A newly created project becomes the selection and enables confirm; the grid refresh makes
     * every radio cell query isCellChecked again.
     */
    private void newProjectCreated(String projectId)
    {
        _selectedProjectId = projectId;
        _button.enable();
        _gridView.updateData(true);
    }

    /**
     * Each cell acts as a radio button that can be hit anywhere, and asks this view for its
     * checked state and reports changes to it.
     */
    private CPGridViewCellBase createCell(String id)
    {
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getSizingGuide(), id);
        cell.setIsRadioButton(true);
        cell.setCheckedStateDelegate(this);
        cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        ThemeManager.theme().applyLevel1Shadow(cell);
        return cell;
    }
    
    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleMedium;
    }
    
    /**
     * The button area takes its own height at the bottom and the grid fills the rest. For example,
     * a height of 400 with a 60-pixel button area puts the grid at 0..340 and the buttons at y =
     * 340.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        int y = height - buttonHeight;
        measureView(_buttonArea, 0, y, width, buttonHeight, 1);
        
        measureView(_gridView, 0, 0, width, y, 1);
    }
    
    /**
     * Stores the id assigned by the popup manager and returns it back unchanged; projectPicked
     * uses it to close the dialog.
     */
    public String setPopupId(String popupId)
    {
        _popupId = popupId;
        return popupId;
    }

    public String getPopupId()
    {
        return _popupId;
    }
    
    public static void show(CPViewBase root, String teamId, String projectId, String title, String buttonTitle, StringBlock callback)
    {
        EMProjectPicker picker = new EMProjectPicker(teamId, projectId, buttonTitle, callback);
        CPPopupManager.showModalDialogWithView(root, picker, title, EMIcons.icons().getWorkspaceIcon(), null, true, false);
    }
    
    /**
     * The dialog size is fixed by theme values, whatever the list contains.
     */
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getSmallDialogWidth();
    }

    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }
    
    /**
     * Works on the list from copyCPList of the team's workspace ids. With a project id, the team
     * id goes first and the project is removed; for example, [a, b, c] with project b and team t
     * becomes [t, a, c].
     */
    public void updatedUserFileReceived(EMUserFile docInfo)
    {
        ArrayList list = ArrayUtility.copyCPList(EMTeamManager.getTeam(_teamId).getWorkspaceIds());
        if (_projectId != null)
        {
            list.add(0, _teamId);
            list.remove(_projectId);
        }
        
        _dsh.setData(list);
        _gridView.updateData(true);
    }
    
    /**
     * Removes the registrations made in the constructor, using the same key for both.
     */
    public void unload()
    {
        super.unload();
        EMTeamManager.unregisterNotifications(_regId, _teamId);
        EMUserFileManager.unregisterUserFileNotifications(_regId);
    }
    
    /**
     * Only a CHECKED change updates the selection; unchecking leaves it as it was. The refresh
     * lets the other radio cells redraw as unchecked.
     */
    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
    {
        if (state == CPCheckedState.CHECKED)
        {
            _selectedProjectId = (String)cell.getData();
            _button.enable();
        }
        
        _gridView.updateData(true);
    }

    /**
     * A cell is checked exactly when its data id equals the current selection.
     */
    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        CPCheckedState state;
        if (CPStringUtility.areStringsEqual(_selectedProjectId, (String)cell.getData()))
        {
            state = CPCheckedState.CHECKED;
        }
        else
        {
            state = CPCheckedState.NOT_CHECKED;
        }
        
        return state;
    }

    /**
     * Team updates are ignored; the list refreshes only through user-file notifications.
     */
    @Override
    public void teamReceived(EMTeam team)
    {
    }

    /**
     * Each id in the list, including the team id inserted at the front, must resolve through
     * getDocumentByIdWithSuffix to a document with a name.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        CPGridViewItemCheckBoxCell itemCell = (CPGridViewItemCheckBoxCell)cell;
        LinkedDocument document = EMManager.getDocumentByIdWithSuffix((String)cell.getData());
        itemCell.getTextLabel().setText(document.getName());
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {}

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    @Override
    public void popupClosing() {}
    @Override
    public void popupFinishedShowing() {}
    @Override
    public void cleanupAfterPopupCloses() {}
}
