// Stand-in for the Tapjoy SDK's com.tapjoy.TJPlacement: a named ad placement. Its content never
// loads: a request reports a failure, and it is never available or ready.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) { this.videoListener = videoListener; }

    /**
     * Fails at once; Tapjoy's requestContent fetches content over the network and then reports
     * success.
     */
    public void requestContent() {
        if (listener != null) listener.onRequestFailure(this, new TJError(-1, "no ad network"));
    }

    public boolean isContentAvailable() { return false; }

    public boolean isContentReady() { return false; }

    /** Shows nothing: content is never ready. */
    public void showContent() {}
}
