/*
 * Declares an empty package-private class with no members.
 */
package com.talmelio.android.arcade.data.filter;

class Placeholder {
}
