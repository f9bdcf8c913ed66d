/*
 * A read-only holder of one question: its id, its title and its answer text, with getters and no
 * setters.
 */
package com.belvitro.mine.model.serice;

/**
 * A help-center question with its answer.
 */
public class CustomProblem {

    private long id;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
