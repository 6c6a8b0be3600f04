/*
 * Holds a random UUID fixed at construction, so getId returns the same string for the object's
 * whole life.
 */
package ads

import java.util.UUID

class GeneratedImpressionId : ImpressionId {

    private val id = UUID.randomUUID().toString()

    override fun getId(): String = id

    override fun toString(): String = "ImpressionId($id)"
}
