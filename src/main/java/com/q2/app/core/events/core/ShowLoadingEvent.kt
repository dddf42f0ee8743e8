/*
 * Bus event asking the UI to show or hide its loading view.
 */
package com.q2.app.core.events.core

data class ShowLoadingEvent(val show: Boolean)
