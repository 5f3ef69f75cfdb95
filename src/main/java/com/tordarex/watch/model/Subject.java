/*
 * Single-answer assessment question filled through setters; SubjectMulti adds options and reuses
 * answer for the chosen option's index as text.
 */
package com.tordarex.watch.model;

/**
 * 评估题目：题号、题目和所选答案（未作答时为null）
 */
public class Subject {
    private int order;
    private String title;
    private String answer;

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
