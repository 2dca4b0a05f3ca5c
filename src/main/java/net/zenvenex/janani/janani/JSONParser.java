/*
 * Turns a list of name-value pairs into one UTF-8, URL-encoded string, sends it over
 * HttpURLConnection and reads the whole reply into a single JSONObject. SignUpActivity and
 * TableBookingActivity build their params in doInBackground, call makeHttpRequest there, off the
 * main thread, and treat a null result as failure.
 */
package net.zenvenex.janani.janani;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the params to the backend, as the query string for "GET" and as a form body for "POST",
 * and parses the answer as a JSONObject. Any failure gives null, which callers read as no response.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            // Pairs are joined as name=value with '&' between them, so [a=1, b=x y] gives
            // a=1&b=x+y, because URLEncoder writes a space as '+'.
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection;
            // Any method other than exactly "POST" takes the GET branch, with the query appended
            // to the URL.
            if (method.equals("POST")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written and closed before getInputStream, which sends the request
                // and then reads the reply.
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // With no params the URL is used as given, so no bare trailing '?' is added.
                connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with '\n', which the JSON parser skips as whitespace. An
                // empty body makes new JSONObject throw.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            Log.e(Constants.TAG, "Request to " + url + " failed: " + e);
            return null;
        }
    }
}
