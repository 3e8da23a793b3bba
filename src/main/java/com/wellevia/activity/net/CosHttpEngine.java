/*
 * Builds one HTTP request, sends it on the calling thread and hands the response body or error to
 * a callback. The constructor opens and configures the connection. Name/value params are
 * collected, then send writes the body, reads the response and disconnects. When file or form
 * parts are queued, send first writes a multipart body. The params then go either as a
 * form-encoded POST body or, for GET, into the query of a newly opened connection. uploadedBytes
 * and progressListener are shared by send and writeFileParts to report upload progress.
 */
package com.wellevia.activity.net;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

/**
 * Each instance serves one request: send disconnects the connection in its finally block, and
 * nothing reopens a POST connection afterwards.
 */
public class CosHttpEngine {
	
	public enum RequestMethod {
        POST, GET
    }

	/**
	 * Pairs of field name and file path; a null field name makes writeFileParts name the part
	 * pic1, pic2 and so on by position.
	 */
	private final List<Pair<String, String>> fileParams = new ArrayList<Pair<String, String>>();
	private final List<Pair<String, String>> formParts = new ArrayList<Pair<String, String>>();
    /**
     * Keeps insertion order and duplicate keys; duplicates only collapse when getParamMap turns
     * the list into a map.
     */
    private final List<Pair<String, String>> urlParams = new ArrayList<Pair<String, String>>();

    /**
     * Running total over every file of the request, not reset between files, so each onProgress
     * value counts all bytes sent so far.
     */
    private long uploadedBytes = 0;
    private long totalBytes = 0;
	private HttpURLConnection connection;
	private ProgressListener progressListener;
    private static final String CRLF = "\r\n";
    private static final String TAG = "CosHttpEngine";

    /**
     * 16 random bytes encode to 24 Base64 characters ending in "==". NO_WRAP keeps the result on
     * one line so it can sit inside the Content-Type header.
     */
    private static String generateBoundary() {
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
            // Index 6 skips the six characters of "image/", so "image/webp" gives "webp". A
            // missing or undecodable file leaves outMimeType null, keeping "jpg".
            imageExtension = mime.substring(6, subIndex);
        }
        return imageExtension;
    }

    private HttpURLConnection openConnection(String url, RequestMethod method) throws IOException {
        URL urlSeg = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlSeg.openConnection();
        // Only POST enables output; a GET connection has no body stream to write.
        if(method == RequestMethod.POST) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Connecting or reading past 10 seconds raises SocketTimeoutException, an IOException that
        // send reports through the callback.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

	public CosHttpEngine(String url, RequestMethod method){
		try{
			// If opening fails, connection and progressListener stay null. send then throws inside
			// its try block, and the failure reaches the callback.
			connection = openConnection(url, method);
            if(method == RequestMethod.GET){
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else{
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A chunk length of -1 selects the default chunk size, so the body is streamed without
            // a Content-Length instead of being buffered first.
            connection.setChunkedStreamingMode(-1);
			progressListener = new ProgressListener();
		}catch(IOException io){
			Logger.d("CosHttpEngine IOException e = " + io.getMessage());
		}catch(Exception e){
			Logger.d("CosHttpEngine Exception e = " + e.getMessage());
		}
	}

    private void writeString(DataOutputStream output, String str) throws IOException {
        // Encoded as UTF-8, so a non-ASCII value takes more bytes than it has characters.
        output.write(str.getBytes("utf8"));
    }

    /**
     * For the pair ("name", "Ann") and boundary B, this writes "--B", the Content-Disposition
     * line, a blank line, "Ann" and a CRLF, each line ended by CRLF.
     */
    private void writeTextParts(String boundary, DataOutputStream os) throws IOException {
        int partCount = formParts.size();
        for (int i = 0; i < partCount; i++) {
            Pair<String, String> part = formParts.get(i);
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
                // The index counts over all files of the request, so an unnamed second file
                // becomes part "pic2".
                String partName = fieldName != null ? fieldName : ("pic" + (i + 1));
                String extension = getImageExtension(fileName);
                String uuid = UUID.randomUUID().toString();
                // Only a random UUID plus the detected extension is sent as the filename; the
                // local path's own name is not sent.
                fileName = uuid + "." + extension;
                writeString(os,"Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"" + CRLF);
                writeString(os, CRLF);
                byte[] tmp = new byte[8192];
                int len;
                // For a 20000-byte file whose reads fill the buffer, chunks are 8192, 8192 and
                // 3616 bytes, reporting progress 8192, 16384 and 20000.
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
     * Encodes the collapsed params as a form string. For example, a=1 and b="x y" give
     * "a=1&b=x+y", since URLEncoder turns spaces into '+'. The pairs follow HashMap order, not
     * insertion order.
     */
    private String buildPostData() {
        StringBuilder post = new StringBuilder();
        Map<String, String> parameterMap = getParamMap();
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

	public CosHttpEngine addParam(String key, String value){
		urlParams.add(new Pair<String, String>(key, value));
		return this;
	}

    public CosHttpEngine addParams(Map<String, String> params){
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            urlParams.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * Blocks until the response is read. On Android it must therefore run off the main thread,
     * where network I/O throws NetworkOnMainThreadException. cb may be null, in which case results
     * are only logged.
     */
    public void send(final ResultCallback<String> cb) {
        try {
            Logger.d("CosHttpEngine Http request %s sent:%s", connection.getRequestMethod(), connection.getURL().toString());
            List<String> list = new ArrayList<String>();
            int count = fileParams.size();
            for(int i=0; i<count; i++){
                list.add(fileParams.get(i).second);
            }
            // The listener receives every file path before any bytes are written, so it can relate
            // later progress totals to the files.
            progressListener.setFiles(list);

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
            if (urlParams.size() > 0) {
                if ("POST".equals(connection.getRequestMethod())) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String result = buildPostData();
                    writer.write(result);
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
                    connection = openConnection(url + (url.contains("?") ? "&" : "?") + buildPostData(), RequestMethod.GET);
                    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), TextUtils.join(",", header.getValue()));
                    }
                }
            }
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " params] " + (urlParams != null ? urlParams.toString() : null));
            // Sends the request if it has not been sent yet, and blocks until the status line
            // arrives.
            int responseCode = connection.getResponseCode();
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);

            // For error codes of 400 and above, getInputStream throws an IOException, which goes
            // to onFailure. readLine drops line breaks, so a body of "a\nb" is delivered as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = "";
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " response] " + response.toString());
            if (cb != null) {
                cb.onSuccess(response.toString());
            }
        } catch (IOException e) {
            if (cb != null) {
                cb.onFailure(e);
            }
            Logger.e("request IOException e =" + e.getMessage());
        } catch (Exception ex) {
            if (cb != null) {
                cb.onFailure(ex);
            }
            Logger.e("request Exception e =" + ex.getMessage());
        }finally {
            if (connection != null) {
                // Runs after success and after failure alike, releasing the connection, which may
                // be the reopened GET one.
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
        int count = urlParams.size();
        for(int i=0; i<count; i++){
            Pair<String, String> pair = urlParams.get(i);
            hashMap.put(pair.first, pair.second);
        }
        return hashMap;
    }
}
