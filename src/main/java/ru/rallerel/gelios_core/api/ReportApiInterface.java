/*
 * Retrofit declarations for exporting a single or a group report. Both return an unparsed
 * ResponseBody instead of JSON.
 */
package ru.rallerel.gelios_core.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.rallerel.gelios_core.api.dto.request.QueryExecGroupReportParams;
import ru.rallerel.gelios_core.api.dto.request.QueryExportReportPapams;

import rx.Observable;

public interface ReportApiInterface {

  /**
   * Both calls send login, password and language as query parameters. They differ only in the
   * service name and the params object.
   */
  @GET("?svc=export_report")
  Observable<Response<ResponseBody>> exportReport(@Query("login") String user,
                                                  @Query("pass") String pass,
                                                  @Query("lang") String lang,
                                                  @Query("params") QueryExportReportPapams queryExportReportPapams);

  @GET("?svc=export_report_group")
  Observable<Response<ResponseBody>> exportGroupReport(@Query("login") String user,
                                                       @Query("pass") String pass,
                                                       @Query("lang") String lang,
                                                       @Query("params") QueryExecGroupReportParams exportGroupReportParams);


}
