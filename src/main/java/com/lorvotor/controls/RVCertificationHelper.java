/*
 * Maps certification levels (gold, silver, bronze, none) to icons, colors, localized names and
 * member role strings, and builds popup list items for choosing a level. The picker entry point at
 * the end of the class first checks whether certification is enabled for the org and whether the
 * user may change the given level. If not, it shows the current level, disabled, with an action
 * that opens settings for admins or a request-access form for others. Otherwise it lists the
 * levels the user's own highest permission allows. Choices reach the caller through the blocks it
 * passes in, wrapped in cancellable blocks whose return value decides whether the popup closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RVCertificationHelper
{
    /**
     * These four ids are the values compared with equals throughout the class. The icon, name and
     * role mappers treat null or any other string as none.
     */
    public static String CERTIFICATION_ID_BRONZE = "da_bronze";
    public static String CERTIFICATION_ID_GOLD = "ba_gold";
    public static String CERTIFICATION_ID_NONE = "ea_none";
    public static String CERTIFICATION_ID_SILVER = "ca_silver";

    /**
     * Returns the none id, so a level counts as not certified unless set otherwise.
     */
    public static String getDefaultCertification()
    {
        return RVCertificationHelper.CERTIFICATION_ID_NONE;
    }

    /**
     * Returns whatever the user file resolves, which may be null. A null org makes
     * getEnabledCertificationLevels return an empty list, and the same call drives
     * isCertificationFeatureAvailable.
     */
    public static String getMainOrgForUser()
    {
        return EMUserFile.resolveOrgId();
    }

    /**
     * Opens the team settings item for the org on its "catalog" sub path. This is the same sub
     * path that sendRequestAccess puts into the notification's local URL.
     */
    public static void showCertificationSettings(String orgId)
    {
        EMTeamSettingsNavigationItem settingsNav = new EMTeamSettingsNavigationItem(orgId);
        settingsNav.setSubItemPath("catalog");
        settingsNav.showMedium();
    }

    /**
     * Null or none returns the localized none text without reading any settings. For other ids it
     * returns the org's own description, or null when orgId is null or the org has no settings.
     * Unlike getLevelDescriptionForItem, a blank description is passed through as is.
     */
    public static String getCertificationLevelDescription(String orgId, String certificationId)
    {
        if (certificationId == null || certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone);

        String desc = null;

        if (orgId != null)
        {
            OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
            if (catSettings != null)
                desc = catSettings.getCertificationLevelDescription(certificationId);
        }

        return desc;
    }

    // Resolves the org from the item's path, then from its "_op" value, and falls back to the user's org
    public static String getOrgId(RevealDataCatalogItem item)
    {
        // A null item yields null rather than the user's org, so the fallback further down applies
        // only to real items.
        if (item == null)
            return null;

        String orgId = item.getOrgIdFromPath();
        if (orgId == null)
        {
            String opName = item.resolveStringForKey("_op");
            if (opName != null)
            {
                // The org id is built by appending the org manager's id suffix to the "_op" value.
                // For example, "_op" = "sales" with suffix S gives "sales" + S.
                orgId = opName + EMOrgManager.manager().getIdSuffix();
            }
        }
        // Reached when neither the path nor "_op" gave an org; the result can still be null if the
        // user has no org.
        if (orgId == null)
            orgId = EMUserFile.resolveOrgId();

        return orgId;
    }

    /**
     * Checks gold, then silver, then bronze. The none id and any unrecognized id fall through to
     * the theme's subtle color.
     */
    public static CPThemeColor getColorForCertification(String certificationType)
    {
        if (certificationType.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            return ThemeManager.theme().getGoldColor();

        if (certificationType.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            return ThemeManager.theme().getSilverColor();

        if (certificationType.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
            return ThemeManager.theme().getBronzeColor();

        return ThemeManager.theme().getSubtleColor();
    }

    // Applies icon, color and text to the button
    public static void applyCertificationOnButton(String orgId, String certificationId, CPIconLabelButton newButton, boolean entryHasFocus)
    {
        // Only show text if we have focus
        if (entryHasFocus)
        {
        	// The label is set only while the entry has focus. The none id uses the localized none
        	// text; other ids use the org settings' description, which may be blank.
        	String text;
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
                text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone);
            else
                text = OrgCertificationSettings.getOrgCertificationSettings(orgId).getCertificationLevelDescription(certificationId);
            newButton.setText(text);
        }
        else
            newButton.setText(null);

        // The button color is always the theme foreground, whatever the level. The icon is read
        // from a fully built popup item, so it matches the icon the pickers show for that id.
        newButton.setColor(ThemeManager.theme().getForegroundColor().getNative());
        newButton.setIcon(RVCertificationHelper.getCurrentCertificationItem(orgId, certificationId).icon);
        // The icon is rendered first and the size change is signalled after it, because text may
        // have just been added or cleared and the layout has to be measured again.
        newButton.getIconView().render(false);
        newButton.triggerSizeChanged();
    }
    
    /**
     * Mutable holder that is final at the call site, so the anonymous select block can reach the
     * caller's callback.
     */
    private static class GetCertificationItemsCaptures
    {
    	public ObjectBlock selectCertification;    	
    }

    // Returns the certification levels for values the current user can actually select, ie: if user is bronze and org is gold, only show bronze and none
    public static ArrayList getCertificationItems(String orgId, String currentCertificationId, final ObjectBlock selectCertification)
    {
    	// The holder is filled before the anonymous block is created; the block reads the callback
    	// from it when a row is picked.
    	final GetCertificationItemsCaptures captures = new GetCertificationItemsCaptures();
    	captures.selectCertification = selectCertification;
        // A null current id is treated as none, so the equals checks below work and the none row
        // shows as selected.
        if (currentCertificationId == null)
            currentCertificationId = RVCertificationHelper.CERTIFICATION_ID_NONE;
        // The user's top level cuts off the list. Gold offers gold, silver and bronze; silver
        // offers silver and bronze; bronze offers bronze only; none offers nothing above none.
        // Each level must also be enabled in the org. For example, a silver user in an org with
        // all levels enabled gets silver, bronze and none.
        String topLevel = getUserHighestCertificationLevel(orgId);
        OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
        // Always returns true. In getAllCertificationItems true is returned for single selection,
        // so a pick here is handled as a single choice.
        CancellableObjectBlock selectBlock = new CancellableObjectBlock()
        {
        	public boolean invoke(Object data)
        	{
        		captures.selectCertification.invoke(data);
                return true;
        	}        	
        };

        ArrayList switchItems = new ArrayList();

        if (topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD) && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_GOLD))
        {
            // Arguments are icon, 0, label, whether the row is selected, the tag (the
            // certification id, which updateMultiSelectionList reads back) and the select block.
            // Level rows turn off textColorMatchesIcon.
            CPPopupListItem item = new CPPopupListItem(RVCertificationHelper.getCertificationLevelIcon(RVCertificationHelper.CERTIFICATION_ID_GOLD), 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_GOLD), currentCertificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD), RVCertificationHelper.CERTIFICATION_ID_GOLD, selectBlock);
            item.textColorMatchesIcon = false;
            switchItems.add(item);
        }

        if ((topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD) || topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER)) && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_SILVER))
        {
            CPPopupListItem item = new CPPopupListItem(RVCertificationHelper.getCertificationLevelIcon(RVCertificationHelper.CERTIFICATION_ID_SILVER), 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_SILVER), currentCertificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER), RVCertificationHelper.CERTIFICATION_ID_SILVER, selectBlock);
            item.textColorMatchesIcon = false;
            switchItems.add(item);
        }

        if ((topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD) || topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER) || topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE)) && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
        {
            CPPopupListItem item = new CPPopupListItem(RVCertificationHelper.getCertificationLevelIcon(RVCertificationHelper.CERTIFICATION_ID_BRONZE), 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_BRONZE), currentCertificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE), RVCertificationHelper.CERTIFICATION_ID_BRONZE, selectBlock);
            item.textColorMatchesIcon = false;
            switchItems.add(item);
        }

        // The none row is always appended last, whatever the settings or the user's level, and
        // keeps the default text coloring.
        switchItems.add(new CPPopupListItem(RVCertificationHelper.getCertificationLevelIcon(RVCertificationHelper.CERTIFICATION_ID_NONE), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone), currentCertificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE), RVCertificationHelper.CERTIFICATION_ID_NONE, selectBlock));

        return switchItems;
    }
    
    /**
     * Holds the mode flag and callback for the anonymous block in getAllCertificationItems.
     */
    private static class GetAllCertificationItemsCaptures
    {
    	public boolean multiSelection;
    	public ObjectBlock selectCertification;
    }

    /**
     * Lists every level the org enables, without regard to the user's own permission. A null orgId
     * or missing settings leaves only the none row. Each row is selected when its id is a key of
     * selectedCertificationHash.
     */
    public static ArrayList getAllCertificationItems(String orgId, final HashMap selectedCertificationHash, final boolean multiSelection, final ObjectBlock selectCertification)
    {
    	final GetAllCertificationItemsCaptures captures1 = new GetAllCertificationItemsCaptures();
    	captures1.multiSelection = multiSelection;
    	captures1.selectCertification = selectCertification;        
        OrgCertificationSettings catSettings = (orgId == null ? null : OrgCertificationSettings.getOrgCertificationSettings(orgId));
        CancellableObjectBlock selectBlock = new CancellableObjectBlock()
        {
        	// The caller's callback runs first. Returning true closes the popup, so single
        	// selection closes on a pick and multi-selection stays open.
        	public boolean invoke(Object data)
        	{
        		captures1.selectCertification.invoke(data);
                
                // If multi-select, do not close popup
                return !captures1.multiSelection;
        	}        	
        };

        ArrayList switchItems = new ArrayList();

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            switchItems.add(createCertificationItem(RVCertificationHelper.CERTIFICATION_ID_GOLD, catSettings, selectedCertificationHash, captures1.multiSelection, selectBlock));

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            switchItems.add(createCertificationItem(RVCertificationHelper.CERTIFICATION_ID_SILVER, catSettings, selectedCertificationHash, captures1.multiSelection, selectBlock));

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
            switchItems.add(createCertificationItem(RVCertificationHelper.CERTIFICATION_ID_BRONZE, catSettings, selectedCertificationHash, captures1.multiSelection, selectBlock));

        // The none row gets null settings, which createCertificationItem never reads for the none
        // id because it uses the localized none label.
        switchItems.add(createCertificationItem(RVCertificationHelper.CERTIFICATION_ID_NONE, null, selectedCertificationHash, captures1.multiSelection, selectBlock));

        return switchItems;
    }

    // Gets a list of enabled certificationIds ordered GOLD, SILVER, BRONZE - does not include NONE
    public static ArrayList getEnabledCertificationLevels()
    {
        // The org comes from the user's main org, not from a parameter, so the result reflects
        // only that org.
        ArrayList levels = new ArrayList();

        String orgId = RVCertificationHelper.getMainOrgForUser();
        OrgCertificationSettings catSettings = (orgId == null ? null : OrgCertificationSettings.getOrgCertificationSettings(orgId));

        // With no settings the list is empty. Otherwise it holds enabled levels from highest to
        // lowest.
        if (catSettings == null)
            return levels;

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            levels.add(RVCertificationHelper.CERTIFICATION_ID_GOLD);

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            levels.add(RVCertificationHelper.CERTIFICATION_ID_SILVER);

        if (catSettings != null && catSettings.isCertificationLevelEnabled(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
            levels.add(RVCertificationHelper.CERTIFICATION_ID_BRONZE);

        return levels;
    }

    /**
     * The label for none is the localized text; every other id goes through
     * getLevelDescriptionForItem, which never returns blank. The multiSelect flag sets both
     * multiple selection and the always-visible radial indicator.
     */
    private static CPPopupListItem createCertificationItem(String certificationId, OrgCertificationSettings catSettings, HashMap selectedCertifications, boolean multiSelect, CancellableObjectBlock selectBlock)
    {
        String label = (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone) : RVCertificationHelper.getLevelDescriptionForItem(catSettings, certificationId));
        CPPopupListItem item = new CPPopupListItem(RVCertificationHelper.getCertificationLevelIcon(certificationId), 0, label, selectedCertifications.containsKey(certificationId), certificationId, selectBlock);
        if (!certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            item.textColorMatchesIcon = false;
        item.allowMultipleSelection = multiSelect;
        item.alwaysShowRadialSelectionIndicator = multiSelect;
        return item;
    }

    public static String showCertificationPicker(CPViewBase view, CPViewBase relativeView, String orgId, String currentCertificationId, ObjectBlock selectBlock)
    {
        // Only the keys of the map are read, so the empty-string value carries nothing. A null
        // current id leaves every row unselected.
        HashMap selected = new HashMap();
        if (currentCertificationId != null)
            selected.put(currentCertificationId, "");

        // Single-selection mode, so choosing a row calls selectBlock and closes the popup. The
        // returned string is the popup id.
        ArrayList items = getAllCertificationItems(orgId, selected, false, selectBlock);
        return CPPopupManager.showList(view, relativeView, items, CPPopupPosition.AUTO, null, null);
    }

    private static class ShowCertificationMultiplePickerCaptures
    {
    	public ListBlock multiSelectionBlock;
    	public ArrayList multiSelectionList;
    	public ArrayList items;
    }
    
    /**
     * Opens an all-levels popup in multi-selection mode and reports the final chosen ids to block
     * once the popup closes, not on each click.
     */
    public static String showCertificationMultiplePicker(CPViewBase view, CPViewBase relativeView, String orgId, ArrayList currentCertificationIds, CPPopupPosition position, final ListBlock block)
    {
    	final ShowCertificationMultiplePickerCaptures captures = new ShowCertificationMultiplePickerCaptures();
    	captures.multiSelectionBlock = block;
        HashMap selected = new HashMap();
        int i;
        int count;

        // Mark the given certifications as selected
        if (currentCertificationIds != null && currentCertificationIds.size() > 0)
        {
            // Each current id is marked as a selected key; a null or empty list leaves every row
            // unselected.
            count = currentCertificationIds.size();
            for (i = 0; i < count; i++)
                selected.put((String)currentCertificationIds.get(i), "");
        }

        // Save initial selections
        captures.multiSelectionList = new ArrayList();
        // Seeds the result list with the initial ids, so closing without any click reports them
        // unchanged.
        ArrayUtility.addToCPReadOnlyList(captures.multiSelectionList, currentCertificationIds);

        // Build the items
        captures.items = null;
        // The anonymous block reads captures.items when it runs, which is after this assignment,
        // so it sees the finished list.
        captures.items = getAllCertificationItems(orgId, selected, true, new ObjectBlock()
        {
        	public void invoke(Object data)
        	{
        		updateMultiSelectionList(captures.multiSelectionList, captures.items);
        	}
        });

        // Show the popup and listen for updates
        String id = CPPopupManager.showList(view, relativeView, captures.items, position, null, null);
        // On close, block receives the same list object that the select callback has been
        // rebuilding.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(id, new ExecutionBlock()
        {
        	public void invoke()
        	{
        		captures.multiSelectionBlock.invoke(captures.multiSelectionList);
        	}
        });
        return id;
    }
    
    /**
     * Rebuilds the list from scratch from the items' isSelected flags, so it follows item order:
     * gold, silver, bronze, then none. For example, with gold and none selected the list becomes
     * [gold id, none id]. Each tag is the certification id the item was built with.
     */
    private static void updateMultiSelectionList(ArrayList list, ArrayList items)
    {
    	list.clear();
        int i;
        int count;
        CPPopupListItem item;

        count = items.size();
        for (i = 0; i < count; i++)
        {
            item = (CPPopupListItem)items.get(i);
            if (item.isSelected)
                list.add(item.tag);
        }
    }

    private static String getLevelDescriptionForItem(OrgCertificationSettings catSettings, String certificationId)
    {
        // Missing settings or a missing description gives null here, and that case is handled like
        // a blank description.
        String desc = (catSettings == null ? null : catSettings.getCertificationLevelDescription(certificationId));
        // A blank description becomes a single space instead of an empty or null label.
        return (CPStringUtility.isBlank(desc) ? " " : desc);
    }

    /**
     * Sets the icon, its tint and the tooltip for the given level, then calls update on the
     * button.
     */
    public static void setCertificationIcon(CPIconButton certificationButton, String certificationId)
    {
        certificationButton.setIcon(RVCertificationHelper.getCertificationLevelIcon(certificationId));

        // A real level is tinted full foreground. Null and none fall to the dimmed branch.
        if (certificationId != null && !certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            certificationButton.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        else
        {
            // With no certification, the icon alpha matches the theme's disabled opacity
            int oldAlpha = (int)(ThemeManager.theme().getDisabledOpacity() * 255.0);
            // The alpha is the theme's disabled opacity scaled to 0–255. For example, an opacity
            // of 0.4 gives (int)(0.4 * 255.0) = 102.
            certificationButton.setIconColor(ColorUtility.convertToNative(ColorUtility.applyAlphaToColor(oldAlpha, ThemeManager.theme().getForegroundColor().getColor())));
        }

        // The tooltip title is the fixed localized level name. The description is looked up in the
        // user's main org, not the org of any particular item.
        String certTitle = RVCertificationHelper.getCertificationLevelName(certificationId);
        String certDescription = RVCertificationHelper.getCertificationLevelDescription(RVCertificationHelper.getMainOrgForUser(), certificationId);

        // Only show description if different
        if (CPStringUtility.areStringsEqual(certTitle, certDescription))
            certDescription = null;

        // When the org description equals the level name, it has been set to null above so the
        // tooltip does not repeat it.
        certificationButton.setTooltip(certTitle, certDescription);

        certificationButton.update();
    }

    /**
     * Null and unrecognized ids get the not-certified icon, the same as none.
     */
    public static PathIcon getCertificationLevelIcon(String certificationId)
    {
        if (certificationId != null)
        {
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
                return EMIcons.icons().getCertifiedGoldIcon();
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
                return EMIcons.icons().getCertifiedSilverIcon();
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
                return EMIcons.icons().getCertifiedBronzeIcon();
        }
        return EMIcons.icons().getNotCertifiedIcon();
    }

    /**
     * Returns the fixed localized name for the level; null and unrecognized ids give the none
     * text.
     */
    public static String getCertificationLevelName(String certificationId)
    {
        if (certificationId != null)
        {
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationGold);
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationSilver);
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationBronze);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone);
    }

    /**
     * Builds a one-row item for display only. It is always marked selected and has a null select
     * block. Unrecognized or null ids produce a none row tagged with the none id.
     */
    public static CPPopupListItem getCurrentCertificationItem(String orgId, String certificationId)
    {
    	CPPopupListItem item;
        // Settings are fetched even for none, but only the level branches read them, through
        // getLevelDescriptionForItem.
        OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
        PathIcon icon = RVCertificationHelper.getCertificationLevelIcon(certificationId);

        if (certificationId != null)
        {
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            {
                item = new CPPopupListItem(icon, 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_GOLD), true, RVCertificationHelper.CERTIFICATION_ID_GOLD, null);
                item.textColorMatchesIcon = false;
                return item;
            }
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            {
                item = new CPPopupListItem(icon, 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_SILVER), true, RVCertificationHelper.CERTIFICATION_ID_SILVER, null);
                item.textColorMatchesIcon = false;
                return item;
            }
            if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
            {
                item = new CPPopupListItem(icon, 0, getLevelDescriptionForItem(catSettings, RVCertificationHelper.CERTIFICATION_ID_BRONZE), true, RVCertificationHelper.CERTIFICATION_ID_BRONZE, null);
                item.textColorMatchesIcon = false;
                return item;
            }
        }

        return new CPPopupListItem(icon, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNone), true, RVCertificationHelper.CERTIFICATION_ID_NONE, null);
    }

    /**
     * Inverse of getCertificationRole. Null or any unmatched role maps to none, so a role to id to
     * role round trip keeps gold, silver and bronze.
     */
    public static String getCertificationIdFromRole(String role)
    {
        if (role == null)
            return RVCertificationHelper.CERTIFICATION_ID_NONE;

        if (role.equals(EMMember.certificationRoleTypeGold))
            return RVCertificationHelper.CERTIFICATION_ID_GOLD;
        if (role.equals(EMMember.certificationRoleTypeSilver))
            return RVCertificationHelper.CERTIFICATION_ID_SILVER;
        if (role.equals(EMMember.certificationRoleTypeBronze))
            return RVCertificationHelper.CERTIFICATION_ID_BRONZE;

        return RVCertificationHelper.CERTIFICATION_ID_NONE;
    }

    /**
     * Null or unrecognized ids map to the none role type.
     */
    public static String getCertificationRole(String certificationId)
    {
        if (certificationId == null)
            return EMMember.certificationRoleTypeNone;

        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            return EMMember.certificationRoleTypeGold;
        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            return EMMember.certificationRoleTypeSilver;
        if (certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE))
            return EMMember.certificationRoleTypeBronze;

        return EMMember.certificationRoleTypeNone;
    }

    public static boolean isCertificationFeatureAvailable()
    {
        // User must belong to an organization
    	return EMUserFile.resolveOrgId() != null;
    }

    /**
     * Returns false when orgId is null or the user has no org at all; otherwise it returns the org
     * settings' own enabled flag.
     */
    public static boolean isCertificationEnabled(String orgId)
    {
        if (orgId == null || !RVCertificationHelper.isCertificationFeatureAvailable())
            return false;
        OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
        return catSettings.isCertificationEnabled();
    }

    public static boolean isCertificationLevelEnabled(String orgId, String certificationId)
    {
        if (orgId == null)
            return false;
        OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
        // A missing settings object counts as the level being disabled.
        return (catSettings != null && catSettings.isCertificationLevelEnabled(certificationId));
    }

    /**
     * Requires the user to have an org, and admin rights on the org's document as resolved by the
     * org manager.
     */
    public static boolean userCanEnableCertification(String orgId)
    {
        if (!RVCertificationHelper.isCertificationFeatureAvailable())
            return false;
        LinkedDocument orgLink = EMOrgManager.manager().getDocumentOrInfo(orgId);
        return (orgLink != null && EMUserFileManager.canAdmin(orgLink));
    }

    public static boolean userCanModifyCertification(String orgId, String certificationId)
    {
        // Certification must be enabled in the org settings before the user's level is looked at.
        OrgCertificationSettings catSettings = OrgCertificationSettings.getOrgCertificationSettings(orgId);
        if (!catSettings.isCertificationEnabled())
            return false;

        // The rules are: gold may change anything; none may change nothing; below gold a user
        // cannot touch a gold item; bronze cannot touch silver. For example, a silver user with a
        // bronze item gets true, and a bronze user with a silver item gets false. Bronze with
        // bronze or none gets true.
        String topLevel = getUserHighestCertificationLevel(orgId);

        if (topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            return true;

        if (topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_NONE) || certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
            return false;

        if (topLevel.equals(RVCertificationHelper.CERTIFICATION_ID_BRONZE) && certificationId.equals(RVCertificationHelper.CERTIFICATION_ID_SILVER))
            return false;

        return true;
    }
    
    private static class SendRequestAccessCaptures
    {
    	public CPViewBase relativeView;    	
    }

    /**
     * Sends a certification access request to the org's validated owners and shows progress until
     * the send succeeds or fails.
     */
    public static void sendRequestAccess(CPViewBase relativeView, String orgId, String message)
    {
    	final SendRequestAccessCaptures captures = new SendRequestAccessCaptures();
    	captures.relativeView = relativeView;
        LinkedDocument orgLink = EMOrgManager.manager().getDocumentOrInfo(orgId);

        // find owners
        ArrayList members = EMMemberManager.getListOfSuggestedMembers(orgId, false, false);
        ArrayList ownerMembers = getValidatedMembersWithRole(members, EMMember.roleTypeOwner);
        ArrayList recipients = new ArrayList();
        int i;
        int count = ownerMembers.size();
        for (i = 0; i < count; i++)
        {
            EMMember member = (EMMember)ownerMembers.get(i);
            // Each owner becomes a user-file document link built from the member identifier.
            recipients.add(new DocumentLink(member.getIdentifier(), null, DocumentLink.documentTypeUserFile));
        }

        // The notification points at the org's workspace settings on the "catalog" sub path, the
        // same place showCertificationSettings opens.
        String localUrl = EMOpenWorkspaceSettingsNavigationItem.resolveLocalUrl(orgId, "catalog");
        EMNotificationMessage nMsg = new EMNotificationMessage(RPApplicationInfo.notificationsRevealDataCatalogItemGroupId, EMNotificationManager.catalogCertificationRequestAccess, orgLink, recipients, null, localUrl, orgLink.getDocType(), message);
        // Progress is shown before the send; the success and failure blocks both hide it before
        // showing their message.
        ProgressHelper.showProgress(captures.relativeView, "", null, false, true);
        EMNotificationManager.sendDocumentEditorsNotification(nMsg, new ExecutionBlock()
        {
        	public void invoke()
        	{
        		ProgressHelper.hideProgress(captures.relativeView, true);
                CPPopupManager.notifyPositiveMessage(captures.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestSent), null, null);        		
        	}        	
        }, 
        new ObjectBlock()
        {
        	public void invoke(Object data)
        	{
        		ProgressHelper.hideProgress(captures.relativeView, true);
                CPPopupManager.notifyErrorMessage(captures.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendRequestFailed), null, null);
        	}        	
        });
    }

    /**
     * Keeps members in their original order. Each must be validated and have a non-null role
     * exactly equal to the requested one.
     */
    private static ArrayList getValidatedMembersWithRole(ArrayList members, String role)
    {
        ArrayList matchingMembers = new ArrayList();

        EMMember member;
        int i;
        int count = members.size();
        for (i = 0; i < count; i++)
        {
            member = (EMMember)members.get(i);
            if (member.getValidated() && (member.getRole() != null && member.getRole().equals(role)))
                matchingMembers.add(member);
        }

        return matchingMembers;
    }

    private static String getUserHighestCertificationLevel(String orgId)
    {
        // No permissions, or no values for this org, gives none. Values are checked gold first, so
        // a user flagged at several levels gets the highest.
        UserPermissions perms = EMUserFileManager.resolvePermissions();
        EMCertificationPermissionValues catPermValues = (perms == null ? null : perms.getCertificationPermissions().getPermissionValues(orgId));

        if (catPermValues != null)
        {
            if (catPermValues.isGold())
                return RVCertificationHelper.CERTIFICATION_ID_GOLD;
            if (catPermValues.isSilver())
                return RVCertificationHelper.CERTIFICATION_ID_SILVER;
            if (catPermValues.isBronze())
                return RVCertificationHelper.CERTIFICATION_ID_BRONZE;
        }

        return RVCertificationHelper.CERTIFICATION_ID_NONE;
    }
    
    /**
     * Holds values read later by the nested blocks; isOwner is set only in the restricted branch
     * before its block can run.
     */
    private static class ShowCertificationPickerCaptures1
    {
    	public boolean isOwner;
    	public CPViewBase relativeView;
    	public String orgId;
    }

    public static void showCertificationPicker(CPViewBase relativeView, String orgId, String certificationId, final ObjectBlock selectCertificationBlock)
    {
    	final ShowCertificationPickerCaptures1 captures = new ShowCertificationPickerCaptures1();
    	captures.relativeView = relativeView;
    	captures.orgId = orgId;
        // Falls back to the read-only view when certification is off for the org or the user may
        // not change this item's level. isCertificationEnabled is checked first, so a null orgId
        // never reaches userCanModifyCertification.
        if (!RVCertificationHelper.isCertificationEnabled(captures.orgId) || !RVCertificationHelper.userCanModifyCertification(captures.orgId, certificationId))
        {
            // Show current level only
        	CPPopupListItem item = RVCertificationHelper.getCurrentCertificationItem(captures.orgId, certificationId);
            // The lone row is disabled but still shows its radial indicator, so the current level
            // is visible but cannot be chosen.
            item.alwaysShowRadialSelectionIndicator = true;
            item.isDisabled = true;
            // Admins get the settings action; everyone else gets a request-access form whose
            // optional message is forwarded to sendRequestAccess.
            captures.isOwner = RVCertificationHelper.userCanEnableCertification(captures.orgId);
            RVSetupCertificationPopupView.show(captures.relativeView, item, captures.isOwner, new ExecutionBlock()
            {
            	public void invoke()
            	{
            		if (captures.isOwner)
                        RVCertificationHelper.showCertificationSettings(captures.orgId);
                    else
                    {
                    	EMRequestAccessView.show(captures.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationRequestPermissionTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationRequestPermissionMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeOptionalMessage), new StringBlock()
                        {
                        	public void invoke(String msg)
                        	{
                        		RVCertificationHelper.sendRequestAccess(captures.relativeView, captures.orgId, msg);
                        	}                        	
                        }, null);
                    }            		
            	}            	
            });
        }
        else
        {
            // Show all levels accessible to user
            ArrayList items = getCertificationItems(captures.orgId, certificationId, selectCertificationBlock);
            // Admins get the list with a footer link that opens certification settings; other
            // users get a plain list.
            if (RVCertificationHelper.userCanEnableCertification(captures.orgId))
            {
                // Wrap in popup with footer button
                RVPopupListFooterWithButton header = new RVPopupListFooterWithButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationManageCertifiers), new ExecutionBlock()
                {
                	public void invoke()
                	{
                		RVCertificationHelper.showCertificationSettings(captures.orgId);
                	}                	
                });
                // The footer is given the id returned for the popup it sits in; the -1 values and
                // nulls are passed to showList as they stand.
                header.setPopupId(CPPopupManager.showList(captures.relativeView, null, items, CPPopupPosition.AUTO, null, -1, -1, -1, -1, header, null));
            }
            else
                CPPopupManager.showList(captures.relativeView, items, null);
        }
    }
}
