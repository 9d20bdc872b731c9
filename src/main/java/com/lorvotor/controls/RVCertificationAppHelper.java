/*
 * Maps certification level ids (gold, silver, bronze, none) to icons, localized names,
 * descriptions, theme colours and member roles, and builds the popup lists used to view or pick a
 * level. Pickers combine the org's OrgCertificationSettings, which say which levels are enabled,
 * with the user's own level from getUserHighestCertificationLevel, which says which levels they
 * may grant. Each picker hands the choice back through callback blocks that read small local
 * closure classes, so values captured at call time stay reachable after the method returns. The
 * single-choice admin picker and the multiple picker both report on popup close through
 * subscribeToBeNotifiedWhenPopupCloses, while users who may not modify a level get a read-only
 * item with a path to settings or to an access request. setCertificationIcon separately styles a
 * button with the level icon, an animated AI-status adorner, a colour and a tooltip.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Object used to help the display and selection of CERTIFICATION in RevealApp
 */
public class RVCertificationAppHelper {

    /**
     * Returns the id of the main org to which the user belongs
     * @return the id of the main org
     * */
    public static String getMainOrgForUser( String contextId ) {
        // Uses the same org resolution as isCertificationFeatureAvailable, so a null result here
        // means that feature check also returns false.
        return EMUserFile.resolveOrgId( contextId );
    }

    /**
     * Overload with no AI status and no date; with a null status the button takes the plain-icon
     * branch, unless its custom icon view already shows an adorner, in which case the adorner is
     * replaced by none and its animation is stopped.
     */
    public static void setCertificationIcon( CPIconButton button, String certificationId ) {
        setCertificationIcon( button, certificationId, null, null );
    }

    /**
     * Each of the five known AI status values maps to its localized label, with the pending status
     * shown as the needs-review text; any other value is returned as it was given.
     */
    public static String getAIStatusText( String aIStatus ) {
        if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aICompletedStatus ) ) {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.aIStatusGenerated );
        } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIGeneratingStatus ) ) {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.aIStatusGenerating );
        } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIQueueStatus ) ) {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.aIStatusInQueue );
        } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIErrorStatus ) ) {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.aIStatusError );
        } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIPendingStatus ) ) {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.aIStatusNeedsReview );
        }
        return aIStatus;
    }

    /**
     * Returns null for a null or empty status and for any unrecognized one; setCertificationIcon
     * treats that null as the signal to stop the adorner animation and drop the AI tooltip.
     */
    public static PathIcon getAIStatusAdornerIcon( String contextId, String aIStatus ) {
        if ( !CPStringUtility.isNullOrEmpty( aIStatus ) ) {
            if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aICompletedStatus ) ) {
                return EMIcons.icons().getAIGeneratedIcon( contextId );
            } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIGeneratingStatus ) ) {
                return EMIcons.icons().getAILoadingIcon( contextId );
            } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIPendingStatus ) ) {
                return EMIcons.icons().getAIReviewIcon( contextId );
            } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIQueueStatus ) ) {
                return EMIcons.icons().getAIInQueueIcon( contextId );
            } else if ( CPStringUtility.areStringsEqual( aIStatus, RevealFile.aIErrorStatus ) ) {
                return EMIcons.icons().getAIErrorIcon( contextId );
            }
        }
        return null;
    }

    /**
     * Chooses between a custom icon with an AI adorner and a plain icon, then sets colour and
     * tooltip from the level; the AI tooltip block, when set, is built lazily from values captured
     * here.
     */
    public static void setCertificationIcon( CPIconButton button, String certificationId, final String aIStatus, final CPDateTime modifiedDate ) {
        // Local holder so the anonymous tooltip block can still read the status, date and context
        // id whenever the tooltip is requested later.
        class SetCertificationIconClosure
        {
            public String aiStatus;
            public CPDateTime modifiedDate;
            public String contextId;
        }
        final SetCertificationIconClosure closure = new SetCertificationIconClosure();
        closure.aiStatus = aIStatus;
        closure.modifiedDate = modifiedDate;
        closure.contextId = button.getContextId();

        PathIcon icon;
        PathIcon aIstatusadornerIcon;

        // If we have a custom view we use an adorner icon. Otherwise, we show the certification level icon.
        icon = RVCertificationAppHelper.getCertificationLevelIcon( certificationId, closure.aiStatus );
        // For gold with a non-empty status the icon above is already the AI variant of the gold
        // icon; other levels ignore the status when picking their icon.
        boolean isAIStatusAdornerEmpty = CPStringUtility.isNullOrEmpty( closure.aiStatus );

        // The adorner branch is also entered with an empty status when the button already shows an
        // adorner, so it can be cleared: the adorner icon then resolves to null, setCustomIcon
        // removes it and the else branch below stops its animation.
        if ( !isAIStatusAdornerEmpty || ( button.getHasCustomIconView() && ( button.getCustomIconView().getAdornerIcon() != null ) ) ) {
            // Show AI status
            // Use ICON parameter for certification, and ADORNER ICON parameter for AI adorner
            aIstatusadornerIcon = RVCertificationAppHelper.getAIStatusAdornerIcon( button.getContextId(), closure.aiStatus );
            // The certification icon goes in the icon slot and the AI status icon, which may be
            // null, in the adorner slot.
            button.setCustomIcon( null, icon, aIstatusadornerIcon, null );

            // Animate the adorner while an AI status is shown, otherwise stop it.
            if ( aIstatusadornerIcon != null ) {
                // Runs after setCustomIcon so the animation starts on the adorner view that now
                // holds the new AI icon.
                button.getCustomIconView().getAdornerView().getIconView().start();
                // The tooltip view is created on demand from the closure, so it shows the status
                // and date passed to this call.
                button.getToolTipViewBlock = new ObjectExecutionBlock(){
                    @Override
                    public Object invoke() {
                        return new RVAIStatusTooltipView( closure.contextId, closure.aiStatus, closure.modifiedDate ); 
                        }
                };
            } else {
                // Guarded because this branch is also reached with a non-empty but unrecognized
                // status, where the button may have no custom view or adorner view to stop.
                if ( button.getHasCustomIconView() && button.getCustomIconView().getAdornerView() != null ) {
                    button.getCustomIconView().getAdornerView().getIconView().stop();
                }
                button.getToolTipViewBlock = null;
            }
        } else {
            // Clears any AI tooltip block left from an earlier call, since buttons can be restyled
            // repeatedly with different statuses.
            button.getToolTipViewBlock = null;
            button.setIcon( icon );
        }

        // Set color
        if ( ( certificationId != null ) && ( !certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) ) ) {
            // A real level draws in the theme foreground colour; null or the none id draws the
            // same colour with the theme's disabled opacity as alpha, e.g. an opacity of 0.4 gives
            // (int)(0.4 * 255.0) = 102.
            button.setIconColor( ThemeManager.theme( button.getContextId() ).getForegroundColor().getNative() );
        } else {
            button.setIconColor( ColorUtility.convertToNative( ColorUtility.applyAlphaToColor( ( int ) ( ( ThemeManager.theme( button.getContextId() ) ).getDisabledOpacity()
                    * 255.0 ), ( ThemeManager.theme( button.getContextId() ) ).getForegroundColor().getColor() ) ) );
        }

        // Set tooltip
        String levelName = RVCertificationAppHelper.getCertificationLevelName( certificationId );
        // The description is looked up in the user's main org settings, not in the org of whatever
        // item the button belongs to.
        String levelDescription = RVCertificationAppHelper.getCertificationLevelDescription( button.getContextId(), getMainOrgForUser( button.getContextId() ), certificationId );

        // Only show the description when it differs from the level name
        levelDescription = !CPStringUtility.areStringsEqual( levelName, levelDescription ) ? levelDescription : null;

        // For null or the none id both name and description resolve to the same localized none
        // string, so that tooltip carries the name alone.
        button.setTooltip( levelName, levelDescription );

        button.update();
    }


    /**
     * Non-AI variant used for list items and the read-only item, so gold never gets its AI icon
     * here.
     */
    public static PathIcon getCertificationLevelIcon( String certificationId ) {
        return getCertificationLevelIcon( certificationId, null );
    }


    /**
     * Only gold has an AI variant; silver and bronze ignore aiStatus, and null or any unrecognized
     * id falls through to the not-certified icon.
     */
    public static PathIcon getCertificationLevelIcon( String certificationId, String aiStatus ) {
        if ( certificationId != null ) {
            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
                if ( !CPStringUtility.isNullOrEmpty( aiStatus ) ) {
                    return EMIcons.icons().getCertifiedGoldAiIcon();
                }
                return EMIcons.icons().getCertifiedGoldIcon();
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                return EMIcons.icons().getCertifiedSilverIcon();
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                return EMIcons.icons().getCertifiedBronzeIcon();
            }
        }

        return EMIcons.icons().getNotCertifiedIcon();
    }

    /**
     * Null or any unrecognized id yields the localized none label, matching the not-certified icon
     * from getCertificationLevelIcon.
     */
    public static String getCertificationLevelName( String certificationId ) {
        if ( certificationId != null ) {
            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
                return NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationGold );
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                return NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationSilver );
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                return NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationBronze );
            }
        }

        return NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone );

    }

    /**
     * Lists every level the org has enabled, with no check of the user's own level, pre-selects
     * the current one and returns the popup id; the view argument is passed to the popup as its
     * anchor.
     */
    public static String showCertificationPicker( CPViewBase relativeView, CPViewBase view, String orgId, String currentCertificationId, ObjectBlock onSelectionDone ) {
        // Used as a set: createCertificationItem only calls containsKey on it, so the empty-string
        // values are never read.
        HashMap currentCertificationIds = new HashMap();

        if ( currentCertificationId != null ) {
            currentCertificationIds.put( currentCertificationId, "" );
        }

        // Single selection: each item's block returns true and passes the item tag straight to
        // onSelectionDone.
        ArrayList listItems = getAllCertificationItems( relativeView.getContextId(), orgId, currentCertificationIds, false, onSelectionDone );
        return CPPopupManager.showList( relativeView, view, listItems, CPPopupPosition.AUTO, null, null );
    }

    /**
     * Adapter for callers holding a one-argument block; it calls the full picker with the
     * chat-settings option off and no AI mode.
     */
    public static void showCertificationPicker( CPViewBase relativeView, String orgId, final String currentCertificationId, final ObjectBlock onSelectionDone ) {
        class ShowCertificationPickerCallbackClosure
        {
            public ObjectBlock callback;
        }
        final ShowCertificationPickerCallbackClosure closure = new ShowCertificationPickerCallbackClosure();
        closure.callback = onSelectionDone;

        showCertificationPicker( relativeView, orgId, currentCertificationId, new StringObjectBlock(){
            @Override
            public void invoke( String param, Object param2 ) {

                // The second argument from the helper is dropped; only the chosen level id reaches
                // the caller.
                closure.callback.invoke( param );
            }
        }, false, null /*aiModeSelected*/ );
    }

    /**
     * Same as the full picker with no AI-mode switch handler and the switched-off flag false.
     */
    public static void showCertificationPicker( CPViewBase relativeView, String orgId, String currentCertificationId, final StringObjectBlock onSelectionDone, boolean allowEmilyChatSettings, Boolean aiModeSelected ) {
        showCertificationPicker( relativeView, orgId, currentCertificationId, onSelectionDone, allowEmilyChatSettings, aiModeSelected, null /*onAIModeSwitch*/, false /*aiModeSwitchedOff*/ );
    }

    /**
     * Has three outcomes: a modifiable level plus admin rights gives a list with a
     * manage-certifiers footer whose result is reported on close, a modifiable level without admin
     * rights gives the plain list, and otherwise a read-only popup shows the current level.
     */
    public static void showCertificationPicker( CPViewBase relativeView, String orgId, String currentCertificationId, final StringObjectBlock onSelectionDone, boolean allowEmilyChatSettings, Boolean aiModeSelected, ExecutionBlock onAIModeSwitch, boolean aiModeSwitchedOff ) {
        class ShowCertificationPickerContextClosure
        {
            public CPViewBase relativeView;
            public String orgId;
            public RVChangeCertificationHelper helper;
            public boolean isOwner;
        }

        final ShowCertificationPickerContextClosure closure = new ShowCertificationPickerContextClosure();

        closure.relativeView = relativeView;
        closure.orgId = orgId;

        // The && short-circuits, so userCanModifyCertification, which loads settings without a
        // null check on orgId, only runs once isCertificationEnabled has confirmed a non-null
        // orgId and an available feature.
        if ( RVCertificationAppHelper.isCertificationEnabled( relativeView.getContextId(), closure.orgId ) && RVCertificationAppHelper.userCanModifyCertification( relativeView.getContextId(), closure.orgId, currentCertificationId ) ) {
            // Org has certification enabled

            closure.helper = RVCertificationAppHelper.getCertificationItems( closure.relativeView.getContextId(), closure.orgId, currentCertificationId, onSelectionDone, allowEmilyChatSettings, aiModeSelected, onAIModeSwitch, aiModeSwitchedOff );

            // Admin rights on the org document decide whether the footer that opens team settings
            // is offered.
            if ( RVCertificationAppHelper.userCanEnableCertification( relativeView.getContextId(), closure.orgId ) ) {
                // Org is enabled and we can access the team's settings on certification
                CPPopupListFooterButtonItem configureCertificationItem = new CPPopupListFooterButtonItem( relativeView.getContextId(), null, NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationManageCertifiers ),
                        ( ThemeManager.theme( relativeView.getContextId() ) ).getItemBackgroundColor(), null,
                        new CancellableObjectBlock(){

                            // Opens the team settings on the catalog page for the same org the
                            // picker was built for.
                            public boolean invoke( Object param ) {
                                RVCertificationAppHelper.showCertificationSettings( closure.relativeView.getContextId(), closure.orgId );
                                return true;
                            }

                         } );
                // The footer is appended after the level items and after any AI items the helper
                // already holds, so it stays last.
                closure.helper.addItem( configureCertificationItem );

                // The popup id is kept on the helper before the close subscription is made for
                // that same id.
                String popupId = CPPopupManager.showList( relativeView, null, closure.helper.getItems(), CPPopupPosition.AUTO, null, -1, -1, -1, -1, null, null );
                closure.helper.listPopupId = popupId;
                
                // The helper's callback fires once when the popup closes, after any number of
                // level changes made through onCertificationChanged.
                CPPopupManager.manager( closure.relativeView.getContextId() ).subscribeToBeNotifiedWhenPopupCloses( popupId, new ExecutionBlock(){
                    public void invoke() {
                        closure.helper.triggerCallback();
                    }
                } );
            } else {
                // Org is enabled and we CANNOT access team's settings on certification
                CPPopupManager.showList( closure.relativeView, closure.helper.getItems(), null );
            }

        } else {
            // Certification is not enabled or the user cannot modify it - show the current level as read-only
            CPPopupListItem currentItem = RVCertificationAppHelper.getCurrentCertificationItem( relativeView.getContextId(), closure.orgId, currentCertificationId );
            // The current level is shown selected with its radio indicator but disabled, so it
            // reads as status rather than a choice.
            currentItem.alwaysShowRadialSelectionIndicator = true;
            currentItem.isDisabled = true;

            // Computed once and captured, so the popup's action block later chooses between
            // opening settings and requesting access without re-checking.
            closure.isOwner = RVCertificationAppHelper.userCanEnableCertification( relativeView.getContextId(), closure.orgId );

            RVSetupCertificationPopupView.show( relativeView, currentItem, closure.isOwner, new ExecutionBlock(){

                public void invoke() {
                    if ( closure.isOwner ) {
                        RVCertificationAppHelper.showCertificationSettings( closure.relativeView.getContextId(), closure.orgId );
                    } else {
                        EMRequestAccessView.show( closure.relativeView, NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationRequestPermissionTitle ),
                                NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationRequestPermissionMessage ),
                                NativeEMLocalizeUtil.localize( EMLocalizationKeys.includeOptionalMessage ),
                                new StringBlock(){

                                    public void invoke( String param ) {
                                        // Forwards the optional message typed in the request view;
                                        // sendRequestAccess sends it to the org's validated
                                        // owners.
                                        RVCertificationAppHelper.sendRequestAccess( closure.relativeView, closure.orgId, param );

                                    }
                                }, null );
                    }
                }
            } );
        }
    }

    /**
     * Selected ids seed both the initial check marks and a working list; every click rebuilds that
     * list from the items' selection state, and when the popup closes the list is passed to
     * onSelectionDone. Returns the popup id.
     */
    public static String showCertificationMultiplePicker( CPViewBase relativeView, CPViewBase anchorView, String orgId, ArrayList alreadySelectedCertificationIds, CPPopupPosition position, final ListBlock onSelectionDone ) {
        class ShowCertificationMultiplePickerClosure
        {
            public ListBlock multiSelectionBlock;
            public ArrayList items;
            public ArrayList multiSelectionList;
        }

        final ShowCertificationMultiplePickerClosure closure = new ShowCertificationMultiplePickerClosure();

        closure.multiSelectionBlock = onSelectionDone;
        HashMap currentCertificationIds = new HashMap();

        // A null or empty list leaves the map empty, so no item starts selected.
        if ( alreadySelectedCertificationIds != null && alreadySelectedCertificationIds.size() > 0 ) {
            int n = alreadySelectedCertificationIds.size();
            int i;
            String certId;
            for ( i = 0 ; i < n ; ++i ) {
                certId = ( String ) alreadySelectedCertificationIds.get( i );
                currentCertificationIds.put( certId, "" );
            }
        }

        closure.multiSelectionList = new ArrayList();
        ArrayUtility.addToCPReadOnlyList( closure.multiSelectionList, alreadySelectedCertificationIds );

        // The param is ignored; the block reads closure.items, which is assigned below before the
        // popup is shown and so before any click can run it.
        ObjectBlock onSelection = new ObjectBlock(){
            public void invoke( Object param ) {
                RVCertificationAppHelper.updateMultiSelectionList( closure.multiSelectionList, closure.items );
            }
        };

        closure.items = null;

        // Multi-selection mode makes each item's block return false, and the items show radio
        // indicators and allow multiple selection.
        closure.items = getAllCertificationItems( relativeView.getContextId(), orgId, currentCertificationIds, true, onSelection );

        String popupId = CPPopupManager.showList( relativeView, anchorView, closure.items, position, null, null );
        CPPopupManager.manager( relativeView.getContextId() ).subscribeToBeNotifiedWhenPopupCloses( popupId, new ExecutionBlock(){
            public void invoke() {
                // Receives the working list as last rebuilt, in item order, not in the order the
                // user clicked.
                closure.multiSelectionBlock.invoke( closure.multiSelectionList );

            }
        } );
        return popupId;
    }

    /**
     * Tries three sources in turn: the org id in the item's path, then the value under the "_op"
     * key with the org manager's id suffix appended, then the user's main org; the result is null
     * only for a null item or when all three fail.
     */
    public static String getOrgId( RevealDataCatalogItem item ) {
        if ( item == null )
            return null;

        // get the org id from the item
        String orgId = item.getOrgIdFromPath();

        if ( orgId == null ) {
            String docId = item.resolveStringForKey( "_op" );

            if ( docId != null ) {
                // if we were able to find the document id from the item, add the org id suffix to it to form the orgId
                orgId = docId + EMOrgManager.manager( item.getContextId() ).getIdSuffix();
            }
        }

        // if we were not able to find an orgId from the item, assign the users org
        if ( orgId == null ) {
            orgId = EMUserFile.resolveOrgId( item.getContextId() );
        }

        return orgId;

    }

    /**
     * Clears the target first, then adds the tag of every selected item in list order; since the
     * none item is always listed, it can be reported together with real levels.
     */
    private static void updateMultiSelectionList( ArrayList selectedItems, ArrayList viewItems ) {
        selectedItems.clear();
        int n = viewItems.size();
        int i;
        CPPopupListItem item;

        for ( i = 0 ; i < n ; ++i ) {
            item = ( CPPopupListItem ) ( viewItems.get( i ) );

            // Selection state is read from the items themselves, which the popup updates as the
            // user clicks.
            if ( item.getIsSelected() ) {
                selectedItems.add( item.tag );
            }
        }
    }

    /**
     * Builds items for gold, silver and bronze in that order, each only if the org enables it,
     * then always appends none; a null orgId means no settings, so only the none item is returned.
     * Example: an org enabling gold and bronze yields gold, bronze, none.
     */
    public static ArrayList getAllCertificationItems( final String contextId, String orgId, final HashMap currentCertificationIds, final boolean multiSelection, final ObjectBlock onSelectionDone ) {
        class GetAllCertificationItemsClosure
        {
            public boolean multiSelection;
            public ObjectBlock selectCertification;
        }
        final GetAllCertificationItemsClosure closure = new GetAllCertificationItemsClosure();

        closure.multiSelection = multiSelection;
        closure.selectCertification = onSelectionDone;

        OrgCertificationSettings orgSettings = ( orgId == null ) ? null : OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );

        CancellableObjectBlock block = new CancellableObjectBlock(){
            // Every item shares this block; the tag given to it is forwarded to the caller's
            // callback.
            public boolean invoke( Object tag ) {
                closure.selectCertification.invoke( tag );
                // True in single mode and false in multi mode, so only single selection ends the
                // interaction on the first pick.
                return !closure.multiSelection;
            }
        };

        ArrayList certificationItems = new ArrayList();

        if ( orgSettings != null && orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
            certificationItems.add( createCertificationItem( contextId, RVCertificationHelper.CERTIFICATION_ID_GOLD, orgSettings, currentCertificationIds, closure.multiSelection, block ) );
        }

        if ( orgSettings != null && orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
            certificationItems.add( createCertificationItem( contextId, RVCertificationHelper.CERTIFICATION_ID_SILVER, orgSettings, currentCertificationIds, closure.multiSelection, block ) );
        }

        if ( orgSettings != null && orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
            certificationItems.add( createCertificationItem( contextId, RVCertificationHelper.CERTIFICATION_ID_BRONZE, orgSettings, currentCertificationIds, closure.multiSelection, block ) );
        }

        // the "none" level is always listed, last
        certificationItems.add( createCertificationItem( contextId, RVCertificationHelper.CERTIFICATION_ID_NONE, null, currentCertificationIds, closure.multiSelection, block ) );
        return certificationItems;
    }


    /**
     * Shared by both pickers: none gets the localized none text, other levels the org description
     * or a single space when blank; the item starts selected when its id is a key in the map.
     */
    private static CPPopupListItem createCertificationItem( final String contextId, final String certId, OrgCertificationSettings orgSettings, HashMap currentCertificationIds, final boolean multiSelection, CancellableObjectBlock block ) {
        String desc = certId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) ? NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone ) : RVCertificationAppHelper.getLevelDescriptionForItem( orgSettings, certId );
        CPPopupListItem item = new CPPopupListItem( contextId, RVCertificationAppHelper.getCertificationLevelIcon( certId ), 0, desc, currentCertificationIds.containsKey( certId ), certId, block );
        if ( !certId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) ) {
            // Only real levels switch off text-colour matching; the none item keeps the list
            // item's default.
            item.textColorMatchesIcon = false;
        }
        item.allowMultipleSelection = multiSelection;
        // The radio indicator is shown only in multi mode, where several items can be checked at
        // once.
        item.alwaysShowRadialSelectionIndicator = multiSelection;
        return item;
    }

    /**
     * Assigns the certification icon to the button, colored with the theme's foreground color.
     * @param orgId The ID of the organization for which the certification level/icon should be applied on the button. The organizations certification settings are used to get a description of the certification level.
     * @param certificationId The ID of the certification level
     * @param button The button on which the icon and color should be applied.
     * @param certificationLevelDescriptionAsText true/false to indicate whether the description of the certification level should be applied as text for the button
     */
    public static void applyCertificationOnButton( String contextId, String orgId, String certificationId, CPIconLabelButton button, boolean certificationLevelDescriptionAsText ) {
        // Only with the flag set does the button carry text; non-none levels read the description
        // directly from the org settings.
        if ( certificationLevelDescriptionAsText ) {
            String desc = certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) ? NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone ) : OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId ).getCertificationLevelDescription( certificationId );
            button.setText( desc );
        } else {
            button.setText( null );
        }

        button.setColor( ThemeManager.theme( contextId ).getForegroundColor().getNative() );
        // The icon comes from the current-level item, so unrecognized ids get the not-certified
        // icon, as in getCertificationLevelIcon.
        button.setIcon( getCurrentCertificationItem( contextId, orgId, certificationId ).icon );
        button.getIconView().render( false );
        button.triggerSizeChanged();

    }

    /**
     * Creates the helper holding the certification levels the user may pick for the org.
     * @return helper holding the list items for the popup
     * @param orgId The ID of the organization from which the list of certification levels should be displayed
     */
    public static RVChangeCertificationHelper getCertificationItems( String contextId, String orgId, String certificationId, final StringObjectBlock onSelectionDone, boolean emilyChatAllowed, Boolean aiModeSelected, ExecutionBlock onAIModeSwitch, boolean aiModeSwitchedOff ) {
        // Offers the user's own level and every level below it, each only if the org enables it,
        // then always none, then AI items for gold users when the chat menu applies. Example: a
        // silver user in an org enabling all three sees silver, bronze, none. certificationId must
        // be non-null, since equals is called on it.
        class GetCertificationItemsClosure
        {
            public RVChangeCertificationHelper helper;
        }

        final GetCertificationItemsClosure closure = new GetCertificationItemsClosure();

        // The user's permissions decide the ceiling; the levels the org enables are applied per
        // item below.
        String userCertificationId = getUserHighestCertificationLevel( contextId, orgId );

        // get org settings to know what levels should be enabled
        OrgCertificationSettings orgSettings = OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );

        // Both the caller's flag and the app's chat support must be true for the AI menu to
        // appear.
        boolean shouldShowAIConfigMenu = emilyChatAllowed && EMApplicationInfo.appInfo( contextId ).getSupportsEmilyChat();
        closure.helper = new RVChangeCertificationHelper( contextId, shouldShowAIConfigMenu, certificationId, aiModeSelected, onSelectionDone );

        // At most one of these three is true; a user at none gets all three false and so sees only
        // the none item.
        boolean shouldShowGold = userCertificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD );
        boolean shouldShowSilver = userCertificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER );
        boolean shouldShowBronze = userCertificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE );

        CancellableObjectBlock callback = new CancellableObjectBlock(){

            public boolean invoke( Object param ) {
                String certId = ( String ) param;
                // The helper's answer to the level change is returned as the block's result, so
                // the helper decides what happens after each pick.
                return closure.helper.onCertificationChanged( certId );
            }
        };

        if ( shouldShowGold ) {
            if ( orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, getCertificationLevelIcon( RVCertificationHelper.CERTIFICATION_ID_GOLD ), 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_GOLD ),
                        certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ), RVCertificationHelper.CERTIFICATION_ID_GOLD, callback );
                levelItem.textColorMatchesIcon = false;
                closure.helper.getItems().add( levelItem );
            }
        }

        // Gold users also see silver, which is the cascade that lets a user grant any level up to
        // their own.
        if ( shouldShowGold || shouldShowSilver ) {
            if ( orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, getCertificationLevelIcon( RVCertificationHelper.CERTIFICATION_ID_SILVER ), 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_SILVER ),
                        certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ), RVCertificationHelper.CERTIFICATION_ID_SILVER, callback );
                levelItem.textColorMatchesIcon = false;
                closure.helper.getItems().add( levelItem );
            }
        }

        if ( shouldShowGold || shouldShowSilver || shouldShowBronze ) {
            if ( orgSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, getCertificationLevelIcon( RVCertificationHelper.CERTIFICATION_ID_BRONZE ), 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_BRONZE ),
                        certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ), RVCertificationHelper.CERTIFICATION_ID_BRONZE, callback );
                levelItem.textColorMatchesIcon = false;
                closure.helper.getItems().add( levelItem );
            }
        }

        // None is always offered, after the levels and before any AI items.
        closure.helper.getItems().add( new CPPopupListItem( contextId, getCertificationLevelIcon( RVCertificationHelper.CERTIFICATION_ID_NONE ), 0, NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone ), certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ), RVCertificationHelper.CERTIFICATION_ID_NONE, callback ) );

        // AI items are limited to gold users, on top of the chat flag checked above.
        if ( shouldShowGold && shouldShowAIConfigMenu ) {
            closure.helper.addAIItems( aiModeSelected, onAIModeSwitch, aiModeSwitchedOff );
        }

        return closure.helper;
    }

    /**
     * Builds a selected item with no block, for read-only display; null or any unrecognized id
     * becomes the none item with the none tag.
     */
    public static CPPopupListItem getCurrentCertificationItem( String contextId, String orgId, String certificationId ) {
        OrgCertificationSettings orgSettings = OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );

        PathIcon icon = getCertificationLevelIcon( certificationId );

        if ( certificationId != null ) {
            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, icon, 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_GOLD ), true, RVCertificationHelper.CERTIFICATION_ID_GOLD, null );
                levelItem.textColorMatchesIcon = false;
                return levelItem;
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, icon, 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_SILVER ), true, RVCertificationHelper.CERTIFICATION_ID_SILVER, null );
                levelItem.textColorMatchesIcon = false;
                return levelItem;
            }

            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                CPPopupListItem levelItem = new CPPopupListItem( contextId, icon, 0, getLevelDescriptionForItem( orgSettings, RVCertificationHelper.CERTIFICATION_ID_BRONZE ), true, RVCertificationHelper.CERTIFICATION_ID_BRONZE, null );
                levelItem.textColorMatchesIcon = false;
                return levelItem;
            }
        }

        return new CPPopupListItem( contextId, icon, 0, NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone ), true, RVCertificationHelper.CERTIFICATION_ID_NONE, null );
    }

    /**
     * A null settings object or a blank description yields a single space, so each item still gets
     * non-blank text.
     */
    public static String getLevelDescriptionForItem( OrgCertificationSettings orgSettings, String certificationId ) {
        String desc = ( orgSettings == null ) ? null : orgSettings.getCertificationLevelDescription( certificationId );
        return CPStringUtility.isBlank( desc ) ? " " : desc;
    }


    /**
     * Returns a list of certification levels enabled by the organization of the logged in user. 
     * @return An array with ids for certification levels enabled
     */
    public static ArrayList getEnabledCertificationLevels( String contextId ) {
        // Uses the user's main org; returns an empty list when the user has no org or no settings,
        // and never includes none. Example: gold and bronze enabled gives [gold, bronze].
        ArrayList enabledLevels = new ArrayList();
        OrgCertificationSettings certificationSettings = null;
        String orgId = getMainOrgForUser( contextId );

        if ( orgId != null ) {
            certificationSettings = OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );
        }

        if ( certificationSettings != null ) {
            if ( certificationSettings != null && certificationSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
                enabledLevels.add( RVCertificationHelper.CERTIFICATION_ID_GOLD );
            }

            if ( certificationSettings != null && certificationSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                enabledLevels.add( RVCertificationHelper.CERTIFICATION_ID_SILVER );
            }

            if ( certificationSettings != null && certificationSettings.isCertificationLevelEnabled( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                enabledLevels.add( RVCertificationHelper.CERTIFICATION_ID_BRONZE );
            }
        }

        return enabledLevels;
    }

    /**
     * Opens the team settings for the org on its "catalog" sub-item, the same page
     * sendRequestAccess links owners to.
     */
    public static void showCertificationSettings( String contextId, String orgId ) {
        EMTeamSettingsNavigationItem teamSettingsNavigationItem = new EMTeamSettingsNavigationItem( contextId, orgId );
        teamSettingsNavigationItem.setSubItemPath( "catalog" );
        teamSettingsNavigationItem.showMedium();
    }

    /**
     * Returns the description of the given level in the certification settings of the given org 
     * @param levelId the levelId to get the description for (gold, silver or bronze)
     * @param orgId the orgId of the org to get the description from 
     * @return the description of the level - or null if a description has not been provided
     */
    public static String getCertificationLevelDescription( String contextId, String orgId, String levelId ) {
        // Null or the none id gives the localized none string without touching settings; a null
        // orgId or missing settings gives null.
        String levelDescription;

        if ( ( levelId == null ) || levelId.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) ) {
            levelDescription = NativeEMLocalizeUtil.localize( EMLocalizationKeys.certificationNone );
        } else if ( orgId != null ) {
            OrgCertificationSettings certificationSettings = OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );

            if ( certificationSettings == null )
                return null;

            levelDescription = certificationSettings.getCertificationLevelDescription( levelId );
        } else {
            levelDescription = null;
        }

        return levelDescription;
    }

    /**
     * certificationId must be non-null, as equals is called on it; any id other than the three
     * levels gets the theme's subtle colour.
     */
    public static CPThemeColor getColorForCertification( String contextId, String certificationId ) {
        if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
            return ( ThemeManager.theme( contextId ) ).getGoldColor();
        } else if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
            return ( ThemeManager.theme( contextId ) ).getSilverColor();
        } else if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
            return ( ThemeManager.theme( contextId ) ).getBronzeColor();
        } else {
            return ( ThemeManager.theme( contextId ) ).getSubtleColor();
        }
    }

    /**
     * Null or an unrecognized role maps to none, so every input yields one of the four level ids.
     */
    public static String getCertificationIdFromRole( String role ) {
        if ( role == null ) {
            return RVCertificationHelper.CERTIFICATION_ID_NONE;
        }

        if ( role.equals( EMMember.certificationRoleTypeGold ) ) {
            return RVCertificationHelper.CERTIFICATION_ID_GOLD;
        } else if ( role.equals( EMMember.certificationRoleTypeSilver ) ) {
            return RVCertificationHelper.CERTIFICATION_ID_SILVER;
        } else if ( role.equals( EMMember.certificationRoleTypeBronze ) ) {
            return RVCertificationHelper.CERTIFICATION_ID_BRONZE;
        } else {
            return RVCertificationHelper.CERTIFICATION_ID_NONE;
        }
    }

    /**
     * Inverse of getCertificationIdFromRole for the three levels; null and unrecognized ids map to
     * the none role, so a round trip of gold gives gold and of an unknown id gives none.
     */
    public static String getCertificationRole( String certificationId ) {
        if ( certificationId == null ) {
            return EMMember.certificationRoleTypeNone;
        } else if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
            return EMMember.certificationRoleTypeGold;
        } else {
            if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) ) {
                return EMMember.certificationRoleTypeSilver;
            } else if ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ) {
                return EMMember.certificationRoleTypeBronze;
            } else {
                return EMMember.certificationRoleTypeNone;
            }
        }
    }

    /**
     * Returns false without loading settings when orgId is null or the user belongs to no org.
     */
    public static boolean isCertificationEnabled( String contextId, String orgId ) {
        if ( ( orgId != null ) && isCertificationFeatureAvailable( contextId ) ) {
            return OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId ).isCertificationEnabled();
        } else {
            return false;
        }
    }

    /**
     * Returns true if the level is enabled for the org. 
     * @param orgId The ID of the organization for which the certification level should be checked
     * @param certificationId The ID of the level to check for
     */
    public static boolean isCertificationLevelEnabled( String contextId, String orgId, String certificationId ) {
        // A null orgId or missing settings both count as not enabled.
        if ( orgId == null ) {
            return false;
        }
        OrgCertificationSettings settings = OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId );

        return ( settings != null && settings.isCertificationLevelEnabled( certificationId ) );
    }

    /**
     * Returns TRUE if the user can administer the org
     * @return true if org admin, otherwise false.
     */
    public static boolean userCanEnableCertification( String contextId, String orgId ) {
        // Admin rights are checked on the org document; false when the feature is unavailable or
        // the document cannot be found.
        if ( isCertificationFeatureAvailable( contextId ) ) {
            LinkedDocument orgDocument = EMOrgManager.manager( contextId ).getDocumentOrInfo( orgId );
            return orgDocument != null && EMUserFileManager.canAdmin( orgDocument );
        } else {
            return false;
        }

    }

    /**
     * returns true if the user's certification level allows changing the given certification level
     * @param certificationId the id to map to the permission to check
     * @param orgId the org id to resolve the permission for
     * @return true if the user can manage the level
     */
    public static boolean userCanModifyCertification( String contextId, String orgId, String certificationId ) {
        // Precondition: settings must exist for orgId, since isCertificationEnabled is called on
        // the result directly; showCertificationPicker ensures this by checking
        // isCertificationEnabled first.
        if ( !OrgCertificationSettings.getOrgCertificationSettings( contextId, orgId ).isCertificationEnabled() ) {
            return false;
        }

        String userLevel = getUserHighestCertificationLevel( contextId, orgId );

        // Gold users may modify any level. Examples for the rest: a user at none gets false for
        // every target; a silver user gets true for silver, bronze and none but false for gold; a
        // bronze user gets true for bronze and none, false for silver and gold. certificationId
        // must be non-null past this point.
        if ( userLevel.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) {
            return true;
        }

        // users without a level cannot modify, non-gold users cannot touch gold, and bronze users cannot touch silver
        return ( userLevel.equals( RVCertificationHelper.CERTIFICATION_ID_NONE ) || ( ( certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_GOLD ) ) ) ) ? false : userLevel.equals( RVCertificationHelper.CERTIFICATION_ID_BRONZE ) ? !certificationId.equals( RVCertificationHelper.CERTIFICATION_ID_SILVER ) : true;
    }

    /**
     * Notifies the org's validated owners that access is requested, with a link to the org's
     * catalog settings and the user's message, while a progress indicator is shown on the view.
     */
    public static void sendRequestAccess( CPViewBase relativeView, String orgId, String message ) {
        class SendRequestAccessClosure
        {
            public CPViewBase relativeView;
        }
        final SendRequestAccessClosure closure = new SendRequestAccessClosure();

        closure.relativeView = relativeView;
        LinkedDocument orgInfo = EMOrgManager.manager( closure.relativeView.getContextId() ).getDocumentOrInfo( orgId );
        ArrayList suggestedMembers = EMMemberManager.getListOfSuggestedMembers( closure.relativeView.getContextId(), orgId, false, false );

        // Only validated members whose role is owner receive the request.
        ArrayList ownerMembers = RVCertificationAppHelper.getValidatedMembersWithRole( suggestedMembers, EMMember.roleTypeOwner );
        ArrayList documentLinks = new ArrayList();
        int n = ownerMembers.size();
        int i;
        EMMember currentMember;
        DocumentLink currentDocumentLink;

        for ( i = 0 ; i < n ; ++i ) {
            currentMember = ( EMMember ) ( ownerMembers.get( i ) );
            // Each owner becomes a user-file document link, used as the notification recipients
            // list.
            currentDocumentLink = new DocumentLink( currentMember.getIdentifier(), null, DocumentLink.documentTypeUserFile );
            documentLinks.add( currentDocumentLink );

        }

        // The link points at the catalog page of the org's workspace settings, where
        // showCertificationSettings also leads.
        String localInlineUrl = EMOpenWorkspaceSettingsNavigationItem.resolveLocalUrl( closure.relativeView.getContextId(), orgId, "catalog" );
        EMNotificationMessage notification = new EMNotificationMessage( closure.relativeView.getContextId(), RVNavigationConstants.notificationsRevealDataCatalogItemGroupId, EMNotificationManager.catalogCertificationRequestAccess, orgInfo, documentLinks, null, localInlineUrl,
                orgInfo.getDocType(), message );

        // progress is shown on the view the request was made from
        ProgressHelper.showProgress( closure.relativeView, "", null, false, true );

        // The success and failure blocks both hide the progress shown above before showing their
        // own message, so the indicator never outlives the request.
        EMNotificationManager.sendDocumentEditorsNotification( closure.relativeView.getContextId(), notification, new ExecutionBlock(){

            public void invoke() {
                ProgressHelper.hideProgress( closure.relativeView, true );
                CPPopupManager.notifyPositiveMessage( closure.relativeView, NativeEMLocalizeUtil.localize( EMLocalizationKeys.requestSent ), null, null );

            }
        }, new ObjectBlock(){

            public void invoke( Object param ) {
                ProgressHelper.hideProgress( closure.relativeView, true );
                CPPopupManager.notifyErrorMessage( closure.relativeView, NativeEMLocalizeUtil.localize( EMLocalizationKeys.sendRequestFailed ), null, null );
            }
        } );

    }

    /**
     * Keeps, in input order, members that are validated and whose role equals the given one;
     * members with a null role are skipped and an empty input gives an empty list.
     */
    private static ArrayList getValidatedMembersWithRole( ArrayList members, String role ) {
        ArrayList validatedMembers = new ArrayList();
        int n = members.size();
        int i;
        EMMember currentMember;

        for ( i = 0 ; i < n ; ++i ) {
            currentMember = ( EMMember ) ( members.get( i ) );

            if ( currentMember.getValidated() && currentMember.getRole() != null && currentMember.getRole().equals( role ) ) {
                validatedMembers.add( currentMember );
            }
        }

        return validatedMembers;
    }

    /**
     * get the highest certification level, for the specified user and org
     * @param orgId the org id to find the permission for the logged in user
     * @return the id representing the highest level of certification the user can see for the org (or none)
     */
    public static String getUserHighestCertificationLevel( String contextId, String orgId ) {
        // Checks gold, then silver, then bronze, so a user holding several levels for the org gets
        // the highest; with no permissions or no values for the org the result is none.
        UserPermissions permissions = EMUserFileManager.resolvePermissions( contextId );
        EMCertificationPermissionValues certificationPermissions = ( permissions == null ) ? null : permissions.getCertificationPermissions().getPermissionValues( orgId );

        if ( certificationPermissions != null ) {
            if ( certificationPermissions.isGold() ) {
                return RVCertificationHelper.CERTIFICATION_ID_GOLD;
            } else if ( certificationPermissions.isSilver() ) {
                return RVCertificationHelper.CERTIFICATION_ID_SILVER;
            } else if ( certificationPermissions.isBronze() ) {
                return RVCertificationHelper.CERTIFICATION_ID_BRONZE;
            }
        }

        return RVCertificationHelper.CERTIFICATION_ID_NONE;
    }

    /**
     * check if certification feature is available for the currently logged in user.
     * @return true if the user belongs to an org, false otherwise.
     */
    public static boolean isCertificationFeatureAvailable( String contextId ) {
        // Availability depends only on the user having a resolvable org, not on any org's
        // settings.
        return ( EMUserFile.resolveOrgId( contextId ) != null );
    }
}
