/*
 * Checked exception that ManifestLoader throws to stop parsing a manifest that is not newer,
 * unless a reload is forced, so nothing gets committed.
 */
package com.talmelio.android.arcade.data.manifest;

class ManifestVersionException extends Exception {}
