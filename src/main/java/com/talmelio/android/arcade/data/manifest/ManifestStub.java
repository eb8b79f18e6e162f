/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package com.talmelio.android.arcade.data.manifest;

class ManifestStub {}
