/*
 * setOptions keeps the caller's list itself, so later changes to that list show through getOptions
 * and affect what the answer index points to.
 */
package com.tordarex.watch.model;

import java.util.List;

/**
 * 多选项评估题目：答案为所选选项的序号（"0"起）
 */
public class SubjectMulti extends Subject {
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
