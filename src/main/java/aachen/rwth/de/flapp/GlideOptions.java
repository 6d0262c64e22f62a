package aachen.rwth.de.flapp;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests keeps as its defaults. Written by hand in place of the
 * one Glide's annotation processor would generate; it adds nothing to {@link RequestOptions}.
 */
public final class GlideOptions extends RequestOptions {
}
