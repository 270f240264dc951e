/*
 * Stand-in for XXPermissions' old (pre-10.0) callback com.hjq.permissions.OnPermission, as this
 * app's callers implement it (app/Navigator.kt, ui/passport/NSLAuthActivity.kt,
 * dialog/UpdateDialogBuilder.kt).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all requested permissions are granted; all is true when every one is. */
    void hasPermission(List<String> granted, boolean all);

    /** Some requested permissions were denied; never is true when Android will not ask again. */
    void noPermission(List<String> denied, boolean never);
}
