/*
 * Holds the app's session state in one shared instance and in static fields: sign-in status, the
 * sign-in manager, the navigation controller, the device token used for notification registration,
 * and timers that track user activity. The first call to utility() creates the instance and runs
 * one-time setup: it hooks UI activity into updateActivity, registers a date formatter, and
 * installs localized captions. launchApp must run first, because it stores the manager and creates
 * the navigation controller that signedIn, signOut and getRootView rely on.
 * resolveRootViewController then shows either the sign-in screen or the signed-in root, depending
 * on whether a main token is stored. signedIn and signOut move between those states: they register
 * or unregister the device, start or reset activity tracking, and clear the caches of many
 * managers. Most product and configuration getters simply forward to the sign-in manager, so they
 * need it to be set.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Internal utility class.
 *
 */
class EMUtility implements OAuthDelegate
{
    /**
     * The context id is ignored; this behaves exactly like the no-argument constructor.
     */
    public EMUtility(String contextId) { this(); }

    public EMUtility()
    {
    }

    /**
     * Throttle gate for updateActivity. Each accepted update sets it to false, and it becomes true
     * again when the 10-second delayed timer fires or when clearActivity runs.
     */
    static boolean _canUpdateIsActive;
    /**
     * One-shot timer that reopens the update gate 10 seconds after an accepted activity update.
     */
    static CPTimer _delayedIsActive;

    /**
     * Cached device token. getDeviceId loads it lazily from long-term storage, and
     * setPlatformAndDeviceId replaces it when a new token arrives.
     */
    static String _deviceId;

    /**
     * Inactivity timer that updateActivity starts with INACTIVITY_TIMEOUT. When it fires, it calls
     * markInactive; resetActivity stops it.
     */
    static CPTimer _activityTimer;
    /**
     * UTC seconds of the last accepted activity update. A value of -1 (set by clearActivity) makes
     * isActive return false.
     */
    static long _lastActivity;

    /**
     * Lazily created shared instance that holds the instance fields, such as _manager, _nav and
     * the listener map.
     */
    static EMUtility _utility;

    /**
     * Ignores contextId and returns the single shared instance.
     */
    public static EMUtility utility(String contextId) { return utility(); }

    /**
     * _utility is assigned before the setup calls run, so any code those calls reach that calls
     * utility() gets the existing instance and does not repeat the setup.
     */
    public static EMUtility utility()
    {
        if (_utility == null)
        {
            _utility = new EMUtility();
            _canUpdateIsActive = true;
            // The timers exist only after this first call, which is why clearActivity and
            // resetActivity check them for null before stopping them.
            _delayedIsActive = new CPTimer();
            _activityTimer = new CPTimer();

            // From here on, user interaction drives updateActivity, which does nothing unless the
            // user is signed in and the gate is open.
            registerActivityInterceptor();

            CPDateTime.registerDateTimeFormatter(new EMDateTimeFormatProvider());

            // The captions are looked up once, when the instance is first created, so they keep
            // the localization that was in effect at that moment.
            registerResourceHandlers();
        }

        return _utility;
    }

    /**
     * Builds maps from control keys to localized text and hands them to the emoji picker and the
     * rich text toolbar. It also sets the search hint.
     */
    private static void registerResourceHandlers()
    {
        HashMap<String, String> localizedHeaders = new HashMap<String, String>();
        // Emoji section headers use the manager's own key as the localization key. The toolbar
        // captions below instead map each toolbar key to a separate EMLocalizationKeys entry.
        localizedHeaders.put(CPEmojiManager.ACTIVITIES_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.ACTIVITIES_KEY));
        localizedHeaders.put(CPEmojiManager.ANIMALS_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.ANIMALS_KEY));
        localizedHeaders.put(CPEmojiManager.FLAGS_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.FLAGS_KEY));
        localizedHeaders.put(CPEmojiManager.FOOD_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.FOOD_KEY));
        localizedHeaders.put(CPEmojiManager.OBJECTS_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.OBJECTS_KEY));
        localizedHeaders.put(CPEmojiManager.SMILEYS_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.SMILEYS_KEY));
        localizedHeaders.put(CPEmojiManager.SYMBOLS_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.SYMBOLS_KEY));
        localizedHeaders.put(CPEmojiManager.TRAVEL_KEY, NativeEMLocalizeUtil.localize(CPEmojiManager.TRAVEL_KEY));
        CPEmojiManager.registerSectionHeaders(localizedHeaders);

        HashMap<String, String> captions = new HashMap<String, String>();
        captions.put(CPRichTextEditorToolbar.NOHIGHLIGHT_CAPTIONKEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noHighlight));
        captions.put(CPRichTextEditorToolbar.AUTOMATIC_CAPTIONKEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.automatic));
        captions.put(CPRichTextEditorToolbar.BOLD_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarBold));
        captions.put(CPRichTextEditorToolbar.ITALIC_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarItalic));
        captions.put(CPRichTextEditorToolbar.UNDERLINE_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarUnderline));
        captions.put(CPRichTextEditorToolbar.STRIKETHROUGH_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarStrikeThrough));
        captions.put(CPRichTextEditorToolbar.HIGHLIGHT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarHighlight));
        captions.put(CPRichTextEditorToolbar.FONTCOLOR_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarFontColor));
        captions.put(CPRichTextEditorToolbar.LISTS_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarLists));
        captions.put(CPRichTextEditorToolbar.UNORDEREDLIST_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarBulletedList));
        captions.put(CPRichTextEditorToolbar.ORDEREDLIST_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarNumberedList));
        captions.put(CPRichTextEditorToolbar.FONTSTYLE_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarFontStyle));
        captions.put(CPRichTextEditorToolbar.PARAGRAPH_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarParagraph));
        captions.put(CPRichTextEditorToolbar.MONOSPACE_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarMonospace));
        captions.put(CPRichTextEditorToolbar.HEADING1_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarHeading1));
        captions.put(CPRichTextEditorToolbar.HEADING2_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarHeading2));
        captions.put(CPRichTextEditorToolbar.HEADING3_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarHeading3));
        captions.put(CPRichTextEditorToolbar.FONTSIZE_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarFontSize));
        captions.put(CPRichTextEditorToolbar.FONTSIZELARGE_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarLarge));
        captions.put(CPRichTextEditorToolbar.FONTSIZEMEDIUM_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarMedium));
        captions.put(CPRichTextEditorToolbar.FONTSIZESMALL_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarSmall));
        captions.put(CPRichTextEditorToolbar.CLEARFORMATTING_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarClearFormatting));
        captions.put(CPRichTextEditorToolbar.URL_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarURL));
        captions.put(CPRichTextEditorToolbar.EMOJI_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarEmoji));
        captions.put(CPRichTextEditorToolbar.ALIGNMENT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarAlignment));
        captions.put(CPRichTextEditorToolbar.ALIGNLEFT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarAlignLeft));
        captions.put(CPRichTextEditorToolbar.ALIGNCENTER_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarAlignCenter));
        captions.put(CPRichTextEditorToolbar.ALIGNRIGHT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarAlignRight));
        captions.put(CPRichTextEditorToolbar.INDENTPARENT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarIndent));
        captions.put(CPRichTextEditorToolbar.INDENT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarIncreaseIndent));
        captions.put(CPRichTextEditorToolbar.UNDENT_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarDecreaseIndent));
        captions.put(CPRichTextEditorToolbar.DIVIDER_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarDivider));
        captions.put(CPRichTextEditorToolbar.UNDO_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarUndo));
        captions.put(CPRichTextEditorToolbar.REDO_KEY, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolbarRedo));
        CPRichTextEditorToolbar.registerCaptions(captions);

        // The search hint is written straight into a static field, so it applies to every search
        // cell created afterwards.
        CPSearchCell.searchHintText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis);
    }

    private static void registerActivityInterceptor()
    {
        // The interceptor block holds no state; every intercepted activity simply calls
        // updateActivity.
        UIUtility.registerActivityInterceptor(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                updateActivity();
            }
        });
    }

    /**
     * Decodes base64 image text into a Bitmap and caches the result by the full base64 string. The
     * cache key ignores preventScale, so the first call's flag decides which bitmap is returned
     * for that text until clearOutCaches drops the cache.
     */
    public static Bitmap resolveBase64Image(String base64, boolean preventScale)
    {
        // The cache is created lazily here because clearOutCaches sets it to null.
        if(_imageCache == null)
        {
            _imageCache = new HashMap<String, Bitmap>();
        }

        if(NativeDictionaryUtility.containsKey(_imageCache, base64))
        {
            return (Bitmap) _imageCache.get(base64);
        }
        
        Bitmap bitmap = NativeImageUtility.convertBase64StringToImage(base64, preventScale);

        // A failed decode (null) is not cached, so the same text is decoded again on the next
        // call.
        if(bitmap != null)
        {
            _imageCache.put(base64, bitmap);
        }

        return bitmap;
    }

    static HashMap _imageCache;

    /**
     * Session id sent with the inactive and re-active analytics events. updateActivity creates it
     * on first use, and clearOutCaches clears it, so the next session gets a new id.
     */
    private static String _sessionGuid;
    /**
     * Set by markInactive and consumed by the next accepted updateActivity, so the re-active event
     * is sent only once per inactive period.
     */
    private static boolean _userWentInActive;

    /**
     * True once registration succeeded, or when the incoming token already matches the stored one.
     * registerDevice needs it to be false, and unregisterDevice needs it to be true.
     */
    private static boolean _isDeviceRegistered;
    /**
     * The register and unregister requests in flight are kept here so clearOutCaches can cancel
     * them. The success and error callbacks set them back to null.
     */
    static Request _unregisterDeviceReq;
    static Request _registerDeviceReq;

    /**
     * Resets the shared managers and this class's caches. Only the member manager, the offline
     * detector and the thumbnail manager receive clearUserData. _isSignedIn and
     * _isDeviceRegistered are left unchanged here.
     */
    public static void clearOutCaches(boolean clearUserData)
    {
        EMApplicationInfo.resetNavigationItems();
        EMManager.reset();
        EMOnBoardingManager.manager().reset();
        EMPaywallManager.reset();
        EMLicenseManager.reset();
        EMFileUploadManager.reset();
        EMPinFileManager.reset();
        EMNotificationManager.reset();
        CPDroppableViewManager.reset();
        EMEmailContactsManager.reset();
        EMMemberManager.reset(clearUserData);
        EMOfflineDetector.reset(clearUserData);
        EMApplicationManager.reset();
        EMSoftNotificationManager.reset();
        SystemThemeManager.reset();
        EMThumbnailManager.manager().reset(clearUserData);
        EMDownloadFileManager.reset();
        EMVersionManager.reset();
        EMFeaturesUtility.reset();
        _imageCache = null;

        _sessionGuid = null;
        _userWentInActive = false;

        // Pending device requests are cancelled and dropped, so a request started later starts
        // from a clean slot.
        if (_registerDeviceReq != null)
        {
            _registerDeviceReq.cancel();
            _registerDeviceReq = null;
        }

        if (_unregisterDeviceReq != null)
        {
            _unregisterDeviceReq.cancel();
            _unregisterDeviceReq = null;
        }

        // The listener map is set to null, not just emptied. getOnIsActiveChangedRegisteredBlocks
        // recreates an empty map on its next use, so earlier listeners must register again.
        if (utility()._onIsActiveChangedRegisteredBlocks != null)
        {
            utility()._onIsActiveChangedRegisteredBlocks.clear();
            utility()._onIsActiveChangedRegisteredBlocks = null;
        }
    }

    /**
     * Navigation controller created by launchApp. signedIn uses it without a null check, while
     * signOut checks for null first.
     */
    CPNavigationViewController _nav;

    /**
     * The manager must be stored before resolveRootViewController runs, because that method reads
     * _manager to pick the first controller.
     */
    public static CPNavigationViewController launchApp(EMSignInManager manager)
    {
        EMUtility utility = utility();

        setSignInManager(manager);
        CPViewController rootVC = utility.resolveRootViewController();
        utility._nav = new CPNavigationViewController(rootVC);
        return utility._nav;
    }

    /**
     * Sign-in manager. The product, configuration, version and OAuth key lookups below all forward
     * to it, so they need launchApp or setSignInManager to have run first.
     */
    EMSignInManager _manager;

    public static void setSignInManager(EMSignInManager manager)
    {
        utility()._manager = manager;
    }

    public static EMSignInManager signInManager()
    {
        return utility()._manager;
    }

    public static EMSignInManager signInManager(String contextId) { return signInManager(); }

    boolean _largeScreenMode;

    public static void setIsLargeScreenMode(boolean value)
    {
        utility()._largeScreenMode = value;
    }

    public static boolean isLargeScreenMode()
    {
        return utility()._largeScreenMode;
    }

    /**
     * Set by resolveRootViewController when a main token is stored, or by signedIn, and cleared in
     * signOut. It gates activity tracking, device registration, reload and the update toast.
     */
    static boolean _isSignedIn;

    public static boolean isSignedIn()
    {
        return _isSignedIn;
    }

    /**
     * Active means an accepted update within the last 90 seconds. For example, with _lastActivity
     * at 1000, the result is true at 1089 (89 < 90) and false at 1090.
     */
    public static boolean isActive()
    {
        if(_lastActivity == -1)
        {
            return false;
        }

        return CPDateTime.nowUTC().getTimeInSeconds() - _lastActivity < 90;
    }

    /**
     * Maps each uid returned by registerOnIsActiveChanged to its ExecutionBoolBlock.
     */
    HashMap _onIsActiveChangedRegisteredBlocks;

    private HashMap getOnIsActiveChangedRegisteredBlocks()
    {
        if(_onIsActiveChangedRegisteredBlocks == null)
        {
            _onIsActiveChangedRegisteredBlocks = new HashMap();
        }
        return _onIsActiveChangedRegisteredBlocks;
    }

    /**
     * The block goes into this instance's map, but deviceBecameActive reads the map of the
     * instance from utility(), so only blocks registered on that shared instance get called. The
     * returned uid is the handle for unregistering.
     */
    public String registerOnIsActiveChanged(ExecutionBoolBlock block)
    {
        String uid = NativeStringUtility.generateUID();
        getOnIsActiveChangedRegisteredBlocks().put(uid, block);
        return uid;
    }

    /**
     * An unknown or already removed uid is ignored.
     */
    public void unregisterOnIsActiveChanged(String uid)
    {
        HashMap map = utility().getOnIsActiveChangedRegisteredBlocks();

        if (NativeDictionaryUtility.containsKey(map, uid))
        {
            NativeDictionaryUtility.removeValue(map, uid);
        }
    }

    /**
     * Handles only an expired main refresh token: it logs the error, signs out and returns true.
     * Any other error type returns false so the caller deals with it.
     */
    public static boolean handleError(CPViewBase sender, IRequest request, CloudError error)
    {
        if (error.getErrorType() == CloudErrorType.IGREFRESH_TOKEN)
        {
            LoggerFactory.getInstance().getLogger()
                    .info("Sign-out because the main refresh token has expired. Details: {}", error);
            signOut();
        }
        else
        {
            return false;
        }

        return true;
    }

    PathIcon _navBarAppLogo;

    public static void setNavBarLogo(PathIcon value)
    {
        utility()._navBarAppLogo = value;
    }

    public static PathIcon getNavBarLogo()
    {
        return utility()._navBarAppLogo;
    }

    PathIcon _navBarAppLogoSmall;

    public static void setNavBarLogoSmall(PathIcon value)
    {
        utility()._navBarAppLogoSmall = value;
    }

    public static PathIcon getNavBarLogoSmall()
    {
        return utility()._navBarAppLogoSmall;
    }

    /**
     * Like the other forwarders below, this throws a NullPointerException if no sign-in manager
     * has been set.
     */
    public static EMProductType getProductType()
    {
        return utility()._manager.getProductType();
    }

    public static String getProductName()
    {
        return utility()._manager.getProductName();
    }

    public static String getProductName(String contextId) { return getProductName(); }

    public static String getRedirectUrl()
    {
        return utility()._manager.getRedirectURL();
    }

    public static LorvotorRequestsConfiguration getConfiguration(String key)
    {
        return utility()._manager.getConfiguration(key);
    }

    public static String parseWebUrl(String url)
    {
        int startIndex = NativeStringUtility.indexOf(url, "=") + 1;
        String token = NativeStringUtility.substring(url, startIndex, url.length() - startIndex);
        return NativeRequestUtility.utility().uRLDecodeString(token);
    }

    public static CPViewBase rootView(String contextId) { return getRootView(); }

    public static EMApplicationInfo appInfo(String contextId) { return EMApplication.getAppInfo(); }

    /**
     * Until launchApp creates _nav, the view returned is the externally set defaultRootView. After
     * that, it is the view of the navigation controller's root controller.
     */
    public static CPViewBase getRootView()
    {
        if (utility()._nav == null)
        {
            return defaultRootView;
        }
        else
        {
            return ((CPViewController)(utility()._nav.getRootViewController())).getView();
        }
    }

    public static CPViewBase defaultRootView;

    public static boolean isLoaded;

    /**
     * Appends the product name, app version and window size to the platform's list. The window
     * size is written as "width : height", for example "1280 : 800". This needs the manager and a
     * root view.
     */
    public static ArrayList getSystemInfo()
    {
        ArrayList collection = PlatformInfo.getSystemInformation();

        collection.add(new CPKeyedObject("Product", getProductName()));
        collection.add(new CPKeyedObject("Version", EMApplication.getAppInfo().getVersion()));
        collection.add(new CPKeyedObject("Window size", getRootView().getCurrentWidth() + " : " + getRootView().getCurrentHeight()));

        return collection;
    }

    /**
     * Replaces every "%P" in the localized text with the product name. For example, "Welcome to
     * %P" becomes "Welcome to " followed by the product name.
     */
    public static String localizeProductString(String key)
    {
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(key), "%P", getProductName());
    }

    public static String localizeProductString(String contextId, String key) { return localizeProductString(key); }

    /**
     * Same "%P" substitution, but with the caller's value instead of the product name.
     */
    public static String localizeStringWithParam(String key, String value)
    {
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(key), "%P", value);
    }

    public static String getPlatformName()
    {
        return getPlatformName(PlatformInfo.getType());
    }

    /**
     * Returns the EMLocalizationKeys constant for the platform without passing it through
     * localize. Any platform type not listed here yields null.
     */
    public static String getPlatformName(PlatformType platformType)
    {
        if (platformType == PlatformType.ANDROID)
        {
            return EMLocalizationKeys.android;
        }
        if (platformType == PlatformType.I_OS)
        {
            return EMLocalizationKeys.iOS;
        }
        if (platformType == PlatformType.WEB)
        {
            return EMLocalizationKeys.web;
        }
        if (platformType == PlatformType.WPF)
        {
            return EMLocalizationKeys.windows;
        }
        if (platformType == PlatformType.MAC)
        {
            return EMLocalizationKeys.macOS;
        }

        return null;
    }

    /**
     * The device token is stored under a key that depends on the product: REVEAL uses its own key,
     * and every other product shares the second one.
     */
    public static String getStorageKey()
    {
        if(getProductType() == EMProductType.REVEAL)
        {
            return "revealDeviceToken";
        }
        else
        {
            return "splusDeviceToken";
        }
    }

    /**
     * If storage has nothing under the key, _deviceId stays null and the load is tried again on
     * the next call.
     */
    public static String getDeviceId()
    {
        if (_deviceId == null)
        {
            _deviceId = NativeLongTermStorageUtility.loadItemForKey(getStorageKey());
        }

        return _deviceId;
    }

    /**
     * The deviceToken must not be null, since equals is called on it. A token matching the stored
     * one counts as already registered and no request is sent. A different token is cached and
     * passed to registerDevice, which sends only while signed in and not yet registered.
     */
    public static void setPlatformAndDeviceId(String deviceToken)
    {
        if (deviceToken.equals(NativeLongTermStorageUtility.loadItemForKey(getStorageKey())))
        {
            _isDeviceRegistered = true;
        }
        else
        {
            _deviceId = deviceToken;
            registerDevice();
        }
    }

    /**
     * Stamps the activity time before notifying the socket manager. The device id sent may be null
     * if no token was ever stored.
     */
    public static void updateDeviceActivity()
    {
        String deviceId = getDeviceId();
        _lastActivity = CPDateTime.nowUTC().getTimeInSeconds();
        EMSocketManager.manager().sendDeviceActivty(deviceId);
    }

    /**
     * Calls every registered listener with true, but only while signed in. Iterating a snapshot of
     * the keys from getKeys and skipping null blocks keeps the loop independent of map lookups for
     * missing entries.
     */
    public static void deviceBecameActive()
    {
        if (_isSignedIn)
        {
            HashMap map = utility().getOnIsActiveChangedRegisteredBlocks();
            ArrayList keys = NativeDictionaryUtility.getKeys(map);
            int count = keys.size();

            for (int i = 0; i < count; i++)
            {
                String key = (String)(keys.get(i));
                ExecutionBoolBlock block = (ExecutionBoolBlock)(map.get(key));
                if (block != null)
                {
                    block.invoke(true);
                }
            }
        }
    }

    /**
     * Throttled activity update. For example, an event at t=0 after a clear finds isActive false,
     * so it stamps 0, fires the listeners and closes the gate. An event at t=5 is ignored. The
     * gate reopens at t=10, and an event at t=30 finds 30 - 0 < 90, so it only stamps.
     */
    public static void updateActivity()
    {
        if (_canUpdateIsActive && _isSignedIn)
        {
            // Device became active after inactivity.

            if (!isActive())
            {
                updateDeviceActivity();
                deviceBecameActive();
            }
            else
            {
                updateDeviceActivity();
            }

            _canUpdateIsActive = false;

            // The delay is 10 seconds, in the same units as INACTIVITY_TIMEOUT, so updates reach
            // the socket at most once per 10 seconds.
            _delayedIsActive.startAndFireOnce(10.0, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    turnOnActiveState();
                }
            });

            if (_sessionGuid == null)
            {
                _sessionGuid = CPStringUtility.generateUniquieID();
            }

            // The first accepted update after markInactive sends the re-active event with the same
            // session id and clears the flag.
            if (_userWentInActive)
            {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryUserActivity, EMGoogleAnalyticsConstants.actionUserReActive, _sessionGuid);
                _userWentInActive = false;
            }

            // INACTIVITY_TIMEOUT is 60 * 90 = 5400 seconds. When this timer fires, markInactive
            // records the user as inactive for analytics.
            _activityTimer.startAndFireOnce(INACTIVITY_TIMEOUT, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    markInactive();
                }
            });
        }
    }

    public static void lostConnection()
    {
        resetActivity();
    }

    /**
     * Besides clearing the activity state, this also stops the inactivity timer, so no inactive
     * event follows a lost connection or a sign-out.
     */
    private static void resetActivity()
    {
        clearActivity();

        if (_activityTimer != null)
        {
            _activityTimer.stop();
        }
    }

    private static void turnOnActiveState()
    {
        _canUpdateIsActive = true;
    }

    /**
     * Only flags the state and logs analytics. _lastActivity and the gate are left unchanged.
     */
    private static void markInactive()
    {
        _userWentInActive = true;
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryUserActivity, EMGoogleAnalyticsConstants.actionUserInactive, _sessionGuid);
    }

    /**
     * Setting _lastActivity to -1 makes isActive false, so the next accepted update fires the
     * listeners again. The gate is reopened and its delayed timer stopped.
     */
    public static void clearActivity()
    {
        _lastActivity = -1l;
        _canUpdateIsActive = true;

        if (_delayedIsActive != null)
        {
            _delayedIsActive.stop();
        }
    }

    /**
     * Sends a registration only when signed in, not yet registered and holding a non-empty device
     * id. The result arrives asynchronously through the two callbacks.
     */
    public static void registerDevice()
    {
        String deviceId = getDeviceId();

        if (isSignedIn() && !_isDeviceRegistered && !CPStringUtility.isNullOrEmpty(deviceId))
        {
            _registerDeviceReq = new EMRegisterDeviceForNotificationsRequest(
                    PlatformInfo.getPlatformString(),
                    deviceId,
                    new RequestSuccessBlock()
                    {
                        @Override
                        public void invoke(RequestBase request, Object result)
                        {
                            registerDeviceSuccess();
                        }
                    },
                    new RequestErrorBlock()
                    {
                        @Override
                        public void invoke(RequestBase request, CloudError error)
                        {
                            registerDeviceError();
                        }
                    }
            );
            _registerDeviceReq.execute();
        }
    }

    /**
     * Sends an unregistration only when signed in, holding a device id, and registered. signOut
     * depends on this, calling it before clearing _isSignedIn.
     */
    public static void unregisterDevice()
    {
        String deviceId = getDeviceId();

        if (isSignedIn() && !CPStringUtility.isNullOrEmpty(deviceId) && _isDeviceRegistered)
        {
            _unregisterDeviceReq = new EMUnregisterDeviceForNotificationsRequest(
                    PlatformInfo.getPlatformString(),
                    deviceId,
                    new RequestSuccessBlock()
                    {
                        @Override
                        public void invoke(RequestBase request, Object result)
                        {
                            unregisterDeviceSuccess();
                        }
                    },
                    new RequestErrorBlock()
                    {
                        @Override
                        public void invoke(RequestBase request, CloudError error)
                        {
                            unregisterDeviceError();
                        }
                    }
            );
            _unregisterDeviceReq.execute();
        }
    }

    /**
     * Deleting the stored token means that, after the next sign-in, setPlatformAndDeviceId sees a
     * token that differs from storage and registers again.
     */
    private static void unregisterDeviceSuccess()
    {
        NativeLongTermStorageUtility.deleteItemForKey(EMUtility.getStorageKey());
        _isDeviceRegistered = false;
        _unregisterDeviceReq = null;
    }

    private static void unregisterDeviceError()
    {
        _unregisterDeviceReq = null;
    }

    private static void registerDeviceSuccess()
    {
        // Persists the cached _deviceId. That stored value is what setPlatformAndDeviceId compares
        // against to skip re-registration.
        NativeLongTermStorageUtility.saveItemForKey(getStorageKey(), _deviceId);
        _isDeviceRegistered = true;
        _registerDeviceReq = null;
    }

    private static void registerDeviceError()
    {
        _registerDeviceReq = null;
    }

    /**
     * Opens the download URL from EMMobileUpdateManager; no dialog is shown here.
     */
    public static void showUpdateDialog()
    {
        NativeUIUtility.utility().openUrl(EMMobileUpdateManager.getDownloadUrl());
    }

    /**
     * The error itself is not shown; the generic message stands for it.
     */
    public void showGenericError(CPViewBase rootViewController, ExecutionBlock errorOccurredBlock, CloudError error)
    {
        showGenericError(rootViewController, errorOccurredBlock);
    }

    /**
     * Shows a localized error alert with a single OK button. Dismissing it runs
     * errorOccurredBlock, which may be null.
     */
    public void showGenericError(CPViewBase rootViewController, final ExecutionBlock errorOccurredBlock)
    {
        CPPopupManager.alert(
                rootViewController,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.genericRequestError),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object sender)
                    {
                        if(errorOccurredBlock != null)
                            errorOccurredBlock.invoke();
                    }
                }
        );
    }

    /**
     * Joins the request cache path and "logs" with a backslash. For example, "C:\cache" becomes
     * "C:\cache\logs".
     */
    public static String getLogsDir()
    {
        String cachePath = NativeRequestUtility.utility().getCachePath();
        return cachePath + "\\" + "logs";
    }

    private String _installationId;

    /**
     * Returns the id it was given, so a caller can store it and use it in one expression.
     */
    public String setInstallationId(String id)
    {
        _installationId = id;
        return id;
    }

    public String getInstallationId()
    {
        return _installationId;
    }

    /**
     * Fills the body placeholders: %1 and %3 with the product name and %2 with maxRequiredVersion.
     * It then shows a fading, one-button message box on the root view, and dismissing it runs
     * messageDismissedBlock.
     */
    public static void displayManadatoryUpdateMessage(String maxRequiredVersion, String latestInstaller, final ExecutionBlock messageDismissedBlock)
    {
        String productName = EMUtility.signInManager().getProductName();

        String titleString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.installMandatoryMsgTitle);
        String bodyString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.installMandatoryMsgBody);
        String buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.installMandatoryMsgBtnText);

        bodyString = NativeStringUtility.replace(bodyString, "%1", productName);
        bodyString = NativeStringUtility.replace(bodyString, "%2", maxRequiredVersion);
        bodyString = NativeStringUtility.replace(bodyString, "%3", productName);

        // The named locals document the meaning of the positional boolean arguments to the message
        // box constructor.
        boolean shouldFade = true;
        boolean isContextualObj = false;
        ObjectBlock dmissBlock = new ObjectBlock()
        {
            @Override
            public void invoke(Object sender)
            {
                if (messageDismissedBlock != null)
                    messageDismissedBlock.invoke();
            }
        };

        CPPopupMessageBoxManager messageBox = new CPPopupMessageBoxManager(
                titleString, null, bodyString, buttonTitle, null, ThemeManager.theme().getAccentColor().getNative(),
                shouldFade, isContextualObj, null, dmissBlock, null, null);

        CPPopupManager.showPopup(EMUtility.getRootView(), messageBox);
    }

    /**
     * No toast is shown while signed out or against a dev server. The "%1" in the title is
     * replaced with the product name.
     */
    public static void displayUpdateAvailableToast()
    {
        if (!_isSignedIn)
            return;
        if (EMApplication.getAppInfo().getIsDevServer())
            return;

        String productName = EMUtility.signInManager().getProductName();
        String toastText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateAvailableMsgTitle);
        toastText = NativeStringUtility.replace(toastText, "%1", productName);

        String buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateAvailableMsgBody);

        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), toastText, buttonTitle, "");
    }

// region image copy

    public static void copyCPImageToClipboard(CPImage image, CPViewBase sender)
    {
        // Both copy paths report a success flag to afterCopyImageToClipboard, which decides
        // between a positive toast and an error alert.
        afterCopyImageToClipboard(image.copyToClipboard(), sender);
    }

    public static void copyNativeImageToClipboard(Bitmap image, CPViewBase sender)
    {
        afterCopyImageToClipboard(NativeImageUtility.copyImageToClipboard(image), sender);
    }

    /**
     * On failure, the alert uses the clipboard error message as its title and a browser-specific
     * hint as its body.
     */
    private static void afterCopyImageToClipboard(boolean success, CPViewBase sender)
    {
        if (success)
        {
            CPPopupManager.notifyPositiveMessage(sender, NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardSuccessMessage), null, null);
        }
        else
        {
            CPPopupManager.alert(
                    sender, NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardErrorMessage),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardFirefoxMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        }
    }
// endregion

    public static void setStartupPathInMemory(String startupPath)
    {
        // The path lives in in-memory state under "startupPath". Passing null clears it, and
        // signOut also wipes it by clearing CPMemoryStateManager.
        CPMemoryStateManager.setValue("startupPath", startupPath);
    }

    public static boolean navigateToStartupPath()
    {
        String startupPath = CPMemoryStateManager.getStringValue("startupPath");
        if(!CPStringUtility.isNullOrEmpty(startupPath))
        {
            // Clear it out immediate so we dont try to use it again
            EMUtility.setStartupPathInMemory(null);

            // Returns true when a navigation was requested, and false when no non-empty path was
            // stored.
            CPNavigatorManager.navigateTo(startupPath, false);
            return true;
        }

        return false;
    }

    @Override
    public OAuthKeys resolveKeys(CloudProviderType providerType)
    {
        // OAuthDelegate callback. This instance is registered as the delegate in
        // resolveRootViewController, and key lookup is passed to the sign-in manager.
        return _manager.resolveKeys(providerType);
    }

    @Override
    public void tokenStateUpdated(TokenState state)
    {
        // Save whatever token info we need to do that.
        LorvotorTokenManager.saveMainToken(state);
    }

    /**
     * Registers this instance as the OAuth delegate before checking for a token. With no main
     * token, it returns the sign-in controller and starts the auto-updater once the version has
     * loaded. With a token, the user counts as signed in and the manager's root controller is
     * returned.
     */
    public CPViewController resolveRootViewController()
    {
        RequestDelegateManager.utility().setOAuthDelegate(this);

        CPViewController controller;

        if (LorvotorTokenManager.loadMainToken() == null)
        {
            controller = _manager.resolveSignInViewController();
            EMVersionManager.manager().loadVersion(new ObjectBlock()
            {
                @Override
                public void invoke(Object sender)
                {
                    startAutoUpdater();
                }
            }, false);
        }
        else
        {
            // Unlike signedIn, this path sets the flag without registering the device or starting
            // activity tracking.
            _isSignedIn = true;
            // The app's one context comes to life with the signed-in user, as in signedIn: its
            // registrars' managers ask for the user file at once.
            CPContextManager.registerContext(NativeStringUtility.generateUID());
            controller = _manager.resolveRootViewController();
        }

        return controller;
    }

    /**
     * Runs only while signed in. User data is kept (clearOutCaches(false)), and _utility is
     * non-null at the last step because clearOutCaches calls utility().
     */
    public static void reload()
    {
        if (_isSignedIn)
        {
            EMApplication.getCurrent().notifyWillReload();
            clearOutCaches(false);
            EMApplication.getCurrent().reload();
            _utility._manager.reload();
        }
    }

    public static void reload(String contextId) { reload(); }

    /**
     * Uses _utility and _nav directly, so launchApp must already have run. The context is
     * registered before the new root controller is built, and registerDevice runs only after
     * _isSignedIn is true, since it checks that flag.
     */
    public static void signedIn()
    {
        _isSignedIn = true;
        CPContextManager.registerContext(NativeStringUtility.generateUID());
        EMApplicationInfo.resetNavigationItems();
        ArrayList controllers = new ArrayList();
        controllers.add(_utility._manager.resolveRootViewController());
        _utility._nav.setViewControllers(controllers, false);
        registerDevice();
        // Starts activity tracking for the new session. With _lastActivity cleared, this fires the
        // active listeners.
        updateActivity();
    }

    public static void signOut()
    {
        // The timers are stopped first, so no activity or inactive event runs during teardown.
        resetActivity();
        clearOutCaches(true);
        // This must come before _isSignedIn is cleared, because unregisterDevice does nothing once
        // signed out. clearOutCaches just above has already cancelled any earlier unregister
        // request.
        unregisterDevice();

        _isSignedIn = false;
        CPPopupManager.closeAllPopups();

        // Clear out login info in the device.
        clearOutLoggedInUserInfo();

        EMApplication.unregisterThemeListener();
        ThemeManager.applyTheme(ThemeManager.lightTheme, false);
        CPNavigatorManager.clear();

        CPKeyboardEventManager.clearAllLayers();

        utility()._manager.resetConfiguration();

        ArrayList controllers = new ArrayList();
        // The navigation stack is replaced by the account chooser before the manager's own signOut
        // and the context teardown.
        controllers.add(new SignInChooseAccountViewController(utility()._manager.getAppInfo()));

        CPNavigationViewController nav = _utility._nav;
        if (nav != null)
        {
            nav.setViewControllers(controllers, false);
        }

        EMNativeNetworkStatusManager.sharedInstance().unregisterAllListeners();
        EMBadgeUtility.clear();

        utility()._manager.signOut();

        // The context registered at sign-in goes with the user, its managers told first.
        for (Object contextId : CPContextManager.getAllContextIds())
        {
            CPContextManager.unregisterContext((String) contextId);
        }

        // Clear out the long term storage and memory state

        CPLongTermMemoryStorageUtility.clear();
        // Clearing memory state also discards any pending startupPath.
        CPMemoryStateManager.clear();
    }

    public static void signOut(String contextId) { signOut(); }

    private static void clearOutLoggedInUserInfo()
    {
        EMSocketManager.manager().resetAll();
        LorvotorTokenManager.clearMainToken();
    }

    public static void clearDataLayerCache(ExecutionBlock callback, ObjectBlock remainingCount)
    {
        utility()._manager.clearDataLayerCache(callback, remainingCount);
    }

    public static void setConfigurationKey(String key)
    {
        utility()._manager.setConfigurationKey(key);
    }

    public static ArrayList getSupportedConfigurations()
    {
        return utility()._manager.getSupportedConfigurations();
    }

    public static String getVersion()
    {
        return utility()._manager.getVersion();
    }

    /**
     * Returns false when no configuration is set. Otherwise, the key must equal "Production"
     * exactly, including case.
     */
    public static boolean isProduction()
    {
        return LorvotorAPIRequestBase.currentConfiguration != null && LorvotorAPIRequestBase.currentConfiguration.getKey().equals("Production");
    }

    /**
     * Starts the update check and always returns true.
     */
    public static boolean startAutoUpdater()
    {
        EMMobileUpdateManager.startCheckingForUpdate();
        return true;
    }

    public static void debugWriteLine(String log)
    {
    }

    public static void debugFail(String log)
    {
    }

    // Inactivity timeout in seconds (90 minutes).
    private static int INACTIVITY_TIMEOUT = 60 * 90;

    private static ILogger _logger = LoggerFactory.getInstance().getLogger("EMUtility");

	/**
	 * Draws the icon in the given colour into a square image of the given size (in dp).
	 */
	public static CPImage createCPImageFromPathIcon(PathIcon icon, CPViewBase view)
	{
		// Uses the icon's own color and a size of 24 dp.
		return createCPImageFromPathIcon(icon, view, icon.color, 24);
	}

	public static CPImage createCPImageFromPathIcon(PathIcon icon, CPViewBase view, int color, int size)
	{
		// densify converts the dp size into the pixel edge used for both the width and height of
		// the square ARGB bitmap.
		int px = NativeUIUtility.utility().densify(size);
		Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
		// The PathIconView exists only to draw the icon, filling the whole bitmap from (0, 0)
		// through an offscreen Canvas.
		new PathIconView(view.getContextId()).drawIcon(new android.graphics.Canvas(bitmap), icon, color, 0, 0, px, px, false, 0, 0);
		return CPImage.createWithImage(bitmap);
	}
}
