/*
 * Holds the fixed facts about one expression function and checks a parameter count against them.
 * Only the enabled flag can be reassigned after construction, and clone lets a caller change that
 * flag on a copy.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Describes a calculated-field function: its name, category, accepted parameter count and the
 * texts that the function list shows.
 */
public class ExprFunctionDescriptor implements Cloneable {
    private final String _name;
    private final String _categoryName;
    private final int _minParameters;
    /**
     * -1 when any number of parameters from the minimum on is accepted.
     */
    private final int _maxParameters;
    private final String _functionDescription;
    private final ArrayList _localizedParameterNames;
    private boolean _isEnabled = true;

    public ExprFunctionDescriptor(String categoryName, String name, int minParameters, int maxParameters, String functionDescription, String... parameterNames) {
        _categoryName = categoryName;
        _name = name;
        _minParameters = minParameters;
        _maxParameters = maxParameters;
        _functionDescription = functionDescription;
        // Copies the varargs into a new list, so a descriptor built with no names gets an empty
        // list.
        _localizedParameterNames = new ArrayList(Arrays.asList(parameterNames));
    }

    public String getName() {
        return _name;
    }

    public String getCategoryName() {
        return _categoryName;
    }

    public String getFunctionDescription() {
        return _functionDescription;
    }

    public ArrayList getLocalizedParameterNames() {
        return _localizedParameterNames;
    }

    public boolean getIsEnabled() {
        return _isEnabled;
    }

    public boolean setIsEnabled(boolean value) {
        return _isEnabled = value;
    }

    public boolean isParameterCountValid(int parameterCount) {
        // With min 1 and max 2, counts 1 and 2 pass while 0 and 3 fail. A negative max drops the
        // upper check, so COUNTIF (1, -1) accepts 1 or more.
        return parameterCount >= _minParameters && (_maxParameters < 0 || parameterCount <= _maxParameters);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow, so the copy has its own enabled flag but shares the
            // parameter-name list with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
