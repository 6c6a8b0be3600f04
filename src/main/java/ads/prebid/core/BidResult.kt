/*
 * Outcome of a bid request, carrying either a bid or an error message, with equality based on that
 * carried value.
 */
package ads.prebid.core

internal sealed class BidResult {
    class Success(val bid: Bid) : BidResult() {
        override fun toString(): String {
            return "Success(bid=$bid)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false

            if (bid != other.bid) return false

            return true
        }

        override fun hashCode(): Int {
            return bid.hashCode()
        }
    }

    /**
     * Equality and hash depend only on the error text, so two failures with the same message are
     * treated as equal in sets and map keys.
     */
    class Fail(val error: String) : BidResult() {
        override fun toString(): String {
            return "Fail(error=$error)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Fail) return false

            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            return error.hashCode()
        }
    }
}
