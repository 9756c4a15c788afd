/*
 * Creates one instance of T lazily, at most once, even when several threads call getInstance at
 * the same time. The argument matters only on the call that creates the instance.
 */
package se.valvifen.cellatlas.util

/**
 * A Singleton implementation
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val temporaryInstance = instance
        if (temporaryInstance != null) {
            return temporaryInstance
        }

        // A second check under the lock stops two threads that both missed the fast path from
        // creating two instances.
        return synchronized(this) {
            val currentInstance = instance
            if (currentInstance == null) {
                val created = creator!!(arg)
                instance = created
                // Once the instance exists the creator is no longer needed, so it is dropped along
                // with anything it captured.
                creator = null
                created
            } else {
                currentInstance
            }
        }
    }
}
