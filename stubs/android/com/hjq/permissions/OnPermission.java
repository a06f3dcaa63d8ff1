// Stand-in for XXPermissions (com.hjq.permissions.OnPermission): the outcome of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** all: every requested permission is granted. */
    void hasPermission(List<String> granted, boolean all);

    /** quick: one of them is denied for good (the system no longer asks). */
    void noPermission(List<String> denied, boolean quick);
}
