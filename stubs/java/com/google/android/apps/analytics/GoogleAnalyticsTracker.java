/* Stand-in for the Google Analytics for Android tracker (com.google.android.apps.analytics): a plain
   in-process tracker that keeps what it was told (session, referrer, page views) and sends
   nothing anywhere. */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private boolean sessionStarted;
    private String referrer;
    private final List<String> pending = new ArrayList<>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        this.sessionStarted = true;
        this.referrer = null;
        pending.clear();
    }

    /** Needs a started session, as the real tracker does. */
    public synchronized boolean setReferrer(String referrer) {
        if (!sessionStarted) throw new IllegalStateException("Can't set a referrer before starting a session");
        this.referrer = referrer;
        return true;
    }

    public synchronized void trackPageView(String page) {
        if (sessionStarted) pending.add(page);
    }

    /** Sends the pending hits (here: drops them); false when there is no session. */
    public synchronized boolean dispatch() {
        if (!sessionStarted) return false;
        pending.clear();
        return true;
    }

    public synchronized void stopSession() {
        sessionStarted = false;
    }

    public synchronized String getAccountId() { return accountId; }
    public synchronized boolean isSessionStarted() { return sessionStarted; }
    public synchronized String getReferrer() { return referrer; }
    public synchronized List<String> getPendingPageViews() { return new ArrayList<>(pending); }
}
