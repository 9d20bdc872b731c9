/*
 * Models one report parameter as described in a server reply, and supplies static helpers that
 * turn reply text and XML elements into its typed fields. A new instance starts with NONE type and
 * state and with empty dependency, valid-value and default-value lists;
 * SSRSSetExecutionParametersRequest.processXMLResponse then fills each field from a Parameters
 * child element using these helpers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SSRSReportParameter {
    /**
     * Setters store and return the given value; list setters keep the caller's list rather than
     * copying it.
     */
    public String setName(String name) {
        _name = name;
        return _name;
    }

    private String _name;


    public String getName() {
        return _name;
    }

    public SSRSParameterTypeEnum setParameterType(SSRSParameterTypeEnum parameterType) {
        _parameterType = parameterType;
        return _parameterType;
    }

    private SSRSParameterTypeEnum _parameterType;


    public SSRSParameterTypeEnum getParameterType() {
        return _parameterType;
    }

    public boolean setIsNullable(boolean isNullable) {
        _isNullable = isNullable;
        return _isNullable;
    }

    /**
     * Boolean flags are set to true only when the reply text is exactly "true".
     */
    private boolean _isNullable;


    public boolean getIsNullable() {
        return _isNullable;
    }

    public boolean setAllowBlank(boolean allowBlank) {
        _allowBlank = allowBlank;
        return _allowBlank;
    }

    private boolean _allowBlank;


    public boolean getAllowBlank() {
        return _allowBlank;
    }

    public boolean setMultiValue(boolean multiValue) {
        _multiValue = multiValue;
        return _multiValue;
    }

    private boolean _multiValue;


    public boolean getMultiValue() {
        return _multiValue;
    }

    public boolean setQueryParameter(boolean queryParameter) {
        _queryParameter = queryParameter;
        return _queryParameter;
    }

    private boolean _queryParameter;


    public boolean getQueryParameter() {
        return _queryParameter;
    }

    public String setPrompt(String prompt) {
        _prompt = prompt;
        return _prompt;
    }

    private String _prompt;


    public String getPrompt() {
        return _prompt;
    }

    public boolean setPromptUser(boolean promptUser) {
        _promptUser = promptUser;
        return _promptUser;
    }

    private boolean _promptUser;


    public boolean getPromptUser() {
        return _promptUser;
    }
    public ArrayList setDependencies(ArrayList dependencies) {
        _dependencies = dependencies;
        return _dependencies;
    }

    /**
     * Holds the text of each Dependency child, skipping elements without text.
     */
    private ArrayList _dependencies;


    public ArrayList getDependencies() {
        return _dependencies;
    }

    public boolean setValidValuesQueryBased(boolean validValuesQueryBased) {
        _validValuesQueryBased = validValuesQueryBased;
        return _validValuesQueryBased;
    }

    private boolean _validValuesQueryBased;


    public boolean getValidValuesQueryBased() {
        return _validValuesQueryBased;
    }
    public ArrayList setValidValues(ArrayList validValues) {
        _validValues = validValues;
        return _validValues;
    }

    /**
     * Holds SSRSNameValue entries built by validValuesFromElement.
     */
    private ArrayList _validValues;


    public ArrayList getValidValues() {
        return _validValues;
    }

    public boolean setDefaultValuesQueryBased(boolean defaultValuesQueryBased) {
        _defaultValuesQueryBased = defaultValuesQueryBased;
        return _defaultValuesQueryBased;
    }

    private boolean _defaultValuesQueryBased;


    public boolean getDefaultValuesQueryBased() {
        return _defaultValuesQueryBased;
    }
    public ArrayList setDefaultValues(ArrayList defaultValues) {
        _defaultValues = defaultValues;
        return _defaultValues;
    }

    /**
     * Holds the text of each Value child of DefaultValues.
     */
    private ArrayList _defaultValues;


    public ArrayList getDefaultValues() {
        return _defaultValues;
    }

    public SSRSParameterStateEnum setParameterState(SSRSParameterStateEnum parameterState) {
        _parameterState = parameterState;
        return _parameterState;
    }

    private SSRSParameterStateEnum _parameterState;


    public SSRSParameterStateEnum getParameterState() {
        return _parameterState;
    }

    public String setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
        return _errorMessage;
    }

    /**
     * Stays null when the reply has no ErrorMessage element.
     */
    private String _errorMessage;


    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * The lists are created here so a fresh parameter hands out empty lists rather than null.
     */
    public SSRSReportParameter() {
        setParameterType(SSRSParameterTypeEnum.NONE);
        setDependencies(new ArrayList());
        setValidValues(new ArrayList());
        setDefaultValues(new ArrayList());
        setParameterState(SSRSParameterStateEnum.NONE);

    }
    /**
     * Matches the type name exactly and case-sensitively: "Integer" gives INTEGER, while "integer"
     * or any unknown name falls back to NONE. A null argument throws NullPointerException because
     * equals is called on it.
     */
    public static SSRSParameterTypeEnum parameterTypeFromString(String typeString) {
        if (typeString.equals("Boolean")) return SSRSParameterTypeEnum.BOOLEAN;
        if (typeString.equals("DateTime")) return SSRSParameterTypeEnum.DATETIME;
        if (typeString.equals("Integer")) return SSRSParameterTypeEnum.INTEGER;
        if (typeString.equals("Float")) return SSRSParameterTypeEnum.FLOAT;
        if (typeString.equals("String")) return SSRSParameterTypeEnum.STRING;

        return SSRSParameterTypeEnum.NONE;
    }

    public static ArrayList validValuesFromElement(NativeXmlElementProxy e) {
        ArrayList validValues = new ArrayList();
        // Each found ValidValue element becomes one SSRSNameValue.
        ArrayList validValues_elements = e.findElementsByName("ValidValue");

        for (int i = 0, ubound = validValues_elements.size(); i < ubound; i++) {
            NativeXmlElementProxy element = ((NativeXmlElementProxy)(validValues_elements.get(i)));
            // A Label child is required: if the search finds none, get(0) throws.
            String name = ((NativeXmlElementProxy)(element.findElementsByName("Label").get(0))).getElementText();
            ArrayList value_elements = element.findElementsByName("Value");

            // The Value child is optional; without one, the entry keeps its label with a null
            // value.
            if (value_elements != null && value_elements.size() != 0) {
                String value = ((NativeXmlElementProxy)(value_elements.get(0))).getElementText();

                validValues.add(new SSRSNameValue(name, value));
            }
            else {
                validValues.add(new SSRSNameValue(name, null));
            }
        }

        return validValues;
    }

    /**
     * Collects the text of every element with the given name under element, dropping those whose
     * text is null; for a Dependencies element with Dependency children "A" and "B" it returns
     * ["A", "B"]. The result is empty, not null, when the search finds nothing.
     */
    public static ArrayList valuesForChildrenNamed(String name, NativeXmlElementProxy element) {
        ArrayList valuesArray = new ArrayList();
        ArrayList elements = element.findElementsByName(name);

        for (int i = 0, ubound = elements.size(); i < ubound; i++) {
            NativeXmlElementProxy luckyElement = ((NativeXmlElementProxy)(elements.get(i)));

            if (luckyElement.getElementText() != null) {
                valuesArray.add(luckyElement.getElementText());
            }
        }

        return valuesArray;
    }

    /**
     * Uses the same exact, case-sensitive matching as parameterTypeFromString: "MissingValidValue"
     * gives MISSINGVALIDVALUE, unknown text gives NONE, and null throws.
     */
    public static SSRSParameterStateEnum parameterStateFromString(String stateString) {
        if (stateString.equals("HasValidValue")) return SSRSParameterStateEnum.HASVALIDVALUE;
        if (stateString.equals("MissingValidValue")) return SSRSParameterStateEnum.MISSINGVALIDVALUE;
        if (stateString.equals("HasOutstandingDependencies")) return SSRSParameterStateEnum.HASOUTSTANDINGDEPENDENCIES;
        if (stateString.equals("DynamicValuesUnavailable")) return SSRSParameterStateEnum.DYNAMICVALUESUNAVAILABLE;

        return SSRSParameterStateEnum.NONE;
    }

}
