/*
 * Supplies the name and branding for one context. The name falls back to the user file's display
 * name. Custom branding lives in the per-user state resolved from the context id and is converted
 * between RVCustomBrandingInfo and EMBrandingInfo on each write and read. getDefaultBrandingColor
 * picks the custom color first, then the document's member color, then the theme's primary color.
 */
package com.lorvotor.controls;

public class AppRVBrandingInfo extends RVBrandingInfo
{
    public AppRVBrandingInfo(String contextId) {
        super(contextId);
    }

    @Override
    public String setName(String name) {
        super.setName(name);
        // Returns the argument, not a value from the superclass.
        return name;
    }

    @Override
    public String getName() {
        String name = super.getName();
        // When no name is set yet, the user file's display name is stored through super.setName so
        // later calls skip the lookup; with no user file the result stays null and the lookup
        // repeats on the next call.
        if (name == null) {
            EMUserFile emUserFile = EMUserFileManager.getUserFile(this.getContextId());
            if (emUserFile != null) {
                super.setName(emUserFile.getDisplayName());
            }
        }
        return super.getName();
    }

    @Override
    public RVCustomBrandingInfo setCustomBrandingInfo(RVCustomBrandingInfo customBranding) {
        RPTeamUserState state = RPTeamUserState.resolveUserState(getContextId());
        EMBrandingInfo emCustomBranding = fromRVCustomBrandingInfo(customBranding);
        state.setCustomBrandingInfo(emCustomBranding);

        return customBranding;
    }

    @Override
    public RVCustomBrandingInfo getCustomBrandingInfo() {
        RPTeamUserState state = RPTeamUserState.resolveUserState(getContextId());
        EMBrandingInfo emCustomBranding = state.getCustomBrandingInfo();
        // A new RVCustomBrandingInfo is built on every call, so edits to the result persist only
        // by passing it to setCustomBrandingInfo.
        RVCustomBrandingInfo customBranding = toRVCustomBrandingInfo(getContextId(), emCustomBranding);

        return customBranding;
    }

    private static RVCustomBrandingInfo toRVCustomBrandingInfo(String contextId, EMBrandingInfo emCustomBranding) {
        RVCustomBrandingInfo customBranding = new RVCustomBrandingInfo(contextId);
        customBranding.setBrandingCompany(emCustomBranding.getBrandingCompany());
        customBranding.setBrandingLogoName(emCustomBranding.getBrandingLogoName());
        customBranding.setBrandingLogo(emCustomBranding.getBrandingLogo());

        // A color equal to the theme's default is treated as no custom color
        int brandingColor = emCustomBranding.getBrandingColor();
        int defaultBrandingColor = ThemeManager.theme(contextId).getRevealBrandingPrimaryColor().getColor();
        if (brandingColor != defaultBrandingColor) {
            customBranding.setBrandingColor(brandingColor);
        }

        return customBranding;
    }

    private static EMBrandingInfo fromRVCustomBrandingInfo(RVCustomBrandingInfo customBranding) {
        EMBrandingInfo emCustomBranding = new EMBrandingInfo();
        emCustomBranding.setBrandingCompany(customBranding.getBrandingCompany());
        emCustomBranding.setBrandingLogoName(customBranding.getBrandingLogoName());
        emCustomBranding.setBrandingLogo(customBranding.getBrandingLogo());

        // Without the color flag, the EMBrandingInfo keeps whatever color its constructor set.
        if (customBranding.getHasColor()) {
            emCustomBranding.setBrandingColor(customBranding.getBrandingColor());
        }

        return emCustomBranding;
    }

    @Override
    public int getDefaultBrandingColor(String documentKey) {
        RVCustomBrandingInfo customBranding = getCustomBrandingInfo();
        // A logo alone is enough to take this branch and return the object's branding color.
        if (customBranding.getHasColorOrLogo()) {
            return customBranding.getBrandingColor();
        }
        else {
            String collectionId = EMManager.getDocumentByIdWithSuffix(this.getContextId(), documentKey).getOrgIdFromPath();
            // A document whose path yields no collection id skips the member lookup and falls back
            // to the theme color below.
            EMMember member = collectionId == null ? null : EMMemberManager.getMember(this.getContextId(), collectionId);
            if (member == null) {
                return ThemeManager.theme(this.getContextId()).getRevealBrandingPrimaryColor().getColor();
            }
            else {
                return EMMemberManager.resolveColorForMember(member);
            }
        }
    }
}
