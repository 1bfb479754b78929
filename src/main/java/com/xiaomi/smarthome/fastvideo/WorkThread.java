package com.xiaomi.smarthome.fastvideo;

/** A thread that runs doInitial, then doRepeatWork until stopped, then doRelease. */
public abstract class WorkThread extends Thread {
    protected volatile boolean mIsRunning = false;

    public WorkThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        mIsRunning = true;
        super.start();
    }

    /** Stops without waiting: the loop ends after the current pass (a blocking take is interrupted). */
    public void stopThreadAsyn() {
        mIsRunning = false;
        interrupt();
    }

    @Override
    public void run() {
        doInitial();
        try {
            while (mIsRunning) {
                int sleepMs = doRepeatWork();
                if (sleepMs > 0) {
                    sleep(sleepMs);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            doRelease();
        }
    }

    /** One unit of work; returns how many ms to wait before the next one. */
    protected abstract int doRepeatWork() throws InterruptedException;

    protected abstract void doInitial();

    protected abstract void doRelease();
}
