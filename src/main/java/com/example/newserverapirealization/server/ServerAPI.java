/*
 * Declares the Retrofit endpoints of a web service under the path prefix /ws. Each method is a
 * void call that takes a Callback, so Retrofit runs it asynchronously and hands the parsed body to
 * that callback. Every call sends ccode, lang and device_type_id, plus parameters specific to that
 * endpoint. The seven GET calls send them as query parameters, and sponsors sends them as form
 * fields in a POST. Most replies are wrapped in Response<T>, but skill practices uses
 * ResponseResultArray and sponsors uses ResponseResultArrayErrorObject.
 */
package com.example.newserverapirealization.server;

import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResponseResultArray;
import com.example.newserverapirealization.json.ResponseResultArrayErrorObject;
import com.example.newserverapirealization.json.ResultContent;
import com.example.newserverapirealization.json.ResultDevelopmentPlan;
import com.example.newserverapirealization.json.ResultDevelopmentPlanCollection;
import com.example.newserverapirealization.json.ResultLibrarySkills;
import com.example.newserverapirealization.json.ResultSession;
import com.example.newserverapirealization.json.ResultSkillPractice;
import com.example.newserverapirealization.json.ResultVideo;
import com.example.newserverapirealization.json.Sponsor;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ServerAPI {
    /**
     * Fetches content using only the shared parameters plus format.
     */
    @GET("/ws/light_app/content")
    void getContent(@Query("ccode") String ccode,
                    @Query("lang") String lang,
                    @Query("device_type_id") String deviceType,
                    @Query("format") String format,
                    Callback<Response<ResultContent>> cb);

    /**
     * Fetches one development plan collection, selected by the id query parameter.
     */
    @GET("/ws/light_app/collection")
    void getPlanCollection(@Query("ccode") String ccode,
                           @Query("lang") String lang,
                           @Query("device_type_id") String deviceType,
                           @Query("format") String format,
                           @Query("id") String id,
                           Callback<Response<ResultDevelopmentPlanCollection>> cb);

    /**
     * Unlike its neighbours, this call sends no format parameter; the video is picked by id alone.
     */
    @GET("/ws/light_app/video")
    void getVideoById(@Query("ccode") String ccode,
                           @Query("lang") String lang,
                           @Query("device_type_id") String deviceType,
                           @Query("id") String id,
                           Callback<Response<ResultVideo>> cb);

    /**
     * Has the most filters: library_id, section, age_group and id. The reply is parsed as
     * ResponseResultArray, a list-shaped wrapper, rather than Response.
     */
    @GET("/ws/light_app/skill_practices")
    void getSkillPractices(@Query("ccode") String ccode,
                           @Query("lang") String lang,
                           @Query("device_type_id") String deviceType,
                           @Query("format") String format,
                           @Query("library_id") String libraryId,
                           @Query("section") String section,
                           @Query("age_group") String ageGroup,
                           @Query("id") String id,
                           Callback<ResponseResultArray<ResultSkillPractice>> cb);

    /**
     * Fetches library skills filtered by library_id, section and subsection, with no id.
     */
    @GET("/ws/light_app/library_skills")
    void getSkills(@Query("ccode") String ccode,
                                         @Query("lang") String lang,
                                         @Query("device_type_id") String deviceType,
                                         @Query("format") String format,
                                         @Query("library_id") String libraryId,
                                         @Query("section") String section,
                                         @Query("subsection") String subsection,
                                         Callback<Response<ResultLibrarySkills>> cb);

    /**
     * Fetches one development plan by id.
     */
    @GET("/ws/light_app/plan")
    void getPlan(@Query("ccode") String ccode,
                                               @Query("lang") String lang,
                                               @Query("device_type_id") String deviceType,
                                               @Query("format") String format,
                                               @Query("id") String id,
                                               Callback<Response<ResultDevelopmentPlan>> cb);

    /**
     * Fetches one session by id. The format parameter controls the shape of the returned session.
     */
    @GET("/ws/light_app/session")
    void getSession(@Query("ccode") String ccode,
                                                @Query("lang") String lang,
                                                @Query("device_type_id") String deviceType,
                                                @Query("format") String format,
                                                @Query("id") String id,
                                                Callback<Response<ResultSession>> cb);

    /**
     * Retrofit requires FormUrlEncoded for the Field parameters below. The path keeps its trailing
     * slash exactly as written, and raw is sent as its own form field.
     */
    @FormUrlEncoded
    @POST("/ws/countries/sponsors/")
    void getSponsors(@Field("raw") String raw,
                     @Field("ccode") String ccode,
                     @Field("lang") String lang,
                     @Field("device_type_id") String deviceType,
                     Callback<ResponseResultArrayErrorObject<Sponsor>> cb);
}
