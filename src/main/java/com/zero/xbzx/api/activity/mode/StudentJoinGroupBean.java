package com.zero.xbzx.api.activity.mode;

import java.util.List;

public class StudentJoinGroupBean {
    private List<String> avatars;
    /**
     * Two accessor pairs reach this one field: isIsJoin/setIsJoin and isJoin/setJoin. A value
     * written through either setter is returned by both getters.
     */
    private boolean isJoin;
    private StudyGroup studyGroup;
    /**
     * Element type is the nested StudyGroupUsers below, not the StudyGroupUser type used by
     * CreatStudyGroup.
     */
    private List<StudyGroupUsers> studyGroupUsers;

    public List<String> getAvatars() {
        return avatars;
    }

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public List<StudyGroupUsers> getStudyGroupUsers() {
        return studyGroupUsers;
    }

    public boolean isIsJoin() {
        return isJoin;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setIsJoin(boolean join) {
        isJoin = join;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setStudyGroup(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
    }

    public void setStudyGroupUsers(List<StudyGroupUsers> studyGroupUsers) {
        this.studyGroupUsers = studyGroupUsers;
    }


    /**
     * Static nested class, so it can be created without an outer StudyGroupUserBean instance.
     */
    public static class StudyGroupUsers{

        private String avatar;

        private String day;
        private String groupId;
        private String id;
        /**
         * The accessors for these flags are named isIsMaster/setIsMaster, isIsUpload/setIsUpload
         * and isIsVip/setIsVip. Bean tools that map by accessor therefore see properties named
         * isMaster, isUpload and isVip, the same names as the fields.
         */
        private boolean isMaster;
        private boolean isUpload;
        private boolean isVip;
        private String nickname;
        private int status;
        /**
         * A plain int with no bounds checked. It reads 0 when unset, as status does.
         */
        private int todoCount;

        public String getAvatar() {
            return avatar;
        }

        public String getDay() {
            return day;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getId() {
            return id;
        }

        public boolean isIsMaster() {
            return isMaster;
        }

        public boolean isIsUpload() {
            return isUpload;
        }

        public boolean isIsVip() {
            return isVip;
        }


        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsMaster(boolean ismaster) {
            isMaster = ismaster;
        }

        public void setIsUpload(boolean isupload) {
            isUpload = isupload;
        }

        public void setIsVip(boolean isvip) {
            isVip = isvip;
        }


        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }
    }
}
