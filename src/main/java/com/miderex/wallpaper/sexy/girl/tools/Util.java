package com.miderex.wallpaper.sexy.girl.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Helpers for work that runs beside the UI thread.
 */
public class Util {

    /**
     * Shows a progress dialog while job runs on a thread of its own, and dismisses the dialog
     * through handler once the job has ended.
     */
    public static void startBackgroundJob(Activity activity, String title, String message,
                                          final Runnable job, final Handler handler) {
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
