/*
 * A mutable value object that describes one pivot edit, as built by RPEditorPivotFieldCell and
 * passed to the update-pivot callback. The constructor sets the instruction type, column name,
 * section location, target index, hierarchy flag and updateImmediately flag. The date aggregation,
 * moved column and dropped object stay null until their setters are called, so a receiver must
 * allow for them being absent.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;

public class RPEditorPivotInstructions
{
    private boolean _asHiearchy;
    private String _dateAggregation;
    private Object _droppedObject;
    /**
     * Target row for INSERT and MOVE; RPEditorPivotFieldCell passes -1 for REMOVE.
     */
    private int _index;
    private RPEditorPivotInstructionType _instruction;
    private String _location;
    private BaseColumnSpec _movedColumn;
    private String _name;
    /**
     * RPEditorPivotFieldCell sets this false for removals that come before an INSERT in the same
     * drop, and true for the last instruction of a gesture.
     */
    private boolean _updateImmediately;


    public RPEditorPivotInstructions(RPEditorPivotInstructionType instruction, String name, String location, int index, boolean asHiearchy, boolean updateImmediately)
    {
        this.setInstruction(instruction);
        this.setName(name);
        this.setIndex(index);
        this.setLocation(location);
        this.setAsHiearchy(asHiearchy);
        this.setUpdateImmediately(updateImmediately);
    }

    /**
     * Each setter returns the value it stored, so a call can also be used as an expression.
     */
    public RPEditorPivotInstructionType setInstruction(RPEditorPivotInstructionType value)
    {
        return this._instruction = value;
    }

    public RPEditorPivotInstructionType getInstruction()
    {
        return this._instruction;
    }

    public int setIndex(int value)
    {
        return this._index = value;
    }

    public int getIndex()
    {
        return this._index;
    }

    public String setLocation(String value)
    {
        return this._location = value;
    }

    public String getLocation()
    {
        return this._location;
    }

    public String setName(String value)
    {
        return this._name = value;
    }

    public String getName()
    {
        return this._name;
    }

    public boolean setAsHiearchy(boolean value)
    {
        return this._asHiearchy = value;
    }

    public boolean getAsHiearchy()
    {
        return this._asHiearchy;
    }

    public boolean setUpdateImmediately(boolean value)
    {
        return this._updateImmediately = value;
    }

    public boolean getUpdateImmediately()
    {
        return this._updateImmediately;
    }

    public Object setDroppedObject(Object value)
    {
        return this._droppedObject = value;
    }

    public Object getDroppedObject()
    {
        return this._droppedObject;
    }

    public BaseColumnSpec setMovedColumn(BaseColumnSpec value)
    {
        return this._movedColumn = value;
    }

    public BaseColumnSpec getMovedColumn()
    {
        return this._movedColumn;
    }

    /**
     * Serialized date aggregation name, or null when the column has none to send.
     */
    public String setDateAggregation(String value)
    {
        return this._dateAggregation = value;
    }

    public String getDateAggregation()
    {
        return this._dateAggregation;
    }
}
