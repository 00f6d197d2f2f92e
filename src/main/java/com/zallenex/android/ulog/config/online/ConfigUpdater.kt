/*
 * Supplies the URL and target class for ConfigJobService's fetch and receives the parsed object;
 * the default doWork returns null, so the download runs.
 */
package com.zallenex.android.ulog.config.online

import android.content.Intent

import com.zallenex.android.ulog.service.JobService

interface ConfigUpdater : JobService<ConfigModel> {

	//动态配置地址
	fun getConfigUrl(): String?

	//获取动态配置对象
	fun onChangeConfigModel(configBo: Any?): ConfigModel?

	fun getLastConfigModel(): ConfigModel?

	//获取动态配置对象的类型
	fun getConfigModel(): Class<out Any>?

	override fun doWork(intent: Intent): ConfigModel? {
		return null
	}
}
