package com.zennenix.sdk.core.zz;

import java.util.List;

/**
 * The answer to one permission request: the permissions granted and those denied.
 */
public final class PermissionResult {
    public final List<String> granted;
    public final List<String> denied;

    public PermissionResult(List<String> granted, List<String> denied) {
        this.granted = granted;
        this.denied = denied;
    }
}
