package com.lorvoza.app;

/**
 * Marker of the MVP views.
 */
public interface BaseView {
}
