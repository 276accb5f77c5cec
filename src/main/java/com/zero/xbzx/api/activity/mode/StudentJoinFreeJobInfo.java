/*
 * Plain holder for one student's record in a free job. It stores numeric scores (advance,
 * confidence, diligence, efficiency, progress, uncollected, xueba), a type code, an id, a creation
 * time and three flags (isAsk, isShared, isUpload). It has getters and setters only, with no
 * validation or derived values.
 */
package com.zero.xbzx.api.activity.mode;

public class StudentJoinFreeJobInfo {

    private int advance;
    /**
     * The three boolean flags use isX()/setX() accessors, for example isAsk() and setAsk(). Bean
     * tools that map by accessor therefore see properties named ask, shared and upload, while
     * field-based mapping uses isAsk, isShared and isUpload.
     */
    private boolean isAsk;
    /**
     * The explicit 0 equals the int default, so confidence reads 0 until setConfidence is called,
     * like the other int fields.
     */
    private int confidence = 0;

    /**
     * Stored as a raw long with no unit conversion here.
     */
    private long createTime;

    private int diligence;
    private int efficiency;

    private String id;
    private int progress;
    private boolean isShared;
    private int type;
    private int uncollected;
    private boolean isUpload;
    private int xueba;

    /**
     * The explicit no-arg constructor leaves every field at its default: 0, false or null.
     */
    public StudentJoinFreeJobInfo() {
    }

    public int getAdvance() {
        return advance;
    }

    public int getConfidence() {
        return confidence;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDiligence() {
        return diligence;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    public int getUncollected() {
        return uncollected;
    }

    public int getXueba() {
        return xueba;
    }

    public boolean isAsk() {
        return isAsk;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }

    public void setAsk(boolean ask) {
        isAsk = ask;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiligence(int diligence) {
        this.diligence = diligence;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUncollected(int uncollected) {
        this.uncollected = uncollected;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setXueba(int xueba) {
        this.xueba = xueba;
    }
}
