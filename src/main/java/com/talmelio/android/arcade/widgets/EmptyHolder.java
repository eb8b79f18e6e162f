/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talmelio.android.arcade.widgets;

class EmptyHolder
{
}
