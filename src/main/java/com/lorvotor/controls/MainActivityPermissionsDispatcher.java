/*
 * Runs a block only once the storage read permission is held, asking the system for it when it is
 * missing. The check method either calls MainActivity.ExecuteWithExternalStorageInternal at once,
 * or parks the request in a static field and issues a permission request.
 * onRequestPermissionsResult, forwarded by the activity, grants the parked request when the result
 * is positive and then clears it. The parked request holds the activity weakly, so it does nothing
 * if the activity is gone.
 */
package com.lorvotor.controls;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Only one request is parked at a time. A second request made before the result arrives
     * replaces the first, whose block then never runs.
     */
    private static GrantableRequest PENDING_EXECUTEWITHEXTERNALSTORAGEINTERNAL;

    private static final int REQUEST_EXECUTEWITHEXTERNALSTORAGEINTERNAL = 0;

    private static final String[] PERMISSION_EXECUTEWITHEXTERNALSTORAGEINTERNAL = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() { }

    static void ExecuteWithExternalStorageInternalWithPermissionCheck(MainActivity target, ExecutionBlock block) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_EXECUTEWITHEXTERNALSTORAGEINTERNAL)) {
            target.ExecuteWithExternalStorageInternal(block);
        } else {
            PENDING_EXECUTEWITHEXTERNALSTORAGEINTERNAL = new MainActivityExecuteWithExternalStorageInternalPermissionRequest(target, block);
            ActivityCompat.requestPermissions(target, PERMISSION_EXECUTEWITHEXTERNALSTORAGEINTERNAL, REQUEST_EXECUTEWITHEXTERNALSTORAGEINTERNAL);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Denied results drop the parked block. The field is cleared either way, so a stale
            // block cannot run on a later result.
            case REQUEST_EXECUTEWITHEXTERNALSTORAGEINTERNAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_EXECUTEWITHEXTERNALSTORAGEINTERNAL != null) {
                        PENDING_EXECUTEWITHEXTERNALSTORAGEINTERNAL.grant();
                    }
                }

                PENDING_EXECUTEWITHEXTERNALSTORAGEINTERNAL = null;
                break;
            default:
                break;
        }
    }

    private static final class MainActivityExecuteWithExternalStorageInternalPermissionRequest implements GrantableRequest {
        private final WeakReference<MainActivity> weakTarget;
        private final ExecutionBlock executionBlock;

        private MainActivityExecuteWithExternalStorageInternalPermissionRequest(MainActivity target, ExecutionBlock block) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.executionBlock = block;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_EXECUTEWITHEXTERNALSTORAGEINTERNAL, REQUEST_EXECUTEWITHEXTERNALSTORAGEINTERNAL);
        }

        /**
         * There is nothing to undo on cancel; the block simply does not run.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.ExecuteWithExternalStorageInternal(executionBlock);
        }
    }
}
