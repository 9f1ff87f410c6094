package com.android.data.sdk.domain.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base URLs (scheme and host, e.g. "https://dc-api.example") the SDK sends its requests to:
 * an http and an https list, each with a free-flow variant. The https toggle picks which of the
 * two regular lists is used; NetworkAPI tries its entries in order.
 */
public class SchemaHostList {
    /**
     * Type passed with a list from the server: 0 the regular list, 1 the free-flow list.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FREE = 1;

    private List<String> httpList;
    private List<String> httpsList;
    private List<String> freeHttpList;
    private List<String> freeHttpsList;
    /**
     * 1 uses the https list, any other value the http list.
     */
    private int httpsToggle = 1;

    public SchemaHostList(String[] httpList, String[] httpsList, String[] freeHttpList, String[] freeHttpsList) {
        this.httpList = toList(httpList);
        this.httpsList = toList(httpsList);
        this.freeHttpList = toList(freeHttpList);
        this.freeHttpsList = toList(freeHttpsList);
    }

    private static List<String> toList(String[] hosts) {
        return hosts == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(hosts));
    }

    /**
     * list is the JSON array text the config answer carries, e.g. ["http://dc-api.example"].
     * Text that does not parse leaves the list as it was.
     */
    private static List<String> parse(String list, List<String> current) {
        try {
            JSONArray array = new JSONArray(list);
            List<String> hosts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                hosts.add(array.getString(i));
            }
            return hosts;
        } catch (Throwable t) {
            return current;
        }
    }

    public synchronized void setHttpList(String list, int type) {
        if (type == TYPE_FREE) {
            freeHttpList = parse(list, freeHttpList);
        } else {
            httpList = parse(list, httpList);
        }
    }

    public synchronized void setHttpsList(String list, int type) {
        if (type == TYPE_FREE) {
            freeHttpsList = parse(list, freeHttpsList);
        } else {
            httpsList = parse(list, httpsList);
        }
    }

    public synchronized void setHttpsToggle(int httpsToggle) {
        this.httpsToggle = httpsToggle;
    }

    public synchronized int getHttpsToggle() {
        return httpsToggle;
    }

    /**
     * The list in use: https when the toggle is 1, otherwise http.
     */
    public synchronized List<String> getHosts() {
        return new ArrayList<>(httpsToggle == 1 ? httpsList : httpList);
    }
}
