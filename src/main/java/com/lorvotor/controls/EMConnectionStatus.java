package com.lorvotor.controls;

/// <summary>
/// The current status of the connection manager. This can be used to know whether the
/// application is in an error state.
/// </summary>
enum EMConnectionStatus
{
    /**
    Start up is currently running
    */
    STARTUP(0),

    /**
    Requesting version from the server
    */
    REQUESTING_VERSION(1),

    /**
    The server version requires the application to update
    */
    VERSION_REQUIRE_UPDATE(2),

    /**
    The version has been loaded and states the app version supports the server version
    */
    VERSION_LOADED(3),

    /**
    Reconnecting the websockets
    */
    RESTORING_SOCKETS(4),

    /**
     * Trying to reconnect sockets after the app was backgrounded
     */
    SOCKETS_RETRYING_TO_RESTORE(5),

    /**
     * Trying to reconnect sockets
     */
    SOCKETS_RETRYING_TO_LOAD(6),

    /**
     * Requesting the latest user file from the server
     */
    REQUESTING_USER_FILE(7),

    /**
     * Returning from background, can attempt to reopen sockets, etc.
     */
    ENTERED_BACKGROUND_CAN_RESTORE(8),

    /**
     * Returning from background, start up should be performed.
     */
    ENTERED_BACKGROUND_NEED_FULL_RECONNECT(9),

    /**
     * There was an issue loading the version from the server, the application is in an error state.
     */
    VERSION_FAILED_TO_LOAD(10),

    /**
     * There was an issue loading the user file from the server, the application is in an error state.
     */
    USER_FILE_FAILED_TO_LOAD(11),

    /**
     * There was an issue connecting the sockets from the server.
     */
    CONNECTION_ERROR_SOCKETS(12),

    /**
     * Everything was loaded successfully.
     */
    CONNECTED(13);

    /**
     * Fallback for valueOf(int) when the number matches no status.
     */
    public final static EMConnectionStatus __DEFAULT = STARTUP;
    private int _value;
    /**
     * The numbers are what the manager writes to its log; keep each one unique and matching the
     * switch in valueOf.
     */
    private EMConnectionStatus(int value)
    {
        _value = value;
    }
    public int getValue()
    {
        return _value;
    }
    /**
     * Overloads the built-in name lookup. Numbers outside 0 to 13 map to STARTUP rather than
     * throwing, for example 99 gives STARTUP.
     */
    public static EMConnectionStatus valueOf(int value)
    {
        switch(value)
        {
            case 0:
                return STARTUP;
            case 1:
                return REQUESTING_VERSION;
            case 2:
                return VERSION_REQUIRE_UPDATE;
            case 3:
                return VERSION_LOADED;
            case 4:
                return RESTORING_SOCKETS;
            case 5:
                return SOCKETS_RETRYING_TO_RESTORE;
            case 6:
                return SOCKETS_RETRYING_TO_LOAD;
            case 7:
                return REQUESTING_USER_FILE;
            case 8:
                return ENTERED_BACKGROUND_CAN_RESTORE;
            case 9:
                return ENTERED_BACKGROUND_NEED_FULL_RECONNECT;
            case 10:
                return VERSION_FAILED_TO_LOAD;
            case 11:
                return USER_FILE_FAILED_TO_LOAD;
            case 12:
                return CONNECTION_ERROR_SOCKETS;
            case 13:
                return CONNECTED;
            default:
                return __DEFAULT;
        }
    }



}
