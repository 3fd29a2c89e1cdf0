/*
 * Lets the user pick a game language, prepares the game resources for it on a background thread,
 * and opens the player activity once they are ready. onCreate builds the view in code. It then
 * either reattaches a Job kept across a configuration change or shows the language buttons.
 * startJob creates and starts a Job, and the Job's throttled progress callbacks are posted back to
 * refresh on the UI thread. The Job's owner field points at whichever activity instance currently
 * shows it and is cleared when that instance goes away. The chosen language is written to the
 * "llzb_language" preferences only after the whole job succeeds.
 */
package org.selnenor.preseed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreseedActivity extends Activity {
    private ProgressBar bar;
    private TextView label;
    private Button retry;
    private LinearLayout choices;
    /**
     * The current preparation run; notifyView compares against it, so callbacks from a replaced
     * Job are dropped.
     */
    private Job job;
    /**
     * True between onResume and onPause; the hand-off to the player waits for it, and onResume
     * calls refresh again, so a job that finished while paused still hands off.
     */
    private boolean resumed;

    @Override protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 32, 48, 32);
        label = new TextView(this); label.setTextSize(20); label.setGravity(Gravity.CENTER);
        root.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal); bar.setMax(100);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        retry = new Button(this);
        // Uses the stored language, defaulting to "zh-Hans": "en" gives English, "zh-Hant"
        // traditional Chinese, and any other value simplified Chinese.
        retry.setText("en".equals(getSharedPreferences("llzb_language", Context.MODE_PRIVATE).getString("selected", "zh-Hans")) ? "Retry" : "zh-Hant".equals(getSharedPreferences("llzb_language", Context.MODE_PRIVATE).getString("selected", "zh-Hans")) ? "重試" : "重试");
        retry.setVisibility(View.GONE);
        retry.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { startJob(); } });
        root.addView(retry);
        setContentView(root);
        Object retained = getLastNonConfigurationInstance();
        // A retained Job means the activity was recreated mid-run; reattaching it and refreshing
        // restores the display without restarting the work, and no language buttons are built.
        if (retained instanceof Job) { job = (Job)retained; job.owner = this; refresh(); }
        else {
            label.setText("选择游戏语言 / Choose language");
            bar.setVisibility(View.GONE);
            choices = new LinearLayout(this); choices.setOrientation(LinearLayout.HORIZONTAL);
            final String selectedLanguage = getSharedPreferences("llzb_language", Context.MODE_PRIVATE).getString("selected", "zh-Hans");
            String[] ids = {"zh-Hans", "zh-Hant", "en"}; String[] names = {"简体中文", "繁體中文", "English"};
            for (int index = 0; index < ids.length; ++index) {
                // The stored language gets a check-mark prefix, e.g. "✓ English" when "en" was
                // saved earlier.
                final String language = ids[index]; Button option = new Button(this); option.setText((selectedLanguage.equals(language) ? "✓ " : "") + names[index]);
                option.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { startJob(language); } });
                choices.addView(option, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(choices, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Retry reuses the failed job's language, because the preferences still hold the previous
     * choice until a job succeeds.
     */
    private void startJob() { startJob(job == null ? getSharedPreferences("llzb_language", Context.MODE_PRIVATE).getString("selected", "zh-Hans") : job.language); }
    private void startJob(String language) {
        android.app.ActivityManager activities = (android.app.ActivityManager)getSystemService(ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = activities.getRunningAppProcesses();
        // Stop other processes of this app so they do not touch resources while they are prepared
        if (processes != null) for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only processes with this app's uid whose name is the package name, and skips
            // the current pid, so this process is never killed.
            if (process.uid == android.os.Process.myUid() && process.pid != android.os.Process.myPid() && process.processName.equals(getPackageName())) android.os.Process.killProcess(process.pid);
        }
        if (choices != null) choices.setVisibility(View.GONE);
        // The Job holds the application context rather than the activity, so it can outlive this
        // instance; the bar stays indeterminate until a "downloading" state arrives.
        bar.setVisibility(View.VISIBLE); bar.setIndeterminate(true); job = new Job(getApplicationContext(), language); job.owner = this;
        retry.setVisibility(View.GONE); refresh(); job.start();
    }

    /**
     * Detaches the job before handing it to the next instance, so notifyView posts nothing to the
     * old activity until the new onCreate sets owner again.
     */
    @Override public Object onRetainNonConfigurationInstance() { if (job != null) job.owner = null; return job; }
    @Override protected void onResume() { super.onResume(); resumed = true; refresh(); }
    @Override protected void onPause() { resumed = false; super.onPause(); }
    /**
     * Clears owner only if it still points here, so a job already handed to another instance stays
     * attached.
     */
    @Override protected void onDestroy() { if (job != null && job.owner == this) job.owner = null; super.onDestroy(); }

    private void refresh() {
        // Before a language is chosen, job is null and the screen stays as onCreate built it.
        if (job == null || isFinishing()) return;
        DownloadProgress.State state = job.progress;
        // Only the "downloading" phase shows a percentage; every other phase shows an
        // indeterminate bar.
        bar.setIndeterminate(!"downloading".equals(state.phase));
        bar.setProgress(state.percent());
        if (job.complete && job.error == null) {
            // startActivity runs only while resumed, and finish removes this screen so it is not
            // left behind the player.
            if (resumed) { Intent intent = new Intent(); intent.setClassName(getPackageName(), "com.ralvevia.llyt.tw.tw.ZLPlayerActivity"); startActivity(intent); finish(); }
        } else if (job.complete) {
            // The language is stored only after a successful job, so the failure is shown in the
            // job's language, as the retry button is.
            label.setText("en".equals(job.language) ? "Resource update is incomplete. Check your network and free space, then retry." : "zh-Hant".equals(job.language) ? "資源更新尚未完成，請檢查網路和剩餘空間後重試。" : "资源更新尚未完成，请检查网络和剩余空间后重试。");
            bar.setIndeterminate(false); retry.setText("en".equals(job.language) ? "Retry" : "zh-Hant".equals(job.language) ? "重試" : "重试"); retry.setVisibility(View.VISIBLE);
        } else label.setText(state.text(job.language));
    }

    /**
     * A Thread can start only once, so a retry creates a new Job instead of rerunning this one.
     */
    private static final class Job extends Thread implements DownloadProgress.Listener {
        final Context app;
        final String language;
        /**
         * Written on the UI thread and read on the worker, hence volatile; null while no activity
         * is attached.
         */
        volatile PreseedActivity owner;
        /**
         * Replaced on every callback, so refresh always reads the latest state even when the
         * throttle skipped the notification.
         */
        volatile DownloadProgress.State progress = new DownloadProgress.State("checking", 0, 0);
        volatile boolean complete;
        volatile Exception error;
        /**
         * These three fields are read and written only by onProgress, to throttle UI updates.
         */
        long lastUpdate;
        String lastPhase = "";
        int lastPercent = -1;
        Job(Context context, String selectedLanguage) { app = context; language = selectedLanguage; }
        public void onProgress(DownloadProgress.State state) {
            progress = state;
            long now = System.currentTimeMillis();
            // A phase change always notifies, but percent changes notify at most once per 100 ms.
            // Example: after an update at t=0 showing 40%, a 41% report at t=60 ms only stores
            // progress, while one at t=130 ms posts a refresh.
            boolean changed = !state.phase.equals(lastPhase) || (state.percent() != lastPercent && now - lastUpdate >= 100);
            if (changed) { lastUpdate = now; lastPhase = state.phase; lastPercent = state.percent(); notifyView(); }
        }
        /**
         * Reads owner once into a local, so a concurrent detach cannot null it between the check
         * and the post.
         */
        private void notifyView() { PreseedActivity activity = owner; if (activity != null) activity.runOnUiThread(new Runnable() { public void run() { if (activity.job == Job.this) activity.refresh(); } }); }
        /**
         * complete is set and a last notification is sent in finally, so the UI leaves the
         * progress state whether the run succeeded or threw.
         */
        @Override public void run() {
            try {
                // Any exception here, including a missing asset or JSON key, ends up in error, and
                // refresh then shows the retry message.
                JSONObject manifest = OnlineResources.bundled(app.getAssets().open("LLLanguages/manifest.json"));
                // The WRITE_EXTERNAL_STORAGE grant is passed to ResourceRoot.choose along with
                // both candidate directories.
                boolean externalWritable = app.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                File root = ResourceRoot.choose(app.getFilesDir(), app.getExternalFilesDir(null), externalWritable);
                // This Job receives the progress reports as the listener; afterwards only the
                // result's optional "font_cache" object is used.
                JSONObject cache = OnlineResources.install(root, new File(app.getFilesDir(), "llzb-online-resources"), manifest, language, "32", new OnlineResources.Assets() { public InputStream open(String name) throws IOException { return app.getAssets().open("LLLanguages/" + name); } }, new OnlineResources.Network(), this).optJSONObject("font_cache");
                // Copies the JSON hash arrays into String arrays; the target hash is looked up
                // under the chosen language, and a missing key throws and fails the job.
                if (cache != null) { JSONArray known = cache.getJSONArray("known_sha256"), dependency = cache.getJSONArray("known_dependency_sha256"); String[] knownHashes = new String[known.length()], dependencyHashes = new String[dependency.length()]; for (int index = 0; index < knownHashes.length; ++index) knownHashes[index] = known.getString(index); for (int index = 0; index < dependencyHashes.length; ++index) dependencyHashes[index] = dependency.getString(index); FontCacheMigration.migrate(root, cache.getJSONObject("target_sha256").getString(language), knownHashes, dependencyHashes); }
                // commit() writes synchronously and reports failure, which becomes a job error, so
                // the language is recorded only after every earlier step succeeded.
                if (!app.getSharedPreferences("llzb_language", Context.MODE_PRIVATE).edit().putString("selected", language).commit()) throw new IOException("Cannot save language choice");
                android.util.Log.i("LLZBPreseed", "Resource root: " + root.getAbsolutePath() + "; language: " + language + "; ready");
            } catch (Exception exception) { error = exception; android.util.Log.e("LLZBPreseed", "Resource preparation failed", exception); } finally { complete = true; notifyView(); }
        }
    }
}
