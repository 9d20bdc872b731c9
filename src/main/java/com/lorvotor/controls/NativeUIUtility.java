/*
 * Provides one shared set of Android UI helpers, reached through utility(): pixel scaling, font
 * loading, view-tree walks, URL and app launching, clipboard, screenshots and file sharing.
 * Density, touch slop and loaded fonts are read from the app context on first use and cached in
 * the instance, so later calls return the same values. Most helpers start activities from
 * UIApplication.getAppContext() with FLAG_ACTIVITY_NEW_TASK. openUrl, openFileInApp and canOpenUrl
 * share one table that maps URL prefixes to app package names. Local paths go to the static file
 * opener if one has been set.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class NativeUIUtility {
    /**
     * Maps a font name with its spaces removed to the Typeface loaded for it. Only utility()
     * creates this map, so instances must be obtained through utility().
     */
    HashMap _cachedFonts;
    /**
     * Display density, with -1 meaning not yet read. densify, dedensify and densifyDontScale fill
     * it on first use.
     */
    float _density = -1;
    /**
     * Paging touch slop, with -1 meaning not yet read. getScrollingTouchSlop fills it on first
     * use.
     */
    double _touchSlop = -1;

    private static NativeUIUtility _utility = null;
    /**
     * Lazily creates the single instance and its font cache. The check is not synchronized, so the
     * first call is expected on one thread.
     */
    public static NativeUIUtility utility(){
        if(_utility == null){
            _utility = new NativeUIUtility();
            _utility._cachedFonts = new HashMap();
        }

        return _utility;
    }

    public static void registerRootViewController(ViewController vc){

    }

    public void cleanUpRoot(CPViewBase view) {

    }

    public boolean isPhone(){
        return NativeCoreUtility.isPhone();
    }

    public boolean equals(Object obj1, Object obj2){
        // Delegates to obj1.equals, so obj1 must not be null.
        return obj1.equals(obj2);
    }

    public String getCellPathIdentifier(CPCellPath cpCellPath) {
        // Row 3, section 1 and column 2 give "3;1:2:" followed by the string form of
        // fixedColumnDirection.
        return cpCellPath.rowIndex + ";" + cpCellPath.sectionIndex + ":" +
                cpCellPath.columnIndex + ":" + cpCellPath.fixedColumnDirection;
    }

    public int densify(int value){
        if(_density == -1){
            // Resources.getSystem() is a static call, so this is the system display density, not
            // one tied to the app context's configuration.
            _density = UIApplication.getAppContext().getResources().getSystem().
                    getDisplayMetrics().density;
        }

        // Density-independent units to pixels, with the theme's app scaling applied and the result
        // truncated. With value 10, density 2.0 and scaling 1.5 the result is 30.
        return (int)(value * _density * ThemeManager.theme().getAppScaling());
    }

    public int dedensify(int value){
        if(_density == -1){
            _density = UIApplication.getAppContext().getResources().getSystem().
                    getDisplayMetrics().density;
        }

        // The inverse of densify: 30 pixels at density 2.0 and scaling 1.5 give 10. Integer
        // truncation means a round trip can lose a unit.
        return (int)((float)value / _density / ThemeManager.theme().getAppScaling());
    }

    public int densifyFont(int value){
        // Applies only the theme scaling and no density, because font sizes are passed on without
        // density conversion.
        return (int)(value * ThemeManager.theme().getAppScaling());
    }

    public int densifyDontScale(int value) {
        if(_density == -1){
            _density = UIApplication.getAppContext().getResources().getSystem().
                    getDisplayMetrics().density;
        }

        // Density only, without the theme's app scaling.
        return (int)((float)value * _density );
    }

    public char[] getChartArrayFromString(String value){
        return value.toCharArray();
    }

    public String addCharToString(String value,  char letter){
        return value + letter;
    }

    public Typeface resolveNativeFont(String name){
        return resolveNativeDrawingFont(name);
    }

    public Typeface resolveNativeDrawingFont(String name){
        try{
            // Spaces are removed before the lookup, so "My Font" and "MyFont" share one cache
            // entry and both load "Fonts/MyFont.ttf".
            name = name.replace(" ", "");

            if(!_cachedFonts.containsKey(name)){
                // Only a successful load is cached. A missing asset throws and is retried on every
                // later call.
                Typeface tmp = Typeface.createFromAsset(UIApplication.getAppContext().getAssets(), "Fonts/" + name +".ttf");
                _cachedFonts.put(name, tmp);
            }

            return (Typeface) _cachedFonts.get(name);
        } catch (Exception e){
            // The fallback asks the platform for a family under the space-stripped name. The
            // platform gives back a default face when no family has that name.
            return Typeface.create(name, Typeface.NORMAL);
        }
    }

    public CPViewBase getRootParent(CPViewBase view){
        ViewParent parent = view.getParent();
        // Climbs while the parent is still a CPViewBase. The result is the topmost CPViewBase
        // ancestor, or the view itself when its parent is not one.
        while(parent != null &&  parent instanceof CPViewBase){
            view = (CPViewBase)parent;
            parent = view.getParent();
        }

        return view;
    }

    public CPViewBase getRootParent(CPViewBase view, boolean registerForTouch){
        // The touch flag has no effect here: both overloads return the same root as
        // getRootParent(view).
        return getRootParent(view);
    }

    public CPViewBase getRootParentAndRegisterViewController(CPViewBase view,
                                                             ViewController vc, boolean registerForTouch) {
        return getRootParent(view);
    }

    public double getScrollingTouchSlop(){
        if(_touchSlop == -1){
            // Uses the scaled paging slop, which is already in pixels for this device.
            _touchSlop = ViewConfiguration.get(UIApplication.getAppContext()).getScaledPagingTouchSlop();
        }

        return _touchSlop;
    }

    public boolean canOpenUrl(String url) {
        if(url == null) return false;

        boolean installed = false;
        PackageManager pm = UIApplication.getAppContext().getPackageManager();

        // Only the seven prefixes below are checked. Any other URL reports false even if some app
        // could open it.
        if (url.startsWith("ms-excel")) {
            installed = isPackageInstalled("com.microsoft.office.excel",pm);
        } else if (url.startsWith("ms-word")) {
            installed = isPackageInstalled("com.microsoft.office.word", pm);
        } else if (url.startsWith("ms-powerpoint")) {
            installed = isPackageInstalled("com.microsoft.office.powerpoint", pm);
        } else if (url.startsWith("onenote")) {
            installed = isPackageInstalled("com.microsoft.office.onenote", pm);
        } else if (url.startsWith("googlesheets")) {
            installed = isPackageInstalled("com.google.android.apps.docs.editors.sheets", pm);
        } else if (url.startsWith("googledocs")) {
            installed = isPackageInstalled("com.google.android.apps.docs.editors.docs", pm);
        } else if (url.startsWith("googleslides")) {
            installed = isPackageInstalled("com.google.android.apps.docs.editors.slides", pm);
        }

        return installed;
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only failure treated as "not installed".
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openUrl(String url){
        if(CPStringUtility.isNullOrEmpty(url)){
            return;
        }

        // A path starting with "/" goes to the registered local file opener. When no opener is set
        // it falls through and is opened as a URI.
        if(url.startsWith("/") && _localFileOpener != null) {
            _localFileOpener.openLocalFile(url);
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.setData(uri);

        // NEW_TASK is needed because the app context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(url.startsWith("www.") && intent.resolveActivity(UIApplication.getAppContext().getPackageManager()) == null) {
            intent.setData(Uri.parse("http://" + url));
        }

        try{
            UIApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e){
            if (!NativeStringUtility.startsWith(url, "http"))
                openUrl("http://" + url);
            else
                System.err.println("There is no app to handle the following URL: " + url);
        }
    }

    /**
     * Opens a URL of the given scheme, e.g. ("mailto", "a@b.c") or ("tel", "123").
     */
    public void openProtocolUrl(String protocol, String value) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(protocol + ":" + value));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UIApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            System.err.println("There is no app to handle the following URL: " + protocol + ":" + value);
        }
    }

    public void openFileUrl(String url) {
        openUrl(url);
    }

    public Boolean openFileInApp(String url) {
        if(CPStringUtility.isNullOrEmpty(url)) return false;

        String packageName = null;
        packageName = resolvePackageNameForUrl(url);
        // The Uri may have one of the three editor prefixes stripped, while packageName is still
        // chosen from the unstripped URL.
        Uri uri = resolveOpenInAppUri(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        // setPackage limits the intent to that app. A null package leaves the intent open to any
        // handler.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            UIApplication.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            if(packageName != null){
                try {
                    // When the target app is missing, its store details page is opened instead,
                    // and that also counts as success.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIApplication.getAppContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException p) {
                    return false;
                }
            }
        }

        // Reached when no package is known for the URL and nothing handled it.
        return false;
    }

    public Uri resolveOpenInAppUri(String url) {
        if (url == null)
            return null;

        if(url.startsWith("googlesheets://")){
            url = url.replace("googlesheets://", "");
        } else if(url.startsWith("googledocs://")){
            url = url.replace("googledocs://", "");
        } else if(url.startsWith("googleslides://")){
            url = url.replace("googleslides://", "");
        }

        return Uri.parse(url);
    }

    public String resolvePackageNameForUrl(String url) {
        if (url == null)
            return null;

        // Uses the same prefix-to-package table as canOpenUrl, and returns null for any other URL.
        if (url.startsWith("ms-excel")) {
            return "com.microsoft.office.excel";
        } else if (url.startsWith("ms-word")) {
            return "com.microsoft.office.word";
        } else if (url.startsWith("ms-powerpoint")) {
            return "com.microsoft.office.powerpoint";
        } else if (url.startsWith("onenote")) {
            return "com.microsoft.office.onenote";
        } else if (url.startsWith("googlesheets")) {
            return "com.google.android.apps.docs.editors.sheets";
        } else if (url.startsWith("googledocs")) {
            return "com.google.android.apps.docs.editors.docs";
        } else if (url.startsWith("googleslides")) {
            return "com.google.android.apps.docs.editors.slides";
        }

        return null;
    }

    /**
     * Shared by all instances. While it is null, openUrl treats local paths like any other URI.
     */
    private static IGUILocalFileOpener _localFileOpener = null;

    public static void setLocalFileOpener(IGUILocalFileOpener fileOpener){
        _localFileOpener = fileOpener;
    }

    public int getScreenLeftInset(){
        // Each of the four inset getters returns 0 and does not read the window.
        return 0;
    }

    public int getScreenRightInset(){
        return 0;
    }

    public int getScreenTopInset() {
        return 0;
    }

    public int getScreenBottomInset() {
        return 0;
    }

    public void clearFocus(){
        // Only an Activity context has a current focus to clear, so nothing happens for any other
        // context.
        if(UIApplication.getAppContext() instanceof Activity){
            View focus =((Activity)UIApplication.getAppContext()).getCurrentFocus();
            if(focus != null){
                focus.clearFocus();
            }
        }
    }

    public void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                UIApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("cliptext", text);
        clipboard.setPrimaryClip(clip);
    }


    public void copyToClipboard(CPClipboardData clip){
        // Plain text is used when there is no HTML. Otherwise the clip carries both the HTML and
        // its text form for apps that only read text.
        if(CPStringUtility.isNullOrEmpty(clip.getHtml())){
            copyTextToClipboard(clip.getText());
        } else {
            ClipboardManager clipboard = (ClipboardManager)
                    UIApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cp = ClipData.newHtmlText("cliptext", clip.getText(), clip.getHtml());
            clipboard.setPrimaryClip(cp);
        }
    }

    public void prepareHaptic(CPHapticType type){
        // no-op
    }

    public void triggerHaptic(CPHapticType type){
    }

    public void endHaptic(){
    }

    public void takeAppScreenshot(CPViewBase sender, ObjectBlock block){
        // Walk up to the first ancestor that is not a CPViewBase
        View base = sender;
        // Climbs past CPViewBase ancestors to the first enclosing view of another kind, so the
        // capture covers the host view rather than only the control tree.
        while (base != null) {
            if (base instanceof CPViewBase)
                base = (View) base.getParent();
            else
                break;
        }

        takeScreenshotHelper(base, true, block);
    }

    public void takeScreenshot(CPViewBase base, boolean b, ObjectBlock block){
        takeScreenshotHelper(base, b, block);
    }

    private void takeScreenshotHelper(View baseView, boolean b, ObjectBlock block){
        // The view must already be laid out with a nonzero size, because createBitmap rejects zero
        // dimensions. The drawing happens synchronously, and the bitmap is then handed to the
        // block.
        Bitmap bitmap = Bitmap.createBitmap(baseView.getWidth(), baseView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        baseView.draw(canvas);

        block.invoke(bitmap);
    }

    public void shareUrl(CPViewBase view, String URL, String emailTitle,
                         String shareTitle, String dialogTitle) {
        Context context = view.getContext();

        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        emailIntent.putExtra(Intent.EXTRA_TEXT, URL);
        emailIntent.setType("text/plain");
        // The extras carry the subject and the URL text, and dialogTitle becomes the chooser's
        // title.
        context.startActivity(Intent.createChooser(emailIntent, dialogTitle));
    }

    public void saveOrShareFile(CPViewBase view, Object data, String fileName,
                              String extension, ExecutionBlock success,
                              ExecutionBlock failure, ExecutionBlock completion) {

        Context context = view.getContext();

        File file;
        if (CPStringUtility.isNullOrEmpty(fileName)) {
            // An empty name becomes "Download". The extension is then appended as given unless
            // already present, so "report" with ".csv" gives "report.csv".
            fileName = "Download";
        }

        if (!NativeStringUtility.endsWith(fileName, extension)) {
            fileName = fileName + extension;
        }

        // The file is written to the app cache directory, which the FileProvider must be set up to
        // expose.
        file = new File(context.getCacheDir(), fileName);

        String mimeType = "";
        // Bitmaps with an image extension are encoded. Any other data is written as raw bytes
        // below.
        if (CPImageUtility.isImageExtension(extension) && data instanceof Bitmap) {
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                Bitmap bitmap = (Bitmap)data;
                if (extension.equals(CPImageUtility.extensionPNG)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    mimeType = "image/png";
                } else if (extension.equals(CPImageUtility.extensionJPEG) ||
                        extension.equals(CPImageUtility.extensionJPG)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // An image extension outside the three handled here writes nothing and leaves
                    // mimeType empty.
                    mimeType = "image/jpg";
                } else if (extension.equals(CPImageUtility.extensionGIF)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    mimeType = "image/jpg";
                }

                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                // Any write failure invokes failure once and returns before sharing, so success is
                // not called.
                e.printStackTrace();
                if (failure != null)
                    failure.invoke();
                return;
            }
        } else {
            try {
                if (data instanceof CPImage) {
                    // A CPImage is shared as its raw bytes. Any other non-bitmap data must already
                    // be a byte[], or the cast throws and reaches the failure path.
                    data = ((CPImage)data).getRawData();
                    mimeType = "image/*";
                } else {
                    mimeType = "text/*";
                }

                FileOutputStream outputStream = new FileOutputStream(file);

                outputStream.write((byte[])data);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (failure != null)
                    failure.invoke();
                return;
            }
        }

        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(intent, "Share " + fileName + " using"));

        // The cache file is kept while the chooser's target reads it, and is only marked for
        // removal when the process exits.
        file.deleteOnExit();

        if (success != null)
            success.invoke();
    }

    public CPPoint translatePoint(CPPoint point, View currentView, View destView){
        int[] currentLocation = new int[2];
        currentView.getLocationInWindow(currentLocation);

        int[] destLocation = new int[2];
        destView.getLocationInWindow(destLocation);

        // Both views are measured in window coordinates. With the current view at (100,200), the
        // destination at (40,50) and point (5,5), the result is (65,155).
        int offsetX = currentLocation[0]  - destLocation[0];
        int offsetY = currentLocation[1]  - destLocation[1];

        return new CPPoint(offsetX + point.x, offsetY + point.y);
    }
}
