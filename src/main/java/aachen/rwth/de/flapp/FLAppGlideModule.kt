package aachen.rwth.de.flapp

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * WARNING: DO NOT DELETE THIS CLASS!
 * Needed for Glide library to build the GlideApp class, which we use instead of a regular Glide
 * object.
 * @see [com.bumptech.glide.module.AppGlideModule]
 */
@GlideModule
class FLAppGlideModule : AppGlideModule()
