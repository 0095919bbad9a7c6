/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Intent

object UTSAndroid {
    /** Set by the host's activity when it is created. */
    internal var uniActivity: Activity? = null

    /** Called by the host's activity with each activity result. */
    internal var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun getUniActivity(): Activity? {
        return uniActivity
    }

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListener = listener
    }

    fun offAppActivityResult() {
        activityResultListener = null
    }
}
