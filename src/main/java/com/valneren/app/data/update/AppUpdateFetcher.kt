package com.valneren.app.data.update

interface AppUpdateFetcher {
    /**
     * The caller passes the current time, and the call is not suspending.
     */
    fun fetch(nowMillis: Long): AppUpdateInfo
}
