/* Stand-in for the speech file-transfer library (com.util.http.FileTransfer): uploads a file by HTTP POST
   to the server URL (the answer is the stored file's URL) and downloads a URL into a file. The work runs
   off the main thread; the callbacks come back on the main thread. */
package com.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static stubs.http.HttpTransfer.answer;
import static stubs.http.HttpTransfer.copy;

public class FileTransfer {
    private static final FileTransfer INSTANCE = new FileTransfer();
    private static volatile String serverUrl;

    private FileTransfer() {}

    public static FileTransfer get() {
        return INSTANCE;
    }

    /** The upload address used by later uploads. */
    public static void SetServeUrl(String url) {
        serverUrl = url;
    }

    public void upload(final String file, final UploadCallBack callBack) {
        final String server = serverUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    File f = new File(file);
                    if (!f.isFile()) throw new IOException("no such file: " + file);
                    if (server == null || server.isEmpty()) throw new IOException("no server url");
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + (server.contains("?") ? "&" : "?")
                            + "name=" + URLEncoder.encode(f.getName(), "UTF-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(f)) {
                        copy(in, out);
                    }
                    final String url = new String(answer(conn), StandardCharsets.UTF_8).trim();
                    main.post(new Runnable() {
                        public void run() {
                            callBack.succeed(file, url);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.failed(file, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public void download(final String url, final String file, final DownloadCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    byte[] data = answer(conn);
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            callBack.succeed(file);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.failed(url, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
