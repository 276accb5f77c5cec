/*
 * Serializable record of an id, description, record id and image URL list that also serves as a
 * greenDAO PropertyConverter. It stores an OrgInfo in one text column as JSON, built with
 * GsonCreator's shared Gson, and rebuilds it from that JSON when read.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class OrgInfo implements Serializable,
        PropertyConverter<OrgInfo, String> {
    private static final long serialVersionUID = 1052557676599893617L;
    private Long id;

    private String description;
    private String recordId;
    private List<String> imageUrls;

    public OrgInfo(Long id, String description, String recordId,
                   List<String> imageUrls) {
        this.id = id;
        this.description = description;
        this.recordId = recordId;
        this.imageUrls = imageUrls;
    }

    /**
     * Leaves every field null. This form is also the one used when the class is created only to
     * act as a converter.
     */
    public OrgInfo() {
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Writes the argument, not this instance. A null argument throws NullPointerException because
     * toJson is called on it.
     */
    @Override
    public String convertToDatabaseValue(OrgInfo entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public OrgInfo convertToEntityProperty(String databaseValue) {
        // Builds a new OrgInfo from the stored JSON text. Gson returns null for a null string, so
        // a null column gives a null property.
        return GsonCreator.getGson().fromJson(databaseValue, OrgInfo.class);
    }
}
