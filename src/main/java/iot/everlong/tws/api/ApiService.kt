/*
 * Declares Retrofit endpoints that return RxJava Observables: two POST calls send bodies for the
 * app update check and the firmware list query, and one GET fetches a firmware config JSON.
 */
package iot.everlong.tws.api

import io.reactivex.rxjava3.core.Observable
import iot.everlong.tws.upgrade.model.DownloadFirmwareBo
import iot.everlong.tws.upgrade.model.FirmwareBody
import iot.everlong.tws.upgrade.model.ForcedUpgradeBo
import iot.everlong.tws.upgrade.model.UpgradeBo
import iot.everlong.tws.upgrade.model.UpgradeBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * app提供的网络接口
 */
interface ApiService {

    /**
     * Each call returns a cold Observable, so no request is made until it is subscribed.
     */
    @POST("cs-cloud/app/get/update")
    fun checkUpgrade(@Body paramsBody: UpgradeBody): Observable<UpgradeBo>

    @POST("cs-cloud/app/get/otaList")
    fun queryFirmwareList(@Body firmwareBody: FirmwareBody): Observable<ForcedUpgradeBo>

    @GET("config/usable_firmware_config.json")
    @Headers("newBaseUrl: https://firmware-storage.example/ota/")
    fun downloadFirmwareList(): Observable<DownloadFirmwareBo>
}
