/*
 * Reports device RAM from the first line of /proc/meminfo, and the VM's maximum heap from Runtime.
 */
package com.lormemex.zsqdlb.toos;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtil {

    public static long getTotalMemory() {
        long totalBytes = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            String[] parts = line.split("\\s+");
            // The second whitespace-separated field is the kB count. For example, "MemTotal:
            // 4000000 kB" gives 4000000, returned as 4096000000 bytes. An IOException leaves the
            // result at 0.
            totalBytes = Integer.valueOf(parts[1]).intValue();
            reader.close();
        } catch (IOException ignored) {
        }
        return totalBytes * 1024;
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
