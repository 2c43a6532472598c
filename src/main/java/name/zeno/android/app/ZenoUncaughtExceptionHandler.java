/*
 * Crash reporting has two entry points that share the files/crash folder. apply installs the
 * handler and retries any files still in that folder. uncaughtException builds a Crash from the
 * thread, the throwable, the package and the device, writes it to that folder, and gives a sender
 * thread up to SEND_WAIT_MS before it schedules the restart. A file leaves the folder only after
 * sendError has returned, so a report outlives a failed send and the death of the process. A
 * failure while handling is logged and never stops the hand-off to the previous handler or the
 * process kill.
 */
package name.zeno.android.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import name.zeno.android.data.CommonConnector;
import name.zeno.android.data.models.Crash;

/**
 * Crash handler: keeps each crash as a JSON file, sends it with CommonService.sendError (a kept
 * crash is deleted once sent; crashes still kept are sent again on the next apply), schedules a
 * restart of restartActivity, then hands the crash to the handler that was installed before.
 */
public class ZenoUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ZenoCrash";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * join waits at most this long, so the restart is scheduled even when the send is still
     * running; the sender then lasts only as long as the process.
     */
    private static final long SEND_WAIT_MS = 3000;

    private final Context context;
    private final Class<? extends Activity> restartActivity;
    private final String contactEmail;
    private final String extraInfo;
    /**
     * Read in apply; when it is null, uncaughtException ends the process itself.
     */
    private Thread.UncaughtExceptionHandler previous;

    public ZenoUncaughtExceptionHandler(Context context, Class<? extends Activity> restartActivity,
                                        String contactEmail, @Nullable String extraInfo) {
        // The handler lives for the rest of the process, so it holds the application context and
        // no Activity.
        this.context = context.getApplicationContext();
        this.restartActivity = restartActivity;
        this.contactEmail = contactEmail;
        this.extraInfo = extraInfo;
    }

    /** Installs this as the default handler, keeping the previous one. */
    public void apply() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // listFiles gives null when the folder cannot be listed, which is why null is checked as
        // well as an empty array.
        final File[] kept = crashDir().listFiles();
        if (kept != null && kept.length > 0) {
            // send blocks on the network, so the kept files go out one after another on their own
            // thread and apply returns at once.
            new Thread(() -> {
                for (File file : kept) send(file);
            }, "zeno-crash-send").start();
        }
    }

    @Override public void uncaughtException(Thread thread, Throwable error) {
        // Everything that could throw is inside this try, so a failure in keep, send or
        // scheduleRestart still reaches the hand-off below.
        try {
            final File file = keep(crash(thread, error));
            Thread sender = new Thread(() -> send(file), "zeno-crash-send");
            sender.start();
            // Returns early when the send finishes first; otherwise it stops waiting after 3000 ms
            // and the file stays on disk for the next apply.
            sender.join(SEND_WAIT_MS);
            scheduleRestart();
        } catch (Throwable t) {
            Log.e(TAG, "crash handling failed", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private Crash crash(Thread thread, Throwable error) {
        Crash crash = new Crash();
        crash.time = System.currentTimeMillis();
        crash.thread = thread.getName();
        // String.valueOf gives the throwable's toString (its class name and message) and gives
        // "null" instead of throwing.
        crash.message = String.valueOf(error);
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        crash.stackTrace = trace.toString();
        crash.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            crash.versionName = info.versionName;
            crash.versionCode = info.versionCode;
        } catch (Exception ignored) {
            // the version stays empty
        }
        crash.device = Build.MANUFACTURER + " " + Build.MODEL;
        crash.osVersion = Build.VERSION.RELEASE;
        crash.sdkInt = Build.VERSION.SDK_INT;
        crash.contact = contactEmail;
        crash.extraInfo = extraInfo;
        return crash;
    }

    private File crashDir() {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private File keep(Crash crash) throws IOException {
        // The file is named after the crash time in milliseconds, so the names sort in the order
        // the crashes happened.
        File file = new File(crashDir(), crash.time + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONBytes(crash));
        }
        return file;
    }

    /** Sends a kept crash and deletes it once the server took it; blocks the calling thread. */
    private void send(File file) {
        try {
            // The buffer takes the file's size; the loop keeps reading until it is full or read
            // returns no more bytes.
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int off = 0, n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) off += n;
            }
            Crash crash = JSON.parseObject(new String(bytes, UTF8), Crash.class);
            // blockingFirst waits for the server's reply; an error throws into the catch below, so
            // delete runs only after a reply.
            CommonConnector.service().sendError(crash).blockingFirst();
            file.delete();
        } catch (Throwable t) {
            Log.w(TAG, "crash report not sent, kept: " + file.getName(), t);
        }
    }

    private void scheduleRestart() {
        Intent intent = new Intent(context, restartActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT replaces any restart intent already pending; FLAG_IMMUTABLE is added
        // only from API 23 (M), where the constant exists.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // RTC does not wake a sleeping device; the activity starts about one second after the
            // crash, in a new, cleared task.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    PendingIntent.getActivity(context, 0, intent, flags));
        }
    }
}
