/*
 * Manages stored accounts, their assignment to data sources, and connection checks. Each method
 * returns void and answers through a success block and an error block. The verification methods
 * take a DataLayerErrorBlock, while the rest take an ObjectBlock.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

public interface IAccountManager
{
  void addAccount(AccountMetadata account, ExecutionBlock successCallback, ObjectBlock errorCallback);

  void getAccounts(ObjectBlock successCallback, ObjectBlock errorCallback);

  void getAccount(BaseDataSource dataSource, ObjectBlock successCallback, ObjectBlock errorCallback);

  void setAssignment(String assignmentId, BaseDataSource dataSource, ExecutionBlock successCallback, ObjectBlock errorCallback);

  void getAssignment(BaseDataSource dataSource, ObjectBlock successCallback, ObjectBlock errorCallback);

  void deleteAssignment(BaseDataSource dataSource, ExecutionBlock successCallback, ObjectBlock errorCallback);

  /**
   * Despite the parameter name, takes a whole AccountMetadata rather than an id.
   */
  void deleteAccount(AccountMetadata securityId, ExecutionBlock successCallback, ObjectBlock errorCallback);

  void deleteAllAccounts(ExecutionBlock successCallback, ObjectBlock errorCallback);

  void verifyConnection(BaseDataSource dataSource, ExecutionBlock successCallback, DataLayerErrorBlock errorCallback);

  void verifyDataSource(BaseDataSource dataSource, String providerType, AccountMetadata accountMetadata, ExecutionBlock successCallback, DataLayerErrorBlock errorCallback);

  /**
   * Overloads verifyConnection with the same parameter list as verifyDataSource.
   */
  void verifyConnection(BaseDataSource dataSource, String providerType, AccountMetadata accountMetadata, ExecutionBlock successCallback, DataLayerErrorBlock errorCallback);
}
