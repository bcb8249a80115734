/*
 * Downloads a report for one unit or for a group in the background and saves it into the app's
 * files directory, keeping the user informed with toasts and one progress notification.
 * onHandleIntent copies each intent's extras into instance fields and calls startLoadingRetrofit.
 * That method clears the reports folder, requests the report through ApiHelper and feeds the
 * response body to Saver, which writes the file and emits percentages. The subscriber turns those
 * percentages into notification updates. On completion it offers an intent to open the file and
 * sends a local broadcast with the file's path.
 */
package ru.rallerel.gelios;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import ru.rallerel.gelios.utils.PdfViewerProvider;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.mvp.model.ApiHelper;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DownloadService extends IntentService {
    final private static Logger logger = LoggerFactory.getLogger(DownloadService.class);
    /**
     * Created in onCreate on the main thread, so toasts posted through it are shown there rather
     * than on the worker thread that runs onHandleIntent.
     */
    Handler mHandler;
    /**
     * Every notification here is posted with this tag and the same id, so each stage replaces the
     * one before instead of stacking.
     */
    private static final String DOWNLOAD_NOTIF_TAG = "dl_rep";
    public static String KEY_ID = "id";
    long mId;
    public static String KEY_NAME = "name";
    public static String KEY_IS_UNIT = "isUnit";
    public static String KEY_FROM = "from";
    public static String KEY_TO = "to";
    public static String KEY_TEMPLATE_ID = "t_id";
    public static String KEY_ZONE_IDS = "t_zones";
    public static String KEY_EXTENSION = "dest_ext";
    /**
     * Stays null until onCreate sets it; the notification builders read it, so they must not run
     * before the service is created.
     */
    public static String KEY_NOTIFICATION_CHANNEL_ID = null;

    /**
     * These request fields are overwritten for each intent and read later by the subscriber
     * callbacks and the notification helpers.
     */
    long mFrom;
    long mTo;
    String mTemplateId;
    boolean isForUnit;
    String mExtension;
    String mName;
    Long[] zoneIds;
    Intent mIntent;

    public DownloadService(String name) {
        super(name);
    }

    public DownloadService() {
        super("DownloadReport");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new Handler();

        // Registered again on each onCreate; with the same id, the system keeps the existing
        // channel.
        KEY_NOTIFICATION_CHANNEL_ID = "report_status_channel";
        CharSequence channelName = getString(R.string.report_channel_name);
        String description = getString(R.string.report_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(KEY_NOTIFICATION_CHANNEL_ID, channelName, importance);
        channel.setDescription(description);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * RxJava OnSubscribe that writes the response stream to reportPath when subscribed. length is
     * the body's content length; when it is not positive (unknown), no progress is emitted.
     */
    class Saver implements Observable.OnSubscribe<Integer> {
        InputStream inputStream;
        String reportPath;
        long length;

        public Saver(String reportPath, InputStream in, long length) {
            this.reportPath = reportPath;
            inputStream = in;
            this.length = length;
        }

        /**
         * Copies the body to reportPath in 1024-byte chunks and emits the cumulative percentage
         * after each one, or nothing when the length is unknown. For example, with length 4096,
         * after 2048 bytes it emits 2048 * 100 / 4096 = 50. size is a long, so size * 100 cannot
         * overflow before the cast.
         */
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            BufferedOutputStream bufos = null;
            BufferedInputStream bufis = null;
            try {
                // The file is opened for writing from its start, replacing any earlier content at
                // reportPath.
                FileOutputStream writeStream = new FileOutputStream(reportPath);
                bufos = new BufferedOutputStream(writeStream);
                bufis = new BufferedInputStream(inputStream);
                byte[] data = new byte[1024];
                int count;
                long size = 0;
                while ((count = bufis.read(data, 0, 1024)) != -1) {
                    bufos.write(data, 0, count);
                    size += count;
                    if (length > 0)
                        subscriber.onNext((int) (size * 100 / length));
                }
                // Checked only after the whole body is read. Throwing here skips the flush and
                // onCompleted, so the subscriber gets onError instead, and the bytes written so
                // far stay in the file.
                if (size <= 51) // пустой отчет или отчет с ошибкой с набором символов 51
                {
                    if (size == 0)
                        throw new GeliosException(700, "Empty report");
                    else {
                        // When the body came in one read, data holds all of it followed by unused
                        // zero bytes, and trim drops those because they are below the space
                        // character.
                        throw new RuntimeException(new String(data, "UTF-8").trim());
                    }
                }
                bufos.flush();
            } catch (IOException e) {
                // I/O failures are rethrown unchecked so they reach the subscriber as an error.
                throw new RuntimeException(e);
            } finally {
                // Each close is wrapped on its own, so a failure in one still lets the other run,
                // and a stream that was never opened just lands in the catch.
                try {
                    bufis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bufos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the copy succeeded and the size check passed.
            subscriber.onCompleted();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Kept so that a failed download's notification can resend this same intent.
        mIntent = intent;
        mId = intent.getLongExtra(KEY_ID, 0);
        mName = intent.getStringExtra(KEY_NAME);
        mTemplateId = intent.getStringExtra(KEY_TEMPLATE_ID);
        mFrom = intent.getLongExtra(KEY_FROM, 0);
        mTo = intent.getLongExtra(KEY_TO, 0);
        // Missing extras fall back to defaults: id, from and to become 0, the request is treated
        // as a unit report, and the extension below becomes pdf.
        isForUnit = intent.getBooleanExtra(KEY_IS_UNIT, true);
        // toObject boxes the long array for ApiHelper and returns null when the extra is absent.
        zoneIds = ArrayUtils.toObject(intent.getLongArrayExtra(KEY_ZONE_IDS));
        if (intent.hasExtra(KEY_EXTENSION))
            mExtension = intent.getStringExtra(KEY_EXTENSION);
        else
            mExtension = "pdf";
        // A missing name falls back to the default report title, which every notification then
        // uses as its title.
        mName = mName == null ? getString(R.string.report_default_name) : mName;
        logger.debug("intent received: " + mId + "; " + mTemplateId + "; " + mFrom + "; " + mTo);
        startLoadingRetrofit();
    }

    private void startLoadingRetrofit() {
        final String reportPath;
        final String dstExtension = mExtension;
        // The cast keeps only the low 32 bits of the millisecond clock, so the number in the name
        // can be negative, as in report_-1234.pdf.
        final int tmpReportNumber = (int) System.currentTimeMillis();
        showMessage(R.string.report_start_loading);
        StringBuilder stringBuilder = new StringBuilder(getApplicationContext().getFilesDir().getPath());
        stringBuilder.append("/gelios_reports");

        // Удалим временные файлы
        File folder = new File(stringBuilder.toString());
        // Only the current request's report is kept: an existing folder is emptied of its files,
        // removed and recreated before the new path is built.
        if (!folder.exists())
            folder.mkdir();
        else {
            File[] files = folder.listFiles();
            for (File file : files) {
                file.delete();
            }
            String files2[] = folder.list();
            // Logs what is left in the folder after the deletes, before the folder itself is
            // removed.
            Log.d("FILES_CHECK", Arrays.toString(files2));
            folder.delete();
            folder.mkdir();
        }
        stringBuilder.append("/report_")
                .append(tmpReportNumber)
                .append(".")
                .append(dstExtension);
        reportPath = stringBuilder.toString();
        final String path = reportPath;

        showStartLoadingNotification(8293721);

        ApiHelper apiHelper = new ApiHelper(ApiModule.getInstance(), LoginManagerImpl.getInstance());

        // isForUnit picks the unit or the group request; both take the same id, period, template,
        // zones and extension.
        Observable<Response<ResponseBody>> responseObservable =
                isForUnit ? apiHelper.getReport(
                        mId,
                        mFrom,
                        mTo,
                        mTemplateId,
                        zoneIds, dstExtension) : apiHelper.getReportsGroup(
                        mId,
                        mFrom,
                        mTo,
                        mTemplateId,
                        zoneIds, dstExtension);

        // Each response body becomes a Saver stream, so the file is written when flatMap
        // subscribes to it, and its percentages become this chain's items. throttleFirst then
        // passes the first percentage in each 500 ms window and drops the rest, so the
        // notification updates about twice a second at most, while completion and errors still
        // pass.
        responseObservable.flatMap(new Func1<Response<ResponseBody>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Response<ResponseBody> response) {
                final InputStream in = response.body().byteStream();
                final long length = response.body().contentLength();
                return Observable.create(new Saver(path, in, length));
            }
        })
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        logger.debug("completed" + mId);
                        showMessage(R.string.report_completed);
                        // PDFs get the viewer intent and other types a plain view intent; tapping
                        // the finished notification fires it.
                        Intent responseIntent = createOpenReportIntent(path);
                        showCompleteLoadingNotification(8293721, responseIntent);
                        // This local broadcast tells in-app listeners the file path and whether
                        // the file is a PDF; it stays inside the app's process.
                        Intent intent = new Intent("ru.rallerel.gelios.ui.activity.ACTION_REPORT_DOWNLOADED");
                        intent.putExtra("ru.rallerel.gelios.ui.activity.EXTRA_DOWNLOADED_REPORT_URI", path);
                        intent.putExtra("ru.rallerel.gelios.ui.activity.EXTRA_IS_PDF", mExtension.equals("pdf"));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text null, so building the
                        // log line does not throw.
                        logger.error(new StringBuilder(String.valueOf(e.getMessage())).append(" id:").append(mId).toString());
                        String msg;
                        // GeliosException codes, such as 700 for an empty report, are turned into
                        // text by Utils.errorMessage. Other errors show their raw message, which
                        // for short bodies is the server's own text from Saver, or a general text
                        // when they have none.
                        if (e instanceof GeliosException)
                            msg = Utils.errorMessage(getApplicationContext(), ((GeliosException) e).getErrorCode(), e.getMessage());
                        else
                            msg = e.getMessage() != null ? e.getMessage() : getString(R.string.unknown_error);

                        showMessage(msg);
                        showErrorLoadingNotification(8293721, msg);
                    }

                    @Override
                    public void onNext(Integer progress) {
                        logger.debug(new StringBuilder(String.valueOf(progress)).append("%; id:").append(mId).toString());
                        showLoadingNotification(8293721, progress);
                    }
                });
    }

    /**
     * PDFs open through the viewer provider. Any other extension gets createViewReportIntent.
     */
    private Intent createOpenReportIntent(String path) {
        if (mExtension.equals("pdf")) {
            return PdfViewerProvider.INSTANCE.createPdfViewerIntent(getApplicationContext(), path);
        } else {
            return createViewReportIntent(this, path);
        }
    }

    /**
     * An ACTION_VIEW intent on the report file's content URI, with the type its extension gives
     * and a read grant for the app that opens it; it also carries the path as an extra.
     */
    public static Intent createViewReportIntent(Context context, String path) {
        Intent responseIntent = new Intent(Intent.ACTION_VIEW);
        responseIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus .fileprovider, so a provider with that authority
        // must be declared and must cover the reports folder, or getUriForFile throws. The MIME
        // type comes from the text after the last dot; for example, report_5.xlsx gives xlsx.
        responseIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1)));
        responseIntent.putExtra("ru.rallerel.gelios.ui.activity.EXTRA_DOWNLOADED_REPORT_URI", path);
        return responseIntent;
    }

    private void showMessage(final int msg) {
        showMessage(getString(msg));
    }

    private void showMessage(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown before the request starts; setProgress with indeterminate set to true gives a moving
     * bar with no percentage until the first value arrives.
     */
    private void showStartLoadingNotification(final int id) {
        String msg = getString(R.string.report_connecting);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), KEY_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setContentTitle(mName)
                        .setContentText(msg)
                        .setProgress(100, 0, true);
        final Notification not = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(DOWNLOAD_NOTIF_TAG, id, not);
    }

    /**
     * Called for each percentage that passes the throttle, with a determinate bar from 0 to 100.
     */
    private void showLoadingNotification(final int id, int progress) {
        String msg = getString(R.string.report_progress);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), KEY_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setContentTitle(mName)
                        .setContentText(msg)
                        .setProgress(100, progress, false);
        final Notification not = builder.build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DOWNLOAD_NOTIF_TAG, id, not);
    }

    private void showErrorLoadingNotification(final int id, final String errorMessage) {
        // Tapping the error notification sends the original request intent back to this service,
        // so the download runs again with the same extras. With request code 0 and
        // FLAG_UPDATE_CURRENT, a newer error replaces the extras of an older pending intent.
        Intent intent = mIntent;
        final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setProgress(0, 0, false) removes the bar left by the loading notifications, and the red
        // color marks the failure.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), KEY_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setContentTitle(mName)
                        .setContentText(errorMessage)
                        .setProgress(0, 0, false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        final Notification notification = builder.build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DOWNLOAD_NOTIF_TAG, id, notification);
    }

    private void showCompleteLoadingNotification(final int id, final Intent intent) {
        // Opens an activity, unlike the error notification, which restarts the service;
        // auto-cancel removes this notification once it is tapped.
        final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), KEY_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setContentTitle(mName)
                        .setContentText(getString(R.string.report_downloaded))
                        .setProgress(0, 0, false)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        final Notification notification = builder.build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DOWNLOAD_NOTIF_TAG, id, notification);
    }

}
