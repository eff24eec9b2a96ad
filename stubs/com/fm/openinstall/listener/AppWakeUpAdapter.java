// Stand-in for the OpenInstall SDK (install attribution), which no registry serves: there is no install data, so
// each query answers with an AppData that carries none.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {

    public abstract void onWakeUp(AppData appData);
}
