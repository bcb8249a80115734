/*
 * Holds one process-wide client for the server-list endpoint and turns its JSON reply into Server
 * objects. init must run first: it builds the Gson instance, the OkHttp client and the Retrofit
 * proxy that getServersList uses. Before that, getApi and getGson return null. getServersList
 * requests servers.json on the io scheduler and checks the response for an error field. It then
 * maps the servers array to a list on the computation scheduler.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.rallerel.gelios_core.GeliosException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServersApiModule {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static volatile ServersApiModule ourInstance = new ServersApiModule();
    private ServersApiInterface api;
    private Gson gson;


    public static synchronized ServersApiModule getInstance() {
        return ourInstance;
    }

    private ServersApiModule() {
        // do nothing
    }


    /**
     * baseAddress must be a valid URL ending in '/', or Retrofit.Builder throws. Each call
     * replaces the Gson, client and proxy, so calling it again switches to a new address. Timeouts
     * are given in seconds.
     */
    public ServersApiModule init(String baseAddress, ApiConfig apiConfig) {
        gson = new GsonBuilder().create();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // With level NONE the interceptor logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseAddress)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        api = retrofit.create(ServersApiInterface.class);
        return this;
    }


    public ServersApiInterface getApi() {
        return api;
    }

    public Gson getGson() {
        return gson;
    }


    // util

    public Observable<List<Server>> getServersList() {
        // Uses ourInstance, which is this same singleton, so init must already have set the api
        // field.
        return ourInstance.getApi().getServers()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .flatMap(new Func1<JsonObject, Observable<List<Server>>>() {
                    @Override
                    public Observable<List<Server>> call(JsonObject jsonElement) {
                        // Expects a top-level servers array whose elements map to Server through
                        // their name, dns and type keys. Missing keys keep the empty-string
                        // defaults. The returned list is fixed-size, backed by the parsed array.
                        JsonArray jsonArray = jsonElement.getAsJsonArray("servers");
                        return Observable.just(Arrays.asList(getGson().fromJson(jsonArray, Server[].class)));
                    }
                });
    }

    private class ErrorTransformerForObject implements Observable.Transformer<Response<JsonObject>, JsonObject> {
        @Override
        public Observable<JsonObject> call(Observable<Response<JsonObject>> responseObservable) {
            return responseObservable
                    .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                    .map(new Func1<Response<JsonObject>, JsonObject>() {
                        @Override
                        public JsonObject call(Response<JsonObject> jsonObjectResponse) {
                            JsonObject result = jsonObjectResponse.body();
                            // A body with an error key becomes a GeliosException carrying the
                            // error number and the data_error text, which ends the stream with
                            // onError.
                            if (result.has("error")) {
                                throw new GeliosException(result.get("error").getAsInt(), result.get("data_error").getAsString());
                            }
                            return jsonObjectResponse.body();
                        }
                    });
        }
    }


    /**
     * Gson model for one server entry; the implicit no-argument constructor lets field defaults
     * apply to absent keys.
     */
    public static class Server {
        @SerializedName("name")
        String name = "";
        @SerializedName("dns")
        String dns = "";
        @SerializedName("type")
        String type = "";


        public String getName() {
            return name;
        }

        public String getDns() {
            return dns;
        }

        public String getType() {
            return type;
        }
    }
}
