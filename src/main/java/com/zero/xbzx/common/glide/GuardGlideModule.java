/*
 * Empty AppGlideModule subclass; it overrides nothing, so every AppGlideModule default stays in
 * effect.
 */
package com.zero.xbzx.common.glide;

public final class GuardGlideModule extends com.bumptech.glide.module.AppGlideModule{
}
