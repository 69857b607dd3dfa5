/*
 * Retrofit generates the implementation. Each method returns a Call that sends nothing until it is
 * enqueued or executed. getNotifications is the only bodiless GET. Each POST serialises its
 * request object as the body through the caller's converter, which is Gson in TaskScreen.
 */
package com.jallelia.gliterphotoframe.api

import com.jallelia.gliterphotoframe.recharge.model.GroupRequest
import com.jallelia.gliterphotoframe.recharge.model.GroupResponce
import com.jallelia.gliterphotoframe.recharge.model.HistoryRequest
import com.jallelia.gliterphotoframe.recharge.model.HistoryResponce
import com.jallelia.gliterphotoframe.recharge.model.NotiResponce
import com.jallelia.gliterphotoframe.recharge.model.WalletRequest
import com.jallelia.gliterphotoframe.recharge.model.WalletResponce
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The backend's JSON calls (relative to AppConfig.baseUrl).
 */
interface ApiInterface {
    @GET("api/notifications")
    fun getNotifications(): Call<NotiResponce>

    @POST("api/history")
    fun getHistory(@Body request: HistoryRequest): Call<HistoryResponce>

    @POST("api/team")
    fun getGroups(@Body request: GroupRequest): Call<GroupResponce>

    @POST("api/wallet")
    fun getWallet(@Body request: WalletRequest): Call<WalletResponce>

    /**
     * Uses the same request and reply types as getWallet, with the amount filled in by
     * WalletFragment.
     */
    @POST("api/withdraw")
    fun withdraw(@Body request: WalletRequest): Call<WalletResponce>

    /**
     * TaskScreen sends the uid and the task's levelNo here.
     */
    @POST("api/taskdone")
    fun taskDone(@Body request: WalletRequest): Call<WalletResponce>
}
