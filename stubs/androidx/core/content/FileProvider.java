// Stand-in for androidx.core.content.FileProvider (AndroidX, not served as a jar by any registry
// here): only getUriForFile, which names the file as a content URI under the given authority. No
// provider is registered, so nothing serves that URI on this host.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
