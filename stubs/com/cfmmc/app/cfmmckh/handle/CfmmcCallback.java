/*
 * Stand-in for the account-opening service's result callback, handed to its screens as the
 * extra "cfmmcCallback".
 */
package com.cfmmc.app.cfmmckh.handle;

public interface CfmmcCallback {
    void cfmmcBack(int code, String jsonArray);
}
