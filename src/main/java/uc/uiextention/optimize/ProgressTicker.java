/*
 * Background thread that advances ScanWindow's animFrame while both scan drawables exist,
 * requesting a redraw after each step.
 */
package uc.uiextention.optimize;

final class ProgressTicker extends Thread {

    /**
     * Volatile so the loop sees a stop set from another thread.
     */
    public volatile boolean stopRequested = false;
    private ScanWindow container;

    ProgressTicker(ScanWindow container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.scanBackground == null || container.scanForeground == null) return;
        container.animFrame = 0;

        // Cycle through 12 animation frames every 100 ms until stopped
        while (container.scanBackground != null && container.scanForeground != null && !stopRequested) {
            if (container.animFrame < 11)
                container.animFrame++;
            else
                container.animFrame = 0;

            // An interrupt only cuts the current sleep short; the loop runs on until stopRequested
            // is set or a drawable becomes null.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            container.requestRootInvalidate();
        }
    }

}
