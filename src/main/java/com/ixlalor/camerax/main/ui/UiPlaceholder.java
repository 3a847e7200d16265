/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixlalor.camerax.main.ui;

public final class UiPlaceholder {
}
