/*
 * Holds a column's name, label and type. The constructor sets them, and setters that return the
 * value they were given can change them later.
 */
package com.lorvotor.controls;

/**
* Describes a schema column
*/
public class RVSchemaColumn {     
    
    /**
    * Column Label
    */
    private String _label;
    public String getLabel(){
        return _label;
    }
    /**
     * Each setter returns its argument, so an assignment can be used inside an expression.
     */
    public String setLabel(String value){
        _label = value;
        return value;
    }
    
    /**
    * Column Name
    */
    private String _name;
    public String getName(){
        return _name;
    }
    public String setName(String value){
        _name = value;
        return value;
    }
    
    /**
    * Column Type
    */
    private RVSchemaColumnType _type;
    public RVSchemaColumnType getType(){
        return _type;
    }
    public RVSchemaColumnType setType(RVSchemaColumnType value){
        _type = value;
        return value;
    }
    
    /**
     * Goes through the setters in order: name, label, type.
     */
    public RVSchemaColumn(String name, String label, RVSchemaColumnType type){
    	setName(name);
    	setLabel(label);
    	setType(type);
    }
}
