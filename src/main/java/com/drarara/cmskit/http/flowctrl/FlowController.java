package com.drarara.cmskit.http.flowctrl;

/** A transfer speed limiter. */
public interface FlowController {
    /** Blocks until the given bytes fit under the limit. */
    void alloc(long bytes);

    long getLimitedKBps();

    void setLimitedKBps(long limitedKBps);

    long getCurrentKBps();
}
