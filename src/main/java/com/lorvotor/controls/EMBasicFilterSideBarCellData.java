/*
 * Pairs a side-bar grid cell with the descriptor that created it, so each grid row can hand back
 * its prebuilt cell and report its field. The constructor gives every cell a fresh unique id and
 * marks it to stay locked.
 */
package com.lorvotor.controls;

class EMBasicFilterSideBarCellData
{
    private EMBasicFilterDescriptor _descriptor;
    private CPGridViewCellBase _cell;
    
    public EMBasicFilterSideBarCellData(final EMBasicFilterDescriptor descriptor, final CPGridViewCellBase cell)
    {
        _descriptor = descriptor;
        _cell = cell;
        _cell.setUniqueId(NativeStringUtility.generateUID());
        
        _cell.setAlwaysKeepCellLocked(true);
    }
    
    public EMBasicFilterDescriptor getDescriptor()
    {
        return _descriptor;
    }
    
    public CPGridViewCellBase getCell()
    {
        return _cell;
    }
    
    /**
     * Delegates to the descriptor, so all cells from one descriptor report the same field.
     */
    public String getField()
    {
        return _descriptor.getField();
    }
}
