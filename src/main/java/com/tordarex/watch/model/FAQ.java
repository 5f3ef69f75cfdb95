/*
 * Both values are set once in the constructor. With no setters they cannot change afterwards, so
 * one instance can appear in several lists.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 常见问题：一条问题及其解答
 */
public class FAQ implements Serializable {
    private String question;
    private String answer;

    public FAQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
