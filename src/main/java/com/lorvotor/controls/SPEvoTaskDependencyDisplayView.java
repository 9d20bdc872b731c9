/*
 * Lists a task's predecessor and successor dependencies in a grid beside a dependency icon,
 * showing only the first few rows unless expanded, with a link button to toggle. setDependencies
 * wraps each dependency in a list item and stores it in _allDeps. initializeDataSourceList copies
 * the visible prefix into _dshData, the same list the grid's data source helper was given, then
 * reloads the grid and updates the toggle text. updateValidationState maps known validation errors
 * into per-direction maps keyed by dependency id, attaches the messages to items, and expands the
 * list when errors appear. Expanding or collapsing calls the header-changed block so the owner can
 * re-measure.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTaskDependencyDisplayView extends CPViewBase {

    /**
     * Rows shown while collapsed; the toggle button appears only when there are more dependencies
     * than this.
     */
    private static int maxUnexpandedCount = 2;
    
    CPThemeColorSet _colorSet;
    ObjectBoolBlock _deleteDependency;
    ObjectBlock _deleteAction;
    CallbackBlock _openDependencyBlock;
    String _itemGuide;    
    /**
     * _allDeps holds every item with predecessors first; _dshData holds the visible prefix and is
     * the list the data source helper reads, so it is cleared and refilled in place, never
     * replaced.
     */
    ArrayList _allDeps;
    ArrayList _dshData;
    /**
     * Error messages keyed by dependency id, one map per direction, so the same id can carry
     * different messages as a predecessor and as a successor.
     */
    HashMap _predecessorErrors;
    HashMap _successorErrors;
    CPIconButton _icon;
    CPIconLabelButton _showMoreButton;
    CPGridView _grid;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    boolean _canEdit;
    boolean _canOpenDependencies;
    String _popupId;
    boolean _isExpanded;    
    ExecutionBlock _headerChangedBlock;
    
    /**
     * Left inset of the icon; sizeChanged also subtracts it on the right when giving the grid its
     * width.
     */
    public int horizontalPadding;
        
    public SPEvoTaskDependencyDisplayView(String guide, CPThemeColorSet colorSet, ExecutionBlock headerChangedBlock, CallbackBlock openDependencyBlock, ObjectBoolBlock deleteDependency) {
        super();
        
        _colorSet = colorSet;
        
        ThemeManager.theme();
        this.setBackgroundColor(colorSet.getNative());
        
        _deleteDependency = deleteDependency;
        
        _predecessorErrors = new HashMap();
        _successorErrors = new HashMap();
        
        // _deleteAction exists only when a delete callback was supplied, and createCell passes it
        // on only while _canEdit is true.
        if (_deleteDependency != null) {
            _deleteAction = new ObjectBlock() {
                public void invoke(Object e) {
                    deleteDependency((EMTaskDependencyListItem)e);
                }
            };
        }
        
        _openDependencyBlock = openDependencyBlock;
        _headerChangedBlock = headerChangedBlock;
        _itemGuide = guide;
        
        _allDeps = new ArrayList();
        _dshData = new ArrayList();

        _icon = new CPIconButton(CPTheme.itemGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _icon.disable();
        _icon.setIgnoreDisabledOpacity(true);
        _icon.setIcon(EMIcons.icons().getDependencyIcon());
        _icon.setColor(colorSet.getForeground().getNative());
        this.addView(_icon);

        _showMoreButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
        _showMoreButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                onExpandCollapse();
            }
        });
        _showMoreButton.setIsHidden(true);
        this.addView(_showMoreButton);

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = 0;
        _grid.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
        // Each row is as tall as the item guide; sizing uses this height to total the rows and to
        // centre the first row against the icon.
        _grid.rowHeight = ThemeManager.theme().resolveItemGuide(guide).getHeight();
        this.addView(_grid);
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
            new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
                public CPGridViewCellBase invoke(String cellGuide) {
                    return createCell(cellGuide);
                }
            })
        );
                
        // The helper keeps this list, so later rebuilds change its contents and then call
        // invalidateData.
        _dsh.setData(_dshData);
        _grid.setDataSource(_dsh);        
    }
    
    private void deleteDependency(EMTaskDependencyListItem item) {
        _deleteDependency.invoke(item.getDependency(), item.getIsSuccessor());
    }
    
    private CPGridViewCellBase createCell(String guide) {
        // Edit and open permissions are read when a cell is created, which is why setDependencies
        // stores them before rebuilding the data.
        ObjectBlock deleteBlock = _canEdit ? _deleteAction : null;
        CallbackBlock openDependencyBlock = _canOpenDependencies ? _openDependencyBlock : null;
        
        SPEvoTaskDependencyDisplayViewItem r = new SPEvoTaskDependencyDisplayViewItem(CPTheme.itemGuideStyleSmall, guide, _colorSet, openDependencyBlock, deleteBlock);
        // Each new cell gets a copy of the current owning popup id.
        r.popupId = _popupId;
        
        return r;
    }
 
    private void onExpandCollapse() {
        _isExpanded = !_isExpanded;
        this.initializeDataSourceList();
        // Toggling changes the row count and the toggle text, so the owner is told to re-measure.
        _headerChangedBlock.invoke();
    }
    
    public void setOwningPopupId(String popupId) {
        _popupId = popupId;
        _grid.reloadData();
    }
    
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        ThemeManager.theme().resolveItemGuide(_itemGuide);
        
        int dx = this.horizontalPadding;
        
        _icon.calculateSizeToFit();
        
        int w = _icon.getCalculatedWidth();
        int h = _icon.getCalculatedHeight();
        this.measureView(_icon, dx, 0, w, h, 1);
        dx += w;
        // The grid width is what remains after the icon and the padding on both sides.
        w = width - this.horizontalPadding*2 - w;

        int deltapady = 0;
        int addh = 0;
        if (!_showMoreButton.getIsHidden()) {
            addh = _showMoreButton.getCalculatedHeight();
        }
        // When the icon is taller than a row, the grid moves down by half the difference so the
        // first row is centred on the icon; an icon 40 high and rows 32 high give an offset of 4.
        if (h > _grid.rowHeight) {
            deltapady = (h - _grid.rowHeight) / 2;
        }
        
        // The grid takes the height left above the toggle button, which sits directly below it at
        // the grid's x.
        int rdh = height - (addh+deltapady);
        
        this.measureView(_grid, dx, deltapady, w, rdh);
        
        if (!_showMoreButton.getIsHidden()) {
            this.measureView(_showMoreButton, dx, deltapady + rdh, _showMoreButton.getCalculatedWidth(), _showMoreButton.getCalculatedHeight());
            h = _showMoreButton.getCalculatedHeight();
        }
    }

    /**
     * Example: 2 rows of 32 plus a toggle 20 high give 84, and the offset of 4 for an icon 40 high
     * makes 88; with no rows and a hidden toggle the result is the icon height, 40.
     */
    public int getCalculatedHeight(int width) {
        int dx = this.horizontalPadding;

        ThemeManager.theme().resolveItemGuide(_itemGuide);
        
        int h = 0;
        h += _grid.rowHeight * _dshData.size();
        if (!_showMoreButton.getIsHidden()) {
            h += _showMoreButton.getCalculatedHeight();
        }

        int ih = _icon.getCalculatedHeight();
        h = Math.max(ih, ih > _grid.rowHeight ? h + ((ih - _grid.rowHeight)/2) : h);
        
        return h;
    }
    
    public void setDependencies(boolean canEdit, boolean canOpenDependencies, ArrayList predecessors, ArrayList successors) {
        
        _canEdit = canEdit;
        _canOpenDependencies = canOpenDependencies;
        
        // Sized here so getCalculatedHeight can read the icon height before any layout pass.
        _icon.calculateSizeToFit();
        
        _allDeps.clear();
        
        // Predecessors go in before successors, so the collapsed view shows predecessors first;
        // both lists must be non-null because their size is read.
        addToAllDependencies(predecessors, false);
        addToAllDependencies(successors, true);
        
        initializeDataSourceList();
    }
    
    private void initializeDataSourceList() {
        _dshData.clear();
        
        int maxIndex = _allDeps.size();
        // Example: 5 items while collapsed give 2 rows and a show-more text filled with 5 minus 2,
        // that is 3; when expanded all 5 rows show with the show-less text.
        if (!_isExpanded && maxIndex > SPEvoTaskDependencyDisplayView.maxUnexpandedCount) {
            maxIndex = SPEvoTaskDependencyDisplayView.maxUnexpandedCount;
        }
        
        for (int i = 0; i < maxIndex; i += 1) {
            _dshData.add(_allDeps.get(i));
        }
            
        _dsh.invalidateData();
        _grid.updateData(true);
        
        // Sizing and layout read this hidden state, so it must be set before the owner
        // re-measures.
        _showMoreButton.setIsHidden(_allDeps.size() <= SPEvoTaskDependencyDisplayView.maxUnexpandedCount);
        
        if (!_showMoreButton.getIsHidden()) {
            String resource;
            if (_isExpanded) {
                resource = NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLess);
            }
            else {
                resource = NativeEMLocalizeUtil.localize(EMLocalizationKeys.showXMore);
                int count = _allDeps.size() - _dshData.size();
                resource = CPStringUtility.updateStringWithParams(resource, Integer.toString(count));
            }
            
            _showMoreButton.setText(resource);
            _showMoreButton.calculateSizeToFit();
        }
    }
    
    private void addToAllDependencies(ArrayList depsToAdd, boolean isSuccessorDep) {
        for (int i = 0; i < depsToAdd.size(); i++) {
            EMTaskDependency dep = (EMTaskDependency)depsToAdd.get(i);
            EMTaskDependencyListItem item = new EMTaskDependencyListItem(dep, isSuccessorDep);
            
            HashMap errorDict;
            if (item.getIsSuccessor()) {
                errorDict = _successorErrors;
            }
            else {
                errorDict = _predecessorErrors;
            }
        
            String errorMessage = null;
            // Errors stored by an earlier updateValidationState are applied again to freshly built
            // items, so validation messages survive a setDependencies call.
            if (NativeDictionaryUtility.containsKey(errorDict, item.getId())) {
                errorMessage = (String)errorDict.get(item.getId());
            }
            
            item.error = errorMessage;
            
            _allDeps.add(item);
        }        
    }
    
    public void updateValidationState(EMValidationResult result) {
        
        // Captured before clearing so that a result with no errors still triggers a refresh that
        // removes old messages from the items.
        boolean hadErrors = _predecessorErrors.size() > 0 || _successorErrors.size() > 0;
        
        _predecessorErrors.clear();
        _successorErrors.clear();

        // A null result only clears all errors.
        if (result != null) {
            for (int i = 0; i < result.getErrors().size(); i++) {
                EMValidationError error = result.getErrorAt(i);

                String errorMessage;

                if (error.getErrorCode() == EMTask.alreadyInOtherChainDependencyError) {
                    errorMessage = "This task is already linked through another chain.";
                }
                else if (error.getErrorCode() == EMTask.alreadyLinkedDependencyError) {
                    errorMessage = "This task is already linked.";
                }
                else if (error.getErrorCode() == EMTask.deletedTaskDependencyError) {
                    errorMessage = "This task does not exist or has been deleted.";
                }
                else if (error.getErrorCode() == EMTask.selfReferencingDependencyError) {
                    errorMessage = "The task cannot have a dependency on itself.";
                }
                else {
                    continue;
                }

                HashMap errorDict;

                // Errors whose path equals the successors key go to the successor map; every other
                // recognised error is filed as a predecessor error.
                if (error.getPath().equals(EMTask.successorsKey)) {
                    errorDict = _successorErrors;
                }
                else {
                    errorDict = _predecessorErrors;
                }

                // The details value is the key and must equal a list item's id for the message to
                // be attached.
                errorDict.put(error.getDetails(), errorMessage);            
            }
        }
        
        boolean hasErrors = _predecessorErrors.size() > 0 || _successorErrors.size() > 0;

        // When there were no errors before or after, the items and the grid are left untouched.
        if (hadErrors || hasErrors) {
            for (int i = 0; i < _allDeps.size(); ++i) {
                EMTaskDependencyListItem listItem = (EMTaskDependencyListItem)_allDeps.get(i);

                HashMap errorMessageDict;
                if (listItem.getIsSuccessor()) {
                    errorMessageDict = _successorErrors;
                }
                else {
                    errorMessageDict = _predecessorErrors;
                }

                String errorMessage = null;
                if (NativeDictionaryUtility.containsKey(errorMessageDict, listItem.getId())) {
                    errorMessage = (String)errorMessageDict.get(listItem.getId());
                }

                listItem.error = errorMessage;
            }
            
            // New errors force the list open so flagged items past the collapsed limit become
            // visible; expanding also rebuilds and notifies the owner, otherwise only the rebuild
            // refreshes the rows.
            if (hasErrors && !_isExpanded) {
                this.onExpandCollapse();
            }
            else {
                this.initializeDataSourceList();        
            }
        }        
    }
    
    public void unload() {
        super.unload();
        
        // The grid is unloaded explicitly after the base unload.
        if (_grid != null) {
            _grid.unload();
        }
    }
    
}
