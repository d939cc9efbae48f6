/*
 * Holds one maxBps limit, set at construction and exposed read-only.
 */
package Acme.Serve;

public class ThrottleItem {
    private long maxBps;

    public ThrottleItem(long maxBps) {
        this.maxBps = maxBps;
    }

    public long getMaxBps() {
        return this.maxBps;
    }
}
