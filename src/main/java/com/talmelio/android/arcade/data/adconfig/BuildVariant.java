/*
 * Holds the active build's tag, ad configuration and flag set, and decides which tag applies.
 * detect reads the tag from the manifest meta-data and may swap MARKET for a Motorola tag from the
 * tracker. For MARKET or STOCK it then falls back to a tag saved in preferences under
 * "build_stamp", which stampable variants write through persistTag from their constructors.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.Logger;

import java.util.EnumSet;
import java.util.Set;

import org.acra.ErrorReporter;

public class BuildVariant {
    /**
     * Constructors keep the given set by reference, so variants built from the same set share it,
     * and removeFlag on one changes what the others report.
     */
    static Set emptyFlags = EnumSet.noneOf(BuildFlag.class);
    static Set defaultFlags = EnumSet.of(BuildFlag.NO_THIRD_PARTY_ADS, BuildFlag.AUTO_FULLSCREEN, BuildFlag.CACHED_FILTER);
    private final Context context;
    private final BuildTag tag;
    private final Set flags;
    private final AdConfig ads;
    
	protected BuildVariant(Context context, BuildTag tag, AdConfig ads, Set flags) {
		this.context = context;
		this.tag = tag;
		this.flags = flags;
		this.ads = ads;
	}

	public AdConfig getAdConfig() {
		return ads;
	}

	public static BuildVariant detect(Context context) {
	    final ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();
	    BuildTag tag;
	    try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ainfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle, getString is called on null and the resulting
            // NullPointerException is caught by the RuntimeException branch, leaving tag null.
            tag = BuildTag.fromTag(ainfo.metaData.getString("TALMELIO_BUILD_TAG"));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("PackageManager exception getting build tag", e);
            tag = null;
        } catch (RuntimeException e) {
            Logger.info("RuntimeException getting build tag", e);
            tag = null;
        } catch (ExceptionInInitializerError e) {
            Logger.info("ExceptionInInitializerError getting build tag. Setting to Market", e);
            tag = BuildTag.MARKET;
        }
	    // A null tag from either caught failure becomes MARKET.
	    if(tag == null) {
	        Logger.warn("Couldn't read build tag from package, defaulting to market");
	        tag = BuildTag.fromTag(BuildTag.MARKET.toString());
	    }

	    // check if tag overridden
	    if(tag.equals(BuildTag.MARKET) && app.getTracker().getTag() != null) {
	        BuildTag overrideTag = BuildTag.fromTag(app.getTracker().getTag());
	        if(overrideTag.isMotorola()) {
	            Logger.debug("Setting marketOverride tag: "+overrideTag);
                tag = overrideTag;
            }
	    }
        // Only STOCK and MARKET pass this test, since every other tag is stampable or third-party;
        // a stamp saved earlier by an OEM variant then replaces them.
        if(!tag.isStampable() && !tag.isThirdParty()) {
            tag = readBuildStamp(context, tag);
        }
        Logger.info("Package Name: "+context.getPackageName());
        Logger.info("Build Tag: "+tag);
        ErrorReporter.getInstance().putCustomData("BuildTag", tag.toString());
	    // The string is the version name, a hyphen and the lowercase tag, so a DELL build's string
	    // ends in "-dell".
	    if(tag != BuildTag.MARKET && tag != BuildTag.STOCK) {
            String flurryVersion = app.getVersionName() + "-" + tag;
            Logger.debug("Setting flurry version: " + flurryVersion);
            com.flurry.android.e.a(flurryVersion);
	    }
	    return tag.createConfig(context);
	}
	
	public static void storeBuildStamp(Context context, BuildTag tag) {
	    final ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();
	    
        // Non-stampable tags are never written, and a stamp is also skipped while an existing
        // build manager reports a third-party tag.
        if(tag.isStampable()) {
            if(app.getBuildManager() == null || !app.getBuildManager().getTag().isThirdParty())
                app.getPreferences().edit().putString("build_stamp", tag.toString()).commit();
        }
	}
	
    public static void clearBuildStamp(Context context) {
        ((ArcadeApplication) context.getApplicationContext()).getPreferences().edit().remove("build_stamp").commit();
    }

	public BuildTag getTag() {
		return tag;
	}
	
	public boolean hasFlag(BuildFlag flag) {
	    return flags.contains(flag);
	}
	
	protected void persistTag() {
	    storeBuildStamp(context, getTag());
	}
	
	private static BuildTag readBuildStamp(Context context, BuildTag tag) {
        final ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();
        // The current tag's lowercase name is the default, so with no stamp stored the tag passes
        // through unchanged.
        return BuildTag.fromTag(app.getPreferences().getString("build_stamp", tag.toString()));
	}
	
	/**
	 * @return Returns a string suffixed after the normal display name.
	 */
	public String getDisplayName() {
	    return " ["+getTag()+"]";
	}

	/**
	 * Does this build include a valid license
	 * @return Whether this build is enabled or disabled
	 */
	public boolean isEnabled() {
	    return true;
    }

	/**
	 * Hook for build specific initialization
	 */
    public void onInit(Context context) {
    }

    /**
     * Allows to mutate flags to remove one
     */
    public void removeFlag(BuildFlag flag) {
        flags.remove(flag);
    }
}
