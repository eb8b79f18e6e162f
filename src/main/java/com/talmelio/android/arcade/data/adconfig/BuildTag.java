/*
 * Names each distribution channel. fromTag parses a tag string case-insensitively, and toString
 * gives the lowercase name, so the two round-trip through stored strings. The predicates group
 * tags into third-party and stampable channels, and createConfig builds the matching BuildVariant
 * subclass.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

public enum BuildTag {
    STOCK
    , DELL
    , MARKET
    , MARKET_PRO
    , VERIZON
    , NOOK
    , AMAZON
    , LENOVO
    , WIN_ACCORD
    , TOSHIBA
    , LG
    , MOTOROLA
    , GAMESTOP
    , GAMESTOP_PRO;

    /**
     * Upper-cases before valueOf, so "dell" and "Dell" both give DELL; an unknown name such as
     * "foo" is logged and yields MARKET instead of throwing.
     */
    public static BuildTag fromTag(String tagName) {
        BuildTag tag;
        try {
            tag = BuildTag.valueOf(StringUtils.toUpperCase(tagName));
        } catch(IllegalArgumentException e) {
            Logger.info("Illegal tag: " + tagName, e);
            tag = MARKET;
        }
        return tag;
    }
    
    @Override
    public String toString() {
        return StringUtils.toLowerCase(name());
    }

    public boolean isThirdParty() {
        return this == VERIZON
            || this == NOOK
            || this == AMAZON
            || this == TOSHIBA
            || this == GAMESTOP_PRO
            || this == MARKET_PRO;
    }

    /**
     * True for the six tags that are neither third-party nor STOCK or MARKET: DELL, LENOVO,
     * WIN_ACCORD, LG, MOTOROLA and GAMESTOP.
     */
    public boolean isStampable() {
        return !isThirdParty()
            && this != STOCK
            && this != MARKET;
    }

    public boolean isMotorola() {
        return this == MOTOROLA;
    }
    
    public BuildVariant createConfig(Context context) {
        BuildVariant v;
        // STOCK and any tag without its own case reach the default branch and get a StockConfig.
        switch(this) {
        case DELL:
            v = new DellConfig(context);
            break;
        case MARKET:
            v = new MarketConfig(context);
            break;
        case MARKET_PRO:
            v = new MarketProConfig(context);
            break;
        case VERIZON:
            v = new VerizonConfig(context);
            break;
        case NOOK:
            v = new NookConfig(context);
            break;
        case AMAZON:
            v = new AmazonConfig(context);
            break;
        case LENOVO:
            v = new LenovoConfig(context);
            break;
        case WIN_ACCORD:
            v = new WinAccordConfig(context);
            break;
        case TOSHIBA:
            v = new ToshibaConfig(context);
            break;
        case LG:
            v = new LgConfig(context);
            break;
        case MOTOROLA:
            v = new MotorolaConfig(context);
            break;
        case GAMESTOP:
            v = new GamestopConfig(context);
            break;
        case GAMESTOP_PRO:
            v = new GamestopProConfig(context);
            break;
        default:
            v = new StockConfig(context);
        }
        return v;
    }
}
