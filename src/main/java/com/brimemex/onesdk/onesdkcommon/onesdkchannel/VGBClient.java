/*
 * A process-wide singleton that exchanges JSON over an Android local socket named by VIVO_SERVER.
 * init connects and starts two workers. A HandlerThread whose SendHandler writes queued strings in
 * order. A single-thread executor that blocks reading replies, assembles them into JSON objects
 * and posts them to AcceptHandler on the main looper. send only queues work, so callers never
 * block on the socket, and it does nothing until init has succeeded. close tears down the streams,
 * socket and both threads and drops the singleton.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VGBClient {
    private static final String TAG = "OneSDKChannel_VGB";
    private static final int MSG_HANDLE_SEND = 1000;
    private static final int MSG_HANDLE_ACCEPT = 1001;
    private static final String VIVO_SERVER = "perfsdkmon";

    /**
     * Final and created with the instance, so one client owns exactly one socket for its lifetime.
     */
    private final LocalSocket mLocalSocket = new LocalSocket();
    private final AcceptHandler mAcceptHandler = new AcceptHandler(Looper.getMainLooper());
    private final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    private static VGBClient sVGBClient = null;

    private SendHandler mHandler;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    /**
     * Gates send. It stays false until connect succeeds and is set false again if connect throws.
     */
    private boolean isInitSucceed;

    private VGBClient() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized VGBClient getInstance() {
        if (sVGBClient == null) {
            sVGBClient = new VGBClient();
        }
        return sVGBClient;
    }

    public void init() {
        LogUtil.d(TAG, "init: ");
        try {
            // The one-argument LocalSocketAddress uses the abstract namespace. If connect throws,
            // no thread is started and the catch leaves the client unusable for send.
            mLocalSocket.connect(new LocalSocketAddress(VIVO_SERVER));
            HandlerThread sendThread = new HandlerThread("send_thread");
            sendThread.start();
            // Bound to sendThread's looper, so every handleSend runs there, one message at a time
            // in queue order.
            mHandler = new SendHandler(sendThread.getLooper());
            // Reading runs on the executor because read blocks until data arrives or the stream
            // ends.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            });
            isInitSucceed = true;
            LogUtil.d(TAG, "init: success");
        } catch (IOException e) {
            isInitSucceed = false;
            LogUtil.d(TAG, "init: fail");
            e.printStackTrace();
        }
    }

    public void send(JSONObject jsonObject) {
        if (!isInitSucceed) {
            LogUtil.e(TAG, "send: init was not successful");
        } else {
            LogUtil.d(TAG, "send message start: " + jsonObject.toString());
            Message message = mHandler.obtainMessage(MSG_HANDLE_SEND);
            // Serialized on the caller's thread, so later changes to jsonObject do not alter what
            // is sent.
            message.obj = jsonObject.toString();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Writes the raw bytes in the platform default charset, with no delimiter or length prefix.
     * The stream is stored in a field so close can close it. A write error is printed, and that
     * message is not retried.
     */
    private void handleSend(String json) {
        try {
            mOutputStream = mLocalSocket.getOutputStream();
            if (mOutputStream != null) {
                mOutputStream.write(json.getBytes());
                mOutputStream.flush();
            }
            LogUtil.d(TAG, "send message complete: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accept() {
        try {
            mInputStream = mLocalSocket.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[502];
            int count = 0;
            int len;
            // The loop ends when read returns -1 because the peer closed, or when read throws, for
            // example after close() shuts the stream. The executor task then simply finishes.
            while (true) {
                int read = mInputStream.read(buffer);
                if (read != -1) {
                    len = read;
                } else {
                    break;
                }
                count += len;
                baos.write(buffer, 0, len);
                // A reply may be longer than one read (502 bytes) or arrive over several reads, so
                // the bytes are kept until they parse as one complete JSON object.
                String received = new String(baos.toByteArray());
                LogUtil.d(TAG, "accept: " + received);
                JSONObject json;
                try {
                    json = new JSONObject(received);
                } catch (JSONException e) {
                    // An incomplete object keeps its bytes for the next read. A 1,200-byte reply
                    // arriving as reads of 502, 502 and 196 bytes fails to parse twice, and parses
                    // on the third read.
                    continue;
                }
                // Cleared only after a successful parse, so the next reply starts from an empty
                // buffer.
                baos.reset();
                // The parsed object is handed to the main thread, where handleAcceptMessage runs.
                Message message = mAcceptHandler.obtainMessage(MSG_HANDLE_ACCEPT);
                message.obj = json;
                mAcceptHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcceptMessage(final JSONObject jsonObject) {
        LogUtil.d(TAG, "handleAcceptMessage: " + jsonObject);
    }

    /**
     * Closes the streams before the socket and stops the send and read threads. Clearing the
     * singleton lets getInstance build a new client.
     */
    public void close() {
        try {
            closeInputStream();
            closeOutputStream();
            closeSocket();
            if (mHandler != null) {
                // quitSafely delivers messages already due and then stops the looper. A send
                // queued before this line may then run against the closed socket, and its
                // exception is printed.
                mHandler.getLooper().quitSafely();
            }
            // shutdownNow stops the executor from taking tasks and interrupts the reader thread.
            // The blocked read itself ends because the stream and socket were closed above.
            mSingleThreadExecutor.shutdownNow();
            sVGBClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeInputStream() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeOutputStream() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeSocket() {
        if (mLocalSocket != null) {
            try {
                mLocalSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only MSG_HANDLE_SEND is acted on. Any other what code is ignored.
                case MSG_HANDLE_SEND:
                    handleSend((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 在主线程处理接收到的 VGB socket 消息。
     */
    private final class AcceptHandler extends Handler {
        AcceptHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the main looper, so handleAcceptMessage can touch main-thread state.
                case MSG_HANDLE_ACCEPT:
                    handleAcceptMessage((JSONObject) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
