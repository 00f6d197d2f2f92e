/*
 * A runnable executor that owns a printer, a blocking task queue, a separate hot queue and its
 * thread; WorkerPool moves queued tasks between workers.
 */
package com.zallenex.android.ulog.core

import com.zallenex.android.ulog.core.message.MessageTask
import com.zallenex.android.ulog.print.Printer

import java.util.Queue
import java.util.concurrent.BlockingQueue

/**
 * 任务执行者
 */
interface Worker : Executor, Runnable {

	fun execute(task: MessageTask)

	/**
	 * 获取任务处理的打印器
	 */
	var printer: Printer

	var isAlive: Boolean

	fun getTaskQueue(): BlockingQueue<MessageTask>

	fun getHotTaskQueue(): Queue<MessageTask>

	/**
	 * 当前任务执行的线程
	 */
	fun getThread(): Thread
}
