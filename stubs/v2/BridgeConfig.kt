// Stand-in for the outside bridge SDK's configuration (no registry serves it): the values the
// bridge screen is started with.
package v2

class BridgeConfig(
    val applicationName: String?,
    val url: String,
    val institutionId: String,
    val product: String,
    val token: String,
    val fullScreen: Boolean,
    val customData: Map<String, String>?,
    val permissionMessages: Map<String, Map<String, String>>?,
    val appData: Map<String, String>?,
) {
    var loggingEnabled = false
        private set

    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }
}
