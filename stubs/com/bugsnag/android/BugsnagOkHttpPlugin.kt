// Stand-in for Bugsnag's OkHttp plugin, which Maven Central does not serve: a plugin that the
// client loads and unloads, and that records nothing.
package com.bugsnag.android

class BugsnagOkHttpPlugin : Plugin {
    override fun load(client: Client) {}

    override fun unload() {}
}
