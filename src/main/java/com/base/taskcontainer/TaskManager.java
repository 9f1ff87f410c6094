/*
 * Builds task trees from JSON: the text is parsed into a TaskBean tree, and each bean becomes
 * either a new TaskGroup or the task registered under its name. Named tasks come from classes
 * added with registerTask, created through newInstance and cached only weakly, so registration has
 * to come before building and a collected instance is rebuilt on the next lookup. Both maps are
 * static and shared by every caller.
 */
package com.base.taskcontainer;

import com.base.taskcontainer.bean.TaskBean;
import com.base.taskcontainer.task.AbstractTask;
import com.base.taskcontainer.task.TaskGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskManager {
    private static Map<String, Class<? extends AbstractTask>> taskClassMap = new HashMap<>();
    private static Map<String, WeakReference<AbstractTask>> taskInstanceMap = new HashMap<>();

    public static AbstractTask createTasksByJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        TaskBean taskBean = TaskBean.create(jsonObject);
        return createTask(taskBean);
    }

    /**
     * Group beans become a TaskGroup and other types are looked up by name. Children are attached
     * depth-first in list order, and a child that resolves to null is dropped by addTask. A named
     * task still alive from an earlier build keeps the children it got then.
     */
    private static AbstractTask createTask(final TaskBean task) {
        AbstractTask abstractTask;
        if (task.type == TaskBean.TASK_TYPE_GROUP) {
            abstractTask = new TaskGroup();
        } else {
            WeakReference<AbstractTask> built = taskInstanceMap.get(task.name);
            abstractTask = getTaskByName(task.name);
            // The reference is read before the lookup, so this holds only when the lookup returned
            // that same live instance; on a first build or after collection the new instance gets
            // the children attached below. An unregistered name yields null here, skips the child
            // loop and is returned as null.
            if (built != null && built.get() == abstractTask) {
                return abstractTask;
            }
        }
        if (abstractTask != null && task.tasks != null && task.tasks.size() > 0) {
            for (int i = 0, count = task.tasks.size(); i < count; i++) {
                abstractTask.addTask(createTask(task.tasks.get(i)));
            }
        }
        return abstractTask;
    }

    public static AbstractTask getTaskByName(String taskName) {
        // The cache is consulted only for registered names; on a miss or a cleared reference a new
        // instance replaces the entry.
        if (taskClassMap.containsKey(taskName)) {
            WeakReference<AbstractTask> instance = taskInstanceMap.get(taskName);
            if (instance != null) {
                AbstractTask task = instance.get();
                if (task != null) {
                    return task;
                }
            }
        }

        Class<? extends AbstractTask> taskClass = taskClassMap.get(taskName);
        if (taskClass != null) {
            try {
                AbstractTask instance = taskClass.newInstance();
                taskInstanceMap.put(taskName, new WeakReference<AbstractTask>(instance));
                return instance;
            } catch (Throwable e) {
                // A failed instantiation is logged and the name resolves to null, so the parent's
                // addTask drops it.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void registerTask(String taskName, Class<? extends AbstractTask> clazz) {
        taskClassMap.put(taskName, clazz);
    }
}
