package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksListViewDSH extends SPEvoTasksTableViewDSH
{
	public SPEvoTasksListViewDSH(String contextId, String providerId, ExecutionBlock workCompletedBlock, CloudErrorBlock errorBlock, ObjectBlock alertRecoverableErrorBlock)
	{
		super(providerId, workCompletedBlock, errorBlock, alertRecoverableErrorBlock);
	}
	
	/**
	 * A greedy count. Columns too wide for the remaining space are skipped but later ones are
	 * still tried. Example: available 400 with a required minimum of 150 leaves 250. Columns 100,
	 * 200 and 120 then give 2, with 30 left over.
	 */
	public int resolveHowManyAdditionalColumnsCanFit(CPGridViewColumnDefinition requiredColumn, int availableWidth)
    {
        // get the minimum width of the required column and subtract it from the available width
        availableWidth -= requiredColumn.getWidth().minimumWidth;

        int result = 0;

        if (availableWidth > 0)
        {
            // iterate through the remaining columns and compute how many can fit in the available width
            EMLinkedDocumentProvider provider = getProvider();

            ArrayList remainingColumns = ArrayUtility.copyCPList(provider.getVisibleColumns());

            for(int i = 0; i < remainingColumns.size(); i++)
            {
                // get the field
                String fieldName = (String)remainingColumns.get(i);

                EMDocumentField field = ensureField(fieldName, provider);

                // Columns whose field cannot be resolved are neither counted nor given width.
                if (field != null)
                {
                    // get the width of the column
                    int colWidth = provider.resolveColumnWidth(fieldName).value;

                    if (colWidth <= availableWidth)
                    {
                        result++;
                        availableWidth -= colWidth;
                    }
                }
            }
        }

        return result;
    }

	/**
	 * Returns true when there are no fixed columns, no grid, or no width yet, so an unmeasured
	 * grid never forces a rebuild.
	 */
	public boolean checkColumnsFit()
	{
		// get the amount of fixed columns
		ArrayList fixedCols = getFixedLeftColumnDefinitions();

		 boolean result = true;

		if (fixedCols.size() > 0 && getGridView() != null)
		{
			int gridWidth = getGridView().getCurrentWidth();

            if (gridWidth > 0)
            {
			
				// get the current count of columns that are displayed right now, less the title column
            	int colCount = getColumnDefinitions().size() - 1;

				int fitCount = resolveHowManyAdditionalColumnsCanFit((CPGridViewColumnDefinition)fixedCols.get(0), gridWidth);

				result = fitCount == colCount;
            }
		}
		
		return result;
	}
	
	@SuppressWarnings("unused")
	@Override
    protected void columnsReadyToLoad(EMLinkedDocumentProvider provider)
    {
        // title gets all free space
		EMLinkedDocumentProviderTableViewColumn titleColumn = loadField(EMLinkedDocumentProviderUserState.KEY_TITLE, provider);
        // The title column keeps its own minimum width as the floor when it takes the free space.
        titleColumn.setWidth(CPColumnWidth.createWithPercentWidth(1, titleColumn.getWidth().minimumWidth));

        //Need to know the view size in order to determine if additional columns can be added
		if (getGridView() != null)
		{
			int availWidth = getGridView().getCurrentWidth();
			
			int fitCount = resolveHowManyAdditionalColumnsCanFit(titleColumn, availWidth);

            if (fitCount > 0)
            {
                ArrayList remainingColumns = ArrayUtility.copyCPList(provider.getVisibleColumns());

                int actualCount = 0;

                int remainingWidth = availWidth - titleColumn.getWidth().minimumWidth;

                // Loads visible columns in order until fitCount loadable ones are added, skipping
                // columns too wide for the remaining space. Columns that fail to load do not count toward the total.
                for(int i = 0; i < remainingColumns.size(); i++)
                {
                    String fieldName = (String)remainingColumns.get(i);

                    int colWidth = provider.resolveColumnWidth(fieldName).value;

                    if (colWidth > remainingWidth)
                    {
                        continue;
                    }

                    EMLinkedDocumentProviderTableViewColumn column = loadField(fieldName, provider);

                    if (column != null)
                    {
                        actualCount++;
                        remainingWidth -= colWidth;
        
                        if (actualCount == fitCount)
                        {
                            break;
                        }
                    }
                }
            }
		}
    }

	@Override
	protected boolean getSupportsSmallMode()
	{
		return false;
	}
	
	@Override
	protected boolean getSupportsHeaders()
	{
		return false;
	}

}
