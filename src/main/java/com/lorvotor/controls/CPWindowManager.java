/*
 * Keeps a static map from context id to its registered window, and one manager instance per
 * context that forwards that window's activate and deactivate events to caller-supplied callbacks.
 * registerWindow stores a window and wires its events through its context's manager.
 * unregisterWindow removes the window, unloads it and unregisters the context. Lookups such as
 * getWindowForContext, checkForWindow and isMainWindow all read the same map. openWindow focuses
 * an existing match or, unless the optional content delegate vetoes it, opens a new window
 * natively. The same delegate builds a window's root view controller.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPWindowManager
{
    public static final String ContextManagerKey = "CPWindowManager";

    /**
     * Looks for a manager already registered for this context and creates one only when none
     * exists, so repeated calls for one context id share the instance kept by CPContextManager.
     */
    public static CPWindowManager manager(String contextId)
    {
        CPWindowManager manager;

        // check for manager
        manager = (CPWindowManager)CPContextManager.checkForManager(contextId, CPWindowManager.ContextManagerKey);

        // if we don't have a manager for this context, create one
        if (manager == null)
        {
            manager = (CPWindowManager)CPContextManager.registerManagerForContext(contextId, CPWindowManager.ContextManagerKey, new CPWindowManager(contextId));
        }

        return manager;
    }

    private CPWindowManager(String contextId)
    {
        _contextId = contextId;
    }

    /**
     * Each call replaces both callbacks. Null is allowed, because the handlers check for null
     * before invoking.
     */
    public void registerActivateEvents(ExecutionBlock windowActivatedCallback, ExecutionBlock windowDeactivatedCallback)
    {
        _windowActivatedCallback = windowActivatedCallback;
        _windowDeactivatedCallback = windowDeactivatedCallback;
    }

    /**
     * The window's events go to this manager's handlers, which read the callback fields only when
     * the event fires, so callbacks registered after the window are still used.
     */
    private void hookUpWindow(final CPWindowBase window)
    {
        // hook up activate events
        window.registerActivateEvents(new ExecutionBlock() { public void invoke() { handleWindowActivated(); } },
                                      new ExecutionBlock() { public void invoke() { handleWindowDeactivated(); } });
    }

    private void handleWindowActivated()
    {
        if (_windowActivatedCallback != null)
        {
            _windowActivatedCallback.invoke();
        }
    }

    private void handleWindowDeactivated()
    {
        if (_windowDeactivatedCallback != null)
        {
            _windowDeactivatedCallback.invoke();
        }
    }

    /**
     * A main window gets a state whose window type and unique id are both mainWindowType, with a
     * null title. Because the map is keyed by context id, registering a second window for the same
     * context replaces the first in the map.
     */
    public static void registerWindow(CPWindowBase window, boolean isMainWindow)
    {
        if (isMainWindow)
        {
            window.setWindowInfoState(new CPWindowState(CPWindowManager.mainWindowType, CPWindowManager.mainWindowType, null, window.getContextId()));
        }

        if (_windows == null)
        {
            _windows = new HashMap();
        }

        manager(window.getContextId()).hookUpWindow(window);
        _windows.put(window.getContextId(), window);
    }

    /**
     * Removes the map entry if present, then unloads the window, then unregisters its context, in
     * that order.
     */
    public static void unregisterWindow(CPWindowBase window)
    {
        String contextId = window.getContextId();

        if (_windows != null && NativeDictionaryUtility.containsKey(_windows, contextId))
        {
            NativeDictionaryUtility.removeValue(_windows, contextId);
        }

        // shut down this window
        window.unload();

        // release context manager
        CPContextManager.unregisterContext(contextId);
    }

    public static void closeWindow(String contextId)
    {
        CPWindowBase window = CPWindowManager.getWindowForContext(contextId);
        if (window != null)
        {
            window.closeWindow();
        }
    }

    /**
     * Iterates every context known to CPContextManager, not just registered windows; a non-main
     * context with no window is passed to closeWindow, which does nothing for it.
     */
    public static void closeAllNonMainWindows()
    {
        ArrayList allContexts = CPContextManager.getAllContextIds();
        for (int i = 0; i < allContexts.size(); i++)
        {
            String contextId = (String)allContexts.get(i);

            if (!isMainWindow(contextId))
            {
                closeWindow(contextId);
            }
        }
    }

    /**
     * Returns true only when a window is registered for the context; false means nothing was
     * focused.
     */
    public static boolean giveFocusToWindow(String contextId)
    {
        boolean giveFocus = false;

        CPWindowBase window = CPWindowManager.getWindowForContext(contextId);
        if (window != null)
        {
            giveFocus = true;

            window.giveFocus();
        }

        return giveFocus;
    }

    public static CPWindowBase getWindowForContext(String contextId)
    {
        CPWindowBase window = null;

        if (_windows != null && NativeDictionaryUtility.containsKey(_windows, contextId))
        {
            window = (CPWindowBase)_windows.get(contextId);
        }

        return window;
    }

    /**
     * A registered window counts as main if its type equals mainWindowType or it is the only
     * window in the map, so a single non-main window is treated as main. An unregistered context
     * counts as main only while no window has ever been registered, since the map is created once
     * and never reset to null.
     */
    public static boolean isMainWindow(String contextId)
    {
        boolean isMainWindow = true;

        CPWindowBase windowInfo = getWindowForContext(contextId);

        if (windowInfo != null)
        {
            isMainWindow = CPStringUtility.areStringsEqual(windowInfo.getWindowType(), CPWindowManager.mainWindowType) ||
                           _windows.size() == 1;
        }
        else
        {
            isMainWindow = _windows == null;
        }

        return isMainWindow;
    }

    /**
     * The existing-window search matches on both window type and unique id. With no delegate
     * registered, a new window is always opened.
     */
    public static void openWindow(CPWindowState windowInfo)
    {
        CPWindowBase window = CPWindowManager.checkForWindow(windowInfo.getWindowType(), windowInfo.getUniqueId());

        // if the window already exists, give it focus
        if (window != null)
        {
            window.giveFocus();
        }
        else
        {
            boolean loadWindow = true;

            if (CPWindowManager._callback != null)
            {
                loadWindow = CPWindowManager._callback.canOpenWindow(windowInfo);
            }

            if (loadWindow)
            {
                NativeWindowUtility.openWindow(windowInfo);
            }
        }
    }

    /**
     * Linear scan of the map's keys that returns the first window whose isMatch accepts the type
     * and id, or null.
     */
    public static CPWindowBase checkForWindow(String windowType, String uniqueId)
    {
        CPWindowBase foundWindow = null;

        if (_windows != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(_windows);
            for (int i = 0; i < keys.size(); i++)
            {
                CPWindowBase window = (CPWindowBase)_windows.get((String)keys.get(i));

                if (window.isMatch(windowType, uniqueId))
                {
                    foundWindow = window;
                    break;
                }
            }
        }

        return foundWindow;
    }

    public static void registerLoadWindowContent(CPLoadWindowContentDelegate callback)
    {
        CPWindowManager._callback = callback;
    }

    /**
     * Returns null when no content delegate has been registered.
     */
    public static CPNavigationViewController loadWindowContent(CPWindowState windowInfo)
    {
        CPNavigationViewController rootViewController = null;

        if (CPWindowManager._callback != null)
        {
            rootViewController = CPWindowManager._callback.loadWindowContent(windowInfo);
        }

        return rootViewController;
    }

    /**
     * A null user id, or one that resolves to null, falls back to searching all contexts. The
     * result is the first context that isMainWindow accepts, or null if none does. While no window
     * is registered, the first context in the list is returned.
     */
    public static String getMainWindowContextId(String userId)
    {
        String contextId = null;
        String normalizedUserId = null;

        if (userId != null)
        {
            normalizedUserId = CPContextManager.resolveUserId(userId);
        }

        ArrayList contexts = null;
        if (normalizedUserId != null)
        {
            contexts = CPContextManager.getAllContextIdsForUser(normalizedUserId);
        }
        else
        {
            contexts = CPContextManager.getAllContextIds();
        }

        for (int i = 0; i < contexts.size(); i++)
        {
            String cId = (String)contexts.get(i);
            boolean isMain = CPWindowManager.isMainWindow(cId);
            if (isMain)
            {
                contextId = cId;
                break;
            }
        }

        return contextId;
    }

    public static void updateTitle(String contextId, String title)
    {
        CPWindowBase window = CPWindowManager.getWindowForContext(contextId);

        if (window != null)
        {
            window.setTitle(title);
        }
    }

    /**
     * A single content delegate shared by all contexts, used by both openWindow and
     * loadWindowContent.
     */
    static CPLoadWindowContentDelegate _callback;

    /**
     * Context id to CPWindowBase; created lazily on first registration.
     */
    static HashMap _windows;
    public static String mainWindowType = "main";

    /**
     * Per-context callbacks that the handlers above invoke.
     */
    ExecutionBlock _windowActivatedCallback;
    ExecutionBlock _windowDeactivatedCallback;

    String _contextId;
}
