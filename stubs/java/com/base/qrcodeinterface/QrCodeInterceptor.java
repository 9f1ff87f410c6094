// Stand-in for the QR scanner's permission interceptor: the caller decides how the camera permission is asked for and what a denial does.
package com.base.qrcodeinterface;

public interface QrCodeInterceptor {

    /**
     * Called before the system is asked for the camera permission. Return true when the handler
     * will be (or was) driven: askPermission goes on, quit gives up. Return false to let the
     * scanner ask at once.
     */
    boolean askPermissionBefore(PermissionHandler permissionHandler);

    /**
     * Called when the camera permission was refused. Return true when the handler will be driven
     * again; false makes the scan fail.
     */
    boolean whenPermissionDenied(PermissionDeniedReason deniedType, PermissionHandler permissionHandler);

    interface PermissionHandler {
        void askPermission();

        void quit();
    }

    enum PermissionDeniedReason {
        /** Refused; the system may ask again. */
        DENIED,
        /** Refused with "don't ask again": only the settings page can grant it now. */
        DENIED_FOREVER
    }
}
