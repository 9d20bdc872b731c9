/*
 * Pulls page metadata (title, description, preview image, favicon, declared URL) out of HTML,
 * either from a string or by first loading a URL's text asynchronously. The page path loads text
 * through a LoadTextRequest kept in a field, so cancel can stop the most recent load. It then
 * hands the text to the string path, which wraps it in a reader and scans the elements one at a
 * time. Open Graph meta tags override values taken from plain tags, and the favicon falls back
 * through several candidates after the scan.
 */
package com.lorvotor.controls;

public class SimpleHtmlParser { 

    public void extractMetadataFromPage(final String url, final ObjectBlock successHandler, RequestErrorBlock errorBlock) {
        new HtmlMetadata();
        
        // setup the loadUrlRequest
        _loadUrlRequest = new LoadTextRequest(url, new RequestSuccessBlock() {
                    @Override
                    public void invoke(RequestBase request, Object obj) {
                        HtmlMetadata result = extractMetadataFromString((String)obj);
                        // originalUrl records the URL that was requested, separate from any og:url
                        // the page declares.
                        if (result != null)
                            result.originalUrl = url;
                        successHandler.invoke(result);    
                    }
                }, errorBlock);
        _loadUrlRequest.execute();
    }


    public HtmlMetadata extractMetadataFromString(String html) {
        HtmlReader reader = new HtmlReader(new CPStringStream(html));
        return extractMetadataFromReader(reader);
    }


    public void cancel() {
        // Read into a local once so the null check and the cancel act on the same request.
        LoadTextRequest request = _loadUrlRequest;
        if (request != null)
            request.cancel();
    }

    /**
     * Walks every element once; each branch fills a field only while it is still null, except og
     * tags, which overwrite.
     */
    public HtmlMetadata extractMetadataFromReader(HtmlReader reader) {
        HtmlMetadata result = new HtmlMetadata();
        // largest holds the href of the smallest sized icon that is at least 32, and small holds
        // the last smaller one seen; smallest_large is the size behind largest and starts above
        // any real size.
        String largest = null;
        String small = null;
        int smallest_large = 10000;

        while (reader.readNextHtmlElement() == true) {
            // The first title element wins here, but a later og:title meta tag replaces it.
            if (result.title == null  && "title".equals(reader.getElement().tagName)) {
                result.title = reader.getElement().content;
            }
            else if (result.imageUrl == null && "img".equals(reader.getElement().tagName)) {
                HtmlProperty srcProp = reader.getElement().findPropertyByName("src");
                if (srcProp != null && srcProp.value != null) {
                    String s = srcProp.value.toLowerCase();
                    // Matched on the lowercased src so .JPG and .PNG also count; the stored URL
                    // keeps its original case.
                    if (NativeStringUtility.contains(s, ".jpg") || NativeStringUtility.contains(s, ".png")) {
                        result.imageUrl = srcProp.value;
                    }
                }
            }
            else if (result.favIconUrl == null && "link".equals(reader.getElement().tagName)) {
                HtmlProperty relProp = reader.getElement().findPropertyByName("rel");
                if (relProp != null && relProp.value != null) {
                    // A shortcut icon with an href ends favicon handling for later link elements,
                    // since this branch needs favIconUrl to be null.
                    if (relProp.value.toLowerCase().equals("shortcut icon")) {
                        HtmlProperty hrefProp = reader.getElement().findPropertyByName("href");
                        
                        if (hrefProp != null && hrefProp.value != null)
                            result.favIconUrl = hrefProp.value;
                    }
                    else if (relProp.value.toLowerCase().equals("icon")) {
                        HtmlProperty hrefProp = reader.getElement().findPropertyByName("href");
                        HtmlProperty sizesProp = reader.getElement().findPropertyByName("sizes");

                        // Collection stops once a 32 icon has been taken, as no smaller size can
                        // then qualify.
                        if (hrefProp != null && hrefProp.value != null && smallest_large > 32) {
                            if (sizesProp != null && sizesProp.value != null) {
                                // For sizes "16x16" the first part "16" becomes the size;
                                // smallest_large is passed as the second argument, and a result
                                // equal to it fails the size test below.
                                String[] split = NativeStringUtility.split(sizesProp.value.toLowerCase(), "x");
                                int  size = NativeStringUtility.convertToInt(split[0], smallest_large);
                                // Example: sizes 192x192, then 48x48, then 16x16 leaves largest at
                                // the 48 icon and small at the 16 one.
                                if (size < smallest_large) {
                                    if (size >= 32)
                                    {
                                        largest = hrefProp.value;
                                        smallest_large = size;
                                    }
                                    else small = hrefProp.value;
                                }
                            }
                            else {
                                // An icon without sizes becomes the candidate but leaves
                                // smallest_large unchanged, so a later sized icon under that value
                                // replaces it.
                                largest = hrefProp.value;
                            }
                        }
                    }


                }
            }
            else if ("meta".equals(reader.getElement().tagName)) { 
                HtmlProperty propProp = reader.getElement().findPropertyByName("property");
                HtmlProperty nameProp = reader.getElement().findPropertyByName("name");
                HtmlProperty contentProp = reader.getElement().findPropertyByName("content");

                // Open Graph values are written unconditionally, so a later og tag overrides
                // anything set earlier, including an img src or a title element.
                if (propProp != null && propProp.value != null && contentProp != null) {
                    if (propProp.value.toLowerCase().equals("og:description"))
                        result.description = contentProp.value;
                    if (propProp.value.toLowerCase().equals("og:image"))
                        result.imageUrl = contentProp.value;
                    if (propProp.value.toLowerCase().equals("og:url"))
                        result.url = contentProp.value;
                    if (propProp.value.toLowerCase().equals("og:title"))
                        result.title = contentProp.value;

                }

                // A plain description meta only fills the gap when no og:description came first;
                // an og:description that appears later still overwrites it.
                if (nameProp != null && contentProp != null) {
                    if ("description".equals(nameProp.value))
                    {
                        if (result.description == null)
                        {
                            result.description = contentProp.value;
                        }
                    }
                }
            }
        }
        
        // Carriage returns and newlines are removed outright rather than turned into spaces, and
        // the ends are trimmed afterwards.
        if(result.title != null)
        {
            // trim newlines from the title
            result.title = NativeStringUtility.replace(result.title, "\n", "");
            result.title = NativeStringUtility.replace(result.title, "\r", "");
            result.title = NativeStringUtility.trim(result.title);
        }
        
        // Fallback order is shortcut icon, then the icon candidate, then the smaller icon, then
        // the site-root /favicon.ico, but only when no image URL was found; otherwise favIconUrl
        // stays null.
        if(result.favIconUrl == null)
        {
            if (largest != null)
                result.favIconUrl = largest;
            else if (small != null)
                result.favIconUrl = small;
            else
            {
                if (result.imageUrl == null)
                    result.favIconUrl = "/favicon.ico";
            }
        }

        return result;
    }

    private LoadTextRequest _loadUrlRequest;
}
