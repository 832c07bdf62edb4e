// Stand-in for the maker's library class WsApiBase: base of the web-service clients. Sends GET requests to
// the server at url (here the local stand-in server) and returns the body as text.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WsApiBase {
    private static final int TIMEOUT_MS = 10_000;

    protected Context context;
    public String identifiant;
    public String url;

    public WsApiBase(Context context, String identifiant, String url) {
        this.context = context;
        this.identifiant = identifiant;
        this.url = url;
    }

    /**
     * GETs url + path with the given name/value pairs as the query (URL-encoded UTF-8) and returns the
     * body read as UTF-8. An HTTP status of 400 or more is an IOException naming the code.
     */
    public String get(String path, String... nameValues) throws IOException {
        if (nameValues.length % 2 != 0)
            throw new IllegalArgumentException("name/value pairs expected");
        StringBuilder address = new StringBuilder(url).append(path);
        for (int i = 0; i < nameValues.length; i += 2) {
            address.append(i == 0 ? '?' : '&')
                    .append(encode(nameValues[i]))
                    .append('=')
                    .append(encode(nameValues[i + 1]));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code >= 400)
                throw new IOException("HTTP " + code + " for " + path);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    // Spaces are sent as %20, which every server-side decoder reads as a space ('+' is not always).
    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
    }
}
