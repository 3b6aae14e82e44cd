/*
 * Holds one update entry mapped by Gson: a version, a channel, a package type and a content
 * object. The content object holds the full-package and patch descriptors and the update
 * strategies. The outer accessors for package, patch and strategies reach through content.
 * afterPatchZip and downloadFileSize are plain fields that callers set.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdatePackage {
    /**
     * 资源包版本
     */
    @SerializedName("package_version")
    private int version;
    /**
     * 资源标识
     */
    @SerializedName("channel")
    private String channel;
    /**
     * Filled by Gson from "content" or created by the four-argument constructor. The no-argument
     * constructor leaves it null, and the package, patch and strategy accessors read through it.
     */
    @SerializedName("content")
    private PackageContent content;

    @SerializedName("package_type")
    private int packageType;

    /**
     * With no SerializedName, Gson maps this field and downloadFileSize by their field names.
     */
    private String afterPatchZip;

    private long downloadFileSize;

    public UpdatePackage() {
    }

    /**
     * Builds content here, so the accessors work without deserialization; strategies stay null.
     */
    public UpdatePackage(int version, String channel, PackageFile packageFile, PackageFile patchFile) {
        this.version = version;
        this.channel = channel;
        content = new PackageContent();
        content.packageFile = packageFile;
        content.patchFile = patchFile;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackage(PackageFile packageFile) {
        content.packageFile = packageFile;
    }

    public void setPatch(PackageFile patchFile) {
        content.patchFile = patchFile;
    }

    public int getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public PackageFile getPackage() {
        return content.packageFile;
    }

    public PackageFile getPatch() {
        return content.patchFile;
    }

    public UpdateStrategies getStrategies() {
        return content.strategies;
    }

    public void setStrategies(UpdateStrategies strategies) {
        content.strategies = strategies;
    }

    public String getAfterPatchZip() {
        return afterPatchZip;
    }

    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    /**
     * True only for a package whose url list has at least one entry; the deprecated single url is
     * not considered.
     */
    public boolean hasPackage() {
        return getPackage() != null && getPackage().getUrlList().size() > 0;
    }

    public boolean hasPatch() {
        return getPatch() != null && getPatch().getUrlList().size() > 0;
    }

    public int getPackageType() {
        return packageType;
    }



    public void setAfterPatchZip(String afterPatchZip) {
        this.afterPatchZip = afterPatchZip;
    }



    /**
     * 0 marks a full package and 1 a patch; nothing in this class compares them with packageType.
     */
    public static final class PatchType {
        public static final int TYPE_FULL = 0;
        public static final int TYPE_PATCH = 1;
    }


    public static class PackageFile {
        @SerializedName("id")
        int id;
        @SerializedName("md5")
        String md5;
        /**
         * With no SerializedName, Gson reads this from a "url" key; filePath and fileName are
         * mapped by field name the same way.
         */
        @Deprecated
        String url;
        @SerializedName("url_list")
        List<String> urlList;
        String filePath;
        String fileName;

        public PackageFile() {
        }

        public PackageFile(int id, List<String> urlList, String md5) {
            this.id = id;
            this.urlList = urlList;
            this.md5 = md5;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

        @Override
        public String toString() {
            // Prints only url and md5, leaving out id, urlList and the file location.
            return "Package{" + "url='" + url + '\'' + ", md5='" + md5 + '\'' + '}';
        }
    }

    /**
     * The outer UpdatePackage can still reach these private fields, which is how its accessors
     * read and write them.
     */
    public static class PackageContent {
        @SerializedName("package")
        private PackageFile packageFile;
        @SerializedName("patch")
        private PackageFile patchFile;
        @SerializedName("strategies")
        private UpdateStrategies strategies;
    }

    @Override
    public String toString() {
        // PackageContent has no toString of its own, so content prints in the default
        // class-name-and-hash form.
        return "UpdatePackage{" +
                "version=" + version +
                ", channel='" + channel + '\'' +
                ", content=" + content +
                ", packageType=" + packageType +
                ", afterPatchZip='" + afterPatchZip + '\'' +
                ", downloadFileSize=" + downloadFileSize +
                '}';
    }
}
