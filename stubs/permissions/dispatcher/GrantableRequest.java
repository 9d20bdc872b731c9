// Stand-in for PermissionsDispatcher's permissions.dispatcher.GrantableRequest (not served by any
// registry here): a pending call that waits on a permission.
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
