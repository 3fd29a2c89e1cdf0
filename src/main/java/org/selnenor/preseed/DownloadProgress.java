/*
 * Tracks byte progress across named transfers and reports every change to an optional listener as
 * a State snapshot of phase, bytes done and bytes expected. plan sets a byte budget per name and
 * rebuilds the total on top of the bytes already counted. wrap then resets one name's budget and
 * returns a stream that counts each byte read through it. Counting raises budget and total when a
 * transfer overruns, so the downloaded figure never passes the total. The constructor emits
 * "checking" once.
 */
package org.selnenor.preseed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DownloadProgress {
    private final Listener listener;
    /**
     * Bytes expected per name, including bytes that name has already received; the total is always
     * downloaded plus what these budgets still add.
     */
    private final Map<String, Long> budgets = new HashMap<String, Long>();
    /**
     * Bytes counted per name since the last plan call.
     */
    private final Map<String, Long> received = new HashMap<String, Long>();
    /**
     * Unlike the maps, downloaded survives plan, so progress never moves backwards between plans.
     */
    private long downloaded;
    private long total;

    public interface Listener { void onProgress(State state); }

    public static final class State {
        public final String phase; public final long downloadedBytes; public final long totalBytes;
        public State(String phase, long downloadedBytes, long totalBytes) { this.phase=phase; this.downloadedBytes=downloadedBytes; this.totalBytes=totalBytes; }
        /**
         * Multiplies before dividing in long arithmetic: 1500 of 3000 gives 50; a zero total gives
         * 0, and the result is capped at 100.
         */
        public int percent() { return totalBytes <= 0 ? 0 : (int) Math.min(100, downloadedBytes * 100 / totalBytes); }
        public String text(String language) {
            // Only "en" and "zh-Hant" are matched exactly; any other value, null included, falls
            // through to Simplified Chinese.
            boolean english = "en".equals(language);
            boolean traditional = "zh-Hant".equals(language);
            if ("downloading".equals(phase)) return (english ? "Downloading resources" : traditional ? "正在下載資源" : "正在下载资源")
                    + "  " + percent() + "%\n" + bytes(downloadedBytes) + " / " + bytes(totalBytes);
            if ("verifying".equals(phase)) return english ? "Verifying resources…" : traditional ? "正在校驗資源…" : "正在校验资源…";
            if ("ready".equals(phase)) return english ? "Resources ready" : traditional ? "資源已就緒" : "资源已就绪";
            // Covers "checking" and any unrecognized phase.
            return english ? "Checking saved resources…" : traditional ? "正在檢查已保存資源…" : "正在检查已保存资源…";
        }
    }

    private static String bytes(long value) {
        // Decimal units with a dot separator: 999 gives "999 B", 1500 gives "1.50 KB", 2500000
        // gives "2.50 MB".
        if (value < 1000) return value + " B";
        if (value < 1000 * 1000) return String.format(Locale.US, "%.2f KB", value / 1000.0);
        return String.format(Locale.US, "%.2f MB", value / 1000000.0);
    }

    public DownloadProgress(Listener listener) { this.listener = listener; emit("checking"); }
    private void emit(String phase) { if (listener != null) listener.onProgress(new State(phase, downloaded, total)); }
    public void plan(Map<String, Long> requested) {
        // Example: with 500 bytes already downloaded, planning {a:1000, b:2000} gives total 3500
        // and phase "downloading".
        budgets.clear(); received.clear(); total = downloaded;
        for (Map.Entry<String, Long> entry : requested.entrySet()) {
            if (entry.getValue() < 0) throw new IllegalArgumentException("Negative transfer plan");
            budgets.put(entry.getKey(), entry.getValue()); total += entry.getValue();
        }
        // An empty plan or one of all-zero budgets leaves total equal to downloaded and keeps the
        // "checking" phase.
        emit(total > downloaded ? "downloading" : "checking");
    }
    public InputStream wrap(final String name, long expected, InputStream raw) {
        // The new budget is what this name has received plus the newly expected bytes, and the
        // total shifts by the difference. Example: planned 1000, with 300 already received;
        // expected 700 leaves the total unchanged, while expected 800 adds 100.
        long current = received.containsKey(name) ? received.get(name) : 0;
        long budget = budgets.containsKey(name) ? budgets.get(name) : 0;
        long newBudget = current + expected;
        budgets.put(name, newBudget); total += newBudget - budget; emit("downloading");
        return new FilterInputStream(raw) {
            @Override public int read() throws IOException {
                int value = in.read();
                // End of stream (-1) is not counted.
                if (value >= 0) count(name, 1);
                return value;
            }
            @Override public int read(byte[] bytes, int position, int length) throws IOException {
                int count = in.read(bytes, position, length);
                // Zero-length reads and end of stream are not counted.
                if (count > 0) count(name, count);
                return count;
            }
            // Sends array reads through the three-argument override, so those bytes are counted
            // there, and only there.
            @Override public int read(byte[] bytes) throws IOException { return read(bytes, 0, bytes.length); }
        };
    }
    // Grows the budget when a stream delivers more than was planned.
    private void count(String name, int count) {
        long value = (received.containsKey(name) ? received.get(name) : 0) + count;
        received.put(name, value); downloaded += count;
        // Never null here, because wrap stores the name's budget before handing out the stream.
        long budget = budgets.get(name);
        // Example: budget 1000, received 1200 gives total +200 and a budget of 1200.
        if (value > budget) { total += value - budget; budgets.put(name, value); }
        emit("downloading");
    }
    public void verifying() { emit("verifying"); }
    public void ready() { emit("ready"); }
}
