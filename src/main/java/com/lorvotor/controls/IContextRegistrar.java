/*
 * Gets notified of normal and universal context id registrations under its registrar key.
 */
package com.lorvotor.controls;

public interface IContextRegistrar {

    String getRegistrarKey();

    void contextIdRegistered(String contextId);
    void universalContextIdRegistered(String contextId);
}
