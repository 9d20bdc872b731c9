/*
 * Plain holder for one tutorial slide; the popup reads guideURL, title and message from it.
 */
package com.lorvotor.controls;

class EMGuidedTutorialSlide {

    public int slideIndex;
    public String guideURL;
    public String guideId;
    public String title;
    public String message;
    public String googleAnalyticsLabel;

    public EMGuidedTutorialSlide() {}
}
