package com.tencent.permissions;

import java.util.List;

/**
 * the listener to the permission manager
 */
public interface OnPermission {
    /**
     * the callback if has Permission
     * @param grantedPermissions which permission has granted
     * @param all whether all the permissions the developer set
     */
    void hasPermission(List<String> grantedPermissions, boolean all);

    /**
     * the callback if do not have Permission
     * @param deniedPermissions which permission does not have been granted
     * @param never whether the permission can not apply by developer
     */
    void noPermission(List<String> deniedPermissions, boolean never);
}
