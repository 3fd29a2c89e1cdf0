/* Stand-in for the file-transfer library's upload callback (com.util.http.UploadCallBack). */
package com.util.http;

public interface UploadCallBack {
    /** The file was stored; url is where the server serves it. */
    void succeed(String file, String url);

    void failed(String file, String msg);
}
