/*
 * Holds one comment on a cosmetic: the writer's nickname and avatar, a grade, a skin string and a
 * list of labels, each label a nested holder of one label name.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class CosmeticCommentsEntity {
    private String nickname;
    private String avatar;
    /**
     * The grade is text, not a number.
     */
    private String grade;
    private String skin;
    /**
     * Null until set; the getter hands out the stored list itself.
     */
    private List<CommentsLabel> label;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public List<CommentsLabel> getLabel() {
        return label;
    }

    public void setLabel(List<CommentsLabel> label) {
        this.label = label;
    }

    /**
     * Static nested, so a label can be built without an outer comment object.
     */
    public static class CommentsLabel {
        private String label_name;

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }
    }
}
