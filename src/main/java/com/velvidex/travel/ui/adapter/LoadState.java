/*
 * Enumerates four loading states: done, loading, disabled and failed.
 */
package com.velvidex.travel.ui.adapter;

public enum LoadState {
    DONE,
    LOADING,
    DISABLE,
    FAILED
}
