/*
 * Declares the HTTP endpoints the React Native module calls, as Retrofit-style annotated methods
 * that each return a Call for the caller to execute or enqueue. GET calls with query maps fetch
 * common bundle data, activity lists, key-value config and the invitation code pattern.
 * Form-encoded POST calls send invitation pre-binding and relationship requests. Two generic
 * methods take a full URL, a header list and extra info, so arbitrary requests can go through the
 * same client.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.rn.model.ActivityListResponse;
import com.bytedance.ttgame.module.rn.model.ActivityProcessResponse;
import com.bytedance.ttgame.module.rn.model.CommonResponse;
import com.bytedance.ttgame.module.rn.model.PreBindResponse;
import com.bytedance.ttgame.module.rn.model.RegxResponse;

import app.main.HttpHeader;

import java.util.List;
import java.util.Map;

public interface IRnApi {
    @GET("gumiho/api/v1/front/common")
    Call<CommonResponse> getCommonBundle(@QueryMap Map<String, String> params);

    @GET("gumiho/api/v1/activity/list")
    Call<ActivityListResponse> getActivityList(@QueryMap Map<String, Object> params);

    /**
     * Returns the raw body as a String and leaves parsing to the caller, as invitationPreBind also
     * does.
     */
    @GET("gumiho/api/v1/config/get")
    Call<String> getKVConfig(@QueryMap Map<String, Object> params);

    @GET("gumiho/api/v1/activity/list/v2")
    Call<ActivityListResponse> getActivityListV2(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("grelationship/api/v1/invitation/pre-bind")
    Call<String> invitationPreBind(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grelationship/api/v1/invitation/pre-bind/v2")
    Call<PreBindResponse> invitationPreBindV2(@FieldMap Map<String, String> params);

    @GET("grelationship/api/v1/invitation/code/regexp")
    Call<RegxResponse> getRegexp(@QueryMap Map<String, String> params);

    /**
     * appId replaces the {appid} segment of the path, and params are sent as form fields.
     */
    @FormUrlEncoded
    @POST("/act/{appid}/activities")
    Call<ActivityProcessResponse> getHostAndGuestRelationship(
            @FieldMap Map<String, String> params, @Path("appid") String appId);

    @FormUrlEncoded
    @POST
    Call<String> getRequestPost(@AddCommonParam boolean needCommon, @Url String url, @HeaderList List<HttpHeader> headers,
                                @FieldMap Map<String, String> canonicalParams, @ExtraInfo Object extraInfo);

    /**
     * GET counterpart of getRequestPost: canonicalParams go into the query string instead of a
     * form body.
     */
    @GET
    Call<String> getRequestGet(@AddCommonParam boolean needCommon, @Url String url, @QueryMap Map<String, String> canonicalParams, @HeaderList List<HttpHeader> headers, @ExtraInfo Object extraInfo);
}
