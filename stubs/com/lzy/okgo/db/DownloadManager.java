// Stand-in for OkGo's download database (com.lzy.okgo.db.DownloadManager), which no registry serves: the saved download
// records, kept in memory while the app runs.
package com.lzy.okgo.db;

import com.lzy.okgo.g.c;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    public final List<c> list = new ArrayList<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public List<c> getAll() {
        return new ArrayList<>(list);
    }

    public List<c> getFinished() {
        List<c> result = new ArrayList<>();
        for (c p : list) if (p.j == 5) result.add(p);
        return result;
    }

    public List<c> getDownloading() {
        List<c> result = new ArrayList<>();
        for (c p : list) if (p.j != 5) result.add(p);
        return result;
    }
}
