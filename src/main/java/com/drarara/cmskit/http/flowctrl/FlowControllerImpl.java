/*
 * Throttles byte transfers to a configurable bytes-per-second limit by keeping a time-keyed
 * history of allocations and blocking callers whose allocation would push the average rate over
 * the limit. alloc first prunes history older than 2 s when more than 3 s have passed since the
 * last prune. It then loops on tryAlloc, which asks calSpeed for the projected rate and records
 * the bytes under the current millisecond only when that rate fits. allocMap is shared across
 * threads behind allocLock, while cleanLock and inCleaning let only one thread prune at a time.
 */
package com.drarara.cmskit.http.flowctrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 限速控制类
 */
public class FlowControllerImpl implements FlowController {
    /**
     * 历史数据字典
     */
    private LinkedHashMap<Long, List<Long>> allocMap = new LinkedHashMap<>();
    /**
     * Guards allocMap: calSpeed reads under the read lock, while tryAlloc and cleanDirty change
     * the map under the write lock.
     */
    private ReadWriteLock allocLock = new ReentrantReadWriteLock();

    /**
     * 目前的限速
     */
    private volatile long speedLimitBps;

    /**
     * Epoch millisecond time of the last prune; it starts at construction, so the first prune can
     * only happen on an alloc more than 3 s later.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * 上次计算的速度
     */
    private volatile float lastCalBps;

    /**
     * Minimum gap in milliseconds between prunes, checked at the start of every alloc.
     */
    private static final long ALLOC_MAP_CLEAN_INTERVAL = 3000;

    /**
     * True while one thread is pruning, so other callers of cleanDirty return at once instead of
     * waiting for the write lock.
     */
    private volatile boolean inCleaning;

    /**
     * Monitor that makes the check-and-set of inCleaning and the update of lastUpdateTime atomic.
     */
    private Object cleanLock = new Object();

    /**
     * 认为2秒前的数据过期
     */
    private static final long ALLOC_MAP_DIRTY_MILLIS = 2000;


    @Override
    public void alloc(long bytes) {
        // The limit starts at 0 until setLimitedKBps is called, and 0 turns throttling off:
        // nothing is recorded and the call never waits.
        if (speedLimitBps == 0) {
            return;
        }
        // Pruning is driven by callers rather than a timer, so stale history stays in the map
        // until the first alloc after the 3 s interval.
        if (System.currentTimeMillis() - lastUpdateTime > ALLOC_MAP_CLEAN_INTERVAL) {
            cleanDirty();
        }
        boolean success;
        // Blocks the caller until the projected rate, including these bytes, fits under the limit
        // or the thread is interrupted. It re-checks every 2 ms.
        do {
            success = tryAlloc(bytes);
            if (!success) {
                //如果delay时间太小，可能会造成cpu使用第过高
                sleep(2);
            }

        } while (!success && !Thread.currentThread().isInterrupted());
    }

    /**
     * Never throws: on interruption it restores the interrupt flag, so the loop in alloc sees
     * isInterrupted() and stops waiting without recording the bytes.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     * 尝试访问
     *
     * @param bytes 占用空间
     * @return 是否成功分配
     */
    private boolean tryAlloc(long bytes) {
        //获取当前速度
        long speed = calSpeed(bytes);
        // Example: limit 1,024,000 B/s, 500,000 bytes recorded since the oldest key 500 ms ago,
        // and 100,000 more requested give (600,000 * 1000) / 500 = 1,200,000 B/s, so the call is
        // refused; alloc retries as the window grows and the average falls.
        if (speed > speedLimitBps) {
            return false;
        }
        // Keys are millisecond timestamps, so allocations in the same millisecond share one list;
        // calSpeed treats the first key in insertion order as the start of the window.
        Long newKey = System.currentTimeMillis();
        allocLock.writeLock().lock();
        if (allocMap.containsKey(newKey)) {
            allocMap.get(newKey).add(bytes);
        } else {
            List<Long> valueList = new ArrayList<>();
            valueList.add(bytes);
            allocMap.put(newKey, valueList);
        }
        allocLock.writeLock().unlock();
        return true;
    }

    /**
     * Returns the average rate in bytes per second from the first recorded key to now, counting
     * allocBytes as already sent; the rate without allocBytes is stored in lastCalBps for
     * getCurrentKBps.
     */
    private long calSpeed(long allocBytes) {
        allocLock.readLock().lock();
        long speed;
        try {
            Iterator<Long> keyIt = allocMap.keySet().iterator();
            long firstKey = 0;
            if (keyIt.hasNext()) {
                firstKey = keyIt.next();
            }
            // Empty history yields 0, so the first allocation at start or after a prune is
            // admitted whenever the limit is positive.
            if (firstKey == 0) {
                speed = 0;
            } else {
                // If the first key is the current millisecond, timeInterval is 0; with nonzero
                // bytes the float division gives infinity, Math.round clamps it to
                // Integer.MAX_VALUE, and the allocation waits until the clock moves on.
                long timeInterval = System.currentTimeMillis() - firstKey;
                long allocedTotal = 0;
                for (Long key : allocMap.keySet()) {
                    for (Long v : allocMap.get(key)) {
                        allocedTotal += v;
                    }
                }
                lastCalBps = allocedTotal * 1000f / timeInterval;
                float allocedSpeed = (allocedTotal + allocBytes) * 1000f / timeInterval;
                speed = Math.round(allocedSpeed);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while summing reports -1, which is below any non-negative limit, so that
            // allocation goes through.
            speed = -1;
        }
        allocLock.readLock().unlock();
        return speed;
    }

    /**
     * 清理过去的数据
     */
    private void cleanDirty() {
        // Only the first concurrent caller proceeds; the others return at once and carry on with
        // the history as it stands.
        synchronized (cleanLock) {
            if (inCleaning) {
                return;
            }
            inCleaning = true;
        }
        allocLock.writeLock().lock();
        removeDirtyAllocEntries();
        allocLock.writeLock().unlock();
        synchronized (cleanLock) {
            inCleaning = false;
            // Refreshed after pruning, so the next prune becomes due 3 s after this one finishes.
            lastUpdateTime = System.currentTimeMillis();
        }

    }

    /**
     * Collects leading keys more than 2 s old and removes them after iterating, since removing
     * from the map inside the key-set loop would throw ConcurrentModificationException. Example:
     * now 10,000 with keys 7,500, 8,100 and 8,600 removes 7,500 (age 2,500) and stops at 8,100
     * (age 1,900).
     */
    private void removeDirtyAllocEntries() {
        try {
            Iterator<Long> keyIt = allocMap.keySet().iterator();

            List<Long> dirtyKeys = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Long key; keyIt.hasNext(); ) {
                key = keyIt.next();
                if (now - key <= ALLOC_MAP_DIRTY_MILLIS) {
                    break;
                }
                dirtyKeys.add(key);
            }

            for (Long key : dirtyKeys) {
                allocMap.remove(key);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public long getLimitedKBps() {
        // Integer division by 1024; values set through setLimitedKBps are always whole multiples,
        // so they read back unchanged.
        return speedLimitBps / 1024;
    }

    @Override
    public void setLimitedKBps(long limitedKBps) {
        // Stored in bytes per second (1 KB = 1024 bytes); being volatile, the new value is seen by
        // the next tryAlloc on any thread.
        this.speedLimitBps = 1024 * limitedKBps;
    }

    @Override
    public long getCurrentKBps() {
        // Reports the rate from the most recent calSpeed, without the bytes then being requested,
        // and keeps its last value while history is empty; e.g. 1,535.6 B/s rounds to 1,536, and
        // integer division gives 1 KB/s.
        return Math.round(lastCalBps) / 1024;
    }


}
