package workaround;

import android.os.Bundle;

import com.greystripe.android.sdk.AdView;
import com.talmelio.android.util.ActivityUtils;

/**
 * Greystripe ad view that hands itself to the Talmelio utility once it is created.
 */
public class GreystripeAdActivity extends AdView
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Let AdView finish its own creation before this is passed on.
        super.onCreate(savedInstanceState);
        ActivityUtils.setupActivity(this);
    }
}
