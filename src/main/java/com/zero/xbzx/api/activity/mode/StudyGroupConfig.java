/*
 * Holds the option lists for setting up a study group: identities as name/value pairs, services
 * that each hold priced content options, and subjects that each hold a grade and name/value
 * contents. Each nested type has a select flag that starts false and changes only through its
 * setter, so a choice can be recorded on the same object that holds the option. Every list stays
 * null until its setter fills it.
 */
package com.zero.xbzx.api.activity.mode;

import java.util.List;

public class StudyGroupConfig {

    private boolean isDebug;
    private List<KeyValue> identitys;
    private List<ServiceResult> services;
    private List<SubjectResult> subjects;

    public List<KeyValue> getIdentitys() {
        return identitys;
    }

    public List<ServiceResult> getServices() {
        return services;
    }

    public List<SubjectResult> getSubjects() {
        return subjects;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setIdentitys(List<KeyValue> identitys) {
        this.identitys = identitys;
    }

    public void setServices(List<ServiceResult> services) {
        this.services = services;
    }

    public void setSubjects(List<SubjectResult> subjects) {
        this.subjects = subjects;
    }

    /**
     * One subject for one grade. Its contents reuse KeyValue, so selecting an entry there sets
     * that KeyValue's own flag, separate from this subject's select.
     */
    public static class SubjectResult {

        private String name;
        private String grade;
        private List<KeyValue> contents;
        private boolean select = false;

        public List<KeyValue> getContents() {
            return contents;
        }

        public String getGrade() {
            return grade;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setContents(List<KeyValue> contents) {
            this.contents = contents;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * A name/value pair with its own select flag; both strings are null until set.
     */
    public static class KeyValue {

        private String value;
        private String name;

        private boolean select = false;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelect() {
            return select;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class ServiceResult {

        private String name;
        /**
         * Boxed Integer, so it can be null; getType returns it as is, and unboxing a null into an
         * int throws NullPointerException.
         */
        private Integer type;
        private List<ServiceContentVo> contents;
        private boolean select = false;

        public List<ServiceContentVo> getContents() {
            return contents;
        }

        public String getName() {
            return name;
        }

        public Integer getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setContents(List<ServiceContentVo> contents) {
            this.contents = contents;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    /**
     * One option inside a service, holding a single price and, apart from it, an optional list of
     * prices.
     */
    public static class ServiceContentVo {

        private String name;
        /**
         * Boxed like ServiceResult.type: it can be null and must be checked before unboxing.
         */
        private Integer value;
        /**
         * Primitive, so it reads 0 when no price was set; getPrice returns this field only and
         * never reads the prices list.
         */
        private int price;
        private List<Integer> prices;
        private boolean select = false;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        /**
         * Returns the held list itself, so changes made by the caller change this option; null if
         * unset.
         */
        public List<Integer> getPrices() {
            return prices;
        }

        public Integer getValue() {
            return value;
        }

        public boolean isSelect() {
            return select;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrices(List<Integer> prices) {
            this.prices = prices;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setValue(Integer value) {
            this.value = value;
        }
    }
}
