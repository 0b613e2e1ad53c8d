package com.fenranex.v2.maturedating.interfaces;

/** Reports a finished job with its (possibly null) result. */
public interface SuccessCallback {
    void success(Object result);
}
