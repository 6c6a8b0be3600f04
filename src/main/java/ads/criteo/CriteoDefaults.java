/*
 * Declares an empty final class with no members.
 */
package ads.criteo;

public final class CriteoDefaults {
}
