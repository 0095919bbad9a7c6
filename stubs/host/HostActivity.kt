/*
 * Stand-in for the app's activity that the framework's runtime owns: UTSAndroid hands it out once
 * it is created, and it passes every activity result on to the listener that a module registered.
 */
package host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.dcloud.uts.UTSAndroid

open class HostActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.uniActivity = this
    }

    @Deprecated("Activity results still arrive here for startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UTSAndroid.activityResultListener?.invoke(requestCode, resultCode, data)
    }
}
