package com.lorvotor.controls;

public class RVOracleSIDDataSource extends RVOracleDataSource {

    /*  What is this DataSource used for?
        Used to retrieve data or edit data on a oracle server.
     */

    /**
     * The System Identifier.
     */
    //Setters & Getters
    private String _sID;
    /**
     * Used when the server is addressed by SID. RVOracleServiceDataSource uses a service name
     * instead.
     */
    public String setSID(String SID) { return _sID = SID; }
    public String getSID() { return _sID; }
}
