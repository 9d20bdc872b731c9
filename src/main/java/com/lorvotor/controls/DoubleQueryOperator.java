/*
 * Typed accessors for a numeric query condition stored as keys in the QueryOperator base. It
 * covers equal, not equal, the four comparison bounds, is-null and in-list, each as a has/get/set
 * group. Has-methods test key presence, getters resolve the stored value through the base class's
 * typed resolvers, and setters write through setValueForKey.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class DoubleQueryOperator extends QueryOperator {
    /**
     * Only in, gt, lt, ge and le have named constants; "eq", "ne" and "isnull" appear as literals
     * below.
     */
    public final static String InListKey = "in";
    public final static String GreaterThanKey = "gt";
    public final static String LessThanKey = "lt";
    public final static String GreaterOrEqualKey = "ge";
    public final static String LessOrEqualKey = "le";

    public DoubleQueryOperator(CPJSONObject cpjsonObject) {
        super(cpjsonObject);
    }


 
    public DoubleQueryOperator() {
    }

    public boolean getHasEqual() {
        return containsKey("eq");
    }

 
    /**
     * The only setter that returns its argument; the others return nothing.
     */
    public double setEqual(double value) {
        setValueForKey("eq", value);
        return value;
    }

    /**
     * Pair with getHasEqual to tell an absent key from a stored value. The other getters work the
     * same way with their has-methods.
     */
    public double getEqual() {
        return resolveDoubleForKey("eq");
    }

    public boolean getHasNotEqual() {
        return containsKey("ne");
    }

    public double getNotEqual() {
        return resolveDoubleForKey("ne");
    }

    public void setNotEqual(double value) {
        setValueForKey("ne", value);
    }

    public boolean getHasGreaterThen() {
        return containsKey(GreaterThanKey);
    }

    public double getGreaterThen() {
        return resolveDoubleForKey(GreaterThanKey);
    }

    public void setGreaterThen(double value) {
        setValueForKey(GreaterThanKey, value);
    }

    public boolean getHasGreaterOrEqual() {
        return containsKey(GreaterOrEqualKey);
    }

    public double getGreaterOrEqual() {
        return resolveDoubleForKey(GreaterOrEqualKey);
    }

    public void setGreaterOrEqual(double value) {
        setValueForKey(GreaterOrEqualKey, value);
    }

    public boolean getHasLessThen() {
        return containsKey(LessThanKey);
    }

    public double getLessThen() {
        return resolveDoubleForKey(LessThanKey);
    }

    public void setLessThen(double value) {
        setValueForKey(LessThanKey, value);
    }
    public boolean getHasLessOrEqual() {
        return containsKey(LessOrEqualKey);
    }
    public double getLessOrEqual() {
        return resolveDoubleForKey(LessOrEqualKey);
    }
    public void setLessOrEqual(double value) {
        setValueForKey(LessOrEqualKey, value);
    }
    public boolean getHasIsNull() {
        return containsKey("isnull");
    }
    /**
     * Reads a boolean rather than a double, under the "isnull" key.
     */
    public boolean getIsNull() {
        return resolveBoolForKey("isnull");
    }
    public void setIsNull(boolean value) {
        setValueForKey("isnull", value);
    }
    public boolean getHasInList() {
        return containsKey(InListKey);
    }
    /**
     * The list is stored under "in"; its element types are not checked here.
     */
    public ArrayList getInList() {
        return resolveListForKey(InListKey);
    }
    public void setInList(ArrayList value) {
        setValueForKey(InListKey, value);
    }
}
