/*
 * Queues one file download with the platform DownloadManager. Create the task, set the url, title,
 * description and network choice, then call start, which enqueues the request and records its id.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** 应用下载：交给系统 DownloadManager，默认仅 Wi-Fi */
public class DownloadTask {
    private final DownloadManager manager;
    private String title;
    private String url;
    private String description;
    private boolean allowMobile;
    private long downloadId = -1;

    private DownloadTask(DownloadManager manager) {
        this.manager = manager;
    }

    public static DownloadTask create(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download service cannot be obtained, so callers must check before use.
        return manager == null ? null : new DownloadTask(manager);
    }

    public boolean isRunning() {
        // Only tells whether start has run on this object.
        return downloadId != -1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAllowMobile(boolean allowMobile) {
        this.allowMobile = allowMobile;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
    }

    public void start() {
        // The url must be set before this. The title also serves as the file name in the public
        // Downloads folder.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setAllowedNetworkTypes(allowMobile
                        ? DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE
                        : DownloadManager.Request.NETWORK_WIFI)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // Each call enqueues a separate download and replaces the stored id.
        downloadId = manager.enqueue(request);
    }
}
