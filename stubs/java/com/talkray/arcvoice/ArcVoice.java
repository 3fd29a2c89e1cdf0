/* Stand-in for the voice service SDK's client (com.talkray.arcvoice.ArcVoice). It registers with the
   voice service whose address is the string setting "arcVoiceServerUrl" (the stand-in server), uploads
   audio files to it and downloads them by URL. The work runs off the main thread; the handlers are
   called on the main thread. Relative file names are taken inside the audio file directory. */
package com.talkray.arcvoice;

import android.content.Context;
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

import stubs.http.HttpTransfer.StatusException;

import static stubs.http.HttpTransfer.answer;
import static stubs.http.HttpTransfer.copy;

public class ArcVoice {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String server;
    private final String audioFileDirectory;
    private final ArcVoiceEventHandler eventHandler;
    private final ArcMessagingEventHandler messagingHandler;
    private volatile String token;

    private ArcVoice(String server, String audioFileDirectory, ArcVoiceEventHandler eventHandler,
            ArcMessagingEventHandler messagingHandler) {
        this.server = server;
        this.audioFileDirectory = audioFileDirectory;
        this.eventHandler = eventHandler;
        this.messagingHandler = messagingHandler;
    }

    /** Creates the client and registers it; the result comes through onRegister or onError. */
    public static ArcVoice getInstance(Context context, final String appId, final String password,
            final ArcRegion region, final String userId, ArcVoiceEventHandler eventHandler,
            String audioFileDirectory, ArcMessagingEventHandler messagingHandler) {
        int id = context.getResources().getIdentifier("arcVoiceServerUrl", "string", context.getPackageName());
        final ArcVoice voice = new ArcVoice(id == 0 ? "" : context.getString(id), audioFileDirectory,
                eventHandler, messagingHandler);
        new Thread(new Runnable() {
            public void run() {
                try {
                    voice.token = new String(voice.post("/register", "appid=" + enc(appId) + "&pwd=" + enc(password)
                            + "&region=" + enc(region.name()) + "&user=" + enc(userId), null),
                            StandardCharsets.UTF_8).trim();
                    voice.main.post(new Runnable() {
                        public void run() {
                            voice.eventHandler.onRegister();
                        }
                    });
                } catch (IOException e) {
                    voice.main.post(new Runnable() {
                        public void run() {
                            voice.eventHandler.onError(ArcError.REGISTRATION_FAILED);
                        }
                    });
                }
            }
        }).start();
        return voice;
    }

    /** Result: onAudioFileUploadSuccess(url, filePath) or onAudioFileUploadFailure(filePath, error). */
    public void uploadArcAudioFile(final String filePath) {
        new Thread(new Runnable() {
            public void run() {
                ArcError error;
                File file = file(filePath);
                if (!file.isFile()) {
                    error = ArcError.FILE_NOT_FOUND;
                } else {
                    try {
                        final String url = new String(post("/upload", "token=" + enc(token) + "&name="
                                + enc(file.getName()), file), StandardCharsets.UTF_8).trim();
                        main.post(new Runnable() {
                            public void run() {
                                messagingHandler.onAudioFileUploadSuccess(url, filePath);
                            }
                        });
                        return;
                    } catch (StatusException e) {
                        error = e.status == 401 ? ArcError.NOT_REGISTERED : ArcError.NETWORK_ERROR;
                    } catch (IOException e) {
                        error = ArcError.NETWORK_ERROR;
                    }
                }
                final ArcError reported = error;
                main.post(new Runnable() {
                    public void run() {
                        messagingHandler.onAudioFileUploadFailure(filePath, reported);
                    }
                });
            }
        }).start();
    }

    /** Result: onAudioFileDownloadSuccess(url, filePath) or onAudioFileDownloadFailure(url, filePath, error, e). */
    public void downloadArcAudioFile(final String url, final String filePath) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] data = answer((HttpURLConnection) new URL(url).openConnection());
                    try (OutputStream out = new FileOutputStream(file(filePath))) {
                        out.write(data);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            messagingHandler.onAudioFileDownloadSuccess(url, filePath);
                        }
                    });
                } catch (final IOException e) {
                    final ArcError error = e instanceof StatusException && ((StatusException) e).status == 404
                            ? ArcError.URL_NOT_FOUND : ArcError.NETWORK_ERROR;
                    main.post(new Runnable() {
                        public void run() {
                            messagingHandler.onAudioFileDownloadFailure(url, filePath, error, e);
                        }
                    });
                }
            }
        }).start();
    }

    private File file(String path) {
        File f = new File(path);
        return f.isAbsolute() || audioFileDirectory == null ? f : new File(audioFileDirectory, path);
    }

    /** POSTs to the service: the query as form body, or the file as body with the query in the URL. */
    private byte[] post(String path, String query, File body) throws IOException {
        if (server.isEmpty()) throw new IOException("no voice service address");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path + (body == null ? "" : "?" + query))
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            if (body == null) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            } else {
                try (InputStream in = new FileInputStream(body)) {
                    copy(in, out);
                }
            }
        }
        return answer(conn);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
