package com.lorvotor.controls;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends EMMainActivity {

    @Override
    void setup() {

        // Starts Crashlytics through Fabric during setup.
        Fabric.with(this, new Crashlytics());

        // The managers looked up through CPContextManager.resolveManager exist once their
        // registrars are added and the app's context is registered when a user is signed in
        // (EMUtility; it becomes the fallback that a null context id resolves to). An activity
        // created again adds no registrar twice.
        CPContextManager.addRegistrar(new CoreContextRegistrar());
        CPContextManager.addRegistrar(new UIContextRegistrar());
        CPContextManager.addRegistrar(new EMContextRegistrar());
        CPContextManager.addRegistrar(new RPUIContextRegistrar());
        CPContextManager.addRegistrar(new SPEvoContextRegistrar());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher run a block that was waiting on the storage permission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void ExecuteWithExternalStorage(ExecutionBlock block) {
        // Runs the block now if read-external-storage is already granted. Otherwise it runs only
        // after the user grants it.
        MainActivityPermissionsDispatcher.ExecuteWithExternalStorageInternalWithPermissionCheck(MainActivity.this, block);
    }

    public void ExecuteWithExternalStorageInternal(ExecutionBlock block) {
        // A null block is ignored.
        if (block != null) {
            block.invoke();
        }
    }

    @Override
    int getContentViewResourceId(){
        return R.layout.activity_main;
    }

    @Override
    int getPortraitOnlyResourceId() {
        return R.bool.portrait_only;
    }
}
