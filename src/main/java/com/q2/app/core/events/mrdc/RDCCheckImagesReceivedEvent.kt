/*
 * Bus event carrying a capture module's legacy check image result.
 */
package com.q2.app.core.events.mrdc

import com.q2.module_interfaces.CaptureModule

data class RDCCheckImagesReceivedEvent(val result: CaptureModule.LegacyResult)
