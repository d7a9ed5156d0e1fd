/*
 * Installs itself as the process-wide uncaught exception handler and turns each crash into reports
 * sent through ApiClient.sendLog. init must run first, because it stores the Context every later
 * step uses and remembers the previous default handler. On a crash it shows a toast, sends a short
 * message built from the first ten stack frames, and writes a properties file of package info,
 * Build fields and the full stack trace to internal storage. It then sends and deletes every
 * pending ".cr" file, waits three seconds and kills the process.
 */
package teltario.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/***********************
 *
 * 应用崩溃,日志收集
 *
 ***********************/


public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eagerly created singleton; with the constructor private, getInstance is the only way to
     * obtain it.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> extras = new HashMap<String, String>();
    /**
     * collectDeviceInfo and saveCrashReport both add to this one shared object, so keys written
     * for one crash remain in it afterwards.
     */
    private Properties crashInfo = new Properties();
    private Context context;
    private static String appId;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private void handleReportFile(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file goes into one array sized from its length, and readFully throws if
            // fewer bytes arrive.
            byte[] report = new byte[(int) file.length()];
            in.readFully(report);
            // Properties.store writes Latin-1 text with escapes, and this charset maps each byte
            // to one char, so the file reads back unchanged.
            sendCrashReport(new String(report, "ISO-8859-1"));
        } catch (IOException e) {
            Log.e("CrashHandler", "an error occured while reading report file...", e);
        }
    }

    private void sendCrashReport(final String report) {
        // The send runs as a background task, so the crashing thread does not wait for the network
        // call.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return ApiClient.getInstance(context).sendLog(report);
            }
        }.execute();
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The crashing thread may have no Looper, so a new thread prepares one to show the Toast,
        // and loop keeps that thread running until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉，程序异常", Toast.LENGTH_LONG)
                        .show();
                Looper.loop();
            }
        }.start();
        Log.e("CrashHandler", "error info", ex);
        String msg = ex.getMessage();
        // Frames are appended directly after the message with no separator and capped at ten: an
        // exception with 25 frames contributes frames 0 to 9 only.
        for (int i = 0; i < ex.getStackTrace().length; i++) {
            if (i == 10) {
                break;
            }
            msg = msg
                    + "CLASSNAME:" + ex.getStackTrace()[i].getClassName()
                    + "          FileName:" + ex.getStackTrace()[i].getFileName()
                    + "           MetHodNaMe:" + ex.getStackTrace()[i].getMethodName()
                    + "              LineNumber:" + ex.getStackTrace()[i].getLineNumber();
        }
        sendCrashReport(msg);
        // Order matters here. Device fields must be in crashInfo before saveCrashReport stores it,
        // and the new file must exist before processPendingReports scans the directory so it is
        // sent in the same pass.
        collectDeviceInfo(context);
        saveCrashReport(ex);
        processPendingReports(context);
        return true;
    }

    private String saveCrashReport(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String result = writer.toString();
        printWriter.close();
        crashInfo.put("STACK_TRACE", result);
        try {
            // The name carries the current time in milliseconds and ends in ".cr" so
            // listReportFiles picks it up.
            String reportFileName = "crash-" + System.currentTimeMillis() + ".cr";
            FileOutputStream outFile = context.openFileOutput(reportFileName, Context.MODE_PRIVATE);
            crashInfo.store(outFile, "");
            outFile.flush();
            outFile.close();
            // Returns the file name on success or null if opening or writing failed;
            // handleException ignores the value.
            return reportFileName;
        } catch (Exception e2) {
            Log.e("CrashHandler",
                    "an error occured while writing report file...", e2);
        }
        return null;
    }

    private String[] listReportFiles(Context ctx) {
        return ctx.getFilesDir().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".cr");
            }
        });
    }

    private void processPendingReports(Context ctx) {
        String[] reportFiles = listReportFiles(ctx);
        if (reportFiles != null && reportFiles.length > 0) {
            TreeSet<String> sortedFiles = new TreeSet<String>();
            // TreeSet sorts the names as strings, so with timestamps of equal length older reports
            // are sent first.
            sortedFiles.addAll(Arrays.asList(reportFiles));
            for (String fileName : sortedFiles) {
                File reportFile = new File(ctx.getFilesDir(), fileName);
                handleReportFile(reportFile);
                // The file is deleted as soon as handleReportFile returns, whether reading
                // succeeded or not; the send itself has only been queued by then.
                reportFile.delete();
            }
        }
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                crashInfo.put("versionName",
                        (pi.versionName == null) ? "not set" : pi.versionName);
                crashInfo.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "Error while collect package info", e);
        }
        // Every declared Build field is read as a static via get(null). A failure is logged and
        // skipped, so one unreadable field does not stop the others.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                Log.e("CrashHandler", "Error while collect crash info", e);
            }
        }
    }

    public void init(Context ctx, String app_id) {
        this.context = ctx;
        appId = app_id;
        // The previous handler is kept so that a crash handleException declines can still be
        // passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so every real crash, and any
        // crash when no previous handler exists, takes the branch that sleeps and kills the
        // process.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The three-second pause gives the toast and the background sends time to run
                // before the process ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
