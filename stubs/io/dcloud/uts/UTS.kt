// Stand-in for uni-app's UTS runtime (io.dcloud.uts), the host that loads these plug-ins: only the
// members that the plug-ins call, written from how they call them.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

@Target(AnnotationTarget.PROPERTY)
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject : UTSObject()

/** A function handed in from the JavaScript side. */
fun interface UTSCallback {
    fun invoke(vararg args: Any?): Any?
}

open class UTSError(override val message: String = "") : Exception(message)

open class UTSArray<T> : ArrayList<T>() {
    val length: Number get() = size

    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }

    fun includes(item: T): Boolean = contains(item)
}

fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items) }

/** A JavaScript Map, built from [key, value] pairs. */
@Suppress("UNCHECKED_CAST")
open class Map<K, V>(entries: List<List<Any?>> = emptyList()) : LinkedHashMap<K, V>() {
    init {
        entries.forEach { put(it[0] as K, it[1] as V) }
    }

    fun has(key: K): Boolean = containsKey(key)
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

fun Any?.toString_number_nullable(): String = toString()

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))

    fun error(vararg args: Any?) = System.err.println(args.joinToString(" "))
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val timers = HashMap<Int, Runnable>()
private var lastTimer = 0

/** Runs callback once on the main looper after ms milliseconds; the id cancels it. */
fun setTimeout(callback: () -> Unit, ms: Number): Number {
    val id = ++lastTimer
    val run = Runnable {
        timers.remove(id)
        callback()
    }
    timers[id] = run
    mainHandler.postDelayed(run, ms.toLong())
    return id
}

fun clearTimeout(id: Number?) {
    timers.remove(id?.toInt())?.let { mainHandler.removeCallbacks(it) }
}

/** A JavaScript Promise: settles once; then and catch hand on to a new promise. */
open class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var state = 0 // 0 pending, 1 resolved, 2 rejected
    private var value: Any? = null
    private val waiting = ArrayList<() -> Unit>()

    init {
        try {
            executor({ settle(1, it) }, { settle(2, it) })
        } catch (e: Throwable) {
            settle(2, e)
        }
    }

    private fun settle(newState: Int, newValue: Any?) {
        if (state != 0) return
        state = newState
        value = newValue
        waiting.forEach { it() }
        waiting.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(onResolved: ((T) -> Unit)?, onRejected: ((Any?) -> Unit)?): UTSPromise<Any?> =
        UTSPromise { resolve, reject ->
            val run = {
                try {
                    when {
                        state == 1 && onResolved != null -> resolve(onResolved(value as T))
                        state == 2 && onRejected != null -> resolve(onRejected(value))
                        state == 1 -> resolve(value)
                        else -> reject(value)
                    }
                } catch (e: Throwable) {
                    reject(e)
                }
            }
            if (state == 0) waiting.add(run) else run()
        }

    fun then(onResolved: (T) -> Unit): UTSPromise<Any?> = next(onResolved, null)

    fun `catch`(onRejected: (Any?) -> Unit): UTSPromise<Any?> = next(null, onRejected)
}
