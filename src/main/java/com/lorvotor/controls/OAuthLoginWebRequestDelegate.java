/*
 * Callbacks the browser layer makes into a login request during sign-in and logout.
 */
package com.lorvotor.controls;

public interface OAuthLoginWebRequestDelegate {
    public boolean shouldUseNativeBrowser();
    public void failedToNavigate(boolean forward);
    public boolean checkURLForAccessCode(String url, String fromURL);
    public void logoutFinished();
}
