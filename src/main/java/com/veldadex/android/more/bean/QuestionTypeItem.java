package com.veldadex.android.more.bean;

/**
 * A question with its answer (or a question type); open is set on the client when the answer is shown.
 */
public class QuestionTypeItem {
    private int id;
    private String name;
    private String question;
    private String answer;
    private boolean open;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

}
