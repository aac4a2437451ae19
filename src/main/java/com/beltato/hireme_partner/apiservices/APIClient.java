package com.beltato.hireme_partner.apiservices;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for APIInterface, on the app's API host, reading replies with Gson. Callbacks
 * run on the main thread, as Retrofit does on a device, also where it doesn't detect Android.
 */
public class APIClient {

    private static final String BASE_URL = "https://www.api-host.example/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
