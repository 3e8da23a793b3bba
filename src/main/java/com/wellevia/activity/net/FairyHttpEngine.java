/*
 * Builds an HTTP request, runs it on a shared cached thread pool and delivers the response body or
 * error to a ResultCallback on the main thread. The constructor opens the connection and creates a
 * main-looper Handler. The add methods queue params, form parts, files and headers, and send hands
 * performRequest to the pool. performRequest writes a multipart body when files or form parts
 * exist, with params then sent as text parts. Otherwise it sends params as a form-encoded POST
 * body or as a GET query, then reads the response. loadImage and downloadImage separately fetch
 * and decode a bitmap, calling back on the worker thread.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Each instance is meant for one send: performRequest disconnects its connection when done. The
 * lists, callback and uploadedBytes are instance state read by the worker thread.
 */
public class FairyHttpEngine {

    /**
     * Set by send and read by the posted runnables when they run on the main thread, not when they
     * are posted.
     */
    private ResultCallback<String> callback;
    /**
     * Sent as text parts when the request is multipart, and otherwise as the form body or the URL
     * query.
     */
    private List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
    private List<Pair<String, String>> formParts = new ArrayList<Pair<String, String>>();
    /**
     * Pairs of field name, which may be null, and local file path.
     */
    private List<Pair<String, String>> fileParams = new ArrayList<Pair<String, String>>();
    /**
     * Bound to the main looper, so everything posted through it runs on the main thread.
     */
    private Handler mHandler;
    private HttpURLConnection connection;
    /**
     * Running byte total over all files of the request, passed to onProgress after each chunk.
     */
    private long uploadedBytes = 0;
    private ProgressListener progressListener;
    private long totalBytes = 0;
    private static final String CRLF = "\r\n";
    private static final String TAG = "FairyHttpEngine";

    public enum HttpMethod {
        POST, GET
    }

    /**
     * Returns at once. The callback is invoked on a pool thread, not the main thread, so a caller
     * touching views must switch threads itself.
     */
    public static void loadImage(final String path, final ResultCallback<Bitmap> callback) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                downloadImage(path, callback);
            }
        });
    }

    // Only reports success for a 200 response that decodes to a bitmap
    public static void downloadImage(String path, ResultCallback<Bitmap> callback) {
        // Blocks the calling thread for the whole download; loadImage is the non-blocking way in.
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = connection.getResponseCode();
            Logger.d("FairyHttpEngine [" + path + " request responseCode]", responseCode);
            // Any other status code, or a stream that BitmapFactory cannot decode, returns without
            // calling either callback method.
            if (responseCode == 200) {
                is = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                }
            }
        } catch (IOException e) {
            Logger.e("requestImg IOException e =" + e.getMessage());
            // callback must be non-null here, and it runs on the thread that called downloadImage.
            callback.onFailure(e);
        } catch (Exception ex) {
            Logger.e("requestImg Exception e =" + ex.getMessage());
            callback.onFailure(ex);
        } finally {
            StreamUtils.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeString(DataOutputStream output, String str) throws IOException {
        // Encoded as UTF-8, so a non-ASCII value takes more bytes than it has characters.
        output.write(str.getBytes("utf8"));
    }

    private void writeTextParts(String boundary, DataOutputStream os) throws IOException {
        // A request has one body, so in a multipart request the ordinary params are text parts too.
        List<Pair<String, String>> parts = new ArrayList<Pair<String, String>>(formParts);
        // Form parts come first, then params, each in insertion order. Duplicate keys are written
        // as separate parts, unlike getParamMap, which collapses them.
        parts.addAll(params);
        int partCount = parts.size();
        for (int i = 0; i < partCount; i++) {
            Pair<String, String> part = parts.get(i);
            // For the pair ("name", "Ann") and boundary B, this writes "--B", the
            // Content-Disposition line, a blank line, "Ann" and a CRLF.
            writeString(os,"--" + boundary + CRLF);
            writeString(os,"Content-Disposition: form-data; name=\"" + part.first + "\"" + CRLF);
            writeString(os, CRLF);
            writeString(os, part.second);
            writeString(os, CRLF);
            os.flush();
        }
    }

    private void writeFileParts(String boundary, DataOutputStream os) throws IOException {
        int partCount = fileParams.size();
        for (int i = 0; i < partCount; i++) {
            Pair<String, String> part = fileParams.get(i);
            String fileName = part.second;
            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                String fieldName = part.first;
                writeString(os,"--" + boundary + CRLF);
                // The index counts over the whole fileParams list. After addFile("avatar", a) and
                // addFiles([b, c]), the parts are named "avatar", "pic2" and "pic3".
                String partName = fieldName != null ? fieldName : ("pic" + (i + 1));
                // A missing or undecodable file falls back to the "jpg" default from
                // getImageExtension.
                String extension = getImageExtension(fileName);
                String uuid = UUID.randomUUID().toString();
                // Only a random UUID plus the detected extension is sent as the filename, so the
                // local file's name is not sent.
                fileName = uuid + "." + extension;
                writeString(os,"Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"" + CRLF);
                writeString(os, CRLF);
                byte[] tmp = new byte[8192];
                int len;
                // With full 8192-byte reads, a 20000-byte file reports progress 8192, 16384 and
                // 20000. onProgress runs on the worker thread.
                while ((len = inputStream.read(tmp)) != -1) {
                    os.write(tmp, 0, len);
                    os.flush();
                    uploadedBytes += len;
                    progressListener.onProgress(uploadedBytes);
                }
                os.flush();
                // CRLF ends the file content so that the next boundary line starts on its own
                // line.
                os.writeBytes(CRLF);
                os.flush();
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * Only used when the request is not multipart. For example, a=1 and b="x y" give "a=1&b=x+y",
     * in HashMap order rather than insertion order.
     */
    private String buildPostData() {
        StringBuilder post = new StringBuilder();
        Map<String, String> parameterMap = getParamMap();
        Logger.d("getPostDataString");
        boolean first = true;
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            String key = null;
            if (first) {
                first = false;
            } else {
                post.append("&");
            }
            try {
                String value = null;
                // A null key or value becomes "", so a pair with a null value is written as
                // "key=".
                key = (entry.getKey() != null ? entry
                        .getKey() : "");
                post.append(URLEncoder.encode(key, "UTF-8"));
                post.append("=");
                value = (entry.getValue() != null ? entry
                        .getValue() : "");
                post.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException uee) {
                Logger.e("getPostDataString UnsupportedEncodingException e =" + uee.getMessage());
            } catch (Exception e) {
                Logger.e("getPostDataString Exception e =" + e.getMessage());
            }
        }
        return post.toString();
    }

    private static String generateBoundary() {
        // 16 random bytes encode to 24 Base64 characters. NO_WRAP keeps the boundary on one line
        // inside the Content-Type header.
        Random rand = new Random();
        byte bytes[] = new byte[16];
        rand.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // Takes the extension from the MIME subtype ("image/png" -> "png"), falling back to "jpg"
    public static String getImageExtension(String filePath){
        String imageExtension = "jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is allocated while finding the MIME
        // type.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String mime = options.outMimeType;
        if (!TextUtils.isEmpty(mime)) {
            int subIndex = mime.length();
            // Index 6 skips the six characters of "image/", so "image/webp" gives "webp". A null
            // outMimeType keeps "jpg".
            imageExtension = mime.substring(6, subIndex);
        }
        return imageExtension;
    }

    private void postToMain(Runnable r) {
        // Runnables posted here run one after another on the main thread, in the order they were
        // posted.
        mHandler.post(r);
    }

    /**
     * Static, so all instances and loadImage share it. A cached pool reuses idle threads and
     * otherwise starts new ones, with no fixed limit.
     */
    private static Executor threadPool = Executors.newCachedThreadPool();

    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        URL urlSeg = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlSeg.openConnection();
        // Only POST enables output; a GET connection has no body stream to write.
        if(method == HttpMethod.POST) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Connecting or reading past 10 seconds raises SocketTimeoutException, an IOException that
        // performRequest reports to the callback.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * On failure, connection and progressListener stay null: addHeader and setHeader then do
     * nothing, getProgressListener returns null and send reports the failure.
     */
    public FairyHttpEngine(String url, HttpMethod method){
        try{
            // The Handler is created before the connection is opened, so send can still post a
            // failure when opening throws.
            mHandler = new Handler(Looper.getMainLooper());
            Logger.d("FairyHttpEngine mHandler = " + mHandler);
            connection = openConnection(url, method);
            if(method == HttpMethod.GET){
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else{
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A chunk length of -1 selects the default chunk size, so the body is streamed without
            // a Content-Length.
            connection.setChunkedStreamingMode(-1);
            progressListener = new ProgressListener();
        }catch(IOException io){
            Logger.d("FairyHttpEngine IOException e = " + io.getMessage());
        }catch(Exception e){
            Logger.d("FairyHttpEngine Exception e = " + e.getMessage());
        }
    }

    public FairyHttpEngine addParam(String key, String value){
        params.add(new Pair<String, String>(key, value));
        return this;
    }

    /**
     * Entries are appended in the map's own iteration order, after any params already added.
     */
    public FairyHttpEngine addParams(Map<String, String> params){
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            this.params.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * Any form part makes the request multipart, which moves all params into the multipart body as
     * text parts.
     */
    public FairyHttpEngine addFormPart(String field, String value) {
        formParts.add(new Pair<String, String>(field, value));
        return this;
    }

    public FairyHttpEngine addFile(String field, String filename) {
        if(fileParams == null){
            fileParams = new ArrayList<Pair<String, String>>();
        }
        fileParams.add(new Pair<String, String>(field, filename));
        return this;
    }

    /**
     * A null list changes nothing. Each path is added with a null field name, so writeFileParts
     * names it by its position in the whole file list.
     */
    public FairyHttpEngine addFiles(List<String> files){
        if(files == null){
            return this;
        }
        List<Pair<String, String>> unnamedFiles = new ArrayList<Pair<String, String>>();
        for(String filename : files){
            unnamedFiles.add(new Pair<String, String>(null, filename));
        }
        fileParams.addAll(unnamedFiles);
        return this;
    }

    /**
     * addRequestProperty adds another value under the same key, while setHeader replaces existing
     * values. Both must be called before send, because the worker thread then uses the same
     * connection.
     */
    public FairyHttpEngine addHeader(String key, String value){
        if (connection != null) {
            connection.addRequestProperty(key, value);
        }
        return this;
    }

    public FairyHttpEngine setHeader(String key, String value){
        if (connection != null) {
            connection.setRequestProperty(key, value);
        }
        return this;
    }

    /**
     * cb must be non-null: performRequest calls it on the main thread without a null check. A
     * connection that the constructor could not open is reported to cb as a failure.
     */
    public void send(ResultCallback<String> cb) {
        // The callback is stored in a field because both the failure runnable below and
        // performRequest's runnables read it later.
        callback = cb;
        if (connection == null) {
            final IOException e = new IOException("FairyHttpEngine connection not opened");
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
            return;
        }
        // Returns at once; the request runs on a pool thread, and its result arrives on the main
        // thread through postToMain.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                performRequest();
            }
        });
    }

    /**
     * The listener's onProgress is called from the worker thread during the upload, and setFiles
     * is called there before the first byte.
     */
    public ProgressListener getProgressListener(){
        return progressListener;
    }

    // Runs on the worker thread; results are delivered on the main thread
    private void performRequest() {
        // Logs the method, URL and every header set so far. Reading the request properties here
        // happens before the connection is made.
        Logger.d("FairyHttpEngine Http request %s sent:%s", connection.getRequestMethod(), connection.getURL().toString());
        Map<String, List<String>> reqMap = connection.getRequestProperties();
        Set<String> reqSet = reqMap.keySet();
        for (String s : reqSet) {
            Logger.d("FairyHttpEngine getRequestProperties [" + s + " params] " + reqMap.get(s));
        }
        List<String> list = new ArrayList<String>();
        int count = fileParams.size();
        for(int i=0; i<count; i++){
            list.add(fileParams.get(i).second);
        }
        // The listener receives every file path before any bytes are written, so it can relate
        // later progress totals to the files.
        progressListener.setFiles(list);
        try {
            boolean isMultipart = fileParams.size() > 0 || formParts.size() > 0;
            if(isMultipart) {
                String boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                writeTextParts(boundary, os);
                writeFileParts(boundary, os);
                // The closing boundary has a trailing "--", which marks the end of the multipart
                // body.
                writeString(os,"--" + boundary + "--");
                os.flush();
            }
            Logger.d("mData.size():" + params.size());
            // The multipart case is excluded because writeTextParts has already put the params in
            // the body.
            if (params.size() > 0 && !isMultipart) {
                if ("POST".equals(connection.getRequestMethod())) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String result = buildPostData();
                    writer.write(result);
                    Logger.d("result = " + result);
                    writer.flush();
                    // Closing the writer also closes the underlying output stream; the request
                    // body is complete after this.
                    writer.close();
                    os.close();
                } else {
                    // A GET carries its params in the query, so the connection is opened again on
                    // the URL with the query, keeping the headers set so far.
                    Map<String, List<String>> headers = connection.getRequestProperties();
                    // The query is built with "&" when the URL already has "?", so existing query
                    // params are kept.
                    String url = connection.getURL().toString();
                    connection = openConnection(url + (url.contains("?") ? "&" : "?") + buildPostData(), HttpMethod.GET);
                    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), TextUtils.join(",", header.getValue()));
                    }
                }
            }
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " params] " + (params != null ? params.toString() : null));
            // Sends the request if it has not been sent yet, and blocks the worker until the
            // status line arrives.
            int responseCode = connection.getResponseCode();
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);

            // For error codes of 400 and above, getInputStream throws an IOException, which is
            // posted to onFailure. readLine drops line breaks, so "a\nb" arrives as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = "";
            final StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " response] " + response.toString());
            // The body is read fully on the worker, and only the finished string is handed to the
            // main thread.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response.toString());
                }
            });

        } catch (final IOException e) {
            postToMain(new Runnable(){
                @Override
                public void run() {
                    callback.onFailure(e);
                    Logger.e("request IOException e =" + e.getMessage());
                }
            });
        } catch (final Exception ex) {
            postToMain(new Runnable(){
                @Override
                public void run() {
                    callback.onFailure(ex);
                    Logger.e("request Exception e =" + ex.getMessage());
                }
            });
        }finally {
            if (connection != null) {
                // Runs on the worker after success or failure, releasing the connection, which may
                // be the reopened GET one. Callbacks may still be queued on the main thread at
                // this point.
                connection.disconnect();
            }
        }
    }

    /**
     * A later duplicate key overwrites an earlier one: adding ("k","1") then ("k","2") gives
     * {k=2}.
     */
    public HashMap<String, String> getParamMap(){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        int count = params.size();
        for(int i=0; i<count; i++){
            Pair<String, String> pair = params.get(i);
            hashMap.put(pair.first, pair.second);
        }
        return hashMap;
    }

    /**
     * Collapses duplicate form fields in the same way, last value winning. The multipart body
     * itself is written from the list, so duplicates are still sent.
     */
    public HashMap<String, String> getFormPartMap(){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        int count = formParts.size();
        for(int i=0; i<count; i++){
            Pair<String, String> pair = formParts.get(i);
            hashMap.put(pair.first, pair.second);
        }
        return hashMap;
    }
}
