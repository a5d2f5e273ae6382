package com.app.inreswait.roomdatabase.util

/**
 * Base for a companion object that hands out one lazily built instance that needs an argument,
 * e.g. a Room database built from a Context. The creator runs at most once; the argument of later
 * calls is ignored.
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }
        return synchronized(this) {
            val again = instance
            if (again != null) {
                again
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator is dropped so that whatever it captured can be collected.
                creator = null
                created
            }
        }
    }
}
