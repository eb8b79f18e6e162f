package com.talmelio.android.arcade.ads;

/**
 * Retries loading the next ad of a {@link PrerollAdProvider}.
 */
class ProviderRetryTask implements Runnable {
    final PrerollAdProvider provider;

    ProviderRetryTask(PrerollAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        // If the current ad became ready in the meantime, this load is skipped because a live ad
        // counts as exhausted.
        provider.loadNextAd();
    }
}
