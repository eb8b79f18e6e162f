/*
 * Accepts only file names that begin with "f_"; refreshCacheSizes uses it to pick out cache files.
 */
package com.talmelio.android.arcade.data;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.startsWith("f_");
    }
}
