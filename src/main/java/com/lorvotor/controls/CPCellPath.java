/*
 * Identifies a grid cell by row, section, column and fixed-column direction, and keeps a string
 * identifier built from those four values. The constructors and update(CPCellPath) rebuild the
 * identifier. Assigning the public fields directly does not, so update() has to be called
 * afterwards to keep the identifier in step.
 */
package com.lorvotor.controls;

public class CPCellPath extends CPRowPath
{
    public int columnIndex;
    public String identifier;
    public CPGridViewFixedColumnDirection fixedColumnDirection;
    
    public CPCellPath(int rowIndex, int sectionIndex, int columnIndex, CPGridViewFixedColumnDirection fixedColumnDirection)
    {
        super(rowIndex, sectionIndex);
        this.columnIndex = columnIndex;
        this.fixedColumnDirection = fixedColumnDirection;
        this.update();
    }
    
    public CPCellPath(int rowIndex, int sectionIndex, int columnIndex)
    {
        super(rowIndex, sectionIndex);
        this.columnIndex = columnIndex;
        this.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
        this.update();
    }
    
    public CPCellPath copy()
    {
        return new CPCellPath(this.rowIndex, this.sectionIndex, this.columnIndex, this.fixedColumnDirection);
    }
    
    public void update(CPCellPath path)
    {
        this.rowIndex = path.rowIndex;
        this.columnIndex = path.columnIndex;
        this.sectionIndex = path.sectionIndex;
        this.fixedColumnDirection = path.fixedColumnDirection;
        this.update();
    }
    
    public void update()
    {
        // Row 2, column -1, section 0 and a direction whose value is 3 give "2__1_0_3".
        this.identifier = this.convertToString(this.rowIndex) + "_" + this.convertToString(this.columnIndex) + "_" + this.convertToString(this.sectionIndex) + "_" + Integer.toString(this.fixedColumnDirection.getValue());
    }
    
    private String convertToString(int value)
    {
        // A negative value gets a leading underscore in place of the minus sign, so -1 and 1 give
        // different identifiers.
        return value < 0 ? "_" + Integer.toString(Math.abs(value)) : Integer.toString(value);
    }
    
    /**
     * Compares the four fields directly, not the identifier, so a stale identifier does not affect
     * the result.
     */
    public boolean isCellEqual(CPCellPath cellPath)
    {
        return this.rowIndex == cellPath.rowIndex && 
                this.sectionIndex == cellPath.sectionIndex &&
                this.columnIndex == cellPath.columnIndex &&
                this.fixedColumnDirection == cellPath.fixedColumnDirection;
    }
}
