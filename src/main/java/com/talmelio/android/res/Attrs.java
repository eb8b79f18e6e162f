/*
 * Declares no members, so it exists only as an empty named type.
 */
package com.talmelio.android.res;

public final class Attrs {
}
