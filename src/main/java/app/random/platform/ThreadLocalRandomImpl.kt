/*
 * Supplies PlatformRandom's Random from a RandomStorage that only this instance holds.
 */
package app.random.platform

import java.util.Random

internal class ThreadLocalRandomImpl : PlatformRandom() {
    private val implStorage = RandomStorage()
    /**
     * This is a getter, not a stored value, so each read asks implStorage again.
     */
    override val currentRandom: Random
        get() = implStorage.get()
}
