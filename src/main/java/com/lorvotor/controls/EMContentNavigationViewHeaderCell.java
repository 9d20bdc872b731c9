/*
 * A sortable grid header cell that reports a sort direction when its data id matches the active
 * field in sortInfo. The name field matches TITLE_CELL_ID, owner matches OWNER_CELL_ID and date
 * matches LASTMODIFIED_CELL_ID.
 */
package com.lorvotor.controls;

public class EMContentNavigationViewHeaderCell extends EMSortingGridHeaderCell
{
    public EMContentNavigationViewHeaderCell(String itemStyle, String identifier) {
		super(itemStyle, identifier);
	}

	public EMSortInfo sortInfo;

    @Override
	protected int resolveSortOrder()
    {
        // The superclass order is returned when sortInfo is null or no field matches.
        int order = super.resolveSortOrder();
        String data = (String)this.getData();

        if (this.sortInfo != null)
        {
            if (this.sortInfo.getSortField().equals(EMSortInfo.eMSortFieldName) &&
                    data.equals(EMContentNavigationViewBase.TITLE_CELL_ID))
            {
            	// Ascending returns 0 and descending returns 1, so a date sort in descending order
            	// returns 1 on the last-modified header.
            	if (this.sortInfo.getSortAsc()) {
					return 0;
				} else {
					return 1;
				}
            }
            
            if (this.sortInfo.getSortField().equals(EMSortInfo.eMSortFieldOwner) &&
                    data.equals(EMContentNavigationViewBase.OWNER_CELL_ID))
            {
            	if (this.sortInfo.getSortAsc()) {
					return 0;
				} else {
					return 1;
				}
            }

            if (this.sortInfo.getSortField().equals(EMSortInfo.eMSortFieldDate) &&
                    data.equals(EMContentNavigationViewBase.LASTMODIFIED_CELL_ID))
            {
            	if (this.sortInfo.getSortAsc()) {
					return 0;
				} else {
					return 1;
				}
            }
        }

        return order;
    }
}
