// Stand-in for the GA analytics SDK's event parameter builder.
package com.barton.log.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
