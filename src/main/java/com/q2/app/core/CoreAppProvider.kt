/*
 * Holds process-wide references: the Application set by init, the latest created or resumed
 * activity, and the launcher's web view. The activity and web view are held weakly, so reads may
 * return null once they are collected or cleared.
 */
package com.q2.app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import java.lang.ref.WeakReference

/**
 * The running application, the activity in front of the user and the launcher's web view.
 */
object CoreAppProvider {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
        private set

    private var current = WeakReference<Activity>(null)

    val activity: Activity?
        get() = current.get()

    private var uux = WeakReference<WebView>(null)

    /**
     * The launcher's web view showing the main web page, while it is open.
     */
    var uuxView: WebView?
        get() = uux.get()
        set(view) {
            uux = WeakReference(view)
        }

    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                current = WeakReference(activity)
            }
            // Resume also updates the reference, so returning to an older activity makes it
            // current again.
            override fun onActivityResumed(activity: Activity) {
                current = WeakReference(activity)
            }
            override fun onActivityDestroyed(activity: Activity) {
                // Clears the reference only when the destroyed activity is the current one, so
                // destroying a background activity leaves the front one in place.
                if (current.get() === activity) current = WeakReference(null)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
