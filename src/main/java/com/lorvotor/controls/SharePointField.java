package com.lorvotor.controls;

/**
*   Represents a field in an SharePoint folder that can contain property values. This class is not intended to be instantiated directly.
*/
public class SharePointField extends BackingStoreObjectBase
{
    /**
     * Every getter reads a key from the JSON object passed in here.
     */
    public SharePointField(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
    *   Gets the entity property name of this field.
    */
    public String getEntityPropertyName()
    {
        return this.resolveStringForKey("EntityPropertyName");
    }

    /**
    *   Gets the field type of this field.
    */
    public int getFieldTypeKind()
    {
        return this.resolveIntegerForKey("FieldTypeKind");
    }

    /**
    *   Gets the format of this field.
    */
    public String getFormat()
    {
        // Only DateTime fields have a format. DisplayFormat 0 maps to "DateOnly" and any other
        // value to "DateTime". Every other field type gives null.
        String type = this.getTypeAsString();

        if (type.equals("DateTime"))
        {
            int fieldValue = this.resolveIntegerForKey("DisplayFormat");

            if (fieldValue == 0)
            {
                return "DateOnly";
            }
            else
            {
                return "DateTime";
            }
        }

        return null;
    }

    /**
    *   Gets the field type of this field as a readable string property.
    */
    public String getTypeAsString()
    {
        return this.resolveStringForKey("TypeAsString");
    }

    /**
    *   Gets the static name of this field.
    */
    public String getStaticName()
    {
        return this.resolveStringForKey("StaticName");
    }

    /**
    *   Gets the title of this field.
    */
    public String getTitle()
    {
        return this.resolveStringForKey("Title");
    }
}
