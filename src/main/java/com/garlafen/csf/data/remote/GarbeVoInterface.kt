/*
 * Declares the Retrofit HTTP API used to talk to the backend, with each method mapping one
 * endpoint path, relative to the client's base URL, to a typed `Call`. Nothing is sent when a
 * method is invoked; the caller must run the returned `Call` with `execute` or `enqueue`. Login,
 * token refresh, SAML validation, forgot-password and auth-mode lookups carry no session header.
 * Nearly every other call passes a token in the `X-Mystq-Token` header, and three methods take
 * their whole path from the caller.
 */
package com.garlafen.csf.data.remote

import app.device.DeviceAssignResource
import app.device.DeviceList
import app.devicegroup.DeviceGroupResponse
import app.devicegroup.DeviceTagsResponse
import app.devicegroup.GroupSearchResource
import app.error.ErrorDetail
import app.model.DashboardResource
import app.model.DeviceSearchResource
import app.model.DeviceSearchResponse
import app.model.GetAuthResponse
import app.model.JobGroupCreateResource
import app.model.JobGroupNotifyResource
import app.model.LoginResource
import app.model.LoginResponse
import app.model.ManagedDeviceSearchResponse
import app.model.NotificationDeleteResource
import app.model.NotificationsResponse
import app.model.TokenResource
import app.model.TokenResponse
import app.model.UserResource
import app.provisioning.model.ContentSearchResource
import app.provisioning.model.ContentSearchResponse
import app.tenant.TenantResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GarbeVoInterface {

    /**
     * Returns the same `LoginResponse` type as `validateSAMLCode`, so password and SAML sign-in
     * can share response handling.
     */
    @POST("api/v1/user/login")
    fun userLogin(@Body loginResource: LoginResource): Call<LoginResponse>

    @GET("api/v1/user/forgot_password")
    fun forgotPassword(@Query("username") email: String, @Query("tenant") tenant: String, @Query("portal") portal: String): Call<ErrorDetail>

    @POST("api/v1/user/token")
    fun refreshToken(@Body tokenResource: TokenResource): Call<TokenResponse>

    @GET("api/v1/tenant/{id}")
    fun getTenantDetails(@Header("X-Mystq-Token") token: String, @Path("id") id: String): Call<TenantResponse>

    @GET("api/v1/user/saml/code/{code}/validate")
    fun validateSAMLCode(@Path("code") code: String): Call<LoginResponse>

    @GET("api/v1/user/me")
    fun getUserProfile(@Header("X-Mystq-Token") token: String): Call<UserResource>

    @PUT("api/v1/user/me")
    fun updateUserProfile(@Header("X-Mystq-Token") token: String, @Body userResource: UserResource): Call<UserResource>

    @PUT("api/v1/user/update-phone")
    fun updateUserPhone(@Header("X-Mystq-Token") token: String, @Body loginResource: LoginResource): Call<ErrorDetail>

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects null keys or values in the
     * map.
     */
    @GET("api/v1/notification")
    fun getNotifications(@Header("X-Mystq-Token") token: String, @QueryMap queryMap: Map<String, String>): Call<NotificationsResponse>

    @GET("api/v1/customization")
    fun getCustomizations(@Header("X-Mystq-Token") token: String, @QueryMap queryMap: Map<String, String>): Call<List<Any>>

    /**
     * Returns a raw `ResponseBody`, so the caller must parse it and close it.
     */
    @GET("api/v1/remoteaccess/user_conn_token")
    fun getRemoteAccessToken(@Header("X-Mystq-Token") token: String, @QueryMap queryMap: Map<String, String>): Call<ResponseBody>

    @POST("api/v1/device/record")
    fun deviceRecord(@Header("X-Mystq-Token") token: String, @Body deviceList: DeviceList): Call<ResponseBody>

    @POST("api/v1/device/aggregation")
    fun dashBoard(@Header("X-Mystq-Token") token: String, @Body dashboardResource: DashboardResource): Call<ResponseBody>

    @POST("api/v3/device/folder/view")
    fun getDeviceGroups(@Header("X-Mystq-Token") token: String): Call<ResponseBody>

    @POST("api/v3/device/tag/view")
    fun getDeviceTags(@Header("X-Mystq-Token") token: String): Call<DeviceTagsResponse>

    @HTTP(method = "DELETE", path = "api/v1/notification", hasBody = true)
    fun deleteNotifications(@Header("X-Mystq-Token") token: String, @QueryMap queryMap: Map<String, String>, @Body deleteResource: NotificationDeleteResource): Call<ErrorDetail>

    /**
     * Retrofit turns the Boolean into the query text `true` or `false`.
     */
    @GET("api/v1/telemetry/stat/view")
    fun getTelemetry(@Header("X-Mystq-Token") token: String, @Query("device_id") deviceId: String, @Query("selected") isSelected: Boolean): Call<ResponseBody>

    @POST("api/v3/device/assign")
    fun deviceAssign(@Header("X-Mystq-Token") token: String, @Body deviceAssignResource: DeviceAssignResource): Call<ResponseBody>

    /**
     * `Void` discards any response body, so only the status code is available.
     */
    @HTTP(method = "DELETE", path = "api/v1/user/token", hasBody = true)
    fun deleteRefreshToken(@Header("X-Mystq-Token") token: String, @Body refreshToken: TokenResource): Call<Void>

    @POST("api/v3/device/search")
    fun deviceSearch(@Header("X-Mystq-Token") token: String, @Body deviceSearchResource: DeviceSearchResource): Call<DeviceSearchResponse>

    /**
     * With `encoded = true` the caller's path is inserted as is, so `api/v3/x/view` keeps its
     * slashes instead of becoming `%2F`.
     */
    @GET("{endpoint}")
    fun getTemplateFile(@Path(value = "endpoint", encoded = true) endpoint: String, @Header("X-Mystq-Token") token: String): Call<ResponseBody>

    @POST("api/v3/port/folder/view")
    fun getPortGroups(@Header("X-Mystq-Token") token: String): Call<ResponseBody>

    @POST("api/v3/port/tag/view")
    fun getPortTags(@Header("X-Mystq-Token") token: String): Call<DeviceTagsResponse>

    @POST("api/v3/content/search")
    fun getTemplates(@Header("X-Mystq-Token") token: String, @Body contentSearchResource: ContentSearchResource): Call<ContentSearchResponse>

    /**
     * The caller supplies the route, so the same request and response types can be posted to
     * different search endpoints.
     */
    @POST("{endpoint}")
    fun managedDeviceSearch(@Path(value = "endpoint", encoded = true) endpoint: String, @Header("X-Mystq-Token") token: String, @Body body: DeviceSearchResource): Call<ManagedDeviceSearchResponse>

    @POST("{endpoint}")
    fun groupSearch(@Path(value = "endpoint", encoded = true) endpoint: String, @Header("X-Mystq-Token") token: String, @Body body: GroupSearchResource): Call<DeviceGroupResponse>

    @POST("api/v1/job/jobgroup/create")
    fun jobGroupCreate(@Header("X-Mystq-Token") token: String, @Body jobGroupCreateResource: JobGroupCreateResource): Call<ResponseBody>

    @POST("api/v1/job/notify")
    fun jobGroupNotify(@Header("X-Mystq-Token") token: String, @Body jobGroupNotifyResource: JobGroupNotifyResource): Call<ResponseBody>

    @GET("api/v1/user/platform/auth_mode")
    fun getUserAuth(@QueryMap queryMap: Map<String, String>): Call<GetAuthResponse>

    /**
     * When `authToken` is null, Retrofit leaves the header out rather than sending an empty value.
     */
    @POST("api/v1/user/verify_password")
    fun verifyPassword(@Header("X-Mystq-Token") authToken: String?, @Body loginResource: LoginResource): Call<ErrorDetail>

    @POST("api/v1/remote-ssh/user-conn-token")
    fun getRemoteSshAccessToken(@Header("X-Mystq-Token") authToken: String?, @Body hashMap: Map<String, String>?): Call<ResponseBody>

}
