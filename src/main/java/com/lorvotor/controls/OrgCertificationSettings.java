/*
 * Holds an org's certification settings as key/value pairs in a JSON-backed store, with an enabled
 * flag and a description for each of the bronze, silver and gold levels.
 * getOrgCertificationSettings loads the object stored under the "certification" key of the org's
 * document, or builds defaults in which only gold is flagged enabled. Readers and setters map a
 * certification id to that level's pair of keys, and ids other than the three levels are ignored.
 * A level with no stored flag counts as enabled when its description is not blank. update writes
 * the whole object back under the same key.
 */
package com.lorvotor.controls;

/**
 * OrgCertificationSettings
 */
public class OrgCertificationSettings extends BackingStoreObjectBase {

    /**
     * Short key names inside the settings object; each level has one description key and one
     * enabled key.
     */
    private static String BRONZE_LEVEL_DESCRIPTION = "ldb";
    private static String BRONZE_LEVEL_ENABLED = "leb";
    /**
     * Key under which the whole settings object sits in the org document and in the workspace
     * written by update.
     */
    private static String CERTIFICATION_SETTINGS_KEY = "certification";
    private static String GOLD_LEVEL_DESCRIPTION = "ldg";
    private static String GOLD_LEVEL_ENABLED = "leg";
    private static String SILVER_LEVEL_DESCRIPTION = "lds";
    private static String SILVER_LEVEL_ENABLED = "les";

    /**
     * Loads the certification settings stored for an org, or default settings if none are stored.
     *
     * @param orgId
     * @return OrgCertificationSettings
     */
    public static OrgCertificationSettings getOrgCertificationSettings(String orgId) {
        // A null org, or an org without the certification key, falls through to the default
        // constructor, so callers never get null.
        EMOrg orgInfo = (EMOrg)EMOrgManager.manager().getDocumentOrInfo(orgId);
        if (orgInfo != null && orgInfo.containsKey(CERTIFICATION_SETTINGS_KEY)) {
            return new OrgCertificationSettings(orgInfo.resolveJSONForKey(CERTIFICATION_SETTINGS_KEY));
        }

        return new OrgCertificationSettings();
    }

    /**
     * contextId is not used; this overload gives the same result as the single-argument one.
     */
    public static OrgCertificationSettings getOrgCertificationSettings(String contextId, String orgId) { return getOrgCertificationSettings(orgId); }

    /**
     * public OrgCertificationSettings()
     */
    public OrgCertificationSettings() {
        // Only this constructor sets the gold flag, so a loaded object with no gold flag and a
        // blank gold description reports gold as disabled.
        super();
        // Gold level is enabled by default
        this.setCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_GOLD, true);
    }

    /**
     * public OrgCertificationSettings(CPJSONObject value)
     *
     * @param value
     */
    public OrgCertificationSettings(CPJSONObject value) {
        super(value);
    }

    /**
     * Gets whether certification is enabled on at least one level
     *
     * @return
     */
    public boolean isCertificationEnabled() {
        // True as soon as any one level is enabled, so fresh default settings return true through
        // the gold flag.
        return this.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_BRONZE) ||
                this.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_SILVER) ||
                this.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_GOLD);
    }

    /**
     * Gets whether a certification level is enabled
     *
     * @param certificationId
     * @return boolean
     */
    public boolean isCertificationLevelEnabled(String certificationId) {
        // A null result means no flag is stored for the level, or the id is null or unknown.
        Boolean result = this.getLevelEnabledValue(certificationId);
        if (NativeNullableUtility.isNullBool(result)) {
            // Unset enabled flag => check if description exists
            return !CPStringUtility.isBlank(this.getCertificationLevelDescription(certificationId));
        }
        return NativeNullableUtility.unwrapBool(result);
    }

    /**
     * Gets the desctiption for a certification level
     *
     * @param certificationId
     * @return String
     */
    public String getCertificationLevelDescription(String certificationId) {
        // Returns null both for a null or unknown id and when the level has no description.
        if (null == certificationId) {
            return null;
        }

        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE)) {
            return this.resolveStringForKey(OrgCertificationSettings.BRONZE_LEVEL_DESCRIPTION);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER)) {
            return this.resolveStringForKey(OrgCertificationSettings.SILVER_LEVEL_DESCRIPTION);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD)) {
            return this.resolveStringForKey(OrgCertificationSettings.GOLD_LEVEL_DESCRIPTION);
        }

        return null;
    }

    /**
     * private Boolean getLevelEnabledValue(String certificationId)
     *
     * @param certificationId
     * @return Boolean
     */
    private Boolean getLevelEnabledValue(String certificationId) {
        if (null == certificationId) {
            return null;
        }

        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE)) {
            // The containsKey check keeps a missing flag (null) apart from a stored false, which
            // the description fallback in isCertificationLevelEnabled depends on.
            return this.containsKey(OrgCertificationSettings.BRONZE_LEVEL_ENABLED) ? NativeNullableUtility.wrapBool(this.resolveBoolForKey(OrgCertificationSettings.BRONZE_LEVEL_ENABLED)) : null;
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER)) {
            return this.containsKey(OrgCertificationSettings.SILVER_LEVEL_ENABLED) ? NativeNullableUtility.wrapBool(this.resolveBoolForKey(OrgCertificationSettings.SILVER_LEVEL_ENABLED)) : null;
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD)) {
            return this.containsKey(OrgCertificationSettings.GOLD_LEVEL_ENABLED) ? NativeNullableUtility.wrapBool(this.resolveBoolForKey(OrgCertificationSettings.GOLD_LEVEL_ENABLED)) : null;
        }
        return null;
    }

    /**
     * Sets the desctiption for a certification level
     *
     * @param certificationId
     * @param level_description
     */
    public void setCertificationLevelDescription(String certificationId, String level_description) {
        // Null or unknown ids change nothing and report no error.
        if (null == certificationId) {
            return;
        }

        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE)) {
            this.setValueForKey(OrgCertificationSettings.BRONZE_LEVEL_DESCRIPTION, level_description);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER)) {
            this.setValueForKey(OrgCertificationSettings.SILVER_LEVEL_DESCRIPTION, level_description);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD)) {
            this.setValueForKey(OrgCertificationSettings.GOLD_LEVEL_DESCRIPTION, level_description);
        }
    }

    /**
     * Sets whether a certification level is enabled
     *
     * @param certificationId
     * @param level_enabled
     */
    public void setCertificationLevelEnabled(String certificationId, boolean level_enabled) {
        if (null == certificationId) {
            return;
        }

        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE)) {
            this.setValueForKey(OrgCertificationSettings.BRONZE_LEVEL_ENABLED, level_enabled);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER)) {
            this.setValueForKey(OrgCertificationSettings.SILVER_LEVEL_ENABLED, level_enabled);
        } else if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD)) {
            this.setValueForKey(OrgCertificationSettings.GOLD_LEVEL_ENABLED, level_enabled);
        }
    }

    /**
     * public void update(EMWorkspaceBase workspace)
     *
     * @param workspace
     */
    public void update(EMWorkspaceBase workspace) {
        // Stores the current JSON under the same key the loader reads, replacing any settings
        // already held there.
        workspace.setObjectProperty(CERTIFICATION_SETTINGS_KEY, this.getJSONObject());
    }
}
