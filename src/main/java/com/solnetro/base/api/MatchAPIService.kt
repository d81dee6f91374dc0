/*
 * Declares the matching endpoints as a Retrofit interface; each call posts a JSON body and returns
 * a Completable that only signals success or failure.
 */
package com.solnetro.base.api

import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.SaveMessage
import com.solnetro.base.model.UserInfo

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * API service interface for matching functionality
 */
interface MatchAPIService {

    @POST("/v1/connect")
    fun connect(@Body connectRequest: UserInfo): Completable

    @POST("/v1/disconnect")
    fun disconnect(@Body disconnectRequest: Disconnect): Completable

    /**
     * leave takes the same UserInfo body type as connect.
     */
    @POST("/v1/leave")
    fun leave(@Body leavePartner: UserInfo): Completable

    @POST("/v1/save_message/send")
    fun saveMessage(@Body saveMessage: SaveMessage): Completable
}
