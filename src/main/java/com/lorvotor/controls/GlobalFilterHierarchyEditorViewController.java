/*
 * Provides the screen that switches a dashboard global filter between a plain tabular filter and a
 * parameter-based hierarchy filter, and lists the hierarchy's parameters so each can be mapped to
 * a field. The constructor keeps whichever filter kind the snapshot holds, and
 * enableHierarchyChanged builds the other kind on the first switch by copying the current one.
 * Grid rows are rebuilt from the parameter list stored under _key each time the switch flips or a
 * mapping is edited. Call order matters: loadSubviews creates _gridView, and viewDidLoad creates
 * _dsh before enableHierarchyChanged uses both.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalFilterHierarchyEditorViewController extends FilterSettingsEditorViewControllerBase
{

    public GlobalFilterHierarchyEditorViewController(HashMap parameters, String key, FilterInfoSnapshot theSnapshot, ObjectBlock dismissedBlock)
    {
		// Only the snapshot reaches the base; the edited filter leaves through _dismissedBlock
		// when the header's dismiss action runs.
		super (theSnapshot, null, null, null);
		_parameters = parameters;
		_key = key;
		// Only one of _hierarchyFilter and _tabularFilter is set here; the other stays null until
		// the first switch toggle creates it.
		_enabled = theSnapshot.hasHierarchy;
		_dismissedBlock = dismissedBlock;
		if (_enabled)
		{
			_hierarchyFilter = (com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter)theSnapshot.getFilter();
		}
		else
		{
			_tabularFilter = (com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter)theSnapshot.getFilter();
		}
    }

    
    public void loadSubviews()
    {
    	super.loadSubviews();
    	
    	PointExecutionBlock dismissAction = new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
            	if (_dismissedBlock != null)
            	{
            		// Hands back the filter that matches the switch at dismiss time, so switching
            		// off returns the tabular filter even when a hierarchy filter was built
            		// earlier.
            		_dismissedBlock.invoke(_enabled ? _hierarchyFilter : _tabularFilter);
            	}
            	
            	getNavigationController().popViewController(true);
            }
        };
    	
    	_headerCell = new CPModalHeaderLabel("header", NativeEMLocalizeUtil.localize(EMLocalizationKeys.hierarchy), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addHierarchyMessage), dismissAction, null);
    	_headerCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
	    getView().addView(_headerCell);
	    
	    _enableHierarchyInfo = new RPEditorSettingsInfo();
	    _enableHierarchyInfo.displayNameLocalizationKey = EMLocalizationKeys.enableHierarchy;
	    _enableHierarchyInfo.displayBool = snapshot.hasHierarchy;
	    // Flips the mode first, because enableHierarchyChanged reads _enabled to decide which
	    // filter to create and whether the grid is enabled.
	    _enableHierarchyInfo.itemClickedAction = new ObjectBlock() {
	    	public void invoke(Object sender)
	    	{
	    		_enabled = !_enabled;
	    		enableHierarchyChanged();
	    	}
	    };
	    
	    _enableHierarchyCell = new RPEditorSettingsSwitchCell("switch");
    	_enableHierarchyCell.setData(_enableHierarchyInfo);
    	_enableHierarchyCell.setIsFocusable(false);
    	getView().addView(_enableHierarchyCell);
    	
    	_gridView = new CPGridView();
    	_gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        _gridView.setIsFocusable(true);
        
        getView().addView(_gridView);
        
	    loadBottomButtons();
    }

    public void viewDidLoad()
    {
    	super.viewDidLoad();
    	
    	_dsh = new RPEditorSettingsDSH();
    	// _dsh must exist before enableHierarchyChanged runs, since that method also resets _dsh's
    	// data.
    	_dsh.setData(resolveHierarchyParameters());
    	_gridView.setDataSource(_dsh);
    	
    	// Applies the starting mode to the grid, disabling it when no hierarchy is set.
    	enableHierarchyChanged();
    }
    
    public void layoutSubviews(int width, int height)
    {
    	super.layoutSubviews(width, height);
    	
    	int largeHit = ThemeManager.theme().getLargeHitSize();
    	int padding10 = ThemeManager.theme().getPadding10();
    	int padding20 = ThemeManager.theme().getPadding20();
    	int headerHeight = 0;
    	int yPosition = 0;
    	
    	_headerCell.calculateSizeToFit(width);
    	headerHeight = _headerCell.getCalculatedHeight();
    	
    	getView().measureView(_headerCell, 0, yPosition, width, headerHeight);
    	// Stacks the fitted header, a gap of padding20, then one large-hit row for the switch.
    	yPosition += headerHeight + padding20;
    	
    	getView().measureView(_enableHierarchyCell, 0, yPosition, width, largeHit);
    	yPosition += largeHit;
    	
    	// The grid fills the remaining height, leaving largeHit plus padding10 at the bottom. For
    	// example, height 800, header 60, padding20 20, largeHit 48 and padding10 10 give a grid
    	// top of 128 and a grid height of 800 - (128 + 48 + 10) = 614.
    	getView().measureView(_gridView, 0, yPosition, width, height - (yPosition + largeHit + padding10));
    }
 
    protected String getFilterTitle()
    {
    	String result = snapshot.getFilterName();
    	// A null or empty filter name falls back to the localized generic dashboard filter label.
    	if (result == null || result.equals(""))
    	{
    		result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
    	}
    	return result;
    }

    private void enableHierarchyChanged()
    {
    	if (_enabled)
    	{
    		_gridView.enable();
    		
    		// The hierarchy filter is built from the tabular one. It keeps the tabular filter's
    		// id, title and selection flags, gets a clone of the data spec rather than the same
    		// object, and receives a new list holding the tabular filter's selected items. Its
    		// expansion parameters start empty, so every parameter row shows "none" until it is
    		// mapped.
    		if (_hierarchyFilter == null)
    		{
    			_hierarchyFilter = new ParameterBasedHierarchyGlobalFilter();
    			_hierarchyFilter.setAllowEmptySelection(_tabularFilter.getAllowEmptySelection());
        			_hierarchyFilter.setAllowMultipleSelection(_tabularFilter.getAllowMultipleSelection());
        			_hierarchyFilter.setDataSpec((TabularDataSpec)_tabularFilter.getDataSpec().clone());
        			_hierarchyFilter.setId(_tabularFilter.getId());
        			_hierarchyFilter.setIsDynamic(_tabularFilter.getIsDynamic());
        			_hierarchyFilter.setSelectedFieldName(_tabularFilter.getSelectedFieldName());
        			_hierarchyFilter.setSelectedItems(new ArrayList());
        			_hierarchyFilter.setSortByLabel(_tabularFilter.getSortByLabel());
        			_hierarchyFilter.setTitle(_tabularFilter.getTitle());
        			
        			for (int i = 0; i < _tabularFilter.getSelectedItems().size(); i++)
        	        {
        	            _hierarchyFilter.getSelectedItems().add(_tabularFilter.getSelectedItems().get(i));
        	        }
        			
        			_hierarchyFilter.setExpansionParameters(new ArrayList());
    		}
    	}
    	else
    	{
    		_gridView.disable();
    		
    		if (_tabularFilter == null)
    		{
    			// Built only when no tabular filter exists yet; the hierarchy filter's clone is
    			// cast to TabularGlobalFilter. Once both filters exist, toggling back and forth
    			// keeps each one's state.
    			_tabularFilter = (com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter)_hierarchyFilter.clone();
    		}
    	}
    	
    	// Rows are rebuilt so each row's display block reads the grid's new enabled state.
    	_dsh.setData(resolveHierarchyParameters());
    	_gridView.updateData(true);
    }

    private ArrayList resolveHierarchyParameters()
    {
        ArrayList resultList = new ArrayList();
    	
        String headerDisplayName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters);
    	
        // The parameter list is looked up by _key in the map given to the constructor, and its
        // size is read directly.
        ArrayList parameters = (ArrayList)_parameters.get(_key);
        int len = parameters.size();
    	for (int i = 0; i < len; i++)
    	{
    		// One closure per row so each row's blocks keep their own parameter
    		final ResolveParameterClosure closure = new ResolveParameterClosure();
    		closure.param = (PropertyDescriptor)parameters.get(i);
    		// The first block opens the mapping editor for this row's parameter. The second block
    		// fills the row's display: "none", a right arrow, and the grid's disabled state. The
    		// text is replaced by the field name of the first expansion mapping whose parameter
    		// name matches. For example, parameter "Region" mapped to field "Country" shows
    		// "Country".
    		RPEditorSettingsInfo propInfo = RPEditorSettingsInfo.createProperty(closure.param.getName(), headerDisplayName, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
    	        public void invoke(Object sender)
    	        {
    	        	showParameterSelector(closure.param);
    	        }
    		}, new ObjectBlock() {
    	        public void invoke(Object sender)
    	        {
    	        	RPEditorSettingsInfo info = (RPEditorSettingsInfo)sender;
    	        	info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
    	        	info.displayIcon = UIPathIcons.icons().getRightArrowIcon();
    	        	info.isDisabled = _gridView.isDisabled();
		    		if (_hierarchyFilter != null && _hierarchyFilter.getExpansionParameters() != null)
		    		{
		    			for (int j = 0; j < _hierarchyFilter.getExpansionParameters().size(); j++)
		    			{
		    				ParameterMapping pm = _hierarchyFilter.getExpansionParameters().get(j);
		    				if (pm.getParameterName().equals(closure.param.getName()))
		    				{
		    					info.displayString = pm.getFieldName();
		    					break;
		    				}
		    			}
		    		}
    	        }
    		});
    		resultList.add(propInfo);
    	}
    	
    	return resultList;
    }

    private void showParameterSelector(PropertyDescriptor param)
    {
        // The selector edits the live _hierarchyFilter, and its callback rebuilds the rows so the
        // new mapping appears when control returns here.
        HierarchyParameterSelectorViewController editorVC = new HierarchyParameterSelectorViewController(param, _hierarchyFilter, snapshot, new ObjectBlock() {
			public void invoke(Object sender)
	        {
				_dsh.setData(resolveHierarchyParameters());
	            _gridView.updateData(true);
	        }
		});

        getNavigationController().pushViewController(editorVC, true);
    }

    RPEditorSettingsInfo _enableHierarchyInfo;
    RPEditorSettingsSwitchCell _enableHierarchyCell;
    RPEditorSettingsDSH _dsh;
    CPGridView _gridView;
    HashMap _parameters;
    String _key;
    /**
     * True while hierarchy mode is on; it picks which of the two filter fields is current for
     * dismiss and for the grid state.
     */
    boolean _enabled;
    ObjectBlock _dismissedBlock;
    ParameterBasedHierarchyGlobalFilter _hierarchyFilter;
    com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter _tabularFilter;
    CPModalHeaderLabel _headerCell;

    protected boolean getUpdateButtonVisible()
    {
        // No update button is shown; the header's dismiss action is the only way the result is
        // returned.
        return false;
    }
    

    protected boolean getHideCustomBackButton()
    {
        return true;
    }
    
    /**
     * A separate holder per row lets each pair of anonymous blocks capture a final reference to
     * its own parameter.
     */
    class ResolveParameterClosure
    {
        public PropertyDescriptor param;
    }
}
