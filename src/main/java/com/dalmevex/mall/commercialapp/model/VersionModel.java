/*
 * Wraps a version-check result: ResultModel's fields plus a data object holding the minimum
 * supported version, the current version, its description and a package download link. All four
 * values are plain strings, so comparing versions requires parsing them; nothing here orders or
 * validates them.
 */
package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;

public class VersionModel extends ResultModel{

    /**
     * Null until set, so callers should check it before reading its fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be instantiated on its own without an enclosing VersionModel.
     */
    public static class DataBean {

        private String minSupportVersion;
        private String currentVersion;
        private String currentVersionDescription;
        private String apklink;

        public String getMinSupportVersion() {
            return minSupportVersion;
        }

        public void setMinSupportVersion(String minSupportVersion) {
            this.minSupportVersion = minSupportVersion;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getCurrentVersionDescription() {
            return currentVersionDescription;
        }

        public void setCurrentVersionDescription(String currentVersionDescription) {
            this.currentVersionDescription = currentVersionDescription;
        }

        public String getApklink() {
            return apklink;
        }

        public void setApklink(String apklink) {
            this.apklink = apklink;
        }
    }
}
