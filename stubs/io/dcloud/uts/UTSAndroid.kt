// Stand-in for uni-app's UTSAndroid host API and the host's activity: only the members that the
// plug-ins call.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

object UTSAndroid {
    var appContext: Context? = null
    internal var activity: Activity? = null
    internal var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun getUniActivity(): Activity? = activity

    fun getAppCachePath(): String? = appContext?.cacheDir?.absolutePath

    /**
     * Shows no dialog: answers at once from the permissions already granted, as
     * success(allRight, grantedList); fail(doNotAskAgain, grantedList) is never called.
     */
    fun requestSystemPermission(
        context: Context,
        permissions: UTSArray<String>,
        success: (Boolean, UTSArray<String>) -> Unit,
        @Suppress("UNUSED_PARAMETER") fail: (Boolean, UTSArray<String>) -> Unit
    ) {
        val granted = UTSArray<String>()
        permissions.filterTo(granted) { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        success(granted.size == permissions.size, granted)
    }

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListener = listener
    }

    fun offAppActivityResult() {
        activityResultListener = null
    }
}

/** The host's activity: the current uni activity, whose results reach onAppActivityResult. */
open class UniActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.activity = this
        UTSAndroid.appContext = applicationContext
    }

    @Deprecated("Activity results reach the plug-ins through UTSAndroid.onAppActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UTSAndroid.activityResultListener?.invoke(requestCode, resultCode, data)
    }
}
