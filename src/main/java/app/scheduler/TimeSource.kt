/*
 * An abstract clock whose subclasses supply nanosecond readings through nanoTime.
 */
package app.scheduler

internal abstract class TimeSource {

    abstract fun nanoTime(): Long

}
