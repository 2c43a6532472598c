/*
 * Retrofit endpoints that fetch any URL as a raw body or string, and post a Crash report.
 */
package name.zeno.android.data.service;

import io.reactivex.Observable;

import name.zeno.android.data.models.Crash;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonService {

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);

    @GET
    Observable<String> get(@Url String url);

    @POST("http://crash-report.example/api/crash")
    Observable<String> sendError(@Body Crash crash);

}
