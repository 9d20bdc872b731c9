package com.lorvotor.controls;

public class RVOracleServiceDataSource extends RVOracleDataSource {

    /*  What is this DataSource used for?
        Used to retrieve or edit data on a oracle server.
     */

    /**
     * The database service name.
     */
    //Setters & Getters
    private String _service;
    /**
     * The database name is inherited from RVOracleDataSource, so only the service is stored here.
     */
    public String setService(String service) { return _service = service; }
    public String getService() { return _service; }

}
