package com.lorvotor.controls;

/**
*   Represents a field in an SharePoint folder with calculated values. This class is not intended to be instantiated directly.
*/
public class SharePointFieldCalculated extends SharePointField
{

    public SharePointFieldCalculated(CPJSONObject jsonObject)
    {
        
        super(jsonObject);
            
    }

    /**
    *   Gets the date format of this calculated field.
    */
    public int getDateFormat()
    {
        // This is the raw integer sent by SharePoint. No mapping to names is done here.
        return this.resolveIntegerForKey("DateFormat");
    }

    /**
    *   Gets the formula of this calculated field. This formula provides the logic by which the calculated value will be computed.
    */
    public String getFormula()
    {
        return this.resolveStringForKey("Formula");
    }

    /**
    *   Gets the output type of this calculated field.
    */
    public int getOutputType()
    {
        // This is the raw integer from the field JSON and is not translated.
        return this.resolveIntegerForKey("OutputType");
    }
}
