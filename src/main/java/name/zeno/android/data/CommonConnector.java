package name.zeno.android.data;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import name.zeno.android.data.service.CommonService;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the CommonService for requests to absolute URLs outside the app's own API.
 * <p>
 * Host setting: when the system property {@code zeno.hosts.<host>} is set, e.g.
 * {@code zeno.hosts.segments.example=127.0.0.1:8123}, requests to that host go to the given address
 * (resolved in place of the host by the client's Dns) and, if one is given, to that port.
 */
public class CommonConnector {
    private static final String HOSTS = "zeno.hosts.";
    private static CommonService service;

    public static synchronized CommonService service() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .dns(CommonConnector::lookup)
                    .addInterceptor(chain -> chain.proceed(mapPort(chain.request())))
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addConverterFactory(new StringJsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(CommonService.class);
        }
        return service;
    }

    /**
     * GETs an absolute URL and gives the body as text, subscribed on io and observed on the main
     * thread.
     */
    public static Observable<String> get(String absoluteUrl) {
        return service().get(absoluteUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<InetAddress> lookup(String host) throws UnknownHostException {
        String to = System.getProperty(HOSTS + host);
        if (to == null) return Dns.SYSTEM.lookup(host);
        int colon = to.lastIndexOf(':');
        return Arrays.asList(InetAddress.getAllByName(colon >= 0 ? to.substring(0, colon) : to));
    }

    private static Request mapPort(Request request) {
        String to = System.getProperty(HOSTS + request.url().host());
        int colon = to == null ? -1 : to.lastIndexOf(':');
        if (colon < 0) return request;
        HttpUrl url = request.url().newBuilder().port(Integer.parseInt(to.substring(colon + 1))).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * String responses are the body's text; request bodies are written as JSON.
     */
    private static class StringJsonConverterFactory extends Converter.Factory {
        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
        }
    }
}
