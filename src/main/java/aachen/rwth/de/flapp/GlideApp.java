package aachen.rwth.de.flapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for image loads: hands out {@link GlideRequests} in place of a plain Glide request
 * manager. Written by hand in place of the one Glide's annotation processor would generate.
 */
public final class GlideApp {
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds because GeneratedAppGlideModuleImpl makes Glide build GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
