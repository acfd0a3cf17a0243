/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvidex.travel.business;

public class CalendarActivity {
}
