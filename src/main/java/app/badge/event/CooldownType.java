/*
 * Names two cooldown kinds, whose constant names are lowercase identifiers.
 */
package app.badge.event;

public enum CooldownType {
    interval,
    ignore_in_a_row;
}
