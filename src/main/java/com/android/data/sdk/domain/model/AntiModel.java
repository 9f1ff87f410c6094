package com.android.data.sdk.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Anti-addiction events of one heartbeat answer, handed to the anti-addiction activity under
 * "antiModle". The outer model holds the list; each entry carries one event's action and view.
 */
public class AntiModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String action;
    public String view;
    public List<AntiModel> mAntiModelList = new ArrayList<>();
}
