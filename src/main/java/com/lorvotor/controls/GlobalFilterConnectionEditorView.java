/*
 * An editor view that connects a widget binding to a global filter through two settings cells. One
 * cell picks the binding operator, equals or contains; the other picks which field of the filter
 * the binding targets. Each choice is written straight into _binding and shown back in that cell's
 * icon and label. The constructor records whether the filter is tabular or XMLA, then loadSubviews
 * fills both cells and creates a default binding target if none exists. requiredPropertiesAreSet
 * additionally demands a target with both a field name and a filter id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;

import java.util.ArrayList;

public class GlobalFilterConnectionEditorView extends FilterConnectionEditorViewBase {
	
	/**
	 * Exactly one of these two is non-null after the constructor. Any filter that is not tabular
	 * is cast to XmlaGlobalFilter, so any other filter type throws ClassCastException there.
	 */
	TabularGlobalFilter _tabularFilter;
	XmlaGlobalFilter _xmlaFilter;
	
	RPEditorSettingsInfo _filterCellInfo;
	RPEditorSettingsInfo _operatorCellInfo;
	
	public GlobalFilterConnectionEditorView(GlobalFilter filter, Widget widget, Binding binding,
			FilterInfoSnapshot filterInfoSnapshot, ObjectBlock bindingUpdated, ExecutionBlock cancelBlock,
			ExecutionBlock backPressedBlock) {
		
		super(filter, widget, binding, filterInfoSnapshot, bindingUpdated, cancelBlock, backPressedBlock);
		
		// Both fields must be set before loadSubviews runs, because it reads them to build the
		// default target and the field icon.
		if (filter instanceof TabularGlobalFilter) _tabularFilter = (TabularGlobalFilter)filter;
		else _xmlaFilter = (XmlaGlobalFilter)filter;
		
		loadSubviews();
	}
	
	/**
	 * A mutable holder shared by the anonymous blocks, which can only capture final locals. Both
	 * click actions write into the same instance, so cell always refers to the most recently
	 * clicked cell.
	 */
	class LoadSubviewsClosure 
	{
		public RPEditorSettingsBaseCell cell;
		public DataSourceBasedGlobalFilter globalFilter;
	}

	@Override
	protected void loadSubviews() {
		
		final LoadSubviewsClosure closure = new LoadSubviewsClosure();
		
		super.loadSubviews();
		
		_operatorCellInfo = new RPEditorSettingsInfo();
		_operatorCellInfo.titleIcon = FiltersUtility.utility().getIconForBindingOperator(_binding.getOperator());
		_operatorCellInfo.displayNameLocalizationKey = FiltersUtility.utility().convertBindingOperatorToString(_binding.getOperator());		
		
		// Opens a two-item popup. Each item sets the operator on the binding, updates the shared
		// _operatorCellInfo and pushes it back into the clicked cell.
		_operatorCellInfo.itemClickedAction = new ObjectBlock() {

			@Override
			public void invoke(Object obj) {
				
				closure.cell = (RPEditorSettingsBaseCell)obj;
				
				ArrayList list = new ArrayList();
				
				list.add(new CPPopupListItem(
						EMIcons.icons().getEqualsIcon(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.isEqual),
						closure.cell,
						new CancellableObjectBlock() {
							
							@Override
							public boolean invoke(Object obj) {
								
								_binding.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);
								_operatorCellInfo.titleIcon = FiltersUtility.utility().getIconForBindingOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);
								_operatorCellInfo.displayNameLocalizationKey = FiltersUtility.utility().convertBindingOperatorToString(DashboardGlobalFilterBindingOperatorType.EQUALS);
								closure.cell.setData(_operatorCellInfo);
								
								return true;
							}
						}
						));
				
				list.add(new CPPopupListItem(
						EMIcons.icons().getContainsIcon(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains),
						closure.cell,
						new CancellableObjectBlock(){

							@Override
							public boolean invoke(Object obj) {
								_binding.setOperator(DashboardGlobalFilterBindingOperatorType.CONTAINS);
								_operatorCellInfo.titleIcon = FiltersUtility.utility().getIconForBindingOperator(DashboardGlobalFilterBindingOperatorType.CONTAINS);
								_operatorCellInfo.displayNameLocalizationKey = FiltersUtility.utility().convertBindingOperatorToString(DashboardGlobalFilterBindingOperatorType.CONTAINS);
								closure.cell.setData(_operatorCellInfo);
								
								return true;
							}
						}
						));
				
				closure.cell.showCellPopup(list);
			}
		};
		
		_operatorCell.setData(_operatorCellInfo);
		
		_filterCellInfo = new RPEditorSettingsInfo();
		// A target is only created when the binding has none. A tabular filter contributes its
		// selected field name and id; an XMLA filter gets the fixed field name MEMBER_CAPTION. An
		// existing target is kept as it is.
		if (_binding.getTarget() == null){
			DataBasedGlobalFilterBindingTarget target = new DataBasedGlobalFilterBindingTarget();
			
			if (_tabularFilter != null){
				target.setGlobalFilterFieldName(_tabularFilter.getSelectedFieldName());
				target.setGlobalFilterId(_tabularFilter.getId());
			}
			else{
				target.setGlobalFilterFieldName("MEMBER_CAPTION");//default value for xmla
				target.setGlobalFilterId(_xmlaFilter.getId());
			}
			
			_binding.setTarget(target);
		}
		// Assumes the target is a DataBasedGlobalFilterBindingTarget; any other target type throws
		// ClassCastException here.
		_filterCellInfo.displayNameLocalizationKey = ((DataBasedGlobalFilterBindingTarget)_binding.getTarget()).getGlobalFilterFieldName();
		if (_tabularFilter != null){
			
			// The icon is set only when a field with that name is found in the filter; otherwise
			// the cell shows the name with no icon assigned.
			Field field = FiltersUtility.utility().getFieldForNameFromFilter(_tabularFilter, _filterCellInfo.displayNameLocalizationKey);
			if (field != null){
				_filterCellInfo.titleIcon = FiltersUtility.utility().getIconForDataType(field.getFieldType());
			}
		}
		else{
			_filterCellInfo.titleIcon = FiltersUtility.utility().getIconForDataType(DashboardDataType.STRING1);//default for xmla filter field name
		}
		_filterCellInfo.itemClickedAction = new ObjectBlock() {
			
			@Override
			public void invoke(Object obj) {
				
				closure.cell = (RPEditorSettingsBaseCell)obj;
				// Uses whichever of the two filter fields is non-null.
				closure.globalFilter = _tabularFilter == null ? _xmlaFilter : _tabularFilter;
				
				// The first block applies the chosen field to the cell and the binding. The second
				// block marks a field as selected when its name equals the target's current field
				// name.
				ArrayList list = FiltersUtility.utility().getFilterFieldsForPopupFromFilter(
						closure.globalFilter,
						new CancellableObjectBlock() {
							
							@Override
							public boolean invoke(Object obj) {
								Field field = (Field)obj;
								
								RPEditorSettingsInfo filterCellInfo = (RPEditorSettingsInfo) closure.cell.getData();
								filterCellInfo.displayNameLocalizationKey = field.getFieldName();
								filterCellInfo.titleIcon = FiltersUtility.utility().getIconForDataType(field.getFieldType());
								
								// The target is recreated if it is missing, so the name and id
								// written next always have somewhere to go.
								if (_binding.getTarget() == null){
									_binding.setTarget(new DataBasedGlobalFilterBindingTarget());
								}
								((DataBasedGlobalFilterBindingTarget)_binding.getTarget()).setGlobalFilterFieldName(field.getFieldName());
								((DataBasedGlobalFilterBindingTarget)_binding.getTarget()).setGlobalFilterId(closure.globalFilter.getId());
								
								closure.cell.setData(filterCellInfo);
								
								return true;
							}
						},
						new CancellableObjectBlock() {
							
							@Override
							public boolean invoke(Object object) {
								Field field = (Field)object;
								
								// With no target, no field is shown as selected.
								if (_binding.getTarget() == null) return false;
								
								return field.getFieldName().equals
										(((DataBasedGlobalFilterBindingTarget)_binding.getTarget()).getGlobalFilterFieldName());
							}
						}
						);
				
				CPPopupManager.showList(closure.cell.getPopupRelativeView(), closure.cell, list, CPPopupPosition.AUTO, null, null);
				
			}
		};
		
		_filterCell.setData(_filterCellInfo);
		
		// The update button is enabled straight after loading, without checking
		// requiredPropertiesAreSet.
		setUpdateButtonEnabledState(true);
		
	}
	
	/**
	 * Requires the inherited checks to pass, plus a target that has both a field name and a global
	 * filter id.
	 */
	protected boolean requiredPropertiesAreSet(){
		
		boolean superIsSet = super.requiredPropertiesAreSet();
		
		if (!superIsSet) return false;
		
		DataBasedGlobalFilterBindingTarget target = (DataBasedGlobalFilterBindingTarget) _binding.getTarget();
		
		if (target == null || target.getGlobalFilterFieldName() == null 
					|| target.getGlobalFilterId() == null){
			
			return false;
		}
		
		return true;
	}

}
