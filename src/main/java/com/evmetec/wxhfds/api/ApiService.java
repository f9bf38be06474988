package com.evmetec.wxhfds.api;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.VOModel.VOSwitchResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;

import io.reactivex.k;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Relative paths resolve against the client's base URL. Every call returns k
 * of the response type.
 */
public interface ApiService {

    /**
     * Sends a Content-Type header even though a GET has no body.
     */
    @Headers({"Content-Type: application/json"})
    @GET("v10/api/statisticsstart")
    k<VOUserResponse> getStatisticsStart();

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-mobile-code")
    k<VOMobileResponse> getMobileCode(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/add-worker-order")
    k<VOFeedbackResponse> addWorkerOrder(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/pay/pay")
    k<VOPayResponse> pay(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/more-switch")
    k<VOSwitchResponse> getMoreSwitch(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/bind-mobile")
    k<VOMobileResponse> bindMobile(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-worker-list")
    k<VOReplyResponse> getWorkerList(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/goods/get-goods-list")
    k<VOGoodsResponse> getGoodsList(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/api/get-order-list")
    k<VOOrderResponse> getOrderList(@Body RequestBody route);

    @Headers({"Content-Type: application/json"})
    @POST("v10/user/get-user-info")
    k<VOUserResponse> getUserInfo(@Body RequestBody route);

    /**
     * The url_name header makes ApiUrlInterceptor swap scheme, host and port. The leading slash
     * makes the path start at the host root, dropping any base URL path. There is no Content-Type
     * header.
     */
    @Headers("url_name:baidu")
    @POST("/api/callback-func2")
    k<VOUserResponse> callbackFunc(@Body RequestBody route);

    @Headers("Content-Type: application/json")
    @POST("v10/user/get-token")
    k<VOUserResponse> getToken(@Body RequestBody route);
}
