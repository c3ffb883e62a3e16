/*
 * Builds one report for Reporter. create fixes the type, setData and withParams are chained after
 * it, and the package-private toJson renders the result.
 */
package com.baidu.game.publish.base.statistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * One report: {"type":.., "data":{..}, "params":[..]}.
 */
public final class ReportBuilder {
    /**
     * Package-private so Reporter can log the type after posting.
     */
    final int type;
    private JSONObject data;
    private String[] params;

    private ReportBuilder(int type) {
        this.type = type;
    }

    public static ReportBuilder create(int type) {
        return new ReportBuilder(type);
    }

    public ReportBuilder setData(JSONObject data) {
        this.data = data;
        return this;
    }

    public ReportBuilder withParams(String... params) {
        this.params = params;
        return this;
    }

    JSONObject toJson() {
        try {
            // putOpt skips null values, so unset data or params leave their key out;
            // create(3).withParams("a", "b") yields {"type":3,"params":["a","b"]}.
            return new JSONObject().put("type", type).putOpt("data", data)
                    .putOpt("params", params == null ? null : new JSONArray(Arrays.asList(params)));
        } catch (JSONException e) {
            // Rethrows unchecked, so callers of toJson need no try block.
            throw new IllegalStateException(e);
        }
    }
}
