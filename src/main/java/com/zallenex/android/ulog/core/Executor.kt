/*
 * A single-method contract for handling one UMessage, extended by Worker.
 */
package com.zallenex.android.ulog.core

import com.zallenex.android.ulog.core.message.UMessage

/**
 * 任务执行
 */
interface Executor {

	fun execute(msg: UMessage)
}
