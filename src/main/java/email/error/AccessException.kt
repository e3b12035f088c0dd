/*
 * Wraps an IllegalAccessException as an Exception, keeping it as the cause.
 */
package email.error

class AccessException(cause: IllegalAccessException) : Exception(cause)
