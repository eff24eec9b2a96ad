// Stand-in for the OpenInstall SDK (install attribution), which no registry serves: there is no install data, so
// each query answers with an AppData that carries none: no channel, no data.
package com.fm.openinstall.model;

public class AppData {

    public String getChannel() {
        return "";
    }

    public String getData() {
        return "";
    }
}
