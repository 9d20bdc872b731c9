/*
 * An S3 data source item, tied at construction to an RVS3DataSource, that carries a path. Its
 * setter stores the path and returns it unchanged.
 */
package com.lorvotor.controls;

public class RVS3DataSourceItem extends RVDataSourceItem implements IRVResourceItem
{
    
       private String _path;
       
       public RVS3DataSourceItem(RVS3DataSource dataSource){
           super(dataSource);
       }
    
       public String setPath(String value){
         this._path=value;
         return value;
       }
       
     
       public String getPath(){
        return _path;
       }
       
}
