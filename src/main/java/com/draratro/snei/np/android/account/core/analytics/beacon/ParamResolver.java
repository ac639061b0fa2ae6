package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.text.TextUtils;
import android.util.Pair;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;
import com.draratro.snei.np.android.common.Logger;

/**
 * Resolves one analytics parameter from an event into a key/value pair. Subclasses supply the
 * value, and the output key comes from fallbackValue.
 */
abstract class ParamResolver {
    protected final String constKey;
    protected final String defaultValue;

    protected ParamResolver(final String constKey, final String defaultValue){
        this.constKey = constKey;
        this.defaultValue = defaultValue;
    }

    protected abstract String resolveValue(final AnalyticsEvent event);

    protected String fallbackValue(String k) {
        return this.defaultValue;
    }

    /**
     * Returns null when the event lacks constKey, when fallbackValue gives null or empty, or when
     * resolveValue gives null. An empty value still yields a pair.
     */
    public final Pair resolve(AnalyticsEvent event){
        Pair<String,String> parameter = null;

        if(!event.getBundle().containsKey(this.constKey)){
            Logger.infoFormatted("Analytics", "Parameter key is not found. key=%s", this.constKey);
        }
        else{
            // By default the output key is defaultValue, not constKey.
            String key = this.fallbackValue(this.constKey);
            if(TextUtils.isEmpty(key)){
                Logger.infoFormatted("Analytics", "Parameter key is not resolved. key=%s", this.constKey);
            }
            else {
                String value = this.resolveValue(event);
                if(null == value){
                    Logger.infoFormatted("Analytics", "Parameter value is not resolved. key=%s", this.constKey);
                }
                else {
                    parameter = new Pair<String, String>(key, value);
                }
            }
        }

        return parameter;

    }
}
