/*
 * Builds S2SAPI instances in two stages. First comes an OkHttp client with the given interceptors
 * and timeouts derived from one value. Then comes a Retrofit instance that uses that client and a
 * UniversalConverter, which the new S2SAPI wraps. standardClient is the shortcut with no
 * interceptors and a 10-second base.
 */
package com.s2s.fm.networkclient

import com.google.gson.GsonBuilder
import com.s2s.fm.communication.JsonDataParser
import com.s2s.fm.communication.UserSession
import com.s2s.fm.entity.BaseResponseNewActivitiesModel
import com.s2s.network.APIClient
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.Date
import java.util.concurrent.TimeUnit

object S2SAPIFactory {
    /**
     * creates the standard client without interceptors and with a 10 seconds timeout
     *
     * @param loginManager
     * @param mPath <- base url
     *
     * @return [S2SAPI] for making WEB requests to S2S servers
     */
    fun standardClient(loginManager: UserSession, mPath: String): S2SAPI {
        // With a base of 10, connects time out after 10 seconds, and reads and writes after 20
        // seconds each.
        return createClient(arrayListOf(), mPath, 10)
    }

    fun createClient(interceptors: List<Interceptor>, baseUrl: String, timeoutSeconds: Long): S2SAPI {
        val builder = OkHttpClient.Builder()
        // Interceptors are added in list order, and OkHttp runs application interceptors in that
        // order for every call.
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        // Only the connect timeout uses timeoutSeconds directly, while read and write get twice
        // that; for example, a value of 15 gives 15, 30 and 30 seconds.
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        val client = builder
            .writeTimeout(timeoutSeconds * 2, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds * 2, TimeUnit.SECONDS)
            .build()
        // Allows at most six concurrent requests to one host on this client's dispatcher; further
        // calls wait in its queue.
        client.dispatcher().maxRequestsPerHost = 6

        GsonBuilder()
            .registerTypeAdapterFactory(APIClient.ArrayAdapterFactory())
            .setLenient()
            .registerTypeAdapter(
                Int::class.javaObjectType,
                JsonDataParser.Adapters.INT2_TYPE
            )
            .registerTypeAdapter(
                Int::class.javaObjectType,
                JsonDataParser.Adapters.INT2_TYPE
            )
            .registerTypeAdapter(
                Long::class.javaPrimitiveType,
                JsonDataParser.Adapters.LONG2_TYPE
            )
            .registerTypeAdapter(
                Long::class.javaPrimitiveType,
                JsonDataParser.Adapters.LONG2_TYPE
            )
            .registerTypeAdapter(
                Boolean::class.javaPrimitiveType,
                JsonDataParser.Adapters.BOOLEAN_TYPE
            )
            .registerTypeAdapter(
                Boolean::class.javaPrimitiveType,
                JsonDataParser.Adapters.BOOLEAN_TYPE
            )
            .registerTypeAdapter(
                Date::class.java,
                JsonDataParser.Adapters.DATE_TYPE
            )
            .registerTypeAdapter(
                BaseResponseNewActivitiesModel::class.java,
                JsonDataParser.Adapters.S2S_ACTIVITY_TYPE
            )
            .create()

        // UniversalConverter is the only converter factory. Retrofit's builder rejects a baseUrl
        // whose path does not end in a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(UniversalConverter())
            .client(client)
            .build()
        return S2SAPI(retrofit)
    }
}
