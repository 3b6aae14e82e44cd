/*
 * Value object for an APM service result, built through Builder. newBuilder starts an empty
 * builder, the setters chain, and build copies the six fields into a ServiceResult that has
 * getters only. Fields left unset stay null, zero or false.
 */
package app.main;

import org.json.JSONObject;

/**
 * apm中用来保存service的结果
 *
 */
public class ServiceResult {

    private String serviceName;
    private JSONObject requestData;
    private JSONObject responseData;
    private int status;
    private JSONObject extraData;
    private boolean fromCache;

    public String getServiceName() {
        return serviceName;
    }


    public JSONObject getRequestData() {
        return requestData;
    }

    public JSONObject getResponseData() {
        return responseData;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's values at build time, so later builder changes leave results already
     * built unchanged; the JSON objects are shared, not copied.
     */
    public ServiceResult(Builder builder) {
        serviceName = builder.serviceName;
        status = builder.status;
        requestData = builder.requestData;
        responseData = builder.responseData;
        extraData = builder.extraData;
        fromCache = builder.fromCache;
    }

    public static final class Builder {
        private String serviceName;
        private JSONObject requestData;
        private JSONObject responseData;
        private int status;
        private JSONObject extraData;
        private boolean fromCache;

        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() {
        }

        public Builder setServiceName(String val) {
            serviceName = val;
            return this;
        }

        public Builder setStatus(int val) {
            status = val;
            return this;
        }

        public Builder setRequestData(JSONObject val) {
            requestData = val;
            return this;
        }

        public Builder setResponseData(JSONObject val) {
            responseData = val;
            return this;
        }

        public Builder setExtraData(JSONObject val) {
            extraData = val;
            return this;
        }

        public Builder setFromCache(boolean val) {
            fromCache = val;
            return this;
        }

        /**
         * Each call makes a new result, so one builder can produce several.
         */
        public ServiceResult build() {
            return new ServiceResult(this);
        }
    }
}
