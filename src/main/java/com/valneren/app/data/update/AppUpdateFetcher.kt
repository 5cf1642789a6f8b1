package com.valneren.app.data.update

interface AppUpdateFetcher {
    /**
     * The caller passes the current time, and the call is not suspending. Null when no usable
     * manifest was fetched.
     */
    fun fetch(nowMillis: Long): AppUpdateInfo?
}
