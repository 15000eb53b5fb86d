package com.greedygame.android.core.campaign;

import java.io.File;

/**
 * One rendered template: its template's id and its PNG file.
 */
public class Asset {

    private String mTemplateId;
    private File mFile;

    public Asset(String templateId, File file) {
        mTemplateId = templateId;
        mFile = file;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public File getFile() {
        return mFile;
    }
}
