/*
 * Fragment type with a no-argument constructor and one that passes activity and config to
 * BridgeFragment with false.
 */
package com.pridalia.dps.mobile.sdk.bridge.view

import android.app.Activity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import v2.BridgeConfig

class BridgeView : BridgeFragment {

    constructor() : super()

    constructor(activity: Activity, config: BridgeConfig) : super(activity, config, false)

}
