package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.text.TextUtils;
import android.util.Pair;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;
import com.draratro.snei.np.android.common.Logger;

/**
 * Resolves one analytics parameter from an event into a key/value pair. Subclasses supply the
 * value, and the output key comes from resolveName.
 */
abstract class ParamResolver {
    protected final String bundleKey;
    protected final String paramName;

    protected ParamResolver(final String bundleKey, final String paramName){
        this.bundleKey = bundleKey;
        this.paramName = paramName;
    }

    protected abstract String resolveValue(final AnalyticsEvent event);

    protected String resolveName(String bundleKey) {
        return this.paramName;
    }

    /**
     * Returns null when the event lacks bundleKey, when resolveName gives null or empty, or when
     * resolveValue gives null. An empty value still yields a pair.
     */
    public final Pair resolve(AnalyticsEvent event){
        Pair<String,String> parameter = null;

        if(!event.getBundle().containsKey(this.bundleKey)){
            Logger.infoFormatted("Analytics", "Parameter key is not found. key=%s", this.bundleKey);
        }
        else{
            // By default the output key is paramName, not bundleKey.
            String key = this.resolveName(this.bundleKey);
            if(TextUtils.isEmpty(key)){
                Logger.infoFormatted("Analytics", "Parameter key is not resolved. key=%s", this.bundleKey);
            }
            else {
                String value = this.resolveValue(event);
                if(null == value){
                    Logger.infoFormatted("Analytics", "Parameter value is not resolved. key=%s", this.bundleKey);
                }
                else {
                    parameter = new Pair<String, String>(key, value);
                }
            }
        }

        return parameter;

    }
}
