/*
 * Pairs an account's metadata with the name of the group it is listed under; each setter returns
 * the value it stores.
 */
package com.lorvotor.controls;

public class GroupedAccountMetadata
{
    private AccountMetadata _account;
    public AccountMetadata getAccount(){return _account;}
    public AccountMetadata setAccount(AccountMetadata value){return _account = value;}

    private String _groupName;
    public String getGroupName(){return _groupName;}
    public String setGroupName(String value){return _groupName = value;}
}
