package androidx.media

/**
 * A Result that keeps what the service sends; its constructor is open to this package alone.
 */
class ResultRecorder<T> : MediaBrowserServiceCompat.Result<T>("test") {
    var sent: T? = null

    override fun sendResult(result: T?) {
        sent = result
    }
}
