/*
 * Base for named billing events; subclasses put their details into a string map during
 * construction, and toString prints the name with that map.
 */
package billing.event

abstract class BillingEvent(val name: String) {

    val params: MutableMap<String, String> = HashMap()

    companion object {
        const val PRODUCT_ID_KEY = "productId"
    }

    override fun toString(): String {
        return "BillingEvent{" +
                "name='" + name + '\''.toString() + ", " +
                "params=" + params +
                '}'.toString()
    }
}
