/*
 * Plain data holder for one tree map item: ids, a numeric value, grid row and column, label and
 * name, data and parent indexes, and a children list. Each setter stores its argument and returns
 * it, so an assignment can sit inside an expression. The parent link is kept both as a parent data
 * id and as a parent index, and nothing in this class keeps the two in step. Only the constructor
 * does any work.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class TreeMapItemData
{

    /**
     * Every new instance gets a generated UID as its data id without the caller setting one, and
     * setDataId can replace it later.
     */
    public TreeMapItemData()
    {
       this.setDataId(NativeStringUtility.generateUID());
    }

    private String _dataId;

    public String setDataId(String value)
    {
        this._dataId = value;
        return value;
    }

    public String getDataId()
    {
        return this._dataId;
    }

    private String _parentDataId;

    public String setParentDataId(String value)
    {
        this._parentDataId = value;
        return value;
    }

    public String getParentDataId()
    {
        return this._parentDataId;
    }

    private double _value;

    public double setValue(double value)
    {
        this._value = value;
        return value;
    }

    public double getValue()
    {
        return this._value;
    }

    private int _row;

    public int setRow(int value )
    {
        this._row = value;
        return value;
    }

    public int getRow()
    {
        return this._row;
    }

    private int _column;

    public int setColumn(int value)
    {
        this._column = value;
        return value;
    }

    public int getColumn()
    {
        return this._column;
    }

    private String _label;

    public String setLabel(String value)
    {
        this._label = value;
        return value;
    }

    public String getLabel()
    {
        return this._label;
    }

    private String _name;

    public String setName(String value)
    {
        this._name = value;
        return value;
    }

    public String getName()
    {
        return this._name;
    }

    private int _dataIndex;

    public int setDataIndex(int value)
    {
        this._dataIndex = value;
        return value;
    }

    public int getDataIndex()
    {
        return this._dataIndex;
    }

    private int _parentIndex;

    public int setParentIndex(int value)
    {
        this._parentIndex = value;
        return value;
    }

    public int getParentIndex()
    {
        return this._parentIndex;
    }

    /**
     * The children list is a raw ArrayList with no element type, and it stays null until
     * setChildren stores the reference it is given.
     */
    private ArrayList _children;

    public ArrayList setChildren(ArrayList value)
    {
        this._children = value;
        return value;
    }

    public ArrayList getChildren()
    {
        return this._children;
    }
}
