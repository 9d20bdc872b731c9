/*
 * Holds the conditions of a query on a list field as key/value entries of the underlying
 * QueryOperator: an "empty" flag, "all" and "any" item lists, and a nested "size" condition.
 * Setters write through setValueForKey and return what they were given. Reads resolve the stored
 * value again, so the size condition is kept as JSON and rebuilt on each read. createAny builds an
 * operator with only the "any" entry set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class ArrayQueryOperator extends QueryOperator {

    /**
     * True whenever the key is stored at all, so a stored false can be told apart from never set.
     */
    public boolean getHasEmpty(){
        return this.containsKey("empty");
    }
    public void setEmpty(boolean newValue){
        this.setValueForKey("empty", newValue);
    }
    public boolean getEmpty(){
        return this.resolveBoolForKey("empty");
    }

    public ArrayList setAllItems(ArrayList newValue){
        this.setValueForKey("all", newValue);
        return newValue;
    }
    public ArrayList getAllItems(){
        return this.resolveListForKey("all");
    }

    public ArrayList setAnyItem(ArrayList newValue){
        this.setValueForKey("any", newValue);
        return newValue;
    }
    public ArrayList getAnyItem(){
        return this.resolveListForKey("any");
    }

    public com.lorvotor.controls.LongQueryOperator setSize(com.lorvotor.controls.LongQueryOperator newValue){
        // Only the operator's JSON object is stored, not the object itself, so getSize hands back
        // a fresh LongQueryOperator.
        this.setValueForKey("size", newValue.getJSONObject());
        return newValue;
    }
    public com.lorvotor.controls.LongQueryOperator getSize(){
        return this.resolveLongQueryOperator("size");
    }
    public com.lorvotor.controls.LongQueryOperator resolveLongQueryOperator(String key){
        CPJSONObject obj = this.resolveJSONForKey(key);
        // A missing JSON object and one with zero keys both give null, so an empty size object
        // reads as no size condition.
        if (obj != null && obj.getKeys().size() > 0) {
            return new LongQueryOperator(obj);
        }
        return null;
    }

    public ArrayQueryOperator(CPJSONObject json){
        super(json);
    }

    public ArrayQueryOperator(){}

    public static ArrayQueryOperator createAny(ArrayList items){
        ArrayQueryOperator op = new ArrayQueryOperator();
        op.setAnyItem(items);
        return op;
    }

}
