/*
 * Measures round-trip latency by running the system ping binary against the host of a URL. The
 * output is read in full and the average is parsed from the summary line. The result is rounded to
 * whole milliseconds, and -1 means the host could not be extracted, the command failed or parsing
 * failed.
 */
package com.zero.xbzx.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

public class PingUtils {

    /**
     * The value named ipAddress is passed as the -c packet count and timeOut as the -w deadline,
     * in seconds.
     */
    private static String buildPingCommand(int ipAddress, int timeOut, String url) {
        return "/system/bin/ping -c " + ipAddress + " -w " + timeOut + " " + url;
    }

    public static int pingLatency(String url) {
        // One packet with a deadline of 100 seconds.
        return pingLatencyWithOptions(url, 1, 100);
    }

    public static int pingLatencyWithOptions(String url, int ipAddress, int timeOut) {
        // 检测下url，如果是http开头的，需要去掉http://，以及最后的/，只保留host
        String host = extractHost(url);
        if (host == null) {
            return -1;
        }
        String pingCommand = buildPingCommand(ipAddress, timeOut, host);
        String pingResult = execShellCommand(pingCommand);
        if (pingResult == null) {
            return -1;                                      // 表示无法ping通
        }
        try {
            // ping的结果为：rtt min/avg/max/mdev = 104.261/104.261/104.261/0.000 ms,其中avg=104.261
            int start = pingResult.indexOf("min/avg/max/mdev") + "min/avg/max/mdev".length() +3;
            String avg = pingResult.substring(start);
            String[] split = avg.split("/");
            return Math.round(Float.valueOf(split[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    private static String extractHost(String url) {
        String host;
        try {
            host = URI.create(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
            host = null;
        }
        return host;
    }

    /**
     * Reads standard output to end of stream, so the call blocks until ping exits or hits its
     * deadline. An IOException yields null, and the process is destroyed either way.
     */
    private static String execShellCommand(String pingCommand) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(pingCommand);
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String inputLine;
            while ((inputLine = bufferedReader.readLine()) != null) {
                builder.append(inputLine).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
