/*
 * Holds referral data parsed from a string plus a primary user id carried over from an earlier
 * Referrer. The constructor splits the string on & and =, keeping only the referrer user id and
 * tag keys, matched case-insensitively. getEffectiveUserId prefers the primary id and falls back
 * to the referrer id.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.StringTokenizer;

/**
 * Parses an ampersand-separated key=value string, e.g.
 * "talmelio_tag=abc&talmelio_referrer_user_id=42".
 */
public class Referrer
{
    /**
     * Comes from the earlier referrer or setPrimaryUserId, never from the parsed string.
     */
    private String primaryUserId;

    private String referrerUserId;
    private String tag;

    Referrer(String referrerString, Referrer primaryReferrer)
    {
        if (primaryReferrer != null)
        {
            // Only the primary id is carried over; the earlier referrer id and tag are not.
            this.primaryUserId = primaryReferrer.getPrimaryUserId();
        }

        if (referrerString == null)
        {
            Logger.debug("no referrer");
        }
        else
        {
            StringTokenizer pairs = new StringTokenizer(referrerString, "&");
            while (pairs.hasMoreTokens())
            {
                // StringTokenizer skips empty tokens, so a=1&&b=2 gives two pairs, and a pair such
                // as =x yields x as its key.
                StringTokenizer keyValue = new StringTokenizer(pairs.nextToken(), "=");
                if (keyValue.hasMoreTokens())
                {
                    String key = keyValue.nextToken();

                    if (key.equalsIgnoreCase("talmelio_referrer_user_id"))
                    {
                        if (keyValue.hasMoreTokens())
                        {
                            // Only the text up to the next = is kept, e.g.
                            // talmelio_referrer_user_id=4=2 stores 4; a later duplicate key
                            // overwrites the earlier value, while a key with no value leaves it
                            // unchanged.
                            this.referrerUserId = keyValue.nextToken();
                        }

                    }
                    else if (key.equalsIgnoreCase("talmelio_tag"))
                    {
                        if (keyValue.hasMoreTokens())
                        {
                            this.tag = keyValue.nextToken();
                        }
                    }
                }
            }
        }
    }

    public void setPrimaryUserId(String userId)
    {
        primaryUserId = userId;
    }

    public String getPrimaryUserId()
    {
        return primaryUserId;
    }

    /**
     * An empty primary id counts as missing, e.g. empty primary and referrer 42 returns 42;
     * returns null when neither is set.
     */
    public String getEffectiveUserId()
    {
        if (StringUtils.isNotEmpty(primaryUserId))
        {
            return primaryUserId;
        }
        else
        {
            return referrerUserId;
        }
    }

    public String getTag()
    {
        return tag;
    }
}
