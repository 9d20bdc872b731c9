/*
 * Stores links between an assignment id and a data source id. Writes and deletes return a boolean
 * and take an error block, while the lookup answers through a StringBlock callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

public interface IAccountAssignmentStorage
{
  boolean setAssignment(String assignmentId, String dataSourceId, DataLayerErrorBlock errorCallback);

  void getAssignmentId(String dataSourceId, StringBlock successCallback, DataLayerErrorBlock errorCallback);

  boolean deleteAssignmentForDataSource(String dataSourceId, DataLayerErrorBlock errorCallback);

  boolean deleteAssignmentForSecurityId(String securityId, DataLayerErrorBlock errorCallback);
}
