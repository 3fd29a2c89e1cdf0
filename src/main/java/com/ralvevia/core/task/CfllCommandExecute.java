/*
 * Runs each command on a shared cached thread pool. When the command has a callback, it is then
 * posted to the main thread. The callback runs whether execute succeeded or threw, so callers tell
 * the two apart from the command's own state, such as getResponse.
 */
package com.ralvevia.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs commands off the main thread and hands each back to its callback on the main thread. */
public class CfllCommandExecute {
    private static CfllCommandExecute instance;
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so there is no cap
     * on how many commands run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized CfllCommandExecute getInstance() {
        if (instance == null) instance = new CfllCommandExecute();
        return instance;
    }

    public void asynExecute(Context context, final CfllCommand cmd) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception is logged and swallowed so that the callback still fires.
                    cmd.execute();
                } catch (Exception e) {
                    CfllLogUtil.logE(cmd.getClass().getSimpleName() + " failed: " + e);
                }
                // Read after execute, so the callback set on the command before asynExecute is the
                // one that gets called.
                final CfllCommandCallBack callback = cmd.getCallback();
                if (callback != null) {
                    // Posting to the main looper is what puts cmdCallBack on the UI thread. A new
                    // Handler is made for each command.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cmdCallBack(cmd);
                        }
                    });
                }
            }
        });
    }
}
