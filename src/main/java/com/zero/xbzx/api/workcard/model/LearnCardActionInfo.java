package com.zero.xbzx.api.workcard.model;

import java.io.Serializable;

/**
 * Reply of xueba/askActivity/info (作业卡活动信息). No screen in this app reads it yet, so no field
 * is mapped; Gson leaves an empty object.
 */
public class LearnCardActionInfo implements Serializable {
}
