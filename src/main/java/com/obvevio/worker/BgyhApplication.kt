/*
 * Application subclass whose onCreate adds nothing beyond the default startup.
 */
package com.obvevio.worker

import android.app.Application

class BgyhApplication: Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
