package com.obsadex.android.guopi.webbridge;

/**
 * A runnable task that sends a window close to the owner's window host and then flushes the owner's callbacks.
 */
class PendingLoad implements Runnable {

    private final WindowInterface owner;

    private final boolean forceReload;

    private final String path;

    /**
     * Initializes a new PendingLoad.
     *
     * @param owner         The owner.
     * @param forceReload   The force reload value passed on with the close.
     * @param path          The path passed on with the close.
     */
    PendingLoad(WindowInterface owner, boolean forceReload, String path) {
        this.owner = owner;
        this.forceReload = forceReload;
        this.path = path;
    }

    /**
     * Executes the close operation, then flush.
     */
    @Override
    public void run() {
        // Both getters are called when the task runs, not when it is built, so the window host and
        // callbacks current at run time are used.
        this.owner.getWindowHost().sendWindowClose(this.forceReload, this.path);
        this.owner.getWindowCallbacks().flush();
    }
}
