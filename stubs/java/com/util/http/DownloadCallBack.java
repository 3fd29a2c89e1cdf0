/* Stand-in for the file-transfer library's download callback (com.util.http.DownloadCallBack). */
package com.util.http;

public interface DownloadCallBack {
    /** The file was saved at path. */
    void succeed(String path);

    void failed(String url, String message);
}
