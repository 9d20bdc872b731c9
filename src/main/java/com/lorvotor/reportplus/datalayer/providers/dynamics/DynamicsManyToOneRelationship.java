package com.lorvotor.reportplus.datalayer.providers.dynamics;

/**
 * Pairs a referenced entity name with the referencing attribute. Both fields are public and
 * mutable.
 */
public class DynamicsManyToOneRelationship
{

    public String referencedEntity;
    // Name of the field in the entity record that references the referenced entity record
    public String referencingAttribute;

    public DynamicsManyToOneRelationship( String name, String attributeName )
    {
        referencedEntity = name;
        referencingAttribute = attributeName;
    }

}
