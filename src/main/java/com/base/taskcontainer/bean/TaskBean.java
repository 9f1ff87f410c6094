/*
 * Parses one JSON task object, recursing into its tasks array, into a TaskBean tree. Absent fields
 * take the optX defaults: empty name, timeout 0 and type 0, so a missing type overrides the
 * TASK_TYPE_NORMAL initializer and TaskManager treats it as non-group.
 */
package com.base.taskcontainer.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskBean {
    public static final int TASK_TYPE_NORMAL = 1;
    public static final int TASK_TYPE_GROUP = 2;
    public String name;// 任务名;
    public long timeout;// 任务执行耗时阈值
    public int type = TASK_TYPE_NORMAL;// 任务类型
    public List<TaskBean> tasks;//子任务


    public static TaskBean create(JSONObject json) throws JSONException {
        TaskBean task = new TaskBean();
        task.name = json.optString("name");
        task.timeout = json.optLong("timeout");
        task.type = json.optInt("type");
        JSONArray jsonArray = json.optJSONArray("tasks");
        // A missing or empty array leaves tasks null, which TaskManager checks before iterating.
        if (jsonArray != null && jsonArray.length() > 0) {
            task.tasks = new ArrayList<>(jsonArray.length());
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                task.tasks.add(TaskBean.create(jsonObject));
            }
        }
        return task;
    }
}
