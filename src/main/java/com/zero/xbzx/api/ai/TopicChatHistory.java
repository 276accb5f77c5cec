/*
 * Wraps a chat history response: a "list" array of History entries, each with an id,
 * like/dislike-style flags, session uuid, creation time, prompt, answer and image. Gson fills it,
 * mapping only session_uuid and created_at through annotations; the other keys match the field
 * names as written.
 */
package com.zero.xbzx.api.ai;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicChatHistory {


    /**
     * Key "list" needs no annotation because the field name matches.
     */
    private List<History> list;

    public List<History> getList() {
        return list;
    }

    public void setList(List<History> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each History holds a reference to its TopicChatHistory, and code
     * creating one needs an outer instance.
     */
    public class History {

        private long id;

        /**
         * Primitive booleans default to false when the JSON omits them.
         */
        private boolean dislike;

        private boolean star;

        /**
         * Maps session_uuid; this matches the key used for sessionUuid in Topic.
         */
        @SerializedName("session_uuid")
        private String sessionUuid;

        @SerializedName("created_at")
        private long createdAt;

        private String prompt;

        private String answer;

        /**
         * Unannotated, read from the JSON key "img".
         */
        private String img;

        public String getAnswer() {
            return answer;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getSessionUuid() {
            return sessionUuid;
        }

        public boolean isDislike() {
            return dislike;
        }

        public boolean isStar() {
            return star;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setDislike(boolean dislike) {
            this.dislike = dislike;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setSessionUuid(String sessionUuid) {
            this.sessionUuid = sessionUuid;
        }

        public void setStar(boolean star) {
            this.star = star;
        }
    }
}
