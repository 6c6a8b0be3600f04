/*
 * Names two limit kinds, whose constant names are lowercase identifiers.
 */
package app.badge.event;

public enum LimitType {
    count,
    time_1s;
}
