// Stand-in for the GA analytics SDK's configuration.
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

public class GAConfiguration {
    public final Context context;
    public final String projectId;
    public final String clientId;
    public final String gameId;
    public final BaseUrl baseUrl;

    private GAConfiguration(Builder b) {
        context = b.context;
        projectId = b.projectId;
        clientId = b.clientId;
        gameId = b.gameId;
        baseUrl = b.baseUrl;
    }

    public static class Builder {
        private Context context;
        private String projectId;
        private String clientId;
        private String gameId;
        private BaseUrl baseUrl;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}
