package com.example.rbxproject;

/**
 * Placeholder for screen helpers. It is only used as a field type in LastPage and has no members
 * yet.
 */
public final class ScreenUtils {
}
