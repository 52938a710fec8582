// Stand-in for the Tencent LiteAV UGC SDK (outside code, not available here): the parts recorded so far, one placeholder file each, with their total length.
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    synchronized void addPart(String path, int durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    public synchronized List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    /** Total length of the parts in ms. */
    public synchronized int getDuration() {
        int total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    public synchronized void deleteLastPart() {
        if (!paths.isEmpty()) {
            new File(paths.remove(paths.size() - 1)).delete();
            durations.remove(durations.size() - 1);
        }
    }

    public synchronized void deleteAllParts() {
        for (String path : paths) {
            new File(path).delete();
        }
        paths.clear();
        durations.clear();
    }
}
