/*
 * Holds app-wide observable state as LiveData holders, each created lazily on first access.
 */
package iot.everlong.tws

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 全局ViewModel
 */
class GlobalViewModel : ViewModel() {

    val appType by lazy { MutableLiveData<AppType>() }

    val version by lazy { MutableLiveData<String>() }

    val chipType by lazy { MutableLiveData<String>() }

    val deliveryTime by lazy { MutableLiveData<String>() }

    val factoryName by lazy { MutableLiveData<String>() }

    /**
     * Typed Any, so observers must check what kind of value was posted.
     */
    val toastHint by lazy { MutableLiveData<Any>() }
}
