/*
 * Builds, once at class initialization, a directory path from PathResolver for ContextHolder's
 * context, and the libSdm.so path inside it.
 */
package app.lib;

import files.PathResolver;
import context.ContextHolder;

import java.io.File;

public class NativeLibPaths {
    public static final String libDir = PathResolver.resolve(ContextHolder.get()) + File.separator;
    public static final String sdmLibPath = PathResolver.resolve(ContextHolder.get()) + File.separator + "libSdm.so";
}
