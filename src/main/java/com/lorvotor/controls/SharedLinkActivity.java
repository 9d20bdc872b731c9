/*
 * Handles an incoming link by joining the URI's host and path, so a link whose host is "docs" and
 * path is "/a.xlsx" gives "docs/a.xlsx". It passes that value to MainActivity as the "PATH" extra
 * and then closes itself.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SharedLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        String pathFile = data.getHost() + data.getPath();

        Intent main = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TOP brings MainActivity to the front and clears any
        // activities above it.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("PATH", pathFile);
        startActivity(main);
        finish();
    }

}
