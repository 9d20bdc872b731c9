package com.lorvotor.controls;

/**
 * {@link EMChatUserState} is a class that detail the user state in a chat.
 */
class EMChatUserState extends EMUserStateBase
{
    /**
     * Keys of the stored state values
     */
    public static String filterKey = "filter";
    /**
     * The key strings are the stored field names; changing one means values already stored under
     * the old name are no longer read.
     */
    public static String isFollowerKey = "isFollower";
    /**
     * The stored name differs from the constant's name; setIsFollowing writes it only for manual
     * changes.
     */
    public static String isFollowerOverriddenKey = "isFollowingManually";

    /**
     * Creates an instance of the state with values from JSON object
     *
     * @param jsonObject json representation of a state
     */
    public EMChatUserState(CPJSONObject jsonObject, LinkedDocument document)
    {
        super(jsonObject, document);
    }

    /**
     * Default constructor.
     */
    public EMChatUserState()
    {
        super();
    }

    /*

     **********************************************************************************
     The LinkedDocument implementations
     **********************************************************************************

  */
    /**
     * Creates a new object of the derived class when necessary.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject object)
    {
        // Instances created from JSON here have no linked document.
        return new EMChatUserState(object, null);
    }

    /**
     * Create a new object given the object ID.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Creates an instance with only an identifier and no stored values.
        EMChatUserState model = new EMChatUserState();
        model.setIdentifier(identifier);
        return model;
    }

    /**
     * Cleans up any references on the model.
     */
    protected void cleanup()
    {
        super.cleanup();
    }

    // **********************************************************************************

    /**
     * Set the filter of the {@link EMChatUserState}.
     *
     * @param value The filter to set on {@link EMChatUserState}.
     * @return the specified value
     */
    public String setFilter(String value)
    {
        updateStringValue(filterKey, value);
        return value;
    }

    /**
     * Get the filter of the {@link EMChatUserState}.
     *
     * @return The filter set on the {@link EMChatUserState}.
     */
    public String getFilter()
    {
        return resolveStringForKey(filterKey);
    }

    /**
     * Get the following state of the {@link EMChatUserState}.
     *
     * @return The following setting on the {@link EMChatUserState}.
     */
    public boolean getIsFollower()
    {
        // A missing key reads as false.
        if (containsKey(isFollowerKey))
        {
            return resolveBoolForKey(isFollowerKey);
        }

        return false;
    }

    public boolean getIsFollowerOverridden()
    {
        if (containsKey(isFollowerOverriddenKey))
        {
            return resolveBoolForKey(isFollowerOverriddenKey);
        }

        return false;
    }

    /**
     * Sets the following state; the overridden flag is only updated when following manually.
     */
    public void setIsFollowing(boolean isFollowing, boolean isFollowingManually)
    {
        // Manual changes also record the override flag; automatic changes update only isFollower
        // and leave any earlier override value as it was.
        if (isFollowingManually)
        {
            updateBoolValue(isFollowerOverriddenKey, isFollowing);
        }
        updateBoolValue(isFollowerKey, isFollowing);
    }


    // ----------------------------------------------------------------------------------
}
