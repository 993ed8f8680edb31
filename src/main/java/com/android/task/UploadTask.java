/*
 * Runs a batch of multipart uploads off the main thread and hands all replies back at once.
 * doInBackground walks the entries in order, and upload builds each POST body by hand around a
 * fixed boundary. copy streams both the file and the reply. onPostExecute then passes the array,
 * whose slot i answers entry i, to the context as a CallBackResponse. An IOException in one entry
 * does not stop the rest: its slot holds the exception's text instead.
 */
package com.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.interfaces.CallBackResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each entry as one multipart/form-data POST to its "url", in order: the file at the path
 * stored under the key that "nn" names goes as the part named "fname"; every other value but url,
 * nn and fname goes as a text field. The replies go to the context's getResponse(String[]).
 */
public class UploadTask extends AsyncTask<Void, Void, String[]> {
    /**
     * The body is delimited only by this boundary, so it must not occur inside any field value or
     * file bytes; CRLF is the line ending multipart uses.
     */
    private static final String BOUNDARY = "----UploadTaskBoundary", CRLF = "\r\n";
    private final Context context;
    private final ArrayList<HashMap<String, String>> entries;

    public UploadTask(Context context, ArrayList<HashMap<String, String>> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        // Sized to the entry count, so an empty list yields an empty array and sends no request.
        String[] replies = new String[entries.size()];
        for (int i = 0; i < replies.length; i++) {
            try {
                replies[i] = upload(entries.get(i));
            } catch (IOException e) {
                e.printStackTrace();
                // Storing the exception text keeps replies as long as entries, so callers can
                // still index by position.
                replies[i] = e.toString();
            }
        }
        return replies;
    }

    private String upload(HashMap<String, String> entry) throws IOException {
        // Two lookups: nn gives a key, and that key's value is the file path. If either is
        // missing, new File(null) throws NullPointerException, which the IOException catch does
        // not cover.
        File file = new File(entry.get(entry.get("nn")));
        HttpURLConnection conn = (HttpURLConnection) new URL(entry.get("url")).openConnection();
        // Without setDoOutput, getOutputStream below would throw.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            for (Map.Entry<String, String> field : entry.entrySet()) {
                String key = field.getKey();
                // Skips the control keys and the file-path key itself, so only real form fields
                // become text parts.
                if (!key.equals("url") && !key.equals("nn") && !key.equals("fname") && !key.equals(entry.get("nn"))) {
                    out.writeBytes("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF + CRLF);
                    // Values go out as UTF-8 bytes, so non-ASCII text survives; writeBytes, used
                    // for the headers, writes only each char's low byte.
                    out.write(field.getValue().getBytes("UTF-8"));
                    out.writeBytes(CRLF);
                }
            }
            out.writeBytes("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + entry.get("fname")
                    + "\"; filename=\"" + file.getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF);
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            // The trailing -- after the boundary ends the form; the file part needs the CRLF
            // before it.
            out.writeBytes(CRLF + "--" + BOUNDARY + "--" + CRLF);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Codes of 400 and up have no input stream, so the error stream is read; it can be null,
        // and copy then yields an empty reply.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            copy(in, reply);
        } finally {
            conn.disconnect();
        }
        return reply.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Stops at end of stream, when read returns -1; the null test turns a missing error stream
        // into an empty copy.
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Runs on the main thread; the cast throws ClassCastException unless the context given to the
     * constructor implements CallBackResponse.
     */
    @Override
    protected void onPostExecute(String[] replies) {
        ((CallBackResponse) context).getResponse(replies);
    }
}
