/*
 * Builds the app's single Retrofit connection: getConnection sets up a lenient Gson with custom
 * adapters, an OkHttp client with 60-second timeouts and a Retrofit instance, then stores the
 * generated ServerAPI proxy in a static field. getServerAPIService returns null until
 * getConnection has run, and each later call replaces the Gson, Retrofit and ServerAPI objects.
 * ArrayAdapterFactory lets any List field accept either a JSON array or a lone object.
 */
package com.s2s.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.s2s.fm.communication.JsonDataParser;
import com.s2s.fm.entity.BaseResponseNewActivitiesModel;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.entity.S2SActivity;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * Static state shared by every caller; written only by getConnection.
     */
    private static Retrofit retrofit;
    private static Gson gson;

    /**
     * Sets the base Uri and basic parameters on the connection for communicating with our server
     * @param mPath - Base Uri of the server
     */
    public static void getConnection(String mPath) {

        //set the GSON parser (will turn JSON into our model objects):

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept malformed JSON such as unquoted names or single-quoted
        // strings.
        gsonBuilder.registerTypeAdapterFactory(new ArrayAdapterFactory()).setLenient();
        // Primitive and boxed forms are registered separately because Gson looks adapters up by
        // exact type.
        gsonBuilder.registerTypeAdapter(int.class, JsonDataParser.Adapters.INT2_TYPE);
        gsonBuilder.registerTypeAdapter(Integer.class, JsonDataParser.Adapters.INT2_TYPE);
        gsonBuilder.registerTypeAdapter(long.class, JsonDataParser.Adapters.LONG2_TYPE);
        gsonBuilder.registerTypeAdapter(Long.class, JsonDataParser.Adapters.LONG2_TYPE);
        gsonBuilder.registerTypeAdapter(boolean.class, JsonDataParser.Adapters.BOOLEAN_TYPE);
        gsonBuilder.registerTypeAdapter(Boolean.class, JsonDataParser.Adapters.BOOLEAN_TYPE);
        gsonBuilder.registerTypeAdapter(Date.class, JsonDataParser.Adapters.DATE_TYPE);
        gsonBuilder.registerTypeAdapter(S2SActivity.class, JsonDataParser.Adapters.ACTIVITY_TYPE);
        gsonBuilder.registerTypeAdapter(BaseResponseNewActivitiesModel.class, JsonDataParser.Adapters.S2S_ACTIVITY_TYPE);
        gsonBuilder.registerTypeAdapter(Enclosure[].class, JsonDataParser.Adapters.ENCLOSURE_TYPE);
        gsonBuilder.registerTypeAdapter(String[].class, JsonDataParser.Adapters.PUBLISH_TEAM_TYPE);

        gson = gsonBuilder.create();

        //connection details:
        OkHttpClient httpClient = new OkHttpClient
                .Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit rejects a base URL whose path does not end in "/", so mPath must end with one.
        retrofit = new Retrofit.Builder()
                .baseUrl(mPath)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        sServerAPI = retrofit.create(ServerAPI.class);
    }

    /**
     * Returning null for any type that is not a parameterized List tells Gson to fall back to its
     * own adapters.
     */
    public static class ArrayAdapterFactory implements TypeAdapterFactory {
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            TypeAdapter<T> retVal = null;

            try {
                if (type.getRawType() == List.class) {
                    // A raw List, or an element type that is itself generic such as List<List<X>>,
                    // throws ClassCastException here; the catch then leaves retVal null and
                    // default parsing applies.
                    ParameterizedType pt = (ParameterizedType) type.getType();
                    Class mCls = (Class) pt.getActualTypeArguments()[0];

                    retVal = (TypeAdapter<T>) new ArrayAdapter<T>(mCls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return retVal;
        }
    }

    public static class ArrayAdapter<T> extends TypeAdapter<List<T>> {

        private Class<T> adapterclass;

        public ArrayAdapter(Class<T> cls) {
            this.adapterclass = cls;
        }

        public void write(JsonWriter wri, List<T> list) throws IOException {

        }

        /**
         * Example: {"id":1} yields a one-item list, [{..},{..}] yields two items, and null or a
         * plain string is skipped and yields an empty list rather than null.
         */
        public List<T> read(JsonReader rd) throws IOException {
            List<T> list = new ArrayList<T>();
            // Elements are parsed with a fresh default Gson, so the adapters registered in
            // getConnection do not apply inside these lists.
            Gson mGson = new Gson();

            if (rd.peek() == JsonToken.BEGIN_OBJECT) {
                T mLject = mGson.fromJson(rd, this.adapterclass);
                list.add(mLject);
            } else if (rd.peek() == JsonToken.BEGIN_ARRAY) {
                rd.beginArray();

                while (rd.hasNext()) {
                    T mLject = mGson.fromJson(rd, this.adapterclass);
                    list.add(mLject);
                }

                rd.endArray();
            } else {
                // Consuming the value keeps the reader positioned correctly for the next field.
                rd.skipValue();
            }

            return list;
        }
    }


    /**
     * ServerAPI object ready for use
     */
    private static ServerAPI sServerAPI;
    /**
     * Returns null until getConnection has been called.
     */
    public static ServerAPI getServerAPIService() {
        return sServerAPI;
    }
}
