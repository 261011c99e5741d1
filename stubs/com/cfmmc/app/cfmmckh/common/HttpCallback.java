/*
 * Stand-in for the account-opening service's address callback (answered on a worker thread).
 */
package com.cfmmc.app.cfmmckh.common;

import java.util.Map;

public interface HttpCallback {

    /**
     * @param info "flag"（"4" 手机开户 / "5" 开户云）和 "url"
     */
    void success(Map<String, Object> info);

    void fail(String reason);
}
