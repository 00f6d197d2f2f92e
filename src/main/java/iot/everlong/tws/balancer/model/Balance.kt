/*
 * Serializable balance model: a gain, a count, and two entry lists, each entry holding type,
 * frequency, gain and Q.
 */
package iot.everlong.tws.balancer.model

import java.io.Serializable

interface Balance : Serializable {
    var gain: Float
    var num: Int
    var dataList: List<ChildData>?
    var oDataList: List<ChildData>? // original list

    interface ChildData: Serializable {
        var type: Int
        var frequency: Float
        var gainValue: Float
        var qValue: Float
    }
}
