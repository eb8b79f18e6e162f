/*
 * Submit callback that, when the server call succeeds, clears the stored build stamp and kills the
 * app's own process. On failure it only falls through to the base class handling.
 */
package com.talmelio.android.arcade;

import android.os.Bundle;

import com.talmelio.android.arcade.data.adconfig.BuildVariant;
import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;

class HomeBuildTagHandler extends SubmitCallback
{
    final Home home;

    HomeBuildTagHandler(Home home)
    {
        this.home = home;
    }

    @Override
    public ApiResult onResponse(ApiResponse response, Bundle data)
    {
        if (response.isSuccessful())
        {
            Logger.debug("BuildTag cleared, restarting");
            BuildVariant.clearBuildStamp(home.app);
            // Sends SIGNAL_KILL to this process, so the return below is reached only after a
            // failed response.
            android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
        }

        return super.onResponse(response, data);
    }
}
