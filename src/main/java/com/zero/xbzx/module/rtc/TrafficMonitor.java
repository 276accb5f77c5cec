/*
 * Turns Android's cumulative TrafficStats byte counters for one uid into a rate in bytes per
 * second. Each call subtracts a stored baseline from the current counter, scales the difference by
 * the milliseconds since that baseline was taken, and then moves the baseline forward. getUidSpeed
 * serves one mode per call: combined, receive only or send only. getUidSpeeds reports send and
 * receive together and moves the same rx and tx baselines that the single-direction modes of
 * getUidSpeed use, so mixing the two calls shortens each other's intervals. getUid supplies the
 * uid of this app's own package.
 */
package com.zero.xbzx.module.rtc;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.zero.xbzx.AppContext;

import java.util.ArrayList;
import java.util.List;

public class TrafficMonitor {
    /**
     * The combined, rx and tx baselines are kept apart, each with the time it was taken, so a rate
     * spans the time since the last call that moved its own baseline. lastTimeMillis is the time of
     * the last call of any mode; a second call within the same millisecond reports 0.
     */
    private long lastCombinedBytes = 0, lastTimeMillis = 0;
    private long lastRxBytes = 0, lastTxBytes = 0;
    private long lastCombinedMillis = 0, lastRxMillis = 0, lastTxMillis = 0;

    /**
     * Example: rx only, where the last rx baseline is 1,500,000 bytes taken 2,000 ms ago and the
     * counter now reads 1,800,000. The result is 300,000 * 1000 / 2000 = 150,000 bytes per second,
     * with integer division truncating any remainder. If both flags are false, no counter is read
     * and 0 is returned, but lastTimeMillis still moves.
     */
    public long getUidSpeed(int uid, boolean tx, boolean rx) {
        long curTimeMillis = System.currentTimeMillis();
        long ret = 0;
        // This check runs before any counter is read, so a repeated call in the same millisecond
        // neither divides by zero nor moves any baseline.
        if (curTimeMillis == lastTimeMillis) {
            return ret;
        }
        if (rx && tx) {
            long combinedBytes = getRxBytes(uid) + getTxBytes(uid);
            ret = (combinedBytes - lastCombinedBytes) * 1000 / (curTimeMillis - lastCombinedMillis);
            lastCombinedBytes = combinedBytes;
            lastCombinedMillis = curTimeMillis;
        } else if (rx) {
            long bytes = getRxBytes(uid);
            ret = (bytes - lastRxBytes) * 1000 / (curTimeMillis - lastRxMillis);
            lastRxBytes = bytes;
            lastRxMillis = curTimeMillis;
        } else if (tx) {
            long bytes = getTxBytes(uid);
            ret = (bytes - lastTxBytes) * 1000 / (curTimeMillis - lastTxMillis);
            lastTxBytes = bytes;
            lastTxMillis = curTimeMillis;
        }
        lastTimeMillis = curTimeMillis;
        return ret;
    }

    /**
     * Index 0 holds the send rate and index 1 the receive rate, both computed the same way as in
     * getUidSpeed. The send counter is read just before the receive counter.
     */
    public List<Long> getUidSpeeds(int uid) {
        long curTimeMillis = System.currentTimeMillis();
        List<Long> list = new ArrayList<>();
        // The same-millisecond guard returns two zeros, so callers can always read both indexes.
        if (curTimeMillis == lastTimeMillis) {
            list.add(0L);
            list.add(0L);
            return list;
        }
        long txBytes = getTxBytes(uid);
        long rxBytes = getRxBytes(uid);
        list.add((txBytes - lastTxBytes) * 1000 / (curTimeMillis - lastTxMillis));
        list.add((rxBytes - lastRxBytes) * 1000 / (curTimeMillis - lastRxMillis));
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;
        // Both baselines share one timestamp here, so a following rx-only or tx-only call measures
        // from this moment.
        lastTxMillis = lastRxMillis = curTimeMillis;
        lastTimeMillis = curTimeMillis;
        return list;
    }

    @SuppressLint("WrongConstant")
    public int getUid() {
        try {
            PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(AppContext.getInstance().getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * When the per-uid counter is unsupported, the device-wide total is returned instead. In that
     * case the rate also includes traffic from every other app.
     */
    public long getRxBytes(int uid) {
        long ret = TrafficStats.getUidRxBytes(uid);
        if (ret == TrafficStats.UNSUPPORTED) {
            ret = TrafficStats.getTotalRxBytes();
        }
        return ret;
    }

    /**
     * Uses the same fallback to the device-wide total as getRxBytes, applied to sent bytes.
     */
    public long getTxBytes(int uid) {
        long ret = TrafficStats.getUidTxBytes(uid);
        if (ret == TrafficStats.UNSUPPORTED) {
            ret = TrafficStats.getTotalTxBytes();
        }
        return ret;
    }

}
