/*
 * Downloads an apk through the system DownloadManager and reports its progress to a bound client.
 * Binding with a download_url extra enqueues the request. A content observer on the downloads
 * provider then starts a scheduler that queries bytes, total and status every 2 seconds and posts
 * them to the main-thread handler. The handler turns them into a 0 to 1 fraction for the
 * ProgressListener. The completion broadcast for the same id stops polling, hands the file to
 * AppUtils.installApk and reports 1; onDestroy unregisters the receiver and observer and stops
 * polling.
 */
package com.valnonor.sdk.util;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import teltario.util.AppUtils;

/**
 * 下载apk服务
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();
    private long downloadId;
    private DownloadManager downloadManager;
    private BroadcastReceiver completeReceiver;
    private String downloadUrl;
    private DownloadObserver observer;
    private LocalBinder binder;
    /**
     * Created in the DownloadObserver constructor, so it stays null until startDownload runs.
     */
    private ScheduledExecutorService scheduler;
    private Runnable pollTask=new Runnable() {
        @Override
        public void run() {
            pollProgress();
        }
    };
    /**
     * Shutdown stops further runs of pollTask. Clearing the handler drops progress messages
     * already queued, so none arrive after completion.
     */
    private void stopProgressPolling(){
        if(scheduler!=null&&!scheduler.isShutdown()){
            scheduler.shutdown();
        }
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Created along with the service on the main thread, so progress callbacks and observer
     * notifications run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressListener != null&&1==(msg.what)) {
                // arg1 is bytes so far and arg2 is total bytes. A total of -1 or 0, as before the
                // size is known, is skipped; for 5242880 of 10485760 bytes the listener gets 0.5.
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    float progress = (float) msg.arg1 / msg.arg2;
                    progressListener.onProgress(progress);
                }
            }
        }
    };

    public class LocalBinder extends Binder{
        public DownloadService getService(){
            return DownloadService.this;
        }
    }

    public DownloadService() {
    }

    /**
     * Binding is what starts the download. The intent must carry download_url, and the returned
     * binder gives the client this service for setProgressListener.
     */
    @Override
    public IBinder onBind(Intent intent) {
        downloadUrl=intent.getStringExtra("download_url");
        startDownload(downloadUrl);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the binder is ready when it is returned.
        binder=new LocalBinder();
    }

    private void startDownload(String url){
        downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        // The observer is made and registered before enqueue, so provider changes from this
        // download are seen from the start.
        observer=new DownloadObserver();
        registerObserver();
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Allows mobile or wifi but not roaming. No system notification is shown, yet the file is
        // still listed in the downloads UI.
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // 也可以设置下载文件的名称
        request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, AppUtils.getAppName(getApplicationContext())+".apk");
        downloadId=downloadManager.enqueue(request);
        registerCompleteReceiver();
    }

    private int[] queryDownloadStatus(long downloadId){
        // These defaults are returned when no row matches. The -1 byte count fails the handler's
        // check, so nothing is reported.
        int[] bytesAndStatus=new int[]{-1,-1,0};
        DownloadManager.Query query=new DownloadManager.Query().setFilterById(downloadId);
        Cursor c=null;
        try {
            c=downloadManager.query(query);
            if(c!=null&&c.moveToFirst()){
                bytesAndStatus[0]=c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1]=c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2]=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        }finally {
            if(c!=null){
                c.close();
            }
        }
        return bytesAndStatus;
    }

    private void registerCompleteReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        completeReceiver=new DownloadCompleteReceiver();
        registerReceiver(completeReceiver, filter);
    }
    private void registerObserver() {
        if(observer!=null) {
            getContentResolver().registerContentObserver
                    (Uri.parse("content://downloads/my_downloads"),
                            false, observer);
        }
    }
    private void unregisterCompleteReceiver(){
        if(completeReceiver!=null){
            unregisterReceiver(completeReceiver);
            completeReceiver=null;
        }
    }

    private void unregisterObserver(){
        if(observer!=null){
            getContentResolver().unregisterContentObserver(observer);
        }
    }


    private void pollProgress(){
        int[] bytesAndStatus=queryDownloadStatus(downloadId);
        // what 1 is the only code the handler accepts; the status travels as obj.
        handler.sendMessage(handler.obtainMessage(1,
                bytesAndStatus[0], bytesAndStatus[1],
                bytesAndStatus[2]));
    }
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.msg("onReceive");
            long receiverDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            // Only the completion action is handled, and a notification click falls to the default
            // branch. Broadcasts for other ids, with no id, or before the manager exists are
            // ignored.
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    Logger.msg("onReceive2");
                    if (downloadId != receiverDownloadId
                            || receiverDownloadId==-1 || downloadManager == null) {// 忽略不是当前下载的或者是无效的
                        return;
                    }
                    Uri downloadUri = null;
                    // This is null when the download did not succeed. In that case nothing is
                    // installed, but the listener still gets 1.
                    downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
                    stopProgressPolling();
                    if (downloadUri != null) {
                        // 安装下载好的apk
                        AppUtils.installApk(context, downloadUri);
                    }
                    if (progressListener != null) {
                        progressListener.onProgress(1f);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // handler must already be set here, and it is, because field initializers run before
            // startDownload creates this observer.
            super(handler);
            scheduler=Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (!scheduler.isShutdown()) {
                // Each change notification schedules pollTask to run at once and then every 2
                // seconds on the single scheduler thread. After shutdown, no new schedule is made.
                scheduler.scheduleAtFixedRate(pollTask,0,2, TimeUnit.SECONDS);
            }
        }
    }

    public interface ProgressListener{

        /**
         * progress is bytes so far over total, from 0 to 1. A value of 1 is also sent directly on
         * completion.
         */
        void onProgress(float progress);

    }

    private ProgressListener progressListener;

    /**
     * Progress that arrives before a listener is set is dropped, not queued.
     */
    public void setProgressListener(ProgressListener progressListener){
        this.progressListener=progressListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCompleteReceiver();
        unregisterObserver();
        stopProgressPolling();
    }
}
