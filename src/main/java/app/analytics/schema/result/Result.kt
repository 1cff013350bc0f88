/*
 * Models an operation outcome; Failure, its only case, wraps a Throwable and hashes by it.
 */
package app.analytics.schema.result

sealed class Result {
    class Failure(val exception: Throwable) : Result() {
        /**
         * Throwable keeps identity equality, so two Failures are equal only when they hold the
         * same exception instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure) return false
            if (exception != other.exception) return false
            return true
        }

        override fun hashCode(): Int {
            return exception.hashCode()
        }

        override fun toString(): String {
            return "Exception(exception=$exception)"
        }
    }
}
