/*
 * Keeps workers per printer class. workerCreator builds each one, a replacement takes over the
 * queued tasks of a stale running worker, and new workers join readyWorkers after a duplicate
 * check.
 */
package com.zallenex.android.ulog.core

import com.zallenex.android.ulog.core.message.MessageTask
import com.zallenex.android.ulog.core.message.UMessage
import com.zallenex.android.ulog.print.Printer

class WorkerPool(private val workerCreator: (Printer, UMessage?) -> Worker) {

	companion object {
		private const val DEFAULT_WORKER_SIZE = 8
	}

	internal val readyWorkers: ArrayList<Worker> by lazy {
		ArrayList<Worker>(DEFAULT_WORKER_SIZE)
	}
	/**
	 * Keyed by printer class, so at most one running worker exists per class.
	 */
	internal val runningWorkers: HashMap<Class<*>, Worker> by lazy {
		HashMap<Class<*>, Worker>(DEFAULT_WORKER_SIZE)
	}

	private fun addWorker(worker: Worker) {
		var isExist = false
		for (curWorker in readyWorkers) {
			// A matching printer class counts as a duplicate, so a second worker for that class is
			// dropped even if its printer instance differs.
			if (curWorker.printer.javaClass == worker.printer.javaClass || curWorker == worker) {
				isExist = true
				break
			}
		}

		if (!isExist) {
			readyWorkers.add(worker)
		}
	}

	fun addWorker(printer: Printer) {
		val workerKey = printer.javaClass
		var cacheTasks: ArrayList<MessageTask>? = null
		if (runningWorkers.containsKey(workerKey)) {
			val curWorker = runningWorkers[printer.javaClass]
			// An equal printer on a live worker leaves nothing to replace and returns early; a
			// null, differing or dead worker is torn down.
			if (curWorker == null || printer != curWorker.printer || !curWorker.isAlive) {
				runningWorkers.remove(workerKey)
				try {
					curWorker?.isAlive = false
				} catch (e: SecurityException) {
					e.printStackTrace()
				}

				if (curWorker?.getTaskQueue()?.isNotEmpty() == true) { //搬运之前的任务队列
					// For example, a stale worker with 3 queued tasks has them copied and its
					// queue cleared, and all 3 run on the new worker under the new printer.
					cacheTasks = ArrayList(curWorker!!.getTaskQueue())
					curWorker.getTaskQueue().clear()
				}
			} else {
				return
			}
		}

		val newWorker = workerCreator(printer, null)
		if (cacheTasks?.isNotEmpty() == true) {
			for (task in cacheTasks) {
				task.printer = printer
				newWorker.execute(task)
			}
		}
		addWorker(newWorker)
	}

	internal fun addWorker(clsPrinter: Class<*>, firstMessage: UMessage? = null, vararg tasks: MessageTask) {
		if (!runningWorkers.containsKey(clsPrinter)) {
			// This needs a no-arg constructor. A class that is not a Printer, or that fails to
			// instantiate, yields no worker, and the given tasks are not run.
			val printer: Printer? = try {
				val obj = clsPrinter.newInstance()
				if (obj is Printer) {
					obj
				} else {
					null
				}
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}

			if (printer != null) {
				val newWorker = workerCreator(printer, firstMessage)
				for (task in tasks) {
					task.printer = printer
					newWorker.execute(task)
				}

				addWorker(newWorker)
			}
		}
	}
}
