/*
 * Draws a section header row in a task list grid and places one recycled label per grid column,
 * aligned right to left against the row width. Labels come from a recycle utility keyed by column
 * key. sizeChanged lays out the current columns and recycles any label still shown whose column is
 * gone. Expansion changes trigger a new layout, animated when expanding, and labels are visible
 * only while the section is expanded.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class SPEvoTasksListSectionHeaderView extends SPEvoTasksTableViewSectionHeaderCell
{
	/**
	 * Reuse key passed with every column's label request.
	 */
	private static String labelKey = "labels";
	
	public SPEvoTasksListSectionHeaderView(String contextId, String cellId, String sectionName, ExecutionBlock actionBlock)
	{
		super(contextId, cellId, sectionName, actionBlock);
		setUseChevronIconForTreeType(false);
		setExpansionType(CPGridViewItemExpandableType.TREE);
		
		// The factory makes the same kind of label whatever key it is given.
		_recycleUtility = new CPRecycleViewUtility(getContextId(), new ViewForIdBlock() {

			public CPViewBase invoke(String key) {
				return createHeaderLabel();
			}}, null);
	}
	
	private CPViewBase createHeaderLabel()
	{
		CPOverflowLabel label = new CPOverflowLabel(getContextId());
		label.setFont(getDefaultFontSize(), getDefaultFont());
		label.setTextClipping(true);
		return label;
	}

	protected void dataSet(){
		super.dataSet();
	}
	
	@Override
	protected void updateExpansionState(boolean p1) {
		
		super.updateExpansionState(p1);
		
		// Expanding runs the relayout inside an animation with the theme's duration; collapsing
		// relayouts at once.
		if(p1){
			animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock(){

				public void invoke() {
					triggerSizeChanged();
				}}, null);
		}else{
			triggerSizeChanged();
		}
	}
	
	@Override
	public void sizeChanged(int p1, int p2) {
		
		super.sizeChanged(p1, p2);

		// Starts from every label now shown; each laid-out column removes its key, and whatever is
		// left is recycled below.
		ArrayList visibleKeys = _recycleUtility.resolveListOfVisibleItemIds();

        if (gridView != null)
		{
            CPGridViewDatasourceHelper dataHelper = gridView.getDataSource();

            if (dataHelper != null)
            {
                ArrayList colDefs = dataHelper.getColumnDefinitions();

                // Columns run from last to first, and p1 is reused as the remaining width, so each
                // column takes its width from the right edge. E.g. width 400 with columns of 100
                // and 80 puts the second at x 320 and the first at x 220.
                for (int i = colDefs.size() - 1; i >= 0; i--)
                {
                    EMLinkedDocumentProviderTableViewColumn column = (EMLinkedDocumentProviderTableViewColumn)colDefs.get(i);
                    p1 = layoutColumn(column, p2, p1);

                    visibleKeys.remove(column.getKey());
                }
            }
        }
		
		for (int i = 0; i < visibleKeys.size(); i++)
        {
            _recycleUtility.recycleView((String)visibleKeys.get(i));
        }
	}
	
	@Override
	public void onAttached() {
		
		super.onAttached();
		
		triggerSizeChanged();
	}
	
	private int layoutColumn(EMLinkedDocumentProviderTableViewColumn col, int height, int remainingWidth)
    {
        int columnWidth = col.getWidth().value;

        CPOverflowLabel field = (CPOverflowLabel)_recycleUtility.getViewForItemId(col.getKey(), labelKey, this, new CPViewBaseBlock(){

				public void invoke(CPViewBase view) {
					setupLabel((CPOverflowLabel)view, col);
				}});
        
        double restOpacity = getRestOpacity();
        // A collapsed section lays the label out with opacity 0, so it keeps its place but is
        // hidden.
        double opacity = getIsExpanded() ? restOpacity : 0.0d;

        remainingWidth -= columnWidth;
        int xPos = remainingWidth;
        
        // center the label vertically with horizontal padding
    	field.calculateSizeToFit();
    	int fieldHeight = field.getCalculatedHeight();
    	// 12 units scaled by densify on each side. E.g. a row 40 high with a label 16 high places
    	// the label at y 12.
    	int padding = NativeUIUtility.utility().densify(12);
    	int fieldYPos = height / 2 - fieldHeight / 2;
    	
    	measureView(field, xPos + padding, fieldYPos, columnWidth - padding * 2, fieldHeight, opacity);

        return remainingWidth;
    }
	
	private void setupLabel(CPOverflowLabel field, EMLinkedDocumentProviderTableViewColumn col)
    {
        field.setText(col.headerText);
    }
	
	CPRecycleViewUtility _recycleUtility;
	
	@Override
	protected Typeface getDefaultFont() {
		
		return getCurrentTheme().getRegularFont();
	}

	@Override
	protected float getDefaultFontSize() {
		
		return getCurrentTheme().getFontSizeSecondary();
	}

	@Override
	public boolean getDisplayParensAroundAggregate() {
		
		return true;
	}

	@Override
	protected boolean getSupportsCustomColorSections() {
		
		return false;
	}

	@Override
	protected int getDefaultBackgroundColor() {
		
		return getCurrentTheme().getItemBackgroundColor().getNative();
	}

	@Override
	protected double getDefaultRestOpacity() {

		return getCurrentTheme().getDisabledOpacity();
	}
}
