package com.altevan.jstream.data;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches the current song for every station and writes it into the shared map, keyed by station
 * id.
 */
public class SongTitleFetchTask extends AsyncTask<Void, Void, Boolean> {

    public SongTitleCallback callback;
    private ConcurrentHashMap songs;

    public SongTitleFetchTask(SongTitleCallback callback, ConcurrentHashMap songTitles) {
        this.callback = callback;
        songs = songTitles;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;

        // Request the current song title for all stations:

        // First set a timeout value on the connection...
        final BasicHttpParams httpParams = new BasicHttpParams();
        // 3500 ms limits for connecting and for each read, so a stalled server ends the pass
        // instead of hanging the task.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3500);
        HttpConnectionParams.setSoTimeout(httpParams, 3500);

        // ...then execute the qall command to get the song info.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpGet httpGet = new HttpGet("http://stream-host.example/qall");
            HttpResponse httpResponse = httpClient.execute(httpGet);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 leaves the result false and the map untouched.
            if(statusCode == HttpURLConnection.HTTP_OK) {
                String response = EntityUtils.toString(httpResponse.getEntity());
                // If the response isn't proper JSON, an exception will be thrown. It is caught and will update in
                // the next pass.
                try {
                    // A top-level value that is not an object, such as an array, fails this cast
                    // and ends in the ClassCastException branch.
                    JSONObject jsonResponse = (JSONObject) new JSONTokener(response).nextValue();
                    Iterator<String> keys = jsonResponse.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject item = jsonResponse.getJSONObject(key);
                        // Entries are added or overwritten, never removed, so stations missing
                        // from the response keep their old title. A bad entry stops the loop but
                        // leaves the earlier ones written.
                        songs.put(key, item.getString("song"));
                    }
                    result = true;
                } catch (JSONException e) {
                    // The response wasn't JSON or wasn't in an expected format.
                } catch (ClassCastException e2) {
                    // The response wasn't JSON or wasn't in an expected format.
                }
            }
        } catch (IOException e) {
            // Just swallow this error and let the result be set to false
        } finally {
            // Runs on every path, including failures, so connections are always released.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        // The callback is optional. With none set, the result is dropped.
        if(callback != null && result != null) {
            callback.onSongTitlesFetched(result);
        }
    }
}
