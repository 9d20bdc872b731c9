/*
 * Grid column that returns the prebuilt cell stored in each row's data object, instead of creating
 * or dequeuing a cell.
 */
package com.lorvotor.controls;

public class EMBasicFilterSideBarColumn
    extends CPGridViewColumnDefinition
{
    public CPGridViewCellBase getCell(final CPGridView gridView, final CPCellPath path, final CPGridViewDatasourceHelper dataSourceHelper)
    {
        // The cast expects every row object to be side-bar cell data, as loadFieldDescriptors
        // supplies.
        EMBasicFilterSideBarCellData cellData = (EMBasicFilterSideBarCellData)dataSourceHelper.resolveDataObjectForRow(path);

        return cellData.getCell();
    }
}
