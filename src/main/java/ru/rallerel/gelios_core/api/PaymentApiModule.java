/*
 * Builds the payment service's Retrofit interface on demand and holds it in a process-wide
 * singleton. init uses only the general timeouts from ApiConfig, with no logging interceptor. It
 * takes its converter from ApiModule's gson, which exists as soon as that class loads, so
 * ApiModule.init need not run first. getApi returns null until init has run, and a later init
 * replaces the service.
 */
package ru.rallerel.gelios_core.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The payment service's API; it shares ApiModule's gson.
 */
public class PaymentApiModule {

    private static volatile PaymentApiModule ourInstance = new PaymentApiModule();
    private PaymentApiInterface api;


    public static synchronized PaymentApiModule getInstance() {
        return ourInstance;
    }

    private PaymentApiModule() {
        // do nothing
    }

    public void init(String baseAddress, ApiConfig apiConfig) {
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(apiConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .build();

        api = new Retrofit.Builder()
                .baseUrl(baseAddress)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(ApiModule.getInstance().getGson()))
                .build()
                .create(PaymentApiInterface.class);
    }

    public PaymentApiInterface getApi() {
        return api;
    }
}
