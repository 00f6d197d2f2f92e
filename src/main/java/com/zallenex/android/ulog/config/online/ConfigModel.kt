/*
 * Limits read from the online config: log age in seconds, cache sizes and the auto-upload
 * whitelist.
 */
package com.zallenex.android.ulog.config.online

interface ConfigModel {
	//日志最大缓存时间s
	fun getLogValidTime(): Int

	//磁盘日志最大缓存大小
	fun getMaxCacheDirSize(): Int

	//磁盘剩余空间大小
	fun getRemainingDiskSize(): Int

	//单个日志文件大小上限
	fun getMaxLogFileSize(): Int

	//自动上传白名单
	fun getAutoUploadWhiteList(): List<String>?
}
