/*
 * Stores one condition as a JSON object, with the input value under "input" and the output value
 * under "output". Each setter writes its key and returns the value it was passed.
 */
package com.lorvotor.controls;

class EMTemplateFieldCondition extends CPJSONObject {

    public EMTemplateFieldCondition(Object inputValue, Object outputValue) {
        setConditionInput(inputValue);
        setConditionOutput(outputValue);
    }


    //<editor-fold desc="Boiler plate" defaultstate="collapsed">
    public Object setConditionInput(Object inputValue) {
        setValueForKey("input", inputValue);

        return inputValue;
    }

    public Object setConditionOutput(Object outputValue) {
        setValueForKey("output", outputValue);

        return outputValue;
    }
    //</editor-fold>

}
