/*
 * Converts a role to "read" or "write", the same strings MicrosoftItemPermissions treats as viewer
 * and editor roles; a null role gives null.
 */
package com.lorvotor.controls;

public class MicrosoftRoleUtility
{
    public static String convertToString(MicrosoftRole role) {
        if (role == MicrosoftRole.READ) {
            return new Object() { public String invoke(){ return "read";} }.invoke();
        } else if (role == MicrosoftRole.WRITE) {
            return new Object() { public String invoke(){ return "write";} }.invoke();
        }
        return null;
    }
}
