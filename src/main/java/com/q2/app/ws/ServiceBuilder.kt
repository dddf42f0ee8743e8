/*
 * Holds the app's shared web-service state. initMainService must run first: it stores the APIGuard
 * and builds a Retrofit with Gson for the base URL, which getMainService then returns. A second
 * call replaces both. Both methods lock this object. The Android ID and a single Bugsnag OkHttp
 * plugin are kept here for other callers.
 */
package com.q2.app.ws

import com.apiguard3.APIGuard
import com.bugsnag.android.BugsnagOkHttpPlugin
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The main web service: Retrofit with Gson for the settings' base URL.
 */
object ServiceBuilder {
    private var mainService: Retrofit? = null
    private val bugsnagOkHttpPlugin = BugsnagOkHttpPlugin()

    var apiGuard: APIGuard? = null
        private set

    var androidId: String? = null
        private set

    @Synchronized
    fun initMainService(baseUrl: String, apiGuard: APIGuard) {
        this.apiGuard = apiGuard
        // Retrofit requires the base URL to end in a slash, otherwise it throws here.
        mainService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Synchronized
    fun getMainService(): Retrofit = checkNotNull(mainService) { "initMainService was not called" }

    fun setAndroidId(id: String?) {
        androidId = id
    }

    fun getBugsnagOkHttpPlugin(): BugsnagOkHttpPlugin = bugsnagOkHttpPlugin
}
