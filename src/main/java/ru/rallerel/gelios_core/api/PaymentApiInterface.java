/*
 * Retrofit declarations for payment endpoints. Each returns an RxJava Observable of the raw HTTP
 * response with a Gson JSON body.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.rallerel.gelios_core.api.dto.request.QueryGetPaymentLink;

import rx.Observable;

public interface PaymentApiInterface {

  /**
   * Both login-based calls use the get_pay_link service; this one also sends a params query value
   * taken from QueryGetPaymentLink.
   */
  @GET("?svc=get_pay_link")
  Observable<Response<JsonObject>> getPaymentLink(@Query("login") String user,
                                                  @Query("pass") String pass,
                                                  @Query("lang") String lang,
                                                  @Query("params") QueryGetPaymentLink queryGetPaymentLink);

  @GET("?svc=get_pay_link")
  Observable<Response<JsonObject>> getPaymentInfo(@Query("login") String user,
                                      @Query("pass") String pass,
                                      @Query("lang") String lang);

  /**
   * This overload sends only a code query to the base URL, with no login or service name.
   */
  @GET("?")
  Observable<Response<JsonObject>> getPaymentInfo(@Query("code") String code);
}
