/*
 * Empty final class with no members; EffectUnpacker only creates one instance.
 */
package com.ixlalor.camerax.main.openglfilter.config;

public final class EffectConstants {
}
