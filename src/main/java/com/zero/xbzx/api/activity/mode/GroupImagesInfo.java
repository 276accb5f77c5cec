/*
 * Holds a group's image feed state: the GroupImage list, a barrage count with its ImageBarrage
 * list, a favour count with a favour flag, plus finish flag, nickname, status and group id. Only
 * plain accessors are present, with no checks.
 */
package com.zero.xbzx.api.activity.mode;

import java.util.List;

public class GroupImagesInfo {

    /**
     * barrage is a separate int from the barrages list, and nothing in this class keeps it equal
     * to the list's size.
     */
    private int barrage;
    private List<ImageBarrage> barrages;

    private int favour;
    /**
     * This flag sits beside the int favour, and setFavour is overloaded: setFavour(3) writes the
     * count, while setFavour(true) writes this flag.
     */
    private boolean isFavour;

    private boolean isFinish;
    private String groupId;

    private List<GroupImage> images;
    private String nickname;
    private int status;

    public int getBarrage() {
        return barrage;
    }

    public List<ImageBarrage> getBarrages() {
        return barrages;
    }

    public int getFavour() {
        return favour;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GroupImage> getImages() {
        return images;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

    public void setBarrages(List<ImageBarrage> barrages) {
        this.barrages = barrages;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImages(List<GroupImage> images) {
        this.images = images;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The boolean overload of setFavour; Java picks it over the int overload by argument type.
     */
    public void setFavour(boolean favour) {
        isFavour = favour;
    }
}
