/*
 * Read-only accessors for version data: current, required and review versions, review flags, and
 * download and info URLs.
 */
package com.lorvotor.controls;

interface IPlatformVersionInfo {
    boolean getInReview();
    String getDownloadUrl();
    String getMoreInfoUrl();

    String getReviewVersion();
    String getReviewEnvironment();

    String getRequiredVersion();

    String getCurrentVersion();

    boolean getIsReviewBlocking();

}
