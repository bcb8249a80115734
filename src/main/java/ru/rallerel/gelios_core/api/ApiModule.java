/*
 * Keeps one process-wide pair of Retrofit services for the tracking server, built by init and read
 * through the getters. init makes a general OkHttp client and, from it, a report client with the
 * loader timeouts, then builds both services from one shared Retrofit builder. Both services share
 * the base address, the RxJava call adapter and the gson converter. The getters return null until
 * init has run, and a later init replaces both services. The gson instance stays the same for the
 * life of the process.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The tracking server's API. Query objects go out as their toString(), which is their JSON by
 * this gson. Reports are downloaded by a client of their own with the loader timeouts.
 */
public class ApiModule {

    /**
     * Created when the class loads, so the getter and the gson are ready before any init call.
     */
    private static volatile ApiModule ourInstance = new ApiModule();
    private final Gson gson = new GsonBuilder().create();
    private ApiInterface api;
    private ReportApiInterface reportApi;


    public static synchronized ApiModule getInstance() {
        return ourInstance;
    }

    private ApiModule() {
        // do nothing
    }

    /**
     * Each call builds new clients for baseAddress, which must end with "/".
     */
    public void init(String baseAddress, ApiConfig apiConfig) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At level NONE nothing is logged, and the report client inherits the same interceptor.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(apiConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        // newBuilder keeps the first client's interceptor and pools and only overrides the three
        // timeouts.
        OkHttpClient loaderClient = okHttpClient.newBuilder()
                .connectTimeout(apiConfig.getLoaderConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(apiConfig.getLoaderReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(apiConfig.getLoaderWriteTimeout(), TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseAddress)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        // The builder is mutable, so the second client call replaces this one for the report
        // service only.
        api = builder.client(okHttpClient).build().create(ApiInterface.class);
        reportApi = builder.client(loaderClient).build().create(ReportApiInterface.class);
    }


    public ApiInterface getApi() {
        return api;
    }

    public ReportApiInterface getReportApi() {
        return reportApi;
    }

    public Gson getGson() {
        return gson;
    }
}
