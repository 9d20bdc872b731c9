/*
 * A grid cell in a pivot editor section acts as a drop target that adds a dragged field or column
 * to that section, either as a plain entry or as a hierarchy level. While attached, it registers
 * with CPDroppableViewManager and toggles its border between normal and drag-over styling as drags
 * enter and leave. acceptsDropObject reduces the dropped object to an identifier, type, date
 * aggregation, measure flag and XMLA element, and canDrop checks these against the section's
 * supported types, hierarchy rules and existing entries. On a valid drop, dropOperationFinished
 * can remove the column from where it was, adds a placeholder spec to the datasource and animates
 * a new row. It then sends an INSERT instruction through the update action.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

public class RPEditorPivotAddCell extends CPGridViewItemCell implements CPDroppableViewDelegate
{
		
	/**
	 * The same string is passed to register and unregister, so a registration made in onAttached
	 * can be found again on detach or unload.
	 */
	public static String rPDropType = "PIVOT";
	
	// config
	protected int borderInset = 0;
	/**
	 * Chooses the hierarchy label in dataSet, the indented layout in cellLocationChangedInViewport
	 * and the hierarchy checks in canDrop. It is also forwarded in every INSERT instruction.
	 */
	boolean _isHierarchy;
	boolean _isDateHierarchy;
	ObjectBlock _showFieldListAction;
	/**
	 * Receives a REMOVE instruction when a column moves between sections, and the INSERT
	 * instruction built in addPivot.
	 */
	ObjectBlock _updatePivotAction;	
	private String _placeholderLocalizationKey;
	
	// styling view
	protected CPInteractionView borderView;
	protected PathIconView iconView;
	
	// state
    protected boolean isNormalState;
    String _dropId;
    /**
     * Kept as a field, not a local, because addPivot may run later from the insert animation's
     * completion block and still needs the object that was dropped.
     */
    protected Object droppedObject;
	
    /**
     * A final holder captured by the anonymous completion block. It carries the placeholder spec
     * and the row index, taken at drop time, into the deferred addPivot call.
     */
    class DropOperationState {
        public RPDummyColumnSpec pivot;
        public int index;
    }
    
    public RPEditorPivotAddCell(String identifier, boolean isHierarchy, boolean isDateHierarchy, ObjectBlock updatePivotAction, ObjectBlock showFieldListAction)
    {
            super(CPTheme.itemGuideStyleMedium, identifier);
            _isHierarchy = isHierarchy;
            _isDateHierarchy = isDateHierarchy;
            _showFieldListAction = showFieldListAction;
            _updatePivotAction = updatePivotAction;
            
            // set styling
            setCornerRadius(ThemeManager.theme().getItemCornerRadius());
            setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            setClipToBounds(true);

            borderView = new CPInteractionView();
            borderView.disable();
            borderView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            borderView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
            addView(borderView);

            // Content stays at the disabled opacity, so the add cell reads as a placeholder, not a
            // real entry.
            setRestOpacity(ThemeManager.theme().getDisabledOpacity());

            iconView = new PathIconView();
            setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());
            iconView.setIcon(EMIcons.icons().getPlusIcon());
            addView(iconView);

            // init state
            isNormalState = false;
            // isNormalState was set to false just above so that this call passes its guard and
            // applies the normal border colours at least once.
            setNormalState();
    }	
    
    public String setPlaceholderLocalizationKey(String value) {
		_placeholderLocalizationKey = value;
		return value;
	}

	public String getPlaceholderLocalizationKey() {
		return _placeholderLocalizationKey;
	}

    public boolean getIsAddHierarchyCell()
    {
            return _isHierarchy;
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // The label comes from the placeholder key when one is set, otherwise from the cell data.
        // Spaces are stripped and "Add" is prefixed. For example, "Row Labels" becomes
        // "AddRowLabels".
        String txt = null;
        if (_isHierarchy)
        {
            txt = NativeEMLocalizeUtil.localize(_isDateHierarchy ? EMLocalizationKeys.addDateHierarchy : EMLocalizationKeys.addHierarchy);
        }
        else
        {
        	String key = getPlaceholderLocalizationKey();
        	if (key == null)
            	key = (String)getData();
            key = NativeStringUtility.replace(key, " ", "");
            String localizeKey = "Add" + key;
            // "Chart 1" or "Chart 2" become "Chart1" or "Chart2" after stripping spaces and map to
            // the shared add-value text. "AddGlobalFilter" is used as is, which avoids the
            // prefixed "AddAddGlobalFilter".
            if (key.equals("Chart1") || key.equals("Chart2"))
            {
                localizeKey = EMLocalizationKeys.addValue;
            }
            else if (key.equals("AddGlobalFilter"))
            {
            	localizeKey = "AddGlobalFilter";
            }
            txt = NativeEMLocalizeUtil.localize(localizeKey);
        }

        getTextLabel().setText(txt);
    }

    protected void setNormalState()
    {
            if (!isNormalState)
            {
                    isNormalState = true;
                    borderView.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
                    borderView.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.getTransparentColor()));
            }
    }

    /**
     * Alpha is the dragging opacity scaled to 0–255 and truncated. For example, 0.5 gives 127,
     * applied to the accent colour for the fill.
     */
    protected void setDragOverState()
    {
            if (isNormalState)
            {
                    isNormalState = false;
                    borderView.setBorderColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                    borderView.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(
                                    (int)(ThemeManager.theme().getDraggingOpacity() * 255),
                                    ThemeManager.theme().getAccentColorTextOnly().getNative()));
            }
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        //Size border to match size
        measureView(this.borderView, borderInset, borderInset, width - (2 * borderInset), height - (2 * borderInset));
    }

    @Override
    protected void layoutRightContentArea(int contentWidth, int contentHeight, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(contentWidth, contentHeight, guide);
        // The icon gets a square slot whose side is the content height.
        layoutIcon(iconView, 0, 0, contentHeight, guide);
    }

    @Override
    public void onAttached()
    {
        super.onAttached();
        _dropId = CPDroppableViewManager.register(this, rPDropType);
    }

    @Override
    public void onDetached()
    {
        super.onDetached();
        // The null check, together with clearing _dropId, keeps onDetached and unload from
        // unregistering twice when both run.
        if (_dropId != null)
        {
            CPDroppableViewManager.unregister(_dropId, rPDropType);
            _dropId = null;
        }
    }

    @Override
    public void unload()
    {
        super.unload();
        if (_dropId != null)
        {
            CPDroppableViewManager.unregister(_dropId, rPDropType);
            _dropId = null;
        }
    }

    /**
     * Returns true whether or not the drop was valid. Invalid drops only skip the work inside the
     * block.
     */
    @Override
    public boolean dropOperationFinished(boolean isValidDrop, String dropType, 
                                          Object dropData
	)
    {
        final DropOperationState state = new DropOperationState();

        if (isValidDrop)
        {
        	// If we drop from the field list, then we have to add the new item to our selected list
        	// If we are changing cells, then we have to remove item from old cell 
        	int index = path.rowIndex;
        	state.index = index;
        	
        	CPGridViewDatasourceHelper pivotDSH = gridView.getDataSource();
        	int sectionIndex = path.sectionIndex;
            String sectionId = pivotDSH.resolveSectionKey(sectionIndex);

            DashboardDataType type = DashboardDataType.STRING1;
            String identifier = null;
            String label = null;
            
            	if (dropData instanceof RPEditorFieldWrapper)
            	{
            		RPEditorFieldWrapper field = (RPEditorFieldWrapper)dropData;

            		type = field.getType();
            		identifier = field.getName();
            		label = field.getLabel();

            		// The subclass hook runs before droppedObject is updated.
            		handleDroppedField(field);
            		
            		droppedObject = field; 
            		
            	}
            	else if (dropData instanceof BaseColumnSpec)
            	{
            		BaseColumnSpec col = (BaseColumnSpec)dropData;

            		type = col.getType();
            		identifier = col.getIdentifier();
            		label = col.getLabel();
            		
                        handleDroppedColSpec(col);
                        
                        droppedObject = col;
            		
                        // When enabled, the column leaves its current place before being added
                        // here. The model receives REMOVE with index -1, then the column is
                        // dropped from this grid's datasource.
                        if (getShouldRemoveDuringDragBetweenSections()) {	
            		_updatePivotAction.invoke( new RPEditorPivotInstructions(RPEditorPivotInstructionType.REMOVE, col.getIdentifier(), col.getLocation(), -1, false, false));
            		
            		// Remove DSH
            		CPGridViewDatasourceHelper dsh = pivotDSH;
            		
            		// Find the visible cell showing the dragged column, if any
        		CPRowPath existingCellExistsAtPath = null;
        		ArrayList visibleCellPaths = gridView.getVisibleCellsPaths();
        		for (int i = 0; i < visibleCellPaths.size(); i++)
        		{
                        CPCellPath currentCellPath = (CPCellPath) visibleCellPaths.get(i);
        			CPGridViewCellBase cell = gridView.cellAtPath(currentCellPath);
        			// Matching is by reference, so only the cell bound to this exact spec instance
        			// is found. Only visible cells are searched, so an off-screen row is not
        			// animated away.
        			if (cell != null && cell.getData() == col)
        			{
                                existingCellExistsAtPath = new CPRowPath(currentCellPath.rowIndex, currentCellPath.sectionIndex);
                                break;
        			}
        		}
        		
            		ArrayList dshArray = dsh.getData();
            		dshArray.remove(col);    		
            		
            		dsh.invalidateData();
            		
            		if (existingCellExistsAtPath != null)
            	   	 { 
       			CPGridViewDeleteRowAnimator anim = new CPGridViewDeleteRowAnimator();
                       	// A zero duration makes the old row vanish at once, so it does not animate
                       	// alongside the insertion below.
                       	anim.setDuration(0);
                       	ArrayList list = new ArrayList();
                       	list.add(existingCellExistsAtPath);
                       	gridView.removeRows(list, anim);
            		}
            	  }
            	}

        	// The identifier stays null when dropData is neither a field wrapper nor a column
        	// spec, so nothing is inserted.
        	if (identifier != null)
        	{
        		// A placeholder spec gives the datasource a row for the cell being inserted before
        		// the real pivot update arrives.
        		RPDummyColumnSpec dummySpec = new RPDummyColumnSpec(identifier, label, sectionId, type); 

        		state.pivot = dummySpec;

        		updateDSHWithDummy(dummySpec);
	        	
	        	if (gridView != null)
	            	 { 
		   			// The pivot instruction is deferred to the animation's completion block.
		   			// Without a grid view, it is sent immediately in the else branch.
		   			CPGridViewInsertRowAnimator anim = new CPGridViewInsertRowAnimator(path, false);
		   			anim.hideRowToScrollTo = true;
		   			ExecutionBlock completionBlock = new ExecutionBlock()
		   			{
						@Override
						public void invoke() {
                			addPivot(state.pivot.getIdentifier(), state.pivot.getLocation(), state.index);			
						}		   			
		   			};
		   			anim.completionBlock = completionBlock;
		   			gridView.insertCell(path, anim);
	            	 }
	            	 else
	            	 {
            			addPivot(state.pivot.getIdentifier(), state.pivot.getLocation(), state.index);
	            	 }            		
        	}
            
        	
        }

        return true;
    }

    /**
     * The placeholder is appended to the end of the datasource array. Invalidating afterwards
     * makes the grid re-read the data before insertCell runs.
     */
    protected void updateDSHWithDummy(RPDummyColumnSpec dummySpec)
    {
		// Add the dummy spec to DSH
		if (gridView != null)
    	 { 
			CPGridViewDatasourceHelper datasource = gridView.getDataSource();
			ArrayList dshArray = datasource.getData();
	        dshArray.add(dummySpec);  			
	        datasource.invalidateData();
    	 }
    }

    /**
     * Does nothing when no update action is set. Date aggregation is copied only from field
     * wrappers, because column specs carry it themselves.
     */
    protected void addPivot(String identifier, String location, int index)
    {
		if (_updatePivotAction != null)
		{
			RPEditorPivotInstructions instructions = new RPEditorPivotInstructions(addInstructionType(), identifier, location, index, _isHierarchy, true);

			instructions.setDroppedObject(droppedObject);
			
			if (droppedObject instanceof RPEditorFieldWrapper)
			{
				RPEditorFieldWrapper field = (RPEditorFieldWrapper) droppedObject;
				instructions.setDateAggregation(field.getDateAggregation());
			}
			
			_updatePivotAction.invoke(instructions);
		}    	
    }

    /**
     * Subclasses can override this to send a different instruction type from the same drop flow.
     */
    protected RPEditorPivotInstructionType addInstructionType()
    {
    	return RPEditorPivotInstructionType.INSERT;
    }
    
    /**
     * A click only asks the owner to show the field list, passing this cell so the owner knows
     * which target was chosen.
     */
    @Override
    protected void handleClick(int x, int y)
    {
            super.handleClick(x, y);
            if (_showFieldListAction != null)
            {
                    _showFieldListAction.invoke(this);
            }
    }

    public void fieldListItemClicked(RPEditorFieldWrapper field)
    {
    }
    
    public void aggregatedFieldListItemClicked(BaseColumnSpec field)
    {
    }

    @Override
    public boolean acceptsDropObject(String dropType, Object dropData
    )
    {
	    // These defaults only survive for unrecognised drops, and those return false at the
	    // identifier check below.
	    DashboardDataType type = DashboardDataType.DATE;
	    String dropIdentifier = null;
	    boolean numericAggregationAllowed = false;
	    boolean isMeasureDrop = false;
	    XmlaDimensionElement xmlaElement = null;
	    String dateAggregation = null;
	   
	    if (dropData instanceof RPEditorFieldWrapper)
	    	{
	    		RPEditorFieldWrapper fieldWrapper = (RPEditorFieldWrapper)(dropData);
	    		dropIdentifier = fieldWrapper.getName();
	    		type = fieldWrapper.getType();
				isMeasureDrop = fieldWrapper instanceof RPEditorXMLAMeasureFieldWrapper;
	    		if(fieldWrapper instanceof RPEditorXMLADimensionFieldWrapper){
	    			RPEditorXMLADimensionFieldWrapper dimensionFieldWrapper = (RPEditorXMLADimensionFieldWrapper)fieldWrapper;
					xmlaElement = dimensionFieldWrapper.getXmlaElement();
				}
				else{
					dateAggregation = fieldWrapper.getDateAggregation();
				}
	    	}
    	else if (dropData instanceof BaseColumnSpec)
    		{
    			BaseColumnSpec colSpec = (BaseColumnSpec)dropData;
    			dropIdentifier = colSpec.getIdentifier();
    			type = colSpec.getType();
    			// Calculated columns count as needing numeric aggregation, which the section must
    			// permit in canDrop.
    			numericAggregationAllowed = colSpec.getIsCalculated();

				// A column counts as a measure only when it has an XMLA measure attached.
				isMeasureDrop = dropData instanceof MeasureColumnSpec && ((MeasureColumnSpec)dropData).getXmlaMeasure() != null;

				if (dropData instanceof DimensionColumnSpec)
				{
					DimensionColumnSpec dimensionSpec = (DimensionColumnSpec)dropData;
					xmlaElement = dimensionSpec.getXmlaElement();
				}
    			else if (DashboardModelUtils.isDateBasedDataType(type))
    			{
    				// Serialised to a string so both branches produce the same form; canDrop reads
    				// it back with DashboardEnumDeserialization.
    				dateAggregation = DashboardEnumSerialization.writeDateAggregationType(colSpec.getDateAggregation());
    			}
    		}

        // early out for unknown drop type
        if (dropIdentifier == null)
        {
            return false;
        }

        return canDrop(dropIdentifier, type, dateAggregation, numericAggregationAllowed, isMeasureDrop, xmlaElement);
    }
    
    /**
     * Returns false without a grid view or when the section does not support the type or its
     * numeric aggregation need.
     */
    protected boolean canDrop(String identifier,
            DashboardDataType type, String dateAggregationType,
            boolean numericAggregationAllowed,
            boolean preferMeasureDuringDrop,
            XmlaDimensionElement xmlaElement)
    {
        boolean result = false;
        if (gridView != null)
            {
            RPEditorPivotDSH datasource = (RPEditorPivotDSH)gridView.getDataSource();
            VisualizationEditorSectionInfo section = datasource.getVizSection(path.sectionIndex);

            // only accept types the section supports
            if (section.isTypeSupported(type) && 
               (!numericAggregationAllowed ||
               (numericAggregationAllowed && section.getNumericAggregationAllowed())))
                {
            	
                ArrayList sectionData =  datasource.resolveSectionData(path.sectionIndex);

                BaseColumnSpec hierarchyParent = null;
                // The first entry of the section is treated as the hierarchy parent only for an
                // add-hierarchy cell in a section that allows hierarchies, with depth above 0 and
                // at least one entry.
                if (section.getHierarchyAllowed() &&
                    getIsAddHierarchyCell() &&
                    datasource.getHierarchyDepth() > 0 &&
                    sectionData.size() > 0)
                {
                    hierarchyParent = (BaseColumnSpec)sectionData.get(0);
                }
                //Hierarchy parent date check
                if (hierarchyParent != null && !DashboardModelUtils.isDateBasedDataType(hierarchyParent.getType()))
                {
                    hierarchyParent = null;
                }

                // Under a date parent with a tabular field, only the same identifier is accepted,
                // and only with a date aggregation not yet used in the section. For example, with
                // OrderDate by year already present, OrderDate by year is refused and OrderDate by
                // month is accepted if month is unused.
                if (hierarchyParent != null && hierarchyParent.getTabularField() != null) {
                    result = (hierarchyParent.getIdentifier()).equals(identifier) && 
                             !(dateAggregationType != null && datasource.isDateAggregationUsed(
									section.getSectionId(), 
									DashboardEnumDeserialization.readDateAggregationType(dateAggregationType)));
                }
                else
                {
                	// not allowed to drop date field into hierarchy
                	if (section.getHierarchyAllowed() &&
                        getIsAddHierarchyCell() &&
                        datasource.getHierarchyDepth() > 0 &&
                        DashboardModelUtils.isDateBasedDataType(type))
                    {
                		return false;
                    }

                    // make sure identifier hasn't already been dropped
                    result = true;
                    for (int i = 0; i < sectionData.size(); i++)
                    {
                        BaseColumnSpec currentCol = (BaseColumnSpec)sectionData.get(i);
                        // Any equivalent entry already in the section rejects the drop, which
                        // keeps the same field from appearing twice.
                        if (isEquivalentField(currentCol, identifier, xmlaElement))
                        {
                            result = false;
                            break;
                        }
                    }
                }
                }
            else
            {
            	result = false;
            }
            }
        
        return result;

    }
    
	/**
	 * An identifier match wins immediately. Otherwise only dimension columns with an XMLA element
	 * are compared by hierarchy unique name. If the dropped item has no XMLA element, the dropped
	 * name starting with the column's hierarchy name counts as a match.
	 */
	private static boolean isEquivalentField(BaseColumnSpec col, String name, XmlaDimensionElement xmlaElement){
		
		boolean result = false;
		if(col.getIdentifier().equals(name)) return true;
				
		if(col instanceof DimensionColumnSpec){
			DimensionColumnSpec dimension = (DimensionColumnSpec)col;
			if(dimension.getXmlaElement() != null){
				String hierarchyName1 = getHierarchyUniqueName(dimension.getXmlaElement());
				String hierarchyName2;
				if(xmlaElement != null){
					hierarchyName2 = getHierarchyUniqueName(xmlaElement);
					if(hierarchyName1 != null && hierarchyName2 != null)
						result = hierarchyName1.equals(hierarchyName2);
				}
				else {
					if(hierarchyName1 != null)
						result = NativeStringUtility.startsWith(name, hierarchyName1);
				}
			}
			return result;
		}
		return result;
	}
	
	/**
	 * Each XMLA element kind stores its hierarchy name differently. Unrecognised kinds give null,
	 * which makes isEquivalentField report no match.
	 */
	private static String getHierarchyUniqueName(XmlaDimensionElement xmlaDimensionElement){
		if(xmlaDimensionElement instanceof XmlaDimension) return ((XmlaDimension)xmlaDimensionElement).getDefaultHierarchy();
		if(xmlaDimensionElement instanceof XmlaSet) return ((XmlaSet)xmlaDimensionElement).getHierarchyUniqueName();
		if(xmlaDimensionElement instanceof XmlaHierarchy) return ((XmlaHierarchy)xmlaDimensionElement).getUniqueName();
		if(xmlaDimensionElement instanceof XmlaHierarchyLevel) return ((XmlaHierarchyLevel)xmlaDimensionElement).getHierarchyUniqueName();
		return null;
	}

    @Override
    public boolean getHasRightContent()
    {
            return true;
    }

    @Override
    public int getNumberOfItemsInRightContentArea()
    {
            return 1;
    }

    @Override
    public boolean cellLocationChangedInViewport(double viewportX, double viewportY,
                                  int inVSX, int inVSY, int inVSWidth, int inVSHeight)
    {
        // Hierarchy cells position themselves indented by the theme padding. With x 0, width 300
        // and padding 20, the cell gets x 20 and width 280. Returning false leaves other cells to
        // the default layout.
        if (_isHierarchy)
        {
            CPViewBase parent = (CPViewBase) getParent();
            int padding = ThemeManager.theme().getPadding20();

            parent.measureView(this,
                    inVSX + padding, inVSY, inVSWidth - padding, inVSHeight
            );
            return true;
        }
        return false;
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        // Resets a recycled cell so it does not keep the drag-over highlight.
        setNormalState();
    }
	
    // CPDroppableViewDelegate
    @Override
    public CPViewBase resolveDroppableRelativeView() 
    {
            return this;
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer() 
    {
            // No clipping container is supplied for this drop view.
            return null;
    }

    @Override
    public void dragIsOverView(CPViewBase draggableView, CPViewBase draggableRelativeView, int absX, int absY) 
    {
            setDragOverState();
    }

    @Override
    public void dragHasLeftView(CPViewBase draggableView) 
    {
            setNormalState();
    }
    
    @Override
    public boolean preferSmallModeDroppableContent(String dropType)
    {
            return false;
    }

    @Override
    public void elementGotFocus()
    {
        // Focus is shown on the border view, which draws the visible outline.
        borderView.elementGotFocus();
    }

    @Override
    public void elementLostFocus()
    {
        borderView.elementLostFocus();
    }
    
    /**
     * Subclasses can return false to keep a dragged column where it is instead of removing it from
     * its current place.
     */
    protected boolean getShouldRemoveDuringDragBetweenSections() 
    {
        return true;
    }
    /**
     * Hook for subclasses, called before the dropped field is stored and before the dummy row is
     * inserted.
     */
    protected void handleDroppedField(RPEditorFieldWrapper field) 
    {
    	
    }
    
    /**
     * Hook for subclasses, called before the REMOVE instruction and the datasource removal.
     */
    protected void handleDroppedColSpec(BaseColumnSpec col) 
    {
    	
    }
}
