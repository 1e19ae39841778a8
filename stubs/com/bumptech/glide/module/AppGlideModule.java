// Stand-in for Glide com.bumptech.glide.module.AppGlideModule: the base of an app Glide module. The Glide
// stand-in reads no modules, so a module changes nothing.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
}
