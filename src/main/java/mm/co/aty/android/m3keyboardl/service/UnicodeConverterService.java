/*
 * Runs as a started service that watches the clipboard on a background thread and opens
 * ConverterActivity with a new clip that passes isConvertable. onCreate posts an ongoing
 * notification, loads preferences and starts the MonitorTask, and onDestroy removes the
 * notification and stops the thread. The thread polls at an interval read from preferences and
 * stores the last seen clip under old_clip in shared preferences, so the same clip is not handled
 * twice in a row, even across service restarts. Launches are posted through a Handler built in
 * onCreate, which runs them on the main thread.
 */
package mm.co.aty.android.m3keyboardl.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.ConverterActivity;
import mm.co.aty.android.m3keyboardl.constant.Constants;
import mm.co.aty.android.m3keyboardl.util.M3FontChecker;

public class UnicodeConverterService extends Service {

    private SharedPreferences mPrefs;
    private Handler mHandler;
    private ClipboardManager mCM;
    private NotificationManager mNM;

    private MonitorTask mTask = new MonitorTask();


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start and stop this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();

        mCM = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Copies the stored clipboard id into a static field in Constants, where other code can
        // read it.
        Constants.operatingClipboardId = mPrefs.getInt(Constants.KEY_OPERATING_CLIPBOARD, Constants.DEF_OPERATING_CLIPBOARD);
        mHandler = new Handler();
        mTask.start();
    }

    private void showNotification() {

        PendingIntent contentIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, ConverterActivity.class),
                        0
                );
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(false)
                        .setContentTitle(getString(R.string.ime_name))
                        .setContentText(getString(R.string.noti_converter_desc))
                        .setContentIntent(contentIntent);

        Notification noti = mBuilder.build();
        // The ongoing and no-clear flags keep the user from swiping the notification away.
        // onDestroy removes it using the same id passed to notify.
        noti.flags |= Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;

        mNM.notify(R.string.ime_name, noti);
    }

    @Override
    public void onDestroy() {
        mNM.cancel(R.string.ime_name);
        mTask.cancel();
    }

    private boolean isConvertable(String clip) {
        // Auto start counts as on when the preference has never been written.
        boolean autoStart = mPrefs.getBoolean("converter_auto_start", true);
        return autoStart && M3FontChecker.isMyanmarText(clip);
    }

    private class MonitorTask extends Thread {

        /**
         * cancel writes this flag on the calling thread and run reads it on the monitor thread, so
         * it is volatile for visibility.
         */
        private volatile boolean mKeepRunning = true;

        public MonitorTask() {
            super("ClipboardMonitor");
        }

        /**
         * interrupt wakes the thread from its sleep so it sees the cleared flag without waiting
         * out the full interval.
         */
        public void cancel() {
            mKeepRunning = false;
            interrupt();
        }

        @Override
        public void run() {
            // The do-while runs doTask once before the flag is first checked. The interval is read
            // again on each pass, so a changed preference applies from the next sleep. An
            // interrupt is swallowed and the loop simply rechecks mKeepRunning.
            do {
                doTask();
                try {
                    Thread.sleep(mPrefs.getInt(Constants.KEY_MONITOR_INTERVAL, Constants.DEF_MONITOR_INTERVAL));
                } catch (InterruptedException ignored) { }
            } while (mKeepRunning);
        }

        private void doTask() {

            if (mCM.hasText()) {
                final String newClip =
                        mCM.getText().toString();
                final String oldClip =
                        mPrefs.getString("old_clip", null);
                // Comparing against the saved last clip keeps the same text from reopening the
                // converter on every poll.
                if (newClip.equals(oldClip)) {
                    return;
                }

                if (isConvertable(newClip)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), ConverterActivity.class);
                            // Starting an activity from a service context requires the new-task
                            // flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("text", newClip);
                            startActivity(intent);
                        }
                    });
                }

                // The clip is saved even when it is not convertible, so it is not checked again on
                // the next pass; apply writes the change in the background.
                mPrefs.edit()
                        .putString("old_clip", newClip)
                        .apply();
            }
        }
    }
}
