/*
 * Enum declared with no constants, so it has no values.
 */
package com.velvidex.travel.net;

public enum UMIDMap {
}
