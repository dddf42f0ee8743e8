package com.q2.app.modules.pridalia_zelle_sdk

/**
 * The activity's launch data; [PridaliaSDKData.data] holds a [DataModel] as JSON text.
 */
data class PridaliaSDKModel(val data: PridaliaSDKData)

data class PridaliaSDKData(val data: String)

data class DataModel(
    var URL: String,
    val instID: String,
    val product: String,
    val token: String,
)
