/*
 * Holds a custom password, volatile for cross-thread reads, and a lazily created observable name.
 */
package iot.everlong.tws.more.model

import androidx.lifecycle.MutableLiveData

class DataModel {
    @Volatile
    var customPassword = DEFAULT_PASSWORD
    val customName by lazy { MutableLiveData<String>() }

    companion object {
        const val DEFAULT_PASSWORD = "888888"
    }
}
