/*
 * beginAutomatic succeeds only once per instance, and never after acceptance or forget.
 * beginRequest and current compare a generation counter so replies to superseded requests can be
 * ignored, and forget also invalidates requests still in flight.
 */
package org.selnenor.test;

public final class RememberedLoginState {
    private boolean attempted;
    private int generation;
    boolean accepted;

    public boolean beginAutomatic() {
        if(attempted || accepted) return false;
        attempted = true;
        return true;
    }

    public int beginRequest() { return ++generation; }

    public boolean current(int request) { return generation == request; }

    public void forget() {
        ++generation;
        attempted = true;
        accepted = false;
    }

    /**
     * A 403 counts as bad saved credentials only when the login used remembered ones.
     */
    public static boolean invalid(boolean remembered, int status) {
        return remembered && status == 403;
    }
}
