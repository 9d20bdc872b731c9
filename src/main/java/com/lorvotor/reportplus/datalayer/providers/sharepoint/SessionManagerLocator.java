/*
 * Holds one SessionManager created at class load and shares it across every caller.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

public class SessionManagerLocator {

    private static SessionManager _sessionManager = new SessionManager();

    private SessionManagerLocator() {
    }

    public static SessionManager getSessionManager() {
        return _sessionManager;
    }
}
