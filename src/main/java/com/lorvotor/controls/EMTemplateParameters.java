/*
 * Backing store for a template's scheduling parameters: a schedule type and an exclude-weekends
 * flag, each read and written as a string or bool property under the two public keys. Both factory
 * overrides hand back this same type, so copies and identified instances keep the context id.
 */
package com.lorvotor.controls;

class EMTemplateParameters extends ActivityTrackingBackingStore
{
    public EMTemplateParameters( String contextId )
    {
        super( contextId, null );
    }

    public EMTemplateParameters( String contextId, CPJSONObject value )
    {
        super( contextId, value );
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject( CPJSONObject value )
    {
        return new EMTemplateParameters( getContextId(), value );
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId( String identifier )
    {
        EMTemplateParameters parameters = new EMTemplateParameters( getContextId(), null );
        parameters.setIdentifier( identifier );
        return parameters;
    }

    public static String excludeWeekendsPropertyKey = "excludeWeekends";
    public static String scehduleTypePropertyKey = "schedule";

    /** Set schedule type */
    public String setScheduleType( String scheduleType )
    {
        // Returns its argument unchanged, so callers can assign the stored value in one step.
        setStringProperty( scehduleTypePropertyKey, scheduleType, null );

        return scheduleType;
    }

    /** Get schedule type */
    public String getScheduleType()
    {
        String schedule = resolveStringForKey( scehduleTypePropertyKey );

        // A missing schedule falls back to the start-date key and is written back, so later reads
        // find a stored value without taking this branch.
        if ( schedule == null )
        {
            // default
            schedule = EMLocalizationKeys.startDate;
            setStringProperty( scehduleTypePropertyKey, schedule, null );
        }

        return schedule;
    }

    /** Set exclude weekends when calculating rows */
    public boolean setExcludeWeekends( boolean value )
    {
        // The same true is passed here and as the second argument of resolveBoolForKey in the
        // getter.
        setBoolProperty( excludeWeekendsPropertyKey, value, true, null );

        return value;
    }

    /** Get exclude weekends when calculating rows */
    public boolean getExcludeWeekends()
    {
        return resolveBoolForKey( excludeWeekendsPropertyKey, true );
    }
}
