package com.q2.app.core.events

/**
 * The app's event bus: what is posted to the default channel reaches every listener added to it,
 * on the posting thread.
 */
class ObserverBus private constructor() {
    private val listeners = mutableListOf<(Any) -> Unit>()

    @Synchronized
    fun addDefaultListener(listener: (Any) -> Unit) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeDefaultListener(listener: (Any) -> Unit) {
        listeners.remove(listener)
    }

    fun postToDefault(event: Any) {
        synchronized(this) { listeners.toList() }.forEach { it(event) }
    }

    companion object {
        private val INSTANCE = ObserverBus()

        fun getInstance(): ObserverBus = INSTANCE
    }
}
