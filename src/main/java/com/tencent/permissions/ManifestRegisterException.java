package com.tencent.permissions;

/**
 * Thrown when requested permissions are missing from the manifest file.
 */
final class ManifestRegisterException  extends RuntimeException {
    private static final long serialVersionUID = 1;
    ManifestRegisterException(String permission) {
        // A null permission selects the message for no registered permissions at all.
        super(permission == null ? "No permissions are registered in the manifest file" : permission + ": Permissions are not registered in the manifest file");
    }
}
