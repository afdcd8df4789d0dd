/*
 * Carries one entry with an id, category_id, title, answer, order, is_enabled and is_hot flags, an
 * add time and the faq_pics nested list. All the scalar fields are Strings, so ordering by
 * faq_order compares text unless it is parsed first; for example, "10" sorts before "9".
 */
package com.jalsaria.hardware.entity.skin;

import java.util.List;

public class SkinHelpEntity {

        private String faq_id;
        private String category_id;
        private String faq_title;
        private String faq_answer;
        private String faq_order;
        /**
         * is_enabled and is_hot are strings, not booleans; no set of allowed values is defined or
         * enforced here.
         */
        private String is_enabled;
        private String is_hot;
        private String add_time;
        /**
         * The inner shape is not fixed here: a null outer list, null inner lists and empty lists
         * are all stored exactly as given.
         */
        private List<List<String>> faq_pics;

        public String getFaq_id() {
                return faq_id;
        }

        public void setFaq_id(String faq_id) {
                this.faq_id = faq_id;
        }

        public String getCategory_id() {
                return category_id;
        }

        public void setCategory_id(String category_id) {
                this.category_id = category_id;
        }

        public String getFaq_title() {
                return faq_title;
        }

        public void setFaq_title(String faq_title) {
                this.faq_title = faq_title;
        }

        public String getFaq_answer() {
                return faq_answer;
        }

        public void setFaq_answer(String faq_answer) {
                this.faq_answer = faq_answer;
        }

        public String getFaq_order() {
                return faq_order;
        }

        public void setFaq_order(String faq_order) {
                this.faq_order = faq_order;
        }

        public String getIs_enabled() {
                return is_enabled;
        }

        public void setIs_enabled(String is_enabled) {
                this.is_enabled = is_enabled;
        }

        public String getIs_hot() {
                return is_hot;
        }

        public void setIs_hot(String is_hot) {
                this.is_hot = is_hot;
        }

        public String getAdd_time() {
                return add_time;
        }

        public void setAdd_time(String add_time) {
                this.add_time = add_time;
        }

        /**
         * Returns the stored list itself, so any edit made through it changes this entity.
         */
        public List<List<String>> getFaq_pics() {
                return faq_pics;
        }

        public void setFaq_pics(List<List<String>> faq_pics) {
                this.faq_pics = faq_pics;
        }
}
