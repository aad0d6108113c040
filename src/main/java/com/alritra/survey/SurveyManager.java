/*
 * Immutable holder of the survey settings: a SurveyConfig with a debug flag, fixed at construction
 * and handed out unchanged.
 */
package com.alritra.survey;

/**
 * Holds the survey module's settings; LogNetMsgCenter.init reads them.
 */
public class SurveyManager {
    private final SurveyConfig surveyConfig;

    public SurveyManager(SurveyConfig surveyConfig) {
        this.surveyConfig = surveyConfig;
    }

    public SurveyConfig getSurveyConfig() {
        return surveyConfig;
    }

    public static class SurveyConfig {
        private final boolean debug;

        public SurveyConfig(boolean debug) {
            this.debug = debug;
        }

        public boolean isDebug() {
            return debug;
        }
    }
}
