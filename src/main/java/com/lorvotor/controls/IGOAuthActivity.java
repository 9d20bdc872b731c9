package com.lorvotor.controls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Random;

public class IGOAuthActivity extends Activity {
    Random rand = new Random() ;
    /**
     * Keeps onStart from launching the browser again when the activity comes back to the front.
     */
    boolean _alreadyLaunched = false ;

    @Override
    protected void onStart() {
        super.onStart();

        if (!_alreadyLaunched) {
            _alreadyLaunched = true ;
            Intent intent = getIntent();
            Bundle b = intent.getExtras() ;
            String url = b.getCharSequence("url").toString() ;
            // Random suffix such as "&_uniq=4821" makes each launch URL differ. It is joined with
            // '&', so the url is expected to carry a query already.
            int r = rand.nextInt(100000) ;
            url = url + "&_uniq=" + r ;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        else if (getIntent().getData() == null) {
            // we activated this earlier, but now we are returning without having received a new intent.  At
            // this point, we don't have anything to do and should close out.
            finish() ;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // the intent should now have our access token
        super.onNewIntent(intent);
        String url = intent.getDataString() ;
        if (url!=null) {
            // strip off anything after #
            int pos = url.indexOf('#') ;
            // Drops the fragment: "cb?code=x#_" becomes "cb?code=x". A '#' at position 0 is left
            // in place.
            if (pos> 0) {
                url = url.substring(0, pos) ;
            }
            NativeRequestUtility.utility().checkUrlForAccessCode(url);
        }
        // Finishes whether or not the intent carried data.
        finish();
    }

}
