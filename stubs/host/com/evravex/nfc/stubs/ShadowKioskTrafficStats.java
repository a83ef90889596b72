/*
 * Stand-in for the device's network counters: a Robolectric shadow of android.net.TrafficStats.
 * Robolectric's own shadow answers UNSUPPORTED for an app's uid; this one answers the total and the
 * app's received bytes with what this machine has received, the sum of the receive column of
 * /proc/net/dev (loopback included, where the app's own traffic goes here).
 */
package com.evravex.nfc.stubs;

import android.net.TrafficStats;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

@Implements(TrafficStats.class)
public class ShadowKioskTrafficStats extends ShadowTrafficStats {

    @Implementation
    protected static long getTotalRxBytes() {
        try {
            List<String> lines = Files.readAllLines(Paths.get("/proc/net/dev"));
            long received = 0;
            // two header lines, then "interface: received bytes, packets, …"
            for (String line : lines.subList(2, lines.size())) {
                received += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().split("\\s+")[0]);
            }
            return received;
        } catch (IOException e) {
            return TrafficStats.UNSUPPORTED;
        }
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return getTotalRxBytes();
    }
}
