/*
 * Supplies the timeline grid with a single title column whose header and row cells are the
 * timeline-specific cell types rather than the table's own. isSmallArea always returns false, so
 * the narrow grid never switches to the small-area layout.
 */
package com.lorvotor.controls;

public class SPEvoTasksTimelineViewDSH extends SPEvoTasksTableViewDSH {
	public SPEvoTasksTimelineViewDSH(String sizingGuide,
	        ExecutionBlock refreshBlock, CloudErrorBlock errorBlock) 
	{
	    super(sizingGuide, refreshBlock, errorBlock, null);
	}

    @Override
	public boolean isSmallArea(int width, int height) {
    	return false;
    }
    
    /**
     * All three column lists are cleared first, so loading the columns again does not add
     * duplicates.
     */
    @Override
	public void loadColumns() {
    	this.getColumnDefinitions().clear();
        this.getFixedLeftColumnDefinitions().clear();
        this.getFixedRightColumnDefinitions().clear();
        
		String key = SPEvoTasksViewUserState.KEY_TITLE;
	    SPEvoTasksTableViewColumn taskColumn = new SPEvoTasksTableViewColumn(
	    	key, this.getSizingGuide(), this.getProviderKey());
	    
	    taskColumn.setCreateNewCellBlock(new CreateNewCellBlock() {
	    	 @Override
	        public CPGridViewCellBase invoke(String sizingGuide)
	        {
	            return new SPEvoTasksTimelineViewOverviewCell(SPEvoTasksTimelineViewDSH.this.getSizingGuide(), sizingGuide);
	        }
	    });
	    taskColumn.createHeaderBlock = new CreateCellBlock() {
			@Override
			public CPGridViewCellBase invoke(CPGridView gridView,
					CPCellPath path) {
				return new SPEvoTasksTimelineViewHeaderCell(SPEvoTasksTimelineViewDSH.this.getSizingGuide(), "header" + key);
			}
		};

	    taskColumn.setWidth(CPColumnWidth.createWithPercentWidth(1));

	    this.getColumnDefinitions().add(taskColumn);
	}

}
