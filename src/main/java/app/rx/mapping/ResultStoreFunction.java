/*
 * Saves each config through ConfigManager.saveConfig with the store held here, then emits that
 * same config. This lets a stream persist the data as a side step.
 */
package app.rx.mapping;

import androidx.annotation.NonNull;

import ads.config.dto.AdsConfigDto;

import io.reactivex.functions.Function;

public final class ResultStoreFunction implements Function<AdsConfigDto, AdsConfigDto> {

    @NonNull
    public final ConfigManager store;

    public ResultStoreFunction(@NonNull ConfigManager store) {
        this.store = store;
    }

    @Override
    public AdsConfigDto apply(@NonNull final AdsConfigDto config) {
        ConfigManager.saveConfig(this.store, config);
        return config;
    }
}
