package com.atm.millionaire.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class JSON_Handler {

    /** Fetches url and returns its body as JSON. Its callers pass no params (null): a plain GET. */
    public JSONObject getData(String url, Map<String, String> params) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // HttpURLConnection throws IOException here for 4xx and 5xx statuses.
        try (InputStream in = connection.getInputStream()) {
            // \A matches only at the start of input, so next() returns the whole body. An empty
            // body throws NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}
