/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes the text fields from
 * getParams, then the file parts from getByteData, each opened by the boundary line, and ends with
 * the closing boundary; getBodyContentType sends the same boundary so the server can split the
 * parts. parseNetworkResponse passes the reply through unchanged, leaving status and bytes to the
 * listener.
 */
package utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that posts getParams() as text fields and getByteData() as files in one
 * multipart/form-data body. The reply is handed over raw (NetworkResponse.data).
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed per instance at construction; the header and the body must use this same value.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Text fields; subclasses override it.
     */
    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * File parts by field name; subclasses override it.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            // A null map skips the text parts.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For a field "title" with value "x" this loop writes "--apiclient-N", CRLF,
                    // the Content-Disposition line with name="title", a blank line, then "x" and
                    // CRLF.
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd + lineEnd);
                    write(bos, entry.getValue() + lineEnd);
                }
            }
            Map<String, DataPart> data = getByteData();
            // A null map skips the file parts, leaving a body of text fields and the closing line.
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + lineEnd);
                    write(bos, "Content-Type: " + part.getType() + lineEnd + lineEnd);
                    // The file bytes are written raw, with no encoding.
                    bos.write(part.getContent());
                    write(bos, lineEnd);
                }
            }
            // The closing delimiter carries two extra hyphens after the boundary and marks the end
            // of the body.
            write(bos, twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, and the request then has a null body.
        return null;
    }

    private void write(ByteArrayOutputStream bos, String text) throws IOException {
        // UTF-8, so non-ASCII names and values keep their bytes.
        bos.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Returns the raw response as a success, with cache entries read from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread by default, so the listener can update views.
        mListener.onResponse(response);
    }

    /**
     * One file part: its name, bytes and MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
