/*
 * Fetches the online logging config as a background job. addService registers an instance under
 * job type 2, startUpdate queues that type onto LoggerJobService, and doWork runs there. doWork
 * lets the ConfigUpdater answer first. Only when the updater returns null does it download JSON
 * from the updater's URL, parse it into the updater's class with Gson, and return what
 * onChangeConfigModel gives back.
 */
package com.zallenex.android.ulog.config.online

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.google.gson.Gson
import com.zallenex.android.ulog.service.JobService
import com.zallenex.android.ulog.service.LoggerJobService

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

import javax.net.ssl.HttpsURLConnection

class ConfigJobService(private var configUpdater: ConfigUpdater) : JobService<ConfigModel> {

	companion object {

		/**
		 * A null updater registers nothing, so startUpdate then queues no work.
		 */
		fun addService(configUpdater: ConfigUpdater?) {
			if (configUpdater != null) {
				val configService = ConfigJobService(configUpdater)
				// 2: config update job type
				JobService.putService(2, configService)
			}
		}

		fun startUpdate(context: Context) {
			// Without a registered type-2 service, nothing is queued.
			if (JobService.getService<Any>(2) != null) {
				val intent = Intent()
				intent.putExtra("jobType", 2)
				JobIntentService.enqueueWork(context, LoggerJobService::class.java, 65670, intent)
			}
		}
	}

	override fun doWork(intent: Intent): ConfigModel? {
		// A non-null result from the updater's own doWork skips the network fetch.
		var configBo: ConfigModel? = configUpdater.doWork(intent)
		if (configBo != null) {
			return configBo
		}

		// A missing URL or target class ends the job with null before any connection is made.
		val configUrl = configUpdater.getConfigUrl() ?: return null
		val configModel = configUpdater.getConfigModel() ?: return null

		var urlConnection: URLConnection? = null
		try {
			// 新建URL实例
			val url = URL(configUrl)
			urlConnection = url.openConnection()
			if (urlConnection == null) {//初始化网络连接异常
				return configBo
			}
			urlConnection.setRequestProperty("Content-Type", "application/json")
			//开始连接
			urlConnection.connect()
			// A connection that is not HTTP fails the cast, is caught below and yields null.
			val resCode = if (urlConnection is HttpsURLConnection) {
				(urlConnection as HttpsURLConnection).responseCode
			} else {
				(urlConnection as HttpURLConnection).responseCode
			}
			if (resCode == 200) {
				BufferedReader(InputStreamReader(urlConnection.inputStream)).use { reader ->
					val sb = StringBuilder()
					while (true) {
						// Lines are joined without separators before parsing.
						val line = reader.readLine() ?: break
						sb.append(line)
					}

					val resData = sb.toString()
					// A non-200 status or an empty body leaves configBo null.
					if (resData.isNotEmpty()) {//获取成功
						val configObj = Gson().fromJson(resData, configModel)
						configBo = configUpdater.onChangeConfigModel(configObj)
					}
				}
			}
		} catch (e: Exception) {
			// Any failure, including a Gson parse error, is only printed, and the method falls
			// through to return configBo.
			e.printStackTrace()
		} finally {
			try {
				if (urlConnection is HttpURLConnection) {
					(urlConnection as HttpURLConnection).disconnect()
				} else if (urlConnection is HttpsURLConnection) {
					(urlConnection as HttpsURLConnection).disconnect()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}

		return configBo
	}
}
