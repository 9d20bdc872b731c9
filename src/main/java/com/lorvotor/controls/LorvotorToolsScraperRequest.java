/*
 * Sends a URL as the only parameter to the tools/scraper action and returns the JSON reply
 * unchanged.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorToolsScraperRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorToolsScraperRequest(String url,
                                           RequestSuccessBlock success,
                                           RequestErrorBlock error)
    {
        super("LorvotorToolsScraperRequest", success, error);

        _url = url;
    }

    // endregion

    private String _url;

    // region IURLRequest

    public HashMap resolveParams()
    {
        // The map holds just the url entry, and a null url is still put in as a null value.
        final HashMap params = new HashMap();

        params.put("url", _url);

        return params;
    }

    //endregion

    // region IRequest Methods

    public Object processJSONResponse(CPJSONObject json) {return json;}

    // endregion

    // region IURLRequest

    public String resolveAction()
    {
        return "tools/scraper";
    }

    // endregion
}
