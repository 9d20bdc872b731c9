/*
 * Adds an S3 region and AWS account id to the dashboard data source. Each setter stores its
 * argument and returns it unchanged.
 */
package com.lorvotor.controls;

public class RVS3DataSource extends RVDashboardDataSource
{
    private String _aWSAccountId;
    private String _region;
    
    public String setRegion(String value){
    this._region = value;
    return value;    
    }

    public String getRegion(){
        return _region;
    }
    
    
    public String setAWSAccountId(String value){
        this._aWSAccountId = value;
        return value;
    }
    
    public String getAWSAccountId(){
        return _aWSAccountId;
    }

}
