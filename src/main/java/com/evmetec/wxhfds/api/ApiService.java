/*
 * Declares the server calls the app makes through Retrofit, each pairing an HTTP method and path
 * with a VOModel response type; all but one POST a caller-built RequestBody, and callbackFunc is
 * routed to another host by ApiUrlInterceptor.
 */
package com.evmetec.wxhfds.api;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.VOModel.VOSwitchResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Relative paths resolve against the client's base URL. Every call returns Observable
 * of the response type.
 */
public interface ApiService {

    /**
     * The only GET, so it sends no body.
     */
    @Headers({"Content-Type: application/json"})
    @GET("v10/api/statisticsstart")
    Observable<VOUserResponse> getStatisticsStart();

    /**
     * POST calls take an already serialized RequestBody; the caller builds the JSON, and Retrofit
     * sends that body without converting it.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-mobile-code")
    Observable<VOMobileResponse> getMobileCode(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/add-worker-order")
    Observable<VOFeedbackResponse> addWorkerOrder(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/pay/pay")
    Observable<VOPayResponse> pay(@Body RequestBody route);

    /**
     * Returns the login, firstFree and showPart flags inside VOSwitchResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v10/api/more-switch")
    Observable<VOSwitchResponse> getMoreSwitch(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/bind-mobile")
    Observable<VOMobileResponse> bindMobile(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-worker-list")
    Observable<VOReplyResponse> getWorkerList(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/goods/get-goods-list")
    Observable<VOGoodsResponse> getGoodsList(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-order-list")
    Observable<VOOrderResponse> getOrderList(@Body RequestBody route);

    /**
     * Four calls, this one included, answer with VOUserResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v10/user/get-user-info")
    Observable<VOUserResponse> getUserInfo(@Body RequestBody route);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL; the url_name header makes ApiUrlInterceptor swap scheme, host and port, and it
     * is stripped before sending. No JSON content type is declared here.
     */
    @Headers("url_name:baidu")
    @POST("/api/callback-func2")
    Observable<VOUserResponse> callbackFunc(@Body RequestBody route);

    @Headers("Content-Type: application/json")
    @POST("v10/user/get-token")
    Observable<VOUserResponse> getToken(@Body RequestBody route);
}
