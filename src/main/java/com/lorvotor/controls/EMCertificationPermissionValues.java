/*
 * Reads the gold, silver and bronze certification levels as boolean flags held in the backing
 * store.
 */
package com.lorvotor.controls;

class EMCertificationPermissionValues extends BackingStoreObjectBase
{
    public static String goldAction = "gold";
    public static String bronzeAction = "bronze";
    public static String silverAction = "silver";

    public boolean isGold()
    {
        return this.checkAction(EMCertificationPermissionValues.goldAction);
    }
    
    public boolean isSilver()
    {
        return this.checkAction(EMCertificationPermissionValues.silverAction);
    }
    
    public boolean isBronze()
    {
        return this.checkAction(EMCertificationPermissionValues.bronzeAction);
    }
    
    /**
     * A flag counts as set only when its key is present and holds true; a missing key gives false.
     */
    private boolean checkAction(String action)
    {
        return (this.containsKey(action) && this.resolveBoolForKey(action));
    }

    public EMCertificationPermissionValues()
    {
        super();
    }
    
    public EMCertificationPermissionValues(CPJSONObject root)
    {
        super(root);
    }
}
