/*
 * Shows a splash screen, then after two seconds loads a song list in a background task. When a
 * mobile or Wi-Fi network is active and app_url is set, it downloads the text and caches a
 * successful body in the private file Music.json; otherwise it reads that cached file. A non-empty
 * result loads and shows an interstitial ad and starts MusicPlayer with the text, while an empty
 * one shows a toast. The static mInstance, set in onCreate before the task starts, is the Context
 * that buffToString and AsyncMusic use, and the activity finishes in every case.
 */
package com.draravo.de;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static so the inner task and buffToString can reach the activity; it is only valid once
     * onCreate has run.
     */
    private static SplashActivity mInstance;
    /**
     * Reset to 0 on each onCreate; onPostExecute starts the player only while it is 0.
     */
    private static int adState;
    /**
     * Joined with fileExtension into the single cache name, Music.json, used for both writing and
     * reading.
     */
    private String fileBaseName = "Music";
    private String fileExtension = ".json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mInstance = this;
        adState = 0;

        // The Handler is created on the main thread, so the runnable and AsyncTask.execute run
        // there, after a 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncMusic().execute();

            }
        }, 2000);
    }

    private void writeJsonToFile(String data, Context context) {
        try {
            // MODE_PRIVATE replaces any earlier file, so the cache holds only the latest
            // successful download; a failed write is ignored and the caller still gets its text.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileBaseName + fileExtension, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {

        }
    }

    //has Internet?
    private boolean isNetworkAvailable(Context context) {

        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true only when the active network is of type mobile or Wi-Fi; other types,
            // no active network or any exception give false.
            for (int networkType : networkTypes) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == networkType)
                    return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    protected String buffToString(Reader  r, boolean saveToFile) {
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(r);
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators and nothing is added back, so "{\n}" becomes "{}".
            while ((line = reader.readLine()) != null) {
                sb.append(line );
            }
            // Only the download path passes true, so reading the cache never rewrites it.
            if(saveToFile){
                if (sb.toString().equals(null) ) {

                }else{
                    writeJsonToFile(sb.toString(),mInstance);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty result, so a failed read reaches the no-songs toast.
            return "";

        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped stream or file reader.
                if (reader != null) reader.close();
            } catch (IOException e) { }
        }
    }
    private class AsyncMusic extends AsyncTask<String, String, String> {

        HttpURLConnection connection;
        URL url = null;

        @Override
        protected String doInBackground(String... params) {

            // An app_url of zero length takes the cache path, as if there were no network.
            if (isNetworkAvailable(mInstance)  && getString(R.string.app_url).length() > 0) {
                try {
                    url = new URL(getString(R.string.app_url));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return e.toString();
                }
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    // A connect or read timeout throws an IOException that the catch below turns
                    // into "".
                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("GET");
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
                try {
                    int response_code = connection.getResponseCode();
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        InputStream input = connection.getInputStream();
                        return buffToString(new InputStreamReader(input),true);
                    } else {
                        // Any status other than 200 falls back to the cached copy, and a missing
                        // file gives "".
                        File file = new File(mInstance.getFilesDir().getPath() + "/" + fileBaseName + fileExtension);
                        if (!file.exists())
                            return "";
                        return buffToString(new FileReader(file),false);
                    }
                } catch (IOException e) {
                    return "";
                } finally {
                    // buffToString has read the whole body before returning, so disconnecting here
                    // loses nothing.
                    connection.disconnect();
                }
            } else {

                // There is no exists check, but a missing file throws FileNotFoundException, an
                // IOException, so the result is "".
                File file = new File(mInstance.getFilesDir().getPath() + "/" + fileBaseName + fileExtension);
                try {
                    return buffToString(new FileReader(file) , false);
                } catch (IOException e) {
                    return "";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A failed download or read and a missing cache return "", so they reach the toast
                // with an empty body or cache; only a malformed app_url or a failed openConnection
                // returns its non-empty error text.
                if (result.length() > 0) {

                    if(adState == 0){
                        InterstitialAd interstitialAd;
                        AdRequest adRequest;
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd = new InterstitialAd(mInstance);
                        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.show();
                        // The whole JSON text travels as an Intent extra.
                        Intent MainAct = new Intent(mInstance, MusicPlayer.class);
                        //Result pass to MusicPlayer.java
                        MainAct.putExtra("json",result);
                        startActivity(MainAct);    // change Activity
                    }
                } else {
                    Toast.makeText(mInstance, "لا توجد اغاني حاول الاتصال بالانترنت..", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }
            finish(); // close Activity
        }
    }
}
