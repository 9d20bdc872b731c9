/*
 * Single-method callback that receives an RPAuthenticationCredentials object.
 */
package com.lorvotor.controls;

public interface RPCredentialsCallback
{
   public void invoke(RPAuthenticationCredentials authenticationCredentials);
}
