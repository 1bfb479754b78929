/*
 * Provides three named, process-wide throttles, each with its own FlowControllerImpl, so the limit
 * and history of one never affect another; every method delegates to that instance.
 */
package com.drarara.cmskit.http.flowctrl;

/**
 * 流控
 */
public enum FlowControllers implements FlowController {
    RBU_UPLOAD, SIMPLE_UPLOAD, OBJECT_SYNC;
    private FlowController impl;
    FlowControllers() {
        this.impl = new FlowControllerImpl();
    }

    @Override
    public void alloc(long bytes) {
        impl.alloc(bytes);
    }

    @Override
    public long getLimitedKBps() {
        return impl.getLimitedKBps();
    }

    @Override
    public void setLimitedKBps(long limitedKBps) {
        impl.setLimitedKBps(limitedKBps);
    }

    @Override
    public long getCurrentKBps() {
        return impl.getCurrentKBps();
    }
}
