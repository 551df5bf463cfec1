/*
 * Stand-in for the library Nammu (pl.tajchert.nammu), which no registry here serves: the members
 * the app calls, written from its callers.
 */
package pl.tajchert.nammu;

/** The answer to one runtime permission request. */
public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
