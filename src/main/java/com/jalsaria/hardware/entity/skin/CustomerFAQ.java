/*
 * Serializable container that pairs a list of hot FAQ entries with a list of FAQ categories.
 */
package com.jalsaria.hardware.entity.skin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerFAQ implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty, so a new object returns an empty list rather than null. The setters
     * replace the list with whatever they are given, null included.
     */
    private List<FAQInfoEntity> hotfaqs = new ArrayList<FAQInfoEntity>();

    private List<FAQEntity> categorylist = new ArrayList<FAQEntity>();

    public List<FAQInfoEntity> getHotfaqs() {
        return hotfaqs;
    }

    public void setHotfaqs(List<FAQInfoEntity> hotfaqs) {
        this.hotfaqs = hotfaqs;
    }

    public List<FAQEntity> getCategorylist() {
        return categorylist;
    }

    public void setCategorylist(List<FAQEntity> categorylist) {
        this.categorylist = categorylist;
    }

}
