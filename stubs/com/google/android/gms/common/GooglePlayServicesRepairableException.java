/*
 * Stand-in for Google Play services' exception of that name; not the real SDK.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
