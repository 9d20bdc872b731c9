/*
 * Holds the metadata gathered for a web page, such as its title, description, image and icon
 * addresses.
 */
package com.lorvotor.controls;

/// <template>
public class HtmlMetadata  {

    // region Properties

    public String url;
    public String title;
    public String description;
    public String imageUrl;
    public String favIconUrl;
    public String originalUrl;
    // endregion

    //region Methods

    public boolean isEmpty() {
        // Empty means the title, url, description, imageUrl and favIconUrl are each null or "";
        // originalUrl is not checked.
        if ((this.title == null || this.title.equals("")) && (this.url == null || this.url.equals("")) && (this.description == null || this.description.equals("")) && (this.imageUrl == null || this.imageUrl.equals("")) && (this.favIconUrl == null || this.favIconUrl.equals(""))) {
            return true;
        }
        return false;
    }

    //endregion

}
/// </template>
