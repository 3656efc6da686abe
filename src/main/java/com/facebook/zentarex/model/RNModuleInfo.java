/*
 * Plain serializable holder for a main component name and a script path, accessed only through its
 * getters and setters, so it can be put into an Intent or Bundle as a Serializable extra.
 */
package com.facebook.zentarex.model;

import java.io.Serializable;

public class RNModuleInfo implements Serializable {
    private String mainComponentName;
    private String scriptPath;

    public String getMainComponentName() {
        return mainComponentName;
    }

    public void setMainComponentName(String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }
}
